package cz.jalrofen.icons.stock;

import org.eclipse.swt.d.k;

public final class StopIcon extends IconLoader {

    /**
     * Cached after the first call, even when empty.
     */
    private static k[] icons = null;

    public static k getStopIcon(int size) {
        if (icons == null) {
            icons = loadIcons("Stop");
        }
        // Always asks for 16, not the size argument.
        return findIconBySize(icons, 16);
    }

}
