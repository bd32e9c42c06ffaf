package unnamed;

public final class LevelInfo {
	public int width, height, depth;
	public int originX, originY;
	public int scale = 1, tileSize;
	public int[][][] tiles;
}
