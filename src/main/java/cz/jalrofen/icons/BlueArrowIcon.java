/*
 * Lazily turns the embedded pixel text into an SWT image and caches it statically, returning that
 * same object on later calls until it is disposed.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;
import org.eclipse.swt.graphics.Image;

public final class BlueArrowIcon {
	private static Image image = null;
	/**
	 * Header string, then one colour line per symbol, then one string per pixel row, passed to
	 * XpmImageFactory.createImage.
	 */
	private static String[] xpmData = {
		"16 16 13 1",
	    "& c none",
	    "  c #0060C0",
	    ". c #2060C0",
	    "X c #0080C0",
	    "o c #00A0C0",
	    "O c #2080C0",
	    "+ c #20A0C0",
	    "@ c #20C0C0",
	    "# c #40A0C0",
	    "$ c #40C0C0",
	    "% c #60C0C0",
	    "* c #A6CAF0",
	    "= c gray100",
		"&&&&&&&O &&&&&&&",
		"&&&&&&&$# &&&&&&",
		"&&&&&&&$=# &&&&&",
		"&&&&&&&+==# &&&&",
		"+$######%**+ &&&",
		"%======*%$**+ &&",
		"#******%%%$$*+ &",
		"#****%%$$$$+@*# ",
		"+**%%%$$$@++X@%.",
		"+*%%$$$@++oXoO.&",
		"O%%$$$@++oXoX.&&",
		".       oXoX.&&&",
		"&&&&&&& o+X.&&&&",
		"&&&&&&& @X.&&&&&",
		"&&&&&&& X &&&&&&",
		"&&&&&&&  &&&&&&&"
	};
	public static Image getImage() {
		if (image==null || image.isDisposed()) {
			image = XpmImageFactory.createImage(xpmData);
		}
		return image;
	}
	
}
