/*
 * Supplies one cached SWT image built from the embedded pixel text, created on the first getImage
 * call and reused afterwards.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;
import org.eclipse.swt.graphics.Image;

public final class BlueGradientIcon {
	private static Image image = null;
	/**
	 * The counts in the header string must agree with the colour lines and row strings that
	 * follow.
	 */
	private static String[] xpmData = {
		"16 16 24 1",
	    "< c none",
	    "  c #204040",
	    ". c #206080",
	    "X c #406080",
	    "o c #606080",
	    "O c #008080",
	    "+ c #208080",
	    "@ c #0080C0",
	    "# c #00A0C0",
	    "$ c #2080C0",
	    "% c #20A0C0",
	    "& c #408080",
	    "* c #608080",
	    "= c #4080C0",
	    "- c #40A0C0",
	    "; c #6080C0",
	    ": c #60A0C0",
	    "> c #40C0C0",
	    ", c #60C0C0",
	    "1 c #80C0C0",
	    "2 c #A6CAF0",
	    "3 c #C0DCC0",
	    "4 c #FFFBF0",
	    "5 c gray100",
		"<<<<<;..X.*<<<<<",
		"<<<X*,2222,=X<<<",
		"<< 22,:1,,221 <<",
		"<o22--255:-122*<",
		"<:1>-%255>>-,,:<",
		"*,,>,>-%%%@,>,,O",
		"&,>-%%232#@%,,,X",
		"&>-%@$254-@@#>2X",
		"+%@%$@255%@%@$,&",
		"&$@%@@245%@%$@>&",
		":%%%@@244%@%$%$:",
		"<$%%@@254-$%#%$<",
		"<*%%@$254-@%%%O<",
		"<<&%%@,2,##%%&<<",
		"<<<O-#%%%#%$O<<<",
		"<<<<<O=$$=O<<<<<"
	};
	public static Image getImage() {
		// Also rebuilds when the cached image was disposed elsewhere, since a disposed SWT image
		// can no longer be drawn.
		if (image==null || image.isDisposed()) {
			image = XpmImageFactory.createImage(xpmData);
		}
		return image;
	}
	
}
