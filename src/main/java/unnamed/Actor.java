package unnamed;

import java.util.Vector;

/**
 * This class represents a character or enemy in the game.
 */
public abstract class Actor {
	protected int state;
	
		protected float[] position = new float[3];	
	public static float friction = 0.5f;	
	public static float maxSpeed = 8.0f;
	public int index = 0;	
	protected PooledEntity owner;
	private float[] spawnPos;
	private BoundingSphere bounds = new BoundingSphere();
	protected float speed = 0;	
	protected float heading = 0;
	public boolean enabled = true;
	
	/**
	 * Default constructor for an uninitialized actor.
	 */
	public Actor() {
	}
	
	/**
	 * Creates a new actor with the specified attributes.
	 * @param type Actor type identifier
	 * @param name The actor's name
	 * @param state The actor's state
	 * @param pos The actor's spawn position
	 */
	public Actor(int type, String name, int state, float[] pos) {
		this.state = state;
		// Kept by reference; reset reads it each time, so changing this array moves the respawn
		// point.
		this.spawnPos = pos;
	}
	
	/**
	 * Updates the actor's state for the current frame.
	 */
	public abstract void update();
	
	/**
	 * Adjusts the actor's movement vector.
	 * @param vector The initial movement vector
	 * @return The adjusted movement vector
	 */
	public abstract float[] adjustMove(float[] vector);
	
	public abstract float lookUp(float x);
	
	public abstract float lookDown(float x);
	
	public abstract float turnLeft(float x);
	
	public abstract float turnRight(float x);
	
	/**
	 * Renders the actor to the screen.
	 */
	public abstract void draw();
	
	/**
	 * Resets the actor to its initial state.
	 */
	public void reset() {
		speed = 0;
		heading = 0.0f;		
		position[0] = spawnPos[0];
		position[1] = spawnPos[1];
		position[2] = spawnPos[2];
		bounds.setRadius(1.0f);
		// The sphere is centred at height 0 whatever the spawn height, while position keeps the
		// spawn Y.
		bounds.setCenter(spawnPos[0], 0, spawnPos[2]);
	}
	
	/**
	 * Moves the actor's bounding sphere by the specified amount.
	 * @param vector The movement vector [x, y, z]
	 */
	protected final void moveBy(float[] vector) {
		// Only the bounding sphere moves; position is left unchanged.
		float[] center = bounds.getCenter();
		center[0] += vector[0];
		center[1] += vector[1];
		center[2] += vector[2];
	}
	
	/**
	 * Returns a copy of the actor's bounding volume projected by a vector.
	 * @param vector The direction vector for projection
	 * @return A new bounding sphere representing the projected position
	 */
	public final BoundingSphere projectBounds(float[] vector) {
		float[] center = bounds.getCenter();
		BoundingSphere newBox = new BoundingSphere(new float[3], 0.0f);
		newBox.getCenter()[0] = center[0] + vector[0];
		newBox.getCenter()[1] = center[1] + vector[1];
		newBox.getCenter()[2] = center[2] + vector[2];
		newBox.setRadius(bounds.getRadius());
		return newBox;
	}
	
	/**
	 * Returns the first other actor whose bounds overlap the given sphere,
	 * or null if there is none.
	 */
	public Actor findTarget(BoundingSphere box) {
		// Search order is the player first, without a health check, then the section's actors,
		// then its targets. The first overlap wins.
		Actor o;
		if ((o = Game.getInstance().
			getCurrentLevel().player) != this) {
			if (o.bounds.overlaps(box)) {
				return o;		
			}		
		}
		Actor[] targets = Game.getInstance().
			getCurrentLevel().currentSection().actors;
		if (targets != null) {
			for (int i = 0; i < targets.length; i++) {
				Actor target = targets[i];			
				// Every entry must implement Selectable or the cast throws; entries with no health
				// left are skipped.
				if (((Selectable) target).getHealth() > 0) {
					if (target != this) {
						if (target.bounds.overlaps(box)) {
							return target;
						}
					}
				}				
			}
		}
		targets = Game.getInstance().
			getCurrentLevel().currentSection().targets;
		if (targets != null) {
			for (int i = 0; i < targets.length; i++) {
				Actor target = targets[i];			
				if (((Selectable) target).getHealth() > 0) {
					if (target != this) {
						if (target.bounds.overlaps(box)) {
							return target;
						}
					}
				}				
			}
		}		
		return null;
	}
	
