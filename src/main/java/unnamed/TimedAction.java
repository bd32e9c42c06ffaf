package unnamed;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Transform;

/**
 * Encapsulates a scripted, time-stepped game action executed per frame:
 * screen fades, shaking the player, bringing in the companion, holding,
 * removing the companion and moving the scene root.
 * Driven by calling update() each frame.
 */
public final class TimedAction {
	// ===== Action kind constants =====
	// Shake
	private static final int SHAKE_EAST      = 1;
	private static final int SHAKE_WEST      = 2;
	private static final int SHAKE_NORTH     = 3;
	private static final int SHAKE_SOUTH     = 4;
	private static final int SHAKE_UP        = 5;
	private static final int SHAKE_DOWN      = 6;
	// Warp
	private static final int WARP            = 8;
	// Hold for a number of frames
	private static final int SLOW            = 10;
	// Remove the companion
	private static final int REMOVE_ENEMY    = 11;
	// Move the scene root
	private static final int MOVE            = 12;
	// Fade the black overlay away
	private static final int WHITE_OUT       = -1;
	// Fade into black
	private static final int BLACK_OUT       = -2;

	public int kind;
	// Start position of the player's model, if any
	private float[] origin;
	// Units
	private float duration;

	/**
	 * -1 means not started. With an origin, the first update only places the player model and sets
	 * 0.
	 */
	public float progress = -1;
	public boolean finished = false;

	/** Overlay colour; used by WHITE_OUT / BLACK_OUT. */
	public int color = 0;

	public boolean looping = false;

	public TimedAction()
	{

	}

	public TimedAction(final int aKind, final float[] aPosition, 
		final float aDirection, final float aDuration,
		final boolean aLooping) {
		// Initialize
		kind = aKind;
		origin = aPosition;
		duration = aDuration;

		// WHITE_OUT starts at opaque black and clears, while BLACK_OUT starts transparent and
		// darkens. Only the alpha byte changes.
		if (aKind == WHITE_OUT) {
			color = 0xFF000000;
		}
		else if (aKind == BLACK_OUT) {
			color = 0x00000000;
		}

		this.looping = aLooping;
	}
	// :~

