/*
 * Drives mission rules through rendered frames: the intro's fade and pan, sections ended by kills,
 * a destroyed pickup or reaching a friend, cut scenes that pause the TaskRunner until their
 * actions finish, and resets that restore fades. saveResult is zeroed by reflection first, so only
 * a result set in the test itself counts. A TextScroller test checks the reveal and hold timing on
 * its own.
 */
package unnamed;

import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Canvas;
import javax.microedition.m3g.RayIntersection;

import org.junit.Test;

import com.zendeza.engine.GameScreen;
import com.zendeza.engine.GameSettings;
import com.zendeza.engine.TaskRunner;

public class MissionTest extends EmulatorTestCase {
	/** Hits a soldier or friendly with the player's weapon from a squared distance. */
	static void shoot(Selectable target, float distance) {
		target.takeHit(player(), player().getInventory().currentItem(), new RayIntersection(),
			Game.getInstance().getWorld(), distance);
	}

	static void clearResult() throws Exception {
		Field f = GameSettings.class.getDeclaredField("saveResult");
		f.setAccessible(true);
		f.setInt(GameSettings.getInstance(), 0);
	}

	static LevelEntry level() {
		return Game.getInstance().getCurrentLevel();
	}

	@Test
	public void introPlaysFadesAndPansThenRightKeySkipsToPlay() {
		// Loads without skipping, so the intro runs: after 4 frames clearColor is mid-fade,
		// neither opaque black nor 0, and the player is still at z 90.
		Game.getInstance().loadLevel(0);
		GameSettings.getInstance().setState(1);
		GameScreen screen = GameScreen.create();
		frames(screen, 4);
		int mid = level().clearColor;
		assertTrue(mid != 0xFF000000 && mid != 0);
		assertEquals(90, player().getPosition()[2], 0.01f);
		// Twelve frames later the fade has ended and the pan has moved the player below z 89.5;
		// the intro keeps state 1 until -7 skips it to z 80, section 0.
		frames(screen, 12);
		assertEquals(0, level().clearColor);
		assertTrue(player().getPosition()[2] < 89.5f);
		assertEquals(1, GameSettings.getInstance().getState());
		screen.keyPressed(-7);
		screen.renderFrame();
		assertEquals(2, GameSettings.getInstance().getState());
		assertEquals(80, player().getPosition()[2], 0.01f);
		assertEquals(0, level().sectionIndex);
	}

	@Test
	public void killAndDestroySectionsEndAndTheCutSceneShakesThenReachSaves() throws Exception {
		GameScreen screen = startOperation(1);
		clearResult();
		// Killing every section-0 soldier advances to section 1, where destroying the first pickup
		// starts a cut scene that pauses the TaskRunner.
		Actor[] soldiers = level().sections[0].targets;
		for (int i = 0; i < soldiers.length; i++)
			while (((Selectable) soldiers[i]).getHealth() > 0)
				shoot((Selectable) soldiers[i], 0);
		assertEquals(1, level().sectionIndex);
		level().sections[1].pickups[0].destroy();
		assertTrue(TaskRunner.getInstance().isPaused());
		float x = player().getPosition()[0];
		// Three frames in, the player's x has grown, which shows the shake.
		frames(screen, 3);
		assertTrue(player().getPosition()[0] > x);
		boolean faded = false;
		// Health is reset every frame to keep the player alive for up to 60 frames until the
		// runner resumes; a non-zero fadeColor must appear along the way.
		for (int i = 0; i < 60 && TaskRunner.getInstance().isPaused(); i++) {
			player().setHealth(100);
			screen.renderFrame();
			faded |= level().sections[1].fadeColor != 0;
		}
		assertTrue(faded);
		assertEquals(2, level().sectionIndex);
		player().setHealth(100);
		// One frame with KEY_NUM2 held completes the reach section and saves result 1.
		screen.keyPressed(Canvas.KEY_NUM2);
		screen.renderFrame();
		screen.keyReleased(Canvas.KEY_NUM2);
		assertEquals(1, GameSettings.getInstance().getSaveResult());
	}

