package cz.jalrofen.icons.stock;

import org.eclipse.swt.d.k;

public final class CancelIcon extends IconLoader {

    /**
     * Once loaded the array stays cached even when empty, so loading is never retried.
     */
    private static k[] icons = null;

    public static k getCancelIcon(int size) {
        if (icons == null) {
            icons = loadIcons("Cancel");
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
