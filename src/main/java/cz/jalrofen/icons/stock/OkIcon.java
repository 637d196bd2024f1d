package cz.jalrofen.icons.stock;

import org.eclipse.swt.d.k;

public final class OkIcon extends IconLoader {

    /**
     * Cached after first load, even if empty.
     */
    private static k[] icons = null;

    public static k getOkIcon(int size) {
        if (icons == null) {
            icons = loadIcons("Ok");
        }
        // Always asks for 16, not size.
        return findIconBySize(icons, 16);
    }

}
