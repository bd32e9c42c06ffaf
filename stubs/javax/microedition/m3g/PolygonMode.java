/* Stand-in for JSR 184 (M3G) written for this project; not the real M3G. The renderer is not rebuilt. */
package javax.microedition.m3g;

public class PolygonMode extends Object3D {
	public static final int CULL_BACK = 160;
	public static final int CULL_FRONT = 161;
	public static final int CULL_NONE = 162;
	public static final int SHADE_FLAT = 164;
	public static final int SHADE_SMOOTH = 165;
	public static final int WINDING_CCW = 168;
	public static final int WINDING_CW = 169;

	int culling = CULL_BACK, shading = SHADE_SMOOTH, winding = WINDING_CCW;
	boolean twoSidedLighting, localCameraLighting, perspectiveCorrection;

	public PolygonMode() {
	}

	Object3D duplicateObject() {
		PolygonMode p = new PolygonMode();
		copyInto(p);
		p.culling = culling; p.shading = shading; p.winding = winding;
		p.twoSidedLighting = twoSidedLighting;
		p.localCameraLighting = localCameraLighting;
		p.perspectiveCorrection = perspectiveCorrection;
		return p;
	}

	public void setCulling(int mode) {
		if (mode < CULL_BACK || mode > CULL_NONE) {
			throw new IllegalArgumentException();
		}
		culling = mode;
	}

	public int getCulling() {
		return culling;
	}

	public void setShading(int mode) {
		if (mode != SHADE_FLAT && mode != SHADE_SMOOTH) {
			throw new IllegalArgumentException();
		}
		shading = mode;
	}

	public int getShading() {
		return shading;
	}

	public void setWinding(int mode) {
		if (mode != WINDING_CCW && mode != WINDING_CW) {
			throw new IllegalArgumentException();
		}
		winding = mode;
	}

	public int getWinding() {
		return winding;
	}

	public void setTwoSidedLightingEnable(boolean enable) {
		twoSidedLighting = enable;
	}

	public void setLocalCameraLightingEnable(boolean enable) {
		localCameraLighting = enable;
	}

	public void setPerspectiveCorrectionEnable(boolean enable) {
		perspectiveCorrection = enable;
	}
}
