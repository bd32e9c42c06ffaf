/* Stand-in for JSR 184 (M3G) written for this project; not the real M3G. The renderer is not rebuilt. */
package javax.microedition.m3g;

import java.util.Vector;

/** Skinning is not computed: the rest positions are used (picking included). The skeleton's parent is this mesh. */
public class SkinnedMesh extends Mesh {
	Group skeleton;

	SkinnedMesh() {
	}

	public SkinnedMesh(VertexBuffer vertices, IndexBuffer[] submeshes, Appearance[] appearances, Group skeleton) {
		init(vertices, submeshes, appearances);
		setSkeleton(skeleton);
	}

	final void setSkeleton(Group skeleton) {
		if (skeleton == null) {
			throw new NullPointerException();
		}
		if (skeleton instanceof World || skeleton.parent != null) {
			throw new IllegalArgumentException("skeleton already has a parent");
		}
		this.skeleton = skeleton;
		skeleton.parent = this;
	}

	Object3D duplicateObject() {
		SkinnedMesh m = new SkinnedMesh();
		copyMeshInto(m);
		m.setSkeleton((Group) skeleton.duplicate());
		return m;
	}

	void collectReferences(Vector out) {
		super.collectReferences(out);
		addRef(out, skeleton);
	}

	public Group getSkeleton() {
		return skeleton;
	}

	public void addTransform(Node bone, int weight, int firstVertex, int numVertices) {
		if (bone == null) {
			throw new NullPointerException();
		}
		if (weight <= 0 || numVertices <= 0 || firstVertex < 0) {
			throw new IllegalArgumentException();
		}
	}
}
