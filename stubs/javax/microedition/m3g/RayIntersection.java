/* Stand-in for JSR 184 (M3G) written for this project; not the real M3G. The renderer is not rebuilt. */
package javax.microedition.m3g;

public class RayIntersection {
	float distance;
	final float[] ray = {0, 0, 0, 0, 0, 1};
	Node intersected;
	float nx, ny, nz = 1;
	int submeshIndex;

	public RayIntersection() {
	}

	void set(float distance, float[] origin, float[] direction, Node node, float[] normal, int submesh) {
		this.distance = distance;
		ray[0] = origin[0]; ray[1] = origin[1]; ray[2] = origin[2];
		ray[3] = direction[0]; ray[4] = direction[1]; ray[5] = direction[2];
		intersected = node;
		nx = normal[0]; ny = normal[1]; nz = normal[2];
		submeshIndex = submesh;
	}

	/** Distance from the ray origin along the unit-length ray direction. */
	public float getDistance() {
		return distance;
	}

	public Node getIntersected() {
		return intersected;
	}

	public float getNormalX() {
		return nx;
	}

	public float getNormalY() {
		return ny;
	}

	public float getNormalZ() {
		return nz;
	}

	public void getRay(float[] ray) {
		if (ray.length < 6) {
			throw new IllegalArgumentException();
		}
		System.arraycopy(this.ray, 0, ray, 0, 6);
	}
}
