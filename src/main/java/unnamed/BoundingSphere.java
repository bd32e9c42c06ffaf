package unnamed;

/**
 * Simple sphere used for collision detection.
 * Stores a centre position (float[3]) and a scalar radius. overlaps()
 * tests whether two spheres intersect.
 */
public final class BoundingSphere {
	private float[] center = new float[3];
	private float radius;

	public BoundingSphere()
	{

	}

	public BoundingSphere(final float[] aPosition, final float aRadius) {
		// Keeps the caller's array rather than a copy, so writes by the caller or through
		// setCenter are shared.
		this.center = aPosition;
		this.radius = aRadius;
	}

	// ===== Collision test =====
	public final boolean overlaps(final BoundingSphere ball) {
		final BoundingSphere other = ball;
		// Squared centre distance is compared against the squared radius sum, and touching counts
		// as overlap. For example, radii 1 and 2 with centres 3 apart give 9 > 9, which is false,
		// so the result is true.
		float rq = ((other.center[0] - center[0]) *
			(other.center[0] - center[0])) +
			((other.center[1] - center[1]) *
			(other.center[1] - center[1])) +
			((other.center[2] - center[2]) *
			(other.center[2] - center[2]));

		float radius = (this.radius + other.radius);
		float a = (this.radius + other.radius);
		if (rq > (radius * a)) {
			return false;
		}

		return true;
	}
	// :~

	// ===== Accessors =====
	public final float[] getCenter()
	{
		return center;
	}

	// The centre is kept on the ground plane: y is always 0
	public final void setCenter(final float x, final float y, final float z) {
		center[0] = x;
		center[1] = 0;
		center[2] = z;
	}

	public final float getRadius()
	{
		return radius;
	}

	public final void setRadius(final float radius){
		this.radius = radius;
	}
	// :~
}
