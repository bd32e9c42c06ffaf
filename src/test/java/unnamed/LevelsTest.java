/*
 * Loads all eight operations twice and checks that each one reaches play with consistent data:
 * section counts, actors inside the tile grid, pickups, supplies, cut scenes and an extra root
 * node only in operation 7. After each Resources.release it checks that the world, camera, role
 * images, node pool and player are cleared. The second round shows reloading works after release.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

import org.junit.Test;

import com.zendeza.engine.GameScreen;
import com.zendeza.engine.GameSettings;
import com.zendeza.engine.Resources;

public class LevelsTest extends EmulatorTestCase {
	/**
	 * Tiles are 20 units square and origin[1] is the z start. With origin (0, 0) and 4 columns, x
	 * must lie strictly between 0 and 80.
	 */
	private static void inGrid(Actor a) {
		float[] o = Game.getInstance().getOrigin(), p = a.getPosition();
		Vector[][] t = Game.getInstance().getTiles();
		assertTrue(p[0] > o[0] && p[0] < o[0] + t[0].length * 20 && p[2] > o[1] && p[2] < o[1] + t.length * 20);
	}

	/**
	 * A null actor array passes.
	 */
	private static void inGrid(Actor[] actors) {
		for (int i = 0; actors != null && i < actors.length; i++)
			inGrid(actors[i]);
	}

	@Test
	public void everyOperationLoadsToPlayAndQuittingLeavesNothingBehind() {
		World last = null;
		Node lastCamera = null;
		Image2D[] lastRoles = null;
		for (int round = 0; round < 2; round++)
			for (int n = 0; n < 8; n++) {
				GameScreen screen = startOperation(n);
				frames(screen, 2);
				LevelEntry level = Game.getInstance().getCurrentLevel();
				assertEquals(2, GameSettings.getInstance().getState());
				assertEquals(n, Game.getInstance().getLevelIndex());
				int blocks = 0;
				// Each description line starting with "--- " opens one section, so the count must
				// equal sections.length.
				for (int i = 0; i < level.description.length; i++)
					if (level.description[i].startsWith("--- "))
						blocks++;
				assertEquals(blocks, level.sections.length);
				World world = Game.getInstance().getWorld();
				Node camera = SceneCamera.getInstance().getPickNode();
				// Each load builds a new world, camera and role images, with the camera parented
				// to the world.
				assertNotSame(last, world);
				assertNotSame(lastCamera, camera);
				assertSame(world, camera.getParent());
				assertNotSame(lastRoles, SpriteManager.images2DAlt);
				inGrid(level.player);
				inGrid(level.companion);
				boolean object = false, tnt = false, soldiers = false;
				for (int s = 0; s < level.sections.length; s++) {
					UnitData section = level.sections[s];
					inGrid(section.targets);
					inGrid(section.actors);
					soldiers |= section.targets != null;
					// Pickups appear only in the section whose index is 3, and actions exist only
					// where hasCutScene is set.
					assertEquals(section.index == 3, section.pickups != null);
					object |= section.pickups != null;
					assertEquals(section.hasCutScene, section.actions != null);
				}
				Effect[] supplies = level.sections[0].effects;
				assertTrue(supplies.length > 0);
				for (int i = 0; i < supplies.length; i++)
					tnt |= supplies[i].id == 4;
				assertTrue(soldiers);
				// Only operations 1 and 6 have pickups, and those must offer supply id 4 in the
				// first section's effects.
				assertEquals(n == 1 || n == 6, object);
				assertTrue(!object || tnt);
				assertEquals(n == 7, Game.getInstance().rootNode != null);
				last = world;
				lastCamera = camera;
				lastRoles = SpriteManager.images2DAlt;
				Resources.release();
				assertNull(NodePool.slots[0]);
				assertNull(SpriteManager.images2DAlt);
				assertNull(Game.getInstance().getWorld());
				assertNull(SceneCamera.getInstance().getPickNode());
				assertNull(level.player);
			}
	}
}
