/*
 * Lazily produces and caches one SWT image from the embedded pixel text, so repeated getImage
 * calls do not rebuild it.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;
import org.eclipse.swt.graphics.Image;

public final class SteelIcon {
	/**
	 * Static, so one image serves the whole application.
	 */
	private static Image image = null;
	private static String[] xpmData = {
		"16 16 16 1",
	    "+ c none",
	    "  c #406080",
	    ". c #606080",
	    "X c #408080",
	    "o c #608080",
	    "O c #6080C0",
	    "@ c #808080",
	    "# c #A0A0A4",
	    "$ c #80A0C0",
	    "% c #A0A0C0",
	    "& c #A0C0C0",
	    "* c #A6CAF0",
	    "= c #C0C0C0",
	    "- c #C0DCC0",
	    "; c #FFFBF0",
	    ": c gray100",
		"+$$$$$$$$o++++++",
		"+$:::;-=*$#+++++",
		"+$:::;;*&$&@++++",
		"+$:::;;;*$:&$+++",
		"+$::;;;;-$$$$ ++",
		"+$::::::;-=&*o++",
		"+$:::::::;;-= ++",
		"+$::;:::::;;-X++",
		"+$:;;;;:::;;;X++",
		"+$:;;;;;::::;X++",
		"+$:;;;;;::::;X++",
		"+$:;;::;::::; ++",
		"+O:;;::;;;;:;X++",
		"+o:;;;;;;;;:;X++",
		"+o:::::::::::o++",
		"+ XXXXXXXXooo.++"
	};
	/**
	 * Returns the shared instance; disposing it affects every holder, and the next call then
	 * builds a replacement from xpmData.
	 */
	public static Image getImage() {
		if (image==null || image.isDisposed()) {
			image = XpmImageFactory.createImage(xpmData);
		}
		return image;
	}
	
}
