/*
 * Lazily builds and caches one SWT image from the XPM data below. getImage is the only way in: it
 * creates the image on first use, and again after any caller disposes the shared instance.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;

/** Document icon
 * 
 * 
 *          Small 16x16 icon
 */

public final class DocumentIcon {

    /**
     * Null until the first getImage call. Every caller receives this same object, so disposing it
     * affects every holder until the next call replaces it.
     */
    private static org.eclipse.swt.graphics.Image cachedImage = null;

    /**
     * The header declares 59 colors, and 59 entries follow, each a one-character key, the letter c
     * and a color. 'u' is none (transparent) and the space key is black. The pixel rows are packed
     * three per source line, but only array order counts: the 16 strings after the color table are
     * the rows, top to bottom, each 16 characters long.
     */
    private static String[] xpmLines = {
            /* columns rows colors chars-per-pixel */
            "16 16 59 1",
            "u c none",
            "  c black",
            ". c #202040",
            "X c #402000",
            "o c #402040",
            "O c #404000",
            "+ c gray25",
            "@ c #604040",
            "# c #606040",
            "$ c #2060C0",
            "% c #606080",
            "& c #2080C0",
            "* c #20A0C0",
            "= c #4080C0",
            "- c #40A0C0",
            "; c #6080C0",
            ": c #60A0C0",
            "> c #40C0C0",
            ", c #60C0C0",
            "< c #800000",
            "1 c #A02000",
            "2 c #A06000",
            "3 c #806040",
            "4 c #A06040",
            "5 c #C02000",
            "6 c red",
            "7 c #E02000",
            "8 c #E00040",
            "9 c #E02040",
            "0 c #E04000",
            "q c #E06000",
            "w c #C04040",
            "e c #C06040",
            "r c #E04040",
            "t c #E06040",
            "y c #A04080",
            "i c #E06080",
            "p c #E0A000",
            "a c #C08040",
            "s c #C0A040",
            "d c #E08040",
            "f c #E0A040",
            "g c #E0C000",
            "h c #C0C040",
            "j c #E0C040",
            "k c #E0E040",
            "l c #808080",
            "z c #A0A080",
            "x c #A0A0A4",
            "c c #80A0C0",
            "v c #80C0C0",
            "b c #A0C0C0",
            "n c #A6CAF0",
            "m c #C08080",
            "M c #E0A080",
            "N c #C0C080",
            "B c #E0C080",
            "V c #E0E080",
            "C c #FFFBF0",
            /* pixels */
            "uuuuuuuu%+@##uuu", "uuuuuuu3o@@+@#uu", "uuuuu++@OBBo+ouu",
            "uuu%+...#VVN3ouu", "uuu+.+#..BBVV@uu", "uu. XNCNXsffjOxu",
            "uulzVVVC4afB2o+u", "uuBVVBjkfer4t1mu", "uuVjfjgjqhfBfd9u",
            "uunsjpfdltVBrdti", "unnndMeb>lr7rrt9", "cnnnv,,,n,y00rr8",
            ":n,:,,,,,>;6667w", "cn->-::::,-<51Bu", ":-*--****-&uuuuu",
            "n:=$$&&$=cnuuuuu" };

    public static org.eclipse.swt.graphics.Image getImage() {
        // Covers both the first call, when the field is null, and a call after dispose, when
        // isDisposed is true.
        if (cachedImage == null || cachedImage.isDisposed()) {
            cachedImage = XpmImageFactory.createImage(xpmLines);
        }
        // Returns the same reference on every call until the image is disposed.
        return cachedImage;
    }
}
