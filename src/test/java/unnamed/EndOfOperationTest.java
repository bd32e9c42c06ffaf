/*
 * Plays operation endings through the running game: a win that unlocks the next operation and
 * carries the inventory, a failure with replay or quit, and the rules saveProgress uses to pick a
 * result. Progress is read and written directly in record 2 of the "m3gworksSnpEl" store. Play and
 * the result screen advance on the game's own thread, so the helpers poll for states instead of
 * rendering frames.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.FrontEndTest.await;
import static unnamed.FrontEndTest.get;

import java.lang.reflect.Constructor;

import javax.microedition.rms.RecordStore;

import org.junit.Test;

import com.zendeza.engine.GameScreen;
import com.zendeza.engine.GameSettings;

public class EndOfOperationTest extends EmulatorTestCase {
	private static final GameSettings settings = GameSettings.getInstance();
	private static final MenuScreen menu = MenuScreen.getInstance();

	/**
	 * With a non-null set this overwrites record 2 before reading it back; null only reads.
	 */
	private static String unlocked(String set) throws Exception {
		RecordStore rs = RecordStore.openRecordStore("m3gworksSnpEl", true);
		if (set != null)
			rs.setRecord(2, set.getBytes(), 0, set.length());
		String s = new String(rs.getRecord(2));
		rs.closeRecordStore();
		return s;
	}

	private static LevelEntry level(int i) {
		return (LevelEntry) Game.getInstance().getLevels().elementAt(i);
	}

	/** On the game's own thread: waits for the intro of operation n, skips it and waits for play. */
	private static void play(int n) throws Exception {
		// Health is set to 100 because saveProgress scores a dead player as a failure, as the last
		// test shows.
		await(() -> settings.getState() == 1 && Game.getInstance().getLevelIndex() == n);
		GameScreen.getInstance().keyPressed(-7);
		awaitState(2);
		assertEquals(2, settings.getState());
		player().setHealth(100);
	}

	/**
	 * saveResult is set when the stage ends, so it can be checked before waiting for game state 3
	 * and menu state 12, the result screen.
	 */
	private static void awaitResult(int result) throws Exception {
		assertEquals(result, settings.getSaveResult());
		awaitState(3);
		await(() -> menu.isActive() && get(menu, "state") == 12);
	}

	@Test
	public void successUnlocksNextOperationForGoodAndNextLevelCarriesTheInventory() throws Exception {
		// The record is reset to "0" and level 1 relocked, so any unlock seen afterwards must come
		// from this win.
		unlocked("0");
		level(1).unlocked = false;
		FontRenderer.getInstance().showLevel(0);
		play(0);
		player().getInventory().actionCounts[1] = 3;
		player().getInventory().slotValues[0] = 7;
		LevelEntry level = Game.getInstance().getCurrentLevel();
		// Jumping to the last section and ending it finishes the whole operation.
		level.sectionIndex = level.sections.length - 1;
		settings.handleStageEnd(level.currentSection());
		awaitResult(1);
		assertTrue(level(1).unlocked);
		assertEquals("1", unlocked(null));
		level(1).unlocked = false;
		// A freshly built FontRenderer unlocks level 1 again after the in-memory flag was cleared,
		// which shows the unlock comes from the stored record.
		Constructor<FontRenderer> c = FontRenderer.class.getDeclaredConstructor();
		c.setAccessible(true);
		c.newInstance().keyPressed(-6);
		assertTrue(level(1).unlocked);
		// Okay on the success screen starts the next operation, and the changed supply counts and
		// slot values carry into it.
		GameScreen.getInstance().keyPressed(-6);
		play(1);
		assertEquals(3, player().getInventory().actionCounts[1]);
		assertEquals(7, player().getInventory().slotValues[0]);
		settings.setState(5);
		await(() -> FrontEndTest.current() == FontRenderer.getInstance());
	}

	@Test
	public void failureOffersReplayWhichRestartsAndQuitToTheMainMenu() throws Exception {
		FontRenderer.getInstance().showLevel(0);
		play(0);
		// One hit from a section-0 soldier at health 1 kills the player, giving result 2.
		player().setHealth(1);
		player().takeHit(Game.getInstance().getCurrentLevel().sections[0].targets[0], null, null, null, 0);
		awaitResult(2);
		// Okay on the failure screen replays from section 0; below, key 56 moves to the second
		// option and okay quits to main menu state 0.
		GameScreen.getInstance().keyPressed(-6);
		play(0);
		assertEquals(0, Game.getInstance().getCurrentLevel().sectionIndex);
		settings.saveProgress(true);
		awaitResult(2);
		GameScreen.getInstance().keyPressed(56);
		GameScreen.getInstance().keyPressed(-6);
		await(() -> FrontEndTest.current() == FontRenderer.getInstance() && get(FontRenderer.getInstance(), "state") == 0);
	}

	@Test
	public void saveProgressUnlocksOnlyTheNextOperationAfterACleanWin() throws Exception {
		Game.getInstance().loadLevel(0);
		// The stored "3" is above operation 0, so a win here must not lower it.
		unlocked("3");
		player().setHealth(100);
		// Only saveProgress(false) with a living player gives result 1; true, or health 0, gives
		// 2. The record stays "3" since operation 1 is below it, and stays "7" after the last
		// operation.
		settings.saveProgress(true);
		assertEquals(2, settings.getSaveResult());
		player().setHealth(0);
		settings.saveProgress(false);
		assertEquals(2, settings.getSaveResult());
		player().setHealth(100);
		settings.saveProgress(false);
		assertEquals(1, settings.getSaveResult());
		assertEquals("3", unlocked(null));
		Game.getInstance().loadLevel(7);
		unlocked("7");
		player().setHealth(100);
		settings.saveProgress(false);
		assertEquals(1, settings.getSaveResult());
		assertEquals("7", unlocked(null));
		// Okay on result state 12 moves the game to state 4.
		menu.setState(12);
		menu.activate();
		menu.handleKey(-6, GameScreen.getInstance());
		assertEquals(4, settings.getState());
	}
}
