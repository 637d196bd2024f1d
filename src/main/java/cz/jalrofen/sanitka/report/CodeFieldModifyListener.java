/*
 * Reacts to each edit of the transport code field by normalising the typed code, writing it into
 * the selected form control and then updating form state that depends on it. It reapplies the
 * doctor code for code 72 under transport type 3 from 2015 on, and keeps the distance within the
 * listed range for codes 90–99. It sets the escort check box and reason from bracketed entries in
 * notes. It ends by refreshing the sheet, marking the form and controller dirty and restoring the
 * caret. The StringBuilder passed in holds the previous code between events, so the code 69
 * warning appears only when the value first changes to it.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.ui.DataControl;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.MessageBox;

/**
 * Listener for the code entry field.
 */
final class CodeFieldModifyListener implements ModifyListener {

    /**
     * Reference to the Form being edited.
     */
    private FormContext owner;
    /**
     * Code entry field.
     */
    private DataControl textControl;
    /**
     * Code given when the listener was created.
     */
    private String code;
    /**
     * Escort settings per code in the form "[code:DOPROVOD=reason]".
     */
    private String notes;
    /**
     * Last code value for determining differences.
     */
    private StringBuilder lastText;

    /**
     * Constructor for this listener.
     * 
     * @param owner
     *            Form including the form field this listener is associated with
     * @param textControl
     *            code entry field
     * @param code
     *            code given when the listener was created
     * @param notes
     *            escort settings per code
     * @param lastText
     *            last code value for determining differences
     */
    CodeFieldModifyListener(FormContext owner, DataControl textControl,
            String code, String notes, StringBuilder lastText) {
        this.owner = owner;
        this.textControl = textControl;
        this.code = code;
        this.notes = notes;
        // The builder is kept by reference and modifyText overwrites its contents in place, so
        // whoever created it sees the last accepted code too.
        this.lastText = lastText;
    }

