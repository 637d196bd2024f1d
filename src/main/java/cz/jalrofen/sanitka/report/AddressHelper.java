package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.icons.AppIcon;
import cz.jalrofen.icons.ArrowImage;
import cz.jalrofen.icons.BlueArrowIcon;
import cz.jalrofen.icons.BlueBubbleIcon;
import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.BlueSpeechIcon;
import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.icons.XpmIconFour;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.TypedValue;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.lib.ui.MessageBox;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.Mission;
import cz.jalrofen.sanitka.PersonRecord;
import cz.jalrofen.sanitka.Sanitka;
import cz.jalrofen.sanitka.TableRow;
import cz.jalrofen.sanitka.ServiceRecord;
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
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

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
 *
 * Dialog for editing one TRANSPORT document. It keeps the values remembered from the last saved
 * document in static fields, so they can be carried over to the next new document.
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
    /**
     * Set as soon as a save is attempted, even if it fails.
     */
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
     * runs with redraw off; if loadData throws, redraw is never turned back on.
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

            this.controller.setRedraw(false);

            loadData();

            this.controller.setRedraw(true);
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Compares the string against each entry's ID text exactly; a null s throws once the list is
     * non-empty.
     */
    boolean containsId(final String s) {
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

    // codes reserved for beacon (type 4) and privileged (type 5) vehicles
    private static boolean isSpecialVehicleCode(final int n) {
        return isExcludedCode(n) || isPrivilegedCode(n);
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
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
                int koroner = ReportDocument.findByName(itemTree, "KORONER").getItem("value").intValue;
                // Only transport type 2 reaches this block; any exception, including a database
                // error, is swallowed and leaves the items already set unchanged.
                ReportDocument.findByName(itemTree, "supKoroner2").getItem("visible").intValue = koroner != 0 ? 0 : 2;
                ReportDocument.findByName(itemTree, "KORONER_ID").getItem("visible").intValue = koroner != 0 ? 0 : 2;
                ReportDocument.findByName(itemTree, "ODKUD").getItem("enabled").intValue = koroner != 0 ? 1 : 0;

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
			int metVypoctu = dataSource.getSelectionIndex();
			// A calculation method of 0 or less means no routing is done. The already known
			// distance1 is written, doubled when an escort is present, and a flat-rate distance
			// replaces it entirely.
			if (metVypoctu <= 0) {
				AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), metVypoctu <= 0");
				
				String sDist = AmbulantReportBuilder.formatRoundedPoints(doprovod != 0 ? 2 * distance1 : distance1);
	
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
			int rezim = AppContext.distanceMethod;
			// Recalculation happens only when it is allowed and batchNumber is 0. Otherwise the
			// distance already on the form is kept, and it is used below for the escort fields.
			if (calcAllowed && batchNumber == 0) {
				AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), start calculation");
				// Return legs for segments 1 to 6 are reset here, so a segment that is skipped
				// this run contributes 0 instead of an old value.
				advance = balance = baseDistance4 = baseDistance3 = baseDistance2 = baseDistance1 = 0;
				
				// inicializovano?
				int chyba = AppContext.mapaCzStatus;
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
											sVzdalenost = AmbulantReportBuilder.formatRoundedPoints((baseDistance1 + distance1) * distanceCoef);
											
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
								sVzdalenost = AmbulantReportBuilder.formatRoundedPoints(distance1 * distanceCoef);
															
								// A flat-rate distance overrides the computed one. Otherwise an
								// escort doubles it, for example 12.3 km becomes 24.6 before
								// formatting.
								if (bJepausal != 0)
									sVzdalenost = sDoprava;
								else
								if (doprovod != 0)
									sVzdalenost = AmbulantReportBuilder.formatRoundedPoints(2 * distance1 * distanceCoef);
								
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
    void applyDistanceFlags( boolean km0 ) {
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
    void loadTransportCodes( String codeInsurer ) {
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
	 * is refreshed and a {@link FormException} is thrown.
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
							throw new FormException();
						}
					}
					return true;
				}
				return false;

			} catch (FormException e) {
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
	 * Stores the checked insurer code of the patient row with the given suffix ("" for the first
	 * row), the way loadPatient does, and updates the common insurer (InsurerFocusLostListener).
	 */
	void setInsurerCode(String x, String code) {
		String sPojistovna = "POJISTOVNA_ID";
		if (transportType != 4 && transportType != 5)
			sPojistovna += x;
		ItemTree item = ReportDocument.findByName(itemTree, sPojistovna);
		if (item != null)
			item.getItem("text").stringValue = code;
		fillInsuranceCompany();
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
		PreparedStatement stmt = Database.getConnection().prepareStatement("SELECT * FROM " + Database.personTable() + " WHERE (ID = ?) AND (TYP = 2);");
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
				residence2Id = rs.getInt(Database.mapResidenceColumn("POBYTEM_ID"));
				residence2StreetId = rs.getInt(Database.mapResidenceColumn("POBYTEM_ULICE_ID"));
				address2CadastralDistrictId = rs.getInt(Database.mapResidenceColumn("POBYTEM_COBCE_ID"));
				address2MunicipalityId = rs.getInt(Database.mapResidenceColumn("POBYTEM_OBEC_ID"));
				address2Municipality = rs.getString(Database.mapResidenceColumn("POBYTEM_OBEC"));
				address2CadastralDistrict = rs.getString(Database.mapResidenceColumn("POBYTEM_COBCE"));
				address2PostalCode = rs.getString(Database.mapResidenceColumn("POBYTEM_PSC"));
				residence2Street = rs.getString(Database.mapResidenceColumn("POBYTEM_ULICE"));
				address2HouseNumber = rs.getString(Database.mapResidenceColumn("POBYTEM_POPISNE"));
				address2OrientationNumber = rs.getString(Database.mapResidenceColumn("POBYTEM_ORIENTACNI"));
				residence2X=(rs.getString(Database.mapResidenceColumn("POBYTEM_X"))!=null?new Double(rs.getDouble(Database.mapResidenceColumn("POBYTEM_X"))):null);
				residence2Y=(rs.getString(Database.mapResidenceColumn("POBYTEM_Y"))!=null?new Double(rs.getDouble(Database.mapResidenceColumn("POBYTEM_Y"))):null);

				sPobytem = formatLocation(residence2Id, address2Municipality, address2CadastralDistrict, address2PostalCode, residence2Street, address2HouseNumber, address2OrientationNumber,
						residence2X, residence2Y);
			} else if (x.equals("3")) {
				residence3Id = rs.getInt(Database.mapResidenceColumn("POBYTEM_ID"));
				residence3StreetId = rs.getInt(Database.mapResidenceColumn("POBYTEM_ULICE_ID"));
				address3CadastralDistrictId = rs.getInt(Database.mapResidenceColumn("POBYTEM_COBCE_ID"));
				address3MunicipalityId = rs.getInt(Database.mapResidenceColumn("POBYTEM_OBEC_ID"));
				address3Municipality = rs.getString(Database.mapResidenceColumn("POBYTEM_OBEC"));
				address3CadastralDistrict = rs.getString(Database.mapResidenceColumn("POBYTEM_COBCE"));
				address3PostalCode = rs.getString(Database.mapResidenceColumn("POBYTEM_PSC"));
				residence3Street = rs.getString(Database.mapResidenceColumn("POBYTEM_ULICE"));
				address3HouseNumber = rs.getString(Database.mapResidenceColumn("POBYTEM_POPISNE"));
				address3OrientationNumber = rs.getString(Database.mapResidenceColumn("POBYTEM_ORIENTACNI"));
				residence3X=(rs.getString(Database.mapResidenceColumn("POBYTEM_X"))!=null?new Double(rs.getDouble(Database.mapResidenceColumn("POBYTEM_X"))):null);
				residence3Y=(rs.getString(Database.mapResidenceColumn("POBYTEM_Y"))!=null?new Double(rs.getDouble(Database.mapResidenceColumn("POBYTEM_Y"))):null);

				sPobytem = formatLocation(residence3Id, address3Municipality, address3CadastralDistrict, address3PostalCode, residence3Street, address3HouseNumber, address3OrientationNumber,
						residence3X, residence3Y);
			} else if (x.equals("4")) {
				residence4Id = rs.getInt(Database.mapResidenceColumn("POBYTEM_ID"));
				residence4StreetId = rs.getInt(Database.mapResidenceColumn("POBYTEM_ULICE_ID"));
				address4CadastralDistrictId = rs.getInt(Database.mapResidenceColumn("POBYTEM_COBCE_ID"));
				address4MunicipalityId = rs.getInt(Database.mapResidenceColumn("POBYTEM_OBEC_ID"));
				address4Municipality = rs.getString(Database.mapResidenceColumn("POBYTEM_OBEC"));
				address4CadastralDistrict = rs.getString(Database.mapResidenceColumn("POBYTEM_COBCE"));
				address4PostalCode = rs.getString(Database.mapResidenceColumn("POBYTEM_PSC"));
				residence4Street = rs.getString(Database.mapResidenceColumn("POBYTEM_ULICE"));
				address4HouseNumber = rs.getString(Database.mapResidenceColumn("POBYTEM_POPISNE"));
				address4OrientationNumber = rs.getString(Database.mapResidenceColumn("POBYTEM_ORIENTACNI"));
				residence4X=(rs.getString(Database.mapResidenceColumn("POBYTEM_X"))!=null?new Double(rs.getDouble(Database.mapResidenceColumn("POBYTEM_X"))):null);
				residence4Y=(rs.getString(Database.mapResidenceColumn("POBYTEM_Y"))!=null?new Double(rs.getDouble(Database.mapResidenceColumn("POBYTEM_Y"))):null);

				sPobytem = formatLocation(residence4Id, address4Municipality, address4CadastralDistrict, address4PostalCode, residence4Street, address4HouseNumber, address4OrientationNumber,
						residence4X, residence4Y);
			} else if (x.equals("5")) {
				residence5Id = rs.getInt(Database.mapResidenceColumn("POBYTEM_ID"));
				residence5StreetId = rs.getInt(Database.mapResidenceColumn("POBYTEM_ULICE_ID"));
				address5CadastralDistrictId = rs.getInt(Database.mapResidenceColumn("POBYTEM_COBCE_ID"));
				address5MunicipalityId = rs.getInt(Database.mapResidenceColumn("POBYTEM_OBEC_ID"));
				address5Municipality = rs.getString(Database.mapResidenceColumn("POBYTEM_OBEC"));
				address5CadastralDistrict = rs.getString(Database.mapResidenceColumn("POBYTEM_COBCE"));
				address5PostalCode = rs.getString(Database.mapResidenceColumn("POBYTEM_PSC"));
				residence5Street = rs.getString(Database.mapResidenceColumn("POBYTEM_ULICE"));
				address5HouseNumber = rs.getString(Database.mapResidenceColumn("POBYTEM_POPISNE"));
				address5OrientationNumber = rs.getString(Database.mapResidenceColumn("POBYTEM_ORIENTACNI"));
				residence5X=(rs.getString(Database.mapResidenceColumn("POBYTEM_X"))!=null?new Double(rs.getDouble(Database.mapResidenceColumn("POBYTEM_X"))):null);
				residence5Y=(rs.getString(Database.mapResidenceColumn("POBYTEM_Y"))!=null?new Double(rs.getDouble(Database.mapResidenceColumn("POBYTEM_Y"))):null);

				sPobytem = formatLocation(residence5Id, address5Municipality, address5CadastralDistrict, address5PostalCode, residence5Street, address5HouseNumber, address5OrientationNumber,
						residence5X, residence5Y);
			} else if (x.equals("6")) {
				residence6Id = rs.getInt(Database.mapResidenceColumn("POBYTEM_ID"));
				residence6StreetId = rs.getInt(Database.mapResidenceColumn("POBYTEM_ULICE_ID"));
				address6CadastralDistrictId = rs.getInt(Database.mapResidenceColumn("POBYTEM_COBCE_ID"));
				address6MunicipalityId = rs.getInt(Database.mapResidenceColumn("POBYTEM_OBEC_ID"));
				address6Municipality = rs.getString(Database.mapResidenceColumn("POBYTEM_OBEC"));
				address6CadastralDistrict = rs.getString(Database.mapResidenceColumn("POBYTEM_COBCE"));
				address6PostalCode = rs.getString(Database.mapResidenceColumn("POBYTEM_PSC"));
				residence6Street = rs.getString(Database.mapResidenceColumn("POBYTEM_ULICE"));
				address6HouseNumber = rs.getString(Database.mapResidenceColumn("POBYTEM_POPISNE"));
				address6OrientationNumber = rs.getString(Database.mapResidenceColumn("POBYTEM_ORIENTACNI"));
				residence6X=(rs.getString(Database.mapResidenceColumn("POBYTEM_X"))!=null?new Double(rs.getDouble(Database.mapResidenceColumn("POBYTEM_X"))):null);
				residence6Y=(rs.getString(Database.mapResidenceColumn("POBYTEM_Y"))!=null?new Double(rs.getDouble(Database.mapResidenceColumn("POBYTEM_Y"))):null);

				sPobytem = formatLocation(residence6Id, address6Municipality, address6CadastralDistrict, address6PostalCode, residence6Street, address6HouseNumber, address6OrientationNumber,
						residence6X, residence6Y);
			} else if (x.equals("7")) {
				residence7Id = rs.getInt(Database.mapResidenceColumn("POBYTEM_ID"));
				residence7StreetId = rs.getInt(Database.mapResidenceColumn("POBYTEM_ULICE_ID"));
				address7CadastralDistrictId = rs.getInt(Database.mapResidenceColumn("POBYTEM_COBCE_ID"));
				address7MunicipalityId = rs.getInt(Database.mapResidenceColumn("POBYTEM_OBEC_ID"));
				address7Municipality = rs.getString(Database.mapResidenceColumn("POBYTEM_OBEC"));
				address7CadastralDistrict = rs.getString(Database.mapResidenceColumn("POBYTEM_COBCE"));
				address7PostalCode = rs.getString(Database.mapResidenceColumn("POBYTEM_PSC"));
				residence7Street = rs.getString(Database.mapResidenceColumn("POBYTEM_ULICE"));
				address7HouseNumber = rs.getString(Database.mapResidenceColumn("POBYTEM_POPISNE"));
				address7OrientationNumber = rs.getString(Database.mapResidenceColumn("POBYTEM_ORIENTACNI"));
				residence7X=(rs.getString(Database.mapResidenceColumn("POBYTEM_X"))!=null?new Double(rs.getDouble(Database.mapResidenceColumn("POBYTEM_X"))):null);
				residence7Y=(rs.getString(Database.mapResidenceColumn("POBYTEM_Y"))!=null?new Double(rs.getDouble(Database.mapResidenceColumn("POBYTEM_Y"))):null);

				sPobytem = formatLocation(residence7Id, address7Municipality, address7CadastralDistrict, address7PostalCode, residence7Street, address7HouseNumber, address7OrientationNumber,
						residence7X, residence7Y);
			} else {
				residenceId = rs.getInt(Database.mapResidenceColumn("POBYTEM_ID"));
				residenceStreetId = rs.getInt(Database.mapResidenceColumn("POBYTEM_ULICE_ID"));
				addressDefaultCadastralDistrictId = rs.getInt(Database.mapResidenceColumn("POBYTEM_COBCE_ID"));
				addressDefaultMunicipalityId = rs.getInt(Database.mapResidenceColumn("POBYTEM_OBEC_ID"));
				addressDefaultMunicipality = rs.getString(Database.mapResidenceColumn("POBYTEM_OBEC"));
				addressDefaultCadastralDistrict = rs.getString(Database.mapResidenceColumn("POBYTEM_COBCE"));
				addressDefaultPostalCode = rs.getString(Database.mapResidenceColumn("POBYTEM_PSC"));
				residenceStreet = rs.getString(Database.mapResidenceColumn("POBYTEM_ULICE"));
				addressDefaultHouseNumber = rs.getString(Database.mapResidenceColumn("POBYTEM_POPISNE"));
				addressDefaultOrientationNumber = rs.getString(Database.mapResidenceColumn("POBYTEM_ORIENTACNI"));
				residenceX=(rs.getString(Database.mapResidenceColumn("POBYTEM_X"))!=null?new Double(rs.getDouble(Database.mapResidenceColumn("POBYTEM_X"))):null);
				residenceY=(rs.getString(Database.mapResidenceColumn("POBYTEM_Y"))!=null?new Double(rs.getDouble(Database.mapResidenceColumn("POBYTEM_Y"))):null);

				sPobytem = formatLocation(residenceId, addressDefaultMunicipality, addressDefaultCadastralDistrict, addressDefaultPostalCode, residenceStreet, addressDefaultHouseNumber,
						addressDefaultOrientationNumber, residenceX, residenceY);
			}
		}
		if ((item = ReportDocument.findByName(itemTree, "POBYTEM" + x)) != null)
			item.getItem("text").stringValue = sPobytem;

		// státní příslušnost
		int cizinec = Database.parseCode(rs.getString("CIZINEC"));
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
		controller.redraw();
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
				query+=Database.personTable();
				query+=" (ID, TYP, CIZINEC) VALUES (?, 2, ";
				// The initial CIZINEC literal must match the column type, which is text for
				// string-keyed databases and numeric otherwise.
				if(Database.isServerBacked()) query+="''"; else query+="0";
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
					AppContext.persons.add(p);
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
			query+=Database.personTable();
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
				rs.updateString("CIZINEC", Database.formatCode(cv));
			}
			//update reizdence
			if(a)
			{
				// The suffix picks which field set is written. Any suffix other than "2" to "7",
				// including the empty default, falls to the last branch.
				String addr="";
				// All branches write the same POBYTEM columns, with names resolved through
				// Database.mapResidenceColumn. Keep the seven branches identical when adding a column.
				if(sufix.equals("2"))
				{
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_ID"), residence2Id);
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_ULICE_ID"), residence2StreetId);
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_COBCE_ID"), address2CadastralDistrictId);
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_OBEC_ID"), address2MunicipalityId);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_OBEC"), address2Municipality);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_COBCE"), address2CadastralDistrict);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_PSC"), address2PostalCode);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_ULICE"), residence2Street);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_POPISNE"), address2HouseNumber);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_ORIENTACNI"), address2OrientationNumber);
					// Each coordinate is written separately, so one can be NULL while the other
					// has a value.
					if(residence2X!=null) rs.updateDouble(Database.mapResidenceColumn("POBYTEM_X"), residence2X.doubleValue());
					else rs.updateNull(Database.mapResidenceColumn("POBYTEM_X"));
					if(residence2Y!=null) rs.updateDouble(Database.mapResidenceColumn("POBYTEM_Y"), residence2Y.doubleValue());
					else rs.updateNull(Database.mapResidenceColumn("POBYTEM_Y"));					
					//update ADRESA from POBYTEM_xxx
					addr=formatLocation(residence2Id, address2Municipality, address2CadastralDistrict, address2PostalCode, residence2Street, address2HouseNumber, address2OrientationNumber, residence2X, residence2Y);
				}
				else if(sufix.equals("3"))
				{
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_ID"), residence3Id);
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_ULICE_ID"), residence3StreetId);
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_COBCE_ID"), address3CadastralDistrictId);
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_OBEC_ID"), address3MunicipalityId);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_OBEC"), address3Municipality);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_COBCE"), address3CadastralDistrict);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_PSC"), address3PostalCode);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_ULICE"), residence3Street);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_POPISNE"), address3HouseNumber);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_ORIENTACNI"), address3OrientationNumber);
					if(residence3X!=null) rs.updateDouble(Database.mapResidenceColumn("POBYTEM_X"), residence3X.doubleValue());
					else rs.updateNull(Database.mapResidenceColumn("POBYTEM_X"));
					if(residence3Y!=null) rs.updateDouble(Database.mapResidenceColumn("POBYTEM_Y"), residence3Y.doubleValue());
					else rs.updateNull(Database.mapResidenceColumn("POBYTEM_Y"));
					//update ADRESA from POBYTEM_xxx
					addr=formatLocation(residence3Id, address3Municipality, address3CadastralDistrict, address3PostalCode, residence3Street, address3HouseNumber, address3OrientationNumber, residence3X, residence3Y);
				}
				else if(sufix.equals("4"))
				{
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_ID"), residence4Id);
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_ULICE_ID"), residence4StreetId);
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_COBCE_ID"), address4CadastralDistrictId);
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_OBEC_ID"), address4MunicipalityId);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_OBEC"), address4Municipality);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_COBCE"), address4CadastralDistrict);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_PSC"), address4PostalCode);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_ULICE"), residence4Street);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_POPISNE"), address4HouseNumber);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_ORIENTACNI"), address4OrientationNumber);
					if(residence4X!=null) rs.updateDouble(Database.mapResidenceColumn("POBYTEM_X"), residence4X.doubleValue());
					else rs.updateNull(Database.mapResidenceColumn("POBYTEM_X"));
					if(residence4Y!=null) rs.updateDouble(Database.mapResidenceColumn("POBYTEM_Y"), residence4Y.doubleValue());
					else rs.updateNull(Database.mapResidenceColumn("POBYTEM_Y"));
					//update ADRESA from POBYTEM_xxx
					addr=formatLocation(residence4Id, address4Municipality, address4CadastralDistrict, address4PostalCode, residence4Street, address4HouseNumber, address4OrientationNumber, residence4X, residence4Y);
				}
				else if(sufix.equals("5"))
				{
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_ID"), residence5Id);
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_ULICE_ID"), residence5StreetId);
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_COBCE_ID"), address5CadastralDistrictId);
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_OBEC_ID"), address5MunicipalityId);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_OBEC"), address5Municipality);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_COBCE"), address5CadastralDistrict);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_PSC"), address5PostalCode);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_ULICE"), residence5Street);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_POPISNE"), address5HouseNumber);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_ORIENTACNI"), address5OrientationNumber);
					if(residence5X!=null) rs.updateDouble(Database.mapResidenceColumn("POBYTEM_X"), residence5X.doubleValue());
					else rs.updateNull(Database.mapResidenceColumn("POBYTEM_X"));
					if(residence5Y!=null) rs.updateDouble(Database.mapResidenceColumn("POBYTEM_Y"), residence5Y.doubleValue());
					else rs.updateNull(Database.mapResidenceColumn("POBYTEM_Y"));
					//update ADRESA from POBYTEM_xxx
					addr=formatLocation(residence5Id, address5Municipality, address5CadastralDistrict, address5PostalCode, residence5Street, address5HouseNumber, address5OrientationNumber, residence5X, residence5Y);
				}
				else if(sufix.equals("6"))
				{
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_ID"), residence6Id);
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_ULICE_ID"), residence6StreetId);
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_COBCE_ID"), address6CadastralDistrictId);
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_OBEC_ID"), address6MunicipalityId);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_OBEC"), address6Municipality);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_COBCE"), address6CadastralDistrict);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_PSC"), address6PostalCode);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_ULICE"), residence6Street);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_POPISNE"), address6HouseNumber);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_ORIENTACNI"), address6OrientationNumber);
					if(residence6X!=null) rs.updateDouble(Database.mapResidenceColumn("POBYTEM_X"), residence6X.doubleValue());
					else rs.updateNull(Database.mapResidenceColumn("POBYTEM_X"));
					if(residence6Y!=null) rs.updateDouble(Database.mapResidenceColumn("POBYTEM_Y"), residence6Y.doubleValue());
					else rs.updateNull(Database.mapResidenceColumn("POBYTEM_Y"));
					//update ADRESA from POBYTEM_xxx
					addr=formatLocation(residence6Id, address6Municipality, address6CadastralDistrict, address6PostalCode, residence6Street, address6HouseNumber, address6OrientationNumber, residence6X, residence6Y);
				}
				else if(sufix.equals("7"))
				{
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_ID"), residence7Id);
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_ULICE_ID"), residence7StreetId);
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_COBCE_ID"), address7CadastralDistrictId);
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_OBEC_ID"), address7MunicipalityId);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_OBEC"), address7Municipality);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_COBCE"), address7CadastralDistrict);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_PSC"), address7PostalCode);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_ULICE"), residence7Street);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_POPISNE"), address7HouseNumber);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_ORIENTACNI"), address7OrientationNumber);
					if(residence7X!=null) rs.updateDouble(Database.mapResidenceColumn("POBYTEM_X"), residence7X.doubleValue());
					else rs.updateNull(Database.mapResidenceColumn("POBYTEM_X"));
					if(residence7Y!=null) rs.updateDouble(Database.mapResidenceColumn("POBYTEM_Y"), residence7Y.doubleValue());
					else rs.updateNull(Database.mapResidenceColumn("POBYTEM_Y"));
					//update ADRESA from POBYTEM_xxx
					addr=formatLocation(residence7Id, address7Municipality, address7CadastralDistrict, address7PostalCode, residence7Street, address7HouseNumber, address7OrientationNumber, residence7X, residence7Y);
				}
				else
				{
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_ID"), residenceId);
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_ULICE_ID"), residenceStreetId);
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_COBCE_ID"), addressDefaultCadastralDistrictId);
					rs.updateInt(Database.mapResidenceColumn("POBYTEM_OBEC_ID"), addressDefaultMunicipalityId);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_OBEC"), addressDefaultMunicipality);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_COBCE"), addressDefaultCadastralDistrict);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_PSC"), addressDefaultPostalCode);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_ULICE"), residenceStreet);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_POPISNE"), addressDefaultHouseNumber);
					rs.updateString(Database.mapResidenceColumn("POBYTEM_ORIENTACNI"), addressDefaultOrientationNumber);
					if(residenceX!=null) rs.updateDouble(Database.mapResidenceColumn("POBYTEM_X"), residenceX.doubleValue());
					else rs.updateNull(Database.mapResidenceColumn("POBYTEM_X"));
					if(residenceY!=null) rs.updateDouble(Database.mapResidenceColumn("POBYTEM_Y"), residenceY.doubleValue());
					else rs.updateNull(Database.mapResidenceColumn("POBYTEM_Y"));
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
				int i, cnt=AppContext.persons.size();
				for(i=0; i<cnt; i++)
				{
					PersonRecord found=(PersonRecord)AppContext.persons.get(i);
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
			query+=Database.personTable();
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
			p.foreigner=Database.parseCode(rs.getString("CIZINEC"));
			//update reizdence
			if(a)
			{
				p.postalCode=rs.getString(Database.mapResidenceColumn("POBYTEM_PSC"));
				p.town=rs.getString(Database.mapResidenceColumn("POBYTEM_OBEC"));
				// The cached address is street plus house number, trimmed, so an empty street
				// leaves just the number.
				p.street=rs.getString(Database.mapResidenceColumn("POBYTEM_ULICE"))+" "+rs.getString(Database.mapResidenceColumn("POBYTEM_POPISNE"));
				p.street=p.street.trim();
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
	void setVzdalenostByDobaTransportu() {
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
				AppSupport.enableShading();
				AppContext.log("        --> dlg_EditTransport.setVzdalenostByDobaTransportu()");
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
				// Written as text into the document before the sheet image is rebuilt and redrawn, so the form
				// shows the new value.
				cz.jalrofen.document.ReportDocument
						.findByName(this.itemTree, new StringBuilder("VZDALENOST").append(slotSuffix).toString())
						.getItem("text").stringValue = String.valueOf(distance);
				this.controller.createSheetImage();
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
				AppContext.log("        <-- dlg_EditTransport.setVzdalenostByDobaTransportu()");
				AppSupport.disableShading();
			}
			return;
		}
	}

	/**
	 * Opens the patient path dialog for one segment of the transport; nothing happens when
	 * transportType is 3.
	 */
	void cmdPatientPath(int segment) {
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
				AppContext.log(new StringBuilder("        dlg_EditTransport.cmdPatientPath(), date=")
						.append(calendar.getTime()).toString());
				RouteDialog pathDialog = new RouteDialog(this.shell, null, false, calendar.getTimeInMillis(),
						segmentValue);
				// For type 2, segment 1 runs from the origin to the default residence, and segment
				// n from address n-1 to address n. A segment outside 1 to 7 opens the dialog with
				// no start or end set.
				if (this.transportType == 2) {
					AppContext.log(new StringBuilder("        dlg_EditTransport.cmdPatientPath(")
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
					AppContext.log(new StringBuilder("        dlg_EditTransport.cmdPatientPath(), bOdkud = ")
							.append(bOdkud).append(", bNejblizsiZZ = ").append(bNejblizsiZZ).append(", bKam = ")
							.append(bKam).toString());
					// The order matters: origin plus nearest facility is checked before nearest
					// facility plus destination, so with all three flags set the path ends at the
					// extra stop.
					if (bOdkud && bNejblizsiZZ) {
						AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), bOdkud & bNejblizsiZZ");
						pathDialog.setStart(this.originId, this.homeFlag, this.homeType, this.originStreetId,
								this.originPostalCode, this.originCity, this.originCityPart, this.originStreet,
								this.originHouseNo, this.originOrientNo, this.originX, this.originY);
						// The extra stop fields are passed in the same argument positions as the
						// origin fields: id, flag, type, then the zone in place of the street id.
						pathDialog.setEnd(this.extraStopId, this.extraFlag, this.extraType, this.extraZone,
								this.lastNumber, this.lastCity, this.lastStreet, this.lastPostcode, this.lastCountry,
								this.lastNote, this.lastLatitude, this.lastLongitude);
					} else if (bNejblizsiZZ && bKam) {
						AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), bNejblizsiZZ & bKam");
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
							AppContext.log(new StringBuilder("        dlg_EditTransport.vypoctiVzdalenost()")
									.append(bOdkud ? ", bOdkud" : "").append(bNejblizsiZZ ? ", bNejblizsiZZ" : "")
									.append(bKam ? ", bKam" : "").toString());
							return;
						}
						AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), bOdkud & bKam");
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
				AppContext.logError(new StringBuilder("cmdPatientPath(").append(segment).append(") ERROR")
						.toString(), e);
				return;
			} catch (Throwable e) {
				AppContext.logError(new StringBuilder("cmdPatientPath(").append(segment).append(") ERROR")
						.toString(), e);
				AppSupport.showError(e, this.shell);
				return;
			}
		}
	}

    /**
     * The distance flag of a new document (VZDALENOST_MET): any TRANIS_DEFAULT setting other than
     * "0" turns it on, a missing or unreadable setting leaves it at 0, and a negative mapaCzStatus
     * always forces it off, whatever the setting says.
     */
    public static int distanceFlag() {
        int tranis = 0;
        try {
            if (!AppContext.getSetting("TRANIS_DEFAULT").equals("0")) {
                tranis = 1;
            }
        } catch (Exception e) {
        }
        return AppContext.mapaCzStatus < 0 ? 0 : tranis;
    }

    /** The distance coefficient of a new document (K_TRANIS_KM), 1.0 when missing or not a number. */
    public static double distanceCoefficient() {
        try {
            return Double.parseDouble(AppContext.getSetting("K_TRANIS_KM"));
        } catch (Exception e) {
            return 1.0;
        }
    }

    /**
     * Reserves a new id from the database generator, inserts a TRANSPORT row and adds a matching
     * Mission to the entry list. Then it selects the row and opens the document with the cursor on
     * its first needed field. Nothing happens until the database is ready.
     */
    public static void createTransport(AddressHelper form) {
        if (AppContext.connection == null) {
            return;
        }
        // the new record goes to the insertion point when the shared list is shown, else to the end
        boolean insertIntoShared = entries == AppContext.transports;
        int newIndex;
        try {
            AppSupport.enableShading();
            // Batch number 0 means a single document, which is saved first so its edits are not
            // lost when the list moves on. Cancelling the save leaves through the
            // FormException handler with no record created.
            if (form.batchNumber == 0) {
                form.updateData();
            }
            form.entryList.deselectAll();
            int tranis = distanceFlag();
            double distanceCoefficient = distanceCoefficient();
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
            entries.add(insertIntoShared ? AppContext.visibleMissions : entries.size(),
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
                newIndex = AppContext.visibleMissions++;
            } else {
                newIndex = entries.size() - 1;
            }
        } catch (FormException e) {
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
        if (insertIntoShared && Mission.preferredType == 0) {
            AppContext.visibleMissions = entries.size();
        }
        form.entryList.setItemCount(insertIntoShared ? AppContext.visibleMissions : entries.size());
        try {
            // Scrolls to two rows above the new record. Near the start this index goes negative,
            // and the failure is ignored.
            form.entryList.setSelection(insertIntoShared ? AppContext.visibleMissions - 2 : entries.size() - 2);
        } catch (Exception e) {
        }
        if (newIndex >= 0) {
            form.nextDocument(false);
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
                    form.controller.selectedControl = item;
                    form.controller.hideEditor();
                    form.controller.showEditor();
                    return;
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The first document of the period or of its kind, where no document precedes for
     * createTransport to follow: a TRANSPORT row of this type, inserted as createTransport inserts
     * one, with the period's form type (TableRow.periodFormType), dated today when the period is
     * this month, else on its first day. Its row goes to the end of the shown list, selected.
     */
    public static Mission createFirstTransport(int type) throws Exception {
        Statement statement = AppContext.connection.createStatement();
        ResultSet set = statement.executeQuery("SELECT GEN_ID(gen_transport_id,1) AS NEW_ID FROM RDB$DATABASE;");
        set.next();
        int newId = set.getInt("NEW_ID");
        set.close();
        statement.close();
        Calendar day = new GregorianCalendar(AppContext.periodYear, AppContext.periodMonth - 1, 1);
        Calendar today = Calendar.getInstance();
        if (today.get(Calendar.YEAR) == AppContext.periodYear && today.get(Calendar.MONTH) == AppContext.periodMonth - 1) {
            day.set(Calendar.DAY_OF_MONTH, today.get(Calendar.DAY_OF_MONTH));
        }
        java.sql.Date date = new java.sql.Date(day.getTimeInMillis());
        PreparedStatement insert = AppContext.connection.prepareStatement("INSERT INTO TRANSPORT (ID, TYP, FORM_TYPE, TRANSPORT_ID, OBDOBI_ROK, OBDOBI_MESIC, VZDALENOST_MET, VZDALENOST_KOEF, DNE, DATUM_VYSTAVENI) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?);");
        insert.setInt(1, newId);
        insert.setInt(2, type);
        insert.setInt(3, TableRow.periodFormType());
        insert.setInt(4, newId);
        insert.setInt(5, AppContext.periodYear);
        insert.setInt(6, AppContext.periodMonth);
        insert.setInt(7, distanceFlag());
        insert.setDouble(8, distanceCoefficient());
        insert.setDate(9, date);
        insert.setDate(10, date);
        insert.executeUpdate();
        insert.close();
        lastCreatedId = newId;
        Mission mission = new Mission(newId, -1, type, newId, date,
                null, null, 0, "", "", "", "", false, false, false, 0, 0, 0, 0, 0, 0.0, 0, "", "");
        AppContext.transports.add(AppContext.visibleMissions, mission);
        AppContext.transportTable.setItemCount(++AppContext.visibleMissions);
        AppContext.transportTable.setSelection(AppContext.visibleMissions - 1);
        return mission;
    }

    /**
     * Saves the document, then prints a copy of the active template with the flags applied. With
     * dataOnly set, all but the sup* fields and CIZINEC are hidden, for printing onto a
     * pre-printed form. The reserved flag is not read.
     */
    static void printDocument(AddressHelper form, boolean dataOnly, boolean reserved) {
        try {
            form.updateData();
        } catch (FormException e) {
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
            xxlPatient = ReportDocument.findByName(document.getElement(form.controller.sheetIndex), "XxlPacient")
                    .getItem("value").intValue;
        } catch (Exception e) {
        }
        int covid = 0;
        try {
            covid = ReportDocument.findByName(document.getElement(form.controller.sheetIndex), "Covid19")
                    .getItem("value").intValue;
        } catch (Exception e) {
        }
        if (dataOnly) {
            // keep only the supplementary fields and the foreigner mark as they are
            ItemTree page = document.getElement(form.controller.sheetIndex);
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
            ItemTree partDate = ReportDocument.findByName(document.getElement(form.controller.sheetIndex), "supDatumDilA");
            ItemTree dayItem = ReportDocument.findByName(document.getElement(form.controller.sheetIndex), "supDne");
            // The part-A date is overwritten from supDne only when it already has text, and is
            // then hidden.
            if (partDate != null && dayItem != null && !StringUtils.isBlank(partDate.getItem("text").stringValue)) {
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
                        if (rowDate != null && !StringUtils.isBlank(birthNumber)) {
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
                ReportDocument.setImageProperty(ReportDocument.findByName(page, "DOPROVOD"), "image - unchecked", null, "");
            } catch (Exception e) {
            }
            if (covid != 0) {
                try {
                    ReportDocument.findByName(document.getElement(form.controller.sheetIndex), "supCovid19")
                            .getItem("visible").intValue = 3;
                } catch (Exception e) {
                }
            }
            if (xxlPatient != 0) {
                try {
                    ReportDocument.findByName(document.getElement(form.controller.sheetIndex), "supXxlPacient")
                            .getItem("visible").intValue = 3;
                } catch (Exception e) {
                }
            }
        }
        // Covid takes code slot 3 with 68, which pushes XXL to slot 4 with 69. Without covid, XXL
        // uses slot 3. Both paths set the distance to 1.
        if (covid != 0) {
            try {
                ReportDocument.findByName(document.getElement(form.controller.sheetIndex), "supKOD_DOPRAVY3")
                        .getItem("text").stringValue = "68";
                ReportDocument.findByName(document.getElement(form.controller.sheetIndex), "supVZDALENOST3")
                        .getItem("text").stringValue = "1";
            } catch (Exception e) {
            }
            if (xxlPatient != 0) {
                try {
                    ReportDocument.findByName(document.getElement(form.controller.sheetIndex), "supKOD_DOPRAVY4")
                            .getItem("text").stringValue = "69";
                    ReportDocument.findByName(document.getElement(form.controller.sheetIndex), "supVZDALENOST4")
                            .getItem("text").stringValue = "1";
                } catch (Exception e) {
                }
            }
        } else if (xxlPatient != 0) {
            try {
                ReportDocument.findByName(document.getElement(form.controller.sheetIndex), "supKOD_DOPRAVY3")
                        .getItem("text").stringValue = "69";
                ReportDocument.findByName(document.getElement(form.controller.sheetIndex), "supVZDALENOST3")
                        .getItem("text").stringValue = "1";
            } catch (Exception e) {
            }
        }
        ItemTree driver = ReportDocument.findByName(document.getElement(form.controller.sheetIndex), "RIDIC");
        if (driver != null) {
            // The driver is forced visible even after the data-only pass hid it.
            driver.getItem("visible").intValue = 1;
        }
        if (twoPerPage) {
            // the copy goes below the original on the same sheet
            ItemTree page = document.getElement(form.controller.sheetIndex);
            // The page height of 148.1 is half of an A4 sheet's 297, so the original and its copy
            // fit on one sheet.
            document.insertElement(2, page.copy(true));
            ReportDocument.setDoubleProperty(page, "height", 148.1);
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


  public final void applyTransportCodeByKm() {
    try
    {
      AppSupport.enableShading();

      AppContext.log("        --> dlg_EditTransport.setKodDopravyByKm()");
      double kmDouble = this.distance1;
      if (this.dataSource.getSelectionIndex() > 0) {
        kmDouble *= this.distanceCoef;
      }

      // The distance rounds half up to whole km, so 2.4 gives 2 and 2.5 gives 3. A trip of at
      // least 0.05 km that rounds to 0 still counts as 1 km.
      int vzdalenost1 = (int)(kmDouble + 0.5D);
      // Below 0.05 km the distance stays 0.
      if ((vzdalenost1 == 0) && (kmDouble >= 0.05D)) {
        vzdalenost1 = 1;
      }
      String kD = ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").stringValue;
      int kod = -1;
      try {
        // Reads the numeric code from the first five characters only. A non-numeric or empty text
        // leaves kod at -1, and -1 never matches a listed ID.
        kod = Integer.parseInt(kD.substring(0, Math.min(5, kD.length())).trim());
      }
      catch (Exception ignored) {
      }
      int i;
      Properties prop;
      if (transportType == 2) {
        boolean korner = ReportDocument.findByName(this.itemTree, "KORONER").getItem("value").intValue != 0;

        boolean hromInfekce = false;
        boolean hromNechodici = false;
        boolean hromOperacaAmbulance = false;
        int kodHromadna = 0;
        int puvodniKod = kod;

        // Scans the listed codes once and sets flags for IDs 12, 13 and 10. Every other ID
        // overwrites kodHromadna, so the last such ID in list order wins.
        for (i = 0; i < this.availableCodes.size(); i++) {
          prop = (Properties)this.availableCodes.get(i);
          int id = Integer.parseInt(prop.getProperty("ID"));
          if (id == 12)
            hromInfekce = true;
          else if (id == 13)
            hromNechodici = true;
          else if (id == 10)
            hromOperacaAmbulance = true;
          else {
            kodHromadna = id;
          }
        }
        // With KORONER set, the code becomes 13, then 10, then 12, whichever is listed first in
        // that order. If none is listed, the code is unchanged.
        if (korner) {
          if (hromNechodici) kod = 13;
          else if (hromOperacaAmbulance) kod = 10; else
            if (hromInfekce) kod = 12;
        }
        // Without KORONER, code 12 is kept. Otherwise 12 takes priority when listed, then the last
        // other listed code.
        if ((!korner) && (kod != 12)) {
          if (hromInfekce) kod = 12;
          else if (kodHromadna > 0) { kod = kodHromadna;
          }
        }
        if (kod != puvodniKod)
        {
          ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").stringValue = String.valueOf(kod);
        }
      }
      int kodPausal = 0;
      int kodInfekcni = 0;
      int kodInfekcniNastup = 0;
      // This is set when any listed code other than 68 or 69 has JEPAUSAL nonzero. It then blocks
      // code 40 whenever baseRegion equals alternateRegion.
      boolean jeAfter2016 = false;
      for (i = 0; i < this.availableCodes.size(); i++) {
        Properties _prop = (Properties)availableCodes.get(i);
        int id = Integer.parseInt(_prop.getProperty("ID"));
        if ((id == 68) || (id == 69)) {
          continue;
        }
        if (id == kod) {
          kodPausal = Integer.parseInt(_prop.getProperty("JEPAUSAL"));
          kodInfekcni = Integer.parseInt(_prop.getProperty("JEINFEKCNI"));
        }
        if (id == 40)
        {
          kodInfekcniNastup = Integer.parseInt(_prop.getProperty("JEINFEKCNI"));
        }
        // Parsing is unguarded here. A missing or non-numeric flag throws, and the outer catch
        // then stops the whole method silently.
        if (Integer.parseInt(_prop.getProperty("JEPAUSAL")) != 0)
          jeAfter2016 = true;
      }
      this.pausalBox.setSelection(kodPausal != 0);

      // with an escort the distance counts twice
      int doprovod = 0;
      if (kodPausal == 0) {
        doprovod = ReportDocument.findByName(this.itemTree, "DOPROVOD").getItem("value").intValue;
        if (doprovod != 0) {
          // The escort doubling applies only to non-flat-rate codes, and it uses the unrounded km.
          // For example, 2.3 km becomes 5, not 2 * 2 = 4.
          vzdalenost1 = (int)(kmDouble * 2.0D + 0.5D);
          if ((vzdalenost1 == 0) && (kmDouble >= 0.05D)) {
            vzdalenost1 = 1;
          }
        }
      }
      this.infectionBox.setSelection(kodInfekcni != 0);
      // Code 40 is tried only when the current code's infection flag equals code 40's flag. When
      // neither code is found, both flags are 0.
      if (kodInfekcni == kodInfekcniNastup) {
        for (i = 0; i < this.availableCodes.size(); i++) {
          prop = (Properties)availableCodes.get(i);
          int id = Integer.parseInt(prop.getProperty("ID"));
          if ((id == 68) || (id == 69)) {
            continue;
          }
          if (id == 40) {
            // Both range bounds are rounded like the distance, and both ends are inclusive.
            if ((vzdalenost1 >= (int)(Double.parseDouble(prop.getProperty("VZDALENOST_OD")) + 0.5D)) && (vzdalenost1 <= (int)(Double.parseDouble(prop.getProperty("VZDALENOST_DO")) + 0.5D)))
            {
              boolean hasCode = true;
              boolean odkud = true;
              boolean nearest = false;
              boolean kam = true;
              // For transportType 1, each missing form field keeps the default above: origin and
              // destination are checked, the nearest facility is not.
              if (this.transportType == 1) {
                try {
                  ItemTree position = ReportDocument.findByName(this.itemTree, "ODKUD_HRADIZP");
                  if (position != null) {
                    odkud = position.getItem("value").intValue != 0;
                  }
                  position = ReportDocument.findByName(this.itemTree, "NEJBLIZSISZZ_HRADIZP");
                  if (position != null) {
                    nearest = position.getItem("value").intValue != 0;
                  }
                  position = ReportDocument.findByName(this.itemTree, "KAM_HRADIZP");
                  if (position != null) {
                    kam = position.getItem("value").intValue != 0;
                  }
                }
                catch (Exception ignored)
                {
                }
              }

              if ((odkud) && (this.homeFlag != this.baseRegion)) hasCode = false;
              if ((nearest) && (this.extraFlag != this.baseRegion)) hasCode = false;
              if ((kam) && (this.destinationCityId != this.baseRegion)) hasCode = false;
              // Code 40 is written only when every checked place equals baseRegion. The flat-rate
              // box then follows the cached attribute for ID 40 and defaults to unchecked if that
              // lookup fails.
              if ((hasCode) && ((this.baseRegion != this.alternateRegion) || (!jeAfter2016))) {
                ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").stringValue = prop.getProperty("ID");
                boolean pausal = false;
                try
                {
                  pausal = ((Integer)AppContext.codeAttributes.get(prop.getProperty("ID") + "_JEPAUSAL")).intValue() != 0;
                }
                catch (Exception ignored) {
                }
                this.pausalBox.setSelection(pausal);
                return;
              }
            }
            // Only the first ID 40 entry is considered. If it does not apply, processing falls
            // through to the general selection below.
            break;
          }
        }
      }

      // A flat-rate code is never replaced by distance.
      if (kodPausal != 0)
      {
        return;
      }

      // keep the current code while the distance fits its range
      for (i = 0; i < this.availableCodes.size(); i++) {
        prop = (Properties)availableCodes.get(i);
        int id = Integer.parseInt(prop.getProperty("ID"));
        // Only the entry whose ID equals the current code is checked; IDs 40, 68 and 69 never
        // count as the current code here. If that code's rounded range still holds the distance,
        // the method returns and keeps it. Otherwise the loop breaks and a new code is picked
        // below.
        if ((id == 40) || (id == 68) || (id == 69) || (id != kod)) {
          continue;
        }
        if ((vzdalenost1 >= (int)(Double.parseDouble(prop.getProperty("VZDALENOST_OD")) + 0.5D)) && (vzdalenost1 <= (int)(Double.parseDouble(prop.getProperty("VZDALENOST_DO")) + 0.5D)))
        {
          return;
        }
        break;
      }

      for (i = 0; i < this.availableCodes.size(); i++) {
        prop = (Properties)this.availableCodes.get(i);
        // Picks the first code, in list order, with the same JEPAUSAL and JEINFEKCNI flags whose
        // rounded upper bound covers the distance. The lower bound is not checked, so list order
        // decides the result. If nothing matches, KOD_DOPRAVY keeps its value.
        if ((!"40".equals(prop.getProperty("ID"))) && (!"68".equals(prop.getProperty("ID"))) && (!"69".equals(prop.getProperty("ID"))) && (kodPausal == Integer.parseInt(prop.getProperty("JEPAUSAL"))) && (kodInfekcni == Integer.parseInt(prop.getProperty("JEINFEKCNI"))) && (vzdalenost1 <= (int)(Double.parseDouble(prop.getProperty("VZDALENOST_DO")) + 0.5D)))
        {
          ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").stringValue = prop.getProperty("ID");
          break;
        }

      }

    }
    catch (Exception ignored)
    {
    }
    finally
    {
      try {
        AppContext.log("            dlg_EditTransport.setKodDopravyByKm(), kd = " + ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").stringValue);
      }
      catch (Exception ignored) {
      }

      AppContext.log("        <-- dlg_EditTransport.setKodDopravyByKm()");

      AppSupport.disableShading();
    }
  }

  final void applyDoctorCode()
  {
    ItemTree ted = ReportDocument.findByName(this.itemTree, "supLekarZdravotnik");
    if (ted == null) {
      return;
    }
    String kod = ted.getItem("text").stringValue;
    if (kod == null) {
      kod = "";
    }
    kod = kod.trim();
    // Keeps only the text before the first space, which drops a name appended on an earlier call.
    // A leading space cannot trigger this, because the text was trimmed first.
    if (kod.indexOf(" ") > 0) {
      kod = kod.substring(0, kod.indexOf(" "));
    }
    ted.getItem("text").stringValue = kod;
    this.doctorBirthNumber = kod;
    this.doctorCardNumber = 0;
    boolean zmenaKodu = !this.doctorBirthNumber.equals(this.previousDoctorCode);
    this.previousDoctorCode = this.doctorBirthNumber;
    // The rest runs only when the code differs from the previous call. Entering the same code
    // twice does nothing the second time.
    if (!zmenaKodu) {
      return;
    }
    PersonRecord pc = (PersonRecord)AppContext.staffByCode.get(kod);
    if (pc != null) {
      this.doctorCardNumber = pc.type;
      ted.getItem("text").stringValue += "   " + (pc.firstName + " " + pc.surname).trim();
    } else if (!this.doctorBirthNumber.isEmpty()) {
      return;
    }
    String kodDopravy = null;
    String kodPotahu = null;
    if (this.doctorCardNumber == 0)
    {
      kodDopravy = "6700";
      kodPotahu = "60";
    }
    else {
      // Staff type 4 gives 6713, type 5 gives 9115, and any other nonzero type gives 79111.
      kodDopravy = this.doctorCardNumber == 4 ? "6713" : this.doctorCardNumber == 5 ? "9115" : "79111";

      boolean hodnotitJakoVysledky = hasSecondaryTransport();
      if ((this.year >= 2015) && (hasSecondaryTransport())) {
        try {
          ItemTree position = ReportDocument.findByName(this.itemTree, "POJISTOVNA_ID");
          // From 2015 on, with a secondary transport and POJISTOVNA_ID "111", types 4 and 6 change
          // to 6719 and 79114. If the field is missing, the error is logged and the earlier choice
          // stays.
          if ("111".equals(position.getItem("text").stringValue))
            kodDopravy = this.doctorCardNumber == 4 ? "6719" : this.doctorCardNumber == 5 ? "9115" : "79114";
          else
            kodDopravy = this.doctorCardNumber == 4 ? "6713" : this.doctorCardNumber == 5 ? "9115" : "79111";
        }
        catch (Exception exc)
        {
          AppContext.logError("setKodDopravyDleTypuZdravotnika", exc);
        }
      }
      kodPotahu = hodnotitJakoVysledky ? "77" : "70";
    }
    String mKodDopravy = null;
    String volnyKodDopravy = null;
    String mKodPotahu = null;
    String volnyKodPotahu = null;
    boolean keddPotahu = false;
    // The field suffix is "" for i = 1 and "2" to "10" after that. A free transport slot never
    // uses suffix 2, and a free towing slot never uses the unsuffixed field.
    for (int i = 1; i <= 10; i++) {
      String dopravy = String.valueOf(i);
      if (i == 1) {
        dopravy = "";
      }
      ItemTree kodDopravyPol = ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY" + dopravy);
      if (kodDopravyPol != null) {
        String zapsanyKod = kodDopravyPol.getItem("text").stringValue;
        if (zapsanyKod == null) {
          zapsanyKod = "";
        }
        // A free slot is the first empty field. An existing known transport code takes priority
        // over a free slot.
        if ((volnyKodDopravy == null) && (zapsanyKod.isEmpty()) && (i != 2)) {
          volnyKodDopravy = dopravy;
        }
        if ((mKodDopravy == null) && (zapsanyKod.equals("79111"))) mKodDopravy = dopravy;
        if ((mKodDopravy == null) && (zapsanyKod.equals("79114"))) mKodDopravy = dopravy;

        if ((mKodDopravy == null) && (zapsanyKod.equals("06713"))) mKodDopravy = dopravy;
        if ((mKodDopravy == null) && (zapsanyKod.equals("6713"))) mKodDopravy = dopravy;
        if ((mKodDopravy == null) && (zapsanyKod.equals("06719"))) mKodDopravy = dopravy;
        if ((mKodDopravy == null) && (zapsanyKod.equals("6719"))) mKodDopravy = dopravy;
        if ((mKodDopravy == null) && (zapsanyKod.equals("06700"))) mKodDopravy = dopravy;
        if ((mKodDopravy == null) && (zapsanyKod.equals("6700"))) mKodDopravy = dopravy;
        if ((mKodDopravy == null) && (zapsanyKod.equals("79205"))) mKodDopravy = dopravy;
        if ((mKodDopravy == null) && (zapsanyKod.equals("79299"))) mKodDopravy = dopravy;

        if ((volnyKodPotahu == null) && (zapsanyKod.isEmpty()) && (i != 1)) {
          volnyKodPotahu = dopravy;
        }
        // Any two-character code marks the towing slot.
        if ((mKodPotahu == null) && (zapsanyKod.length() == 2)) {
          mKodPotahu = dopravy;
        }
        if (zapsanyKod.equals("72"))
          keddPotahu = true;
      }
    }
    // From 2015 on, an existing code 72 forces transport code 6700 with towing 72.
    if ((keddPotahu) && (this.year >= 2015)) {
      kodDopravy = "6700";
      kodPotahu = "72";
    }
    if (mKodDopravy == null)
      mKodDopravy = volnyKodDopravy;
    if (mKodPotahu == null)
      mKodPotahu = volnyKodPotahu;
    if (mKodDopravy != null) {
      ItemTree kodItem = ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY" + mKodDopravy);
      kodItem.getItem("text").stringValue = kodDopravy;
      transportCode = kodDopravy;
      if ("72".equals(kodPotahu)) {
        ItemTree vzdalenost = ReportDocument.findByName(this.itemTree, "VZDALENOST" + mKodDopravy);
        vzdalenost.getItem("text").stringValue = "1";
        this.controller.createSheetImage(); this.controller.redraw();
        // Maps the slot suffix to its distanceN field, which is set to 1 km. The empty suffix
        // fails to parse and stays 1.
        int icVzdalenostiNaSkupinyVzdalenostiZa5Km = 1;
        try {
          icVzdalenostiNaSkupinyVzdalenostiZa5Km = Integer.parseInt(mKodDopravy);
        }
        catch (Exception ignored) {
        }
        switch (icVzdalenostiNaSkupinyVzdalenostiZa5Km) {
        case 1:
          this.distance1 = 1.0D;
          break;
        case 2:
          this.distance2 = 1.0D;
          break;
        case 3:
          this.distance3 = 1.0D;
          break;
        case 4:
          this.distance4 = 1.0D;
          break;
        case 5:
          this.distance5 = 1.0D;
          break;
        case 6:
          this.distance6 = 1.0D;
          break;
        case 7:
          this.distance7 = 1.0D;
          break;
        case 8:
          this.distance8 = 1.0D;
          break;
        case 9:
          this.distance9 = 1.0D;
          break;
        case 10:
          this.distance10 = 1.0D;
        }
      }
    }
    if (mKodPotahu != null) {
      ItemTree kodItem = ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY" + mKodPotahu);
      // For known staff, an existing towing code starting with "7" is kept.
      if ((this.doctorCardNumber != 0) && (kodItem.getItem("text").stringValue != null) && (kodItem.getItem("text").stringValue.startsWith("7")))
      {
        kodPotahu = kodItem.getItem("text").stringValue;
      }

      if (kodPotahu != null)
        kodItem.getItem("text").stringValue = kodPotahu;
      defaultCode = kodPotahu;

      // For staff type 0, an empty towing distance is filled with "0".
      if (this.doctorCardNumber == 0) {
        ItemTree vzdalenost = ReportDocument.findByName(this.itemTree, "VZDALENOST" + mKodPotahu);
        if ((vzdalenost.getItem("text").stringValue == null) || (vzdalenost.getItem("text").stringValue.isEmpty()))
          vzdalenost.getItem("text").stringValue = "0";
      }
    }
  }

    boolean lastDocument;

    // Načte doklad z tabulky TRANSPORT do formuláře.
    final void loadData() {
        try {
            AppContext.log("--> dlg_EditTransport.loadData(ID = " + this.documentNumber + ")");

            String varSymbol = null;

            try {
                varSymbol = AppContext.getSetting("VAR_SYMBOL");
            } catch (Exception ex) { }

            if (varSymbol == null) {
                varSymbol = "";
            }

            // Navigation state: previous is enabled past the first item. On the last item the
            // button offers a new document of the mission's kind instead of the next one.
            try {
                int selectionIndex = this.entryList.getSelectionIndex();

                this.pendingDialog.setEnabled(calcAllowed && selectionIndex > 0);
                this.lastDocument = selectionIndex + 1 >= this.entryList.getItemCount();

                if (this.lastDocument) {
                    this.pageButton.setText(transportRecord.type == 1 ? "nový transport pacienta"
                            : (transportRecord.type == 2 ? "nový transport lékaře" : "nový doklad"));
                    this.pageButton.setEnabled(calcAllowed);
                } else {
                    this.pageButton.setText("další doklad (PgDn)");
                    this.pageButton.setEnabled(calcAllowed);
                }

                this.pageButton.setImage(this.lastDocument ? this.listViewer : this.nextPageImage);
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
                this.currentDocument = AddressHelper.dataAccess;

                if (this.formType == 2009) {
                    this.currentDocument = docTemplate2;
                }

                if (this.formType == 2013) {
                    this.currentDocument = docTemplate3;
                }

                // Positions are given in thousandths of the page. With a page height of 1000 px,
                // the newer sheets put the buttons at y = 474 and the default sheet at y = 765.
                int top = (int) ((double) (this.currentDocument != AddressHelper.dataAccess ? 474 : 765)
                        * this.controller.getPageSize().height / 1000.0);
                this.pausalBox.setLocation((int) ((double) (this.currentDocument != AddressHelper.dataAccess ? 710 : 470)
                        * this.controller.getPageSize().width / 1000.0), top);
                this.infectionBox.setLocation((int) ((double) (this.currentDocument != AddressHelper.dataAccess ? 812 : 550)
                        * this.controller.getPageSize().width / 1000.0), top);
            }

            this.controller.setSheet(this.currentDocument, false);
            this.itemTree = this.currentDocument.getElement(this.controller.sheetIndex);

            try {
                // The escort helper fields are cleared first, because they are filled again only
                // for lump-sum codes with an escort.
                ReportDocument.findByName(itemTree, "supKOD_DOPRAVY2").getItem("text").stringValue = "";
            } catch (Exception ex) { }

            try {
                ReportDocument.findByName(itemTree, "supVZDALENOST2").getItem("text").stringValue = "";
            } catch (Exception ex) { }

            try {
                this.lastDocNumber = rs.getInt("TRANSPORT_ID");
            } catch (Exception ex) {
                this.lastDocNumber = this.documentNumber;
            }

            // DAVKA 0 means the document is not in a batch. Only then can the lump-sum and
            // infectious buttons be changed.
            try {
                this.batchNumber = rs.getInt("DAVKA");
            } catch (Exception ex) {
                this.batchNumber = 0;
            }

            this.pausalBox.setEnabled(this.batchNumber == 0);
            this.infectionBox.setEnabled(this.batchNumber == 0 && this.jeInfekcni);

            try {
                this.rawText = rs.getString("STAZKA");
            } catch (Exception ex) {
                this.rawText = null;
            }

            try {
                this.driverCode = rs.getString("RIDIC");
            } catch (Exception ex) {
                this.rawText = null;
            }

            try {
                this.vehiclePlate = rs.getString("SPZ");
            } catch (Exception ex) {
                this.rawText = null;
            }

            try {
                this.distanceCoef = rs.getDouble("VZDALENOST_KOEF");
            } catch (Exception ex) {
                this.distanceCoef = 1.0;
            }

            try {
                this.baseDistance1 = rs.getDouble("VZDALENOST0");
            } catch (Exception ex) {
                this.baseDistance1 = 0.0;
            }

            try {
                this.baseDistance2 = rs.getDouble("VZDALENOST02");
            } catch (Exception ex) {
                this.baseDistance2 = 0.0;
            }

            try {
                this.baseDistance3 = rs.getDouble("VZDALENOST03");
            } catch (Exception ex) {
                this.baseDistance3 = 0.0;
            }

            try {
                this.baseDistance4 = rs.getDouble("VZDALENOST04");
            } catch (Exception ex) {
                this.baseDistance4 = 0.0;
            }

            try {
                this.advance = rs.getDouble("VZDALENOST05");
            } catch (Exception ex) {
                this.advance = 0.0;
            }

            try {
                this.balance = rs.getDouble("VZDALENOST06");
            } catch (Exception ex) {
                this.balance = 0.0;
            }

            try {
                this.baseDistance7 = rs.getDouble("VZDALENOST07");
            } catch (Exception ex) {
                this.baseDistance7 = 0.0;
            }

            try {
                this.lastResult = rs.getInt("TRANSPORTTIME1");
            } catch (Exception ex) {
                this.lastResult = 0;
            }

            try {
                this.timeMinutes2 = rs.getInt("TRANSPORTTIME2");
            } catch (Exception ex) {
                this.timeMinutes2 = 0;
            }

            try {
                this.hoursCount = rs.getInt("TRANSPORTTIME3");
            } catch (Exception ex) {
                this.hoursCount = 0;
            }

            try {
                this.minutesCount = rs.getInt("TRANSPORTTIME4");
            } catch (Exception ex) {
                this.minutesCount = 0;
            }

            try {
                this.rideCount = rs.getInt("TRANSPORTTIME5");
            } catch (Exception ex) {
                this.rideCount = 0;
            }

            try {
                this.returnCount = rs.getInt("TRANSPORTTIME6");
            } catch (Exception ex) {
                this.returnCount = 0;
            }

            try {
                this.timeMinutes7 = rs.getInt("TRANSPORTTIME7");
            } catch (Exception ex) {
                this.timeMinutes7 = 0;
            }

            this.dialog.setVisible(this.transportType == 1);
            this.doctorTransportBox.setVisible(this.transportType == 1);

            boolean showPausal = (this.transportType == 1);
            ItemTree intern;

            // interní transport: tlačítko se umístí podle pole ve formuláři
            if (this.transportType < 0 && (intern = ReportDocument.findByName(itemTree, "supbPausal")) != null) {
                showPausal = true;
                // Converts the template field's coordinates from sheet units to page pixels. For
                // example, left 300 on a sheet 600 wide, shown on a page 900 px wide, gives x =
                // 450.
                int x = (int) (this.controller.getPageSize().width
                        * intern.getItem("left").doubleValue / this.currentDocument.root.getItem("width").doubleValue);
                int y = (int) (this.controller.getPageSize().height
                        * intern.getItem("top").doubleValue / this.itemTree.getItem("height").doubleValue);

                this.pausalBox.setLocation(x, y);
            }

            boolean showInfekcni = (this.transportType == 1);
            ItemTree internInfekcni;

            // Uses the same placement rule as the lump-sum button, but with the supbInfekcni
            // placeholder.
            if (this.transportType < 0 && (internInfekcni = ReportDocument.findByName(itemTree, "supbInfekcni")) != null) {
                showInfekcni = true;
                int x = (int) (this.controller.getPageSize().width
                        * internInfekcni.getItem("left").doubleValue / this.currentDocument.root.getItem("width").doubleValue);
                int y = (int) (this.controller.getPageSize().height
                        * internInfekcni.getItem("top").doubleValue / this.itemTree.getItem("height").doubleValue);

                this.infectionBox.setLocation(x, y);
            }

            this.pausalBox.setVisible(showPausal);
            this.infectionBox.setVisible(showInfekcni);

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

            AppContext.log("    dlg_EditTransport.loadData(), CISLO = " + this.lastDocNumber
                    + ", TYP = " + this.transportType + ", DAVKA = " + this.batchNumber
                    + ", OBDOBI=" + (this.month + 1) + "/" + this.year);

            AppContext.log("    dlg_EditTransport.loadData(), k_tranis_km = " + this.distanceCoef);

            AppContext.log("    dlg_EditTransport.loadData(), tranis_km0  = " + this.baseDistance1);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km02 = " + this.baseDistance2);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km03 = " + this.baseDistance3);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km04 = " + this.baseDistance4);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km05 = " + this.advance);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km06 = " + this.balance);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km07 = " + this.baseDistance7);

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

                this.controls[i].setVisible(caseValue);
                // The buttons are spaced at height / 9.46. With a page 946 px high, each button
                // sits 100 px below the previous one.
                this.controls[i].setLocation(left, adjust + i * (int) (controller.getPageSize().height / 9.46));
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
            if (lastCreatedId == this.documentNumber && date != null) {
                currentDay = date.get(Calendar.DAY_OF_MONTH);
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

            if (transportRecord.type == 1) {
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

            if (rs.getObject("NADEN") != null && ReportDocument.findByName(this.itemTree, "supDatumDilA") != null) {
                try {
                    Calendar naden = new GregorianCalendar();
                    naden.setTimeInMillis(rs.getTimestamp("NADEN").getTime());
                    datumDil = dateFormat.format(naden.getTime());
                    casDil = timeFormat.format(naden.getTime());

                    // A time of exactly midnight is treated as no time entered, so the time field
                    // is left empty.
                    if ("00:00".equals(casDil)) {
                        casDil = "";
                    }
                } catch (Exception ex) { }
            }

            if (ReportDocument.findByName(this.itemTree, "supDatumDilA") != null) {
                ReportDocument.findByName(this.itemTree, "supDatumDilA").getItem("text").stringValue = datumDil;
            }

            if (ReportDocument.findByName(this.itemTree, "supCasDilA") != null) {
                ReportDocument.findByName(this.itemTree, "supCasDilA").getItem("text").stringValue = casDil;
            }

            if (transportRecord.type == 5) {
                try {
                    Calendar expedition = new GregorianCalendar();
                    expedition.setTimeInMillis(rs.getDate("DATUM_VYSTAVENI").getTime());

                    ReportDocument.findByName(itemTree, "supDenVystaveni").getItem("text").stringValue =
                            AppContext.twoDigitFormat.format(expedition.get(Calendar.DAY_OF_MONTH));
                    ReportDocument.findByName(itemTree, "supMesicVystaveni").getItem("text").stringValue =
                            AppContext.twoDigitFormat.format(expedition.get(Calendar.MONTH) + 1);
                    ReportDocument.findByName(itemTree, "supRokVystaveni").getItem("text").stringValue =
                            AppContext.twoDigitFormat.format(expedition.get(Calendar.YEAR) % 100);
                } catch (Exception ex) { }
            }

            if (transportRecord.type == 3) {
                this.dataSource.select(0);
            } else {
                try {
                    this.dataSource.select(rs.getInt("VZDALENOST_MET") > 0 ? 1 : 0);
                } catch (Exception ex) {
                    this.dataSource.select(0);
                }
            }

            this.dataSource.setEnabled(calcAllowed && transportRecord.type != 3);

            residenceId = rs.getInt("POBYTEM_ID");
            residenceStreetId = rs.getInt("POBYTEM_ULICE_ID");
            addressDefaultCadastralDistrictId = rs.getInt("POBYTEM_COBCE_ID");
            addressDefaultMunicipalityId = rs.getInt("POBYTEM_OBEC_ID");
            addressDefaultMunicipality = rs.getString("POBYTEM_OBEC");
            addressDefaultCadastralDistrict = rs.getString("POBYTEM_COBCE");
            addressDefaultPostalCode = rs.getString("POBYTEM_PSC");
            residenceStreet = rs.getString("POBYTEM_ULICE");
            addressDefaultHouseNumber = rs.getString("POBYTEM_POPISNE");
            addressDefaultOrientationNumber = rs.getString("POBYTEM_ORIENTACNI");
            // getDouble returns 0 for SQL NULL, so the column is first checked with getString.
            // This keeps a missing coordinate as null instead of turning it into 0.
            residenceX = rs.getString("POBYTEM_X") != null ? new Double(rs.getDouble("POBYTEM_X")) : null;
            residenceY = rs.getString("POBYTEM_Y") != null ? new Double(rs.getDouble("POBYTEM_Y")) : null;
            String pobytem = formatLocation(residenceId, addressDefaultMunicipality, addressDefaultCadastralDistrict, addressDefaultPostalCode, residenceStreet,
                    addressDefaultHouseNumber, addressDefaultOrientationNumber, residenceX, residenceY);

            originId = rs.getInt("ODKUD_ID");
            originStreetId = rs.getInt("ODKUD_ULICE_ID");
            homeType = rs.getInt("ODKUD_COBCE_ID");
            homeFlag = rs.getInt("ODKUD_OBEC_ID");
            originCity = rs.getString("ODKUD_OBEC");
            originCityPart = rs.getString("ODKUD_COBCE");
            originPostalCode = rs.getString("ODKUD_PSC");
            originStreet = rs.getString("ODKUD_ULICE");
            originHouseNo = rs.getString("ODKUD_POPISNE");
            originOrientNo = rs.getString("ODKUD_ORIENTACNI");
            originX = rs.getString("ODKUD_X") != null ? new Double(rs.getDouble("ODKUD_X")) : null;
            originY = rs.getString("ODKUD_Y") != null ? new Double(rs.getDouble("ODKUD_Y")) : null;
            String odkud = formatLocation(originId, originCity, originCityPart, originPostalCode, originStreet,
                    originHouseNo, originOrientNo, originX, originY);

            destinationId = rs.getInt("KAM_ID");
            destinationStreetId = rs.getInt("KAM_ULICE_ID");
            destinationCityPartId = rs.getInt("KAM_COBCE_ID");
            destinationCityId = rs.getInt("KAM_OBEC_ID");
            destinationCity = rs.getString("KAM_OBEC");
            destinationCityPart = rs.getString("KAM_COBCE");
            destinationPostalCode = rs.getString("KAM_PSC");
            destinationStreet = rs.getString("KAM_ULICE");
            destinationHouseNo = rs.getString("KAM_POPISNE");
            destinationOrientNo = rs.getString("KAM_ORIENTACNI");
            destinationX = rs.getString("KAM_X") != null ? new Double(rs.getDouble("KAM_X")) : null;
            destinationY = rs.getString("KAM_Y") != null ? new Double(rs.getDouble("KAM_Y")) : null;
            String kam = formatLocation(destinationId, destinationCity, destinationCityPart, destinationPostalCode, destinationStreet,
                    destinationHouseNo, destinationOrientNo, destinationX, destinationY);

            extraStopId = rs.getInt("NEJBLIZSISZZ_ID");
            extraZone = rs.getInt("NEJBLIZSISZZ_ULICE_ID");
            extraType = rs.getInt("NEJBLIZSISZZ_COBCE_ID");
            extraFlag = rs.getInt("NEJBLIZSISZZ_OBEC_ID");
            lastCity = rs.getString("NEJBLIZSISZZ_OBEC");
            lastStreet = rs.getString("NEJBLIZSISZZ_COBCE");
            lastNumber = rs.getString("NEJBLIZSISZZ_PSC");
            lastPostcode = rs.getString("NEJBLIZSISZZ_ULICE");
            lastCountry = rs.getString("NEJBLIZSISZZ_POPISNE");
            lastNote = rs.getString("NEJBLIZSISZZ_ORIENTACNI");
            lastLatitude = rs.getString("NEJBLIZSISZZ_X") != null ? new Double(rs.getDouble("NEJBLIZSISZZ_X")) : null;
            lastLongitude = rs.getString("NEJBLIZSISZZ_Y") != null ? new Double(rs.getDouble("NEJBLIZSISZZ_Y")) : null;
            String novy = formatLocation(extraStopId, lastCity, lastStreet, lastNumber,
                    lastPostcode, lastCountry, lastNote, lastLatitude, lastLongitude);

            residence2Id = rs.getInt("POBYTEM_ID2");
            residence2StreetId = rs.getInt("POBYTEM_ULICE_ID2");
            address2CadastralDistrictId = rs.getInt("POBYTEM_COBCE_ID2");
            address2MunicipalityId = rs.getInt("POBYTEM_OBEC_ID2");
            address2Municipality = rs.getString("POBYTEM_OBEC2");
            address2CadastralDistrict = rs.getString("POBYTEM_COBCE2");
            address2PostalCode = rs.getString("POBYTEM_PSC2");
            residence2Street = rs.getString("POBYTEM_ULICE2");
            address2HouseNumber = rs.getString("POBYTEM_POPISNE2");
            address2OrientationNumber = rs.getString("POBYTEM_ORIENTACNI2");
            residence2X = rs.getString("POBYTEM_X2") != null ? new Double(rs.getDouble("POBYTEM_X2")) : null;
            residence2Y = rs.getString("POBYTEM_Y2") != null ? new Double(rs.getDouble("POBYTEM_Y2")) : null;
            String secondary_pobytem = formatLocation(residence2Id, address2Municipality, address2CadastralDistrict, address2PostalCode,
                    residence2Street, address2HouseNumber, address2OrientationNumber, residence2X, residence2Y);

            residence3Id = rs.getInt("POBYTEM_ID3");
            residence3StreetId = rs.getInt("POBYTEM_ULICE_ID3");
            address3CadastralDistrictId = rs.getInt("POBYTEM_COBCE_ID3");
            address3MunicipalityId = rs.getInt("POBYTEM_OBEC_ID3");
            address3Municipality = rs.getString("POBYTEM_OBEC3");
            address3CadastralDistrict = rs.getString("POBYTEM_COBCE3");
            address3PostalCode = rs.getString("POBYTEM_PSC3");
            residence3Street = rs.getString("POBYTEM_ULICE3");
            address3HouseNumber = rs.getString("POBYTEM_POPISNE3");
            address3OrientationNumber = rs.getString("POBYTEM_ORIENTACNI3");
            residence3X = rs.getString("POBYTEM_X3") != null ? new Double(rs.getDouble("POBYTEM_X3")) : null;
            residence3Y = rs.getString("POBYTEM_Y3") != null ? new Double(rs.getDouble("POBYTEM_Y3")) : null;
            String tertiary_pobytem = formatLocation(residence3Id, address3Municipality, address3CadastralDistrict, address3PostalCode,
                    residence3Street, address3HouseNumber, address3OrientationNumber, residence3X, residence3Y);

            residence4Id = rs.getInt("POBYTEM_ID4");
            residence4StreetId = rs.getInt("POBYTEM_ULICE_ID4");
            address4CadastralDistrictId = rs.getInt("POBYTEM_COBCE_ID4");
            address4MunicipalityId = rs.getInt("POBYTEM_OBEC_ID4");
            address4Municipality = rs.getString("POBYTEM_OBEC4");
            address4CadastralDistrict = rs.getString("POBYTEM_COBCE4");
            address4PostalCode = rs.getString("POBYTEM_PSC4");
            residence4Street = rs.getString("POBYTEM_ULICE4");
            address4HouseNumber = rs.getString("POBYTEM_POPISNE4");
            address4OrientationNumber = rs.getString("POBYTEM_ORIENTACNI4");
            residence4X = rs.getString("POBYTEM_X4") != null ? new Double(rs.getDouble("POBYTEM_X4")) : null;
            residence4Y = rs.getString("POBYTEM_Y4") != null ? new Double(rs.getDouble("POBYTEM_Y4")) : null;
            String quaternary_pobytem = formatLocation(residence4Id, address4Municipality, address4CadastralDistrict, address4PostalCode,
                    residence4Street, address4HouseNumber, address4OrientationNumber, residence4X, residence4Y);

            residence5Id = rs.getInt("POBYTEM_ID5");
            residence5StreetId = rs.getInt("POBYTEM_ULICE_ID5");
            address5CadastralDistrictId = rs.getInt("POBYTEM_COBCE_ID5");
            address5MunicipalityId = rs.getInt("POBYTEM_OBEC_ID5");
            address5Municipality = rs.getString("POBYTEM_OBEC5");
            address5CadastralDistrict = rs.getString("POBYTEM_COBCE5");
            address5PostalCode = rs.getString("POBYTEM_PSC5");
            residence5Street = rs.getString("POBYTEM_ULICE5");
            address5HouseNumber = rs.getString("POBYTEM_POPISNE5");
            address5OrientationNumber = rs.getString("POBYTEM_ORIENTACNI5");
            residence5X = rs.getString("POBYTEM_X5") != null ? new Double(rs.getDouble("POBYTEM_X5")) : null;
            residence5Y = rs.getString("POBYTEM_Y5") != null ? new Double(rs.getDouble("POBYTEM_Y5")) : null;
            String quinary_pobytem = formatLocation(residence5Id, address5Municipality, address5CadastralDistrict, address5PostalCode,
                    residence5Street, address5HouseNumber, address5OrientationNumber, residence5X, residence5Y);

            residence6Id = rs.getInt("POBYTEM_ID6");
            residence6StreetId = rs.getInt("POBYTEM_ULICE_ID6");
            address6CadastralDistrictId = rs.getInt("POBYTEM_COBCE_ID6");
            address6MunicipalityId = rs.getInt("POBYTEM_OBEC_ID6");
            address6Municipality = rs.getString("POBYTEM_OBEC6");
            address6CadastralDistrict = rs.getString("POBYTEM_COBCE6");
            address6PostalCode = rs.getString("POBYTEM_PSC6");
            residence6Street = rs.getString("POBYTEM_ULICE6");
            address6HouseNumber = rs.getString("POBYTEM_POPISNE6");
            address6OrientationNumber = rs.getString("POBYTEM_ORIENTACNI6");
            residence6X = rs.getString("POBYTEM_X6") != null ? new Double(rs.getDouble("POBYTEM_X6")) : null;
            residence6Y = rs.getString("POBYTEM_Y6") != null ? new Double(rs.getDouble("POBYTEM_Y6")) : null;
            String sexary_pobytem = formatLocation(residence6Id, address6Municipality, address6CadastralDistrict, address6PostalCode,
                    residence6Street, address6HouseNumber, address6OrientationNumber, residence6X, residence6Y);

            residence7Id = rs.getInt("POBYTEM_ID7");
            residence7StreetId = rs.getInt("POBYTEM_ULICE_ID7");
            address7CadastralDistrictId = rs.getInt("POBYTEM_COBCE_ID7");
            address7MunicipalityId = rs.getInt("POBYTEM_OBEC_ID7");
            address7Municipality = rs.getString("POBYTEM_OBEC7");
            address7CadastralDistrict = rs.getString("POBYTEM_COBCE7");
            address7PostalCode = rs.getString("POBYTEM_PSC7");
            residence7Street = rs.getString("POBYTEM_ULICE7");
            address7HouseNumber = rs.getString("POBYTEM_POPISNE7");
            address7OrientationNumber = rs.getString("POBYTEM_ORIENTACNI7");
            residence7X = rs.getString("POBYTEM_X7") != null ? new Double(rs.getDouble("POBYTEM_X7")) : null;
            residence7Y = rs.getString("POBYTEM_Y7") != null ? new Double(rs.getDouble("POBYTEM_Y7")) : null;
            String septenary_pobytem = formatLocation(residence7Id, address7Municipality, address7CadastralDistrict, address7PostalCode,
                    residence7Street, address7HouseNumber, address7OrientationNumber, residence7X, residence7Y);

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
            int numOfChildren = itemTree.children.size();

            for (int g2 = 0; g2 < numOfChildren; g2++) {
                ItemTree item = (ItemTree) itemTree.children.get(g2);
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
                    if (elementNAME.equals("RIDIC") && cachedText != null && value.length() == 0) {
                        value = cachedText;
                    }

                    if (elementNAME.equals("SPZ") && cachedKey != null && value.length() == 0) {
                        value = cachedKey;
                    }

                    if (elementNAME.equals("ICP_FIRMY")) {
                        if (this.transportType == 4) {
                            controller.selectedControl = item;
                        }

                        if (companyIcp != null && value.length() == 0) {
                            value = companyIcp;
                        }
                    }

                    if (elementNAME.equals("ODBORNOST") && defaultSpecialty != null && value.length() == 0
                            && (transportType == 2 || transportType == 3 || transportType == 4 || transportType == 5)) {
                        value = defaultSpecialty;
                    }

                    if (elementNAME.equalsIgnoreCase("SEKUNDARNITRANSPORT") && secondaryTransport != null && isNew) {
                        value = secondaryTransport;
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
                    if (dataSource.getSelectionIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance1 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance1);
                    }
                } else if (elementNAME.equals("VZDALENOST2")) {
                    distance2 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectionIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance2 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance2);
                    }
                } else if (elementNAME.equals("VZDALENOST3")) {
                    distance3 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectionIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance3 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance3);
                    }
                } else if (elementNAME.equals("VZDALENOST4")) {
                    distance4 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectionIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance4 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance4);
                    }
                } else if (elementNAME.equals("VZDALENOST5")) {
                    distance5 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectionIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance5 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance5);
                    }
                } else if (elementNAME.equals("VZDALENOST6")) {
                    distance6 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectionIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance6 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance6);
                    }
                } else if (elementNAME.equals("VZDALENOST7")) {
                    distance7 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectionIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance7 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance7);
                    }
                } else if (elementNAME.equals("VZDALENOST8")) {
                    distance8 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectionIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance8 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance8);
                    }
                } else if (elementNAME.equals("VZDALENOST9")) {
                    distance9 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectionIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance9 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance9);
                    }
                } else if (elementNAME.equals("VZDALENOST10")) {
                    distance10 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectionIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance10 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance10);
                    }
                } else if (elementNAME.equals("DOPROVOD")) {
                    // DOPROVOD must be integer text, because any other value throws out of
                    // loadData. Exactly one of the Yes and No marks gets line color -1.
                    int value2 = Integer.parseInt(value);

                    try {
                        ReportDocument.findByName(itemTree, "supDoprovodAno").getItem("line color").intValue = (value2 != 0 ? -1 : 0);
                    } catch (Exception ex) { }

                    try {
                        ReportDocument.findByName(itemTree, "supDoprovodNe").getItem("line color").intValue = (value2 == 0 ? -1 : 0);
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
                if (elementNAME.equals("ICP_FIRMY") && this.companyOptions.size() == 1 && value.isEmpty()) {
                    companyIcp = value = (String) this.companyOptions.get(0);
                }

                if (elementNAME.equals("ODBORNOST") && value.isEmpty()
                        && (transportType == 2 || transportType == 3 || transportType == 4 || transportType == 5)) {
                    if (this.specialtyItems.size() == 1) {
                        value = (String) this.specialtyItems.get(0);
                    }

                    // The specialty is remembered even when it stays empty, which clears the value
                    // carried over to the next document.
                    defaultSpecialty = value;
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

            AppContext.log("    dlg_EditTransport.loadData(), tranis_km   = " + distance1 + ", tt1=" + lastResult);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km2  = " + distance2 + ", tt2=" + timeMinutes2);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km3  = " + distance3 + ", tt3=" + hoursCount);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km4  = " + distance4 + ", tt4=" + minutesCount);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km5  = " + distance5 + ", tt5=" + rideCount);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km6  = " + distance6 + ", tt6=" + returnCount);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km7  = " + distance7 + ", tt7=" + timeMinutes7);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km8  = " + distance8);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km9  = " + distance9);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km10 = " + distance10);

            if (this.transportType == 3) {
                try {
                    try {
                        this.doctorBirthNumber = rs.getString("RC7");
                    } catch (Exception ex) {
                        this.doctorBirthNumber = "";
                    }

                    try {
                        this.doctorCardNumber = rs.getInt("KN7");
                    } catch (Exception ex) {
                        this.doctorCardNumber = 0;
                    }

                    if (this.doctorBirthNumber == null) {
                        this.doctorBirthNumber = "";
                    }

                    if (fallbackDoctorCode != null && this.doctorBirthNumber.length() == 0) {
                        this.doctorBirthNumber = fallbackDoctorCode;
                        // The remembered doctor is taken over with KN reset to 0, and the doctor
                        // code is then applied to the form.
                        this.doctorCardNumber = 0;

                        if (AddressHelper.transportCode != null) {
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

                                if ((codeItem = ReportDocument.findByName(itemTree, "KOD_DOPRAVY" + suffix)) != null) {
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
                                ReportDocument.findByName(itemTree, "KOD_DOPRAVY" + emptySuffix).getItem("text").stringValue =
                                        AddressHelper.transportCode;
                            }
                        }

                        applyDoctorCode();
                    }

                    if (defaultCode != null) {
                        String filledSuffix = null;
                        String emptySuffix = null;

                        for (int slot = 1; slot <= 10; slot++) {
                            String suffix = String.valueOf(slot);

                            if (slot == 1) {
                                suffix = "";
                            }

                            ItemTree codeItem;

                            if ((codeItem = ReportDocument.findByName(itemTree, "KOD_DOPRAVY" + suffix)) != null) {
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
                            ReportDocument.findByName(itemTree, "KOD_DOPRAVY" + emptySuffix).getItem("text").stringValue =
                                    defaultCode;
                        }
                    }

                    try {
                        PersonRecord person = (PersonRecord) AppContext.personRecords.get(this.doctorBirthNumber);

                        // The doctor field shows the ID, followed by the name when the person is
                        // known. An unknown ID is shown alone.
                        if (ReportDocument.findByName(itemTree, "supLekarZdravotnik").getItem("text").stringValue != null) {
                            ReportDocument.findByName(itemTree, "supLekarZdravotnik").getItem("text").stringValue = this.doctorBirthNumber
                                    + (person == null ? "" : "   " + (person.firstName + " " + person.surname).trim());
                        }
                    } catch (Exception ex) { }

                    ItemTree secondaryTransport = ReportDocument.findByName(itemTree, "SekundarniTransport");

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
                den = Integer.parseInt(ReportDocument.findByName(itemTree, "supDne").getItem("text").stringValue.substring(0, 2));
            } catch (Exception ex) { }

            // The date is built as d.M.yyyy, for example 5.3.2024, and is used as a literal in the
            // procedure validity query.
            String datum = den + "." + (this.month + 1) + "." + year;
            String kod_pojistovny = rs.getString("POJISTOVNA_ID");

            if (transportRecord.type == 4 || transportRecord.type == 5) {
                try {
                    // Request forms use ddMMyy, so 5 March 2024 becomes "050324". The same text is
                    // copied to every supDatum field from 2 to 12 that exists.
                    String datum_pro_zadanky = twoDigitFormat.format(den)
                            + twoDigitFormat.format(this.month + 1)
                            + twoDigitFormat.format(year % 100);

                    ItemTree prvk_datum;

                    if ((prvk_datum = ReportDocument.findByName(itemTree, "supDatum2")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findByName(itemTree, "supDatum3")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findByName(itemTree, "supDatum4")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findByName(itemTree, "supDatum5")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findByName(itemTree, "supDatum6")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findByName(itemTree, "supDatum7")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findByName(itemTree, "supDatum8")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findByName(itemTree, "supDatum9")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findByName(itemTree, "supDatum10")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findByName(itemTree, "supDatum11")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findByName(itemTree, "supDatum12")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }
                } catch (Exception ex) { }
            }

            if (auditLabel != null) {
                try {
                    auditLabel.setText("Vytvořeno: " + dateTimeFormat.format(rs.getDate("CREATED"))
                            + " (" + rs.getString("CREATED_BY") + ")"
                            + ", poslední změna: " + dateTimeFormat.format(rs.getDate("LAST_CHANGE"))
                            + " (" + rs.getString("LAST_CHANGE_BY") + ")");
                } catch (Exception ex) { }
            }

            rs.close();
            stmt.close();

            // The period codes are stored as a set, with each key mapped to itself.
            this.insurerCodes.clear();

            Statement periodStmt = Database.getConnection().createStatement();
            ResultSet periodRs = periodStmt.executeQuery(Database.insurerQueryForDate(this.year, this.month));

            while (periodRs.next()) {
                String kod = periodRs.getString("ID");
                this.insurerCodes.put(kod, kod);
            }

            periodRs.close();
            periodStmt.close();

            this.extraList.clear();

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
                                || this.transportType == 4 && !isExcludedCode(kod_vykonu_integer)
                                || this.transportType == 5 && !isPrivilegedCode(kod_vykonu_integer)) {
                            continue;
                        }

                        Properties properties = new Properties();

                        properties.put("ID", kod_vykonu);
                        properties.put("POPIS", procedureRs.getString("POPIS"));
                        properties.put("JEPAUSAL", procedureRs.getString("JEPAUSAL"));

                        this.extraList.add(properties);
                    }
                }

                procedureRs.close();
                procedureStmt.close();
            } catch (Exception ex) {
                // OK | ICON_ERROR | APPLICATION_MODAL
                org.eclipse.swt.widgets.MessageBox messageBox = new org.eclipse.swt.widgets.MessageBox(this.shell, 65569);

                messageBox.setText("Doklad #" + this.documentNumber);
                messageBox.setMessage("Došlo k chybě:\n\n" + ex.getMessage());
                messageBox.open();
            }

            this.loadTransportCodes(kod_pojistovny);

            // Takes the lump-sum, infectious and distance-limit values from the first code equal
            // to KOD_DOPRAVY. If no code matches, all three stay 0.
            for (int j = 0; j < this.availableCodes.size(); j++) {
                Properties properties = (Properties) this.availableCodes.get(j);
                int code = Integer.parseInt(properties.getProperty("ID"));

                if (code == transportCode) {
                    pausal = Integer.parseInt(properties.getProperty("JEPAUSAL"));
                    infekcni = Integer.parseInt(properties.getProperty("JEINFEKCNI"));
                    distanceLimit = Double.parseDouble(properties.getProperty("VZDALENOST_DO"));
                    break;
                }
            }

            this.pausalBox.setSelection(pausal != 0);
            this.infectionBox.setSelection(infekcni != 0);
            this.infectionBox.setEnabled(this.batchNumber == 0 && this.jeInfekcni);

            if (ReportDocument.findByName(itemTree, "XxlPacient") != null) {
                int pacientVsede = ReportDocument.findByName(itemTree, "ODNEST_VSEDE").getItem("value").intValue;
                int pacientVleze = ReportDocument.findByName(itemTree, "ODNEST_VLEZE").getItem("value").intValue;
                // The XXL option is enabled only with right "69" and when sitting or lying
                // carrying is marked.
                int xxlEnabled = containsId("69") && pacientVsede + pacientVleze != 0 ? 1 : 0;

                ReportDocument.findByName(itemTree, "XxlPacient").getItem("enabled").intValue = xxlEnabled;
            }

            // k řidiči se připíše jeho jméno
            try {
                String kod;

                if ((kod = ReportDocument.findByName(itemTree, "RIDIC").getItem("text").stringValue) != null
                        && AppContext.driverNames.getProperty(kod) != null) {
                    TypedValue driverText = ReportDocument.findByName(itemTree, "RIDIC").getItem("text");

                    // The driver's name is appended to the code for display only, three spaces
                    // after it.
                    driverText.stringValue = driverText.stringValue + "   " + AppContext.driverNames.getProperty(kod);
                }
            } catch (Exception ex) { }

            if (isSpecialDocType(transportCode)) {
                // A baseDistance1 of almost zero is treated as unset and takes the first leg's
                // distance.
                if (this.baseDistance1 < 1e-05) {
                    this.baseDistance1 = this.distance1;
                }

                if (dataSource.getSelectionIndex() > 0) {
                    double distance = distance1 + baseDistance1;
                    String distanceName = "VZDALENOST";

                    // vzdálenost se připíše k poslednímu vyplněnému úseku
                    if (distance2 > 0.0) {
                        if (distance3 < 1e-05) {
                            distance = distance2 + baseDistance2;
                            distanceName = "VZDALENOST2";
                        } else if (distance4 < 1e-05) {
                            distance = distance3 + baseDistance3;
                            distanceName = "VZDALENOST3";
                        } else if (distance5 < 1e-05) {
                            distance = distance4 + baseDistance4;
                            distanceName = "VZDALENOST4";
                        } else if (distance6 < 1e-05) {
                            distance = distance5 + advance;
                            distanceName = "VZDALENOST5";
                        } else if (distance7 < 1e-05) {
                            distance = distance6 + balance;
                            distanceName = "VZDALENOST6";
                        } else {
                            distance = distance7 + baseDistance7;
                            distanceName = "VZDALENOST7";
                        }
                    }

                    // Rounded half up after applying the coefficient: (12.4 + 0) × 1.1 = 13.64,
                    // plus 0.5 gives 14.14, shown as 14.
                    String distanceText = String.valueOf((int) (distance * distanceCoef + 0.5));

                    try {
                        ReportDocument.findByName(itemTree, distanceName).getItem("text").stringValue = distanceText;
                    } catch (Exception ex) { }
                }
            } else {
                try {
                    String value2 = ReportDocument.findByName(itemTree, "VZDALENOST").getItem("text").stringValue;

                    // A lump-sum code shows its distance limit rounded instead of the driven
                    // distance, so a limit of 20.4 is shown as 20. With an escort, the code and
                    // distance are also copied to the second row.
                    if (pausal != 0) {
                        value2 = String.valueOf((int) (distanceLimit + 0.5));

                        if (doprovod != 0) {
                            try {
                                ReportDocument.findByName(itemTree, "supKOD_DOPRAVY2").getItem("text").stringValue = String.valueOf(transportCode);
                            } catch (Exception ex) { }

                            try {
                                ReportDocument.findByName(itemTree, "supVZDALENOST2").getItem("text").stringValue = value2;
                            } catch (Exception ex) { }
                        }
                    } else if (!isSpecialDocType(transportCode) && doprovod != 0) {
                        // s doprovodem se počítá cesta tam i zpět
                        value2 = String.valueOf((int) (2.0 * distance1 * (dataSource.getSelectionIndex() > 0 ? distanceCoef : 1.0) + 0.5));
                    }

                    try {
                        ReportDocument.findByName(itemTree, "VZDALENOST").getItem("text").stringValue = value2;
                    } catch (Exception ex) { }
                } catch (Exception ex) { }
            }

            fillInsuranceCompany();

            ItemTree insuranceItem;

            // A doctor transport with no common insurer shown gets the distances of every insurer
            // slot computed (slot 0 stands for all of them).
            if (this.transportType == 2 && (insuranceItem = ReportDocument.findByName(itemTree, "supPOJISTOVNA_ID")) != null
                    && insuranceItem.getItem("text").stringValue.isEmpty()) {
                setDateTime(0);
            }

            // The batch section is shown only for documents that belong to a transport group or
            // already sit in a batch.
            if (this.documentNumber != this.lastDocNumber || this.batchNumber != 0) {
                this.davkaHeader.setVisible(true);
                this.davkaList.setVisible(true);

                for (int d = 0; d < this.davkaIds.length; d++) {
                    this.davkaIds[d] = -1;
                }

                boolean ahValidDavka = true;

                this.davkaList.removeAll();

                int row = 0;
                Statement batchStmt = AppContext.connection.createStatement();
                ResultSet batchRs = batchStmt.executeQuery("SELECT * FROM TRANSPORT WHERE (TRANSPORT_ID = "
                        + this.lastDocNumber + ") ORDER BY DAVKA;");
                ArrayList batches = new ArrayList<>();

                while (batchRs.next()) {
                    this.davkaIds[row] = batchRs.getInt("ID");

                    int davka;

                    try {
                        davka = batchRs.getInt("DAVKA");
                    } catch (Exception ex) {
                        davka = 0;
                    }

                    batches.add(Integer.valueOf(davka));
                    this.davkaList.add("<?> dávka");

                    // row follows the order of the result set, so the combo index and
                    // davkaIds line up. The current document's entry becomes selected.
                    if (this.documentNumber == this.davkaIds[row++]) {
                        this.davkaList.select(this.davkaList.getItemCount() - 1);
                    }
                }

                batchRs.close();
                batchStmt.close();

                for (int datalength = 0; datalength < this.davkaList.getItemCount(); datalength++) {
                    try {
                        int davka = ((Integer) batches.get(datalength)).intValue();

                        // Batch 0 means the document is still being edited. Any such document in
                        // the group disables the batch action.
                        if (davka == 0) {
                            this.davkaList.setItem(datalength, "k úpravě");
                            ahValidDavka = false;
                        } else {
                            String kind = ClaimWindow.readClaimTypeCode(this.year, this.month + 1, davka);
                            // The batch kind decides the label, where "P" reads as original and
                            // anything else as corrective.
                            this.davkaList.setItem(datalength, davka + ". dávka" + (kind.equals("P") ? " (původní)" : " (opravná)"));
                        }
                    } catch (Exception ex) { }
                }

                if (this.confirmDialog != null) {
                    this.confirmDialog.setVisible(ahValidDavka);
                }

                // doklad v odeslané dávce nelze upravovat
                if (this.calcAllowed) {
                    try {
                        for (int c = 0; c < this.shell.getChildren().length; c++) {
                            Control control = this.shell.getChildren()[c];

                            if (!(control instanceof org.eclipse.swt.widgets.Label) && !(control instanceof Button)) {
                                control.setEnabled(this.batchNumber == 0);
                            }
                        }
                    } catch (Exception ex) { }
                }

                this.davkaList.setEnabled(this.calcAllowed);
            }

            updateCoroner();
            copyResidence();

            this.controller.refreshSheet();

            if (this.controller.isEditorVisible()) {
                if (this.controller.editor.getWidget() == null) {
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

	/**
	 * Nacte casy odjezdu a prijezdu z formulare a ulozi je do ResultSetu.
	 * 
	 * @param cs					Pripona nazvu polozek ve stromu komponent a sloupcu v ResultSetu
	 * @param destinationResulSet	ResultSet, do ktereho se casy ulozi
	 */
	private void updateTransportDates(
			String cs, 
			java.util.Calendar currentZasahDay, 
			ResultSet destinationResulSet)
	{
		try
		{
			// Nacti datum a cas jako celociselne promenne
			int odjezdHour		= 0;
			// Missing or non-numeric hour and minute fields silently fall back to 0, so departure
			// becomes midnight.
			try {odjezdHour		= Integer.parseInt(ReportDocument.findByName(itemTree, "supOdjezdHodina"+cs).getItem("text").stringValue);}
			catch (Exception e) {}
			
			int odjezdMinute	= 0;
			try {odjezdMinute	= Integer.parseInt(ReportDocument.findByName(itemTree, "supOdjezdMinuta"+cs).getItem("text").stringValue);}
			catch (Exception e) {}
			
			// Datum zasahu
			Calendar odjezdCalendar	= new GregorianCalendar();
			odjezdCalendar.setTimeInMillis(currentZasahDay.getTimeInMillis());
			// Nastav datum odjezdu
			odjezdCalendar.set(Calendar.DAY_OF_MONTH, 1);
			try {odjezdCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(ReportDocument.findByName(itemTree, "supDne"+cs).getItem("text").stringValue.substring(0,2)));}
			catch (Exception e) {}
			// Nastav cas odjezdu
			try {odjezdCalendar.set(Calendar.HOUR_OF_DAY, odjezdHour);}
			catch (Exception e) {}
			try {odjezdCalendar.set(Calendar.MINUTE, odjezdMinute);}
			catch (Exception e) {}
			// Sekundy a milisekundy nuluji
			try {odjezdCalendar.set(Calendar.SECOND, 0);}
			catch (Exception e) {}
			try {odjezdCalendar.set(Calendar.MILLISECOND, 0);}
			catch (Exception e) {}

			// Zpracuj datum příjezdu (vychází z datumu odjezdu)
			int prijezdHour		= -1;
			try {prijezdHour		= Integer.parseInt(ReportDocument.findByName(itemTree, "supPrijezdHodina"+cs).getItem("text").stringValue);}
			catch (Exception e) {}

			int prijezdMinute		= 0;
			try {prijezdMinute	= Integer.parseInt(ReportDocument.findByName(itemTree, "supPrijezdMinuta"+cs).getItem("text").stringValue);}
			catch (Exception e) {}

			java.util.Calendar prijezdCalendar	= new GregorianCalendar();
			// Arrival starts as a copy of the final departure, so it shares its date and, without
			// an arrival hour, also its time.
			prijezdCalendar.setTimeInMillis(odjezdCalendar.getTimeInMillis());
			// Nastav cas prijezdu
			if (prijezdHour >= 0) {try {prijezdCalendar.set(Calendar.HOUR_OF_DAY, prijezdHour);}
			catch (Exception e) {}
				try {prijezdCalendar.set(Calendar.MINUTE, prijezdMinute);}
				catch (Exception e) {}
			}
			// Sekundy a milisekundy nuluji
			try {prijezdCalendar.set(Calendar.SECOND, 0);}
			catch (Exception e) {}
			try {prijezdCalendar.set(Calendar.MILLISECOND, 0);}
			catch (Exception e) {}

			// Kontrola poradi casu jen pro typ transportu jiny nez 2 a pri zadanem casu prijezdu
			if (transportType!=2 && prijezdHour >= 0)
			{
				//KONTROLA: SHODNY CAS PRIJEZDU A ODJEZDU, K PRIJEZDU SE PRICTE 1 HODINA
				if (prijezdCalendar.getTimeInMillis() == odjezdCalendar.getTimeInMillis()) 
				{
					// Minutes are padded to two digits for the messages only, so 7 becomes "07";
					// hours stay unpadded.
					String minute = String.valueOf(odjezdMinute);
					if (minute.length()<2) minute = "0"+minute;
					String odjezdCas = odjezdHour+":"+minute;
					minute = String.valueOf(prijezdMinute);
					if (minute.length()<2) minute = "0"+minute;
					String prijezdCas = prijezdHour+":"+minute;
					
					// Equal times are pushed apart by one hour before the earlier-than check runs,
					// so 10:00 and 10:00 become 10:00 and 11:00 and the day is never rolled for
					// that case.
					prijezdCalendar.add(Calendar.HOUR, 1);
					org.eclipse.swt.widgets.MessageBox mb = new org.eclipse.swt.widgets.MessageBox(this.shell, SWT.APPLICATION_MODAL|SWT.ICON_WARNING|SWT.OK);
					mb.setText("Doklad #"+this.documentNumber);
					AppContext.log("    WARNING: Čas příjezdu ("+prijezdCas+") musí následovat čas odjezdu ("+odjezdCas+"), pro splnění této podmínky byla k času příjezdu automaticky přičtena 1 hodina!");
					mb.setMessage("Čas příjezdu ("+prijezdCas+") musí následovat čas odjezdu ("+odjezdCas+"), pro splnění této\npodmínky byla k času příjezdu automaticky přičtena 1 hodina!");
				// When a warning cache is set, the warning is collected instead of shown, so batch
				// processing never blocks on a modal dialog.
				if (this.cache != null) 
				{
					this.cache.accept("Čas příjezdu ("+prijezdCas+") musí následovat čas odjezdu ("+odjezdCas+"), pro splnění této podmínky byla k času příjezdu automaticky přičtena 1 hodina (doklad #"+this.documentNumber+")");
				}
				else mb.open();
				}
				
				//KONTROLA: CAS PRIJEZDU PRED CASEM ODJEZDU, PRIJEZD SE POSUNE O 1 DEN
				// TATO SITUACE NASTANE, KDYZ UZIVATEL NASTAVI 23:00 ODJEZD A 0:00 PRIJEZD
				if (prijezdCalendar.getTimeInMillis() < odjezdCalendar.getTimeInMillis()) 
				{
					// Rolling arrival to the next day covers a crossing past midnight: departure
					// 23:00 and arrival 0:00 on the same date become 0:00 the next day, one hour
					// later. The exception after it only fires if a whole added day still leaves
					// arrival earlier.
					prijezdCalendar.add(Calendar.DAY_OF_YEAR, 1);
					if (prijezdCalendar.getTimeInMillis() < odjezdCalendar.getTimeInMillis()) throw new Exception("Čas příjezdu ("+shortDateTimeFormat.format(prijezdCalendar.getTime())+") nemůže předcházet času odjezdu ("+shortDateTimeFormat.format(odjezdCalendar.getTime())+")!");
					String minute = String.valueOf(odjezdMinute);
					if (minute.length()<2) minute = "0"+minute;
					String odjezdCas = odjezdHour+":"+minute;
					minute = String.valueOf(prijezdMinute);
					if (minute.length()<2) minute = "0"+minute;
					String prijezdCas = prijezdHour+":"+minute;
					org.eclipse.swt.widgets.MessageBox mb = new org.eclipse.swt.widgets.MessageBox(this.shell, SWT.APPLICATION_MODAL|SWT.ICON_WARNING|SWT.OK);
						mb.setText("Doklad #"+this.documentNumber);
						AppContext.log("    dlg_EditTransport.updateFormTime(), WARNING: Cas prijezdu ("+prijezdCas+") predchazi casu odjezdu ("+odjezdCas+"), povazuje se proto za cas nasledujiciho dne!");
						mb.setMessage("Čas příjezdu ("+prijezdCas+") předchází času odjezdu ("+odjezdCas+"),\npovažuje se proto za čas následujícího dne!");
						if (this.cache != null) 
						{
							this.cache.accept("Čas příjezdu ("+prijezdCas+") předchází času odjezdu ("+odjezdCas+"), považuje se proto za čas následujícího dne (doklad #"+this.documentNumber+")");
						}
						else mb.open();
				}
			}
			// Uloz cas odjezdu a prijezdu do ResultSetu
			destinationResulSet.updateDate("ODJEZD"+cs, new java.sql.Date(odjezdCalendar.getTimeInMillis()));
			AppContext.log("    dlg_EditTransport.updateFormTime(), ODJEZD["+cs+"] = "+shortDateTimeFormat.format(odjezdCalendar.getTime()));
			// Pokud je zadan cas prijezdu, uloz ho spolu s aktualizovanym datumem
			if (prijezdHour >= 0)
			{
				destinationResulSet.updateDate("PRIJEZD"+cs, new java.sql.Date(prijezdCalendar.getTimeInMillis()));
				AppContext.log("    dlg_EditTransport.updateFormTime(), PRIJEZD["+cs+"] = "+shortDateTimeFormat.format(prijezdCalendar.getTime()));
			}
			
		}
		catch (Throwable e)
		{
			// Every failure, including the ordering exception above, leaves through rethrow, so
			// callers see it as an unchecked error.
			throw rethrow(e);
		}
	}


    public final void updateData() throws FormException
    {
        // checked exceptions other than FormException are passed on without being declared
        try {
            dirty = true;
            if (AppContext.remoteSource != null) {
                AppContext.remoteSource.ping();
            }
            if (AppContext.addressDatabase != null) {
                AppContext.addressDatabase.ensureAlive();
            }
            if (AppContext.connection != null) {
                AppContext.connection.ensureAlive();
            }
            if (AppContext.onlineDatabase != null) {
                AppContext.onlineDatabase.ensureAlive();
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

                    AppSupport.enableShading();
                    // Commits any cell still being edited so its text is in the tree; a failure is
                    // ignored.
                    try { controller.stopEdit(); }
                    catch (Exception ignored) {
                    }
                    AppContext.log("--> dlg_EditTransport.updateData(ID = " + documentNumber + ")");

                    AppContext.log("    dlg_EditTransport.updateData(), CISLO = " + lastDocNumber + ", TYP = " + transportType + ", OBDOBI=" + (month + 1) + "/" + year);

                    AppContext.log("    dlg_EditTransport.updateData(), v\u00fdpo\u010det vzd\u00e1lenost\u00ed: " + (dataSource.getSelectionIndex() > 0 ? new StringBuilder("TRANIS (metoda=").append(AppContext.distanceMethod).append(")").toString() : "RU\u010cN\u011a"));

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
                        if ((insurerId = ReportDocument.findByName(itemTree, "POJISTOVNA_ID").getItem("text").stringValue).length() > 3) {
                            insurerId = insurerId.substring(0, 3);
                        }
                        String patientId = ReportDocument.findByName(itemTree, "RC").getItem("text").stringValue;
                        Statement statement;
                        ResultSet set;
                        if ((set = (statement = Database.getConnection().createStatement()).executeQuery(new StringBuilder("SELECT * FROM ").append(Database.personTable()).append(" WHERE (ID = '").append(String.valueOf(patientId).replace("'", "''")).append("');").toString())).next())
                        {
                            String currentInsurer = set.getString("POJISTOVNA_ID");
                            set.close();
                            statement.close();

                            org.eclipse.swt.widgets.MessageBox box;

                            (box = new org.eclipse.swt.widgets.MessageBox(shell, 65732)).setText(new StringBuilder("Doklad #").append(documentNumber).toString());

                            box.setMessage(new StringBuilder("Pozor, zm\u011bna zdravotn\u00ed poji\u0161\u0165ovny pacienta (").append(currentInsurer).append(" -> ").append(insurerId).append(")!\n\nChcete skute\u010dn\u011b zm\u011bnit poji\u0161\u0165ovnu pacienta ").append(patientId).append("?").toString());

                            // The confirmation opens only when the codes differ, because &&
                            // short-circuits. If they match, or the user declines, the form field
                            // is reset to the stored insurer.
                            if ((!insurerId.equals(currentInsurer)) && (box.open() == 64))
                            {
                                Statement updateStatement;
                                (updateStatement = Database.getConnection().createStatement()).executeUpdate(new StringBuilder("UPDATE ").append(Database.personTable()).append(" SET POJISTOVNA_ID='").append(insurerId.replace("'", "''")).append("' WHERE (ID = '").append(String.valueOf(patientId).replace("'", "''")).append("');").toString());

                                updateStatement.close();

                                AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), database POJISTOVNA_ID changed (").append(currentInsurer).append(" -> ").append(insurerId).append(") for ").append(patientId).toString());
                            }
                            else
                            {
                                ReportDocument.findByName(itemTree, "POJISTOVNA_ID").getItem("text").stringValue = currentInsurer;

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
                    if (currentDocument == docTemplate3) {
                        set.updateInt("FORM_TYPE", 2013);
                    } else if (currentDocument == docTemplate2) {
                        set.updateInt("FORM_TYPE", 2009);
                    } else if (currentDocument == dataAccess) {
                        set.updateInt("FORM_TYPE", 1999);
                    }
                    set.updateInt("OBDOBI_MESIC", month + 1);

                    Calendar calendar;

                    (calendar = new GregorianCalendar())
                    .setTimeInMillis(set.getDate("DNE").getTime());
                    calendar.set(Calendar.YEAR, year);
                    calendar.set(Calendar.MONTH, month);
                    // "05.03" gives day 5. "5.3." parses "5." and fails, so the day from DNE is
                    // kept.
                    try { calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(ReportDocument.findByName(itemTree, "supDne").getItem("text").stringValue.substring(0, 2))); } catch (Exception ex) {
                    }
                    // Only the newest document shares its date as the default for the next one.
                    if (lastCreatedId == documentNumber) {
                        date = calendar;
                    }

                    day = calendar.get(Calendar.DAY_OF_MONTH);

                    set.updateDate("DNE", new java.sql.Date(calendar.getTimeInMillis()));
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

                            (issued = new GregorianCalendar()).set(Calendar.YEAR, 2000 + Integer.parseInt(ReportDocument.findByName(itemTree, "supRokVystaveni").getItem("text").stringValue));

                            issued.set(Calendar.MONTH, Integer.parseInt(ReportDocument.findByName(itemTree, "supMesicVystaveni").getItem("text").stringValue) - 1);

                            issued.set(Calendar.DAY_OF_MONTH, Integer.parseInt(ReportDocument.findByName(itemTree, "supDenVystaveni").getItem("text").stringValue));

                            set.updateDate("DATUM_VYSTAVENI", new java.sql.Date(issued.getTimeInMillis()));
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
                    set.updateInt("VZDALENOST_MET", dataSource.getSelectionIndex() > 0 ? AppContext.distanceMethod : 0);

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
                        String current = ReportDocument.findByName(itemTree, "ODKUD").getItem("text").stringValue;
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
                        String str1 = ReportDocument.findByName(itemTree, "KAM").getItem("text").stringValue;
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
                        String str1 = ReportDocument.findByName(itemTree, "NEJBLIZSISZZ").getItem("text").stringValue;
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
                    int size = itemTree.children.size();
                    String itemName = "";
                    for (int index = 0; index < size; index++) {
                        try
                        {
                            ItemTree item;

                            itemName = (item = (ItemTree)itemTree.children.get(index)).getItem("name").stringValue;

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

                            if ((className = item.getItem("class").stringValue).equalsIgnoreCase("Check box")) {
                                value = String.valueOf(item.getItem("value").intValue);
                            } else {
                                value = item.getItem("text").stringValue;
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
                                    org.eclipse.swt.widgets.MessageBox box;

                                    (box = new org.eclipse.swt.widgets.MessageBox(shell, 65576)).setText(new StringBuilder("Doklad #").append(documentNumber).toString());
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
                                    org.eclipse.swt.widgets.MessageBox box;

                                    (box = new org.eclipse.swt.widgets.MessageBox(shell, 65576)).setText(new StringBuilder("Doklad #").append(documentNumber).toString());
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
                                org.eclipse.swt.widgets.MessageBox box;

                                (box = new org.eclipse.swt.widgets.MessageBox(shell, 65576)).setText(new StringBuilder("Doklad #").append(documentNumber).toString());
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
                                    org.eclipse.swt.widgets.MessageBox box;

                                    (box = new org.eclipse.swt.widgets.MessageBox(shell, 65569)).setText(new StringBuilder("Doklad #").append(documentNumber).toString());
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
                                    org.eclipse.swt.widgets.MessageBox box;

                                    (box = new org.eclipse.swt.widgets.MessageBox(shell, 65576)).setText(new StringBuilder("Doklad #").append(documentNumber).toString());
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
                            org.eclipse.swt.widgets.MessageBox box;

                            (box = new org.eclipse.swt.widgets.MessageBox(shell, 65569)).setText(new StringBuilder("Doklad #").append(documentNumber).toString());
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

                            if ((person = (PersonRecord)AppContext.personRecords.get(doctorBirthNumber)) != null)
                            {
                                set.updateString("JMENO7", (person.surname + " " + person.firstName).trim());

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
                                if ((item = ReportDocument.findByName(itemTree, new StringBuilder("KOD_DOPRAVY")
                                        .append(suffix).toString())) != null)
                                {
                                    String code;

                                    if ((code = item.getItem("text").stringValue) == null) {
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
                                transportCode = (item = ReportDocument.findByName(itemTree, new StringBuilder("KOD_DOPRAVY")
                                        .append(pausalSuffix).toString())).getItem("text").stringValue;
                            }

                            if (shortSuffix != null) {
                                ItemTree item;
                                defaultCode = (item = ReportDocument.findByName(itemTree, new StringBuilder("KOD_DOPRAVY").append(shortSuffix).toString())).getItem("text").stringValue;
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

                    (mission = new Mission(transportRecord.sequence, transportRecord.groupId, transportRecord.type, transportRecord.priority, set.getDate("DNE"), set.getDate("ODJEZD"), set.getDate("PRIJEZD"), insurerNumber, set.getString("SPZ"), set.getString("RC"), (set.getString("PRIJMENI") + " " + set.getString("JMENO")).trim(), set.getString("DUVOD"), set.getInt("DOPROVOD") != 0, isPausal, isInfection, set.getInt("CIZINEC"), batchNumber, set.getInt("SEKUNDARNITRANSPORT"), set.getInt("KORONER"), set.getInt("XxlPacient"), AppContext.readTransportDetails(transportRecord.type, set), set.getInt("BADTRANSPORTTIME"), set.getString("ICP"), set.getString("ICP_FIRMY"))).place = set.getString("ODKUD_OBEC");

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
                    if (((item = ReportDocument.findByName(itemTree, "RC")) != null) && (FormWindow.isEditable(item))) {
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
                                supDay = Integer.parseInt(ReportDocument.findByName(itemTree, "supDne").getItem("text").stringValue.substring(0, 2)); } catch (Exception ex) {
                            }
                            // The date is written as d.M.yyyy without padding, for example
                            // 5.3.2024.
                            String dateString = new StringBuilder().append(supDay).append(".").append(month + 1).append(".").append(year).toString();
                            Statement checkStatement;

                            ResultSet checkSet;
                            if (((checkSet = (checkStatement = Database.getDiagnosisConnection().createStatement()).executeQuery(new StringBuilder("SELECT * FROM ").append(Database.diagnosisTable()).append(" WHERE ((PLATNOST_OD <= '").append(dateString).append("') AND ('").append(dateString).append("' <= PLATNOST_DO) AND (").append(Database.mapDiagnosisColumn("ID")).append(" = '").append(mainDiagnosis.replace("'", "''")).append("'));").toString())).next()) && (checkSet.getString("TYP").equals("*")))
                            {
                                org.eclipse.swt.widgets.MessageBox box;

                                (box = new org.eclipse.swt.widgets.MessageBox(shell, 65576)).setText(new StringBuilder("Doklad #").append(documentNumber).toString());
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
                        boolean badTime = checkTransportTime(documentNumber, 1000.0D * distance1, duration, lastResult, speedFactor, dataSource.getSelectionIndex() == 0);

                        transportRecord.urgent = (mission.urgent = badTime ? 1 : 0);
                        Statement updateStatement;
                        (updateStatement = AppContext.connection.createStatement()).executeUpdate(new StringBuilder("UPDATE TRANSPORT SET BADTRANSPORTTIME=").append(mission.urgent).append(" WHERE (ID=").append(documentNumber).append(");").toString());

                        updateStatement.close();
                    }

                    // For these two templates exactly two of the three insurer-covered flags
                    // (origin, nearest facility, destination) must be set. This runs after
                    // updateRow(), so the row is already saved when the error is shown.
                    if (((currentDocument == docTemplate2) || (currentDocument == docTemplate3)) && (originCovered + nearestCovered + destinationCovered != 2))
                    {
                        throw new Exception("Hrad\u00ed ZP - nejsou zatr\u017eeny pr\u00e1v\u011b dv\u011b adresy!");
                    } } catch (FormException formException) { throw formException;
                } catch (Exception ex) {
                    AppContext.log("P\u0159i ukl\u00e1d\u00e1n\u00ed transportu " + documentNumber + " do\u0161lo k chyb\u011b: " + ex.getMessage());
                    AppSupport.showError(ex, shell, new StringBuilder("Doklad #").append(documentNumber).append(": ukl\u00e1d\u00e1n\u00ed dat").toString());
                    return;
                }
                finally {
                    AppSupport.disableShading();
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

                        if ((dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)) < day) {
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
                    AppSupport.enableShading();
                    Statement statement;
                    ResultSet set;
                    (set = (statement = AppContext.connection.createStatement()).executeQuery(new StringBuilder("SELECT STAZKA FROM TRANSPORT WHERE (ID = ").append(lastDocNumber).append(");").toString())).next();
                    rawText = set.getString("STAZKA");
                    set.close();
                    statement.close();
                } catch (Exception ignored) {
                } finally {
                    AppSupport.disableShading();
                }
            }

            if (rawText == null)
                try
            {
                AppSupport.enableShading();
                String dateText = day + "." + (month + 1) + "." + year;

                Calendar calendar1;
                (calendar1 = new GregorianCalendar()).setTime(transportRecord.startDate);
                Calendar calendar2;
                (calendar2 = new GregorianCalendar()).setTime(transportRecord.endDate);
                String plate = String.valueOf(vehiclePlate).replace("'", "''");
                String driver = String.valueOf(driverCode).replace("'", "''");
                // A trip that ends on the same day matches a sheet ending that day; a trip over
                // midnight needs a sheet ending later.
                String query = calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH) ? new StringBuilder("SELECT * FROM STAZKA WHERE ((STAZKA_OD <= '").append(dateText).append("') AND ('").append(dateText).append("' <= STAZKA_DO) AND (SPZ = '").append(plate).append("') AND (RIDIC = '").append(driver).append("')) ORDER BY OID").toString() : new StringBuilder("SELECT * FROM STAZKA WHERE ((STAZKA_OD <= '").append(dateText).append("') AND ('").append(dateText).append("' < STAZKA_DO) AND (SPZ = '").append(plate).append("') AND (RIDIC = '").append(driver).append("')) ORDER BY OID").toString();

                Statement statement;
                ResultSet set;
                if ((set = (statement = AppContext.connection.createStatement()).executeQuery(query)).next()) {
                    rawText = set.getString("OID");
                }
                set.close();
                statement.close();
            } catch (Exception ignored) {
            } finally {
                AppSupport.disableShading();
            }
            // No matching sheet: create a one-day sheet for this driver and vehicle. It runs to
            // the next day when the trip crosses midnight.
            if ((rawText == null) && (driverCode != null) && (vehiclePlate != null))
                try {
                    AppSupport.enableShading();

                    Calendar calendar2;
                    (calendar2 = new GregorianCalendar()).setTime(transportRecord.startDate);
                    Calendar calendar3;
                    (calendar3 = new GregorianCalendar()).setTime(transportRecord.endDate);
                    Calendar calendar4;
                    (calendar4 = new GregorianCalendar()).set(Calendar.DAY_OF_MONTH, 1);
                    calendar4.set(Calendar.YEAR, year);
                    calendar4.set(Calendar.MONTH, month);
                    calendar4.set(Calendar.DAY_OF_MONTH, day);
                    Calendar calendar5;
                    (calendar5 = new GregorianCalendar()).setTime(calendar4.getTime());
                    if (calendar2.get(Calendar.DAY_OF_MONTH) != calendar3.get(Calendar.DAY_OF_MONTH)) {
                        calendar5.add(Calendar.DAY_OF_MONTH, 1);
                    }
                    Statement statement;
                    ResultSet set;
                    (set = (statement = AppContext.connection.createStatement()).executeQuery("SELECT GEN_ID(gen_stazka_id,1) AS NEW_ID FROM RDB$DATABASE;")).next();
                    String newId = set.getString("NEW_ID");
                    set.close();
                    statement.close();
                    Statement insertStatement = AppContext.connection.createStatement();
                    String fromText = calendar4.get(Calendar.DAY_OF_MONTH) + "." + (calendar4.get(Calendar.MONTH) + 1) + "." + year;
                    String toText = calendar5.get(Calendar.DAY_OF_MONTH) + "." + (calendar5.get(Calendar.MONTH) + 1) + "." + year;
                    insertStatement.executeUpdate(new StringBuilder("INSERT INTO STAZKA (OID, OBDOBI_ROK, OBDOBI_MESIC, RIDIC, SPZ, STAZKA_OD, STAZKA_DO) VALUES (").append(newId).append(", ").append(year).append(", ").append(month + 1).append(", '").append(driverCode.replace("'", "''")).append("', '").append(vehiclePlate.replace("'", "''")).append("', '").append(fromText).append("', '").append(toText).append("')").toString());

                    insertStatement.close();
                    // The in-memory list and the counter in the main window are kept in step with
                    // the table.
                    AppContext.serviceRecords.add(new ServiceRecord(Integer.parseInt(newId), vehiclePlate, driverCode, calendar4.getTime(), calendar5.getTime()));

                    AppContext.updateServiceRecordCount(AppContext.serviceRecords.size());
                    rawText = newId;
                } catch (Exception ignored) {
                } finally {
                    AppSupport.disableShading();
                }
            // Stores the found or newly created sheet link on the transport.
            if (rawText != null)
                try {
                    AppSupport.enableShading();
                    Statement statement;
                    (statement = AppContext.connection.createStatement()).executeUpdate(new StringBuilder("UPDATE TRANSPORT SET STAZKA=").append(rawText).append(" WHERE (TRANSPORT_ID=").append(lastDocNumber).append(");").toString());

                    statement.close();
                } catch (Exception ex) {
                    org.eclipse.swt.widgets.MessageBox box;

                    (box = new org.eclipse.swt.widgets.MessageBox(shell, 65569)).setText(new StringBuilder("Doklad #").append(documentNumber).toString());
                    AppContext.log(new StringBuilder("P\u0159i ukl\u00e1d\u00e1n\u00ed odkazu na stazku do\u0161lo k chyb\u011b: ").append(ex.getMessage()).toString());

                    box.setMessage(new StringBuilder("P\u0159i ukl\u00e1d\u00e1n\u00ed odkazu na stazku do\u0161lo k chyb\u011b:\n\n").append(ex.getMessage()).toString());
                    box.open();
                } finally {
                    AppSupport.disableShading();
                }
            AppContext.log("<-- dlg_EditTransport.updateData()");
        } catch (Throwable undeclared) {
            // Checked exceptions are rethrown without being declared on the method.
            throw rethrow(undeclared);
        }
    }

    private org.eclipse.swt.widgets.Button dialog;
    org.eclipse.swt.widgets.Button doctorTransportBox;
    
	final boolean previousDocument()
	{
		Mission successor;
		
		try 
		{
			int i=0;
			
			// bm() returns the selected row; at row 0 or with nothing selected (a negative value)
			// there is no previous entry, so the method returns false.
			if( (i=this.entryList.getSelectionIndex())<=0)
				return false;
			    
			i--;
			 
		    successor = (Mission)AddressHelper.entries.get(i);
		    		    
			// The highest type allowed depends on which optional templates exist: 3 with no
			// fourthTypeSet, 4 with it, and 5 when activeRecord is also set. Type 0 is never
			// shown. Negative types pass here and are resolved through settings further down.
			if (successor.type==0 || (successor.type>(AddressHelper.fourthTypeSet!=null? (AddressHelper.activeRecord!=null? 5 : 4) : 3 )))
			{
				return false;
			}  	
					
			// The list selection is moved before the document is loaded. If anything later fails,
			// the list already points at the new row.
			this.entryList.deselectAll();			
			this.entryList.select(i);
			this.entryList.showItem(this.entryList.getItem(i));
			
	    } 
		catch( Exception ex )
		{
	      return false;   
	    }
		
		try
		{
		      
	    	 AppSupport.enableShading();
	    	
	    	 if(this.batchNumber==0)
	    		 this.updateData();
		    	
	        // Choosing the entry that is already open returns false before documentNumber,
	        // transportRecord or the template change, so the editor is left as it was.
	        if( this.documentNumber == successor.sequence )
	        {
	        	return false;
	        }
	       
	        // Both type 4 and type 5 documents clear selectedControl on the outgoing document.
	        // This check reads transportRecord before it is replaced, so it has to stay above the
	        // assignment.
	        if (this.transportRecord.type == 4) controller.selectedControl = null;
	        
	        if (this.transportRecord.type == 5) controller.selectedControl = null;
	        
	        this.documentNumber= this.lastDocNumber = successor.sequence;
	        
	        this.transportRecord = successor;
	        	    
	    	this.currentDocument = null;
	    	
	    	if (this.transportRecord.type == 1)
	    	{
	    		this.currentDocument = AddressHelper.docTemplate2;
	    		
	    		// Type 1 documents dated July 2013 or later use docTemplate3 and earlier ones
	    		// docTemplate2. For example, year 2013 month 6 gets docTemplate2, and month 7 gets
	    		// docTemplate3.
	    		if (AppContext.periodYear>2013 || (AppContext.periodYear==2013 && AppContext.periodMonth>=7))
	    		{
		    		this.currentDocument = AddressHelper.docTemplate3;
	    		}
	    	}
	    	else if (this.transportRecord.type==2)
	    	{
	    		this.currentDocument = this.activeSlot;
	    	}
	    	else if (this.transportRecord.type==3)
	    	{
	    		this.currentDocument = AddressHelper.docTemplate8;
	    	}
	    	else if (this.transportRecord.type == 4 && fourthTypeSet!=null)
	    	{
	    		this.currentDocument = fourthTypeSet;
	    	}
	    	else if (this.transportRecord.type == 5 && activeRecord!=null)
	    	{
	    		this.currentDocument = activeRecord;
	    	}
	    	else if (this.transportRecord.type <0 )
	    	{
	    		// For a negative type, the template is the settings entry whose key parses to the
	    		// absolute value of the type; type -3 matches key "3". Keys that do not parse are
	    		// skipped. If several keys match, the last one wins.
	    		Object [] tmp = AddressHelper.settings.keySet().toArray();
	    		
	    		for(int i=0; i< tmp.length; i++)
	    		{
	    			try
	    			{
		    		    int z = Integer.parseInt((String)tmp[i]);
		    		    
		    		    if (z==-this.transportRecord.type)
		    		    {
		    		    	this.currentDocument = (ReportDocument)AddressHelper.settings.get(tmp[i]);
			    		}	
	    			}
			    	catch (Exception ex)
	            	{} 
	    		}
	    	}
	    	
	    	// If no template could be resolved, the error is shown and bk() is called on the
	    	// shell, and the method returns false without loading anything.
	    	if (this.currentDocument==null)
	    	{
	            AppContext.showError(new Exception("Neznámý druh dokladu."),this.shell);
	            this.shell.close();
	            return false;
	    	}
	    	
	    		     		   	 
	        // The editor is hidden while loadData() fills it and shown again afterwards.
	        controller.hideEditor();
	        loadData();
	        controller.showEditor();
	     
	    } 
	    catch( FormException edx ) 
	    {
	    } 
	    catch( Exception ex ) 
	    {
	        // Any other failure is reported in a message box titled with the document number,
	        // falling back to a fixed text if the message cannot be set. The shading is still
	        // turned off in the finally block.
	        org.eclipse.swt.widgets.MessageBox messageBox = new org.eclipse.swt.widgets.MessageBox( this.shell, 65569 );
	        messageBox.setText( "Doklad #" + this.documentNumber );
	        
	        try 
	        {
	        	messageBox.setMessage( ex.getMessage() );
	        } 
	        catch( Exception ex2 ) 
	        {
	        	messageBox.setMessage( "Unknown error." );
	        }
	        messageBox.open();
	    } 
	    finally
	    {
	      AppSupport.disableShading();
	    }
	    
	    // The sheet is refreshed and the cursor moved even after a reported error, and true is
	    // returned whenever the list row was changed.
	    controller.refreshSheet();
	    
	    try 
	    {
	    	controller.editor.widget.setFocus();
	    } 
	    catch( Exception ex ) 
	    {
	    }
	    
	    return true;
	  }
	
	@SuppressWarnings("unused")
    boolean nextDocument( boolean b)
	 {
		Mission tmp;
		
		try 
		{
			int i=0;
			
			// Only a negative selection is rejected here. Moving past the last row makes
			// entries.get throw, and the catch block turns that into false.
			if( (i=this.entryList.getSelectionIndex())<0)
				return false;
			    
			i++;
			 
		    tmp = (Mission)AddressHelper.entries.get(i);
		    		    
		    // Here the same type ceiling is built step by step: 4 by default, 3 without
		    // fourthTypeSet, and 5 whenever activeRecord is set.
		    int p = 4;
		    if (AddressHelper.fourthTypeSet==null) p = 3;
		    if (AddressHelper.activeRecord!=null) p = 5;
		    
			if (tmp.type==0 || tmp.type > p)
			{
				return false;
			} 			
			this.entryList.deselectAll();			
			this.entryList.select(i);
			this.entryList.showItem(this.entryList.getItem(i));			
	        		   		 
	    } 
		catch( Exception ex )
		{
	      return false;
	    }
		
		try
		{
	    	 AppSupport.enableShading();
	    	
	    	 if (b)
	    	 {
		    	 if(this.batchNumber==0)
		    		 this.updateData();
	    	 }
		    	
	        if( this.documentNumber == tmp.sequence )
	        {
	          return false;
	        }
	        
	        if (this.transportRecord.type == 4) controller.selectedControl = null;
	        
	        if (this.transportRecord.type == 5) controller.selectedControl = null;
	        
	        this.documentNumber= this.lastDocNumber = tmp.sequence;
	        
	        this.transportRecord = tmp;
	        
	        
	    	this.currentDocument = null;
	    	
	    	if (this.transportRecord.type == 1)
	    	{
	    		this.currentDocument = AddressHelper.docTemplate2;
	    		
	    		if (AppContext.periodYear>2013 || (AppContext.periodYear==2013 && AppContext.periodMonth>=7))
	    		{
		    		this.currentDocument = AddressHelper.docTemplate3;
	    		}
	    	}
	    	else if (this.transportRecord.type==2)
	    	{
	    		this.currentDocument = this.activeSlot;
	    	}
	    	else if (this.transportRecord.type==3)
	    	{
	    		this.currentDocument = AddressHelper.docTemplate8;
	    	}
	    	else if (this.transportRecord.type == 4 && fourthTypeSet!=null)
	    	{
	    		this.currentDocument = fourthTypeSet;
	    	}
	    	else if (this.transportRecord.type == 5 && activeRecord!=null)
	    	{
	    		this.currentDocument = activeRecord;
	    	}
	    	else if (this.transportRecord.type <0 )
	    	{
	    		Object [] tmp2 = AddressHelper.settings.keySet().toArray();
	    		
	    		for(int ie=0; ie< tmp2.length; ie++)
	    		{
	    			try
	    			{
		    		    int z = Integer.parseInt((String)tmp2[ie]);
		    		    
		    		    if (z==-this.transportRecord.type)
		    		    {
		    		    	this.currentDocument = (ReportDocument)AddressHelper.settings.get(tmp2[ie]);
			    		}	
	    			}
			    	catch (Exception ex)
	            	{} 
	    		}
	    	}
	    	
	    	if (this.currentDocument==null)
	    	{
	            AppContext.showError(new Exception("Neznámý druh dokladu."),this.shell);
	            this.shell.close();
	            return false;
	    	}
	    	        	    		     		   	 
	        controller.hideEditor();
	        loadData();
	        controller.showEditor();
	        
	     
	    } 
	    catch( FormException edx ) 
	    {
	    } 
	    catch( Exception ex ) 
	    {
	        org.eclipse.swt.widgets.MessageBox messageBox = new org.eclipse.swt.widgets.MessageBox( this.shell, 65569 );
	        messageBox.setText( "Doklad #" + this.documentNumber );
	        
	        try 
	        {
	        	messageBox.setMessage( ex.getMessage() );
	        } 
	        catch( Exception ex2 ) 
	        {
	        	messageBox.setMessage( "Unknown error." );
	        }
	        messageBox.open();
	    } 
	    finally 
	    {
	      AppSupport.disableShading();
	    }
	    
	    controller.refreshSheet();
	    
	    try 
	    {
	    	controller.editor.widget.setFocus();
	    } 
	    catch( Exception ex ) 
	    {
	    }
	    
	    return true;
	  }

	@SuppressWarnings("deprecation")
    private void buildUi()
	{
		try 
		{
			AppSupport.enableShading();
			
			int u = AppContext.getRowHeight();
			
			if (parentShell==null)
			{
				shell = new org.eclipse.swt.widgets.Shell(84064);
			}
			else
			{
				shell = new org.eclipse.swt.widgets.Shell(parentShell, 34912);
			}
			
			// These convert screen dots per inch into dots per millimetre. The client area is
			// about 200 by 150 mm plus space for the button rows; at 96 dpi the width is 755 + u.
			double a = org.eclipse.swt.widgets.Display.getDefault().getDPI().x / 25.4d;
			double b = org.eclipse.swt.widgets.Display.getDefault().getDPI().y / 25.4d;
									
			shell.setSize(new org.eclipse.swt.graphics.Point( 
					(int) (a * 200d) + u,
					(int) (b * 150d) + 4 * u + u/2));
						
			
			org.eclipse.swt.graphics.Rectangle x2 = null;
			
			if (parentShell!=null)
				x2 = parentShell.getBounds();
			else
				x2 = org.eclipse.swt.widgets.Display.getDefault().getBounds();
				
			org.eclipse.swt.graphics.Rectangle x3 = shell.getBounds();			
			
			// The shell is centred on its parent, or on the display when there is no parent.
			// Negative coordinates are clamped to 0 so the dialog stays on screen.
			int m = x2.x + x2.width / 2 - x3.width / 2;
			int n = x2.y + x2.height / 2 - x3.height / 2;
			
			m = Math.max(0,m);
			n = Math.max(0,n);
			
			shell.setLocation(m,n);
			
			
			shell.addShellListener(new SaveCheckListener(this));
			
			controller = new FormWindow(shell, currentDocument, 262144);
			
			// The form gets the full width. Its height leaves room for the button row, the
			// separator and the audit line below it.
			controller.setBounds(new org.eclipse.swt.graphics.Rectangle(0, 0, shell.getClientArea().width, shell.getClientArea().height - u - 22 - u/2));
						
			controller.sheetListener = new ShortcutKeyListener(this);
			
			controller.editor = new FormContext(this, controller, controller);
					
			org.eclipse.swt.widgets.Label main;
			
			(main = new org.eclipse.swt.widgets.Label(shell, 258)).setBounds(
					new org.eclipse.swt.graphics.Rectangle(
							0, 
							controller.getSize().y + 1, 
							shell.getSize().x,
							2));
			
			int r = controller.getSize().y + 5 * u / 11; 
			
			davkaHeader = new org.eclipse.swt.widgets.Label(shell, 131072);
			davkaHeader.setText("Verze transportu:");
			davkaHeader.pack();
			davkaHeader.setBounds(new org.eclipse.swt.graphics.Rectangle(0, r + 3,davkaHeader.getSize().x+15, davkaHeader.getSize().y));
						
			davkaList = new org.eclipse.swt.widgets.Combo(shell, 2060);
			davkaList.setBounds(new org.eclipse.swt.graphics.Rectangle(davkaHeader.getSize().x + 5, r, AppContext.textExtent("1. dávka (původní)",(org.eclipse.swt.graphics.Font)null).x + u, u));
						
			// The batch list and its label start hidden.
			davkaHeader.setVisible(false);			
			davkaList.setVisible(false);
			davkaList.setBackground(new org.eclipse.swt.graphics.Color( org.eclipse.swt.widgets.Display.getCurrent(), 220, 220, 0));
			
			if (calcAllowed)
			{
				confirmDialog = new org.eclipse.swt.widgets.Button(shell, 264);
				
				confirmDialog.setBounds(new org.eclipse.swt.graphics.Rectangle(
	                    davkaList.getLocation().x + davkaList.getSize().x + 10, 
	                    r, 
	                    u + 2, 
	                    u));
				
				confirmDialog.setVisible(false);
				confirmDialog.setToolTipText("nová verze dokladu");
				confirmDialog.setImage(  SteelIcon.getImage());
				confirmDialog.addSelectionListener( new TransportVersionCreator(this));	
			}

			davkaList.addKeyListener(controller.sheetListener);
			
			pausalBox = new org.eclipse.swt.widgets.Button(controller, 32);
			pausalBox.setText(" paušál");
			pausalBox.pack();
			pausalBox.setBackground(shell.getDisplay().getSystemColor(1));
            pausalBox.addKeyListener(controller.sheetListener);
			
			infectionBox = new org.eclipse.swt.widgets.Button(controller, 32);		
			infectionBox.setText(" infekční");
			infectionBox.pack();
			infectionBox.setBackground(shell.getDisplay().getSystemColor(1));
            infectionBox.addKeyListener(controller.sheetListener);
			
			// The seven route buttons are numbered 1 to 7 for DeferredApplyTask.
			controls = new org.eclipse.swt.widgets.Button[7];
			
			for (int j=0; j<7; j++)
			{
				controls[j] = new org.eclipse.swt.widgets.Button(controller, 8);
				
				controls[j].setImage( XpmIconFour.getImage());
				controls[j].setToolTipText("nalezená cesta");
				controls[j].setSize(u + 2, u);
				controls[j].setBackground(shell.getDisplay().getSystemColor(1));
	            controls[j].addKeyListener(controller.sheetListener);
	            
	            controls[j].addSelectionListener(new DeferredApplyTask(this, j+1));
			}			
			
			int nm3 = u / 2;
			
			org.eclipse.swt.widgets.Label dd;
			(dd = new org.eclipse.swt.widgets.Label(shell, 131072)).setText("Vzdálenosti:"); 
			dd.pack();									
	
			dataSource = new DataControl( shell, 2060 );
			dataSource.setToolTipText("způsob zadávání vzdáleností");
			int x6 = AppContext.textExtent("automaticky_", (org.eclipse.swt.graphics.Font)null).x + u;
			dataSource.setBounds(new org.eclipse.swt.graphics.Rectangle(
					shell.getClientArea().width - 153 - x6 - 3 * u - nm3, 
                    r, 
                    x6, 
                    u));
            
            dataSource.addItem("ručně");
            dataSource.addItem("automaticky");
            dataSource.addKeyListener(controller.sheetListener);
            
            dd.setLocation(dataSource.getLocation().x + -dd.getSize().x - 5, r + 4);       
		
            pendingDialog = new org.eclipse.swt.widgets.Button(shell, 0);
			pendingDialog.setBounds(new org.eclipse.swt.graphics.Rectangle(
					shell.getClientArea().width - 143 - 3 * u - nm3, 
                    r, 
                    u + 2, 
                    u));
			pendingDialog.setToolTipText("předchozí doklad (PgUp)");
			// Without a parent shell, the previous, next and page buttons are disabled.
			if (parentShell==null) pendingDialog.setVisible(false);
			pendingDialog.setImage(  BlueBubbleIcon.getImage());
			pendingDialog.addSelectionListener( new TransportPreviousDocumentTask(this));
            pendingDialog.addKeyListener(controller.sheetListener);
            
            this.pageButton = new org.eclipse.swt.widgets.Button(shell, 0);
			this.pageButton.setBounds(new org.eclipse.swt.graphics.Rectangle(
					shell.getClientArea().width - 140 - 2 * u - nm3, 
                    r, 
                    u + 2, 
                    u));
			if (parentShell==null) this.pageButton.setVisible(false);
			this.nextPageImage = BlueArrowIcon.getImage();
			this.nextPageImage.setBackground(this.pageButton.getBackground());
			this.listViewer = SteelIcon.getImage();
			this.listViewer.setBackground(this.pageButton.getBackground());
			this.pageButton.addSelectionListener( new ToggleTask(this));
            this.pageButton.addKeyListener(controller.sheetListener);
			
			dialog = new org.eclipse.swt.widgets.Button(shell, 0);
			dialog.setBounds(new org.eclipse.swt.graphics.Rectangle(
					shell.getClientArea().width - 130 - u - nm3, 
                    r, 
                    u + 2, 
                    u));
			dialog.setToolTipText(this.isNew ? "tisk celého dokladu":"tisk části B");
			dialog.setImage( BlueSpeechIcon.getImage());
			dialog.addSelectionListener( new PrintPartTask(this));
            dialog.addKeyListener(controller.sheetListener);
			
            doctorTransportBox = new org.eclipse.swt.widgets.Button(shell, 0);
			doctorTransportBox.setToolTipText( "možnosti tisku");
			doctorTransportBox.setImage(  ArrowImage.getImage());
			doctorTransportBox.setBounds(new org.eclipse.swt.graphics.Rectangle(dialog.getLocation().x+ dialog.getSize().x -2, r, nm3, u));
			doctorTransportBox.addSelectionListener( new PrintMenuTask(this));

			org.eclipse.swt.widgets.Button button0;
			(button0 = new org.eclipse.swt.widgets.Button(shell, 0)).setBounds(new org.eclipse.swt.graphics.Rectangle(
                    shell.getClientArea().width -120, 
                    r, 
                    100, 
                    u));
            button0.setText("&Zavřít");
			button0.setToolTipText("zavřít okno");
			button0.setImage( BlueIcon.getImage());
			button0.addSelectionListener( new CloseConfirmListener(this));
            button0.addKeyListener(controller.sheetListener);
			
			if (AppContext.auditEnabled)
	        {
	        	try 
	        	{
	        		auditLabel = new org.eclipse.swt.widgets.Label(shell, 16777216);		            	
	        		org.eclipse.swt.graphics.Font auditFont =auditLabel.getFont();
	        		org.eclipse.swt.graphics.FontData[] styles = auditFont.getFontData();
	        		styles[0].setStyle(2);
	        		auditLabel.setFont(new org.eclipse.swt.graphics.Font(org.eclipse.swt.widgets.Display.getDefault(),styles));
	        		auditLabel.pack();
	            	auditLabel.setLocation(0,shell.getClientArea().height - auditLabel.getSize().y);
	            	auditLabel.setBounds(new org.eclipse.swt.graphics.Rectangle(0,shell.getClientArea().height - auditLabel.getSize().y, shell.getClientArea().width, auditLabel.getSize().y));
	            	auditLabel.setForeground(shell.getDisplay().getSystemColor(17));
	        	} 
	        	catch(Exception ex)
	            {
	            }
	        }
	        
	        // When calculation is not allowed, every top-level control except labels and buttons
	        // controls is disabled.
	        if (!calcAllowed)
	        {
	        	try 
	        	{
		        	org.eclipse.swt.widgets.Control[] cx = shell.getChildren();
		        	
		        	for (int j=0; j<cx.length; j++)
		        	{
		        		if (!((cx[j] instanceof org.eclipse.swt.widgets.Label) ||(cx[j] instanceof org.eclipse.swt.widgets.Button)))
		        			cx[j].setEnabled(false);	
		        	}	        		
	        	} 
	        	catch(Exception ex)
	            {
	            }
	        }
	        
			String s_icp = AppContext.getSetting("ICP_LIST");
			String s_odbornost = AppContext.getSetting("ICP_ODBORNOSTI_LIST");
			
			if (s_icp==null) s_icp = "";
			if (s_odbornost==null) s_odbornost = "";
			
			// Split both pipe-separated lists in step, one entry of each per pass
			while (s_icp.length() > 0)
			{
				String icp = "";
				String odbornost = "";
				
				int k2 = s_icp.indexOf("|");
				
				if (k2<0)
				{
					icp = s_icp;
					s_icp = "";
				}
				else
				{
					icp = s_icp.substring(0,k2);
					s_icp = s_icp.substring( k2 + 1);
				}
				
				k2 = s_odbornost.indexOf("|");
				
				if (k2<0)
				{
					odbornost = s_odbornost;
					s_odbornost = "";
				}
				else
				{
					odbornost = s_odbornost.substring(0,k2);
					s_odbornost = s_odbornost.substring( k2 + 1);
				}
				
				this.companyOptions.add(icp);
				this.specialtyItems.add(odbornost);
			}
		    
	        // These value listeners are attached last, after the widgets and lists are filled.
	        this.pausalBox.addSelectionListener(new InsuranceTransportCodeListener(this));
	        this.infectionBox.addSelectionListener(new PauseTransportCodeListener(this));	 
	        this.dataSource.addModifyListener(new DistanceModifyListener(this));
	        this.davkaList.addModifyListener(new DocumentSelectListener(this));
	        
		} 	
		finally
		{
			AppSupport.disableShading();
		}		
	}
	
    /**
     * This runs the event loop until the shell is disposed, sleeping whenever no event is pending,
     * and returns counter, which is reset to 0 on every open.
     */
    public final int open()
    {
    	try
    	{
    	
    		AppContext.log("--> dlg_EditTransport.open()");
        	
        	this.counter = 0;
    		
        	shell.setImage(AppIcon.getShellImage());
        	shell.open();            
            
        	while (!shell.isDisposed()) 
        	{
        		boolean b = true;
        		
        		org.eclipse.swt.widgets.Display dp =  org.eclipse.swt.widgets.Display.getDefault();
        		
        		try 
        		{
					b = dp.readAndDispatch();
				} 
        		catch (Exception e1) 
        		{
				}
        		
        		if (!b )
        		{
        			try 
        			{
						dp.sleep();
					} 
        			catch (Exception e) 
        			{
					}
                 
        		}
        	}
        	
            shell.dispose();  
    	}
    	finally
    	{
    		AppContext.log("<-- dlg_EditTransport.open(), result = " + counter);
    	}
    	
        return this.counter;  
    }
}
