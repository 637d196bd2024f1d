package cz.jalrofen.lib.ui;

import org.eclipse.swt.a_2;
import org.eclipse.swt.d.c;
import org.eclipse.swt.d.f;
import org.eclipse.swt.d.g;
import org.eclipse.swt.d.t;
import org.eclipse.swt.widgets.e;
import org.eclipse.swt.widgets.m;

public final class TextRenderer extends e {

    /**
     * from must not be empty and to must not contain from, or the loop never ends.
     */
    private static String replaceAll(final String text, final String from, final String to) {
        String result = new String(text);
        int index;
        while((index = result.indexOf(from)) >= 0) {
            result = result.substring(0, index) + to + result.substring(index + from.length());
        }
        return result;
    }

    private static t referenceMetrics;
    static {
        referenceMetrics = m.s().i();
    }

    public static void reset() {
    }

    public static int countRuns(final g[] runs) {
        return 0;
    }

    /**
     * A null device falls back to m.s(); a null or empty runSpecs, or any null entry, is reported
     * through a_2.b before the descriptor is built.
     */
    public static f createFontDescriptor(c deviceSnapshot, final g[] runSpecs) {
        if (deviceSnapshot == null) {
            deviceSnapshot = m.s();
        }
        if (deviceSnapshot == null) {
            a_2.b(4);
        }
        if (runSpecs == null) {
            a_2.b(4);
        }
        if (runSpecs.length == 0) {
            a_2.b(5);
        }
        for (int specIndex = 0; specIndex < runSpecs.length; ++specIndex) {
            if (runSpecs[specIndex] == null) {
                a_2.b(5);
            }
        }
        return new f(deviceSnapshot, runSpecs);
    }

    /**
     * Only runSpecs[0] contributes to the key.
     */
    public static String buildFontKey(final c deviceInfo, final g[] runSpecs, final boolean useDeviceDpi) {
        final double scale = useDeviceDpi ? deviceInfo.i().b : TextRenderer.referenceMetrics.b;
        final double sizePt = runSpecs[0].a();
        final double lineHeight = sizePt * scale;
        // Example: sizePt 12 and scale 96 give 12*96/72 = 16, which is stored negated as -16 in
        // the key.
        final double pxSize = lineHeight / 72.0;
        final int pxInt = (int)(-pxSize);
        String result = new StringBuilder().append(runSpecs[0].c()).append(runSpecs[0].b()).append(pxInt).append("_").append(runSpecs[0].d()).append("_").append(0).toString();
        // Spaces in the assembled key become underscores.
        result = replaceAll(result, " ", "_");
        return result;
    }

}
