/*
 * Checks the pause menu by sending key codes to the operation-0 GameScreen that each test starts,
 * and reads MenuScreen's private state and paging fields by reflection. The game stays in play
 * state 2 while the menu is open.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.FrontEndTest.get;

import org.junit.Before;
import org.junit.Test;

import com.zendeza.engine.GameScreen;
import com.zendeza.engine.GameSettings;

public class InGameMenuTest extends EmulatorTestCase {
	private final MenuScreen menu = MenuScreen.getInstance();
	private GameScreen screen;

	@Before
	public void play() {
		screen = startOperation(0);
		player().setHealth(100);
	}

	private void keys(int... keys) {
		for (int k : keys)
			screen.keyPressed(k);
	}

	private int state() throws Exception {
		return get(menu, "state");
	}

	@Test
	public void pauseOffersResumeObjectivesOptionsHelpQuit() throws Exception {
		// -7 in play opens the pause list at state 0 and okay on the first item resumes. One, two
		// or three presses of 56 reach objectives (11), options (1) and help (2).
		keys(-7);
		assertTrue(menu.isActive());
		assertEquals(0, state());
		keys(-6);
		assertFalse(menu.isActive());
		keys(-7, 56, -6);
		assertEquals(11, state());
		keys(-7, 56, 56, -6);
		assertEquals(1, state());
		keys(-7, 56, 56, 56, -6);
		assertEquals(2, state());
		keys(-7);
		assertEquals(0, state());
		assertEquals(2, GameSettings.getInstance().getState());
		// Up from the first item wraps to quit, which closes the menu and sets game state 5.
		keys(50, -6);
		assertFalse(menu.isActive());
		assertEquals(5, GameSettings.getInstance().getState());
	}

	@Test
	public void objectivesShowTheBriefingPaged() throws Exception {
		// Okay during play opens the objectives directly; a frame must render before pageCount is
		// known.
		keys(-6);
		assertTrue(menu.isActive());
		assertEquals(11, state());
		frames(screen, 1);
		assertTrue(get(menu, "pageCount") > 1);
		keys(54);
		assertEquals(2, get(menu, "page"));
		keys(52, 52);
		assertEquals(1, get(menu, "page"));
		keys(-6);
		assertFalse(menu.isActive());
	}

	@Test
	public void optionsInGameOkayKeepsCancelDrops() throws Exception {
		FontRenderer fr = FontRenderer.getInstance();
		boolean sound = fr.isSoundOn(), vibration = fr.isVibrationOn();
		keys(-7, 56, 56, -6);
		assertEquals(1, state());
		keys(54, -6);
		assertEquals(0, state());
		assertEquals(!sound, fr.isSoundOn());
		// Down twice and okay open options; down, toggle vibration, up, toggle sound, then cancel
		// drops both, so only the earlier kept sound change stays.
		keys(56, 56, -6, 56, 54, 50, 54, -7);
		assertEquals(0, state());
		assertEquals(!sound, fr.isSoundOn());
		assertEquals(vibration, fr.isVibrationOn());
		keys(-7);
		assertFalse(menu.isActive());
	}

	@Test
	public void helpInGamePagesEachTab() throws Exception {
		keys(-7, 50, 50, -6);
		assertEquals(2, state());
		// Up wraps to the last help tab, shown as state 24; after backing out, okay lands in state
		// 20.
		keys(50, -6);
		assertEquals(24, state());
		frames(screen, 1);
		assertTrue(get(menu, "pageCount") > 1);
		keys(54);
		assertEquals(2, get(menu, "page"));
		keys(52, 52);
		assertEquals(1, get(menu, "page"));
		keys(-7, -6);
		assertEquals(20, state());
		// Three backs leave the tab page, the help list and the menu in turn.
		keys(-7, -7, -7);
		assertFalse(menu.isActive());
	}
}
