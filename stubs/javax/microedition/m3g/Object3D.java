/* Stand-in for JSR 184 (M3G) written for this project; not the real M3G. The renderer is not rebuilt. */
package javax.microedition.m3g;

import java.util.Vector;

public abstract class Object3D {
	int userID;
	Object userObject;

	Object3D() {
	}

	public Object getUserObject() {
		return userObject;
	}

	public void setUserObject(Object userObject) {
		this.userObject = userObject;
	}

	public int animate(int time) {
		return 0;
	}

	public final Object3D duplicate() {
		return duplicateObject();
	}

	/** Copy of this object; node subtrees are copied, components are shared unless a subclass says otherwise. */
	abstract Object3D duplicateObject();

	void copyInto(Object3D o) {
		o.userID = userID;
		o.userObject = userObject;
	}

	/** Adds the objects this one references directly (not the parent). */
	void collectReferences(Vector out) {
	}

	static void addRef(Vector out, Object3D o) {
		if (o != null) {
			out.addElement(o);
		}
	}

	public Object3D find(int userID) {
		if (this.userID == userID) {
			return this;
		}
		Vector v = new Vector();
		collectReferences(v);
		for (int i = 0; i < v.size(); i++) {
			Object3D found = ((Object3D) v.elementAt(i)).find(userID);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
