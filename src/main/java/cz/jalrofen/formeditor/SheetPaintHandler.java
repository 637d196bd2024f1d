/*
 * Paints the preview sheet by copying the prebuilt back-buffer image onto the event's GC. In view
 * mode 1, when the current object is not the page element itself, it repaints that object through
 * a temporary ReportBlock and draws an XOR selection frame with eight square handles around it.
 * The object's bounds come from its left, top, width and height items, and the page's from the
 * document root width and the page height; each falls back to a default when an item cannot be
 * read. Any exception goes to AppContext.showError, so the paint callback does not throw.
 */
package cz.jalrofen.formeditor;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.sanitka.AppContext;

class SheetPaintHandler implements org.eclipse.swt.events.PaintListener {
    private PrintPreview window;

    SheetPaintHandler(PrintPreview parent) {
        this.window = parent;
    }

    @Override
    public final void paintControl(org.eclipse.swt.events.PaintEvent event) {
        ReportBlock selectionBlock;
        org.eclipse.swt.graphics.GC graphics = null;
        try {
            graphics = event.gc;
            window.canvas.getClientArea();
            // Nothing is drawn while the back buffer is null, as after CloseHandler has disposed
            // it.
            if (window.backBuffer != null) {
                graphics.drawImage(window.backBuffer, 0, 0);
                // != compares references, so selecting the page element itself shows no frame.
                if (window.viewMode == 1 && window.document.getElement(window.pageIndex) != window.currentObject) {
                    ItemTree selectedObject = window.currentObject;
                    // The bounds live on the shared ItemTree, so they are reset to 0, 0 and 1 by 1
                    // first; otherwise an item that fails to read would keep a value from an
                    // earlier paint.
                    selectedObject.boundLeft = selectedObject.boundTop = 0;
                    selectedObject.boundRight = selectedObject.boundBottom = 1;
                    try {
                        selectedObject.boundLeft = window.currentObject.getItem("left").intValue;
                    } catch (Exception ex) {
                        // ignore
                    }

                    try {
                        selectedObject.boundTop = window.currentObject.getItem("top").intValue;
                    } catch (Exception ex) {
                        // ignore
                    }

                    try {
                        selectedObject.boundRight = window.currentObject.getItem("width").intValue;
                    } catch (Exception ex) {
                        // ignore
                    }

                    try {
                        selectedObject.boundBottom = window.currentObject.getItem("height").intValue;
                    } catch (Exception ex) {
                        // ignore
                    }

                    // Page size: the width is read from the document root and the height from the
                    // page element, each defaulting to 1.
                    selectedObject = window.document.getElement(window.pageIndex);
                    selectedObject.boundRight = 1;
                    try {
                        selectedObject.boundRight = window.document.root.getItem(
                                "width").intValue;
                    } catch (Exception ex) {
                        // ignore
                    }
                    selectedObject.boundBottom = 1;
                    try {
                        selectedObject.boundBottom = selectedObject.getItem(
                                "height").intValue;
                    } catch (Exception ex) {
                        // ignore
                    }
                    selectionBlock = new ReportBlock(null, selectedObject, 0,
                            0.0, 0.0, selectedObject.boundBottom, 0.0, 0.0, 0.0, 0.0);
                    selectionBlock.properties = window.fontErrors;
                    ItemTree pageTree = window.currentObject;
                    // Example: zoom 2 and pixelsPerMmX 4 give scaleX 8.
                    double scaleX = window.zoom * window.pixelsPerMmX;
                    double scaleY = window.zoom * window.pixelsPerMmY;
                    // Without a device, the block borrows the default Display and records that it
                    // does not own it.
                    if (selectionBlock.gc == null) {
                        selectionBlock.gc = org.eclipse.swt.widgets.Display.getDefault();
                        selectionBlock.ownsGc = false;
                    }

                    selectionBlock.offsetX = selectionBlock.textX + 0.0
                            + selectionBlock.shiftX;
                    selectionBlock.scaleX = scaleX;
                    selectionBlock.offsetY = selectionBlock.textY - selectionBlock.originX
                            + selectionBlock.originY + selectionBlock.centerX;
                    selectionBlock.scaleY = scaleY;
                    selectionBlock.paintBlock(graphics, pageTree, false);
                    // Switches back to the selected object, whose bounds size the frame.
                    selectedObject = window.currentObject;

                    // selection frame with its eight resize handles
                    org.eclipse.swt.graphics.Color handle;
                    org.eclipse.swt.graphics.GC graphicsArg = graphics;
                    ReportBlock block = selectionBlock;
                    final double x = block.xOf(selectedObject.boundLeft);
                    final double y = block.yOf(selectedObject.boundTop);
                    // The scaled bounds plus 1; for example, scaleX 8 and a width item of 10 give
                    // 81.
                    final double width = block.scaleX * selectedObject.boundRight + 1;
                    final double height = block.scaleY * selectedObject.boundBottom + 1;
                    // XOR drawing inverts what lies beneath, so the frame stays visible on any
                    // content; it is switched off again after the handles are drawn.
                    graphicsArg.setXORMode(true);
                    graphicsArg.setLineStyle(1);
                    graphicsArg.setLineWidth(1);

                    handle = block.gc.getSystemColor(1);
                    graphicsArg.setBackground(handle);
                    graphicsArg.setForeground(handle);
                    graphicsArg.drawRectangle(block.pixelX(x), block.pixelY(y),
                            (int) (block.zoomX * width) - 1,
                            (int) (block.zoomY * height) - 1);
                    // Handles sit on the four corners and the four edge midpoints. The top-left
                    // one is 11 px square and the others 8 px, each shifted 3 to 5 px to straddle
                    // the frame line.
                    graphicsArg.fillRectangle(block.pixelX(x) - 4, block.pixelY(y) - 4, 11, 11);
                    graphicsArg.fillRectangle(block.pixelX(x) - 3, block.pixelY(y + height) - 5, 8, 8);
                    graphicsArg.fillRectangle(block.pixelX(x + width) - 5, block.pixelY(y) - 3, 8, 8);
                    graphicsArg.fillRectangle(block.pixelX(x + width) - 5, block.pixelY(y + height) - 5, 8, 8);
                    graphicsArg.fillRectangle(block.pixelX(x) - 3, block.pixelY(y + height / 2) - 3, 8, 8);
                    graphicsArg.fillRectangle(block.pixelX(x + width / 2) - 3, block.pixelY(y) - 3, 8, 8);
                    graphicsArg.fillRectangle(block.pixelX(x + width / 2) - 3, block.pixelY(y + height) - 5, 8, 8);
                    graphicsArg.fillRectangle(block.pixelX(x + width) - 5, block.pixelY(y + height / 2) - 3, 8, 8);
                    graphicsArg.setXORMode(false);

                    selectionBlock.block = null;
                }
            }
        } catch (Exception ex) {
            AppContext.showError(ex, window.shell, "FormWindow#sheet.Paint");
        }
    }
}
