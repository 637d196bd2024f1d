/*
 * Lazily decodes a 16x16 XPM picture into one SWT Image via XpmImageFactory and keeps it in a
 * static field, so every getImage caller receives the same instance until it is disposed, after
 * which the next call decodes it again.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;

public final class XpmIconTwo
{

  private static org.eclipse.swt.graphics.Image cachedImage = null;

  /**
   * 48 colour lines follow "16 16 48 1"; here the space key is the colour #5C5C5B, not
   * transparency, which is '>' instead. In the first row ">>>>>>  X >>>>>>" the two spaces, 'X'
   * and the following space are drawn, while the six '>' on each side are clear.
   */
  private static String[] xpmData = {
          "16 16 48 1",
          "  c #5C5C5B",
          ". c #5C5D5C",
          "X c #5D5D5D",
          "o c #68645C",
          "O c #7C6B4F",
          "+ c #646464",
          "@ c gray40",
          "# c #4D8018",
          "$ c #50821D",
          "% c #548420",
          "& c #659138",
          "* c #739D3E",
          "= c #6D9641",
          "- c #779F47",
          "; c #739B49",
          ": c #79A14A",
          "> c none",
          ", c #808075",
          "< c #858578",
          "1 c #8BAF40",
          "2 c #83A850",
          "3 c #87AC50",
          "4 c #8DB04D",
          "5 c #92B44E",
          "6 c #91B353",
          "7 c #92B45A",
          "8 c #97B854",
          "9 c #9BBD57",
          "0 c #84A760",
          "q c #B78A44",
          "w c #A2C263",
          "e c #A6C762",
          "r c #A7C56B",
          "t c #A9C86B",
          "y c #B4D475",
          "u c #D8AD66",
          "i c #838383",
          "p c #9E9E9A",
          "a c #BFD1AD",
          "s c #C1D897",
          "d c #C3DC91",
          "f c #C9DF9C",
          "g c #CACAC3",
          "h c #D0D0C9",
          "j c #D5D5CF",
          "k c #DADAD5",
          "l c #DFDFDA",
          "z c gray100",
          ">>>>>>  X >>>>>>",
          ">gqqO+,<<<oOqqg>",
          ">quqXlkjhgp+quq>",
          ">qqziXXXXXXOzqq>",
          ">qqzzzzzzr;ffqq>",
          ">qqzzzzzz-d2fqq>",
          ">qqzzzzz3ys:fqq>",
          ">qqzzzzz-f3szqq>",
          ">qqa=zz2ee:zzqq>",
          ">qq$5=z2t0zzzqq>",
          ">qq*9r7wt0zzzqq>",
          ">qqf%6180zzzzqq>",
          ">qqzf#540zzzzqq>",
          ">qqzzf&&zzzzzqq>",
          ">quqqqqqqqqqquq>",
          ">gqqqqqqqqqqqqg>"
  };

  public static org.eclipse.swt.graphics.Image getImage()
  {
    // Null is tested before isDisposed to avoid a NullPointerException.
    if ((cachedImage == null) || (cachedImage.isDisposed()))
    {
      cachedImage = XpmImageFactory.createImage(xpmData);
    }
    return cachedImage;
  }
}
