/* Stand-in for JSR 184 (M3G) written for this project; not the real M3G. The renderer is not rebuilt. */
package javax.microedition.m3g;

public class TriangleStripArray extends IndexBuffer {
	int[] indices;
	int[] stripLengths;
	int[] tris;

	public TriangleStripArray(int firstIndex, int[] stripLengths) {
		int n = checkLengths(stripLengths);
		if (firstIndex < 0 || firstIndex + n > 65535) {
			throw new IllegalArgumentException();
		}
		int[] idx = new int[n];
		for (int i = 0; i < n; i++) {
			idx[i] = firstIndex + i;
		}
		init(idx, stripLengths);
	}

	public TriangleStripArray(int[] indices, int[] stripLengths) {
		if (indices == null) {
			throw new NullPointerException();
		}
		int n = checkLengths(stripLengths);
		if (indices.length < n) {
			throw new IllegalArgumentException();
		}
		int[] idx = new int[n];
		for (int i = 0; i < n; i++) {
			if (indices[i] < 0 || indices[i] > 65535) {
				throw new IllegalArgumentException();
			}
			idx[i] = indices[i];
		}
		init(idx, stripLengths);
	}

	private static int checkLengths(int[] stripLengths) {
		if (stripLengths == null) {
			throw new NullPointerException();
		}
		if (stripLengths.length == 0) {
			throw new IllegalArgumentException();
		}
		int n = 0;
		for (int i = 0; i < stripLengths.length; i++) {
			if (stripLengths[i] < 3) {
				throw new IllegalArgumentException("strip shorter than 3");
			}
			n += stripLengths[i];
		}
		return n;
	}

	private void init(int[] idx, int[] lengths) {
		indices = idx;
		stripLengths = new int[lengths.length];
		System.arraycopy(lengths, 0, stripLengths, 0, lengths.length);
		int count = 0;
		for (int i = 0; i < lengths.length; i++) {
			count += lengths[i] - 2;
		}
		tris = new int[count * 3];
		int base = 0, t = 0;
		for (int s = 0; s < lengths.length; s++) {
			for (int k = 0; k + 2 < lengths[s]; k++) {
				int a = idx[base + k], b = idx[base + k + 1], c = idx[base + k + 2];
				if ((k & 1) == 0) {
					tris[t++] = a; tris[t++] = b; tris[t++] = c;
				} else {
					tris[t++] = b; tris[t++] = a; tris[t++] = c;
				}
			}
			base += lengths[s];
		}
	}

	Object3D duplicateObject() {
		TriangleStripArray t = new TriangleStripArray(indices, stripLengths);
		copyInto(t);
		return t;
	}

	int[] triangles() {
		return tris;
	}
}
