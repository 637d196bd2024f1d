/*
 * Caches one SWT Image created by XpmImageFactory from the 16x16 XPM data below, building it on
 * first use and again whenever the cached image has been disposed.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;

public final class XpmIconTen
{

  private static org.eclipse.swt.graphics.Image cachedImage = null;

  /**
   * Header "16 16 27 1" sets size, colour count and one key per pixel; ';' is none, so the first
   * row "3331333333333,;;" ends in two transparent pixels.
   */
  private static String[] xpmData = {
          "16 16 27 1",
          "; c none",
          "  c #0060C0",
          ". c #2060C0",
          "X c #606080",
          "o c #2080C0",
          "O c #20A0C0",
          "+ c #20C0C0",
          "@ c #608080",
          "# c #4080C0",
          "$ c #40A0C0",
          "% c #6080C0",
          "& c #60A0C0",
          "* c #40C0C0",
          "= c #60C0C0",
          "- c #806080",
          ": c #808080",
          "> c #A0A0A4",
          ", c #80A0C0",
          "< c #A0A0C0",
          "1 c #80C0C0",
          "2 c #A0C0C0",
          "3 c #A6CAF0",
          "4 c #C0A0C0",
          "5 c #C0C0C0",
          "6 c #C0DCC0",
          "7 c #FFFBF0",
          "8 c gray100",
          "3331333333333,;;",
          ",3=28888863333=;",
          ",3=278888,&,53=&",
          ",3=278888,32533$",
          ",3=277787,&,533$",
          ",3=278887333333$",
          "&3=135555555533$",
          "&3&%:-@@@::X:&=$",
          "&1388888888883=$",
          "&=674>::::XX86=#",
          "&=688888888886$#",
          "&=67<>>:::XX85$#",
          "$*688888888886Oo",
          "$$67<>>:::@X86Oo",
          "$+588888888883$o",
          "#o .        .. #"
  };

  public static org.eclipse.swt.graphics.Image getImage()
  {
    // A disposed SWT image cannot be drawn, so it is recreated instead of returned; null is tested
    // first.
    if ((cachedImage == null) || (cachedImage.isDisposed()))
    {
      cachedImage = XpmImageFactory.createImage(xpmData);
    }
    return cachedImage;
  }
}
