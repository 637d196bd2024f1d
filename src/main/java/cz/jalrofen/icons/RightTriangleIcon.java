/*
 * Caches a 4x7 two-colour XPM glyph as one SWT Image, built the first time getImage runs.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;
import org.eclipse.swt.graphics.Image;

public final class RightTriangleIcon {

    private static Image image = null;
    
    /**
     * Leading spaces count as black pixels, and each row must stay 4 characters wide.
     */
    private static String[] xpmData = {
      "4 7 2 1",
      "  c black",
      ". c none",
      " ...",
      "  ..",
      "   .",
      "    ",
      "   .",
      "  ..",
      " ..."};

    public static Image getImage() {
        if (image == null || image.isDisposed()) {
            image = XpmImageFactory.createImage(xpmData);
        }
        return image;
    }
}
