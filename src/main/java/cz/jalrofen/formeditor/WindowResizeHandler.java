package cz.jalrofen.formeditor;

import cz.jalrofen.sanitka.AppContext;

/**
 * Resizes the scroll bars to the canvas plus margins and keeps the canvas inside the viewport.
 */
class WindowResizeHandler implements org.eclipse.swt.widgets.z {
    private PrintPreview window;

    WindowResizeHandler(PrintPreview parent) {
        this.window = parent;
    }

    @Override
    public final void a(org.eclipse.swt.widgets.o event) {
        try {
            // the canvas is surrounded by a 30 px margin on each side
            org.eclipse.swt.d.t canvasSize = window.canvas.aI();
            // Adds 60 for the 30 px margin on both sides; a 500 px wide canvas gives a range of
            // 560.
            canvasSize.a = canvasSize.a + 60;
            canvasSize.b = canvasSize.b + 60;

            org.eclipse.swt.d.v viewportSize = window.previewCanvas.e_();

            window.horizontalScrollBar.c(canvasSize.a);
            window.verticalScrollBar.c(canvasSize.b);

            window.horizontalScrollBar.j_(Math.min(canvasSize.a,
                    viewportSize.c));
            window.verticalScrollBar.j_(Math.min(canvasSize.b,
                    viewportSize.d));

            // A negative overflow means the viewport is larger than the padded canvas.
            int overflowX = canvasSize.a - viewportSize.c;
            int overflowY = canvasSize.b - viewportSize.d;

            int currentHorizontal = window.horizontalScrollBar.i();
            int currentVertical = window.verticalScrollBar.i();

            org.eclipse.swt.d.t scrollOffset = window.canvas.aB();

            // The margin is taken off before clamping and added back after, so the clamp works in
            // bar units.
            scrollOffset.a -= 30;
            scrollOffset.b -= 30;

            // When the bar is past the new overflow, the offset is clamped to it, or reset to 0
            // when nothing overflows.
            if (currentHorizontal >= overflowX) {
                if (overflowX <= 0) {
                    currentHorizontal = 0;
                }
                scrollOffset.a = -currentHorizontal;
            }

            if (currentVertical >= overflowY) {
                if (overflowY <= 0) {
                    currentVertical = 0;
                }
                scrollOffset.b = -currentVertical;
            }

            scrollOffset.a += 30;
            scrollOffset.b += 30;

            if (overflowX < 0) {
                // Centers the canvas horizontally; for example an overflow of -100 moves it 50 px
                // right.
                scrollOffset.a = scrollOffset.a - (overflowX / 2);
            } else {
                scrollOffset.a = 30 - window.horizontalScrollBar.i();
            }
            // Vertically a canvas that fits stays at the clamped offset and is not centered.
            if (overflowY < 0) {
                // do not apply vertical centering offset
            } else {
                scrollOffset.b = 30 - window.verticalScrollBar.i();
            }

            window.canvas.b(scrollOffset);

            window.previewCanvas.j();
        } catch (Exception ex) {
            AppContext.reportError(ex, window.shell, "FormWindow#w.Resize");
        }
    }
}
