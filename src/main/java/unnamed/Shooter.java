/*
 * An actor that owns an Inventory, fires the selected item, takes enemy damage and finds live
 * actors near it. fire spends one unit of the current value first, then branches on the slot: slot
 * 3 launches through the inventory's Controller, slot 4 moves collected lens effects under the
 * shooter, and other slots pick along the camera's centre ray to hit a Selectable, detonate an
 * effect with id 4, or show an impact. saveState copies the inventory arrays and selection into a
 * static snapshot that restoreState writes back once and then discards, falling back to reset when
 * no snapshot exists. ensureInventory must run before any method that reads inventory.
 */
package unnamed;

import com.zendeza.engine.GameMIDlet;
import com.zendeza.engine.GameSettings;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.World;

public final class Shooter extends Walker implements Selectable
{
	// crea el inventario si falta
	public final void ensureInventory()
	{
		// Creates the inventory once, with a Controller for this shooter; later calls keep the
		// existing counts.
		if (inventory == null)
			inventory = new Inventory(this);

	}

	// restaura estado del shooter
	public final void restoreState()
	{
		// Copying element by element keeps the live arrays. Clearing the snapshot makes a second
		// restore without a new save fall back to reset. Health returns to 100 either way.
		super.restoreState();
		if (savedInventory != null) {
			for (int i = 0; i < savedInventory.slotItems.length; i++) {
				inventory.slotItems[i] = savedInventory.slotItems[i];
			}
			for (int i = 0; i < savedInventory.slotValues.length; i++) {
				inventory.slotValues[i] = savedInventory.slotValues[i];
			}
			for (int i = 0; i < savedInventory.actionCodes.length; i++) {
				inventory.actionCodes[i] = savedInventory.actionCodes[i];
			}
			for (int i = 0; i < savedInventory.actionCounts.length; i++) {
				inventory.actionCounts[i] = savedInventory.actionCounts[i];
			}

			inventory.currentSlot = savedInventory.currentSlot;
			inventory.currentStep = savedInventory.currentStep;

			savedInventory = null;

		} else {
			inventory.reset();
		}
		health = 100;
	}

