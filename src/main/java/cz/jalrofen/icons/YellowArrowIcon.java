/*
 * Wraps an embedded 16x16 XPM drawing in a lazily created, statically cached SWT Image reused by
 * every caller.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;
import org.eclipse.swt.graphics.Image;

public final class YellowArrowIcon {

    private static Image image = null;
    
    /**
     * There are 19 colour entries: "." is transparent, while the space key is an opaque colour
     * used inside the drawing.
     */
    private static String[] xpmData = {
        "16 16 19 1",
        ". c none",
        "  c #E06040",
        "X c #C0A000",
        "o c #E0A000",
        "O c #C0A040",
        "+ c #E08040",
        "@ c #E0A040",
        "# c #E0C000",
        "$ c #E0E000",
        "% c yellow",
        "& c #E0C040",
        "* c #E0E040",
        "= c #C0A080",
        "- c #E0A080",
        "; c #C0A0C0",
        ": c #E0C080",
        "> c #E0E080",
        ", c #C0C0C0",
        "< c #C0DCC0",
        "........:>::=,..",
        "........>**&:...",
        ".......>**&-....",
        ".......>**:.....",
        "......>**:->;...",
        ".....>****%o,...",
        "....>*$#$#o-....",
        "....oX@#%@ .....",
        "......&%o+......",
        ".....:*$-.......",
        ".....*%@........",
        "....-%o.........",
        "....%*<.........",
        "...:*:..........",
        "..:@:...........",
        "..:O............"};

    /**
     * A disposed cached image is treated like a missing one and replaced, so this method does not
     * return an image it already sees as disposed.
     */
    public static Image getImage() {
        if (image == null  || image.isDisposed()) {
            image = XpmImageFactory.createImage(xpmData);
        }
    return image;
    }

}
