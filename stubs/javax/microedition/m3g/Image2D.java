/* Stand-in for JSR 184 (M3G) written for this project; not the real M3G. The renderer is not rebuilt. */
package javax.microedition.m3g;

/** Keeps the format, size and pixel bytes (or the lcdui Image); nothing is decoded or drawn. */
public class Image2D extends Object3D {
	public static final int ALPHA = 96;
	public static final int LUMINANCE_ALPHA = 98;
	public static final int RGB = 99;
	public static final int RGBA = 100;

	int format, width, height;
	boolean mutable;
	byte[] pixels;
	byte[] palette;
	Object image;

	public Image2D(int format, Object image) {
		checkFormat(format);
		if (image == null) {
			throw new NullPointerException();
		}
		if (!(image instanceof javax.microedition.lcdui.Image)) {
			throw new IllegalArgumentException("not an lcdui Image");
		}
		javax.microedition.lcdui.Image img = (javax.microedition.lcdui.Image) image;
		this.format = format;
		this.image = image;
		this.width = img.getWidth();
		this.height = img.getHeight();
	}

	public Image2D(int format, int width, int height) {
		init(format, width, height);
		mutable = true;
		pixels = new byte[width * height * bpp(format)];
	}

	public Image2D(int format, int width, int height, byte[] image) {
		init(format, width, height);
		if (image == null) {
			throw new NullPointerException();
		}
		if (image.length < width * height * bpp(format)) {
			throw new IllegalArgumentException();
		}
		// The caller's array is kept, not copied, so later changes to it show through; M3G copies
		// the data when the image is built.
		pixels = image;
	}

	public Image2D(int format, int width, int height, byte[] image, byte[] palette) {
		init(format, width, height);
		if (image == null || palette == null) {
			throw new NullPointerException();
		}
		// Unlike M3G, neither array's length is checked against the size and format.
		pixels = image;
		this.palette = palette;
	}

	private Image2D() {
	}

	private void init(int format, int width, int height) {
		checkFormat(format);
		if (width <= 0 || height <= 0) {
			throw new IllegalArgumentException();
		}
		this.format = format;
		this.width = width;
		this.height = height;
	}

	private static void checkFormat(int format) {
		if (format < ALPHA || format > RGBA) {
			throw new IllegalArgumentException("bad format");
		}
	}

	static int bpp(int format) {
		return format == RGBA ? 4 : format == RGB ? 3 : format == LUMINANCE_ALPHA ? 2 : 1;
	}

	Object3D duplicateObject() {
		Image2D i = new Image2D();
		copyInto(i);
		i.format = format; i.width = width; i.height = height; i.mutable = mutable;
		i.pixels = pixels == null ? null : (byte[]) pixels.clone();
		i.palette = palette;
		i.image = image;
		return i;
	}
}
