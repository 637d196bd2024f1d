package cz.jalrofen.icons.stock;

import org.eclipse.swt.d.k;

public final class HelpIcon extends IconLoader {

    /**
     * Cached after the first call, even when empty.
     */
    private static k[] icons = null;

    public static k getHelpIcon(int size) {
        if (icons == null) {
            icons = loadIcons("Help");
        }
        // Always asks for 16, not the size argument.
        return findIconBySize(icons, 16);
    }

}
