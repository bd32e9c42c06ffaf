/*
 * Lazily created singleton that builds animated billboard sprites from the shared static images2D
 * frames, keeps them in a list, and updates each one on every call to updateBillboards. reset
 * drops the list; updateBillboards does nothing until the next createBillboard starts a new one.
 */
package unnamed;

import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Node;

public final class SpriteManager
{

	private Vector billboards;

	private static SpriteManager instance;


	public static Image2D[] images2D,  images2DAlt;
	public static Image[] images, imagesAlt;

	private SpriteManager()
	{
		billboards = new Vector();
	}

	public final AnimatedSprite createBillboard(Camera camera, int type)
	{
		if (billboards == null)
			billboards = new Vector();

		Image2D[] image2D = SpriteManager.images2D;

		// Picking is turned off so world picks pass through billboards.
		AnimatedSprite sprite = new AnimatedSprite(image2D, camera,
			3f);
		((Node) (((AnimatedSprite) sprite).getMesh())).setPickingEnable(false);
		billboards.addElement(sprite);
		return sprite;
	}

	public static SpriteManager getInstance()
	{
		if (instance == null)
			instance = new SpriteManager();
		return instance;
	}


	public final void updateBillboards()
	{
		if (billboards == null)
			return;	  // no levanto sprites

		for (int i = 0; i < billboards.size(); i++) {
			Object obj = billboards.elementAt(i);
			if (obj != null) {
				((AnimatedSprite) obj).update();
			}
		}
	}

	// reinicio sprites
	public final void reset()
	{
		billboards = null;
	}
}
