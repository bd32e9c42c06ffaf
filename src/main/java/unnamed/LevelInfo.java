/*
 * Plain mutable record of numeric stats and a three-level tile array.
 */
package unnamed;

public final class LevelInfo {
	public int id, clipSize, startAmmo;
	public int damage, range;
	public int zoom = 1, slotType;
	public int[][][] tiles;
}
