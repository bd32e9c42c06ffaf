package unnamed;

import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.World;

public interface Selectable {
	public Inventory getInventory();
	public int fire();
	public int getHealth();

	public int pick2(Actor player, LevelInfo info, RayIntersection ray,
			World world, float distance);
}
