/*
 * Caches the Ok icon variants on first use and hands back the 16-pixel-tall one, or null if
 * absent.
 */
package cz.jalrofen.icons.stock;

import org.eclipse.swt.graphics.Image;

public final class OkIcon extends IconLoader {

    private static Image[] icons = null;

    public static Image getOkIcon(int size) {
        if (icons == null) {
            icons = loadIcons("Ok");
        }
        return findIconBySize(icons, 16);
    }

}
