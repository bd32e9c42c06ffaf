/*
 * Drives operations through the emulated screen with key presses and frames, then checks the
 * player's position, heading, ammo, item menu, screen phase, sprites in the world and the
 * operation result. Each test starts with play, which stores the screen in the shared field s. The
 * key, press and settle helpers drive that screen, so play must come first. The soldier, shoot and
 * moveTo helpers set up the scene directly rather than by input. Splashes and explosions are
 * checked by scanning the world for alpha-blended meshes.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

import org.junit.Test;

import com.zendeza.engine.GameScreen;
import com.zendeza.engine.GameSettings;

public class PlayerTest extends EmulatorTestCase {
	/**
	 * Replaced by each play call; key, press and settle all act on it, so they throw a
	 * NullPointerException before any play has run.
	 */
	static GameScreen s;

	/** Operation n in play, with the start's reload pause over and the player safe. */
	static Inventory play(int n) {
		// Health of 1000 rather than 100 leaves room for soldier fire during a test; tests that
		// measure damage set their own value afterwards.
		s = startOperation(n);
		player().setHealth(1000);
		settle();
		return player().getInventory();
	}

	static void settle() {
		// At least one frame always runs, then up to 40 more while the controller reports
		// wobbling, so a wobble that never ends costs at most 41 frames instead of hanging the
		// test.
		frames(s, 1);
		for (int i = 0; i < 40 && PlayerController.getInstance().isWobbling(); i++)
			frames(s, 1);
	}

	static void key(int code, int frames) {
		// The key stays down for exactly the given number of frames; at the one unit per frame
		// walk seen in the movement test, key(KEY_NUM2, 5) walks 5 units.
		s.keyPressed(code);
		frames(s, frames);
		s.keyReleased(code);
	}

	static void press(int... codes) {
		// Press and release come back to back with no frame between, so only what the key handlers
		// do at once counts; codes are handled in order, which is how (0, 0, star) opens the menu,
		// steps once and uses the entry in the tests below.
		for (int i = 0; i < codes.length; i++) {
			s.keyPressed(codes[i]);
			s.keyReleased(codes[i]);
		}
	}

	static Enemy2 soldier(int section, int i, float x, float z) {
		// Throws ClassCastException if that target is not an Enemy2; the spawn position array is
		// written in place before reset, the tests rely on reset to put him at (x, z), and y keeps
		// its old value.
		Enemy2 e = (Enemy2) Game.getInstance().getCurrentLevel().sections[section].targets[i];
		e.getSpawnPos()[0] = x;
		e.getSpawnPos()[2] = z;
		e.reset();
		return e;
	}

	/** The soldier fires until a shot of his goes at the player. */
	static void shoot(Enemy2 e) {
		// Gives up silently after 100 shots, so if he never aims at the player the caller only
		// sees it through health.
		for (int i = 0; i < 100 && e.fire() != 1; i++)
			;
	}

	static void moveTo(float x, float z) {
		// The move is the difference to the target with no y part, so height stays; from (0, 80)
		// to (-30, -42) it is (-30, 0, -122).
		float[] p = player().getPosition();
		player().move(new float[] {x - p[0], 0, z - p[2]});
	}

	/** An active (shown) alpha sprite in the world within 1 unit of (x, z). */
	static boolean spriteAt(float x, float z) {
		return spritesAt(x, z).size() > 0;
	}

	/** The active (shown) alpha sprites in the world within 1 unit of (x, z). */
	static Vector spritesAt(float x, float z) {
		// Only direct children of the world are scanned, not meshes nested inside groups, and
		// height is ignored.
		Vector found = new Vector();
		World w = Game.getInstance().getWorld();
		float[] t = new float[3];
		for (int i = 0; i < w.getChildCount(); i++) {
			Node n = w.getChild(i);
			// Alpha blending on the first appearance is what marks a sprite here; meshes with
			// REPLACE blending are skipped.
			if (n instanceof Mesh && n.isRenderingEnabled()
					&& ((Mesh) n).getAppearance(0).getCompositingMode().getBlending() == CompositingMode.ALPHA) {
				n.getTranslation(t);
				// A square test per axis, not a circle: a node at x 0.9, z -94.0 counts for (0,
				// -94.5), since 0.9 and 0.5 are both under 1.
				if (Math.abs(t[0] - x) < 1 && Math.abs(t[2] - z) < 1)
					found.addElement(n);
			}
		}
		return found;
	}

	@Test
	public void moveWalksTurnsStrafesCrouchesAndIsBlocked() {
		// Operation 0 starts the player at z = 80 facing -z, and each held frame walks one unit: 5
		// frames forward give 75, then 3 back give 78.
		play(0);
		float[] p = player().getPosition();
		key(Canvas.KEY_NUM2, 5);
		assertEquals(75, p[2], 0.01);
		key(Canvas.KEY_NUM8, 3);
		assertEquals(78, p[2], 0.01);
		// Strafing moves at the same speed sideways: 4 frames on 1 give x = -4, and 4 frames on 3
		// bring it back to 0.
		key(Canvas.KEY_NUM1, 4);
		assertEquals(-4, p[0], 0.01);
		key(Canvas.KEY_NUM3, 4);
		assertEquals(0, p[0], 0.01);
		// 9 toggles the height: the first one-frame press sets y to 5/8, the second back to 5.
		key(Canvas.KEY_NUM9, 1);
		assertEquals(5 / 8f, p[1], 0.01);
		key(Canvas.KEY_NUM9, 1);
		assertEquals(5, p[1], 0.01);
		key(Canvas.KEY_NUM4, 5);
		// getOffsetVector(1, 1) is the forward vector of length 1, (0, 0, -1) at the start, so a
		// negative x part means the heading turned left; 10 frames on 6 must then turn it past the
		// start to the right.
		assertTrue(player().getOffsetVector(1, 1)[0] < -0.05);
		key(Canvas.KEY_NUM6, 10);
		assertTrue(player().getOffsetVector(1, 1)[0] > 0.05);
		// walls: back into the yard's fence at z = 95
		play(0);
		p = player().getPosition();
		// 25 frames back would carry z from 80 to 105; it must stop between 90 and 95.
		key(Canvas.KEY_NUM8, 25);
		assertTrue("z " + p[2], p[2] > 90 && p[2] < 95);
		// people: a soldier two and a half steps ahead
		play(0);
		p = player().getPosition();
		// The soldier stands 2.5 units ahead at z = 77.5; three frames forward would give 77, but
		// z must stay 80, so even the first step is refused.
		soldier(0, 2, 0, 77.5f);
		key(Canvas.KEY_NUM2, 3);
		assertEquals(80, p[2], 0.01);
	}

	@Test
	public void fireSpendsAmmoHurtsSoldiersSplashesWallsAndReloads() {
		// One shot takes the first weapon's count from 30 to 29.
		Inventory inv = play(0);
		Enemy2 near = soldier(0, 2, 0, 60);
		frames(s, 1);
		key(Canvas.KEY_NUM5, 1);
		assertEquals(29, inv.currentValue());
		assertTrue(near.getHealth() < 100);
		// the way clear down to the fence at z = -95
		soldier(0, 2, 30, 60);
		frames(s, 1);
		assertFalse(spriteAt(0, -94.5f));
		key(Canvas.KEY_NUM5, 1);
		assertTrue(spriteAt(0, -94.5f));
		// a second splash while the first still plays: each shows its own frame
		key(Canvas.KEY_NUM5, 1);
		Vector splashes = spritesAt(0, -94.5f);
		assertEquals(2, splashes.size());
		// Texture objects are compared, so the two meshes must hold different Texture2D instances,
		// not one shared one.
		assertNotSame(((Mesh) splashes.elementAt(0)).getAppearance(0).getTexture(0),
				((Mesh) splashes.elementAt(1)).getAppearance(0).getTexture(0));
		// Ten shots in all (1 + 1 + 1 + 7) take the count from 30 to 20 and start the reload
		// pause; a shot during that pause spends nothing.
		for (int i = 0; i < 7; i++)
			key(Canvas.KEY_NUM5, 1);
		assertEquals(20, inv.currentValue());
		frames(s, 1);
		assertTrue(PlayerController.getInstance().isWobbling());
		key(Canvas.KEY_NUM5, 1);
		assertEquals(20, inv.currentValue());
		// the rifle fires on while 5 is held, kicking the heading
		press(Canvas.KEY_NUM7);
		settle();
		// One press held for 6 frames with no release between is what makes this automatic fire;
		// the heading is checked through the forward vector, as in the movement test.
		s.keyPressed(Canvas.KEY_NUM5);
		frames(s, 6);
		s.keyReleased(Canvas.KEY_NUM5);
		assertTrue(inv.currentValue() <= 85);
		assertTrue(player().getOffsetVector(1, 1)[0] != 0);
	}

	@Test
	public void sevenCyclesHeldWeaponsDroppingZoomAndSupply() {
		Inventory inv = play(0);
		// Star on the first weapon zooms to phase 2; 7 both changes weapon and leaves the zoom,
		// giving phase 1 and slot 1.
		press(Canvas.KEY_STAR);
		assertEquals(2, s.getPhase());
		press(Canvas.KEY_NUM7);
		assertEquals(1, s.getPhase());
		assertEquals(1, inv.currentSlot);
		press(Canvas.KEY_NUM7);
		assertEquals(2, inv.currentSlot);
		// With slot 1 cleared, two presses from slot 2 come back to 2, so the empty slot is
		// skipped in the cycle.
		inv.clearSlot(1);
		press(Canvas.KEY_NUM7, Canvas.KEY_NUM7);
		assertEquals(2, inv.currentSlot);
		// Owning one of supply 3, the menu steps from 0 to 3 and star sets currentStep 3; 7 then
		// drops it, leaving step -1 and slot 0.
		inv.actionCounts[3] = 1;
		press(Canvas.KEY_NUM0, Canvas.KEY_NUM0, Canvas.KEY_STAR);
		assertEquals(3, inv.currentStep);
		press(Canvas.KEY_NUM7);
		assertEquals(-1, inv.currentStep);
		assertEquals(0, inv.currentSlot);
	}

	@Test
	public void starZoomsScopeRoundAndPoundCloses() {
		play(0);
		// From phase 1, star goes to 2, 3 and back to 2, so once zoomed it toggles between the two
		// zoom phases; only pound returns to 1.
		int[] phases = {2, 3, 2};
		for (int i = 0; i < 3; i++) {
			press(Canvas.KEY_STAR);
			assertEquals(phases[i], s.getPhase());
		}
		press(Canvas.KEY_POUND);
		assertEquals(1, s.getPhase());
		// After 7 changes to slot 1, star leaves the phase at 1, so that weapon does not zoom.
		press(Canvas.KEY_NUM7, Canvas.KEY_STAR);
		assertEquals(1, s.getPhase());
	}

	@Test
	public void zeroPicksUpNearSupplyElseOpensMenuOnNextOwned() {
		Inventory inv = play(0);
		// 12 frames forward bring the player from z = 80 to 68, within reach of the clips, effect
		// 2 of section 0.
		key(Canvas.KEY_NUM2, 12);
		Effect clips = Game.getInstance().getCurrentLevel().sections[0].effects[2];
		// The pickup takes this press, so the menu stays shut; the clips raise the count from 30
		// to 40.
		press(Canvas.KEY_NUM0);
		assertTrue(clips.collected);
		assertEquals(40, inv.currentValue());
		ItemMenu menu = ItemMenu.getInstance();
		assertFalse(menu.isOpen());
		// Once supply 2 is owned, 0 opens the menu on entry 0, steps to 2 (the next owned entry),
		// then wraps back to 0.
		inv.actionCounts[2] = 1;
		press(Canvas.KEY_NUM0);
		assertTrue(menu.isOpen());
		assertEquals(0, menu.getSelected());
		press(Canvas.KEY_NUM0);
		assertEquals(2, menu.getSelected());
		press(Canvas.KEY_NUM0);
		assertEquals(0, menu.getSelected());
		press(Canvas.KEY_POUND);
		assertFalse(menu.isOpen());
	}

	@Test
	public void starUsesMedikitBandageAndTelescope() {
		Inventory inv = play(0);
		Shooter me = player();
		// With one of supply 1 and two of supply 2, (0, 0, star) selects 1, the next owned after
		// 0, heals 40 to 100, uses it up and closes the menu.
		inv.actionCounts[1] = 1;
		inv.actionCounts[2] = 2;
		me.setHealth(40);
		press(Canvas.KEY_NUM0, Canvas.KEY_NUM0, Canvas.KEY_STAR);
		assertEquals(100, me.getHealth());
		assertEquals(0, inv.actionCounts[1]);
		assertFalse(ItemMenu.getInstance().isOpen());
		me.setHealth(50);
		// Supply 1 is now gone, so the same keys select 2: 50 becomes 80, and a second use gives
		// 100, not 110.
		press(Canvas.KEY_NUM0, Canvas.KEY_NUM0, Canvas.KEY_STAR);
		assertEquals(80, me.getHealth());
		press(Canvas.KEY_NUM0, Canvas.KEY_NUM0, Canvas.KEY_STAR);
		assertEquals(100, me.getHealth());
		// One 0 then star uses entry 0 itself: currentStep becomes 0 and the screen zooms to phase
		// 2; pound closes it and resets the step to -1.
		press(Canvas.KEY_NUM0, Canvas.KEY_STAR);
		assertEquals(0, inv.currentStep);
		assertEquals(2, s.getPhase());
		press(Canvas.KEY_STAR);
		assertEquals(3, s.getPhase());
		press(Canvas.KEY_POUND);
		assertEquals(1, s.getPhase());
		assertEquals(-1, inv.currentStep);
	}

	@Test
	public void grenadeExplodesAndTntGoesOffWhenShot() {
		Inventory inv = play(0);
		// With supply 3 owned, (0, 0, star) selects it and one shot spends it; after 21 frames an
		// explosion sprite stands at the soldier's spot, 31.5 units ahead, and he is hurt.
		inv.actionCounts[3] = 1;
		Enemy2 target = soldier(0, 2, 0, 48.5f);
		press(Canvas.KEY_NUM0, Canvas.KEY_NUM0, Canvas.KEY_STAR);
		key(Canvas.KEY_NUM5, 1);
		assertEquals(0, inv.actionCounts[3]);
		frames(s, 21);
		assertTrue(spriteAt(0, 48.5f));
		assertTrue(target.getHealth() < 100);
		// operation 2: pick the TNT up at (-5, 72), plant it by the truck, shoot it crouching
		inv = play(1);
		LevelEntry level = Game.getInstance().getCurrentLevel();
		key(Canvas.KEY_NUM1, 5);
		key(Canvas.KEY_NUM2, 8);
		press(Canvas.KEY_NUM0);
		assertEquals(1, inv.actionCounts[4]);
		// The section index is forced to 1 and the player placed directly; (0, 0, star) then
		// selects supply 4, and one shot plants it at the player's z of -42.
		level.sectionIndex = 1;
		moveTo(-30, -42);
		press(Canvas.KEY_NUM0, Canvas.KEY_NUM0, Canvas.KEY_STAR);
		key(Canvas.KEY_NUM5, 1);
		Effect tnt = level.sections[0].effects[0];
		float[] at = new float[3];
		tnt.mesh.getTranslation(at);
		assertEquals(-42, at[2], 0.01);
		assertTrue(tnt.mesh.isRenderingEnabled());
		// The friend stands 6 units along x from where the player planted, in section 1, to show
		// the blast reaches people as well as the pickup.
		Enemy friend = new Enemy(2, "friend", 1, new float[] {-36, 0, -42}, true);
		friend.reset();
		level.sections[1].actors = new Actor[] {friend};
		// The player steps 12 units back to z = -30, changes weapon with 7 and crouches with 9
		// before the single shot that sets the TNT off.
		moveTo(-30, -30);
		press(Canvas.KEY_NUM7, Canvas.KEY_NUM9);
		frames(s, 1);
		key(Canvas.KEY_NUM5, 1);
		assertTrue(level.sections[1].pickups[0].destroyed);
		assertTrue("TNT hurts people near it", friend.getHealth() < 100);
	}

	@Test
	public void soldiersShotsHurtByDistanceAndDeathFailsOperation() {
		play(0);
		Shooter me = player();
		me.setHealth(100);
		// The near soldier is 10 units from the player at z = 80 and the far one 100; lost[k] is
		// the player's health drop from one aimed shot by each.
		Enemy2 near = soldier(0, 0, 0, 70), far = soldier(0, 1, 0, -20);
		int[] lost = new int[2];
		for (int k = 0; k < 2; k++) {
			Enemy2 e = k == 0 ? near : far;
			int h = me.getHealth();
			shoot(e);
			lost[k] = h - me.getHealth();
		}
		assertTrue(lost[0] > lost[1] && lost[1] > 0);
		// The position is cloned because the player is moved after dying, while the body is
		// checked against the spot of death.
		float[] p = me.getPosition().clone();
		me.setHealth(1);
		shoot(near);
		assertEquals(0, me.getHealth());
		// A save result of 2 is what these tests take as a failed operation.
		assertEquals(2, GameSettings.getInstance().getSaveResult());
		Actor body = Game.getInstance().getCurrentLevel().companion;
		assertEquals(p[0], body.getPosition()[0], 0.01);
		assertEquals(p[2], body.getPosition()[2], 0.01);
		// The player ends 3 units further along +z than the body, at the death z plus 3.
		assertEquals(p[2] + 3, me.getPosition()[2], 0.01);
		frames(s, 1);
		// The body gets an owner only after a frame has run.
		assertNotNull(body.getOwner());
	}
}
