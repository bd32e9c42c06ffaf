/*
 * Checks game rules by calling them directly instead of through keys: how supply effects fill
 * slots and counts, how actions pick slots and steps, the player's side vectors and wall hits, and
 * BoundingBox crossing tests.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class RulesTest extends EmulatorTestCase {
	@Test
	public void inventoryRefillsTheRightSlotAndRunsSupplyActions() {
		startOperation(0);
		Inventory inv = player().getInventory();
		// Effects 6, 7 and 3 leave the slot values at 30, 120 and 72 and give one of supply 3.
		inv.applyEffect(new Effect(6, 0, null, false));
		inv.applyEffect(new Effect(7, 0, null, false));
		inv.applyEffect(new Effect(3, 0, null, false));
		assertArrayEquals(new int[] {30, 120, 72}, inv.slotValues);
		assertEquals(1, inv.actionCounts[3]);
		// Action 3 selects slot 3, whose value is the supply count, so spending one brings
		// actionCounts[3] to 0.
		inv.runAction(3);
		assertEquals(3, inv.currentSlot);
		assertEquals(1, inv.currentValue());
		inv.decrementValue();
		assertEquals(0, inv.actionCounts[3]);
		// Action 0 selects no slot: slot -1, step 0, value -1 and no current item.
		inv.runAction(0);
		assertEquals(-1, inv.currentSlot);
		assertEquals(0, inv.currentStep);
		assertEquals(-1, inv.currentValue());
		assertNull(inv.currentItem());
		inv.clearSlot(2);
		assertFalse(inv.selectSlot(2));
	}

	@Test
	public void offsetVectorSidesAndWallSegmentHits() {
		startOperation(0);
		Shooter me = player();
		// Sides 1 to 4 give forward, back, left and right at the given length, here 2, while
		// facing -z.
		float[][] sides = {{0, 0, -2}, {0, 0, 2}, {-2, 0, 0}, {2, 0, 0}};
		for (int i = 0; i < 4; i++)
			assertArrayEquals(sides[i], me.getOffsetVector(i + 1, 2), 1e-4f);
		me.turnLeft(90);
		assertArrayEquals(new float[] {-2, 0, 0}, me.getOffsetVector(1, 2), 1e-4f);
		float[] ahead = {0, 0, -1};
		assertNull(me.findHit(ahead));
		// the wall at z = -60 with its gateway from x = -6 to 6
		me.move(new float[] {0, 0, -139});
		assertNull(me.findHit(ahead));
		me.move(new float[] {-20, 0, 0});
		assertNotNull(me.findHit(ahead));
		assertNull(me.findHit(new float[] {0, 0, 1}));
	}

	@Test
	public void boundingBoxIntersectsOnlyCrossingSegments() {
		BoundingBox wall = new BoundingBox(new float[] {-10, 0, 0}, new float[] {10, 0, 0});
		// The path from z = 5 going toward -z with reach 6 ends at -1 and crosses the wall line z
		// = 0; reach 4 stops at 1, and paths going away, running alongside or passing beyond x =
		// 10 all miss.
		assertTrue(wall.intersects(new BoundingBox(new float[] {0, 0, 5}, new float[] {0, 0, -1}, 6)));
		assertFalse(wall.intersects(new BoundingBox(new float[] {0, 0, 5}, new float[] {0, 0, -1}, 4)));
		assertFalse(wall.intersects(new BoundingBox(new float[] {0, 0, 5}, new float[] {0, 0, 1}, 6)));
		assertFalse(wall.intersects(new BoundingBox(new float[] {0, 0, 5}, new float[] {1, 0, 0}, 6)));
		assertFalse(wall.intersects(new BoundingBox(new float[] {12, 0, 5}, new float[] {0, 0, -1}, 6)));
	}
}
