/*
 * Plain data holder for a collectible item: id, group slot, position, mesh and collected flag.
 * names refers to the same array as GameText.itemNames.
 */
package unnamed;

import javax.microedition.m3g.Mesh;

import com.zendeza.engine.GameText;

public final class Effect
{
  public static final String[] names = GameText.itemNames;
  
  public int id;
  public int group;
  public float[] position;
  public Mesh mesh;
  public boolean collected = false;
  
  public Effect() {}
  
  public Effect(int idx, int slot, float[] start, boolean collected) {
    id = idx;
    group = slot;
    position = start;
    this.collected = collected;
  }
}
