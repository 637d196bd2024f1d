/*
 * Static helpers that create SWT fonts and build string keys for them, on a Composite subclass
 * whose constructor is private. createFontDescriptor checks its arguments and then creates a Font.
 * buildFontKey joins the name, locale, negative pixel size and style of the first FontData into a
 * key. It uses either the device DPI or the default display DPI read when the class loads.
 */
package cz.jalrofen.lib.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public final class TextRenderer extends Composite {

    private TextRenderer(Composite parent) {
        super(parent, SWT.NONE);
    }

    /**
     * Replaces each occurrence and rescans from the start every time, so "a b c" with " " to "_"
     * gives "a_b_c".
     */
    private static String replaceAll(final String text, final String from, final String to) {
        String result = new String(text);
        int index;
        while((index = result.indexOf(from)) >= 0) {
            result = result.substring(0, index) + to + result.substring(index + from.length());
        }
        return result;
    }

    private static Point referenceMetrics;
    static {
        // Read once when the class loads; it is the scale whenever useDeviceDpi is false.
        referenceMetrics = Display.getDefault().getDPI();
    }

    public static void reset() {
    }

    public static int countRuns(final FontData[] runs) {
        return 0;
    }

    /**
     * A null device falls back to Display.getDefault(); a null or empty runSpecs, or any null entry, is reported
     * through SWT.error before the descriptor is built.
     */
    public static Font createFontDescriptor(Device deviceSnapshot, final FontData[] runSpecs) {
        if (deviceSnapshot == null) {
            deviceSnapshot = Display.getDefault();
        }
        if (deviceSnapshot == null) {
            SWT.error(4);
        }
        if (runSpecs == null) {
            SWT.error(4);
        }
        if (runSpecs.length == 0) {
            SWT.error(5);
        }
        for (int specIndex = 0; specIndex < runSpecs.length; ++specIndex) {
            if (runSpecs[specIndex] == null) {
                SWT.error(5);
            }
        }
        return new Font(deviceSnapshot, runSpecs);
    }

    public static String buildFontKey(final Device deviceInfo, final FontData[] runSpecs, final boolean useDeviceDpi) {
        final double scale = useDeviceDpi ? deviceInfo.getDPI().y : TextRenderer.referenceMetrics.y;
        // Only the first FontData is used; the array must be non-empty, and deviceInfo non-null
        // when useDeviceDpi is true, since neither is checked.
        final double sizePt = runSpecs[0].getHeight();
        final double lineHeight = sizePt * scale;
        final double pxSize = lineHeight / 72.0;
        // At 10 pt and 96 DPI, 10 * 96 / 72 = 13.33, which is negated and truncated toward zero to
        // -13; name "Sans", locale "en" and style 1 then give "Sansen-13_1_0".
        final int pxInt = (int)(-pxSize);
        String result = new StringBuilder().append(runSpecs[0].getName()).append(runSpecs[0].getLocale()).append(pxInt).append("_").append(runSpecs[0].getStyle()).append("_").append(0).toString();
        // Spaces become underscores, so a name such as "Sans Serif" gives "Sans_Serif" in the key.
        result = replaceAll(result, " ", "_");
        return result;
    }

}
