package unnamed;

import javax.microedition.m3g.Background;
import javax.microedition.m3g.Transformable;

import com.zendeza.engine.GameSettings;

/**
 * Maps key states to player movement, turning and weapon use.
 * Maintains a key-state array, the weapon bob/stab animation phase
 * counters and the move mode, and resets the level once all
 * cinematics have played.
 */
public final class PlayerController {

	// ===== Singleton =====
	private static PlayerController inst;

	// Input registrar
	private boolean[] keys;

	/**
	 * Both are set by setKey(0, true) and drive the weapon 1 first-shot delay and the recoil.
	 */
	private boolean jumpPending = false;
	private int stepCounter = 0;

	// ===== Weapon animation phase vars =====
	private int bobPhase = 0;
	private int bobDir = 1;
	private int stabPhase = 0;
	private int stabDir = 1;
	private boolean wobbling = false;
	private long wobbleTimer = 0;
	// 1 = full steps at spawn height, 2 = short steps at a lowered height
	private int moveMode = 1;

	/**
	 * Key indices: 0 fires, 1-4 are step directions for steerAlong, 5-6 look up and down, 7-8 turn
	 * left and right.
	 */
	public PlayerController()
	{
		// Collect keyboard events
		this.keys = new boolean[9];
	}

	public static PlayerController getInstance() {
		if (inst == null) {
			inst = new PlayerController();
		}

		return inst;
	}
	// :~

