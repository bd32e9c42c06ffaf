/*
 * Throws and flies one grenade for its owner, and on landing applies the blast to the people and
 * objects of the current section and of the one before it. launch only starts a throw when none is
 * flying; the caller must then call update once per frame to move the grenade and resolve its
 * explosion. The flying flag and the position and velocity arrays are shared between the two
 * methods and reused from throw to throw.
 */
package unnamed;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.World;

/**
 * Throws the owner's grenade: one in flight at a time, falling under
 * gravity until it reaches the ground, where it explodes.
 */
public final class Controller {
	private Actor owner;
	private Mesh grenade;
	private float[] position = new float[3], velocity = new float[3];
	private boolean flying = false;

	public Controller(Actor owner) {
		this.owner = owner;
	}

	public final void launch(World world, float[] from, float[] heading) {
		if (flying)
			return;
		// The mesh is built by Game.box on the first throw, which also adds it to the world. Later
		// throws reuse it and only re-attach it, because update removes it on landing.
		if (grenade == null) {
			grenade = Game.getInstance().box(world, 0, 0, 0, 0.3f, 0.3f, 0.3f);
			grenade.setPickingEnable(false);
		} else
			world.addChild(grenade);

		for (int i = 0; i < 3; i++) {
			position[i] = from[i];
			velocity[i] = heading[i] * 1.5f;
		}
		// An upward kick on top of the aimed speed; update then takes 0.1 off the vertical speed
		// each frame, so a level throw rises for eight frames before it falls.
		velocity[1] += 0.8f;
		grenade.setTranslation(position[0], position[1], position[2]);
		flying = true;
	}

	public final void update(World world) {
		if (!flying)
			return;

		// gravity
		velocity[1] -= 0.1f;
		for (int i = 0; i < 3; i++)
			position[i] += velocity[i];

		if (position[1] > 0) {
			grenade.setTranslation(position[0], position[1], position[2]);
			return;
		}

		// on the ground: explode
		position[1] = 0;
		flying = false;
		world.removeChild(grenade);
		EffectManager.getInstance().spawnExplosion(new float[] {
			position[0], position[1], position[2] }, world,
			(Camera) SceneCamera.getInstance().getPickNode());

		LevelInfo item = (LevelInfo) Inventory.items.elementAt(Inventory.specialIndex);
		// The squared range, compared against the squared distances from distance(). For example,
		// a range of 5 gives 25, so a target 4 units away (16) is hit.
		float radius = item.range * item.range;
		LevelEntry level = Game.getInstance().getCurrentLevel();
		if (level.sections == null)
			return;
		// The section before the current one is damaged too, when there is one.
		if (level.sectionIndex != 0) {
			damage(level.sections[level.sectionIndex - 1], item, world, radius);
		}
		damage(level.currentSection(), item, world, radius);
	}

	// hurts the section's people and destroys its objects within the blast
	private void damage(UnitData section, LevelInfo item, World world, float radius) {
		for (int k = 0; k < 2; k++) {
			Actor[] people = (k == 0) ? section.targets : section.actors;
			if (people == null)
				continue;
			for (int i = 0; i < people.length; i++) {
				// The owner and anyone already at zero health are passed over.
				if (people[i] == owner || ((Selectable) people[i]).getHealth() <= 0)
					continue;
				float d = distance(people[i].getPosition());
				if (d < radius)
					((Selectable) people[i]).takeHit(owner, item, null, world, d);
			}
		}

		Pickup[] objects = section.pickups;
		if (objects != null) {
			float[] at = new float[3];
			for (int i = 0; i < objects.length; i++) {
				if (objects[i].destroyed)
					continue;
				objects[i].intactMesh.getTranslation(at);
				if (distance(at) < radius)
					objects[i].destroy();
			}
		}
	}

	// squared distance from the grenade
	private float distance(float[] p) {
		return (p[0] - position[0]) * (p[0] - position[0])
			+ (p[1] - position[1]) * (p[1] - position[1])
			+ (p[2] - position[2]) * (p[2] - position[2]);
	}
}
