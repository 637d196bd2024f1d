package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.Mission;
import cz.jalrofen.sanitka.PersonRecord;
import cz.jalrofen.sanitka.Sanitka;
import cz.jalrofen.sanitka.ServiceRecord;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

public final class EditTransportDialog
{
    private static final SimpleDateFormat dateFormat2 = new SimpleDateFormat("d.M.yyyy H:mm");
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    private static final SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
    private static final SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
    /**
     * Set as soon as a save is attempted, even if it fails.
     */
    boolean dirty = false;
    private final boolean featureEnabled = SettingsDialog.isCheckTransportTime();
    public static boolean enabled = true;
    /**
     * Maximum average speed converted from km/h to m/s: 90 km/h gives 25.0.
     */
    private final double speedFactor = SettingsDialog.getMaxAvgSpeed() / 3.6D;
    /**
     * Id of the document created last; matching it makes this save record static defaults.
     */
    public static long lastCreatedId = -1L;
    public static String cachedText = null;
    public static String cachedKey = null;
    public static Calendar date = null;
    public static String companyIcp = null;
    public static String defaultSpecialty = null;
    static String fallbackDoctorCode = null;
    private static String transportCode = null;

    private static String defaultCode = null;
    public static String secondaryTransport = null;
    public static ReportDocument dataAccess = new ReportDocument();
    public static ReportDocument docTemplate2 = new ReportDocument();
    public static ReportDocument docTemplate3 = new ReportDocument();
    public static ReportDocument docTemplate4 = new ReportDocument();
    public static ReportDocument docTemplate6 = new ReportDocument();

    public static ReportDocument docTemplate8 = new ReportDocument();
    public static Properties settings = new Properties();
    public static ReportDocument fourthTypeSet = null;
    public static ReportDocument activeRecord = null;
    private static ReportDocument activeSlot = null;
    int counter = 0;

    Shell shell = null;
    public FormWindow controller;
    ItemTree tree;
    ReportDocument activeTemplate;
    public DataControl dataSource;
    int documentNumber;
    int lastDocNumber;
    int transportType;
    int year;
    int month;
    private String rawText = null;
    double distanceCoef = 1.0D;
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
    double baseDistance1;
    double baseDistance2;
    double baseDistance3;
    double baseDistance4;
    double advance;
    double balance;
    double baseDistance7;
    int lastResult;
    int timeMinutes2;
    int hoursCount;
    int minutesCount;
    int rideCount;
    int returnCount;
    int timeMinutes7;
    private Properties insurerCodes = new Properties();
    Mission transportRecord;
    int residenceId;
    int residenceStreetId;
    int addressDefaultCadastralDistrictId;
    int addressDefaultMunicipalityId;
    String addressDefaultMunicipality;
    String addressDefaultCadastralDistrict;
    String addressDefaultPostalCode;
    String residenceStreet;
    String addressDefaultHouseNumber;
    String addressDefaultOrientationNumber;
    Double residenceX;
    Double residenceY;
    int residence2Id;
    int residence2StreetId;
    int address2CadastralDistrictId;
    int address2MunicipalityId;
    String address2Municipality;
    String address2CadastralDistrict;
    String address2PostalCode;
    String residence2Street;
    String address2HouseNumber;
    String address2OrientationNumber;
    Double residence2X;
    Double residence2Y;
    int residence3Id;
    int residence3StreetId;
    int address3CadastralDistrictId;
    int address3MunicipalityId;
    String address3Municipality;
    String address3CadastralDistrict;
    String address3PostalCode;
    String residence3Street;
    String address3HouseNumber;
    String address3OrientationNumber;
    Double residence3X;
    Double residence3Y;
    int residence4Id;
    int residence4StreetId;
    int address4CadastralDistrictId;
    int address4MunicipalityId;
    String address4Municipality;
    String address4CadastralDistrict;
    String address4PostalCode;
    String residence4Street;
    String address4HouseNumber;
    String address4OrientationNumber;
    Double residence4X;
    Double residence4Y;
    int residence5Id;
    int residence5StreetId;
    int address5CadastralDistrictId;
    int address5MunicipalityId;
    String address5Municipality;
    String address5CadastralDistrict;
    String address5PostalCode;
    String residence5Street;
    String address5HouseNumber;
    String address5OrientationNumber;
    Double residence5X;
    Double residence5Y;
    int residence6Id;
    int residence6StreetId;
    int address6CadastralDistrictId;
    int address6MunicipalityId;
    String address6Municipality;
    String address6CadastralDistrict;
    String address6PostalCode;
    String residence6Street;
    String address6HouseNumber;
    String address6OrientationNumber;
    Double residence6X;
    Double residence6Y;
    int residence7Id;
    int residence7StreetId;
    int address7CadastralDistrictId;
    int address7MunicipalityId;
    String address7Municipality;
    String address7CadastralDistrict;
    String address7PostalCode;
    String residence7Street;
    String address7HouseNumber;
    String address7OrientationNumber;
    Double residence7X;
    Double residence7Y;
    int originId;
    int originStreetId;
    int homeType;
    int homeFlag;
    String originCity;
    String originCityPart;
    String originPostalCode;
    String originStreet;
    String originHouseNo;
    String originOrientNo;
    Double originX;
    Double originY;
    int destinationId;
    int destinationStreetId;
    int destinationCityPartId;
    int destinationCityId;
    String destinationCity;
    String destinationCityPart;
    String destinationPostalCode;
    String destinationStreet;
    String destinationHouseNo;
    String destinationOrientNo;
    Double destinationX;
    Double destinationY;
    int extraStopId;
    int extraZone;
    int extraType;
    int extraFlag;
    String lastCity;
    String lastStreet;
    String lastNumber;
    String lastPostcode;
    String lastCountry;
    String lastNote;
    Double lastLatitude;
    Double lastLongitude;
    private String driverCode;
    private String vehiclePlate;
    int day;
    String doctorBirthNumber = "";
    private int doctorCardNumber = 0;
    int batchNumber;
    TextCallback cache = null;
    Object lock = null;

