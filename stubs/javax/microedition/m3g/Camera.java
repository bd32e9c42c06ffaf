/* Stand-in for JSR 184 (M3G) written for this project; not the real M3G. The renderer is not rebuilt. */
package javax.microedition.m3g;

public class Camera extends Node {
	public static final int GENERIC = 48;
	public static final int PERSPECTIVE = 50;

	int projectionType = GENERIC;
	float fovy, aspect, near, far;
	final Transform generic = new Transform();

	public Camera() {
	}

	Object3D duplicateObject() {
		Camera c = new Camera();
		copyInto(c);
		c.projectionType = projectionType;
		c.fovy = fovy; c.aspect = aspect; c.near = near; c.far = far;
		c.generic.set(generic);
		return c;
	}

	public void setPerspective(float fovy, float aspectRatio, float near, float far) {
		if (fovy <= 0 || fovy >= 180 || aspectRatio <= 0 || near <= 0 || far <= 0) {
			throw new IllegalArgumentException();
		}
		projectionType = PERSPECTIVE;
		this.fovy = fovy; this.aspect = aspectRatio; this.near = near; this.far = far;
	}

	/** Pick ray in camera space for viewport point (x, y) in [0,1]; perspective rays start at the camera. */
	void localRay(float x, float y, float[] o, float[] d) {
		float nx = 2 * x - 1, ny = 1 - 2 * y;
		if (projectionType == PERSPECTIVE) {
			float h = (float) Math.tan(Math.toRadians(fovy) / 2);
			o[0] = 0; o[1] = 0; o[2] = 0; o[3] = 1;
			d[0] = nx * h * aspect; d[1] = ny * h; d[2] = -1; d[3] = 0;
		} else {
			Transform inv = new Transform(generic);
			inv.invert();
			float[] p = {nx, ny, -1, 1};
			float[] q = {nx, ny, 1, 1};
			inv.transform(p);
			inv.transform(q);
			for (int i = 0; i < 3; i++) {
				o[i] = p[i] / p[3];
				d[i] = q[i] / q[3] - o[i];
			}
			o[3] = 1; d[3] = 0;
		}
	}
}
