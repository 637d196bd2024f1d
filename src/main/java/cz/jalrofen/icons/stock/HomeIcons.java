package cz.jalrofen.icons.stock;

import org.eclipse.swt.d.k;

public final class HomeIcons extends IconLoader {

    /**
     * Cached after first load, even if empty.
     */
    private static k[] icons = null;

    public static k[] getHomeIcons() {
        if (icons == null) {
            icons = loadIcons("Home");
        }
        // The cached array itself is returned.
        return icons;
    }

}
