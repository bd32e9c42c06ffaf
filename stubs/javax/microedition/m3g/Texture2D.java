/* Stand-in for JSR 184 (M3G) written for this project; not the real M3G. The renderer is not rebuilt. */
package javax.microedition.m3g;

import java.util.Vector;

public class Texture2D extends Transformable {
	public static final int FILTER_BASE_LEVEL = 208;
	public static final int FILTER_LINEAR = 209;
	public static final int FILTER_NEAREST = 210;
	public static final int FUNC_ADD = 224;
	public static final int FUNC_MODULATE = 227;
	public static final int FUNC_REPLACE = 228;
	public static final int WRAP_CLAMP = 240;
	public static final int WRAP_REPEAT = 241;

	Image2D image;
	int levelFilter = FILTER_BASE_LEVEL, imageFilter = FILTER_NEAREST;
	int wrapS = WRAP_REPEAT, wrapT = WRAP_REPEAT;
	int blending = FUNC_MODULATE;
	int blendColor;

	Texture2D() {
	}

	public Texture2D(Image2D image) {
		setImage(image);
	}

	Object3D duplicateObject() {
		Texture2D t = new Texture2D();
		copyInto(t);
		t.image = image;
		t.levelFilter = levelFilter; t.imageFilter = imageFilter;
		t.wrapS = wrapS; t.wrapT = wrapT;
		t.blending = blending; t.blendColor = blendColor;
		return t;
	}

	void collectReferences(Vector out) {
		addRef(out, image);
	}

	public void setImage(Image2D image) {
		if (image == null) {
			throw new NullPointerException();
		}
		// Only the power-of-two rule is checked here; M3G also throws IllegalArgumentException for
		// images larger than the implementation's maximum texture size.
		if (!pow2(image.width) || !pow2(image.height)) {
			throw new IllegalArgumentException("texture size must be a power of two");
		}
		this.image = image;
	}

	private static boolean pow2(int n) {
		return n > 0 && (n & (n - 1)) == 0;
	}

	public void setFiltering(int levelFilter, int imageFilter) {
		if (levelFilter < FILTER_BASE_LEVEL || levelFilter > FILTER_NEAREST
			|| (imageFilter != FILTER_LINEAR && imageFilter != FILTER_NEAREST)) {
			throw new IllegalArgumentException();
		}
		this.levelFilter = levelFilter;
		this.imageFilter = imageFilter;
	}

	public void setWrapping(int wrapS, int wrapT) {
		if (wrapS < WRAP_CLAMP || wrapS > WRAP_REPEAT || wrapT < WRAP_CLAMP || wrapT > WRAP_REPEAT) {
			throw new IllegalArgumentException();
		}
		this.wrapS = wrapS;
		this.wrapT = wrapT;
	}

	public void setBlending(int func) {
		if (func < FUNC_ADD || func > FUNC_REPLACE) {
			throw new IllegalArgumentException();
		}
		blending = func;
	}

	public void setBlendColor(int rgb) {
		blendColor = rgb & 0xFFFFFF;
	}
}
