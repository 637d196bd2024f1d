/*
 * Lazily builds one cached SWT image from the XPM data below, and builds it again after the shared
 * copy is disposed.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;

/** Small 19 x 18 icon
 * 
 *
 */

public final class WaitIcon {

    private static org.eclipse.swt.graphics.Image cachedImage = null;

    /**
     * The same header and palette as WaitDisabledIcon: space is #010101, '.' is none and 'X' is
     * gray100. The pixel rows differ from it only where spaces appear inside four of the inner
     * rows. There are 18 rows, each 19 characters long.
     */
    private static String[] xpmLines = {
            /* columns rows colors chars-per-pixel */
            "19 18 3 1",
            "  c #010101", ". c none", "X c gray100",
            /* pixels */
            ".....      ........", "...  XXXXXX  ......",
            ".. XXX    XXX .....", ". XX  ....  XX ....",
            ". X ...  ... X ....", " XX ...  ... XX ...",
            " X ..      .. X ...", " X ..      .. X ...",
            " XX ...  ... XX ...", ". X ...  ... X ....",
            ". XX  ....  XX ....", ".. XXX    XXX  ....",
            "...  XXXXXX     ...", ".....      ..    ..",
            "..............    .", "...............    ",
            "................   ", "................. ." };

    public static org.eclipse.swt.graphics.Image getImage() {
        if (cachedImage == null || cachedImage.isDisposed()) {
            // Reached only on the first call or after disposal.
            cachedImage = XpmImageFactory.createImage(xpmLines);
        }
        return cachedImage;
    }

}
