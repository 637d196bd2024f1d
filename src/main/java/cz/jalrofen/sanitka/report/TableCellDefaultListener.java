package cz.jalrofen.sanitka.report;

// -------------------------------------------------------------------------
// TableCellDefaultListener - sets the event's doit from updateSelection when
// the focused control is the handler's editor widget.
// -------------------------------------------------------------------------
final class TableCellDefaultListener implements org.eclipse.swt.events.TraverseListener {
    private FormContext form;


    TableCellDefaultListener(final FormContext form) {
        this.form = form;
    }


    @Override
    public final void keyTraversed(final org.eclipse.swt.events.TraverseEvent e) {
        org.eclipse.swt.widgets.Control widget =
                form.form.controller.getDisplay().getFocusControl();
        // Reference comparison: rules apply only when the focused control is the same object as the
        // editor widget.
        if (widget == form.widget) {
            // The value from updateSelection replaces doit.
            e.doit =
                    form.updateSelection(e.detail, e.stateMask);
        }
    }
}
