package cz.jalrofen.sanitka.report;

// -------------------------------------------------------------------------
// TableCellListener - sets the event value from applyFieldRules when the
// editor widget's aF() is the handler's column.
// -------------------------------------------------------------------------
final class TableCellListener implements org.eclipse.swt.events.TraverseListener {
    private FormContext form;


    TableCellListener(final FormContext form) {
        this.form = form;
    }


    @Override
    public final void keyTraversed(final org.eclipse.swt.events.TraverseEvent e) {
        org.eclipse.swt.widgets.Control widget =
                form.form.controller.getEditorPanel().t();
        // This compares the value returned by aF() with the column, unlike
        // TableCellDefaultListener, which compares the widget itself.
        if (widget.getParent() == form.column) {
            // Event fields e and c are passed to applyFieldRules and its result is stored in d.
            e.doit =
                    form.applyFieldRules(e.detail, e.stateMask);
        }
    }
}
