/* Stand-in for JSR 184 (M3G) written for this project; not the real M3G. The renderer is not rebuilt. */
package javax.microedition.m3g;

/** Translation T, orientation R (kept as a unit quaternion), scale S and generic matrix M; composite = T R S M. */
public abstract class Transformable extends Object3D {
	float tx, ty, tz;
	float qx, qy, qz, qw = 1;
	float sx = 1, sy = 1, sz = 1;
	final Transform matrix = new Transform();

	Transformable() {
	}

	void copyInto(Transformable o) {
		super.copyInto(o);
		o.tx = tx; o.ty = ty; o.tz = tz;
		o.qx = qx; o.qy = qy; o.qz = qz; o.qw = qw;
		o.sx = sx; o.sy = sy; o.sz = sz;
		o.matrix.set(matrix);
	}

	public void setOrientation(float angle, float ax, float ay, float az) {
		float[] q = quat(angle, ax, ay, az);
		qx = q[0]; qy = q[1]; qz = q[2]; qw = q[3];
	}

	public void postRotate(float angle, float ax, float ay, float az) {
		float[] r = quat(angle, ax, ay, az);
		setQ(qw, qx, qy, qz, r[3], r[0], r[1], r[2]);
	}

	/** this orientation = a * b (w first). */
	private void setQ(float aw, float ax, float ay, float az, float bw, float bx, float by, float bz) {
		float w = aw * bw - ax * bx - ay * by - az * bz;
		float x = aw * bx + ax * bw + ay * bz - az * by;
		float y = aw * by - ax * bz + ay * bw + az * bx;
		float z = aw * bz + ax * by - ay * bx + az * bw;
		float len = (float) Math.sqrt(w * w + x * x + y * y + z * z);
		qw = w / len; qx = x / len; qy = y / len; qz = z / len;
	}

	private static float[] quat(float angle, float ax, float ay, float az) {
		if (angle == 0) {
			return new float[] {0, 0, 0, 1};
		}
		float len = (float) Math.sqrt(ax * ax + ay * ay + az * az);
		if (len == 0) {
			throw new IllegalArgumentException("zero rotation axis");
		}
		double h = Math.toRadians(angle) / 2;
		float s = (float) Math.sin(h) / len;
		return new float[] {ax * s, ay * s, az * s, (float) Math.cos(h)};
	}

	public void setScale(float sx, float sy, float sz) {
		this.sx = sx; this.sy = sy; this.sz = sz;
	}

	public void scale(float sx, float sy, float sz) {
		this.sx *= sx; this.sy *= sy; this.sz *= sz;
	}

	public void setTranslation(float tx, float ty, float tz) {
		this.tx = tx; this.ty = ty; this.tz = tz;
	}

	public void translate(float tx, float ty, float tz) {
		this.tx += tx; this.ty += ty; this.tz += tz;
	}

	public void getTranslation(float[] xyz) {
		if (xyz.length < 3) {
			throw new IllegalArgumentException();
		}
		xyz[0] = tx; xyz[1] = ty; xyz[2] = tz;
	}

	/**
	 * Unlike M3G, where setTransform throws IllegalArgumentException when this object is a Node
	 * and the matrix's bottom row is not (0 0 0 1), this stub accepts any matrix.
	 */
	public void setTransform(Transform transform) {
		if (transform == null) {
			matrix.setIdentity();
		} else {
			matrix.set(transform);
		}
	}

	public void getTransform(Transform transform) {
		transform.set(matrix);
	}

	public void getCompositeTransform(Transform transform) {
		transform.setIdentity();
		transform.postTranslate(tx, ty, tz);
		if (qw != 1) {
			transform.postRotateQuat(qx, qy, qz, qw);
		}
		transform.postScale(sx, sy, sz);
		transform.postMultiply(matrix);
	}
}
