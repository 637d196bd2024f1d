/*
 * Returns one cached SWT Image decoded by XpmImageFactory from a 16x16 XPM picture, recreating it
 * when the cache is empty or the image was disposed.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;

public final class XpmIconThree
{

  private static org.eclipse.swt.graphics.Image cachedImage = null;

  /**
   * Fifteen colour lines follow "16 16 15 1"; 'O' is none, so the last two rows, all 'O', are
   * transparent.
   */
  private static String[] xpmData = {
          "16 16 15 1",
          "O c none",
          "  c #406080",
          ". c #608080",
          "X c #6080C0",
          "o c #60A0C0",
          "+ c #808080",
          "@ c #A0A0A4",
          "# c #80A0C0",
          "$ c #A0A0C0",
          "% c #A0C0C0",
          "& c #A6CAF0",
          "* c #C0C0C0",
          "= c #C0DCC0",
          "- c #FFFBF0",
          "; c gray100",
          "OOOOOOOOOOOOOOOO",
          "O%%%%#.%OOOOOOOO",
          "O*;;-%&X%OOOOOOO",
          "O*;;;*%##%#.OOOO",
          "O%;-;-%;-&&X.OOO",
          "O%;-;;%;--&%&@OO",
          "O#;-;;%;;--*&#.O",
          "O$;---%;;;-=&%XO",
          "O#;---%;;;;-=-oO",
          "O%;;;;$;------oO",
          "O o#o.#;--;;--oO",
          "OOOOOO%;------oO",
          "OOOOOO%;-;;;--#O",
          "OOOOOO+%%%%%%$.O",
          "OOOOOOOOOOOOOOOO",
          "OOOOOOOOOOOOOOOO"
  };

  public static org.eclipse.swt.graphics.Image getImage()
  {
    // Null is tested first, keeping isDisposed from being called on null.
    if ((cachedImage == null) || (cachedImage.isDisposed()))
    {
      cachedImage = XpmImageFactory.createImage(xpmData);
    }
    return cachedImage;
  }
}
