/*
 * Walks the front-end menus by sending key codes straight to the FontRenderer singleton and
 * reading its private fields by reflection, each test starting from main menu state 0. Key 50
 * (Canvas.KEY_NUM2) moves the selection up with wrap-around, 56 moves it down, 52 and 54 page back
 * and forward or toggle options, -6 confirms and -7 backs out or cancels. The reflection, polling
 * and paint helpers are shared with the other test classes.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

import org.junit.Before;
import org.junit.Test;

import com.zendeza.engine.GameMIDlet;
import com.zendeza.engine.GameScreen;
import com.zendeza.engine.GameSettings;

public class FrontEndTest extends EmulatorTestCase {
	static final FontRenderer fr = FontRenderer.getInstance();

	/** Private state no member tells (screen states, selections, pages). */
	static int get(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.getInt(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/**
	 * Polls every 20 ms for up to 15 s and then checks once more, so a condition that turns true
	 * at the deadline still passes.
	 */
	static void await(BooleanSupplier done) throws InterruptedException {
		for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean() && System.currentTimeMillis() < end;)
			Thread.sleep(20);
		assertTrue("timed out", done.getAsBoolean());
	}

	static Object current() {
		return GameMIDlet.getInstance().getDisplay().getCurrent();
	}

	static void keys(int... keys) {
		for (int k : keys)
			fr.keyPressed(k);
	}

	/**
	 * Painting onto an offscreen image of canvas size is what computes page counts, so tests call
	 * it before reading pageCount.
	 */
	static void paint() {
		fr.paint(Image.createImage(fr.getWidth(), fr.getHeight()).getGraphics());
	}

	@Before
	public void mainMenu() {
		fr.setState(0);
	}

	@Test
	public void startShowsMainMenuOfFiveItems() throws Exception {
		assertSame(fr, current());
		assertEquals(0, get(fr, "state"));
		// Up from the first item wraps to index 4 and down wraps back to 0, which shows five
		// items.
		keys(50);
		assertEquals(4, get(fr, "selected"));
		keys(56);
		assertEquals(0, get(fr, "selected"));
	}

	@Test
	public void startListsEightOperationsLockedOneStaysOpenOneLoadsAndPlays() throws Exception {
		((LevelEntry) Game.getInstance().getLevels().elementAt(1)).unlocked = false;
		keys(-6);
		assertEquals(1, get(fr, "state"));
		keys(50);
		assertEquals(7, get(fr, "selected"));
		keys(56, 56, -6);
		assertEquals(1, get(fr, "state"));
		assertEquals(5, GameSettings.getInstance().getState());
		// Up to index 0 and okay starts loading (state 6). Setting game state 5 once play has
		// begun returns to the main menu.
		keys(50, -6);
		assertEquals(6, get(fr, "state"));
		assertEquals(0, Game.getInstance().getLevelIndex());
		await(() -> GameSettings.getInstance().getState() != 5 && current() == GameScreen.getInstance());
		GameSettings.getInstance().setState(5);
		await(() -> current() == fr);
		assertEquals(0, get(fr, "state"));
	}

	@Test
	public void optionsOkayKeepsTheToggleCancelDropsIt() throws Exception {
		boolean sound = fr.isSoundOn(), vibration = fr.isVibrationOn();
		keys(56, -6);
		assertEquals(2, get(fr, "state"));
		keys(54, -6);
		assertEquals(0, get(fr, "state"));
		assertEquals(!sound, fr.isSoundOn());
		keys(-6, 56, 54, -6);
		assertEquals(!vibration, fr.isVibrationOn());
		RecordStore rs = RecordStore.openRecordStore("m3gworksSnpEl", false);
		// Record 1 holds one character each for sound and vibration, "1" for on: sound on before a
		// toggle means "0" is stored.
		assertEquals((sound ? "0" : "1") + (vibration ? "0" : "1"), new String(rs.getRecord(1)));
		rs.closeRecordStore();
		// Both settings are toggled and then cancelled with -7, so the saved values stay.
		keys(-6, 54, 56, 54, -7);
		assertEquals(0, get(fr, "state"));
		assertEquals(!sound, fr.isSoundOn());
		assertEquals(!vibration, fr.isVibrationOn());
	}

	@Test
	public void helpTabsPageTheirTextsLeftAndRight() throws Exception {
		keys(56, 56, -6);
		assertEquals(3, get(fr, "state"));
		// Up from the first help tab wraps to tab 4; from page 2, two presses back stop at page 1.
		keys(50, -6);
		assertEquals(4, get(fr, "state"));
		assertEquals(4, get(fr, "helpIndex"));
		paint();
		assertTrue(get(fr, "pageCount") > 1);
		keys(54);
		assertEquals(2, get(fr, "page"));
		keys(52, 52);
		assertEquals(1, get(fr, "page"));
		keys(-7);
		assertEquals(3, get(fr, "state"));
		// Backing out of a help page keeps the tab selection at 4.
		assertEquals(4, get(fr, "selected"));
		keys(-7);
		assertEquals(0, get(fr, "state"));
	}

	@Test
	public void aboutShowsTheCredits() throws Exception {
		// About is the fourth item; backing out returns the selection to it (index 3).
		keys(56, 56, 56, -6);
		assertEquals(5, get(fr, "state"));
		paint();
		keys(54);
		assertEquals(2, get(fr, "page"));
		keys(-7);
		assertEquals(0, get(fr, "state"));
		assertEquals(3, get(fr, "selected"));
	}
}