	@Test
	public void reachingTheFriendPlaysTheCompanionsWalkWhichRightKeySkips() {
		GameScreen screen = startOperation(3);
		// This offset brings the player near the friend; holding KEY_NUM2 for up to 8 frames
		// completes section 0 and pauses the runner for the companion's walk.
		player().move(new float[] {32.5f, 0, -54});
		screen.keyPressed(Canvas.KEY_NUM2);
		for (int i = 0; i < 8 && !TaskRunner.getInstance().isPaused(); i++)
			screen.renderFrame();
		screen.keyReleased(Canvas.KEY_NUM2);
		UnitData section = level().sections[0];
		assertTrue(TaskRunner.getInstance().isPaused());
		assertTrue(section.complete);
		frames(screen, 12);
		float[] p = player().getPosition(), c = level().companion.getPosition();
		// The squared distance is measured in x and z only, and must lie between 0.5 and 100 after
		// 12 frames.
		float d = (p[0] - c[0]) * (p[0] - c[0]) + (p[2] - c[2]) * (p[2] - c[2]);
		assertTrue("companion walks off from the player: " + d, d > 0.5f && d < 100);
		screen.keyPressed(-7);
		// Skipping finishes every action but the last two, which still play out within 30 frames
		// before play resumes with the fade cleared.
		TimedAction[] actions = section.actions;
		for (int i = 0; i < actions.length; i++)
			assertEquals(i < actions.length - 2, actions[i].finished);
		for (int i = 0; i < 30 && TaskRunner.getInstance().isPaused(); i++)
			screen.renderFrame();
		assertFalse(TaskRunner.getInstance().isPaused());
		assertEquals(1, level().sectionIndex);
		assertEquals(0, section.fadeColor);
	}

	@Test
	public void lastSectionsCutSceneFliesThePlaneThenSavesSuccess() throws Exception {
		GameScreen screen = startOperation(7);
		clearResult();
		// Setting section 2 and ending it starts operation 7's closing cut scene; 3 frames later
		// the root node has risen above y 0.
		level().sectionIndex = 2;
		GameSettings.getInstance().handleStageEnd(level().currentSection());
		assertTrue(TaskRunner.getInstance().isPaused());
		frames(screen, 3);
		float[] at = new float[3];
		Game.getInstance().rootNode.getTranslation(at);
		assertTrue(at[1] > 0);
		TimedAction[] actions = level().currentSection().actions;
		// With every action marked finished, one frame ends the cut scene. The index stays at the
		// last section and the result is 1.
		for (int i = 0; i < actions.length; i++)
			actions[i].finished = true;
		screen.renderFrame();
		assertFalse(TaskRunner.getInstance().isPaused());
		assertEquals(2, level().sectionIndex);
		assertEquals(1, GameSettings.getInstance().getSaveResult());
	}

	@Test
	public void textScrollerRevealsHoldsAndAdvances() {
		// The first line is returned lower-cased with one character visible. After 21 more calls
		// two are visible; one further call passes, then "c" starts at one character again. After
		// 21 more, next gives null, and reset restarts at "ab".
		TextScroller t = new TextScroller(0, new String[] {"Ab", "c"});
		assertEquals("ab", t.next());
		assertEquals(1, t.getVisibleCount());
		for (int i = 0; i < 21; i++)
			assertEquals("ab", t.next());
		assertEquals(2, t.getVisibleCount());
		t.next();
		assertEquals("c", t.next());
		assertEquals(1, t.getVisibleCount());
		for (int i = 0; i < 21; i++)
			t.next();
		assertNull(t.next());
		t.reset();
		assertEquals("ab", t.next());
	}

	@Test
	public void resetsRestoreTheFadesOfCutScenesAndIntro() {
		// Section 2 of operation 0 has its actions and fade altered. reset clears the fade, the
		// finished flags and progress (to -1), and restores the last two actions' colours to 0 and
		// opaque black.
		startOperation(0);
		UnitData section = level().sections[2];
		TimedAction[] actions = section.actions;
		for (int i = 0; i < actions.length; i++) {
			actions[i].finished = true;
			actions[i].color = 0x55000000;
			actions[i].progress = 5;
		}
		section.fadeColor = 0x55000000;
		section.reset();
		assertEquals(0, section.fadeColor);
		for (int i = 0; i < actions.length; i++) {
			assertFalse(actions[i].finished);
			assertEquals(-1, actions[i].progress, 0);
		}
		assertEquals(0, actions[actions.length - 2].color);
		assertEquals(0xFF000000, actions[actions.length - 1].color);
		// resetCinematics sets intro step 0 back to opaque black, step 4 to 0, and clearColor to
		// opaque black.
		Cinematic[] intro = level().cinematics;
		for (int i = 0; i < intro.length; i++)
			intro[i].color = 0x55000000;
		level().clearColor = 0;
		level().resetCinematics();
		assertEquals(0xFF000000, intro[0].color);
		assertEquals(0, intro[4].color);
		assertFalse(intro[0].finished);
		assertEquals(0xFF000000, level().clearColor);
	}
}
