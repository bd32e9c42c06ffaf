/* Stand-in for JSR 184 (M3G) written for this project; not the real M3G. The renderer is not rebuilt. */
package javax.microedition.m3g;

import javax.microedition.lcdui.Graphics;

/** Keeps the bound target; render(World) only clears the target's clip rectangle to the World's Background colour. */
public class Graphics3D {
	public static final int ANTIALIAS = 2;
	public static final int DITHER = 4;
	private static final long RENDER_MILLIS = 60;

	private static Graphics3D instance;
	private Object target;
	private boolean depthBuffer;
	private int hints;
	private Camera camera;
	private final Transform cameraTransform = new Transform();
	private int vx, vy, vw, vh;

	private Graphics3D() {
	}

	public static Graphics3D getInstance() {
		if (instance == null) {
			instance = new Graphics3D();
		}
		return instance;
	}

	public void bindTarget(Object target, boolean depthBuffer, int hints) {
		if (target == null) {
			throw new NullPointerException();
		}
		if (this.target != null) {
			throw new IllegalStateException("a target is already bound");
		}
		if (target instanceof Graphics) {
			Graphics g = (Graphics) target;
			setViewport(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
		} else if (target instanceof Image2D) {
			Image2D i = (Image2D) target;
			setViewport(0, 0, i.width, i.height);
		} else {
			throw new IllegalArgumentException("unsupported target");
		}
		this.target = target;
		// Both are stored but never read in this stub; in M3G they select the depth buffer and the
		// rendering hints.
		this.depthBuffer = depthBuffer;
		this.hints = hints;
	}

	public void releaseTarget() {
		target = null;
	}

	public void setViewport(int x, int y, int width, int height) {
		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException();
		}
		vx = x; vy = y; vw = width; vh = height;
	}

	public void setCamera(Camera camera, Transform transform) {
		this.camera = camera;
		if (transform == null) {
			cameraTransform.setIdentity();
		} else {
			cameraTransform.set(transform);
		}
	}

	/**
	 * Empty here; M3G removes every light added with addLight.
	 */
	public void resetLights() {
	}

	public void clear(Background background) {
		if (target == null) {
			throw new IllegalStateException("no target bound");
		}
		if (background != null && !background.colorClear) {
			return;
		}
		fill(background == null ? 0 : background.color);
	}

	public void render(World world) {
		if (world == null) {
			throw new NullPointerException();
		}
		if (target == null) {
			throw new IllegalStateException("no target bound");
		}
		if (world.activeCamera == null) {
			throw new IllegalStateException("world has no active camera");
		}
		// a phone spends about this long drawing a scene: the game's loop runs at a phone's pace
		try {
			Thread.sleep(RENDER_MILLIS);
		} catch (InterruptedException e) {
		}
		clear(world.background);
	}

	/**
	 * Only a Graphics target is filled; an Image2D target stays unchanged here, whereas M3G clears
	 * it too.
	 */
	private void fill(int argb) {
		if (target instanceof Graphics) {
			Graphics g = (Graphics) target;
			int old = g.getColor();
			g.setColor(argb & 0xFFFFFF);
			g.fillRect(g.getClipX(), g.getClipY(), g.getClipWidth(), g.getClipHeight());
			g.setColor(old);
		}
	}
}
