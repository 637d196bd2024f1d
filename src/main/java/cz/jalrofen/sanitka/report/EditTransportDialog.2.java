package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.TypedValue;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.Mission;
import cz.jalrofen.sanitka.Person;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Properties;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Dialog for editing one TRANSPORT document. It keeps the values remembered from the last saved
 * document in static fields, so they can be carried over to the next new document.
 */
public final class EditTransportDialog {
    private static final SimpleDateFormat dateFormat2 = new SimpleDateFormat("d.M.yyyy H:mm");
    private static final SimpleDateFormat datumCas = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    private static final SimpleDateFormat datumFormat = new SimpleDateFormat("dd-MM-yyyy");
    private static final SimpleDateFormat casFormat = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat minutaFormat = new SimpleDateFormat("mm");
    private boolean lockinfekcni = false;
    boolean dirty = false;
    public static boolean enabled = true;
    // průměrná rychlost převedená z km/h na m/s
    private final double averageSpeed = TransportSettings.getAverageSpeed() / 3.6;
    public static long lastCreatedId = -1L;
    public static String lastDriver = null;
    public static String lastLicencePlate = null;
    public static Calendar lastDate = null;
    public static String lastCompanyIcp = null;
    public static String lastSpecialty = null;
    static String lastDoctorId = null;
    private static String lastDoctorTransportCode = null;
    private static String lastTransportCode = null;
    public static String lastSecondaryTransport = null;
    public static ReportDocument dataAccess = new ReportDocument();
    public static ReportDocument docTemplate2 = new ReportDocument();
    public static ReportDocument docTemplate3 = new ReportDocument();
    public static ReportDocument docTemplate4 = new ReportDocument();
    public static ReportDocument docTemplate6 = new ReportDocument();
    public static ReportDocument docTemplate8 = new ReportDocument();
    public static Properties settings = new Properties();
    public static ReportDocument docTemplate5 = null;
    static DecimalFormat twoDigitFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
    Shell shell = null;
    public FormWindow controller;
    ItemTree tree;
    ReportDocument sheet;
    public DataControl dataSource;
    private Button patientTransportButton;
    Button patientTransportButton2;
    Button pusalPacient;
    Button infekcni_pacient;
    private Button[] legButtons;
    private boolean calcAllowed;
    int documentNumber;
    int transportNumber;
    int transportType;
    int formType;
    int year;
    int month;
    int daysInMonth = 0;
    private String stazka = null;
    double distanceCoef = 1.0;
    double distance1;
    double distance2;
    double distance3;
    double distance4;
    double distance5;
    double distance6;
    double distance7;
    double distance8;
    double distance9;
    double distance10;
    double distance0;
    double distance02;
    double distance03;
    double distance04;
    double distance05;
    double distance06;
    double distance07;
    int transportTime1;
    int transportTime2;
    int transportTime3;
    int transportTime4;
    int transportTime5;
    int transportTime6;
    int transportTime7;
    private final int sizeHint;
    ArrayList transportCodes = new ArrayList<>();
    ArrayList procedures = new ArrayList<>();
    private Properties periodCodes = new Properties();
    Mission mission;
    org.eclipse.swt.widgets.O documentCombo;
    private Button previousButton = null;
    Button anotherButton = null;
    boolean lastDocument;
    private Image newDocumentImage;
    private Image nextDocumentImage;
    ArrayList companyIcps = new ArrayList<>();
    ArrayList specialties = new ArrayList<>();
    int pobytemId;
    int pobytemUliceId;
    int pobytemCobceId;
    int pobytemObecId;
    String pobytemObec;
    String pobytemCobce;
    String pobytemPsc;
    String pobytemUlice;
    String pobytemPopisne;
    String pobytemOrientacni;
    Double pobytemX;
    Double pobytemY;
    int pobytemId2;
    int pobytemUliceId2;
    int pobytemCobceId2;
    int pobytemObecId2;
    String pobytemObec2;
    String pobytemCobce2;
    String pobytemPsc2;
    String pobytemUlice2;
    String pobytemPopisne2;
    String pobytemOrientacni2;
    Double pobytemX2;
    Double pobytemY2;
    int pobytemId3;
    int pobytemUliceId3;
    int pobytemCobceId3;
    int pobytemObecId3;
    String pobytemObec3;
    String pobytemCobce3;
    String pobytemPsc3;
    String pobytemUlice3;
    String pobytemPopisne3;
    String pobytemOrientacni3;
    Double pobytemX3;
    Double pobytemY3;
    int pobytemId4;
    int pobytemUliceId4;
    int pobytemCobceId4;
    int pobytemObecId4;
    String pobytemObec4;
    String pobytemCobce4;
    String pobytemPsc4;
    String pobytemUlice4;
    String pobytemPopisne4;
    String pobytemOrientacni4;
    Double pobytemX4;
    Double pobytemY4;
    int pobytemId5;
    int pobytemUliceId5;
    int pobytemCobceId5;
    int pobytemObecId5;
    String pobytemObec5;
    String pobytemCobce5;
    String pobytemPsc5;
    String pobytemUlice5;
    String pobytemPopisne5;
    String pobytemOrientacni5;
    Double pobytemX5;
    Double pobytemY5;
    int pobytemId6;
    int pobytemUliceId6;
    int pobytemCobceId6;
    int pobytemObecId6;
    String pobytemObec6;
    String pobytemCobce6;
    String pobytemPsc6;
    String pobytemUlice6;
    String pobytemPopisne6;
    String pobytemOrientacni6;
    Double pobytemX6;
    Double pobytemY6;
    int pobytemId7;
    int pobytemUliceId7;
    int pobytemCobceId7;
    int pobytemObecId7;
    String pobytemObec7;
    String pobytemCobce7;
    String pobytemPsc7;
    String pobytemUlice7;
    String pobytemPopisne7;
    String pobytemOrientacni7;
    Double pobytemX7;
    Double pobytemY7;
    int odkudId;
    int odkudUliceId;
    int odkudCobceId;
    int odkudObecId;
    String odkudObec;
    String odkudCobce;
    String odkudPsc;
    String odkudUlice;
    String odkudPopisne;
    String odkudOrientacni;
    Double odkudX;
    Double odkudY;
    int kamId;
    int kamUliceId;
    int kamCobceId;
    int kamObecId;
    String kamObec;
    String kamCobce;
    String kamPsc;
    String kamUlice;
    String kamPopisne;
    String kamOrientacni;
    Double kamX;
    Double kamY;
    int nejblizsiSzzId;
    int nejblizsiSzzUliceId;
    int nejblizsiSzzCobceId;
    int nejblizsiSzzObecId;

