package cz.jalrofen.sanitka.report;

// -------------------------------------------------------------------------
// TableCellDefaultListener - sets the event value from applyFieldRules when
// the editor widget is the handler's column.
// -------------------------------------------------------------------------
final class TableCellDefaultListener implements org.eclipse.swt.c.G {
    private FieldFocusHandler form;


    TableCellDefaultListener(final FieldFocusHandler form) {
        this.form = form;
    }


    @Override
    public final void a(final org.eclipse.swt.c.F e) {
        org.eclipse.swt.widgets.f widget =
                form.form.controller.getEditorPanel().t();
        // Reference comparison: rules apply only when the editor widget is the same object as the
        // column.
        if (widget == form.column) {
            // The value from applyFieldRules replaces event field d.
            e.d =
                    form.applyFieldRules(e.e, e.c);
        }
    }
}
