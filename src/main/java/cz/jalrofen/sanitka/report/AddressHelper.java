package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.Mission;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.Properties;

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

    public static boolean enabled = true;

    /**
     * Converts the configured maximum average speed from km/h to m/s, e.g. 72 / 3.6 = 20.
     */
    private final double speedFactor = SettingsDialog.getMaxAvgSpeed() / 3.6;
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
    static DecimalFormat twoDigitFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));

    int counter = 0;

    private org.eclipse.swt.widgets.K parentShell = null;
    org.eclipse.swt.widgets.K shell = null;

    public FormWindow controller;
    ItemTree itemTree;
    ReportDocument currentDocument;
    public DataControl dataControl;
    private org.eclipse.swt.widgets.a_2 baseControl;

    org.eclipse.swt.widgets.a_2 pageContent;
    org.eclipse.swt.widgets.a_2 pausalBox;
    org.eclipse.swt.widgets.a_2 infectionBox;

    private org.eclipse.swt.widgets.a_2[] controls;
    private boolean calcAllowed;

    boolean isNew;

    int documentNumber;
    int lastDocNumber;
    int transportType;
    int formType;

    int year;
    int month;
    int daysInMonth = 0;

    private String rawText = null;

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
    org.eclipse.swt.widgets.O entryList;

    static ArrayList entries;

    private org.eclipse.swt.widgets.a_2 pendingDialog = null;
    org.eclipse.swt.widgets.a_2 pageButton = null;

    boolean changed;

    private org.eclipse.swt.d.k listViewer;
    private org.eclipse.swt.d.k nextPageImage;

    ArrayList companyOptions = new ArrayList();
    ArrayList specialtyItems = new ArrayList();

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
    String previousDoctorCode = "";

    int batchNumber;

    org.eclipse.swt.widgets.a_2 confirmDialog = null;
    private org.eclipse.swt.widgets.u davkaHeader;
    private org.eclipse.swt.widgets.u auditLabel;

    org.eclipse.swt.widgets.d davkaList;

    int[] davkaIds = new int[100];
    TextCallback cache = null;
    Object lock = null;

    static {
        // Distances show at most one decimal with a dot separator. Minutes and hours are padded to
        // two digits without grouping.
        kmFormat.setMaximumFractionDigits(1);
        twoDigitFormat.setGroupingUsed(false);
    }

    public AddressHelper(final org.eclipse.swt.widgets.K parentShell, final boolean calcAllowed, final boolean isNew, final org.eclipse.swt.widgets.O entryList, final ArrayList entries) {

        enabled = true;

        int value = 0;

        try {
            // A missing or unparsable config value leaves the region at 0, which
            // updatePausalTransport treats as "no flat-rate municipality".
            value = Integer.parseInt(AppContext.getConfigValue("OBEC_ID_40"));
        }
        catch (Exception exception) {}

        this.baseRegion = value;
        value = 0;

        try {
            value = Integer.parseInt(AppContext.getConfigValue("OBEC_ID_PAUSAL"));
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
        this.shell.d(false);
    }

    public AddressHelper(final org.eclipse.swt.widgets.K parentShell, final int documentNumber, final Mission transportRecord, final boolean calcAllowed, final boolean isNew, final org.eclipse.swt.widgets.O entryList, final ArrayList entries) {
        try {
            enabled = true;

            int value = 0;

            try {
                value = Integer.parseInt(AppContext.getConfigValue("OBEC_ID_40"));
            }
            catch (Exception exception) {}

            this.baseRegion = value;
            value = 0;

            try {
                value = Integer.parseInt(AppContext.getConfigValue("OBEC_ID_PAUSAL"));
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
            return ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").boundRight.charAt(0) == '9';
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
                        flag2 = (itemTree.getItem("value").boundBottom != 0);
                    }
                    if ((itemTree = ReportDocument.findByName(this.itemTree,
                            "NEJBLIZSISZZ_HRADIZP")) != null) {
                        booleanValue = (itemTree.getItem("value").boundBottom != 0);
                    }
                    if ((itemTree = ReportDocument.findByName(this.itemTree,
                            "KAM_HRADIZP")) != null) {
                        flag3 = (itemTree.getItem("value").boundBottom != 0);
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
                final String boundRight = ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").boundRight;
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
                    this.pausalBox.g(true);
                    b = true;
                    ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").boundRight = String.valueOf(n2);
                    AppContext.log(
                            "    dlg_EditTransport.setPausalForObec(), set pausal=true, transport code="
                                    + n2);
                }
                if (i2 == 0 && i3 != 0 && n != -1) {
                    this.pausalBox.g(true);
                    b = true;
                    ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").boundRight = String.valueOf(n);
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
            final String boundRight2 = ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").boundRight;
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
                this.pausalBox.g(false);
                ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").boundRight = String.valueOf(n5);
                AppContext.log(
                        "    dlg_EditTransport.setPausalForObec(), set pausal=false, transport code="
                                + n5);
            }
            if (i6 != 0 && i7 != 0 && n4 != -1) {
                this.pausalBox.g(false);
                ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").boundRight = String.valueOf(n4);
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
        String f = AppContext.getConfigValue("ICP_LIST");
        if (f == null) {
            f = "";
        }
        String f2 = AppContext.getConfigValue("ICP_ODBORNOSTI_LIST");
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
                    "SekundarniTransport")).getItem("value").boundBottom != 0) {
                return true;
            }
        }
        catch (Exception ex) {
        }
        return false;
    }
}