	// ===== Main update (called every frame) =====
	/**
	 * While cinematics run, plays them and resets the level once all are
	 * done; otherwise applies the key state to the player each tick.
	 */
	public final void update() {
		// Get active
		Actor me = Game.getInstance().getCurrentLevel().player;

		// State 1 runs cinematics; any other state applies input.
		if (GameSettings.getInstance().getState() == 1) {
			// Play the next unfinished cinematic
			boolean finished = true;
			Cinematic[] cinema = 
				Game.getInstance().getCurrentLevel().cinematics;
			if (cinema != null) {
				// Only the first unfinished cinematic plays each frame, so they run in array
				// order.
				for (int i = 0; i < cinema.length; i++) {
					if (!cinema[i].finished) {
						// Play
						cinema[i].play();

						break;
					}
				}

				// Finish if all cinema is done
				for (int i = 0; i < cinema.length; i++) {
					if (!cinema[i].finished) {
						// Finish
						finished = false;

						break;
					}
				}
			}

			// Reset the level
			if (finished) {
				// With no cinematics at all, finished stays true and the level resets on the first
				// frame.
				LevelEntry currentLevel = 
					Game.getInstance().getCurrentLevel();
				currentLevel.player.reset();
				if (currentLevel.companion != null) {
					currentLevel.companion.reset();
				}

				for (int i = 0; i < currentLevel.sections.length; i++) {
					Actor[] friends = 
						currentLevel.sections[i].actors;
					if (friends != null) {
						for (int ii = 0; ii < friends.length; ii++) {
							friends[ii].reset();
						}
					}

					Actor[] soldiers = 
						currentLevel.sections[i].targets;
					if (soldiers != null) {
						for (int ii = 0; ii < soldiers.length; ii++) {
							soldiers[ii].reset();
						}
					}
				}// :~

				// Pickup items
				for (int i = 0; i < currentLevel.sections.length; i++) {
					Pickup[] drops = 
						currentLevel.sections[i].pickups;
					if (drops != null) {
						for (int ii = 0; ii < drops.length; ii++) {
							Pickup object = drops[ii];

							object.destroyed = false;
							object.destroyedMesh.setRenderingEnable(false);
							object.destroyedMesh.setPickingEnable(false);
							object.intactMesh.setRenderingEnable(true);
							object.intactMesh.setPickingEnable(true);
						}
					}
				}// :~

				// Effects
				for (int i = 0; i < currentLevel.sections.length; i++) {
					Effect[] supplies = 
						currentLevel.sections[i].effects;
					if (supplies != null) {
						for (int ii = 0; ii < supplies.length; ii++) {
							Effect supply = supplies[ii];

							supply.collected = false;
							supply.mesh.setRenderingEnable(true);
							supply.mesh.setPickingEnable(true);
							supply.mesh.setTranslation(supply.position[0],
								supply.position[1], supply.position[2]);
						}
					}
				}// :~

				if (currentLevel.sections != null) {
					currentLevel.sectionIndex = 0;

					for (int i = 0; i < currentLevel.sections.length; i++) {
						currentLevel.sections[i].complete = false;
					}
				}// :~

				// Put the scene root back at its spawn position
				Transformable root = Game.getInstance().rootNode;
				if (root != null) {
					float[] spawn = Game.getInstance().spawnPosition;
					root.setTranslation(spawn[0], spawn[1], spawn[2]);
				}

				SoundPlayer.getInstance().loadSounds();

				// Fixup defaults
				PlayerController controller = PlayerController.getInstance();
				// These are the singleton's fields, which are this object's when it came from
				// getInstance.
				controller.jumpPending = false;
				controller.stepCounter = 0;
				controller.bobPhase = 0;
				controller.bobDir = 1;
				controller.stabPhase = 0;
				controller.stabDir = 1;
				controller.wobbling = false;
				controller.wobbleTimer = 0;
				controller.moveMode = 1;
				// :~

				GameSettings.getInstance().setState(2);

				// State 2 starts play, and returning skips input handling for this frame.
				return;
			}
		}
		else {
			// All playing
			Selectable player = 
				(Selectable)me;
	
			// index counts consecutive frames with a look or turn key held. Speed is
			// friction*index capped at maxSpeed, so turning accelerates.
			if (!this.keys[5] && !this.keys[6] && !this.keys[7] && !this.keys[8]) {
				me.index = 0;
			}
			else {
				me.index++;
			}
	
			// Speed grows while a look or turn key is held, up to the maximum
			float speed = Actor.friction * me.index;
	
			if (speed >= Actor.maxSpeed){
				speed = Actor.maxSpeed;
			}
	
			//
			// First do direction
			//
			if (this.keys[1]) {
				// Key 1 wins over 2, and key 3 wins over 4, when both of a pair are held.
				steerAlong(me, 1);
			}
			else if (this.keys[2]) {
				steerAlong(me, 2);
			}
	
			if (this.keys[3]) {
				steerAlong(me, 3);
			}
			else if (this.keys[4]) {
				steerAlong(me, 4);
			}
			//
			// Direction end
			//
	
			// Bob while moving
			if ((this.keys[1] || this.keys[2] || this.keys[3]
				|| this.keys[4])) {
				// While moving, bobPhase runs 0,1,2,3,2,1,0,... When idle it falls back by one per
				// frame to 0.
				if (bobPhase == 0) {
					bobDir = 1;
				}
				else if (bobPhase == 3) {
					bobDir = -1;
				}
				bobPhase += bobDir;
			}
			else {
				if (bobPhase != 0) {
					bobPhase--;
				}
			}
	
			// Animate it
			player.getInventory().getController()
				.update(Game.getInstance().getWorld());
	
			// Look
			if (this.keys[5]) {
				me.lookUp(speed);
			}
			else if (this.keys[6]) {
				me.lookDown(speed);
			}
	
			// Turn, scrolling the background along
			if (this.keys[7]) {
				float turned = me.turnLeft(speed);
				Background background = Game.getInstance().getWorld().getBackground();
				if (background != null) {
					// Turning 60 scrolls one full crop width. For example, crop width 120 and
					// turned 5 shift crop X by 10. Left lowers crop X and right raises it.
					int crop = (int)(turned * 
						((float)background.getCropWidth() / 60));
					background.setCrop(background.getCropX() - crop,
						background.getCropY(), 
						background.getCropWidth(), 
						background.getCropHeight());
				}
			}
			else if (keys[8]) {
				float turned = me.turnRight(speed);
				Background background = Game.getInstance().getWorld().getBackground();
				if (background != null) {
					int crop = (int)(turned * 
						((float)background.getCropWidth() / 60));
					background.setCrop(background.getCropX() + crop,
						background.getCropY(), 
						background.getCropWidth(), 
						background.getCropHeight());
				}
			}
	
			// Flag a reload when the ammo drops onto a clip boundary
			int weapon = player.getInventory().currentSlot;
			if (weapon == 0 || weapon == 1 || weapon == 2) {
				int ammo = player.getInventory().currentValue();
				// slotLimits holds the highest ammo seen for the slot. When ammo lands on a
				// positive multiple of clipSize below that mark, the mark drops and a 1.5 s wobble
				// starts. For example, clipSize 10, mark 30 and ammo 20 give a new mark of 20.
				int ammoRemainder = ammo
					% player.getInventory().currentItem().clipSize;
				int threshold = player.getInventory().slotLimits[weapon];
				if (threshold < ammo) {
					player.getInventory().slotLimits[weapon] = ammo;
				}
				if (ammo != 0
					&& ammoRemainder == 0
					&& ammo < player.getInventory().slotLimits[weapon]) {
					player.getInventory().slotLimits[weapon] = ammo;
					wobbling = true;
					wobbleTimer = System.currentTimeMillis();
				}
				// 1.5 second wobble window
				if ((System.currentTimeMillis() - wobbleTimer) > 1500L) {
					wobbling = false;
				}
				if (wobbling) {
					// Clearing key 0 on every frame of the wobble blocks firing until it ends.
					setKey(0, false);
				}
			}
			else {
				wobbling = false;
			}
	
			// Use the weapon
			if (this.keys[0]) {
				// On a fresh press, weapon 1 waits one frame before its first shot.
				if ((weapon == 1) && !jumpPending) {
					jumpPending = true;
	
					return;
				}
	
				// Press just once
				if (weapon == 0 || weapon == 2 || weapon == 3) {
					// One press gives one shot for these weapons, while weapons 1 and 4 keep
					// firing as long as the key is held.
					setKey(0, false);
				}
	
				if (player.getInventory().currentValue() > 0) {
					if (weapon == 1) {
						// Recoil grows with each shot since the press. For example, the fifth shot
						// has stepCounter 4 and turns 0.4 left, right or not at all.
						float recoil = 0.1f * stepCounter;
	
						int direction = RandomHolder.random.nextInt(3);
						switch (direction) {
							case 0: {
									me.turnLeft(recoil);
								}
								break;
	
							case 1: {
									me.turnRight(recoil);
								}
								break;
	
							default: {
								}
								break;
						}
	
						stepCounter++;
					}
	
					// Sound
					if (FontRenderer.getInstance().isSoundOn()) {
						if (weapon == 1) {
							SoundPlayer.getInstance().play(1);
						}
						else if (weapon == 0) {
							SoundPlayer.getInstance().play(2);
						}
						else if (weapon == 2) {
							SoundPlayer.getInstance().play(3);
						}
					}
	
					player.fire();
	
					if (weapon == 0 || weapon == 1 || weapon == 2) {
						SoundPlayer.getInstance().loadSounds();
						// Start the stab animation
						if (stabPhase == 0) {
							stabDir = 1;
						}
						else if (stabPhase == 3) {
							stabDir = -1;
						}
						stabPhase += stabDir;
					}// :~
					else if (weapon == 3 || weapon == 4) {
						// Drop the weapon once it is used up
						if (player.getInventory().currentValue() <= 0) {
							// Slots 3 and 4 are cleared and deselected once used up.
							player.getInventory().clearSlot(weapon);
							player.getInventory().selectSlot(-1);
						}
					}
	
					if (weapon == 1) {
						if (!jumpPending) {
							jumpPending = false;
	
							return;
						}
					}
				}
			}// :~
			else {
				if (stabPhase != 0) {
					stabPhase--;
				}
			}
		}// :~
	}
	// :~

