/*
 * Runs on each change of a combo in the report form. When mode is "supDne" it first copies the
 * supDne item's text into supDne2 through supDne7. It then reloads transport codes for the
 * POJISTOVNA_ID value and takes the day from the first two characters of supDne. For transport
 * record types 4 and 5 it writes a day-month-year string into each of supDatum2 to supDatum12 that
 * exists. Every call ends with setDateTime(0) and focus on the combo.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.TypedValue;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Combo;

final class SupDneHandler implements ModifyListener {
    private FormContext form;
    
    /**
     * Decides whether the supDne copy runs; it is compared ignoring case.
     */
    private String mode;
    
    /**
     * The combo that gets focus at the end of each call.
     */
    private Combo shell;
    
    SupDneHandler(final FormContext form, final String mode, final Combo shell) {
        this.form = form;
        this.mode = mode;
        this.shell = shell;
    }
    
    @Override
    public final void modifyText(final ModifyEvent event) {
        if (this.mode.equalsIgnoreCase("supDne")) {
            // The copies run in order, and a missing item stops the ones after it, because the
            // catch ends the whole block.
            try {
                String supDne = ReportDocument.findByName(this.form.form.itemTree, "supDne").getItem("text").stringValue;
                ReportDocument.findByName(this.form.form.itemTree, "supDne2").getItem("text").stringValue = supDne;
                ReportDocument.findByName(this.form.form.itemTree, "supDne3").getItem("text").stringValue = supDne;
                ReportDocument.findByName(this.form.form.itemTree, "supDne4").getItem("text").stringValue = supDne;
                ReportDocument.findByName(this.form.form.itemTree, "supDne5").getItem("text").stringValue = supDne;
                ReportDocument.findByName(this.form.form.itemTree, "supDne6").getItem("text").stringValue = supDne;
                ReportDocument.findByName(this.form.form.itemTree, "supDne7").getItem("text").stringValue = supDne;
            } catch (Exception e3) {
            }
        }
        // Transport codes are reloaded on every call, whatever the mode.
        final ItemTree pojistovna = ReportDocument.findByName(this.form.form.itemTree, "POJISTOVNA_ID");
        this.form.form.loadTransportCodes(TypedValue.getText(pojistovna.getItem("text")));
        // Day stays 1 when supDne is missing, shorter than two characters or not numeric; "15"
        // gives 15, and "x5" leaves 1.
        int day = 1;
        try {
            day = Integer.parseInt(ReportDocument.findByName(this.form.form.itemTree, "supDne").getItem("text").stringValue.substring(0, 2));
        } catch (Exception e2) {
        }
        // The supDatum items are filled only for transport record types 4 and 5.
        if (this.form.form.transportRecord.type == 4 || this.form.form.transportRecord.type == 5) {
            try {
                // Each part goes through AddressHelper.twoDigitFormat, and month gets +1. Example:
                // day 15, month 10 and year 1987 give the parts 15, 11 and 87, so the string is
                // 151187.
                final String supDatum = AddressHelper.twoDigitFormat.format(day) + AddressHelper.twoDigitFormat.format(this.form.form.month + 1) + AddressHelper.twoDigitFormat.format(this.form.form.year % 100);
                final ItemTree supDatum2 = ReportDocument.findByName(this.form.form.itemTree, "supDatum2");
                // Each supDatum item is optional and is skipped on its own when absent, unlike the
                // supDne copies above.
                if (supDatum2 != null) {
                    supDatum2.getItem("text").stringValue = supDatum;
                }
                final ItemTree supDatum3 = ReportDocument.findByName(this.form.form.itemTree, "supDatum3");
                if (supDatum3 != null) {
                    supDatum3.getItem("text").stringValue = supDatum;
                }
                final ItemTree supDatum4 = ReportDocument.findByName(this.form.form.itemTree, "supDatum4");
                if (supDatum4 != null) {
                    supDatum4.getItem("text").stringValue = supDatum;
                }
                final ItemTree supDatum5 = ReportDocument.findByName(this.form.form.itemTree, "supDatum5");
                if (supDatum5 != null) {
                    supDatum5.getItem("text").stringValue = supDatum;
                }
                final ItemTree supDatum6 = ReportDocument.findByName(this.form.form.itemTree, "supDatum6");
                if (supDatum6 != null) {
                    supDatum6.getItem("text").stringValue = supDatum;
                }
                final ItemTree supDatum7 = ReportDocument.findByName(this.form.form.itemTree, "supDatum7");
                if (supDatum7 != null) {
                    supDatum7.getItem("text").stringValue = supDatum;
                }
                final ItemTree supDatum8 = ReportDocument.findByName(this.form.form.itemTree, "supDatum8");
                if (supDatum8 != null) {
                    supDatum8.getItem("text").stringValue = supDatum;
                }
                final ItemTree supDatum9 = ReportDocument.findByName(this.form.form.itemTree, "supDatum9");
                if (supDatum9 != null) {
                    supDatum9.getItem("text").stringValue = supDatum;
                }
                final ItemTree supDatum10 = ReportDocument.findByName(this.form.form.itemTree, "supDatum10");
                if (supDatum10 != null) {
                    supDatum10.getItem("text").stringValue = supDatum;
                }
                final ItemTree supDatum11 = ReportDocument.findByName(this.form.form.itemTree, "supDatum11");
                if (supDatum11 != null) {
                    supDatum11.getItem("text").stringValue = supDatum;
                }
                final ItemTree supDatum12 = ReportDocument.findByName(this.form.form.itemTree, "supDatum12");
                if (supDatum12 != null) {
                    supDatum12.getItem("text").stringValue = supDatum;
                }
            } catch (Exception e) {
            }
        }
        // This runs on every call, whether or not the type is 4 or 5.
        this.form.form.setDateTime(0);
        this.shell.setFocus();
    }
}
