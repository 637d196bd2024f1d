/*
 * Keeps a 90x96 picture as XPM text in a static string array and turns it into an SWT Image
 * through XpmImageFactory, but only when getImage finds no usable cached image. The cachedImage
 * field is the only state, and all callers share it. Only getImage writes to it. No call order is
 * needed: getImage may be called any number of times, and each call either returns the stored
 * image or rebuilds it when the field is null or the image has been disposed. Nothing here ever
 * calls dispose, so the image stays alive until some caller disposes it. After that the next
 * getImage call quietly builds a replacement.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;
import org.eclipse.swt.graphics.Image;

/**
 * Holds one 90x96 XPM picture and hands out a single shared SWT Image built from it. The class has
 * no constructor of its own, so it is only used through the static getImage method. The image is
 * created lazily, which keeps the decoding cost off class loading and defers it until a caller
 * actually needs the splash picture on screen.
 */
public final class PortraitCalibrationImage {
    // XPM image data
    private static String[] xpmLines = {"90 96 4 1",
			"  c black",
			". c none",
			"X c #808080",
			"o c gray100",
			"... ......................................................................................",
			" .. .. ...................................................................................",
			". . . ....................................................................................",
			". . . ....................................................................................",
			"..   .....................................................................................",
			"..   .....................................................................................",
			"... ......................................................................................",
			".                                                                                      ...",
			"... ...............                                                                    ...",
			"... ...............  oooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  ...",
			"... .. .  .. ... ..  oooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
			"... ..  .. . ... ..  oooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
			"... .. ... .. . ...  oooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
			"... .. ... .. . ...  oooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
			"... ..  .. ... ....  oooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
			"... .. .  .... ....  oooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
			"... .. ....... ....  oooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
			"... .. ...... .....  oooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
			"... ...............  oooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
			".                                                                       ooooooooooooo  XXX",
			"... ...............  ooooooooooo                                        ooooooooooooo  XXX",
			"..   ..............  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			"..   ..............  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			". . . .............  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			". . . .............  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			" .. .. ............  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			"... ...............  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			"... ...............  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			"... ...............  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			"... ...............  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			"... ...............  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			"... ........ ......  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			"... ........ ......  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			"... ........ ......  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			"... .. .  .. .  ...  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			"... ..  .. .  .. ..  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			"... .. ... . ... ..  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			"... .. ... . ... ..  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			"... ..  .. . ... ..  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			"... .. .  .. ... ..  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			"... .. ............  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			"... .. ............  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			"... ...............  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			"... ...............  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			"... ...............  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			"... ...............  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			"... ...............  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			"... ...............  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			" .. .. ............  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			". . . .............  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			". . . .............  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			"..   ..............  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			"..   ..............  ooooooooooo  oooooooooooooooooooooooooooooooooooo  ooooooooooooo  XXX",
			"... ...............  ooooooooooo                                        ooooooooooooo  XXX",
			".                                                                       ooooooooooooo  XXX",
			"...................  ooooooooooo oooooooooooooooooooooooooooooooooooooo ooooooooooooo  XXX",
			"...................  ooooooooooo oooooooooooooooooooooooooooooooooooooo ooooooooooooo  XXX",
			"...................  ooooooooooo oooooooooooooooooooooooooooooooooooooo ooooooooooooo  XXX",
			"...................  ooooooooooo oooooooooooooooooooooooooooooooooooooo ooooooooooooo  XXX",
			"...................  ooooooooooo oooooooooooooooooooooooooooooooooooooo ooooooooooooo  XXX",
			"...................  ooooooooooo oooooooooooooooooooooooooooooooooooooo ooooooooooooo  XXX",
			"...................  ooooooooooo oooooooooooooooooooooooooooooooooooooo ooooooooooooo  XXX",
			"...................  ooooooooooo oooooooooooooooooooooooooooooooooooooo ooooooooooooo  XXX",
			"...................  ooooooooooo oooooooooooooooooooooooooooooooooooooo ooooooooooooo  XXX",
			"...................  ooooooooooo oooooooooooooooooooooooooooooooooooooo ooooooooooooo  XXX",
			"............. .....  ooooooooooo ooooo oooooooooooooooooooooooooo ooooo ooooooooooooo  XXX",
			"..............  ...  ooooooooooo ooo  oooooooooooooooooooooooooooo  ooo ooooooooooooo  XXX",
			"................  .  ooooooooooo o  oooooooooooooooooooooooooooooooo  o ooooooooooooo  XXX",
			"                                                                        ooooooooooooo  XXX",
			"................  .  ooooooooooo o  oooooooooooooooooooooooooooooooo  o ooooooooooooo  XXX",
			"..............  ...  ooooooooooo ooo  oooooooooooooooooooooooooooo  ooo ooooooooooooo  XXX",
			". .  .. ... . .....  ooooooooooooooooo oooooo o  ooo oo oo oooooo ooooooooooooooooooo  XXX",
			".  .. .. . ........  oooooooooooooooooooooooo  oo oo oo oo oooooooooooooooooooooooooo  XXX",
			". ... ... .........  oooooooooooooooooooooooo ooo oo o o o oooooooooooooooooooooooooo  XXX",
			". ... ... .........  oooooooooooooooooooooooo ooo oo o o o oooooooooooooooooooooooooo  XXX",
			".  .. .. . ........  oooooooooooooooooooooooo  oo ooo ooo ooooooooooooooooooooooooooo  XXX",
			". .  .. ... .......  oooooooooooooooooooooooo o  oooo ooo ooooooooooooooooooooooooooo  XXX",
			". .................  oooooooooooooooooooooooo ooooooooooooooooooooooooooooooooooooooo  XXX",
			". .................  oooooooooooooooooooooooo ooooooooooooooooooooooooooooooooooooooo  XXX",
			"...................  oooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
			"...................  oooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
			"...................  oooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
			"...................  oooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
			"...................  oooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
			"...................  oooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
			"...................  oooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
			"...................  oooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
			"...................  oooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
			"...................  oooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
			"...................  oooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
			"...................  oooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
			"...................                                                                    XXX",
			"...................                                                                    XXX",
			"......................XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX",
			"......................XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX",
			"......................XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX"
	};

	/**
	 * Starts null and is replaced only inside getImage. Because every caller receives this same
	 * object, disposing it affects all holders of the reference at once. They keep a disposed
	 * image, while later getImage calls get the new one.
	 */
	private static Image cachedImage = null;

	// Creates the image on first use and again after it was disposed
	public static Image getImage() {
		// The || short-circuits, so isDisposed is only reached when the field is non-null. The
		// first call finds null and builds the image. A second call finds a live image and skips
		// straight to the return. If a caller has disposed it in between, isDisposed is true and a
		// new image is built, and the field then points only at the new one. The header describes
		// 1 + 4 + 96 = 101 strings in all: itself, four key lines and 96 rows. It also describes
		// 90 * 96 = 8640 pixels in total.
		if(cachedImage==null || cachedImage.isDisposed()) {
			// The header line "90 96 4 1" declares width 90, height 96, 4 colours and 1 character
			// per pixel, so each of the 96 following pixel rows must be exactly 90 characters, and
			// every character used must be one of the 4 keys listed. Changing the picture means
			// keeping these counts in step with the rows; for example adding a fifth colour needs
			// the header's third number raised to 5 and one more key line. The key "." maps to
			// "none", which makes those pixels transparent.
			cachedImage = XpmImageFactory.createImage(xpmLines);
		}
		// Hands back the shared image without copying it. Callers that want a private image they
		// can dispose freely must make their own copy.
		return cachedImage;
	}
}
