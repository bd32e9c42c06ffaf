package unnamed;

import java.util.Vector;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Background;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Transformable;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;
import javax.microedition.m3g.World;

import com.zendeza.engine.GameText;

/**
 * The eight operations: their data (written here, in the manner of
 * Inventory's registry), the loading of the current one and its release.
 * Every level is a 200 x 200 yard, centred on the origin, with a grid of
 * 10 x 10 cells of 20 units; the player starts at (0, 80) facing -z.
 */
public final class Game {
	private static Game instance;

	public Transformable rootNode;
	public float[] spawnPosition;

	// section kinds: 0 plain, 1 friendly to free, 2 officer to capture,
	// 3 object to destroy, 4 the airplane to reach
	// sections: {objective index, kind, x, z, then the soldiers' x, z}
	private static final int[][][] SECTIONS = {
		{{2, 0, 0, 20, -12, 15, 10, 22, 0, 8}, {2, 0, 0, -35, -12, -40, 12, -32, 0, -48},
			{1, 1, -65, -80}, {4, 0, 70, -80}},
		{{2, 0, -70, 20, -76, 14, -64, 26}, {3, 3, -30, -50, -42, -42, -20, -40, -38, -62},
			{1, 0, 0, 80}},
		{{2, 0, 20, 30, 14, 24, 28, 30, 20, 40}, {2, 0, -25, -10, -32, -4, -18, -12, -25, -20},
			{2, 0, 30, -40, 24, -34, 38, -44}, {2, 0, -20, -75, -28, -70, -12, -80, -20, -86}},
		{{1, 1, 32, 12}, {2, 0, 0, -35, -12, -38, 12, -32, 0, -25}, {1, 0, 0, -60, -20, -60, 20, -62}},
		{{2, 0, -60, -24, -66, -28, -54, -20}, {1, 2, 60, -32}},
		{{2, 0, 0, 10, -20, 12, 20, 16, -10, 0, 12, 2}, {2, 0, 40, -30, 42, -30},
			{2, 0, 0, -75, -16, -75, 16, -75, 0, -60, 0, -90}, {1, 0, -70, -80}},
		{{2, 0, -30, 30, -36, 24, -24, 36, -20, 24}, {3, 3, 30, -20},
			{1, 0, 0, -80, -12, -62, 12, -66, -8, -72}},
		{{2, 0, -65, 30, -72, 28, -58, 34, -65, 25}, {2, 0, -62, -20, -72, -25, -56, -18, -40, -15},
			{1, 4, 40, -60, 25, -52, 55, -68}}
	};
	// buildings: {x1, z1, x2, z2, doors (1 a door on the +z side, 2 on the -z side)}
	private static final int[][] HOUSES = {
		{-50, 20, -25, 40, 0, 25, 20, 50, 40, 0, -80, -90, -50, -68, 1},
		{50, -10, 75, 10, 0},
		{40, 50, 65, 70, 0, -70, -45, -45, -25, 0},
		{20, 5, 45, 25, 1, -30, -90, 30, -70, 1},
		{-30, 40, 30, 60, 3, -75, -35, -45, -10, 1, 45, -45, 75, -20, 1},
		{-40, -10, 40, 30, 3, 50, -70, 80, -40, 0, -8, -82, 8, -68, 0},
		{-75, 40, -55, 60, 0, 55, -75, 80, -55, 0},
		{-80, 20, -50, 45, 1, -80, -35, -50, -10, 1}
	};
	// free walls: {x1, z1, x2, z2} (gateways, the bridge's railings)
	private static final int[][] WALLS = {
		{-95, -60, -6, -60, 6, -60, 95, -60},
		{-8, 45, -8, 62, 8, 45, 8, 62},
		{-15, -55, 15, -55},
		{-95, 0, -6, 0, 6, 0, 95, 0, -95, -45, -6, -45, 6, -45, 95, -45},
		{}, {}, {}, {}
	};
	// supplies near the start: {GameText.itemNames index, x, z}
	private static final int[][] SUPPLIES = {
		{1, -6, 70, 6, 6, 70, 5, 0, 66},
		{4, -5, 72, 3, 5, 72, 6, 0, 68},
		{2, -6, 72, 6, 6, 72, 1, 0, 66},
		{1, -6, 72, 2, 6, 72, 7, 0, 68},
		{1, -6, 72, 6, 6, 72},
		{1, -6, 72, 5, 6, 72, 2, 0, 66},
		{4, -5, 72, 3, 5, 72, 5, 0, 68},
		{1, -6, 72, 6, 6, 72, 3, 0, 68}
	};
	// cut-scenes by section kind: {TimedAction kind, duration}
	private static final int[][] CUTS = {
		null,
		{8, 0, 10, 20, 11, 0, -2, 0, -1, 0},
		{8, 0, 10, 20, 11, 0, -2, 0, -1, 0},
		{1, 1, 2, 1, 1, 1, 2, 1, -2, 0, -1, 0},
		{12, 0, -2, 0, -1, 0}
	};
	// a box's six faces as strips of its corners (bit 0 x, bit 1 y, bit 2 z)
	private static final int[] BOX_FACES = {4, 5, 6, 7, 1, 0, 3, 2, 5, 1, 7, 3, 0, 4, 2, 6,
		6, 7, 2, 3, 0, 1, 4, 5};

