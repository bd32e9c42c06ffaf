/*
 * Checks soldier and friend behaviour in running operations: sight and return fire, wandering
 * inside a section's radius, switching off when out of view, damage falling with distance, kills
 * that advance or fail an operation, and a freed friend following the player. Tests fix the random
 * source, and the After hook resumes the task runner and reseeds with 1, so each test starts from
 * the same seed.
 */
package unnamed;

import static org.junit.Assert.*;
import static unnamed.MissionTest.*;

import java.util.Random;

import org.junit.After;
import org.junit.Test;

import com.zendeza.engine.GameScreen;
import com.zendeza.engine.GameSettings;
import com.zendeza.engine.TaskRunner;

public class SoldierTest extends EmulatorTestCase {
	@After
	public void endCutScene() {
		TaskRunner.getInstance().resume();
		RandomHolder.random = new Random(1);
	}

	/**
	 * Squared distance in the x-z plane with y ignored; a point (3, 4) from the origin gives 25.
	 */
	private static float dist2(Actor a, float[] p) {
		float[] q = a.getPosition();
		return (p[0] - q[0]) * (p[0] - q[0]) + (p[2] - q[2]) * (p[2] - q[2]);
	}

	@Test
	public void soldiersInSightTurnAndShootWanderInTheirRadiusAndHideBehindThePlayer() {
		// Seed 3 makes the soldiers' random choices repeat for this test.
		RandomHolder.random = new Random(3);
		GameScreen screen = startOperation(0);
		// From (0, 80) the player goes to (50, 5) and turns left to face -x.
		player().move(new float[] {50, 0, -75});
		player().turnLeft(90);
		UnitData section = level().sections[0];
		Enemy2 shooter = null;
		// Up to 100 frames until some soldier reports having attacked; if several do in one frame,
		// the last one found is kept.
		for (int i = 0; i < 100 && shooter == null; i++) {
			screen.renderFrame();
			for (int s = 0; s < section.targets.length; s++)
				if (((Enemy2) section.targets[s]).wasAttacked())
					shooter = (Enemy2) section.targets[s];
		}
		assertNotNull(shooter);
		// The shooter is out of the player's sight, yet the player is in front of him and has been
		// hurt.
		assertFalse(player().canSee(shooter));
		assertTrue(player().getHealth() < 100);
		assertTrue(shooter.isInFront(player()));
		boolean moved = false;
		for (int i = 0; i < 150; i++) {
			// Health is refilled every frame so that 150 frames of fire cannot end the operation.
			player().setHealth(100);
			screen.renderFrame();
			for (int s = 0; s < section.targets.length; s++) {
				Actor a = section.targets[s];
				// dist2 above 1 means more than 1 unit from the spawn point; one such soldier in
				// any frame sets moved.
				moved |= dist2(a, a.getSpawnPos()) > 1;
				// Squared distances are compared, so every soldier must stay strictly inside
				// radiusY of the section position.
				assertTrue(dist2(a, section.position) < section.radiusY * section.radiusY);
				assertTrue(a.enabled);
			}
		}
		assertTrue(moved);
		// Turning 180 puts the soldiers behind the player; after one frame all must be disabled
		// and none may own a NodePool slot.
		player().turnLeft(180);
		screen.renderFrame();
		for (int s = 0; s < section.targets.length; s++) {
			assertFalse(section.targets[s].enabled);
			for (int n = 0; n < NodePool.slots.length; n++)
				assertNotSame(section.targets[s], NodePool.slots[n].getOwner());
		}
	}

	@Test
	public void aWallBlocksTheirSightButAHitSoldierFiresBack() {
		GameScreen screen = startOperation(0);
		player().move(new float[] {-37.5f, 0, -30});
		Actor[] soldiers = level().sections[0].targets;
		for (int s = 0; s < soldiers.length; s++) {
			// Writing into the position arrays places each soldier at z = 8 and x = -45 + 7s, e.g.
			// -38 for s = 1, all within the player's view.
			soldiers[s].getPosition()[0] = -45 + s * 7;
			soldiers[s].getPosition()[2] = 8;
			assertTrue(player().canSee(soldiers[s]));
		}
		// Forty frames with health still at 100 show that none of them fires through the wall.
		frames(screen, 40);
		assertEquals(100, player().getHealth());
		Enemy2 hit = (Enemy2) soldiers[1];
		for (int i = 0; i < 60 && player().getHealth() == 100; i++) {
			// A squared distance of 1e6 is far out of range, so the shot leaves his health at 100
			// but still makes him fire back; the loop stops once the player is hurt or after 60
			// tries.
			shoot(hit, 1e6f);
			screen.renderFrame();
		}
		assertEquals(100, hit.getHealth());
		assertTrue(player().getHealth() < 100);
	}

	@Test
	public void damageFallsWithDistanceAndOnlyPersistentSoldiersEndAKillSection() {
		startOperation(0);
		Actor[] three = level().sections[0].targets;
		Enemy2 spare = new Enemy2(1, "soldier", 3, new float[] {0, 0, 30}, false);
		spare.initInventory();
		spare.reset();
		level().sections[0].targets = new Actor[] {three[0], three[1], three[2], spare};
		float r = player().getInventory().currentItem().range;
		// The second argument acts as a squared distance: at r² and 4r² the soldier is untouched,
		// while at r²/4, half the range, he is hurt.
		shoot((Selectable) three[0], r * r);
		shoot((Selectable) three[0], 4 * r * r);
		assertEquals(100, ((Selectable) three[0]).getHealth());
		shoot((Selectable) three[0], r * r / 4);
		assertTrue(((Selectable) three[0]).getHealth() < 100);
		// The section index must still be 0 before each kill and becomes 1 only after the third,
		// while the spare soldier, built with false as last argument, is still alive.
		for (int i = 0; i < 3; i++) {
			assertEquals(0, level().sectionIndex);
			while (((Selectable) three[i]).getHealth() > 0)
				shoot((Selectable) three[i], 0);
		}
		assertEquals(1, level().sectionIndex);
		assertTrue(spare.getHealth() > 0);
	}

	@Test
	public void aFreedFriendFollowsThePlayer() {
		GameScreen screen = startOperation(3);
		player().move(new float[] {32.5f, 0, -40});
		Actor friend = level().sections[0].actors[0];
		float d = dist2(friend, player().getPosition());
		// Ending section 0's stage is what sets the friend free; after 30 frames his squared
		// distance to the player must have fallen by more than 20.
		GameSettings.getInstance().handleStageEnd(level().sections[0]);
		frames(screen, 30);
		assertTrue(dist2(friend, player().getPosition()) < d - 20);
	}

	@Test
	public void killingAFriendOrTheOfficerFailsTheOperation() throws Exception {
		startOperation(3);
		// The result is cleared first so that a 2 left by an earlier run cannot pass the check.
		clearResult();
		Selectable friend = (Selectable) level().sections[0].actors[0];
		while (friend.getHealth() > 0)
			shoot(friend, 0);
		assertEquals(2, GameSettings.getInstance().getSaveResult());
		startOperation(4);
		clearResult();
		// Section 1 is made current before its first target, the officer, is shot down.
		level().sectionIndex = 1;
		Selectable officer = (Selectable) level().sections[1].targets[0];
		while (officer.getHealth() > 0)
			shoot(officer, 0);
		assertEquals(2, GameSettings.getInstance().getSaveResult());
	}
}