	// ===== Movement helpers =====
	/** Moves the actor one step in the requested direction if the way is free. */
	private void steerAlong(final Actor self, final int direction) {
		// Shorter steps in the second move mode
		float stepLength = (moveMode == 1) ? 1.0f : 0.2f;
		// moveMode 1 steps 1.0; any other mode steps 0.2.
		float[] attempt = self.getOffsetVector(direction, stepLength);

		// Only if this position is not occupied
		if (self.findTarget(self.projectBounds(attempt)) == null) {
			// The move that is actually possible
			float[] move = self.adjustMove(attempt);

			// A zero adjusted move means the way is fully blocked, so there is no move and no
			// stage check.
			if ((move[0] != 0) || (move[1] != 0) || (move[2] != 0)) {
				// Move to the spot
				((Walker)self).move(move);

				LevelEntry level = Game.getInstance().getCurrentLevel();
				if (level.sections != null) {
					UnitData section = level.currentSection();

					float[] pos = self.getPosition();
					float[] goal = section.position;

					// Not taken already
					if (!section.complete) {
						// Inside the radius
						if ((((goal[0] - pos[0]) *
							(goal[0] - pos[0]))
							+ ((goal[1] - pos[1]) *
							(goal[1] - pos[1])) +
							((goal[2] - pos[2]) *
							(goal[2] - pos[2]))) <
							(section.radiusX * section.radiusX)) {
							// The stage ends only for sections with index 1 or 4 that are not
							// complete, once the player is inside radiusX of the section position.
							// Wander uses radiusY instead.
							if (section.index == 1 || section.index == 4) {
								GameSettings.getInstance().handleStageEnd(section);
							}
						}
					}
				}// :~
			}
		}
	}
	// :~

	// ===== Accessors =====
	public final int getBobPhase()
	{
		return bobPhase;
	}

	public final int getJumpPhase()
	{
		return stabPhase;
	}

	public final boolean isWobbling()
	{
		return wobbling;
	}

	public final int getMoveMode()
	{
		return moveMode;
	}

	public final void setMoveMode(final int mode) {
		moveMode = mode;
		Actor u = (Walker)Game.getInstance().getCurrentLevel().player;
		float[] p = u.getPosition();
		// Mode 1 restores spawn height and mode 2 sets one eighth of it. Other modes keep the
		// height but still take short steps.
		if (mode == 1) {
			u.getPosition()[0] = p[0];
			u.getPosition()[1] = u.getSpawnPos()[1];
			u.getPosition()[2] = p[2];
		}
		else if (mode == 2) {
			u.getPosition()[0] = p[0];
			u.getPosition()[1] = u.getSpawnPos()[1] / 8.0f;
			u.getPosition()[2] = p[2];
		}
	}

	// Set or reset one or all key states
	public final void setKey(final int aKey, final boolean aVal) {
		// -1 sets all nine keys but does not arm the fire state below.
		if (aKey == -1) {
			for (int i = 0; i < keys.length; i++) {
				keys[i] = aVal;
			}
		}
		else {
			keys[aKey] = aVal;
		}

		// Sticky keys
		if (aKey != -1) {
			if (aKey == 0) {
				if (aVal) {
					// A new fire press arms jumpPending and restarts the recoil count.
					jumpPending = true;
					stepCounter = 0;
				}
			}
		}// :~
	}
	// :~

	public final boolean[] getKeys()
	{
		return keys;
	}
	// :~
}
