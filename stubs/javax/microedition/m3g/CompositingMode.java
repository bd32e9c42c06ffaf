/* Stand-in for JSR 184 (M3G) written for this project; not the real M3G. The renderer is not rebuilt. */
package javax.microedition.m3g;

public class CompositingMode extends Object3D {
	/**
	 * Only ALPHA and REPLACE are named here, though setBlending also accepts the three M3G modes
	 * between them.
	 */
	public static final int ALPHA = 64;
	public static final int REPLACE = 68;

	int blending = REPLACE;
	float alphaThreshold;
	boolean depthTest = true, depthWrite = true, colorWrite = true, alphaWrite = true;
	float depthOffsetFactor, depthOffsetUnits;

	public CompositingMode() {
	}

	Object3D duplicateObject() {
		CompositingMode c = new CompositingMode();
		copyInto(c);
		c.blending = blending; c.alphaThreshold = alphaThreshold;
		c.depthTest = depthTest; c.depthWrite = depthWrite; c.colorWrite = colorWrite; c.alphaWrite = alphaWrite;
		c.depthOffsetFactor = depthOffsetFactor; c.depthOffsetUnits = depthOffsetUnits;
		return c;
	}

	public void setBlending(int mode) {
		if (mode < ALPHA || mode > REPLACE) {
			throw new IllegalArgumentException();
		}
		blending = mode;
	}

	public int getBlending() {
		return blending;
	}

	public void setAlphaThreshold(float threshold) {
		if (threshold < 0 || threshold > 1) {
			throw new IllegalArgumentException();
		}
		alphaThreshold = threshold;
	}

	public void setDepthTestEnable(boolean enable) {
		depthTest = enable;
	}

	public void setDepthWriteEnable(boolean enable) {
		depthWrite = enable;
	}

	public void setColorWriteEnable(boolean enable) {
		colorWrite = enable;
	}

	public void setAlphaWriteEnable(boolean enable) {
		alphaWrite = enable;
	}

	public void setDepthOffset(float factor, float units) {
		depthOffsetFactor = factor;
		depthOffsetUnits = units;
	}
}
