package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.UiUtil;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.lib.text.TextUtils;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.lib.ui.MessageBox;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.Mission;
import cz.jalrofen.sanitka.PersonRecord;
import cz.jalrofen.sanitka.Sanitka;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Properties;

/**
 * Helper class for values of the report form.
 *
 * Per-document editing state for transport codes, distances and the Covid19 checkbox; all lookups
 * go through ReportDocument.findByName on itemTree.
 *
 * Editing of a transport record form: loads a patient's data into the form
 * and checks the entered transport times.
 *
 * Holds the form's item tree and seven parallel residence field sets (default and suffixes 2 to
 * 7), which savePerson writes into one person row.
 *
 * Form helper that creates new transport documents and prints the active one. Static fields carry
 * header values from the last created document over to the next, so they are shared by every
 * instance.
 */
public final class AddressHelper {
    /**
     * The SimpleDateFormat instances are shared statically and are not thread-safe, so they are to
     * be used only from the UI thread.
     */
    private static final SimpleDateFormat shortDateTimeFormat = new SimpleDateFormat("d.M.yyyy H:mm");
    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
    private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private static final SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
    private static final SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");

    private boolean busy = false;
    boolean dirty = false;
    private final boolean featureEnabled = SettingsDialog.isCheckTransportTime();
    private boolean  jeInfekcni = false;

    /** A flag indicating whether it is allowed to display dialog windows with error messages. */
    public static boolean enabled = true;

    /**
     * Converts the configured maximum average speed from km/h to m/s, e.g. 72 / 3.6 = 20.
     */
    private final double speedFactor = SettingsDialog.getMaxAvgSpeed() / 3.6;
    /**
     * Id of the document created most recently, -1 before any. createTransport copies header
     * values only when the form shows this document.
     */
    public static long lastCreatedId = -1;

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
    public static ReportDocument docTemplate5 = new ReportDocument();
    public static ReportDocument docTemplate6 = new ReportDocument();
    public static ReportDocument docTemplate7 = new ReportDocument();
    public static ReportDocument docTemplate8 = new ReportDocument();

    public static Properties settings = new Properties();
    public static ReportDocument fourthTypeSet = null;
    public static ReportDocument activeRecord = null;
    private static ReportDocument activeSlot = null;

    static NumberFormat kmFormat = NumberFormat.getNumberInstance(Locale.US);
    /**
     * The US symbols keep the padded month and year digits ASCII whatever the default locale is,
     * e.g. month 3 gives "03".
     */
    static DecimalFormat twoDigitFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

    int counter = 0;

    private org.eclipse.swt.widgets.Shell parentShell = null;
    org.eclipse.swt.widgets.Shell shell = null;

    public FormWindow controller; //parent report form controller
    ItemTree itemTree;  //document with report form values
    ReportDocument currentDocument;
    public DataControl dataSource;
    private org.eclipse.swt.widgets.Button baseControl;

    org.eclipse.swt.widgets.Button pageContent;
    org.eclipse.swt.widgets.Button pausalBox;    //when selected, zero distances are left out
    org.eclipse.swt.widgets.Button infectionBox;

    private org.eclipse.swt.widgets.Button[] controls;
    private boolean calcAllowed;

    boolean isNew;

    int documentNumber;
    int lastDocNumber;
    /**
     * A value of 4 or 5 makes savePerson read the unsuffixed POJISTOVNA_ID item instead of the
     * suffixed one.
     */
    int transportType;    //2: KORONER
    int formType;

    int year;    //rok
    int month;   //mesic
    int daysInMonth = 0;

    private String rawText = null;

    double distanceCoef = 1.0;
    //addresses distances values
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

    int errorCode = 0;
    int lastResult;
    int timeMinutes2;
    int hoursCount;
    int minutesCount;
    int rideCount;
    int returnCount;
    int timeMinutes7;

    private final int baseRegion;
    private final int alternateRegion;

    ArrayList availableCodes = new ArrayList();
    ArrayList extraList = new ArrayList();
    private Properties insurerCodes = new Properties();

    Mission transportRecord;
    org.eclipse.swt.widgets.Table entryList;

    static ArrayList entries;

    private org.eclipse.swt.widgets.Button pendingDialog = null;
    org.eclipse.swt.widgets.Button pageButton = null;

    boolean changed;

    private org.eclipse.swt.graphics.Image listViewer;
    private org.eclipse.swt.graphics.Image nextPageImage;

    ArrayList companyOptions = new ArrayList();
    ArrayList specialtyItems = new ArrayList();

    // route points for the distance calculation
    // residence address loaded for the default suffix and for suffixes 2 to 7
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
    /**
     * Null coordinates are written as SQL NULL rather than as 0.
     */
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
    String previousDoctorCode = "";

    int batchNumber;

    org.eclipse.swt.widgets.Button confirmDialog = null;
    private org.eclipse.swt.widgets.Label davkaHeader;
    private org.eclipse.swt.widgets.Label auditLabel;

    org.eclipse.swt.widgets.Combo davkaList;

    int[] davkaIds = new int[100];
    TextCallback cache = null;
    Object lock = null;

    static {
        // Distances show at most one decimal with a dot separator. Minutes and hours are padded to
        // two digits without grouping.
        kmFormat.setMaximumFractionDigits(1);
        twoDigitFormat.setGroupingUsed(false);
    }

    public AddressHelper(final org.eclipse.swt.widgets.Shell parentShell, final boolean calcAllowed, final boolean isNew, final org.eclipse.swt.widgets.Table entryList, final ArrayList entries) {

        enabled = true;

        int value = 0;

        try {
            // A missing or unparsable config value leaves the region at 0, which
            // updatePausalTransport treats as "no flat-rate municipality".
            value = Integer.parseInt(AppContext.getSetting("OBEC_ID_40"));
        }
        catch (Exception exception) {}

        this.baseRegion = value;
        value = 0;

        try {
            value = Integer.parseInt(AppContext.getSetting("OBEC_ID_PAUSAL"));
        }
        catch (Exception exception2) {}

        this.alternateRegion = value;
        this.parentShell = parentShell;
        this.calcAllowed = calcAllowed;
        // This constructor always sets isNew to false and ignores the isNew argument. It also
        // loads no data and hides the shell after building it.
        this.isNew = false;
        activeSlot = docTemplate4;

        // From April 2010 on, docTemplate5 replaces docTemplate4 as the template used for type 2
        // documents. The choice uses the static AppContext date, not the document's own date.
        if (AppContext.year > 2010 || (AppContext.year == 2010 && AppContext.month >= 4)) {
            activeSlot = docTemplate5;
        }

        this.entryList = entryList;
        AddressHelper.entries = entries;
        this.currentDocument = docTemplate2;

        // From July 2013 on, type 1 documents use docTemplate3 instead of docTemplate2.
        if (AppContext.year > 2013 || (AppContext.year == 2013 && AppContext.month >= 7)) {
            this.currentDocument = docTemplate3;
        }

        buildUi();
        this.shell.setVisible(false);
    }

    public AddressHelper(final org.eclipse.swt.widgets.Shell parentShell, final int documentNumber, final Mission transportRecord, final boolean calcAllowed, final boolean isNew, final org.eclipse.swt.widgets.Table entryList, final ArrayList entries) {
        try {
            enabled = true;

            int value = 0;

            try {
                value = Integer.parseInt(AppContext.getSetting("OBEC_ID_40"));
            }
            catch (Exception exception) {}

            this.baseRegion = value;
            value = 0;

            try {
                value = Integer.parseInt(AppContext.getSetting("OBEC_ID_PAUSAL"));
            }
            catch (Exception exception2) {}

            this.alternateRegion = value;
            this.parentShell = parentShell;
            this.calcAllowed = calcAllowed;
            this.isNew = isNew;
            this.documentNumber = documentNumber;
            lastDocNumber = documentNumber;
            this.transportRecord = transportRecord;

            activeSlot = docTemplate4;

            if (AppContext.year > 2010 || (AppContext.year == 2010 && AppContext.month >= 4)) {
                activeSlot = docTemplate5;
            }

            this.entryList = entryList;
            AddressHelper.entries = entries;

            this.currentDocument = null;

            // Types 4 and 5 resolve only if their static template is loaded. A negative type looks
            // up the settings entry whose numeric key equals the absolute type; if several keys
            // match, the last one in iteration order wins. Keys that do not parse are skipped.
            if (this.transportRecord.type == 1) {
                this.currentDocument = docTemplate2;

                if (AppContext.year > 2013 || (AppContext.year == 2013 && AppContext.month >= 7)) {
                    this.currentDocument = docTemplate3;
                }
            }
            else if (this.transportRecord.type == 2) {
                this.currentDocument = activeSlot;
            }
            else if (this.transportRecord.type == 3) {
                this.currentDocument = docTemplate8;
            }
            else if (this.transportRecord.type == 4 && fourthTypeSet != null) {
                this.currentDocument = fourthTypeSet;
            }
            else if (this.transportRecord.type == 5 && activeRecord != null) {
                this.currentDocument = activeRecord;
            }
            else if (this.transportRecord.type < 0) {
                final Object[] keys = settings.keySet().toArray();

                for (int i = 0; i < keys.length; i++) {
                    try {
                        if (Integer.parseInt((String) keys[i]) == -this.transportRecord.type) {
                            this.currentDocument = (ReportDocument) settings.get(keys[i]);
                        }
                    }
                    catch (Exception exception3) {}
                }
            }

            // An unresolved type ends construction here, before any UI is built.
            if (this.currentDocument == null) {
                throw new Exception("Neznámý druh dokladu.");
            }

            buildUi();

            loadData();
        }
        catch (Throwable thrown) {
            // Every failure, checked ones included, propagates unwrapped through rethrow.
            throw rethrow(thrown);
        }
    }

    final boolean isTransportCode9() {
        try {
            // A missing item, null text or empty text all count as "not starting with 9".
            return ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").stringValue.charAt(0) == '9';
        }
        catch (Exception exception) {
            return false;
        }
    }

