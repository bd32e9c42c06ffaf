/*
 * Orients and positions an M3G node so that its negative Z axis points from an eye position toward
 * a target, like a look-at camera setup. The basis vectors and the matrix live in static scratch
 * arrays that every call reuses, so calls must not overlap across threads.
 */
package unnamed;

import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;

public final class LookAtTransform {
	/* Saves resources by not creating new arrays in method call */
	private static float[] matrix = new float[16];
	private static Transform transform = new Transform();
	private static float[] up = new float[] {0, 0, 0}, right = new float[] {0, 0, 0},
						forward = new float[] {0, 0, 0};

	/*
	 * Basically gluLookAt
	 */
	public static void lookAt(Node node, final float[] eye, final float[] center,
								final float[] default_up, float[] zTranslate) {
		// The basis is up = forward × default_up and right = up × forward; if default_up is
		// parallel to the view direction, up becomes zero and is left unnormalized.
		forward[0] = center[0] - eye[0];
		forward[1] = center[1] - eye[1];
		forward[2] = center[2] - eye[2];
		normalizeInPlace(forward);
		crossInto(forward, default_up, up);
		normalizeInPlace(up);
		crossInto(up, forward, right);

		// Transform.set reads the array row by row, so the columns are up, right and -forward:
		// local X maps to up, Y to right and Z to the backward direction.
		matrix[0] = up[0];
		matrix[1] = right[0];
		matrix[2] = -forward[0];
		matrix[3] = 0;
		matrix[4] = up[1];
		matrix[5] = right[1];
		matrix[6] = -forward[1];
		matrix[7] = 0;
		matrix[8] = up[2];
		matrix[9] = right[2];
		matrix[10] = -forward[2];
		matrix[11] = 0;
		matrix[12] = 0;
		matrix[13] = 0;
		matrix[14] = 0;
		matrix[15] = 1;

		transform.set(matrix);
		node.setTransform(transform);
		// The position goes into the separate translation component after the matrix is set, so
		// the matrix carries rotation only.
		node.setTranslation(eye[0], eye[1], eye[2]);
	}

	/*
	 * Convenience method used internally
	 */
	private static float normalizeInPlace(float[] vector) {
		// Returns the length measured before normalizing; a zero vector is left untouched.
		float magnitude = (float) Math.sqrt(vector[0] * vector[0] + vector[1] * vector[1]
									+ vector[2] * vector[2]);
		if (magnitude > 0) {
			float inv_mag = 1.0f / magnitude;
			vector[0] *= inv_mag;
			vector[1] *= inv_mag;
			vector[2] *= inv_mag;
		}
		return magnitude;
	}

	/*
	 * Convenience method used internally
	 */
	private static void crossInto(float[] u, float[] v, float[] out) {
		// When out aliases an input, x and y are held in locals so that writing into out does not
		// corrupt the later terms.
		if (out == u || out == v) {
			float x = u[1] * v[2] - u[2] * v[1];
			float y = u[2] * v[0] - u[0] * v[2];
			out[2] = u[0] * v[1] - u[1] * v[0];
			out[1] = y;
			out[0] = x;
		} else {
			out[0] = u[1] * v[2] - u[2] * v[1];
			out[1] = u[2] * v[0] - u[0] * v[2];
			out[2] = u[0] * v[1] - u[1] * v[0];
		}
	}
}
