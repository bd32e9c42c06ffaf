/*
 * Keeps a static registry of item definitions, filled by the static initializer, and per-actor
 * inventory state that refers to items by their registry index. Three ammo slots each hold an item
 * and its remaining value, while actionCounts holds the uses left for each action code.
 * currentSlot picks what currentValue, decrementValue and currentItem read: 0 to 2 an ammo slot, 3
 * and 4 the special and extra items with their count at currentStep, and -1 nothing. runAction and
 * applyEffect change the selection and the counts, and reset relies on the first-of-type indices
 * that are set during registration.
 */
package unnamed;

import java.util.Vector;

import com.zendeza.engine.DeviceInfo;

public final class Inventory
{

	// a elibera memoria
	public static void clearRegistry()
	{
		// Drops the registry; every method here that reads items needs it assigned again first.
		items = null;
	}

	/////////////////////////////////////////////////////////////////////////////////////////////

	public static int specialIndex = -1;
	private static int tertiaryIndex = -1;
	public static int extraIndex = -1;

	// devuelvo controlador
	public final Controller getController()
	{
		return controller;
	}

	/**
	 * Loads each ammo slot with the first item of its type at full startAmmo, so with the built-in
	 * items the slots hold 30, 90 and 60. All action counts become zero except code 0, which gets
	 * one.
	 */
	public final void reset()
	{
		slotItems[0] = primaryIndex;
		slotValues[0] = ((LevelInfo) items.elementAt(primaryIndex)).startAmmo;
		slotItems[1] = secondaryIndex;
		slotValues[1] = ((LevelInfo) items.elementAt(secondaryIndex)).startAmmo;
		slotItems[2] = tertiaryIndex;
		slotValues[2] = ((LevelInfo) items.elementAt(tertiaryIndex)).startAmmo;

		selectSlot(0);
		for (int i = 0; i < actionCounts.length; i++) {
			actionCounts[i] = 0;
		}

		actionCounts[0] = 1;

		currentSlot = 0;
		currentStep = -1;
	}

	/**
	 * For slots 3 and 4 the value comes from actionCounts at currentStep, which runAction sets
	 * equal to the slot.
	 */
	public final int currentValue()
	{
		if (currentSlot == -1)
			return -1;
		else if (currentSlot == 0 || currentSlot == 1 || currentSlot == 2)
			return slotValues[currentSlot];
		else
			return actionCounts[currentStep];
	}

	public final void decrementValue()
	{
		if (currentSlot == 0 || currentSlot == 1 || currentSlot == 2)
			slotValues[currentSlot]--;
		else
			actionCounts[currentStep]--;
	}

	/**
	 * -1 clears both slot and step and always succeeds; 0 to 2 succeed only if that slot holds an
	 * item, otherwise the selection stays as it was.
	 */
	public final boolean selectSlot(int i)
	{
		if (i == -1) {
			currentSlot = i;
			currentStep = i;
			return true;
		}
		if (slotItems[i] != -1) {
			currentSlot = i;
			return true;
		}
		return false;
	}


	/**
	 * Returns null for -1 or for any slot outside 0 to 4.
	 */
	public final LevelInfo currentItem()
	{

		LevelInfo level = null;
		if (currentSlot == 0 || currentSlot == 1
			|| currentSlot == 2) {
			level = (LevelInfo) items.elementAt(slotItems[currentSlot]);

		} else if (currentSlot == 3) {
			level = (LevelInfo) items.elementAt(specialIndex);
		} else if (currentSlot == 4) {
			level = (LevelInfo) items.elementAt(extraIndex);
		}
		return level;
	}

	/**
	 * Replaces the slot's item and refills the slot to that item's startAmmo; slot types 3 and 4
	 * are ignored.
	 */
	public final void setSlotItem(LevelInfo i)
	{
		if (i.slotType == 0 || i.slotType == 1 || i.slotType == 2) {
			slotItems[i.slotType] = i.id;
			slotValues[i.slotType] = i.startAmmo;
		}
	}
	/**
	 * Ids 5 to 7 add one clip of the item in slot 0 to 2, for example 30 for the second built-in
	 * item; any other id is used as an action code index and must be 0 to 4.
	 */
	public final void applyEffect(Effect e)
	{
		if (e.id == 5) {
			slotValues[0] += ((LevelInfo) items.elementAt(slotItems[0])).clipSize;
		} else
			if (e.id == 6) {
				slotValues[1] += ((LevelInfo) items.elementAt(slotItems[1])).clipSize;
			} else
			if (e.id == 7) {
				slotValues[2] += ((LevelInfo) items.elementAt(slotItems[2])).clipSize;
			} else {
				actionCounts[e.id]++;
			}
	}

