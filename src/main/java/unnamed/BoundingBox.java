/*
 * Represents a segment as an origin, a unit direction and a length, and tests two segments for
 * crossing through the closest points of the lines that carry them. The start/end constructor also
 * records per-axis minima and maxima; the other constructor leaves them at zero.
 */
package unnamed;

public final class BoundingBox {
	private float[] origin = new float[3];
	public float[] direction;
	private float radius;
	private float[] min = new float[3], max = new float[3];

	/**
	 * The length is the direction's magnitude times distance; for example, direction (0,0,2) with
	 * distance 3 gives 6.
	 */
	public BoundingBox(float[] origin, float[] direction, float distance) {
		this.origin = origin;
		radius = VectorMath.length(direction) * distance;
		this.direction = VectorMath.normalize(direction);
	}

	public BoundingBox(float[] start, float[] end) {
		origin = start;
		float[] temp = new float[] {end[0] - start[0], end[1] - start[1], end[2] - start[2]};
		radius = VectorMath.length(temp);
		direction = VectorMath.normalize(temp);

		// calculate the maxima/minima for this box
		min[0] = (start[0] > end[0]) ? end[0] : start[0];
		min[1] = (start[1] > end[1]) ? end[1] : start[1];
		min[2] = (start[2] > end[2]) ? end[2] : start[2];
		max[0] = (start[0] < end[0]) ? end[0] : start[0];
		max[1] = (start[1] < end[1]) ? end[1] : start[1];
		max[2] = (start[2] < end[2]) ? end[2] : start[2];
	}

	public final boolean intersects(BoundingBox box) {
		float t1, t2;
		float[] m = new float[] {box.origin[0] - origin[0],
								box.origin[1] - origin[1],
								box.origin[2] - origin[2]};
		float[] n = VectorMath.cross(direction, box.direction);
		float mag;
		// Parallel lines have a zero cross product and are reported as not intersecting.
		if ((mag = n[0] * n[0] + n[1] * n[1] + n[2] * n[2]) == 0)
			return false;

		// With unit directions, t1 and t2 are the distances along each segment to the closest
		// points; both must lie between 0 and that segment's length.
		t1 = VectorMath.dot(VectorMath.cross(m, box.direction), n) / mag;
		if (t1 > radius || t1 < 0)
			return false;
		t2 = VectorMath.dot(VectorMath.cross(m, direction), n) / mag;
		return ((t2 <= box.radius && t2 >= 0));
	}

	public final float[] getMin() {
		return min;
	}

	public final float[] getMax() {
		return max;
	}
}
