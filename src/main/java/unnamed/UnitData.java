/*
 * Per-section level data: a position, radii, actors, effects, pickups and timed actions; reset
 * returns the actions and the scroller to their starting state.
 */
package unnamed;

public final class UnitData {
	public int index;
	public boolean complete = false, hasCutScene;
	public float[] position;
	public Actor[] actors, targets;
	public Effect[] effects;
	public Pickup[] pickups;
	public TimedAction[] actions;
	public int fadeColor = 0;
	public float radiusX, radiusY;
	public TextScroller scroller;

	public UnitData() {
	}

	public UnitData(String name, String model, int index, boolean hasCutScene,
					float[] position, float radiusX, float radiusY) {
		this.index = index;
		this.hasCutScene = hasCutScene;
		this.position = position;
		this.radiusX = radiusX;
		this.radiusY = radiusY;
	}

	public final void reset() {
		if (actions != null) {
			for (int x = 0; x < actions.length; x++) {
				// Setting progress to -1 makes each action rerun its one-time first step; kinds -1
				// and -2 get back the starting colours used by Cinematic's FADE_OUT and FADE_IN.
				actions[x].progress = -1;
				actions[x].finished = false;

				// fading actions restart from their initial color
				if (actions[x].kind == -1)
					actions[x].color = 0xFF000000;
				else if (actions[x].kind == -2)
					actions[x].color = 0;
			}
			// fadeColor is cleared only when actions exist.
			fadeColor = 0;
		}
		if (scroller != null)
			scroller.reset();
	}
}
