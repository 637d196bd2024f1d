package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.ui.DataControl;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;

/**
 * Modify listener for the Surname field (capitalizing surname).
 */
final class SurnameCapitalizeListener implements ModifyListener {

    /** Reference to the Form being edited. */
    private FormContext owner;
    /** The surname entry field. */
    private DataControl textControl;

    /**
     * Constructor for this listener.
     * 
     * @param owner
     *            Form including the form field this listener is associated with
     * @param textControl
     *            the surname entry field
     */
    SurnameCapitalizeListener(FormContext owner, DataControl textControl) {
        this.owner = owner;
        this.textControl = textControl;
    }

    /**
     * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
     */
    @Override
    public final void modifyText(final ModifyEvent event) {
        try {
            String nameStr = this.textControl.getText();
            // Only the first letter is upper-cased; an empty text throws and the catch skips the
            // update.
            nameStr = nameStr.substring(0, 1).toUpperCase()
                    + nameStr.substring(1);
            // The capitalised value goes to the document before the field text is set.
            ReportDocument.setStringProperty(
                    this.owner.form.controller.selectedControl, "text", nameStr);
            FormWindow.supportsEditing();
            this.owner.form.controller.dirty = this.owner.dirty = true;
            // The caret is saved before setText and restored afterwards, because setText moves it.
            Point pt = this.textControl.getSelection();
            this.textControl.setText(nameStr);
            this.textControl.redraw();
            this.textControl.setSelection(pt);
        } catch (final Exception e) {
        }
    }

}
