/*
 * Provides a cached SWT Image built from the XPM text below. The static field holds it between
 * calls, and getImage rebuilds it if it is missing or disposed.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;
import org.eclipse.swt.graphics.Image;

public final class BlueStripeIcon {

    private static Image image = null;
    
    /**
     * A 16x16 picture with 35 colour keys, where "*" is the transparent key; each later row refers
     * to colours only by their single key character.
     */
    private static String[] xpmData = {
      "16 16 35 1",
      "* c none",
      "  c #0040C0",
      ". c #0060C0",
      "X c #2060C0",
      "o c #2080C0",
      "O c #20C0C0",
      "+ c #4080C0",
      "@ c #40A0C0",
      "# c #60A0C0",
      "$ c #40C0C0",
      "% c #60C0C0",
      "& c #C06040",
      "= c #A08040",
      "- c #C0A000",
      "; c #E08000",
      ": c #E0A000",
      "> c #C08040",
      ", c #C0A040",
      "< c #E08040",
      "1 c #E0A040",
      "2 c #E0C000",
      "3 c #E0E000",
      "4 c #E0C040",
      "5 c #E0E040",
      "6 c #A0A0A4",
      "7 c #80A0C0",
      "8 c #80C0C0",
      "9 c #A0C0C0",
      "0 c #A6CAF0",
      "q c #C08080",
      "w c #C0A080",
      "e c #E0A080",
      "r c #E0C080",
      "t c #E0E080",
      "y c #C0C0C0",
      "******09y90*****",
      "******X+.. *****",
      "e><wr*@%OOo*****",
      "155t11#0@$o*****",
      "15222r#0%%+1;1w*",
      "154470000%#@+65e",
      "<5241%00080@8;1>",
      ">4:-,r0000#0535>",
      ">53355300003535-",
      "153355350053535,",
      ",54322432432432<",
      ",52444244244244>",
      ",42244224224224>",
      ">4::22::2::2::2>",
      ",4:::::::::::::>",
      "q>&&&&&&&&&&&&&="};

    /**
     * Returns the same object on repeated calls, so a caller that disposes it forces the next call
     * to create a new one for everyone.
     */
    public static Image getImage() {
        if (image == null || image.isDisposed()) {
            image = XpmImageFactory.createImage(xpmData);
        }
        return image;
    }
    
}
