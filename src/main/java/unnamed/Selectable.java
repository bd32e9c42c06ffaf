/*
 * Contract for targets that carry an inventory and health, can fire, and take hits from an
 * attacker's weapon.
 */
package unnamed;

import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.World;

public interface Selectable {
	public Inventory getInventory();
	public int fire();
	public int getHealth();

	public int takeHit(Actor attacker, LevelInfo weapon, RayIntersection ray,
			World world, float distance);
}
