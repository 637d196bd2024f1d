package cz.jalrofen.formeditor;

/**
 * Both callbacks post a FocusOut event to the page spinner as though it had fired it, so the spinner's own
 * listeners run.
 */
class ToolbarRefreshHandler implements org.eclipse.swt.events.SelectionListener {
    private PrintPreview window;

    ToolbarRefreshHandler(PrintPreview parent) {
        this.window = parent;
    }

    @Override
    public final void widgetSelected(org.eclipse.swt.events.SelectionEvent event) {
        org.eclipse.swt.widgets.Event postEvent = new org.eclipse.swt.widgets.Event();
        postEvent.widget = window.pageSpinner;
        window.pageSpinner.notifyListeners(org.eclipse.swt.SWT.FocusOut, postEvent);
    }

    @Override
    public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent event) {
        widgetSelected(event);
    }
}
