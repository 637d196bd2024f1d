/*
 * Keeps document fields consistent when the patient insurer control changes, with rules chosen by
 * form.form.transportType on each event. Types 4 and 5 check the insurer against the document's
 * POJISTOVNA_ID field and then recompute the suffixed KOD_DOPRAVY and DIAGNOZA fields. Type 1
 * copies the text into the given data field and recalculates. Type 3 resets the doctor code when
 * the document insurer differs from the one held at construction. The blocks run in source order
 * on the same event and share state only through the form objects and the fields passed in.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.sanitka.AppContext;

import java.util.Properties;

// -------------------------------------------------------------------------
// InsurerCodeListener - reacts to patient insurer changes: keeps the
// document's insurer, transport code and diagnosis fields in sync,
// depending on the transport type.
// -------------------------------------------------------------------------
final class InsurerCodeListener implements org.eclipse.swt.events.ModifyListener {
    /**
     * Insurer value given at construction; the type 4 and 5 mismatch check compares the document
     * insurer with this value, not with the typed text.
     */
    private String insurerId;
    private DataControl insurerField;
    private String suffix;
    private ItemTree dataField;
    /**
     * Reference value for type 3: a document insurer that differs from it resets the doctor code.
     */
    private String originalInsurerId;
    private FormContext form;


    InsurerCodeListener(final FormContext form, final String insurerId,
            final DataControl insurerField, final String suffix,
            final ItemTree dataField, final String originalInsurerId) {
        this.form = form;
        this.insurerId = insurerId;
        this.insurerField = insurerField;
        this.suffix = suffix;
        this.dataField = dataField;
        this.originalInsurerId = originalInsurerId;
    }


    @Override
    public final void modifyText(final org.eclipse.swt.events.ModifyEvent e) {
        // transport types 4 and 5: compare patient insurer with the document insurer
        if ((form.form.transportType == 4) || (form.form.transportType == 5)) {
            // Any exception in this block, such as a failed field lookup, ends the block silently
            // and the later blocks still run.
            try {
                ItemTree field =
                        ReportDocument.findByName(form.form.itemTree,
                                "POJISTOVNA_ID");
                String pojZdid = field.getItem("text").stringValue;

                if (StringUtils.isEmpty2(insurerId)) {
                    field =
                            ReportDocument.findByName(form.form.itemTree,
                                    "POJISTOVNA_ID");
                    field.getItem("text").stringValue = pojZdid;
                } else {
                    String pacPojZdid = insurerField.getText();
                    pacPojZdid = pacPojZdid.trim();
                    // When the typed patient insurer is blank, the document insurer is set to the
                    // construction value.
                    if (StringUtils.isEmpty2(pacPojZdid)) {
                        field =
                                ReportDocument.findByName(form.form.itemTree,
                                    "POJISTOVNA_ID");
                        field.getItem("text").stringValue = insurerId;
                    } else {
                        // Mismatch case: a non-empty document insurer that differs from insurerId.
                        // The user is warned, the patient insurer text and the "RC" field with the
                        // same suffix are emptied, and POJISTOVNA_ID takes insurerId.
                        if ((!StringUtils.isEmpty2(pojZdid))
                                && (!insurerId.equals(pojZdid))) {
                            AppContext
                                    .showError(
                                        new Exception(
                                                "Pacient má jinou zdravotní pojišťovnu než je nastavená na dokladu."),
                                        form.form.shell);

                            // Emptying the control also affects the second type 4/5 block below,
                            // which reads the same text and then treats the patient insurer as
                            // blank.
                            insurerField.setText("");

                            field =
                                    ReportDocument.findByName(
                                        form.form.itemTree,
                                        "RC" + suffix);
                            ReportDocument.setStringProperty(field, "text", "");

                            field =
                                    ReportDocument.findByName(
                                        form.form.itemTree,
                                        "POJISTOVNA_ID");
                            field.getItem("text").stringValue = insurerId;
                        }
                    }
                }
            } catch (Exception ex) {
                // nothing
            }
        }

        // transport type 1: copy the patient insurer into the data field
        if (form.form.transportType == 1) {
            // Not inside a try, so an exception here reaches the caller of modifyText. The trimmed
            // text is written into the data field before applyTransportCodeByKm and refreshSheet
            // are called.
            String pacPojZdid = insurerField.getText();
            pacPojZdid = pacPojZdid.trim();
            dataField.getItem("text").stringValue = pacPojZdid;

            form.form.applyTransportCodeByKm();
            form.form.controller.refreshSheet();
        }

        // transport type 3: reset the doctor code when the document insurer changed
        if (form.form.transportType == 3) {
            try {
                ItemTree field =
                        ReportDocument.findByName(form.form.itemTree,
                                "POJISTOVNA_ID");
                String pojZdid = field.getItem("text").stringValue;

                // A null value would throw here and be swallowed by the catch. Nothing happens
                // while the document insurer is empty or still equals originalInsurerId.
                if (!pojZdid.isEmpty()) {
                    if (!pojZdid.equals(originalInsurerId)) {
                        // The previous doctor code is cleared before applyDoctorCode runs;
                        // distance flags are then reapplied from hasSecondaryTransport.
                        form.form.previousDoctorCode = "";
                        form.form.applyDoctorCode();

                        form.form.applyDistanceFlags(form.form
                            .hasSecondaryTransport());
                    }
                }
            } catch (Exception ex) {
                // nothing
            }
        }

        // transport types 4 and 5: transport code and diagnosis
        if ((form.form.transportType == 4) || (form.form.transportType == 5)) {
            try {
                boolean needApply = false;
                String pacPojZdid = insurerField.getText();
                pacPojZdid = pacPojZdid.trim();
                ItemTree field =
                        ReportDocument.findByName(form.form.itemTree,
                                "KOD_DOPRAVY" + suffix);
                String pojKodDop = field.getItem("text").stringValue;
                // A blank patient insurer turns the transport code into an empty string. Otherwise
                // the current code is kept, unless extraList holds exactly one entry, whose "ID"
                // property then wins. Example: text "111" and a single entry with ID "99949" give
                // "99949".
                String newPojKodDop =
                        pacPojZdid.isEmpty() ? pacPojZdid : pojKodDop;

                if ((!pacPojZdid.isEmpty())
                        && (form.form.extraList.size() == 1)) {
                    Properties bean = (Properties) form.form.extraList.get(0);
                    newPojKodDop = bean.getProperty("ID");
                }

                // Writing only when the value differs lets needApply record whether anything
                // changed.
                if (!newPojKodDop.equals(pojKodDop)) {
                    field =
                            ReportDocument.findByName(form.form.itemTree,
                                "KOD_DOPRAVY" + suffix);
                    field.getItem("text").stringValue = newPojKodDop;
                    needApply = true;
                }

                // Only these two transport codes touch the diagnosis. It follows the same pattern:
                // empty for a blank patient insurer, "Z115" when DiagnosisCatalog contains that
                // key, otherwise unchanged.
                if (("99949".equals(newPojKodDop))
                        || ("09950".equals(newPojKodDop))) {
                    field =
                            ReportDocument.findByName(form.form.itemTree,
                                "DIAGNOZA" + suffix);
                    String pojDg = field.getItem("text").stringValue;
                    String newPojDg = pacPojZdid.isEmpty() ? pacPojZdid : pojDg;

                    if ((!pacPojZdid.isEmpty())
                            && (AppContext.DiagnosisCatalog.containsKey("Z115"))) {
                        newPojDg = "Z115";
                    }

                    if (!newPojDg.equals(pojDg)) {
                        field =
                                ReportDocument.findByName(form.form.itemTree,
                                    "DIAGNOZA" + suffix);
                        field.getItem("text").stringValue = newPojDg;
                        needApply = true;
                    }
                }

                // The sheet refresh and the dirty flags run only when a field actually changed, so
                // an unchanged insurer does not mark the document modified.
                if (needApply) {
                    form.form.controller.refreshSheet();
                    form.form.controller.dirty = form.dirty = true;
                }
            } catch (Exception ex) {
                // nothing
            }
        }
    }
}
