package unnamed;

public final class InputState {
	// frames since the last key press or release (counted by Hud.update); the Hud shows the in-play soft-key labels once it reaches IDLE
	public static int idleFrames = 0;
	public static final int IDLE = 30;

	public static void reset() {
		idleFrames = 0;
	}
}