    /**
     * Same type-to-template rules as the constructor, but it reuses the UI already built. Loading
     * runs between beginUpdate and endUpdate; if loadData throws, endUpdate is never called.
     */
    public final void loadDocument(final Mission transportRecord) {
        try {
            this.documentNumber = transportRecord.sequence;
            this.lastDocNumber = transportRecord.sequence;
            this.transportRecord = transportRecord;
            this.currentDocument = null;

            if (this.transportRecord.type == 1) {
                this.currentDocument = docTemplate2;

                if (AppContext.year > 2013 || (AppContext.year == 2013 && AppContext.month >= 7)) {
                    this.currentDocument = docTemplate3;
                }
            }
            else if (this.transportRecord.type == 2) {
                this.currentDocument = activeSlot;
            }
            else if (this.transportRecord.type == 3) {
                this.currentDocument = docTemplate8;
            }
            else if (this.transportRecord.type == 4 && fourthTypeSet != null) {
                this.currentDocument = fourthTypeSet;
            }
            else if (this.transportRecord.type == 5 && activeRecord != null) {
                this.currentDocument = activeRecord;
            }
            else if (this.transportRecord.type < 0) {
                final Object[] keys = settings.keySet().toArray();

                for (int i = 0; i < keys.length; i++) {
                    try {
                        if (Integer.parseInt((String) keys[i]) == -this.transportRecord.type) {
                            this.currentDocument = (ReportDocument) settings.get(keys[i]);
                        }
                    }
                    catch (Exception exception) {}
                }
            }

            if (this.currentDocument == null) {
                throw new Exception("Neznámý druh dokladu.");
            }

            this.controller.beginUpdate();

            loadData();

            this.controller.endUpdate();
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Compares the string against each entry's ID text exactly; a null s throws once the list is
     * non-empty.
     */
    private boolean containsId(final String s) {
        for (int i = 0; i < this.availableCodes.size(); i++) {
            if (s.equals(((Properties) this.availableCodes.get(i)).getProperty("ID"))) {
                return true;
            }
        }
        return false;
    }

    // Switches the transport code between its flat-rate and regular variant depending on the municipalities involved.
    public final boolean updatePausalTransport() {
        boolean b = false;

        // Nothing happens when OBEC_ID_PAUSAL is missing or unparsable (alternateRegion stays 0)
        // or when transportType is not 1.
        if (this.alternateRegion != 0 && this.transportType == 1) {
            boolean flag = true;
            boolean flag2 = true;
            boolean booleanValue = false;
            boolean flag3 = true;

            if (this.transportType == 1) {
                try {
                    ItemTree itemTree;
                    // Each flag keeps its default when its item is absent or reading it throws:
                    // origin and destination default to set, the nearest-facility flag to not set.
                    if ((itemTree = ReportDocument.findByName(this.itemTree,
                            "ODKUD_HRADIZP")) != null) {
                        flag2 = (itemTree.getItem("value").intValue != 0);
                    }
                    if ((itemTree = ReportDocument.findByName(this.itemTree,
                            "NEJBLIZSISZZ_HRADIZP")) != null) {
                        booleanValue = (itemTree.getItem("value").intValue != 0);
                    }
                    if ((itemTree = ReportDocument.findByName(this.itemTree,
                            "KAM_HRADIZP")) != null) {
                        flag3 = (itemTree.getItem("value").intValue != 0);
                    }
                }
                catch (Exception ex) {
                }
            }
            // Returns early unless at least two of the three place flags (origin, nearest
            // facility, destination) are set; with fewer, the code is left as it is.
            if ((!flag2 || !booleanValue) && (!booleanValue || !flag3) && (!flag2 || !flag3)) {
                return false;
            }
            // Flat rate applies only if every place whose flag is set lies in alternateRegion; one
            // mismatch clears flag.
            if (flag2 && this.homeFlag != this.alternateRegion) {
                flag = false;
            }
            if (booleanValue && this.extraFlag != this.alternateRegion) {
                flag = false;
            }
            if (flag3 && this.destinationCityId != this.alternateRegion) {
                flag = false;
            }
            // Flat-rate branch: if the current code is a non-flat one, it is replaced by the first
            // flat code in availableCodes with the same infection flag.
            if (flag && this.pausalBox != null) {
                final String boundRight = ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").stringValue;
                String trim;
                int i;
                try {
                    // Only the first five characters of the code text are parsed; text that is too
                    // short, empty or not numeric gives -1, which matches no ID.
                    trim = boundRight.substring(0, Math.min(5, boundRight.length())).trim();
                    i = Integer.parseInt(trim);
                }
                catch (Exception ex2) {
                    i = -1;
                }
                int i2 = 0;
                int i3 = 0;
                int n = -1;
                int n2 = -1;
                for (int j = 0; j < this.availableCodes.size(); j++) {
                    final Properties properties = (Properties) this.availableCodes.get(j);
                    final int int1 = Integer.parseInt(properties.getProperty("ID"));
                    if (int1 == i) {
                        i2 = Integer.parseInt(properties.getProperty("JEPAUSAL"));
                        i3 = Integer.parseInt(properties.getProperty("JEINFEKCNI"));
                    }
                    // IDs 68 and 69 are never picked as replacements, even when they are flagged
                    // as flat-rate.
                    if (int1 != 68 && int1 != 69
                            && Integer.parseInt(properties.getProperty("JEPAUSAL")) != 0) {
                        // n and n2 keep only the first match in list order, because a later match
                        // is skipped once they are set.
                        if (Integer.parseInt(properties.getProperty("JEINFEKCNI")) != 0
                                && n < 0) {
                            n = int1;
                        }
                        if (Integer.parseInt(properties.getProperty("JEINFEKCNI")) == 0
                                && n2 < 0) {
                            n2 = int1;
                        }
                    }
                }
                if (i2 == 0 && i3 == 0 && n2 != -1) {
                    this.pausalBox.setSelection(true);
                    b = true;
                    ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").stringValue = String.valueOf(n2);
                    AppContext.log(
                            "    dlg_EditTransport.setPausalForObec(), set pausal=true, transport code="
                                    + n2);
                }
                if (i2 == 0 && i3 != 0 && n != -1) {
                    this.pausalBox.setSelection(true);
                    b = true;
                    ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").stringValue = String.valueOf(n);
                    AppContext.log(
                            "    dlg_EditTransport.setPausalForObec(), set pausal=true, transport code="
                                    + n);
                }
                // This is the only path that can return true, and only after the code was switched
                // to a flat variant.
                return b;
            }
            // Reached also when pausalBox is null; in that case the setter calls below would fail
            // if a switch applies.
            final String boundRight2 = ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").stringValue;
            String trim2;
            int i5;
            try {
                trim2 = boundRight2.substring(0, Math.min(5, boundRight2.length())).trim();
                i5 = Integer.parseInt(trim2);
            }
            catch (Exception ex3) {
                i5 = -1;
            }
            int i6 = 0;
            int i7 = 0;
            int n4 = -1;
            int n5 = -1;
            for (int k = 0; k < this.availableCodes.size(); k++) {
                final Properties properties2 = (Properties) this.availableCodes.get(k);
                final int int2 = Integer.parseInt(properties2.getProperty("ID"));
                if (int2 == i5) {
                    i6 = Integer.parseInt(properties2.getProperty("JEPAUSAL"));
                    i7 = Integer.parseInt(properties2.getProperty("JEINFEKCNI"));
                }
                if (int2 != 68 && int2 != 69
                        && Integer.parseInt(properties2.getProperty("JEPAUSAL")) == 0) {
                    // The guard here is "<= 0", not "< 0", so a code with ID 0 found first can be
                    // overwritten by a later match.
                    if (Integer.parseInt(properties2.getProperty("JEINFEKCNI")) != 0
                            && n4 <= 0) {
                        n4 = int2;
                    }
                    if (Integer.parseInt(properties2.getProperty("JEINFEKCNI")) == 0
                            && n5 <= 0) {
                        n5 = int2;
                    }
                }
            }
            // Non-flat branch: a flat code is swapped for the first non-flat code with the same
            // infection flag. Even when it switches, this path returns false.
            if (i6 != 0 && i7 == 0 && n5 != -1) {
                this.pausalBox.setSelection(false);
                ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").stringValue = String.valueOf(n5);
                AppContext.log(
                        "    dlg_EditTransport.setPausalForObec(), set pausal=false, transport code="
                                + n5);
            }
            if (i6 != 0 && i7 != 0 && n4 != -1) {
                this.pausalBox.setSelection(false);
                ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").stringValue = String.valueOf(n4);
                AppContext.log(
                        "    dlg_EditTransport.setPausalForObec(), set pausal=false, transport code="
                                + n4);
            }
        }

        // False is returned both when nothing changed and when the code was switched back to
        // non-flat.
        return false;
    }

    public static String getIcpCode() {
        return (companyIcp != null) ? companyIcp : "";
    }

    public static boolean isSpecialDocType(final int n) {
        return n == 6 || n == 8 || n == 12 || n == 13 || n == 10;
    }

    public static boolean isVersionSupported(final int n, final int i, final int i2) {
        boolean b = false;
        boolean b2 = false;
        boolean b3 = false;
        boolean b4 = false;
        if (n == 60) {
            // For code 60 the second clause uses the given year and month (i, i2), but the first
            // clause uses AppContext.year. Example: i=2013, i2=9 gives true in any year.
            b4 = (AppContext.year == 2014 || (i == 2013 && i2 >= 9));
        }
        else if (n == 77) {
            // Code 77 falls in the 70–79 range, yet this earlier branch takes it, so it counts
            // only before 2015.
            b3 = (AppContext.year < 2015);
        }
        else if (70 <= n && n <= 79) {
            b2 = true;
        }
        if (b4 || b3 || b2) {
            b = true;
        }
        return b;
    }

    public static boolean isBasicType(final int n) {
        return n == 20;
    }

    private static boolean isExcludedCode(final int n) {
        boolean b = false;
        if (n == 99949) {
            b = true;
        }
        else if (n == 9950) {
            b = true;
        }
        return b;
    }

    private static boolean isPrivilegedCode(final int n) {
        boolean b = false;
        if (n == 9115) {
            b = true;
        }
        return b;
    }

    /**
     * ICP_LIST and ICP_ODBORNOSTI_LIST are parallel "|"-separated lists. The specialty at the same
     * position as the matching ICP is taken, and the ICP match ignores case.
     */
    public static void loadIcpList() {
        if (companyIcp == null) {
            defaultSpecialty = null;
            return;
        }
        String f = AppContext.getSetting("ICP_LIST");
        if (f == null) {
            f = "";
        }
        String f2 = AppContext.getSetting("ICP_ODBORNOSTI_LIST");
        if (f2 == null) {
            f2 = "";
        }
        int i = 0;
        String substring = null;
        String substring2 = null;
        // If the specialty list is shorter, its last element is reused for the remaining positions
        // and then becomes empty.
        while (f.length() > 0) {
            int index = f.indexOf("|");
            if (index < 0) {
                substring = f;
                f = "";
            }
            else {
                substring = f.substring(0, index);
                f = f.substring(index + 1);
            }
            int index2 = f2.indexOf("|");
            if (index2 < 0) {
                substring2 = f2;
                f2 = "";
            }
            else {
                substring2 = f2.substring(0, index2);
                f2 = f2.substring(index2 + 1);
            }
            if (companyIcp.equalsIgnoreCase(substring)) {
                defaultSpecialty = substring2;
                return;
            }
            ++i;
        }
        // With no match, companyIcp is cleared. It falls back to the sole entry only when the list
        // has exactly one element. Example: "A|B" with ICP "C" gives null; "A" with ICP "C" gives
        // A.
        defaultSpecialty = null;
        companyIcp = null;
        if (i == 1) {
            companyIcp = substring;
            defaultSpecialty = substring2;
        }
    }

    public static void resetDocuments() {
        // fourthTypeSet may still be null here, and activeRecord and docTemplate6/7 are not
        // refreshed.
        FileInfoDialog.loadStampAndSignature(dataAccess);
        FileInfoDialog.loadStampAndSignature(docTemplate2);
        FileInfoDialog.loadStampAndSignature(docTemplate3);
        FileInfoDialog.loadStampAndSignature(docTemplate4);
        FileInfoDialog.loadStampAndSignature(docTemplate5);
        FileInfoDialog.loadStampAndSignature(docTemplate8);
        FileInfoDialog.loadStampAndSignature(fourthTypeSet);

        final Object[] array = AddressHelper.settings.keySet().toArray();
        for (int i = 0; i < array.length; ++i) {
            FileInfoDialog.loadStampAndSignature((ReportDocument) settings.get(array[i]));
        }
    }

    // ========== Location Formatting ==========

    public static String formatLocation(final int n, final String s, final String s2, final String s3,
            final String s4, final String s5, final String s6, final Double n2, final Double n3) {
        String format = null;
        try {
            // Any formatting failure is treated like an empty address.
            format = Address.formatAddress(s, s2, s3, s4, s5, s6, n2, n3, true);
        }
        catch (Exception ex) {
        }
        if (format == null) {
            format = "";
        }
        // An empty address without both coordinates and without a nonzero ID gives "". Coordinates
        // take priority over the ID, e.g. "(X=1.5, Y=2.0)".
        if (format.isEmpty() && (n == 0 || n2 == null || n3 == null)) {
            return format;
        }
        if (n2 != null && n3 != null) {
            return (format + " (X=" + n2 + ", Y=" + n3 + ")").trim();
        }
        return (format + " (ID=" + n + ")").trim();
    }

    /**
     * A missing item or a failed read counts as no secondary transport.
     */
    public final boolean hasSecondaryTransport() {
        try {
            final ItemTree itemTree;
            if ((itemTree = ReportDocument.findByName(this.itemTree,
                    "SekundarniTransport")).getItem("value").intValue != 0) {
                return true;
            }
        }
        catch (Exception ex) {
        }
        return false;
    }

    /* Evaluates primary and backup diagnoses. If backup diagnose is empty, it takes
     * the text of primary diagnose. Value force=true will force backup diagnose
    */
    public final void copyDiagnosis(boolean force) {
        // The backup diagnosis is only handled when a secondary transport exists.
        if (!hasSecondaryTransport())
            return;

        try {
            //check text of the backup diagnosis
            ItemTree item;
            item = ReportDocument.findByName(itemTree, "DIAGNOZA2");
            String diagnosis2 = item.getItem("text").stringValue;

            //check primary or backup diagnosis
            if (!force && diagnosis2 != null && !diagnosis2.isEmpty())
                return;
            ItemTree primary = ReportDocument.findByName(itemTree, "DIAGNOZA");
            String diagnosis1 = primary.getItem("text").stringValue;

            //copy the diagnose
            ReportDocument.setStringProperty(item, "text", diagnosis1);
            FormWindow.supportsEditing();
            controller.dirty = true;

        } catch (Exception e) {
            //No diagnosis item in this report
        }
    }

    //Sets all "Supplement pages" residency items to patient's residence values
    private void copyResidence() {
        try {
            // The six copies run in order, so a missing item stops the copying and leaves the
            // later supplement pages unchanged.
            ReportDocument.findByName(itemTree, "supOdkud2").getItem("text").stringValue = ReportDocument.findByName(itemTree, "POBYTEM").getItem("text").stringValue;
            ReportDocument.findByName(itemTree, "supOdkud3").getItem("text").stringValue = ReportDocument.findByName(itemTree, "POBYTEM2").getItem("text").stringValue;
            ReportDocument.findByName(itemTree, "supOdkud4").getItem("text").stringValue = ReportDocument.findByName(itemTree, "POBYTEM3").getItem("text").stringValue;
            ReportDocument.findByName(itemTree, "supOdkud5").getItem("text").stringValue = ReportDocument.findByName(itemTree, "POBYTEM4").getItem("text").stringValue;
            ReportDocument.findByName(itemTree, "supOdkud6").getItem("text").stringValue = ReportDocument.findByName(itemTree, "POBYTEM5").getItem("text").stringValue;
            ReportDocument.findByName(itemTree, "supOdkud7").getItem("text").stringValue = ReportDocument.findByName(itemTree, "POBYTEM6").getItem("text").stringValue;
        } catch (Exception e) {
            //Some of the elements are missing
        }
    }

    //Returns text of the RC field with the given index
    public final String getRcText(int i) {
        String value = null;
        try {
            // Index 1 or lower maps to "RC", higher indexes to "RC2", "RC3" and so on; a missing
            // field or null text gives an empty string.
            String suffix = i > 1 ? String.valueOf(i) : "";
            value = ReportDocument.findByName(itemTree, "RC" + suffix).getItem("text").stringValue;
        } catch (Exception e) {
            //There isn't the element
        }
        return value != null ? value : "";
    }

    //Returns text of the distance field with the given index
    public final String getDistanceText(int i) {
        String value = null;
        try {
            String suffix = i > 1 ? String.valueOf(i) : "";
            value = ReportDocument.findByName(itemTree, "VZDALENOST" + suffix).getItem("text").stringValue;

            // For transport type 1 with the box selected, a distance field whose stored distance
            // is below 0.0001 is returned as empty text; index 1 or any index outside 2..7 uses
            // distance1.
            if (transportType == 1 && pausalBox.getSelection()) {
                double distance = distance1;
                switch (i) {
                    case 2:
                        distance = distance2;
                        break;
                    case 3:
                        distance = distance3;
                        break;
                    case 4:
                        distance = distance4;
                        break;
                    case 5:
                        distance = distance5;
                        break;
                    case 6:
                        distance = distance6;
                        break;
                    case 7:
                        distance = distance7;
                        break;
                }
                if (distance < 0.0001)
                    value = null;
            }

        } catch (Exception e) {
            //There isn't the element
        }
        return value != null ? value : "";
    }

    final boolean updateCoroner() {
        if (transportType == 2) {
            try {
                //Evaluate visible properties of koroner items on supplement page
                int koroner = ReportDocument.findByName(itemTree, "KORONER").getItem("value").value;
                // Only transport type 2 reaches this block; any exception, including a database
                // error, is swallowed and leaves the items already set unchanged.
                ReportDocument.findByName(itemTree, "supKoroner2").getItem("visible").value = koroner != 0 ? 0 : 2;
                ReportDocument.findByName(itemTree, "KORONER_ID").getItem("visible").value = koroner != 0 ? 0 : 2;
                ReportDocument.findByName(itemTree, "ODKUD").getItem("enabled").value = koroner != 0 ? 1 : 0;

                //If KORONER=true AND KORONER_ID=null => assign new id to KORONER_ID
                int koronerId = 0;
                try {
                    koronerId = Integer.parseInt(ReportDocument.findByName(itemTree, "KORONER_ID").getItem("text").stringValue);
                } catch (Exception e) {}
                if (koroner != 0 && koronerId <= 0) {
                    //Get new ID from the gen_transport_id generator
                    Statement statement = AppContext.connection.createStatement();
                    // GEN_ID with step 1 advances the generator on every call, so each call here
                    // uses up one id even if the form is never saved.
                    ResultSet rs = statement.executeQuery("SELECT GEN_ID(gen_transport_id,1) AS NEW_ID FROM RDB$DATABASE;");
                    rs.next();
                    int value = Integer.parseInt(rs.getString("NEW_ID"));
                    rs.close();
                    statement.close();

                    //Set text of KORONER_ID to the new ID
                    ReportDocument.findByName(itemTree, "KORONER_ID").getItem("text").stringValue = String.valueOf(value);
                    ReportDocument.findByName(itemTree, "KORONER_ID");

                    //Change the form
                    FormWindow.supportsEditing();
                    controller.dirty = true;
                }
                // The sheet is refreshed whenever the KORONER item exists, even when no new id was
                // assigned.
                controller.refreshSheet();
            } catch (Exception e) {}
        }
        // The result is always false, for every transport type.
        return false;
    }

    //Builds the date from year, month and the supDne day at noon and passes it on
    public final void setDateTime(int i) {

        GregorianCalendar time = new GregorianCalendar();
        // Day 1 is set before year and month so a current day past the end of the target month
        // cannot roll the date into the next month.
        time.set(Calendar.DAY_OF_MONTH, 1);
        time.set(Calendar.YEAR, year);
        time.set(Calendar.MONTH, month);
        // Only the hour is set to noon, so the minutes, seconds and milliseconds of the current
        // time are kept in the value that is passed on.
        time.set(Calendar.HOUR_OF_DAY, 12);
        try {
            // The day is read from the first two characters of supDne; if the field is missing,
            // shorter than two characters or not numeric, the date stays on day 1 of the month.
            int day = Integer.parseInt(ReportDocument.findByName(itemTree, "supDne").getItem("text").stringValue.substring(0, 2));
            time.set(Calendar.DAY_OF_MONTH, day);
        } catch (Exception e) {}

        calculateDistance(i, time.getTimeInMillis());
    }

	/**
	 * Computes the route distances for the transport and writes them into the VZDALENOST fields of
	 * the form. Transport type 3 is skipped entirely. The finally block always runs
	 * updateCovidFlag and removes the shading, even when a step throws.
	 */
	private void calculateDistance(int pojistovnaIndex, long timestamp) {
		if (transportType == 3)
			return;
		
		try {
			copyResidence();
			AppSupport.applyShading(shell);
			
			AppContext.log("    --> dlg_EditTransport.vypoctiVzdalenost(" + pojistovnaIndex + ")");
					
			int bJepausal = 0;
			//
			// detekuj více pojištoven
			//
			Properties pojistovny = new Properties();
			String sDoprava = "";
			String sVzdalenost = null;
			try {
				// Builds the set of distinct insurer codes on the document. The first insurer is
				// stored with the value "1", and each later one with its slot number 2..10. A code
				// already present is not added again, so duplicates count once.
				String sAtr = ReportDocument.findByName(itemTree, "POJISTOVNA_ID").getItem("text").stringValue;
				pojistovny.put(sAtr, "1");
			
				for (int i=2; i<=10; i++) {
					ItemTree polozka = ReportDocument.findByName(itemTree, "POJISTOVNA_ID" + i);
					if (polozka != null) {
						String sPojistovna = polozka.getItem("text").stringValue;
						if (sPojistovna != null && !sPojistovna.isEmpty() && pojistovny.getProperty(sPojistovna) == null)
							pojistovny.put(sPojistovna, String.valueOf(i));
					}
				}
			} catch (Exception e) {
				;
			}
		
			// With more than one distinct insurer, the caller's index is overridden to 0. Every
			// segment window check below accepts 0, so all segments are recomputed.
			if (pojistovny.size() > 1) {
				pojistovnaIndex = 0;
				AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set index to 0 (více pojišťoven na dokladu)");
			}
			
			String sKodTxt = ReportDocument.findByName(itemTree, "KOD_DOPRAVY").getItem("text").stringValue;
			int kd = -1;
			try {
				// Only the first five characters carry the numeric code. For example, "  12
				// Sanita" becomes "  12 ", which trims to "12" and gives 12. An unparsable or
				// empty text leaves kd at -1, which matches no ID in availableCodes.
				kd = Integer.parseInt(sKodTxt.substring(0, Math.min(5, sKodTxt.length())).trim());
			} catch (Exception e) {
				;
			}
			
			// For a flat-rate code, the distance is taken from the code table rather than
			// computed. Entries whose ID or JEPAUSAL do not parse throw out of this method.
			if (!isSpecialDocType(kd)) {
				// projít typy dopravy, u paušálu převzít vzdálenost VZDALENOST_DO
				for (int i=0; i<availableCodes.size(); i++) {
					Properties props = (Properties)availableCodes.get(i);
					int id = Integer.parseInt(props.getProperty("ID"));
					if (id == kd) {
						int jepausal = Integer.parseInt(props.getProperty("JEPAUSAL"));
						if (jepausal != 0) {
							bJepausal = jepausal;
							double dist = Double.parseDouble(props.getProperty("VZDALENOST_DO"));
							// Rounds half up to whole kilometres. For example, 24.5 becomes 25 and
							// 24.4 becomes 24.
							sDoprava = String.valueOf((int)(dist + .5));
						}
						
						break;
					}
				}
			}
			
			int doprovod = 0;
			try {
				doprovod = ReportDocument.findByName(itemTree, "DOPROVOD").getItem("value").intValue;
			} catch (Exception e) {
				;
			}
				
			AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), TYP = " + transportType);
			AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), kd = " + kd);
			AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), jepausal = " + bJepausal);
			AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), doprovod = " + doprovod);
	
			//
			// ukonci vypocet
			//
			int metVypoctu = dataSource.getCalculationMethod();
			// A calculation method of 0 or less means no routing is done. The already known
			// distance1 is written, doubled when an escort is present, and a flat-rate distance
			// replaces it entirely.
			if (metVypoctu <= 0) {
				AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), metVypoctu <= 0");
				
				String sDist = AmbulantReportBuilder.formatDistance(doprovod != 0 ? 2 * distance1 : distance1);
	
				if (bJepausal != 0)
					sDist = sDoprava;
	
				AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST = " + sDist);
				ReportDocument.findByName(itemTree, "VZDALENOST").getItem("text").stringValue = sDist;

				// The supplementary code and distance are filled only for a flat rate combined
				// with an escort. In every other case they are cleared, so stale values from an
				// earlier run do not remain.
				if (bJepausal != 0 && doprovod != 0) {
					try {
						ReportDocument.findByName(itemTree, "supKOD_DOPRAVY2").getItem("text").stringValue = String.valueOf(kd);
					} catch (Exception e) {
						;
					}
					try {
						ReportDocument.findByName(itemTree, "supVZDALENOST2").getItem("text").stringValue = sDoprava;
					} catch (Exception e) {
						;
					}
				} else {
					try {
						ReportDocument.findByName(itemTree, "supKOD_DOPRAVY2").getItem("text").stringValue = "";
					} catch (Exception e) {
						;
					}
					try {
						ReportDocument.findByName(itemTree, "supVZDALENOST2").getItem("text").stringValue = "";
					} catch (Exception e) {
						;
					}
				}
					
				applyTransportCodeByKm();
				
				errorCode = 0;
	
