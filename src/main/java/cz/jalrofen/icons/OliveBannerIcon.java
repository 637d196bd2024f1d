/*
 * Holds a 16x16 XPM picture and hands it out as a single SWT Image, created when first requested
 * and recreated only after disposal.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;
import org.eclipse.swt.graphics.Image;

public final class OliveBannerIcon {

    /**
     * There is one instance per class, not per caller, and all getImage results refer to it.
     */
    private static Image image = null;
    
    /**
     * There are 36 colour keys: "%" is transparent, while the space key is a dark colour, so
     * spaces inside rows are drawn rather than left empty.
     */
    private static String[] xpmData = {
      "16 16 36 1",
      "% c none",
      "  c #606040",
      ". c #406080",
      "X c #608080",
      "o c #60A080",
      "O c #4080C0",
      "+ c #6080C0",
      "@ c #60A0C0",
      "# c #806040",
      "$ c #A06040",
      "& c #808040",
      "* c #A08040",
      "= c #A0A040",
      "- c #E0A000",
      "; c #C08040",
      ": c #C0A040",
      "> c #E0A040",
      ", c #E0C040",
      "< c #E0E040",
      "1 c #808080",
      "2 c #80A080",
      "3 c #A08080",
      "4 c #A0A080",
      "5 c #A0A0A4",
      "6 c #8080C0",
      "7 c #80A0C0",
      "8 c #A0C080",
      "9 c #A0C0C0",
      "0 c #A6CAF0",
      "q c #C0A080",
      "w c #E0C080",
      "e c #E0E080",
      "r c #C0C0C0",
      "t c #C0DCC0",
      "y c #FFFBF0",
      "u c gray100",
      "%%%%%%%%%%%%%%%%",
      "%%trrrrrrrte%%%%",
      "wweruuuyur$,>%%%",
      "w,,311111 ;,>%%%",
      "ww<*##& XX44XO%%",
      ",,,,<<<5uu00+u6%",
      ",,,,,,,1uuyy9u07",
      ",,,,,,,1uyuu9r7.",
      ",,,,,,,1uyuuyt0o",
      ",,>>>,,Xuyuuuyuo",
      ",>>>>,-Xuyyyuyu5",
      ",>>>>,-Xuyyyuuu5",
      ">>>>>>-Xyyyyyyu2",
      "w,,,,,,#uyyyyuu5",
      "%q;::;=.@@@77@2X",
      "%%%%%%%%%%%%%%%%"};

    /**
     * Once the image exists, repeated calls cost nothing beyond the null and isDisposed checks.
     */
    public static Image getImage() {
        if (image == null || image.isDisposed()) {
            image = XpmImageFactory.createImage(xpmData);
        }
        return image;
    }
    
}
