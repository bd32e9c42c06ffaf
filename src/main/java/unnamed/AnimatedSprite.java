/*
 * Shows a sequence of textures, one per update, on a square mesh that turns to face a camera, and
 * can drift it by a fixed step each update. The mesh is built either from images or by copying an
 * existing mesh, and both paths leave the sprite inactive. Callers must call setActive(true)
 * before update does anything, and must set the velocity after activating, because activation
 * zeroes it. Each update swaps the appearance's texture to the next frame and deactivates the
 * sprite once the index passes the last frame.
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

public final class AnimatedSprite {
    private Mesh mesh;
    private Appearance appearance;
    private Texture2D[] frames;
    private int frameCount, frameIndex;
    private boolean active;
    private Camera camera;
    private float[] velocity = new float[3];

    public AnimatedSprite(Image2D[] images, Camera camera, float size) {
        this.camera = camera;

        /* Create the vertex array */
        short[] vertexData;
        // Unit square corners in counter-clockwise order; because the positions are shorts, the
        // vertex array uses two-byte components.
        vertexData = new short[] {
            -1, -1, 0,
             1, -1, 0,
             1,  1, 0,
            -1,  1, 0
        };

        final VertexArray va = new VertexArray(vertexData.length / 3, 3, 2);
        va.set(0, vertexData.length / 3, vertexData);

        /* Create the UVs. */
        short[] uvData;
        // Texture coordinate t runs opposite to y (the bottom corners get t=1) because M3G puts
        // t=0 at the top row of the image, so the picture appears upright.
        uvData = new short[] {
        	0, 1,
        	1, 1,
        	1, 0,
        	0, 0
        };
        final VertexArray tva = new VertexArray(uvData.length / 2, 2, 2);
        tva.set(0, uvData.length / 2, uvData);

        /* Create the vertex buffer. */
        final VertexBuffer vb = new VertexBuffer();
        // The 1/4 scale maps the ±1 corners to ±0.25; with the later mesh scale of 0.5*size, size
        // 4 gives corners at ±0.5, a quad one unit wide.
        vb.setPositions(va, 1 / 4f, null);
        vb.setTexCoords(0, tva, 1, null);

        /* Create the index buffer. */
        int[] bufferData = new int[] {
            1, 2, 0, 3
        };
        // One strip of four indices yields triangles (1,2,0) and (2,0,3), which together cover the
        // square.
        int[] stripLengths = new int[] {
            bufferData.length
        };
        final TriangleStripArray ib = new TriangleStripArray(bufferData, stripLengths);

        /* Create the texture. */
        frameCount = images.length;
        frameIndex = 0;
        frames = createTextures(images, frameCount);
        // Assumes at least one image; an empty array makes this index throw.
        Texture2D firstFrame = frames[frameIndex];

        /* Create the mesh. */
        appearance = new Appearance();
        CompositingMode mode = new CompositingMode();
        // Alpha blending lets the transparent texels of each frame show what lies behind the
        // sprite.
        mode.setBlending(CompositingMode.ALPHA);
        appearance.setCompositingMode(mode);
        appearance.setTexture(0, firstFrame);
        mesh = new Mesh(vb, ib, appearance);
        mesh.scale(0.5f * size, 0.5f * size, 0.5f * size);

        // set up billboard behavior
        if (this.camera != null)
            mesh.setAlignment(this.camera, Node.Z_AXIS, null, Node.NONE);
        // Picking is turned off so that ray picks pass through the sprite; the alignment set above
        // only takes effect when update calls align.
        mesh.setPickingEnable(false);
        setActive(false);
    }

    public AnimatedSprite(Mesh mesh, Texture2D[] frames, Camera camera) {
        frameIndex = 0;
        this.frames = frames;
        frameCount = frames.length;
        // The mesh and then its appearance are duplicated because M3G duplication shares component
        // objects such as the appearance; without the second copy, the texture swaps in update
        // would change every mesh that uses the source appearance.
        this.mesh = (Mesh)mesh.duplicate();

        appearance = (Appearance)this.mesh.getAppearance(0).duplicate();
        this.mesh.setAppearance(0, appearance);
        appearance.setTexture(0, frames[frameIndex]);

        // set up billboard behavior
        this.camera = camera;
        if (this.camera != null)
        	this.mesh.setAlignment(this.camera, Node.Z_AXIS, null, Node.NONE);
        this.mesh.setPickingEnable(false);
        setActive(false);
    }

    /**
     * Makes one texture per image; a null image leaves a null slot and prints a console message,
     * and update later sets that slot as the texture when its frame comes up.
     */
    private static Texture2D[] createTextures(Image2D[] images, int length) {
        Texture2D[] newFrames = new Texture2D[length];

        for (int i = 0; i < length; i++) {
        	if (images[i] != null) {
    			newFrames[i] = new Texture2D(images[i]);
    			// Nearest filtering and clamping keep pixel edges sharp and stop texels wrapping
    			// across the quad border; FUNC_REPLACE makes the texture colour replace the lit
    			// colour.
    			newFrames[i].setFiltering(Texture2D.FILTER_NEAREST,
    									Texture2D.FILTER_NEAREST);
    			newFrames[i].setWrapping(Texture2D.WRAP_CLAMP,
    									Texture2D.WRAP_CLAMP);
    			newFrames[i].setBlending(Texture2D.FUNC_REPLACE);
        	}
        	else
        		System.out.println("Image "+i+" is null");
        }

        return newFrames;
    }

    public final void translate(float x, float y, float z) {
    	mesh.setTranslation(x, y, z);
    }

    /**
     * Activating restarts at frame 0 and zeroes the velocity; deactivating only hides the mesh and
     * leaves frameIndex and velocity as they are.
     */
    public final void setActive(boolean active) {
    	this.active = active;

    	if (this.active) {
    		mesh.setRenderingEnable(true);
        	frameIndex = 0;
        	velocity[0] = velocity[1] = velocity[2] = 0;
    	}
    	else
        	mesh.setRenderingEnable(false);
    }

    /**
     * Re-aligns to the camera before each frame. For frameCount 3, successive calls show frames 0,
     * 1 and 2, and the fourth call deactivates the sprite without drawing a frame.
     */
    public final void update() {
    	if (active) {
    		if (camera != null)
    			mesh.align(camera);

	    	if (frameIndex >= frameCount) {
		    	setActive(false);
		    	return;
	    	}

	    	appearance.setTexture(0, frames[frameIndex]);
	    	frameIndex++;

	    	// update position based on velocity if not stationary
	    	if (velocity[0] != 0 || velocity[1] != 0 || velocity[2] != 0) {
		    	// The position is read back from the mesh translation and moved by exactly one
		    	// velocity step for each frame shown.
		    	float[] position = new float[3];
		    	mesh.getTranslation(position);
		    	position = new float[] {position[0] + velocity[0],
						position[1] + velocity[1],
						position[2] + velocity[2]};
		    	translate(position[0], position[1], position[2]);
	    	}
    	}
    }

    public final Mesh getMesh() {
    	return mesh;
    }

    public final boolean isActive() {
    	return active;
    }

	public final void setVelocity(float[] velocity) {
		// Copies three components, so the argument needs at least three elements; later changes to
		// the caller's array do not affect the sprite.
		System.arraycopy(velocity, 0, this.velocity, 0, this.velocity.length);
	}

	public final Texture2D[] getFrames() {
		return frames;
	}

	/**
	 * Moves the index to the end so that the next update deactivates the sprite.
	 */
	public final void resetFrame() {
		frameIndex = frameCount;
	}

	/**
	 * There is no range check: any value at or above frameCount ends the animation on the next
	 * update. Call this after setActive(true), which resets the index to 0.
	 */
	public final void setFrameIndex(int frameIndex) {
		this.frameIndex = frameIndex;
	}

	public final int getFrameCount() {
		return frameCount;
	}
}
