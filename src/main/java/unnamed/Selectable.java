package unnamed;

import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.World;

public interface Selectable {
	public Inventory getCollider();
	public int getKind();
	public int getPriority();

	public int pick2(Actor player, LevelInfo info, RayIntersection ray,
			World world, float distance);
}
