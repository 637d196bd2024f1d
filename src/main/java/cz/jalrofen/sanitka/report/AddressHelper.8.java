package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.text.TextUtils;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.lib.ui.MessageDialog;
import cz.jalrofen.sanitka.Mission;
import cz.jalrofen.sanitka.SanitkaApp;

import cz.jalrofen.lib.ui.MessageBox;

import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Properties;

/**
 * Form helper that creates new transport documents and prints the active one. Static fields carry
 * header values from the last created document over to the next, so they are shared by every
 * instance.
 */
public final class AddressHelper {

    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("d.M.yyyy H:mm");

    public static boolean enabled = true;
    /**
     * Id of the document created most recently, -1 before any. createTransport copies header
     * values only when the form shows this document.
     */
    public static long lastCreatedId = -1L;
    public static String cachedText = null;
    public static String cachedKey = null;
    public static Calendar date = null;
    public static String companyIcp = null;
    public static String defaultSpecialty = null;
    static String fallbackDoctorCode = null;
    public static String secondaryTransport = null;

    public static ReportDocument dataAccess = new ReportDocument();
    public static ReportDocument docTemplate3 = new ReportDocument();
    public static ReportDocument docTemplate4 = new ReportDocument();
    public static Properties settings = new Properties();

    public static ReportDocument activeRecord = null;

    /**
     * The US symbols keep the padded month and year digits ASCII whatever the default locale is,
     * e.g. month 3 gives "03".
     */
    static DecimalFormat twoDigitFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

    int counter = 0;
    org.eclipse.swt.widgets.K shell = null;
    public FormWindow controller;
    ItemTree itemTree;
    ReportDocument activeTemplate;
    public DataControl dataSource;
    private org.eclipse.swt.widgets.a_2 dialog;
    org.eclipse.swt.widgets.a_2 doctorTransportBox;
    org.eclipse.swt.widgets.a_2 infectionBox;

    private org.eclipse.swt.widgets.a_2[] controls;
    int documentNumber;
    int transportType;
    int formType;
    int year;
    int month;

    Mission transportRecord;
    org.eclipse.swt.widgets.O entryList;
    static ArrayList entries;
    int day;
    String doctorBirthNumber = "";
    int batchNumber;

