/*
 * A hostile unit that shoots at the player and can be killed. reset restocks its inventory and
 * restores health to 100. fire() rolls a random hit on the player; on a miss it sometimes hits
 * every state-1 Enemy in the current and previous section. takeHit applies distance-scaled damage
 * with a random divisor. On death it either fails the level or, in section kind 2, may end the
 * stage. The wasHit and attacked flags are read and cleared through their accessors.
 */
package unnamed;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.World;

import com.zendeza.engine.GameSettings;

public final class Enemy2 extends RotatingActor implements Selectable
{
  private int health;
  private Inventory inventory;
  private boolean wasHit = false;
  private boolean attacked = false;
  private boolean persistent;
  
  public Enemy2(int index, String name, int state, float[] position, boolean persistent)
  {
    super(index, name, state, position);
    this.persistent = persistent;
  }
  
  public final void update() {}
  
  public final void initInventory() {
    inventory = new Inventory(this);
  }
  
  public final void reset() {
    super.reset();
    
    // The inventory is cleared only after death, so initInventory must have run before reset.
    if (health <= 0) {
      inventory.reset();
    }
    
    // The secondary item is placed and slot 1 is selected.
    int w = 1;
    LevelInfo weapon = (LevelInfo)Inventory.items.elementAt(Inventory.secondaryIndex);
    inventory.setSlotItem(weapon);
    inventory.selectSlot(w);
    
    health = 100;
    if (state == 4) setAnimation(7);
  }
  
  public final int fire() {
    spawnCount = 0;
    
    Shooter shooter = (Shooter)Game.getInstance().getCurrentLevel().player;
    
    // The player is hit 1 time in 4, or 1 time in 8 when the move mode is 2.
    int maxFrames = 4;
    int mode = PlayerController.getInstance().getMoveMode();
    if (mode == 2) {
      maxFrames = 8;
    }
    int randStart; if ((randStart = RandomHolder.random.nextInt(maxFrames)) == 0) {
      float[] playerPos = shooter.getPosition();
      // This is the squared distance; takeHit compares it with range squared.
      float distance = (playerPos[0] - position[0]) * (playerPos[0] - position[0]) + 
        (playerPos[1] - position[1]) * (playerPos[1] - position[1]) + 
        (playerPos[2] - position[2]) * (playerPos[2] - position[2]);
      
      shooter.takeHit(this, inventory.currentItem(), null, null, distance);
      attacked = true;
      return 1;
    }
    
    // Only on a miss: a 1 in 30 chance to hit every state-1 actor in the previous and current
    // sections.
    if (RandomHolder.random.nextInt(30) == 1)
    {
      int sectionIndex;
      
      if ((sectionIndex = Game.getInstance().getCurrentLevel().sectionIndex) != 0) {
        Actor[] e = Game.getInstance().getCurrentLevel().sections[(sectionIndex - 1)].actors;
        if (e != null)
        {
          for (int i1 = 0; i1 < e.length; i1++) {
            if (e[i1].getState() == 1) {
              float[] enemyPos = e[i1].getPosition();
              float distance = (enemyPos[0] - position[0]) * (enemyPos[0] - position[0]) + 
                (enemyPos[1] - position[1]) * (enemyPos[1] - position[1]) + 
                (enemyPos[2] - position[2]) * (enemyPos[2] - position[2]);
              
              ((Enemy)e[i1]).takeHit(this, inventory.currentItem(), null, null, distance);
            }
          }
        }
      }
      Actor[] e;
      if ((e = Game.getInstance().getCurrentLevel().currentSection().actors) != null)
      {
        for (int i = 0; i < e.length; i++) {
          if (e[i].getState() == 1) {
            float[] enemyPos = e[i].getPosition();
            float distance = (enemyPos[0] - position[0]) * (enemyPos[0] - position[0]) + 
              (enemyPos[1] - position[1]) * (enemyPos[1] - position[1]) + 
              (enemyPos[2] - position[2]) * (enemyPos[2] - position[2]);
            
            ((Enemy)e[i]).takeHit(this, inventory.currentItem(), null, null, distance);
          }
        }
        
      }
    }
    
    return 2;
  }
  
  public final int takeHit(Actor attacker, LevelInfo item, RayIntersection ri, World activeWorld, float distance)
  {
    if (health <= 0) {
      return 0;
    }
    int crit = 0;
    // nextInt(6) gives 0 to 5 and 0 is mapped to 3, so the divisor lies in 1 to 5. Example: damage
    // 50, range 10, squared distance 25 gives a falloff of 0.75 and 37.5, so 37 with divisor 1 and
    // 7 with divisor 5.
    if ((crit = RandomHolder.random.nextInt(6)) == 0) {
      crit = 3;
    }
    
    int damage = (int)(item.damage * (1.0F - distance / (item.range * item.range)) / crit);
    // Beyond range the falloff turns negative, so damage is clamped to 0.
    if (damage <= 0) damage = 0;
    health -= damage;
    if (health < 0) health = 0;
    wasHit = true;
    
    // An impact effect is spawned only for damaging hits from slot types other than 3 and 4.
    if ((damage > 0) && (item.slotType != 3) && (item.slotType != 4))
    {
      EffectManager.getInstance().spawnEffect(1, ri, activeWorld, (Camera)SceneCamera.getInstance().getPickNode());
    }
    
    if (health <= 0) {
      setAnimation(0);
      
      if ((state == 4) && (!persistent))
      {
        // A non-persistent unit dying in state 4 makes saveProgress record a failure (saveResult
        // 2).
        GameSettings.getInstance().saveProgress(true);
        return damage;
      }
      
      LevelEntry level;
      UnitData section;
      if ((level = Game.getInstance().getCurrentLevel()).sections != null)
      {
        // In section kind 2 the stage ends once every persistent target is dead; non-persistent
        // targets are ignored.
        if ((section = Game.getInstance().getCurrentLevel().currentSection()).index == 2)
        {
          boolean result = true;
          for (int i = 0; i < section.targets.length; i++) {
            if ((((Enemy2)section.targets[i]).health <= 0) || (!((Enemy2)section.targets[i]).persistent)) continue;
            result = false;
            break;
          }
          
          if (result) {
            GameSettings.getInstance().handleStageEnd(section);
          }
        }
      }
    }
    
    return damage;
  }
  
  public final int getHealth() {
    return health;
  }
  
  public final boolean wasAttacked()
  {
    return attacked;
  }
  
  public final void clearAttacked(boolean b)
  {
    attacked = false;
  }
  
  public final boolean wasHitThisFrame()
  {
    return wasHit;
  }
  
  public final void clearHit(boolean b) {
    wasHit = false;
  }
  
  public final Inventory getInventory() {
    return inventory;
  }
  
  public final boolean isPersistent()
  {
    return persistent;
  }
}