				return;
			}
			
			//
			// vypocti
			//
			int rezim = AppContext.calcMode;
			// Recalculation happens only when it is allowed and batchNumber is 0. Otherwise the
			// distance already on the form is kept, and it is used below for the escort fields.
			if (calcAllowed && batchNumber == 0) {
				AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), start calculation");
				// Return legs for segments 1 to 6 are reset here, so a segment that is skipped
				// this run contributes 0 instead of an old value.
				advance = balance = baseDistance4 = baseDistance3 = baseDistance2 = baseDistance1 = 0;
				
				// inicializovano?
				int chyba = AppContext.initError;
				// Any non-zero init error skips routing entirely. The distance becomes "0" and
				// distances 1 to 6 are cleared.
				if (chyba == 0) {
					try {
						// Type 2 chains up to seven legs: origin to residence, then residence to
						// residence2, and so on. Each leg belongs to one insurer slot.
						if (transportType == 2) {
							//
							// výpočet více pojišťoven
							//
							String rc2 = "";
							
							// Each RCn text decides whether the chain continues past the previous
							// leg. A missing field leaves it empty, which ends the chain there.
							try {
								rc2 =  ReportDocument.findByName(itemTree, "RC2").getItem("text").stringValue;
							} catch (Exception e) {
								;
							}
							
							String rc3 = "";
							try {
								rc3 =  ReportDocument.findByName(itemTree, "RC3").getItem("text").stringValue;
							} catch (Exception e) {
								;
							}

							String rc4 = "";
							try {
								rc4 =  ReportDocument.findByName(itemTree, "RC4").getItem("text").stringValue;
							} catch (Exception e) {
								;
							}
							
							String rc5 = "";
							try {
								rc5 =  ReportDocument.findByName(itemTree, "RC5").getItem("text").stringValue;
							} catch (Exception e) {
								;
							}

							String rc6 = "";
							try {
								rc6 =  ReportDocument.findByName(itemTree, "RC6").getItem("text").stringValue;
							} catch (Exception e) {
								;
							}
							
							String rc7 = "";
							try {
								rc7 =  ReportDocument.findByName(itemTree, "RC7").getItem("text").stringValue;
							} catch (Exception e) {
								;
							}
							
							//
							// předpokládá, že atributy pojištoven jsou zároveň uspořádány a v pořadí výpočtu
							//
							String insurance1 = "";
							ItemTree item = ReportDocument.findByName(itemTree, "POJISTOVNA_ID");
							if (item != null)
								insurance1 = item.getItem("text").stringValue;
							
							String insurance2 = "";
							item = ReportDocument.findByName(itemTree, "POJISTOVNA_ID2");
							if (item != null)
								insurance2 = item.getItem("text").stringValue;
							
							String insurance3 = "";
							item = ReportDocument.findByName(itemTree, "POJISTOVNA_ID3");
							if (item != null)
								insurance3 = item.getItem("text").stringValue;
							
							String insurance4 = "";
							item = ReportDocument.findByName(itemTree, "POJISTOVNA_ID4");
							if (item != null)
								insurance4 = item.getItem("text").stringValue;
							
							String insurance5 = "";
							item = ReportDocument.findByName(itemTree, "POJISTOVNA_ID5");
							if (item != null)
								insurance5 = item.getItem("text").stringValue;
							
							String insurance6 = "";
							item = ReportDocument.findByName(itemTree, "POJISTOVNA_ID6");
							if (item != null)
								insurance6 = item.getItem("text").stringValue;
							
							String insurance7 = "";
							item = ReportDocument.findByName(itemTree, "POJISTOVNA_ID7");
							if (item != null)
								insurance7 = item.getItem("text").stringValue;
							
							// Iteration order over the Properties keys is not defined. The
							// per-slot checks below therefore compare against insurer codes rather
							// than relying on key order.
							Object[] keys = pojistovny.keySet().toArray();
							// For docTemplate5, only one key is processed. Inside the loop, sAtr
							// is replaced by each non-empty slot's own code, so a single pass can
							// walk all slots.
							if ((activeSlot == docTemplate5) && keys.length > 0) {
								String key = (String)keys[0];	
								keys = new String[1];
								keys[0] = key;
							}
		
							String atr = null;
							for (int i=0; i<keys.length; i++) {
								atr = (String)keys[i];
								// Each segment runs only while this flag stays true. A segment
								// sets it from whether the next RC is non-empty, so an empty RC
								// stops the chain and the current segment adds the return leg to
								// origin.
								boolean bPrvniPojistovna = true;
								errorCode = 0;
								sVzdalenost = null;
								String sAtr = atr;
								
								//
								// VZDALENOST
								//
								if (!insurance1.isEmpty() && activeSlot == docTemplate5)
									sAtr = insurance1;
								
								if (sAtr.equals(insurance1)) {
									// Segment n is recomputed only when the index is 0 or less, or
									// lies within n-1..n+1. Segment 1 also accepts 1 and 2, so a
									// change in one slot refreshes its neighbours.
									if ((pojistovnaIndex <= 0) || (pojistovnaIndex == 1) || (pojistovnaIndex == 2)) {
										AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), POJISTOVNA_ID[1] = " + insurance1);
										
										distance1 = Sanitka.calculateDistance(rezim,
												originId,
												residenceId, 
												homeFlag,
												addressDefaultMunicipalityId,
												homeType,
												addressDefaultCadastralDistrictId,
												originStreetId,
												residenceStreetId,
												originX, residenceX,
												originY, residenceY,
												timestamp);
										// Sanitka.calculateDistance reports an error as a negative
										// value. For example, -3.4 becomes errorCode 3. The thrown
										// exception is caught below, which zeroes distance1 and
										// leaves VZDALENOST as written so far.
										if (distance1 >= 0) {
											bPrvniPojistovna = rc2.length() != 0;
											
											// For docTemplate4, the chain ends here unless this
											// insurer code reappears in a later slot. In that case
											// the return leg is added now.
											if (activeSlot == docTemplate4) {
												if (!sAtr.equals(insurance2) && !sAtr.equals(insurance4)
														&& !sAtr.equals(insurance5) && !sAtr.equals(insurance6)
														&& !sAtr.equals(insurance7))
													bPrvniPojistovna = false;
											}
											
											// The chain ends at this leg, so the drive back to the
											// origin is added to it. Later slots with the same
											// insurer are set to "0" so the distance is not
											// counted twice.
											if (!bPrvniPojistovna) {
												baseDistance1 = Sanitka.calculateDistance(rezim,
														residenceId,
														originId,
														addressDefaultMunicipalityId,
														homeFlag,
														addressDefaultCadastralDistrictId,
														homeType,
														residenceStreetId,
														originStreetId,
														residenceX, originX,
														residenceY, originY,
														timestamp);
												
												if (sAtr.equals(insurance2)) {
													ReportDocument.findByName(itemTree, "VZDALENOST2").getItem("text").stringValue = "0";
													distance2 = 0;
												}
												
												if (sAtr.equals(insurance3)) {
													ReportDocument.findByName(itemTree, "VZDALENOST3").getItem("text").stringValue = "0";
													distance3 = 0;
												}
												if (sAtr.equals(insurance4)) {
													ReportDocument.findByName(itemTree, "VZDALENOST4").getItem("text").stringValue = "0";
													distance4 = 0;
												}

												if (sAtr.equals(insurance5)) {
													ReportDocument.findByName(itemTree, "VZDALENOST5").getItem("text").stringValue = "0";
													distance5 = 0;
												}
												if (sAtr.equals(insurance6)) {
													ReportDocument.findByName(itemTree, "VZDALENOST6").getItem("text").stringValue = "0";
													distance6 = 0;
												}
												if (sAtr.equals(insurance7))
												{
													ReportDocument.findByName(itemTree, "VZDALENOST7").getItem("text").stringValue = "0";
													distance7 = 0;
												}
												
											} else
												baseDistance1 = 0;
											
											// A non-empty RC2 always removes the return leg, even
											// if docTemplate4 ended the chain above.
											if (rc2.length() != 0)
												baseDistance1 = 0;
											
											// The main field uses formatDistance, while the later
											// slots round half up themselves. For example, (3.2 +
											// 10.1) * 1 = 13.3, which becomes 13.
											sVzdalenost = AmbulantReportBuilder.formatDistance((baseDistance1 + distance1) * distanceCoef);
											
											AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST = " + sVzdalenost);
											ReportDocument.findByName(itemTree, "VZDALENOST").getItem("text").stringValue = sVzdalenost;								
										} else {
											errorCode = (int)(-distance1 + 0.5);
											distance1 = 0;
											throw new Exception();
										}
									} 
								} // POJISTOVNA_ID
										
								//
								// VZDALENOST2
								//
								if (!insurance2.isEmpty() && activeSlot == docTemplate5)
									sAtr = insurance2;
								// Segment 2 runs only when the chain is still open and this slot
								// matches the current insurer code. This pattern repeats for slots
								// 3 to 7.
								if (bPrvniPojistovna && sAtr.equals(insurance2)) {
									if ((pojistovnaIndex <= 0) || (pojistovnaIndex == 1)
											|| (pojistovnaIndex == 2) || (pojistovnaIndex == 3)) {
										AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), POJISTOVNA_ID[2] = " + insurance2);
										
										distance2 = Sanitka.calculateDistance(rezim,
												residenceId,
												residence2Id, 
												addressDefaultMunicipalityId,
												address2MunicipalityId,
												addressDefaultCadastralDistrictId,
												address2CadastralDistrictId,
												residenceStreetId,
												residence2StreetId,
												residenceX, residence2X,
												residenceY, residence2Y,
												timestamp);
										if (distance2 >= 0) {
											bPrvniPojistovna = rc3.length() != 0;
											
											if (activeSlot == docTemplate4) {
												if (!sAtr.equals(insurance3) && !sAtr.equals(insurance4)
														&& !sAtr.equals(insurance5) && !sAtr.equals(insurance6)
														&& !sAtr.equals(insurance7))
													bPrvniPojistovna = false;												
											}

											if (!bPrvniPojistovna) {
												baseDistance2 = Sanitka.calculateDistance(rezim,
														residence2Id,
														originId, 
														address2MunicipalityId,
														homeFlag,
														address2CadastralDistrictId,
														homeType,
														residence2StreetId,
														originStreetId,
														residence2X, originX,
														residence2Y, originY,
														timestamp);
												
												if (sAtr.equals(insurance3)) {
													ReportDocument.findByName(itemTree, "VZDALENOST3").getItem("text").stringValue = "0";
													distance3 = 0;
												}
												if (sAtr.equals(insurance4)) {
													ReportDocument.findByName(itemTree, "VZDALENOST4").getItem("text").stringValue = "0";
													distance4 = 0;
												}
												if (sAtr.equals(insurance5)) {
													ReportDocument.findByName(itemTree, "VZDALENOST5").getItem("text").stringValue = "0";
													distance5 = 0;
												}
												if (sAtr.equals(insurance6)) {
													ReportDocument.findByName(itemTree, "VZDALENOST6").getItem("text").stringValue = "0";
													distance6 = 0;
												}
												if (sAtr.equals(insurance7)) {
													ReportDocument.findByName(itemTree, "VZDALENOST7").getItem("text").stringValue = "0";
													distance7 = 0;
												}												
											} else
												baseDistance2 = 0;
											
											if (rc3.length() != 0)
												baseDistance2 = 0;

											String sDilciVzdalenost = String.valueOf((int)((baseDistance2 + distance2) * distanceCoef + .5));
											AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST2 = " + sDilciVzdalenost);
											ReportDocument.findByName(itemTree, "VZDALENOST2").getItem("text").stringValue = sDilciVzdalenost;
										} else {
											// On a routing error, the slot is written as "0"
											// before throwing, so the form never shows a stale
											// distance for the failed leg.
											errorCode = (int)(-distance2 + 0.5);
											distance2 = 0;
											AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST2 = 0 [ERROR]");
											ReportDocument.findByName(itemTree, "VZDALENOST2").getItem("text").stringValue = "0";																		
											throw new Exception();
										}
									}
								} // POJISTOVNA_ID2

								//
								// VZDALENOST3
								//
								if (!insurance3.isEmpty() && activeSlot == docTemplate5)
									sAtr = insurance3;
								if (bPrvniPojistovna && sAtr.equals(insurance3)) {
									if ((pojistovnaIndex <= 0) || (pojistovnaIndex == 2)
											|| (pojistovnaIndex == 3) || (pojistovnaIndex == 4)) {
										AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), POJISTOVNA_ID[3] = " + insurance3);
										
										distance3 = Sanitka.calculateDistance(rezim,
												residence2Id,
												residence3Id, 
												address2MunicipalityId,
												address3MunicipalityId,
												address2CadastralDistrictId,
												address3CadastralDistrictId,
												residence2StreetId,
												residence3StreetId,
												residence2X, residence3X,
												residence2Y, residence3Y,
												timestamp);
										if (distance3 >= 0) {
											bPrvniPojistovna = rc4.length() != 0;

											if (activeSlot == docTemplate4) {
												if (!sAtr.equals(insurance4) && !sAtr.equals(insurance5)
														&& !sAtr.equals(insurance6) && !sAtr.equals(insurance7))
													bPrvniPojistovna = false;
											}

											if (!bPrvniPojistovna) {
												baseDistance3 = Sanitka.calculateDistance(rezim,
														residence3Id,
														originId, 
														address3MunicipalityId,
														homeFlag,
														address3CadastralDistrictId,
														homeType,
														residence3StreetId,
														originStreetId,
														residence3X, originX,
														residence3Y, originY,
														timestamp);
												
												if (sAtr.equals(insurance4)) {
													ReportDocument.findByName(itemTree, "VZDALENOST4").getItem("text").stringValue = "0";
													distance4 = 0;
												}
												if (sAtr.equals(insurance5)) {
													ReportDocument.findByName(itemTree, "VZDALENOST5").getItem("text").stringValue = "0";
													distance5 = 0;
												}
												if (sAtr.equals(insurance6)) {
													ReportDocument.findByName(itemTree, "VZDALENOST6").getItem("text").stringValue = "0";
													distance6 = 0;
												}
												if (sAtr.equals(insurance7)) {
													ReportDocument.findByName(itemTree, "VZDALENOST7").getItem("text").stringValue = "0";
													distance7 = 0;
												}
											} else
												baseDistance3 = 0;
											
											if (rc4.length() != 0)
												baseDistance3 = 0;
											
											String sDilciVzdalenost = String.valueOf((int)((baseDistance3 + distance3) * distanceCoef + .5));
											AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST3 = " + sDilciVzdalenost);
											ReportDocument.findByName(itemTree, "VZDALENOST3").getItem("text").stringValue = sDilciVzdalenost;
										} else {
											errorCode = (int)(-distance3 + 0.5);
											distance3 = 0;
											AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST3 = 0 [ERROR]");
											ReportDocument.findByName(itemTree, "VZDALENOST3").getItem("text").stringValue = "0";																		
											throw new Exception();
										}
									}
								} // POJISTOVNA_ID3
			
								//
								// VZDALENOST4
								//
								if (!insurance4.isEmpty() && activeSlot == docTemplate5)
									sAtr = insurance4;
								if (bPrvniPojistovna && sAtr.equals(insurance4)) {
									if ((pojistovnaIndex <= 0) || (pojistovnaIndex == 3)
											|| (pojistovnaIndex == 4) || (pojistovnaIndex == 5)) {
										AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), POJISTOVNA_ID[4] = " + insurance4);
										
										distance4 = Sanitka.calculateDistance(rezim,
												residence3Id,
												residence4Id, 
												address3MunicipalityId,
												address4MunicipalityId,
												address3CadastralDistrictId,
												address4CadastralDistrictId,
												residence3StreetId,
												residence4StreetId,
												residence3X, residence4X,
												residence3Y, residence4Y,
												timestamp);
										if (distance4 >= 0) {
											bPrvniPojistovna = rc5.length() != 0;
											
											if (activeSlot == docTemplate4) {
												if (!sAtr.equals(insurance5) && !sAtr.equals(insurance6) && !sAtr.equals(insurance7))
													bPrvniPojistovna = false;
											}

											if (!bPrvniPojistovna) {
												baseDistance4 = Sanitka.calculateDistance(rezim,
														residence4Id,
														originId, 
														address4MunicipalityId,
														homeFlag,
														address4CadastralDistrictId,
														homeType,
														residence4StreetId,
														originStreetId,
														residence4X, originX,
														residence4Y, originY,
														timestamp);
												
												if (sAtr.equals(insurance5)) {
													ReportDocument.findByName(itemTree, "VZDALENOST5").getItem("text").stringValue = "0";
													distance5 = 0;
												}
												if (sAtr.equals(insurance6)) {
													ReportDocument.findByName(itemTree, "VZDALENOST6").getItem("text").stringValue = "0";
													distance6 = 0;
												}
												if (sAtr.equals(insurance7)) {
													ReportDocument.findByName(itemTree, "VZDALENOST7").getItem("text").stringValue = "0";
													distance7 = 0;
												}
											} else
												baseDistance4 = 0;

											if (rc5.length() != 0)
												baseDistance4 = 0;
											
											String sDilciVzdalenost = String.valueOf((int)((baseDistance4 + distance4) * distanceCoef + .5));
											AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST4 = " + sDilciVzdalenost);
											ReportDocument.findByName(itemTree, "VZDALENOST4").getItem("text").stringValue = sDilciVzdalenost;
										} else {
											errorCode = (int)(-distance4 + 0.5);
											distance4 = 0;
											AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST4 = 0 [ERROR]");
											ReportDocument.findByName(itemTree, "VZDALENOST4").getItem("text").stringValue = "0";																		
											throw new Exception();
										}
									}
								} // POJISTOVNA_ID4

								//
								// VZDALENOST5
								//
								if (!insurance5.isEmpty() && activeSlot == docTemplate5)
									sAtr = insurance5;
								if (bPrvniPojistovna && sAtr.equals(insurance5)) {
									if ((pojistovnaIndex <= 0) || (pojistovnaIndex == 4)
											|| (pojistovnaIndex == 5) || (pojistovnaIndex == 6)) {
										AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), POJISTOVNA_ID[4] = " + insurance4);
										
										distance5 = Sanitka.calculateDistance(rezim,
												residence4Id,
												residence5Id, 
												address4MunicipalityId,
												address5MunicipalityId,
												address4CadastralDistrictId,
												address5CadastralDistrictId,
												residence4StreetId,
												residence5StreetId,
												residence4X, residence5X,
												residence4Y, residence5Y,
												timestamp);
										if (distance5 >= 0) {
											bPrvniPojistovna = rc6.length() != 0;
											
											if (activeSlot == docTemplate4) {
												if (!sAtr.equals(insurance6) && !sAtr.equals(insurance7))
													bPrvniPojistovna = false;
											}

											if (!bPrvniPojistovna) {
												// The return leg for segment 5 is kept in advance.
												// The return leg for segment 6 is kept in balance.
												advance = Sanitka.calculateDistance(rezim,
														residence5Id,
														originId, 
														address5MunicipalityId,
														homeFlag,
														address5CadastralDistrictId,
														homeType,
														residence5StreetId,
														originStreetId,
														residence5X, originX,
														residence5Y, originY,
														timestamp);
												
												if (sAtr.equals(insurance6)) {
													ReportDocument.findByName(itemTree, "VZDALENOST6").getItem("text").stringValue = "0";
													distance6 = 0;
												}
												if (sAtr.equals(insurance7)) {
													ReportDocument.findByName(itemTree, "VZDALENOST7").getItem("text").stringValue = "0";
													distance7 = 0;
												}
											} else
												advance = 0;
											
											if (rc6.length() != 0)
												advance = 0;
											
											String sDilciVzdalenost = String.valueOf((int)((advance + distance5) * distanceCoef + .5));
											AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST5 = " + sDilciVzdalenost);
											ReportDocument.findByName(itemTree, "VZDALENOST5").getItem("text").stringValue = sDilciVzdalenost;
										} else {
											errorCode = (int)(-distance5 + 0.5);
											distance5 = 0;
											AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST5 = 0 [ERROR]");
											ReportDocument.findByName(itemTree, "VZDALENOST5").getItem("text").stringValue = "0";																		
											throw new Exception();
										}
									}
								} // POJISTOVNA_ID5

								//
								// VZDALENOST6
								//
								if (!insurance6.isEmpty() && activeSlot == docTemplate5)
									sAtr = insurance6;
								if (bPrvniPojistovna && sAtr.equals(insurance6)) {
									if ((pojistovnaIndex <= 0) || (pojistovnaIndex == 5)
											|| (pojistovnaIndex == 6) || (pojistovnaIndex == 7)) {
										AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), POJISTOVNA_ID[6] = " + insurance6);
										
										distance6 = Sanitka.calculateDistance(rezim,
												residence5Id,
												residence6Id, 
												address5MunicipalityId,
												address6MunicipalityId,
												address5CadastralDistrictId,
												address6CadastralDistrictId,
												residence5StreetId,
												residence6StreetId,
												residence5X, residence6X,
												residence5Y, residence6Y,
												timestamp);
										if (distance6 >= 0) {
											bPrvniPojistovna = rc7.length() != 0;
											
											if (activeSlot == docTemplate4) {
												if (!sAtr.equals(insurance7))
													bPrvniPojistovna = false;
											}

											if (!bPrvniPojistovna) {
												
												balance = Sanitka.calculateDistance(rezim,
														residence6Id,
														originId, 
														address6MunicipalityId,
														homeFlag,
														address6CadastralDistrictId,
														homeType,
														residence6StreetId,
														originStreetId,
														residence6X, originX,
														residence6Y, originY,
														timestamp);
												
												if (sAtr.equals(insurance7)) {
													ReportDocument.findByName(itemTree, "VZDALENOST7").getItem("text").stringValue = "0";
													distance7 = 0;
												}
											} else
												balance = 0;
											
											if (rc7.length() != 0)
												balance = 0;
											
											String sDilciVzdalenost = String.valueOf((int)((balance + distance6) * distanceCoef + .5));
											AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST6 = " + sDilciVzdalenost);
											ReportDocument.findByName(itemTree, "VZDALENOST6").getItem("text").stringValue = sDilciVzdalenost;
										} else {
											errorCode = (int)(-distance6 + 0.5);
											distance6 = 0;
											AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST6 = 0 [ERROR]");
											ReportDocument.findByName(itemTree, "VZDALENOST6").getItem("text").stringValue = "0";																		
											throw new Exception();
										}
									}
								} // POJISTOVNA_ID6

								//
								// VZDALENOST7
								//
								if (!insurance7.isEmpty() && activeSlot == docTemplate5)
									sAtr = insurance7;
								if (bPrvniPojistovna && sAtr.equals(insurance7)) {
									if ((pojistovnaIndex <= 0) || (pojistovnaIndex == 6)
											|| (pojistovnaIndex == 7) || (pojistovnaIndex == 8)) {
										AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), POJISTOVNA_ID[7] = " + insurance7);
										
										distance7 = Sanitka.calculateDistance(rezim,
												residence6Id,
												residence7Id, 
												address6MunicipalityId,
												address7MunicipalityId,
												address6CadastralDistrictId,
												address7CadastralDistrictId,
												residence6StreetId,
												residence7StreetId,
												residence6X, residence7X,
												residence6Y, residence7Y,
												timestamp);
										// The last slot always adds the return leg to origin,
										// because no later slot can continue the chain.
										if (distance7 >= 0) {
											baseDistance7 = Sanitka.calculateDistance(rezim,
													residence7Id,
													originId, 
													address7MunicipalityId,
													homeFlag,
													address7CadastralDistrictId,
													homeType,
													residence7StreetId,
													originStreetId,
													residence7X, originX,
													residence7Y, originY,
													timestamp);

											String sDilciVzdalenost = String.valueOf((int)((baseDistance7 + distance7) * distanceCoef + .5));
											AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST7 = " + sDilciVzdalenost);
											ReportDocument.findByName(itemTree, "VZDALENOST7").getItem("text").stringValue = sDilciVzdalenost;
										} else {
											errorCode = (int)(-distance7 + 0.5);
											distance7 = 0;
											AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST7 = 0 [ERROR]");
											ReportDocument.findByName(itemTree, "VZDALENOST7").getItem("text").stringValue = "0";																		
											throw new Exception();
										}
									}
								} // POJISTOVNA_ID7
							}										
						} else {
							//
							// výpočet jedné pojišťovny
							//
							
							// výchozí stav: hradí se odkud i kam, nejbližší ZZ ne
							boolean bOdkud = true;
							boolean bNejblizsiZZ = false;
							boolean bKam = true;
							
							// The payment flags are read only for type 1 with formType above 1999.
							// Otherwise the defaults apply: origin and destination are paid, and
							// the nearest facility is not.
							if ((transportType == 1) && (formType > 1999)) {
								try {
									ItemTree odkud = ReportDocument.findByName(itemTree, "ODKUD_HRADIZP");
									if (odkud != null)
										bOdkud = odkud.getItem("value").intValue != 0;
									
									ItemTree nejblizsi = ReportDocument.findByName(itemTree, "NEJBLIZSISZZ_HRADIZP");
									if (nejblizsi != null)
										bNejblizsiZZ = nejblizsi.getItem("value").intValue != 0;
									
									ItemTree kam = ReportDocument.findByName(itemTree, "KAM_HRADIZP");
									if (kam != null)
										bKam = kam.getItem("value").intValue != 0;
								} catch (Exception e) {
									;
								}
							}
							
							AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), bOdkud = " + bOdkud + ", bNejblizsiZZ = " + bNejblizsiZZ + ", bKam = " + bKam);
							
							// Branch order matters. Origin-to-nearest takes precedence over
							// nearest-to-destination, and the plain origin-to-destination route is
							// used only when the nearest facility is not paid.
							if (bOdkud && bNejblizsiZZ) {
								AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), bOdkud & bNejblizsiZZ");
								
								distance1 = Sanitka.calculateDistance(rezim,
										originId,
										extraStopId,
										homeFlag,
										extraFlag,
										homeType,
										extraType,
										originStreetId,
										extraZone,
										originX, lastLatitude,
										originY, lastLongitude,
										timestamp);
								lastResult = Sanitka.status;
								AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), bOdkud & bNejblizsiZZ, OK");

							} else
							if (bNejblizsiZZ && bKam) {
								AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), bNejblizsiZZ & bKam");
								
								distance1 = Sanitka.calculateDistance(rezim,
										extraStopId,
										destinationId,
										extraFlag,
										destinationCityId,
										extraType,
										destinationCityPartId,
										extraZone,
										destinationStreetId,
										lastLatitude, destinationX,
										lastLongitude, destinationY,
										timestamp);
								lastResult = Sanitka.status;
								AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), bNejblizsiZZ & bKam, OK");
							
							} else
							if (bOdkud && bKam) {
								AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), bOdkud & bKam");
								
								distance1 = Sanitka.calculateDistance(rezim,
										originId,
										destinationId,
										homeFlag,
										destinationCityId,
										homeType,
										destinationCityPartId,
										originStreetId,
										destinationStreetId,
										originX, destinationX,
										originY, destinationY,
										timestamp);								
								lastResult = Sanitka.status;
								AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), bOdkud & bKam, OK");
							} else { 
								AppContext.log("        dlg_EditTransport.vypoctiVzdalenost()" + 
									    (bOdkud ? ", bOdkud" : "") +
										(bNejblizsiZZ ? ", bNejblizsiZZ"  : "") +
										(bKam ? ", bKam" : ""));
								distance1 = 0;
								lastResult = 0;
							}
						
							// A negative distance is an error code. It is rounded into errorCode,
							// and the form shows "0".
							if (distance1 >= 0)
							{
								errorCode = 0;	
								sVzdalenost = AmbulantReportBuilder.formatDistance(distance1 * distanceCoef);
															
								// A flat-rate distance overrides the computed one. Otherwise an
								// escort doubles it, for example 12.3 km becomes 24.6 before
								// formatting.
								if (bJepausal != 0)
									sVzdalenost = sDoprava;
								else
								if (doprovod != 0)
									sVzdalenost = AmbulantReportBuilder.formatDistance(2 * distance1 * distanceCoef);
								
							} else {
								errorCode = (int)(-distance1 + 0.5);
								distance1 = 0;
								sVzdalenost = "0";							
							}
						}																			
						
						// zapise spocitanou vzdalenost
						if (sVzdalenost != null) {
							AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST = " + sVzdalenost);
							ReportDocument.findByName(itemTree, "VZDALENOST").getItem("text").stringValue = sVzdalenost;								
						}
					} catch (Throwable t) {
						distance1 = 0;
						sVzdalenost = "0";
					}
				} else {
					sVzdalenost = "0";
					distance6 = distance5 = distance4 = distance3 = distance2 = distance1 = 0;
					AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), init error (" + chyba + ")");
				}

				// Runs after every recalculation attempt, including init errors and failed routes.
				applyTransportCodeByKm();

			} else {
				errorCode = 0;
				
				sVzdalenost = ReportDocument.findByName(itemTree, "VZDALENOST").getItem("text").stringValue;
			}

			// **************
			//* DOPROVOD 
			// **************
			try {
				// kd is parsed again with the same rule, so the escort step uses the same code
				// even when the calculation branch was skipped.
				kd = Integer.parseInt(sKodTxt.substring(0, Math.min(5, sKodTxt.length())).trim());
			} catch (Exception e) {
				;
			}

			// The flat-rate flag is re-read from the table without the special document type
			// check, so it can differ from the value used above.
			for (int i=0; i<availableCodes.size(); i++) {
				Properties props = (Properties)availableCodes.get(i);
				int id = Integer.parseInt(props.getProperty("ID"));
				if (id == kd) {
					bJepausal = Integer.parseInt(props.getProperty("JEPAUSAL"));
					break;
				}
			}
			
			// With a flat rate and an escort, the supplementary fields receive the code and the
			// final distance. In all other cases they are cleared. A missing field is ignored.
			if (bJepausal != 0) {
				if (doprovod != 0) {
					try {
						ReportDocument.findByName(itemTree, "supKOD_DOPRAVY2").getItem("text").stringValue = String.valueOf(kd);
					} catch (Exception e) {
						; 
					}
					try {
						ReportDocument.findByName(itemTree, "supVZDALENOST2").getItem("text").stringValue = sVzdalenost;
					} catch (Exception e) {
						;
					}
				} else {
					try {
						ReportDocument.findByName(itemTree, "supKOD_DOPRAVY2").getItem("text").stringValue = "";
					} catch (Exception e) {
						;
					}
					try {
						ReportDocument.findByName(itemTree, "supVZDALENOST2").getItem("text").stringValue = "";
					} catch (Exception e) {
						;
					}
				}
			} else {
				try {
					ReportDocument.findByName(itemTree, "supKOD_DOPRAVY2").getItem("text").stringValue = "";
				} catch (Exception e) {
					;
				}
				try {
					ReportDocument.findByName(itemTree, "supVZDALENOST2").getItem("text").stringValue = "";
				} catch (Exception e) {
					;
				}				
			}
			
			// The sheet is refreshed only when no exception escaped. The finally block still runs
			// either way.
			controller.refreshSheet();
		} finally {
			updateCovidFlag();
			
			AppContext.log("    <-- dlg_EditTransport.vypoctiVzdalenost()");
			AppSupport.removeShading(shell);
		}
	}

    /**
     * Only acts for transportType 3; picks one KOD_DOPRAVY row and sets its code and distance, "1"
     * when km0 and a code remains, otherwise clears the code and sets "0".
     */
    private void applyDistanceFlags( boolean km0 ) {
        if( transportType != 3 ) return;
        double km = 0.0;
        String kod = "79205";
        boolean hemodalyza = false;
        String docID = null;
        String km0_docID = null;
        // Row 1 has no suffix ("KOD_DOPRAVY"), rows 2..10 use the number, e.g. "KOD_DOPRAVY3".
        for( int i = 1; i <= 10; i++ ) {
            String docID_tmp  = String.valueOf( i );
            if( i == 1 ) docID_tmp = "";
            ItemTree id1;
            if( ( id1 = ReportDocument.findByName( itemTree, "KOD_DOPRAVY" + docID_tmp ) ) == null ) continue;
            String kod_tmp;
            if( ( kod_tmp = id1.getItem( "text" ).stringValue ) == null ) kod_tmp = "";
            // The first empty row from 3 upward is kept as the fallback target; empty rows 1 and 2
            // are never chosen here.
            if( km0_docID == null && kod_tmp.isEmpty() ) {
                if( i > 2 ) km0_docID = docID_tmp;
            }
            // The first row already holding the code wins over the empty fallback.
            if( docID == null && kod_tmp.equals( kod ) ) {
                if( !kod.isEmpty() ) docID = docID_tmp;
            }
            if( kod_tmp.equals( "72" ) ) hemodalyza = true;
        }
        // vyjimka pro vzdalenost 0 km
        ItemTree pojistovna_id;
        // A null result for POJISTOVNA_ID throws NullPointerException here; nothing in this method
        // catches it.
        if( "111".equals( (pojistovna_id = ReportDocument.findByName( itemTree, "POJISTOVNA_ID" )).getItem( "text" ).stringValue ) ) {
            // For insurer 111 from 2015 on (month is 0-based, so February 2015 onward) the code is
            // cleared and the else branch runs even when km0 is true.
            if( ( year > 2015 ) || ( ( year == 2015 ) && ( month > 0 ) ) ) kod = "";
        }
        if( hemodalyza ) if( year >= 2015 ) kod = "";
        // If neither a matching nor an empty row was found, docID stays null and the lookup below
        // uses the name "KOD_DOPRAVYnull".
        if( docID == null ) docID=km0_docID;
        ItemTree kod_dopravy = ReportDocument.findByName( itemTree, "KOD_DOPRAVY" + docID );
        if( km0 && !kod.isEmpty() ) {
            kod_dopravy.getItem( "text" ).stringValue = kod;
            ItemTree vzdalenost;
            vzdalenost = ReportDocument.findByName( itemTree, "VZDALENOST" + docID );
            vzdalenost.getItem( "text" ).stringValue = "1";
            km = 1.0;
        } else {
            kod_dopravy.getItem( "text" ).stringValue = "";
            ItemTree vzdalenost;
            vzdalenost = ReportDocument.findByName( itemTree, "VZDALENOST" + docID );
            vzdalenost.getItem( "text" ).stringValue = "0";
        }
        this.controller.refreshSheet();
        // An empty suffix (row 1) makes parseInt fail, so the default 1 is kept; a null docID also
        // falls back to 1.
        int docID_num = 1;
        try {
            docID_num = Integer.parseInt( docID );
        } catch( Exception e ) { };
        // remember the distance for the row that was changed
        switch( docID_num ) {
            case 1: distance1=km; break;
            case 2: distance2=km; break;
            case 3: distance3=km; break;
            case 4: distance4=km; break;
            case 5: distance5=km; break;
            case 6: distance6=km; break;
            case 7: distance7=km; break;
            case 8: distance8=km; break;
            case 9: distance9=km; break;
            case 10: distance10=km; break;
        }
    };

    /**
     * Rebuilds availableCodes from KOD_VYKONU rows valid on the report date, filtered by insurer
     * and transportType, then sets the Covid19 checkbox state from the result.
     */
    private void loadTransportCodes( String codeInsurer ) {
        AppContext.log( "        dlg_EditTransport.loadSeznamDopravnichKodu("+codeInsurer+")" );
        if ( codeInsurer == null || codeInsurer.isEmpty() ) codeInsurer = "111";  // pokud neni codeInsurer zadan, je naplnen PUP 111
        // A negative transportType takes its absolute value as the insurer code, e.g. -205 gives
        // "205", overriding the argument.
        if ( transportType < 0 ) codeInsurer = String.valueOf( -transportType );
        availableCodes.clear();
        int day = 1;
        try {
            try {
                // The day comes from the first two characters of supDne ("dd-MM-yyyy"); any
                // failure leaves day 1.
                day = Integer.parseInt( ( ReportDocument.findByName( itemTree, "supDne" ).getItem( "text" ).stringValue ).substring( 0, 2 ) );
            } catch( Exception ee ) { }
            // month is 0-based, so it is shifted by one; e.g. day 5, month 0, year 2020 gives
            // "5.1.2020", without zero padding.
            String currentDate = day + "." + ( month + 1 ) + "." + year;
            jeInfekcni = false;

            int lastID = -99999;
            Statement  st = AppContext.connection.createStatement();
            // Ordering by ID keeps rows of one ID adjacent so lastID can drop duplicates;
            // POJISTOVNA_ID DESC makes the first row of each ID the one that is kept.
            ResultSet rs = st.executeQuery( "SELECT * FROM KOD_VYKONU WHERE ((PLATNOST_OD <= '" + currentDate + "') AND ('" + currentDate + "' <= PLATNOST_DO)) ORDER BY JEPAUSAL, ID, VZDALENOST_DO, POJISTOVNA_ID DESC;" );
            while( rs.next() ) {
                String codeInsurer_tmp;
                // Rows with no insurer apply to every insurer; others only to the requested one.
                if( ( ( codeInsurer_tmp = rs.getString( "POJISTOVNA_ID" ) ) == null ) || ( codeInsurer_tmp.isEmpty() ) || codeInsurer_tmp.equals( codeInsurer ) ) {
                    int ID_tmp;
                    // Only the first accepted row per ID is used, even if it is later filtered
                    // out.
                    if( ( ID_tmp = rs.getInt( "ID" ) ) != lastID ) {
                        lastID = ID_tmp;
                        if( transportType == 4 ) { // majaci
                            // Type 4 keeps only codes that isExcludedCode accepts; the general
                            // filters below are skipped.
                            if( !isExcludedCode( ID_tmp ) ) continue;
                        } else
                            if( transportType == 5 ) { // privilegovane vozy
                                if ( !isPrivilegedCode( ID_tmp ) ) continue;
                            } else {
                                // FILTER TYPE
                                boolean type = rs.getInt( "INTERNI" ) != 0;
                                // INTERNI codes appear only for negative transportType, external
                                // ones only for positive; 0 passes both.
                                if( ( type && ( transportType > 0 ) ) || ( ( !type ) && ( transportType < 0 ) ) ) continue;
                                // FILTER HD
                                if( transportType != 1 ) {
                                    // IDs 30..59, 61 and 80 upward are shown only for
                                    // transportType 1.
                                    boolean isHD = ( ( 30 <= ID_tmp ) && ( ID_tmp <= 59 ) ) || ( ID_tmp == 61 ) || ( ID_tmp >= 80 );
                                        if ( isHD ) continue;
                                }
                                // FILTER RELAX
                                if( transportType != 2 ) {
                                    // Type 2 shows only special doc type codes, every other type
                                    // hides them.
                                    if( isSpecialDocType( ID_tmp ) ) continue;
                                } else {
                                    if( !isSpecialDocType( ID_tmp ) ) continue;
                                }
                                if( transportType != 3 ) if ( isVersionSupported( ID_tmp, year, month ) ) continue;
                                // codes reserved for beacon and privileged vehicles
                                if( transportType != 4 && transportType != 5 ) if( isSpecialVehicleCode( ID_tmp ) ) continue;

                            }
                        // Set from kept rows only, and reset at the start of each load.
                        if( rs.getInt( "JEINFEKCNI" ) != 0 ) jeInfekcni = true;
                        Properties podminka = new Properties();
                        podminka.put( "ID", rs.getString( "ID" ) );
                        podminka.put( "POPIS", rs.getString( "POPIS" ) );
                        try {
                            podminka.put( "VZDALENOST_OD", rs.getString( "VZDALENOST_OD" ) );
                        } catch( Exception ee ) {
                            podminka.put( "VZDALENOST_OD", "0" );
                        }
                        try {
                            podminka.put( "VZDALENOST_DO", rs.getString( "VZDALENOST_DO" ) );
                        } catch( Exception ee ) {
                            // Fallback upper bound so a missing column does not limit distance.
                            podminka.put( "VZDALENOST_DO", "99999" ); // jakekoli velke cislo
                        }
                        podminka.put( "JEPAUSAL", rs.getString( "JEPAUSAL" ) );
                        podminka.put( "JEINFEKCNI", rs.getString( "JEINFEKCNI" ) );
                        availableCodes.add( podminka );
                    }
                }
            }
            rs.close();
            st.close();
        } catch( Exception ee ) {
            // Any SQL or parse error stops the load and is shown to the user; codes added before
            // the error stay in the list.
            org.eclipse.swt.widgets.MessageBox w1 = new org.eclipse.swt.widgets.MessageBox( shell, 65569 );
            w1.setText( "Doklad #" + documentNumber );
            w1.setMessage( "Došlo k chybě:\n\n" + ee.getMessage() );
            w1.open();
        }

        //set visibility of Covid19 property
        if ( ReportDocument.findByName( itemTree, "Covid19" ) != null )
        {
            boolean covidFormVisible = false;

            for (int i = 0; i < availableCodes.size(); i++)
            {
                Properties p = (Properties) availableCodes.get(i);
                // Assumes every stored ID is numeric; a non-number throws and is not caught here.
                int id = Integer.parseInt (p.getProperty("ID"));
                if (id == 68)
                {
                    covidFormVisible = true;
                    break;
                }
            }
            // The checkbox is enabled only when code 68 is in the current list; disabling also
            // clears its value.
            ReportDocument.findByName( itemTree, "Covid19" ).getItem( "enabled" ).intValue = covidFormVisible ? 1 : 0;

            if (covidFormVisible == false)
            {
                //zero the field value
                ReportDocument.findByName( itemTree, "Covid19" ).getItem( "value" ).intValue = 0;
            }

        }
    }

    /**
     * Checks Covid19 only when code is 80 or 81 in row 1 and any of the three diagnoses is U071
     * (case-insensitive), otherwise unchecks it; does nothing if the checkbox is missing or
     * disabled.
     */
    final void updateCovidFlag()
    {
        try
        {
            ItemTree targetCovid19;
            targetCovid19 = ReportDocument.findByName( itemTree, "Covid19" );

            if (targetCovid19 == null)
                return; //nothing to do..
            //is checkbox visible?
            if (targetCovid19.getItem("enabled").intValue == 0)
                return; //nothing to do...

            boolean isRightCode      = false;
            boolean isRightDiagnosis = false;

            ItemTree targetKodDopravy;
            targetKodDopravy = ReportDocument.findByName( itemTree, "KOD_DOPRAVY" );
            if ( targetKodDopravy != null )
            {
                String kodDopravy = targetKodDopravy.getItem( "text" ).stringValue;
                if (kodDopravy != null)
                {
                    if ( kodDopravy.equals("80") || kodDopravy.equals("81") )
                    {
                        isRightCode = true;
                    }
                }
            }

            //check 1st diagnosis
            ItemTree targetDiagnoza;
            targetDiagnoza = ReportDocument.findByName( itemTree, "DIAGNOZA" );

            // A missing field counts as empty; a field with null text would throw and end in the
            // error dialog.
            String diagnoza = targetDiagnoza != null ? targetDiagnoza.getItem( "text" ).stringValue : "";
            if ( diagnoza.equalsIgnoreCase("U071") )
            {
                isRightDiagnosis = true;
            }

            //check 2nd diagnosis
            targetDiagnoza = ReportDocument.findByName( itemTree, "DIAGNOZA_2" );
            diagnoza = targetDiagnoza != null ? targetDiagnoza.getItem( "text" ).stringValue : "";
            if ( diagnoza.equalsIgnoreCase("U071") )
            {
                isRightDiagnosis = true;
            }

            //check 3rd diagnosis
            targetDiagnoza = ReportDocument.findByName( itemTree, "DIAGNOZA_3" );
            diagnoza = targetDiagnoza != null ? targetDiagnoza.getItem( "text" ).stringValue : "";
            if ( diagnoza.equalsIgnoreCase("U071") )
            {
                isRightDiagnosis = true;
            }

            boolean mustBeChecked = isRightCode && isRightDiagnosis;

            ReportDocument.findByName( itemTree, "Covid19" ).getItem( "value" ).intValue = mustBeChecked ? 1 : 0;

        }
        catch( Exception ee )
        {
            org.eclipse.swt.widgets.MessageBox w1 = new org.eclipse.swt.widgets.MessageBox( shell, 65569 );
            w1.setText( "Doklad #" + documentNumber );
            w1.setMessage( "Došlo k chybě:\n\n" + ee.getMessage() );
            w1.open();
        }
    }

    /**
     * Writes date, departure and arrival fields for one row suffix; each step fails on its own so
     * one missing field or column does not stop the rest.
     */
    private void fillSupplierTimes( String suffix, Calendar datum, ResultSet rs ) {
        try {
            // The date is written from datum before it is replaced by ODJEZD, so it reflects the
            // caller's value.
            ReportDocument.findByName( itemTree, "supDne" + suffix ).getItem( "text" ).stringValue = dateFormat.format( datum.getTime() );
        } catch( Exception ee ) { }
        try {
            // Without ODJEZD, departure time stays that of the caller's datum.
            datum.setTimeInMillis( rs.getDate( "ODJEZD" + suffix ).getTime() );
        } catch( Exception ee ) { }
        try {
            ReportDocument.findByName( itemTree, "supOdjezdHodina" + suffix ).getItem( "text" ).stringValue = hourFormat.format( datum.getTime() );
        } catch( Exception ee ) { }
        try {
            ReportDocument.findByName( itemTree, "supOdjezdMinuta" + suffix ).getItem( "text" ).stringValue = minuteFormat.format( datum.getTime() );
        } catch( Exception ee ) { }
        try {
            try {
                // Arrival fields are cleared first so a failed write below does not leave old
                // values.
                ReportDocument.findByName( itemTree, "supPrijezdHodina" + suffix ).getItem( "text" ).stringValue = "";
            } catch( Exception ee ) { }
            try {
                ReportDocument.findByName( itemTree, "supPrijezdMinuta" + suffix ).getItem( "text" ).stringValue = "";
            } catch( Exception ee ) { }
            try {
                datum.setTimeInMillis( rs.getDate( "PRIJEZD" + suffix ).getTime() );
            } catch( Exception ee ) {
                // Without PRIJEZD arrival defaults to departure plus one hour, except for
                // transportType 2, where it equals departure.
                if( transportType != 2 ) datum.add( java.util.Calendar.HOUR, 1 );
            }
            try {
                ReportDocument.findByName( itemTree, "supPrijezdHodina" + suffix ).getItem( "text" ).stringValue = hourFormat.format( datum.getTime() );
            } catch( Exception ee ) { }
            try {
                ReportDocument.findByName( itemTree, "supPrijezdMinuta" + suffix ).getItem( "text" ).stringValue = minuteFormat.format( datum.getTime() );
            } catch( Exception ee ) { }
        } catch( Exception ee ) { }
    }

	/**
	 * Checks the entered transport time against the transport distance and warns
	 * about a possible error. If the user chooses to correct the time, the editor
	 * is refreshed and a {@link TimeCorrectionException} is thrown.
	 * @param docNumber document number of a transport record to check
	 * @param vzdalenost transport distance in metres
	 * @param zadanyCasTransportu time distance in seconds entered by user, negative for no time
	 * 			distance entered
	 * @param vypoctenyCasTransportu time distance in seconds computed from vzdalenost
	 * @param prumernaRychlost maximal average speed in m/s
	 * @param bRucne whether user entered time distance by hand and has not computed it from
	 * 			vzdalenost
	 * @return <b>true</b> if a possible error in the times was reported,
	 * <b>false</b> otherwise
	 */
	private boolean checkTransportTime(int docNumber, double vzdalenost, long zadanyCasTransportu, double vypoctenyCasTransportu, double prumernaRychlost, boolean bRucne) {

		try {
			try {
				AppContext.log("dlg_EditTransport.checkTransportTime(vzdalenost=" + vzdalenost + "m, zadanyCasTransportu=" + zadanyCasTransportu + "s"
						+ ", vypoctenyCasTransportu=" + vypoctenyCasTransportu + "s, maxPrumernaRychlost="+prumernaRychlost+"m/s"
						+ ", bRucne=" + bRucne + ")");


				if (vzdalenost < 0.0001)
					return false;																	// transport record without distance?
				if (zadanyCasTransportu < 0)
					return false;																	// time distance not entered?

				// Minimal time distance
				long nejkratsiCas = (long) (vzdalenost / prumernaRychlost);

				long ocekavanyCasTransportu = -1;													// cas transportu k porovnani
				if (vypoctenyCasTransportu >= 0.0001)												// cas spocitany ze spravne vzdalenosti?
					ocekavanyCasTransportu = (long) vypoctenyCasTransportu;

				// the computed time is compared unless the time was entered by hand
				if (!bRucne && ocekavanyCasTransportu >= 0 ? zadanyCasTransportu < ocekavanyCasTransportu : zadanyCasTransportu < nejkratsiCas) {

					String msg = "Rozdíl v\u00a0čase příjezdu a odjezdu (" + StringUtils.formatClock(zadanyCasTransportu * 1000, false, false)
							+ ") neodpovídá uvedené vzdálenosti (Poč.).  ";
					if (!bRucne && ocekavanyCasTransportu >= 0) {
						msg += "Optimální čas je " + StringUtils.formatClock(ocekavanyCasTransportu * 1000, false, false) + ".";
					} else {
						msg += "Minimální čas je " + StringUtils.formatClock(nejkratsiCas * 1000, false, false) + ".";
					}
					AppContext.log("Při ukládání transportu " + docNumber + " došlo k chybě: Možná chyba v zadání časů. "+msg);
					if (cache!=null) {
						cache.accept("Možná chyba v zadání časů. "+msg+" (doklad #" + docNumber + ")");
					} else if (enabled) {
						// application modal question with YES and NO buttons
						MessageBox mbox = new MessageBox(org.eclipse.swt.widgets.Display.getCurrent().getActiveShell(), 65732);
						mbox.setText("Doklad #" + docNumber + " - možná chyba v zadání časů");
						mbox.setMessage(msg + "\n\nChcete čas opravit?");
						if (mbox.showMessageBox() == 64) {	// YES: the user wants to correct the time
							throw new TimeCorrectionException();
						}
					}
					return true;
				}
				return false;

			} catch (TimeCorrectionException e) {
				// refresh the sheet and move the editor to the departure time
				controller.refreshSheet();
				try {
					controller.selectedControl = ReportDocument.findByName(itemTree, "supOdjezdHodina");
				} catch (Exception e1) {
				}
				controller.hideEditor();
				controller.showEditor();
				throw e;
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	/**
	 * Sets the common insurance company of all patients into supPOJISTOVNA_ID,
	 * or an empty text if the patients' insurance companies differ.
	 */
	final void fillInsuranceCompany() {
		ItemTree sup = ReportDocument.findByName(itemTree, "supPOJISTOVNA_ID");
		ItemTree pojistovna = ReportDocument.findByName(itemTree, "POJISTOVNA_ID");
		if (sup == null || pojistovna == null)
			return;
		String pojist = pojistovna.getItem("text").stringValue;
		if (pojist == null)
			pojist = "";

		boolean jednaPojistovna = true;
		for (int i = 2; i <= 7; i++) {
			ItemTree item = ReportDocument.findByName(itemTree, "POJISTOVNA_ID" + i);
			String pojist2 = item.getItem("text").stringValue;

			if (!pojist2.isEmpty() && (!pojist.equals(pojist2))) {// vsechny pojistovny musi byt stejne, jinak umoznit vyber pojistovny
				jednaPojistovna = false;
				break;
			}
		}
		if (jednaPojistovna)
			sup.getItem("text").stringValue = pojist;
		else
			sup.getItem("text").stringValue = "";
	}

	/**
	 * Fill a patient's data into a transport report form.
	 * @param id ID of patient
	 * @param x suffix of the form item names the patient's data are filled into
	 * @return {@code false} if the value of {@code id} does not match
	 * any patient's ID in the database, otherwise {@code true}
	 * @throws SQLException
	 */
	boolean loadPatient(String id, String x) throws SQLException {
		PreparedStatement stmt = Database.getConnection().prepareStatement("SELECT * FROM " + Database.getTableName() + " WHERE (ID = ?) AND (TYP = 2);");
		stmt.setString(1, id);
		ResultSet rs = stmt.executeQuery();
		if (!rs.next()) {
			return false;
		}

		String pojistovna_id = rs.getString("POJISTOVNA_ID");
		String sPojistovna;
		sPojistovna = "POJISTOVNA_ID";
		if (transportType == 4 || transportType == 5)
			sPojistovna = "POJISTOVNA_ID";
		else
			sPojistovna += x;
		ItemTree item = ReportDocument.findByName(itemTree, sPojistovna);
		if (item != null)
			item.getItem("text").stringValue = pojistovna_id;

		fillInsuranceCompany(); // pokud jsou zadany dve ruzne pojistovny, prazdnou

		// přijmení
		String sJmeno = rs.getString("JMENO").trim();
		ItemTree limit;
		limit = ReportDocument.findByName(itemTree, "PRIJMENI");
		if (limit != null)
			limit.getItem("text").stringValue = rs.getString("PRIJMENI").trim();
		else
			sJmeno = rs.getString("PRIJMENI") + " " + sJmeno;
		// jméno
		ItemTree jmeno = ReportDocument.findByName(itemTree, "JMENO" + x);
		if (jmeno != null)
			jmeno.getItem("text").stringValue = sJmeno.trim();

		// diagnóza
		ItemTree item2 = ReportDocument.findByName(itemTree, "DIAGNOZA" + x);
		if (item2 != null && transportRecord.type != 4 && transportRecord.type != 5)
			item2.getItem("text").stringValue = rs.getString("DIAGNOZA");
		try {
			item2 = ReportDocument.findByName(itemTree, "DIAGNOZA_2" + x);
			item2.getItem("text").stringValue = rs.getString("DIAGNOZA_2");
		} catch (Exception e1) {
		}
		try {
			item2 = ReportDocument.findByName(itemTree, "DIAGNOZA_3" + x);
			item2.getItem("text").stringValue = rs.getString("DIAGNOZA_3");
		} catch (Exception e1) {
		}
		copyDiagnosis(true);

		// pobyt
		String sPobytem = "";
		if (x != null) {
			if (x.equals("2")) {
				residence2Id = rs.getInt(Database.columnName("POBYTEM_ID"));
				residence2StreetId = rs.getInt(Database.columnName("POBYTEM_ULICE_ID"));
				address2CadastralDistrictId = rs.getInt(Database.columnName("POBYTEM_COBCE_ID"));
				address2MunicipalityId = rs.getInt(Database.columnName("POBYTEM_OBEC_ID"));
				address2Municipality = rs.getString(Database.columnName("POBYTEM_OBEC"));
				address2CadastralDistrict = rs.getString(Database.columnName("POBYTEM_COBCE"));
				address2PostalCode = rs.getString(Database.columnName("POBYTEM_PSC"));
				residence2Street = rs.getString(Database.columnName("POBYTEM_ULICE"));
				address2HouseNumber = rs.getString(Database.columnName("POBYTEM_POPISNE"));
				address2OrientationNumber = rs.getString(Database.columnName("POBYTEM_ORIENTACNI"));
				residence2X=(rs.getString(Database.columnName("POBYTEM_X"))!=null?new Double(rs.getDouble(Database.columnName("POBYTEM_X"))):null);
				residence2Y=(rs.getString(Database.columnName("POBYTEM_Y"))!=null?new Double(rs.getDouble(Database.columnName("POBYTEM_Y"))):null);

				sPobytem = formatLocation(residence2Id, address2Municipality, address2CadastralDistrict, address2PostalCode, residence2Street, address2HouseNumber, address2OrientationNumber,
						residence2X, residence2Y);
			} else if (x.equals("3")) {
				residence3Id = rs.getInt(Database.columnName("POBYTEM_ID"));
				residence3StreetId = rs.getInt(Database.columnName("POBYTEM_ULICE_ID"));
				address3CadastralDistrictId = rs.getInt(Database.columnName("POBYTEM_COBCE_ID"));
				address3MunicipalityId = rs.getInt(Database.columnName("POBYTEM_OBEC_ID"));
				address3Municipality = rs.getString(Database.columnName("POBYTEM_OBEC"));
				address3CadastralDistrict = rs.getString(Database.columnName("POBYTEM_COBCE"));
				address3PostalCode = rs.getString(Database.columnName("POBYTEM_PSC"));
				residence3Street = rs.getString(Database.columnName("POBYTEM_ULICE"));
				address3HouseNumber = rs.getString(Database.columnName("POBYTEM_POPISNE"));
				address3OrientationNumber = rs.getString(Database.columnName("POBYTEM_ORIENTACNI"));
				residence3X=(rs.getString(Database.columnName("POBYTEM_X"))!=null?new Double(rs.getDouble(Database.columnName("POBYTEM_X"))):null);
				residence3Y=(rs.getString(Database.columnName("POBYTEM_Y"))!=null?new Double(rs.getDouble(Database.columnName("POBYTEM_Y"))):null);

				sPobytem = formatLocation(residence3Id, address3Municipality, address3CadastralDistrict, address3PostalCode, residence3Street, address3HouseNumber, address3OrientationNumber,
						residence3X, residence3Y);
			} else if (x.equals("4")) {
				residence4Id = rs.getInt(Database.columnName("POBYTEM_ID"));
				residence4StreetId = rs.getInt(Database.columnName("POBYTEM_ULICE_ID"));
				address4CadastralDistrictId = rs.getInt(Database.columnName("POBYTEM_COBCE_ID"));
				address4MunicipalityId = rs.getInt(Database.columnName("POBYTEM_OBEC_ID"));
				address4Municipality = rs.getString(Database.columnName("POBYTEM_OBEC"));
				address4CadastralDistrict = rs.getString(Database.columnName("POBYTEM_COBCE"));
				address4PostalCode = rs.getString(Database.columnName("POBYTEM_PSC"));
				residence4Street = rs.getString(Database.columnName("POBYTEM_ULICE"));
				address4HouseNumber = rs.getString(Database.columnName("POBYTEM_POPISNE"));
				address4OrientationNumber = rs.getString(Database.columnName("POBYTEM_ORIENTACNI"));
				residence4X=(rs.getString(Database.columnName("POBYTEM_X"))!=null?new Double(rs.getDouble(Database.columnName("POBYTEM_X"))):null);
				residence4Y=(rs.getString(Database.columnName("POBYTEM_Y"))!=null?new Double(rs.getDouble(Database.columnName("POBYTEM_Y"))):null);

				sPobytem = formatLocation(residence4Id, address4Municipality, address4CadastralDistrict, address4PostalCode, residence4Street, address4HouseNumber, address4OrientationNumber,
						residence4X, residence4Y);
			} else if (x.equals("5")) {
				residence5Id = rs.getInt(Database.columnName("POBYTEM_ID"));
				residence5StreetId = rs.getInt(Database.columnName("POBYTEM_ULICE_ID"));
				address5CadastralDistrictId = rs.getInt(Database.columnName("POBYTEM_COBCE_ID"));
				address5MunicipalityId = rs.getInt(Database.columnName("POBYTEM_OBEC_ID"));
				address5Municipality = rs.getString(Database.columnName("POBYTEM_OBEC"));
				address5CadastralDistrict = rs.getString(Database.columnName("POBYTEM_COBCE"));
				address5PostalCode = rs.getString(Database.columnName("POBYTEM_PSC"));
				residence5Street = rs.getString(Database.columnName("POBYTEM_ULICE"));
				address5HouseNumber = rs.getString(Database.columnName("POBYTEM_POPISNE"));
				address5OrientationNumber = rs.getString(Database.columnName("POBYTEM_ORIENTACNI"));
				residence5X=(rs.getString(Database.columnName("POBYTEM_X"))!=null?new Double(rs.getDouble(Database.columnName("POBYTEM_X"))):null);
				residence5Y=(rs.getString(Database.columnName("POBYTEM_Y"))!=null?new Double(rs.getDouble(Database.columnName("POBYTEM_Y"))):null);

				sPobytem = formatLocation(residence5Id, address5Municipality, address5CadastralDistrict, address5PostalCode, residence5Street, address5HouseNumber, address5OrientationNumber,
						residence5X, residence5Y);
			} else if (x.equals("6")) {
				residence6Id = rs.getInt(Database.columnName("POBYTEM_ID"));
				residence6StreetId = rs.getInt(Database.columnName("POBYTEM_ULICE_ID"));
				address6CadastralDistrictId = rs.getInt(Database.columnName("POBYTEM_COBCE_ID"));
				address6MunicipalityId = rs.getInt(Database.columnName("POBYTEM_OBEC_ID"));
				address6Municipality = rs.getString(Database.columnName("POBYTEM_OBEC"));
				address6CadastralDistrict = rs.getString(Database.columnName("POBYTEM_COBCE"));
				address6PostalCode = rs.getString(Database.columnName("POBYTEM_PSC"));
				residence6Street = rs.getString(Database.columnName("POBYTEM_ULICE"));
				address6HouseNumber = rs.getString(Database.columnName("POBYTEM_POPISNE"));
				address6OrientationNumber = rs.getString(Database.columnName("POBYTEM_ORIENTACNI"));
				residence6X=(rs.getString(Database.columnName("POBYTEM_X"))!=null?new Double(rs.getDouble(Database.columnName("POBYTEM_X"))):null);
				residence6Y=(rs.getString(Database.columnName("POBYTEM_Y"))!=null?new Double(rs.getDouble(Database.columnName("POBYTEM_Y"))):null);

				sPobytem = formatLocation(residence6Id, address6Municipality, address6CadastralDistrict, address6PostalCode, residence6Street, address6HouseNumber, address6OrientationNumber,
						residence6X, residence6Y);
			} else if (x.equals("7")) {
				residence7Id = rs.getInt(Database.columnName("POBYTEM_ID"));
				residence7StreetId = rs.getInt(Database.columnName("POBYTEM_ULICE_ID"));
				address7CadastralDistrictId = rs.getInt(Database.columnName("POBYTEM_COBCE_ID"));
				address7MunicipalityId = rs.getInt(Database.columnName("POBYTEM_OBEC_ID"));
				address7Municipality = rs.getString(Database.columnName("POBYTEM_OBEC"));
				address7CadastralDistrict = rs.getString(Database.columnName("POBYTEM_COBCE"));
				address7PostalCode = rs.getString(Database.columnName("POBYTEM_PSC"));
				residence7Street = rs.getString(Database.columnName("POBYTEM_ULICE"));
				address7HouseNumber = rs.getString(Database.columnName("POBYTEM_POPISNE"));
				address7OrientationNumber = rs.getString(Database.columnName("POBYTEM_ORIENTACNI"));
				residence7X=(rs.getString(Database.columnName("POBYTEM_X"))!=null?new Double(rs.getDouble(Database.columnName("POBYTEM_X"))):null);
				residence7Y=(rs.getString(Database.columnName("POBYTEM_Y"))!=null?new Double(rs.getDouble(Database.columnName("POBYTEM_Y"))):null);

				sPobytem = formatLocation(residence7Id, address7Municipality, address7CadastralDistrict, address7PostalCode, residence7Street, address7HouseNumber, address7OrientationNumber,
						residence7X, residence7Y);
			} else {
				residenceId = rs.getInt(Database.columnName("POBYTEM_ID"));
				residenceStreetId = rs.getInt(Database.columnName("POBYTEM_ULICE_ID"));
				addressDefaultCadastralDistrictId = rs.getInt(Database.columnName("POBYTEM_COBCE_ID"));
				addressDefaultMunicipalityId = rs.getInt(Database.columnName("POBYTEM_OBEC_ID"));
				addressDefaultMunicipality = rs.getString(Database.columnName("POBYTEM_OBEC"));
				addressDefaultCadastralDistrict = rs.getString(Database.columnName("POBYTEM_COBCE"));
				addressDefaultPostalCode = rs.getString(Database.columnName("POBYTEM_PSC"));
				residenceStreet = rs.getString(Database.columnName("POBYTEM_ULICE"));
				addressDefaultHouseNumber = rs.getString(Database.columnName("POBYTEM_POPISNE"));
				addressDefaultOrientationNumber = rs.getString(Database.columnName("POBYTEM_ORIENTACNI"));
				residenceX=(rs.getString(Database.columnName("POBYTEM_X"))!=null?new Double(rs.getDouble(Database.columnName("POBYTEM_X"))):null);
				residenceY=(rs.getString(Database.columnName("POBYTEM_Y"))!=null?new Double(rs.getDouble(Database.columnName("POBYTEM_Y"))):null);

				sPobytem = formatLocation(residenceId, addressDefaultMunicipality, addressDefaultCadastralDistrict, addressDefaultPostalCode, residenceStreet, addressDefaultHouseNumber,
						addressDefaultOrientationNumber, residenceX, residenceY);
			}
		}
		if ((item = ReportDocument.findByName(itemTree, "POBYTEM" + x)) != null)
			item.getItem("text").stringValue = sPobytem;

		// státní příslušnost
		int cizinec = Database.parseCitizenship(rs.getString("CIZINEC"));
		if ((item = ReportDocument.findByName(itemTree, "CIZINEC" + x)) != null) {
			if (item.getItem("class").stringValue.equalsIgnoreCase("Check box"))
				item.getItem("value").intValue = cizinec;
			else
				switch (cizinec) {
					case 0:
						item.getItem("text").stringValue = "ne";
						break;
					case 1:
					case 2:
					case 3:
					default:
						item.getItem("text").stringValue = "ano";
						break;
					case 4:
						item.getItem("text").stringValue = "ano EU";
						break;
				}
		}
		int modeAdresy = 1;
		try {
			modeAdresy = Integer.parseInt(x);
		} catch (Exception e1) {
		}

		loadTransportCodes(pojistovna_id);

		if ((item = ReportDocument.findByName(itemTree, "XxlPacient")) != null) {
			int vsede = ReportDocument.findByName(itemTree, "ODNEST_VSEDE").getItem("value").intValue;
			int vlezeNaLuzka = ReportDocument.findByName(itemTree, "ODNEST_VLEZE").getItem("value").intValue;
			int enable = containsId("69") && (vsede + vlezeNaLuzka) != 0 ? 1 : 0;
			ReportDocument.findByName(itemTree, "XxlPacient").getItem("enabled").intValue = enable;
			if (enable == 0)
				ReportDocument.findByName(itemTree, "XxlPacient").getItem("value").intValue = 0;
		}

		if (transportType == 2) {
			setDateTime(modeAdresy);
		}

		controller.createSheetImage();
		controller.rebuildSheet();
		try {
			Sanitka.checkRC(id, cizinec);
		} catch (Exception e) {
			AppContext.showError(e, shell);
		}
		updateCovidFlag();

		return true;
	}

	/**
	* @param id id osoby
	* @param sufix sufix položky (2-7, =default)
	*/
	void savePerson(String id, String sufix, boolean c, boolean a)
	{
		// Stays null unless this call inserts a new row. The person-list step below then looks the
		// record up by id instead.
		PersonRecord p=null;
		// A null or empty id returns before any database access, so nothing is inserted or
		// updated.
		if(id==null) return;
		if(id.length()==0) return;
		// With c set, a minimal row is inserted first so that the SELECT below finds a row to
		// update. If the insert fails, the exception is swallowed and the update still runs
		// against whatever row already exists.
		if(c)
		{
			try
			{
				//generate query
				String query="INSERT INTO ";
				query+=Database.getTableName();
				query+=" (ID, TYP, CIZINEC) VALUES (?, 2, ";
				// The initial CIZINEC literal must match the column type, which is text for
				// string-keyed databases and numeric otherwise.
				if(Database.isStringKeyed()) query+="''"; else query+="0";
				query+=");";
				PreparedStatement s=Database.getConnection().prepareStatement(query);
				s.setString(1, id);
				//do query
				int count=s.executeUpdate();
				//add to person list
				if(count>0)
				{
					// The record enters the shared list and map only when the insert affected a
					// row, so a repeated call for an existing id does not add a duplicate entry.
					p=new PersonRecord(id, 2, "", "", 0, 0, "", "", "", "", "");
					AppContext.personList.add(p);
					AppContext.personRecords.put(p.id, p);
				}
				s.close();
			}
			catch(Exception e){}
		}
		try
		{
			//update person record in database
			//generate query
			String query="SELECT * FROM ";
			query+=Database.getTableName();
			query+=" WHERE (ID = ?);";
			// The result set must be updatable for the rs.update calls and updateRow below to
			// work.
			PreparedStatement s=Database.getConnection().prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
			s.setString(1, id);
			//do query
			ResultSet rs=s.executeQuery();
			rs.next();
			//search name and surname items
			String str;
			ItemTree item;
			// PRIJMENI is looked up without the suffix, while JMENO, insurer, diagnosis and
			// citizenship items use it. When a separate surname item exists, the name is copied as
			// is and not split.
			item=ReportDocument.findByName(itemTree, "PRIJMENI");
			if(item!=null)
			{
				//if has PRIJMENI, update PRIJMENI
				try{ rs.updateString("PRIJMENI", item.getItem("text").stringValue); }
				catch(Exception e){}
				//if has PRIJMENI, update just JMENO
				item=ReportDocument.findByName(itemTree, "JMENO"+sufix);
				try{ rs.updateString("JMENO", item.getItem("text").stringValue); }
				catch(Exception e){}
			}
			else
			{
				//if hasn't PRIJMENI, split JMENO# into PRIJMENI and JMENO
				try
				{
					item=ReportDocument.findByName(itemTree, "JMENO"+sufix);
					str=item.getItem("text").stringValue;
					//split str by spaces (size>=1)
					String[] strs=str.split(" ");
					//parse first, last and middle name from strs
					String fn=strs[0], ln=strs.length>0?strs[strs.length-1]:"", mn="";
					for(int i=1; i<strs.length-1; i++)
					{
						if(mn.length()>0) mn+=" ";
						mn+=strs[i];
					}		
					//parse first and last name from rs
					String sn=rs.getString("PRIJMENI").trim(), finame=rs.getString("JMENO").trim();
					//compare first, last and middle name with first and last name from database and fill first and last name in rs update
					if(sn.equalsIgnoreCase(fn)){rs.updateString("JMENO", (mn+" "+ln).trim());}
					else if(sn.equalsIgnoreCase(ln)){rs.updateString("JMENO", (fn+" "+mn).trim());}
					else if(finame.equalsIgnoreCase(fn)){rs.updateString("PRIJMENI", (mn+" "+ln).trim());}
					else if(finame.equalsIgnoreCase(ln)){rs.updateString("PRIJMENI", (fn+" "+mn).trim());}
					else {rs.updateString("PRIJMENI", fn); rs.updateString("JMENO", (mn+" "+ln).trim());}
				}catch(Exception e){}
			}
			//update POJISTOVNA_ID from POJISTOVNA_ID
			try
			{
				// Only the first three characters are kept. If the item is missing, shorter than
				// three characters or not numeric, the column is set to NULL rather than left
				// unchanged.
				item=ReportDocument.findByName(itemTree, "POJISTOVNA_ID"+(((transportType==4)||(transportType==5))?"":sufix));
				str=item.getItem("text").stringValue.substring(0, 3);
			}catch(Exception e){str=null;}
			try{rs.updateInt("POJISTOVNA_ID", Integer.parseInt(str));}
			catch(Exception e){rs.updateNull("POJISTOVNA_ID");}
			//update DIAGNOSIS from DIAGNOZA
			try
			{
				// A missing diagnosis item leaves the stored DIAGNOZA unchanged, because the
				// exception skips the update.
				item=ReportDocument.findByName(itemTree, "DIAGNOZA"+sufix);
				str=item.getItem("text").stringValue.toUpperCase();
				// The code is upper-cased and cut to five characters, so "j45.0x" becomes "J45.0".
				// Shorter values are kept whole and trimmed.
				if(str.length()>4) str=str.substring(0, 5);
				rs.updateString("DIAGNOZA", str.trim());
			}catch(Exception e){}
			//update DIAGNOZA 2,3
			try
			{
				item=ReportDocument.findByName(itemTree, "DIAGNOZA_2"+sufix);
				str=item.getItem("text").stringValue.toUpperCase();
				if(str.length()>4) str=str.substring(0, 5);
				rs.updateString("DIAGNOZA_2", str.trim());
			}catch(Exception e){}
			try
			{
				item=ReportDocument.findByName(itemTree, "DIAGNOZA_3"+sufix);
				str=item.getItem("text").stringValue.toUpperCase();
				if(str.length()>4) str=str.substring(0, 5);
				rs.updateString("DIAGNOZA_3", str.trim());
			}catch(Exception e){}
			//update CIZINEC from CIZINEC#
			item=ReportDocument.findByName(itemTree, "CIZINEC"+sufix);
			if(item!=null)
			{
				int cv=0;
				// A check box supplies its numeric value directly. A text item maps "ano" to 1 and
				// "ano EU" to 4, matched case-sensitively, and any other text to 0.
				if(item.getItem("class").stringValue.equalsIgnoreCase("Check box")) cv=item.getItem("value").intValue;
				else
				{
					str=item.getItem("text").stringValue;
					if(str.equals("ano")) cv=1;
					else if(str.equals("ano EU")) cv=4;
				}
				// If there is no CIZINEC item, the column is left unchanged.
				rs.updateString("CIZINEC", Database.getCitizenshipCode(cv));
			}
			//update reizdence
			if(a)
			{
				// The suffix picks which field set is written. Any suffix other than "2" to "7",
				// including the empty default, falls to the last branch.
				String addr="";
				// All branches write the same POBYTEM columns, with names resolved through
				// Database.getColumnName. Keep the seven branches identical when adding a column.
				if(sufix.equals("2"))
				{
					rs.updateInt(Database.getColumnName("POBYTEM_ID"), residence2Id);
					rs.updateInt(Database.getColumnName("POBYTEM_ULICE_ID"), residence2StreetId);
					rs.updateInt(Database.getColumnName("POBYTEM_COBCE_ID"), address2CadastralDistrictId);
					rs.updateInt(Database.getColumnName("POBYTEM_OBEC_ID"), address2MunicipalityId);
					rs.updateString(Database.getColumnName("POBYTEM_OBEC"), address2Municipality);
					rs.updateString(Database.getColumnName("POBYTEM_COBCE"), address2CadastralDistrict);
					rs.updateString(Database.getColumnName("POBYTEM_PSC"), address2PostalCode);
					rs.updateString(Database.getColumnName("POBYTEM_ULICE"), residence2Street);
					rs.updateString(Database.getColumnName("POBYTEM_POPISNE"), address2HouseNumber);
					rs.updateString(Database.getColumnName("POBYTEM_ORIENTACNI"), address2OrientationNumber);
					// Each coordinate is written separately, so one can be NULL while the other
					// has a value.
					if(residence2X!=null) rs.updateDouble(Database.getColumnName("POBYTEM_X"), residence2X.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_X"));
					if(residence2Y!=null) rs.updateDouble(Database.getColumnName("POBYTEM_Y"), residence2Y.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_Y"));					
					//update ADRESA from POBYTEM_xxx
					addr=formatLocation(residence2Id, address2Municipality, address2CadastralDistrict, address2PostalCode, residence2Street, address2HouseNumber, address2OrientationNumber, residence2X, residence2Y);
				}
				else if(sufix.equals("3"))
				{
					rs.updateInt(Database.getColumnName("POBYTEM_ID"), residence3Id);
					rs.updateInt(Database.getColumnName("POBYTEM_ULICE_ID"), residence3StreetId);
					rs.updateInt(Database.getColumnName("POBYTEM_COBCE_ID"), address3CadastralDistrictId);
					rs.updateInt(Database.getColumnName("POBYTEM_OBEC_ID"), address3MunicipalityId);
					rs.updateString(Database.getColumnName("POBYTEM_OBEC"), address3Municipality);
					rs.updateString(Database.getColumnName("POBYTEM_COBCE"), address3CadastralDistrict);
					rs.updateString(Database.getColumnName("POBYTEM_PSC"), address3PostalCode);
					rs.updateString(Database.getColumnName("POBYTEM_ULICE"), residence3Street);
					rs.updateString(Database.getColumnName("POBYTEM_POPISNE"), address3HouseNumber);
					rs.updateString(Database.getColumnName("POBYTEM_ORIENTACNI"), address3OrientationNumber);
					if(residence3X!=null) rs.updateDouble(Database.getColumnName("POBYTEM_X"), residence3X.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_X"));
					if(residence3Y!=null) rs.updateDouble(Database.getColumnName("POBYTEM_Y"), residence3Y.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_Y"));
					//update ADRESA from POBYTEM_xxx
					addr=formatLocation(residence3Id, address3Municipality, address3CadastralDistrict, address3PostalCode, residence3Street, address3HouseNumber, address3OrientationNumber, residence3X, residence3Y);
				}
				else if(sufix.equals("4"))
				{
					rs.updateInt(Database.getColumnName("POBYTEM_ID"), residence4Id);
					rs.updateInt(Database.getColumnName("POBYTEM_ULICE_ID"), residence4StreetId);
					rs.updateInt(Database.getColumnName("POBYTEM_COBCE_ID"), address4CadastralDistrictId);
					rs.updateInt(Database.getColumnName("POBYTEM_OBEC_ID"), address4MunicipalityId);
					rs.updateString(Database.getColumnName("POBYTEM_OBEC"), address4Municipality);
					rs.updateString(Database.getColumnName("POBYTEM_COBCE"), address4CadastralDistrict);
					rs.updateString(Database.getColumnName("POBYTEM_PSC"), address4PostalCode);
					rs.updateString(Database.getColumnName("POBYTEM_ULICE"), residence4Street);
					rs.updateString(Database.getColumnName("POBYTEM_POPISNE"), address4HouseNumber);
					rs.updateString(Database.getColumnName("POBYTEM_ORIENTACNI"), address4OrientationNumber);
					if(residence4X!=null) rs.updateDouble(Database.getColumnName("POBYTEM_X"), residence4X.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_X"));
					if(residence4Y!=null) rs.updateDouble(Database.getColumnName("POBYTEM_Y"), residence4Y.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_Y"));
					//update ADRESA from POBYTEM_xxx
					addr=formatLocation(residence4Id, address4Municipality, address4CadastralDistrict, address4PostalCode, residence4Street, address4HouseNumber, address4OrientationNumber, residence4X, residence4Y);
				}
				else if(sufix.equals("5"))
				{
					rs.updateInt(Database.getColumnName("POBYTEM_ID"), residence5Id);
					rs.updateInt(Database.getColumnName("POBYTEM_ULICE_ID"), residence5StreetId);
					rs.updateInt(Database.getColumnName("POBYTEM_COBCE_ID"), address5CadastralDistrictId);
					rs.updateInt(Database.getColumnName("POBYTEM_OBEC_ID"), address5MunicipalityId);
					rs.updateString(Database.getColumnName("POBYTEM_OBEC"), address5Municipality);
					rs.updateString(Database.getColumnName("POBYTEM_COBCE"), address5CadastralDistrict);
					rs.updateString(Database.getColumnName("POBYTEM_PSC"), address5PostalCode);
					rs.updateString(Database.getColumnName("POBYTEM_ULICE"), residence5Street);
					rs.updateString(Database.getColumnName("POBYTEM_POPISNE"), address5HouseNumber);
					rs.updateString(Database.getColumnName("POBYTEM_ORIENTACNI"), address5OrientationNumber);
					if(residence5X!=null) rs.updateDouble(Database.getColumnName("POBYTEM_X"), residence5X.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_X"));
					if(residence5Y!=null) rs.updateDouble(Database.getColumnName("POBYTEM_Y"), residence5Y.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_Y"));
					//update ADRESA from POBYTEM_xxx
					addr=formatLocation(residence5Id, address5Municipality, address5CadastralDistrict, address5PostalCode, residence5Street, address5HouseNumber, address5OrientationNumber, residence5X, residence5Y);
				}
				else if(sufix.equals("6"))
				{
					rs.updateInt(Database.getColumnName("POBYTEM_ID"), residence6Id);
					rs.updateInt(Database.getColumnName("POBYTEM_ULICE_ID"), residence6StreetId);
					rs.updateInt(Database.getColumnName("POBYTEM_COBCE_ID"), address6CadastralDistrictId);
					rs.updateInt(Database.getColumnName("POBYTEM_OBEC_ID"), address6MunicipalityId);
					rs.updateString(Database.getColumnName("POBYTEM_OBEC"), address6Municipality);
					rs.updateString(Database.getColumnName("POBYTEM_COBCE"), address6CadastralDistrict);
					rs.updateString(Database.getColumnName("POBYTEM_PSC"), address6PostalCode);
					rs.updateString(Database.getColumnName("POBYTEM_ULICE"), residence6Street);
					rs.updateString(Database.getColumnName("POBYTEM_POPISNE"), address6HouseNumber);
					rs.updateString(Database.getColumnName("POBYTEM_ORIENTACNI"), address6OrientationNumber);
					if(residence6X!=null) rs.updateDouble(Database.getColumnName("POBYTEM_X"), residence6X.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_X"));
					if(residence6Y!=null) rs.updateDouble(Database.getColumnName("POBYTEM_Y"), residence6Y.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_Y"));
					//update ADRESA from POBYTEM_xxx
					addr=formatLocation(residence6Id, address6Municipality, address6CadastralDistrict, address6PostalCode, residence6Street, address6HouseNumber, address6OrientationNumber, residence6X, residence6Y);
				}
				else if(sufix.equals("7"))
				{
					rs.updateInt(Database.getColumnName("POBYTEM_ID"), residence7Id);
					rs.updateInt(Database.getColumnName("POBYTEM_ULICE_ID"), residence7StreetId);
					rs.updateInt(Database.getColumnName("POBYTEM_COBCE_ID"), address7CadastralDistrictId);
					rs.updateInt(Database.getColumnName("POBYTEM_OBEC_ID"), address7MunicipalityId);
					rs.updateString(Database.getColumnName("POBYTEM_OBEC"), address7Municipality);
					rs.updateString(Database.getColumnName("POBYTEM_COBCE"), address7CadastralDistrict);
					rs.updateString(Database.getColumnName("POBYTEM_PSC"), address7PostalCode);
					rs.updateString(Database.getColumnName("POBYTEM_ULICE"), residence7Street);
					rs.updateString(Database.getColumnName("POBYTEM_POPISNE"), address7HouseNumber);
					rs.updateString(Database.getColumnName("POBYTEM_ORIENTACNI"), address7OrientationNumber);
					if(residence7X!=null) rs.updateDouble(Database.getColumnName("POBYTEM_X"), residence7X.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_X"));
					if(residence7Y!=null) rs.updateDouble(Database.getColumnName("POBYTEM_Y"), residence7Y.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_Y"));
					//update ADRESA from POBYTEM_xxx
					addr=formatLocation(residence7Id, address7Municipality, address7CadastralDistrict, address7PostalCode, residence7Street, address7HouseNumber, address7OrientationNumber, residence7X, residence7Y);
				}
				else
				{
					rs.updateInt(Database.getColumnName("POBYTEM_ID"), residenceId);
					rs.updateInt(Database.getColumnName("POBYTEM_ULICE_ID"), residenceStreetId);
					rs.updateInt(Database.getColumnName("POBYTEM_COBCE_ID"), addressDefaultCadastralDistrictId);
					rs.updateInt(Database.getColumnName("POBYTEM_OBEC_ID"), addressDefaultMunicipalityId);
					rs.updateString(Database.getColumnName("POBYTEM_OBEC"), addressDefaultMunicipality);
					rs.updateString(Database.getColumnName("POBYTEM_COBCE"), addressDefaultCadastralDistrict);
					rs.updateString(Database.getColumnName("POBYTEM_PSC"), addressDefaultPostalCode);
					rs.updateString(Database.getColumnName("POBYTEM_ULICE"), residenceStreet);
					rs.updateString(Database.getColumnName("POBYTEM_POPISNE"), addressDefaultHouseNumber);
					rs.updateString(Database.getColumnName("POBYTEM_ORIENTACNI"), addressDefaultOrientationNumber);
					if(residenceX!=null) rs.updateDouble(Database.getColumnName("POBYTEM_X"), residenceX.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_X"));
					if(residenceY!=null) rs.updateDouble(Database.getColumnName("POBYTEM_Y"), residenceY.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_Y"));
					//update ADRESA from POBYTEM_xxx
					addr=formatLocation(residenceId, addressDefaultMunicipality, addressDefaultCadastralDistrict, addressDefaultPostalCode, residenceStreet, addressDefaultHouseNumber, addressDefaultOrientationNumber, residenceX, residenceY);
				}
				// ADRESA is rebuilt from the same values just written, so the display text stays
				// consistent with the POBYTEM columns.
				try{rs.updateString("ADRESA", addr);}
				catch(Exception e){}
			}
			//do update
			rs.updateRow();
			rs.close();
			s.close();
		}
		catch(Exception e){}
		
		//update person list
		try
		{
			// If this call inserted the row, p is already the new record. Otherwise the existing
			// record is found by id in the shared list.
			if(p==null)
			{
				int i, cnt=AppContext.personList.size();
				for(i=0; i<cnt; i++)
				{
					PersonRecord found=(PersonRecord)AppContext.personList.get(i);
					if(found.id.equals(id))
					{
						p=found;
						break;
					}
				}
			}
			//parse vars from database
			//generate query
			String query="SELECT * FROM ";
			query+=Database.getTableName();
			query+=" WHERE (ID = ?);";
			PreparedStatement stmt=Database.getConnection().prepareStatement(query);
			stmt.setString(1, p.id);
			//do query
			ResultSet rs=stmt.executeQuery();
			rs.next();
			p.id=rs.getString("ID");
			p.type=rs.getInt("TYP");
			p.surname=rs.getString("PRIJMENI");
			p.firstName=rs.getString("JMENO");
			p.insurerId=rs.getInt("POJISTOVNA_ID");
			p.citizenship=Database.parseCitizenshipCode(rs.getString("CIZINEC"));
			//update reizdence
			if(a)
			{
				p.postalCode=rs.getString(Database.getColumnName("POBYTEM_PSC"));
				p.municipality=rs.getString(Database.getColumnName("POBYTEM_OBEC"));
				// The cached address is street plus house number, trimmed, so an empty street
				// leaves just the number.
				p.address=rs.getString(Database.getColumnName("POBYTEM_ULICE"))+" "+rs.getString(Database.getColumnName("POBYTEM_POPISNE"));
				p.address=p.address.trim();
			}
			rs.close();
			stmt.close();
			//update names
			AppContext.personNames.put(p.id, (p.surname+" "+p.firstName).trim());
		}catch(Exception e){}
	}

	/**
	 * Fills VZDALENOST for the first slot with a listed transport code from the time between
	 * departure and arrival, only when transportType is 3. Departure 22:30 and arrival 01:15 gives
	 * 165 minutes and a value of 11.
	 */
	private void setVzdalenostByDobaTransportu() {
		if (this.transportType == 3) {
			try {
				// Nothing is computed while availableCodes is empty; this return comes before
				// beginOperation, so no endOperation is owed.
				if (this.availableCodes.size() == 0) {
					return;
				}
			} catch (Exception e) {
			}
			try {
				// Paired with endOperation in the finally block, so the early return when no slot
				// matches still ends the operation.
				UiUtil.beginOperation();
				cz.jalrofen.sanitka.AppLog.debug("        --> dlg_EditTransport.setVzdalenostByDobaTransportu()");
				Calendar day = new GregorianCalendar();
				// Day 1 is set before year and month so the current day of month cannot overflow
				// into the next month, as 31 would in a 30-day month.
				day.set(Calendar.DAY_OF_MONTH, 1);
				day.set(Calendar.YEAR, this.year);
				// Calendar.MONTH is zero-based, so this.month is taken to be zero-based as well.
				day.set(Calendar.MONTH, this.month);
				try {
					// The day of month comes from the first two characters of supDne, so "05.03."
					// gives 5. A missing item, a short text or a non-number keeps day 1.
					day.set(Calendar.DAY_OF_MONTH, Integer.parseInt(cz.jalrofen.document.ReportDocument
							.findByName(this.itemTree, "supDne").getItem("text").stringValue.substring(0, 2)));
				} catch (Exception e) {
				}
				// A missing or unreadable departure hour or minute counts as 0, so departure falls
				// back to midnight of that day.
				int departureHour = 0;
				try {
					departureHour = Integer.parseInt(cz.jalrofen.document.ReportDocument
							.findByName(this.itemTree, "supOdjezdHodina").getItem("text").stringValue);
				} catch (Exception e) {
				}
				int departureMinute = 0;
				try {
					departureMinute = Integer.parseInt(cz.jalrofen.document.ReportDocument
							.findByName(this.itemTree, "supOdjezdMinuta").getItem("text").stringValue);
				} catch (Exception e) {
				}
				// Copies the date from day and then sets each field again, so departure carries
				// the same date with its own hour and minute.
				Calendar departure = new GregorianCalendar();
				departure.setTimeInMillis(day.getTimeInMillis());
				departure.set(Calendar.DAY_OF_MONTH, 1);
				try {
					departure.set(Calendar.YEAR, day.get(Calendar.YEAR));
				} catch (Exception e) {
				}
				try {
					departure.set(Calendar.MONTH, day.get(Calendar.MONTH));
				} catch (Exception e) {
				}
				try {
					departure.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH));
				} catch (Exception e) {
				}
				try {
					departure.set(Calendar.HOUR_OF_DAY, departureHour);
				} catch (Exception e) {
				}
				try {
					departure.set(Calendar.MINUTE, departureMinute);
				} catch (Exception e) {
				}
				// -1 marks an arrival hour that was not entered. Arrival then stays equal to
				// departure, giving 0 minutes and the minimum value of 1.
				int arrivalHour = -1;
				try {
					arrivalHour = Integer.parseInt(cz.jalrofen.document.ReportDocument
							.findByName(this.itemTree, "supPrijezdHodina").getItem("text").stringValue);
				} catch (Exception e) {
				}
				int arrivalMinute = 0;
				try {
					arrivalMinute = Integer.parseInt(cz.jalrofen.document.ReportDocument
							.findByName(this.itemTree, "supPrijezdMinuta").getItem("text").stringValue);
				} catch (Exception e) {
				}
				Calendar arrival = new GregorianCalendar();
				// Starting from departure keeps the same date, so only hour and minute differ
				// before the next-day check.
				arrival.setTimeInMillis(departure.getTimeInMillis());
				if (arrivalHour >= 0) {
					try {
						arrival.set(Calendar.HOUR_OF_DAY, arrivalHour);
					} catch (Exception e) {
					}
					try {
						arrival.set(Calendar.MINUTE, arrivalMinute);
					} catch (Exception e) {
					}
				}
				// arrival before departure means the transport ended on the next day
				if (arrivalHour >= 0 && arrival.getTimeInMillis() < departure.getTimeInMillis()) {
					// Adding 24 hours moves arrival to the next day. Departure 23:50 and arrival
					// 00:20 give 30 minutes, not a negative span.
					arrival.add(Calendar.HOUR, 24);
				}
				// suffix of the first slot whose transport code is one of the listed codes
				String slotSuffix = null;
				// Slot 1 uses the bare field names (KOD_DOPRAVY, VZDALENOST); slots 2 to 10 append
				// their number, as in KOD_DOPRAVY2.
				for (int slot = 1; slot <= 10; slot++) {
					String suffix = String.valueOf(slot);
					if (slot == 1) {
						suffix = "";
					}
					cz.jalrofen.document.ItemTree codeItem = cz.jalrofen.document.ReportDocument
							.findByName(this.itemTree, new StringBuilder("KOD_DOPRAVY").append(suffix).toString());
					if (codeItem != null) {
						String code = codeItem.getItem("text").stringValue;
						// A null code is treated as empty, so it matches none of the listed codes.
						if (code == null) {
							code = "";
						}
						// Every check tests slotSuffix first, so the lowest-numbered matching slot
						// wins and later slots are never looked at.
						if (slotSuffix == null && code.equals("79111")) {
							slotSuffix = suffix;
						}
						if (slotSuffix == null && code.equals("79114")) {
							slotSuffix = suffix;
						}
						if (slotSuffix == null && code.equals("06713")) {
							slotSuffix = suffix;
						}
						if (slotSuffix == null && code.equals("6713")) {
							slotSuffix = suffix;
						}
						if (slotSuffix == null && code.equals("06719")) {
							slotSuffix = suffix;
						}
						if (slotSuffix == null && code.equals("6719")) {
							slotSuffix = suffix;
						}
					}
				}
				// Without a matching slot nothing is written; the finally block still logs and
				// ends the operation.
				if (slotSuffix == null) {
					return;
				}
				// Whole minutes, truncated toward zero.
				long minutes = (arrival.getTimeInMillis() - departure.getTimeInMillis()) / 60000L;
				// Guards the division below; after the next-day step the difference should already
				// be zero or positive.
				if (minutes < 0L) {
					minutes = -minutes;
				}
				// one unit per 15 minutes of transport, at least 1
				long distance = minutes / 15L;
				if (distance < 1L) {
					distance = 1L;
				}
				// Written as text into the document before updateValues and redraw, so the form
				// shows the new value.
				cz.jalrofen.document.ReportDocument
						.findByName(this.itemTree, new StringBuilder("VZDALENOST").append(slotSuffix).toString())
						.getItem("text").stringValue = String.valueOf(distance);
				this.controller.updateValues();
				this.controller.redraw();
				int slotIndex = 1;
				try {
					// Slot 1 has the empty suffix, which fails to parse, so slotIndex stays 1 and
					// distance1 is updated.
					slotIndex = Integer.parseInt(slotSuffix);
				} catch (Exception e) {
				}
				switch (slotIndex) {
					case 1:
						this.distance1 = distance;
						break;
					case 2:
						this.distance2 = distance;
						break;
					case 3:
						this.distance3 = distance;
						break;
					case 4:
						this.distance4 = distance;
						break;
					case 5:
						this.distance5 = distance;
						break;
					case 6:
						this.distance6 = distance;
						break;
					case 7:
						this.distance7 = distance;
						break;
					case 8:
						this.distance8 = distance;
						break;
					case 9:
						this.distance9 = distance;
						break;
					case 10:
						this.distance10 = distance;
						break;
					default:
						break;
				}
			} finally {
				cz.jalrofen.sanitka.AppLog.debug("        <-- dlg_EditTransport.setVzdalenostByDobaTransportu()");
				UiUtil.endOperation();
			}
			return;
		}
	}

	/**
	 * Opens the patient path dialog for one segment of the transport; nothing happens when
	 * transportType is 3.
	 */
	private void cmdPatientPath(int segment) {
		if (this.transportType != 3) {
			try {
				// Segment 1 and any number outside 2 to 7 use lastResult as the value passed to
				// the dialog.
				int segmentValue = this.lastResult;
				switch (segment) {
					case 2:
						segmentValue = this.timeMinutes2;
						break;
					case 3:
						segmentValue = this.hoursCount;
						break;
					case 4:
						segmentValue = this.minutesCount;
						break;
					case 5:
						segmentValue = this.rideCount;
						break;
					case 6:
						segmentValue = this.returnCount;
						break;
					case 7:
						segmentValue = this.timeMinutes7;
						break;
					default:
						break;
				}
				Calendar calendar = new GregorianCalendar();
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.YEAR, this.year);
				calendar.set(Calendar.MONTH, this.month);
				// Noon keeps the date, not the time of day, as the meaningful part of the
				// timestamp passed to the dialog.
				calendar.set(Calendar.HOUR_OF_DAY, 12);
				try {
					// Same day-of-month rule as in setVzdalenostByDobaTransportu: the first two
					// characters of supDne, otherwise day 1.
					calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(cz.jalrofen.document.ReportDocument
							.findByName(this.itemTree, "supDne").getItem("text").stringValue.substring(0, 2)));
				} catch (Exception e) {
				}
				cz.jalrofen.sanitka.AppLog.debug(new StringBuilder("        dlg_EditTransport.cmdPatientPath(), date=")
						.append(calendar.getTime()).toString());
				PatientPathDialog pathDialog = new PatientPathDialog(this.shell, null, false, calendar.getTimeInMillis(),
						segmentValue);
				// For type 2, segment 1 runs from the origin to the default residence, and segment
				// n from address n-1 to address n. A segment outside 1 to 7 opens the dialog with
				// no start or end set.
				if (this.transportType == 2) {
					cz.jalrofen.sanitka.AppLog.debug(new StringBuilder("        dlg_EditTransport.cmdPatientPath(")
							.append(segment).append("), LSPP").toString());
					if (segment == 1) {
						pathDialog.setStart(this.originId, this.homeFlag, this.homeType, this.originStreetId,
								this.originPostalCode, this.originCity, this.originCityPart, this.originStreet,
								this.originHouseNo, this.originOrientNo, this.originX, this.originY);
						pathDialog.setEnd(this.residenceId, this.addressDefaultMunicipalityId,
								this.addressDefaultCadastralDistrictId, this.residenceStreetId,
								this.addressDefaultPostalCode, this.addressDefaultMunicipality,
								this.addressDefaultCadastralDistrict, this.residenceStreet, this.addressDefaultHouseNumber,
								this.addressDefaultOrientationNumber, this.residenceX, this.residenceY);
					}
					if (segment == 2) {
						pathDialog.setStart(this.residenceId, this.addressDefaultMunicipalityId,
								this.addressDefaultCadastralDistrictId, this.residenceStreetId,
								this.addressDefaultPostalCode, this.addressDefaultMunicipality,
								this.addressDefaultCadastralDistrict, this.residenceStreet, this.addressDefaultHouseNumber,
								this.addressDefaultOrientationNumber, this.residenceX, this.residenceY);
						pathDialog.setEnd(this.residence2Id, this.address2MunicipalityId, this.address2CadastralDistrictId,
								this.residence2StreetId, this.address2PostalCode, this.address2Municipality,
								this.address2CadastralDistrict, this.residence2Street, this.address2HouseNumber,
								this.address2OrientationNumber, this.residence2X, this.residence2Y);
					}
					if (segment == 3) {
						pathDialog.setStart(this.residence2Id, this.address2MunicipalityId,
								this.address2CadastralDistrictId, this.residence2StreetId, this.address2PostalCode,
								this.address2Municipality, this.address2CadastralDistrict, this.residence2Street,
								this.address2HouseNumber, this.address2OrientationNumber, this.residence2X,
								this.residence2Y);
						pathDialog.setEnd(this.residence3Id, this.address3MunicipalityId, this.address3CadastralDistrictId,
								this.residence3StreetId, this.address3PostalCode, this.address3Municipality,
								this.address3CadastralDistrict, this.residence3Street, this.address3HouseNumber,
								this.address3OrientationNumber, this.residence3X, this.residence3Y);
					}
					if (segment == 4) {
						pathDialog.setStart(this.residence3Id, this.address3MunicipalityId,
								this.address3CadastralDistrictId, this.residence3StreetId, this.address3PostalCode,
								this.address3Municipality, this.address3CadastralDistrict, this.residence3Street,
								this.address3HouseNumber, this.address3OrientationNumber, this.residence3X,
								this.residence3Y);
						pathDialog.setEnd(this.residence4Id, this.address4MunicipalityId, this.address4CadastralDistrictId,
								this.residence4StreetId, this.address4PostalCode, this.address4Municipality,
								this.address4CadastralDistrict, this.residence4Street, this.address4HouseNumber,
								this.address4OrientationNumber, this.residence4X, this.residence4Y);
					}
					if (segment == 5) {
						pathDialog.setStart(this.residence4Id, this.address4MunicipalityId,
								this.address4CadastralDistrictId, this.residence4StreetId, this.address4PostalCode,
								this.address4Municipality, this.address4CadastralDistrict, this.residence4Street,
								this.address4HouseNumber, this.address4OrientationNumber, this.residence4X,
								this.residence4Y);
						pathDialog.setEnd(this.residence5Id, this.address5MunicipalityId, this.address5CadastralDistrictId,
								this.residence5StreetId, this.address5PostalCode, this.address5Municipality,
								this.address5CadastralDistrict, this.residence5Street, this.address5HouseNumber,
								this.address5OrientationNumber, this.residence5X, this.residence5Y);
					}
					if (segment == 6) {
						pathDialog.setStart(this.residence5Id, this.address5MunicipalityId,
								this.address5CadastralDistrictId, this.residence5StreetId, this.address5PostalCode,
								this.address5Municipality, this.address5CadastralDistrict, this.residence5Street,
								this.address5HouseNumber, this.address5OrientationNumber, this.residence5X,
								this.residence5Y);
						pathDialog.setEnd(this.residence6Id, this.address6MunicipalityId, this.address6CadastralDistrictId,
								this.residence6StreetId, this.address6PostalCode, this.address6Municipality,
								this.address6CadastralDistrict, this.residence6Street, this.address6HouseNumber,
								this.address6OrientationNumber, this.residence6X, this.residence6Y);
					}
					if (segment == 7) {
						pathDialog.setStart(this.residence6Id, this.address6MunicipalityId,
								this.address6CadastralDistrictId, this.residence6StreetId, this.address6PostalCode,
								this.address6Municipality, this.address6CadastralDistrict, this.residence6Street,
								this.address6HouseNumber, this.address6OrientationNumber, this.residence6X,
								this.residence6Y);
						pathDialog.setEnd(this.residence7Id, this.address7MunicipalityId, this.address7CadastralDistrictId,
								this.residence7StreetId, this.address7PostalCode, this.address7Municipality,
								this.address7CadastralDistrict, this.residence7Street, this.address7HouseNumber,
								this.address7OrientationNumber, this.residence7X, this.residence7Y);
					}
				} else {
					// The flags default to origin and destination, without the nearest facility.
					// They are read from the form only for type 1 with formType above 1999, so
					// every other type goes from origin to destination.
					boolean bOdkud = true;
					boolean bNejblizsiZZ = false;
					boolean bKam = true;
					if (this.transportType == 1 && this.formType > 1999) {
						try {
							cz.jalrofen.document.ItemTree originItem = cz.jalrofen.document.ReportDocument
									.findByName(this.itemTree, "ODKUD_HRADIZP");
							if (originItem != null) {
								// A nonzero value attribute means the flag is set; a missing item
								// leaves the default.
								bOdkud = originItem.getItem("value").intValue != 0;
							}
							cz.jalrofen.document.ItemTree nearestItem = cz.jalrofen.document.ReportDocument
									.findByName(this.itemTree, "NEJBLIZSISZZ_HRADIZP");
							if (nearestItem != null) {
								bNejblizsiZZ = nearestItem.getItem("value").intValue != 0;
							}
							cz.jalrofen.document.ItemTree destinationItem = cz.jalrofen.document.ReportDocument
									.findByName(this.itemTree, "KAM_HRADIZP");
							if (destinationItem != null) {
								bKam = destinationItem.getItem("value").intValue != 0;
							}
						} catch (Exception e) {
						}
					}
					cz.jalrofen.sanitka.AppLog.debug(new StringBuilder("        dlg_EditTransport.cmdPatientPath(), bOdkud = ")
							.append(bOdkud).append(", bNejblizsiZZ = ").append(bNejblizsiZZ).append(", bKam = ")
							.append(bKam).toString());
					// The order matters: origin plus nearest facility is checked before nearest
					// facility plus destination, so with all three flags set the path ends at the
					// extra stop.
					if (bOdkud && bNejblizsiZZ) {
						cz.jalrofen.sanitka.AppLog.debug("        dlg_EditTransport.vypoctiVzdalenost(), bOdkud & bNejblizsiZZ");
						pathDialog.setStart(this.originId, this.homeFlag, this.homeType, this.originStreetId,
								this.originPostalCode, this.originCity, this.originCityPart, this.originStreet,
								this.originHouseNo, this.originOrientNo, this.originX, this.originY);
						// The extra stop fields are passed in the same argument positions as the
						// origin fields: id, flag, type, then the zone in place of the street id.
						pathDialog.setEnd(this.extraStopId, this.extraFlag, this.extraType, this.extraZone,
								this.lastNumber, this.lastCity, this.lastStreet, this.lastPostcode, this.lastCountry,
								this.lastNote, this.lastLatitude, this.lastLongitude);
					} else if (bNejblizsiZZ && bKam) {
						cz.jalrofen.sanitka.AppLog.debug("        dlg_EditTransport.vypoctiVzdalenost(), bNejblizsiZZ & bKam");
						pathDialog.setStart(this.extraStopId, this.extraFlag, this.extraType, this.extraZone,
								this.lastNumber, this.lastCity, this.lastStreet, this.lastPostcode, this.lastCountry,
								this.lastNote, this.lastLatitude, this.lastLongitude);
						pathDialog.setEnd(this.destinationId, this.destinationCityId, this.destinationCityPartId,
								this.destinationStreetId, this.destinationPostalCode, this.destinationCity,
								this.destinationCityPart, this.destinationStreet, this.destinationHouseNo,
								this.destinationOrientNo, this.destinationX, this.destinationY);
					} else {
						// With no nearest facility and either origin or destination off, no path
						// can be formed, so the dialog is not opened.
						if (!bOdkud || !bKam) {
							cz.jalrofen.sanitka.AppLog.debug(new StringBuilder("        dlg_EditTransport.vypoctiVzdalenost()")
									.append(bOdkud ? ", bOdkud" : "").append(bNejblizsiZZ ? ", bNejblizsiZZ" : "")
									.append(bKam ? ", bKam" : "").toString());
							return;
						}
						cz.jalrofen.sanitka.AppLog.debug("        dlg_EditTransport.vypoctiVzdalenost(), bOdkud & bKam");
						pathDialog.setStart(this.originId, this.homeFlag, this.homeType, this.originStreetId,
								this.originPostalCode, this.originCity, this.originCityPart, this.originStreet,
								this.originHouseNo, this.originOrientNo, this.originX, this.originY);
						pathDialog.setEnd(this.destinationId, this.destinationCityId, this.destinationCityPartId,
								this.destinationStreetId, this.destinationPostalCode, this.destinationCity,
								this.destinationCityPart, this.destinationStreet, this.destinationHouseNo,
								this.destinationOrientNo, this.destinationX, this.destinationY);
					}
				}
				pathDialog.open();
				return;
			} catch (UnsatisfiedLinkError e) {
				cz.jalrofen.sanitka.AppLog.error(new StringBuilder("cmdPatientPath(").append(segment).append(") ERROR")
						.toString(), e);
				return;
			} catch (Throwable e) {
				cz.jalrofen.sanitka.AppLog.error(new StringBuilder("cmdPatientPath(").append(segment).append(") ERROR")
						.toString(), e);
				UiUtil.showError(e, this.shell);
				return;
			}
		}
	}

    /**
     * Reserves a new id from the database generator, inserts a TRANSPORT row and adds a matching
     * Mission to the entry list. Then it selects the row and opens the document with the cursor on
     * its first needed field. Nothing happens until the database is ready.
     */
    static void createTransport(AddressHelper form) {
        if (!AppContext.databaseReady) {
            return;
        }
        // the new record goes to the insertion point when the shared list is shown, else to the end
        boolean insertIntoShared = entries == AppContext.editedList;
        int newIndex;
        try {
            AppSupport.enableShading();
            // Batch number 0 means a single document, which is saved first so its edits are not
            // lost when the list moves on. Cancelling the save leaves through the
            // CancelledException handler with no record created.
            if (form.batchNumber == 0) {
                form.saveDocument();
            }
            form.entryList.deselectAll();
            int tranis = 0;
            try {
                // Any setting other than "0" turns the distance flag on. A missing or unreadable
                // setting leaves it at 0.
                if (!AppContext.getSetting("TRANIS_DEFAULT").equals("0")) {
                    tranis = 1;
                }
            } catch (Exception e) {
            }
            double distanceCoefficient = 1.0;
            try {
                // Falls back to 1.0 when K_TRANIS_KM is missing or not a number.
                distanceCoefficient = Double.parseDouble(AppContext.getSetting("K_TRANIS_KM"));
            } catch (Exception e) {
            }
            // A negative tranisState always forces the distance flag off, whatever the setting
            // says.
            if (AppContext.tranisState < 0) {
                tranis = 0;
            }
            Statement statement = AppContext.connection.createStatement();
            // The generator value serves as both ID and TRANSPORT_ID, so the two columns start out
            // equal.
            ResultSet set = statement.executeQuery("SELECT GEN_ID(gen_transport_id,1) AS NEW_ID FROM RDB$DATABASE;");
            set.next();
            int newId = Integer.parseInt(set.getString("NEW_ID"));
            set.close();
            statement.close();
            Statement insert = AppContext.connection.createStatement();
            // The calendar month is 0-based, hence the +1. Day 5, month 2, year 2024 gives
            // "5.3.2024".
            String dateText = form.day + "." + (form.month + 1) + "." + form.year;
            insert.executeUpdate("INSERT INTO TRANSPORT (ID, TYP, FORM_TYPE, TRANSPORT_ID, OBDOBI_ROK, OBDOBI_MESIC, VZDALENOST_MET, VZDALENOST_KOEF, DNE, DATUM_VYSTAVENI) VALUES ("
                    + newId + ", " + form.transportType + ", " + form.formType + ", "
                    + newId + ", " + AppContext.periodYear + ", "
                    + AppContext.periodMonth + ", " + tranis + ", "
                    + distanceCoefficient + ", '" + dateText + "', '" + dateText + "');");
            insert.close();
            entries.add(insertIntoShared ? AppContext.insertIndex : entries.size(),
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
                            ReportDocument.findByName(form.itemTree, "supDne").getItem("text").stringValue
                                    .substring(0, 2)));
                } catch (Exception e) {
                }
                date = calendar;
                try {
                    cachedText = ReportDocument.findByName(form.itemTree, "RIDIC").getItem("text").stringValue;
                } catch (Exception e) {
                }
                try {
                    cachedKey = ReportDocument.findByName(form.itemTree, "SPZ").getItem("text").stringValue;
                } catch (Exception e) {
                }
                try {
                    companyIcp = ReportDocument.findByName(form.itemTree, "ICP_FIRMY").getItem("text").stringValue;
                } catch (Exception e) {
                }
                // Specialty is carried over only for transport types 2 to 5.
                if (form.transportType == 2 || form.transportType == 3 || form.transportType == 4
                        || form.transportType == 5) {
                    try {
                        defaultSpecialty = ReportDocument.findByName(form.itemTree, "ODBORNOST")
                                .getItem("text").stringValue;
                    } catch (Exception e) {
                    }
                }
                try {
                    fallbackDoctorCode = form.doctorBirthNumber;
                } catch (Exception e) {
                }
                try {
                    ItemTree secondary = ReportDocument.findByName(form.itemTree, "SekundarniTransport");
                    secondaryTransport = String.valueOf(secondary.getItem("value").intValue);
                } catch (Exception e) {
                }
            }
            lastCreatedId = newId;
            if (insertIntoShared) {
                // Post-increment so the next record in the shared list lands after this one.
                newIndex = AppContext.insertIndex++;
            } else {
                newIndex = entries.size() - 1;
            }
        } catch (CancelledException e) {
            return;
        } catch (Exception e) {
            // Reset to -1 so the later block does not open a record that failed to be created.
            newIndex = -1;
            MessageBox box = new MessageBox(AppContext.mainShell, 65569);
            box.setText("Doklad #" + newIndex);
            box.setMessage("Došlo k chybě při vytváření nového transportu:\n\n" + e.getMessage());
            box.showMessageBox();
        } finally {
            AppSupport.disableShading();
        }
        // With sort order 0, the insertion point in the shared list moves to the end after each
        // new record.
        if (insertIntoShared && Mission.sortOrder == 0) {
            AppContext.insertIndex = entries.size();
        }
        form.entryList.setItemCount(insertIntoShared ? AppContext.insertIndex : entries.size());
        try {
            // Scrolls to two rows above the new record. Near the start this index goes negative,
            // and the failure is ignored.
            form.entryList.setSelection(insertIntoShared ? AppContext.insertIndex - 2 : entries.size() - 2);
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
                    String name = item.getItem("name").stringValue;
                    if (!name.equals(focusName)) {
                        continue;
                    }
                    // For types other than 2 and 3, a focus field that is already filled means
                    // nothing needs input, so the cursor is not placed.
                    if (form.transportType != 2 && form.transportType != 3
                            && item.getItem("text").stringValue.length() != 0) {
                        return;
                    }
                    // For type 2 with ICP_FIRMY already filled, the cursor goes to ICP instead.
                    if (form.transportType == 2 && item.getItem("text").stringValue.length() != 0) {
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
        MessageBox layoutDialog = new MessageBox(form.shell, 65733);
        layoutDialog.setText("Doklad #" + form.documentNumber);
        layoutDialog.setMessage("Tisk dokladu a jeho kopie za sebou (2 na A4)?");
        // 64 is taken as the dialog's affirmative answer here and in the checks below.
        boolean twoPerPage = 64 == layoutDialog.showMessageBox();
        MessageBox confirmDialog = new MessageBox(form.shell, 65732);
        confirmDialog.setText("Doklad #" + form.documentNumber);
        confirmDialog.setMessage("Chystám se tisknout.\n\nMáte nastavenou tiskárnu a založený doklad k potisku?");
        if (64 != confirmDialog.showMessageBox()) {
            return;
        }
        // Printing works on a copy, so the hidden fields and filled codes never reach the edited
        // template.
        ReportDocument document = form.currentDocument.copy(1);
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
                String name = item.getItem("name").stringValue;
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
                    item.getItem("visible").intValue = 0;
                } catch (Exception e) {
                }
                try {
                    item.getItem("border color").intValue = -1;
                } catch (Exception e) {
                }
                try {
                    item.getItem("border").intValue = 0;
                } catch (Exception e) {
                }
            }
            ItemTree partDate = ReportDocument.findByName(document.getPage(form.controller.pageIndex), "supDatumDilA");
            ItemTree dayItem = ReportDocument.findByName(document.getPage(form.controller.pageIndex), "supDne");
            // The part-A date is overwritten from supDne only when it already has text, and is
            // then hidden.
            if (partDate != null && dayItem != null && TextUtils.hasText(partDate.getItem("text").stringValue)) {
                partDate.getItem("text").stringValue = dayItem.getItem("text").stringValue;
                partDate.getItem("visible").intValue = 0;
            }
            // For types 4 and 5, the date is day text from supDne plus two-digit month and year.
            // Day "15", month index 2, year 2024 gives "150324".
            if ((form.transportRecord.type == 4 || form.transportRecord.type == 5) && dayItem != null) {
                try {
                    String fullDate = dayItem.getItem("text").stringValue
                            + twoDigitFormat.format(form.month + 1) + twoDigitFormat.format(form.year % 100);
                    // rows 2 to 12 get the full date where their RC field passes the check
                    for (int row = 2; row <= 12; row++) {
                        // A missing RC row throws and ends the loop for the remaining rows.
                        String birthNumber = ReportDocument.findByName(page, "RC" + row).getItem("text").stringValue;
                        ItemTree rowDate = ReportDocument.findByName(page, "supDatum" + row);
                        if (rowDate != null && TextUtils.hasText(birthNumber)) {
                            rowDate.getItem("text").stringValue = fullDate;
                        }
                    }
                } catch (Exception e) {
                }
            }
            int escort = 0;
            try {
                escort = ReportDocument.findByName(page, "DOPROVOD").getItem("value").intValue;
            } catch (Exception e) {
            }
            // With no escort, the reason field is filled with a line of '=' characters.
            if (escort == 0) {
                try {
                    ReportDocument.findByName(page, "DUVODDOPROVODU").getItem("text").stringValue = "==========================================";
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
            driver.getItem("visible").intValue = 1;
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
            if (64 == confirmDialog.showMessageBox()) {
                DocumentPrinter copyPrinter = new DocumentPrinter(form.shell, document);
                copyPrinter.autoPrint = true;
                copyPrinter.closeAfterPrint = true;
                copyPrinter.open();
            }
        }
    }
}
