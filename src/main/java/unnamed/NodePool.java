package unnamed;

import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.World;

/**
 * Five shared RoleModels. A state of 0 means the slot is free and 1 means it is in use.
 */
public final class NodePool {
	public static RoleModel[] slots = new RoleModel[5];
	private static NodePool instance;

	/* Singleton constructor */
	private NodePool() {
	}

	public static NodePool getInstance() {
		if (instance == null)
			instance = new NodePool();
		return instance;
	}

	/**
	 * Must run before acquire, setupAll or deactivateAll, which dereference every slot. After
	 * releaseAll every slot is null again.
	 */
	public static void init(World world) {
		RoleModel p;

		for (int x = 0; x < 5; x++) {
			p = new RoleModel();
			slots[x] = p;
			p.loadModel();
		}
	}

	public static void setupAll(World world) {
		for (int x = 0; x < 5; x++)
			slots[x].setupScene(world);
	}

	public static void releaseAll() {
		for (int x = 0; x < 5; x++) {
			if (slots[x] != null) {
				slots[x].reset();
				slots[x] = null;
			}
		}
	}

	/* Attempts to find an available node in the pool.
	 * If successful, the node is initialized using the
	 * actor's data and returned.
	 * If not, returns null. */
	public static RoleModel acquire(Actor actor) {
		RoleModel p;
		for (int x = 0; x < 5; x++) {
			p = slots[x];

			// The actor's state indexes SpriteManager.images2DAlt, so it must be a valid index
			// there.
			if (p.state == 0) {
				/* Set up the node to stand in for this actor */
				((Mesh) slots[x].getPickNode()).getAppearance(0).getTexture(0).setImage(
					SpriteManager.images2DAlt[actor.getState()]);

				actor.setOwner(slots[x]);
				slots[x].setOwner(actor);
				/* Set a reference to the actor for picking */
				slots[x].getPickNode().setUserObject(actor);

				/* Enable rendering and picking */
				slots[x].getPickNode().setRenderingEnable(true);
				slots[x].getPickNode().setPickingEnable(true);

				// Only state 3 shows the muzzle node and makes it pickable.
				if (actor.getState() == 3) {
					slots[x].getMuzzleNode().setRenderingEnable(true);
					slots[x].getMuzzleNode().setPickingEnable(true);
				}
				else {
					slots[x].getMuzzleNode().setRenderingEnable(false);
					slots[x].getMuzzleNode().setPickingEnable(false);
				}
				slots[x].state = 1;

				return slots[x];
			}
		}
		return null;
	}

	/* Detaches all actors from their nodes and resets the pool */
	public static void deactivateAll() {
		RoleModel p;
		for (int x = 0; x < 5; x++) {
			p = slots[x];

			if (p.state != 0) {
				// The effect stops on its next update.
				slots[x].getEffect().resetFrame();
				slots[x].state = 0;

				if (slots[x].getOwner() != null) {
					slots[x].getOwner().setOwner(null);
					slots[x].setOwner(null);
				}

				slots[x].getPickNode().setUserObject(null);
				slots[x].getPickNode().setRenderingEnable(false);
				slots[x].getPickNode().setPickingEnable(false);
			}
		}
	}
}
