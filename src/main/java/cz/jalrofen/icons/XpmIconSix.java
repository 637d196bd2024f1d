/*
 * Holds a 16x16 XPM picture and exposes it as one shared SWT Image, built on demand by
 * XpmImageFactory and kept in a static field. Each getImage call returns that same object while it
 * is alive; after any holder disposes it, the next call decodes xpmData again and replaces the
 * field, so callers should fetch the image through getImage rather than keep an old reference.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;

public final class XpmIconSix
{

  private static org.eclipse.swt.graphics.Image cachedImage = null;

  /**
   * The header declares 75 colours, each line a key character then a #RRGGBB value or a name such
   * as gray100, and 'r' is none. With one character per pixel, the first row "rrrrrrrrrLbbrrrr"
   * gives nine transparent pixels, three coloured, then four transparent. Keys are case-sensitive,
   * as 'r' and 'R' are different entries.
   */
  private static String[] xpmData = {
          "16 16 75 1",
          "r c none",
          "  c #0E40B1",
          ". c #0664BB",
          "X c #1A72B1",
          "o c #2561B9",
          "O c #2D78B9",
          "+ c #3679BF",
          "@ c #0068E9",
          "# c #6A914E",
          "$ c #1FB0DC",
          "% c #16B8E6",
          "& c #3583CD",
          "* c #378ED1",
          "= c #34A6E5",
          "- c #3BC0E9",
          "; c #789CB6",
          ": c #4797CC",
          "> c #4E99DD",
          ", c #4AA2D2",
          "< c #53A1D1",
          "1 c #55ADFF",
          "2 c #50B5E3",
          "3 c #6C96C0",
          "4 c #67A2C0",
          "5 c #7CBBFF",
          "6 c #5EC0ED",
          "7 c #5BCCFF",
          "8 c #5BD8F6",
          "9 c #6AC5D7",
          "0 c #74C8D2",
          "q c #7AD3D1",
          "w c #72C6F5",
          "e c #75D6F7",
          "t c #80A266",
          "y c #A7ABAE",
          "u c #ADADAF",
          "i c #B0B0B2",
          "p c #94BDE9",
          "a c #BEBEC0",
          "s c #B9DCA4",
          "d c #92C4DB",
          "f c #85C9EE",
          "g c #86C0F0",
          "h c #8BD5E2",
          "j c #86D0F7",
          "k c #89D3FA",
          "l c #97C6E2",
          "z c #85E4F6",
          "x c #96E3FD",
          "c c #94ECFF",
          "v c #91F3FE",
          "b c #A0CCE5",
          "n c #A2CEE7",
          "m c #A1D0EC",
          "M c #B9D5EA",
          "N c #A8ECFF",
          "B c #A9F9FF",
          "V c #B6FCFF",
          "C c #C4EEA6",
          "Z c #C5E3B1",
          "A c #D1F6B3",
          "S c #C1CBC2",
          "D c #CBCBCD",
          "F c #CFCFD1",
          "G c #D3D3D5",
          "H c #D7D7D9",
          "J c #D7CEE9",
          "K c #DBE2DB",
          "L c #CFECFC",
          "P c #C9F4FF",
          "I c #DFE4E7",
          "U c #D0EBFE",
          "Y c #DBEFFA",
          "T c #ECECEE",
          "R c gray100",
          "rrrrrrrrrLbbrrrr",
          "rrrrrrrrYmNflrrr",
          "rrrrrrrPpVzv<drr",
          "rrrrrrU9Bhkqc,0r",
          "rrrrrM;g5jw61>+y",
          "rrrrrrrr3x27&rrr",
          "rrrrrrrr4e=-Orrr",
          "rrrrrrrr:8$%Xrrr",
          "rrrrrrrro*.@ rrr",
          "rIIIIIIIaaaaaIIr",
          "FTTTTTTTRRRRRIRF",
          "HRRRRRRRRRRRZtAH",
          "DRRRRRRRRRRRs#CD",
          "aRGGGGGGGGGGKSRa",
          "iFiiiiiiiiiiiiJi",
          "uiuuuuuuuuuuuuiu"
  };

  public static org.eclipse.swt.graphics.Image getImage()
  {
    // Checking null before isDisposed keeps a missing image from triggering a
    // NullPointerException.
    if ((cachedImage == null) || (cachedImage.isDisposed()))
    {
      cachedImage = XpmImageFactory.createImage(xpmData);
    }
    return cachedImage;
  }
}
