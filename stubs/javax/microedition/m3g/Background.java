/* Stand-in for JSR 184 (M3G) written for this project; not the real M3G. The renderer is not rebuilt. */
package javax.microedition.m3g;

import java.util.Vector;

public class Background extends Object3D {
	public static final int BORDER = 32;
	public static final int REPEAT = 33;

	int color;
	Image2D image;
	int modeX = BORDER, modeY = BORDER;
	int cropX, cropY, cropWidth, cropHeight;
	boolean colorClear = true, depthClear = true;

	public Background() {
	}

	Object3D duplicateObject() {
		Background b = new Background();
		copyInto(b);
		b.color = color; b.image = image; b.modeX = modeX; b.modeY = modeY;
		b.cropX = cropX; b.cropY = cropY; b.cropWidth = cropWidth; b.cropHeight = cropHeight;
		b.colorClear = colorClear; b.depthClear = depthClear;
		return b;
	}

	void collectReferences(Vector out) {
		addRef(out, image);
	}

	public void setColor(int argb) {
		color = argb;
	}

	public int getColor() {
		return color;
	}

	public void setImage(Image2D image) {
		if (image != null && image.format != Image2D.RGB && image.format != Image2D.RGBA) {
			throw new IllegalArgumentException();
		}
		this.image = image;
		if (image != null) {
			setCrop(0, 0, image.width, image.height);
		}
	}

	public Image2D getImage() {
		return image;
	}

	public void setImageMode(int modeX, int modeY) {
		if (modeX < BORDER || modeX > REPEAT || modeY < BORDER || modeY > REPEAT) {
			throw new IllegalArgumentException();
		}
		this.modeX = modeX;
		this.modeY = modeY;
	}

	public int getImageModeX() {
		return modeX;
	}

	public int getImageModeY() {
		return modeY;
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

	public void setColorClearEnable(boolean enable) {
		colorClear = enable;
	}

	public boolean isColorClearEnabled() {
		return colorClear;
	}

	public void setDepthClearEnable(boolean enable) {
		depthClear = enable;
	}

	public boolean isDepthClearEnabled() {
		return depthClear;
	}
}
