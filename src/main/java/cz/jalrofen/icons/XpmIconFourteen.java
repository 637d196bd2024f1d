/*
 * Turns an embedded 16x16 XPM picture into one SWT Image, created on the first getImage call
 * through XpmImageFactory and kept in a static field. Later calls return the same object, so every
 * caller shares it; once any holder disposes it, the next call builds a fresh image and the field
 * points to that instead.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;

public final class XpmIconFourteen
{

  private static org.eclipse.swt.graphics.Image cachedImage = null;

  /**
   * The header "16 16 76 1" declares 76 colours with one character per pixel, so keys are single
   * printable characters; adding colours past the free single characters would need two characters
   * per pixel and rewriting every row. Key 'j' is none, so the first row "jjjZxdc3jjjjjjjj" has
   * three transparent pixels, five coloured ones, then eight transparent.
   */
  private static String[] xpmData = {
          "16 16 76 1",
          "j c none",
          "  c #135412",
          ". c #19740D",
          "X c #295228",
          "o c #31602C",
          "O c #3C6A3C",
          "+ c #387927",
          "@ c #5A7554",
          "# c #34801C",
          "$ c #318A16",
          "% c #3D872E",
          "& c #3C8131",
          "* c #3EC71F",
          "= c #488120",
          "- c #4EB617",
          "; c #60BE1F",
          ": c #4D8347",
          "> c #4E9144",
          ", c #5D8853",
          "< c #559151",
          "1 c #5AA258",
          "2 c #6A914E",
          "3 c #6E965A",
          "4 c #6FB65A",
          "5 c #7CA377",
          "6 c #7CAB75",
          "7 c #4CC218",
          "8 c #57C73D",
          "9 c #5ECA36",
          "0 c #6CD719",
          "q c #67C823",
          "w c #6CCA2B",
          "e c #6AC73A",
          "r c #69C838",
          "t c #6ACB3E",
          "y c #67D526",
          "u c #7AC52C",
          "i c #7BD43A",
          "p c #6CC04E",
          "a c #6AC452",
          "s c #64DE58",
          "d c #7BCA4B",
          "f c #76D84D",
          "g c #7BC76C",
          "h c #7AD462",
          "k c #80A266",
          "l c #81D237",
          "z c #8BD633",
          "x c #91C95A",
          "c c #88C963",
          "v c #94D474",
          "b c #A0D869",
          "n c #808080",
          "m c #8CB28B",
          "M c #92A297",
          "N c #ADADAF",
          "B c #B0B0B2",
          "V c #BEBEC0",
          "C c #97DF93",
          "Z c #A2CA84",
          "A c #AAD989",
          "S c #A7D1A3",
          "D c #B9DCA4",
          "F c #C4EEA6",
          "G c #C5E3B1",
          "H c #D1F6B3",
          "J c #C1CBC2",
          "K c #CBCBCD",
          "L c #CFCFD1",
          "P c #D3D3D5",
          "I c #D7D7D9",
          "U c #D7CEE9",
          "Y c #DBE2DB",
          "T c #DFE4E7",
          "R c #ECECEE",
          "E c gray100",
          "jjjZxdc3jjjjjjjj",
          "jjjbz0i=jjjjjjjj",
          "jjjAuyt+jjjjjjjj",
          "jjjvlqe#jjjjjjjj",
          ",<1pw;r$&XMjjjjj",
          "j:Ch-79a>mjjjjjj",
          "jjOgf*8%5jjjjjjj",
          "jjjo4s.6jjjjjjjj",
          "jjjj@ Sjjjjjjjjj",
          "jTTTTnTTTTTTTTTj",
          "LRRRRRRREEEEETEL",
          "IEEEEEEEEEEEGkHI",
          "KEEEEEEEEEEED2FK",
          "VEPPPPPPPPPPYJEV",
          "BLBBBBBBBBBBBBUB",
          "NBNNNNNNNNNNNNBN"
  };

  public static org.eclipse.swt.graphics.Image getImage()
  {
    // Short-circuit order matters here: the null test must come first or isDisposed would be
    // called on null.
    if ((cachedImage == null) || (cachedImage.isDisposed()))
    {
      cachedImage = XpmImageFactory.createImage(xpmData);
    }
    return cachedImage;
  }
}
