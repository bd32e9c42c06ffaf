/* Stand-in for JSR 184 (M3G) written for this project; not the real M3G. The renderer is not rebuilt. */
package javax.microedition.m3g;

import java.util.Vector;

public class World extends Group {
	Background background;
	Camera activeCamera;

	public World() {
	}

	Object3D duplicateObject() {
		World w = new World();
		copyGroupInto(w);
		w.background = background;
		w.activeCamera = activeCamera;
		return w;
	}

	void collectReferences(Vector out) {
		super.collectReferences(out);
		addRef(out, background);
		if (activeCamera != null && !out.contains(activeCamera)) {
			out.addElement(activeCamera);
		}
	}

	public void setBackground(Background background) {
		this.background = background;
	}

	public Background getBackground() {
		return background;
	}

	public void setActiveCamera(Camera camera) {
		if (camera == null) {
			throw new NullPointerException();
		}
		this.activeCamera = camera;
	}
}
