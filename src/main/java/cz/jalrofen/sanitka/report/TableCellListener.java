package cz.jalrofen.sanitka.report;

// -------------------------------------------------------------------------
// TableCellListener - sets the event's doit from updateSelection when the
// focused control, or its parent, is the handler's editor widget.
// -------------------------------------------------------------------------
final class TableCellListener implements org.eclipse.swt.events.TraverseListener {
    private FormContext form;


    TableCellListener(final FormContext form) {
        this.form = form;
    }


    @Override
    public final void keyTraversed(final org.eclipse.swt.events.TraverseEvent e) {
        org.eclipse.swt.widgets.Control widget =
                form.form.controller.getDisplay().getFocusControl();
        // This compares the focused control's parent with the editor widget, unlike
        // TableCellDefaultListener, which compares the widget itself.
        if (widget.getParent() == form.widget) {
            // The key and its modifiers go to updateSelection, whose result becomes doit.
            e.doit =
                    form.updateSelection(e.detail, e.stateMask);
        }
    }
}