	// dispara con el item actual: devuelve 1 si alcanza un objetivo seleccionable, 2 si no
	public final int fire()
	{
		// Returns 1 only when the ray hits a Selectable that has health left; every other path
		// returns 2. The unit is spent before anything is known about a hit.
		int kindDecision = 2; // sin accion
		// consigo item actual
		int indSlot = inventory.currentSlot;
		// decrementamos
		inventory.decrementValue();

		// preparo insercion
		/////////////////
		World world = Game.getInstance().getWorld();
		// The launch point is the shooter's x and z at 1.2 times its height.
		if (indSlot == 3) {

			float[] traslation1 = getPosition();
			float[] traslation2 = new float[]
			{
				traslation1[0], getSize()[1] * 1.2f, traslation1[2]
			};
			float[] heading = getOffsetVector(1, 1.0f);
			inventory.getController().launch(world, traslation2, heading);
			return kindDecision;
		}

		// Every collected id 4 effect in every section is moved to the shooter's x and z, keeps
		// its own height, and is shown.
		if (indSlot == 4) {

			// 1) Defino Vector origen
			float[] traslationReference = getPosition();

			// muestro los efectos de lente activos de cada unidad
			Effect[] effects;
			UnitData[] units = Game.getInstance().getCurrentLevel().sections;

			for (int i2 = 0; i2 < units.length; i2++) {

				if ((effects = units[i2].effects) != null)
					for (int i = 0; i < effects.length; i++)
						if (effects[i].id == 4 && effects[i].collected) {

							float[] refTranslation = new float[3];
							effects[i].mesh.getTranslation(refTranslation);
							effects[i].mesh.setTranslation(traslationReference[0],
								refTranslation[1], traslationReference[2]);
							effects[i].mesh.setRenderingEnable(true);

						}

			}
			return kindDecision;
		}

		// defino variables
		///////////////////////////////////
		// intersecciones
		RayIntersection intersection = new RayIntersection();
		Camera camera = (Camera) SceneCamera.getInstance().getPickNode();

		// Picks across all scopes (-1) through the screen centre of the pick camera; a miss
		// returns 2.
		if (world.pick(-1, 0.5f, 0.5f, camera, intersection)) {

			// computo el punto donde disparamos
			///////////////////////////////////
			float[] rayOriginDirection = new float[6];
			// getRay fills the origin and then the direction, so origin plus direction times
			// distance gives the hit point.
			intersection.getRay(rayOriginDirection);
			float distance = intersection.getDistance();
			float[] hitCoordinates = new float[]
			{
				rayOriginDirection[0] + rayOriginDirection[3] * distance,
				rayOriginDirection[1] + rayOriginDirection[4] * distance,
				rayOriginDirection[2] + rayOriginDirection[5] * distance
			};

			// compruebo que hemos seleccionado algo valido
			// 1) recuerador objeto target
			//////////////////////////
			Node n = intersection.getIntersected();
			Object target = n.getUserObject();

			if (target != null && target instanceof Selectable) {

				// interpreto el target y ejecuto takeHit en ese objeto
				// devolvemos 1 porqe se la ha dado al enemigo
				////////////////////
				Selectable selectable = (Selectable) target;

				// comprobar que el objeto sigue activo
				if (selectable.getHealth() <= 0)
					return kindDecision;

				//distancia al origen (al cuadrado)
				float[] origin =
				{
					rayOriginDirection[0], rayOriginDirection[1], rayOriginDirection[2]
				};
				// Squared distance from the ray origin to the hit: 3 along x and 4 along z gives
				// 25. Shooter.takeHit compares such a value with the range squared.
				float distanceEnemy = (origin[0] - hitCoordinates[0]) * (origin[0] - hitCoordinates[0])
					+ (origin[1] - hitCoordinates[1]) * (origin[1] - hitCoordinates[1])
					+ (origin[2] - hitCoordinates[2]) * (origin[2] - hitCoordinates[2]);

				selectable.takeHit(this, inventory.currentItem(), intersection, world, distanceEnemy);
				kindDecision = 1;

			} else {
				// si es un efecto
				//////////////////
				if (target != null && target instanceof Effect) {

					Effect e = (Effect) target;

					// Only id 4 effects explode. Hiding the node and disabling picking lets later
					// picks pass through it.
					if (e.id == 4) {
						// desactivamos explosion
						n.setRenderingEnable(false);
						n.setPickingEnable(false);

						// consigo efecto -> hago sonido
						if (FontRenderer.getInstance().isSoundOn()) {
							SoundPlayer.getInstance().play(4);
						}

						//calc trasl x und y y z
						float[] pickPoint =
						{
							hitCoordinates[0], 5f, hitCoordinates[2]
						};

						// The blast centre is the hit's x and z at a fixed height of 5.
						EffectManager.getInstance().spawnExplosion(pickPoint, world, (Camera) SceneCamera
							.getInstance().getPickNode());

						///////////////////////////////////////
						// efectos a enemigos
						///////////////////////////////////////
						// obtengo enemigos
						Actor walkers[] = Game.getInstance().getCurrentLevel().currentSection().actors;
						// Every living actor of the current section except this shooter is cast to
						// Enemy and takes a hit from the extra item, using its squared distance to
						// the blast.
						if (walkers != null)
							for (int i = 0; i < walkers.length; i++) {
								// si no estoy yo
								if (walkers[i] != this &&
									((Enemy) walkers[i]).getHealth() > 0) {
									Enemy walker = (Enemy) walkers[i];
									//calc trasl x und y y z
									float[] translationI = walker.getPosition();
									float distanceEnemy = (translationI[0] - pickPoint[0])
										* (translationI[0] - pickPoint[0])
										+ (translationI[1] - pickPoint[1]) * (translationI[1] - pickPoint[1])
										+ (translationI[2] - pickPoint[2]) * (translationI[2] - pickPoint[2]);
									walker.takeHit(this,
										(LevelInfo) Inventory.items.elementAt(Inventory.extraIndex), null,
										null,
										distanceEnemy);

								}
							}

						///////////////////////////////////////
						// efectos a objetos
						///////////////////////////////////////
						// obtengo objetos
						Pickup pickups[] = Game.getInstance().getCurrentLevel().currentSection().pickups;
						// Pickups whose squared distance is under the special item's range squared
						// are destroyed; with range 10 that means under 100.
						if (pickups != null)
							for (int i = 0; i < pickups.length; i++) {
								// si no esta destruido
								if (!pickups[i].destroyed) {
									Pickup pickup = pickups[i];
									float[] translationI = new float[3];
									pickup.intactMesh.getTranslation(translationI);
									//calcular distancia
									float distanceEnemy =
										(translationI[0] - pickPoint[0]) * (translationI[0] - pickPoint[0])
										+ (translationI[1] - pickPoint[1]) * (translationI[1] - pickPoint[1])
										+ (translationI[2] - pickPoint[2]) * (translationI[2] - pickPoint[2]);
									// extraigo radio de sphere
									float sphereRadius = ((LevelInfo) Inventory.items
										.elementAt(Inventory.specialIndex)).range;
									if (distanceEnemy < sphereRadius * sphereRadius)
										pickup.destroy();

								}
							}

						return kindDecision;

					}	// end boom

				} else
				if (((Mesh) n).getAppearance(0).getCompositingMode().getBlending()
					!= CompositingMode.ALPHA) {
					// A hit on anything that is neither Selectable nor Effect shows impact effect
					// 3, unless its first appearance uses alpha blending; the picked node must be
					// a Mesh.
					EffectManager.getInstance().spawnEffect(3, intersection, world, camera);

				}
			}
		}

		return kindDecision;
	}

