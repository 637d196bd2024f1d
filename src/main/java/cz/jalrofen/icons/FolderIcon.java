/*
 * Keeps a single SWT image for this XPM data, built on demand through XpmImageFactory and rebuilt
 * once the shared copy has been disposed.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;

/** Folder
 * 
 * 
 *          Small icon
 */

public final class FolderIcon {

    /**
     * Shared by all callers; it stays null until getImage runs once.
     */
    private static org.eclipse.swt.graphics.Image cachedImage = null;

    /**
     * The header declares 35 colors and 1 character per key. Key '2' maps to none, so rows of '2'
     * are fully transparent. Digits here are pixel keys, not numbers, and keys are case-sensitive,
     * so 'o' and 'O' are two different colors. Each of the 16 rows below must be 16 characters
     * long.
     */
    private static String[] xpmLines = {
            /* columns rows colors chars-per-pixel */
            "16 16 35 1",
            "  c #002040",
            ". c #004040",
            "X c #604000",
            "o c #002080",
            "O c blue",
            "+ c #004080",
            "@ c #0040C0",
            "# c #0060C0",
            "$ c #2040C0",
            "% c #2060C0",
            "& c #406080",
            "* c #6060C0",
            "= c #008000",
            "- c #20A040",
            "; c #40A040",
            ": c #40C040",
            "> c #60C040",
            ", c #60C080",
            "< c #804000",
            "1 c #806000",
            "2 c none",
            "3 c #A08040",
            "4 c #C08000",
            "5 c #C08040",
            "6 c #C0A040",
            "7 c #E08040",
            "8 c #E0A040",
            "9 c #E0C040",
            "0 c #A0A0A4",
            "q c #80E080",
            "w c #A0E080",
            "e c #E0A080",
            "r c #E0C080",
            "t c #C0DCC0",
            "y c gray100",
            /* pixels */
            "2222222222222222",
            "2222222222222222",
            "222222&63%222222",
            "22222&err6@22222",
            "2222.455451<2222",
            "2222<999994<2222",
            "2222<89988X<2222",
            "2222<78888 22222",
            "2222.&8881+22222",
            "2222;wt30;#22222",
            "2222$qyy,,-#2222",
            "222O*,t;,>:+2222",
            "222.=:->::-.2222",
            "22..o+++oo+@2222",
            "2222222222222222",
            "2222222222222222" };

    public static org.eclipse.swt.graphics.Image getImage() {
        // The null test comes first, so isDisposed is never called on a null field.
        if (cachedImage == null || cachedImage.isDisposed()) {
            cachedImage = XpmImageFactory.createImage(xpmLines);
        }
        // Callers share this object, so one caller's dispose forces the next call to build a new
        // one.
        return cachedImage;
    }
}
