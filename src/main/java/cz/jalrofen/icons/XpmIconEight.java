/*
 * Holds a 16x16 icon as XPM text and lazily turns it into one shared SWT Image through
 * XpmImageFactory, rebuilding it only when none exists or the cached one was disposed.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;

public final class XpmIconEight
{

  private static org.eclipse.swt.graphics.Image cachedImage = null;

  /**
   * Header "16 16 3 1" gives width, height, colour count and characters per pixel, so each of the
   * 16 rows must hold exactly 16 key characters.
   */
  private static String[] xpmData = {
          "16 16 3 1",
          "  c black",
          ". c #C0C0C0",
          "X c gray100",
          "                ",
          " XXXXXXXXXXXXXX ",
          " XXXXXXXXXXXXXX ",
          " X         XXXX ",
          " X ..... .  XXX ",
          " X ..... ..  XX ",
          " X .   . ...  X ",
          " X ..... .... X ",
          " X .....      X ",
          " X .......... X ",
          " X .        . X ",
          " X .......... X ",
          " X .......... X ",
          " X .        . X ",
          " X .......... X ",
          "                "
  };

  public static org.eclipse.swt.graphics.Image getImage()
  {
    if ((cachedImage == null) || (cachedImage.isDisposed()))
    {
      cachedImage = XpmImageFactory.createImage(xpmData);
    }
    return cachedImage;
  }
}
