/* Stand-in for JSR 184 (M3G) written for this project; not the real M3G. The renderer is not rebuilt. */
package javax.microedition.m3g;

public class VertexArray extends Object3D {
	int vertexCount, componentCount, componentSize;
	byte[] bytes;
	short[] shorts;

	public VertexArray(int numVertices, int numComponents, int componentSize) {
		if (numVertices < 1 || numVertices > 65535 || numComponents < 2 || numComponents > 4
			|| componentSize < 1 || componentSize > 2) {
			throw new IllegalArgumentException();
		}
		vertexCount = numVertices;
		componentCount = numComponents;
		this.componentSize = componentSize;
		if (componentSize == 1) {
			bytes = new byte[numVertices * numComponents];
		} else {
			shorts = new short[numVertices * numComponents];
		}
	}

	Object3D duplicateObject() {
		VertexArray v = new VertexArray(vertexCount, componentCount, componentSize);
		copyInto(v);
		if (bytes != null) {
			System.arraycopy(bytes, 0, v.bytes, 0, bytes.length);
		} else {
			System.arraycopy(shorts, 0, v.shorts, 0, shorts.length);
		}
		return v;
	}

	private void check(int firstVertex, int numVertices, int length, int size) {
		if (componentSize != size) {
			throw new IllegalStateException("component size mismatch");
		}
		// M3G throws IndexOutOfBoundsException when firstVertex is negative or firstVertex +
		// numVertices exceeds the vertex count, but this stub throws IllegalArgumentException for
		// those cases too.
		if (numVertices < 0 || firstVertex < 0 || firstVertex + numVertices > vertexCount
			|| length < numVertices * componentCount) {
			throw new IllegalArgumentException();
		}
	}

	public void set(int firstVertex, int numVertices, byte[] values) {
		check(firstVertex, numVertices, values.length, 1);
		System.arraycopy(values, 0, bytes, firstVertex * componentCount, numVertices * componentCount);
	}

	public void set(int firstVertex, int numVertices, short[] values) {
		check(firstVertex, numVertices, values.length, 2);
		System.arraycopy(values, 0, shorts, firstVertex * componentCount, numVertices * componentCount);
	}

	/** Component i (vertex * componentCount + component) as a number. */
	final float value(int i) {
		return bytes != null ? bytes[i] : shorts[i];
	}
}
