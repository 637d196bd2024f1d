/*
 * Holds a single lazily built SWT image for the XPM data below; getImage creates it on first use
 * and again once the shared copy is disposed.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;

/** Icon 15 - small 16 x 16 icon
 */

public final class XpmIconFifteen {

    private static org.eclipse.swt.graphics.Image cachedImage = null;

    /**
     * The header declares 22 colors, listed from one to four per source line; only their order in
     * the array matters. '*' is none here, while the space key is an opaque color, so a space
     * pixel in this icon is not transparent. After the table come 16 pixel rows, each 16
     * characters long.
     */
    private static String[] xpmLines = {
            /* columns rows colors chars-per-pixel */
            "16 16 22 1",
            "* c none", "  c #004080", ". c #206080", "X c #2060C0",
            "o c #2080C0", "O c #408080",
            "+ c #4080C0", "@ c #40A0C0",
            "# c #6080C0", "$ c #60A0C0",
            "% c #40C0C0", "& c #60C0C0",
            "= c #A0A0A4", "- c #80A0C0",
            "; c #A0A0C0", ": c #80C0C0",
            "> c #A6CAF0", ", c #C0A0C0",
            "< c #C0C0C0", "1 c #C0DCC0", "2 c #FFFBF0", "3 c gray100",
            /* pixels */
            "**<<2<<*********", "***<333<********", "1***;23<********",
            "=<**=233<*******", "<<<=3333<*******", "=3<23232<*******",
            "<<3222<<,>******", "*==<<>11>$-*****", "***<<;<2: X-****",
            "******<: oXX-***", "*******$+oooX$**", "********&@@@oX$*",
            "*********$@@$@X$", "**********@$%%%o", "***********#@%@O",
            "************$+.>" };

    public static org.eclipse.swt.graphics.Image getImage() {
        if (cachedImage == null || cachedImage.isDisposed()) {
            // Runs on the first call and after any dispose; otherwise the stored image is reused.
            cachedImage = XpmImageFactory.createImage(xpmLines);
        }
        return cachedImage;
    }
}