	private Vector levels = new Vector();
	private int levelIndex;
	private World world;
	private Vector[][] tiles;
	/**
	 * The yard's corner, so x - origin[0] and z - origin[1] run from 0 to 200 inside the yard, in
	 * cells of 20.
	 */
	private float[] origin = {-100, -100};
	private int width, height;
	private VertexBuffer boxVertices;
	private TriangleStripArray boxStrips;
	private Appearance boxLook;

	private Game() {
		String[][] briefings = {GameText.briefingOp1, GameText.briefingOp2, GameText.briefingOp3,
			GameText.briefingOp4, GameText.briefingOp5, GameText.briefingOp6, GameText.briefingOp7,
			GameText.briefingOp8};
		for (int i = 0; i < briefings.length; i++) {
			LevelEntry level = new LevelEntry();
			level.name = "operation " + (i + 1);
			level.description = briefings[i];
			// Only the first operation starts unlocked; FontRenderer unlocks the rest from its
			// record store.
			level.unlocked = i == 0;
			level.viewDistance = 500;
			levels.addElement(level);
		}
	}

	public static Game getInstance() {
		if (instance == null)
			instance = new Game();
		return instance;
	}

	public final Vector getLevels() {
		return levels;
	}

	public final LevelEntry getCurrentLevel() {
		return (LevelEntry) levels.elementAt(levelIndex);
	}

	public final int getLevelIndex() {
		return levelIndex;
	}

	public final World getWorld() {
		return world;
	}

