/*
 * A destructible object with intact and destroyed meshes. destroy swaps their rendering and
 * picking. In section kind 3, destroy ends the stage once every fresh pickup is destroyed. Only
 * the constructor with arguments marks a pickup fresh, so the check skips default-built ones.
 */
package unnamed;

import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;

import com.zendeza.engine.GameSettings;

public final class Pickup
{
  public Mesh intactMesh;
  public Mesh destroyedMesh;
  public boolean destroyed = false;
  public int index;
  public int count;
  private boolean fresh;
  
  public Pickup() {}
  
  public Pickup(int idx, int quantity, boolean destroyed) {
    index = idx;
    count = quantity;
    this.destroyed = destroyed;
    fresh = true;
  }
  
  public final void destroy() {
    destroyed = true;
    
    // Both meshes must be assigned before destroy is called.
    intactMesh.setRenderingEnable(false);
    intactMesh.setPickingEnable(false);
    destroyedMesh.setRenderingEnable(true);
    destroyedMesh.setPickingEnable(true);
    UnitData section;
    if ((Game.getInstance().getCurrentLevel().sections != null) && ((section = Game.getInstance().getCurrentLevel().currentSection()).index == 3)) {
      boolean result = true;
      for (int i = 0; i < section.pickups.length; i++) {
        if ((section.pickups[i].destroyed) || (!section.pickups[i].fresh)) continue;
        result = false;
        break;
      }
      
      if (result) {
        GameSettings.getInstance().handleStageEnd(section);
      }
    }
  }
}
