package cz.jalrofen.icons.stock;

import cz.jalrofen.lib.i.AppInfo;
import java.io.InputStream;
import java.util.ArrayList;
import org.eclipse.swt.d.k;
import org.eclipse.swt.widgets.m;

class IconLoader {

    /**
     * Every name is looked up once per entry; adding a size here adds a resource lookup.
     */
    private static int[] sizes = {16, 32};

    // Loads every available size variant of the named icon from the classpath.
    protected static k[] loadIcons(String name) {
        InputStream is = null;
        ArrayList icons = new ArrayList();
        for (int size : sizes) {
            try {
            	is = IconLoader.class.getClassLoader().getResourceAsStream("cz/jalrofen/resource/icon/" + name.toLowerCase() + size + ".png");
                // A missing resource is skipped silently, so the result may be shorter or empty,
                // but never null.
                if (is != null) {
                    icons.add(new k(m.s(), is));
                }
            } catch (Exception ex) {
            	// A failure is logged and the loop goes on to the next size.
            	AppInfo.handler.error(name + size + " icon error", ex);
            } finally {
                try { is.close(); } catch (Exception ex) {};
            }
            is = null;
        }
        return (k[]) icons.toArray(new k[0]);
    }
    
    /**
     * Returns the first non-null entry whose d().b equals size, or null.
     */
    protected static k findIconBySize(k[] icons, int size) {
    	if (icons != null) {
    		for (k icon : icons) {
    			if (icon != null && icon.d().b == size) {
    				return icon;
    			}
    		}
    	}
        return null;
    }

}
