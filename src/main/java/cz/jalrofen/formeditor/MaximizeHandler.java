package cz.jalrofen.formeditor;

import cz.jalrofen.lib.i.AppInfo;

/**
 * Stores the maximized state as "1" or "0" under FormMaximized.
 */
class MaximizeHandler implements org.eclipse.swt.c.c {
    private PrintPreview window;

    MaximizeHandler(PrintPreview parent) {
        this.window = parent;
    }

    @Override
    public final void a() {
        AppInfo.service.setValue("FormMaximized", window.shell.G() ? "1" : "0");
    }

    @Override
    public final void b() {
    }
}