	/**
	 * Walks the tiles from this actor towards the other actor and checks
	 * the boxes in each tile against the ray between them.
	 * @param other The actor to check against
	 * @return true if a box on a visited tile intersects the ray
	 */
	public final boolean canSee(Actor other) {
		float f = 2;
		float[] targetPos = other.position;
		float[] pos = position;
		float[] v = new float[] { 
			targetPos[0] - pos[0], 0,
			targetPos[2] - pos[2] };
		float[] origin = Game.getInstance().getOrigin();
        int tileX;
        int tileY;
		// Tiles are 20 units wide, and Z maps through origin[1]. Offsets under one tile, negative
		// ones included, clamp to tile 0: offset 45 gives tile 2, and offset -10 gives tile 0.
		float f1 = (targetPos[2] - origin[1]) / 20.0F;
		tileY = (f1 < 1.0F ? 0 : (int) Math.floor(f1));
		float f2 = (targetPos[0] - origin[0]) / 20.0F;
		tileX = (f2 < 1.0F ? 0 : (int) Math.floor(f2));
        int tileX2;
        int tileY2;
		float f3 = (pos[2] - origin[1]) / 20.0F;
		tileY2 = (f3 < 1.0F ? 0 : (int) Math.floor(f3));
		float f4 = (pos[0] - origin[0]) / 20.0F;
		tileX2 = (f4 < 1.0F ? 0 : (int) Math.floor(f4));
		float[] delta = new float[] {
			(tileX - tileX2), 0, tileY-tileY2 };
		float[] w = VectorMath.normalize(delta);
		// half a tile per step
		float[] step = new float[] {
			w[0] * 20.0F / f, 0, w[2] * 20.0F / f };
        int i = 0;
		// last tile checked, none yet
		int r = -1, s = -1;
		// The first pass checks the actor's own tile. Each later pass moves half a tile and
		// returns false once the point passes the target on either axis.
		while (true) {
			if (i != 0) {				
				if ((f1 = pos[0] + i
					* step[0]) > targetPos[0] && v[0] >= 0 ||
					f1 < targetPos[0] && v[0] < 0 ||
					(f2 = pos[2] + i
					* step[2]) > targetPos[2] && v[2] >= 0 ||
					f2 < targetPos[2] && v[2] < 0) {					
					return false;
				}
				float ty = (f2 - origin[1]) / 20.0F;
				tileY2 = (ty < 1.0F ? 0 : (int) Math.floor(ty));
				float tx = (f1 - origin[0]) / 20.0F;
				tileX2 = (tx < 1.0F ? 0 : (int) Math.floor(tx));
			}
			i++;
			if (tileX2 == r && tileY2 == s) {
				continue;
			}
			Vector[][] tiles = Game.
					getInstance().getTiles();
			// Indices are not range-checked here, so both actors must stand inside the tile grid.
			Vector current = tiles[tileY2][tileX2];					
			BoundingBox ray = new BoundingBox(
				position, v, 1);
			if (current != null) {
				for (int t = 0; t < current.size(); t++) {
					BoundingBox bb = (BoundingBox) 
						current.elementAt(t);
					if (bb.intersects(ray)) {
							return true;
					}
				}
			}
			// Both actors in one tile give a zero direction, so only that tile is checked before
			// returning false.
			if (delta[0] != 0 || delta[2] != 0) {
				r = tileX2;
				s = tileY2;
			} else {
				return false;
			}
		}		
	}
	
	/**
	 * Returns true if the other actor lies within 40 degrees of the
	 * direction given by getOffsetVector(1, 1).
	 */
	public final boolean isInFront(Actor other) {
		float[] targetPos = other.position;
		float[] v = new float[] { 
			targetPos[0] - position[0], 0,
			targetPos[2] - position[2] };
		float[] lookDirection = getOffsetVector(1, 1);
		double angleCos = VectorMath.dot(lookDirection, v);
		double lengthA = Math.sqrt(lookDirection[0] * lookDirection[0] + lookDirection[1] * lookDirection[1]
						+ lookDirection[2] * lookDirection[2]);			
		double lengthB = Math.sqrt(v[0] * v[0] + v[1] * v[1] + v[2] * v[2]);
		angleCos /= (lengthA * lengthB);
		// Both vectors have Y = 0, so this is the horizontal angle. The side 1 offset points
		// opposite the heading.
		float angle = (float) MathUtil.approxAcos(angleCos);
		angle = (float) Math.toDegrees(angle);
		if (angle > 40.0f) {
			return false;
		}		
		return true;
	}
	
