/* Stand-in for JSR 184 (M3G) written for this project; not the real M3G. The renderer is not rebuilt. */
package javax.microedition.m3g;

import java.util.Vector;

/**
 * Unlike M3G's Mesh, this stub has no public constructor taking submesh and appearance arrays, and
 * no getSubmeshCount or getIndexBuffer.
 */
public class Mesh extends Node {
	VertexBuffer vertexBuffer;
	IndexBuffer[] indexBuffers;
	Appearance[] appearances;

	Mesh() {
	}

	public Mesh(VertexBuffer vertices, IndexBuffer submesh, Appearance appearance) {
		init(vertices, new IndexBuffer[] {submesh}, new Appearance[] {appearance});
	}

	final void init(VertexBuffer vertices, IndexBuffer[] submeshes, Appearance[] appearances) {
		if (vertices == null || submeshes == null) {
			throw new NullPointerException();
		}
		if (submeshes.length == 0 || (appearances != null && appearances.length < submeshes.length)) {
			throw new IllegalArgumentException();
		}
		for (int i = 0; i < submeshes.length; i++) {
			if (submeshes[i] == null) {
				throw new NullPointerException();
			}
		}
		this.vertexBuffer = vertices;
		this.indexBuffers = new IndexBuffer[submeshes.length];
		System.arraycopy(submeshes, 0, indexBuffers, 0, submeshes.length);
		this.appearances = new Appearance[submeshes.length];
		if (appearances != null) {
			System.arraycopy(appearances, 0, this.appearances, 0, submeshes.length);
		}
	}

	/** Shares the vertex buffer, the index buffers and the appearances, as M3G's duplicate does. */
	Object3D duplicateObject() {
		Mesh m = new Mesh();
		copyMeshInto(m);
		return m;
	}

	void copyMeshInto(Mesh m) {
		copyInto(m);
		m.vertexBuffer = vertexBuffer;
		m.indexBuffers = new IndexBuffer[indexBuffers.length];
		System.arraycopy(indexBuffers, 0, m.indexBuffers, 0, indexBuffers.length);
		m.appearances = new Appearance[appearances.length];
		System.arraycopy(appearances, 0, m.appearances, 0, appearances.length);
	}

	void collectReferences(Vector out) {
		addRef(out, vertexBuffer);
		for (int i = 0; i < indexBuffers.length; i++) {
			addRef(out, indexBuffers[i]);
			addRef(out, appearances[i]);
		}
	}

	public VertexBuffer getVertexBuffer() {
		return vertexBuffer;
	}

	public Appearance getAppearance(int index) {
		return appearances[index];
	}

	public void setAppearance(int index, Appearance appearance) {
		appearances[index] = appearance;
	}
}
