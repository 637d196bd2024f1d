/*
 * Lazily converts a 16x16 XPM picture into a single SWT Image with XpmImageFactory and caches it
 * statically, so callers share one instance until it is disposed and then get a rebuilt one.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;

public final class XpmIconOne
{

  private static org.eclipse.swt.graphics.Image cachedImage = null;

  /**
   * Colour lines map single keys to #RRGGBB values or names such as yellow; 'O' is none, so the
   * first and last rows, all 'O', are fully transparent.
   */
  private static String[] xpmData = {
          "16 16 25 1",
          "O c none",
          "  c #A06040",
          ". c #C06000",
          "X c #C06040",
          "o c #E06040",
          "+ c #A08000",
          "@ c #A08040",
          "# c #C08000",
          "$ c #C0A000",
          "% c #E08000",
          "& c #E0A000",
          "* c #C08040",
          "= c #C0A040",
          "- c #E08040",
          "; c #E0A040",
          ": c #E0C000",
          "> c #E0E000",
          ", c yellow",
          "< c #E0C040",
          "1 c #E0E040",
          "2 c #C08080",
          "3 c #C0A080",
          "4 c #E0A080",
          "5 c #E0C080",
          "6 c #E0E080",
          "OOOOOOOOOOOOOOOO",
          "4*-35OOOOOOOOOOO",
          ";11654OOOOOOOOOO",
          ";1::<;*---*--*@4",
          ";1<<:<1116611114",
          "-1:<;;-;&#%--%;*",
          "*<&$=5166661516*",
          "*1<<11>,>11>11,$",
          ";1,>>1>,>11>11,=",
          "=1:<>:<>:<>:<>:-",
          "=1::<::<::<::<<*",
          "=<::::::::::::<*",
          "*<:&&:&&:&&:&&:*",
          "=<;;;;;;;;;;;;;*",
          "2*. XXo+ X#.XX @",
          "OOOOOOOOOOOOOOOO" };

  public static org.eclipse.swt.graphics.Image getImage()
  {
    // Checks null before isDisposed to avoid calling it on no image.
    if ((cachedImage == null) || (cachedImage.isDisposed()))
    {
      cachedImage = XpmImageFactory.createImage(xpmData);
    }
    return cachedImage;
  }
}
