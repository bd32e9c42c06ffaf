package unnamed;

import javax.microedition.m3g.Background;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transformable;

import com.zendeza.engine.DeviceInfo;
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

		if (GameSettings.getInstance().getState() == 1) {
			// Play the next unfinished cinematic
			boolean finished = true;
			Cinematic[] cinema = 
				Game.getInstance().getCurrentLevel().cinematics;
			if (cinema != null) {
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
				GameSettings.getInstance();
				DeviceInfo.getInstance();

				LevelEntry currentLevel = 
					Game.getInstance().getCurrentLevel();
				currentLevel.player.reset();
				if (currentLevel.companion != null) {
					currentLevel.companion.reset();
				}

				for (int i = 0; i < currentLevel.sections.length; i++) {
					Actor[] taps = 
						currentLevel.sections[i].actors;
					if (taps != null) {
						for (int ii = 0; ii < taps.length; ii++) {
							taps[ii].reset();
						}
					}

					Actor[] warTaps = 
						currentLevel.sections[i].targets;
					if (warTaps != null) {
						for (int ii = 0; ii < warTaps.length; ii++) {
							warTaps[ii].reset();
						}
					}
				}// :~

				// Pickup items
				LevelEntry currentLevel2 = 
					Game.getInstance().getCurrentLevel();
				for (int i = 0; i < currentLevel2.sections.length; i++) {
					Pickup[] drops = 
						currentLevel2.sections[i].pickups;
					if (drops != null) {
						for (int ii = 0; ii < drops.length; ii++) {
							Pickup heart = drops[ii];

							heart.destroyed = false;
							((Node)heart.destroyedMesh).setRenderingEnable(false);
							((Node)heart.destroyedMesh).setPickingEnable(false);
							((Node)heart.intactMesh).setRenderingEnable(true);
							((Node)heart.intactMesh).setPickingEnable(true);
						}
					}
				}// :~

				// Effects
				LevelEntry currentLevel3 = 
					Game.getInstance().getCurrentLevel();
				for (int i = 0; i < currentLevel3.sections.length; i++) {
					Effect[] fx = 
						currentLevel3.sections[i].effects;
					if (fx != null) {
						for (int ii = 0; ii < fx.length; ii++) {
							Effect spray = fx[ii];

							spray.collected = false;
							((Node)spray.mesh).setRenderingEnable(true);
							((Node)spray.mesh).setPickingEnable(true);
							((Transformable)spray.mesh).setTranslation(spray.position[0],
								spray.position[1], spray.position[2]);
						}
					}
				}// :~

				LevelEntry levelEntry = 
					Game.getInstance().getCurrentLevel();
				if (levelEntry.sections != null) {
					levelEntry.sectionIndex = 0;

					for (int i = 0; i < levelEntry.sections.length; i++) {
						levelEntry.sections[i].complete = false;
					}
				}// :~

				// Put the scene root back at its spawn position
				Game.getInstance().getCurrentLevel();
				Transformable kids = Game.getInstance().rootNode;
				if (kids != null) {
					float[] binder = Game.getInstance().spawnPosition;
					kids.setTranslation(binder[0], binder[1], binder[2]);
				}

				SoundPlayer.getInstance().loadSounds();

				// Fixup defaults
				PlayerController you = PlayerController.getInstance();
				you.jumpPending = false;
				you.stepCounter = 0;
				you.bobPhase = 0;
				you.bobDir = 1;
				you.stabPhase = 0;
				you.stabDir = 1;
				you.wobbling = false;
				you.wobbleTimer = 0;
				you.moveMode = 1;
				// :~

				GameSettings.getInstance().setState(2);

				return;
			}
		}
		else {
			// All playing
			Selectable jody = 
				(Selectable)me;
	
			float pewPower = 0.0f;
	
			if (!this.keys[5] && !this.keys[6] && !this.keys[7] && !this.keys[8]) {
				me.index = 0;
			}
			else {
				me.index++;
			}
	
			// Speed grows while a look or turn key is held, up to the maximum
			float pew1 = Actor.friction * me.index;
	
			if (pew1 >= Actor.maxSpeed){
				pew1 = Actor.maxSpeed;
			}
	
			//
			// First do direction
			//
			if (this.keys[1]) {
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
			jody.getInventory().getController()
				.update(Game.getInstance().getWorld());
	
			// Look
			if (this.keys[5]) {
				me.lookUp(pew1);
			}
			else if (this.keys[6]) {
				me.lookDown(pew1);
			}
	
			// Turn, scrolling the background along
			if (this.keys[7]) {
				float hold = me.turnLeft(pew1);
				Background A = Game.getInstance().getWorld().getBackground();
				if (A != null) {
					int snail = (int)(hold * 
						((float)A.getCropWidth() / 60));
					A.setCrop(A.getCropX() - snail,
						A.getCropY(), 
						A.getCropWidth(), 
						A.getCropHeight());
				}
			}
			else if (keys[8]) {
				float hold = me.turnRight(pew1);
				Background A = Game.getInstance().getWorld().getBackground();
				if (A != null) {
					int snail = (int)(hold * 
						((float)A.getCropWidth() / 60));
					A.setCrop(A.getCropX() + snail,
						A.getCropY(), 
						A.getCropWidth(), 
						A.getCropHeight());
				}
			}
	
			// Flag a reload when the ammo drops onto a clip boundary
			int weapon = ((Selectable)me).getInventory().currentSlot;
			if (weapon == 0 || weapon == 1 || weapon == 2) {
				int selectMode = ((Selectable)me).getInventory().currentValue();
				int ammoRemainder = selectMode
					% ((Selectable)me).getInventory().currentItem().clipSize;
				int threshold = ((Selectable)me).getInventory().slotLimits[weapon];
				if (threshold < selectMode) {
					((Selectable)me).getInventory().slotLimits[weapon] = selectMode;
				}
				if (selectMode != 0
					&& ammoRemainder == 0
					&& selectMode < ((Selectable)me).getInventory().slotLimits[weapon]) {
					((Selectable)me).getInventory().slotLimits[weapon] = selectMode;
					wobbling = true;
					wobbleTimer = System.currentTimeMillis();
				}
				// 1.5 second wobble window
				if ((System.currentTimeMillis() - wobbleTimer) > 1500L) {
					wobbling = false;
				}
				if (wobbling) {
					setKey(0, false);
				}
			}
			else {
				wobbling = false;
			}
	
			// Use the weapon
			if (this.keys[0]) {
				if ((weapon == 1) && !jumpPending) {
					jumpPending = true;
	
					return;
				}
	
				// Press just once
				if (weapon == 0 || weapon == 2 || weapon == 3) {
					setKey(0, false);
				}
	
				if (((Selectable)me).getInventory().currentValue() > 0) {
					if (weapon == 1) {
						float psi = 0.1f * stepCounter;
	
						int evasive = RandomHolder.random.nextInt(3);
						switch (evasive) {
							case 0: {
									me.turnLeft(psi);
								}
								break;
	
							case 1: {
									me.turnRight(psi);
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
							SoundPlayer.getInstance().onEvent(1);
						}
						else if (weapon == 0) {
							SoundPlayer.getInstance().onEvent(2);
						}
						else if (weapon == 2) {
							SoundPlayer.getInstance().onEvent(3);
						}
					}
	
					jody.fire();
	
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
						if (((Selectable)me).getInventory().currentValue() <= 0) {
							((Selectable)me).getInventory().clearSlot(weapon);
							((Selectable)me).getInventory().selectSlot(-1);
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
	private void steerAlong(final Actor self, final int steerThen) {
		// Shorter steps in the second move mode
		float pretense = (moveMode == 1) ? 1.0f : 0.2f;
		float[] attempt = self.getOffsetVector(steerThen, pretense);

		// Only if this position is not occupied
		if (self.findTarget(self.projectBounds(attempt)) == null) {
			// The move that is actually possible
			float[] lt_spin = self.adjustMove(attempt);

			if ((lt_spin[0] != 0) || (lt_spin[1] != 0) || (lt_spin[2] != 0)) {
				// Move to the spot
				((Walker)self).move(lt_spin);

				LevelEntry escape = Game.getInstance().getCurrentLevel();
				if (escape.sections != null) {
					UnitData samus = escape.currentSection();

					float[] pos = self.getPosition();
					float[] eve = samus.position;

					// Not taken already
					if (!samus.complete) {
						// Inside the radius
						if ((((eve[0] - pos[0]) *
							(eve[0] - pos[0]))
							+ ((eve[1] - pos[1]) *
							(eve[1] - pos[1])) +
							((eve[2] - pos[2]) *
							(eve[2] - pos[2]))) <
							(samus.radiusX * samus.radiusX)) {
							if (samus.index == 1 || samus.index == 4) {
								GameSettings.getInstance().handleStageEnd(samus);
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
