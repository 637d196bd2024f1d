/*
 * When the listened widget is disposed, clears the preview shell's data, disposes the back buffer
 * and the sheet blocks, nulls both fields, then saves settings through AppInfo.service and ignores
 * any save failure.
 */
package cz.jalrofen.formeditor;

import cz.jalrofen.lib.i.AppInfo;

class CloseHandler implements org.eclipse.swt.events.DisposeListener {
    private PrintPreview window;

    CloseHandler(PrintPreview parent) {
        this.window = parent;
    }

    @Override
    public final void widgetDisposed(org.eclipse.swt.events.DisposeEvent event) {
        window.shell.setData((Object) null);
        if (window.backBuffer != null) {
            window.backBuffer.dispose();
        }
        // With the field null, SheetPaintHandler's null check skips drawing after disposal.
        window.backBuffer = null;
        if (window.sheets != null) {
            ReportBlock.clearBlocks(window.sheets);
        }
        window.sheets = null;

        try {
            AppInfo.service.save();
        } catch (Exception ex) {
            // do nothing
        }
    }
}
