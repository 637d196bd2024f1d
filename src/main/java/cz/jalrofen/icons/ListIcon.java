/*
 * Builds one SWT image lazily from the XPM lines below and caches it, making a new one only after
 * the cached image is disposed.
 */
package cz.jalrofen.icons;

import cz.jalrofen.lib.XpmImageFactory;

/** List icon
 * 
 * 
 *          Small 16x16 icon
 */

public final class ListIcon {

    private static org.eclipse.swt.graphics.Image cachedImage = null;

    /**
     * 24 colors, one character each. No key maps to none, so every pixel is opaque. The pixel rows
     * sit three per source line, but each array element is one 16-character row, and there are 16
     * of them.
     */
    private static String[] xpmLines = {
            /* columns rows colors chars-per-pixel */
            "16 16 24 1",
            "  c #505058",
            ". c #707078",
            "X c #48C020",
            "o c #68C820",
            "O c #58C068",
            "+ c #70D060",
            "@ c #4090B8",
            "# c #58B0D8",
            "$ c #68D090",
            "% c #78C0E0",
            "& c #909098",
            "* c #98A0A8",
            "= c #B0A8B0",
            "- c #80C0E8",
            "; c #88C0E0",
            ": c #B8C0C8",
            "> c #A0D0F0",
            ", c #B0D8F8",
            "< c #C0D890",
            "1 c #C8C8C8",
            "2 c #D8E0E0",
            "3 c #E0D8D8",
            "4 c gray91",
            "5 c #F8F0F0",
            /* pixels */
            "1111111111111111", "1<<<<<<<<<<<<<<:", "1oooo$oooo+oooo:",
            "1oXXX$XXXXOXXXo:", "15554,5555,4555:", ":5452>5445>2545=",
            "=5452>5445-2545=", "=#####%----->>>=", "=4242;4224;2425&",
            "=4331;3333;1334&", "=5333;3333%1335&", "=#####;;;;-->;>&",
            "&211:#1111#:112&", "*433:#3333#:314&", "*===*@====@*==:&",
            " .............. " };

    public static org.eclipse.swt.graphics.Image getImage() {
        if (cachedImage == null || cachedImage.isDisposed()) {
            // Only the first call, or a call after disposal, reaches this step; other calls skip
            // the XPM parsing.
            cachedImage = XpmImageFactory.createImage(xpmLines);
        }
        // The shared instance, the same object for all callers between disposals.
        return cachedImage;
    }
}
