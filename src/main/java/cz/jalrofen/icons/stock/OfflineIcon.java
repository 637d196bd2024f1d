/*
 * Loads the Offline icon variants once and returns the first cached image exactly 16 pixels tall,
 * or null.
 */
package cz.jalrofen.icons.stock;

import org.eclipse.swt.graphics.Image;

public final class OfflineIcon extends IconLoader {

    private static Image[] icons = null;

    public static Image getOfflineIcon(int size) {
        if (icons == null) {
            icons = loadIcons("Offline");
        }
        return findIconBySize(icons, 16);
    }

}
