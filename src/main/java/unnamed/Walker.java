package unnamed;

import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;

/**
 * The first-person player: an actor whose owner is the SceneCamera, so
 * drawing it puts the camera where the player stands and looks.
 */
public abstract class Walker extends Actor {
	// the orientation of the view; speed holds its pitch, heading its turn
	private Transform view = new Transform();
	// the bounds centre as last seen, to carry bounds-only moves (pans) into the position
	private float[] lastCentre = new float[3];
	/**
	 * Handed out without a copy, so a caller writing into it changes it for every later caller.
	 */
	private final float[] size = new float[] {2, 5, 2};

	public Walker(int type, String name, int state, float[] pos) {
		super(type, name, state, pos);
	}

	public void update() { }

	public final void reset() {
		super.reset();
		restoreState();
	}

	public final float[] adjustMove(float[] vector) {
		float[] adjusted = new float[3];
		BoundingBox box = findHit(vector);

		// Any hit blocks the whole move: a zero vector is returned, not a slid one.
		if (box == null) {
			adjusted[0] = vector[0];
			adjusted[1] = vector[1];
			adjusted[2] = vector[2];
		}

		return adjusted;
	}

	// look up, at most 75 degrees
	public final float lookUp(float rotation) {
		// speed holds the summed pitch; with speed 70, a request of 10 is cut to 5 and speed ends
		// at 75. The return is the turn actually applied.
		if (speed + rotation > 75)
			rotation = 75 - speed;
		speed += rotation;
		view.postRotate(rotation, 1, 0, 0);

		return rotation;
	}

	// look down, at most 75 degrees
	public final float lookDown(float rotation) {
		// With speed -70, a request of 10 is cut to 5, ending at -75.
		if (speed - rotation < -75)
			rotation = speed + 75;
		speed -= rotation;
		view.postRotate(-rotation, 1, 0, 0);

		return rotation;
	}

	// turn left
	public final float turnLeft(float rotation) {
		// Pitch is undone before the yaw and put back after it, so the turn is about the vertical
		// axis rather than the tilted view's axis.
		view.postRotate(-speed, 1, 0, 0);
		view.postRotate(rotation, 0, 1, 0);
		view.postRotate(speed, 1, 0, 0);

		heading = heading + rotation;
		return rotation;
	}

	// turn right
	public final float turnRight(float rotation) {
		view.postRotate(-speed, 1, 0, 0);
		view.postRotate(-rotation, 0, 1, 0);
		view.postRotate(speed, 1, 0, 0);

		heading = heading - rotation;
		return rotation;
	}

	public void draw() {
		// carry the bounds moves made by moveBy alone (the intro's pans)
		float[] centre = getBounds().getCenter();
		for (int i = 0; i < 3; i++) {
			// Only drift since the last draw is added; move advances lastCentre itself, so its own
			// steps are not counted twice.
			position[i] += centre[i] - lastCentre[i];
			lastCentre[i] = centre[i];
		}

		// position is kept up to date even when there is no camera node.
		if (owner == null || owner.getSceneNode() == null)
			return;
		Node camera = owner.getSceneNode();
		camera.setTransform(view);
		// The translation comes after setTransform so the eye sits at position whatever
		// translation the view carried.
		camera.setTranslation(position[0], position[1], position[2]);
	}

	public final void move(float[] vector) {
		position[0] += vector[0];
		position[1] += vector[1];
		position[2] += vector[2];
		moveBy(vector);
		lastCentre[0] += vector[0];
		lastCentre[1] += vector[1];
		lastCentre[2] += vector[2];
	}

	// the full look-at orientation of the camera; draw keeps the eye at position
	public final void setView(Transform view) {
		this.view.set(view);
	}

	public void restoreState() {
		resetView();
		// Resynced so the first draw after a reset adds no drift.
		float[] centre = getBounds().getCenter();
		lastCentre[0] = centre[0];
		lastCentre[1] = centre[1];
		lastCentre[2] = centre[2];
	}

	public final float[] getSize() {
		return size;
	}

	// pitch the view down by the given degrees (the view dropped onto the body)
	public final void setRate(float rate) {
		// Unlike lookUp and lookDown, this does not clamp: rate 30 leaves speed at -30, rate 100
		// at -100.
		view.postRotate(-speed, 1, 0, 0);
		speed = -rate;
		view.postRotate(speed, 1, 0, 0);
	}

	// back to the level's start orientation (before an intro's first fade)
	public final void applyMove() {
		resetView();
	}

	private void resetView() {
		view.setIdentity();
		speed = 0;
		heading = 0;
	}
}
