package unnamed;

import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;

import com.zendeza.engine.GameSettings;

public final class Pickup
{
  public Mesh meshA;
  public Mesh meshB;
  public boolean active = false;
  public int index;
  public int count;
  private boolean fresh;
  
  public Pickup() {}
  
  public Pickup(int idx, int quantity, boolean active) {
    index = idx;
    count = quantity;
    this.active = active;
    fresh = true;
  }
  
  public final void activate() {
    active = true;
    
    meshA.setRenderingEnable(false);
    meshA.setPickingEnable(false);
    meshB.setRenderingEnable(true);
    meshB.setPickingEnable(true);
    UnitData section;
    if ((Game.getInstance().getCurrentLevel().sections != null) && ((section = Game.getInstance().getCurrentLevel().currentSection()).index == 3)) {
      boolean result = true;
      for (int i = 0; i < section.pickups.length; i++) {
        if ((section.pickups[i].active) || (!section.pickups[i].fresh)) continue;
        result = false;
        break;
      }
      
      if (result) {
        GameSettings.getInstance().handleStageEnd(section);
      }
    }
  }
}
