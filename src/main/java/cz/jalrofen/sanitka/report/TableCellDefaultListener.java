package cz.jalrofen.sanitka.report;

// -------------------------------------------------------------------------
// TableCellDefaultListener - sets the event value from applyFieldRules when
// the editor widget is the handler's column.
// -------------------------------------------------------------------------
final class TableCellDefaultListener implements org.eclipse.swt.events.TraverseListener {
    private FormContext form;


    TableCellDefaultListener(final FormContext form) {
        this.form = form;
    }


    @Override
    public final void keyTraversed(final org.eclipse.swt.events.TraverseEvent e) {
        org.eclipse.swt.widgets.Control widget =
                form.form.controller.getEditorPanel().t();
        // Reference comparison: rules apply only when the editor widget is the same object as the
        // column.
        if (widget == form.column) {
            // The value from applyFieldRules replaces event field d.
            e.doit =
                    form.applyFieldRules(e.detail, e.stateMask);
        }
    }
}
