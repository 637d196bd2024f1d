/*
 * Caches a 9x7 two-colour XPM glyph as an SWT Image on first use.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;
import org.eclipse.swt.graphics.Image;

public final class RightArcIcon {

    private static Image image = null;
    
    /**
     * Space draws black and "." is transparent; the "9 7 2 1" header fixes 7 rows of 9 characters
     * each.
     */
    private static String[] xpmData = {
      "9 7 2 1",
      "  c black",
      ". c none",
      " .....  .",
      "  ....  .",
      "   ...  .",
      "    ..  .",
      "   ...  .",
      "  ....  .",
      " .....  ."};
      
    public static Image getImage() {
        if (image == null || image.isDisposed()) {
            image = XpmImageFactory.createImage(xpmData);
        }
        return image;
    }
}
