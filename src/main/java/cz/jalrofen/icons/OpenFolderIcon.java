/*
 * Creates the image from the embedded pixel text the first time getImage runs and keeps it in a
 * static field for every later caller, rebuilding it only once it has been disposed.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;
import org.eclipse.swt.graphics.Image;

public final class OpenFolderIcon {
	private static Image image = null;
	/**
	 * Colour lines may define their symbols in any order; the rows refer to them by the leading
	 * character of each line, so adding a colour needs a new symbol and a matching header count.
	 */
	private static String[] xpmData = {
		"16 16 33 1",
	    "  c #0040C0",
	    ". c #0060C0",
	    "X c #2060C0",
	    "o c #2080C0",
	    "O c #4080C0",
	    "+ c #40A0C0",
	    "@ c #60A0C0",
	    "# c #60C0C0",
	    "$ c #A06040",
	    "% c #C06000",
	    "& c #C06040",
	    "* c #E06040",
	    "= c none",
	    "- c #A08000",
	    "; c #A08040",
	    ": c #C08000",
	    "> c #C0A000",
	    ", c #E08000",
	    "< c #E0A000",
	    "1 c #C08040",
	    "2 c #C0A040",
	    "3 c #E08040",
	    "4 c #E0A040",
	    "5 c #E0E000",
	    "6 c #E0C040",
	    "7 c #A0A0A4",
	    "8 c #80A0C0",
	    "9 c #A6CAF0",
	    "0 c #C08080",
	    "q c #C0A080",
	    "w c #E0A080",
	    "e c #E0C080",
	    "r c #E0E080",
		"========@9======",
		"=======@9@9=====",
		"w13q4=@999@9====",
		"4rrr4@99999+9===",
		"4r5588#999#+O7qe",
		"4r5555@999O9rrrw",
		"3r5543@999o34,41",
		"16<>2r+999o9rrr1",
		"1rrrrrX... rr5e>",
		"4rrrrrrrrrrrr5e2",
		"2r555555555555e3",
		"2r555555555555e1",
		"25555555555555e1",
		"15eeeeeeeeeeeee1",
		"25eeeeeeeeeeeee1",
		"01%$&&*-$&:%&&$;"
	};
	public static Image getImage() {
		if (image==null || image.isDisposed()) {
			image = XpmImageFactory.createImage(xpmData);
		}
		return image;
	}
	
}