	/**
	 * Code 0 leaves special or extra mode but keeps an ammo slot selected; 1 sets health to 100; 2
	 * heals 30 capped at 100, so 85 becomes 100; 3 and 4 select that item and its count. Only
	 * codes 1 and 2 spend a count here.
	 */
	public final void runAction(int index)
	{
		int action = actionCodes[index];
		Shooter shooter = (Shooter) Game.getInstance().getCurrentLevel().player;

		switch (action) {
			case 0:
				if (currentSlot == 3 || currentSlot == 4) {
					currentSlot = -1;
				}
				currentStep = 0;
				break;
			case 1:
				shooter.setHealth(100);
				actionCounts[action]--;
				break;
			case 2:
				shooter.setHealth((shooter.getHealth() + 30 > 100) ? 100 :
					shooter.getHealth() + 30);
				actionCounts[action]--;
				break;
			case 3:
				currentStep = 3;
				currentSlot = 3;
				break;
			case 4:
				currentStep = 4;
				currentSlot = 4;
				break;
			default:
				break;
		}

	}

	/**
	 * selectSlot refuses an emptied slot afterwards.
	 */
	public final void clearSlot(int i)
	{
		if (i == 0 || i == 1 || i == 2) {
			slotItems[i] = -1;
			slotValues[i] = 0;
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////////////
	// registro general de items
	public static Vector items = new Vector();
	// inicializo indices
	private static int primaryIndex = -1;
	public static int secondaryIndex = -1;

	// primer nivel de inventario
	public int[] slotItems =
	{
		-1, -1, -1
	};
	public int[] slotValues = new int[slotItems.length];
	// limites
	public int[] slotLimits =
	{
		999999, 999999, 999999, 999999
	};
	// segundo nivel de inventario
	public int[] actionCodes =
	{
		0, 1, 2, 3, 4
	};
	/**
	 * Indexed by action code, as runAction and applyEffect use it.
	 */
	public int[] actionCounts =
	{
		1, 0, 0, 0, 0
	};
	// seleccion actual
	public int currentSlot = 0;
	public int currentStep = -1;

	/**
	 * Set only by the Actor constructor; the no-argument constructor, which Shooter.saveState
	 * uses, leaves it null.
	 */
	private Controller controller;

	public Inventory()
	{
	}

	public Inventory(Actor a)
	{
		if (controller == null) {
			controller = new Controller(a);
		}
	}
	/////////////////////////////////////////////////////////////////////////////////////////////
	// registro de un nuevo item en el nivel
	public static void registerItem(LevelInfo item)
	{
		// guardo
		items.addElement(item);
		// guardo indice
		item.id = items.indexOf(item);

		// registro inventario genarl del jugador
		if (primaryIndex == -1 && item.slotType == 0) {
			// Only the first item of each slot type claims its index; later items of that type are
			// stored but leave the index unchanged.
			primaryIndex = item.id;
		} else
			if (secondaryIndex == -1 && item.slotType == 1) {
			secondaryIndex = item.id;
		} else
			if (tertiaryIndex == -1 && item.slotType == 2) {
			tertiaryIndex = item.id;
		} else
			if (specialIndex == -1 && item.slotType == 3) {
			specialIndex = item.id;
		} else
			if (extraIndex == -1 && item.slotType == 4) {
			extraIndex = item.id;
		}
	}

	// inicializo campos estaticos
	static
	{
		// Registers the five built-in items in slot type order 0 to 4.
		DeviceInfo.getInstance();
		// bullet
		/////////////////////
		LevelInfo item;
		// crear item
		item = new LevelInfo();
		// cargar parametros
		item.clipSize = 10; 	// cantidad por recarga
		// Three clips: 30.
		item.startAmmo = item.clipSize * 3;
		item.slotType = 0; // tipo de slot
		item.damage = 100;
		item.range = 146; // radio
		item.zoom = 3; 	// Escala
		item.tiles = new int[3][1][4];
		item.tiles[0][0][0] = 0;
		item.tiles[0][0][1] = 0;
		item.tiles[0][0][2] = 73;
		item.tiles[0][0][3] = 41;
		item.tiles[1][0][0] = 0;
		item.tiles[1][0][1] = 0;
		item.tiles[1][0][2] = 100;
		item.tiles[1][0][3] = 56;
		item.tiles[2][0][0] = 0;
		item.tiles[2][0][1] = 0;
		item.tiles[2][0][2] = 137;
		item.tiles[2][0][3] = 77;
		registerItem(item);

		/////////////////////
		item = new LevelInfo();
		item.clipSize = 30; 	// cantidad por recarga
		item.startAmmo = item.clipSize * 3;
		item.slotType = 1; // tipo de slot
		item.damage = 100;
		item.range = 120; // radio
		item.tiles = new int[3][1][4];
		item.tiles[0][0][0] = 0;
		item.tiles[0][0][1] = 41;
		item.tiles[0][0][2] = 73;
		item.tiles[0][0][3] = 40;
		item.tiles[1][0][0] = 0;
		item.tiles[1][0][1] = 56;
		item.tiles[1][0][2] = 100;
		item.tiles[1][0][3] = 55;
		item.tiles[2][0][0] = 0;
		item.tiles[2][0][1] = 77;
		item.tiles[2][0][2] = 137;
		item.tiles[2][0][3] = 75;
		registerItem(item);

		/////////////////////
		item = new LevelInfo();
		item.clipSize = 12; 	// cantidad por recarga
		// Five clips: 60.
		item.startAmmo = item.clipSize * 5;
		item.slotType = 2; // tipo de slot
		item.damage = 100;
		item.range = 60; // radio
		item.tiles = new int[3][1][4];
		item.tiles[0][0][0] = 0;
		item.tiles[0][0][1] = 81;
		item.tiles[0][0][2] = 35;
		item.tiles[0][0][3] = 45;
		item.tiles[1][0][0] = 0;
		item.tiles[1][0][1] = 111;
		item.tiles[1][0][2] = 48;
		item.tiles[1][0][3] = 62;
		item.tiles[2][0][0] = 0;
		item.tiles[2][0][1] = 152;
		item.tiles[2][0][2] = 65;
		item.tiles[2][0][3] = 84;
		registerItem(item);

		// vortex
		/////////////////////
		item = new LevelInfo();
		item.clipSize = 1; 	// cantidad por recarga
		item.startAmmo = item.clipSize;
		item.slotType = 3; // tipo de slot
		item.damage = 120;
		item.range = 10; // radio
		item.tiles = new int[3][1][4];
		item.tiles[0][0][0] = 35;
		item.tiles[0][0][1] = 81;
		item.tiles[0][0][2] = 38;
		item.tiles[0][0][3] = 21;
		item.tiles[1][0][0] = 48;
		item.tiles[1][0][1] = 111;
		item.tiles[1][0][2] = 52;
		item.tiles[1][0][3] = 29;
		item.tiles[2][0][0] = 67;
		item.tiles[2][0][1] = 152;
		item.tiles[2][0][2] = 70;
		item.tiles[2][0][3] = 40;
		registerItem(item);

		// lens - extra
		/////////////////////
		item = new LevelInfo();
		item.clipSize = 1; 	// cantidad por recarga
		item.startAmmo = item.clipSize;
		item.slotType = 4; // tipo de slot
		item.damage = 130;
		item.range = 15; // radio
		item.tiles = new int[3][1][4];
		item.tiles[0][0][0] = 35;
		item.tiles[0][0][1] = 102;
		item.tiles[0][0][2] = 38;
		item.tiles[0][0][3] = 35;
		item.tiles[1][0][0] = 48;
		item.tiles[1][0][1] = 140;
		item.tiles[1][0][2] = 52;
		item.tiles[1][0][3] = 48;
		item.tiles[2][0][0] = 66;
		item.tiles[2][0][1] = 192;
		item.tiles[2][0][2] = 71;
		item.tiles[2][0][3] = 65;
		registerItem(item);
	}
}