    // Načte doklad z tabulky TRANSPORT do formuláře.
    final void loadData() {
        try {
            AppContext.log("--> dlg_EditTransport.loadData(ID = " + this.documentNumber + ")");

            String varSymbol = null;

            try {
                varSymbol = AppContext.getParameter("VAR_SYMBOL");
            } catch (Exception ex) { }

            if (varSymbol == null) {
                varSymbol = "";
            }

            // Navigation state: previous is enabled past the first item. On the last item the
            // button offers a new document of the mission's kind instead of the next one.
            try {
                int selectionIndex = this.documentCombo.bm();

                this.previousButton.setEnabled(calcAllowed && selectionIndex > 0);
                this.lastDocument = selectionIndex + 1 >= this.documentCombo.bd();

                if (this.lastDocument) {
                    this.anotherButton.setText(mission.type == 1 ? "nový transport pacienta"
                            : (mission.type == 2 ? "nový transport lékaře" : "nový doklad"));
                    this.anotherButton.setEnabled(calcAllowed);
                } else {
                    this.anotherButton.setText("další doklad (PgDn)");
                    this.anotherButton.setEnabled(calcAllowed);
                }

                this.anotherButton.setImage(this.lastDocument ? this.newDocumentImage : this.nextDocumentImage);
            } catch (Exception ex) { }

            // Reset before loading, so values filled by the load do not count as user edits,
            // except where the load sets dirty itself.
            this.dirty = false;

            // The ID comes from the current document number, and rs.next() assumes exactly that
            // row exists.
            Statement stmt = AppContext.connection.createStatement();
            ResultSet rs = stmt.executeQuery("SELECT TRANSPORT.*, EXTRACT(DAY FROM DNE) AS DNE_DAY FROM TRANSPORT WHERE (ID = "
                    + this.documentNumber + ");");
            rs.next();

            this.transportType = rs.getInt("TYP");
            this.formType = rs.getInt("FORM_TYPE");
            this.year = rs.getInt("OBDOBI_ROK");
            // AppContext.periodMonth is 1-based, while Calendar months are 0-based. Every later
            // use adds 1 back for display and SQL, as in OBDOBI (month + 1)/year.
            this.month = AppContext.periodMonth - 1;

            if (this.transportType == 1) {
                // Old form types are upgraded in a chain. A 1999 form in year 2015 first becomes
                // 2009 and then 2013, so these two checks must stay in this order.
                if (formType == 1999 && year > 2009) {
                    formType = 2009;
                }

                if (formType == 2009 && year > 2013) {
                    formType = 2013;
                }

                // The default template is used unless formType selects one of the newer sheets.
                // The button positions below depend on which sheet was chosen.
                this.sheet = EditTransportDialog.dataAccess;

                if (this.formType == 2009) {
                    this.sheet = docTemplate2;
                }

                if (this.formType == 2013) {
                    this.sheet = docTemplate3;
                }

                // Positions are given in thousandths of the page. With a page height of 1000 px,
                // the newer sheets put the buttons at y = 474 and the default sheet at y = 765.
                int top = (int) ((double) (this.sheet != EditTransportDialog.dataAccess ? 474 : 765)
                        * this.controller.getPageSize().height / 1000.0);
                this.pusalPacient.setLocation((int) ((double) (this.sheet != EditTransportDialog.dataAccess ? 710 : 470)
                        * this.controller.getPageSize().width / 1000.0), top);
                this.infekcni_pacient.setLocation((int) ((double) (this.sheet != EditTransportDialog.dataAccess ? 812 : 550)
                        * this.controller.getPageSize().width / 1000.0), top);
            }

            this.controller.setSheet(this.sheet, false);
            this.tree = this.sheet.createTree(this.controller.renderContext);

            try {
                // The escort helper fields are cleared first, because they are filled again only
                // for lump-sum codes with an escort.
                ReportDocument.findItem(tree, "supKOD_DOPRAVY2").getItem("text").stringValue = "";
            } catch (Exception ex) { }

            try {
                ReportDocument.findItem(tree, "supVZDALENOST2").getItem("text").stringValue = "";
            } catch (Exception ex) { }

            try {
                this.transportNumber = rs.getInt("TRANSPORT_ID");
            } catch (Exception ex) {
                this.transportNumber = this.documentNumber;
            }

            // DAVKA 0 means the document is not in a batch. Only then can the lump-sum and
            // infectious buttons be changed.
            try {
                this.batchNumber = rs.getInt("DAVKA");
            } catch (Exception ex) {
                this.batchNumber = 0;
            }

            this.pusalPacient.setEnabled(this.batchNumber == 0);
            this.infekcni_pacient.setEnabled(this.batchNumber == 0 && this.lockinfekcni);

            try {
                this.stazka = rs.getString("STAZKA");
            } catch (Exception ex) {
                this.stazka = null;
            }

            try {
                this.driver = rs.getString("RIDIC");
            } catch (Exception ex) {
                this.stazka = null;
            }

            try {
                this.licencePlate = rs.getString("SPZ");
            } catch (Exception ex) {
                this.stazka = null;
            }

            try {
                this.distanceCoef = rs.getDouble("VZDALENOST_KOEF");
            } catch (Exception ex) {
                this.distanceCoef = 1.0;
            }

            try {
                this.distance0 = rs.getDouble("VZDALENOST0");
            } catch (Exception ex) {
                this.distance0 = 0.0;
            }

            try {
                this.distance02 = rs.getDouble("VZDALENOST02");
            } catch (Exception ex) {
                this.distance02 = 0.0;
            }

            try {
                this.distance03 = rs.getDouble("VZDALENOST03");
            } catch (Exception ex) {
                this.distance03 = 0.0;
            }

            try {
                this.distance04 = rs.getDouble("VZDALENOST04");
            } catch (Exception ex) {
                this.distance04 = 0.0;
            }

            try {
                this.distance05 = rs.getDouble("VZDALENOST05");
            } catch (Exception ex) {
                this.distance05 = 0.0;
            }

            try {
                this.distance06 = rs.getDouble("VZDALENOST06");
            } catch (Exception ex) {
                this.distance06 = 0.0;
            }

            try {
                this.distance07 = rs.getDouble("VZDALENOST07");
            } catch (Exception ex) {
                this.distance07 = 0.0;
            }

            try {
                this.transportTime1 = rs.getInt("TRANSPORTTIME1");
            } catch (Exception ex) {
                this.transportTime1 = 0;
            }

            try {
                this.transportTime2 = rs.getInt("TRANSPORTTIME2");
            } catch (Exception ex) {
                this.transportTime2 = 0;
            }

            try {
                this.transportTime3 = rs.getInt("TRANSPORTTIME3");
            } catch (Exception ex) {
                this.transportTime3 = 0;
            }

            try {
                this.transportTime4 = rs.getInt("TRANSPORTTIME4");
            } catch (Exception ex) {
                this.transportTime4 = 0;
            }

            try {
                this.transportTime5 = rs.getInt("TRANSPORTTIME5");
            } catch (Exception ex) {
                this.transportTime5 = 0;
            }

            try {
                this.transportTime6 = rs.getInt("TRANSPORTTIME6");
            } catch (Exception ex) {
                this.transportTime6 = 0;
            }

            try {
                this.transportTime7 = rs.getInt("TRANSPORTTIME7");
            } catch (Exception ex) {
                this.transportTime7 = 0;
            }

            this.patientTransportButton.setVisible(this.transportType == 1);
            this.patientTransportButton2.setVisible(this.transportType == 1);

            boolean showPausal = (this.transportType == 1);
            ItemTree intern;

            // interní transport: tlačítko se umístí podle pole ve formuláři
            if (this.transportType < 0 && (intern = ReportDocument.findItem(tree, "supbPausal")) != null) {
                showPausal = true;
                // Converts the template field's coordinates from sheet units to page pixels. For
                // example, left 300 on a sheet 600 wide, shown on a page 900 px wide, gives x =
                // 450.
                int x = (int) (this.controller.getPageSize().width
                        * intern.getItem("left").numberValue / this.sheet.root.getItem("width").numberValue);
                int y = (int) (this.controller.getPageSize().height
                        * intern.getItem("top").numberValue / this.tree.getItem("height").numberValue);

                this.pusalPacient.setLocation(x, y);
            }

            boolean showInfekcni = (this.transportType == 1);
            ItemTree internInfekcni;

            // Uses the same placement rule as the lump-sum button, but with the supbInfekcni
            // placeholder.
            if (this.transportType < 0 && (internInfekcni = ReportDocument.findItem(tree, "supbInfekcni")) != null) {
                showInfekcni = true;
                int x = (int) (this.controller.getPageSize().width
                        * internInfekcni.getItem("left").numberValue / this.sheet.root.getItem("width").numberValue);
                int y = (int) (this.controller.getPageSize().height
                        * internInfekcni.getItem("top").numberValue / this.tree.getItem("height").numberValue);

                this.infekcni_pacient.setLocation(x, y);
            }

            this.pusalPacient.setVisible(showPausal);
            this.infekcni_pacient.setVisible(showInfekcni);

            // zjistí počet dní zadaného měsíce
            Calendar calendar_helper = new GregorianCalendar();
            this.daysInMonth = 1;

            calendar_helper.set(Calendar.DAY_OF_MONTH, 1);
            calendar_helper.set(Calendar.YEAR, year);
            calendar_helper.set(Calendar.MONTH, this.month);

            // Counts the days of the period month by moving the day forward until the calendar
            // rolls into the next month. For February 2024, setting day 30 rolls into March, so
            // the count stops at 29. The cap of 35 only bounds the loop, since no month has more
            // than 31 days.
            while (this.daysInMonth < 35) {
                calendar_helper.set(Calendar.DAY_OF_MONTH, this.daysInMonth + 1);
                if (calendar_helper.get(Calendar.MONTH) != this.month) {
                    break;
                }

                this.daysInMonth++;
            }

            String title = "Transport";

            if (this.transportType == 1) {
                title = title + " s pacientem";
            }

            if (this.transportType == 2) {
                title = title + " s lékařem";
            }

            if (this.transportType == 3) {
                title = "Záchranná služba";
            }

            if (this.transportType == 4) {
                title = "Nepravidelná péče";
            }

            if (this.transportType == 5) {
                title = "Žádanka (PCR test na COVID-19)";
            }

            if (this.transportType < 0) {
                title = "Interní transport";
            }

            int dispecinkId;

            try {
                dispecinkId = rs.getInt("DISPECINK_ID");
            } catch (Exception ex) {
                dispecinkId = -1;
            }

            String dispecinkSuffix = dispecinkId > 0 ? " (Dispečink.info: #" + dispecinkId + ")" : "";

            this.shell.setText(title + " #" + this.documentNumber + dispecinkSuffix);

            AppContext.log("    dlg_EditTransport.loadData(), CISLO = " + this.transportNumber
                    + ", TYP = " + this.transportType + ", DAVKA = " + this.batchNumber
                    + ", OBDOBI=" + (this.month + 1) + "/" + this.year);

            AppContext.log("    dlg_EditTransport.loadData(), k_tranis_km = " + this.distanceCoef);

            AppContext.log("    dlg_EditTransport.loadData(), tranis_km0  = " + this.distance0);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km02 = " + this.distance02);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km03 = " + this.distance03);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km04 = " + this.distance04);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km05 = " + this.distance05);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km06 = " + this.distance06);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km07 = " + this.distance07);

            int left;
            int adjust;

            // Anchor for the column of leg buttons in thousandths of the page. The doctor
            // transport (type 2) has its own column position and a different top offset.
            switch (this.transportType) {
                case 2:
                    left = (int) (951.0 * this.controller.getPageSize().width / 1000.0);
                    adjust = (int) (286.0 * this.controller.getPageSize().height / 1000.0);
                    break;
                default:
                    left = (int) (900.8 * this.controller.getPageSize().width / 1000.0);
                    adjust = (int) (384.0 * this.controller.getPageSize().height / 1000.0);
                    break;
            }

            // Only transport type 2 shows all seven leg buttons. The other types, except 3, 4 and
            // 5, show only the first one. Types 3, 4 and 5 show none.
            for (int i = 0; i < 7; i++) {
                boolean caseValue = this.transportType != 3 && this.transportType != 4 && this.transportType != 5;

                if (i > 0 && this.transportType != 2) {
                    caseValue = false;
                }

                this.legButtons[i].setVisible(caseValue);
                // The buttons are spaced at height / 9.46. With a page 946 px high, each button
                // sits 100 px below the previous one.
                this.legButtons[i].setLocation(left, adjust + i * (int) (controller.getPageSize().height / 9.46));
            }

            boolean isNew = false;

            // A document counts as new only when it is the one just created and both RIDIC and RC
            // are still empty. Only new documents receive the remembered SEKUNDARNITRANSPORT
            // value.
            if (lastCreatedId == this.documentNumber && rs.getString("RIDIC").isEmpty()
                    && rs.getString("RC").isEmpty()) {
                isNew = true;
            }

            AppContext.log("    dlg_EditTransport.loadData(), ID_LAST_CREATED = " + lastCreatedId + ", isNew = " + isNew);

            Calendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(rs.getDate("DNE").getTime());

            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

            // A document that was just created takes its day from the previously saved document
            // instead of its own DNE. The form is then marked dirty so that the borrowed day gets
            // saved.
            if (lastCreatedId == this.documentNumber && lastDate != null) {
                currentDay = lastDate.get(Calendar.DAY_OF_MONTH);
                this.controller.dirty = true;
            }

            // Clamps the day to the length of the period month, so a stored day 31 becomes day 30
            // when the period is a 30-day month.
            if (currentDay > this.daysInMonth) {
                currentDay = this.daysInMonth;
            }

            // The day is set to 1 before the year and month so that an old day cannot overflow
            // into another month. For example, day 31 with month set to April would otherwise roll
            // over to May 1. The real day is set last, and it has already been clamped to
            // daysInMonth.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, currentDay);
            this.day = calendar.get(Calendar.DAY_OF_MONTH);

            this.fillSupplierTimes("", calendar, rs);
            this.fillSupplierTimes("2", calendar, rs);
            this.fillSupplierTimes("3", calendar, rs);
            this.fillSupplierTimes("4", calendar, rs);
            this.fillSupplierTimes("5", calendar, rs);
            this.fillSupplierTimes("6", calendar, rs);
            this.fillSupplierTimes("7", calendar, rs);

            if (mission.type == 1) {
                try {
                    Calendar depart = new GregorianCalendar();
                    depart.setTimeInMillis(rs.getDate("ODJEZD").getTime());
                    depart.set(Calendar.SECOND, 0);
                    depart.set(Calendar.MILLISECOND, 0);

                    Calendar arrive = new GregorianCalendar();
                    arrive.setTimeInMillis(rs.getDate("PRIJEZD").getTime());
                    arrive.set(Calendar.SECOND, 0);
                    arrive.set(Calendar.MILLISECOND, 0);

                    // Seconds and milliseconds are cleared first, so equal times means departure
                    // and arrival fall in the same minute. Such a record is marked dirty so that
                    // the times get saved again.
                    if (arrive.getTimeInMillis() == depart.getTimeInMillis()) {
                        this.controller.dirty = true;
                    }
                } catch (Exception ex) { }
            }

            String datumDil = "";
            String casDil = "";

            if (rs.getObject("NADEN") != null && ReportDocument.findItem(this.tree, "supDatumDilA") != null) {
                try {
                    Calendar naden = new GregorianCalendar();
                    naden.setTimeInMillis(rs.getTimestamp("NADEN").getTime());
                    datumDil = datumFormat.format(naden.getTime());
                    casDil = casFormat.format(naden.getTime());

                    // A time of exactly midnight is treated as no time entered, so the time field
                    // is left empty.
                    if ("00:00".equals(casDil)) {
                        casDil = "";
                    }
                } catch (Exception ex) { }
            }

            if (ReportDocument.findItem(this.tree, "supDatumDilA") != null) {
                ReportDocument.findItem(this.tree, "supDatumDilA").getItem("text").stringValue = datumDil;
            }

            if (ReportDocument.findItem(this.tree, "supCasDilA") != null) {
                ReportDocument.findItem(this.tree, "supCasDilA").getItem("text").stringValue = casDil;
            }

            if (mission.type == 5) {
                try {
                    Calendar expedition = new GregorianCalendar();
                    expedition.setTimeInMillis(rs.getDate("DATUM_VYSTAVENI").getTime());

                    ReportDocument.findItem(tree, "supDenVystaveni").getItem("text").stringValue =
                            AppContext.twoDigitFormat.format(expedition.get(Calendar.DAY_OF_MONTH));
                    ReportDocument.findItem(tree, "supMesicVystaveni").getItem("text").stringValue =
                            AppContext.twoDigitFormat.format(expedition.get(Calendar.MONTH) + 1);
                    ReportDocument.findItem(tree, "supRokVystaveni").getItem("text").stringValue =
                            AppContext.twoDigitFormat.format(expedition.get(Calendar.YEAR) % 100);
                } catch (Exception ex) { }
            }

            if (mission.type == 3) {
                this.dataSource.setSelectedIndex(0, false);
            } else {
                try {
                    this.dataSource.setSelectedIndex(rs.getInt("VZDALENOST_MET") > 0 ? 1 : 0, false);
                } catch (Exception ex) {
                    this.dataSource.setSelectedIndex(0, false);
                }
            }

            this.dataSource.setEnabled(calcAllowed && mission.type != 3);

            pobytemId = rs.getInt("POBYTEM_ID");
            pobytemUliceId = rs.getInt("POBYTEM_ULICE_ID");
            pobytemCobceId = rs.getInt("POBYTEM_COBCE_ID");
            pobytemObecId = rs.getInt("POBYTEM_OBEC_ID");
            pobytemObec = rs.getString("POBYTEM_OBEC");
            pobytemCobce = rs.getString("POBYTEM_COBCE");
            pobytemPsc = rs.getString("POBYTEM_PSC");
            pobytemUlice = rs.getString("POBYTEM_ULICE");
            pobytemPopisne = rs.getString("POBYTEM_POPISNE");
            pobytemOrientacni = rs.getString("POBYTEM_ORIENTACNI");
            // getDouble returns 0 for SQL NULL, so the column is first checked with getString.
            // This keeps a missing coordinate as null instead of turning it into 0.
            pobytemX = rs.getString("POBYTEM_X") != null ? new Double(rs.getDouble("POBYTEM_X")) : null;
            pobytemY = rs.getString("POBYTEM_Y") != null ? new Double(rs.getDouble("POBYTEM_Y")) : null;
            String pobytem = formatLocation(pobytemId, pobytemObec, pobytemCobce, pobytemPsc, pobytemUlice,
                    pobytemPopisne, pobytemOrientacni, pobytemX, pobytemY);

            odkudId = rs.getInt("ODKUD_ID");
            odkudUliceId = rs.getInt("ODKUD_ULICE_ID");
            odkudCobceId = rs.getInt("ODKUD_COBCE_ID");
            odkudObecId = rs.getInt("ODKUD_OBEC_ID");
            odkudObec = rs.getString("ODKUD_OBEC");
            odkudCobce = rs.getString("ODKUD_COBCE");
            odkudPsc = rs.getString("ODKUD_PSC");
            odkudUlice = rs.getString("ODKUD_ULICE");
            odkudPopisne = rs.getString("ODKUD_POPISNE");
            odkudOrientacni = rs.getString("ODKUD_ORIENTACNI");
            odkudX = rs.getString("ODKUD_X") != null ? new Double(rs.getDouble("ODKUD_X")) : null;
            odkudY = rs.getString("ODKUD_Y") != null ? new Double(rs.getDouble("ODKUD_Y")) : null;
            String odkud = formatLocation(odkudId, odkudObec, odkudCobce, odkudPsc, odkudUlice,
                    odkudPopisne, odkudOrientacni, odkudX, odkudY);

            kamId = rs.getInt("KAM_ID");
            kamUliceId = rs.getInt("KAM_ULICE_ID");
            kamCobceId = rs.getInt("KAM_COBCE_ID");
            kamObecId = rs.getInt("KAM_OBEC_ID");
            kamObec = rs.getString("KAM_OBEC");
            kamCobce = rs.getString("KAM_COBCE");
            kamPsc = rs.getString("KAM_PSC");
            kamUlice = rs.getString("KAM_ULICE");
            kamPopisne = rs.getString("KAM_POPISNE");
            kamOrientacni = rs.getString("KAM_ORIENTACNI");
            kamX = rs.getString("KAM_X") != null ? new Double(rs.getDouble("KAM_X")) : null;
            kamY = rs.getString("KAM_Y") != null ? new Double(rs.getDouble("KAM_Y")) : null;
            String kam = formatLocation(kamId, kamObec, kamCobce, kamPsc, kamUlice,
                    kamPopisne, kamOrientacni, kamX, kamY);

            nejblizsiSzzId = rs.getInt("NEJBLIZSISZZ_ID");
            nejblizsiSzzUliceId = rs.getInt("NEJBLIZSISZZ_ULICE_ID");
            nejblizsiSzzCobceId = rs.getInt("NEJBLIZSISZZ_COBCE_ID");
            nejblizsiSzzObecId = rs.getInt("NEJBLIZSISZZ_OBEC_ID");
            nejblizsiSzzObec = rs.getString("NEJBLIZSISZZ_OBEC");
            nejblizsiSzzCobce = rs.getString("NEJBLIZSISZZ_COBCE");
            nejblizsiSzzPsc = rs.getString("NEJBLIZSISZZ_PSC");
            nejblizsiSzzUlice = rs.getString("NEJBLIZSISZZ_ULICE");
            nejblizsiSzzPopisne = rs.getString("NEJBLIZSISZZ_POPISNE");
            nejblizsiSzzOrientacni = rs.getString("NEJBLIZSISZZ_ORIENTACNI");
            nejblizsiSzzX = rs.getString("NEJBLIZSISZZ_X") != null ? new Double(rs.getDouble("NEJBLIZSISZZ_X")) : null;
            nejblizsiSzzY = rs.getString("NEJBLIZSISZZ_Y") != null ? new Double(rs.getDouble("NEJBLIZSISZZ_Y")) : null;
            String novy = formatLocation(nejblizsiSzzId, nejblizsiSzzObec, nejblizsiSzzCobce, nejblizsiSzzPsc,
                    nejblizsiSzzUlice, nejblizsiSzzPopisne, nejblizsiSzzOrientacni, nejblizsiSzzX, nejblizsiSzzY);

            pobytemId2 = rs.getInt("POBYTEM_ID2");
            pobytemUliceId2 = rs.getInt("POBYTEM_ULICE_ID2");
            pobytemCobceId2 = rs.getInt("POBYTEM_COBCE_ID2");
            pobytemObecId2 = rs.getInt("POBYTEM_OBEC_ID2");
            pobytemObec2 = rs.getString("POBYTEM_OBEC2");
            pobytemCobce2 = rs.getString("POBYTEM_COBCE2");
            pobytemPsc2 = rs.getString("POBYTEM_PSC2");
            pobytemUlice2 = rs.getString("POBYTEM_ULICE2");
            pobytemPopisne2 = rs.getString("POBYTEM_POPISNE2");
            pobytemOrientacni2 = rs.getString("POBYTEM_ORIENTACNI2");
            pobytemX2 = rs.getString("POBYTEM_X2") != null ? new Double(rs.getDouble("POBYTEM_X2")) : null;
            pobytemY2 = rs.getString("POBYTEM_Y2") != null ? new Double(rs.getDouble("POBYTEM_Y2")) : null;
            String secondary_pobytem = formatLocation(pobytemId2, pobytemObec2, pobytemCobce2, pobytemPsc2,
                    pobytemUlice2, pobytemPopisne2, pobytemOrientacni2, pobytemX2, pobytemY2);

            pobytemId3 = rs.getInt("POBYTEM_ID3");
            pobytemUliceId3 = rs.getInt("POBYTEM_ULICE_ID3");
            pobytemCobceId3 = rs.getInt("POBYTEM_COBCE_ID3");
            pobytemObecId3 = rs.getInt("POBYTEM_OBEC_ID3");
            pobytemObec3 = rs.getString("POBYTEM_OBEC3");
            pobytemCobce3 = rs.getString("POBYTEM_COBCE3");
            pobytemPsc3 = rs.getString("POBYTEM_PSC3");
            pobytemUlice3 = rs.getString("POBYTEM_ULICE3");
            pobytemPopisne3 = rs.getString("POBYTEM_POPISNE3");
            pobytemOrientacni3 = rs.getString("POBYTEM_ORIENTACNI3");
            pobytemX3 = rs.getString("POBYTEM_X3") != null ? new Double(rs.getDouble("POBYTEM_X3")) : null;
            pobytemY3 = rs.getString("POBYTEM_Y3") != null ? new Double(rs.getDouble("POBYTEM_Y3")) : null;
            String tertiary_pobytem = formatLocation(pobytemId3, pobytemObec3, pobytemCobce3, pobytemPsc3,
                    pobytemUlice3, pobytemPopisne3, pobytemOrientacni3, pobytemX3, pobytemY3);

            pobytemId4 = rs.getInt("POBYTEM_ID4");
            pobytemUliceId4 = rs.getInt("POBYTEM_ULICE_ID4");
            pobytemCobceId4 = rs.getInt("POBYTEM_COBCE_ID4");
            pobytemObecId4 = rs.getInt("POBYTEM_OBEC_ID4");
            pobytemObec4 = rs.getString("POBYTEM_OBEC4");
            pobytemCobce4 = rs.getString("POBYTEM_COBCE4");
            pobytemPsc4 = rs.getString("POBYTEM_PSC4");
            pobytemUlice4 = rs.getString("POBYTEM_ULICE4");
            pobytemPopisne4 = rs.getString("POBYTEM_POPISNE4");
            pobytemOrientacni4 = rs.getString("POBYTEM_ORIENTACNI4");
            pobytemX4 = rs.getString("POBYTEM_X4") != null ? new Double(rs.getDouble("POBYTEM_X4")) : null;
            pobytemY4 = rs.getString("POBYTEM_Y4") != null ? new Double(rs.getDouble("POBYTEM_Y4")) : null;
            String quaternary_pobytem = formatLocation(pobytemId4, pobytemObec4, pobytemCobce4, pobytemPsc4,
                    pobytemUlice4, pobytemPopisne4, pobytemOrientacni4, pobytemX4, pobytemY4);

            pobytemId5 = rs.getInt("POBYTEM_ID5");
            pobytemUliceId5 = rs.getInt("POBYTEM_ULICE_ID5");
            pobytemCobceId5 = rs.getInt("POBYTEM_COBCE_ID5");
            pobytemObecId5 = rs.getInt("POBYTEM_OBEC_ID5");
            pobytemObec5 = rs.getString("POBYTEM_OBEC5");
            pobytemCobce5 = rs.getString("POBYTEM_COBCE5");
            pobytemPsc5 = rs.getString("POBYTEM_PSC5");
            pobytemUlice5 = rs.getString("POBYTEM_ULICE5");
            pobytemPopisne5 = rs.getString("POBYTEM_POPISNE5");
            pobytemOrientacni5 = rs.getString("POBYTEM_ORIENTACNI5");
            pobytemX5 = rs.getString("POBYTEM_X5") != null ? new Double(rs.getDouble("POBYTEM_X5")) : null;
            pobytemY5 = rs.getString("POBYTEM_Y5") != null ? new Double(rs.getDouble("POBYTEM_Y5")) : null;
            String quinary_pobytem = formatLocation(pobytemId5, pobytemObec5, pobytemCobce5, pobytemPsc5,
                    pobytemUlice5, pobytemPopisne5, pobytemOrientacni5, pobytemX5, pobytemY5);

            pobytemId6 = rs.getInt("POBYTEM_ID6");
            pobytemUliceId6 = rs.getInt("POBYTEM_ULICE_ID6");
            pobytemCobceId6 = rs.getInt("POBYTEM_COBCE_ID6");
            pobytemObecId6 = rs.getInt("POBYTEM_OBEC_ID6");
            pobytemObec6 = rs.getString("POBYTEM_OBEC6");
            pobytemCobce6 = rs.getString("POBYTEM_COBCE6");
            pobytemPsc6 = rs.getString("POBYTEM_PSC6");
            pobytemUlice6 = rs.getString("POBYTEM_ULICE6");
            pobytemPopisne6 = rs.getString("POBYTEM_POPISNE6");
            pobytemOrientacni6 = rs.getString("POBYTEM_ORIENTACNI6");
            pobytemX6 = rs.getString("POBYTEM_X6") != null ? new Double(rs.getDouble("POBYTEM_X6")) : null;
            pobytemY6 = rs.getString("POBYTEM_Y6") != null ? new Double(rs.getDouble("POBYTEM_Y6")) : null;
            String sexary_pobytem = formatLocation(pobytemId6, pobytemObec6, pobytemCobce6, pobytemPsc6,
                    pobytemUlice6, pobytemPopisne6, pobytemOrientacni6, pobytemX6, pobytemY6);

            pobytemId7 = rs.getInt("POBYTEM_ID7");
            pobytemUliceId7 = rs.getInt("POBYTEM_ULICE_ID7");
            pobytemCobceId7 = rs.getInt("POBYTEM_COBCE_ID7");
            pobytemObecId7 = rs.getInt("POBYTEM_OBEC_ID7");
            pobytemObec7 = rs.getString("POBYTEM_OBEC7");
            pobytemCobce7 = rs.getString("POBYTEM_COBCE7");
            pobytemPsc7 = rs.getString("POBYTEM_PSC7");
            pobytemUlice7 = rs.getString("POBYTEM_ULICE7");
            pobytemPopisne7 = rs.getString("POBYTEM_POPISNE7");
            pobytemOrientacni7 = rs.getString("POBYTEM_ORIENTACNI7");
            pobytemX7 = rs.getString("POBYTEM_X7") != null ? new Double(rs.getDouble("POBYTEM_X7")) : null;
            pobytemY7 = rs.getString("POBYTEM_Y7") != null ? new Double(rs.getDouble("POBYTEM_Y7")) : null;
            String septenary_pobytem = formatLocation(pobytemId7, pobytemObec7, pobytemCobce7, pobytemPsc7,
                    pobytemUlice7, pobytemPopisne7, pobytemOrientacni7, pobytemX7, pobytemY7);

            // ručně zapsaný text adresy má přednost před složenou adresou
            try {
                String text;
                if (!(text = rs.getString("ODKUD")).isEmpty()) {
                    odkud = text;
                }
            } catch (Exception ex) { }

            try {
                String text;
                if (!(text = rs.getString("KAM")).isEmpty()) {
                    kam = text;
                }
            } catch (Exception ex) { }

            try {
                String text;
                if (!(text = rs.getString("NEJBLIZSISZZ")).isEmpty()) {
                    novy = text;
                }
            } catch (Exception ex) { }

            int pausal = 0;
            int infekcni = 0;
            int transportCode = -1;
            double distanceLimit = 0.0;

            try {
                transportCode = rs.getInt("KOD_DOPRAVY");
            } catch (Exception ex) { }

            int doprovod = rs.getInt("DOPROVOD");
            int numOfChildren = tree.children.size();

            for (int g2 = 0; g2 < numOfChildren; g2++) {
                ItemTree item = (ItemTree) tree.children.get(g2);
                String elementNAME = item.getItem("name").stringValue;
                String elementSUP = item.getItem("class").stringValue;

                try {
                    // Fields named with the "sup" prefix are helper fields that are filled
                    // separately, so they are skipped here. A name shorter than three characters
                    // makes substring throw, and such an item is still processed.
                    if (elementNAME.substring(0, 3).equals("sup")) {
                        continue;
                    }
                } catch (Exception ex) { }

                String value;

                if (elementNAME.equals("POBYTEM")) {
                    value = pobytem;
                } else if (elementNAME.equals("POBYTEM2")) {
                    value = secondary_pobytem;
                } else if (elementNAME.equals("POBYTEM3")) {
                    value = tertiary_pobytem;
                } else if (elementNAME.equals("POBYTEM4")) {
                    value = quaternary_pobytem;
                } else if (elementNAME.equals("POBYTEM5")) {
                    value = quinary_pobytem;
                } else if (elementNAME.equals("POBYTEM6")) {
                    value = sexary_pobytem;
                } else if (elementNAME.equals("POBYTEM7")) {
                    value = septenary_pobytem;
                } else if (elementNAME.equals("ODKUD")) {
                    value = odkud;
                } else if (elementNAME.equals("KAM")) {
                    value = kam;
                } else if (elementNAME.equals("NEJBLIZSISZZ")) {
                    value = novy;
                } else {
                    // Every other field takes the TRANSPORT column of the same name. This means
                    // each non-sup template field name must exist as a column, or the whole load
                    // fails.
                    value = rs.getString(elementNAME);
                }

                if (value == null) {
                    value = "";
                }

                // právě vytvořený doklad: doplní hodnoty z naposledy uloženého dokladu
                if (lastCreatedId == this.documentNumber) {
                    if (elementNAME.equals("RIDIC") && lastDriver != null && value.length() == 0) {
                        value = lastDriver;
                    }

                    if (elementNAME.equals("SPZ") && lastLicencePlate != null && value.length() == 0) {
                        value = lastLicencePlate;
                    }

                    if (elementNAME.equals("ICP_FIRMY")) {
                        if (this.transportType == 4) {
                            controller.selectedControl = item;
                        }

                        if (lastCompanyIcp != null && value.length() == 0) {
                            value = lastCompanyIcp;
                        }
                    }

                    if (elementNAME.equals("ODBORNOST") && lastSpecialty != null && value.length() == 0
                            && (transportType == 2 || transportType == 3 || transportType == 4 || transportType == 5)) {
                        value = lastSpecialty;
                    }

                    if (elementNAME.equalsIgnoreCase("SEKUNDARNITRANSPORT") && lastSecondaryTransport != null && isNew) {
                        value = lastSecondaryTransport;
                    }
                }

                if (elementNAME.equals("ICP") && transportType == 5) {
                    controller.selectedControl = item;
                }

                // The variable symbol parameter is used only when the field is empty and both the
                // from and to addresses are empty.
                if (elementNAME.equals("VARSYMBOL") && value.isEmpty() && odkud.isEmpty() && kam.isEmpty()) {
                    value = varSymbol;
                } else if (elementNAME.startsWith("KOD_DOPRAVY")) {
                    // Pads transport codes to a fixed width: "5" becomes "05" and "1234" becomes
                    // "01234". Codes of two, three or five characters are left as they are.
                    if (value.length() == 1) {
                        value = "0" + value;
                    }

                    if (value.length() == 4) {
                        value = "0" + value;
                    }

                    // An empty main transport code on a doctor transport defaults to 12.
                    if (elementNAME.equals("KOD_DOPRAVY") && this.transportType == 2 && value.isEmpty()) {
                        value = "12";
                    }
                } else if (elementNAME.equals("VZDALENOST")) {
                    distance1 = rs.getDouble(elementNAME);

                    // When the data source index is above 0, every distance is multiplied by the
                    // coefficient. For example, 20 km with coefficient 1.1 is shown as 22 km.
                    // Index 0 shows the raw value.
                    if (dataSource.getSelectedIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance1 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance1);
                    }
                } else if (elementNAME.equals("VZDALENOST2")) {
                    distance2 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectedIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance2 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance2);
                    }
                } else if (elementNAME.equals("VZDALENOST3")) {
                    distance3 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectedIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance3 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance3);
                    }
                } else if (elementNAME.equals("VZDALENOST4")) {
                    distance4 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectedIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance4 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance4);
                    }
                } else if (elementNAME.equals("VZDALENOST5")) {
                    distance5 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectedIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance5 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance5);
                    }
                } else if (elementNAME.equals("VZDALENOST6")) {
                    distance6 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectedIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance6 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance6);
                    }
                } else if (elementNAME.equals("VZDALENOST7")) {
                    distance7 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectedIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance7 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance7);
                    }
                } else if (elementNAME.equals("VZDALENOST8")) {
                    distance8 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectedIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance8 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance8);
                    }
                } else if (elementNAME.equals("VZDALENOST9")) {
                    distance9 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectedIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance9 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance9);
                    }
                } else if (elementNAME.equals("VZDALENOST10")) {
                    distance10 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectedIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance10 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance10);
                    }
                } else if (elementNAME.equals("DOPROVOD")) {
                    // DOPROVOD must be integer text, because any other value throws out of
                    // loadData. Exactly one of the Yes and No marks gets line color -1.
                    int value2 = Integer.parseInt(value);

                    try {
                        ReportDocument.findItem(tree, "supDoprovodAno").getItem("line color").intValue = (value2 != 0 ? -1 : 0);
                    } catch (Exception ex) { }

                    try {
                        ReportDocument.findItem(tree, "supDoprovodNe").getItem("line color").intValue = (value2 == 0 ? -1 : 0);
                    } catch (Exception ex) { }
                } else if (elementNAME.equals("PAUSAL")) {
                    // PAUSAL can be stored as decimal text, so "3.0" is shown as "3". Zero or a
                    // negative value is shown as an empty field.
                    int number = (int) Double.parseDouble(value);

                    value = (number <= 0) ? "" : String.valueOf(number);
                } else if (elementNAME.startsWith("CIZINEC") && !elementSUP.equalsIgnoreCase("Check box")) {
                    // A foreign-patient flag shown as text becomes "ne" for 0, "ano EU" for 4 and
                    // "ano" for any other number. A check box keeps the raw number instead.
                    switch (Integer.parseInt(value)) {
                        case 0:
                            value = "ne";
                            break;
                        case 4:
                            value = "ano EU";
                            break;
                        default:
                            value = "ano";
                            break;
                    }
                }

                // The month is padded to two digits, so "3" becomes "03".
                if (elementNAME.equals("OBDOBI_MESIC") && value.length() < 2) {
                    value = "0" + value;
                }

                // When the user has exactly one company ICP, an empty field gets it, and it is
                // also remembered for the next new document.
                if (elementNAME.equals("ICP_FIRMY") && this.companyIcps.size() == 1 && value.isEmpty()) {
                    lastCompanyIcp = value = (String) this.companyIcps.get(0);
                }

                if (elementNAME.equals("ODBORNOST") && value.isEmpty()
                        && (transportType == 2 || transportType == 3 || transportType == 4 || transportType == 5)) {
                    if (this.specialties.size() == 1) {
                        value = (String) this.specialties.get(0);
                    }

                    // The specialty is remembered even when it stays empty, which clears the value
                    // carried over to the next document.
                    lastSpecialty = value;
                }

                if (elementNAME.equals("CISLO_DOKLADU_ZADATELE")) {
                    String text = rs.getString("CISLO_DISPECINKU");

                    if (text == null) {
                        text = "";
                    }

                    // The dispatch number is appended to the requester's document number as "value
                    // / number" only when it is present.
                    if (text.length() > 0) {
                        if (value == null) {
                            value = "";
                        }

                        value = value + " / " + text;
                    }
                }

                if (item.getItem("class").stringValue.equalsIgnoreCase("Check box")) {
                    // Check boxes keep an integer in "value", so the field text must parse as an
                    // integer. Other controls take the string.
                    item.getItem("value").intValue = Integer.parseInt(value);
                } else {
                    item.getItem("text").stringValue = value;
                }

                // první prázdné povinné pole dostane fokus
                if (this.transportType != 3) {
                    if (elementNAME.equals("ICP_FIRMY") && controller.selectedControl == null && value.isEmpty()) {
                        controller.selectedControl = item;
                    }

                    if ((this.transportType == 4 || this.transportType == 5)
                            && controller.selectedControl == null && value.isEmpty()) {
                        if (elementNAME.startsWith("POJISTOVNA")) {
                            controller.selectedControl = item;
                        }

                        if (elementNAME.startsWith("RC") && controller.selectedControl == null) {
                            controller.selectedControl = item;
                        }
                    }
                }
            }

            AppContext.log("    dlg_EditTransport.loadData(), tranis_km   = " + distance1 + ", tt1=" + transportTime1);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km2  = " + distance2 + ", tt2=" + transportTime2);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km3  = " + distance3 + ", tt3=" + transportTime3);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km4  = " + distance4 + ", tt4=" + transportTime4);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km5  = " + distance5 + ", tt5=" + transportTime5);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km6  = " + distance6 + ", tt6=" + transportTime6);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km7  = " + distance7 + ", tt7=" + transportTime7);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km8  = " + distance8);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km9  = " + distance9);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km10 = " + distance10);

            if (this.transportType == 3) {
                try {
                    try {
                        this.doctorId = rs.getString("RC7");
                    } catch (Exception ex) {
                        this.doctorId = "";
                    }

                    try {
                        this.doctorKn = rs.getInt("KN7");
                    } catch (Exception ex) {
                        this.doctorKn = 0;
                    }

                    if (this.doctorId == null) {
                        this.doctorId = "";
                    }

                    if (lastDoctorId != null && this.doctorId.length() == 0) {
                        this.doctorId = lastDoctorId;
                        // The remembered doctor is taken over with KN reset to 0, and the doctor
                        // code is then applied to the form.
                        this.doctorKn = 0;

                        if (lastDoctorTransportCode != null) {
                            String filledSuffix = null;
                            String emptySuffix = null;

                            // Slot 1 maps to the field name without a suffix, and slots 2 to 10
                            // map to KOD_DOPRAVY2 to KOD_DOPRAVY10.
                            for (int slot = 1; slot <= 10; slot++) {
                                String suffix = String.valueOf(slot);

                                if (slot == 1) {
                                    suffix = "";
                                }

                                ItemTree codeItem;

                                if ((codeItem = ReportDocument.findItem(tree, "KOD_DOPRAVY" + suffix)) != null) {
                                    String text;

                                    if ((text = codeItem.getItem("text").stringValue) == null) {
                                        text = "";
                                    }

                                    // The remembered doctor code is written to the first empty
                                    // slot other than slot 2, and only when no slot has any code
                                    // yet.
                                    if (emptySuffix == null && text.isEmpty() && slot != 2) {
                                        emptySuffix = suffix;
                                    }

                                    if (filledSuffix == null && !text.isEmpty()) {
                                        filledSuffix = suffix;
                                    }
                                }
                            }

                            if (filledSuffix == null) {
                                ReportDocument.findItem(tree, "KOD_DOPRAVY" + emptySuffix).getItem("text").stringValue =
                                        lastDoctorTransportCode;
                            }
                        }

                        applyDoctorCode();
                    }

                    if (lastTransportCode != null) {
                        String filledSuffix = null;
                        String emptySuffix = null;

                        for (int slot = 1; slot <= 10; slot++) {
                            String suffix = String.valueOf(slot);

                            if (slot == 1) {
                                suffix = "";
                            }

                            ItemTree codeItem;

                            if ((codeItem = ReportDocument.findItem(tree, "KOD_DOPRAVY" + suffix)) != null) {
                                String text;

                                if ((text = codeItem.getItem("text").stringValue) == null) {
                                    text = "";
                                }

                                // The remembered transport code is written to the first empty slot
                                // other than slot 1, and only when no slot holds a two-character
                                // code.
                                if (emptySuffix == null && text.isEmpty() && slot != 1) {
                                    emptySuffix = suffix;
                                }

                                if (filledSuffix == null && text.length() == 2) {
                                    filledSuffix = suffix;
                                }
                            }
                        }

                        if (filledSuffix == null) {
                            ReportDocument.findItem(tree, "KOD_DOPRAVY" + emptySuffix).getItem("text").stringValue =
                                    lastTransportCode;
                        }
                    }

                    try {
                        Person person = (Person) AppContext.persons.get(this.doctorId);

                        // The doctor field shows the ID, followed by the name when the person is
                        // known. An unknown ID is shown alone.
                        if (ReportDocument.findItem(tree, "supLekarZdravotnik").getItem("text").stringValue != null) {
                            ReportDocument.findItem(tree, "supLekarZdravotnik").getItem("text").stringValue = this.doctorId
                                    + (person == null ? "" : "   " + (person.firstName + " " + person.lastName).trim());
                        }
                    } catch (Exception ex) { }

                    ItemTree secondaryTransport = ReportDocument.findItem(tree, "SekundarniTransport");

                    // Distance flags are applied when the secondary transport check box is set.
                    if (secondaryTransport.getItem("value").intValue != 0) {
                        applyDistanceFlags(true);
                    }
                } catch (Exception ex) { }
            }

            int den = 1;

            try {
                // The day is read from the first two characters of the supDne text and defaults to
                // 1 if that fails.
                den = Integer.parseInt(ReportDocument.findItem(tree, "supDne").getItem("text").stringValue.substring(0, 2));
            } catch (Exception ex) { }

            // The date is built as d.M.yyyy, for example 5.3.2024, and is used as a literal in the
            // procedure validity query.
            String datum = den + "." + (this.month + 1) + "." + year;
            String kod_pojistovny = rs.getString("POJISTOVNA_ID");

            if (mission.type == 4 || mission.type == 5) {
                try {
                    // Request forms use ddMMyy, so 5 March 2024 becomes "050324". The same text is
                    // copied to every supDatum field from 2 to 12 that exists.
                    String datum_pro_zadanky = twoDigitFormat.format(den)
                            + twoDigitFormat.format(this.month + 1)
                            + twoDigitFormat.format(year % 100);

                    ItemTree prvk_datum;

                    if ((prvk_datum = ReportDocument.findItem(tree, "supDatum2")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findItem(tree, "supDatum3")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findItem(tree, "supDatum4")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findItem(tree, "supDatum5")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findItem(tree, "supDatum6")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findItem(tree, "supDatum7")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findItem(tree, "supDatum8")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findItem(tree, "supDatum9")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findItem(tree, "supDatum10")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findItem(tree, "supDatum11")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findItem(tree, "supDatum12")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }
                } catch (Exception ex) { }
            }

            if (auditLabel != null) {
                try {
                    auditLabel.a("Vytvořeno: " + datumCas.format(rs.getDate("CREATED"))
                            + " (" + rs.getString("CREATED_BY") + ")"
                            + ", poslední změna: " + datumCas.format(rs.getDate("LAST_CHANGE"))
                            + " (" + rs.getString("LAST_CHANGE_BY") + ")");
                } catch (Exception ex) { }
            }

            rs.close();
            stmt.close();

            // The period codes are stored as a set, with each key mapped to itself.
            this.periodCodes.clear();

            Statement periodStmt = Database.getConnection().createStatement();
            ResultSet periodRs = periodStmt.executeQuery(Database.periodQuery(this.year, this.month));

            while (periodRs.next()) {
                String kod = periodRs.getString("ID");
                this.periodCodes.put(kod, kod);
            }

            periodRs.close();
            periodStmt.close();

            this.procedures.clear();

            try {
                Statement procedureStmt = AppContext.connection.createStatement();
                ResultSet procedureRs = procedureStmt.executeQuery("SELECT * FROM ZDRAVOTNI_VYKON WHERE ((PLATNOST_OD <= '"
                        + datum + "') AND ('" + datum + "' <= PLATNOST_DO)) ORDER BY JEPAUSAL, ID;");

                while (procedureRs.next()) {
                    // Only transport types other than 1 and 2 collect procedures, so for types 1
                    // and 2 the list stays empty. Types 3, 4 and 5 also drop the codes that the
                    // checks exclude.
                    if (this.transportType != 1 && this.transportType != 2) {
                        String kod_vykonu = procedureRs.getString("ID");
                        int kod_vykonu_integer = Integer.parseInt(kod_vykonu);

                        if (this.transportType == 3 && kod_vykonu_integer == 9527
                                || this.transportType == 4 && !isIrregularCareCode(kod_vykonu_integer)
                                || this.transportType == 5 && !isPrivilegedCode(kod_vykonu_integer)) {
                            continue;
                        }

                        Properties properties = new Properties();

                        properties.put("ID", kod_vykonu);
                        properties.put("POPIS", procedureRs.getString("POPIS"));
                        properties.put("JEPAUSAL", procedureRs.getString("JEPAUSAL"));

                        this.procedures.add(properties);
                    }
                }

                procedureRs.close();
                procedureStmt.close();
            } catch (Exception ex) {
                // OK | ICON_ERROR | APPLICATION_MODAL
                MessageBox messageBox = new MessageBox(this.shell, 65569);

                messageBox.setText("Doklad #" + this.documentNumber);
                messageBox.setMessage("Došlo k chybě:\n\n" + ex.getMessage());
                messageBox.open();
            }

            this.loadTransportCodes(kod_pojistovny);

            // Takes the lump-sum, infectious and distance-limit values from the first code equal
            // to KOD_DOPRAVY. If no code matches, all three stay 0.
            for (int j = 0; j < this.transportCodes.size(); j++) {
                Properties properties = (Properties) this.transportCodes.get(j);
                int code = Integer.parseInt(properties.getProperty("ID"));

                if (code == transportCode) {
                    pausal = Integer.parseInt(properties.getProperty("JEPAUSAL"));
                    infekcni = Integer.parseInt(properties.getProperty("JEINFEKCNI"));
                    distanceLimit = Double.parseDouble(properties.getProperty("VZDALENOST_DO"));
                    break;
                }
            }

            this.pusalPacient.setSelection(pausal != 0);
            this.infekcni_pacient.setSelection(infekcni != 0);
            this.infekcni_pacient.setEnabled(this.batchNumber == 0 && this.lockinfekcni);

            if (ReportDocument.findItem(tree, "XxlPacient") != null) {
                int pacientVsede = ReportDocument.findItem(tree, "ODNEST_VSEDE").getItem("value").intValue;
                int pacientVleze = ReportDocument.findItem(tree, "ODNEST_VLEZE").getItem("value").intValue;
                // The XXL option is enabled only with right "69" and when sitting or lying
                // carrying is marked.
                int xxlEnabled = hasRight("69") && pacientVsede + pacientVleze != 0 ? 1 : 0;

                ReportDocument.findItem(tree, "XxlPacient").getItem("enabled").intValue = xxlEnabled;
            }

            // k řidiči se připíše jeho jméno
            try {
                String kod;

                if ((kod = ReportDocument.findItem(tree, "RIDIC").getItem("text").stringValue) != null
                        && AppContext.driverNames.getProperty(kod) != null) {
                    TypedValue driverText = ReportDocument.findItem(tree, "RIDIC").getItem("text");

                    // The driver's name is appended to the code for display only, three spaces
                    // after it.
                    driverText.stringValue = driverText.stringValue + "   " + AppContext.driverNames.getProperty(kod);
                }
            } catch (Exception ex) { }

            if (isSpecialDocType(transportCode)) {
                // A distance0 of almost zero is treated as unset and takes the first leg's
                // distance.
                if (this.distance0 < 1e-05) {
                    this.distance0 = this.distance1;
                }

                if (dataSource.getSelectedIndex() > 0) {
                    double distance = distance1 + distance0;
                    String distanceName = "VZDALENOST";

                    // vzdálenost se připíše k poslednímu vyplněnému úseku
                    if (distance2 > 0.0) {
                        if (distance3 < 1e-05) {
                            distance = distance2 + distance02;
                            distanceName = "VZDALENOST2";
                        } else if (distance4 < 1e-05) {
                            distance = distance3 + distance03;
                            distanceName = "VZDALENOST3";
                        } else if (distance5 < 1e-05) {
                            distance = distance4 + distance04;
                            distanceName = "VZDALENOST4";
                        } else if (distance6 < 1e-05) {
                            distance = distance5 + distance05;
                            distanceName = "VZDALENOST5";
                        } else if (distance7 < 1e-05) {
                            distance = distance6 + distance06;
                            distanceName = "VZDALENOST6";
                        } else {
                            distance = distance7 + distance07;
                            distanceName = "VZDALENOST7";
                        }
                    }

                    // Rounded half up after applying the coefficient: (12.4 + 0) × 1.1 = 13.64,
                    // plus 0.5 gives 14.14, shown as 14.
                    String distanceText = String.valueOf((int) (distance * distanceCoef + 0.5));

                    try {
                        ReportDocument.findItem(tree, distanceName).getItem("text").stringValue = distanceText;
                    } catch (Exception ex) { }
                }
            } else {
                try {
                    String value2 = ReportDocument.findItem(tree, "VZDALENOST").getItem("text").stringValue;

                    // A lump-sum code shows its distance limit rounded instead of the driven
                    // distance, so a limit of 20.4 is shown as 20. With an escort, the code and
                    // distance are also copied to the second row.
                    if (pausal != 0) {
                        value2 = String.valueOf((int) (distanceLimit + 0.5));

                        if (doprovod != 0) {
                            try {
                                ReportDocument.findItem(tree, "supKOD_DOPRAVY2").getItem("text").stringValue = String.valueOf(transportCode);
                            } catch (Exception ex) { }

                            try {
                                ReportDocument.findItem(tree, "supVZDALENOST2").getItem("text").stringValue = value2;
                            } catch (Exception ex) { }
                        }
                    } else if (!isSpecialDocType(transportCode) && doprovod != 0) {
                        // s doprovodem se počítá cesta tam i zpět
                        value2 = String.valueOf((int) (2.0 * distance1 * (dataSource.getSelectedIndex() > 0 ? distanceCoef : 1.0) + 0.5));
                    }

                    try {
                        ReportDocument.findItem(tree, "VZDALENOST").getItem("text").stringValue = value2;
                    } catch (Exception ex) { }
                } catch (Exception ex) { }
            }

            fillInsuranceCompany();

            ItemTree insuranceItem;

            // A doctor transport with no insurer shown gets the first insurer selected.
            if (this.transportType == 2 && (insuranceItem = ReportDocument.findItem(tree, "supPOJISTOVNA_ID")) != null
                    && insuranceItem.getItem("text").stringValue.isEmpty()) {
                selectInsurance(0);
            }

            // The batch section is shown only for documents that belong to a transport group or
            // already sit in a batch.
            if (this.documentNumber != this.transportNumber || this.batchNumber != 0) {
                this.batchLabel.d(true);
                this.batchCombo.d(true);

                for (int d = 0; d < this.batchDocumentIds.length; d++) {
                    this.batchDocumentIds[d] = -1;
                }

                boolean ahValidDavka = true;

                this.batchCombo.G();

                int row = 0;
                Statement batchStmt = AppContext.connection.createStatement();
                ResultSet batchRs = batchStmt.executeQuery("SELECT * FROM TRANSPORT WHERE (TRANSPORT_ID = "
                        + this.transportNumber + ") ORDER BY DAVKA;");
                ArrayList batches = new ArrayList<>();

                while (batchRs.next()) {
                    this.batchDocumentIds[row] = batchRs.getInt("ID");

                    int davka;

                    try {
                        davka = batchRs.getInt("DAVKA");
                    } catch (Exception ex) {
                        davka = 0;
                    }

                    batches.add(Integer.valueOf(davka));
                    this.batchCombo.a("<?> dávka");

                    // row follows the order of the result set, so the combo index and
                    // batchDocumentIds line up. The current document's entry becomes selected.
                    if (this.documentNumber == this.batchDocumentIds[row++]) {
                        this.batchCombo.i(this.batchCombo.y() - 1);
                    }
                }

                batchRs.close();
                batchStmt.close();

                for (int datalength = 0; datalength < this.batchCombo.y(); datalength++) {
                    try {
                        int davka = ((Integer) batches.get(datalength)).intValue();

                        // Batch 0 means the document is still being edited. Any such document in
                        // the group disables the batch action.
                        if (davka == 0) {
                            this.batchCombo.a(datalength, "k úpravě");
                            ahValidDavka = false;
                        } else {
                            String kind = BatchRegistry.getBatchKind(this.year, this.month + 1, davka);
                            // The batch kind decides the label, where "P" reads as original and
                            // anything else as corrective.
                            this.batchCombo.a(datalength, davka + ". dávka" + (kind.equals("P") ? " (původní)" : " (opravná)"));
                        }
                    } catch (Exception ex) { }
                }

                if (this.batchAction != null) {
                    this.batchAction.d(ahValidDavka);
                }

                // doklad v odeslané dávce nelze upravovat
                if (this.calcAllowed) {
                    try {
                        for (int c = 0; c < this.shell.getChildren().length; c++) {
                            Control control = this.shell.getChildren()[c];

                            if (!(control instanceof org.eclipse.swt.widgets.u) && !(control instanceof Button)) {
                                control.setEnabled(this.batchNumber == 0);
                            }
                        }
                    } catch (Exception ex) { }
                }

                this.batchCombo.c(this.calcAllowed);
            }

            updateCoroner();
            copyResidence();

            this.controller.refreshSheet();

            if (this.controller.isEditorVisible()) {
                if (this.controller.editor.b() == null) {
                    this.controller.showEditor();
                }
            } else {
                this.controller.hideEditor();
            }

            AppContext.log("<-- dlg_EditTransport.loadData()");
        } catch (Throwable exception) {
            // Every failure, including Errors, is passed on through rethrow instead of being
            // handled here.
            throw rethrow(exception);
        }
    }
}
