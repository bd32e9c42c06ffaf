/* Stand-in for JSR 184 (M3G) written for this project; not the real M3G. The renderer is not rebuilt. */
package javax.microedition.m3g;

/** A 4x4 float matrix, row-major, with real arithmetic. */
public class Transform {
	final float[] m = new float[16];

	public Transform() {
		setIdentity();
	}

	public Transform(Transform transform) {
		set(transform);
	}

	public void setIdentity() {
		for (int i = 0; i < 16; i++) {
			m[i] = (i % 5 == 0) ? 1 : 0;
		}
	}

	public void set(Transform transform) {
		System.arraycopy(transform.m, 0, m, 0, 16);
	}

	public void set(float[] matrix) {
		if (matrix.length < 16) {
			throw new IllegalArgumentException();
		}
		System.arraycopy(matrix, 0, m, 0, 16);
	}

	public void invert() {
		float[] a = new float[16];
		System.arraycopy(m, 0, a, 0, 16);
		float[] r = new float[16];
		for (int i = 0; i < 16; i++) {
			r[i] = (i % 5 == 0) ? 1 : 0;
		}
		for (int c = 0; c < 4; c++) {
			int p = c;
			for (int row = c + 1; row < 4; row++) {
				if (Math.abs(a[row * 4 + c]) > Math.abs(a[p * 4 + c])) {
					p = row;
				}
			}
			if (Math.abs(a[p * 4 + c]) < 1e-30f) {
				throw new ArithmeticException("singular matrix");
			}
			if (p != c) {
				for (int k = 0; k < 4; k++) {
					float t = a[c * 4 + k]; a[c * 4 + k] = a[p * 4 + k]; a[p * 4 + k] = t;
					t = r[c * 4 + k]; r[c * 4 + k] = r[p * 4 + k]; r[p * 4 + k] = t;
				}
			}
			float d = 1.0f / a[c * 4 + c];
			for (int k = 0; k < 4; k++) {
				a[c * 4 + k] *= d;
				r[c * 4 + k] *= d;
			}
			for (int row = 0; row < 4; row++) {
				if (row != c) {
					float f = a[row * 4 + c];
					if (f != 0) {
						for (int k = 0; k < 4; k++) {
							a[row * 4 + k] -= f * a[c * 4 + k];
							r[row * 4 + k] -= f * r[c * 4 + k];
						}
					}
				}
			}
		}
		System.arraycopy(r, 0, m, 0, 16);
	}

	public void postMultiply(Transform transform) {
		mul(transform.m);
	}

	void mul(float[] b) {
		float[] r = new float[16];
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				float s = 0;
				for (int k = 0; k < 4; k++) {
					s += m[i * 4 + k] * b[k * 4 + j];
				}
				r[i * 4 + j] = s;
			}
		}
		System.arraycopy(r, 0, m, 0, 16);
	}

	public void postScale(float sx, float sy, float sz) {
		for (int i = 0; i < 4; i++) {
			m[i * 4] *= sx;
			m[i * 4 + 1] *= sy;
			m[i * 4 + 2] *= sz;
		}
	}

	public void postTranslate(float tx, float ty, float tz) {
		for (int i = 0; i < 4; i++) {
			m[i * 4 + 3] += m[i * 4] * tx + m[i * 4 + 1] * ty + m[i * 4 + 2] * tz;
		}
	}

	public void postRotate(float angle, float ax, float ay, float az) {
		if (angle == 0) {
			return;
		}
		float len = (float) Math.sqrt(ax * ax + ay * ay + az * az);
		if (len == 0) {
			throw new IllegalArgumentException("zero rotation axis");
		}
		double h = Math.toRadians(angle) / 2;
		float s = (float) Math.sin(h) / len;
		postRotateQuat(ax * s, ay * s, az * s, (float) Math.cos(h));
	}

	public void postRotateQuat(float qx, float qy, float qz, float qw) {
		float len = (float) Math.sqrt(qx * qx + qy * qy + qz * qz + qw * qw);
		if (len == 0) {
			throw new IllegalArgumentException("zero quaternion");
		}
		qx /= len; qy /= len; qz /= len; qw /= len;
		mul(new float[] {
			1 - 2 * (qy * qy + qz * qz), 2 * (qx * qy - qz * qw), 2 * (qx * qz + qy * qw), 0,
			2 * (qx * qy + qz * qw), 1 - 2 * (qx * qx + qz * qz), 2 * (qy * qz - qx * qw), 0,
			2 * (qx * qz - qy * qw), 2 * (qy * qz + qx * qw), 1 - 2 * (qx * qx + qy * qy), 0,
			0, 0, 0, 1 });
	}

	/** Transforms 4-component vectors in place. */
	public void transform(float[] vectors) {
		if (vectors.length % 4 != 0) {
			throw new IllegalArgumentException();
		}
		for (int v = 0; v < vectors.length; v += 4) {
			float x = vectors[v], y = vectors[v + 1], z = vectors[v + 2], w = vectors[v + 3];
			for (int r = 0; r < 4; r++) {
				vectors[v + r] = m[r * 4] * x + m[r * 4 + 1] * y + m[r * 4 + 2] * z + m[r * 4 + 3] * w;
			}
		}
	}

	/** Transforms a point (w = 1) into out[0..2]. */
	void transformPoint(float x, float y, float z, float[] out) {
		float rx = m[0] * x + m[1] * y + m[2] * z + m[3];
		float ry = m[4] * x + m[5] * y + m[6] * z + m[7];
		float rz = m[8] * x + m[9] * y + m[10] * z + m[11];
		float w = m[12] * x + m[13] * y + m[14] * z + m[15];
		if (w != 1 && w != 0) {
			rx /= w; ry /= w; rz /= w;
		}
		out[0] = rx; out[1] = ry; out[2] = rz;
	}
}
