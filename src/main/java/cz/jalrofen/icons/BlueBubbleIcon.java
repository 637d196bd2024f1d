/*
 * Supplies a 16x16 picture, held as XPM text, as an SWT Image. The image is built on first request
 * and cached in a static field, so every caller gets the same instance until it is disposed.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;
import org.eclipse.swt.graphics.Image;

public final class BlueBubbleIcon {

    private static Image image = null;
    
    /**
     * Header "16 16 15 1" means 16 pixels wide, 16 high, 15 colour entries and one character per
     * pixel; the "*" key maps to none, so those pixels are transparent.
     */
    private static String[] xpmData = {
      "16 16 15 1",
      "* c none",
      "  c #0040C0",
      ". c #0060C0",
      "X c #2060C0",
      "o c #0080C0",
      "O c #00A0C0",
      "+ c #2080C0",
      "@ c #20A0C0",
      "# c #40A0C0",
      "$ c #60A0C0",
      "% c #40C0C0",
      "& c #60C0C0",
      "= c #A6CAF0",
      "- c #FFFBF0",
      "; c gray100",
      "*******oo*******",
      "******o#@*******",
      "*****.$=+*******",
      "****o$;=o*******",
      "***o&;==###@@++.",
      "**o&;=========%.",
      "*o=;===&&&&%##@.",
      "O=;====&&%##@@@.",
      "@=-===&&&%##@@@.",
      "*o===&&&%%#@@@o ",
      "**o&=&&###@@++o ",
      "***o#=&#+++++...",
      "****.#&#o*******",
      "*****.@%X*******",
      "******.++*******",
      "*******..*******"};

    public static Image getImage() {
        if (image == null || image.isDisposed()) {
            image = XpmImageFactory.createImage(xpmData);
        }
        return image;
    }
    
}
