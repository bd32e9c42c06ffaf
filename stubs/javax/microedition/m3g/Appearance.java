/* Stand-in for JSR 184 (M3G) written for this project; not the real M3G. The renderer is not rebuilt. */
package javax.microedition.m3g;

import java.util.Vector;

public class Appearance extends Object3D {
	int layer;
	CompositingMode compositingMode;
	final Texture2D[] textures = new Texture2D[2];

	public Appearance() {
	}

	/** Shallow copy: the components are shared. */
	Object3D duplicateObject() {
		Appearance a = new Appearance();
		copyInto(a);
		a.layer = layer;
		a.compositingMode = compositingMode;
		System.arraycopy(textures, 0, a.textures, 0, textures.length);
		return a;
	}

	void collectReferences(Vector out) {
		addRef(out, compositingMode);
		for (int i = 0; i < textures.length; i++) {
			addRef(out, textures[i]);
		}
	}

	public void setLayer(int layer) {
		if (layer < -63 || layer > 63) {
			throw new IndexOutOfBoundsException();
		}
		this.layer = layer;
	}

	public void setCompositingMode(CompositingMode compositingMode) {
		this.compositingMode = compositingMode;
	}

	public CompositingMode getCompositingMode() {
		return compositingMode;
	}

	public void setTexture(int index, Texture2D texture) {
		textures[index] = texture;
	}

	public Texture2D getTexture(int index) {
		return textures[index];
	}
}
