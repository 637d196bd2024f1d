/*
 * Handles edits of the surname combo field. The selected row's index picks a code from the codes
 * array, and when it differs from the code stored under the control's "VAL" data key, that code is
 * written to the RC item and the patient is loaded through the form. When no patient ends up
 * applied, the typed name gets an upper-case first letter and the patient, diagnosis, insurer,
 * residence and foreigner fields are cleared. For transport type 1 with a lookup entry it reloads
 * and reapplies the transport codes, then refreshes the sheet and marks the form dirty.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.TypedValue;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;

/**
 * Listener modifikuje hodnotu zaznamu v hlavním "Surname" poli.
 */
final class SurnameModifyListener implements ModifyListener {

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
    SurnameModifyListener(FormContext owner, DataControl textControl,
                                 String[] codes, ItemTree lookupEntry) {
        this.owner = owner;
        this.textControl = textControl;
        this.codes = codes;
        this.lookupEntry = lookupEntry;
    }

    /**
     * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
     */
    @Override
    public final void modifyText(ModifyEvent event) {
        AppContext.log("--> cPrijmeni.modifyText()");
        boolean applied = false;
        // Typing free text usually leaves no row selected, and the resulting index of -1 falls
        // into the catch, giving an empty code.
        int index = this.textControl.getSelectionIndex();
        String code = "";
        try {
            code = this.codes[index];
        } catch (Exception ex) {
            code = "";
        }
        // Three cases follow: a new non-empty code triggers a load, an empty code that differs
        // from VAL leaves applied false, and a code equal to VAL counts as applied without
        // reloading.
        if (!((String) this.textControl.getData("VAL"))
                .equalsIgnoreCase(code)) {
            if (!code.isEmpty()) {
                try {
                    // Apply the RC value if it has another value
                    ReportDocument.findByName(
                            this.owner.form.itemTree, "RC")
                            .getItem("text").stringValue = code;
                    // applied becomes true only when loadPatient reports success. An exception
                    // leaves it false, so the fields are cleared below.
                    if (this.owner.form.loadPatient(code, "")) {
                        applied = true;
                    }
                } catch (Exception e) {
                }
            }
        } else {
            // The same code is already selected
            applied = true;
        }
        // The control's text, not the code, is what the selected document control receives.
        ReportDocument.setStringProperty(
                this.owner.form.controller.selectedControl, "text",
                this.textControl.getText());
        // VAL now records this event's code. For example, with VAL "123", free typing gives code
        // "" and clears the fields. On the next keystroke VAL and code are both "", so applied is
        // true and nothing is cleared or capitalised.
        this.textControl.setData("VAL", code);
        /*
         * No patient loaded: capitalize the name and clear the patient fields
         */
        if (!applied) {
            // Capitalizing the input.
            try {
                // Empty text makes substring throw, which skips capitalisation but still clears
                // the fields.
                String text = this.textControl.getText();
                String nameStr = text.substring(0, 1).toUpperCase()
                        + text.substring(1);
                // The field is rewritten only when capitalisation changed something, and the
                // selection is restored so typing continues at the same place.
                if (!text.equals(nameStr)) {
                    Point sel = this.textControl.getSelection();
                    this.textControl.setText(nameStr);
                    this.textControl.setSelection(sel);
                }
            } catch (Exception e) {
            }
            /*
             * Reset the insurer field
             */
            ItemTree insurerItem = ReportDocument.findByName(
                    this.owner.form.itemTree, "POJISTOVNA_ID");
            // The insurer and residence items are optional on the form, so each is cleared only if
            // it exists.
            if (insurerItem != null) {
                insurerItem.getItem("text").stringValue = "";
            }
            ReportDocument.findByName(this.owner.form.itemTree,
                    "RC").getItem("text").stringValue = "";
            // JMENO and DIAGNOZA are looked up without a null check, unlike DIAGNOZA_2 and
            // DIAGNOZA_3, which are wrapped in their own try blocks.
            ItemTree itemInfo = ReportDocument
                    .findByName(this.owner.form.itemTree, "JMENO");
            itemInfo.getItem("text").stringValue = "";
            itemInfo = ReportDocument.findByName(this.owner.form.itemTree,
                            "DIAGNOZA");
            itemInfo.getItem("text").stringValue = "";
            try {
                itemInfo = ReportDocument.findByName(this.owner.form.itemTree,
                                "DIAGNOZA_2");
                itemInfo.getItem("text").stringValue = "";
            } catch (Exception e) {
            }
            try {
                itemInfo = ReportDocument.findByName(this.owner.form.itemTree,
                                "DIAGNOZA_3");
                itemInfo.getItem("text").stringValue = "";
            } catch (Exception e) {
            }
            // The form's stored residence and default address values are reset too, including the
            // coordinates, so nothing from the previously loaded patient carries over.
            this.owner.form.residenceId = 0;
            this.owner.form.residenceStreetId = 0;
            this.owner.form.addressDefaultCadastralDistrictId = 0;
            this.owner.form.addressDefaultMunicipalityId = 0;
            this.owner.form.addressDefaultMunicipality = "";
            this.owner.form.addressDefaultCadastralDistrict = "";
            this.owner.form.addressDefaultPostalCode = "";
            this.owner.form.residenceStreet = "";
            this.owner.form.addressDefaultHouseNumber = "";
            this.owner.form.addressDefaultOrientationNumber = "";
            this.owner.form.residenceX = this.owner.form.residenceY = null;
            ItemTree residenceItem = ReportDocument.findByName(
                    this.owner.form.itemTree, "POBYTEM");
            if (residenceItem != null) {
                residenceItem.getItem("text").stringValue = "";
            }
            ItemTree foreignerItem = ReportDocument
                    .findByName(this.owner.form.itemTree, "CIZINEC");
            // The foreigner field can be either kind of control: a check box is unchecked through
            // its value, and any other class gets the text "ne".
            if (foreignerItem != null) {
                // Check box for the foreigner
                if (foreignerItem.getItem("class").stringValue
                        .equalsIgnoreCase("Check box")) {
                    foreignerItem.getItem("value").intValue = 0;
                } else { // Text
                    foreignerItem.getItem("text").stringValue = "ne";
                }
            }
        }
        // This runs whether or not a patient was applied, reloading the transport codes from the
        // lookup entry's text and then applying the code by kilometres.
        if (this.owner.form.transportType == 1 && lookupEntry != null) {
            this.owner.form.loadTransportCodes(
                    TypedValue.getText(lookupEntry.getItem("text")));
            this.owner.form.applyTransportCodeByKm();
        }
        this.owner.form.controller.refreshSheet();
        this.owner.form.controller.dirty = this.owner.dirty = true;
        // The selection is read again just before the redraw and set back afterwards, so the caret
        // position survives the refresh.
        Point pt = this.textControl.getSelection();
        this.textControl.redraw();
        this.textControl.setSelection(pt);
        AppContext.log("<-- cPrijmeni.modifyText()");
    }

}
