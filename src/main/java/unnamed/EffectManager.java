/*
 * Keeps one shared instance that pools animated sprites in four lists, one per effect kind, and
 * reuses a sprite once it reports inactive instead of building a new one. loadImages fills static
 * frame arrays from PNG resources, and those arrays are handed to newly built sprites by
 * spawnEffect and spawnExplosion. Each new sprite is added both to the given world and to its
 * list. updateAll advances every pooled sprite on each call, clearLists drops the lists so the
 * next spawn starts fresh ones, and unloadImages drops the frames.
 */
package unnamed;

import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.World;

/**
 * Spawns and reuses the particle sprites.
 */
public final class EffectManager {	
	/**
	 * singleton 
	 */
	private static EffectManager instance;	
	/**
	 * Constant particle images
	 **/
	private static Image2D[] bloodFrames;
	private static Image2D[] spareFrames;
	private static Image2D[] wallFrames;
	private static Image2D[] explosionFrames;
	/**
	 * Particle lists
	 */
	private Vector sprayList;
	private Vector decalList;
	private Vector wallList;
	private Vector explosionList;
	
	private EffectManager() {
	}
	
	public static EffectManager getInstance() {
		if (instance == null) {
			instance = new EffectManager();
		}
		return instance;
	}
	
	/**
	 * Paths are built by appending the index, so index 1 in the second loop gives
	 * /res/image2d/wallsplash_1.png. The loops load two blood, three wall and four explosion
	 * frames. A failed load only prints the stack trace, and the image handed to
	 * ImageLoader.toImage2D stays null.
	 */
	public static void loadImages() {		
		bloodFrames = new Image2D[2];
		for ( int i = 0; i < 2; i++) {
			StringBuffer sb = new StringBuffer();
			sb.append("/res/image2d/bloodspray_");
			sb.append(i);
			sb.append(".png");
			Image image = null;
			try {
				image = Image.createImage(sb.toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
			bloodFrames[i] = ImageLoader.toImage2D(image);
		}
		wallFrames = new Image2D[3];
		for ( int i = 0; i < 3; i++) {
			StringBuffer sb = new StringBuffer();
			sb.append("/res/image2d/wallsplash_");
			sb.append(i);
			sb.append(".png");
			Image image = null;
			try {
				image = Image.createImage(sb.toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
			wallFrames[i] = ImageLoader.toImage2D(image);
		}
		explosionFrames = new Image2D[4];
		for ( int i = 0; i < 4; i++) {
			StringBuffer sb = new StringBuffer();
			sb.append("/res/image2d/explosion_");
			sb.append(i);
			sb.append(".png");
			Image image = null;
			try {
				image = Image.createImage(sb.toString());
			} catch (IOException e) {
				e.printStackTrace();
			}
			explosionFrames[i] = ImageLoader.toImage2D(image);
		}
	}
	
	/**
	 * Shows an effect of the given type (1, 2 or 3) at the ray's hit point,
	 * reusing an inactive sprite when there is one.
	 */
	public final void spawnEffect(int type,
								  RayIntersection ri,
								  World world,
								  Camera camera) {
		Vector set = null;
		Image2D[] spareImages = null;
		float frameRate = 1;
		// These lists are created lazily here, so spawning still works after clearLists has set
		// them to null.
		if (sprayList == null) {
			sprayList = new Vector();
		}
		if (decalList == null) {
			decalList = new Vector();
		}
		if (wallList == null) {
			wallList = new Vector();
		}
		// The type picks the list, frames and frame rate: 1 is blood spray at 8, 2 is decals at 6
		// with no frame array of their own, and 3 is wall splash at 16.
		if (type == 1) {
			set = sprayList;
			spareImages = bloodFrames;
			frameRate = 8.0f;
		} else if (type == 2) {
			set = decalList;
			frameRate = 6.0f;
		} else if (type == 3) {
			set = wallList;
			spareImages = wallFrames;
			frameRate = 16.0f;
		}
		AnimatedSprite sprite = null;
		// The first inactive sprite in the list is reused, and the search stops there.
		for (int i = 0; i < set.size(); i++) {
			AnimatedSprite existing = (AnimatedSprite) set.
				elementAt(i);			
			if (!existing.isActive()) {				
				sprite = existing;
				break;
			}
		}
		if (sprite == null) {
			AnimatedSprite p = null;
			// When the list is not empty, a new sprite is built from the first entry's mesh and
			// frames. Otherwise it is built from the type's frame array and frame rate.
			if (set.size() > 0) {
				p = (AnimatedSprite) set.elementAt(0);
			}
			if (p != null) {
				sprite = new AnimatedSprite(p.
					getMesh(), p.getFrames(), camera);
			} else {
				sprite = new AnimatedSprite(spareImages, camera, frameRate);
			}
			// A mesh joins the world only when its sprite is created; reused sprites are already
			// in it.
			world.addChild(sprite.getMesh());
			set.addElement(sprite);
		}		
		sprite.setActive(true);
		float x = 0, y = 0, z = 0;
		// The hit point is the ray origin plus distance times direction, taken from the six ray
		// values (origin x, y, z, then direction x, y, z). With no intersection, the translation
		// is (0, 0, 0).
		if (ri != null) {
			float dist = ri.getDistance();
			float[] params = new float[6];
			ri.getRay(params);
			x = params[0] + dist * params[3];
			y = params[1] + dist * params[4];
			z = params[2] + dist * params[5];			
		}
 		sprite.translate(x, y, z);
		if (type == 2 && ri != null) { 
			RayIntersection ri2 = ri;
			float[] n = new float[] {
				ri2.getNormalX(),
				ri2.getNormalY(),
				ri2.getNormalZ() };
			// The normal is in the hit node's local space. Transforming it with w set to 0 applies
			// rotation and scale but not translation.
			Transform o2w = new Transform();
			ri2.getIntersected().getTransformTo(world, o2w);
			float[] ft = new float[4];
			ft[0] = n[0];
			ft[1] = n[1];
			ft[2] = n[2];
			// direction, not a point
			ft[3] = 0.0f;			
			o2w.transform(ft);
			n = new float[3];
			n[0] = ft[0];
			n[1] = ft[1];
			n[2] = ft[2];
			float[] params = new float[6];
			ri2.getRay(params);
			float[] direction = new float[] {params[3], params[4], params[5]};
			float dot = VectorMath.dot(n, direction);
			// if on the other side swap
			if (dot > 0) {
				n[0] = -n[0];
				n[1] = -n[1];
				n[2] = -n[2];
			}
			// The normal is rescaled to length 0.2 and then gets 0.08 added to Y. For example, a
			// floor normal of (0, 1, 0) becomes a velocity of (0, 0.28, 0).
			float f = 0.2f;
			float m = VectorMath.length(n);
			f /= m;
			n[0] *= f;
			n[1] *= f;
			n[1] += 0.08f; //up
			n[2] *= f;
			sprite.setVelocity(n);			
		}
	}
	
	public final void spawnExplosion(float[] pos,
				  					 World world,
				  					 Camera camera) {
		if (explosionList == null) {
			explosionList = new Vector();
		}
		AnimatedSprite sprite = null;
		for (int i = 0; i < explosionList.size(); i++) {
			AnimatedSprite existing = (AnimatedSprite) explosionList.
				elementAt(i);			
			if (!existing.isActive()) {				
				sprite = existing;
				break;
			}			
		}
		if (sprite == null) {
			// Explosions always use the explosion frames at rate 64 and, unlike spawnEffect, never
			// copy an existing entry.
			sprite = new AnimatedSprite(explosionFrames, camera, 64.0f);
			world.addChild(sprite.getMesh());
			explosionList.addElement(sprite);
		}		
		sprite.setActive(true);
 		sprite.translate(pos[0], pos[1], pos[2]);
	}
	
	public final void updateAll() {
		updateList(sprayList);
		updateList(decalList);
		updateList(wallList);
		updateList(explosionList);
	}
	
	/**
	 * Lists not yet created and null entries are both skipped.
	 */
	private static void updateList(Vector list) {
		if (list == null) {
			return;
		}
		for (int  i = 0; i < list.size(); i++) {
			Object o = list.elementAt(i);
			if (o != null) {
				AnimatedSprite s = (AnimatedSprite) o;
				s.update();
			}
		}
	}
	
	/**
	 * This only drops the references; it does not remove the sprites' meshes from any world they
	 * were added to.
	 */
	public final void clearLists() {
		sprayList = null;
		decalList = null;
		wallList = null;
		explosionList = null;
	}
	
	public static void unloadImages() {
		bloodFrames = null;
		spareFrames = null;
		wallFrames = null;
		explosionFrames = null;
	}	
}
