/*
 * Loads the Preferences icon variants once and returns the cached array itself, so changes to it
 * are seen by later callers.
 */
package cz.jalrofen.icons.stock;

import org.eclipse.swt.graphics.Image;

public final class PreferencesIcons extends IconLoader {

    private static Image[] icons = null;

    public static Image[] getPreferencesIcons() {
        if (icons == null) {
            icons = loadIcons("Preferences");
        }
        return icons;
    }

}
