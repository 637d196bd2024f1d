/*
 * Shared helpers for the stock icon classes: loadIcons reads one PNG per entry in sizes from the
 * classpath, and findIconBySize picks an image from that result by pixel height.
 */
package cz.jalrofen.icons.stock;

import cz.jalrofen.lib.i.AppInfo;
import java.io.InputStream;
import java.util.ArrayList;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

class IconLoader {

    /**
     * Array order sets result order: "Help" yields help16.png, then help32.png.
     */
    private static int[] sizes = {16, 32};

    // Loads every available size variant of the named icon from the classpath.
    protected static Image[] loadIcons(String name) {
        InputStream is = null;
        ArrayList icons = new ArrayList();
        for (int size : sizes) {
            try {
            	is = IconLoader.class.getClassLoader().getResourceAsStream("cz/jalrofen/resource/icon/" + name.toLowerCase() + size + ".png");
                // Missing resources are skipped and failed loads are logged, so the result may be
                // short or empty.
                if (is != null) {
                    icons.add(new Image(Display.getDefault(), is));
                }
            } catch (Exception ex) {
            	AppInfo.handler.error(name + size + " icon error", ex);
            } finally {
                try { is.close(); } catch (Exception ex) {};
            }
            is = null;
        }
        // Never null, even when empty.
        return (Image[]) icons.toArray(new Image[0]);
    }
    
    protected static Image findIconBySize(Image[] icons, int size) {
    	if (icons != null) {
    		for (Image icon : icons) {
    			if (icon != null && icon.getImageData().height == size) {
    				return icon;
    			}
    		}
    	}
        return null;
    }

}
