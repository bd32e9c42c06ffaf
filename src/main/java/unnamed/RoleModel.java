package unnamed;

import java.io.IOException;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Loader;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Object3D;
import javax.microedition.m3g.SkinnedMesh;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.World;

/**
 * The role's 3D model, loaded from /res/role/role.m3g, with an
 * effect sprite attached to its skeleton.
 */
public final class RoleModel
	extends PooledEntity{
	private Group rootGroup;
	private Group bodyGroup;
	private Node effectNode;
	private static float[] forwardVector;
	private static float[] rightVector;
	private static PooledEntity instance;
	private AnimatedSprite effect;
	/**
	 * Pairs of values, one row per sequence.
	 */
	public static final int[][] sequences;

	static {
		sequences = new int[][] {
			{9, 6},
			{0, 9},
			{0, 9},
			{0, 9},
			{0, 9},
			{28, 9},
			{16, 1},
			{16, 1},
			{16, 6},
			{22, 1},
			{22, 6},
			{28, 9}
		};
	}
	
	public RoleModel() {
	}
	
	public RoleModel(Actor owner) {
		super(owner);
	}

	/**
	 * Loads the model, detaches its mesh (ID 80) from the loaded world and
	 * looks up the skeleton nodes. Once a first instance exists, its normals,
	 * positions and texture coordinates are shared with the new mesh.
	 * The model is rotated 180 degrees around the Y axis.
	 * @return the loaded mesh node
	 */
	public final Node loadModel() {
		Object3D[] objects = null;		
		try {
			String fileName = "/res/role/role.m3g";			
			// On IOException objects stays null and the loop below throws, so the file must be
			// present.
			objects = Loader.load(fileName);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		World world = null;
		// If several World objects load, the last one is used.
		for (int i = 0; i < objects.length; i++) {
			if (objects[i] instanceof World) {
				world = (World) objects[i];				
			}
		}
		pickNode = (Node) world.find(85);
		// An M3G node has one parent, so it is detached here before setupScene adds it to another
		// world.
		world.removeChild(pickNode);
		// Later models reuse the first model's arrays. getPositions and getTexCoords write the
		// scale to fw[0] and the bias to fw[1..3].
		if (instance != null) {
			Mesh m = (Mesh) instance.getPickNode();
			Mesh im = (Mesh) pickNode;
			VertexArray va = 
				m.getVertexBuffer().getNormals();
			im.getVertexBuffer().setNormals(va);
			float[] fw = new float[4];
			va = m.getVertexBuffer().getPositions(fw);
			float[] ft = new float[] {fw[1], fw[2], fw[3]};
			im.getVertexBuffer().setPositions(va, fw[0], ft);
			va = m.getVertexBuffer().getTexCoords(0, fw);
			ft[0] = fw[1];
			ft[1] = fw[2];
			ft[2] = fw[3];
			im.getVertexBuffer().setTexCoords(0, va, fw[0], ft);
		}
		effectNode = (Node) pickNode.find(80);
		effectNode.setRenderingEnable(true);
		// Node 85 must be a SkinnedMesh.
		SkinnedMesh skin = (SkinnedMesh) pickNode;
		Object3D group = skin.getSkeleton();
		rootGroup = (Group) group.find(76);
		group.find(75);
		bodyGroup = (Group) group.find(74);
		group.find(69);
		group.find(77);
		group.find(81);
		pickNode.postRotate(180, 0, 1, 0);
		sceneNode = pickNode;
		// reset clears instance, so the next model loaded becomes the source.
		if (instance == null) {
			instance = this;
		}
		return pickNode;
	}
	
	/**
	 * Adds the model to the world with rendering and picking disabled,
	 * attaches the effect sprite to the root group and, once, computes
	 * the world X and Y axes in the body group's space.
	 * @param world the world the model is added to
	 */
	public final void setupScene(World world) {
		// loadModel must run first, since rootGroup and pickNode come from it.
		world.addChild(getPickNode());
		pickNode.setRenderingEnable(false);
		pickNode.setPickingEnable(false);			
		Camera camera = (Camera) SceneCamera.getInstance().getPickNode();
		int f = 1;
		effect = SpriteManager.getInstance().createBillboard(camera, f);
		rootGroup.addChild(effect.getMesh());
		effect.getMesh().translate(0.94f, 0.0f, -2.3f);
		// These are static and computed once, from the first world set up, and reset does not
		// clear them. W = 0 keeps translation out.
		if (forwardVector == null) {
			Transform o2w = new Transform();
			world.getTransformTo(bodyGroup, o2w);
			float[] ft = new float[]{1, 0, 0, 0};
			o2w.transform(ft);
			forwardVector = new float[3];
			forwardVector[0] = ft[0];
			forwardVector[1] = ft[1];
			forwardVector[2] = ft[2];
			ft = new float[]{0, 1, 0, 0};
			o2w.transform(ft);
			rightVector = new float[3];
			rightVector[0] = ft[0];
			rightVector[1] = ft[1];
			rightVector[2] = ft[2];
		}	
	}
	
	/**
	 * Calls the parent reset and clears the component references.
	 */
	public final void reset() {
		super.reset();
		rootGroup = null;
		bodyGroup = null;
		instance = null;
		effect = null;
	}

	/**
	 * Returns the effect node (ID 80).
	 */
	public final Node getMuzzleNode() {
		return effectNode;
	}
	
	/**
	 * Returns the effect sprite created in setupScene.
	 */
	public final AnimatedSprite getEffect() {
		return effect;
	}
}