	/**
	 * Advances the scripted action by one frame, applying the effect
	 * associated with {@link #kind}. Sets {@link #finished} when done.
	 */
	public final void update() {
		if (finished) {
			return;
		}

		Shooter player = (Shooter)Game.getInstance().getCurrentLevel().player;

		// The initialization call returns before any kind runs.
		if ((progress == -1) && (origin != null)) {
			// Initialize
			player.getOwner().getSceneNode().setTranslation(origin[0],
				origin[1], origin[2]);

			progress = 0;

			return;
		}

		switch (kind) {
			// Step the overlay colour toward black
			case BLACK_OUT: {
					// Ends after eight alpha steps from 0x00 to 0xFF. progress counts frames but
					// is not checked here.
					color = cycleColor(BLACK_OUT);
					progress++;

					Game.getInstance().getCurrentLevel().currentSection().fadeColor = color;

					// Done
					if (color == 0xFF000000) {
						finished = true;
					}
				}
				break;

			// Step the overlay colour toward transparent
			case WHITE_OUT: {
					color = cycleColor(WHITE_OUT);
					progress++;

					Game.getInstance().getCurrentLevel().currentSection().fadeColor = color;

					// Finished?
					if (color == 0x00000000) {
						finished = true;
					}
				}
				break;

			// Shake it _________________________________________
			case SHAKE_EAST: {
					// progress counts distance in the units of duration, so duration is the total
					// displacement at 0.2 per frame.
					player.move(new float[]{0.2f, 0, 0});
					progress += 0.2f;
	
					// Done
					if (progress >= duration) {
						finished = true;
	
						return;
					}
				}
				break;
	
			case SHAKE_WEST: {
					player.move(new float[]{-0.2f, 0, 0});
					progress += 0.2f;
	
					// Done
					if (progress >= duration) {
						finished = true;
	
						return;
					}
				}
				break;
	
			case SHAKE_NORTH: {
					player.move(new float[]{0, 0.2f, 0});
					progress += 0.2f;
	
					// Done
					if (progress >= duration) {
						finished = true;
	
						return;
					}
				}
				break;
	
			case SHAKE_SOUTH: {
					player.move(new float[]{0, -0.2f, 0});
					progress += 0.2f;
	
					// Done
					if (progress >= duration) {
						finished = true;
	
						return;
					}
				}
				break;
	
			case SHAKE_UP: {
					player.move(new float[]{0, 0, 0.2f});
					progress += 0.2f;
	
					// Done
					if (progress >= duration) {
						finished = true;
	
						return;
					}
				}
				break;
	
			case SHAKE_DOWN: {
					player.move(new float[]{0, 0, -0.2f});
					progress += 0.2f;
	
					// Done
					if (progress >= duration) {
						finished = true;
	
						return;
					}
				}
				break;

			// Bring the companion to the player and keep the camera on it
			case WARP: {
					Enemy companion = 
						(Enemy)Game.getInstance().getCurrentLevel().companion;

					// First step: place the companion at the player
					if (progress == 0) {
						// Runs on the call where progress is 0: the first after initialization, or
						// the second when origin is null, since progress starts at -1.
						companion.reset();

						companion.getPosition()[0] = player.getPosition()[0];
						companion.getPosition()[1] = 0;
						companion.getPosition()[2] = player.getPosition()[2];

						companion.setActive(true);
					}

					progress++;

					// Restarts animation 5 every sequences[5][1] steps and ends once progress
					// passes four times that. For example, 10 restarts at 10, 20, 30 and 40 and
					// ends at 41.
					if ((progress % RoleModel.sequences[5][1]) == 0) {
						companion.startAnimation(5,
							companion.getOffsetVector(1, 3.0f));
					}

					float[] up = new float[]{0, 1, 0};
					float[] eye = new float[3];
					// The camera aims at the companion's x and z at the player's height.
					float[] at = new float[]{companion.getPosition()[0],
						player.getPosition()[1], companion.getPosition()[2]};
					Camera cam = (Camera)SceneCamera.getInstance().getPickNode();
					cam.getTranslation(eye);
					LookAtTransform.lookAt(cam, eye, at, up, null);
					Transform pov = new Transform();
					cam.getTransform(pov);

					// Set it
					player.setView(pov);

					if (progress > 
						(RoleModel.sequences[5][1] << 2)) {
						// Done
						finished = true;

						return;
					}
				}
				break;

			// Hold without overlay
			case SLOW: {
					progress++;

					Game.getInstance().getCurrentLevel().currentSection().fadeColor = 0;

					// Holds for duration frames with the overlay cleared.
					if (progress >= duration) {
						// Done
						finished = true;
					}
				}
				break;

			// Remove the companion \\\\\\\\\\\\\\\\\\\\
			case REMOVE_ENEMY: {
					Enemy companion = 
						(Enemy)Game.getInstance().getCurrentLevel().companion;
					// Completes in a single frame.
					companion.setActive(false);

					// Done
					finished = true;

					return;
				}

			// Move the scene root and keep the camera on it
			case MOVE: {
					// We are here
					progress++;

					if (Game.getInstance().rootNode != null) {
						// Each frame moves the root by (-0.5, 0.08, -0.5); over 170 steps that
						// totals (-85, 13.6, -85).
						Game.getInstance().rootNode.translate(-0.5f, 
							0.08f, -0.5f);

						float[] up = new float[]{0, 1, 0};
						float[] eye = new float[3];
						float[] at = new float[3];
						Game.getInstance().rootNode.getTranslation(at);
						Camera cam = (Camera)SceneCamera.getInstance().getPickNode();
						cam.getTranslation(eye);
						LookAtTransform.lookAt(cam, eye, at, up, null);
						Transform pov = new Transform();
						cam.getTransform(pov);

						// Set it
						player.setView(pov);
					}
					else {
						// With no root node the action ends at once.
						finished = true;
					}

					if (progress >= 170) {
						// Done
						finished = true;

						return;
					}
				}
				break;

			default: {
				}
				break;
		}
	}
	// :~

	// ===== Helpers =====
	/** Steps the overlay colour one shade along the fade; used for fades. */
	private int cycleColor(final int fade) {
		// Each fade walks the alpha ladder 0x00, 0x11, 0x33 ... 0xDD, 0xFF over black. A color off
		// this ladder is returned unchanged.
		if (fade == WHITE_OUT) {
			// Cycle
			switch (color) {
				// Black --> transparent
				case 0xFF000000: {
						color = 0xDD000000;
					}
					break;

				case 0xDD000000: {
						color = 0xBB000000;
					}
					break;

				case 0xBB000000: {
						color = 0x99000000;
					}
					break;

				case 0x99000000: {
						color = 0x77000000;
					}
					break;

				case 0x77000000: {
						color = 0x55000000;
					}
					break;

				case 0x55000000: {
						color = 0x33000000;
					}
					break;

				case 0x33000000: {
						color = 0x11000000;
					}
					break;

				case 0x11000000: {
						color = 0x00000000;
					}
					break;
			}
		}
		else if (fade == BLACK_OUT) {
			// Cycle
			switch (color) {
				// Transparent --> black
				case 0x00000000: {
						color = 0x11000000;
					}
					break;

				case 0x11000000: {
						color = 0x33000000;
					}
					break;

				case 0x33000000: {
						color = 0x55000000;
					}
					break;

				case 0x55000000: {
						color = 0x77000000;
					}
					break;

				case 0x77000000: {
						color = 0x99000000;
					}
					break;

				case 0x99000000: {
						color = 0xBB000000;
					}
					break;

				case 0xBB000000: {
						color = 0xDD000000;
					}
					break;

				case 0xDD000000: {
						color = 0xFF000000;
					}
					break;
			}
		}

		return color;
	}
	// :~
}