	public final void setViewport(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public final float[] getOrigin() {
		return origin;
	}

	public final Vector[][] getTiles() {
		return tiles;
	}

	/**
	 * Builds the level afresh: the world, the camera and the player, the
	 * ground, walls and grid, the sections with their soldiers, friendlies,
	 * supplies and objects, the companion, the intro, then the pooled
	 * models, sprites and sounds. GameSettings.start() follows (FontRenderer).
	 */
	public final void loadLevel(int index) {
		// A previous level is released first.
		if (world != null)
			release();
		levelIndex = index;
		LevelEntry level = getCurrentLevel();

		world = new World();
		Background background = new Background();
		background.setColor(0xFF8098B0);
		world.setBackground(background);
		Camera camera = (Camera) SceneCamera.getInstance().attachCamera(world);
		world.setActiveCamera(camera);
		Shooter player = new Shooter(1, "player", 0, new float[] {0, 5, 80});
		level.player = player;
		SceneCamera.getInstance().accept(player);

		// the ground, the yard's fence, the buildings and the free walls
		tiles = new Vector[10][10];
		// The grid is allocated before any wall(), which fills it. The ground is 200 x 200 and 1
		// thick, with its top at y = 0.
		box(world, 0, -0.5f, 0, 100, 0.5f, 100);
		// The fence runs at ±95, 5 units inside the yard's edge.
		wall(-95, -95, 95, -95);
		wall(95, -95, 95, 95);
		wall(95, 95, -95, 95);
		wall(-95, 95, -95, -95);
		int[] h = HOUSES[index];
		for (int i = 0; i < h.length; i += 5) {
			// Each building takes 5 values. Bit 2 of the door value puts a door in the side at z1,
			// bit 1 in the side at z2, and 3 puts one in both.
			side(h[i], h[i + 2], h[i + 1], (h[i + 4] & 2) != 0);
			side(h[i], h[i + 2], h[i + 3], (h[i + 4] & 1) != 0);
			wall(h[i], h[i + 1], h[i], h[i + 3]);
			wall(h[i + 2], h[i + 1], h[i + 2], h[i + 3]);
		}
		int[] w = WALLS[index];
		for (int i = 0; i < w.length; i += 4)
			wall(w[i], w[i + 1], w[i + 2], w[i + 3]);

		// the sections
		int[][] data = SECTIONS[index];
		level.sections = new UnitData[data.length];
		for (int s = 0; s < data.length; s++) {
			int[] d = data[s];
			int kind = d[1];
			float x = d[2], z = d[3];
			UnitData section = new UnitData(null, null, d[0], kind != 0, new float[] {x, 0, z}, 12, 25);
			level.sections[s] = section;
			// The values after the first four are soldier x, z pairs, so 8 extra values give 2
			// soldiers.
			int soldiers = (d.length - 4) / 2;
			// An officer section gets one more slot for the officer, at the end of targets.
			int count = soldiers + (kind == 2 ? 1 : 0);
			if (count > 0) {
				section.targets = new Actor[count];
				for (int i = 0; i < soldiers; i++)
					section.targets[i] = new Enemy2(1, "soldier", 3,
						new float[] {d[4 + i * 2], 0, d[5 + i * 2]}, true);
				// the officer, who must be taken alive
				if (kind == 2)
					section.targets[soldiers] = new Enemy2(1, "officer", 4, new float[] {x, 0, z}, false);
			}
			if (kind == 1) {
				// the scientist or the informant, who follows once freed
				section.actors = new Actor[] {new Enemy(2, "friend", 1, new float[] {x, 0, z}, true)};
			} else if (kind == 2) {
				// A section that follows a friendly one has this replaced by the soldier replies
				// further on.
				section.scroller = new TextScroller(0, GameText.missionHints);
			} else if (kind == 3) {
				// the truck or the ammo dump, intact and destroyed
				Pickup object = new Pickup(0, 1, false);
				object.intactMesh = box(world, x, 3, z, 3, 3, 5);
				object.destroyedMesh = box(world, x, 0.5f, z, 3.5f, 0.5f, 5.5f);
				// The wreck stays hidden and unpickable until the object is destroyed.
				object.destroyedMesh.setRenderingEnable(false);
				object.destroyedMesh.setPickingEnable(false);
				section.pickups = new Pickup[] {object};
			} else if (kind == 4) {
				// the airplane, flown off by the last cut-scene
				Group airplane = new Group();
				box(airplane, 0, 3, 0, 2, 2, 8);
				box(airplane, 0, 3, 1, 12, 0.4f, 2.5f);
				box(airplane, 0, 5.5f, -7, 0.3f, 2, 1.5f);
				airplane.setTranslation(x, 0, z);
				world.addChild(airplane);
				// These are set only for a kind-4 section; otherwise release() has left them null.
				rootNode = airplane;
				spawnPosition = new float[] {x, 0, z};
			}
			// the freed friend's replies, once his cut-scene brought him along
			if (s > 0 && data[s - 1][1] == 1)
				section.scroller = new TextScroller(0, GameText.soldierReplies);
			// CUTS is indexed by kind, so kind must be 0 to 4. Each pair of values becomes one
			// TimedAction.
			int[] cut = CUTS[kind];
			if (cut != null) {
				section.actions = new TimedAction[cut.length / 2];
				for (int i = 0; i < section.actions.length; i++)
					section.actions[i] = new TimedAction(cut[i * 2], null, 0, cut[i * 2 + 1], false);
			}
		}

		// the supplies, in the first section
		int[] sup = SUPPLIES[index];
		Image2D image = ImageLoader.loadImage2D("/res/image2d/supply.png");
		// Three values per supply, and all supplies go to the first section.
		Effect[] effects = new Effect[sup.length / 3];
		for (int i = 0; i < effects.length; i++) {
			float[] at = {sup[i * 3 + 1], 1.5f, sup[i * 3 + 2]};
			Effect effect = new Effect(sup[i * 3], 0, at, false);
			// Each supply mesh carries its Effect as its user object.
			effect.mesh = new Billboard(image, camera, at[0], at[1], at[2], 3).getMesh();
			effect.mesh.setUserObject(effect);
			world.addChild(effect.mesh);
			effects[i] = effect;
		}
		level.sections[0].effects = effects;

		// the companion (also the body shown on the player's death)
		level.companion = new Enemy(0, "companion", 2, new float[] {0, 0, 78}, false);

		// the intro: from black, a pan onto the start, a look around, a fade
		int turn = (index & 1) == 0 ? Cinematic.TURN_RIGHT : Cinematic.TURN_LEFT;
		// The intro turns right first on even indexes and left first on odd ones, then turns back.
		int back = turn == Cinematic.TURN_RIGHT ? Cinematic.TURN_LEFT : Cinematic.TURN_RIGHT;
		level.cinematics = new Cinematic[] {
			new Cinematic(Cinematic.FADE_OUT, new float[] {0, 5, 90}, 0, 0),
			new Cinematic(Cinematic.PAN_SOUTH, null, 0, 10),
			new Cinematic(turn, null, 0, 30),
			new Cinematic(back, null, 0, 30),
			new Cinematic(Cinematic.FADE_IN, null, 0, 0),
			new Cinematic(Cinematic.FADE_OUT, null, 0, 0)};

		// muzzle flash frames and the role skins by actor state
		SpriteManager.images2D = new Image2D[2];
		for (int i = 0; i < 2; i++)
			SpriteManager.images2D[i] = ImageLoader.loadImage2D("/res/image2d/flash_" + i + ".png");
		SpriteManager.images2DAlt = new Image2D[5];
		for (int i = 0; i < 5; i++)
			SpriteManager.images2DAlt[i] = ImageLoader.loadImage2D("/res/image2d/role_" + i + ".png");
		NodePool.init(world);
		NodePool.setupAll(world);
		EffectManager.loadImages();
		SoundPlayer.getInstance().loadSounds();
		level.initInventories();

		// everyone at their spawn for the intro (the player's reset after it
		// restores the inventory carried from the last operation)
		level.companion.reset();
		for (int s = 0; s < level.sections.length; s++) {
			UnitData section = level.sections[s];
			resetAll(section.actors);
			resetAll(section.targets);
			section.complete = false;
			section.reset();
		}
		level.sectionIndex = 0;
		level.resetCinematics();
	}

	/**
	 * Lets go of the level's world and content (Resources.release).
	 */
	public final void release() {
		LevelEntry level = getCurrentLevel();
		level.player = null;
		level.companion = null;
		level.sections = null;
		level.cinematics = null;
		world = null;
		tiles = null;
		rootNode = null;
		spawnPosition = null;
		// The shared box geometry is dropped too, so box() builds it afresh for the next world.
		boxVertices = null;
		boxStrips = null;
		boxLook = null;
		SceneCamera.getInstance().reset();
	}

	private static void resetAll(Actor[] actors) {
		if (actors != null)
			for (int i = 0; i < actors.length; i++)
				actors[i].reset();
	}

	// a building's side along x at z, with a door 10 wide in its middle
	private void side(int x1, int x2, int z, boolean door) {
		// The door is a 10-unit gap centred on the side; the middle uses integer division.
		if (door) {
			int middle = (x1 + x2) / 2;
			wall(x1, z, middle - 5, z);
			wall(middle + 5, z, x2, z);
		} else
			wall(x1, z, x2, z);
	}

	// a wall on the ground: a segment in every grid cell it crosses, and its mesh
	private void wall(int x1, int z1, int x2, int z2) {
		BoundingBox segment = new BoundingBox(new float[] {x1, 0, z1}, new float[] {x2, 0, z2});
		// The covered cells are widened by 2 units on each side, so a wall near a cell border is
		// also listed in the neighbouring cell. Rows run along z and columns along x.
		int rowEnd = cell(Math.max(z1, z2) + 2 - origin[1]);
		int colEnd = cell(Math.max(x1, x2) + 2 - origin[0]);
		for (int r = cell(Math.min(z1, z2) - 2 - origin[1]); r <= rowEnd; r++)
			for (int c = cell(Math.min(x1, x2) - 2 - origin[0]); c <= colEnd; c++) {
				if (tiles[r][c] == null)
					tiles[r][c] = new Vector();
				tiles[r][c].addElement(segment);
			}
		// The mesh stands 10 high on the ground, is 1 thick and reaches 0.5 past each end.
		// wall(-95, -95, 95, -95) gives a centre of (0, 5, -95) and half sizes of (95.5, 5, 0.5).
		box(world, (x1 + x2) / 2f, 5, (z1 + z2) / 2f, Math.abs(x2 - x1) / 2f + 0.5f, 5,
			Math.abs(z2 - z1) / 2f + 0.5f);
	}

	private static int cell(float offset) {
		// Offsets outside the yard clamp to the edge cells: 35 gives 1, 135 gives 6 and 250 gives
		// 9.
		int c = (int) (offset / 20);
		return c < 0 ? 0 : (c > 9 ? 9 : c);
	}

	// an opaque, pickable box centred at (x, y, z) with the given half sizes
	final Mesh box(Group parent, float x, float y, float z, float hx, float hy, float hz) {
		// Built once per level and shared by every box, the grenade included, so a change to
		// boxLook shows on all of them.
		if (boxVertices == null) {
			short[] corners = new short[24];
			for (int i = 0; i < 8; i++) {
				corners[i * 3] = (short) ((i & 1) != 0 ? 1 : -1);
				corners[i * 3 + 1] = (short) ((i & 2) != 0 ? 1 : -1);
				corners[i * 3 + 2] = (short) ((i & 4) != 0 ? 1 : -1);
			}
			// 8 corners of 3 shorts each, all at ±1, so the mesh scale gives the half sizes
			// directly.
			VertexArray positions = new VertexArray(8, 3, 2);
			positions.set(0, 8, corners);
			boxVertices = new VertexBuffer();
			boxVertices.setPositions(positions, 1.0f, null);
			// Six strips of 4 indices into BOX_FACES, one strip per face.
			boxStrips = new TriangleStripArray(BOX_FACES, new int[] {4, 4, 4, 4, 4, 4});
			boxLook = new Appearance();
			CompositingMode mode = new CompositingMode();
			// REPLACE keeps the boxes opaque.
			mode.setBlending(CompositingMode.REPLACE);
			boxLook.setCompositingMode(mode);
		}
		Mesh mesh = new Mesh(boxVertices, boxStrips, boxLook);
		mesh.scale(hx, hy, hz);
		mesh.setTranslation(x, y, z);
		parent.addChild(mesh);
		return mesh;
	}
}
