/*
 * Caches a single SWT Image built by XpmImageFactory from the 16x16 XPM data below, making a new
 * one only when none exists or it was disposed.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;

public final class XpmIconTwelve
{

  private static org.eclipse.swt.graphics.Image cachedImage = null;

  /**
   * '&' is none, so the all-'&' twelfth row is transparent; each row must keep exactly 16 key
   * characters to match the header width.
   */
  private static String[] xpmData = {
          "16 16 14 1",
          "& c none",
          "  c #2060C0",
          ". c #0080C0",
          "X c #2080C0",
          "o c #20A0C0",
          "O c #20C0C0",
          "+ c #4080C0",
          "@ c #40A0C0",
          "# c #60A0C0",
          "$ c #40C0C0",
          "% c #60C0C0",
          "* c #80A0C0",
          "= c #80C0C0",
          "- c #A6CAF0",
          "&&&&&--===-&&&&&",
          "&&&&--------&&&&",
          "&&&&-------=-&&&",
          "&&&%--------=&&&",
          "&&&#==&&%---=&&&",
          "&&&&&&&&*--%=&&&",
          "&&&&&&@-$-=-&&&&",
          "&&&&&&@-$%o-&&&&",
          "&&&&&-@$%@-&&&&&",
          "&&&&&-oOo@&&&&&&",
          "&&&&&-@@@-&&&&&&",
          "&&&&&&&&&&&&&&&&",
          "&&&&&&#@+&&&&&&&",
          "&&&&&#%o. &&&&&&",
          "&&&&&@o.. &&&&&&",
          "&&&&&&@X+&&&&&&&"
  };

  public static org.eclipse.swt.graphics.Image getImage()
  {
    // The null check comes first so isDisposed is never called on null.
    if ((cachedImage == null) || (cachedImage.isDisposed()))
    {
      cachedImage = XpmImageFactory.createImage(xpmData);
    }
    return cachedImage;
  }
}
