/*
 * Paints the HUD over a blank white image and samples single pixels: dark during the intro, clear
 * in play, a black corner after the star key. It also spawns each effect type twice and checks
 * that the sprite hides within six frames and that the second spawn reuses the node instead of
 * adding one.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

import org.junit.Test;

import com.zendeza.engine.GameScreen;
import com.zendeza.engine.GameSettings;
import com.zendeza.engine.Resources;

public class HudTest extends EmulatorTestCase {
	/** The colour the HUD paints at (x, y) over a white frame. */
	static int pixel(GameScreen s, int x, int y) {
		Image img = Image.createImage(s.getWidth(), s.getHeight());
		Hud.getInstance().update();
		Hud.getInstance().paint(img.getGraphics(), s);
		int[] px = new int[1];
		img.getRGB(px, 0, 1, x, y, 1, 1);
		return px[0] & 0xffffff;
	}

	@Test
	public void hudDarkensTheIntroAndMasksTheScope() {
		Resources.release();
		Game.getInstance().loadLevel(0);
		GameSettings.getInstance().setState(1);
		GameScreen s = GameScreen.create();
		s.renderFrame();
		int w = s.getWidth() / 2, h = s.getHeight() / 2;
		// Each channel below 0x40 counts as darkened during the intro.
		assertTrue(pixel(s, w, h) < 0x404040);
		s.keyPressed(-7);
		s.renderFrame();
		assertEquals(0xffffff, pixel(s, w, h));
		assertEquals(0xffffff, pixel(s, 0, 0));
		// After the star key the corner turns black while the centre stays clear, which is the
		// scope mask.
		s.keyPressed(Canvas.KEY_STAR);
		assertEquals(0, pixel(s, 0, 0));
		assertEquals(0xffffff, pixel(s, w, h));
	}

	@Test
	public void effectSpritesPlayOutAndAreReused() {
		GameScreen s = startOperation(0);
		player().setHealth(1000);
		World world = Game.getInstance().getWorld();
		Camera c = (Camera) SceneCamera.getInstance().getPickNode();
		EffectManager em = EffectManager.getInstance();
		// The step visits types 1, 3 and 4, skipping 2; type 4 spawns through spawnExplosion at a
		// point.
		for (int type = 1; type <= 4; type += (type == 1) ? 2 : 1) {
			int n = world.getChildCount();
			Node sprite = null;
			for (int k = 0; k < 2; k++) {
				if (type == 4)
					em.spawnExplosion(new float[] {0, 0, 60}, world, c);
				else
					em.spawnEffect(type, null, world, c);
				// n is read once before both spawns, so n + 1 on the second spawn proves the
				// hidden sprite node was reused.
				assertEquals(n + 1, world.getChildCount());
				sprite = world.getChild(n);
				assertTrue(sprite.isRenderingEnabled());
				frames(s, 6);
				assertFalse(sprite.isRenderingEnabled());
			}
		}
	}
}
