/*
 * Provides a single SWT image, larger than the icons, built lazily from the XPM pixel list in
 * xpmLines. getImage is the only entry point. The first call, or any call after the shared image
 * has been disposed, passes the whole array to XpmImageFactory.createImage and stores the result
 * in cachedImage; later calls return that stored object unchanged. Nothing here ever disposes the
 * image, so its lifetime ends only when some holder calls dispose on it.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;

/** SplashImage with default image
 */

public final class SplashImage {

    /**
     * The one instance shared by every caller. It starts null, so no native image exists until
     * getImage is first called. SWT images are operating-system resources that are freed only by
     * dispose, and every caller holds this same object, so a caller that disposes it leaves other
     * holders with a disposed image. The next getImage call, from anyone, builds a fresh one and
     * stores it here.
     */
    private static org.eclipse.swt.graphics.Image cachedImage = null;

    /**
     * The first string is the XPM header: 95 columns, 78 rows, 4 colors, 1 character per pixel.
     * The next four strings are the color table, sharing one source line but still four separate
     * array elements; each holds a key character, the visual type c, then a color. '.' maps to
     * none and stays transparent, while space, 'X' and 'o' are opaque. Every later string is one
     * pixel row, top to bottom. The header therefore requires exactly 78 rows of exactly 95
     * characters, each character one of those four keys; a row of 94 characters, or an undeclared
     * key such as '+', no longer matches the grid the header declares.
     */
    private static String[] xpmLines = {
            /* columns rows colors chars-per-pixel */
            "95 78 4 1",
            "  c black", ". c none", "X c #808080", "o c gray100",
            /* pixels */
            "................................................................ ..............................",
            "............................................................. .. .. ...........................",
            ".............................................................. . . ............................",
            ".............................................................. . . ............................",
            "...............................................................   .............................",
            "...............................................................   .............................",
            "................................................................ ..............................",
            ".......                                                                                     ...",
            ".......                                                                                     ...",
            ".......  ooooooooooooooooooooooooooooooooooooooooooooooooooooooo ooooooooooooooooooooooooo  ...",
            ".......  ooooooooooooooooooooooooooooooooooooooooooooooooooooooo ooo ooooooooooooooooooooo  XXX",
            ".......  ooooooooooooooooooooooooooooooooooooooooooooooooooooooo ooo ooooooooooooooooooooo  XXX",
            ".......  ooooooooooooooooooooooooooooooooooooooooooooooooooooooo ooo ooooooooooooooooooooo  XXX",
            ".......  ooooooooooooooooooooooooooooooooooooooooooooooooooooooo ooo ooooooooooooooooooooo  XXX",
            ".......  ooooooooooooooooooooooooooooooooooooooooooooooooooooooo ooo oo ooo oooooooooooooo  XXX",
            ".......  ooooooooooooooooooooooooooooooooooooooooooooooooooooooo ooo oo ooo oooooooooooooo  XXX",
            ".......  ooooooooooooooooooooooooooooooooooooooooooooooooooooooo ooo ooo o ooooooooooooooo  XXX",
            ".......  ooooooooooooooooooooooooooooooooooooooooooooooooooooooo ooo ooo o ooooooooooooooo  XXX",
            ".......  ooooooooooooooooooooooooooooooooooooooooooooooooooooooo oooo ooo oooooooooooooooo  XXX",
            ".......  ooooooooooooooooooooooooooooooooooooooooooooooooooooooo oooooooo oooooooooooooooo  XXX",
            ".......  ooooooooooooooooooooooooooooooooooooooooooooooooooooooo oooooooo oooooooooooooooo  XXX",
            ".......  oooooooooo                                                ooooo ooooooooooooooooo  XXX",
            ".......  oooooooooo                                    ooooooooo ooooooooooooooooooooooooo  XXX",
            ".......  oooooooooo  oooooooooooooooooooooooooooooooo  oooooooo   oooooooooooooooooooooooo  XXX",
            ".......  oooooooooo  oooooooooooooooooooooooooooooooo  oooooooo   oooooooooooooooooooooooo  XXX",
            ".......  oooooooooo  oooooooooooooooooooooooooooooooo  ooooooo o o ooooooooooooooooooooooo  XXX",
            ".......  oooooooooo  oooooooooooooooooooooooooooooooo  ooooooo o o ooooooooooooooooooooooo  XXX",
            ".......  oooooooooo  oooooooooooooooooooooooooooooooo  oooooo oo oo oooooooooooooooooooooo  XXX",
            ".......  oooooooooo  oooooooooooooooooooooooooooooooo  ooooooooo ooooooooooooooooooooooooo  XXX",
            ".......  oooooooooo  oooooooooooooooooooooooooooooooo  ooooooooo ooooooooooooooooooooooooo  XXX",
            ".......  oooooooooo  oooooooooooooooooooooooooooooooo  ooooooooo ooooooooooooooooooooooooo  XXX",
            ".......  oooooooooo  oooooooooooooooooooooooooooooooo  ooooooooo ooooooooooooooooooooooooo  XXX",
            ".......  oooooooooo  oooooooooooooooooooooooooooooooo  ooooooooo ooooooooooooooooooooooooo  XXX",
            ".......  oooooooooo  oooooooooooooooooooooooooooooooo  ooooooooo ooooooooooooooooooooooooo  XXX",
            ".......  oooooooooo  oooooooooooooooooooooooooooooooo  ooooooooo ooooooooooooooooooooooooo  XXX",
            ".......  oooooooooo  oooooooooooooooooooooooooooooooo  ooooooooo ooooooooooooooooooooooooo  XXX",
            ".......  oooooooooo  oooooooooooooooooooooooooooooooo  ooooooooo ooooooooooooooooooooooooo  XXX",
            ".......  oooooooooo  oooooooooooooooooooooooooooooooo  ooooooooo ooooooooooooooooooooooooo  XXX",
            ".......  oooooooooo  oooooooooooooooooooooooooooooooo  ooooooooo ooo oo oooooooooooooooooo  XXX",
            ".......  oooooooooo  oooooooooooooooooooooooooooooooo  ooooooooo ooo oo oooooooooooooooooo  XXX",
            ".......  o oooooooo  oooooooooooo ooooooooooooooooooo  ooooooooo ooo oo oooooooooooooooooo  XXX",
            ".......  o oooooooo  oooooooooooo ooooooooooooooooooo  ooooooooo ooo oo o  ooooooooooooooo  XXX",
            ".......  o oooooooo  oooooooooooo ooooooooooooooooooo  ooooooooo ooo oo  oo oooooooooooooo  XXX",
            ".......  o oo ooo o  oooooooooooo oo oo oo oooooooooo  ooooooooo ooo oo ooo oooooooooooooo  XXX",
            ".......  o ooo o oo  oooooooooooo oo oo oo oooooooooo  ooooooooo ooo oo ooo oooooooooooooo  XXX",
            ".......  o oooo ooo  oooooooooooo oo o o o oooooooooo  ooooooooo ooo oo ooo oooooooooooooo  XXX",
            ".......  o oooo ooo  oooooooooooo oo o o o oooooooooo  ooooooooo oooo o ooo oooooooooooooo  XXX",
            ".......  o ooo o oo  oooooooooooo ooo ooo ooooooooooo  ooooooooo ooooooooooooooooooooooooo  XXX",
            ". .....  oo o ooo o  ooooo ooooooo oo ooo ooooo ooooo  ooooooooo ooooooooooooooooooooooooo  XXX",
            "..  ...  oooooooooo  ooo  oooooooooooooooooooooo  ooo  ooooooooo ooooooooooooooooooooooooo  XXX",
            "....  .  oooooooooo  o  oooooooooooooooooooooooooo  o  ooooooooo ooooooooooooooooooooooooo  XXX",
            "                                                       ooooooooo ooooooooooooooooooooooooo  XXX",
            "....  .  oooooooooo  o  oooooooooooooooooooooooooo  o  ooooooooo ooooooooooooooooooooooooo  XXX",
            "..  ...  oooooooooo  ooo  oooooooooooooooooooooo  ooo  ooooooooo ooooooooooooooooooooooooo  XXX",
            ". .....  oooooooooo  ooooo oooooooooooooooooooo ooooo  oooooo oo oo oooooooooooooooooooooo  XXX",
            ".......  oooooooooo  oooooooooooooooooooooooooooooooo  ooooooo o o ooooooooooooooooooooooo  XXX",
            ".......  oooooooooo  oooooooooooooooooooooooooooooooo  ooooooo o o ooooooooooooooooooooooo  XXX",
            ".......  oooooooooo  oooooooooooooooooooooooooooooooo  oooooooo   oooooooooooooooooooooooo  XXX",
            ".......  oooooooooo  oooooooooooooooooooooooooooooooo  oooooooo   oooooooooooooooooooooooo  XXX",
            ".......  oooooooooo                                    ooooooooo ooooooooooooooooooooooooo  XXX",
            ".......  oooooooooo                                                ooooooooooooooooooooooo  XXX",
            ".......  ooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
            ".......  ooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
            ".......  ooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
            ".......  ooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
            ".......  ooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
            ".......  ooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
            ".......  ooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
            ".......  ooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
            ".......  ooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
            ".......  ooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
            ".......  ooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
            ".......  ooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooooo  XXX",
            ".......                                                                                     XXX",
            ".......                                                                                     XXX",
            "..........XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX",
            "..........XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX",
            "..........XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX" };

    /**
     * Returns the cached image and creates it on demand. The test below covers two cases. On the
     * first call cachedImage is still null; after a dispose, isDisposed reports true. In both
     * cases the XPM data is turned into a new image. Otherwise the stored object comes back as it
     * is, so two calls with no dispose between them return identical references.
     */
    public static org.eclipse.swt.graphics.Image getImage() {
        // The order of the two tests matters: the null test runs first, and || short-circuits, so
        // isDisposed is never called on a null reference. On the first call the null test is true
        // and isDisposed is skipped. After a dispose the null test is false and isDisposed is
        // true, so the image is rebuilt.
        if (cachedImage == null || cachedImage.isDisposed()) {
            // The whole array, with its header, color table and pixel rows, goes into one call.
            // The old reference is simply overwritten; it was already disposed, so it holds
            // nothing further to release.
            cachedImage = XpmImageFactory.createImage(xpmLines);
        }
        // The same object may go to many callers. A holder that disposes it while others still
        // draw with it leaves them a dead image until one of them calls getImage again.
        return cachedImage;
    }
}
