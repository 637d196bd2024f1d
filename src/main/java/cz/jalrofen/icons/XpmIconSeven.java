/*
 * Provides one cached SWT Image decoded by XpmImageFactory from the 16x16 XPM lines below,
 * creating it on first request and again after disposal.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;

public final class XpmIconSeven
{

  private static org.eclipse.swt.graphics.Image cachedImage = null;

  /**
   * Header "16 16 17 1" means 17 colour lines then 16 rows of 16 one-character pixels; '>' is
   * None, so the first and last rows are entirely transparent.
   */
  private static String[] xpmData = {
          "16 16 17 1",
          "  c #000808",
          ". c #686868",
          "X c #206890",
          "o c #20A0E8",
          "O c #40A8E0",
          "+ c #D06818",
          "@ c #E88020",
          "# c #F89830",
          "$ c #D08848",
          "% c #F8D060",
          "& c #808080",
          "* c #80C8E8",
          "= c #B8E0F0",
          "- c #C0A898",
          "; c #E0E0D8",
          ": c #F0F8F8",
          "> c None",
          ">>>>>>>>>>>>>>>>",
          ">>>>%%%%%%##>>>>",
          ">>%%%%%%%#####>>",
          ">%%%%##########>",
          "%%%#@++$$$@@@##@",
          "%%++-======-++@@",
          "%+-:==;;..==:-+@",
          "$;::=*&.  X**;=+",
          ";::;*O    XO*;=-",
          "+;::OO    Oo=;-+",
          "%+$;*ooXXooO;$+@",
          "%%++$.&oo&.$++@@",
          ">###@@@@@@@@@@@>",
          ">>######@@@@@@>>",
          ">>>>##@@@@@@>>>>",
          ">>>>>>>>>>>>>>>>"
  };

  public static org.eclipse.swt.graphics.Image getImage()
  {
    // Null is tested first so isDisposed is not called on a missing image.
    if ((cachedImage == null) || (cachedImage.isDisposed()))
    {
      cachedImage = XpmImageFactory.createImage(xpmData);
    }
    return cachedImage;
  }
}
