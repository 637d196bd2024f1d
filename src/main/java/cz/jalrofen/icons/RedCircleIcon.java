/*
 * Lazily decodes a 16x16, 13-colour XPM icon into one SWT Image and keeps returning it. In this
 * palette the "$" key maps to "none", so those pixels are transparent.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;
import org.eclipse.swt.graphics.Image;

public final class RedCircleIcon {
    // XPM image data
    private static String[] xpmLines = {"16 16 13 1",
			"  c #A02000",
			". c #C02000",
			"X c #E02000",
			"o c #C02040",
			"O c #E02040",
			"+ c #C04040",
			"@ c #E04040",
			"# c #E06040",
			"$ c none",
			"% c #E06080",
			"& c #E08040",
			"* c #E08080",
			"= c #E0A080",
			"$@#O$$$$$$$$O#@$",
			"@*=*O$$$$$$O*=*@",
			"@&#**O$$$$O**#&@",
			"O@##&%O$$O**##@O",
			"$O@##&*OO*&##@O$",
			"$$O@###**###@X$$",
			"$$$X@######@X$$$",
			"$$$$.@##@#@.$$$$",
			"$$$$o#@@@@#o$$$$",
			"$$$o%#@@@@#%o$$$",
			"$$o%#@@@@@@##o$$",
			"$o%#@@O..O@@##o$",
			"o%@O@O.$$.O@O@%o",
			"+@OOO $$$$ OOO@+",
			".OOX $$$$$$ XOO.",
			"$ . $$$$$$$$ . $"
	};

	/**
	 * Holds the one live image, or null before the first request.
	 */
	private static Image cachedImage = null;

	// Creates the image on first use and again after it was disposed
	public static Image getImage() {
		// A disposed image is treated like a missing one, so disposing the returned image never
		// leaves later callers with a dead handle.
		if(cachedImage==null || cachedImage.isDisposed()) {
			cachedImage = XpmImageFactory.createImage(xpmLines);
		}
		// Every caller gets the same instance until it is disposed.
		return cachedImage;
	}
}