	// recibe un impacto y aplica daño
	public final int takeHit(Actor attacker, LevelInfo item, RayIntersection intersection,
		World world, float distance)
	{
		// The attacker must be an Enemy2, because the range of its current item sets the falloff.
		// Damage is 10 times (1 minus distance over range squared), truncated to int. With range
		// 10 and distance 36 that gives 6.4, stored as 6; at or past the range squared it is 0.
		Enemy2 enemy = (Enemy2) attacker;
		int calcDamage = 0;

		// aplico daño
		if (health > 0) {

			calcDamage = 10; // daño por defecto
			// el daño baja con la distancia dentro del radio del item del atacante
			float radiusDamage = enemy.getInventory().currentItem().range
				* enemy.getInventory().currentItem().range;
			calcDamage *= 1.0f - (distance / radiusDamage);

			if (calcDamage <= 0) {
				calcDamage = 0;
			}

			// Positive damage resets chargesLeft to 0, so tryUseCharge succeeds three more times.
			// It also vibrates for 300 ms if vibration is enabled.
			if (calcDamage > 0) {
				// reinicio cargas
				chargesLeft = 0;
				// si tengo vibracion se produce en daños mayores a cero
				if (FontRenderer.getInstance().isVibrationOn()) {
					//vibrador
					GameMIDlet.getInstance().getDisplay().vibrate(300);
				}
			}
			// resto daño
			health -= calcDamage;
			if (health < 0)
				health = 0;

		}

		// Runs whenever health is zero after the damage step. The companion is reset and placed at
		// the shooter's x and z at height 0, the shooter moves along offset vector 2 and then up
		// 1.5, its rate becomes 60, and progress is saved.
		if (health <= 0) {
			float[] orientation = getOffsetVector(2, 3);

			// conseguir sprite
			Enemy sprite = (Enemy) Game.getInstance().getCurrentLevel().companion;
			sprite.reset();

			float[] translation = getPosition();
			sprite.getPosition()[0] = translation[0];
			sprite.getPosition()[1] = 0;
			sprite.getPosition()[2] = translation[2];

			move(orientation);

			float[] traslation = new float[]
			{
				0, 1.5f, 0
			};

			move(traslation);
			setRate(60f);
			sprite.setActive(true);
			sprite.setAnimation(0);
			GameSettings.getInstance().saveProgress(true);

		}
		return calcDamage;
	}

