/*
 * Holds one level's data: player, optional companion, sections with the current sectionIndex,
 * cinematics and clear colour. initInventories must run before any Enemy2.reset, which uses the
 * inventory it creates.
 */
package unnamed;

public final class LevelEntry
{
  public String name;
  public String title;
  public String[] levelNames;
  public String kind;
  public String[] description;
  public Actor player;
  public Actor companion;
  public UnitData[] sections;
  public float viewDistance;
  public boolean unlocked = false;
  public int sectionIndex = 0;
  public Cinematic[] cinematics;
  public int clearColor = 0xFF000000;
  
  public LevelEntry() {}
  
  /**
   * Assumes the player is a Shooter, sections is non-null and every section target is an Enemy2.
   */
  public final void initInventories() {
    ((Shooter) player).ensureInventory();
    for (int i = 0; i < sections.length; i++) {
      Actor[] m = sections[i].targets;
      if (m != null) {
        for (int j = 0; j < m.length; j++) {
          ((Enemy2) m[j]).initInventory();
        }
      }
    }
  }
  
  public final void resetCinematics() {
    if (cinematics == null) {
      return;
    }
    for (int i = 0; i < cinematics.length; i++)
    {
      Cinematic cinematic = cinematics[i];
      // Each cinematic returns to progress -1 and not finished; a fade-out restarts opaque black
      // (0xFF000000) and a fade-in fully transparent (0).
      cinematic.progress = -1.0F;
      cinematic.finished = false;
      if (cinematic.kind == Cinematic.FADE_OUT) {
        cinematic.color = 0xFF000000;
      } else if (cinematic.kind == Cinematic.FADE_IN) {
        cinematic.color = 0;
      }
    }
    clearColor = 0xFF000000;
  }
  
  public final UnitData currentSection() {
    // There is no bounds check; advanceStage never moves the index past the last section.
    return sections[sectionIndex];
  }
}
