/*
 * Loads the Home icon variants once and returns the cached array itself, in 16 then 32 order for
 * those present.
 */
package cz.jalrofen.icons.stock;

import org.eclipse.swt.graphics.Image;

public final class HomeIcons extends IconLoader {

    private static Image[] icons = null;

    public static Image[] getHomeIcons() {
        if (icons == null) {
            icons = loadIcons("Home");
        }
        return icons;
    }

}
