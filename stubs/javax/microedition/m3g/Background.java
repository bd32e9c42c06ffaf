/* Stand-in for JSR 184 (M3G) written for this project; not the real M3G. The renderer is not rebuilt. */
package javax.microedition.m3g;

/**
 * Unlike M3G's Background, this stub keeps no background image or depth-clear flag.
 */
public class Background extends Object3D {
	int color;
	int cropX, cropY, cropWidth, cropHeight;
	boolean colorClear = true;

	public Background() {
	}

	Object3D duplicateObject() {
		Background b = new Background();
		copyInto(b);
		b.color = color;
		b.cropX = cropX; b.cropY = cropY; b.cropWidth = cropWidth; b.cropHeight = cropHeight;
		b.colorClear = colorClear;
		return b;
	}

	public void setColor(int argb) {
		color = argb;
	}

	public void setCrop(int cropX, int cropY, int width, int height) {
		if (width < 0 || height < 0) {
			throw new IllegalArgumentException();
		}
		this.cropX = cropX; this.cropY = cropY; this.cropWidth = width; this.cropHeight = height;
	}

	public int getCropX() {
		return cropX;
	}

	public int getCropY() {
		return cropY;
	}

	public int getCropWidth() {
		return cropWidth;
	}

	public int getCropHeight() {
		return cropHeight;
	}
}
