/* Stand-in for JSR 184 (M3G) written for this project; not the real M3G. The renderer is not rebuilt. */
package javax.microedition.m3g;

import java.util.Vector;

public class VertexBuffer extends Object3D {
	VertexArray positions, normals, colors;
	/**
	 * Two texture units are fixed here, whereas M3G leaves the unit count to the implementation.
	 */
	final VertexArray[] texCoords = new VertexArray[2];
	float positionScale = 1;
	final float[] positionBias = new float[3];
	final float[] texScale = {1, 1};
	final float[][] texBias = new float[2][3];
	int defaultColor = 0xFFFFFFFF;

	public VertexBuffer() {
	}

	Object3D duplicateObject() {
		VertexBuffer v = new VertexBuffer();
		copyInto(v);
		v.positions = positions; v.normals = normals; v.colors = colors;
		v.positionScale = positionScale;
		System.arraycopy(positionBias, 0, v.positionBias, 0, 3);
		for (int i = 0; i < 2; i++) {
			v.texCoords[i] = texCoords[i];
			v.texScale[i] = texScale[i];
			System.arraycopy(texBias[i], 0, v.texBias[i], 0, 3);
		}
		v.defaultColor = defaultColor;
		return v;
	}

	void collectReferences(Vector out) {
		addRef(out, positions);
		addRef(out, normals);
		addRef(out, colors);
		for (int i = 0; i < texCoords.length; i++) {
			if (texCoords[i] != null && !out.contains(texCoords[i])) {
				out.addElement(texCoords[i]);
			}
		}
	}

	private void checkCount(VertexArray a, VertexArray replaced) {
		if (a == null) {
			return;
		}
		VertexArray[] all = {positions, normals, colors, texCoords[0], texCoords[1]};
		for (int i = 0; i < all.length; i++) {
			if (all[i] != null && all[i] != replaced && all[i].vertexCount != a.vertexCount) {
				throw new IllegalArgumentException("vertex count mismatch");
			}
		}
	}

	public void setPositions(VertexArray positions, float scale, float[] bias) {
		if (positions != null && positions.componentCount != 3) {
			throw new IllegalArgumentException();
		}
		checkCount(positions, this.positions);
		this.positions = positions;
		positionScale = scale;
		for (int i = 0; i < 3; i++) {
			// A bias shorter than three throws ArrayIndexOutOfBoundsException here; M3G throws
			// IllegalArgumentException.
			positionBias[i] = bias == null ? 0 : bias[i];
		}
	}

	/** scaleBias, if not null, receives {scale, biasX, biasY, biasZ}. */
	public VertexArray getPositions(float[] scaleBias) {
		if (scaleBias != null && positions != null) {
			scaleBias[0] = positionScale;
			// A scaleBias shorter than four is only partly filled here; M3G throws
			// IllegalArgumentException.
			for (int i = 0; i < 3 && i + 1 < scaleBias.length; i++) {
				scaleBias[i + 1] = positionBias[i];
			}
		}
		return positions;
	}

	public void setNormals(VertexArray normals) {
		if (normals != null && normals.componentCount != 3) {
			throw new IllegalArgumentException();
		}
		checkCount(normals, this.normals);
		this.normals = normals;
	}

	public VertexArray getNormals() {
		return normals;
	}

	public void setColors(VertexArray colors) {
		if (colors != null && (colors.componentSize != 1 || colors.componentCount < 3)) {
			throw new IllegalArgumentException();
		}
		checkCount(colors, this.colors);
		this.colors = colors;
	}

	public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) {
		if (texCoords != null && texCoords.componentCount == 4) {
			throw new IllegalArgumentException();
		}
		checkCount(texCoords, this.texCoords[index]);
		this.texCoords[index] = texCoords;
		texScale[index] = scale;
		for (int i = 0; i < 3; i++) {
			// A short bias is padded with zeros here; M3G throws IllegalArgumentException when it
			// has fewer entries than texCoords has components.
			texBias[index][i] = (bias == null || i >= bias.length) ? 0 : bias[i];
		}
	}

	/** scaleBias, if not null, receives {scale, bias...}. */
	public VertexArray getTexCoords(int index, float[] scaleBias) {
		VertexArray a = texCoords[index];
		if (scaleBias != null && a != null) {
			scaleBias[0] = texScale[index];
			for (int i = 0; i < 3 && i + 1 < scaleBias.length; i++) {
				scaleBias[i + 1] = texBias[index][i];
			}
		}
		return a;
	}

	public void setDefaultColor(int argb) {
		defaultColor = argb;
	}

	/** x, y, z per vertex with scale and bias applied, or null without positions. */
	float[] positionsAsFloats() {
		if (positions == null) {
			return null;
		}
		int n = positions.vertexCount * 3;
		float[] out = new float[n];
		for (int i = 0; i < n; i++) {
			out[i] = positions.value(i) * positionScale + positionBias[i % 3];
		}
		return out;
	}
}
