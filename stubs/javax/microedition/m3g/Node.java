/* Stand-in for JSR 184 (M3G) written for this project; not the real M3G. The renderer is not rebuilt. */
package javax.microedition.m3g;

public abstract class Node extends Transformable {
	public static final int NONE = 144;
	public static final int ORIGIN = 145;
	public static final int X_AXIS = 146;
	public static final int Z_AXIS = 148;

	Node parent;
	boolean renderingEnabled = true;
	boolean pickingEnabled = true;
	float alphaFactor = 1;
	int scope = -1;
	Node zReference, yReference;
	int zTarget = NONE, yTarget = NONE;

	Node() {
	}

	void copyInto(Node o) {
		super.copyInto(o);
		o.renderingEnabled = renderingEnabled;
		o.pickingEnabled = pickingEnabled;
		o.alphaFactor = alphaFactor;
		o.scope = scope;
		o.zReference = zReference; o.yReference = yReference;
		o.zTarget = zTarget; o.yTarget = yTarget;
	}

	public Node getParent() {
		return parent;
	}

	public void setRenderingEnable(boolean enable) {
		renderingEnabled = enable;
	}

	public boolean isRenderingEnabled() {
		return renderingEnabled;
	}

	public void setPickingEnable(boolean enable) {
		pickingEnabled = enable;
	}

	public void setAlphaFactor(float alphaFactor) {
		if (alphaFactor < 0 || alphaFactor > 1) {
			throw new IllegalArgumentException();
		}
		this.alphaFactor = alphaFactor;
	}

	public void setScope(int scope) {
		this.scope = scope;
	}

	/** Picking counts only when enabled on this node and every ancestor. */
	boolean isPickableChain() {
		for (Node n = this; n != null; n = n.parent) {
			if (!n.pickingEnabled) {
				return false;
			}
		}
		return true;
	}

	Node root() {
		Node n = this;
		while (n.parent != null) {
			n = n.parent;
		}
		return n;
	}

	/** This node's local coordinates to its root's coordinates (root's own transform included). */
	void toRoot(Transform out) {
		out.setIdentity();
		Transform c = new Transform();
		for (Node n = this; n != null; n = n.parent) {
			n.getCompositeTransform(c);
			c.postMultiply(out);
			out.set(c);
		}
	}

	/** out = inverse(target to root) * (this to root). False if the nodes share no root. */
	public boolean getTransformTo(Node target, Transform transform) {
		if (target == null || transform == null) {
			throw new NullPointerException();
		}
		if (root() != target.root()) {
			return false;
		}
		Transform a = new Transform();
		toRoot(a);
		Transform b = new Transform();
		target.toRoot(b);
		b.invert();
		b.postMultiply(a);
		transform.set(b);
		return true;
	}

	public void setAlignment(Node zRef, int zTarget, Node yRef, int yTarget) {
		if (zTarget < NONE || zTarget > Z_AXIS || yTarget < NONE || yTarget > Z_AXIS) {
			throw new IllegalArgumentException();
		}
		if ((zRef == this && zRef != null) || (yRef == this && yRef != null)) {
			throw new IllegalArgumentException();
		}
		this.zReference = zRef; this.zTarget = zTarget;
		this.yReference = yRef; this.yTarget = yTarget;
	}

	/**
	 * Simplified: only a Z alignment towards another node's axis is applied (the orientation is turned so the
	 * local Z axis points along the reference's target axis, by the shortest rotation); Y alignment is ignored.
	 */
	public void align(Node reference) {
		alignSelf(reference);
	}

	void alignSelf(Node reference) {
		Node ref = zReference != null ? zReference : reference;
		if (zTarget == NONE || ref == null || parent == null) {
			return;
		}
		Transform t = new Transform();
		if (!ref.getTransformTo(parent, t)) {
			return;
		}
		float[] v;
		if (zTarget == ORIGIN) {
			float[] o = {0, 0, 0, 1};
			t.transform(o);
			v = new float[] {o[0] - tx, o[1] - ty, o[2] - tz};
		} else {
			float[] a = {0, 0, 0, 0};
			a[zTarget - X_AXIS] = 1;
			t.transform(a);
			v = a;
		}
		float len = (float) Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
		if (len == 0) {
			return;
		}
		float dx = v[0] / len, dy = v[1] / len, dz = v[2] / len;
		// rotation taking (0,0,1) to d: axis = z x d, cos = dz
		float cx = -dy, cy = dx;
		float s = (float) Math.sqrt(cx * cx + cy * cy);
		if (s < 1e-6f) {
			setOrientation(dz > 0 ? 0 : 180, 0, 1, 0);
		} else {
			setOrientation((float) Math.toDegrees(Math.atan2(s, dz)), cx, cy, 0);
		}
	}
}
