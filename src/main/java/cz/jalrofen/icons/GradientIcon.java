/*
 * Builds a 16x16 icon from 45 XPM colour keys into an SWT Image when getImage is first called,
 * then reuses it. Keys mix hex values with named colours such as "gray25", "yellow" and "gray100",
 * and ":" maps to "none", so those pixels are transparent.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;
import org.eclipse.swt.graphics.Image;

public final class GradientIcon {
    // XPM image data
    private static String[] xpmLines = {"16 16 45 1",
			": c none",
			"  c #202040",
			". c #604000",
			"X c gray25",
			"o c #604040",
			"O c #606040",
			"+ c #406080",
			"@ c #606080",
			"# c #6060C0",
			"$ c #608080",
			"% c #40A0C0",
			"& c #6080C0",
			"* c #60A0C0",
			"= c #40C0C0",
			"- c #60C0C0",
			"; c #A06040",
			"> c #C06080",
			", c #A0A000",
			"< c #A08040",
			"1 c #C08000",
			"2 c #C0A000",
			"3 c #E08000",
			"4 c #E0A000",
			"5 c #C08040",
			"6 c #C0A040",
			"7 c #E0A040",
			"8 c #C0C000",
			"9 c #E0C000",
			"0 c #E0E000",
			"q c yellow",
			"w c #E0C040",
			"e c #E0E040",
			"r c #808080",
			"t c #A0A0A4",
			"y c #A6CAF0",
			"u c #C08080",
			"i c #C0A080",
			"p c #E08080",
			"a c #E0A080",
			"s c #E0C080",
			"d c #E0E080",
			"f c #C0C0C0",
			"g c #C0DCC0",
			"h c #FFFBF0",
			"j c gray100",
			":::::da57sd:::::",
			":::p>aapppaui:::",
			"::eddeeddedded::",
			":sdgyhjjjjjjgds:",
			":aghyyyyyyyyyhs:",
			":wyy------=--y4:",
			":7y%%%%%%%=%**2:",
			"wq0999999994449a",
			"90,,099999941143",
			"q<#X20999947&+.4",
			"06@o80999994$+;4",
			"wq89q00999997343",
			"s99944444434447s",
			":t t::::::::tXt:",
			":t@f::::::::fOt:",
			":grf::::::::grf:"
	};

	/**
	 * Single cached image shared by all callers. It starts null, so no image exists until getImage
	 * runs.
	 */
	private static Image cachedImage = null;

	// Creates the image on first use and again after it was disposed
	public static Image getImage() {
		// If the image was disposed elsewhere, for example by a caller, the reference is still
		// non-null but unusable, so both conditions are checked.
		if(cachedImage==null || cachedImage.isDisposed()) {
			cachedImage = XpmImageFactory.createImage(xpmLines);
		}
		// Until someone disposes it, repeated calls return the identical object rather than a
		// copy.
		return cachedImage;
	}
}
