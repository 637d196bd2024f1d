/*
 * Supplies a single SWT Image for a 16x16 XPM picture, decoded through XpmImageFactory on the
 * first getImage call and cached in a static field. Later calls reuse it until it is disposed,
 * after which the data is decoded again.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;

public final class XpmIconThirteen
{

  private static org.eclipse.swt.graphics.Image cachedImage = null;

  /**
   * The 38 colour lines map one-character keys to hex or named colours; '3' is none, so digits
   * here are keys rather than values, and "3333333w033yw333" begins with seven transparent pixels.
   */
  private static String[] xpmData = {
          "16 16 38 1",
          "3 c none",
          "  c #202040",
          ". c gray25",
          "X c #604040",
          "o c #606040",
          "O c #004080",
          "+ c #206080",
          "@ c #0060C0",
          "# c #2040C0",
          "$ c #606080",
          "% c #4060C0",
          "& c #0080C0",
          "* c #00A0C0",
          "= c #2080C0",
          "- c #20A0C0",
          "; c #608080",
          ": c #4080C0",
          "> c #40A0C0",
          ", c #60A0C0",
          "< c #40C0C0",
          "1 c #60C0C0",
          "2 c #806080",
          "4 c #808080",
          "5 c #80A080",
          "6 c #A08080",
          "7 c #A0A0A4",
          "8 c #80A0C0",
          "9 c #A0A0C0",
          "0 c #80C0C0",
          "q c #A0C0C0",
          "w c #A6CAF0",
          "e c #C0A080",
          "r c #C0A0C0",
          "t c #E0A0C0",
          "y c #C0C0C0",
          "u c #C0DCC0",
          "i c #FFFBF0",
          "p c gray100",
          "3333333w033yw333",
          "333333www1838333",
          "33333wwq81139333",
          "3333uw17r1>37333",
          "333ww16e79,*>w33",
          "33w1,7954yy,&:w3",
          "ww<,9y7467uw,&=8",
          "0-,qyyuytuuyu<=:",
          "3>wuyi977qiuiwO3",
          "3>iuyiX  $iiii+3",
          "3-uuii4o.4iupiO3",
          "3>iiii4oo2iiii@3",
          "3-iupp4$$4pipp#3",
          "3>pipp72o7piip%3",
          "3>ipipq5;qpwww@3",
          "31w111<<>--&&==3"
  };

  public static org.eclipse.swt.graphics.Image getImage()
  {
    // Null is checked before isDisposed so the first call does not fail.
    if ((cachedImage == null) || (cachedImage.isDisposed()))
    {
      cachedImage = XpmImageFactory.createImage(xpmData);
    }
    return cachedImage;
  }
}
