package unnamed;

import java.util.Random;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

import com.zendeza.engine.GameMIDlet;
import com.zendeza.engine.GameScreen;
import com.zendeza.engine.GameSettings;
import com.zendeza.engine.Resources;

/**
 * Starts the game in MicroEmulator's headless mode (one emulator a test JVM;
 * in-memory record stores) and plays operations frame by frame on the test's
 * own thread, with a seeded random generator.
 */
public abstract class EmulatorTestCase {
	@BeforeClass
	public static void startEmulator() throws Exception {
		// The emulator starts only once per JVM; later test classes reuse the running MIDlet.
		if (GameMIDlet.getInstance() == null)
			Headless.main(new String[] {"--usesystemclassloader", "com.zendeza.engine.GameMIDlet"});
		// Start-up runs on the emulator's own thread, so this polls up to 20 seconds for the front
		// end to be showing.
		long end = System.currentTimeMillis() + 20000;
		while (GameMIDlet.getInstance() == null
				|| GameMIDlet.getInstance().getDisplay().getCurrent() != FontRenderer.getInstance()) {
			if (System.currentTimeMillis() > end)
				throw new IllegalStateException("the MIDlet did not show its front end");
			Thread.sleep(50);
		}
		// A fresh generator seeded with 1 for each class keeps random outcomes the same from run
		// to run.
		RandomHolder.random = new Random(1);
	}

	/** Releases the last operation, loads operation n, skips its intro and plays the first frame: play (state 2) begins. */
	protected static GameScreen startOperation(int n) {
		// as the game does between operations
		if (Game.getInstance().getWorld() != null)
			Resources.release();
		Game.getInstance().loadLevel(n);
		// State 1 is the intro; the screen is created only after the level and state are set.
		GameSettings.getInstance().setState(1);
		GameScreen screen = GameScreen.create();
		screen.keyPressed(-7);
		screen.renderFrame();
		return screen;
	}

	protected static void frames(GameScreen screen, int count) {
		for (int i = 0; i < count; i++)
			screen.renderFrame();
	}

	protected static Shooter player() {
		return (Shooter) Game.getInstance().getCurrentLevel().player;
	}

	/** Waits (up to ten seconds) for the game's own thread to reach a state. */
	protected static void awaitState(int state) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// A timeout does not fail here; callers assert the state afterwards.
		while (GameSettings.getInstance().getState() != state && System.currentTimeMillis() < end)
			Thread.sleep(20);
	}
}