    /**
     * Reserves a new id from the database generator, inserts a TRANSPORT row and adds a matching
     * Mission to the entry list. Then it selects the row and opens the document with the cursor on
     * its first needed field. Nothing happens until the database is ready.
     */
    static void createTransport(AddressHelper form) {
        if (!SanitkaApp.databaseReady) {
            return;
        }
        // the new record goes to the insertion point when the shared list is shown, else to the end
        boolean insertIntoShared = entries == SanitkaApp.editedList;
        int newIndex;
        try {
            AppSupport.beginBusy();
            // Batch number 0 means a single document, which is saved first so its edits are not
            // lost when the list moves on. Cancelling the save leaves through the
            // CancelledException handler with no record created.
            if (form.batchNumber == 0) {
                form.saveDocument();
            }
            form.entryList.z();
            int tranis = 0;
            try {
                // Any setting other than "0" turns the distance flag on. A missing or unreadable
                // setting leaves it at 0.
                if (!SanitkaApp.getSetting("TRANIS_DEFAULT").equals("0")) {
                    tranis = 1;
                }
            } catch (Exception e) {
            }
            double distanceCoefficient = 1.0;
            try {
                // Falls back to 1.0 when K_TRANIS_KM is missing or not a number.
                distanceCoefficient = Double.parseDouble(SanitkaApp.getSetting("K_TRANIS_KM"));
            } catch (Exception e) {
            }
            // A negative tranisState always forces the distance flag off, whatever the setting
            // says.
            if (SanitkaApp.tranisState < 0) {
                tranis = 0;
            }
            Statement statement = SanitkaApp.connection.createStatement();
            // The generator value serves as both ID and TRANSPORT_ID, so the two columns start out
            // equal.
            ResultSet set = statement.executeQuery("SELECT GEN_ID(gen_transport_id,1) AS NEW_ID FROM RDB$DATABASE;");
            set.next();
            int newId = Integer.parseInt(set.getString("NEW_ID"));
            set.close();
            statement.close();
            Statement insert = SanitkaApp.connection.createStatement();
            // The calendar month is 0-based, hence the +1. Day 5, month 2, year 2024 gives
            // "5.3.2024".
            String dateText = form.day + "." + (form.month + 1) + "." + form.year;
            insert.executeUpdate("INSERT INTO TRANSPORT (ID, TYP, FORM_TYPE, TRANSPORT_ID, OBDOBI_ROK, OBDOBI_MESIC, VZDALENOST_MET, VZDALENOST_KOEF, DNE, DATUM_VYSTAVENI) VALUES ("
                    + newId + ", " + form.transportType + ", " + form.formType + ", "
                    + newId + ", " + SanitkaApp.periodYear + ", "
                    + SanitkaApp.periodMonth + ", " + tranis + ", "
                    + distanceCoefficient + ", '" + dateText + "', '" + dateText + "');");
            insert.close();
            entries.add(insertIntoShared ? SanitkaApp.insertIndex : entries.size(),
                    new Mission(newId, -1, form.transportType, newId, new Date(),
                            null, null, 0, "", "", "", "", false, false, false, 0, 0, 0, 0, 0, 0.0, 0, "", ""));
            // remember the header values of the document the new one follows
            if (lastCreatedId == form.documentNumber) {
                Calendar calendar = new GregorianCalendar();
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                calendar.set(Calendar.YEAR, form.year);
                calendar.set(Calendar.MONTH, form.month);
                try {
                    // The day is taken from the first two characters of supDne. If that fails, the
                    // day stays 1, set before the year and month.
                    calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(
                            ReportDocument.findByName(form.itemTree, "supDne").getAttribute("text").stringValue
                                    .substring(0, 2)));
                } catch (Exception e) {
                }
                date = calendar;
                try {
                    cachedText = ReportDocument.findByName(form.itemTree, "RIDIC").getAttribute("text").stringValue;
                } catch (Exception e) {
                }
                try {
                    cachedKey = ReportDocument.findByName(form.itemTree, "SPZ").getAttribute("text").stringValue;
                } catch (Exception e) {
                }
                try {
                    companyIcp = ReportDocument.findByName(form.itemTree, "ICP_FIRMY").getAttribute("text").stringValue;
                } catch (Exception e) {
                }
                // Specialty is carried over only for transport types 2 to 5.
                if (form.transportType == 2 || form.transportType == 3 || form.transportType == 4
                        || form.transportType == 5) {
                    try {
                        defaultSpecialty = ReportDocument.findByName(form.itemTree, "ODBORNOST")
                                .getAttribute("text").stringValue;
                    } catch (Exception e) {
                    }
                }
                try {
                    fallbackDoctorCode = form.doctorBirthNumber;
                } catch (Exception e) {
                }
                try {
                    ItemTree secondary = ReportDocument.findByName(form.itemTree, "SekundarniTransport");
                    secondaryTransport = String.valueOf(secondary.getAttribute("value").intValue);
                } catch (Exception e) {
                }
            }
            lastCreatedId = newId;
            if (insertIntoShared) {
                // Post-increment so the next record in the shared list lands after this one.
                newIndex = SanitkaApp.insertIndex++;
            } else {
                newIndex = entries.size() - 1;
            }
        } catch (CancelledException e) {
            return;
        } catch (Exception e) {
            // Reset to -1 so the later block does not open a record that failed to be created.
            newIndex = -1;
            MessageBox box = new MessageBox(SanitkaApp.shell, 65569);
            box.setText("Doklad #" + newIndex);
            box.setMessage("Došlo k chybě při vytváření nového transportu:\n\n" + e.getMessage());
            box.open();
        } finally {
            AppSupport.endBusy();
        }
        // With sort order 0, the insertion point in the shared list moves to the end after each
        // new record.
        if (insertIntoShared && Mission.sortOrder == 0) {
            SanitkaApp.insertIndex = entries.size();
        }
        form.entryList.u(insertIntoShared ? SanitkaApp.insertIndex : entries.size());
        try {
            // Scrolls to two rows above the new record. Near the start this index goes negative,
            // and the failure is ignored.
            form.entryList.v(insertIntoShared ? SanitkaApp.insertIndex - 2 : entries.size() - 2);
        } catch (Exception e) {
        }
        if (newIndex >= 0) {
            form.openRecord(false);
            form.counter = 1;
            // put the cursor on the first field the new document needs
            String focusName = form.transportType != 3 ? "ICP_FIRMY" : "supLekarZdravotnik";
            // Type -999 overrides the focus field picked above.
            if (form.transportType == -999) {
                focusName = "KOD_DOPRAVY";
            }
            int size = form.itemTree.children.size();
            for (int i = 0; i < size; i++) {
                try {
                    ItemTree item = (ItemTree) form.itemTree.children.get(i);
                    String name = item.getAttribute("name").stringValue;
                    if (!name.equals(focusName)) {
                        continue;
                    }
                    // For types other than 2 and 3, a focus field that is already filled means
                    // nothing needs input, so the cursor is not placed.
                    if (form.transportType != 2 && form.transportType != 3
                            && item.getAttribute("text").stringValue.length() != 0) {
                        return;
                    }
                    // For type 2 with ICP_FIRMY already filled, the cursor goes to ICP instead.
                    if (form.transportType == 2 && item.getAttribute("text").stringValue.length() != 0) {
                        item = ReportDocument.findByName(form.itemTree, "ICP");
                    }
                    form.controller.activeItem = item;
                    form.controller.updateSelection();
                    form.controller.editActiveItem();
                    return;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Saves the document, then prints a copy of the active template with the flags applied. With
     * dataOnly set, all but the sup* fields and CIZINEC are hidden, for printing onto a
     * pre-printed form. The reserved flag is not read.
     */
    static void printDocument(AddressHelper form, boolean dataOnly, boolean reserved) {
        try {
            form.saveDocument();
        } catch (CancelledException e) {
            return;
        } catch (Exception e) {
        }
        MessageDialog layoutDialog = new MessageDialog(form.shell, 65733);
        layoutDialog.setTitle("Doklad #" + form.documentNumber);
        layoutDialog.setMessage("Tisk dokladu a jeho kopie za sebou (2 na A4)?");
        // 64 is taken as the dialog's affirmative answer here and in the checks below.
        boolean twoPerPage = 64 == layoutDialog.open();
        MessageDialog confirmDialog = new MessageDialog(form.shell, 65732);
        confirmDialog.setTitle("Doklad #" + form.documentNumber);
        confirmDialog.setMessage("Chystám se tisknout.\n\nMáte nastavenou tiskárnu a založený doklad k potisku?");
        if (64 != confirmDialog.open()) {
            return;
        }
        // Printing works on a copy, so the hidden fields and filled codes never reach the edited
        // template.
        ReportDocument document = form.activeTemplate.copy(1);
        int xxlPatient = 0;
        try {
            xxlPatient = ReportDocument.findByName(document.getPage(form.controller.pageIndex), "XxlPacient")
                    .getAttribute("value").intValue;
        } catch (Exception e) {
        }
        int covid = 0;
        try {
            covid = ReportDocument.findByName(document.getPage(form.controller.pageIndex), "Covid19")
                    .getAttribute("value").intValue;
        } catch (Exception e) {
        }
        if (dataOnly) {
            // keep only the supplementary fields and the foreigner mark as they are
            ItemTree page = document.getPage(form.controller.pageIndex);
            int size = page.children.size();
            for (int i = 0; i < size; i++) {
                ItemTree item = (ItemTree) page.children.get(i);
                String name = item.getAttribute("name").stringValue;
                try {
                    // Names shorter than three characters throw here. The exception is swallowed,
                    // so the item is hidden like any other.
                    if (name.substring(0, 3).equals("sup")) {
                        continue;
                    }
                } catch (Exception e) {
                }
                try {
                    if (name.equals("CIZINEC")) {
                        continue;
                    }
                } catch (Exception e) {
                }
                try {
                    item.getAttribute("visible").intValue = 0;
                } catch (Exception e) {
                }
                try {
                    item.getAttribute("border color").intValue = -1;
                } catch (Exception e) {
                }
                try {
                    item.getAttribute("border").intValue = 0;
                } catch (Exception e) {
                }
            }
            ItemTree partDate = ReportDocument.findByName(document.getPage(form.controller.pageIndex), "supDatumDilA");
            ItemTree dayItem = ReportDocument.findByName(document.getPage(form.controller.pageIndex), "supDne");
            // The part-A date is overwritten from supDne only when it already has text, and is
            // then hidden.
            if (partDate != null && dayItem != null && TextUtils.hasText(partDate.getAttribute("text").stringValue)) {
                partDate.getAttribute("text").stringValue = dayItem.getAttribute("text").stringValue;
                partDate.getAttribute("visible").intValue = 0;
            }
            // For types 4 and 5, the date is day text from supDne plus two-digit month and year.
            // Day "15", month index 2, year 2024 gives "150324".
            if ((form.transportRecord.type == 4 || form.transportRecord.type == 5) && dayItem != null) {
                try {
                    String fullDate = dayItem.getAttribute("text").stringValue
                            + twoDigitFormat.format(form.month + 1) + twoDigitFormat.format(form.year % 100);
                    // rows 2 to 12 get the full date where their RC field passes the check
                    for (int row = 2; row <= 12; row++) {
                        // A missing RC row throws and ends the loop for the remaining rows.
                        String birthNumber = ReportDocument.findByName(page, "RC" + row).getAttribute("text").stringValue;
                        ItemTree rowDate = ReportDocument.findByName(page, "supDatum" + row);
                        if (rowDate != null && TextUtils.hasText(birthNumber)) {
                            rowDate.getAttribute("text").stringValue = fullDate;
                        }
                    }
                } catch (Exception e) {
                }
            }
            int escort = 0;
            try {
                escort = ReportDocument.findByName(page, "DOPROVOD").getAttribute("value").intValue;
            } catch (Exception e) {
            }
            // With no escort, the reason field is filled with a line of '=' characters.
            if (escort == 0) {
                try {
                    ReportDocument.findByName(page, "DUVODDOPROVODU").getAttribute("text").stringValue = "==========================================";
                } catch (Exception e) {
                }
            }
            try {
                ReportDocument.setProperty(ReportDocument.findByName(page, "DOPROVOD"), "image - unchecked", null, "");
            } catch (Exception e) {
            }
            if (covid != 0) {
                try {
                    ReportDocument.findByName(document.getPage(form.controller.pageIndex), "supCovid19")
                            .getAttribute("visible").intValue = 3;
                } catch (Exception e) {
                }
            }
            if (xxlPatient != 0) {
                try {
                    ReportDocument.findByName(document.getPage(form.controller.pageIndex), "supXxlPacient")
                            .getAttribute("visible").intValue = 3;
                } catch (Exception e) {
                }
            }
        }
        // Covid takes code slot 3 with 68, which pushes XXL to slot 4 with 69. Without covid, XXL
        // uses slot 3. Both paths set the distance to 1.
        if (covid != 0) {
            try {
                ReportDocument.findByName(document.getPage(form.controller.pageIndex), "supKOD_DOPRAVY3")
                        .getAttribute("text").stringValue = "68";
                ReportDocument.findByName(document.getPage(form.controller.pageIndex), "supVZDALENOST3")
                        .getAttribute("text").stringValue = "1";
            } catch (Exception e) {
            }
            if (xxlPatient != 0) {
                try {
                    ReportDocument.findByName(document.getPage(form.controller.pageIndex), "supKOD_DOPRAVY4")
                            .getAttribute("text").stringValue = "69";
                    ReportDocument.findByName(document.getPage(form.controller.pageIndex), "supVZDALENOST4")
                            .getAttribute("text").stringValue = "1";
                } catch (Exception e) {
                }
            }
        } else if (xxlPatient != 0) {
            try {
                ReportDocument.findByName(document.getPage(form.controller.pageIndex), "supKOD_DOPRAVY3")
                        .getAttribute("text").stringValue = "69";
                ReportDocument.findByName(document.getPage(form.controller.pageIndex), "supVZDALENOST3")
                        .getAttribute("text").stringValue = "1";
            } catch (Exception e) {
            }
        }
        ItemTree driver = ReportDocument.findByName(document.getPage(form.controller.pageIndex), "RIDIC");
        if (driver != null) {
            // The driver is forced visible even after the data-only pass hid it.
            driver.getAttribute("visible").intValue = 1;
        }
        if (twoPerPage) {
            // the copy goes below the original on the same sheet
            ItemTree page = document.getPage(form.controller.pageIndex);
            // The page height of 148.1 is half of an A4 sheet's 297, so the original and its copy
            // fit on one sheet.
            document.setPage(2, page.copy(true));
            ReportDocument.setProperty(page, "height", 148.1);
        }
        DocumentPrinter printer = new DocumentPrinter(form.shell, document);
        printer.autoPrint = true;
        printer.closeAfterPrint = true;
        printer.open();
        // When two per page was declined, the copy is offered as a separate print of the same
        // document.
        if (!twoPerPage) {
            confirmDialog.setMessage("Chcete tisknout kopii dokladu?\n\nMáte-li nastavenou tiskárnu a založenou kopii dokladu stiskněte Ano.");
            if (64 == confirmDialog.open()) {
                DocumentPrinter copyPrinter = new DocumentPrinter(form.shell, document);
                copyPrinter.autoPrint = true;
                copyPrinter.closeAfterPrint = true;
                copyPrinter.open();
            }
        }
    }
}
