/*
 * Decodes a 16x16 XPM icon that uses 21 colour keys into an SWT Image on first request and reuses
 * it afterwards. Here "-" is the transparent key, and "o" uses the named colour "red" rather than
 * a hex value.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;
import org.eclipse.swt.graphics.Image;

public final class RedDotIcon {
    // XPM image data
    private static String[] xpmLines = {"16 16 21 1",
			"- c none",
			"  c #A02000",
			". c #A02040",
			"X c #C02000",
			"o c red",
			"O c #E02000",
			"+ c #C02040",
			"@ c #E00040",
			"# c #E02040",
			"$ c #E04000",
			"% c #C04040",
			"& c #C06040",
			"* c #E04040",
			"= c #E06040",
			"; c #E06080",
			": c #E08040",
			"> c #C08080",
			", c #C0A080",
			"< c #E08080",
			"1 c #E0A080",
			"2 c #E0A0C0",
			"2;=;---------1;<",
			";:<=<-------<=<;",
			"*:==<;----<=1:;-",
			"<==*=:=--*1<*1--",
			"-=*=**=*;<**2---",
			"---****=;*&-----",
			"----1****O------",
			"----&=*$***-----",
			"---;***O*$#;----",
			"---**O#1>$##----",
			"--%#Oo*--:OoX---",
			"-%#ooX----&oO,--",
			"-#Ooo>-----Xo.--",
			"-Ooo -------#O--",
			"-XX#<-------&@>-",
			"--22---------+>-"
	};

	/**
	 * Shared across all callers; null until getImage first builds the image.
	 */
	private static Image cachedImage = null;

	// Creates the image on first use and again after it was disposed
	public static Image getImage() {
		// Checking null before isDisposed avoids calling a method on a missing image. A disposed
		// one is rebuilt from the same string array.
		if(cachedImage==null || cachedImage.isDisposed()) {
			cachedImage = XpmImageFactory.createImage(xpmLines);
		}
		// The returned object is the cached one itself, so disposing it makes the next call create
		// a new image.
		return cachedImage;
	}
}
