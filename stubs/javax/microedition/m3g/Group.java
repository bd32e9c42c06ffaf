/* Stand-in for JSR 184 (M3G) written for this project; not the real M3G. The renderer is not rebuilt. */
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {
	final Vector children = new Vector();

	public Group() {
	}

	Object3D duplicateObject() {
		Group g = new Group();
		copyGroupInto(g);
		return g;
	}

	void copyGroupInto(Group g) {
		copyInto(g);
		for (int i = 0; i < children.size(); i++) {
			g.addChild((Node) ((Node) children.elementAt(i)).duplicate());
		}
	}

	void collectReferences(Vector out) {
		for (int i = 0; i < children.size(); i++) {
			out.addElement(children.elementAt(i));
		}
	}

	public void addChild(Node child) {
		if (child == null) {
			throw new NullPointerException();
		}
		if (child == this || child instanceof World) {
			throw new IllegalArgumentException("invalid child");
		}
		// Adding a node that is already this group's child returns quietly in this stub; M3G
		// throws IllegalArgumentException for any child that already has a parent.
		if (child.parent == this) {
			return;
		}
		if (child.parent != null) {
			throw new IllegalArgumentException("child already has a parent");
		}
		for (Node n = this; n != null; n = n.parent) {
			if (n == child) {
				throw new IllegalArgumentException("child is an ancestor");
			}
		}
		children.addElement(child);
		child.parent = this;
	}

	public void removeChild(Node child) {
		if (child != null && children.removeElement(child)) {
			child.parent = null;
		}
	}

	public int getChildCount() {
		return children.size();
	}

	public Node getChild(int index) {
		return (Node) children.elementAt(index);
	}

	public void align(Node reference) {
		alignSelf(reference);
		for (int i = 0; i < children.size(); i++) {
			((Node) children.elementAt(i)).align(reference);
		}
	}

	/** Pick through the viewport point (x, y) in [0,1] (0,0 = top left) of camera; the ray is in this Group's space. */
	public boolean pick(int scope, float x, float y, Camera camera, RayIntersection ri) {
		if (camera == null) {
			throw new NullPointerException();
		}
		Transform ct = new Transform();
		if (!camera.getTransformTo(this, ct)) {
			throw new IllegalStateException("camera is not in this group's scene");
		}
		float[] o = new float[4];
		float[] d = new float[4];
		camera.localRay(x, y, o, d);
		ct.transform(o);
		ct.transform(d);
		return pickRay(scope, o[0], o[1], o[2], d[0], d[1], d[2], ri);
	}

	private boolean pickRay(int scope, float ox, float oy, float oz, float dx, float dy, float dz, RayIntersection ri) {
		float len = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
		if (len == 0) {
			throw new IllegalArgumentException("zero ray direction");
		}
		dx /= len; dy /= len; dz /= len;
		float[] orig = {ox, oy, oz};
		float[] dir = {dx, dy, dz};
		Vector meshes = new Vector();
		collectMeshes(this, meshes);
		float bestT = Float.MAX_VALUE;
		Mesh bestMesh = null;
		int bestSub = 0;
		float[] bestN = new float[3];
		float[] p0 = new float[3], p1 = new float[3], p2 = new float[3];
		float[] l0 = new float[3], l1 = new float[3], l2 = new float[3];
		Transform mt = new Transform();
		for (int i = 0; i < meshes.size(); i++) {
			Mesh mesh = (Mesh) meshes.elementAt(i);
			if ((mesh.scope & scope) == 0 || !mesh.isPickableChain() || mesh.vertexBuffer == null) {
				continue;
			}
			float[] pos = mesh.vertexBuffer.positionsAsFloats();
			if (pos == null || !mesh.getTransformTo(this, mt)) {
				continue;
			}
			for (int s = 0; s < mesh.indexBuffers.length; s++) {
				if (mesh.appearances[s] == null || mesh.indexBuffers[s] == null) {
					continue;
				}
				int[] tri = mesh.indexBuffers[s].triangles();
				for (int k = 0; k + 2 < tri.length; k += 3) {
					if (!local(pos, tri[k], l0) || !local(pos, tri[k + 1], l1) || !local(pos, tri[k + 2], l2)) {
						continue;
					}
					mt.transformPoint(l0[0], l0[1], l0[2], p0);
					mt.transformPoint(l1[0], l1[1], l1[2], p1);
					mt.transformPoint(l2[0], l2[1], l2[2], p2);
					float t = intersect(orig, dir, p0, p1, p2);
					if (t >= 0 && t < bestT) {
						bestT = t;
						bestMesh = mesh;
						bestSub = s;
						float ax = l1[0] - l0[0], ay = l1[1] - l0[1], az = l1[2] - l0[2];
						float bx = l2[0] - l0[0], by = l2[1] - l0[1], bz = l2[2] - l0[2];
						float nx = ay * bz - az * by, ny = az * bx - ax * bz, nz = ax * by - ay * bx;
						float nl = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
						if (nl > 0) {
							nx /= nl; ny /= nl; nz /= nl;
						}
						bestN[0] = nx; bestN[1] = ny; bestN[2] = nz;
					}
				}
			}
		}
		if (bestMesh == null) {
			return false;
		}
		if (ri != null) {
			ri.set(bestT, orig, dir, bestMesh, bestN, bestSub);
		}
		return true;
	}

	private static boolean local(float[] pos, int index, float[] out) {
		if (index < 0 || index * 3 + 2 >= pos.length) {
			return false;
		}
		out[0] = pos[index * 3]; out[1] = pos[index * 3 + 1]; out[2] = pos[index * 3 + 2];
		return true;
	}

	/** Moller-Trumbore, two-sided; distance along the unit direction or -1. */
	private static float intersect(float[] o, float[] d, float[] a, float[] b, float[] c) {
		float e1x = b[0] - a[0], e1y = b[1] - a[1], e1z = b[2] - a[2];
		float e2x = c[0] - a[0], e2y = c[1] - a[1], e2z = c[2] - a[2];
		float px = d[1] * e2z - d[2] * e2y, py = d[2] * e2x - d[0] * e2z, pz = d[0] * e2y - d[1] * e2x;
		float det = e1x * px + e1y * py + e1z * pz;
		if (Math.abs(det) < 1e-12f) {
			return -1;
		}
		float inv = 1.0f / det;
		float sx = o[0] - a[0], sy = o[1] - a[1], sz = o[2] - a[2];
		float u = (sx * px + sy * py + sz * pz) * inv;
		if (u < 0 || u > 1) {
			return -1;
		}
		float qx = sy * e1z - sz * e1y, qy = sz * e1x - sx * e1z, qz = sx * e1y - sy * e1x;
		float v = (d[0] * qx + d[1] * qy + d[2] * qz) * inv;
		if (v < 0 || u + v > 1) {
			return -1;
		}
		return (e2x * qx + e2y * qy + e2z * qz) * inv;
	}

	/** Every Mesh below node, including those under a SkinnedMesh's skeleton. */
	static void collectMeshes(Node node, Vector out) {
		if (node instanceof Mesh) {
			out.addElement(node);
			if (node instanceof SkinnedMesh && ((SkinnedMesh) node).skeleton != null) {
				collectMeshes(((SkinnedMesh) node).skeleton, out);
			}
		} else if (node instanceof Group) {
			Vector c = ((Group) node).children;
			for (int i = 0; i < c.size(); i++) {
				collectMeshes((Node) c.elementAt(i), out);
			}
		}
	}
}
