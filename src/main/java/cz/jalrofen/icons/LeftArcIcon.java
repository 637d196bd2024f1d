/*
 * Serves a 9x7 two-colour XPM glyph as a cached SWT Image, created on the first getImage call.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;
import org.eclipse.swt.graphics.Image;

public final class LeftArcIcon {

    private static Image image = null;
    
    /**
     * Space draws black and "." is transparent; each row is exactly 9 characters, trailing spaces
     * included.
     */
    private static String[] xpmData = {
      "9 7 2 1",
      "  c black",
      ". c none",
      ".  ..... ",
      ".  ....  ",
      ".  ...   ",
      ".  ..    ",
      ".  ...   ",
      ".  ....  ",
      ".  ..... "};

    public static Image getImage() {
        if (image == null || image.isDisposed()) {
            image = XpmImageFactory.createImage(xpmData);
        }
        return image;
    }
}
