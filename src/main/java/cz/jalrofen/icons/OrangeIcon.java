/*
 * Caches a single SWT image built from the embedded pixel text, creating it on demand and
 * returning the shared instance afterwards.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;
import org.eclipse.swt.graphics.Image;

public final class OrangeIcon {
	private static Image image = null;
	/**
	 * Header string first, then one colour line per symbol, then the pixel rows; all row strings
	 * share one length.
	 */
	private static String[] xpmData = {
		"16 16 22 1",
	    "o c none",
	    "  c #C06000",
	    ". c #E06000",
	    "X c #C06040",
	    "O c #C08000",
	    "+ c #C0A000",
	    "@ c #E08000",
	    "# c #E0A000",
	    "$ c #C08040",
	    "% c #C0A040",
	    "& c #E08040",
	    "* c #E0A040",
	    "= c #E0C000",
	    "- c #E0E000",
	    "; c #E0C040",
	    ": c #E0E040",
	    "> c #C0A080",
	    ", c #E08080",
	    "< c #E0A080",
	    "1 c #E0C080",
	    "2 c #E0E080",
	    "3 c #C0C0C0",
		"ooooooooo11112oo",
		"ooooooo122::222o",
		"oooooo122::22223",
		"oooooo>2:-:oo221",
		"oooooo%:===1o1:2",
		"oooooo,:==-;;:-;",
		"oooooo*:=;====-%",
		"ooooo<:;#-===-=1",
		"oooo<2@+-==--;$o",
		"ooo11$ 2;OO$$%oo",
		"oo12&.211ooooooo",
		"o<2$@:<ooooooooo",
		"11&@2%oooooooooo",
		"*O@2&ooooooooooo",
		"X&2*oooooooooooo",
		"$*>ooooooooooooo"
	};
	public static Image getImage() {
		// A null field means never built and a disposed one means released elsewhere; both cases
		// lead to a new createImage call.
		if (image==null || image.isDisposed()) {
			image = XpmImageFactory.createImage(xpmData);
		}
		return image;
	}
	
}
