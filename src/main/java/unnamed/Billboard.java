package unnamed;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transformable;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

public final class Billboard
{
  private Mesh mesh;
  private Camera camera;
  
  public Billboard(Image2D imageSrc, Camera cam, float x, float y, float z, float radius)
  {
    camera = cam;
    
    short[] verts = { -1, -1, 0, 1, -1, 0, 1, 1, 0, -1, 1, 0 };
    

    VertexArray positions = new VertexArray(verts.length / 3, 3, 2);
    positions.set(0, verts.length / 3, verts);
    
    short[] uvs = { 0, 1, 1, 1, 1, 0, 0, 0 };
    

    VertexArray texCoords = new VertexArray(uvs.length / 2, 2, 2);
    texCoords.set(0, uvs.length / 2, uvs);
    
    VertexBuffer vb = new VertexBuffer();
    vb.setPositions(positions, 1.0F, null);
    vb.setTexCoords(0, texCoords, 1.0F, null);
    
    int[] indexes = { 1, 2, 0, 3 };
    int[] strips = { 4 };
    

    TriangleStripArray strip = new TriangleStripArray(indexes, strips);
    
    Appearance app = new Appearance();
    CompositingMode accumMode = new CompositingMode();
    accumMode.setBlending(64);
    app.setCompositingMode(accumMode);
    if (imageSrc != null)
    {
      Texture2D tex = new Texture2D(imageSrc);
      tex.setFiltering(210, 210);
      tex.setWrapping(240, 240);
      tex.setBlending(228);
      app.setTexture(0, tex);
    }
    
    mesh = new Mesh(vb, strip, app);
    
    float s; ((Transformable)mesh).scale(s = radius * 0.5F, s, s);
    ((Transformable)mesh).setTranslation(x, y, z);
    ((Node)mesh).setAlignment(camera, 148, null, 144);
  }
  
  public final Mesh getMesh()
  {
    return mesh;
  }
  
  public final void align2()
  {
    ((Node)mesh).align(camera);
  }
}
