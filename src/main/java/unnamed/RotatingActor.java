/*
 * An Actor drawn through a pooled RoleModel, with its own rotation built from pitch and yaw steps
 * and a keyframe position taken from RoleModel.sequences. Each draw acquires a pool slot, plays
 * the slot's spawn effect during the first draws, copies the transform and position to the node,
 * and animates it to the current frame. startAnimation and advanceFrame decide which frame that
 * is.
 */
package unnamed;

import javax.microedition.m3g.Transform;

public abstract class RotatingActor extends Actor {
	private float[] moveVector;

	private Transform transform;
	private int animFrames;

	private int animState;
	private int animStep;

	protected int spawnCount;

	public RotatingActor() {
		super();

		transform = new Transform();
		animState = -1;
		animStep = 0;
		spawnCount = 0;
	}

	public RotatingActor(int index, String name, int state, float[] position) {
		super(index, name, state, position);

		transform = new Transform();

		/* Use a model to display this actor */
		owner = new RoleModel(this);

		animState = -1;
		animStep = 0;
		spawnCount = 0;
	}

	/**
	 * Following the comment below, for sequences[1] = {5, 9} this gives 9 - 5 - 1 = 3.
	 */
	public void reset() {
		super.reset();
		/* sequences[n][0] is a sequence's first frame, sequences[n][1] its frame count */
		animFrames = RoleModel.sequences[1][1]
									- RoleModel.sequences[1][0];
		animFrames = animFrames - 1;

		transform.setIdentity();
		animState = -1;
	}

	public void draw() {
		/* Acquire a node from the pool and set it up */
		RoleModel p;

		// Returns without drawing when all pool slots are taken.
		if ((p = NodePool.getInstance().acquire(this)) == null)
			return;

		// setActive(true) resets the effect to frame 0, so the index is set afterwards; each draw
		// shows the next spawn frame until spawnCount reaches the effect's frame count.
		if (spawnCount < p.getEffect().getFrameCount()) {
			p.getEffect().setActive(true);
			p.getEffect().setFrameIndex(spawnCount);
			spawnCount++;
		}

		p.getSceneNode().setTransform(transform);
		p.getSceneNode().setTranslation(getPosition()[0], getPosition()[1],
				getPosition()[2]);

		// set up the animation playback
		boolean play;

		// Animations in states -1 and 0 always play; other states play only while the player is
		// within viewDistance on the horizontal x-z plane, compared as squares to avoid a square
		// root.
		if (animState == 0
				|| animState == -1)
			play = true;
		else {
			float[] playerPos = Game.getInstance().getCurrentLevel()
					.player.getPosition(),
					position = getPosition();

			if ((playerPos[0] - position[0]) * (playerPos[0] - position[0])
					+ (playerPos[2] - position[2])
					* (playerPos[2] - position[2])
					< Game.getInstance().getCurrentLevel().viewDistance
					* Game.getInstance().getCurrentLevel().viewDistance)
				play = true;
			else
				play = false;
		}
		// Frame indices are spaced 50 time units apart in the animate call.
		if (play)
			owner.getSceneNode().animate(animFrames * 50);
	}

	public final float[] adjustMove(float[] vector) {
		float[] adjusted = new float[3];
		BoundingBox box = findHit(vector);

		// A move that hits something is replaced by the zero vector.
		if (box == null) {
			adjusted[0] = vector[0];
			adjusted[1] = vector[1];
			adjusted[2] = vector[2];
		}

		return adjusted;
	}

	public final float lookUp(float rotation) {
		speed += rotation;
		// speed holds the accumulated pitch, capped at ±75 across lookUp and lookDown; a step that
		// would pass the cap sets speed to the cap, applies no rotation and returns 0.
		if (speed > 75) {
			speed = 75;
			rotation = 0;
		} else
			transform.postRotate(rotation, 1, 0, 0);

		return rotation;
	}

	public final float lookDown(float rotation) {
		speed -= rotation;
		if (speed < -75) {
			speed = -75;
			rotation = 0;
		} else
			transform.postRotate(-rotation, 1, 0, 0);

		return rotation;
	}

	public final float turnLeft(float rotation) {
		// The yaw is applied between undoing and redoing the pitch, so it turns about the vertical
		// axis rather than the tilted one.
		transform.postRotate(-speed, 1, 0, 0);
		transform.postRotate(rotation, 0, 1, 0);
		transform.postRotate(speed, 1, 0, 0);

		heading = heading + rotation;
		return rotation;
	}

	public final float turnRight(float rotation) {
		transform.postRotate(-speed, 1, 0, 0);
		transform.postRotate(-rotation, 0, 1, 0);
		transform.postRotate(speed, 1, 0, 0);

		heading = heading - rotation;
		return rotation;
	}

	public final void startAnimation(int state, float[] vector) {
		moveVector = vector;

		setAnimation(state);
		moveBy(vector);
	}

	public final void applyMove() {
		int frame = 1;

		if (getState() == 1)
			frame = 11;
		// Divides the stored move by the frame count of sequence 1, or of sequence 11 in state 1,
		// so that calling once per frame covers the whole vector; startAnimation must have set
		// moveVector first.
		frame = RoleModel.sequences[frame][1];

		position[0] = position[0] + (moveVector[0] / frame);
		position[1] = position[1] + (moveVector[1] / frame);
		position[2] = position[2] + (moveVector[2] / frame);
	}

	public final void setAnimation(int state) {
		if (state == 0)
			transform.setIdentity();

		animState = state;
		animStep = 1;
	}

	public final void advanceFrame() {
		if (isAnimationDone())
			return;

		// Frame numbers start at the sequence's first frame: first frame 10 with count 4 gives 10,
		// 11, 12 and 13, after which isAnimationDone is true.
		animFrames = RoleModel.sequences[animState][0] + (animStep - 1);
		animStep++;
	}

	public final boolean isAnimationDone() {
		if (animState == -1)
			return true;

		if (animStep > RoleModel.sequences[animState][1])
			return true;
		return false;
	}

	public final int getAnimState() {
		return animState;
	}
}
