/*
 * Singleton that creates an M3G Camera, adds it to the world and stores it as both the scene node
 * and the pick node. accept makes this object and an actor each other's owner. Each attachCamera
 * call creates and adds a new camera.
 */
package unnamed;

import javax.microedition.m3g.Camera;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.World;

public final class SceneCamera extends PooledEntity
{
  private static SceneCamera instance = null;
  
  public static SceneCamera getInstance() {
    if (instance == null) {
      instance = new SceneCamera();
    }
    return instance;
  }
  
  public final Node attachCamera(World world) {
    sceneNode = new Camera();
    ((Group)world).addChild(sceneNode);
    pickNode = sceneNode;
    return pickNode;
  }
  
  public final void accept(Actor building) {
    building.setOwner(this);
    setOwner(building);
  }
}
