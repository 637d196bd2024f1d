/*
 * Keeps a 16x16 XPM icon and hands out a single cached SWT Image built from it by XpmImageFactory,
 * recreating it after null or disposal.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;

public final class XpmIconEleven
{

  private static org.eclipse.swt.graphics.Image cachedImage = null;

  /**
   * The '.' key maps to none, so those pixels are transparent; every other row character must
   * match one of the three colour lines.
   */
  private static String[] xpmData = {
          "16 16 3 1",
          "  c #A06040",
          ". c none",
          "X c #E0C080",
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
          "..... XXXXXX ..."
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
