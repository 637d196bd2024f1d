package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.TypedValue;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;

/**
 * Listener for the Surname field traversal (for setting the cPrijmeni as a
 * loaded patient).
 */
final class SurnameTraverseListener implements TraverseListener {

    /** Reference to the Form being edited. */
    private FormContext owner;
    /** The surname entry field. */
    private DataControl textControl;
    /** The surname codes. */
    private String[] codes;
    /** The lookup entry whose text is applied for transport type 1. */
    private ItemTree lookupEntry;

    /**
     * Constructor for this listener.
     *
     * @param owner      Form including the form field this listener is associated with
     * @param textControl the surname entry field
     * @param codes       the surname codes
     * @param lookupEntry the lookup entry whose text is applied for transport type 1
     */
    SurnameTraverseListener(FormContext owner, DataControl textControl,
                                   String[] codes, ItemTree lookupEntry) {
        this.owner = owner;
        this.textControl = textControl;
        this.codes = codes;
        this.lookupEntry = lookupEntry;
    }

    /**
     * @see org.eclipse.swt.events.TraverseListener#keyTraversed(org.eclipse.swt.events.TraverseEvent)
     */
    @Override
    public final void keyTraversed(TraverseEvent event) {
        // Only the Return key on this field is handled; other traversals go through unchanged.
        if (!(event.widget == this.textControl
                && event.detail == SWT.TRAVERSE_RETURN)) {
            return;
        }
        try {
            AppContext.log("--> cPrijmeni.returnTraversed()");
            // Shading is switched off in finally, so it is released even on the early return or on
            // an error.
            AppSupport.enableShading();
            final int index;
            ReportDocument.setStringProperty(
                    owner.form.controller.selectedControl,
                    "text", this.textControl.getText());
            // With no list item selected, typed text is stored but no patient is loaded.
            if ((index = this.textControl.getSelectionIndex()) < 0) {
                return;
            }
            String code = this.codes[index];
            // The patient is loaded only when the code differs from the stored "VAL", so pressing
            // Return again does not reload.
            if (!((String) this.textControl.getData("VAL"))
                    .equalsIgnoreCase(code)) {
                ReportDocument.findByName(
                        this.owner.form.itemTree, "RC")
                        .getItem("text").stringValue = code;
                this.owner.form.loadPatient(code, "");
                this.textControl.setData("VAL", code);
            }
            if (this.owner.form.transportType == 1 && lookupEntry != null) {
                this.owner.form.loadTransportCodes(
                        TypedValue.getText(lookupEntry.getItem("text")));
                this.owner.form.applyTransportCodeByKm();
            }
            FormWindow.supportsEditing();
            this.textControl.redraw();
        } catch (final Exception e) {
            // Errors are shown to the user, unlike the modify listener, which swallows them.
            AppContext.showError(e, this.owner.form.shell);
        } finally {
            AppSupport.disableShading();
            // The form is marked dirty even after an error or an early return.
            this.owner.form.controller.dirty = this.owner.dirty = true;
            AppContext.log("<-- cPrijmeni.returnTraversed()");
        }
    }

}
