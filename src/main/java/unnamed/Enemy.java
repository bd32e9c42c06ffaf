/*
 * An actor whose health returns to 100 on each reset, whose pose is chosen by its state, and which
 * draws only while active. takeHit lowers health by a random, distance-scaled share of the
 * weapon's damage; at zero it switches to animation 0 and saves progress. update does nothing,
 * fire returns 0, getInventory returns null, and free only records the freed flag.
 */
package unnamed;

import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.World;

import com.zendeza.engine.GameSettings;

/**
 * A friendly actor (a prisoner to free or the companion) that can be hit and loses health.
 */
public final class Enemy extends RotatingActor implements Selectable {
	private int health;	
	private boolean startActive = true;
	private boolean active = true;
	private boolean freed = false;

	public Enemy(int id, String modelName, int state,
		 		 float[] pos, boolean startActive) {
		// The id is not stored; the superclass always receives type 1.
		super(1, modelName, state, pos);
		this.startActive = startActive;
	}

	public final void reset() {
		super.reset();		
		health = 100;
		freed = false;
		active = startActive;
		if(state == 2) {
			setAnimation(6);
		} else if(state == 1) {
			setAnimation(9);
		}
	}

	public final void update() {		
	}

	public final void draw() {
		if(active) {
			super.draw();
		}
	}		

	/**
	 * Applies the damage of a hit and returns the damage dealt.
	 */
	public final int takeHit(Actor attacker, LevelInfo weapon, RayIntersection ri,
					        World world, float distance) {
		int power = 0;
		// An actor with no health left takes no further damage and reports 0.
		if (health <= 0) {
			return power;
		}
		int crit = 1;
		// nextInt(6) yields 0 to 5, and 0 becomes 3, so the divisor is 1 to 5. For example, damage
		// 50, range 10, distance 50 and divisor 2 gives 50 × (1 − 50/100) / 2 = 12.5, truncated to
		// 12. A distance at or beyond range squared gives 0.
		crit = RandomHolder.random.nextInt(6);
		crit = (crit == 0) ? 3 : crit;
		power = (int)(weapon.damage * (1 - (distance/(weapon.range*weapon.range)))/ crit);						
		power = (power <= 0) ? 0 : power;		
		health -= power;
		health = (health < 0) ? 0 : health;		
		if (health <= 0) {
			setAnimation(0);
			GameSettings.getInstance().saveProgress(true);
		}
		return power;
	}

	public final int fire() {
		return 0;
	}

	public final int getHealth() {
		return health;
	}

	public final Inventory getInventory() {
		return null;
	}

	public final void setActive(boolean active) {
		this.active = active;
	}	

	public final void free(boolean ghost) {
		freed = true;
	}

	public final boolean isFreed() {
		return freed;
	}
}
