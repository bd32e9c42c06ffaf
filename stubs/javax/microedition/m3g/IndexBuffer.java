/* Stand-in for JSR 184 (M3G) written for this project; not the real M3G. The renderer is not rebuilt. */
package javax.microedition.m3g;

public abstract class IndexBuffer extends Object3D {
	IndexBuffer() {
	}

	/** The submesh as a triangle list, three indices a triangle. */
	abstract int[] triangles();
}
