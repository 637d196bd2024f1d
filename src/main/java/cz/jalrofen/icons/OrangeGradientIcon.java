/*
 * Produces a cached SWT Image from the XPM rows below, building it on demand in getImage and
 * reusing it across calls.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;
import org.eclipse.swt.graphics.Image;

public final class OrangeGradientIcon {

    /**
     * Static cache that stays usable until some holder disposes it.
     */
    private static Image image = null;
    
    /**
     * Here the space character is the transparent key, so leading and trailing spaces are
     * see-through. Each row still needs all 16 characters to match the header width.
     */
    private static String[] xpmData = {
        "16 16 35 1",
        "  c none",
        ". c #602000",
        "X c #800000",
        "o c #802000",
        "O c #A02000",
        "+ c #A04000",
        "@ c #C02000",
        "# c red",
        "$ c #E02000",
        "% c #C04000",
        "& c #C06000",
        "* c #E04000",
        "= c #E06000",
        "- c #C04040",
        "; c #C06040",
        ": c #A06080",
        "> c #E08000",
        ", c #E0A000",
        "< c #E08040",
        "1 c #E0A040",
        "2 c #E0C000",
        "3 c #E0E000",
        "4 c yellow",
        "5 c #E0C040",
        "6 c #E0E040",
        "7 c #A08080",
        "8 c #A0A080",
        "9 c #C08080",
        "0 c #C0A080",
        "q c #E0A080",
        "w c #C0C080",
        "e c #E0C080",
        "r c #E0E080",
        "t c #FFFBF0",
        "y c gray100",
        "           =1<* ",
        "          <0==$*",
        "         &wy7$#$",
        "        ;r38y:$$",
        "       -r44,7y9%",
        "      -r432,&7< ",
        "     %6432,>>%  ",
        "    %6432,=>&   ",
        "   @6432,>>&    ",
        "  @6432,>>&     ",
        " O5432,>>%      ",
        " %t32,>>%       ",
        "%eyr,=>%        ",
        "Xqtr6>+         ",
        "O.15=+          ",
        "OoO==           "};
    
    /**
     * Covers two cases: never built (null) and built but released (isDisposed). Either one leads
     * to a fresh createImage call with the same data.
     */
    public static Image getImage() {
        if (image == null || image.isDisposed()) {
            image = XpmImageFactory.createImage(xpmData);
        }
        return image;
    }
        
}
