/*
 * Builds an alpha-blended textured square in M3G that turns to face a camera, for sprites drawn in
 * the 3D scene. The constructor makes a 2×2 quad in the XY plane, scales it to the given radius,
 * places it and sets its Z axis to track the camera. align2 applies that alignment through
 * Mesh.align.
 */
package unnamed;

import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Camera;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Texture2D;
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
    

    // 4 vertices of 3 components each, stored as 2-byte shorts.
    VertexArray positions = new VertexArray(verts.length / 3, 3, 2);
    positions.set(0, verts.length / 3, verts);
    
    // V is flipped: vertex (-1,-1) gets (0,1), so the top of the image appears at the top of the
    // quad.
    short[] uvs = { 0, 1, 1, 1, 1, 0, 0, 0 };
    

    VertexArray texCoords = new VertexArray(uvs.length / 2, 2, 2);
    texCoords.set(0, uvs.length / 2, uvs);
    
    VertexBuffer vb = new VertexBuffer();
    vb.setPositions(positions, 1.0F, null);
    vb.setTexCoords(0, texCoords, 1.0F, null);
    
    // The strip 1,2,0,3 gives the triangles (1,2,0) and (2,0,3), which together cover the square.
    int[] indexes = { 1, 2, 0, 3 };
    int[] strips = { 4 };
    

    TriangleStripArray strip = new TriangleStripArray(indexes, strips);
    
    Appearance app = new Appearance();
    CompositingMode accumMode = new CompositingMode();
    accumMode.setBlending(CompositingMode.ALPHA);
    app.setCompositingMode(accumMode);
    if (imageSrc != null)
    {
      Texture2D tex = new Texture2D(imageSrc);
      // Nearest filtering, clamping and REPLACE use texel colour and alpha as they are, so alpha
      // blending cuts away transparent pixels.
      tex.setFiltering(Texture2D.FILTER_NEAREST, Texture2D.FILTER_NEAREST);
      tex.setWrapping(Texture2D.WRAP_CLAMP, Texture2D.WRAP_CLAMP);
      tex.setBlending(Texture2D.FUNC_REPLACE);
      app.setTexture(0, tex);
    }
    
    mesh = new Mesh(vb, strip, app);
    
    // The quad spans ±1, so scaling by half the radius gives a side equal to the radius; for
    // example radius 4 gives scale 2 and a side of 4.
    float s = radius * 0.5F;
    mesh.scale(s, s, s);
    mesh.setTranslation(x, y, z);
    mesh.setAlignment(camera, Node.Z_AXIS, null, Node.NONE);
  }
  
  public final Mesh getMesh()
  {
    return mesh;
  }
  
  public final void align2()
  {
    mesh.align(camera);
  }
}