	/**
	 * Side 1 is heading + 180, 2 is heading, 3 is heading - 90 and 4 is heading + 90. Any other
	 * value uses angle 0 regardless of heading. Y is always 0. For example, heading 90, side 2 and
	 * magnitude 1 give (1, 0, 0).
	 */
	public final float[] getOffsetVector(int side, float magnitude) {
		float adjustAngle = 0.0f;
		switch(side) {
		case 1:
			adjustAngle = heading + 180;
			break;
		case 2:
			adjustAngle = heading;
			break;
		case 3:
			adjustAngle = heading - 90;
			break;
		case 4:
			adjustAngle = heading + 90;
			break;
		}					
		float[] vector = new float[3];
		double originSin = Math.sin(Math.toRadians(adjustAngle));
		double originCos = Math.cos(Math.toRadians(adjustAngle));
		// When cos or sin is exactly 1 or -1, the other component is set to 0 to drop its rounding
		// residue.
		if (Math.abs(originCos) == 1.0) {
			vector[0] = 0;
			vector[2] = (float) (magnitude * originCos);
			vector[1] = 0;
		} else if (Math.abs(originSin) == 1.0) {
			vector[2] = 0;
			vector[0] = (float) (magnitude * originSin);
			vector[1] = 0;
		} else {
			vector[0] = (float) (magnitude * originSin);
			vector[2] = (float) (magnitude * originCos);
			vector[1] = 0;
		}	
		return vector;
	}
	
	/**
	 * Checks if the actor will hit a level box if traveling along a given vector.
	 * @param vector The movement vector to check
	 * @return The first box hit, or null if there is none
	 */
	protected final BoundingBox findHit(float[] vector) {
		BoundingSphere bb = projectBounds(vector);
		// The tile range uses the current centre with this doubled radius as half-width, so radius
		// 1 covers a 4 by 4 square around the actor.
		BoundingSphere projectionBox = 
			new BoundingSphere(bb.getCenter(), bb.getRadius() * 2.0f);
		float[] actorPos = bounds.getCenter();
		float actorBoxSize = projectionBox.getRadius();
		// calculate the min grid x,y and max grid x,y
		float px = actorPos[0] - actorBoxSize;
		float py = actorPos[2] - actorBoxSize;		
		float pxe = actorPos[0] + actorBoxSize;
		float pye = actorPos[2] + actorBoxSize;
		float[] origin = Game.getInstance().getOrigin();		
        // offset from lowest x and lowest y
        int tileX;
        int tileY;
		float f1 = (py - origin[1]) / 20.0F;
		tileY = (f1 < 1.0F ? 0 : (int) Math.floor(f1));
		float f2 = (px - origin[0]) / 20.0F;
		tileX = (f2 < 1.0F ? 0 : (int) Math.floor(f2));
        // calculate top right points
        int tileXE;
        int tileYE;
		float f3 = (pye - origin[1]) / 20.0F;
		tileYE = (f3 < 1.0F ? 0 : (int) Math.floor(f3));
		float f4 = (pxe - origin[0]) / 20.0F;
		tileXE = (f4 < 1.0F ? 0 : (int) Math.floor(f4));
		BoundingBox newPosBox = new BoundingBox(actorPos, vector, 1.2f);
		Vector[][] tiles = Game.getInstance().getTiles();
		for (int y = tileY; y <= tileYE; y++) {
			for (int x = tileX; x <= tileXE; x++) {
				// An index past the grid ends the current row only, and later rows are still
				// scanned. The first hit in row order is returned.
				if (y < tiles.length && x < tiles[y].length) {
					Vector currentTile = tiles[y][x];
					if (currentTile == null) {
						continue;
					}
					Vector v = currentTile;
					BoundingBox obj;
					int k = 0;
					while (k < v.size()) {
						obj = (BoundingBox) v.elementAt(k);
						if (obj.intersects(newPosBox)) {
							return obj;
						}
						k++;
					}
				} else {
					break;
				}
			}
		}
		return null;
	}
	
	public final float[] getPosition() {
		return position;
	}

	public final BoundingSphere getBounds() {
		return bounds;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final PooledEntity getOwner() {
		return owner;
	}

	public final void setOwner(PooledEntity owner) {
		this.owner = owner;
	}

	public final float[] getSpawnPos() {
		return spawnPos;
	}

	public final int getState() {
		return state;
	}
}
