/*
 * Holds one lazily built SWT image made from embedded pixel text by XpmImageFactory, shared by
 * every caller through getImage.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;
import org.eclipse.swt.graphics.Image;

public final class GreenIcon {
	/**
	 * Null until getImage first runs; reassigned whenever the cached image has been disposed.
	 */
	private static Image image = null;
	/**
	 * Each row string has one character per pixel, and every character used must be defined by one
	 * of the colour lines above the rows.
	 */
	private static String[] xpmData = {
		"16 16 24 1",
	    ", c none",
	    "  c #008000",
	    ". c #00A000",
	    "X c #208000",
	    "o c #20A000",
	    "O c #20A040",
	    "+ c #20C000",
	    "@ c #20C040",
	    "# c #40A000",
	    "$ c #408040",
	    "% c #40A040",
	    "& c #40C040",
	    "* c #40E040",
	    "= c #60C040",
	    "- c #60E040",
	    "; c #60A080",
	    ": c #60C080",
	    "> c #60E080",
	    "< c #80E040",
	    "1 c #A0E040",
	    "2 c #80C080",
	    "3 c #80E080",
	    "4 c #A0E080",
	    "5 c #C0DCC0",
		",,,,,,,,,,,,,,,,",
		",,,,,,,,,,,,,:3,",
		",,,,,,,,,,,,O-3%",
		",,,,,,,,,,,&-4-+",
		",,,,,,,,,,o35-&.",
		",,,,,,,,,o45*-O,",
		",2:,,,,,#24-&oo,",
		"&43 ,,,X&5-&@o,,",
		"&<4&o,O&5-&& ,,,",
		"4**1&O&43&+o,,,,",
		",&=--<43&@o,,,,,",
		",,@*-->&+o,,,,,,",
		",,,%***+;,,,,,,,",
		",,,,%*&%,,,,,,,,",
		",,,,,%$,,,,,,,,,",
		",,,,,,,,,,,,,,,,"
	};
	public static Image getImage() {
		if (image==null || image.isDisposed()) {
			image = XpmImageFactory.createImage(xpmData);
		}
		return image;
	}
	
}
