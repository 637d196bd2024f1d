package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.TypedValue;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;

/**
 * Listener for the Surname field selection change (setting the cPrijmeni as a
 * loaded patient).
 */
final class SurnameSelectionListener implements SelectionListener {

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
     * @param owner
     *            Form including the form field this listener is associated with
     * @param textControl
     *            the surname entry field
     * @param codes
     *            the surname codes
     * @param lookupEntry
     *            the lookup entry whose text is applied for transport type 1
     */
    SurnameSelectionListener(FormContext owner, DataControl textControl,
            String[] codes, ItemTree lookupEntry) {
        this.owner = owner;
        this.textControl = textControl;
        this.codes = codes;
        this.lookupEntry = lookupEntry;
    }

    /**
     * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public final void widgetDefaultSelected(SelectionEvent event) {
    }

    /**
     * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
     */
    @Override
    public final void widgetSelected(SelectionEvent event) {
        // Events without data are ignored.
        if (!(event.data != null)) {
            return;
        }
        try {
            AppContext.log("--> cPrijmeni.widgetSelected()");
            AppSupport.enableShading();
            ReportDocument.setStringProperty(
                    this.owner.form.controller.selectedControl, "text",
                    this.textControl.getText());
            final int index;
            // A negative index means nothing is selected; the return still runs finally, so the
            // form becomes dirty.
            if ((index = this.textControl.getSelectionIndex()) < 0) {
                return;
            }
            final String code = this.codes[index];
            // The "VAL" check stops a reload when the same patient is selected again; "VAL" must
            // hold a String.
            if (!((String) this.textControl.getData("VAL"))
                    .equalsIgnoreCase(code)) {
                ReportDocument.findByName(this.owner.form.itemTree,
                        "RC").getItem("text").stringValue = code;
                this.owner.form.loadPatient(code, "");
                this.textControl.setData("VAL", code);
            }
            // This mirrors the traverse listener, so a mouse pick and Return behave the same.
            if (this.owner.form.transportType == 1 && lookupEntry != null) {
            	this.owner.form.loadTransportCodes(
                        TypedValue.getText(lookupEntry.getItem("text")));
                this.owner.form.applyTransportCodeByKm();
            }
            FormWindow.supportsEditing();
            this.textControl.redraw();
        } catch (final Exception e) {
            AppContext.showError(e, this.owner.form.shell);
        } finally {
            // Shading is released in finally on every path, including errors.
            AppSupport.disableShading();
            this.owner.form.controller.dirty = this.owner.dirty = true;
            AppContext.log("<-- cPrijmeni.widgetSelected()");
        }
    }

}