	/**
	 * Returns the first living actor whose bounds overlap radius, searching in this order:
	 * previous section targets, current targets, previous section actors, current actors. The
	 * previous section is skipped when sectionIndex is 0, null lists are skipped, and null comes
	 * back if nothing matches. Each entry must be both Selectable and Actor.
	 */
	public final Actor findTarget(BoundingSphere radius)
	{

		Actor nextActor = null;

		Actor walkers[];
		if (Game.getInstance().getCurrentLevel().sectionIndex != 0) {
			if ((walkers = Game.getInstance().getCurrentLevel().sections[Game.getInstance().getCurrentLevel().sectionIndex - 1].targets) != null) {
				for (int i = 0; i < walkers.length; i++) {
					if (((Selectable) walkers[i]).getHealth() > 0) {
						if (((Actor) walkers[i]).getBounds().overlaps(radius)) {
							nextActor = (Actor) walkers[i];
							break;
						}
					}
				}
			}
			// si he encontrado enemigo no busco mas
			if (nextActor != null)
				return nextActor;
		}
		if ((walkers = Game.getInstance().getCurrentLevel().currentSection().targets) != null) {
			for (int i = 0; i < walkers.length; i++) {

				if (((Selectable) walkers[i]).getHealth() > 0) {
					if (((Actor) walkers[i]).getBounds().overlaps(radius)) {
						nextActor = (Actor) walkers[i];
						break;
					}
				}
			}
		}
		// si he encontrado enemigo no busco mas
		if (nextActor != null)
			return nextActor;
		if (Game.getInstance().getCurrentLevel().sectionIndex != 0) {
			if ((walkers = Game.getInstance().getCurrentLevel().sections[Game.getInstance().getCurrentLevel().sectionIndex - 1].actors) != null) {
				for (int i = 0; i < walkers.length; i++) {
					if (((Selectable) walkers[i]).getHealth() > 0) {
						if (((Actor) walkers[i]).getBounds().overlaps(radius)) {
							nextActor = (Actor) walkers[i];
							break;
						}
					}
				}
			}
			// si he encontrado enemigo no busco mas
			if (nextActor != null)
				return nextActor;
		}
		if ((walkers = Game.getInstance().getCurrentLevel().currentSection().actors) != null) {
			for (int i = 0; i < walkers.length; i++) {
				if (((Selectable) walkers[i]).getHealth() > 0) {
					if (((Actor) walkers[i]).getBounds().overlaps(radius)) {
						nextActor = (Actor) walkers[i];
						break;
					}
				}
			}
		}

		return nextActor;
	}

	/**
	 * chargesLeft grows by one with each success up to 3, so from its start value of 3 nothing is
	 * granted until damage resets it to 0.
	 */
	public final boolean tryUseCharge()
	{

		if (chargesLeft < 3) {
			chargesLeft++;
			return true;
		}
		return false;
	}

	/**
	 * The snapshot is static, shared by all shooters and replaced on each save. A fresh Inventory
	 * supplies arrays of matching length and has no Controller.
	 */
	public final void saveState()
	{
		savedInventory = new Inventory();
		for (int i = 0; i < savedInventory.slotItems.length; i++) {
			savedInventory.slotItems[i] = inventory.slotItems[i];
		}
		for (int i = 0; i < savedInventory.slotValues.length; i++) {
			savedInventory.slotValues[i] = inventory.slotValues[i];
		}
		for (int i = 0; i < savedInventory.actionCodes.length; i++) {
			savedInventory.actionCodes[i] = inventory.actionCodes[i];
		}
		for (int i = 0; i < savedInventory.actionCounts.length; i++) {
			savedInventory.actionCounts[i] = inventory.actionCounts[i];
		}

		savedInventory.currentSlot = inventory.currentSlot;
		savedInventory.currentStep = inventory.currentStep;
	}

	public final int getHealth()
	{
		return health;
	}

	// devuelvo inventario
	public final Inventory getInventory()
	{
		return inventory;
	}

	public final void setHealth(int health)
	{
		this.health = health;
	}
	// vida
	private int health;
	// cargas
	private int chargesLeft = 3;
	// inventario
	private Inventory inventory;
	// ultimo estado del shooter
	private static Inventory savedInventory = null;

	/**
	 * Forwards id and direction to Walker with the fixed values 1 and 0; the inventory is created
	 * later by ensureInventory.
	 */
	public Shooter(int kind, String id, int priority, float[] direction)
	{
		super(1, id, 0, direction);
	}
}
