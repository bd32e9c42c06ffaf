package unnamed;

public final class UnitData {
	public int index;
	public boolean visible = false, solid;
	public float[] position;
	public Actor[] actors, targets;
	public Effect[] effects;
	public Pickup[] pickups;
	public TimedAction[] tiles;
	public int counter = 0;
	public float radiusX, radiusY;
	public TextScroller controller;

	public UnitData() {
	}

	public UnitData(String name, String model, int index, boolean solid,
					float[] position, float radiusX, float radiusY) {
		this.index = index;
		this.solid = solid;
		this.position = position;
		this.radiusX = radiusX;
		this.radiusY = radiusY;
	}

	public final void reset() {
		if (tiles != null) {
			for (int x = 0; x < tiles.length; x++) {
				tiles[x].progress = -1;
				tiles[x].finished = false;

				// fading actions restart from their initial color
				if (tiles[x].kind == -1)
					tiles[x].color = 0xFF000000;
				else if (tiles[x].kind == -2)
					tiles[x].color = 0;
			}
			counter = 0;
		}
		if (controller != null)
			controller.reset();
	}
}
