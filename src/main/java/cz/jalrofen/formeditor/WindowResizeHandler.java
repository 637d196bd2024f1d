/*
 * Recomputes the scroll bars and the canvas position whenever the preview is resized. Each bar's
 * range is the canvas plus a 30 px margin on both sides, and its thumb is the visible part. A
 * narrower canvas is centred horizontally, a shorter one is pinned to the top margin, and a larger
 * one is placed from the bar selection. Errors go to AppContext.showError.
 */
package cz.jalrofen.formeditor;

import cz.jalrofen.sanitka.AppContext;

class WindowResizeHandler implements org.eclipse.swt.widgets.Listener {
    private PrintPreview window;

    WindowResizeHandler(PrintPreview parent) {
        this.window = parent;
    }

    @Override
    public final void handleEvent(org.eclipse.swt.widgets.Event event) {
        try {
            // the canvas is surrounded by a 30 px margin on each side
            org.eclipse.swt.graphics.Point canvasSize = window.canvas.getSize();
            canvasSize.x = canvasSize.x + 60;
            canvasSize.y = canvasSize.y + 60;

            org.eclipse.swt.graphics.Rectangle viewportSize = window.previewCanvas.getClientArea();

            window.horizontalScrollBar.setMaximum(canvasSize.x);
            window.verticalScrollBar.setMaximum(canvasSize.y);

            // min keeps the thumb within the range; when the viewport is larger, the thumb covers
            // the whole bar.
            window.horizontalScrollBar.setThumb(Math.min(canvasSize.x,
                    viewportSize.width));
            window.verticalScrollBar.setThumb(Math.min(canvasSize.y,
                    viewportSize.height));

            // A positive overflow is the hidden part in pixels; a negative one is spare room.
            int overflowX = canvasSize.x - viewportSize.width;
            int overflowY = canvasSize.y - viewportSize.height;

            int currentHorizontal = window.horizontalScrollBar.getSelection();
            int currentVertical = window.verticalScrollBar.getSelection();

            org.eclipse.swt.graphics.Point scrollOffset = window.canvas.getLocation();

            scrollOffset.x -= 30;
            scrollOffset.y -= 30;

            if (currentHorizontal >= overflowX) {
                if (overflowX <= 0) {
                    currentHorizontal = 0;
                }
                scrollOffset.x = -currentHorizontal;
            }

            if (currentVertical >= overflowY) {
                if (overflowY <= 0) {
                    currentVertical = 0;
                }
                scrollOffset.y = -currentVertical;
            }

            scrollOffset.x += 30;
            scrollOffset.y += 30;

            // Example: a 500 px canvas, 560 with margins, in a 760 px viewport gives overflow
            // -200, so x becomes 30 + 100 = 130, leaving 130 px on each side.
            if (overflowX < 0) {
                scrollOffset.x = scrollOffset.x - (overflowX / 2);
            } else {
                // With overflow, the clamped value is replaced by the margin minus the selection,
                // the same rule the bar handlers use.
                scrollOffset.x = 30 - window.horizontalScrollBar.getSelection();
            }
            if (overflowY < 0) {
                // do not apply vertical centering offset
            } else {
                scrollOffset.y = 30 - window.verticalScrollBar.getSelection();
            }

            window.canvas.setLocation(scrollOffset);

            window.previewCanvas.redraw();
        } catch (Exception ex) {
            AppContext.showError(ex, window.shell, "FormWindow#w.Resize");
        }
    }
}
