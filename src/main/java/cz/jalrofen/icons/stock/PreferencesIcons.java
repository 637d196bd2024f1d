package cz.jalrofen.icons.stock;

import org.eclipse.swt.d.k;

public final class PreferencesIcons extends IconLoader {

    /**
     * Cached after first load, even if empty.
     */
    private static k[] icons = null;

    public static k[] getPreferencesIcons() {
        if (icons == null) {
            icons = loadIcons("Preferences");
        }
        // The cached array itself is returned.
        return icons;
    }

}
