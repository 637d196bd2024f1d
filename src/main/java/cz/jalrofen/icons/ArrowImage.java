package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;
import org.eclipse.swt.graphics.Image;

/**
 * Small 7x6 two-colour arrow image, built lazily and shared as one SWT Image.
 */
public final class ArrowImage {
    // XPM image data
    private static String[] xpmLines = {"7 6 2 1 ",
			"  c black",
			". c none",
			" ..... ",
			"  ...  ",
			"   .   ",
			".     .",
			"..   ..",
			"... ..."
	};

	/**
	 * One shared instance; disposing it forces the next getImage call to rebuild.
	 */
	private static Image cachedImage = null;

	// Creates the image on first use and again after it was disposed
	public static Image getImage() {
		if(cachedImage==null || cachedImage.isDisposed()) {
			cachedImage = XpmImageFactory.createImage(xpmLines);
		}
		return cachedImage;
	}
}
