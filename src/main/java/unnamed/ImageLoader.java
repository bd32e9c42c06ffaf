package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Image2D;

/**
 * Utility that wraps javax.microedition.lcdui.Image as an M3G Image2D
 * and provides a one-call loadImage2D(path) convenience method.
 */
public final class ImageLoader {

	// ===== Static API =====
	// Create an image from an existing Image
	public static Image2D toImage2D(final Image anImage) {
		// Converted as RGBA, so the alpha channel is kept.
		return new Image2D(Image2D.RGBA, anImage);
	}

	// Create an image from a file
	public static Image2D loadImage2D(final String aSource) {
		Image i = null;
		try {
			i = Image.createImage(aSource);
		}
		catch (IOException x) {
			// On failure i stays null and that null is passed on to toImage2D.
			x.printStackTrace();
		}

		return toImage2D(i);
	}
	// :~
}