    /**
     * @see org.eclipse.swt.events.ModifyListener#modifyText(org.eclipse.swt.events.ModifyEvent)
     */
    @Override
    public final void modifyText(ModifyEvent event) {
        // While the owner is not visible, nothing is written to the document, no dependent field
        // changes and lastText keeps its old value.
        if (!this.owner.visible) {
            return;
        }
        // The selection is captured before any update so that it can be put back after the sheet
        // refresh and redraw at the end.
        Point selection = this.textControl.getSelection();
        String text = this.textControl.getText().trim();
        // Only five characters count, and the cut is trimmed again because it can end in blanks: "
        // 123456 " becomes "123456" and then "12345", and "12 345678" becomes "12".
        if (text.length() > 5) { // only the first five characters are used
            text = text.substring(0, 5).trim();
        }
        // The normalised text, not the raw field contents, is what the selected control in the
        // document receives.
        ReportDocument.setStringProperty(
                this.owner.form.controller.selectedControl, "text", text);
        /*
         * Code 72 with transport type 3 from 2015 on: reset and reapply the
         * doctor code.
         */
        if (this.owner.form.transportType == 3
                && this.owner.form.year >= 2015
                && ("72".equals(text) || "72".equals(this.code))) {
            // The test uses both the new text and the code given at construction, so the doctor
            // code is also reapplied when the value moves away from 72. Any failure here is
            // swallowed so the remaining steps still run.
            try {
                // previousDoctorCode is emptied before applyDoctorCode runs, and
                // applyDistanceFlags then receives the result of hasSecondaryTransport.
                this.owner.form.previousDoctorCode = "";
                this.owner.form.applyDoctorCode();
                this.owner.form.applyDistanceFlags(
                        this.owner.form.hasSecondaryTransport());
            } catch (Exception ex) {
            }
        }
        /*
         * Codes 90-99: keep the distance within the range allowed for the code
         */
        int code = -1;
        // This local code shadows the field. It stays -1 for non-numeric text, so -1 / 10 == 0
        // keeps such text out of the range branch below.
        try {
            code = Integer.parseInt(text);
        } catch (Exception e) {
        }
        // Integer division selects exactly the two-digit codes 90 to 99: 95 / 10 == 9, while 9 /
        // 10 == 0 and 905 / 10 == 90.
        if (code / 10 == 9) {
            try {
                owner.form.setDateTime(0);
                ItemTree distanceItem = ReportDocument.findByName(
                        this.owner.form.itemTree, "VZDALENOST");
                // The distance item's text must be a whole number or the whole clamping block is
                // abandoned, and the same happens if the item or any listed code's fields fail to
                // parse.
                int distance = (int) ((Integer.parseInt(distanceItem.getItem(
                        "text").stringValue) + 0.5));
                // Iterating on individual codes and finding the selected one
                Properties codeDetails;
                int listedCode;
                // The search stops only on a matching code without a flat rate. A flat-rate match
                // leaves distance1 untouched and the loop goes on.
                for (int i = 0; i < owner.form.availableCodes.size(); i++) {
                    codeDetails = (Properties) this.owner.form.availableCodes.get(i);
                    listedCode = Integer.parseInt(codeDetails
                            .getProperty("ID"));
                    if (listedCode == code) {
                        // Only codes without a flat rate are limited
                        if (Integer.parseInt(codeDetails
                                .getProperty("JEPAUSAL")) == 0) {
                            // Bounds are rounded half up. With a stored distance of 120 and a
                            // range of 50.0 to 99.6, distanceTo is 100, so distance1 becomes 100.
                            int distanceTo = (int) (Double.parseDouble(codeDetails
                                    .getProperty("VZDALENOST_DO")) + 0.5);
                            if (distance > distanceTo) {
                                this.owner.form.distance1 = distanceTo;
                            }
                            int distanceFrom = (int) (Double.parseDouble(codeDetails
                                    .getProperty("VZDALENOST_OD")) + 0.5);
                            // A value already inside the range leaves distance1 unchanged. Only
                            // one of the two assignments can apply when from is not above to.
                            if (distance < distanceFrom) {
                                this.owner.form.distance1 = distanceFrom;
                            }
                            break;
                        }
                    }
                }
            } catch (Exception ex) {
            }
        }
        /*
         * Check if escort required.
         */
        if (this.notes != null && !this.notes.isEmpty()) {
            try {
                // The tag is built from the parsed integer, so text "091" looks for
                // "[91:DOPROVOD=", and non-numeric text looks for "[-1:DOPROVOD=".
                int tagIndex = this.notes.indexOf("[" + code + ":DOPROVOD=");
                boolean hasEscort = (tagIndex >= 0);
                boolean isFlatRate = false;
                {
                    // Checking the flat-rate flag
                    Properties codeDetails;
                    int listedCode;
                    // There is no break here, so if several entries share the ID, the flag of the
                    // last one wins.
                    for (int i = 0; i < owner.form.availableCodes.size(); i++) {
                        codeDetails = (Properties) this.owner.form.availableCodes.get(i);
                        listedCode = Integer.parseInt(codeDetails
                                .getProperty("ID"));
                        if (listedCode == code) {
                            // Found the selected code's details, reading the
                            // flat-rate flag
                            isFlatRate = (Integer.parseInt(codeDetails
                                    .getProperty("JEPAUSAL")) != 0);
                        }
                    }
                }
                // A flat-rate code with a transport type of 0 or less clears the escort and its
                // reason, and any notes entry for the code is then ignored.
                if ((this.owner.form.transportType <= 0) && isFlatRate) {
                    hasEscort = false;
                    ItemTree escortItem = ReportDocument.findByName(
                            this.owner.form.itemTree, "DOPROVOD");
                    ItemTree escortDescItem = ReportDocument.findByName(
                            this.owner.form.itemTree, "DUVODDOPROVODU");
                    escortItem.getItem("value").intValue = 0;
                    escortDescItem.getItem("text").stringValue = "";
                    try {
                        ReportDocument.findByName(this.owner.form.itemTree,
                                "supDoprovodAno").getItem("line color").intValue = 0;
                    } catch (Exception e) {
                    }
                    try {
                        ReportDocument.findByName(this.owner.form.itemTree,
                                "supDoprovodNe").getItem("line color").intValue = -1;
                    } catch (Exception e) {
                    }
                }
                if (hasEscort) {
                    // For notes "[91:DOPROVOD=child]" and code 91, rest is "child]" and the reason
                    // is "child". If no "]" follows, substring throws and the outer catch leaves
                    // the escort fields as they were.
                    String rest = this.notes.substring(tagIndex + ("[" + code + ":DOPROVOD=").length());
                    int end = rest.indexOf("]");
                    String reason = rest.substring(0, end);
                    // An empty reason, as in "[91:DOPROVOD=]", unchecks the escort and clears the
                    // reason text.
                    hasEscort = reason != null && !reason.isEmpty();
                    ItemTree escortItem = ReportDocument.findByName(
                            this.owner.form.itemTree, "DOPROVOD");
                    ItemTree escortDescItem = ReportDocument.findByName(
                            this.owner.form.itemTree, "DUVODDOPROVODU");
                    escortItem.getItem("value").intValue = hasEscort ? 1 : 0;
                    escortDescItem.getItem("text").stringValue = reason;
                    // The two marker items always get opposite line colours: -1 on supDoprovodAno
                    // and 0 on supDoprovodNe when there is an escort, and the reverse otherwise. A
                    // missing marker item is skipped.
                    try {
                        ReportDocument.findByName(this.owner.form.itemTree,
                                "supDoprovodAno").getItem("line color").intValue = hasEscort ? -1
                                : 0;
                    } catch (Exception e) {
                    }
                    try {
                        ReportDocument.findByName(this.owner.form.itemTree,
                                "supDoprovodNe").getItem("line color").intValue = hasEscort ? 0
                                : -1;
                    } catch (Exception e) {
                    }
                }
            } catch (Exception ex) {
            }
        }
        // This runs whether or not any branch above succeeded, so every accepted edit refreshes
        // the sheet and marks both the controller and the owner dirty.
        this.owner.form.setDateTime(0);
        FormWindow.supportsEditing();
        this.owner.form.controller.refreshSheet();
        this.owner.form.controller.dirty = this.owner.dirty = true;
        this.textControl.redraw();
        // Putting back the selection saved at the start keeps the caret where the user was typing.
        this.textControl.setSelection(selection);
        // Comparing with lastText shows the warning only on the transition to "69", not on every
        // later event while the field still holds it. The message tells the user to tick the 'XXL'
        // item instead.
        if (("69".equals(text))
                && (!"69".equals(this.lastText
                        .toString()))) {
            MessageBox messageBox = new MessageBox(
                    this.owner.form.shell, SWT.APPLICATION_MODAL
                            | SWT.OK | SWT.ICON_ERROR);
            messageBox.setText("Doklad #" + this.owner.form.documentNumber);
            messageBox.setMessage("Nenastavujte zde kód 69"
                    + " RUČNĚ!\n\nPokud ho nastavíte zde, bude v dávce vykázán chybně."
                    + " Místo toho zatrhněte položku 'XXL',"
                    + " která se zpřístupní zatržením 'Odnést vsedě' nebo 'Odnést vleže'.");
            messageBox.open();
        }
        // The builder is reset and refilled rather than replaced, because the reference is shared
        // with its creator.
        this.lastText.setLength(0);
        this.lastText.append(text);
    }

}
