/*
 * Base for entities backed by pooled scene nodes: it holds a display node, a node used for
 * picking, the owning Actor, and a state number that NodePool treats as free when it is 0 and in
 * use when it is 1.
 */
package unnamed;

import javax.microedition.m3g.Node;

public abstract class PooledEntity {
	protected Node sceneNode, pickNode;
	private Actor owner;
	public int state = 0;

	public PooledEntity() {
	}

	public PooledEntity(Actor owner) {
		this.owner = owner;
	}

	public void reset() {
		owner = null;
		sceneNode = null;
		pickNode = null;
	}

	public final Node getSceneNode() {
		return sceneNode;
	}

	public final Node getPickNode() {
		return pickNode;
	}

	public final Actor getOwner() {
		return owner;
	}

	public final void setOwner(Actor who) {
		owner = who;
	}
}
