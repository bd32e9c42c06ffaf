package unnamed;

public final class LevelEntry
{
  public String name;
  public String title;
  public String[] levelNames;
  public String kind;
  public String[] description;
  public Actor world;
  public Actor overlay;
  public UnitData[] sections;
  public float timeLimit;
  public boolean complete = false;
  public int sectionIndex = 0;
  public Cinematic[] scenery;
  public int clearColor = -16777216;
  
  public LevelEntry() {}
  
  public final void resetMeshes() {
    ((Shooter) world).ensureInventory();
    for (int i = 0; i < sections.length; i++) {
      Actor[] m = sections[i].targets;
      if (m != null) {
        for (int j = 0; j < m.length; j++) {
          ((Enemy2) m[j]).initAi();
        }
      }
    }
  }
  
  public final void resetScenery() {
    if (scenery == null) {
      return;
    }
    for (int i = 0; i < scenery.length; i++)
    {
      Cinematic scenery = this.scenery[i];
      scenery.progress = -1.0F;
      scenery.finished = false;
      if (this.scenery[i].kind == -1) {
        this.scenery[i].color = -16777216;
      } else if (this.scenery[i].kind == -2) {
        this.scenery[i].color = 0;
      }
    }
    clearColor = -16777216;
  }
  
  public final UnitData currentSection() {
    return sections[sectionIndex];
  }
}
