/*
 * Supplies one shared SWT image built lazily from the XPM text in xpmLines by XpmImageFactory, and
 * builds it again whenever the cached copy has been disposed.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;

/** Small 16 x 16 icon
 * <p>Black outline on white, with transparency
 * </p> 
 *
 */

public final class CrossIcon {

    private static org.eclipse.swt.graphics.Image cachedImage = null;

    /**
     * The header declares 16 columns, 16 rows, 3 colors and 1 character per pixel, so each pixel
     * row must be 16 characters long and may use only the keys space, '.' and 'X'; '.' maps to
     * none and is transparent.
     */
    private static String[] xpmLines = {
            /* columns rows colors chars-per-pixel */
            "16 16 3 1",
            "  c #010101",
            ". c none",
            "X c gray100",
            /* pixels */
            ".......  .......",
            "...  . XX   ....",
            ".. XX  XX XX ...",
            ".. XX  XX XX   .",
            "... XX XX XX XX ",
            "... XX XX XX XX ",
            ".  . XXXXXXX XX ",
            " XX  XXXXXXXXXX ",
            " XXX XXXXXXXXX .",
            ". XXXXXXXXXXXX .",
            ".. XXXXXXXXXXX .",
            ".. XXXXXXXXXX ..",
            "... XXXXXXXXX ..",
            ".... XXXXXXX ...",
            "..... XXXXXX ...",
            "..... XXXXXX ..." };

    public static org.eclipse.swt.graphics.Image getImage() {
        // A disposed image cannot be drawn, so it is replaced instead of being returned.
        if (cachedImage == null || cachedImage.isDisposed()) {
            cachedImage = XpmImageFactory.createImage(xpmLines);
        }
        return cachedImage;
    }

}
