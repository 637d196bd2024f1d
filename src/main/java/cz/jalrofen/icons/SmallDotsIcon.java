/*
 * Returns a shared SWT Image for a 7x4 black-and-transparent XPM glyph, created lazily.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;
import org.eclipse.swt.graphics.Image;

public final class SmallDotsIcon {

    private static Image image = null;
    
    /**
     * Header "7 4 2 1": four rows of seven one-character pixels.
     */
    private static String[] xpmData = {
      "7 4 2 1",
      "  c black",
      ". c none",
      "       ",
      ".     .",
      "..   ..",
      "... ..."};

    public static Image getImage() {
        if (image == null || image.isDisposed()) {
            image = XpmImageFactory.createImage(xpmData);
        }
        return image;
    }
}
