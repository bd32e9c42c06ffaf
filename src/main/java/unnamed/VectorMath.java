/*
 * Static helpers for float vectors: the dot product of equal-length arrays, the cross product of
 * 3-vectors, the Euclidean length, and a normalized copy.
 */
package unnamed;

public final class VectorMath {
	public static float dot(float[] v1, float[] v2) {
		// Mismatched lengths throw ArithmeticException instead of being truncated.
		if (v1.length != v2.length)
			throw new java.lang.ArithmeticException();

		float product = 0;

		for (int x = 0; x < v1.length; x++)
			product = product + v1[x] * v2[x];
		return product;
	}

	public static float[] cross(float[] v1, float[] v2) {
		if (v1.length != 3 || v2.length != 3)
			throw new java.lang.ArithmeticException();

		float[] product = new float[3];

		product[0] = v1[1] * v2[2] - v1[2] * v2[1];
		product[1] = v1[2] * v2[0] - v1[0] * v2[2];
		product[2] = v1[0] * v2[1] - v1[1] * v2[0];

		return product;
	}

	public static float length(float[] vector) {
		float magnitude = 0;

		for (int x = 0; x < vector.length; x++)
			magnitude = magnitude + vector[x] * vector[x];
		magnitude = (float)Math.sqrt(magnitude);

		return magnitude;
	}

	public static float[] normalize(float[] vector) {
		float magnitude = length(vector);
		float[] output = new float[vector.length];

		for (int x = 0; x < output.length; x++) {
			// A zero vector gives NaN components, because float division by zero does not throw.
			output[x] = vector[x] / magnitude;
		}

		return output;
	}
}
