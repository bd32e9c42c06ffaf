package unnamed;

import com.zendeza.engine.GameSettings;

/**
 * Singleton that drives enemy behaviour each frame: random wandering,
 * random turning, turning toward the player and firing at it.
 */
public final class ActorBrain {

	// ===== Singleton =====
	private static ActorBrain instance = null;

	public static ActorBrain getInstance() {
		if (instance == null) {
			instance = new ActorBrain();
		}

		return instance;
	}

	// ===== Public API =====
	public final void update(Actor aActor) {
		// aActor must be an Enemy2; the wander and random-turn branches also cast it to
		// RotatingActor.
		Enemy2 enemy = (Enemy2)aActor;
		if (enemy.isAnimationDone()) {
			if (enemy.getHealth() <= 0) {
				// A dead enemy whose animation is done returns before the move and frame steps
				// below, so its animation stops advancing.
				return;
			}

			if (enemy.getState() == 3) {
				// Random number to take action
				int rand = RandomHolder.random.nextInt(6);

				// Fired last time
				if (enemy.wasAttacked()) {
					// Clear the flag
					enemy.clearAttacked(false);

					// rand is 0..5. After being attacked, 0-1 wander, 5 faces and fires, and 2-4
					// do nothing.
					if (rand < 2) {
						// Wander
						wander((RotatingActor)aActor);
					}
					else if (rand > 4) {
						// Only while the game is running
						if (GameSettings.getInstance().getState() == 2) {
							// Face the player and fire
							faceTarget(aActor);

							// Returning here skips applyMove and advanceFrame for this call.
							return;
						}
					}
				}
				else if (enemy.wasHitThisFrame()) {
					// Turn off
					enemy.clearHit(false);

					// Only while the game is running
					if (GameSettings.getInstance().getState() == 2) {
						// Fire back
						if (rand < 3) {
							// Fires back on 0-2, half the time.
							enemy.fire();
						}

						// Skips the move and frame steps for this call whether or not it fired.
						return;
					}
				}
				else {
					// Here 0-1 check visibility, 2 turns at random, 5 wanders, and 3-4 do nothing.
					if (rand <= 1) {
						// Ask the player whether it finds this enemy
						boolean attack = Game.getInstance().getCurrentLevel().player.canSee(aActor);

						// Not found: turn to the player and fire
						if (!attack) {
							// Only while the game is running
							if (GameSettings.getInstance().getState() == 2) {
								faceTarget(aActor);

								return;
							}
						}
					}
					else if (rand == 2) {
						RotatingActor rotor = (RotatingActor)aActor;

						// The amount is 0..24 and its parity picks the side: even goes left, odd
						// goes right, and 0 leaves the heading unchanged.
						int direction = RandomHolder.random.nextInt(25);
						// Turn random [left|right]
						if (direction % 2 == 0) {
							rotor.turnLeft(direction);
						}
						else {
							rotor.turnRight(direction);
						}
					}
					else if (rand > 4) {
						// Wander
						wander((RotatingActor)aActor);
					}
				}
			}
		}

		int type = enemy.getAnimState();
		// Movement is applied only while a state 1-4 animation is still running. The frame
		// advances on every call that reaches here.
		if (!enemy.isAnimationDone() && (type == 1 || type == 2 || type == 3 || type == 4)) {
			enemy.applyMove();
		}

		enemy.advanceFrame();
	}

	// ===== Logic helpers =====
	/**
	 * Makes the enemy turn to face the player and fire.
	 * Uses the cross product of the enemy's forward vector and the
	 * direction to the player to pick the turning direction.
	 */
	private boolean faceTarget( Actor aActor) {
		// Unit
		Selectable shooter = (Selectable)aActor;
		// Player
		Actor player = Game.getInstance().getCurrentLevel().player;

		// Get player and monster's positions
		float[] origin = aActor.getPosition();
		// The y difference is zeroed below, so only the horizontal bearing decides the turn.
		float[] target = player.getPosition();

		// Vector from this actor to the player, flat on the ground
		float[] distance = new float[]{
			// x
			target[0] - origin[0],
			// y
			0,
			// z
			target[2] - origin[2],
		};

		// Vector going in our direction
		float[] vForward = aActor.getOffsetVector(1, 3.0f);

		// Cosine of the angle between vForward
		// and the distance vector
		double arg1 = VectorMath.dot(vForward, distance) / (
			Math.sqrt(vForward[0] * 
				vForward[0] + 
				vForward[1] * 
				vForward[1] + 
				vForward[2] * 
				vForward[2]) *
			Math.sqrt(distance[0] * 
				distance[0] + 
				distance[1] * 
				distance[1] + 
				distance[2] * 
				distance[2]));

		// Get the angle
		float angleBetween = (float)MathUtil.approxAcos(arg1);
		// approxAcos gives radians. The turn methods take the same degree units as the fixed 70 in
		// wander.
		angleBetween = (float)Math.toDegrees(angleBetween);

		// Compute the cross product between vForward and distance
		// to determine which way to turn
		float[] vRefUp = VectorMath.cross(vForward, distance);

		// The y of forward x distance is forward.z*distance.x - forward.x*distance.z, and its sign
		// tells which side the player is on.
		if (vRefUp[1] < 0) {
			aActor.turnRight(angleBetween);
		}
		else {
			aActor.turnLeft(angleBetween);
		}

		// Shoot the player
		shooter.fire();

		// Always true.
		return true;
	}
	// :~

	private static void wander(final RotatingActor aRotator) {
		// Get the current path
		float[] path = aRotator.getOffsetVector(1, 3.0f);

		// Bounds at the next position
		BoundingSphere spot = aRotator.projectBounds(path);

		// The move that is actually possible
		float[] hitPos = aRotator.adjustMove(path);

		// Moves only when no target occupies the projected bounds and adjustMove left the path
		// unshortened. Otherwise it turns 70 either way at random.
		if ((aRotator.findTarget(spot) == null) && (hitPos[0] == path[0]) && (hitPos[1] == path[1]) && (hitPos[2] == path[2])) {
			UnitData section = Game.getInstance().getCurrentLevel().currentSection();
			float[] pos = section.position;

			// Unit
			float[] me = aRotator.getPosition();

			// Position after the move
			float[] next = new float[]{
				// x
				me[0] + hitPos[0],
				// y
				me[1] + hitPos[1],
				// z
				me[2] + hitPos[2],
			};

			// Only move while staying inside the radius
			if ((((pos[0] - next[0]) * (pos[0] - next[0])) +
				 ((pos[1] - next[1]) * (pos[1] - next[1])) +
				 ((pos[2] - next[2]) * (pos[2] - next[2]))) <
				(section.radiusY * section.radiusY)) {
				// Squared distance is compared against squared radiusY to avoid a square root. For
				// example, radiusY 10 with next 11 away gives 121 < 100, which is false, so the
				// enemy neither moves nor turns.
				aRotator.startAnimation(1, hitPos);
			}
		}
		else {
			// Get a random number
			int rand = RandomHolder.random.nextInt(2);

			if (rand == 0) {
				aRotator.turnLeft(70.0f);
			}
			else {
				aRotator.turnRight(70.0f);
			}
		}
	}
	// :~

	public static void alignToTarget(final Actor aMe) {
		// Player
		Actor player = Game.getInstance().getCurrentLevel().player;

		// Enabled only while the player reports this actor in front.
		aMe.setEnabled(player.isInFront(aMe));
	}
	// :~
}
