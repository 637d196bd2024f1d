package cz.jalrofen.icons.stock;

import org.eclipse.swt.d.k;

public final class ZoomInIcon extends IconLoader {

    /**
     * Once loaded the array stays cached even when empty, so loading is never retried.
     */
    private static k[] icons = null;

    public static k getZoomInIcon(int size) {
        if (icons == null) {
            icons = loadIcons("ZoomIn");
        }
        if (icons != null) {
        	for (k icon : icons) {
        		// Matches 16 whatever size is passed in.
        		if (icon != null && icon.d().b == 16) {
        			return icon;
        		}
        	}
        }
        return null;
    }

}