    public final void updateData()
    {
        // checked exceptions are passed on without being declared
        try {
            dirty = true;
            if (AppContext.session != null) {
                AppContext.session.refresh();
            }
            if (AppContext.lookupConnection != null) {
                AppContext.lookupConnection.keepAlive();
            }
            if (AppContext.connection != null) {
                AppContext.connection.keepAlive();
            }
            if (AppContext.reportConnection != null) {
                AppContext.reportConnection.keepAlive();
            }
            // A pending edit in the form forces the save path even if the dialog itself was not
            // changed.
            if (controller.dirty) {
                counter = 1;
            }
            // Without changes only the log-sheet linking below runs.
            if (counter != 0) {
                try {
                    String mainDiagnosis = "";

                    AppSupport.showBusy();
                    // Commits any cell still being edited so its text is in the tree; a failure is
                    // ignored.
                    try { controller.stopEdit(); }
                    catch (Exception ignored) {
                    }
                    AppContext.log("--> dlg_EditTransport.updateData(ID = " + documentNumber + ")");

                    AppContext.log("    dlg_EditTransport.updateData(), CISLO = " + lastDocNumber + ", TYP = " + transportType + ", OBDOBI=" + (month + 1) + "/" + year);

                    AppContext.log("    dlg_EditTransport.updateData(), v\u00fdpo\u010det vzd\u00e1lenost\u00ed: " + (dataSource.routingMode() > 0 ? new StringBuilder("TRANIS (metoda=").append(AppContext.distanceMethod).append(")").toString() : "RU\u010cN\u011a"));

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), k_tranis_km = ").append(distanceCoef).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km0  = ").append(baseDistance1).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km02 = ").append(baseDistance2).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km03 = ").append(baseDistance3).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km04 = ").append(baseDistance4).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km05 = ").append(advance).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km06 = ").append(balance).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km07 = ").append(baseDistance7).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km   = ").append(distance1).append(", tt1=").append(lastResult).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km2  = ").append(distance2).append(", tt2=").append(timeMinutes2).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km3  = ").append(distance3).append(", tt3=").append(hoursCount).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km4  = ").append(distance4).append(", tt4=").append(minutesCount).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km5  = ").append(distance5).append(", tt5=").append(rideCount).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km6  = ").append(distance6).append(", tt6=").append(returnCount).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km7  = ").append(distance7).append(", tt7=").append(timeMinutes7).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km8  = ").append(distance8).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km9  = ").append(distance9).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km10 = ").append(distance10).toString());

                    try
                    {
                        String insurerId;

                        // Insurer codes are compared and stored as at most 3 characters.
                        if ((insurerId = ReportDocument.findByName(tree, "POJISTOVNA_ID").attribute("text").text).length() > 3) {
                            insurerId = insurerId.substring(0, 3);
                        }
                        String patientId = ReportDocument.findByName(tree, "RC").attribute("text").text;
                        Statement statement;
                        ResultSet set;
                        if ((set = (statement = Database.patientConnection().createStatement()).executeQuery(new StringBuilder("SELECT * FROM ").append(Database.patientTable()).append(" WHERE (ID = '").append(String.valueOf(patientId).replace("'", "''")).append("');").toString())).next())
                        {
                            String currentInsurer = set.getString("POJISTOVNA_ID");
                            set.close();
                            statement.close();

                            MessageBox box;

                            (box = new MessageBox(shell, 65732)).setText(new StringBuilder("Doklad #").append(documentNumber).toString());

                            box.setMessage(new StringBuilder("Pozor, zm\u011bna zdravotn\u00ed poji\u0161\u0165ovny pacienta (").append(currentInsurer).append(" -> ").append(insurerId).append(")!\n\nChcete skute\u010dn\u011b zm\u011bnit poji\u0161\u0165ovnu pacienta ").append(patientId).append("?").toString());

                            // The confirmation opens only when the codes differ, because &&
                            // short-circuits. If they match, or the user declines, the form field
                            // is reset to the stored insurer.
                            if ((!insurerId.equals(currentInsurer)) && (box.open() == 64))
                            {
                                Statement updateStatement;
                                (updateStatement = Database.patientConnection().createStatement()).executeUpdate(new StringBuilder("UPDATE ").append(Database.patientTable()).append(" SET POJISTOVNA_ID='").append(insurerId.replace("'", "''")).append("' WHERE (ID = '").append(String.valueOf(patientId).replace("'", "''")).append("');").toString());

                                updateStatement.close();

                                AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), database POJISTOVNA_ID changed (").append(currentInsurer).append(" -> ").append(insurerId).append(") for ").append(patientId).toString());
                            }
                            else
                            {
                                ReportDocument.findByName(tree, "POJISTOVNA_ID").attribute("text").text = currentInsurer;

                                AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), form POJISTOVNA_ID changed (").append(insurerId).append(" -> ").append(currentInsurer).append(") for ").append(patientId).toString());
                            }
                        }
                        else
                        {
                            set.close();
                            statement.close();
                        }
                    }
                    catch (Exception ex)
                    {
                        AppContext.logError("    dlg_EditTransport.updateData(), check POJISTOVNA_ID", ex);
                    }
                    Statement statement;

                    ResultSet set;
                    (set = (statement = AppContext.connection.createStatement(1004, 1008)).executeQuery(new StringBuilder("SELECT * FROM TRANSPORT WHERE (ID = ").append(documentNumber).append(");").toString())).next();
                    try
                    {
                        batchNumber = set.getInt("DAVKA");
                    }
                    catch (Exception ex) {
                        batchNumber = 0;
                    }
                    // A transport that belongs to a generated batch is never changed. An
                    // unreadable DAVKA counts as 0, meaning no batch.
                    if (batchNumber != 0) {
                        throw new Exception("Transport je sou\u010d\u00e1st\u00ed ji\u017e vygenerovan\u00e9 d\u00e1vky\na nelze ho zm\u011bnit!");
                    }
                    set.updateString("STAZKA", rawText);
                    // A negative transportType carries the insurer number as its negative: -211
                    // stores 211.
                    if (transportType < 0) {
                        set.updateInt("POJISTOVNA_ID", -transportType);
                    }
                    // FORM_TYPE is set only for these three templates; for any other template it
                    // keeps its stored value.
                    if (activeTemplate == docTemplate3) {
                        set.updateInt("FORM_TYPE", 2013);
                    } else if (activeTemplate == docTemplate2) {
                        set.updateInt("FORM_TYPE", 2009);
                    } else if (activeTemplate == dataAccess) {
                        set.updateInt("FORM_TYPE", 1999);
                    }
                    set.updateInt("OBDOBI_MESIC", month + 1);

                    Calendar calendar;

                    (calendar = new GregorianCalendar())
                    .setTimeInMillis(set.getDate("DNE").getTime());
                    calendar.set(1, year);
                    calendar.set(2, month);
                    // "05.03" gives day 5. "5.3." parses "5." and fails, so the day from DNE is
                    // kept.
                    try { calendar.set(5, Integer.parseInt(ReportDocument.findByName(tree, "supDne").attribute("text").text.substring(0, 2))); } catch (Exception ex) {
                    }
                    // Only the newest document shares its date as the default for the next one.
                    if (lastCreatedId == documentNumber) {
                        date = calendar;
                    }

                    day = calendar.get(5);

                    set.updateDate("DNE", new Date(calendar.getTimeInMillis()));
                    // The same adjusted date is passed for the primary segment (suffix "") and
                    // segments 2–7.
                    updateTransportDates("", calendar, set);
                    updateTransportDates("2", calendar, set);
                    updateTransportDates("3", calendar, set);
                    updateTransportDates("4", calendar, set);
                    updateTransportDates("5", calendar, set);
                    updateTransportDates("6", calendar, set);
                    updateTransportDates("7", calendar, set);
                    Calendar issued;
                    // For type-5 missions the issue date is built from three form fields, with a
                    // two-digit year added to 2000, so "24" becomes 2024. Any parse failure leaves
                    // DATUM_VYSTAVENI unchanged.
                    if (transportRecord.type == 5) {
                        try
                        {

                            (issued = new GregorianCalendar()).set(1, 2000 + Integer.parseInt(ReportDocument.findByName(tree, "supRokVystaveni").attribute("text").text));

                            issued.set(2, Integer.parseInt(ReportDocument.findByName(tree, "supMesicVystaveni").attribute("text").text) - 1);

                            issued.set(5, Integer.parseInt(ReportDocument.findByName(tree, "supDenVystaveni").attribute("text").text));

                            set.updateDate("DATUM_VYSTAVENI", new Date(issued.getTimeInMillis()));
                        } catch (Exception ignored) {
                        }
                    }
                    // Municipality names are cut to at most 40 characters before storing.
                    addressDefaultMunicipality = StringUtils.truncateTo40(addressDefaultMunicipality, 40);
                    address2Municipality = StringUtils.truncateTo40(address2Municipality, 40);
                    address3Municipality = StringUtils.truncateTo40(address3Municipality, 40);
                    address4Municipality = StringUtils.truncateTo40(address4Municipality, 40);
                    address5Municipality = StringUtils.truncateTo40(address5Municipality, 40);
                    address6Municipality = StringUtils.truncateTo40(address6Municipality, 40);
                    address7Municipality = StringUtils.truncateTo40(address7Municipality, 40);
                    originCity = StringUtils.truncateTo40(originCity, 40);
                    destinationCity = StringUtils.truncateTo40(destinationCity, 40);
                    lastCity = StringUtils.truncateTo40(lastCity, 40);

                    // Distances are stored as float, so they may lose precision beyond about seven
                    // significant digits.
                    set.updateFloat("VZDALENOST0", (float)baseDistance1);
                    set.updateFloat("VZDALENOST02", (float)baseDistance2);
                    set.updateFloat("VZDALENOST03", (float)baseDistance3);
                    set.updateFloat("VZDALENOST04", (float)baseDistance4);
                    set.updateFloat("VZDALENOST05", (float)advance);
                    set.updateFloat("VZDALENOST06", (float)balance);
                    set.updateFloat("VZDALENOST07", (float)baseDistance7);
                    set.updateInt("TRANSPORTTIME1", lastResult);
                    set.updateInt("TRANSPORTTIME2", timeMinutes2);
                    set.updateInt("TRANSPORTTIME3", hoursCount);
                    set.updateInt("TRANSPORTTIME4", minutesCount);
                    set.updateInt("TRANSPORTTIME5", rideCount);
                    set.updateInt("TRANSPORTTIME6", returnCount);
                    set.updateInt("TRANSPORTTIME7", timeMinutes7);
                    // The method is recorded only for routed distances; manual entry stores 0.
                    set.updateInt("VZDALENOST_MET", dataSource.routingMode() > 0 ? AppContext.distanceMethod : 0);

                    set.updateInt("POBYTEM_ID", residenceId);
                    set.updateInt("POBYTEM_ULICE_ID", residenceStreetId);
                    set.updateInt("POBYTEM_COBCE_ID", addressDefaultCadastralDistrictId);
                    set.updateInt("POBYTEM_OBEC_ID", addressDefaultMunicipalityId);
                    set.updateString("POBYTEM_OBEC", addressDefaultMunicipality);
                    set.updateString("POBYTEM_COBCE", addressDefaultCadastralDistrict);
                    set.updateString("POBYTEM_PSC", addressDefaultPostalCode);
                    set.updateString("POBYTEM_ULICE", residenceStreet);
                    set.updateString("POBYTEM_POPISNE", addressDefaultHouseNumber);
                    set.updateString("POBYTEM_ORIENTACNI", addressDefaultOrientationNumber);

                    // Missing coordinates are stored as SQL NULL rather than 0.
                    if (residenceX != null) {
                        set.updateDouble("POBYTEM_X", residenceX.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_X");
                    }
                    if (residenceY != null) {
                        set.updateDouble("POBYTEM_Y", residenceY.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_Y");
                    }
                    set.updateInt("POBYTEM_ID2", residence2Id);
                    set.updateInt("POBYTEM_ULICE_ID2", residence2StreetId);
                    set.updateInt("POBYTEM_COBCE_ID2", address2CadastralDistrictId);
                    set.updateInt("POBYTEM_OBEC_ID2", address2MunicipalityId);
                    set.updateString("POBYTEM_OBEC2", address2Municipality);
                    set.updateString("POBYTEM_COBCE2", address2CadastralDistrict);
                    set.updateString("POBYTEM_PSC2", address2PostalCode);
                    set.updateString("POBYTEM_ULICE2", residence2Street);
                    set.updateString("POBYTEM_POPISNE2", address2HouseNumber);
                    set.updateString("POBYTEM_ORIENTACNI2", address2OrientationNumber);

                    if (residence2X != null) {
                        set.updateDouble("POBYTEM_X2", residence2X.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_X2");
                    }
                    if (residence2Y != null) {
                        set.updateDouble("POBYTEM_Y2", residence2Y.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_Y2");
                    }
                    set.updateInt("POBYTEM_ID3", residence3Id);
                    set.updateInt("POBYTEM_ULICE_ID3", residence3StreetId);
                    set.updateInt("POBYTEM_COBCE_ID3", address3CadastralDistrictId);
                    set.updateInt("POBYTEM_OBEC_ID3", address3MunicipalityId);
                    set.updateString("POBYTEM_OBEC3", address3Municipality);
                    set.updateString("POBYTEM_COBCE3", address3CadastralDistrict);
                    set.updateString("POBYTEM_PSC3", address3PostalCode);
                    set.updateString("POBYTEM_ULICE3", residence3Street);
                    set.updateString("POBYTEM_POPISNE3", address3HouseNumber);
                    set.updateString("POBYTEM_ORIENTACNI3", address3OrientationNumber);

                    if (residence3X != null) {
                        set.updateDouble("POBYTEM_X3", residence3X.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_X3");
                    }
                    if (residence3Y != null) {
                        set.updateDouble("POBYTEM_Y3", residence3Y.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_Y3");
                    }
                    set.updateInt("POBYTEM_ID4", residence4Id);
                    set.updateInt("POBYTEM_ULICE_ID4", residence4StreetId);
                    set.updateInt("POBYTEM_COBCE_ID4", address4CadastralDistrictId);
                    set.updateInt("POBYTEM_OBEC_ID4", address4MunicipalityId);
                    set.updateString("POBYTEM_OBEC4", address4Municipality);
                    set.updateString("POBYTEM_COBCE4", address4CadastralDistrict);
                    set.updateString("POBYTEM_PSC4", address4PostalCode);
                    set.updateString("POBYTEM_ULICE4", residence4Street);
                    set.updateString("POBYTEM_POPISNE4", address4HouseNumber);
                    set.updateString("POBYTEM_ORIENTACNI4", address4OrientationNumber);

                    if (residence4X != null) {
                        set.updateDouble("POBYTEM_X4", residence4X.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_X4");
                    }
                    if (residence4Y != null) {
                        set.updateDouble("POBYTEM_Y4", residence4Y.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_Y4");
                    }
                    set.updateInt("POBYTEM_ID5", residence5Id);
                    set.updateInt("POBYTEM_ULICE_ID5", residence5StreetId);
                    set.updateInt("POBYTEM_COBCE_ID5", address5CadastralDistrictId);
                    set.updateInt("POBYTEM_OBEC_ID5", address5MunicipalityId);
                    set.updateString("POBYTEM_OBEC5", address5Municipality);
                    set.updateString("POBYTEM_COBCE5", address5CadastralDistrict);
                    set.updateString("POBYTEM_PSC5", address5PostalCode);
                    set.updateString("POBYTEM_ULICE5", residence5Street);
                    set.updateString("POBYTEM_POPISNE5", address5HouseNumber);
                    set.updateString("POBYTEM_ORIENTACNI5", address5OrientationNumber);

                    if (residence5X != null) {
                        set.updateDouble("POBYTEM_X5", residence5X.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_X5");
                    }
                    if (residence5Y != null) {
                        set.updateDouble("POBYTEM_Y5", residence5Y.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_Y5");
                    }
                    set.updateInt("POBYTEM_ID6", residence6Id);
                    set.updateInt("POBYTEM_ULICE_ID6", residence6StreetId);
                    set.updateInt("POBYTEM_COBCE_ID6", address6CadastralDistrictId);
                    set.updateInt("POBYTEM_OBEC_ID6", address6MunicipalityId);
                    set.updateString("POBYTEM_OBEC6", address6Municipality);
                    set.updateString("POBYTEM_COBCE6", address6CadastralDistrict);
                    set.updateString("POBYTEM_PSC6", address6PostalCode);
                    set.updateString("POBYTEM_ULICE6", residence6Street);
                    set.updateString("POBYTEM_POPISNE6", address6HouseNumber);
                    set.updateString("POBYTEM_ORIENTACNI6", address6OrientationNumber);

                    if (residence6X != null) {
                        set.updateDouble("POBYTEM_X6", residence6X.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_X6");
                    }
                    if (residence6Y != null) {
                        set.updateDouble("POBYTEM_Y6", residence6Y.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_Y6");
                    }
                    set.updateInt("POBYTEM_ID7", residence7Id);
                    set.updateInt("POBYTEM_ULICE_ID7", residence7StreetId);
                    set.updateInt("POBYTEM_COBCE_ID7", address7CadastralDistrictId);
                    set.updateInt("POBYTEM_OBEC_ID7", address7MunicipalityId);
                    set.updateString("POBYTEM_OBEC7", address7Municipality);
                    set.updateString("POBYTEM_COBCE7", address7CadastralDistrict);
                    set.updateString("POBYTEM_PSC7", address7PostalCode);
                    set.updateString("POBYTEM_ULICE7", residence7Street);
                    set.updateString("POBYTEM_POPISNE7", address7HouseNumber);
                    set.updateString("POBYTEM_ORIENTACNI7", address7OrientationNumber);

                    if (residence7X != null) {
                        set.updateDouble("POBYTEM_X7", residence7X.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_X7");
                    }
                    if (residence7Y != null) {
                        set.updateDouble("POBYTEM_Y7", residence7Y.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_Y7");
                    }
                    set.updateInt("ODKUD_ID", originId);
                    set.updateInt("ODKUD_ULICE_ID", originStreetId);
                    set.updateInt("ODKUD_COBCE_ID", homeType);
                    set.updateInt("ODKUD_OBEC_ID", homeFlag);
                    set.updateString("ODKUD_OBEC", originCity);
                    set.updateString("ODKUD_COBCE", originCityPart);
                    set.updateString("ODKUD_PSC", originPostalCode);
                    set.updateString("ODKUD_ULICE", originStreet);
                    set.updateString("ODKUD_POPISNE", originHouseNo);
                    set.updateString("ODKUD_ORIENTACNI", originOrientNo);

                    if (originX != null) {
                        set.updateDouble("ODKUD_X", originX.doubleValue());
                    } else {
                        set.updateNull("ODKUD_X");
                    }
                    if (originY != null) {
                        set.updateDouble("ODKUD_Y", originY.doubleValue());
                    } else {
                        set.updateNull("ODKUD_Y");
                    }
                    set.updateInt("KAM_ID", destinationId);
                    set.updateInt("KAM_ULICE_ID", destinationStreetId);
                    set.updateInt("KAM_COBCE_ID", destinationCityPartId);
                    set.updateInt("KAM_OBEC_ID", destinationCityId);
                    set.updateString("KAM_OBEC", destinationCity);
                    set.updateString("KAM_COBCE", destinationCityPart);
                    set.updateString("KAM_PSC", destinationPostalCode);
                    set.updateString("KAM_ULICE", destinationStreet);
                    set.updateString("KAM_POPISNE", destinationHouseNo);
                    set.updateString("KAM_ORIENTACNI", destinationOrientNo);

                    if (destinationX != null) {
                        set.updateDouble("KAM_X", destinationX.doubleValue());
                    } else {
                        set.updateNull("KAM_X");
                    }
                    if (destinationY != null) {
                        set.updateDouble("KAM_Y", destinationY.doubleValue());
                    } else {
                        set.updateNull("KAM_Y");
                    }
                    set.updateInt("NEJBLIZSISZZ_ID", extraStopId);
                    set.updateInt("NEJBLIZSISZZ_ULICE_ID", extraZone);
                    set.updateInt("NEJBLIZSISZZ_COBCE_ID", extraType);
                    set.updateInt("NEJBLIZSISZZ_OBEC_ID", extraFlag);
                    set.updateString("NEJBLIZSISZZ_OBEC", lastCity);
                    set.updateString("NEJBLIZSISZZ_COBCE", lastStreet);
                    set.updateString("NEJBLIZSISZZ_PSC", lastNumber);
                    set.updateString("NEJBLIZSISZZ_ULICE", lastPostcode);
                    set.updateString("NEJBLIZSISZZ_POPISNE", lastCountry);
                    set.updateString("NEJBLIZSISZZ_ORIENTACNI", lastNote);
                    if (lastLatitude != null) {
                        set.updateDouble("NEJBLIZSISZZ_X", lastLatitude.doubleValue());
                    } else {
                        set.updateNull("NEJBLIZSISZZ_X");
                    }
                    if (lastLongitude != null) {
                        set.updateDouble("NEJBLIZSISZZ_Y", lastLongitude.doubleValue());
                    } else {
                        set.updateNull("NEJBLIZSISZZ_Y");
                    }
                    // the free-text address is stored only when it differs from the structured one
                    try
                    {
                        String current = ReportDocument.findByName(tree, "ODKUD").attribute("text").text;
                        String computed = formatLocation(originId, originCity, originCityPart, originPostalCode, originStreet, originHouseNo, originOrientNo, originX, originY);

                        if (current == null) {
                            current = "";
                        }
                        if (computed == null) {
                            computed = "";
                        }
                        set.updateString("ODKUD", current.equals(computed) ? "" : current);
                    }
                    catch (Exception ignored) {
                    }
                    try
                    {
                        String str1 = ReportDocument.findByName(tree, "KAM").attribute("text").text;
                        String str2 = formatLocation(destinationId, destinationCity, destinationCityPart, destinationPostalCode, destinationStreet, destinationHouseNo, destinationOrientNo, destinationX, destinationY);

                        if (str1 == null) {
                            str1 = "";
                        }
                        if (str2 == null) {
                            str2 = "";
                        }
                        set.updateString("KAM", str1.equals(str2) ? "" : str1);
                    } catch (Exception ignored) {
                    }
                    try
                    {
                        String str1 = ReportDocument.findByName(tree, "NEJBLIZSISZZ").attribute("text").text;
                        String str2 = formatLocation(extraStopId, lastCity, lastStreet, lastNumber, lastPostcode, lastCountry, lastNote, lastLatitude, lastLongitude);

                        if (str1 == null) {
                            str1 = "";
                        }
                        if (str2 == null) {
                            str2 = "";
                        }
                        set.updateString("NEJBLIZSISZZ", str1.equals(str2) ? "" : str1);
                    } catch (Exception ignored) {
                    }
                    String rc1 = null;String rc2 = null;String rc3 = null;String rc4 = null;String rc5 = null;String rc6 = null;String rc7 = null;String rc8 = null;String rc9 = null;String rc10 = null;String rc11 = null;String rc12 = null;
                    int citizenship1 = -1;int citizenship2 = -1;int citizenship3 = -1;int citizenship4 = -1;int citizenship5 = -1;int citizenship6 = -1;int citizenship7 = -1;int citizenship8 = -1;int citizenship9 = -1;int citizenship10 = -1;int citizenship11 = -1;int citizenship12 = -1;

                    // Each top-level form item is mapped to a column. A failure in one item closes
                    // the cursor and ends the method without saving.
                    int size = tree.children.size();
                    String itemName = "";
                    for (int index = 0; index < size; index++) {
                        try
                        {
                            ItemTree item;

                            itemName = (item = (ItemTree)tree.children.get(index)).attribute("name").text;

                            if ((lastCreatedId == documentNumber) && (itemName.equals("supLekarZdravotnik"))) {
                                fallbackDoctorCode = doctorBirthNumber;
                            }
                            // form-only fields ("sup...") are not stored
                            try {
                                // Item names beginning with "sup" are form-only and never stored.
                                // substring() throws for names shorter than 3 characters; that is
                                // caught, so those names are processed normally.
                                if (itemName.substring(0, 3).equals("sup")) continue;
                            } catch (Exception ignored) {
                            }
                            String className;

                            String value;

                            if ((className = item.attribute("class").text).equalsIgnoreCase("Check box")) {
                                value = String.valueOf(item.attribute("value").value);
                            } else {
                                value = item.attribute("text").text;
                            }
                            // When this is the most recently created document, selected values are
                            // copied into static defaults that outlive this dialog.
                            if (lastCreatedId == documentNumber)
                            {
                                if (itemName.equals("RIDIC")) {
                                    cachedText = value;
                                }
                                if (itemName.equals("SPZ")) {
                                    cachedKey = value;
                                }
                                if (itemName.equals("ICP_FIRMY")) {
                                    companyIcp = value;
                                }
                                // The specialty default is taken only for transport types 2 and 3.
                                if ((itemName.equals("ODBORNOST")) && ((transportType == 2) || (transportType == 3))) {
                                    defaultSpecialty = value;
                                }
                                if (itemName.equalsIgnoreCase("SEKUNDARNITRANSPORT")) {
                                    secondaryTransport = value;
                                }
                            }
                            // Birth numbers longer than 12 characters are cut to 12 and trimmed.
                            // Shorter values pass unchanged.
                            if ((itemName.equalsIgnoreCase("RC")) && (value.length() > 12)) {
                                value = value.substring(0, 12).trim();
                            }
                            else if ((itemName.equalsIgnoreCase("RC2")) && (value.length() > 12)) {
                                value = value.substring(0, 12).trim();
                            }
                            else if ((itemName.equalsIgnoreCase("RC3")) && (value.length() > 12)) {
                                value = value.substring(0, 12).trim();
                            }
                            else if ((itemName.equalsIgnoreCase("RC4")) && (value.length() > 12)) {
                                value = value.substring(0, 12).trim();
                            }
                            else if ((itemName.equalsIgnoreCase("RC5")) && (value.length() > 12)) {
                                value = value.substring(0, 12).trim();
                            }
                            else if ((itemName.equalsIgnoreCase("RC6")) && (value.length() > 12)) {
                                value = value.substring(0, 12).trim();
                            }
                            else if ((itemName.equalsIgnoreCase("RC7")) && (value.length() > 12)) {
                                value = value.substring(0, 12).trim();
                            }
                            else if ((itemName.equalsIgnoreCase("RC8")) && (value.length() > 12)) {
                                value = value.substring(0, 12).trim();
                            }
                            else if ((itemName.equalsIgnoreCase("RC9")) && (value.length() > 12)) {
                                value = value.substring(0, 12).trim();
                            }
                            else if ((itemName.equalsIgnoreCase("RC10")) && (value.length() > 12)) {
                                value = value.substring(0, 12).trim();
                            }
                            else if ((itemName.equalsIgnoreCase("RC11")) && (value.length() > 12)) {
                                value = value.substring(0, 12).trim();
                            }
                            else if ((itemName.equalsIgnoreCase("RC12")) && (value.length() > 12)) {
                                value = value.substring(0, 12).trim();
                            }
                            else if ((itemName.equalsIgnoreCase("ICP")) || (itemName.equalsIgnoreCase("ODKUD_ICP")) || (itemName.equalsIgnoreCase("KAM_ICP")))
                            {
                                if (value == null) {
                                    value = "";
                                }
                                // An empty facility code is accepted. A non-empty one shorter than
                                // 8 characters only triggers a warning and is still stored.
                                if ((value.length() > 0) && (value.length() < 8)) {
                                    MessageBox box;

                                    (box = new MessageBox(shell, 65576)).setText(new StringBuilder("Doklad #").append(documentNumber).toString());
                                    AppContext.log("P\u0159i ukl\u00e1d\u00e1n\u00ed transportu " + documentNumber + " do\u0161lo k chyb\u011b: I\u010cP m\u00e1 m\u00e9n\u011b ne\u017e 8 znak\u016f!");
                                    box.setMessage("P\u0159i ukl\u00e1d\u00e1n\u00ed dat do\u0161lo k chyb\u011b:\n\nI\u010cP m\u00e1 m\u00e9n\u011b ne\u017e 8 znak\u016f!");

                                    if (cache != null) {
                                        cache.accept(new StringBuilder("I\u010cP m\u00e1 m\u00e9n\u011b ne\u017e 8 znak\u016f (doklad #").append(documentNumber).append(")").toString());
                                    }
                                    else {
                                        box.open();
                                    }
                                }
                            } else if (itemName.equalsIgnoreCase("POJISTOVNA_ID")) {
                                if ((value == null) || (value.isEmpty()))
                                {
                                    MessageBox box;

                                    (box = new MessageBox(shell, 65576)).setText(new StringBuilder("Doklad #").append(documentNumber).toString());
                                    AppContext.log("P\u0159i ukl\u00e1d\u00e1n\u00ed transportu " + documentNumber + " do\u0161lo k chyb\u011b: Nen\u00ed zad\u00e1n k\u00f3d poji\u0161\u0165ovny!");
                                    box.setMessage("P\u0159i ukl\u00e1d\u00e1n\u00ed dat do\u0161lo k chyb\u011b:\n\nNen\u00ed zad\u00e1n k\u00f3d poji\u0161\u0165ovny!");

                                    if (cache != null) {
                                        cache.accept(new StringBuilder("Nen\u00ed zad\u00e1n k\u00f3d poji\u0161\u0165ovny (doklad #").append(documentNumber).append(")").toString());
                                        // An empty main insurer is reported and the item is
                                        // skipped, so the column keeps its previous value.
                                        continue;
                                    }
                                    box.open();
                                    continue;
                                }
                                if (value.length() > 3) {
                                    value = value.substring(0, 3);
                                }
                            } else if (itemName.equalsIgnoreCase("POJISTOVNA_ID2")) {
                                if (value.length() > 3) {
                                    value = value.substring(0, 3);
                                }
                                // Secondary insurer codes are capped at 3 characters, and an empty
                                // one becomes null. That null skips the validity check below and
                                // is written as SQL NULL.
                                if (value.isEmpty())
                                    value = null;
                            }
                            else if (itemName.equalsIgnoreCase("POJISTOVNA_ID3")) {
                                if (value.length() > 3) {
                                    value = value.substring(0, 3);
                                }
                                if (value.isEmpty())
                                    value = null;
                            }
                            else if (itemName.equalsIgnoreCase("POJISTOVNA_ID4")) {
                                if (value.length() > 3) {
                                    value = value.substring(0, 3);
                                }
                                if (value.isEmpty())
                                    value = null;
                            }
                            else if (itemName.equalsIgnoreCase("POJISTOVNA_ID5")) {
                                if (value.length() > 3) {
                                    value = value.substring(0, 3);
                                }
                                if (value.isEmpty())
                                    value = null;
                            }
                            else if (itemName.equalsIgnoreCase("POJISTOVNA_ID6")) {
                                if (value.length() > 3) {
                                    value = value.substring(0, 3);
                                }
                                if (value.isEmpty())
                                    value = null;
                            }
                            else if (itemName.equalsIgnoreCase("POJISTOVNA_ID7")) {
                                if (value.length() > 3) {
                                    value = value.substring(0, 3);
                                }
                                if (value.isEmpty())
                                    value = null;
                            }
                            else if ((itemName.equalsIgnoreCase("ODBORNOST")) && (value.length() > 3)) {
                                value = value.substring(0, 3);
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA")) {
                                // Diagnoses are upper-cased and capped at 5 characters, then
                                // trimmed; "a01.12" becomes "A01.1". Only the main DIAGNOZA value
                                // is kept for the check further down.
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                                mainDiagnosis = value;
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA_2")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA_3")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA_4")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA_5")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA2")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA3")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA4")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA5")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA6")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA7")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA8")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA9")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA10")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA11")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA12")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            } else if (itemName.equals("POBYTEM")) {
                                continue;
                            }

                            // Reached only by items not caught by the chain above.
                            if ((itemName.equals("POBYTEM2")) || (itemName.equals("POBYTEM3")) || (itemName.equals("POBYTEM4")) || (itemName.equals("POBYTEM5")) || (itemName.equals("POBYTEM6")) || (itemName.equals("POBYTEM7")) || (itemName.equals("ODKUD")) || (itemName.equals("KAM")) || (itemName.equals("NEJBLIZSISZZ")))
                            {
                                continue;
                            }
                            // An unknown insurer code only triggers a warning. The value has
                            // already been truncated and is still written, because processing
                            // continues.
                            if ((itemName.startsWith("POJISTOVNA_ID")) && (value != null) && (insurerCodes.get(value) == null))
                            {
                                MessageBox box;

                                (box = new MessageBox(shell, 65576)).setText(new StringBuilder("Doklad #").append(documentNumber).toString());
                                box.setMessage("Poji\u0161\u0165ovnu se nepoda\u0159ilo ulo\u017eit:\n\nPoji\u0161\u0165ovna " + value + " nen\u00ed platn\u00e1!");

                                AppContext.log("Pri ukladani transportu " + documentNumber + " do\u0161lo k chybe: Pojistovna " + value + " neni platna!");

                                if (cache != null) {
                                    cache.accept(new StringBuilder("Poji\u0161\u0165ovna ").append(value).append(" nen\u00ed platn\u00e1 (doklad #").append(documentNumber).append(")").toString());
                                }
                                else {
                                    box.open();
                                }
                            }
                            if (itemName.equals("KOD_DOPRAVY")) {
                                try {
                                    if ((value == null) || (value.isEmpty())) {
                                        throw new Exception("Nen\u00ed zad\u00e1n k\u00f3d dopravy!");
                                    }
                                    if (value.length() > 5) {
                                        value = value.substring(0, 5);
                                    }
                                    // The code is cut to 5 characters before parsing, so "797110"
                                    // is stored as 79711. Non-digits after the first five
                                    // characters are ignored.
                                    set.updateInt("KOD_DOPRAVY", Integer.parseInt(value.trim()));
                                } catch (Exception ex) {
                                    MessageBox box;

                                    (box = new MessageBox(shell, 65569)).setText(new StringBuilder("Doklad #").append(documentNumber).toString());
                                    box.setMessage(new StringBuilder("K\u00f3d dopravy se nepoda\u0159ilo ulo\u017eit:\n\n").append(ex.getMessage()).toString());

                                    // For type-3 missions an empty or non-numeric transport code
                                    // is stored as NULL without a message; other types report it.
                                    if (transportRecord.type == 3) {
                                        set.updateNull("KOD_DOPRAVY");
                                    }
                                    else {
                                        AppContext.log(new StringBuilder("P\u0159i ukl\u00e1d\u00e1n\u00ed transportu ").append(documentNumber).append(" do\u0161lo k chyb\u011b: k\u00f3d dopravy se nepoda\u0159ilo ulo\u017eit: ").append(ex.getMessage()).toString());

                                        if (cache != null) {
                                            cache.accept(new StringBuilder("K\u00f3d dopravy se nepoda\u0159ilo ulo\u017eit (doklad #").append(documentNumber).append(")").toString());
                                        }
                                        else {
                                            box.open();
                                        }
                                    }
                                }
                            } else if ((itemName.equals("CISLO_DOKLADU_ZADATELE")) || (itemName.equals("CISLO_DISPECINKU")))
                            {
                                // these fields are not stored
                            } else if (itemName.equals("PAUSAL")) {
                                try {
                                    if (value.length() > 4) {
                                        value = value.substring(0, 4);
                                    }
                                    set.updateDouble("PAUSAL", Double.parseDouble(value.trim()));
                                } catch (Exception ex) {
                                    // An unparseable flat rate is stored as -1 rather than left
                                    // unchanged. The text is cut to 4 characters first, so "12.50"
                                    // becomes "12.5".
                                    set.updateDouble("PAUSAL", -1.0D);
                                }
                            } else if (itemName.equals("KOD_DOPRAVY2")) {
                                try {
                                    if (value.length() > 5) {
                                        value = value.substring(0, 5);
                                    }
                                    set.updateInt("KOD_DOPRAVY2", Integer.parseInt(value.trim()));
                                } catch (Exception ex) {
                                    // Secondary transport codes that are empty or unparseable
                                    // become NULL instead of raising an error.
                                    set.updateNull("KOD_DOPRAVY2");
                                }
                            } else if (itemName.equals("KOD_DOPRAVY3")) {
                                try {
                                    if (value.length() > 5) {
                                        value = value.substring(0, 5);
                                    }
                                    set.updateInt("KOD_DOPRAVY3", Integer.parseInt(value.trim()));
                                } catch (Exception ex) {
                                    set.updateNull("KOD_DOPRAVY3");
                                }
                            } else if (itemName.equals("KOD_DOPRAVY4")) {
                                try {
                                    if (value.length() > 5) {
                                        value = value.substring(0, 5);
                                    }
                                    set.updateInt("KOD_DOPRAVY4", Integer.parseInt(value.trim()));
                                } catch (Exception ex) {
                                    set.updateNull("KOD_DOPRAVY4");
                                }
                            } else if (itemName.equals("KOD_DOPRAVY5")) {
                                try {
                                    if (value.length() > 5) {
                                        value = value.substring(0, 5);
                                    }
                                    set.updateInt("KOD_DOPRAVY5", Integer.parseInt(value.trim()));
                                } catch (Exception ex) {
                                    set.updateNull("KOD_DOPRAVY5");
                                }
                            } else if (itemName.equals("KOD_DOPRAVY6")) {
                                try {
                                    if (value.length() > 5) {
                                        value = value.substring(0, 5);
                                    }
                                    set.updateInt("KOD_DOPRAVY6", Integer.parseInt(value.trim()));
                                } catch (Exception ex) {
                                    set.updateNull("KOD_DOPRAVY6");
                                }
                            } else if (itemName.equals("KOD_DOPRAVY7")) {
                                try {
                                    if (value.length() > 5) {
                                        value = value.substring(0, 5);
                                    }
                                    set.updateInt("KOD_DOPRAVY7", Integer.parseInt(value.trim()));
                                } catch (Exception ex) {
                                    set.updateNull("KOD_DOPRAVY7");
                                }
                            } else if (itemName.equals("KOD_DOPRAVY8")) {
                                try {
                                    if (value.length() > 5) {
                                        value = value.substring(0, 5);
                                    }
                                    set.updateInt("KOD_DOPRAVY8", Integer.parseInt(value.trim()));
                                } catch (Exception ex) {
                                    set.updateNull("KOD_DOPRAVY8");
                                }
                            } else if (itemName.equals("KOD_DOPRAVY9")) {
                                try {
                                    if (value.length() > 5) {
                                        value = value.substring(0, 5);
                                    }
                                    set.updateInt("KOD_DOPRAVY9", Integer.parseInt(value.trim()));
                                } catch (Exception ex) {
                                    set.updateNull("KOD_DOPRAVY9");
                                }
                            } else if (itemName.equals("KOD_DOPRAVY10")) {
                                try {
                                    if (value.length() > 5) {
                                        value = value.substring(0, 5);
                                    }
                                    set.updateInt("KOD_DOPRAVY10", Integer.parseInt(value.trim()));
                                } catch (Exception ex) {
                                    set.updateNull("KOD_DOPRAVY10");
                                }
                            } else if (itemName.equals("KOD_DOPRAVY11")) {
                                try {
                                    if (value.length() > 5) {
                                        value = value.substring(0, 5);
                                    }
                                    set.updateInt("KOD_DOPRAVY11", Integer.parseInt(value.trim()));
                                } catch (Exception ex) {
                                    set.updateNull("KOD_DOPRAVY11");
                                }
                            } else if (itemName.equals("KOD_DOPRAVY12")) {
                                try {
                                    if (value.length() > 5) {
                                        value = value.substring(0, 5);
                                    }
                                    set.updateInt("KOD_DOPRAVY12", Integer.parseInt(value.trim()));
                                } catch (Exception ex) {
                                    set.updateNull("KOD_DOPRAVY12");
                                }
                            }
                            else {
                                if (itemName.equals("VZDALENOST")) {
                                    value = String.valueOf(distance1);
                                }
                                else if (itemName.equals("VZDALENOST2")) {
                                    value = String.valueOf(distance2);
                                }
                                else if (itemName.equals("VZDALENOST3")) {
                                    value = String.valueOf(distance3);
                                }
                                else if (itemName.equals("VZDALENOST4")) {
                                    value = String.valueOf(distance4);
                                }
                                else if (itemName.equals("VZDALENOST5")) {
                                    value = String.valueOf(distance5);
                                }
                                else if (itemName.equals("VZDALENOST6")) {
                                    value = String.valueOf(distance6);
                                }
                                else if (itemName.equals("VZDALENOST7")) {
                                    value = String.valueOf(distance7);
                                }
                                else if (itemName.equals("VZDALENOST8")) {
                                    value = String.valueOf(distance8);
                                }
                                else if (itemName.equals("VZDALENOST9")) {
                                    value = String.valueOf(distance9);
                                }
                                else if (itemName.equals("VZDALENOST10")) {
                                    value = String.valueOf(distance10);
                                }
                                else if (itemName.equals("SPZ")) {
                                    vehiclePlate = value;
                                }
                                else if (itemName.equals("RIDIC")) {
                                    // Only the part of the driver field before the first space is
                                    // kept, so "123 Novak" stores "123". A leading space (index 0)
                                    // keeps the whole text.
                                    if (value.indexOf(" ") > 0) {
                                        value = value.substring(0, value.indexOf(" "));
                                    }
                                    driverCode = value;
                                }
                                else if (itemName.startsWith("CIZINEC")) {
                                    // The foreigner choices "ne", "ano" and "ano EU" map to the
                                    // stored codes 0, 1 and 4. Any other text is passed through as
                                    // it stands.
                                    if (value.equals("ne"))
                                        value = "0";
                                    else if (value.equals("ano"))
                                        value = "1";
                                    else if (value.equals("ano EU")) {
                                        value = "4";
                                    }
                                }
                                // Any item that reaches here is written to the column with the
                                // same name. A form field with no matching column fails here and
                                // shows a message unless it is a KN field.
                                try { set.updateString(itemName, value); } catch (Exception ex) {
                                    AppContext.logError("    dlg_EditTransport.updateData(), update resultSet", ex);
                                    MessageBox box;

                                    (box = new MessageBox(shell, 65576)).setText(new StringBuilder("Doklad #").append(documentNumber).toString());
                                    box.setMessage(new StringBuilder("Hodnotu '").append(itemName).append("' se nepoda\u0159ilo ulo\u017eit:\n\n").append(ex.getMessage()).toString());

                                    // A failed write to KN1–KN7 is skipped without a message. It
                                    // also skips the RC and CIZINEC capture for that item.
                                    if ((itemName.equals("KN1")) || (itemName.equals("KN2")) || (itemName.equals("KN3")) || (itemName.equals("KN4")) || (itemName.equals("KN5")) || (itemName.equals("KN6")) || (itemName.equals("KN7")))
                                    {

                                        continue;
                                    }

                                    AppContext.log(new StringBuilder("P\u0159i ukl\u00e1d\u00e1n\u00ed transportu ").append(documentNumber).append(" do\u0161lo k chyb\u011b: hodnotu '").append(itemName).append("' se nepoda\u0159ilo ulo\u017eit: ").append(ex.getMessage()).toString());

                                    box.open();
                                }

                                if (itemName.equals("RC")) {
                                    rc1 = value;
                                }
                                if (itemName.equals("RC2")) {
                                    rc2 = value;
                                }
                                if (itemName.equals("RC3")) {
                                    rc3 = value;
                                }
                                if (itemName.equals("RC4")) {
                                    rc4 = value;
                                }
                                if (itemName.equals("RC5")) {
                                    rc5 = value;
                                }
                                if (itemName.equals("RC6")) {
                                    rc6 = value;
                                }
                                if (itemName.equals("RC7")) {
                                    rc7 = value;
                                }
                                if (itemName.equals("RC8")) {
                                    rc8 = value;
                                }
                                if (itemName.equals("RC9")) {
                                    rc9 = value;
                                }
                                if (itemName.equals("RC10")) {
                                    rc10 = value;
                                }
                                if (itemName.equals("RC11")) {
                                    rc11 = value;
                                }
                                if (itemName.equals("RC12")) {
                                    rc12 = value;
                                }

                                if (itemName.equals("CIZINEC")) {
                                    // CIZINEC values other than the three mapped words must be
                                    // numeric. Otherwise parseInt throws into the per-item catch,
                                    // which closes the result set and aborts the whole save
                                    // without updateRow().
                                    citizenship1 = Integer.parseInt(value);
                                }
                                if (itemName.equals("CIZINEC2")) {
                                    citizenship2 = Integer.parseInt(value);
                                }
                                if (itemName.equals("CIZINEC3")) {
                                    citizenship3 = Integer.parseInt(value);
                                }
                                if (itemName.equals("CIZINEC4")) {
                                    citizenship4 = Integer.parseInt(value);
                                }
                                if (itemName.equals("CIZINEC5")) {
                                    citizenship5 = Integer.parseInt(value);
                                }
                                if (itemName.equals("CIZINEC6")) {
                                    citizenship6 = Integer.parseInt(value);
                                }
                                if (itemName.equals("CIZINEC7")) {
                                    citizenship7 = Integer.parseInt(value);
                                }
                                if (itemName.equals("CIZINEC8")) {
                                    citizenship8 = Integer.parseInt(value);
                                }
                                if (itemName.equals("CIZINEC9")) {
                                    citizenship9 = Integer.parseInt(value);
                                }
                                if (itemName.equals("CIZINEC10")) {
                                    citizenship10 = Integer.parseInt(value);
                                }
                                if (itemName.equals("CIZINEC11")) {
                                    citizenship11 = Integer.parseInt(value);
                                }
                                if (itemName.equals("CIZINEC12")) {
                                    citizenship12 = Integer.parseInt(value);
                                }
                            } } catch (Exception ex) {
                            AppContext.logError("    dlg_EditTransport.updateData(), unknown error", ex);
                            MessageBox box;

                            (box = new MessageBox(shell, 65569)).setText(new StringBuilder("Doklad #").append(documentNumber).toString());
                            AppContext.log(new StringBuilder("P\u0159i ukl\u00e1d\u00e1n\u00ed transportu ").append(documentNumber).append(" do\u0161lo k chyb\u011b: p\u0159i ukl\u00e1d\u00e1n\u00ed hodnoty '").append(itemName).append("' do\u0161lo k chyb\u011b: ").append(ex.getMessage()).toString());

                            box.setMessage(new StringBuilder("P\u0159i ukl\u00e1d\u00e1n\u00ed hodnoty ").append(itemName).append(" do\u0161lo k chyb\u011b:\n\n").append(ex.getMessage()).toString());
                            box.open();
                            try
                            {
                                if (set != null)
                                    set.close();
                            } catch (Exception exception) {
                            }
                            try
                            {
                                if (statement != null)
                                    statement.close();
                            } catch (Exception exception) {
                            } return;
                        }
                    }

                    // For type-3 transports, slot 7 is filled from the doctor fields, and name and
                    // citizenship come from the person cache when the birth number is known there.
                    if (transportType == 3) {
                        try {
                            set.updateString("RC7", doctorBirthNumber);
                            set.updateInt("KN7", doctorCardNumber);
                            PersonRecord person;

                            if ((person = (PersonRecord)AppContext.persons.get(doctorBirthNumber)) != null)
                            {
                                set.updateString("JMENO7", (person.surname + " " + person.givenName).trim());

                                set.updateInt("CIZINEC7", person.foreigner);
                            }

                            String pausalSuffix = null;
                            String emptySuffix = null;
                            String shortSuffix = null;
                            String emptySuffix2 = null;

                            // Scans KOD_DOPRAVY through KOD_DOPRAVY10; the first one uses no
                            // suffix. For each kind of match only the first hit is kept.
                            for (int index = 1; index <= 10; index++) {
                                String suffix = String.valueOf(index);

                                if (index == 1) {
                                    suffix = "";
                                }
                                ItemTree item;
                                if ((item = ReportDocument.findByName(tree, new StringBuilder("KOD_DOPRAVY")
                                        .append(suffix).toString())) != null)
                                {
                                    String code;

                                    if ((code = item.attribute("text").text) == null) {
                                        code = "";
                                    }
                                    // Empty slots are tracked twice: one excludes slot 2 and the
                                    // other excludes slot 1.
                                    if ((emptySuffix == null) && (code.isEmpty()) && (index != 2)) {
                                        emptySuffix = suffix;
                                    }
                                    // The first slot holding one of the listed codes sets the
                                    // static transportCode. The codes are compared as text, so
                                    // with and without a leading zero are both listed.
                                    if ((pausalSuffix == null) && (code.equals("79111"))) {
                                        pausalSuffix = suffix;
                                    }
                                    if ((pausalSuffix == null) && (code.equals("79114"))) {
                                        pausalSuffix = suffix;
                                    }
                                    if ((pausalSuffix == null) && (code.equals("06713"))) {
                                        pausalSuffix = suffix;
                                    }
                                    if ((pausalSuffix == null) && (code.equals("6713"))) {
                                        pausalSuffix = suffix;
                                    }
                                    if ((pausalSuffix == null) && (code.equals("06719"))) {
                                        pausalSuffix = suffix;
                                    }
                                    if ((pausalSuffix == null) && (code.equals("6719"))) {
                                        pausalSuffix = suffix;
                                    }
                                    if ((pausalSuffix == null) && (code.equals("06700"))) {
                                        pausalSuffix = suffix;
                                    }
                                    if ((pausalSuffix == null) && (code.equals("6700")))
                                        pausalSuffix = suffix;
                                    if ((pausalSuffix == null) && (code.equals("79205")))
                                        pausalSuffix = suffix;
                                    if ((pausalSuffix == null) && (code.equals("79299")))
                                        pausalSuffix = suffix;
                                    if ((emptySuffix2 == null) && (code.isEmpty()) && (index != 1))
                                        emptySuffix2 = suffix;
                                    // The first two-character code becomes the static defaultCode.
                                    if ((shortSuffix == null) && (code.length() == 2))
                                        shortSuffix = suffix;
                                }
                            }
                            if (pausalSuffix != null) {
                                ItemTree item;
                                transportCode = (item = ReportDocument.findByName(tree, new StringBuilder("KOD_DOPRAVY")
                                        .append(pausalSuffix).toString())).attribute("text").text;
                            }

                            if (shortSuffix != null) {
                                ItemTree item;
                                defaultCode = (item = ReportDocument.findByName(tree, new StringBuilder("KOD_DOPRAVY").append(shortSuffix).toString())).attribute("text").text;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // 1 where the insurer pays for the address
                    int originCovered = set.getInt("ODKUD_HRADIZP") != 0 ? 1 : 0;
                    int nearestCovered = set.getInt("NEJBLIZSISZZ_HRADIZP") != 0 ? 1 : 0;
                    int destinationCovered = set.getInt("KAM_HRADIZP") != 0 ? 1 : 0;
                    int insurerNumber = 0;
                    try { insurerNumber = set.getInt("POJISTOVNA_ID");
                    } catch (Exception ignored) {
                    }
                    boolean isPausal = false;
                    try {
                        // A code missing from transportCodeFlags leaves the flag false, because
                        // the null unboxing is caught.
                        isPausal = ((Integer)AppContext.transportCodeFlags.get(set.getString("KOD_DOPRAVY") + "_JEPAUSAL")).intValue() != 0; } catch (Exception ex) {
                    }
                    boolean isInfection = false;
                    try {
                        isInfection = ((Integer)AppContext.transportCodeFlags.get(set.getString("KOD_DOPRAVY") + "_JEINFEKCE")).intValue() != 0; } catch (Exception ex) {
                    }
                    Mission mission;

                    (mission = new Mission(transportRecord.sequence, transportRecord.groupId, transportRecord.type, transportRecord.priority, set.getDate("DNE"), set.getDate("ODJEZD"), set.getDate("PRIJEZD"), insurerNumber, set.getString("SPZ"), set.getString("RC"), (set.getString("PRIJMENI") + " " + set.getString("JMENO")).trim(), set.getString("DUVOD"), set.getInt("DOPROVOD") != 0, isPausal, isInfection, set.getInt("CIZINEC"), batchNumber, set.getInt("SEKUNDARNITRANSPORT"), set.getInt("KORONER"), set.getInt("XxlPacient"), AppContext.evaluateTransport(transportRecord.type, set), set.getInt("BADTRANSPORTTIME"), set.getString("ICP"), set.getString("ICP_FIRMY"))).place = set.getString("ODKUD_OBEC");

                    if (mission.place.length() > 0) {
                        mission.place += ", ";
                    }
                    mission.place = (mission.place + set.getString("ODKUD_ULICE") + " " + set.getString("ODKUD_POPISNE")).trim();
                    if (mission.type == 2) {
                        mission.address = set.getString("POBYTEM_OBEC");
                        if (mission.address.length() > 0) {
                            mission.address += ", ";
                        }
                        mission.address = (mission.address + set.getString("POBYTEM_ULICE") + " " + set.getString("POBYTEM_POPISNE")).trim();
                    } else {
                        mission.address = set.getString("KAM_OBEC");
                        if (mission.address.length() > 0) {
                            mission.address += ", ";
                        }
                        mission.address = (mission.address + set.getString("KAM_ULICE") + " " + set.getString("KAM_POPISNE")).trim();
                    }
                    mission.comment = set.getString("NEJBLIZSISZZ_OBEC");
                    if (mission.comment.length() > 0) {
                        mission.comment += ", ";
                    }
                    mission.comment = (mission.comment + set.getString("NEJBLIZSISZZ_ULICE") + " " + set.getString("NEJBLIZSISZZ_POPISNE")).trim();

                    // An address the insurer does not cover is shown as empty in the summary.
                    if (originCovered == 0) {
                        mission.place = "";
                    }
                    if (nearestCovered == 0) {
                        mission.comment = "";
                    }
                    if (destinationCovered == 0) {
                        mission.address = "";
                    }
                    // All the column updates above are written only here. An exception thrown
                    // before this point leaves the TRANSPORT row unchanged; anything after it
                    // cannot undo the save.
                    set.updateRow();
                    set.close();
                    statement.close();
                    transportRecord.date = mission.date;
                    transportRecord.status = mission.status;
                    transportRecord.code = mission.code;
                    transportRecord.title = mission.title;
                    transportRecord.lastName = mission.lastName;
                    transportRecord.firstName = mission.firstName;
                    transportRecord.delayed = mission.delayed;
                    transportRecord.planned = mission.planned;
                    transportRecord.internal = mission.internal;
                    transportRecord.kind = mission.kind;
                    transportRecord.startDate = mission.startDate;
                    transportRecord.place = mission.place;
                    transportRecord.address = mission.address;
                    transportRecord.comment = mission.comment;
                    transportRecord.endDate = mission.endDate;
                    transportRecord.closed = batchNumber;
                    transportRecord.shared = mission.shared;
                    transportRecord.kept = mission.kept;
                    transportRecord.excluded = mission.excluded;
                    transportRecord.weight = mission.weight;
                    transportRecord.urgent = mission.urgent;
                    transportRecord.minValue = mission.minValue;
                    transportRecord.maxValue = mission.maxValue;
                    if (rc1 != null) {
                        savePerson(rc1, "", false, false);
                    }
                    ItemTree item;
                    // The main birth number is checked only when its field is editable. Slots 2–12
                    // are checked whenever they are non-empty.
                    if (((item = ReportDocument.findByName(tree, "RC")) != null) && (FormWindow.isEditable(item))) {
                        Sanitka.checkRC(rc1, citizenship1);
                    }
                    if ((rc2 != null) && (rc2.length() > 0)) {
                        Sanitka.checkRC(rc2, citizenship2);
                    }
                    if ((rc3 != null) && (rc3.length() > 0)) {
                        Sanitka.checkRC(rc3, citizenship3);
                    }
                    if ((rc4 != null) && (rc4.length() > 0)) {
                        Sanitka.checkRC(rc4, citizenship4);
                    }
                    if ((rc5 != null) && (rc5.length() > 0)) {
                        Sanitka.checkRC(rc5, citizenship5);
                    }
                    if ((rc6 != null) && (rc6.length() > 0)) {
                        Sanitka.checkRC(rc6, citizenship6);
                    }
                    if ((rc7 != null) && (rc7.length() > 0)) {
                        Sanitka.checkRC(rc7, citizenship7);
                    }
                    if ((rc8 != null) && (rc8.length() > 0)) {
                        Sanitka.checkRC(rc8, citizenship8);
                    }
                    if ((rc9 != null) && (rc9.length() > 0)) {
                        Sanitka.checkRC(rc9, citizenship9);
                    }
                    if ((rc10 != null) && (rc10.length() > 0)) {
                        Sanitka.checkRC(rc10, citizenship10);
                    }
                    if ((rc11 != null) && (rc11.length() > 0)) {
                        Sanitka.checkRC(rc11, citizenship11);
                    }
                    if ((rc12 != null) && (rc12.length() > 0)) {
                        Sanitka.checkRC(rc12, citizenship12);
                    }
                    // A main diagnosis marked "*" and valid on the transport date raises a warning
                    // only. Any failure in this check is ignored.
                    if (mainDiagnosis.length() > 0) {
                        try {
                            int supDay = 1;
                            try {
                                supDay = Integer.parseInt(ReportDocument.findByName(tree, "supDne").attribute("text").text.substring(0, 2)); } catch (Exception ex) {
                            }
                            // The date is written as d.M.yyyy without padding, for example
                            // 5.3.2024.
                            String dateString = new StringBuilder().append(supDay).append(".").append(month + 1).append(".").append(year).toString();
                            Statement checkStatement;

                            ResultSet checkSet;
                            if (((checkSet = (checkStatement = Database.diagnosisConnection().createStatement()).executeQuery(new StringBuilder("SELECT * FROM ").append(Database.diagnosisTable()).append(" WHERE ((PLATNOST_OD <= '").append(dateString).append("') AND ('").append(dateString).append("' <= PLATNOST_DO) AND (").append(Database.columnName("ID")).append(" = '").append(mainDiagnosis.replace("'", "''")).append("'));").toString())).next()) && (checkSet.getString("TYP").equals("*")))
                            {
                                MessageBox box;

                                (box = new MessageBox(shell, 65576)).setText(new StringBuilder("Doklad #").append(documentNumber).toString());
                                AppContext.log("P\u0159i ukl\u00e1d\u00e1n\u00ed transportu " + documentNumber + " do\u0161lo k chyb\u011b: Hv\u011bzdi\u010dkov\u00e1 diagn\u00f3za nesm\u00ed b\u00fdt hlavn\u00ed diagn\u00f3zou!");
                                box.setMessage("POZOR:\n\nHv\u011bzdi\u010dkov\u00e1 diagn\u00f3za nesm\u00ed b\u00fdt hlavn\u00ed diagn\u00f3zou!");

                                if (cache != null) {
                                    cache.accept(new StringBuilder("Hv\u011bzdi\u010dkov\u00e1 diagn\u00f3za nesm\u00ed b\u00fdt hlavn\u00ed diagn\u00f3zou (doklad #").append(documentNumber).append(")").toString());
                                }
                                else {
                                    box.open();
                                }
                            }
                            checkSet.close();
                            checkStatement.close();
                        } catch (Exception ex) {
                        }
                    }
                    if ((mission.type == 1) && (featureEnabled)) {
                        long duration = 0L;
                        try
                        {
                            // Duration in whole seconds; abs() keeps an end before the start
                            // positive. Missing dates leave 0.
                            duration = Math.abs(mission.endDate.getTime() - mission.startDate.getTime()) / 1000L;
                        } catch (Exception ignored) {
                        }
                        // Time plausibility check for type-1 missions when the setting is on.
                        // Distance goes in as metres (routed km × 1000) and duration in seconds,
                        // so 12.5 km over 15 minutes passes 12500.0 and 900. The last argument is
                        // true only when distances were entered by hand (routing mode 0).
                        boolean badTime = checkTransportTime(documentNumber, 1000.0D * distance1, duration, lastResult, speedFactor, dataSource.routingMode() == 0);

                        transportRecord.urgent = (mission.urgent = badTime ? 1 : 0);
                        Statement updateStatement;
                        (updateStatement = AppContext.connection.createStatement()).executeUpdate(new StringBuilder("UPDATE TRANSPORT SET BADTRANSPORTTIME=").append(mission.urgent).append(" WHERE (ID=").append(documentNumber).append(");").toString());

                        updateStatement.close();
                    }

                    // For these two templates exactly two of the three insurer-covered flags
                    // (origin, nearest facility, destination) must be set. This runs after
                    // updateRow(), so the row is already saved when the error is shown.
                    if (((activeTemplate == docTemplate2) || (activeTemplate == docTemplate3)) && (originCovered + nearestCovered + destinationCovered != 2))
                    {
                        throw new Exception("Hrad\u00ed ZP - nejsou zatr\u017eeny pr\u00e1v\u011b dv\u011b adresy!");
                    } } catch (FormException formException) { throw formException;
                } catch (Exception ex) {
                    AppContext.log("P\u0159i ukl\u00e1d\u00e1n\u00ed transportu " + documentNumber + " do\u0161lo k chyb\u011b: " + ex.getMessage());
                    AppSupport.showError(ex, shell, new StringBuilder("Doklad #").append(documentNumber).append(": ukl\u00e1d\u00e1n\u00ed dat").toString());
                    return;
                }
                finally {
                    AppSupport.hideBusy();
                }
            }
            // A transport already linked to a log sheet returns here. The sheet's end is pushed
            // forward only when its day of month is before this transport's day.
            if (rawText != null) {
                ServiceRecord found = null;
                try
                {
                    // rawText must be a number to match a sheet; any failure simply returns.
                    int parseInt = Integer.parseInt(rawText);
                    for (ServiceRecord candidate : (ArrayList<ServiceRecord>)AppContext.serviceRecords) {
                        ServiceRecord match;
                        if ((match = candidate).number == parseInt) {
                            found = match;
                            break;
                        }
                    }
                    if (found != null) {
                        Calendar calendar;
                        (calendar = new GregorianCalendar()).setTimeInMillis(found.endDate.getTime());
                        int dayOfMonth;

                        if ((dayOfMonth = calendar.get(5)) < day) {
                            found.endDate = transportRecord.date;
                            Statement statement = AppContext.connection.createStatement();
                            String dateText = day + "." + (month + 1) + "." + year;
                            statement.executeUpdate(new StringBuilder("UPDATE STAZKA SET STAZKA_DO = '").append(dateText).append("' WHERE (OID = ").append(rawText).append(");").toString());
                            statement.close();
                        }
                    }

                    return;
                }
                catch (Throwable ignored)
                {
                    return;
                }
            }
            // When the numbers differ, the link is read from the row of lastDocNumber.
            if (documentNumber != lastDocNumber) {
                try {
                    AppSupport.showBusy();
                    Statement statement;
                    ResultSet set;
                    (set = (statement = AppContext.connection.createStatement()).executeQuery(new StringBuilder("SELECT STAZKA FROM TRANSPORT WHERE (ID = ").append(lastDocNumber).append(");").toString())).next();
                    rawText = set.getString("STAZKA");
                    set.close();
                    statement.close();
                } catch (Exception ignored) {
                } finally {
                    AppSupport.hideBusy();
                }
            }

            if (rawText == null)
                try
            {
                AppSupport.showBusy();
                String dateText = day + "." + (month + 1) + "." + year;

                Calendar calendar1;
                (calendar1 = new GregorianCalendar()).setTime(transportRecord.startDate);
                Calendar calendar2;
                (calendar2 = new GregorianCalendar()).setTime(transportRecord.endDate);
                String plate = String.valueOf(vehiclePlate).replace("'", "''");
                String driver = String.valueOf(driverCode).replace("'", "''");
                // A trip that ends on the same day matches a sheet ending that day; a trip over
                // midnight needs a sheet ending later.
                String query = calendar1.get(5) == calendar2.get(5) ? new StringBuilder("SELECT * FROM STAZKA WHERE ((STAZKA_OD <= '").append(dateText).append("') AND ('").append(dateText).append("' <= STAZKA_DO) AND (SPZ = '").append(plate).append("') AND (RIDIC = '").append(driver).append("')) ORDER BY OID").toString() : new StringBuilder("SELECT * FROM STAZKA WHERE ((STAZKA_OD <= '").append(dateText).append("') AND ('").append(dateText).append("' < STAZKA_DO) AND (SPZ = '").append(plate).append("') AND (RIDIC = '").append(driver).append("')) ORDER BY OID").toString();

                Statement statement;
                ResultSet set;
                if ((set = (statement = AppContext.connection.createStatement()).executeQuery(query)).next()) {
                    rawText = set.getString("OID");
                }
                set.close();
                statement.close();
            } catch (Exception ignored) {
            } finally {
                AppSupport.hideBusy();
            }
            // No matching sheet: create a one-day sheet for this driver and vehicle. It runs to
            // the next day when the trip crosses midnight.
            if ((rawText == null) && (driverCode != null) && (vehiclePlate != null))
                try {
                    AppSupport.showBusy();

                    Calendar calendar2;
                    (calendar2 = new GregorianCalendar()).setTime(transportRecord.startDate);
                    Calendar calendar3;
                    (calendar3 = new GregorianCalendar()).setTime(transportRecord.endDate);
                    Calendar calendar4;
                    (calendar4 = new GregorianCalendar()).set(5, 1);
                    calendar4.set(1, year);
                    calendar4.set(2, month);
                    calendar4.set(5, day);
                    Calendar calendar5;
                    (calendar5 = new GregorianCalendar()).setTime(calendar4.getTime());
                    if (calendar2.get(5) != calendar3.get(5)) {
                        calendar5.add(5, 1);
                    }
                    Statement statement;
                    ResultSet set;
                    (set = (statement = AppContext.connection.createStatement()).executeQuery("SELECT GEN_ID(gen_stazka_id,1) AS NEW_ID FROM RDB$DATABASE;")).next();
                    String newId = set.getString("NEW_ID");
                    set.close();
                    statement.close();
                    Statement insertStatement = AppContext.connection.createStatement();
                    String fromText = calendar4.get(5) + "." + (calendar4.get(2) + 1) + "." + year;
                    String toText = calendar5.get(5) + "." + (calendar5.get(2) + 1) + "." + year;
                    insertStatement.executeUpdate(new StringBuilder("INSERT INTO STAZKA (OID, OBDOBI_ROK, OBDOBI_MESIC, RIDIC, SPZ, STAZKA_OD, STAZKA_DO) VALUES (").append(newId).append(", ").append(year).append(", ").append(month + 1).append(", '").append(driverCode.replace("'", "''")).append("', '").append(vehiclePlate.replace("'", "''")).append("', '").append(fromText).append("', '").append(toText).append("')").toString());

                    insertStatement.close();
                    // The in-memory list and the counter in the main window are kept in step with
                    // the table.
                    AppContext.serviceRecords.add(new ServiceRecord(Integer.parseInt(newId), vehiclePlate, driverCode, calendar4.getTime(), calendar5.getTime()));

                    AppContext.mainWindow.updateServiceRecordCount(AppContext.serviceRecords.size());
                    rawText = newId;
                } catch (Exception ignored) {
                } finally {
                    AppSupport.hideBusy();
                }
            // Stores the found or newly created sheet link on the transport.
            if (rawText != null)
                try {
                    AppSupport.showBusy();
                    Statement statement;
                    (statement = AppContext.connection.createStatement()).executeUpdate(new StringBuilder("UPDATE TRANSPORT SET STAZKA=").append(rawText).append(" WHERE (TRANSPORT_ID=").append(lastDocNumber).append(");").toString());

                    statement.close();
                } catch (Exception ex) {
                    MessageBox box;

                    (box = new MessageBox(shell, 65569)).setText(new StringBuilder("Doklad #").append(documentNumber).toString());
                    AppContext.log(new StringBuilder("P\u0159i ukl\u00e1d\u00e1n\u00ed odkazu na stazku do\u0161lo k chyb\u011b: ").append(ex.getMessage()).toString());

                    box.setMessage(new StringBuilder("P\u0159i ukl\u00e1d\u00e1n\u00ed odkazu na stazku do\u0161lo k chyb\u011b:\n\n").append(ex.getMessage()).toString());
                    box.open();
                } finally {
                    AppSupport.hideBusy();
                }
            AppContext.log("<-- dlg_EditTransport.updateData()");
        } catch (Throwable undeclared) {
            // Checked exceptions are rethrown without being declared on the method.
            throw sneakyThrow(undeclared);
        }
    }
}
