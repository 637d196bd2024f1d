/*
 * Supplies one shared SWT Image for a 16x16 XPM picture: the first getImage call, or any call
 * after the image is disposed, converts xpmData through XpmImageFactory and caches the result in a
 * static field that later calls reuse.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;

public final class XpmIconFive
{

  private static org.eclipse.swt.graphics.Image cachedImage = null;

  /**
   * The header declares 39 colours, matching the 39 lines after it, with one character per pixel;
   * 'e' maps to none, so a row such as "eeeeee3oo*2ypppy" starts with six transparent pixels.
   */
  private static String[] xpmData = {
          "16 16 39 1",
          "e c none",
          "  c black",
          ". c #002040",
          "X c #200040",
          "o c #202040",
          "O c #004000",
          "+ c #402000",
          "@ c #004080",
          "# c #204080",
          "$ c #206080",
          "% c #0060C0",
          "& c #2060C0",
          "* c #406080",
          "= c #0080C0",
          "- c #00A0C0",
          "; c #2080C0",
          ": c #20A0C0",
          "> c #408080",
          ", c #608080",
          "< c #4080C0",
          "1 c #40A0C0",
          "2 c #6080C0",
          "3 c #60A0C0",
          "4 c #40C0C0",
          "5 c #60C0C0",
          "6 c #E02000",
          "7 c #C02040",
          "8 c #E02040",
          "9 c #E04000",
          "0 c #C04040",
          "q c #E04040",
          "w c #E06040",
          "r c #C06080",
          "t c #E06080",
          "y c #80A0C0",
          "u c #80C0C0",
          "i c #A0C0C0",
          "p c #A6CAF0",
          "a c #E08080",
          "eeeeeeu31<<<135u",
          "eeeeee3oo*2ypppy",
          "eeeeee3.,pppppp3",
          "eeeeee1.2ppupup3",
          "eeee8e3X<p5uu5u1",
          "eeeeqt1.<u5535p1",
          "twttwar ;p535531",
          "awwwwqw0$434111<",
          "tqqq96qq*p11:::<",
          "q68q6q8+*p<;1::<",
          "eeee6q*O@1;:;;:<",
          "eeee7e2.%::;;:;;",
          "eeeeee< #:=;;:-&",
          "eeeeee*.@:=;;;;*",
          "eeeeeepi$::;;3up",
          "eeeeeeee>3ppeeee"
  };

  public static org.eclipse.swt.graphics.Image getImage()
  {
    // Null is tested first so isDisposed is never called on a missing image.
    if ((cachedImage == null) || (cachedImage.isDisposed()))
    {
      cachedImage = XpmImageFactory.createImage(xpmData);
    }
    return cachedImage;
  }
}
