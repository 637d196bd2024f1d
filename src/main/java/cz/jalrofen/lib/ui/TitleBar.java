/*
 * A Canvas that reserves a band at the top for a title. inset is the band height, and
 * getClientArea and computeSize remove or add inset plus two spacings of one eighth of inset.
 * refresh copies textHeight into inset and lays the control out again, so textHeight must be set
 * first.
 */
package cz.jalrofen.lib.ui;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;

public final class TitleBar extends Canvas {

    /**
     * Height of the title band in pixels; it starts at zero and is set by refresh.
     */
    public int inset;
    public String text;
    public int textHeight;

    public TitleBar(org.eclipse.swt.widgets.Composite parent, int style) {
        super(parent, style);
    }

    /**
     * The size of the text in the title bar's font.
     */
    public static Point computeTextSize(TitleBar titleBar, String text) {
        // A new GC is made on each call and disposed in finally, so the text is measured with the
        // widget's current font.
        GC gc = new GC(titleBar);
        try {
            return gc.textExtent(text);
        } finally {
            gc.dispose();
        }
    }

    /**
     * Makes room for the title text above the client area and redraws.
     */
    public final void refresh() {
        this.inset = this.textHeight;
        layout(true);
        redraw();
    }

    public final String getText() {
        checkWidget();
        return this.text;
    }

    @Override
    public final Rectangle getClientArea() {
        Rectangle bounds = super.getClientArea();
        // With inset 16, selHeight is 2, so the client area starts 20 pixels lower and is 21
        // pixels shorter; integer division gives no spacing when inset is below 8.
        final int selHeight = this.inset / 8;
        bounds.y += this.inset + selHeight + selHeight;
        bounds.height -= this.inset + selHeight + selHeight + 1;
        return bounds;
    }

    @Override
    public final Point computeSize(int childIndex, int wHint, boolean changed) {
        Point size = super.computeSize(childIndex, wHint, changed);
        // Only when the second hint is SWT.DEFAULT (-1) does the height grow, by inset + 2 *
        // selHeight + 1, matching what getClientArea removes; with a fixed hint the size is
        // returned unchanged.
        if (wHint == -1) {
            final int selHeight = this.inset / 8;
            size.y += this.inset + selHeight + 1 + selHeight;
        }
        return size;
    }

    @Override
    public final Color getBackground() {
        return null;
    }

}
