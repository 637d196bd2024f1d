/*
 * Loads the Cancel icon variants once, caches the array, and returns the first non-null image
 * exactly 16 pixels tall, or null when none loaded.
 */
package cz.jalrofen.icons.stock;

import org.eclipse.swt.graphics.Image;

public final class CancelIcon extends IconLoader {

    private static Image[] icons = null;

    public static Image getCancelIcon(int size) {
        if (icons == null) {
            icons = loadIcons("Cancel");
        }
        if (icons != null) {
        	for (Image icon : icons) {
        		if (icon != null && icon.getImageData().height == 16) {
        			return icon;
        		}
        	}
        }
        return null;
    }

}
