package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.BlueSpeechIcon;
import cz.jalrofen.icons.OpenFolderIcon;
import cz.jalrofen.icons.XpmIconTen;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.PersonRecord;
import cz.jalrofen.sanitka.Sanitka;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import lombok.SneakyThrows;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * Builds batch records (one D header line followed by the section data) and stores them in table
 * DAVKA, and also drives the progress dialog and the printing of its log. The public flags are
 * plain settings read by code outside this view.
 */
public final class AmbulantReportBuilder {
	/**
	 * Vybírají se všechny doklady období bez ohledu na číslo dávky.
	 */
	public boolean useAltCode = false;
	/** Klíč součtů doplnit o kód dopravy (klíč\kód) */
	public boolean prefixWithCode = false;
	/** Jako klíč použít ICP místo řidiče */
	public boolean useIcpCode = false;
	/** Jako klíč použít SPZ */
	public boolean useSpz = false;
	/** Jako klíč použít ICP firmy */
	public boolean useCompanyIcp = false;
	/** Jako klíč použít NS */
	public boolean useNsCode = false;

	/**
	 * When set, the device key is read from column RC7 instead of the column picked by the other
	 * flags; if that read fails, the key becomes empty.
	 */
	public boolean clearKeyValue = false;
	/**
	 * Codes of one or two characters are billed only while this is true.
	 */
	public boolean allowOverride = true;
	/**
	 * Codes longer than two characters are billed only while this is true; such codes are
	 * zero-padded to five characters and split into lines.
	 */
	public boolean includeLongCodes = true;
	public boolean flagI = true;
	public boolean enabled = true;
	public boolean validateOnly = false;
	public boolean exportAll = false;
	public boolean includeCancelled = false;
	public boolean includeCorrections = false;
	public boolean separateFiles = false;
	public boolean detailedLog = false;
	public boolean checkIcp = true;
	public boolean checkInsurance = true;

	/**
	 * Flaga pro generování záznamů typu 1
	 */
	public boolean includeForeign = true;
	/**
	 * Flaga pro generování záznamů typu 2
	 */
	public boolean includeCommercial = true;
	/**
	 * Flaga pro generování záznamů typu 3
	 */
	public boolean includeType3 = true;
	/**
	 * Flaga pro generování záznamů II. Koronární
	 */
	public boolean includeType2Koroner = true;
	/**
	 * Flaga pro generování záznamů typu 4
	 */
	public boolean includeType4 = true;
	/**
	 * Flaga pro generování záznamů typu 5
	 */
	public boolean includeType5 = true;
	/**
	 * Flaga obsahující informaci, zda se mají vygenerovat i interní záznamy (jinak jen záznamy
	 * do zdravotních pojišťoven)
	 */
	public boolean includeInternal = false;
	public boolean isPrinted = false;
	/**
	 * When set, each procedure code is kept only if isJepausal accepts it for the insurer; a
	 * transport left with no code is skipped entirely.
	 */
	public boolean filterByInsurer = false;
	public boolean dryRun = false;
	/**
	 * When set, each procedure line is also added to the summaries under the keys "b"+code and
	 * "s"+code, so a key is counted three times in total.
	 */
	public boolean fitToPage = false;

	public boolean isVerified = false;
	public boolean cancelled = false;
	private final boolean checkTimes = SettingsDialog.isCheckTransportTime();
	/** Nulový počet km hlásit jako chybu */
	public boolean requireDistance = false;
	public boolean useIdColumn = false;

	protected Properties options = null;
	/**
	 * Extra klausule WHERE, seskupovaná do závorky a spojovaná
	 * do klauzule WHERE příkazem AND. Vyhledává se pouze v tabulce
	 * TRANSPORT. Obsah proměnné extraFilter by neměl začínat výrazem AND.
	 */
	public String extraFilter = "";

	/**
	 * Generuje se dávka jen pro jednu pojišťovnu,
	 * jinak se generují pro všechny, kterých se týkají.
	 */
	public String insurerId = "";
	/**
	 * Pokud je kladné, vybírají se doklady s tímto číslem dávky
	 * místo pořadí dávky v období.
	 */
	public int batchNumberOverride = -1;
	/**
	 * Koncový rok a měsíc generování dávky
	 */
	public int endYear = -1;
	public int endMonth = -1;

	public final static Methodology[] tariffVersions = {
		new Methodology("6.2, dodatek č. 1", 1, 1),
		new Methodology("6.2, dodatek č. 2", 2008, 7),
		new Methodology("6.2, doplněk č. 8", 2010, 1),
		new Methodology("6.2, doplněk č. 9", 2010, 4),
		new Methodology("6.2, doplněk č. 12", "6.2.19", 2012, 1),
		new Methodology("6.2, doplněk č. 15", "6.2.20", 2012, 4),
		new Methodology("6.2, doplněk č. 16", "6.2.21", 2012, 7),
		new Methodology("6.2, doplněk č. 20", "6.2.22", 2013, 6),
		new Methodology("6.2, doplněk č. 25", "6.2.23", 2013, 7),
		new Methodology("6.2, doplněk č. 25", "6.2.24", 2014, 1),
		new Methodology("6.2.XXI", "6.2.28", 2014, 10),
		new Methodology("6.2.XXI", "6.2.29", 2015, 1),
		new Methodology("6.2.XXI", "6.2.30", 2016, 1),
		new Methodology("6.2.XXI", "6.2.31", 2016, 7),
		new Methodology("6.2.XXIX", "6.2.32", 2017, 1),
		new Methodology("6.2.XXX", "6.2.33", 2017, 7),
		new Methodology("6.2.XXXI", "6.2.34", 2018, 3),
		new Methodology("6.2.XXXII", "6.2.35", 2018, 4),
		new Methodology("6.2.XXXIII", "6.2.36", 2018, 7),
		new Methodology("6.2.XXXIV", "6.2.37", 2019, 1),
		new Methodology("6.2.XXXV", "6.2.38", 2019, 10),
		new Methodology("6.2.XXXV", "6.2.39", 2020, 1),
		new Methodology("6.2.XXXVI", "6.2.40", 2020, 6),
		new Methodology("6.2.XXXVIII", "6.2.41", 2021, 1),
		new Methodology("6.2.XXXVIII", "6.2.42", 2021, 9),
		new Methodology("6.2.XXXVIII", "6.2.43", 2022, 3),
		new Methodology("6.2.XLV", "6.2.44", 2024, 1)
	};

	/**
	 * Číslo první generované dávky
	 */
	int firstBatchNumber = -1;
	/**
	 * A transport is counted before this check runs, so with this flag on the loop stops once the
	 * current batch holds at least 3 records.
	 */
	boolean breakAfterBatch = true;
	/**
	 * Running sum of the amounts returned by saveRecord over every batch written by this builder;
	 * it is never reset here.
	 */
	private double totalAmount;
	/**
	 * Running sum of the per-batch totalPoints over every batch written by this builder; it is
	 * never reset here.
	 */
	private double grandTotal;
	/**
	 * Increases by one for each saved batch and numbers the batches across calls, not only within
	 * one insurer.
	 */
	int batchCount = 0;

	/** Počet varování */
	private int warningCount = 0;
	/** Počet chyb */
	private int errorCount = 0;
	private boolean hasShortDiagnosisCheck = false;
	/**
	 * Kept as a field, so after a run it holds the TRANSPORT_ID of the last row read, including a
	 * row that was skipped.
	 */
	private int currentTransportId = -1;

	private Hashtable codeFilter = new Hashtable();
	private File outputDir;

	private double multiplier;
	private double healthPointPrice;

	private String companyCode = null;
	private String dataCode;

	/**
	 * Počáteční rok a měsíc generování dávky
	 */
	int firstYear = -1;
	int firstMonth = -1;

	/**
	 * Proměnné pro uchovávání stavu generování dávky
	 */
	int year;
	int month;

	final int absoluteCode;
	final boolean isOriginal;

	/**
	 * Protokol o průběhu generování dávky
	 */
	private StringBuffer logBuffer = new StringBuffer();
	StringBuffer progressText = new StringBuffer();
	int completed = 0;
	private Shell parentShell = null;
	/**
	 * Okno, ke kterému se zobrazují hlášení
	 */
	Shell parentShell2 = null;
	private org.eclipse.swt.widgets.Text progressBar = null;
	private org.eclipse.swt.widgets.Button openButton;
	/**
	 * Objekty pro formátování řetězců o velikosti bodů a částek
	 */
	private static DecimalFormat amountFormat;
	private static NumberFormat amountFormat2;
	private static NumberFormat pointFormat;
	/**
	 * The SimpleDateFormat instances are not shared between threads, so one builder must not run
	 * writeServiceRecords from more than one thread at once.
	 */
	private SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
	/** Formát čísla dne */
	private SimpleDateFormat dayFormat = new SimpleDateFormat("d");
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm");
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("d.M.yyyy H:mm");

	/**
	 * Údaje nutné pro generování dávky.
	 */
	private ArrayList insurerIds = new ArrayList();

	/** Číselník odborností */
	private Properties specialtyCodes = new Properties();
	private Properties jepausalRates = new Properties(); // body za kódy dopravních výkonů
	private Properties fallbackRates = new Properties(); // body za kódy zdravotních výkonů
	private Hashtable codeMap = new Hashtable();

	// Instance variables for printing.
	org.eclipse.swt.printing.Printer printer = null;
	GC printLayout;
	Font font;
	Font fontSmall;

	Color colorNormal;
	Color colorWarning;
	Color colorError;
	Color colorInfo;

	int lineHeight = 0;
	int countB = 0;
	private int currentX;
	private int currentY;
	private int index;
	private int sumD;
	int marginLeft;
	int maxLineWidth;
	int lineNo;
	int pageBottom;
	String exportPath;
	String exportName;
	private StringBuffer lineBuffer;
	public boolean isJepausalRate = false;

	static {
		amountFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		amountFormat.setGroupingUsed(false);

		amountFormat2 = NumberFormat.getNumberInstance(Locale.US);
		pointFormat = NumberFormat.getNumberInstance(Locale.US);
	}

	/**
	 * Periods from April 2018 onward count as true; e.g. (2018, 4) and (2019, 1) are true, (2018,
	 * 3) is false.
	 */
	public static boolean isFromApril2018(int year, int month) {
		if (year > 2018)
			return true;
		else if (year == 2018 && month >= 4)
			return true;
		else
			return false;
	}

	public AmbulantReportBuilder(Shell parent, File dataDir, int year, int month, int code) {
		parentShell = parent;
		this.outputDir = dataDir;

		this.year = this.firstYear = year;
		this.month = this.firstMonth = month;

		// The sign of code only selects isOriginal; absoluteCode keeps the magnitude, so -3 gives
		// absoluteCode 3 with isOriginal true.
		this.absoluteCode = Math.abs(code);
		this.isOriginal = code <= 1;

		// These formats are static and shared by all instances, so every construction resets them
		// to 3 and 4 fraction digits for all builders.
		amountFormat2.setMinimumFractionDigits(3);
		amountFormat2.setMaximumFractionDigits(3);
		pointFormat.setMinimumFractionDigits(4);
		pointFormat.setMaximumFractionDigits(4);

		try {
			// A missing or failing BATCH_SHORTDIAG setting leaves the short-diagnosis check off;
			// only a value other than "0" turns it on.
			hasShortDiagnosisCheck = !AppContext.getSetting("BATCH_SHORTDIAG").equals("0");
		} catch (Exception e) {}
	}

	/**
	 * The first document seen for a date, personal number, origin and destination is remembered;
	 * each later match adds a warning naming that first document and is not stored.
	 */
	private void checkDuplicate(String docNumber, String dateKey, String personalNumber, String dtFrom, String dtTo) {
		String key = dateKey + ": " + personalNumber + ", " + dtFrom + " - " + dtTo;
		String value;

		if ((value = (String) codeFilter.get(key)) != null) {
			String text = "Nalezen možný duplicitní doklad #" + value + ", RČ: " + personalNumber + ", ODKUD: " + dtFrom + ", KAM: " + dtTo;
			text += " (číslo dokladu: " + docNumber + ").";

			appendLog("        varování: ".toUpperCase() + text + "\r\n");
			warningCount++;
		} else
			codeFilter.put(key, docNumber);
	}

	final boolean hasUnbilledTransport() {
		try {
			AppSupport.enableShading();

			ResultSet rs;
			// No unbilled transport at all counts as true, the same as when the oldest unbilled
			// period is not before the current one.
			if (!(rs = AppContext.connection.createStatement().executeQuery("SELECT * FROM TRANSPORT WHERE (DAVKA = 0) ORDER BY OBDOBI_ROK ASC, OBDOBI_MESIC ASC;")).next())
				return true;

			int y = rs.getInt("OBDOBI_ROK");
			int m = rs.getInt("OBDOBI_MESIC");

			// Only the oldest unbilled period is compared, because the query sorts by year and
			// then month ascending.
			if (y < year)
				return false;
			else if (y == year && m < month)
				return false;

			return true;
		} catch (Exception x) {
			MessageBox box;
			(box = new MessageBox(parentShell2, 1 | 32 | 65536)).setText(AppInfo.getAppName());
			box.setMessage("Došlo k chybě:\n\n" + x.getMessage());
			box.open();

			return false;
		} finally {
			AppSupport.disableShading();
		}
	}

	/**
	 * Rounds half up but lifts small positive values to 1: 0.3 gives 1, 0.05 gives 0, 2.5 gives 3.
	 * Negative inputs truncate toward zero after adding 0.5.
	 */
	public static int roundToInt(double value) {
		int iValue = (int) (value + 0.5);

		if (iValue == 0 && value >= 0.1)
			iValue = 1;

		return iValue;
	}

	/**
	 * Same rounding as roundToInt, but values at or below -0.001 give null instead of a number.
	 */
	public static String formatRoundedPoints(double value) {
		if (value <= -0.001)
			return null;

		int iValue = (int) (value + 0.5);

		if (iValue == 0 && value >= 0.1)
			iValue = 1;

		return String.valueOf(iValue);
	}

	public static double getPointPrice(int year, int month, String cid, StringBuffer insurer) {
		double price = 0.0;
		// Day 2 of the month is the date checked against the PLATNOST_OD and PLATNOST_DO range;
		// e.g. month 7 of 2021 gives "2.7.2021".
		String date = "2." + month + "." + year;

		Statement st2;
		ResultSet rs2;

		st2 = null;
		rs2 = null;

		try {
			// The insurer row supplies the price when prices are stored inline; otherwise the row
			// from the price table valid on that date replaces it.
			if ((rs2 = (st2 = Database.getConnection().createStatement()).executeQuery(Database.insurerQueryForDate(-1, -1) + " AND (ID = " + cid + ");")).next())
				if (insurer != null)
					insurer.append("(" + rs2.getString("NAZEV") + ")");

			if (!Database.isServerBacked()) {
				rs2.close();
				rs2 = st2.executeQuery("SELECT * FROM " + Database.insurerPriceTable() + " WHERE ((POJISTOVNA_ID = " + cid + ") AND (PLATNOST_OD <= '" + date + "') AND ('" + date + "' <= PLATNOST_DO));");
				rs2.next();
			}
			// Any failure, including a missing row, is swallowed and leaves the price at 0.0.
			price = rs2.getDouble("CENA_BODU");
		} catch (Exception x) {
		} finally {
			try { if (rs2 != null) rs2.close(); } catch (Exception x) {}
			try { if (st2 != null) st2.close(); } catch (Exception x) {}
		}

		return price;
	}

	public static double getPointPriceWithZv(int year, int month, String cid, StringBuffer insurer) {
		double price = 0.0;
		String date = "2." + month + "." + year;

		Statement st2;
		ResultSet rs2;

		st2 = null;
		rs2 = null;

		try {
			(rs2 = (st2 = Database.getConnection().createStatement()).executeQuery(Database.insurerQueryForDate(-1, -1) + " AND (ID = " + cid + ");")).next();

			if (!Database.isServerBacked()) {
				rs2.close();
				rs2 = st2.executeQuery("SELECT * FROM " + Database.insurerPriceTable() + " WHERE ((POJISTOVNA_ID = " + cid + ") AND (PLATNOST_OD <= '" + date + "') AND ('" + date + "' <= PLATNOST_DO));");
				rs2.next();
			}
			// A nonzero CENA_BODU2_4ZV flag switches from CENA_BODU to CENA_BODU2.
			price = rs2.getInt("CENA_BODU2_4ZV") != 0 ? rs2.getDouble("CENA_BODU2") : rs2.getDouble("CENA_BODU");
		} catch (Exception x) {
		} finally {
			try { if (rs2 != null) rs2.close(); } catch (Exception x) {}
			try { if (st2 != null) st2.close(); } catch (Exception x) {}
		}

		return price;
	}

	public static double getInsurerFieldValue(int year, int month, String cid, String fieldName) {
		double value = 0.0;
		String date = "2." + month + "." + year;

		Statement st2;
		ResultSet rs2;

		st2 = null;
		rs2 = null;

		try {
			if ((rs2 = (st2 = Database.getConnection().createStatement()).executeQuery(Database.insurerQueryForDate(-1, -1) + " AND (ID = " + cid + ");")).next())
				try {
					value = rs2.getDouble(fieldName);
				} catch (Exception x) {
					AppContext.logError("getPojistovnaFieldName(" + cid + ", " + fieldName + ")", x);
				}

			if (!Database.isServerBacked()) {
				rs2.close();
				// When prices are not inline, a matching price-table row overrides the value read
				// from the insurer row.
				if ((rs2 = st2.executeQuery("SELECT * FROM " + Database.insurerPriceTable() + " WHERE ((POJISTOVNA_ID = " + cid + ") AND (PLATNOST_OD <= '" + date + "') AND ('" + date + "' <= PLATNOST_DO));")).next())
					try {
						value = rs2.getDouble(fieldName);
					} catch (Exception x) {
						AppContext.logError("getPojistovnaFieldName(" + cid + ", " + fieldName + ")", x);
					}
			}
		} catch (Exception x) {
			AppContext.logError("getPojistovnaFieldName(" + cid + ", " + fieldName + ")", x);
			return 0.0;
		} finally {
			try { if (rs2 != null) rs2.close(); } catch (Exception x) {}
			try { if (st2 != null) st2.close(); } catch (Exception x) {}
		}

		// Negative stored values are clamped to 0.0, and errors also give 0.0.
		if (value < 0.0)
			value = 0.0;
		return value;
	}

	private boolean isValidForPeriod(String id) {
		Statement st2;
		ResultSet rs2;

		st2 = null;
		rs2 = null;

		try {
			String date = "2." + month + "." + year;
			return (rs2 = (st2 = Database.getConnection().createStatement()).executeQuery(Database.insurerQueryForDate(-1, -1) + " AND (ID = " + id + ") AND (PLATNOST_OD <= '" + date + "') AND ('" + date + "' <= PLATNOST_DO);")).next();
		} catch (Exception x) {
			return false;
		} finally {
			try { if (rs2 != null) rs2.close(); } catch (Exception x) {}
			try { if (st2 != null) st2.close(); } catch (Exception x) {}
		}
	}

	public final double getProcedurePrice(String code, double p1_kz, ResultSet rs, String cid) {
		try {
			// Lookup order is the rate specific to the insurer first, then the general rate; the
			// JEPAUSAL flag is looked up the same way.
			Double a = (Double) jepausalRates.get(code + "_" + cid); // first try to search for specific rate
			if (a == null)
				a = (Double) jepausalRates.get(code); // fall back to default rate

			Integer b = (Integer) jepausalRates.get(code + "_" + cid + "_" + "JEPAUSAL");
			if (b == null)
				b = (Integer) jepausalRates.get(code + "_" + "JEPAUSAL");

			if (a == null || b == null) { // codes may be stored with or without leading zeroes, try both
				String tmp = code;

				// Codes are padded with zeroes to five digits, so "714" is tried as "00714" before
				// the raw code.
				while (tmp.length() < 5) // at least five digits
					tmp = "0" + tmp;

				a = (Double) fallbackRates.get(tmp);
				b = (Integer) fallbackRates.get(tmp + "_" + "JEPAUSAL");

				if (a == null || b == null) {
					a = (Double) fallbackRates.get(code);
					b = (Integer) fallbackRates.get(code + "_" + "JEPAUSAL");
				}
			}

			// An unknown code is logged as an error with the document number when rs is given, and
			// is priced at 0.0 rather than stopping the batch.
			if (a == null || b == null) {
				String suffix = rs == null ? "" : " (číslo dokladu: " + rs.getString("TRANSPORT_ID") + ")";

				try {
					throw new Exception("Kód dopravního výkonu " + code + " nebyl nalezen" + suffix + ".");
				} catch (Exception x) {
					appendLog("        CHYBA: " + x.getMessage() + "\r\n");
					errorCount++;
				}

				return 0.0;
			}

			double value = a.doubleValue();
			// This sets the instance field as a side effect, so callers may read isJepausalRate
			// right after this call.
			isJepausalRate = b.intValue() != 0;

			// A flat rate is returned as is; otherwise the rate is scaled by p1_kz, e.g. rate 2.5
			// with p1_kz 40 gives 100.0.
			return isJepausalRate ? value : p1_kz * value;
		} catch (Throwable undeclared) {
			// passes checked exceptions such as SQLException on unchanged
			throw sneakyThrow(undeclared);
		}
	}

	private double applyPriceMultiplier(String code, double price) {
		// Codes of up to two characters use multiplier, and longer codes use healthPointPrice,
		// except for the fixed coefficients listed here.
		if (code.length() <= 2) {
			if (code.equals("66") || code.equals("67") || code.equals("68")) {
				return price;
			} else if (code.equals("69")) {
				// Before 2020, code 69 takes no branch here and falls through to the general
				// multiplier.
				if (year >= 2024)
					return price * 1.28;
				else if (year >= 2023)
					return price * 1.20;
				else if (year >= 2022)
					return price * 1.11;
				else if (year >= 2021)
					return price * 1.02;
				else if (year >= 2020)
					return price;
			}

			return price * multiplier;
		} else {
			// Before 2017, code 6714 falls through to the checks below and ends at
			// healthPointPrice.
			if (code.equals("06714") || code.equals("6714")) { // 6714 -- koeficient 1,28 od roku 2024, 1,20 od roku 2023, 1,15 od roku 2022, 1,0 od roku 2017
				if (year >= 2024)
					return price * 1.28;
				else if (year >= 2023)
					return price * 1.20;
				else if (year >= 2022)
					return price * 1.15;
				else if (year >= 2017)
					return price;
			}

			if (code.equals("09950") || code.equals("9950")) // 09950 -- koeficient 1,06
				return price * 1.06;
			else if (code.equals("09115") || code.equals("9115")) // 09115 -- koeficient 1,06 a přirážka 100 Kč
				return (price * 1.06) + 100.0;
			else if (code.equals("79300")) // 79300 -- koeficient je 1,00 vždy
				return price;
			else // normal rate
				return price * healthPointPrice;
		}
	}

	private boolean isJepausal(String code, String cid) {
		if (code != null) {
			try {
				Integer b = (Integer) jepausalRates.get(code + "_" + cid + "_" + "JEPAUSAL");
				if (b == null)
					b = (Integer) jepausalRates.get(code + "_" + "JEPAUSAL");

				// A missing flag throws a NullPointerException here, which is caught, so an
				// unknown code counts as not flat-rate.
				if (b.intValue() != 0)
					return true;
			} catch (Exception x) {}
		}

		return false;
	}

	/**
	 * Adds to the running sum under name; a null name is summed under the empty key, and a null
	 * table does nothing.
	 */
	protected static void addAmount(Properties table, String name, double amount) {
		if (table != null) {
			if (name == null)
				name = "";

			if (table.get(name) == null) {
				table.put(name, new Double(amount));
			} else {
				Double d = (Double) table.get(name);
				table.put(name, new Double(amount + d.doubleValue()));
			}
		}
	}

	private void warnShortDiagnosis(String diagnosis, String documentNumber) {
		if (diagnosis == null)
			return;

		if (!hasShortDiagnosisCheck)
			return;

		// A warning is given only for one to three characters when the catalogue has a longer code
		// made of the diagnosis plus one digit, e.g. "J20" with "J200" present.
		if (diagnosis.length() > 0 && diagnosis.length() <= 3) {
			boolean found = false;

			for (int i = 0; i <= 9; i++) {
				if (AppContext.DiagnosisCatalog.get(diagnosis + i) != null) {
					found = true;
					break;
				}
			}

			if (!found)
				return;
		} else
			return;

		String message = "Diagnóza '" + diagnosis + "' je příliš krátká (číslo dokladu: " + documentNumber + ").";
		appendLog("        varování: ".toUpperCase() + message + "\r\n");

		warningCount++;
	}

	private boolean shouldSkipCode(String code, String timeFrom, boolean hasHealthPoints) {
		// Outside the cancelled mode no code is skipped. Inside it, code 111 is skipped only for
		// timeFrom 54 or 81, timeFrom 66 to 69 is never skipped, and other codes are skipped when
		// they carry health points.
		if (cancelled) {
			if ("111".equals(code))
				return "54".equals(timeFrom) || "81".equals(timeFrom);

			if (!"69".equals(timeFrom) && !"68".equals(timeFrom) && !"67".equals(timeFrom) && !"66".equals(timeFrom))
				return hasHealthPoints;

			return false;
		}

		return false;
	}
	
	private void writeTransports(final boolean checkInsurer, final int tariffVersion, final String insurerCode, final boolean isJepausal, final Hashtable priceListRecords, final ResultSet transports) {
		try {
			// Price-list codes are sorted so the log line lists them in ascending order, whatever
			// order the hashtable holds them in.
			final Integer[] priceListCodes = (priceListRecords != null) ? (Integer[]) priceListRecords.keySet().toArray(new Integer[0]) : null;
			if (priceListCodes != null) {
				Arrays.sort(priceListCodes);
			}
			String sPricelist = "";
			if (priceListCodes != null && priceListCodes.length <= 50) {
				sPricelist = " pro k\u00f3d " + Arrays.toString(priceListCodes);
			}
			// With more than 50 codes the log lists the codes 1 to 99 that are absent from the
			// price list instead. For example, a list holding every code except 5 and 7 logs " bez
			// kódu [5, 7]".
			if (priceListCodes != null && priceListCodes.length > 50) {
				for (int i = 1; i < 100; ++i) {
					if (priceListRecords.get(i) == null) {
						sPricelist = (sPricelist.isEmpty() ? String.valueOf(i) : (sPricelist + ", " + i));
					}
				}
				sPricelist = " bez k\u00f3du [" + sPricelist + "]";
			}
			if (isJepausal) {
				appendLog("    Generuji transporty cizinc\u016f EU" + sPricelist + " ...\r\n");
			}
			else {
				appendLog("    Generuji transporty pacient\u016f" + sPricelist + " ...\r\n");
			}
			String wta = "34";
			int transportCount = 0;
			double batchAmount = 0.0;
			double batchPointsA = 0.0;
			int batchDistanceA = 0;
			// Looked up once per call because the insurer code is fixed for every row. An inactive
			// insurer is logged as an error on each transport, but the transport is still written.
			final boolean insurerActive = isValidForPeriod(insurerCode);
			boolean zeroDistanceAllowed = false;
			// A non-numeric insurer code makes parseInt throw. That exception is swallowed and
			// zero distances stay disallowed.
			try {
				zeroDistanceAllowed = AppContext.isInternalInsurer(Integer.parseInt(insurerCode));
			}
			catch (Exception ex) {}
			ByteArrayOutputStream transportList = new ByteArrayOutputStream();
			Properties batchCountByCode = new Properties();
			Properties batchDistanceByCode = new Properties();
			Properties batchTripsByCode = new Properties();
			Properties batchPointsByCode = new Properties();
			Properties batchAmountByCode = new Properties();
			Properties batchCountByCodePair = new Properties();
			Properties batchDistanceByCodePair = new Properties();
			Properties batchTripsByCodePair = new Properties();
			Properties batchPointsByCodePair = new Properties();
			Properties batchAmountByCodePair = new Properties();
			Properties batchCountByDate = new Properties();
			Properties batchDistanceByDate = new Properties();
			Properties batchTripsByDate = new Properties();
			Properties batchPointsByDate = new Properties();
			Properties batchAmountByDate = new Properties();
			int lastTransportId = -1;
			// The result set may return the same TRANSPORT_ID on consecutive rows. Only the first
			// of each run is used, so the query must be ordered by TRANSPORT_ID for this to remove
			// duplicates.
			while (transports.next()) {
				this.currentTransportId = transports.getInt("TRANSPORT_ID");
				if (lastTransportId == this.currentTransportId) {
					continue;
				}
				lastTransportId = this.currentTransportId;
				String insurerId = transports.getString("POJISTOVNA_ID");
				// Rows are kept only for this insurer and for the requested group. CIZINEC equal
				// to 4 marks the EU-foreigner group, which is written in separate calls from
				// ordinary patients.
				if (insurerId == null || !insurerId.equals(insurerCode) || isJepausal != (transports.getInt("CIZINEC") == 4)) {
					continue;
				}
				String procedureCode = transports.getString("KOD_DOPRAVY");
				// When a price list is given, rows whose first code is not in it are skipped. A
				// non-numeric KOD_DOPRAVY would throw NumberFormatException here and abort the
				// whole call.
				if (priceListRecords != null && procedureCode != null && priceListRecords.get(Integer.valueOf(procedureCode)) == null) {
					continue;
				}
				int formType = transports.getInt("FORM_TYPE");
				// Form types from 2000 up are rejected under tariff versions 0 and 1. The
				// exception is thrown only so its message reaches the shared log-and-count path,
				// and the row is then skipped.
				if (tariffVersion < 2 && formType > 1999) {
					try {
						throw new Exception("Tiskopis dokladu " + formType + " nelze pou\u017e\u00edt v d\u00e1vce generovan\u00e9 podle metodiky " + AmbulantReportBuilder.tariffVersions[tariffVersion].name + " (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").");
					}
					catch (Exception ex2) {
						appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
						++this.errorCount;
						continue;
					}
				}
				if (!insurerActive) {
					try {
						throw new Exception("Poji\u0161\u0165ovna " + insurerCode + " nen\u00ed v platnosti (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").");
					}
					catch (Exception ex2) {
						appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
						++this.errorCount;
					}
				}
				String transportDate = this.dayFormat.format(transports.getDate("DNE"));
				String batchKey = null;
				// The batch key column falls back in this order: SPZ overrides ICP_FIRMY, which
				// overrides ICP or RIDIC. A missing column leaves the key null, and it becomes ""
				// further down.
				try {
					String col = this.useIcpCode ? "ICP" : "RIDIC";
					if (this.useCompanyIcp) {
						col = "ICP_FIRMY";
					}
					if (this.useSpz) {
						col = "SPZ";
					}
					batchKey = transports.getString(col);
				}
				catch (Exception ex3) {}
				if (this.clearKeyValue) {
					batchKey = "";
				}
				// useNsCode is checked after clearKeyValue, so NS wins even when clearKeyValue is
				// set.
				if (this.useNsCode) {
					batchKey = transports.getString("NS");
				}
				if (batchKey == null) {
					batchKey = "";
				}
				String returnIndicator = (transports.getInt("DOPROVOD") != 0) ? "Y" : "N";
				String wheelchairTripIndicator = (transports.getInt("ODNEST_VSEDE") != 0 || transports.getInt("ODNEST_VLEZE") != 0) ? "Y" : "N";
				int sourceId = transports.getInt("ODKUD_ID");
				// These columns are trimmed without a null check, so the query must return
				// non-null strings, such as empty strings, for every address column.
				String sourceName = transports.getString("ODKUD").trim();
				String sourceCity = transports.getString("ODKUD_OBEC").trim();
				String sourceAddon = transports.getString("ODKUD_COBCE").trim();
				String sourceStreet = transports.getString("ODKUD_ULICE").trim();
				String sourceOrientationNumber = transports.getString("ODKUD_POPISNE").trim();
				String sourcePsc = transports.getString("ODKUD_PSC").trim();
				if (sourceOrientationNumber.isEmpty()) {
					sourceOrientationNumber = transports.getString("ODKUD_ORIENTACNI").trim();
				}
				if (sourceStreet.isEmpty()) {
					sourceStreet = sourceAddon;
				}
				// Street and number are capped at 29 characters together, which leaves room for
				// the separating space in the 30-character address line. For example, a
				// 27-character street with number "123" keeps its first 26 characters.
				if (sourceStreet.length() + sourceOrientationNumber.length() > 29) {
					sourceStreet = sourceStreet.substring(0, 29 - sourceOrientationNumber.length());
				}
				String sourceLine1 = sourceCity + (sourceCity.isEmpty() ? "" : ",") + sourceAddon;
				String sourceLine2 = (sourceStreet + " " + sourceOrientationNumber).trim();
				String sourceAddressMethodologyA = null;
				// Under tariff version 1 or later the combined address must fit about 20
				// characters. The city gets 8 characters plus any space the street (below 6) and
				// the number (below 4) leave unused. The street then gets what remains of 18 after
				// city and number, and never less than 1. For example, street "Na" with number "5"
				// gives the city 8+4+3=15 characters.
				if (tariffVersion > 0) {
					int maxCityLen = 8;
					if (sourceStreet.length() < 6) {
						maxCityLen += 6 - sourceStreet.length();
					}
					if (sourceOrientationNumber.length() < 4) {
						maxCityLen += 4 - sourceOrientationNumber.length();
					}
					if (sourceCity.length() > maxCityLen) {
						sourceCity = sourceCity.substring(0, maxCityLen);
					}
					int maxStreetLen;
					if ((maxStreetLen = 18 - sourceCity.length() - sourceOrientationNumber.length()) <= 0) {
						maxStreetLen = 1;
					}
					if (sourceStreet.length() > maxStreetLen) {
						sourceStreet = sourceStreet.substring(0, maxStreetLen);
					}
					sourceAddressMethodologyA = sourceCity + "," + sourceStreet + (sourceStreet.isEmpty() ? "" : ",") + sourceOrientationNumber;
				}
				else {
					sourceAddressMethodologyA = sourceLine2 + (sourceLine2.isEmpty() ? "" : ",") + sourceCity;
				}
				// A non-empty place name replaces both printed lines with its first two text
				// lines. The structured address above is still used for the duplicate check and
				// the tariff-0/1 address field.
				if (!sourceName.isEmpty()) {
					String[] lines = sourceName.split("\\r?\\n");
					sourceLine1 = lines[0];
					sourceLine2 = ((lines.length > 1) ? lines[1] : "");
				}
				// getString is used only to detect SQL NULL, because getDouble would return 0.0
				// for a missing coordinate.
				Double sourceX = (transports.getString("ODKUD_X") != null) ? new Double(transports.getDouble("ODKUD_X")) : null;
				Double sourceY = (transports.getString("ODKUD_Y") != null) ? new Double(transports.getDouble("ODKUD_Y")) : null;
				int destId = transports.getInt("KAM_ID");
				String destName = transports.getString("KAM").trim();
				String destCity = transports.getString("KAM_OBEC").trim();
				String destAddon = transports.getString("KAM_COBCE").trim();
				String destStreet = transports.getString("KAM_ULICE").trim();
				String destOrientationNumber = transports.getString("KAM_POPISNE").trim();
				String destPsc = transports.getString("KAM_PSC").trim();
				if (destOrientationNumber.isEmpty()) {
					destOrientationNumber = transports.getString("KAM_ORIENTACNI").trim();
				}
				if (destStreet.isEmpty()) {
					destStreet = destAddon;
				}
				if (destStreet.length() + destOrientationNumber.length() > 29) {
					destStreet = destStreet.substring(0, 29 - destOrientationNumber.length());
				}
				String destLine1 = destCity + (destCity.isEmpty() ? "" : ",") + destAddon;
				String destLine2 = (destStreet + " " + destOrientationNumber).trim();
				String destAddressMethodologyA = null;
				if (tariffVersion > 0) {
					int maxCityLen = 8;
					if (destStreet.length() < 6) {
						maxCityLen += 6 - destStreet.length();
					}
					if (destOrientationNumber.length() < 4) {
						maxCityLen += 4 - destOrientationNumber.length();
					}
					if (destCity.length() > maxCityLen) {
						destCity = destCity.substring(0, maxCityLen);
					}
					int maxStreetLen;
					if ((maxStreetLen = 18 - destCity.length() - destOrientationNumber.length()) <= 0) {
						maxStreetLen = 1;
					}
					if (destStreet.length() > maxStreetLen) {
						destStreet = destStreet.substring(0, maxStreetLen);
					}
					destAddressMethodologyA = destCity + "," + destStreet + (destStreet.isEmpty() ? "" : ",") + destOrientationNumber;
				}
				else {
					destAddressMethodologyA = destLine2 + (destLine2.isEmpty() ? "" : ",") + destCity;
				}
				if (!destName.isEmpty()) {
					String[] lines = destName.split("\\r?\\n");
					destLine1 = lines[0];
					destLine2 = ((lines.length > 1) ? lines[1] : "");
				}
				Double destX = (transports.getString("KAM_X") != null) ? new Double(transports.getDouble("KAM_X")) : null;
				Double destY = (transports.getString("KAM_Y") != null) ? new Double(transports.getDouble("KAM_Y")) : null;
				int nearestId = transports.getInt("NEJBLIZSISZZ_ID");
				String nearestName = transports.getString("NEJBLIZSISZZ").trim();
				String nearestCity = transports.getString("NEJBLIZSISZZ_OBEC").trim();
				String nearestAddon = transports.getString("NEJBLIZSISZZ_COBCE").trim();
				String nearestStreet = transports.getString("NEJBLIZSISZZ_ULICE").trim();
				String nearestOrientationNumber = transports.getString("NEJBLIZSISZZ_POPISNE").trim();
				String nearestPsc = transports.getString("NEJBLIZSISZZ_PSC").trim();
				if (nearestOrientationNumber.isEmpty()) {
					nearestOrientationNumber = transports.getString("NEJBLIZSISZZ_ORIENTACNI").trim();
				}
				if (nearestStreet.isEmpty()) {
					nearestStreet = nearestAddon;
				}
				if (nearestStreet.length() + nearestOrientationNumber.length() > 29) {
					nearestStreet = nearestStreet.substring(0, 29 - nearestOrientationNumber.length());
				}
				String nearestLine1 = nearestCity + (nearestCity.isEmpty() ? "" : ",") + nearestAddon;
				String nearestLine2 = (nearestStreet + " " + nearestOrientationNumber).trim();
				String nearestAddressMethodologyA = null;
				if (tariffVersion > 0) {
					int maxCityLen = 8;
					if (nearestStreet.length() < 6) {
						maxCityLen += 6 - nearestStreet.length();
					}
					if (nearestOrientationNumber.length() < 4) {
						maxCityLen += 4 - nearestOrientationNumber.length();
					}
					if (nearestCity.length() > maxCityLen) {
						nearestCity = nearestCity.substring(0, maxCityLen);
					}
					int maxStreetLen;
					if ((maxStreetLen = 18 - nearestCity.length() - nearestOrientationNumber.length()) <= 0) {
						maxStreetLen = 1;
					}
					if (nearestStreet.length() > maxStreetLen) {
						nearestStreet = nearestStreet.substring(0, maxStreetLen);
					}
					nearestAddressMethodologyA = nearestCity + "," + nearestStreet + (nearestStreet.isEmpty() ? "" : ",") + nearestOrientationNumber;
				}
				else {
					nearestAddressMethodologyA = nearestLine2 + (nearestLine2.isEmpty() ? "" : ",") + nearestCity;
				}
				if (!nearestName.isEmpty()) {
					String[] lines = nearestName.split("\\r?\\n");
					nearestLine1 = lines[0];
					nearestLine2 = ((lines.length > 1) ? lines[1] : "");
				}
				Double nearestX = (transports.getString("NEJBLIZSISZZ_X") != null) ? new Double(transports.getDouble("NEJBLIZSISZZ_X")) : null;
				Double nearestY = (transports.getString("NEJBLIZSISZZ_Y") != null) ? new Double(transports.getDouble("NEJBLIZSISZZ_Y")) : null;
				boolean sourceAbroad = true;
				boolean nearestAbroad = false;
				boolean destAbroad = true;
				// Before tariff version 2 the flags default to source and destination being
				// covered. This makes the duplicate check below always compare source against
				// destination.
				if (tariffVersion >= 2) {
					sourceAbroad = (transports.getInt("ODKUD_HRADIZP") != 0);
					nearestAbroad = (transports.getInt("NEJBLIZSISZZ_HRADIZP") != 0);
					destAbroad = (transports.getInt("KAM_HRADIZP") != 0);
				}
				// When the nearest facility is flagged, the duplicate check uses the leg that
				// pairs it with the other flagged end. The same substitution is applied to the
				// written addresses further down.
				if (nearestAbroad) {
					if (!sourceAbroad) {
						this.checkDuplicate(transports.getString("TRANSPORT_ID"), transportDate, transports.getString("RC"), Address.formatAddress(nearestCity, nearestAddon, nearestPsc, nearestStreet, nearestOrientationNumber, "", nearestX, nearestY), Address.formatAddress(destCity, destAddon, destPsc, destStreet, destOrientationNumber, "", destX, destY));
					}
					else {
						this.checkDuplicate(transports.getString("TRANSPORT_ID"), transportDate, transports.getString("RC"), Address.formatAddress(sourceCity, sourceAddon, sourcePsc, sourceStreet, sourceOrientationNumber, "", sourceX, sourceY), Address.formatAddress(nearestCity, nearestAddon, nearestPsc, nearestStreet, nearestOrientationNumber, "", nearestX, nearestY));
					}
				}
				else {
					this.checkDuplicate(transports.getString("TRANSPORT_ID"), transportDate, transports.getString("RC"), Address.formatAddress(sourceCity, sourceAddon, sourcePsc, sourceStreet, sourceOrientationNumber, "", sourceX, sourceY), Address.formatAddress(destCity, destAddon, destPsc, destStreet, destOrientationNumber, "", destX, destY));
				}
				boolean xxlFlag = transports.getInt("XxlPacient") != 0;
				boolean ekgFlag = transports.getInt("COVID19") != 0;
				double distanceK = transports.getDouble("VZDALENOST_KOEF");
				int distanceUnit = transports.getInt("VZDALENOST_MET");
				boolean zeroKm = false;
				String theCode1 = transports.getString("KOD_DOPRAVY");
				double thePoints1 = 0.0;
				if (theCode1 != null) {
					this.getProcedurePrice(theCode1, 0.0, transports, insurerCode);
				}
				// When VZDALENOST_MET is positive, distances are scaled by VZDALENOST_KOEF before
				// rounding. For example, 12.4 with coefficient 1.5 gives 18.6, rounded to 19.
				double nps = transports.getDouble("VZDALENOST");
				if (distanceUnit > 0) {
					nps *= distanceK;
				}
				int numberOfAbroadPatients = roundToInt(nps);
				boolean theAbroad = this.isJepausalRate;
				// A round trip doubles the billed kilometres for ordinary patients. For example,
				// 12.4 km becomes 25 rather than 2×12.
				if (!this.isJepausalRate && returnIndicator.equals("Y")) {
					numberOfAbroadPatients = roundToInt(nps * 2.0);
				}
				// With filterByInsurer for ordinary patients, or isPrinted for the EU group, every
				// code is nulled. The transport is then dropped by the check after code 5.
				if (this.filterByInsurer && !this.isJepausalRate) {
					theCode1 = null;
				}
				if (this.isPrinted && this.isJepausalRate) {
					theCode1 = null;
				}
				if (theCode1 != null) {
					thePoints1 = this.getProcedurePrice(theCode1, numberOfAbroadPatients, transports, insurerCode);
				}
				if (theCode1 != null) {
					// zeroKm is gathered only from codes 1 and 2. Once set, it blanks the point
					// totals and makes later code lines print empty or zero points.
					zeroKm |= this.shouldSkipCode(insurerCode, theCode1, this.isJepausalRate);
				}
				String theCode2 = transports.getString("KOD_DOPRAVY2");
				// An XXL flag, then a COVID19 flag, fills the first empty code slot from 2 to 5
				// with 69 or 68. Clearing the flag stops it from filling a second slot.
				if (xxlFlag && StringUtils.isEmpty2(theCode2)) {
					theCode2 = "69";
					xxlFlag = false;
				}
				if (ekgFlag && StringUtils.isEmpty2(theCode2)) {
					theCode2 = "68";
					ekgFlag = false;
				}
				double thePoints2 = 0.0;
				if (theCode2 != null) {
					this.getProcedurePrice(theCode2, 0.0, transports, insurerCode);
				}
				double nps2 = transports.getDouble("VZDALENOST2");
				if (distanceUnit > 0) {
					nps2 *= distanceK;
				}
				int numberOfAbroadPatients2 = roundToInt(nps2);
				boolean theAbroad2 = this.isJepausalRate;
				// Code 69 is never doubled for a return trip. Code 68 is doubled here, although it
				// is billed as a single unit later on.
				if (!this.isJepausalRate && returnIndicator.equals("Y") && !"69".equals(theCode2)) {
					numberOfAbroadPatients2 = roundToInt(nps2 * 2.0);
				}
				if (this.filterByInsurer && !this.isJepausalRate) {
					theCode2 = null;
				}
				if (this.isPrinted && this.isJepausalRate) {
					theCode2 = null;
				}
				if (theCode2 != null) {
					thePoints2 = this.getProcedurePrice(theCode2, numberOfAbroadPatients2, transports, insurerCode);
				}
				if (theCode2 != null) {
					zeroKm |= this.shouldSkipCode(insurerCode, theCode2, this.isJepausalRate);
				}
				String theCode3 = transports.getString("KOD_DOPRAVY3");
				if (xxlFlag && StringUtils.isEmpty2(theCode3)) {
					theCode3 = "69";
					xxlFlag = false;
				}
				if (ekgFlag && StringUtils.isEmpty2(theCode3)) {
					theCode3 = "68";
					ekgFlag = false;
				}
				double thePoints3 = 0.0;
				if (theCode3 != null) {
					this.getProcedurePrice(theCode3, 0.0, transports, insurerCode);
				}
				double nps3 = transports.getDouble("VZDALENOST3");
				if (distanceUnit > 0) {
					nps3 *= distanceK;
				}
				int numberOfAbroadPatients3 = roundToInt(nps3);
				boolean theAbroad3 = this.isJepausalRate;
				if (!this.isJepausalRate && returnIndicator.equals("Y") && !"69".equals(theCode3)) {
					numberOfAbroadPatients3 = roundToInt(nps3 * 2.0);
				}
				if (this.filterByInsurer && !this.isJepausalRate) {
					theCode3 = null;
				}
				if (this.isPrinted && this.isJepausalRate) {
					theCode3 = null;
				}
				if (theCode3 != null) {
					thePoints3 = this.getProcedurePrice(theCode3, numberOfAbroadPatients3, transports, insurerCode);
				}
				String theCode4 = transports.getString("KOD_DOPRAVY4");
				if (xxlFlag && StringUtils.isEmpty2(theCode4)) {
					theCode4 = "69";
					xxlFlag = false;
				}
				if (ekgFlag && StringUtils.isEmpty2(theCode4)) {
					theCode4 = "68";
					ekgFlag = false;
				}
				double thePoints4 = 0.0;
				if (theCode4 != null) {
					this.getProcedurePrice(theCode4, 0.0, transports, insurerCode);
				}
				double nps4 = transports.getDouble("VZDALENOST4");
				if (distanceUnit > 0) {
					nps4 *= distanceK;
				}
				int numberOfAbroadPatients4 = roundToInt(nps4);
				boolean theAbroad4 = this.isJepausalRate;
				if (!this.isJepausalRate && returnIndicator.equals("Y") && !"69".equals(theCode4)) {
					numberOfAbroadPatients4 = roundToInt(nps4 * 2.0);
				}
				if (this.filterByInsurer && !this.isJepausalRate) {
					theCode4 = null;
				}
				if (this.isPrinted && this.isJepausalRate) {
					theCode4 = null;
				}
				if (theCode4 != null) {
					thePoints4 = this.getProcedurePrice(theCode4, numberOfAbroadPatients4, transports, insurerCode);
				}
				// Slot 5 does not clear the flags, because there are no further slots they could
				// fill.
				String theCode5 = transports.getString("KOD_DOPRAVY5");
				if (xxlFlag && StringUtils.isEmpty2(theCode5)) {
					theCode5 = "69";
				}
				if (ekgFlag && StringUtils.isEmpty2(theCode5)) {
					theCode5 = "68";
				}
				double thePoints5 = 0.0;
				if (theCode5 != null) {
					this.getProcedurePrice(theCode5, 0.0, transports, insurerCode);
				}
				double nps5 = transports.getDouble("VZDALENOST5");
				if (distanceUnit > 0) {
					nps5 *= distanceK;
				}
				int numberOfAbroadPatients5 = roundToInt(nps5);
				boolean theAbroad5 = this.isJepausalRate;
				if (!this.isJepausalRate && returnIndicator.equals("Y") && !"69".equals(theCode5)) {
					numberOfAbroadPatients5 = roundToInt(nps5 * 2.0);
				}
				if (this.filterByInsurer && !this.isJepausalRate) {
					theCode5 = null;
				}
				if (this.isPrinted && this.isJepausalRate) {
					theCode5 = null;
				}
				if (theCode5 != null) {
					thePoints5 = this.getProcedurePrice(theCode5, numberOfAbroadPatients5, transports, insurerCode);
				}
				// Without filterByInsurer or isPrinted, a transport with no codes is still
				// written, as a header line only.
				if (theCode1 == null && theCode2 == null && theCode3 == null && theCode4 == null && theCode5 == null && (this.filterByInsurer || this.isPrinted)) {
					continue;
				}
				if (this.checkTimes && transports.getInt("BADTRANSPORTTIME") != 0) {
					this.appendLog("        varov\u00e1n\u00ed: ".toUpperCase() + "Mo\u017en\u00e1 chyba v zad\u00e1n\u00ed \u010das\u016f (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").\r\n");
					++this.warningCount;
				}
				double allPoints = 0.0;
				allPoints += thePoints1;
				allPoints += thePoints2;
				allPoints += thePoints3;
				allPoints += thePoints4;
				allPoints += thePoints5;
				// For the EU group a return trip counts each code's points twice. For ordinary
				// patients the doubling is already in the kilometres. Codes 68 and 69 are never
				// counted twice.
				if (returnIndicator.equals("Y") && theAbroad) {
					allPoints += thePoints1;
				}
				if (returnIndicator.equals("Y") && theAbroad2 && !"68".equals(theCode2) && !"69".equals(theCode2)) {
					allPoints += thePoints2;
				}
				if (returnIndicator.equals("Y") && theAbroad3 && !"68".equals(theCode3) && !"69".equals(theCode3)) {
					allPoints += thePoints3;
				}
				if (returnIndicator.equals("Y") && theAbroad4 && !"68".equals(theCode4) && !"69".equals(theCode4)) {
					allPoints += thePoints4;
				}
				if (returnIndicator.equals("Y") && theAbroad5 && !"68".equals(theCode5) && !"69".equals(theCode5)) {
					allPoints += thePoints5;
				}
				// The points total written in the header leaves out codes 68 and 69. The price
				// total keeps them, at their own multiplier.
				double allPointsORecKM = allPoints;
				if ("68".equals(theCode2) || "69".equals(theCode2)) {
					allPointsORecKM -= thePoints2;
				}
				if ("68".equals(theCode3) || "69".equals(theCode3)) {
					allPointsORecKM -= thePoints3;
				}
				if ("68".equals(theCode4) || "69".equals(theCode4)) {
					allPointsORecKM -= thePoints4;
				}
				if ("68".equals(theCode5) || "69".equals(theCode5)) {
					allPointsORecKM -= thePoints5;
				}
				// All points are priced at the common multiplier first. Each 68 or 69 line is then
				// corrected by the difference to its own rate. For example, 100 points at 1.0 plus
				// 50 points of 68 at rate 1.2 gives 100 + 50×(1.2−1.0) = 110.
				double allPricesORecKM = allPoints * this.multiplier;
				if (theCode2 != null && ("68".equals(theCode2) || "69".equals(theCode2))) {
					allPricesORecKM += thePoints2 * (this.applyPriceMultiplier(theCode2, 1.0) - this.multiplier);
				}
				if (theCode3 != null && ("68".equals(theCode3) || "69".equals(theCode3))) {
					allPricesORecKM += thePoints3 * (this.applyPriceMultiplier(theCode3, 1.0) - this.multiplier);
				}
				if (theCode4 != null && ("68".equals(theCode4) || "69".equals(theCode4))) {
					allPricesORecKM += thePoints4 * (this.applyPriceMultiplier(theCode4, 1.0) - this.multiplier);
				}
				if (theCode5 != null && ("68".equals(theCode5) || "69".equals(theCode5))) {
					allPricesORecKM += thePoints5 * (this.applyPriceMultiplier(theCode5, 1.0) - this.multiplier);
				}
				// Header record: 'T', document id (7), two '0' bytes, sequence number within the
				// batch (3), insurer (3), '1', then the provider fields. Field widths are fixed,
				// so adding or reordering fields breaks the record layout.
				transportList.write(new byte[] { 84 });
				this.writeField(transportList, transports.getString(this.useIdColumn ? "ID" : "TRANSPORT_ID"), 7);
				transportList.write(new byte[] { 48 });
				transportList.write(new byte[] { 48 });
				// The sequence number restarts at 1 in every batch, because transportCount is
				// reset when a batch is saved.
				++transportCount;
				this.writeField(transportList, String.valueOf(transportCount), 3);
				this.writeField(transportList, transports.getString("POJISTOVNA_ID"), 3);
				transportList.write(new byte[] { 49 });
				String providerId = transports.getString("ICP_FIRMY");
				this.writeField(transportList, providerId, 8);
				// The throw-and-catch only routes the message to the error log when checkInsurer
				// is set. Without it, an empty provider ICP passes silently.
				if (providerId == null || providerId.length() == 0) {
					try {
						if (checkInsurer) {
							throw new Exception("I\u010cP poskytovatele nen\u00ed zadan\u00e9 (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").");
						}
					}
					catch (Exception ex4) {
						this.appendLog("        CHYBA: " + ex4.getMessage() + "\r\n");
						++this.errorCount;
					}
				}
				if (providerId != null) {
					if (providerId.length() > 0 && providerId.length() != 8 && checkInsurer) {
						try {
							throw new Exception("I\u010cP poskytovatele '" + providerId + "' nem\u00e1 8 znak\u016f (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").");
						}
						catch (Exception ex5) {
							this.appendLog("        CHYBA: " + ex5.getMessage() + "\r\n");
							++this.errorCount;
						}
					}
					if (providerId.length() > 0) {}
				}
				this.writeField(transportList, transports.getString("VARSYMBOL"), 6);
				String result = transports.getString("ODBORNOST");
				this.writeField(transportList, result, 3);
				// A null specialty is still looked up below. The lookup logs a second error
				// mentioning 'null' when checkInsurer is set.
				if (result == null) {
					try {
						if (checkInsurer) {
							throw new Exception("Odbornost pracovi\u0161t\u011b nen\u00ed zadan\u00e1 (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").");
						}
					}
					catch (Exception ex6) {
						this.appendLog("        CHYBA: " + ex6.getMessage() + "\r\n");
						++this.errorCount;
					}
				}
				if (this.specialtyCodes.get(result) == null && checkInsurer) {
					try {
						throw new Exception("Odbornost pracovi\u0161t\u011b '" + result + "' nen\u00ed v \u010d\u00edseln\u00edku odbornost\u00ed (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").");
					}
					catch (Exception ex7) {
						this.appendLog("        CHYBA: " + ex7.getMessage() + "\r\n");
						++this.errorCount;
					}
				}
				// The birth number is padded with spaces to 10 characters. The boolean argument is
				// shared with the other text fields.
				this.writePaddedField(transportList, transports.getString("RC"), 10, (byte)32, true);
				try {
					Sanitka.checkRC(transports.getString("RC"), transports.getInt("CIZINEC"));
				}
				catch (Exception ex8) {
					AppContext.logError("checkRC failed", ex8);
					String errMsg = ex8.getMessage();
					try {
						// The message's last character is dropped, presumably a trailing full
						// stop, so the document number can be appended inside the sentence. Any
						// failure, for example a null message, is ignored.
						errMsg = errMsg.substring(0, errMsg.length() - 1);
					}
					catch (Exception ex9) {}
					errMsg = errMsg + " (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ", R\u010c: " + transports.getString("RC") + ").";
					boolean isRCError = true;
					// Messages containing "u cizince" are downgraded to warnings and always
					// counted. Other birth-number errors count only when checkInsurer is set.
					if (errMsg.indexOf("u cizince") > 0) {
						isRCError = false;
					}
					if (isRCError) {
						if (checkInsurer) {
							AppContext.log("RC error: " + errMsg);
							this.appendLog("        CHYBA: " + errMsg + "\r\n");
							++this.errorCount;
						}
						else {
							AppContext.log("RC error ignored: " + errMsg);
						}
					}
					else {
						AppContext.log("RC warning: " + errMsg);
						this.appendLog("        varov\u00e1n\u00ed: ".toUpperCase() + errMsg + "\r\n");
						++this.warningCount;
					}
				}
				String theDiagnosis = transports.getString("DIAGNOZA");
				this.writePaddedField(transportList, theDiagnosis, 5, (byte)32, true);
				if (AppContext.DiagnosisCatalog.get(theDiagnosis) == null) {
					try {
						if (checkInsurer) {
							throw new Exception("Diagn\u00f3za '" + theDiagnosis + "' nen\u00ed v \u010d\u00edseln\u00edku diagn\u00f3z (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").");
						}
					}
					catch (Exception ex10) {
						this.appendLog("        CHYBA: " + ex10.getMessage() + "\r\n");
						++this.errorCount;
					}
				}
				if (AppContext.AsteriskDiagnoses.get(theDiagnosis) != null && checkInsurer) {
					try {
						throw new Exception("Hv\u011bzdi\u010dkov\u00e1 diagn\u00f3za '" + theDiagnosis + "' nesm\u00ed b\u00fdt hlavn\u00ed diagn\u00f3zou (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").");
					}
					catch (Exception ex11) {
						this.appendLog("        CHYBA: " + ex11.getMessage() + "\r\n");
						++this.errorCount;
					}
				}
				this.warnShortDiagnosis(theDiagnosis, transports.getString("TRANSPORT_ID"));
				transportList.write(new byte[] { 32 });
				// providerId now holds the requester ICP, and the contract check below uses this
				// value, not the provider ICP.
				providerId = transports.getString("ICP");
				this.writeField(transportList, providerId, 8);
				if (providerId == null || providerId.length() == 0) {
					try {
						if (checkInsurer) {
							throw new Exception("I\u010cP \u017eadatele nen\u00ed zadan\u00e9 (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").");
						}
					}
					catch (Exception ex12) {
						this.appendLog("        CHYBA: " + ex12.getMessage() + "\r\n");
						++this.errorCount;
					}
				}
				if (providerId != null) {
					if (providerId.length() > 0 && providerId.length() != 8 && checkInsurer) {
						try {
							throw new Exception("I\u010cP \u017eadatele '" + providerId + "' nem\u00e1 8 znak\u016f (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").");
						}
						catch (Exception ex13) {
							this.appendLog("        CHYBA: " + ex13.getMessage() + "\r\n");
							++this.errorCount;
						}
					}
					if (providerId.length() > 0) {}
				}
				// The contract checks run only when codeMap has been filled. They only raise
				// warnings and never block the transport.
				if (!this.codeMap.isEmpty()) {
					PeriodRange contract = (PeriodRange) this.codeMap.get(providerId);
					if (contract == null) {
						this.appendLog("        varov\u00e1n\u00ed: ".toUpperCase() + "I\u010cP \u017eadatele '" + providerId + "' nen\u00ed v seznamu I\u010cP a pravd\u011bpodobn\u011b nem\u00e1 v dan\u00e9m obdob\u00ed smlouvu s poji\u0161\u0165ovnou (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").\r\n");
						++this.warningCount;
					}
					else if (!contract.isValidFor(this.year, this.month)) {
						this.appendLog("        varov\u00e1n\u00ed: ".toUpperCase() + "I\u010cP \u017eadatele '" + providerId + "' nem\u00e1 v dan\u00e9m obdob\u00ed smlouvu s poji\u0161\u0165ovnou (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").\r\n");
						++this.warningCount;
					}
					else if (!result.equals(contract.number)) {
						this.appendLog("        varov\u00e1n\u00ed: ".toUpperCase() + "I\u010cP \u017eadatele '" + providerId + "' m\u00e1 v dan\u00e9m obdob\u00ed nasmlouv\u00e1nu odbornost '" + contract.number + "' nam\u00edsto v dokladu uveden\u00e9 '" + result + "' (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").\r\n");
						++this.warningCount;
					}
				}
				// The 7-character field is always written as "0".
				this.writeField(transportList, "0", 7);
				this.writeField(transportList, AmbulantReportBuilder.amountFormat.format(allPricesORecKM), 10);
				// Points are rounded half up by adding 0.5 and truncating. For example, 123.5 is
				// written as 124. They are left blank when any code set zeroKm.
				this.writeField(transportList, zeroKm ? "" : String.valueOf((int)(allPointsORecKM + 0.5)), 7);
				// The plate is written with spaces removed and in upper case, cut to 7 characters.
				// A missing plate is an error whatever checkInsurer is.
				String s = StringUtils.replaceAll2(transports.getString("SPZ"), " ", "").toUpperCase();
				if (s.length() > 7) {
					s = s.substring(0, 7);
				}
				if (s.isEmpty()) {
					this.appendLog("        CHYBA: ".toUpperCase() + "Vozidlo nen\u00ed zad\u00e1no (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").\r\n");
					++this.errorCount;
				}
				this.writeField(transportList, s, 7);
				this.writeField(transportList, this.dateFormat.format(transports.getDate("DNE")), 8);
				// Tariff version 2 and later writes times, address IDs, two 30-character lines and
				// a postcode per end. Earlier versions write one 20-character address per end.
				if (tariffVersion >= 2) {
					try {
						byte abroadCount = 0;
						if (destAbroad) {
							++abroadCount;
						}
						if (nearestAbroad) {
							++abroadCount;
						}
						if (sourceAbroad) {
							++abroadCount;
						}
						// Exactly two of source, nearest and destination must be flagged. The byte
						// counter cannot overflow with at most three increments.
						if (abroadCount != 2 && checkInsurer) {
							throw new Exception("Hrad\u00ed ZP - nejsou zatr\u017eeny pr\u00e1v\u011b dv\u011b adresy (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").");
						}
					}
					catch (Exception ex14) {
						this.appendLog("        CHYBA: " + ex14.getMessage() + "\r\n");
						++this.errorCount;
					}
					// The nearest facility replaces whichever end is not flagged, so the two
					// written ends are always the two flagged ones.
					if (nearestAbroad) {
						if (!sourceAbroad) {
							sourceId = nearestId;
							sourcePsc = nearestPsc;
							sourceLine1 = nearestLine1;
							sourceLine2 = nearestLine2;
						}
						else {
							destId = nearestId;
							destPsc = nearestPsc;
							destLine1 = nearestLine1;
							destLine2 = nearestLine2;
						}
					}
					this.writeField(transportList, this.timeFormat.format(transports.getDate("ODJEZD")), 4);
					String arrivalTime = transports.getString("PRIJEZD");
					// A null arrival time is written as blank. The calendar step below still reads
					// PRIJEZD, so this case needs getDate to tolerate null.
					if (arrivalTime == null) {
						try {
							if (checkInsurer) {
								throw new Exception("\u010cas p\u0159\u00edjezdu nen\u00ed zad\u00e1n (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").");
							}
						}
						catch (Exception ex15) {
							this.appendLog("        CHYBA: " + ex15.getMessage() + "\r\n");
							++this.errorCount;
						}
						arrivalTime = "";
					}
					else {
						arrivalTime = this.timeFormat.format(transports.getDate("PRIJEZD"));
					}
					this.writeField(transportList, arrivalTime, 4);
					GregorianCalendar cal1 = new GregorianCalendar();
					cal1.setTime(transports.getDate("ODJEZD"));
					// Milliseconds are cleared so equal minutes count as not after, and arrival must
					// be strictly later than departure.
					cal1.set(Calendar.MILLISECOND, 0);
					GregorianCalendar cal2 = new GregorianCalendar();
					cal2.setTime(transports.getDate("PRIJEZD"));
					cal2.set(Calendar.MILLISECOND, 0);
					if (!cal2.after(cal1) && checkInsurer) {
						try {
							throw new Exception("Rozd\u00edl \u010dasu p\u0159\u00edjezdu [" + this.dateTimeFormat.format(transports.getDate("PRIJEZD")) + "] a odjezdu [" + this.dateTimeFormat.format(transports.getDate("ODJEZD")) + "] mus\u00ed b\u00fdt kladn\u00fd (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").");
						}
						catch (Exception ex16) {
							this.appendLog("        CHYBA: " + ex16.getMessage() + "\r\n");
							++this.errorCount;
						}
					}
					// The address ID is written with the flag '1' only when distances are scaled
					// and the ID is positive. Otherwise the ID is blank with '0', and the warning
					// fires only for a non-positive ID.
					if (distanceUnit != 0 && sourceId > 0) {
						this.writeField(transportList, String.valueOf(sourceId), 8);
						this.writeField(transportList, "1", 1);
					}
					else {
						this.writeField(transportList, "", 8);
						this.writeField(transportList, "0", 1);
						if (sourceId <= 0) {
							this.appendLog("        varov\u00e1n\u00ed: ".toUpperCase() + "adresa [" + sourcePsc + " " + sourceLine1 + ", " + sourceLine2 + "] m\u00e1 ID=0 (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").\r\n");
							++this.warningCount;
						}
					}
					if (sourceLine1.length() > 30) {
						sourceLine1 = sourceLine1.substring(0, 30);
					}
					this.writePaddedField(transportList, sourceLine1, 30, (byte)32, true);
					if (sourceLine2.length() > 30) {
						sourceLine2 = sourceLine2.substring(0, 30);
					}
					this.writePaddedField(transportList, sourceLine2, 30, (byte)32, true);
					try {
						// A postcode that is not 5 characters is an error for a plain address but
						// only a warning for a named place. Both are counted whatever checkInsurer
						// is.
						if (sourcePsc.length() != 5) {
							if (sourceName.isEmpty()) {
								throw new Exception("PS\u010c m\u00edsta odkud se transport prov\u00e1d\u00ed nen\u00ed zad\u00e1no (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").");
							}
							this.appendLog("        varov\u00e1n\u00ed: ".toUpperCase() + "PS\u010c m\u00edsta odkud se transport prov\u00e1d\u00ed nen\u00ed zad\u00e1no (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").\r\n");
							++this.warningCount;
						}
					}
					catch (Exception ex17) {
						this.appendLog("        CHYBA: " + ex17.getMessage() + "\r\n");
						++this.errorCount;
					}
					// Postcodes are padded with '0' (byte 48) to 5 characters.
					this.writePaddedField(transportList, sourcePsc, 5, (byte)48, true);
					if (distanceUnit != 0 && destId > 0) {
						this.writeField(transportList, String.valueOf(destId), 8);
						this.writeField(transportList, "1", 1);
					}
					else {
						this.writeField(transportList, "", 8);
						this.writeField(transportList, "0", 1);
						if (destId <= 0) {
							this.appendLog("        varov\u00e1n\u00ed: ".toUpperCase() + "adresa [" + destPsc + " " + destLine1 + ", " + destLine2 + "] m\u00e1 ID=0 (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").\r\n");
							++this.warningCount;
						}
					}
					if (destLine1.length() > 30) {
						destLine1 = destLine1.substring(0, 30);
					}
					this.writePaddedField(transportList, destLine1, 30, (byte)32, true);
					if (destLine2.length() > 30) {
						destLine2 = destLine2.substring(0, 30);
					}
					this.writePaddedField(transportList, destLine2, 30, (byte)32, true);
					try {
						if (destPsc.length() != 5) {
							if (destName.isEmpty()) {
								throw new Exception("PS\u010c m\u00edsta kam se transport prov\u00e1d\u00ed nen\u00ed zad\u00e1no (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").");
							}
							this.appendLog("        varov\u00e1n\u00ed: ".toUpperCase() + "PS\u010c m\u00edsta kam se transport prov\u00e1d\u00ed nen\u00ed zad\u00e1no (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").\r\n");
							++this.warningCount;
						}
					}
					catch (Exception ex18) {
						this.appendLog("        CHYBA: " + ex18.getMessage() + "\r\n");
						++this.errorCount;
					}
					this.writePaddedField(transportList, destPsc, 5, (byte)48, true);
					// 'X' (88) marks a return trip. The wheelchair mark is written only for
					// periods from April 2018, and as a space before then.
					transportList.write(new byte[] { (byte) (returnIndicator.equals("Y") ? 88 : 32) });
					if (AmbulantReportBuilder.isFromApril2018(this.year, this.month)) {
						transportList.write(new byte[] { (byte) (wheelchairTripIndicator.equals("Y") ? 88 : 32) });
					}
					else {
						transportList.write(new byte[] { 32 });
					}
				}
				else {
					if (sourceAddressMethodologyA.length() > 20) {
						sourceAddressMethodologyA = sourceAddressMethodologyA.substring(0, 20);
					}
					this.writePaddedField(transportList, sourceAddressMethodologyA, 20, (byte)32, true);
					if (destAddressMethodologyA.length() > 20) {
						destAddressMethodologyA = destAddressMethodologyA.substring(0, 20);
					}
					this.writePaddedField(transportList, destAddressMethodologyA, 20, (byte)32, true);
					transportList.write(new byte[] { (byte) (returnIndicator.equals("Y") ? 88 : 32) });
					// Tariff version 0 has no postcodes, so two "0" fields keep the record length
					// unchanged.
					if (tariffVersion > 0) {
						try {
							if (sourcePsc.length() != 5) {
								throw new Exception("PS\u010c obce odkud se transport prov\u00e1d\u00ed nen\u00ed zad\u00e1no (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").");
							}
						}
						catch (Exception ex19) {
							this.appendLog("        CHYBA: " + ex19.getMessage() + "\r\n");
							++this.errorCount;
						}
						this.writePaddedField(transportList, sourcePsc, 5, (byte)48, true);
						try {
							if (destPsc.length() != 5) {
								throw new Exception("PS\u010c obce kam se transport prov\u00e1d\u00ed nen\u00ed zad\u00e1no (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").");
							}
						}
						catch (Exception ex20) {
							this.appendLog("        CHYBA: " + ex20.getMessage() + "\r\n");
							++this.errorCount;
						}
						this.writePaddedField(transportList, destPsc, 5, (byte)48, true);
					}
					else {
						this.writeField(transportList, "0", 5);
						this.writeField(transportList, "0", 5);
					}
					transportList.write(new byte[] { 32 });
				}
				// Every record ends with CRLF.
				transportList.write(new byte[] { 13, 10 });
				// For code lines in years up to 2016, with an insurer other than 111, zeroKm
				// transports report a quantity of "1" instead of kilometres.
				final boolean insurer997 = zeroKm && !"111".equals(insurerCode) && this.year <= 2016;
				// Each code writes a 'V' line: code (5), quantity (4), points (5) and a space.
				// Codes 68 and 69 always report quantity 1. A return trip in the EU group writes
				// each other code twice.
				if (theCode1 != null) {
					String intKey = this.prefixWithCode ? (batchKey + "\\" + theCode1) : batchKey;
					boolean kmValid = true;
					// The count tallies are added once per transport for code 1 only, outside the
					// repeat loop. The other codes add trips, distance, points and amount but no
					// count.
					addAmount(batchCountByCode, theCode1, 1.0);
					addAmount(batchCountByCodePair, intKey, 1.0);
					addAmount(batchCountByDate, transportDate, 1.0);
					for (int i = 0; i < ((returnIndicator.equals("Y") && theAbroad) ? 2 : 1); ++i) {
						transportList.write(new byte[] { 86 });
						this.writeField(transportList, theCode1, 5);
						String nst = insurer997 ? "1" : String.valueOf(numberOfAbroadPatients);
						// A zero quantity is an error once per code line unless the insurer allows
						// zero distance. In that case kmValid stays true, so requireDistance can
						// still report it below.
						if ("0".equals(nst) && i == 0 && !zeroDistanceAllowed) {
							this.appendLog("        CHYBA: Nulov\u00fd po\u010det km (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").\r\n");
							++this.errorCount;
							kmValid = false;
						}
						this.writeField(transportList, nst, 4);
						this.writeField(transportList, zeroKm ? "0" : String.valueOf((int)(thePoints1 + 0.5)), 5);
						transportList.write(new byte[] { 32 });
						transportList.write(new byte[] { 13, 10 });
						batchDistanceA += numberOfAbroadPatients;
						if (this.requireDistance && kmValid && !theAbroad && numberOfAbroadPatients == 0) {
							this.appendLog("        CHYBA: Nulov\u00fd po\u010det km (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").\r\n");
							++this.errorCount;
						}
						// In dryRun mode, a return trip for an ordinary patient counts as two
						// trips in the tallies even though one line is written.
						int deltaTripCount = (this.dryRun && returnIndicator.equals("Y") && !theAbroad) ? 2 : 1;
						double deltaPrice = this.applyPriceMultiplier(theCode1, thePoints1);
						addAmount(batchTripsByCode, theCode1, deltaTripCount);
						addAmount(batchTripsByCodePair, intKey, deltaTripCount);
						addAmount(batchTripsByDate, transportDate, deltaTripCount);
						addAmount(batchDistanceByCode, theCode1, numberOfAbroadPatients);
						addAmount(batchDistanceByCodePair, intKey, numberOfAbroadPatients);
						addAmount(batchDistanceByDate, transportDate, numberOfAbroadPatients);
						// With fitToPage, extra entries keyed "b"+code and "s"+code hold the
						// one-way and the as-billed distance, points and amount. They are added
						// once per code, not per repeated line.
						if (this.fitToPage && i == 0) {
							addAmount(batchDistanceByCode, "b" + theCode1, roundToInt(nps));
							addAmount(batchDistanceByCode, "s" + theCode1, (int)((returnIndicator.equals("Y") ? 2 : 1) * nps + 0.5));
						}
						addAmount(batchPointsByCode, theCode1, thePoints1);
						addAmount(batchPointsByCodePair, intKey, thePoints1);
						addAmount(batchPointsByDate, transportDate, thePoints1);
						if (this.fitToPage && i == 0) {
							// Passing null for the row prices the code from the one-way distance
							// alone, for the "b" tally.
							addAmount(batchPointsByCode, "b" + theCode1, this.getProcedurePrice(theCode1, roundToInt(nps), null, insurerCode));
							addAmount(batchPointsByCode, "s" + theCode1, thePoints1);
						}
						addAmount(batchAmountByCode, theCode1, deltaPrice);
						addAmount(batchAmountByCodePair, intKey, deltaPrice);
						addAmount(batchAmountByDate, transportDate, deltaPrice);
						if (this.fitToPage && i == 0) {
							addAmount(batchAmountByCode, "b" + theCode1, this.getProcedurePrice(theCode1, roundToInt(nps), null, insurerCode) * this.multiplier);
							addAmount(batchAmountByCode, "s" + theCode1, thePoints1 * this.multiplier);
						}
						// The batch points total leaves out zeroKm transports and codes 68 and 69.
						// The batch amount still includes them.
						batchPointsA += (zeroKm ? 0.0 : thePoints1);
						batchAmount += deltaPrice;
					}
				}
				if (theCode2 != null) {
					String intKey = this.prefixWithCode ? (batchKey + "\\" + theCode2) : batchKey;
					boolean kmValid = true;
					boolean cHeart = "68".equals(theCode2);
					boolean cXxl = "69".equals(theCode2);
					for (int i = 0; i < (((returnIndicator.equals("Y") && theAbroad2) && !cHeart && !cXxl) ? 2 : 1); ++i) {
						transportList.write(new byte[] { 86 });
						this.writeField(transportList, theCode2, 5);
						String nst = ((insurer997 || cHeart) || cXxl) ? "1" : String.valueOf(numberOfAbroadPatients2);
						if ("0".equals(nst) && i == 0 && !zeroDistanceAllowed && !cHeart && !cXxl) {
							this.appendLog("        CHYBA: Nulov\u00fd po\u010det km (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").\r\n");
							++this.errorCount;
							kmValid = false;
						}
						this.writeField(transportList, nst, 4);
						this.writeField(transportList, (zeroKm && !cHeart && !cXxl) ? "" : String.valueOf((int)(thePoints2 + 0.5)), 5);
						transportList.write(new byte[] { 32 });
						transportList.write(new byte[] { 13, 10 });
						batchDistanceA += numberOfAbroadPatients2;
						if (this.requireDistance && kmValid && !theAbroad2 && numberOfAbroadPatients2 == 0) {
							this.appendLog("        CHYBA: Nulov\u00fd po\u010det km (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").\r\n");
							++this.errorCount;
						}
						int deltaTripCount = (this.dryRun && returnIndicator.equals("Y") && !theAbroad2) ? 2 : 1;
						double deltaPrice = this.applyPriceMultiplier(theCode2, thePoints2);
						addAmount(batchTripsByCode, theCode2, deltaTripCount);
						addAmount(batchTripsByCodePair, intKey, deltaTripCount);
						addAmount(batchTripsByDate, transportDate, deltaTripCount);
						addAmount(batchDistanceByCode, theCode2, numberOfAbroadPatients2);
						addAmount(batchDistanceByCodePair, intKey, numberOfAbroadPatients2);
						addAmount(batchDistanceByDate, transportDate, numberOfAbroadPatients2);
						if (this.fitToPage && i == 0) {
							addAmount(batchDistanceByCode, "b" + theCode2, roundToInt(nps2));
							addAmount(batchDistanceByCode, "s" + theCode2, (int)((returnIndicator.equals("Y") ? 2 : 1) * nps2 + 0.5));
						}
						addAmount(batchPointsByCode, theCode2, thePoints2);
						addAmount(batchPointsByCodePair, intKey, thePoints2);
						addAmount(batchPointsByDate, transportDate, thePoints2);
						if (this.fitToPage && i == 0) {
							addAmount(batchPointsByCode, "b" + theCode2, this.getProcedurePrice(theCode2, roundToInt(nps2), null, insurerCode));
							addAmount(batchPointsByCode, "s" + theCode2, thePoints2);
						}
						addAmount(batchAmountByCode, theCode2, deltaPrice);
						addAmount(batchAmountByCodePair, intKey, deltaPrice);
						addAmount(batchAmountByDate, transportDate, deltaPrice);
						if (this.fitToPage && i == 0) {
							addAmount(batchAmountByCode, "b" + theCode2, this.getProcedurePrice(theCode2, roundToInt(nps2), null, insurerCode) * this.multiplier);
							addAmount(batchAmountByCode, "s" + theCode2, thePoints2 * this.multiplier);
						}
						batchPointsA += (zeroKm ? 0.0 : (cHeart ? 0.0 : (cXxl ? 0.0 : thePoints2)));
						batchAmount += deltaPrice;
					}
				}
				if (theCode3 != null) {
					String intKey = this.prefixWithCode ? (batchKey + "\\" + theCode3) : batchKey;
					boolean kmValid = true;
					boolean cHeart = "68".equals(theCode3);
					boolean cXxl = "69".equals(theCode3);
					for (int i = 0; i < (((returnIndicator.equals("Y") && theAbroad3) && !cHeart && !cXxl) ? 2 : 1); ++i) {
						transportList.write(new byte[] { 86 });
						this.writeField(transportList, theCode3, 5);
						String nst = ((insurer997 || cHeart) || cXxl) ? "1" : String.valueOf(numberOfAbroadPatients3);
						if ("0".equals(nst) && i == 0 && !zeroDistanceAllowed && !cHeart && !cXxl) {
							this.appendLog("        CHYBA: Nulov\u00fd po\u010det km (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").\r\n");
							++this.errorCount;
							kmValid = false;
						}
						this.writeField(transportList, nst, 4);
						this.writeField(transportList, (zeroKm && !cHeart && !cXxl) ? "" : String.valueOf((int)(thePoints3 + 0.5)), 5);
						transportList.write(new byte[] { 32 });
						transportList.write(new byte[] { 13, 10 });
						batchDistanceA += numberOfAbroadPatients3;
						if (this.requireDistance && kmValid && !theAbroad3 && numberOfAbroadPatients3 == 0) {
							this.appendLog("        CHYBA: Nulov\u00fd po\u010det km (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").\r\n");
							++this.errorCount;
						}
						int deltaTripCount = (this.dryRun && returnIndicator.equals("Y") && !theAbroad3) ? 2 : 1;
						double deltaPrice = this.applyPriceMultiplier(theCode3, thePoints3);
						addAmount(batchTripsByCode, theCode3, deltaTripCount);
						addAmount(batchTripsByCodePair, intKey, deltaTripCount);
						addAmount(batchTripsByDate, transportDate, deltaTripCount);
						addAmount(batchDistanceByCode, theCode3, numberOfAbroadPatients3);
						addAmount(batchDistanceByCodePair, intKey, numberOfAbroadPatients3);
						addAmount(batchDistanceByDate, transportDate, numberOfAbroadPatients3);
						if (this.fitToPage && i == 0) {
							addAmount(batchDistanceByCode, "b" + theCode3, roundToInt(nps3));
							addAmount(batchDistanceByCode, "s" + theCode3, (int)((returnIndicator.equals("Y") ? 2 : 1) * nps3 + 0.5));
						}
						addAmount(batchPointsByCode, theCode3, thePoints3);
						addAmount(batchPointsByCodePair, intKey, thePoints3);
						addAmount(batchPointsByDate, transportDate, thePoints3);
						if (this.fitToPage && i == 0) {
							addAmount(batchPointsByCode, "b" + theCode3, this.getProcedurePrice(theCode3, roundToInt(nps3), null, insurerCode));
							addAmount(batchPointsByCode, "s" + theCode3, thePoints3);
						}
						addAmount(batchAmountByCode, theCode3, deltaPrice);
						addAmount(batchAmountByCodePair, intKey, deltaPrice);
						addAmount(batchAmountByDate, transportDate, deltaPrice);
						if (this.fitToPage && i == 0) {
							addAmount(batchAmountByCode, "b" + theCode3, this.getProcedurePrice(theCode3, roundToInt(nps3), null, insurerCode) * this.multiplier);
							addAmount(batchAmountByCode, "s" + theCode3, thePoints3 * this.multiplier);
						}
						batchPointsA += (zeroKm ? 0.0 : (cHeart ? 0.0 : (cXxl ? 0.0 : thePoints3)));
						batchAmount += deltaPrice;
					}
				}
				if (theCode4 != null) {
					String intKey = this.prefixWithCode ? (batchKey + "\\" + theCode4) : batchKey;
					boolean kmValid = true;
					boolean cHeart = "68".equals(theCode4);
					boolean cXxl = "69".equals(theCode4);
					for (int i = 0; i < (((returnIndicator.equals("Y") && theAbroad4) && !cHeart && !cXxl) ? 2 : 1); ++i) {
						transportList.write(new byte[] { 86 });
						this.writeField(transportList, theCode4, 5);
						String nst = ((insurer997 || cHeart) || cXxl) ? "1" : String.valueOf(numberOfAbroadPatients4);
						if ("0".equals(nst) && i == 0 && !zeroDistanceAllowed && !cHeart && !cXxl) {
							this.appendLog("        CHYBA: Nulov\u00fd po\u010det km (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").\r\n");
							++this.errorCount;
							kmValid = false;
						}
						this.writeField(transportList, nst, 4);
						this.writeField(transportList, (zeroKm && !cHeart && !cXxl) ? "" : String.valueOf((int)(thePoints4 + 0.5)), 5);
						transportList.write(new byte[] { 32 });
						transportList.write(new byte[] { 13, 10 });
						batchDistanceA += numberOfAbroadPatients4;
						if (this.requireDistance && kmValid && !theAbroad4 && numberOfAbroadPatients4 == 0) {
							this.appendLog("        CHYBA: Nulov\u00fd po\u010det km (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").\r\n");
							++this.errorCount;
						}
						int deltaTripCount = (this.dryRun && returnIndicator.equals("Y") && !theAbroad4) ? 2 : 1;
						double deltaPrice = this.applyPriceMultiplier(theCode4, thePoints4);
						addAmount(batchTripsByCode, theCode4, deltaTripCount);
						addAmount(batchTripsByCodePair, intKey, deltaTripCount);
						addAmount(batchTripsByDate, transportDate, deltaTripCount);
						addAmount(batchDistanceByCode, theCode4, numberOfAbroadPatients4);
						addAmount(batchDistanceByCodePair, intKey, numberOfAbroadPatients4);
						addAmount(batchDistanceByDate, transportDate, numberOfAbroadPatients4);
						if (this.fitToPage && i == 0) {
							addAmount(batchDistanceByCode, "b" + theCode4, roundToInt(nps4));
							addAmount(batchDistanceByCode, "s" + theCode4, (int)((returnIndicator.equals("Y") ? 2 : 1) * nps4 + 0.5));
						}
						addAmount(batchPointsByCode, theCode4, thePoints4);
						addAmount(batchPointsByCodePair, intKey, thePoints4);
						addAmount(batchPointsByDate, transportDate, thePoints4);
						if (this.fitToPage && i == 0) {
							addAmount(batchPointsByCode, "b" + theCode4, this.getProcedurePrice(theCode4, roundToInt(nps4), null, insurerCode));
							addAmount(batchPointsByCode, "s" + theCode4, thePoints4);
						}
						addAmount(batchAmountByCode, theCode4, deltaPrice);
						addAmount(batchAmountByCodePair, intKey, deltaPrice);
						addAmount(batchAmountByDate, transportDate, deltaPrice);
						if (this.fitToPage && i == 0) {
							addAmount(batchAmountByCode, "b" + theCode4, this.getProcedurePrice(theCode4, roundToInt(nps4), null, insurerCode) * this.multiplier);
							addAmount(batchAmountByCode, "s" + theCode4, thePoints4 * this.multiplier);
						}
						batchPointsA += (zeroKm ? 0.0 : (cHeart ? 0.0 : (cXxl ? 0.0 : thePoints4)));
						batchAmount += deltaPrice;
					}
				}
				if (theCode5 != null) {
					String intKey = this.prefixWithCode ? (batchKey + "\\" + theCode5) : batchKey;
					boolean kmValid = true;
					boolean cHeart = "68".equals(theCode5);
					boolean cXxl = "69".equals(theCode5);
					for (int i = 0; i < (((returnIndicator.equals("Y") && theAbroad5) && !cHeart && !cXxl) ? 2 : 1); ++i) {
						transportList.write(new byte[] { 86 });
						this.writeField(transportList, theCode5, 5);
						String nst = ((insurer997 || cHeart) || cXxl) ? "1" : String.valueOf(numberOfAbroadPatients5);
						if ("0".equals(nst) && i == 0 && !zeroDistanceAllowed && !cHeart && !cXxl) {
							this.appendLog("        CHYBA: Nulov\u00fd po\u010det km (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").\r\n");
							++this.errorCount;
							kmValid = false;
						}
						this.writeField(transportList, nst, 4);
						this.writeField(transportList, (zeroKm && !cHeart && !cXxl) ? "" : String.valueOf((int)(thePoints5 + 0.5)), 5);
						transportList.write(new byte[] { 32 });
						transportList.write(new byte[] { 13, 10 });
						batchDistanceA += numberOfAbroadPatients5;
						if (this.requireDistance && kmValid && !theAbroad5 && numberOfAbroadPatients5 == 0) {
							this.appendLog("        CHYBA: Nulov\u00fd po\u010det km (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").\r\n");
							++this.errorCount;
						}
						int deltaTripCount = (this.dryRun && returnIndicator.equals("Y") && !theAbroad5) ? 2 : 1;
						double deltaPrice = this.applyPriceMultiplier(theCode5, thePoints5);
						addAmount(batchTripsByCode, theCode5, deltaTripCount);
						addAmount(batchTripsByCodePair, intKey, deltaTripCount);
						addAmount(batchTripsByDate, transportDate, deltaTripCount);
						addAmount(batchDistanceByCode, theCode5, numberOfAbroadPatients5);
						addAmount(batchDistanceByCodePair, intKey, numberOfAbroadPatients5);
						addAmount(batchDistanceByDate, transportDate, numberOfAbroadPatients5);
						if (this.fitToPage && i == 0) {
							addAmount(batchDistanceByCode, "b" + theCode5, roundToInt(nps5));
							addAmount(batchDistanceByCode, "s" + theCode5, (int)((returnIndicator.equals("Y") ? 2 : 1) * nps5 + 0.5));
						}
						addAmount(batchPointsByCode, theCode5, thePoints5);
						addAmount(batchPointsByCodePair, intKey, thePoints5);
						addAmount(batchPointsByDate, transportDate, thePoints5);
						if (this.fitToPage && i == 0) {
							addAmount(batchPointsByCode, "b" + theCode5, this.getProcedurePrice(theCode5, roundToInt(nps5), null, insurerCode));
							addAmount(batchPointsByCode, "s" + theCode5, thePoints5);
						}
						addAmount(batchAmountByCode, theCode5, deltaPrice);
						addAmount(batchAmountByCodePair, intKey, deltaPrice);
						addAmount(batchAmountByDate, transportDate, deltaPrice);
						if (this.fitToPage && i == 0) {
							addAmount(batchAmountByCode, "b" + theCode5, this.getProcedurePrice(theCode5, roundToInt(nps5), null, insurerCode) * this.multiplier);
							addAmount(batchAmountByCode, "s" + theCode5, thePoints5 * this.multiplier);
						}
						batchPointsA += (zeroKm ? 0.0 : (cHeart ? 0.0 : (cXxl ? 0.0 : thePoints5)));
						batchAmount += deltaPrice;
					}
				}
				// Secondary diagnoses write a 'G' line only when present. A null column throws
				// here, so the query must return "" for a missing diagnosis.
				result = transports.getString("DIAGNOZA_2");
				if (result.length() > 0) {
					transportList.write(new byte[] { 71 });
					this.writePaddedField(transportList, result, 5, (byte)32, true);
					try {
						if (AppContext.DiagnosisCatalog.get(result) == null && checkInsurer) {
							throw new Exception("Diagn\u00f3za '" + result + "' nen\u00ed v \u010d\u00edseln\u00edku diagn\u00f3z (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").");
						}
					}
					catch (Exception ex21) {
						this.appendLog("        CHYBA: " + ex21.getMessage() + "\r\n");
						++this.errorCount;
					}
					this.warnShortDiagnosis(result, transports.getString("TRANSPORT_ID"));
					transportList.write(new byte[] { 32 });
					transportList.write(new byte[] { 13, 10 });
				}
				result = transports.getString("DIAGNOZA_3");
				if (result.length() > 0) {
					transportList.write(new byte[] { 71 });
					this.writePaddedField(transportList, result, 5, (byte)32, true);
					try {
						if (AppContext.DiagnosisCatalog.get(result) == null && checkInsurer) {
							throw new Exception("Diagn\u00f3za '" + result + "' nen\u00ed v \u010d\u00edseln\u00edku diagn\u00f3z (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").");
						}
					}
					catch (Exception ex22) {
						this.appendLog("        CHYBA: " + ex22.getMessage() + "\r\n");
						++this.errorCount;
					}
					this.warnShortDiagnosis(result, transports.getString("TRANSPORT_ID"));
					transportList.write(new byte[] { 32 });
					transportList.write(new byte[] { 13, 10 });
				}
				// a batch holds at most 999 transports
				if (transportCount >= 999) {
					// The batch is saved and every tally is replaced with a fresh map, so the next
					// batch starts empty. saveRecord's return value goes to totalAmount, and the
					// locally summed amount goes to grandTotal.
					final double origBatchAmount = this.saveRecord(tariffVersion, ++this.batchCount, insurerCode, wta, isJepausal, transportCount, batchDistanceA, batchPointsA, transportList.toByteArray(), batchCountByCode, batchTripsByCode, batchDistanceByCode, batchPointsByCode, batchAmountByCode, batchCountByCodePair, batchTripsByCodePair, batchDistanceByCodePair, batchPointsByCodePair, batchAmountByCodePair, batchCountByDate, batchTripsByDate, batchDistanceByDate, batchPointsByDate, batchAmountByDate, batchAmount);
					this.totalAmount += origBatchAmount;
					this.grandTotal += batchAmount;
					transportList = new ByteArrayOutputStream();
					transportCount = 0;
					batchDistanceA = 0;
					batchPointsA = 0.0;
					batchAmount = 0.0;
					batchCountByCode = new Properties();
					batchTripsByCode = new Properties();
					batchDistanceByCode = new Properties();
					batchPointsByCode = new Properties();
					batchAmountByCode = new Properties();
					batchCountByCodePair = new Properties();
					batchTripsByCodePair = new Properties();
					batchDistanceByCodePair = new Properties();
					batchPointsByCodePair = new Properties();
					batchAmountByCodePair = new Properties();
					batchCountByDate = new Properties();
					batchTripsByDate = new Properties();
					batchDistanceByDate = new Properties();
					batchPointsByDate = new Properties();
					batchAmountByDate = new Properties();
				}
				if (this.breakAfterBatch && transportCount >= 3) {
					break;
				}
			}
			// Whatever remains after the loop forms the last, partial batch. No batch is saved
			// when nothing matched.
			if (transportCount > 0) {
				final double origBatchAmount = this.saveRecord(tariffVersion, ++this.batchCount, insurerCode, wta, isJepausal, transportCount, batchDistanceA, batchPointsA, transportList.toByteArray(), batchCountByCode, batchTripsByCode, batchDistanceByCode, batchPointsByCode, batchAmountByCode, batchCountByCodePair, batchTripsByCodePair, batchDistanceByCodePair, batchPointsByCodePair, batchAmountByCodePair, batchCountByDate, batchTripsByDate, batchDistanceByDate, batchPointsByDate, batchAmountByDate, batchAmount);
				this.totalAmount += origBatchAmount;
				this.grandTotal += batchAmount;
			}
		}
		catch (Throwable thrown) {
			// passes checked exceptions on without declaring them
			throw sneakyThrow(thrown);
		}
	}

	/** Generuje dopravy lékařů v LSPP pro vybranou pojišťovnu, tuzemce nebo cizince EU.
	 * Záznamy se ukládají po dávkách nejvýše 999 dokladů.
	 */
	private void generateInsurerReport(boolean strict, int reportId, String insurerCode, boolean jepausal, ResultSet rs) {
		try {
			if (jepausal) appendLog("    Generuji dopravy lékařů v LSPP pro cizince EU ...\r\n");
			else appendLog("    Generuji dopravy lékařů v LSPP ...\r\n");
			String recordId = "36";
			int num=0;
			double sum=0; 
			int driveSum=0;
			double basicPausal = -1; // měsíční paušál z prvního dokladu
			boolean showBasicPausal = true; // paušál se započítává jen jednou
			double driveMonthly = 0;
			boolean pausal = false;
			boolean validForPeriod = isValidForPeriod(insurerCode);
			ByteArrayOutputStream record = new ByteArrayOutputStream();
			// Součty podle kódu dopravy
			Properties typeCount = new Properties();
			Properties typeOwnCount = new Properties();
			Properties typeDistance = new Properties();
			Properties typePrice = new Properties();
			Properties typeAmount = new Properties();
			// Součty podle klíče
			Properties keyCount = new Properties();
			Properties keyOwnCount = new Properties();
			Properties keyDistance = new Properties();
			Properties keyPrice = new Properties();
			Properties keyAmount = new Properties();
			// Součty podle dne
			Properties dayCount = new Properties();
			Properties dayOwnCount = new Properties();
			Properties dayDistance = new Properties();
			Properties dayPrice = new Properties();
			Properties dayAmount = new Properties();
			
			int lastTransportId = -1;
			while (rs.next()) {
				currentTransportId = rs.getInt("TRANSPORT_ID");
				// Rows arrive one per transport, and repeated TRANSPORT_ID rows are skipped, so
				// the result set must be ordered by TRANSPORT_ID; an unordered set would emit the
				// same document twice.
				if (lastTransportId != currentTransportId) {
					lastTransportId = currentTransportId;
					// Týká se doklad vybrané pojišťovny v požadované kategorii tuzemec/cizinec?
					int ii=0;
					boolean revealed = false;
					// A transport qualifies if any of its seven patient slots (columns with no
					// suffix, then suffixes 2 to 7) names the selected insurer and matches the
					// requested category, where CIZINEC equal to 4 means an EU foreigner.
					while (ii<7) {
						String suffix = ii>0 ? String.valueOf(ii+1) : "";
						String insurer;
						if ((insurer = rs.getString("POJISTOVNA_ID"+suffix)) != null
							&& insurer.equals(insurerCode) && jepausal == (rs.getInt("CIZINEC"+suffix)==4) // 4 = cizinec EU
						) revealed = true;
						ii++;
					}if (!revealed) continue;
					// An insurer outside its validity period is only logged and counted as an
					// error; the document is still written.
					if (!validForPeriod) {
						try {throw new Exception("Pojišťovna "+insurerCode+" není v platnosti (číslo dokladu: "+rs.getString("TRANSPORT_ID")+").");}
						catch (Exception x) {appendLog("        CHYBA: "+x.getMessage() + "\r\n");errorCount++;}
					}
					String day = dayFormat.format(rs.getDate("DNE"));
					String key = null;
					try {
						String keyId = this.useIcpCode ? "ICP" : "RIDIC";
						if (this.useCompanyIcp) keyId = "ICP_FIRMY";
						if (this.useSpz) keyId = "SPZ";
						key = rs.getString(keyId);
					} catch (Exception x) {
					}
					// The key is chosen in a fixed order: the default driver or ICP column, then
					// company ICP, then SPZ, then clearing, then NS. A later setting overrides an
					// earlier one, so useNsCode wins over clearKeyValue.
					if (this.clearKeyValue) key = "";
					if (this.useNsCode) key = rs.getString("NS");
					if (key==null) key = "";
					
					int nonwork7Distance = rs.getInt("VZDALENOST_MET");
					double nonwork7Coefficient = rs.getDouble("VZDALENOST_KOEF");
					double pausalValue;
					pausal = (pausalValue = rs.getDouble("PAUSAL")) > 0;
					try {
						// The missing-flat-rate check only fires once basicPausal has been set by
						// an earlier document, so a non-flat-rate document before the first
						// flat-rate one passes.
						if (!pausal && basicPausal>=0 && strict)
							throw new Exception("Není nastaven měsíční paušál [pojišťovna "+insurerCode+"] (číslo dokladu: "+rs.getString("TRANSPORT_ID")+").");
						if (pausal && showBasicPausal) basicPausal = pausalValue;
						// Paušál se musí shodovat s předchozími doklady
						if (pausal && (int)basicPausal != (int)pausalValue && strict)
							throw new Exception("Jiná hodnota měsíčního paušálu než v předchozích dokladech [pojišťovna "+insurerCode+"] (číslo dokladu: "+rs.getString("TRANSPORT_ID")+").");
					} catch (Exception x) {appendLog("        CHYBA: "+x.getMessage() + "\r\n");errorCount++;}
					String type = rs.getString("KOD_DOPRAVY");
					String insurerNos[] = new String[7];
					if (!filterByInsurer) {
						String suffixes[] = new String[7];
						String rcs[] = new String[7];
						double price[] = new double[7];
						double distance0[] = new double[7];
						double distance[] = new double[7];
						double kilometers[] = new double[7];
						int payerNo = 0;
						// Pacienti na dokladu v požadované kategorii
						for (ii=0; ii<7; ii++) {
							String suffix = ii>0 ? String.valueOf(ii+1) : "";
							String recordNumber = rs.getString("RC"+suffix);
							insurerNos[ii] = rs.getString("POJISTOVNA_ID"+suffix);
							// The patient slots must be filled without gaps; the first slot with
							// no insurer or no RC ends the list, and later slots are ignored.
							if (insurerNos[ii] == null || insurerNos[ii].isEmpty() || recordNumber == null || recordNumber.isEmpty()) break;
							if (jepausal == (rs.getInt("CIZINEC"+suffix)==4)) {
								suffixes[payerNo] = suffix;
								rcs[payerNo] = recordNumber;
								distance[payerNo] = rs.getDouble("VZDALENOST"+suffix);
								distance0[payerNo] = rs.getDouble("VZDALENOST0"+suffix);
								// When VZDALENOST_MET is positive, the distance is scaled by the
								// coefficient. For example, 12.4 km with a coefficient of 1.5
								// gives roundToInt(18.6).
								kilometers[payerNo] = roundToInt(distance[payerNo] * (nonwork7Distance > 0 ? nonwork7Coefficient : 1.0));
								if (!insurerNos[payerNo].equals(insurerCode)) price[payerNo] = 0;
								payerNo++;
							}
						}
						try {
							if (payerNo<=0 && strict) throw new Exception("Na dokladu není zadán pacient (číslo dokladu: "+rs.getString("TRANSPORT_ID")+").");
						} catch (Exception x) {appendLog("        CHYBA: "+x.getMessage() + "\r\n");errorCount++;}
						if (nonwork7Distance > 0 && payerNo > 0) {
							// The last patient in the category is instead charged the outward leg
							// VZDALENOST0 plus its own leg, both scaled by the coefficient.
							kilometers[payerNo-1] = roundToInt((distance0[payerNo-1]+distance[payerNo-1]) * nonwork7Coefficient);
						}
						int priceSum = 0;
						double exactPriceSum = 0;
						for (ii=0; ii<payerNo; ii++) {
							if (pausal) kilometers[ii] = 0;
							// Only patients of the selected insurer on a non-flat-rate document
							// are priced with their kilometres. Everyone else, and everyone when
							// isJepausalRate is set, gets the zero-kilometre price.
							if (insurerNos[ii].equals(insurerCode) && !pausal) {
								price[ii] = getProcedurePrice(type, (int)(kilometers[ii]+0.5), rs, insurerCode);
								if (isJepausalRate) {
									price[ii] = getProcedurePrice(type, 0, rs, insurerCode);
								}
							} else {
								price[ii] = getProcedurePrice(type, 0, rs, insurerCode);
							}
							if (!isJepausalRate) sum+=price[ii];
							// priceSum adds each price rounded half-up to whole units; for
							// example, 10.4 and 10.6 give 10 and 11, a total of 21. exactPriceSum
							// keeps 21.0 unrounded.
							priceSum += (int)(0.5 + price[ii]);
							exactPriceSum += price[ii];
						}
						double amount = (isJepausalRate ? exactPriceSum : priceSum) * multiplier;
						// On a flat-rate document the monthly flat rate replaces the computed
						// amount, and it is counted once per report call only. showBasicPausal is
						// not reset by a batch split, so later batches carry no flat rate in
						// driveMonthly.
						if (pausal) {
							if (showBasicPausal) {
								amount = basicPausal;
								grandTotal += basicPausal;
								driveMonthly = new Double(basicPausal);
								showBasicPausal = false;
							}
						} else {
							driveMonthly += amount;
						}
						int fromId = rs.getInt("ODKUD_ID");
						String fromLocality = rs.getString("ODKUD_OBEC").trim();
						String fromDistrict = rs.getString("ODKUD_COBCE").trim();
						String fromStreet = rs.getString("ODKUD_ULICE").trim();
						String fromNumber = rs.getString("ODKUD_POPISNE").trim();
						String fromPostCode = rs.getString("ODKUD_PSC").trim();
						if (fromNumber.isEmpty()) fromNumber = rs.getString("ODKUD_ORIENTACNI").trim();
						if (fromStreet==null || fromStreet.isEmpty()) fromStreet = fromDistrict;
						// The street is shortened so that street and house number fit 29
						// characters, leaving room for the separating space within the
						// 30-character field.
						if (fromStreet.length() + fromNumber.length() > 29) {
							fromStreet = fromStreet.substring(0, 29 - fromNumber.length());
						}
						String from1 = fromLocality+(fromLocality.isEmpty()?"":",")+fromDistrict;
						String from2 = (fromStreet+" "+fromNumber).trim();
						Double fromX = rs.getString("ODKUD_X")==null ? null : new Double(rs.getDouble("ODKUD_X"));
						Double fromY = rs.getString("ODKUD_Y")==null ? null : new Double(rs.getDouble("ODKUD_Y"));
						// A document line 'J' has fixed-width fields: id 7, insurer 3, company ICP
						// 8, variable symbol 6, specialty 3, amount 10, price 7, sequence 3, type
						// 2, a space, ICP 8 and flat rate 9, followed by CRLF.
						record.write(new byte[] {(byte)'J'}); // věta dokladu
						writeField(record, rs.getString("TRANSPORT_ID"), 7);
						writeField(record, insurerCode, 3);
						writeField(record, rs.getString("ICP_FIRMY"), 8);
						writeField(record, rs.getString("VARSYMBOL"), 6);
						writeField(record, rs.getString("ODBORNOST"), 3);
						try {
							if (rs.getString("ODBORNOST") == null && strict)
								throw new Exception("Odbornost pracoviště není zadána (číslo dokladu: "+rs.getString("TRANSPORT_ID")+").");
							if (this.specialtyCodes.get(rs.getString("ODBORNOST")) == null && strict)
								throw new Exception("Odbornost pracoviště '"+rs.getString("ODBORNOST")+"' není v číselníku odborností (číslo dokladu: "+rs.getString("TRANSPORT_ID")+").");
						} catch (Exception x) {appendLog("        CHYBA: "+x.getMessage() + "\r\n");errorCount++;}
						
						String price1 = isJepausalRate ? "0" : String.valueOf(priceSum);
						writeField(record, amountFormat.format(amount), 10);
						writeField(record, price1, 7);
						// The sequence number is the position within the current batch; it
						// restarts at 1 after each 999-document batch.
						writeField(record, String.valueOf(++num), 3);
						writeField(record, type, 2);
						record.write(new byte[] {(byte)' '});
						writeField(record, rs.getString("ICP"), 8);
						writeField(record, amountFormat.format(pausal?pausalValue:0), 9);
						record.write(new byte[] {13, 10});
						// Součty
						String sumKey = this.prefixWithCode ? key+"\\"+type : key;
						addAmount(typeCount, type, 1.0);
						addAmount(keyCount, sumKey, 1.0);
						addAmount(dayCount, day, 1.0);
						// Věty jednotlivých pacientů
						for (int i=0; i<payerNo; i++) {
							String suffix = suffixes[i];
							int toId = rs.getInt("POBYTEM_ID"+suffix);
							String toLocality = rs.getString("POBYTEM_OBEC"+suffix).trim();
							String toDistrict = rs.getString("POBYTEM_COBCE"+suffix).trim();
							String toStreet = rs.getString("POBYTEM_ULICE"+suffix).trim();
							String toNumber = rs.getString("POBYTEM_POPISNE"+suffix).trim();
							String toPostCode = rs.getString("POBYTEM_PSC"+suffix).trim();
							if (toNumber.isEmpty()) toNumber = rs.getString("POBYTEM_ORIENTACNI"+suffix).trim();
							if (toStreet==null || toStreet.isEmpty()) toStreet = toDistrict;
							if (toStreet.length() + toNumber.length() > 29) {
								toStreet = toStreet.substring(0, 29 - toNumber.length());
							}
							String to1 = toLocality+(toLocality.isEmpty()?"":",")+toDistrict;
							String to2 = (toStreet+" "+toNumber).trim();
							Double toX = rs.getString("POBYTEM_X"+suffix)==null ? null : new Double(rs.getDouble("POBYTEM_X"+suffix));
							Double toY = rs.getString("POBYTEM_Y"+suffix)==null ? null : new Double(rs.getDouble("POBYTEM_Y"+suffix));
							// One 'V' line follows per patient in the category, in the same order
							// as the slots.
							record.write(new byte[] {(byte)'V'}); // věta pacienta
							try {
								if (rs.getString("ODJEZD"+suffix) == null)
									throw new Exception("Není zadán čas odjezdu (číslo dokladu: "+rs.getString("TRANSPORT_ID")+").");
							} catch (Exception x) {
								appendLog("        CHYBA: "+x.getMessage() + "\r\n");
								errorCount++;
							}
							// Flat-rate documents leave the departure date blank, and use the
							// placeholder RC 9999999999 on the first patient only.
							if (pausal) writeField(record, "", 8);
							else writeField(record, dateFormat.format(rs.getDate("ODJEZD"+suffix)), 8);
							try {
								Sanitka.checkRC(rcs[i], rs.getInt("CIZINEC"+suffix));
							} catch (Exception x) {
								String message = x.getMessage();
								try {
									message = message.substring(0, message.length()-1);
								} catch (Exception e) { }
								String complaint;
								// An RC check failure whose message contains "u cizince" is
								// downgraded to a warning. The message's last character is dropped
								// before the document details are appended.
								if ((complaint = message + " (číslo dokladu: "+rs.getString("TRANSPORT_ID")+", RČ: "+rcs[i]+").").indexOf("u cizince") > 0) {
									appendLog("        varování: ".toUpperCase()+complaint+"\r\n");
									warningCount++;
								} else {
									appendLog("        CHYBA: "+complaint+"\r\n");
									errorCount++;
								}
							}
							if (pausal) rcs[i] = i==0 ? "9999999999" : "";
							if (insurerNos[i].equals(insurerCode)) writePaddedField(record, rcs[i], 10, (byte)' ', true);
							else writePaddedField(record, "", 10, (byte)' ', true);
							writeField(record, String.valueOf((int)(kilometers[i]+0.5)), 4);
							writePaddedField(record, rs.getString("KN"+(suffix.isEmpty()?"1":suffix)), 2, (byte)' ', true);
							if (pausal) {fromId = -1;fromPostCode = "";from2 = "";from1 = "";}
							// The place id is written with flag 1 only when distance coefficients
							// apply, no coordinates are stored and the id is positive; otherwise
							// the field is blank with flag 0.
							if (nonwork7Distance != 0 && fromX == null && fromY == null && fromId > 0) {
								writeField(record, String.valueOf(fromId), 8);
								writeField(record, "1", 1);
							} else {
								writeField(record, "", 8);
								writeField(record, "0", 1);
							}
							if (from1.length()>30) from1 = from1.substring(0,30);
							writePaddedField(record, from1, 30, (byte)' ', true);
							if (from2.length()>30) from2 = from2.substring(0,30);
							writePaddedField(record, from2, 30, (byte)' ', true);
							try {
								if (!pausal && fromPostCode.length()!=5 && strict)
									throw new Exception("PSČ místa odkud se transport provádí není zadáno (číslo dokladu: "+rs.getString("TRANSPORT_ID")+").");
							} catch (Exception x) {appendLog("        CHYBA: "+x.getMessage() + "\r\n");errorCount++;}
							writePaddedField(record, fromPostCode, 5,	(byte)' ', true);
							if (pausal) {toId = -1;toPostCode = "";to2 = "";to1 = "";}
							if (nonwork7Distance != 0 && toX == null && toY == null && toId > 0) {
								writeField(record, String.valueOf(toId), 8);
								writeField(record, "1", 1);
							} else {
								writeField(record, "", 8);
								writeField(record, "0", 1);
							}
							if ( to1.length()>30) to1 = to1.substring(0,30);
							writePaddedField(record, to1, 30, (byte)' ', true);
							if (to2.length()>30) to2 = to2.substring(0,30);
							writePaddedField(record, to2, 30, (byte)' ', true);
							try {
								if (!pausal && toPostCode.length()!=5 && strict)
									throw new Exception("PSČ místa cíle není zadáno (číslo dokladu: "+rs.getString("TRANSPORT_ID")+").");
							} catch (Exception x) {appendLog("        CHYBA: "+x.getMessage() + "\r\n");errorCount++;}
							writePaddedField(record, toPostCode, 5, (byte)' ', true);
							
							record.write(new byte[] {(byte)' '});
							writeField(record, pausal ? "" : insurerNos[i], 3);
							record.write(new byte[] {13, 10});
							
							// Km a počty jen pro vybranou pojišťovnu
							if (insurerNos[i].equals(insurerCode)) {
								driveSum += kilometers[i];
								if (this.requireDistance && !pausal && (int)(kilometers[i]+0.5) == 0) {
									appendLog("        CHYBA: Nulový počet km (číslo dokladu: "+rs.getString("TRANSPORT_ID")+").\r\n");
									errorCount++;
								}
								addAmount(typeDistance, type, kilometers[i]);
								addAmount(keyDistance, sumKey, kilometers[i]);
								addAmount(dayDistance, day, kilometers[i]);
								// With fitToPage, the same values are also added under the keys
								// "b" plus type and "s" plus type.
								if (this.fitToPage) {
									addAmount(typeDistance, "b"+type, kilometers[i]);
									addAmount(typeDistance, "s"+type, kilometers[i]);
								}
								addAmount(typeOwnCount, type, 1.0);
								addAmount(keyOwnCount, sumKey, 1.0);
								addAmount(dayOwnCount, day, 1.0);
							}
							addAmount(typePrice, type, price[i]);
							addAmount(keyPrice, sumKey, price[i]);
							addAmount(dayPrice, day, price[i]);
							if (this.fitToPage) {
								addAmount(typePrice, "b"+type, price[i]);
								addAmount(typePrice, "s"+type, price[i]);
							}
							addAmount(typeAmount, type, price[i]*multiplier);
							addAmount(keyAmount, sumKey, price[i]*multiplier);
							addAmount(dayAmount, day, price[i]*multiplier);
							if (this.fitToPage) {
								addAmount(typeAmount, "b"+type, price[i]*multiplier);
								addAmount(typeAmount, "s"+type, price[i]*multiplier);
							}
							// Cíl je výchozím místem další věty
							fromId = toId;
							from1 = to1;
							from2 = to2; 
							fromPostCode = toPostCode;
							fromX = toX;
							fromY = toY;
						}
						// When a batch reaches 999 documents it is saved and all running totals
						// and maps are started afresh; amounts already saved go into totalAmount
						// and grandTotal.
						if (num>=999) {
							double batchSum = saveRecord(reportId, ++this.batchCount, insurerCode, recordId, jepausal, num, driveSum, sum, record.toByteArray(),
									typeCount, typeOwnCount, typeDistance, typePrice, typeAmount,
									keyCount, keyOwnCount, keyDistance, keyPrice, keyAmount,
									dayCount, dayOwnCount, dayDistance, dayPrice, dayAmount, Double.valueOf(driveMonthly));
							totalAmount += batchSum;
							grandTotal += batchSum * multiplier;
							record = new ByteArrayOutputStream();
							num=0; 
							driveSum=0; 
							sum=0; 
							driveMonthly=0;
							typeCount = new Properties();
							typeOwnCount = new Properties();
							typeDistance = new Properties();
							typePrice = new Properties();
							typeAmount = new Properties();
							keyCount = new Properties();
							keyOwnCount = new Properties();
							keyDistance = new Properties();
							keyPrice = new Properties();
							keyAmount = new Properties();
							dayCount = new Properties();
							dayOwnCount = new Properties();
							dayDistance = new Properties();
							dayPrice = new Properties();
							dayAmount = new Properties();
						}
					
						// While breakAfterBatch is true, which is its initial value, processing
						// stops after three documents; only those are written to the final batch.
						if (this.breakAfterBatch && num>=3) break;
					}
				}
			}
			
			// Any remaining partial batch is saved here; if no documents were written, nothing is
			// saved.
			if (num>0) {
				double batchSum = saveRecord(reportId, ++this.batchCount, insurerCode, recordId, jepausal, num, driveSum, sum, record.toByteArray(),
						typeCount, typeOwnCount, typeDistance, typePrice, typeAmount,
						keyCount, keyOwnCount, keyDistance, keyPrice, keyAmount,
						dayCount, dayOwnCount, dayDistance, dayPrice, dayAmount, Double.valueOf(driveMonthly));
				totalAmount += batchSum;
				grandTotal += batchSum * multiplier;
			}
		} catch (Throwable undeclared) {
			// Checked exceptions, including SQL and IO ones, leave through sneakyThrow without being
			// declared.
			throw sneakyThrow(undeclared);
		}
	}

  // vykaz LSPP
  @SneakyThrows
  private void generateTransports(boolean checkCodes,
          int outputLevel, String insurerCode, boolean aggregateForeign,
          java.sql.ResultSet rsTransport) {
    // Output level 3 and above is handled entirely by generateInsurerReport, so none of the
    // counters, batching or record layout below applies at those levels.
    if (outputLevel >= 3) {
      generateInsurerReport(checkCodes,
              outputLevel, insurerCode, aggregateForeign,
              rsTransport);
      return;
    }
    if (aggregateForeign) {
      appendLog("    Generuji dopravy lékařů v LSPP pro cizince EU ...\r\n");
    } else {
      appendLog("    Generuji dopravy lékařů v LSPP ...\r\n");
    }
    String statusCode = "36";
    int recordCount = 0;
    double printVal = 0.0;
    int totalDistance = 0;
    boolean insurerValid = isValidForPeriod(insurerCode);
    ByteArrayOutputStream repb = new ByteArrayOutputStream();
    Properties code_trips = new Properties();
    Properties codeTripsTotal = new Properties();
    Properties code_distance = new Properties();
    Properties code_points = new Properties();
    Properties code_price = new Properties();
    Properties group_trips = new Properties();
    Properties groupTripsTotal = new Properties();
    Properties group_distance = new Properties();
    Properties group_points = new Properties();
    Properties group_price = new Properties();
    Properties day_trips = new Properties();
    Properties dayTripsTotal = new Properties();
    Properties day_distance = new Properties();
    Properties day_points = new Properties();
    Properties day_price = new Properties();
    int lastTransportId = -1;
    while (rsTransport.next()) {
      currentTransportId = rsTransport.getInt("TRANSPORT_ID");
      // Only the first row of each TRANSPORT_ID is processed and later rows with the same id are
      // skipped. This deduplicates only if the result set delivers rows of one transport next to
      // each other.
      if (lastTransportId != currentTransportId) {
        lastTransportId = currentTransportId;
        boolean ok2 = false;
        // Slot suffixes run "", "2" … "7", so j = 0 reads POJISTOVNA_ID and j = 1 reads
        // POJISTOVNA_ID2. This loop checks all seven slots and does not stop at an empty one.
        for (int j = 0; j < 7; j++) {
          String insno = j > 0 ? String.valueOf(j + 1) : "";
          String dd;
          if ((dd = rsTransport.getString("POJISTOVNA_ID" + insno)) != null
                  && dd.equals(insurerCode)) {
            ok2 = true;
          }
        }
        if (ok2) {
          // An insurer that is not valid only logs an error and raises errorCount. The document is
          // still written.
          if (!insurerValid) {
            try {
              throw new Exception("Pojišťovna " + insurerCode + " není v platnosti (číslo dokladu: "
                      + rsTransport.getString("TRANSPORT_ID") + ").");
            } catch (Exception ex2) {
              appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
              errorCount++;
            }
          }
          String day = dayFormat.format(rsTransport.getDate("DNE"));
          String ridic = null;
          try {
            // Key precedence for the grouping value: SPZ over ICP_FIRMY over ICP/RIDIC.
            // clearKeyValue then blanks it and useNsCode replaces it with NS. A failing column
            // read leaves null, which becomes "".
            String rKey = useIcpCode ? "ICP" : "RIDIC";
            if (useCompanyIcp) {
              rKey = "ICP_FIRMY";
            }
            if (useSpz) {
              rKey = "SPZ";
            }
            ridic = rsTransport.getString(rKey);
          } catch (Exception ex) {
          }
          if (clearKeyValue) {
            ridic = "";
          }
          if (useNsCode) {
            ridic = rsTransport.getString("NS");
          }
          if (ridic == null) {
            ridic = "";
          }
          int useMetric = rsTransport.getInt("VZDALENOST_MET");
          double metricKoef = rsTransport.getDouble("VZDALENOST_KOEF");
          // column suffixes of the patients insured by this insurer
          String[] idx = new String[7];
          // An unused slot keeps the suffix "", so reads through it hit the unsuffixed base
          // columns. Whether a slot is in use is decided only by its RC variable being non-empty.
          idx[6] = "";
          idx[5] = "";
          idx[4] = "";
          idx[3] = "";
          idx[2] = "";
          idx[1] = "";
          idx[0] = "";
          // RC
          String rc70 = "";
          String rc10 = "";
          String rc23 = "";
          String rc30 = "";
          String rc40 = "";
          String rc50 = "";
          String rc60 = "";
          // pouze jedna pojistovna ve sluzbe?
          boolean onlyOneInsurer = true;
          int xwDistanceDD = 1;
          // The scan stops at the first null or empty insurer slot. Slots for other insurers are
          // skipped and clear onlyOneInsurer. Matching slots are packed in order into idx[0..6]
          // and rc70, rc10, rc23, rc30, rc40, rc50, rc60, so with insurers A,B,A and insurerCode
          // A, idx[0] = "" and idx[1] = "3".
          for (int j = 1; j <= 7; j++) {
            String pmt = j > 1 ? String.valueOf(j) : "";
            String insdx;
            if ((insdx = rsTransport.getString("POJISTOVNA_ID" + pmt)) == null || insdx.isEmpty()) {
              break;
            }
            if (!insdx.equals(insurerCode)) {
              onlyOneInsurer = false;
            } else {
              switch (xwDistanceDD) {
                case 1:
                  idx[0] = pmt;
                  rc70 = rsTransport.getString("RC" + idx[0]);
                  break;
                case 2:
                  idx[1] = pmt;
                  rc10 = rsTransport.getString("RC" + idx[1]);
                  break;
                case 3:
                  idx[2] = pmt;
                  rc23 = rsTransport.getString("RC" + idx[2]);
                  break;
                case 4:
                  idx[3] = pmt;
                  rc30 = rsTransport.getString("RC" + idx[3]);
                  break;
                case 5:
                  idx[4] = pmt;
                  rc40 = rsTransport.getString("RC" + idx[4]);
                  break;
                case 6:
                  idx[5] = pmt;
                  rc50 = rsTransport.getString("RC" + idx[5]);
                  break;
                case 7:
                  idx[6] = pmt;
                  rc60 = rsTransport.getString("RC" + idx[6]);
                  break;
                default:
                  break;
              }
              xwDistanceDD++;
            }
          }
          String trCode = rsTransport.getString("KOD_DOPRAVY");
          // With filterByInsurer set, documents of this insurer produce no records, totals or
          // batches.
          if (!filterByInsurer) {
            double points_70 = 0.0;
            double points_10 = 0.0;
            double points_23 = 0.0;
            double points_30 = 0.0;
            double points_40 = 0.0;
            double points_50 = 0.0;
            double points_60 = 0.0;
            double origDistance_70 = rsTransport.getDouble("VZDALENOST" + idx[0]);
            // Distances are rounded half up to whole units after scaling. For example, 10.5 × 1.2
            // = 12.6, and 12.6 + 0.5 = 13.1 truncates to 13. When VZDALENOST_MET is 0 the koef is
            // ignored.
            double distance_70 = (int) (0.5 + origDistance_70 * (useMetric > 0 ? metricKoef : 1.0));
            double origDistance_10 = rsTransport.getDouble("VZDALENOST" + idx[1]);
            double distance_10 = (int) (0.5 + origDistance_10 * (useMetric > 0 ? metricKoef : 1.0));
            double origDistance_23 = rsTransport.getDouble("VZDALENOST" + idx[2]);
            double distance_23 = (int) (0.5 + origDistance_23 * (useMetric > 0 ? metricKoef : 1.0));
            double origDistance_30 = rsTransport.getDouble("VZDALENOST" + idx[3]);
            double distance_30 = (int) (0.5 + origDistance_30 * (useMetric > 0 ? metricKoef : 1.0));
            double origDistance_40 = rsTransport.getDouble("VZDALENOST" + idx[4]);
            double distance_40 = (int) (0.5 + origDistance_40 * (useMetric > 0 ? metricKoef : 1.0));
            double origDistance_50 = rsTransport.getDouble("VZDALENOST" + idx[5]);
            double distance_50 = (int) (0.5 + origDistance_50 * (useMetric > 0 ? metricKoef : 1.0));
            double origDistance_60 = rsTransport.getDouble("VZDALENOST" + idx[6]);
            double distance_60 = (int) (0.5 + origDistance_60 * (useMetric > 0 ? metricKoef : 1.0));
            double distanceWidthCorrection_70 = rsTransport.getDouble("VZDALENOST0" + idx[0]);
            double distanceWidthCorrection_10 = rsTransport.getDouble("VZDALENOST0" + idx[1]);
            double distanceWidthCorrection_23 = rsTransport.getDouble("VZDALENOST0" + idx[2]);
            double distanceWidthCorrection_30 = rsTransport.getDouble("VZDALENOST0" + idx[3]);
            double distanceWidthCorrection_40 = rsTransport.getDouble("VZDALENOST0" + idx[4]);
            double distanceWidthCorrection_50 = rsTransport.getDouble("VZDALENOST0" + idx[5]);
            double distanceWidthCorrection_60 = rsTransport.getDouble("VZDALENOST0" + idx[6]);
            // the last patient of the trip also gets the return distance
            if (rc10.length() == 0) {
              if (useMetric > 0) {
                // When the document has a single patient and no other insurer, the return leg is
                // the same distance again. For example, 10 km with koef 1.0 gives 21 → (int)(0.5 +
                // 20.0) = 20.
                if (onlyOneInsurer) {
                  distance_70 = (int) (0.5 + origDistance_70 * 2.0 * metricKoef);
                } else {
                  distance_70 = (int) (0.5 + (distanceWidthCorrection_70 + origDistance_70) * metricKoef);
                }
              }
              rc60 = "";
              rc50 = "";
              rc40 = "";
              rc30 = "";
              rc23 = "";
            } else if (rc23.length() == 0) {
              if (useMetric > 0) {
                distance_10 = (int) (0.5 + (distanceWidthCorrection_10 + origDistance_10) * metricKoef);
              }
              rc60 = "";
              rc50 = "";
              rc40 = "";
              rc30 = "";
            } else if (rc30.length() == 0) {
              if (useMetric > 0) {
                distance_23 = (int) (0.5 + (distanceWidthCorrection_23 + origDistance_23) * metricKoef);
              }
              rc60 = "";
              rc50 = "";
              rc40 = "";
            } else if (rc40.length() == 0) {
              if (useMetric > 0) {
                distance_30 = (int) (0.5 + (distanceWidthCorrection_30 + origDistance_30) * metricKoef);
              }
              rc60 = "";
              rc50 = "";
            } else if (rc50.length() == 0) {
              if (useMetric > 0) {
                distance_40 = (int) (0.5 + (distanceWidthCorrection_40 + origDistance_40) * metricKoef);
              }
              rc60 = "";
            } else if (rc60.length() == 0) {
              if (useMetric > 0) {
                distance_50 = (int) (0.5 + (distanceWidthCorrection_50 + origDistance_50) * metricKoef);
              }
            } else if (useMetric > 0) {
              distance_60 = (int) (0.5 + (distanceWidthCorrection_60 + origDistance_60) * metricKoef);
            }
            // Points are priced only for filled slots. printVal accumulates the unrounded prices
            // across the whole batch.
            if (rc70.length() > 0) {
              printVal += points_70 = getProcedurePrice(trCode, (int) (distance_70 + 0.5), rsTransport, insurerCode);
            }
            if (rc10.length() > 0) {
              printVal += points_10 = getProcedurePrice(trCode, (int) (distance_10 + 0.5), rsTransport, insurerCode);
            }
            if (rc23.length() > 0) {
              printVal += points_23 = getProcedurePrice(trCode, (int) (distance_23 + 0.5), rsTransport, insurerCode);
            }
            if (rc30.length() > 0) {
              printVal += points_30 = getProcedurePrice(trCode, (int) (distance_30 + 0.5), rsTransport, insurerCode);
            }
            if (rc40.length() > 0) {
              printVal += points_40 = getProcedurePrice(trCode, (int) (distance_40 + 0.5), rsTransport, insurerCode);
            }
            if (rc50.length() > 0) {
              printVal += points_50 = getProcedurePrice(trCode, (int) (distance_50 + 0.5), rsTransport, insurerCode);
            }
            if (rc60.length() > 0) {
              printVal += points_60 = getProcedurePrice(trCode, (int) (distance_60 + 0.5), rsTransport, insurerCode);
            }
            // The header uses the sum of per-patient rounded points. For example, 10.4 + 10.4
            // gives 10 + 10 = 20, not the 21 that rounding 20.8 would give.
            int pointsRounded = (int) (points_70 + 0.5) + (int) (points_10 + 0.5) + (int) (points_23 + 0.5) + (int) (points_30 + 0.5)
                    + (int) (points_40 + 0.5) + (int) (points_50 + 0.5) + (int) (points_60 + 0.5);
            // header record of the document
            repb.write(new byte[]{'J'});
            writeField(repb, rsTransport.getString(useIdColumn ? "ID" : "TRANSPORT_ID"), 7);
            writeField(repb, insurerCode, 3);
            writeField(repb, rsTransport.getString("ICP_FIRMY"), 8);
            writeField(repb, rsTransport.getString("VARSYMBOL"), 6);
            writeField(repb, rsTransport.getString("ODBORNOST"), 3);
            // Specialty checks run only when checkCodes is set. A failure is only logged and
            // counted; the header is already written.
            try {
              if (rsTransport.getString("ODBORNOST") == null && checkCodes) {
                throw new Exception("Odbornost pracoviště není zadána (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
              }
              if (specialtyCodes.get(rsTransport.getString("ODBORNOST")) == null && checkCodes) {
                throw new Exception("Odbornost pracoviště '" + rsTransport.getString("ODBORNOST") + "' není v číselníku odborností (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
              }
            } catch (Exception ex2) {
              appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
              errorCount++;
            }
            writeField(repb, amountFormat.format(pointsRounded * multiplier), 10);
            writeField(repb, String.valueOf(pointsRounded), 7);
            // The counter is raised before it is written, so the sequence starts at 1 in each
            // batch and fits the 3-character field up to 999.
            recordCount++;
            writeField(repb, String.valueOf(recordCount), 3);
            // 999 records fill the 3-character sequence field. The batch is saved under the next
            // batchCount, its result is added to totalAmount and, multiplied, to grandTotal. All
            // per-batch accumulators then restart.
            writeField(repb, trCode, 2);
            repb.write(new byte[]{' '});
            writeField(repb, rsTransport.getString("ICP"), 8);
            repb.write(new byte[]{'\r', '\n'});
            // With prefixWithCode the group key is the key value and transport code joined by a
            // backslash, for example "X\\12". Otherwise it is the key value alone.
            String group_ = prefixWithCode ? ridic + "\\" + trCode : ridic;
            if (rc70.length() > 0) {
              int ridic_ID_1 = rsTransport.getInt("POBYTEM_ID" + idx[0]);
              String ridic_OBEC_1 = rsTransport.getString("POBYTEM_OBEC" + idx[0]).trim();
              String ridic_OBEC2_1 = rsTransport.getString("POBYTEM_COBCE" + idx[0]).trim();
              String ridic_ULICE_1 = rsTransport.getString("POBYTEM_ULICE" + idx[0]).trim();
              String ridic_POPISNE_1 = rsTransport.getString("POBYTEM_POPISNE" + idx[0]).trim();
              String ridic_PSC_1 = rsTransport.getString("POBYTEM_PSC" + idx[0]).trim();
              // An empty descriptive number falls back to the orientation number, and an empty
              // street falls back to the town part.
              if (ridic_POPISNE_1.isEmpty()) {
                ridic_POPISNE_1 = rsTransport.getString("POBYTEM_ORIENTACNI" + idx[0]).trim();
              }
              if (ridic_ULICE_1.isEmpty()) {
                ridic_ULICE_1 = ridic_OBEC2_1;
              }
              // The street is shortened so that street, a space and the number fit 30 characters.
              // For example, a 5-character number limits the street to 24, and 24 + 1 + 5 = 30.
              if (ridic_ULICE_1.length() + ridic_POPISNE_1.length() > 29) {
                ridic_ULICE_1 = ridic_ULICE_1.substring(0, 29 - ridic_POPISNE_1.length());
              }
              // adresa1 is "town,town part", with the comma omitted when the town is empty.
              // adresa2 is "street number".
              String adresa1 = ridic_OBEC_1 + (ridic_OBEC_1.isEmpty() ? "" : ",") + ridic_OBEC2_1;
              String adresa2 = (ridic_ULICE_1 + " " + ridic_POPISNE_1).trim();
              String adresaStanice;
              if (outputLevel > 0) {
                // shorten town and street to fit the 20 character field
                int obecLimit = 8;
                if (ridic_ULICE_1.length() < 6) {
                  // The town gets 8 characters plus whatever street falls short of 6 and number
                  // falls short of 4. For example, street length 4 and number length 2 give 8 + 2
                  // + 2 = 12.
                  obecLimit = 8 + (6 - ridic_ULICE_1.length());
                }
                if (ridic_POPISNE_1.length() < 4) {
                  obecLimit += 4 - ridic_POPISNE_1.length();
                }
                if (ridic_OBEC_1.length() > obecLimit) {
                  ridic_OBEC_1 = ridic_OBEC_1.substring(0, obecLimit);
                }
                int uliceLimit;
                // The street gets what remains of 18 after town and number, but at least 1
                // character. Together with two commas this aims at the 20-character station field.
                if ((uliceLimit = 18 - ridic_OBEC_1.length() - ridic_POPISNE_1.length()) <= 0) {
                  uliceLimit = 1;
                }
                if (ridic_ULICE_1.length() > uliceLimit) {
                  ridic_ULICE_1 = ridic_ULICE_1.substring(0, uliceLimit);
                }
                adresaStanice = ridic_OBEC_1 + "," + ridic_ULICE_1 + (ridic_ULICE_1.isEmpty() ? "" : ",") + ridic_POPISNE_1;
              } else {
                // Output level 0 uses "street number,town" instead.
                adresaStanice = adresa2 + (adresa2.isEmpty() ? "" : ",") + ridic_OBEC_1;
              }
              // A coordinate is null only when its column reads as null. Coordinates are used only
              // to choose whether POBYTEM_ID is written with flag 1.
              Double ridic_X_1 = rsTransport.getString("POBYTEM_X" + idx[0]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_X" + idx[0])) : null;
              Double ridic_Y_1 = rsTransport.getString("POBYTEM_Y" + idx[0]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_Y" + idx[0])) : null;
              // Patient layout: 'V', date ddMMyyyy 8, RC 10, distance 4, amount 9, diagnosis 5, KN
              // 2, departure HHmm 4, arrival HHmm 4. Then, at level 2, id 8, flag 1, adresa1 30,
              // adresa2 30, PSČ 5 and a space; at lower levels, a 20-character station address and
              // a space. The record ends with CRLF.
              repb.write(new byte[]{'V'});
              try {
                if (rsTransport.getString("ODJEZD" + idx[0]) == null) {
                  throw new Exception("Není zadán čas odjezdu (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              writeField(repb, dateFormat.format(rsTransport.getDate("ODJEZD" + idx[0])), 8);
              writePaddedField(repb, rsTransport.getString("RC" + idx[0]), 10, (byte) 32, true);
              try {
                Sanitka.checkRC(rsTransport.getString("RC" + idx[0]), rsTransport.getInt("CIZINEC" + idx[0]));
              } catch (Exception ex9) {
                // The last character of the message is dropped so the document number can be
                // appended before the final period. A failure of that trim is ignored.
                String tmpmsg = ex9.getMessage();
                try {
                  tmpmsg = tmpmsg.substring(0, tmpmsg.length() - 1);
                } catch (Exception ex) {
                }
                tmpmsg += " (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ", RČ: " + rsTransport.getString("RC" + idx[0]) + ").";
                // Messages containing "u cizince" after their first character count as warnings.
                // All others count as errors.
                if (tmpmsg.indexOf("u cizince") > 0) {
                  appendLog("        varování: ".toUpperCase() + tmpmsg + "\r\n");
                  warningCount++;
                } else {
                  appendLog("        CHYBA: " + tmpmsg + "\r\n");
                  errorCount++;
                }
              }
              // VZDALENOST
              writeField(repb, String.valueOf((int) (distance_70 + 0.5)), 4);
              // BODY
              writeField(repb, amountFormat.format(points_70 * multiplier), 9);
              // DIAGNOZA
              String diag__ = rsTransport.getString("DIAGNOZA" + idx[0]);
              // Diagnoses missing from the catalog are reported only when checkCodes is set. The
              // record keeps the value either way.
              writePaddedField(repb, diag__, 5, (byte) 32, true);
              try {
                if (AppContext.DiagnosisCatalog.get(diag__) == null && checkCodes) {
                  throw new Exception("Diagnóza '" + diag__ + "' není v číselníku diagnóz (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              warnShortDiagnosis(diag__, rsTransport.getString("TRANSPORT_ID"));
              // The first slot reads KN1 rather than KN, unlike the other columns, whose first
              // slot has no suffix.
              writePaddedField(repb, rsTransport.getString("KN" + (idx[0].isEmpty() ? "1" : idx[0])), 2, (byte) 32, true);
              writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[0])), 4);
              // A missing arrival time repeats the departure time.
              if (rsTransport.getString("PRIJEZD" + idx[0]) == null) {
                writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[0])), 4);
              } else {
                writeField(repb, timeFormat.format(rsTransport.getDate("PRIJEZD" + idx[0])), 4);
              }
              if (outputLevel >= 2) {
                // Flag 1 with POBYTEM_ID is written only for metric distances, both coordinates
                // null and an id above 0. Otherwise the 8 characters are blank and the flag is 0.
                if (useMetric != 0 && ridic_X_1 == null && ridic_Y_1 == null && ridic_ID_1 > 0) {
                  writeField(repb, String.valueOf(ridic_ID_1), 8);
                  writeField(repb, "1", 1);
                } else {
                  writeField(repb, "", 8);
                  writeField(repb, "0", 1);
                }
                if (adresa1.length() > 30) {
                  adresa1 = adresa1.substring(0, 30);
                }
                writePaddedField(repb, adresa1, 30, (byte) 32, true);
                if (adresa2.length() > 30) {
                  adresa2 = adresa2.substring(0, 30);
                }
                writePaddedField(repb, adresa2, 30, (byte) 32, true);
                try {
                  // A PSČ that is not exactly 5 characters is logged as an error but still
                  // written, padded with '0' (byte 48) rather than spaces.
                  if (ridic_PSC_1.length() != 5) {
                    throw new Exception("PSČ cíle cesty není zadáno (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                  }
                } catch (Exception ex2) {
                  appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                  errorCount++;
                }
                writePaddedField(repb, ridic_PSC_1, 5, (byte) 48, true);
                repb.write(new byte[]{' '});
              } else {
                if (adresaStanice.length() > 20) {
                  adresaStanice = adresaStanice.substring(0, 20);
                }
                writePaddedField(repb, adresaStanice, 20, (byte) 32, true);
                repb.write(new byte[]{' '});
              }
              repb.write(new byte[]{'\r', '\n'});
              // The distances are already whole numbers here, so the int cast loses nothing.
              totalDistance = (int) (totalDistance + distance_70);
              // The *_trips maps are raised once per document, only in this first-patient block.
              // The *TripsTotal maps and all distance, points and price maps are raised once per
              // patient.
              addAmount(code_trips, trCode, 1.0);
              addAmount(group_trips, group_, 1.0);
              addAmount(day_trips, day, 1.0);
              addAmount(codeTripsTotal, trCode, 1.0);
              addAmount(groupTripsTotal, group_, 1.0);
              addAmount(dayTripsTotal, day, 1.0);
              addAmount(code_distance, trCode, distance_70);
              addAmount(group_distance, group_, distance_70);
              addAmount(day_distance, day, distance_70);
              addAmount(code_points, trCode, points_70);
              addAmount(group_points, group_, points_70);
              addAmount(day_points, day, points_70);
              addAmount(code_price, trCode, points_70 * multiplier);
              addAmount(group_price, group_, points_70 * multiplier);
              addAmount(day_price, day, points_70 * multiplier);
            }
            if (rc10.length() > 0) {
              int ridic_ID_2 = rsTransport.getInt("POBYTEM_ID" + idx[1]);
              String ridic_OBEC_2 = rsTransport.getString("POBYTEM_OBEC" + idx[1]).trim();
              String ridic_OBEC2_2 = rsTransport.getString("POBYTEM_COBCE" + idx[1]).trim();
              String ridic_ULICE_2 = rsTransport.getString("POBYTEM_ULICE" + idx[1]).trim();
              String ridic_POPISNE_2 = rsTransport.getString("POBYTEM_POPISNE" + idx[1]).trim();
              String ridic_PSC_2 = rsTransport.getString("POBYTEM_PSC" + idx[1]).trim();
              if (ridic_POPISNE_2.isEmpty()) {
                ridic_POPISNE_2 = rsTransport.getString("POBYTEM_ORIENTACNI" + idx[1]).trim();
              }
              if (ridic_ULICE_2.isEmpty()) {
                ridic_ULICE_2 = ridic_OBEC2_2;
              }
              if (ridic_ULICE_2.length() + ridic_POPISNE_2.length() > 29) {
                ridic_ULICE_2 = ridic_ULICE_2.substring(0, 29 - ridic_POPISNE_2.length());
              }
              String adresa1 = ridic_OBEC_2 + (ridic_OBEC_2.isEmpty() ? "" : ",") + ridic_OBEC2_2;
              String adresa2 = (ridic_ULICE_2 + " " + ridic_POPISNE_2).trim();
              String adresaStanice;
              if (outputLevel > 0) {
                int obecLimit = 8;
                if (ridic_ULICE_2.length() < 6) {
                  obecLimit = 8 + (6 - ridic_ULICE_2.length());
                }
                if (ridic_POPISNE_2.length() < 4) {
                  obecLimit += 4 - ridic_POPISNE_2.length();
                }
                if (ridic_OBEC_2.length() > obecLimit) {
                  ridic_OBEC_2 = ridic_OBEC_2.substring(0, obecLimit);
                }
                int uliceLimit;
                if ((uliceLimit = 18 - ridic_OBEC_2.length() - ridic_POPISNE_2.length()) <= 0) {
                  uliceLimit = 1;
                }
                if (ridic_ULICE_2.length() > uliceLimit) {
                  ridic_ULICE_2 = ridic_ULICE_2.substring(0, uliceLimit);
                }
                adresaStanice = ridic_OBEC_2 + "," + ridic_ULICE_2 + (ridic_ULICE_2.isEmpty() ? "" : ",") + ridic_POPISNE_2;
              } else {
                adresaStanice = adresa2 + (adresa2.isEmpty() ? "" : ",") + ridic_OBEC_2;
              }
              Double ridic_X_2 = rsTransport.getString("POBYTEM_X" + idx[1]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_X" + idx[0])) : null;
              Double ridic_Y_2 = rsTransport.getString("POBYTEM_Y" + idx[1]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_Y" + idx[0])) : null;
              repb.write(new byte[]{'V'});
              try {
                if (rsTransport.getString("ODJEZD" + idx[1]) == null) {
                  throw new Exception("Není zadán čas odjezdu (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              writeField(repb, dateFormat.format(rsTransport.getDate("ODJEZD" + idx[1])), 8);
              writePaddedField(repb, rsTransport.getString("RC" + idx[1]), 10, (byte) 32, true);
              try {
                Sanitka.checkRC(rsTransport.getString("RC" + idx[1]), rsTransport.getInt("CIZINEC" + idx[1]));
              } catch (Exception ex9) {
                String tmpmsg = ex9.getMessage();
                try {
                  tmpmsg = tmpmsg.substring(0, tmpmsg.length() - 1);
                } catch (Exception ex) {
                }
                tmpmsg += " (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ", RČ: " + rsTransport.getString("RC" + idx[1]) + ").";
                if (tmpmsg.indexOf("u cizince") > 0) {
                  appendLog("        varování: ".toUpperCase() + tmpmsg + "\r\n");
                  warningCount++;
                } else {
                  appendLog("        CHYBA: " + tmpmsg + "\r\n");
                  errorCount++;
                }
              }
              writeField(repb, String.valueOf((int) (distance_10 + 0.5)), 4);
              writeField(repb, amountFormat.format(points_10 * multiplier), 9);
              String diag_2 = rsTransport.getString("DIAGNOZA" + idx[1]);
              writePaddedField(repb, diag_2, 5, (byte) 32, true);
              try {
                if (AppContext.DiagnosisCatalog.get(diag_2) == null && checkCodes) {
                  throw new Exception("Diagnóza '" + diag_2 + "' není v číselníku diagnóz (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              warnShortDiagnosis(diag_2, rsTransport.getString("TRANSPORT_ID"));
              writePaddedField(repb, rsTransport.getString("KN" + (idx[1].isEmpty() ? "1" : idx[1])), 2, (byte) 32, true);
              writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[1])), 4);
              if (rsTransport.getString("PRIJEZD" + idx[1]) == null) {
                writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[1])), 4);
              } else {
                writeField(repb, timeFormat.format(rsTransport.getDate("PRIJEZD" + idx[1])), 4);
              }
              if (outputLevel >= 2) {
                if (useMetric != 0 && ridic_X_2 == null && ridic_Y_2 == null && ridic_ID_2 > 0) {
                  writeField(repb, String.valueOf(ridic_ID_2), 8);
                  writeField(repb, "1", 1);
                } else {
                  writeField(repb, "", 8);
                  writeField(repb, "0", 1);
                }
                if (adresa1.length() > 30) {
                  adresa1 = adresa1.substring(0, 30);
                }
                writePaddedField(repb, adresa1, 30, (byte) 32, true);
                if (adresa2.length() > 30) {
                  adresa2 = adresa2.substring(0, 30);
                }
                writePaddedField(repb, adresa2, 30, (byte) 32, true);
                try {
                  if (ridic_PSC_2.length() != 5) {
                    throw new Exception("PSČ cíle cesty není zadáno (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                  }
                } catch (Exception ex2) {
                  appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                  errorCount++;
                }
                writePaddedField(repb, ridic_PSC_2, 5, (byte) 48, true);
                repb.write(new byte[]{' '});
              } else {
                if (adresaStanice.length() > 20) {
                  adresaStanice = adresaStanice.substring(0, 20);
                }
                writePaddedField(repb, adresaStanice, 20, (byte) 32, true);
                repb.write(new byte[]{' '});
              }
              repb.write(new byte[]{'\r', '\n'});
              totalDistance = (int) (totalDistance + distance_10);
              addAmount(codeTripsTotal, trCode, 1.0);
              addAmount(groupTripsTotal, group_, 1.0);
              addAmount(dayTripsTotal, day, 1.0);
              addAmount(code_distance, trCode, distance_10);
              addAmount(group_distance, group_, distance_10);
              addAmount(day_distance, day, distance_10);
              addAmount(code_points, trCode, points_10);
              addAmount(group_points, group_, points_10);
              addAmount(day_points, day, points_10);
              addAmount(code_price, trCode, points_10 * multiplier);
              addAmount(group_price, group_, points_10 * multiplier);
              addAmount(day_price, day, points_10 * multiplier);
            }
            if (rc23.length() > 0) {
              int ridic_ID_2 = rsTransport.getInt("POBYTEM_ID" + idx[2]);
              String ridic_OBEC_2 = rsTransport.getString("POBYTEM_OBEC" + idx[2]).trim();
              String ridic_OBEC2_2 = rsTransport.getString("POBYTEM_COBCE" + idx[2]).trim();
              String ridic_ULICE_2 = rsTransport.getString("POBYTEM_ULICE" + idx[2]).trim();
              String ridic_POPISNE_2 = rsTransport.getString("POBYTEM_POPISNE" + idx[2]).trim();
              String ridic_PSC_2 = rsTransport.getString("POBYTEM_PSC" + idx[2]).trim();
              if (ridic_POPISNE_2.isEmpty()) {
                ridic_POPISNE_2 = rsTransport.getString("POBYTEM_ORIENTACNI" + idx[2]).trim();
              }
              if (ridic_ULICE_2.isEmpty()) {
                ridic_ULICE_2 = ridic_OBEC2_2;
              }
              if (ridic_ULICE_2.length() + ridic_POPISNE_2.length() > 29) {
                ridic_ULICE_2 = ridic_ULICE_2.substring(0, 29 - ridic_POPISNE_2.length());
              }
              String adresa1 = ridic_OBEC_2 + (ridic_OBEC_2.isEmpty() ? "" : ",") + ridic_OBEC2_2;
              String adresa2 = (ridic_ULICE_2 + " " + ridic_POPISNE_2).trim();
              String adresaStanice;
              if (outputLevel > 0) {
                int obecLimit = 8;
                if (ridic_ULICE_2.length() < 6) {
                  obecLimit = 8 + (6 - ridic_ULICE_2.length());
                }
                if (ridic_POPISNE_2.length() < 4) {
                  obecLimit += 4 - ridic_POPISNE_2.length();
                }
                if (ridic_OBEC_2.length() > obecLimit) {
                  ridic_OBEC_2 = ridic_OBEC_2.substring(0, obecLimit);
                }
                int uliceLimit;
                if ((uliceLimit = 18 - ridic_OBEC_2.length() - ridic_POPISNE_2.length()) <= 0) {
                  uliceLimit = 1;
                }
                if (ridic_ULICE_2.length() > uliceLimit) {
                  ridic_ULICE_2 = ridic_ULICE_2.substring(0, uliceLimit);
                }
                adresaStanice = ridic_OBEC_2 + "," + ridic_ULICE_2 + (ridic_ULICE_2.isEmpty() ? "" : ",") + ridic_POPISNE_2;
              } else {
                adresaStanice = adresa2 + (adresa2.isEmpty() ? "" : ",") + ridic_OBEC_2;
              }
              Double ridic_X_2 = rsTransport.getString("POBYTEM_X" + idx[2]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_X" + idx[0])) : null;
              Double ridic_Y_2 = rsTransport.getString("POBYTEM_Y" + idx[2]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_Y" + idx[0])) : null;
              repb.write(new byte[]{'V'});
              try {
                if (rsTransport.getString("ODJEZD" + idx[2]) == null) {
                  throw new Exception("Není zadán čas odjezdu (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              writeField(repb, dateFormat.format(rsTransport.getDate("ODJEZD" + idx[2])), 8);
              writePaddedField(repb, rsTransport.getString("RC" + idx[2]), 10, (byte) 32, true);
              try {
                Sanitka.checkRC(rsTransport.getString("RC" + idx[2]), rsTransport.getInt("CIZINEC" + idx[2]));
              } catch (Exception ex9) {
                String tmpmsg = ex9.getMessage();
                try {
                  tmpmsg = tmpmsg.substring(0, tmpmsg.length() - 1);
                } catch (Exception ex) {
                }
                tmpmsg += " (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ", RČ: " + rsTransport.getString("RC" + idx[2]) + ").";
                if (tmpmsg.indexOf("u cizince") > 0) {
                  appendLog("        varování: ".toUpperCase() + tmpmsg + "\r\n");
                  warningCount++;
                } else {
                  appendLog("        CHYBA: " + tmpmsg + "\r\n");
                  errorCount++;
                }
              }
              writeField(repb, String.valueOf((int) (distance_23 + 0.5)), 4);
              writeField(repb, amountFormat.format(points_23 * multiplier), 9);
              String diag_2 = rsTransport.getString("DIAGNOZA" + idx[2]);
              writePaddedField(repb, diag_2, 5, (byte) 32, true);
              try {
                if (AppContext.DiagnosisCatalog.get(diag_2) == null && checkCodes) {
                  throw new Exception("Diagnóza '" + diag_2 + "' není v číselníku diagnóz (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              warnShortDiagnosis(diag_2, rsTransport.getString("TRANSPORT_ID"));
              writePaddedField(repb, rsTransport.getString("KN" + (idx[2].isEmpty() ? "1" : idx[2])), 2, (byte) 32, true);
              writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[2])), 4);
              if (rsTransport.getString("PRIJEZD" + idx[2]) == null) {
                writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[2])), 4);
              } else {
                writeField(repb, timeFormat.format(rsTransport.getDate("PRIJEZD" + idx[2])), 4);
              }
              if (outputLevel >= 2) {
                if (useMetric != 0 && ridic_X_2 == null && ridic_Y_2 == null && ridic_ID_2 > 0) {
                  writeField(repb, String.valueOf(ridic_ID_2), 8);
                  writeField(repb, "1", 1);
                } else {
                  writeField(repb, "", 8);
                  writeField(repb, "0", 1);
                }
                if (adresa1.length() > 30) {
                  adresa1 = adresa1.substring(0, 30);
                }
                writePaddedField(repb, adresa1, 30, (byte) 32, true);
                if (adresa2.length() > 30) {
                  adresa2 = adresa2.substring(0, 30);
                }
                writePaddedField(repb, adresa2, 30, (byte) 32, true);
                try {
                  if (ridic_PSC_2.length() != 5) {
                    throw new Exception("PSČ cíle cesty není zadáno (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                  }
                } catch (Exception ex2) {
                  appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                  errorCount++;
                }
                writePaddedField(repb, ridic_PSC_2, 5, (byte) 48, true);
                repb.write(new byte[]{' '});
              } else {
                if (adresaStanice.length() > 20) {
                  adresaStanice = adresaStanice.substring(0, 20);
                }
                writePaddedField(repb, adresaStanice, 20, (byte) 32, true);
                repb.write(new byte[]{' '});
              }
              repb.write(new byte[]{'\r', '\n'});
              totalDistance = (int) (totalDistance + distance_23);
              addAmount(codeTripsTotal, trCode, 1.0);
              addAmount(groupTripsTotal, group_, 1.0);
              addAmount(dayTripsTotal, day, 1.0);
              addAmount(code_distance, trCode, distance_23);
              addAmount(group_distance, group_, distance_23);
              addAmount(day_distance, day, distance_23);
              addAmount(code_points, trCode, points_23);
              addAmount(group_points, group_, points_23);
              addAmount(day_points, day, points_23);
              addAmount(code_price, trCode, points_23 * multiplier);
              addAmount(group_price, group_, points_23 * multiplier);
              addAmount(day_price, day, points_23 * multiplier);
            }
            if (rc30.length() > 0) {
              int ridic_ID_2 = rsTransport.getInt("POBYTEM_ID" + idx[3]);
              String ridic_OBEC_2 = rsTransport.getString("POBYTEM_OBEC" + idx[3]).trim();
              String ridic_OBEC2_2 = rsTransport.getString("POBYTEM_COBCE" + idx[3]).trim();
              String ridic_ULICE_2 = rsTransport.getString("POBYTEM_ULICE" + idx[3]).trim();
              String ridic_POPISNE_2 = rsTransport.getString("POBYTEM_POPISNE" + idx[3]).trim();
              String ridic_PSC_2 = rsTransport.getString("POBYTEM_PSC" + idx[3]).trim();
              if (ridic_POPISNE_2.isEmpty()) {
                ridic_POPISNE_2 = rsTransport.getString("POBYTEM_ORIENTACNI" + idx[3]).trim();
              }
              if (ridic_ULICE_2.isEmpty()) {
                ridic_ULICE_2 = ridic_OBEC2_2;
              }
              if (ridic_ULICE_2.length() + ridic_POPISNE_2.length() > 29) {
                ridic_ULICE_2 = ridic_ULICE_2.substring(0, 29 - ridic_POPISNE_2.length());
              }
              String adresa1 = ridic_OBEC_2 + (ridic_OBEC_2.isEmpty() ? "" : ",") + ridic_OBEC2_2;
              String adresa2 = (ridic_ULICE_2 + " " + ridic_POPISNE_2).trim();
              String adresaStanice;
              if (outputLevel > 0) {
                int obecLimit = 8;
                if (ridic_ULICE_2.length() < 6) {
                  obecLimit = 8 + (6 - ridic_ULICE_2.length());
                }
                if (ridic_POPISNE_2.length() < 4) {
                  obecLimit += 4 - ridic_POPISNE_2.length();
                }
                if (ridic_OBEC_2.length() > obecLimit) {
                  ridic_OBEC_2 = ridic_OBEC_2.substring(0, obecLimit);
                }
                int uliceLimit;
                if ((uliceLimit = 18 - ridic_OBEC_2.length() - ridic_POPISNE_2.length()) <= 0) {
                  uliceLimit = 1;
                }
                if (ridic_ULICE_2.length() > uliceLimit) {
                  ridic_ULICE_2 = ridic_ULICE_2.substring(0, uliceLimit);
                }
                adresaStanice = ridic_OBEC_2 + "," + ridic_ULICE_2 + (ridic_ULICE_2.isEmpty() ? "" : ",") + ridic_POPISNE_2;
              } else {
                adresaStanice = adresa2 + (adresa2.isEmpty() ? "" : ",") + ridic_OBEC_2;
              }
              Double ridic_X_2 = rsTransport.getString("POBYTEM_X" + idx[3]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_X" + idx[0])) : null;
              Double ridic_Y_2 = rsTransport.getString("POBYTEM_Y" + idx[3]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_Y" + idx[0])) : null;
              repb.write(new byte[]{'V'});
              try {
                if (rsTransport.getString("ODJEZD" + idx[3]) == null) {
                  throw new Exception("Není zadán čas odjezdu (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              writeField(repb, dateFormat.format(rsTransport.getDate("ODJEZD" + idx[3])), 8);
              writePaddedField(repb, rsTransport.getString("RC" + idx[3]), 10, (byte) 32, true);
              try {
                Sanitka.checkRC(rsTransport.getString("RC" + idx[3]), rsTransport.getInt("CIZINEC" + idx[3]));
              } catch (Exception ex9) {
                String tmpmsg = ex9.getMessage();
                try {
                  tmpmsg = tmpmsg.substring(0, tmpmsg.length() - 1);
                } catch (Exception ex) {
                }
                tmpmsg += " (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ", RČ: " + rsTransport.getString("RC" + idx[3]) + ").";
                if (tmpmsg.indexOf("u cizince") > 0) {
                  appendLog("        varování: ".toUpperCase() + tmpmsg + "\r\n");
                  warningCount++;
                } else {
                  appendLog("        CHYBA: " + tmpmsg + "\r\n");
                  errorCount++;
                }
              }
              writeField(repb, String.valueOf((int) (distance_30 + 0.5)), 4);
              writeField(repb, amountFormat.format(points_30 * multiplier), 9);
              String diag_2 = rsTransport.getString("DIAGNOZA" + idx[3]);
              writePaddedField(repb, diag_2, 5, (byte) 32, true);
              try {
                if (AppContext.DiagnosisCatalog.get(diag_2) == null && checkCodes) {
                  throw new Exception("Diagnóza '" + diag_2 + "' není v číselníku diagnóz (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              warnShortDiagnosis(diag_2, rsTransport.getString("TRANSPORT_ID"));
              writePaddedField(repb, rsTransport.getString("KN" + (idx[3].isEmpty() ? "1" : idx[3])), 2, (byte) 32, true);
              writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[3])), 4);
              if (rsTransport.getString("PRIJEZD" + idx[3]) == null) {
                writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[3])), 4);
              } else {
                writeField(repb, timeFormat.format(rsTransport.getDate("PRIJEZD" + idx[3])), 4);
              }
              if (outputLevel >= 2) {
                if (useMetric != 0 && ridic_X_2 == null && ridic_Y_2 == null && ridic_ID_2 > 0) {
                  writeField(repb, String.valueOf(ridic_ID_2), 8);
                  writeField(repb, "1", 1);
                } else {
                  writeField(repb, "", 8);
                  writeField(repb, "0", 1);
                }
                if (adresa1.length() > 30) {
                  adresa1 = adresa1.substring(0, 30);
                }
                writePaddedField(repb, adresa1, 30, (byte) 32, true);
                if (adresa2.length() > 30) {
                  adresa2 = adresa2.substring(0, 30);
                }
                writePaddedField(repb, adresa2, 30, (byte) 32, true);
                try {
                  if (ridic_PSC_2.length() != 5) {
                    throw new Exception("PSČ cíle cesty není zadáno (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                  }
                } catch (Exception ex2) {
                  appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                  errorCount++;
                }
                writePaddedField(repb, ridic_PSC_2, 5, (byte) 48, true);
                repb.write(new byte[]{' '});
              } else {
                if (adresaStanice.length() > 20) {
                  adresaStanice = adresaStanice.substring(0, 20);
                }
                writePaddedField(repb, adresaStanice, 20, (byte) 32, true);
                repb.write(new byte[]{' '});
              }
              repb.write(new byte[]{'\r', '\n'});
              totalDistance = (int) (totalDistance + distance_30);
              addAmount(codeTripsTotal, trCode, 1.0);
              addAmount(groupTripsTotal, group_, 1.0);
              addAmount(dayTripsTotal, day, 1.0);
              addAmount(code_distance, trCode, distance_30);
              addAmount(group_distance, group_, distance_30);
              addAmount(day_distance, day, distance_30);
              addAmount(code_points, trCode, points_30);
              addAmount(group_points, group_, points_30);
              addAmount(day_points, day, points_30);
              addAmount(code_price, trCode, points_30 * multiplier);
              addAmount(group_price, group_, points_30 * multiplier);
              addAmount(day_price, day, points_30 * multiplier);
            }
            if (rc40.length() > 0) {
              int ridic_ID_2 = rsTransport.getInt("POBYTEM_ID" + idx[4]);
              String ridic_OBEC_2 = rsTransport.getString("POBYTEM_OBEC" + idx[4]).trim();
              String ridic_OBEC2_2 = rsTransport.getString("POBYTEM_COBCE" + idx[4]).trim();
              String ridic_ULICE_2 = rsTransport.getString("POBYTEM_ULICE" + idx[4]).trim();
              String ridic_POPISNE_2 = rsTransport.getString("POBYTEM_POPISNE" + idx[4]).trim();
              String ridic_PSC_2 = rsTransport.getString("POBYTEM_PSC" + idx[4]).trim();
              if (ridic_POPISNE_2.isEmpty()) {
                ridic_POPISNE_2 = rsTransport.getString("POBYTEM_ORIENTACNI" + idx[4]).trim();
              }
              if (ridic_ULICE_2.isEmpty()) {
                ridic_ULICE_2 = ridic_OBEC2_2;
              }
              if (ridic_ULICE_2.length() + ridic_POPISNE_2.length() > 29) {
                ridic_ULICE_2 = ridic_ULICE_2.substring(0, 29 - ridic_POPISNE_2.length());
              }
              String adresa1 = ridic_OBEC_2 + (ridic_OBEC_2.isEmpty() ? "" : ",") + ridic_OBEC2_2;
              String adresa2 = (ridic_ULICE_2 + " " + ridic_POPISNE_2).trim();
              String adresaStanice;
              if (outputLevel > 0) {
                int obecLimit = 8;
                if (ridic_ULICE_2.length() < 6) {
                  obecLimit = 8 + (6 - ridic_ULICE_2.length());
                }
                if (ridic_POPISNE_2.length() < 4) {
                  obecLimit += 4 - ridic_POPISNE_2.length();
                }
                if (ridic_OBEC_2.length() > obecLimit) {
                  ridic_OBEC_2 = ridic_OBEC_2.substring(0, obecLimit);
                }
                int uliceLimit;
                if ((uliceLimit = 18 - ridic_OBEC_2.length() - ridic_POPISNE_2.length()) <= 0) {
                  uliceLimit = 1;
                }
                if (ridic_ULICE_2.length() > uliceLimit) {
                  ridic_ULICE_2 = ridic_ULICE_2.substring(0, uliceLimit);
                }
                adresaStanice = ridic_OBEC_2 + "," + ridic_ULICE_2 + (ridic_ULICE_2.isEmpty() ? "" : ",") + ridic_POPISNE_2;
              } else {
                adresaStanice = adresa2 + (adresa2.isEmpty() ? "" : ",") + ridic_OBEC_2;
              }
              Double ridic_X_2 = rsTransport.getString("POBYTEM_X" + idx[4]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_X" + idx[0])) : null;
              Double ridic_Y_2 = rsTransport.getString("POBYTEM_Y" + idx[4]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_Y" + idx[0])) : null;
              repb.write(new byte[]{'V'});
              try {
                if (rsTransport.getString("ODJEZD" + idx[4]) == null) {
                  throw new Exception("Není zadán čas odjezdu (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              writeField(repb, dateFormat.format(rsTransport.getDate("ODJEZD" + idx[4])), 8);
              writePaddedField(repb, rsTransport.getString("RC" + idx[4]), 10, (byte) 32, true);
              try {
                Sanitka.checkRC(rsTransport.getString("RC" + idx[4]), rsTransport.getInt("CIZINEC" + idx[4]));
              } catch (Exception ex9) {
                String tmpmsg = ex9.getMessage();
                try {
                  tmpmsg = tmpmsg.substring(0, tmpmsg.length() - 1);
                } catch (Exception ex) {
                }
                tmpmsg += " (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ", RČ: " + rsTransport.getString("RC" + idx[4]) + ").";
                if (tmpmsg.indexOf("u cizince") > 0) {
                  appendLog("        varování: ".toUpperCase() + tmpmsg + "\r\n");
                  warningCount++;
                } else {
                  appendLog("        CHYBA: " + tmpmsg + "\r\n");
                  errorCount++;
                }
              }
              writeField(repb, String.valueOf((int) (distance_40 + 0.5)), 4);
              writeField(repb, amountFormat.format(points_40 * multiplier), 9);
              String diag_2 = rsTransport.getString("DIAGNOZA" + idx[4]);
              writePaddedField(repb, diag_2, 5, (byte) 32, true);
              try {
                if (AppContext.DiagnosisCatalog.get(diag_2) == null && checkCodes) {
                  throw new Exception("Diagnóza '" + diag_2 + "' není v číselníku diagnóz (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              warnShortDiagnosis(diag_2, rsTransport.getString("TRANSPORT_ID"));
              writePaddedField(repb, rsTransport.getString("KN" + (idx[4].isEmpty() ? "1" : idx[4])), 2, (byte) 32, true);
              writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[4])), 4);
              if (rsTransport.getString("PRIJEZD" + idx[4]) == null) {
                writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[4])), 4);
              } else {
                writeField(repb, timeFormat.format(rsTransport.getDate("PRIJEZD" + idx[4])), 4);
              }
              if (outputLevel >= 2) {
                if (useMetric != 0 && ridic_X_2 == null && ridic_Y_2 == null && ridic_ID_2 > 0) {
                  writeField(repb, String.valueOf(ridic_ID_2), 8);
                  writeField(repb, "1", 1);
                } else {
                  writeField(repb, "", 8);
                  writeField(repb, "0", 1);
                }
                if (adresa1.length() > 30) {
                  adresa1 = adresa1.substring(0, 30);
                }
                writePaddedField(repb, adresa1, 30, (byte) 32, true);
                if (adresa2.length() > 30) {
                  adresa2 = adresa2.substring(0, 30);
                }
                writePaddedField(repb, adresa2, 30, (byte) 32, true);
                try {
                  if (ridic_PSC_2.length() != 5) {
                    throw new Exception("PSČ cíle cesty není zadáno (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                  }
                } catch (Exception ex2) {
                  appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                  errorCount++;
                }
                writePaddedField(repb, ridic_PSC_2, 5, (byte) 48, true);
                repb.write(new byte[]{' '});
              } else {
                if (adresaStanice.length() > 20) {
                  adresaStanice = adresaStanice.substring(0, 20);
                }
                writePaddedField(repb, adresaStanice, 20, (byte) 32, true);
                repb.write(new byte[]{' '});
              }
              repb.write(new byte[]{'\r', '\n'});
              totalDistance = (int) (totalDistance + distance_40);
              addAmount(codeTripsTotal, trCode, 1.0);
              addAmount(groupTripsTotal, group_, 1.0);
              addAmount(dayTripsTotal, day, 1.0);
              addAmount(code_distance, trCode, distance_40);
              addAmount(group_distance, group_, distance_40);
              addAmount(day_distance, day, distance_40);
              addAmount(code_points, trCode, points_40);
              addAmount(group_points, group_, points_40);
              addAmount(day_points, day, points_40);
              addAmount(code_price, trCode, points_40 * multiplier);
              addAmount(group_price, group_, points_40 * multiplier);
              addAmount(day_price, day, points_40 * multiplier);
            }
            if (rc50.length() > 0) {
              int ridic_ID_2 = rsTransport.getInt("POBYTEM_ID" + idx[5]);
              String ridic_OBEC_2 = rsTransport.getString("POBYTEM_OBEC" + idx[5]).trim();
              String ridic_OBEC2_2 = rsTransport.getString("POBYTEM_COBCE" + idx[5]).trim();
              String ridic_ULICE_2 = rsTransport.getString("POBYTEM_ULICE" + idx[5]).trim();
              String ridic_POPISNE_2 = rsTransport.getString("POBYTEM_POPISNE" + idx[5]).trim();
              String ridic_PSC_2 = rsTransport.getString("POBYTEM_PSC" + idx[5]).trim();
              if (ridic_POPISNE_2.isEmpty()) {
                ridic_POPISNE_2 = rsTransport.getString("POBYTEM_ORIENTACNI" + idx[5]).trim();
              }
              if (ridic_ULICE_2.isEmpty()) {
                ridic_ULICE_2 = ridic_OBEC2_2;
              }
              if (ridic_ULICE_2.length() + ridic_POPISNE_2.length() > 29) {
                ridic_ULICE_2 = ridic_ULICE_2.substring(0, 29 - ridic_POPISNE_2.length());
              }
              String adresa1 = ridic_OBEC_2 + (ridic_OBEC_2.isEmpty() ? "" : ",") + ridic_OBEC2_2;
              String adresa2 = (ridic_ULICE_2 + " " + ridic_POPISNE_2).trim();
              String adresaStanice;
              if (outputLevel > 0) {
                int obecLimit = 8;
                if (ridic_ULICE_2.length() < 6) {
                  obecLimit = 8 + (6 - ridic_ULICE_2.length());
                }
                if (ridic_POPISNE_2.length() < 4) {
                  obecLimit += 4 - ridic_POPISNE_2.length();
                }
                if (ridic_OBEC_2.length() > obecLimit) {
                  ridic_OBEC_2 = ridic_OBEC_2.substring(0, obecLimit);
                }
                int uliceLimit;
                if ((uliceLimit = 18 - ridic_OBEC_2.length() - ridic_POPISNE_2.length()) <= 0) {
                  uliceLimit = 1;
                }
                if (ridic_ULICE_2.length() > uliceLimit) {
                  ridic_ULICE_2 = ridic_ULICE_2.substring(0, uliceLimit);
                }
                adresaStanice = ridic_OBEC_2 + "," + ridic_ULICE_2 + (ridic_ULICE_2.isEmpty() ? "" : ",") + ridic_POPISNE_2;
              } else {
                adresaStanice = adresa2 + (adresa2.isEmpty() ? "" : ",") + ridic_OBEC_2;
              }
              Double ridic_X_2 = rsTransport.getString("POBYTEM_X" + idx[5]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_X" + idx[0])) : null;
              Double ridic_Y_2 = rsTransport.getString("POBYTEM_Y" + idx[5]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_Y" + idx[0])) : null;
              repb.write(new byte[]{'V'});
              try {
                if (rsTransport.getString("ODJEZD" + idx[5]) == null) {
                  throw new Exception("Není zadán čas odjezdu (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              writeField(repb, dateFormat.format(rsTransport.getDate("ODJEZD" + idx[5])), 8);
              writePaddedField(repb, rsTransport.getString("RC" + idx[5]), 10, (byte) 32, true);
              try {
                Sanitka.checkRC(rsTransport.getString("RC" + idx[5]), rsTransport.getInt("CIZINEC" + idx[5]));
              } catch (Exception ex9) {
                String tmpmsg = ex9.getMessage();
                try {
                  tmpmsg = tmpmsg.substring(0, tmpmsg.length() - 1);
                } catch (Exception ex) {
                }
                tmpmsg += " (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ", RČ: " + rsTransport.getString("RC" + idx[5]) + ").";
                if (tmpmsg.indexOf("u cizince") > 0) {
                  appendLog("        varování: ".toUpperCase() + tmpmsg + "\r\n");
                  warningCount++;
                } else {
                  appendLog("        CHYBA: " + tmpmsg + "\r\n");
                  errorCount++;
                }
              }
              writeField(repb, String.valueOf((int) (distance_50 + 0.5)), 4);
              writeField(repb, amountFormat.format(points_50 * multiplier), 9);
              String diag_2 = rsTransport.getString("DIAGNOZA" + idx[5]);
              writePaddedField(repb, diag_2, 5, (byte) 32, true);
              try {
                if (AppContext.DiagnosisCatalog.get(diag_2) == null && checkCodes) {
                  throw new Exception("Diagnóza '" + diag_2 + "' není v číselníku diagnóz (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              warnShortDiagnosis(diag_2, rsTransport.getString("TRANSPORT_ID"));
              writePaddedField(repb, rsTransport.getString("KN" + (idx[5].isEmpty() ? "1" : idx[5])), 2, (byte) 32, true);
              writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[5])), 4);
              if (rsTransport.getString("PRIJEZD" + idx[5]) == null) {
                writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[5])), 4);
              } else {
                writeField(repb, timeFormat.format(rsTransport.getDate("PRIJEZD" + idx[5])), 4);
              }
              if (outputLevel >= 2) {
                if (useMetric != 0 && ridic_X_2 == null && ridic_Y_2 == null && ridic_ID_2 > 0) {
                  writeField(repb, String.valueOf(ridic_ID_2), 8);
                  writeField(repb, "1", 1);
                } else {
                  writeField(repb, "", 8);
                  writeField(repb, "0", 1);
                }
                if (adresa1.length() > 30) {
                  adresa1 = adresa1.substring(0, 30);
                }
                writePaddedField(repb, adresa1, 30, (byte) 32, true);
                if (adresa2.length() > 30) {
                  adresa2 = adresa2.substring(0, 30);
                }
                writePaddedField(repb, adresa2, 30, (byte) 32, true);
                try {
                  if (ridic_PSC_2.length() != 5) {
                    throw new Exception("PSČ cíle cesty není zadáno (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                  }
                } catch (Exception ex2) {
                  appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                  errorCount++;
                }
                writePaddedField(repb, ridic_PSC_2, 5, (byte) 48, true);
                repb.write(new byte[]{' '});
              } else {
                if (adresaStanice.length() > 20) {
                  adresaStanice = adresaStanice.substring(0, 20);
                }
                writePaddedField(repb, adresaStanice, 20, (byte) 32, true);
                repb.write(new byte[]{' '});
              }
              repb.write(new byte[]{'\r', '\n'});
              totalDistance = (int) (totalDistance + distance_50);
              addAmount(codeTripsTotal, trCode, 1.0);
              addAmount(groupTripsTotal, group_, 1.0);
              addAmount(dayTripsTotal, day, 1.0);
              addAmount(code_distance, trCode, distance_50);
              addAmount(group_distance, group_, distance_50);
              addAmount(day_distance, day, distance_50);
              addAmount(code_points, trCode, points_50);
              addAmount(group_points, group_, points_50);
              addAmount(day_points, day, points_50);
              addAmount(code_price, trCode, points_50 * multiplier);
              addAmount(group_price, group_, points_50 * multiplier);
              addAmount(day_price, day, points_50 * multiplier);
            }
            if (rc60.length() > 0) {
              int ridic_ID_2 = rsTransport.getInt("POBYTEM_ID" + idx[6]);
              String ridic_OBEC_2 = rsTransport.getString("POBYTEM_OBEC" + idx[6]).trim();
              String ridic_OBEC2_2 = rsTransport.getString("POBYTEM_COBCE" + idx[6]).trim();
              String ridic_ULICE_2 = rsTransport.getString("POBYTEM_ULICE" + idx[6]).trim();
              String ridic_POPISNE_2 = rsTransport.getString("POBYTEM_POPISNE" + idx[6]).trim();
              String ridic_PSC_2 = rsTransport.getString("POBYTEM_PSC" + idx[6]).trim();
              if (ridic_POPISNE_2.isEmpty()) {
                ridic_POPISNE_2 = rsTransport.getString("POBYTEM_ORIENTACNI" + idx[6]).trim();
              }
              if (ridic_ULICE_2.isEmpty()) {
                ridic_ULICE_2 = ridic_OBEC2_2;
              }
              if (ridic_ULICE_2.length() + ridic_POPISNE_2.length() > 29) {
                ridic_ULICE_2 = ridic_ULICE_2.substring(0, 29 - ridic_POPISNE_2.length());
              }
              String adresa1 = ridic_OBEC_2 + (ridic_OBEC_2.isEmpty() ? "" : ",") + ridic_OBEC2_2;
              String adresa2 = (ridic_ULICE_2 + " " + ridic_POPISNE_2).trim();
              String adresaStanice;
              if (outputLevel > 0) {
                int obecLimit = 8;
                if (ridic_ULICE_2.length() < 6) {
                  obecLimit = 8 + (6 - ridic_ULICE_2.length());
                }
                if (ridic_POPISNE_2.length() < 4) {
                  obecLimit += 4 - ridic_POPISNE_2.length();
                }
                if (ridic_OBEC_2.length() > obecLimit) {
                  ridic_OBEC_2 = ridic_OBEC_2.substring(0, obecLimit);
                }
                int uliceLimit;
                if ((uliceLimit = 18 - ridic_OBEC_2.length() - ridic_POPISNE_2.length()) <= 0) {
                  uliceLimit = 1;
                }
                if (ridic_ULICE_2.length() > uliceLimit) {
                  ridic_ULICE_2 = ridic_ULICE_2.substring(0, uliceLimit);
                }
                adresaStanice = ridic_OBEC_2 + "," + ridic_ULICE_2 + (ridic_ULICE_2.isEmpty() ? "" : ",") + ridic_POPISNE_2;
              } else {
                adresaStanice = adresa2 + (adresa2.isEmpty() ? "" : ",") + ridic_OBEC_2;
              }
              Double ridic_X_2 = rsTransport.getString("POBYTEM_X" + idx[6]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_X" + idx[0])) : null;
              Double ridic_Y_2 = rsTransport.getString("POBYTEM_Y" + idx[6]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_Y" + idx[0])) : null;
              repb.write(new byte[]{'V'});
              try {
                if (rsTransport.getString("ODJEZD" + idx[6]) == null) {
                  throw new Exception("Není zadán čas odjezdu (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              writeField(repb, dateFormat.format(rsTransport.getDate("ODJEZD" + idx[6])), 8);
              writePaddedField(repb, rsTransport.getString("RC" + idx[6]), 10, (byte) 32, true);
              try {
                Sanitka.checkRC(rsTransport.getString("RC" + idx[6]), rsTransport.getInt("CIZINEC" + idx[6]));
              } catch (Exception ex9) {
                String tmpmsg = ex9.getMessage();
                try {
                  tmpmsg = tmpmsg.substring(0, tmpmsg.length() - 1);
                } catch (Exception ex) {
                }
                tmpmsg += " (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ", RČ: " + rsTransport.getString("RC" + idx[6]) + ").";
                if (tmpmsg.indexOf("u cizince") > 0) {
                  appendLog("        varování: ".toUpperCase() + tmpmsg + "\r\n");
                  warningCount++;
                } else {
                  appendLog("        CHYBA: " + tmpmsg + "\r\n");
                  errorCount++;
                }
              }
              writeField(repb, String.valueOf((int) (distance_60 + 0.5)), 4);
              writeField(repb, amountFormat.format(points_60 * multiplier), 9);
              String diag_2 = rsTransport.getString("DIAGNOZA" + idx[6]);
              writePaddedField(repb, diag_2, 5, (byte) 32, true);
              try {
                if (AppContext.DiagnosisCatalog.get(diag_2) == null && checkCodes) {
                  throw new Exception("Diagnóza '" + diag_2 + "' není v číselníku diagnóz (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              warnShortDiagnosis(diag_2, rsTransport.getString("TRANSPORT_ID"));
              writePaddedField(repb, rsTransport.getString("KN" + (idx[6].isEmpty() ? "1" : idx[6])), 2, (byte) 32, true);
              writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[6])), 4);
              if (rsTransport.getString("PRIJEZD" + idx[6]) == null) {
                writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[6])), 4);
              } else {
                writeField(repb, timeFormat.format(rsTransport.getDate("PRIJEZD" + idx[6])), 4);
              }
              if (outputLevel >= 2) {
                if (useMetric != 0 && ridic_X_2 == null && ridic_Y_2 == null && ridic_ID_2 > 0) {
                  writeField(repb, String.valueOf(ridic_ID_2), 8);
                  writeField(repb, "1", 1);
                } else {
                  writeField(repb, "", 8);
                  writeField(repb, "0", 1);
                }
                if (adresa1.length() > 30) {
                  adresa1 = adresa1.substring(0, 30);
                }
                writePaddedField(repb, adresa1, 30, (byte) 32, true);
                if (adresa2.length() > 30) {
                  adresa2 = adresa2.substring(0, 30);
                }
                writePaddedField(repb, adresa2, 30, (byte) 32, true);
                try {
                  if (ridic_PSC_2.length() != 5) {
                    throw new Exception("PSČ cíle cesty není zadáno (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                  }
                } catch (Exception ex2) {
                  appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                  errorCount++;
                }
                writePaddedField(repb, ridic_PSC_2, 5, (byte) 48, true);
                repb.write(new byte[]{' '});
              } else {
                if (adresaStanice.length() > 20) {
                  adresaStanice = adresaStanice.substring(0, 20);
                }
                writePaddedField(repb, adresaStanice, 20, (byte) 32, true);
                repb.write(new byte[]{' '});
              }
              repb.write(new byte[]{'\r', '\n'});
              totalDistance = (int) (totalDistance + distance_60);
              addAmount(codeTripsTotal, trCode, 1.0);
              addAmount(groupTripsTotal, group_, 1.0);
              addAmount(dayTripsTotal, day, 1.0);
              addAmount(code_distance, trCode, distance_60);
              addAmount(group_distance, group_, distance_60);
              addAmount(day_distance, day, distance_60);
              addAmount(code_points, trCode, points_60);
              addAmount(group_points, group_, points_60);
              addAmount(day_points, day, points_60);
              addAmount(code_price, trCode, points_60 * multiplier);
              addAmount(group_price, group_, points_60 * multiplier);
              addAmount(day_price, day, points_60 * multiplier);
            }
            // a full batch is saved and a new one is started
            if (recordCount >= 999) {
              double saved = saveRecord(outputLevel, ++batchCount, insurerCode, statusCode, aggregateForeign,
                      recordCount, totalDistance, printVal, repb.toByteArray(),
                      code_trips, codeTripsTotal, code_distance, code_points, code_price,
                      group_trips, groupTripsTotal, group_distance, group_points, group_price,
                      day_trips, dayTripsTotal, day_distance, day_points, day_price,
                      null);
              totalAmount += saved;
              grandTotal += saved * multiplier;
              // Every accumulator must be renewed together. Otherwise the next batch would carry
              // totals from the saved one.
              repb = new ByteArrayOutputStream();
              recordCount = 0;
              totalDistance = 0;
              printVal = 0.0;
              code_trips = new Properties();
              codeTripsTotal = new Properties();
              code_distance = new Properties();
              code_points = new Properties();
              code_price = new Properties();
              group_trips = new Properties();
              groupTripsTotal = new Properties();
              group_distance = new Properties();
              group_points = new Properties();
              group_price = new Properties();
              day_trips = new Properties();
              dayTripsTotal = new Properties();
              day_distance = new Properties();
              day_points = new Properties();
              day_price = new Properties();
            }
            // stop after three records while breakAfterBatch is set
            if (breakAfterBatch && recordCount >= 3) {
              break;
            }
          }
        }
      }
    }
    // A final partial batch is saved only when it holds at least one record. An empty run saves
    // nothing and leaves the totals unchanged.
    if (recordCount > 0) {
      double saved = saveRecord(outputLevel, ++batchCount, insurerCode, statusCode, aggregateForeign,
              recordCount, totalDistance, printVal, repb.toByteArray(),
              code_trips, codeTripsTotal, code_distance, code_points, code_price,
              group_trips, groupTripsTotal, group_distance, group_points, group_price,
              day_trips, dayTripsTotal, day_distance, day_points, day_price,
              null);
      totalAmount += saved;
      grandTotal += saved * multiplier;
    }
  }

    private void writeRecords(boolean checkDiagnosis, int reportType, String insurerCode, boolean foreigner, ResultSet rs) {
        try {
            if (foreigner)
                appendLog("    Generuji ambulantní výkony pro cizince EU ...\r\n");
            else
                appendLog("    Generuji ambulantní výkony ...\r\n");
            double amount;
            // This local total covers the current batch only. The field of the same name
            // accumulates the fees returned by saveRecord across batches.
            double totalAmount = 0;
            // Every batch is saved with this fixed closing ICP value.
            String closingIcp = "98";
            int headerCount = 0;
            int serviceCount = 0;
            // Validity is checked once per call, not once per record.
            boolean validForPeriod = isValidForPeriod(insurerCode);
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            Properties sumCodes = new Properties();
            Properties sumCodesRC = new Properties();
            Properties sumCodesICP = new Properties();
            Properties sumCodesPrices = new Properties();
            Properties sumCodesPoints = new Properties();
            Properties sumSlash = new Properties();
            Properties sumSlashRC = new Properties();
            Properties sumSlashICP = new Properties();
            Properties sumSlashPrices = new Properties();
            Properties sumSlashPoints = new Properties();
            Properties sumDays = new Properties();
            Properties sumDaysRC = new Properties();
            Properties sumDaysICP = new Properties();
            Properties sumDaysPrices = new Properties();
            Properties sumDaysPoints = new Properties();
            String procedureCode = "09527"; // fixed procedure code
            String day;
            String icpCode;
            String key;
            int lastTransportId = -1;
            while (rs.next()) {
                currentTransportId = rs.getInt("TRANSPORT_ID");
                // Only the first row of each TRANSPORT_ID is processed. Later rows with the same
                // id are skipped, so duplicates are dropped only when they come next to each other
                // in the result set.
                if (lastTransportId != currentTransportId) {
                    lastTransportId = currentTransportId;
                    boolean matchesInsurer = false;
                    // Suffixes are "" for the first patient and "2" to "7" for the others, the
                    // same set the loop below builds.
                    for (int i = 0; i < 7; ++i) {
                        String suffix = i > 0 ? String.valueOf(i + 1) : "";
                        // The transport is taken if any of the seven patients has this insurer and
                        // the same foreigner status (CIZINEC 4) as requested.
                        if ((key = rs.getString("POJISTOVNA_ID" + suffix)) != null
                            && key.equals(insurerCode)
                            && foreigner == (rs.getInt("CIZINEC" + suffix) == 4) // determines whether patient fulfills filter condition
                            )
                            matchesInsurer = true;
                    }
                    // Check that patient satisfies filter conditions
                    if (matchesInsurer) {
                        // Check insurer validity
                        if (!validForPeriod)
                            try {
                                // This is thrown only to be logged. The record is still written,
                                // and the error is counted.
                                throw new Exception("Pojišťovna " + insurerCode + " není v platnosti (číslo dokladu: "
                                                    + rs.getString("TRANSPORT_ID") + ").");
                            }
                            catch (Exception e) {
                                appendLog("        CHYBA: " + e.getMessage() + "\r\n");
                                errorCount++;
                            }
                        // Get date
                        day = dayFormat.format(rs.getDate("DNE"));
                        icpCode = null;
                        try {
                            // The source column is chosen in this order of priority: SPZ, then
                            // ICP_FIRMY, then ICP or RIDIC.
                            String fieldName = useIcpCode ? "ICP" : "RIDIC";
                            if ( useCompanyIcp )
                                fieldName = "ICP_FIRMY";
                            if ( useSpz )
                                fieldName = "SPZ";
                            icpCode = rs.getString(fieldName);
                        } catch (Exception ignored) { ; }
                        // clearKeyValue blanks the value, but useNsCode is applied after it and
                        // wins when both are set.
                        if ( clearKeyValue )
                            icpCode = "";
                        if ( useNsCode )
                            icpCode = rs.getString("NS");
                        // Icp unavailable – use empty string
                        if (icpCode == null)
                            icpCode = "";
                        String[] indices = new String[] { "", "", "", "", "", "", ""};
                        String[] rcNumbers = new String[] { "", "", "", "", "", "", ""};
                        int seqNo = 1;
                        String suffix;
                        // Collect column suffixes and RCs of the patients matching the insurer
                        for (int i = 1; i <= 7; ++i) {
                            // The scan stops at the first empty insurer column, so later patients
                            // are not looked at.
                            suffix = i > 1 ? String.valueOf(i) : "";
                            if ((rs.getString("POJISTOVNA_ID" + suffix)) == null
                                    || rs.getString("POJISTOVNA_ID" + suffix).isEmpty())
                                // No other patients on this record
                                break;
                            if (rs.getString("POJISTOVNA_ID" + suffix).equals(insurerCode)
                                    && foreigner == (rs.getInt("CIZINEC" + suffix) == 4)) {
                                // seqNo counts matching patients only, so matches are stored in
                                // slots 0, 1, 2 and so on, without gaps.
                                switch (seqNo) {
                                case 1:
                                    // Get index of first relevant record
                                    indices[0] = suffix;
                                    // Set corresponding RC
                                    rcNumbers[0] = rs.getString("RC" + indices[0]);
                                    break;
                                case 2:
                                    indices[1] = suffix;
                                    rcNumbers[1] = rs.getString("RC" + indices[1]);
                                    break;
                                case 3:
                                    indices[2] = suffix;
                                    rcNumbers[2] = rs.getString("RC" + indices[2]);
                                    break;
                                case 4:
                                    indices[3] = suffix;
                                    rcNumbers[3] = rs.getString("RC" + indices[3]);
                                    break;
                                case 5:
                                    indices[4] = suffix;
                                    rcNumbers[4] = rs.getString("RC" + indices[4]);
                                    break;
                                case 6:
                                    indices[5] = suffix;
                                    rcNumbers[5] = rs.getString("RC" + indices[5]);
                                    break;
                                case 7:
                                    indices[6] = suffix;
                                    rcNumbers[6] = rs.getString("RC" + indices[6]);
                                    break;
                                }
                                seqNo++;
                            }
                        }
                        // Remove all non-contiguous, i.e. invalid, RCs
                        if (rcNumbers[1].length() == 0)
                            rcNumbers[6] = rcNumbers[5] = rcNumbers[4] = rcNumbers[3] = rcNumbers[2] = "";
                        else if (rcNumbers[2].length() == 0)
                            rcNumbers[6] = rcNumbers[5] = rcNumbers[4] = rcNumbers[3] = "";
                        else if (rcNumbers[3].length() == 0)
                            rcNumbers[6] = rcNumbers[5] = rcNumbers[4] = "";
                        else if (rcNumbers[4].length() == 0)
                            rcNumbers[6] = rcNumbers[5] = "";
                        else if (rcNumbers[5].length() == 0)
                            rcNumbers[6] = "";
                        // With useAltCode, ICP "12345678" gives the key "12345678\09527".
                        // Otherwise the key is the ICP alone, which may be empty.
                        key = useAltCode ? (icpCode + "\\" + procedureCode ) : icpCode;
                        // Write one record per matching patient
                        for (int ri = 0; ri <= 6; ++ri) {
                            if (rcNumbers[ri].length() > 0) {
                                serviceCount += 1;
                                amount = getProcedurePrice(procedureCode, 1, rs, insurerCode);
                                totalAmount += amount;
                                byteOut.write(new byte[] {'A'}); // data record
                                writeField(byteOut, rs.getString("KORONER_ID"), 7);
                                byteOut.write(new byte[] {'0'});
                                byteOut.write(new byte[] {'0'});
                                // The sequence number restarts at 1 in every batch and is written
                                // into a 3-character field.
                                writeField(byteOut, String.valueOf(++headerCount), 3); // Sequence number within the batch
                                writeField(byteOut, insurerCode, 3); // Patient insurer
                                byteOut.write(new byte[] {'1'}); // always 1
                                writeField(byteOut, rs.getString("ICP_FIRMY"), 8); // ICP of the company
                                writeField(byteOut, rs.getString("VARSYMBOL"), 6); // Variable symbol
                                writeField(byteOut, rs.getString("ODBORNOST"), 3); // Field of health care
                                writePaddedField(byteOut, rs.getString("RC" + indices[ri]), 10, (byte)' ', true); // RC of treated person
                                try {
                                    Sanitka.checkRC(rs.getString("RC" + indices[ri]), rs.getInt("CIZINEC" + indices[ri]));
                                }
                                catch (Exception e) {
                                    String msgs = e.getMessage();
                                    // The last character of the message, usually its closing
                                    // period, is dropped so the document number and RC can be
                                    // appended. A failing substring leaves the message unchanged.
                                    try { msgs = msgs.substring(0, msgs.length() - 1); } catch (Exception ex) {;}
                                    msgs += " (číslo dokladu: " + rs.getString("TRANSPORT_ID") + ", RČ: " + rs.getString("RC" + indices[ri]) + ").";
                                    // Messages containing "u cizince" after their first character
                                    // are counted as warnings. All others are counted as errors.
                                    if (msgs.indexOf("u cizince") > 0) {
                                        appendLog( ("        varování: ").toUpperCase() + msgs + "\r\n");
                                        warningCount++;
                                    }
                                    else {
                                        appendLog("        CHYBA: " + msgs + "\r\n");
                                        errorCount++;
                                    }
                                }
                                // Diagnosis
                                String diagnosis = rs.getString("DIAGNOZA" + indices[ri]);
                                writePaddedField(byteOut, diagnosis, 5, (byte)' ', true);
                                try {
                                    // An unknown diagnosis is reported only when checkDiagnosis is
                                    // set. The diagnosis is written either way.
                                    if (AppContext.DiagnosisCatalog.get(diagnosis) == null)
                                        if (checkDiagnosis)
                                            throw new Exception("Diagnóza '" + diagnosis
                                                                    + "' není v číselníku diagnóz (číslo dokladu: "
                                                                    + rs.getString("TRANSPORT_ID") + ").");
                                }
                                catch (Exception e) {
                                    appendLog("        CHYBA: " + e.getMessage() + "\r\n");
                                    errorCount++;
                                }
                                warnShortDiagnosis(diagnosis, rs.getString("TRANSPORT_ID"));
                                byteOut.write(new byte[] {' '});
                                writeField(byteOut, "", 8); // empty
                                writeField(byteOut, "0", 7); // always 0
                                writeField(byteOut, "", 10); // empty
                                // The amount written is points times healthPointPrice. For
                                // example, 100 points at 1.10 gives 110.
                                writeField(byteOut, amountFormat.format(amount * healthPointPrice), 10); // Amount
                                // Points are rounded half up to an integer. For example, 12.5
                                // becomes 13 and 12.49 becomes 12.
                                writeField(byteOut, String.valueOf((int)(amount + 0.5)), 7); // Number of points as integer
                                byteOut.write(new byte[] {' '});
                                // end of first data line
                                byteOut.write(new byte[] {13, 10}); // 2nd line:
                                byteOut.write(new byte[] {'V'}); // data record
                                writeField(byteOut, dateFormat.format(rs.getDate("ODJEZD" + indices[ri])), 8); // Date of record
                                writeField(byteOut, procedureCode, 5); // Procedure code - fixed value
                                writeField(byteOut, "1", 1); // Always 1
                                writeField(byteOut, " ", 3);
                                writePaddedField(byteOut, "", 5, (byte)' ', true); // empty
                                // The layout depends on the report's year and month, not on the
                                // record date. July 2018 and later uses the 7-character count.
                                if (year > 2018 || (year == 2018 && month >= 7)) {
                                    // From July 2018 the count field has 7 characters
                                    writeField(byteOut, String.valueOf((int)(amount + 0.5)), 7);
                                    byteOut.write(new byte[] {' '});
                                }
                                else {
                                    // Until mid-2018 the count field had 5 characters
                                    writeField(byteOut, String.valueOf((int)(amount + 0.5)), 5); // Number of points;
                                    byteOut.write(new byte[] {' '}); // filler
                                }
                                byteOut.write(new byte[] {13, 10});
                                // The fifteen totals all use the same three keys (procedure code,
                                // key and day) and go into count, price and point maps. All of
                                // them must be reset together when a batch is saved.
                                addAmount(sumCodes, procedureCode, 1);
                                addAmount(sumSlash, key, 1);
                                addAmount(sumDays, day, 1);
                                addAmount(sumCodesRC, procedureCode, 1);
                                addAmount(sumSlashRC, key, 1);
                                addAmount(sumDaysRC, day, 1);
                                addAmount(sumCodesICP, procedureCode, 1);
                                addAmount(sumSlashICP, key, 1);
                                addAmount(sumDaysICP, day, 1);
                                addAmount(sumCodesPrices, procedureCode, amount);
                                addAmount(sumSlashPrices, key, amount);
                                addAmount(sumDaysPrices, day, amount);
                                addAmount(sumCodesPoints, procedureCode, amount * healthPointPrice);
                                addAmount(sumSlashPoints, key, amount * healthPointPrice);
                                addAmount(sumDaysPoints, day, amount * healthPointPrice);
                            }
                        }
                        // The limit is checked only after every patient of a transport has been
                        // written. A transport's records therefore always stay in one batch, and
                        // the batch is saved once the count reaches 999.
                        if (headerCount >= 999) {
                            // Batch is full: save it
                            double fee = saveRecord(reportType, ++batchCount, insurerCode, closingIcp, foreigner, headerCount,
                                                    serviceCount, totalAmount, byteOut.toByteArray(),
                                                    sumCodes, sumCodesRC, sumCodesICP, sumCodesPrices, sumCodesPoints,
                                                    sumSlash, sumSlashRC, sumSlashICP, sumSlashPrices, sumSlashPoints,
                                                    sumDays, sumDaysRC, sumDaysICP, sumDaysPrices, sumDaysPoints,
                                                    totalAmount * healthPointPrice);
                            // Initiate new batch
                            this.totalAmount += fee;
                            // grandTotal adds each batch's fee converted by healthPointPrice.
                            this.grandTotal += fee * healthPointPrice;
                            // A new stream and new maps are created rather than cleared, so the
                            // saved batch keeps the data it was given.
                            byteOut = new ByteArrayOutputStream();
                            headerCount = 0;
                            serviceCount = 0;
                            totalAmount = 0;
                            sumCodes = new Properties();
                            sumCodesRC = new Properties();
                            sumCodesICP = new Properties();
                            sumCodesPrices = new Properties();
                            sumCodesPoints = new Properties();
                            sumSlash = new Properties();
                            sumSlashRC = new Properties();
                            sumSlashICP = new Properties();
                            sumSlashPrices = new Properties();
                            sumSlashPoints = new Properties();
                            sumDays = new Properties();
                            sumDaysRC = new Properties();
                            sumDaysICP = new Properties();
                            sumDaysPrices = new Properties();
                            sumDaysPoints = new Properties();
                        }
                        // This break leaves the whole while loop, not just the current transport.
                        // The partial batch is then still saved by the final save after the loop.
                        if ( breakAfterBatch && headerCount >= 3 )
                            break; // stop after one small batch
                    }
                }
            }
            // Any records left over are saved as the last batch. A batch is never saved empty.
            if (headerCount > 0) {
                double fee = saveRecord(reportType, ++batchCount, insurerCode, closingIcp, foreigner, headerCount,
                                        serviceCount, totalAmount, byteOut.toByteArray(),
                                        sumCodes, sumCodesRC, sumCodesICP, sumCodesPrices, sumCodesPoints,
                                        sumSlash, sumSlashRC, sumSlashICP, sumSlashPrices, sumSlashPoints,
                                        sumDays, sumDaysRC, sumDaysICP, sumDaysPrices, sumDaysPoints,
                                        totalAmount * healthPointPrice);
                this.totalAmount += fee;
                this.grandTotal += fee * healthPointPrice;
            }
        }
        catch (Throwable t) {
            // Any failure, including SQL errors, is passed on to the caller. Batches already saved
            // stay saved.
            throw sneakyThrow(t);
        }
    }

    // Writes the rescue service records of one insurer, split into batches of at most 999 records.
    private void writeServiceRecords(boolean strict, int productId, String insurerId, boolean europeanCitizen, ResultSet rows) {
        try {
            if (europeanCitizen) {
                appendLog("    Generuji výkony záchranné služby pro cizince EU ...\r\n");
            } else {
                appendLog("    Generuji výkony záchranné služby ...\r\n");
            }

            // Every batch built by this method is saved with this same category code.
            String categoryCode = "37";
            int recordCount = 0;
            // Sum of the unrounded prices of the whole codes in the current batch; saveRecord
            // receives it as a separate value from totalPoints.
            double reportPoints = 0.0D;
            // Sum of recordAmount, which is the total after applyPriceMultiplier, for the current
            // batch; it is reset each time a batch is saved.
            double totalPoints = 0.0D;
            // Only units of short codes (two characters or fewer) are added here. Each addition is
            // truncated to int, so fractional units are dropped.
            int pointCompensation = 0;
            // This is checked once per call, not per row. If it is false, every matching transport
            // logs an error but is still written.
            boolean isInsurerValid = isValidForPeriod(insurerId);
            ByteArrayOutputStream report = new ByteArrayOutputStream();
            // Each of these maps is a summary for one batch, filled through addAmount and replaced
            // with a new map after every saved batch.
            Properties codeLog = new Properties();
            Properties codeCount = new Properties();
            Properties codePoints = new Properties();
            Properties codeValue = new Properties();
            Properties codeAmount = new Properties();
            Properties terminalCodeCount = new Properties();
            Properties deviceCount = new Properties();
            Properties devicePoints = new Properties();
            Properties deviceValue = new Properties();
            Properties deviceAmount = new Properties();
            Properties dayCount = new Properties();
            Properties dayCodeCount = new Properties();
            Properties dayPoints = new Properties();
            Properties dayValue = new Properties();
            Properties dayAmount = new Properties();
            // Rows sharing a TRANSPORT_ID must arrive next to each other. Only the first row of
            // each run is used; a repeated id further down would be processed again.
            int previousTransportId = -1;

            while (rows.next()) {
                currentTransportId = rows.getInt("TRANSPORT_ID");
                if (previousTransportId == currentTransportId) {
                    continue;
                }

                previousTransportId = currentTransportId;
                boolean isInsurerMatch = false;

                // The insurer columns are POJISTOVNA_ID and POJISTOVNA_ID2 to POJISTOVNA_ID7; for
                // i = 0 the suffix is empty. A match in any one of the seven selects the row.
                for (int i = 0; i < 7; ++i) {
                    String insurerSuffix = i > 0 ? String.valueOf(i + 1) : "";
                    String recordList = rows.getString("POJISTOVNA_ID" + insurerSuffix);
                    if (recordList != null && recordList.equals(insurerId)) {
                        isInsurerMatch = true;
                    }
                }

                // A CIZINEC value of 4 marks a transport for the EU-citizen pass. Each transport
                // goes to exactly one of the two passes for a given insurer.
                if (isInsurerMatch && europeanCitizen == (rows.getInt("CIZINEC") == 4)) {
                    try {
                        if (!isInsurerValid) {
                            throw new Exception("Pojišťovna " + insurerId + " není v platnosti (číslo dokladu: " +
                                                rows.getString("TRANSPORT_ID") + ").");
                        }
                    } catch (Exception error) {
                        appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                        errorCount++;
                    }

                    String transportDay = dayFormat.format(rows.getDate("DNE"));
                    String deviceCode = null;
                    String terminalCode = null;

                    try {
                        // The precedence is SPZ over ICP_FIRMY over ICP or RIDIC, because each
                        // later assignment wins. If reading the chosen column fails, the key stays
                        // null and becomes empty below.
                        String fieldName = useIcpCode ? "ICP" : "RIDIC";
                        if (useCompanyIcp) {
                            fieldName = "ICP_FIRMY";
                        }

                        if (useSpz) {
                            fieldName = "SPZ";
                        }

                        deviceCode = rows.getString(fieldName);
                    } catch (Exception ignore) {
                    }

                    if (clearKeyValue) {
                        try {
                            deviceCode = rows.getString("RC7");
                        } catch (Exception ignore) {
                            deviceCode = null;
                        }
                    }

                    // NS takes precedence over every column chosen above. This read is not
                    // guarded, so a missing NS column ends the whole run.
                    if (useNsCode) {
                        deviceCode = rows.getString("NS");
                    }

                    // An empty device key is still a valid summary key; transports without one are
                    // grouped under "".
                    if (deviceCode == null) {
                        deviceCode = "";
                    }

                    String transportDevice1 = rows.getString("KOD_DOPRAVY");
                    String transportDevice2 = rows.getString("KOD_DOPRAVY2");
                    String transportDevice3 = rows.getString("KOD_DOPRAVY3");
                    String transportDevice4 = rows.getString("KOD_DOPRAVY4");
                    String transportDevice5 = rows.getString("KOD_DOPRAVY5");
                    String transportDevice6 = rows.getString("KOD_DOPRAVY6");
                    String transportDevice7 = rows.getString("KOD_DOPRAVY7");
                    String transportDevice8 = rows.getString("KOD_DOPRAVY8");
                    String transportDevice9 = rows.getString("KOD_DOPRAVY9");
                    String transportDevice10 = rows.getString("KOD_DOPRAVY10");

                    // Filtering happens before the empty-code substitution below. A code removed
                    // here looks exactly like a code that was never entered.
                    if (filterByInsurer && !isJepausal(transportDevice1, insurerId)) {
                        transportDevice1 = null;
                    }

                    if (filterByInsurer && !isJepausal(transportDevice2, insurerId)) {
                        transportDevice2 = null;
                    }

                    if (filterByInsurer && !isJepausal(transportDevice3, insurerId)) {
                        transportDevice3 = null;
                    }

                    if (filterByInsurer && !isJepausal(transportDevice4, insurerId)) {
                        transportDevice4 = null;
                    }

                    if (filterByInsurer && !isJepausal(transportDevice5, insurerId)) {
                        transportDevice5 = null;
                    }

                    if (filterByInsurer && !isJepausal(transportDevice6, insurerId)) {
                        transportDevice6 = null;
                    }

                    if (filterByInsurer && !isJepausal(transportDevice7, insurerId)) {
                        transportDevice7 = null;
                    }

                    if (filterByInsurer && !isJepausal(transportDevice8, insurerId)) {
                        transportDevice8 = null;
                    }

                    if (filterByInsurer && !isJepausal(transportDevice9, insurerId)) {
                        transportDevice9 = null;
                    }

                    if (filterByInsurer && !isJepausal(transportDevice10, insurerId)) {
                        transportDevice10 = null;
                    }

                    // Without filterByInsurer every matching transport is written, even one with
                    // no codes at all; in strict mode that case is reported later as a transport
                    // without procedures.
                    if ((!filterByInsurer || transportDevice1 != null || transportDevice2 != null || transportDevice3 != null ||
                         transportDevice4 != null || transportDevice5 != null || transportDevice6 != null || transportDevice7 != null ||
                         transportDevice8 != null || transportDevice9 != null || transportDevice10 != null)) {
                        double price1 = 0.0D;
                        double price2 = 0.0D;
                        double price3 = 0.0D;
                        double price4 = 0.0D;
                        double price5 = 0.0D;
                        double price6 = 0.0D;
                        double price7 = 0.0D;
                        double price8 = 0.0D;
                        double price9 = 0.0D;
                        double price10 = 0.0D;
                        double distance1 = rows.getDouble("VZDALENOST");
                        // roundToInt is applied to the distance. Adding 0.5 and truncating to int
                        // later gives the unit count; for example, 12.6 becomes 13.
                        double distanceFraction1 = roundToInt(distance1);
                        if (transportDevice1 == null) {
                            transportDevice1 = "";
                        }

                        double distance2 = rows.getDouble("VZDALENOST2");
                        double distanceFraction2 = roundToInt(distance2);
                        if (transportDevice2 == null) {
                            transportDevice2 = "";
                        }

                        double distance3 = rows.getDouble("VZDALENOST3");
                        double distanceFraction3 = roundToInt(distance3);
                        if (transportDevice3 == null) {
                            transportDevice3 = "";
                        }

                        double distance4 = rows.getDouble("VZDALENOST4");
                        double distanceFraction4 = roundToInt(distance4);
                        if (transportDevice4 == null) {
                            transportDevice4 = "";
                        }

                        double distance5 = rows.getDouble("VZDALENOST5");
                        double distanceFraction5 = roundToInt(distance5);
                        if (transportDevice5 == null) {
                            transportDevice5 = "";
                        }

                        double distance6 = rows.getDouble("VZDALENOST6");
                        double distanceFraction6 = roundToInt(distance6);
                        if (transportDevice6 == null) {
                            transportDevice6 = "";
                        }

                        double distance7 = rows.getDouble("VZDALENOST7");
                        double distanceFraction7 = roundToInt(distance7);
                        if (transportDevice7 == null) {
                            transportDevice7 = "";
                        }

                        double distance8 = rows.getDouble("VZDALENOST8");
                        double distanceFraction8 = roundToInt(distance8);
                        if (transportDevice8 == null) {
                            transportDevice8 = "";
                        }

                        double distance9 = rows.getDouble("VZDALENOST9");
                        double distanceFraction9 = roundToInt(distance9);
                        if (transportDevice9 == null) {
                            transportDevice9 = "";
                        }

                        double distance10 = rows.getDouble("VZDALENOST10");
                        double distanceFraction10 = roundToInt(distance10);
                        if (transportDevice10 == null) {
                            transportDevice10 = "";
                        }

                        // The same length rules are applied again when the lines are written
                        // below; keep both in step or the header total and the lines will differ.
                        if ((allowOverride && transportDevice1.length() <= 2 || includeLongCodes && transportDevice1.length() > 2) && transportDevice1.length() > 0) {
                            // This is the price of the whole code for all its units at once. The
                            // split lines below are priced separately, and their sum is checked
                            // against this value.
                            price1 = getProcedurePrice(transportDevice1, (int) (distanceFraction1 + 0.5), rows, insurerId);
                            reportPoints += price1;
                        }

                        if ((allowOverride && transportDevice2.length() <= 2 || includeLongCodes && transportDevice2.length() > 2) && transportDevice2.length() > 0) {
                            price2 = getProcedurePrice(transportDevice2, (int) (distanceFraction2 + 0.5), rows, insurerId);
                            reportPoints += price2;
                        }

                        if ((allowOverride && transportDevice3.length() <= 2 || includeLongCodes && transportDevice3.length() > 2) && transportDevice3.length() > 0) {
                            price3 = getProcedurePrice(transportDevice3, (int) (distanceFraction3 + 0.5), rows, insurerId);
                            reportPoints += price3;
                        }

                        if ((allowOverride && transportDevice4.length() <= 2 || includeLongCodes && transportDevice4.length() > 2) && transportDevice4.length() > 0) {
                            price4 = getProcedurePrice(transportDevice4, (int) (distanceFraction4 + 0.5), rows, insurerId);
                            reportPoints += price4;
                        }

                        if ((allowOverride && transportDevice5.length() <= 2 || includeLongCodes && transportDevice5.length() > 2) && transportDevice5.length() > 0) {
                            price5 = getProcedurePrice(transportDevice5, (int) (distanceFraction5 + 0.5), rows, insurerId);
                            reportPoints += price5;
                        }

                        if ((allowOverride && transportDevice6.length() <= 2 || includeLongCodes && transportDevice6.length() > 2) && transportDevice6.length() > 0) {
                            price6 = getProcedurePrice(transportDevice6, (int) (distanceFraction6 + 0.5), rows, insurerId);
                            reportPoints += price6;
                        }

                        if ((allowOverride && transportDevice7.length() <= 2 || includeLongCodes && transportDevice7.length() > 2) && transportDevice7.length() > 0) {
                            price7 = getProcedurePrice(transportDevice7, (int) (distanceFraction7 + 0.5), rows, insurerId);
                            reportPoints += price7;
                        }

                        if ((allowOverride && transportDevice8.length() <= 2 || includeLongCodes && transportDevice8.length() > 2) && transportDevice8.length() > 0) {
                            price8 = getProcedurePrice(transportDevice8, (int) (distanceFraction8 + 0.5), rows, insurerId);
                            reportPoints += price8;
                        }

                        if ((allowOverride && transportDevice9.length() <= 2 || includeLongCodes && transportDevice9.length() > 2) && transportDevice9.length() > 0) {
                            price9 = getProcedurePrice(transportDevice9, (int) (distanceFraction9 + 0.5), rows, insurerId);
                            reportPoints += price9;
                        }

                        if ((allowOverride && transportDevice10.length() <= 2 || includeLongCodes && transportDevice10.length() > 2) && transportDevice10.length() > 0) {
                            price10 = getProcedurePrice(transportDevice10, (int) (distanceFraction10 + 0.5), rows, insurerId);
                            reportPoints += price10;
                        }

                        // Each price is rounded on its own before the sum is taken. For example,
                        // 10.4 + 10.4 gives 20, while rounding the sum would give 21.
                        int pointTotal = (int) (price1 + 0.5) + (int) (price2 + 0.5) + (int) (price3 + 0.5) + (int) (price4 + 0.5) +
                                         (int) (price5 + 0.5) + (int) (price6 + 0.5) + (int) (price7 + 0.5) + (int) (price8 + 0.5) +
                                         (int) (price9 + 0.5) + (int) (price10 + 0.5);
                        // The amount is built from the unrounded prices after each one passes
                        // through applyPriceMultiplier, so it can differ from pointTotal scaled.
                        double recordAmount = 0.0D + applyPriceMultiplier(transportDevice1, price1)
                                + applyPriceMultiplier(transportDevice2, price2)
                                + applyPriceMultiplier(transportDevice3, price3)
                                + applyPriceMultiplier(transportDevice4, price4)
                                + applyPriceMultiplier(transportDevice5, price5)
                                + applyPriceMultiplier(transportDevice6, price6)
                                + applyPriceMultiplier(transportDevice7, price7)
                                + applyPriceMultiplier(transportDevice8, price8)
                                + applyPriceMultiplier(transportDevice9, price9)
                                + applyPriceMultiplier(transportDevice10, price10);
                        totalPoints += recordAmount;
                        // The header line begins here. The field widths that follow are fixed, and
                        // the receiving format depends on them.
                        report.write(new byte[]{87});
                        writeField(report, rows.getString(useIdColumn ? "ID" : "TRANSPORT_ID"), 7);
                        report.write(new byte[]{48});
                        report.write(new byte[]{48});
                        // The record number restarts at 1 in each batch and is written as three
                        // characters, so it cannot go above 999; the batch limit below keeps it
                        // there.
                        ++recordCount;
                        writeField(report, String.valueOf(recordCount), 3);
                        writeField(report, rows.getString("POJISTOVNA_ID"), 3);
                        report.write(new byte[]{49});
                        writeField(report, rows.getString("ICP_FIRMY"), 8);
                        writeField(report, rows.getString("VARSYMBOL"), 6);
                        writeField(report, rows.getString("ODBORNOST"), 3);

                        try {
                            if (rows.getString("ODBORNOST") == null && strict) {
                                throw new Exception("Odbornost pracoviště není zadána (číslo dokladu: " +
                                                    rows.getString("TRANSPORT_ID") + ").");
                            }

                            // Looks the code up in specialtyCodes; an unknown or null code is an
                            // error only in strict mode.
                            if (this.specialtyCodes.get(rows.getString("ODBORNOST")) == null && strict) {
                                throw new Exception("Odbornost pracoviště '" + rows.getString("ODBORNOST") +
                                                    "' není v číselníku odborností (číslo dokladu: " +
                                                    rows.getString("TRANSPORT_ID") + ").");
                            }
                        } catch (Exception error) {
                            appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                            ++errorCount;
                        }

                        String patientId = rows.getString("RC");
                        // The birth number is written padded with spaces. If RC is null, the
                        // length check on the next line throws and ends the run.
                        writePaddedField(report, patientId, 10, (byte) 32, true);
                        // An empty birth number skips validation. The surname and first-name
                        // checks below then require names instead.
                        if (patientId.length() > 0) {
                            try {
                                Sanitka.checkRC(patientId, rows.getInt("CIZINEC"));
                            } catch (Exception error) {
                                String errorMessage = error.getMessage();

                                try {
                                    // Drops the last character of the checker's message, so that
                                    // the record details can be added with their own closing full
                                    // stop. An empty or null message is left unchanged.
                                    errorMessage = errorMessage.substring(0, errorMessage.length() - 1);
                                } catch (Exception ignore) {
                                }

                                errorMessage = errorMessage + " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ", RČ: " + patientId + ").";
                                // A message containing "u cizince" at any index above 0 is only a
                                // warning and is logged even when strict is false. Any other
                                // message is an error in strict mode only.
                                if (errorMessage.indexOf("u cizince") > 0) {
                                    appendLog("        varování: ".toUpperCase() + errorMessage + "\r\n");
                                    ++warningCount;
                                } else {
                                    try {
                                        if (strict) {
                                            throw new Exception(errorMessage);
                                        }
                                    } catch (Exception ex) {
                                        appendLog("        CHYBA: " + ex.getMessage() + "\r\n");
                                        ++errorCount;
                                    }
                                }
                            }
                        }

                        String diagnosisCode = rows.getString("DIAGNOZA");
                        writePaddedField(report, diagnosisCode, 5, (byte) 32, true);

                        try {
                            if (AppContext.DiagnosisCatalog.get(diagnosisCode) == null && strict) {
                                throw new Exception("Diagnóza '" + diagnosisCode + "' není v číselníku diagnóz (" + "číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
                            }
                        } catch (Exception error) {
                            appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                            ++errorCount;
                        }

                        warnShortDiagnosis(diagnosisCode, rows.getString("TRANSPORT_ID"));
                        writeField(report, amountFormat.format(recordAmount), 10);
                        writeField(report, String.valueOf(pointTotal), 7);
                        // Spaces are removed and the text is upper-cased, then cut to 7
                        // characters. For example, "1ab 2345" becomes "1AB2345". A missing vehicle
                        // is logged as an error whether or not strict is set.
                        String vehicle = StringUtils.replaceAll2(rows.getString("SPZ"), " ", "").toUpperCase();
                        if (vehicle.length() > 7) {
                            vehicle = vehicle.substring(0, 7);
                        }

                        if (vehicle.isEmpty()) {
                            appendLog("        CHYBA: ".toUpperCase() + "Vozidlo není zadáno (číslo dokladu: " +
                                      rows.getString("TRANSPORT_ID") + ").\r\n");
                            ++errorCount;
                        }

                        writeField(report, vehicle, 7);
                        writeField(report, this.dateFormat.format(rows.getDate("DNE")), 8);

                        try {
                            if (rows.getString("ODJEZD") == null && strict) {
                                throw new Exception("Není zadán čas začátku zásahu (číslo dokladu: " +
                                                    rows.getString("TRANSPORT_ID") + ").");
                            }
                        } catch (Exception error) {
                            appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                            ++errorCount;
                        }

                        // Read as a date and formatted HHmm. The null check above only logs, so
                        // formatting a missing time is left to the result set and the formatter.
                        writeField(report, this.timeFormat.format(rows.getDate("ODJEZD")), 4);
                        String arrivalTime = rows.getString("PRIJEZD");
                        // A missing arrival time writes four spaces in place of the time, and in
                        // strict mode it logs an error.
                        if (arrivalTime == null) {
                            try {
                                if (strict) {
                                    throw new Exception("Není zadán čas začátku zásahu (číslo dokladu: " +
                                                        rows.getString("TRANSPORT_ID") + ").");
                                }
                            } catch (Exception error) {
                                appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                ++errorCount;
                            }

                            arrivalTime = "";
                        } else {
                            arrivalTime = this.timeFormat.format(rows.getDate("PRIJEZD"));
                        }

                        writeField(report, arrivalTime, 4);
                        String surname = rows.getString("PRIJMENI");
                        // The surname is cut to the width of its field before writing. A null
                        // surname throws here.
                        if (surname.length() > 25) {
                            surname = surname.substring(0, 25);
                        }

                        try {
                            if (patientId.isEmpty() && surname.isEmpty() && strict) {
                                throw new Exception("Příjmení pojištěnce není zadáno (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
                            }
                        } catch (Exception error) {
                            appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                            ++errorCount;
                        }

                        writeField(report, surname, 25);
                        String firstName = rows.getString("JMENO");
                        if (firstName.length() > 20) {
                            firstName = firstName.substring(0, 20);
                        }

                        try {
                            if (patientId.isEmpty() && firstName.isEmpty() && strict) {
                                throw new Exception("Jméno pojištěnce není zadáno (číslo dokladu: " +
                                                    rows.getString("TRANSPORT_ID") + ").");
                            }
                        } catch (Exception error) {
                            appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                            ++errorCount;
                        }

                        writeField(report, firstName, 20);
                        // Two trailing spaces and CRLF close the header line; each detail line
                        // also ends with CRLF.
                        report.write(new byte[]{32});
                        report.write(new byte[]{32});
                        report.write(new byte[]{13, 10});
                        // Counts the detail lines written, not the codes. A long code split into
                        // several lines adds one per line, so the limit of 10 checked below can be
                        // passed with fewer codes.
                        int detailCount = 0;
                        Properties recordCodes = new Properties();
                        boolean emptyVisits = true;

                        // Five-digit codes are written in lines of at most 9 units each
                        procedure1: {
                            if (transportDevice1.length() > 0) {
                                String parameterName = transportDevice1;
                                emptyVisits = false;
                                boolean isChargeLoop = false;
                                double checksum = 0.0D;
                                // With prefixWithCode the device summaries are keyed per device
                                // and code, such as "ABC\79205"; otherwise they are keyed per
                                // device only.
                                String keyName = prefixWithCode ? deviceCode + "\\" + parameterName : deviceCode;
                                if (parameterName.length() > 2) {
                                    if (!includeLongCodes) {
                                        break procedure1;
                                    }

                                    isChargeLoop = true;

                                    // Pads to five characters, so "123" becomes "00123". The
                                    // padded code is the key used in the summaries and in
                                    // recordCodes.
                                    while (parameterName.length() < 5) {
                                        parameterName = "0" + parameterName;
                                    }
                                } else if (!allowOverride) {
                                    break procedure1;
                                }

                                do {
                                    double units = distanceFraction1;
                                    double distance = distance1;
                                    // Only long codes are capped at 9 per line; a short code is
                                    // written in one line whatever its count.
                                    if (isChargeLoop && units > 9.0D) {
                                        units = 9.0D;
                                    }

                                    // The loop stops when the remainder is at or below 1e-7. This
                                    // tolerance absorbs floating-point residue left after repeated
                                    // subtraction.
                                    distanceFraction1 -= units;
                                    // The price is requested for the units on this line, so the
                                    // sum of the line prices can differ from the price of the
                                    // whole code. The check after the loop compares the two.
                                    double price = getProcedurePrice(parameterName, (int) (units + 0.5), rows, insurerId);
                                    checksum += price;
                                    report.write(new byte[]{86});
                                    writeField(report, parameterName, 5);
                                    writeField(report, String.valueOf((int) (units + 0.5)), 3);
                                    // Before July 2018 the price field is 5 characters wide; from
                                    // July 2018 it is 7. Either way the line ends with one space
                                    // and CRLF.
                                    if (year <= 2018 && (year != 2018 || month < 7)) {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 5);
                                        report.write(new byte[]{32});
                                    } else {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 7);
                                        report.write(new byte[]{32});
                                    }

                                    report.write(new byte[]{13, 10});
                                    // For this code the units go into the options map instead of
                                    // the point summaries, and zero units are recorded below. The
                                    // price and amount summaries still get the full value.
                                    if ("79205".equals(parameterName)) {
                                        addAmount(options, keyName, units);
                                        units = 0.0D;
                                    }

                                    // For this code the units are dropped from every point
                                    // summary, but the line and the price summaries still include
                                    // them.
                                    if ("79299".equals(parameterName)) {
                                        units = 0.0D;
                                    }

                                    if (parameterName.length() <= 2) {
                                        pointCompensation = (int) (pointCompensation + units);
                                    }

                                    addAmount(codePoints, parameterName, units);
                                    addAmount(devicePoints, keyName, units);
                                    // The per-day point summary counts units of short codes only,
                                    // while the per-day price and amount summaries include every
                                    // code.
                                    addAmount(dayPoints, transportDay, parameterName.length() <= 2 ? units : 0.0D);
                                    if (fitToPage) {
                                        addAmount(codePoints, "b" + parameterName, distance);
                                        addAmount(codePoints, "s" + parameterName, distance);
                                    }

                                    addAmount(codeValue, parameterName, price);
                                    addAmount(deviceValue, keyName, price);
                                    addAmount(dayValue, transportDay, price);
                                    if (fitToPage) {
                                        addAmount(codeValue, "b" + parameterName, price);
                                        addAmount(codeValue, "s" + parameterName, price);
                                    }

                                    addAmount(codeAmount, parameterName, applyPriceMultiplier(parameterName, price));
                                    addAmount(deviceAmount, keyName, applyPriceMultiplier(parameterName, price));
                                    addAmount(dayAmount, transportDay, applyPriceMultiplier(parameterName, price));
                                    if (fitToPage) {
                                        addAmount(codeAmount, "b" + parameterName, applyPriceMultiplier(parameterName, price));
                                        addAmount(codeAmount, "s" + parameterName, applyPriceMultiplier(parameterName, price));
                                    }

                                    ++detailCount;
                                } while (isChargeLoop && !(distanceFraction1 <= 1.0E-7D));

                                // recordCodes holds each code once per transport, so codeLog
                                // counts transports that use a code, while codeCount counts
                                // occurrences.
                                recordCodes.put(parameterName, parameterName);
                                addAmount(codeCount, parameterName, 1.0D);
                                addAmount(deviceCount, keyName, 1.0D);
                                addAmount(dayCodeCount, transportDay, 1.0D);
                                if (parameterName.length() <= 2) {
                                    // The first short code of the transport decides the key used
                                    // in terminalCodeCount; later blocks assign it only while it
                                    // is still null.
                                    terminalCode = keyName;
                                }

                                try {
                                    // Both values are rounded before comparing. A mismatch is
                                    // logged whether or not strict is set, and the lines are still
                                    // written.
                                    if ((int) (price1 + 0.5) != (int) (checksum + 0.5)) {
                                        throw new Exception("RZ: nesouhlasí počet bodů výkonu po rozepsání (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!");
                                    }
                                } catch (Exception error) {
                                    appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                    ++errorCount;
                                }

                                // The check uses the raw distance, not the rounded units, so 0.4
                                // passes here even though it is written as 0 units.
                                if (distance1 < 0.001D) {
                                    appendLog("        CHYBA: RZ: nulový počet u výkonu " + parameterName +
                                              " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!\r\n");
                                    ++errorCount;
                                }
                            }
                        }

                        procedure2: {
                            if (transportDevice2.length() > 0) {
                                String parameterName = transportDevice2;
                                emptyVisits = false;
                                boolean isChargeLoop = false;
                                double checksum = 0.0D;
                                String keyName = prefixWithCode ? deviceCode + "\\" + parameterName : deviceCode;
                                if (parameterName.length() > 2) {
                                    if (!includeLongCodes) {
                                        break procedure2;
                                    }

                                    isChargeLoop = true;

                                    while (parameterName.length() < 5) {
                                        parameterName = "0" + parameterName;
                                    }
                                } else if (!allowOverride) {
                                    break procedure2;
                                }

                                do {
                                    double units = distanceFraction2;
                                    double distance = distance2;
                                    if (isChargeLoop && units > 9.0D) {
                                        units = 9.0D;
                                    }

                                    distanceFraction2 -= units;
                                    double price = getProcedurePrice(parameterName, (int) (units + 0.5), rows, insurerId);
                                    checksum += price;
                                    report.write(new byte[]{86});
                                    writeField(report, parameterName, 5);
                                    writeField(report, String.valueOf((int) (units + 0.5)), 3);
                                    if (year <= 2018 && (year != 2018 || month < 7)) {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 5);
                                        report.write(new byte[]{32});
                                    } else {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 7);
                                        report.write(new byte[]{32});
                                    }

                                    report.write(new byte[]{13, 10});
                                    if ("79205".equals(parameterName)) {
                                        addAmount(options, keyName, units);
                                        units = 0.0D;
                                    }

                                    if ("79299".equals(parameterName)) {
                                        units = 0.0D;
                                    }

                                    if (parameterName.length() <= 2) {
                                        pointCompensation = (int) (pointCompensation + units);
                                    }

                                    addAmount(codePoints, parameterName, units);
                                    addAmount(devicePoints, keyName, units);
                                    addAmount(dayPoints, transportDay, parameterName.length() <= 2 ? units : 0.0D);
                                    if (fitToPage) {
                                        addAmount(codePoints, "b" + parameterName, distance);
                                        addAmount(codePoints, "s" + parameterName, distance);
                                    }

                                    addAmount(codeValue, parameterName, price);
                                    addAmount(deviceValue, keyName, price);
                                    addAmount(dayValue, transportDay, price);
                                    if (fitToPage) {
                                        addAmount(codeValue, "b" + parameterName, price);
                                        addAmount(codeValue, "s" + parameterName, price);
                                    }

                                    addAmount(codeAmount, parameterName, applyPriceMultiplier(parameterName, price));
                                    addAmount(deviceAmount, keyName, applyPriceMultiplier(parameterName, price));
                                    addAmount(dayAmount, transportDay, applyPriceMultiplier(parameterName, price));
                                    if (fitToPage) {
                                        addAmount(codeAmount, "b" + parameterName, applyPriceMultiplier(parameterName, price));
                                        addAmount(codeAmount, "s" + parameterName, applyPriceMultiplier(parameterName, price));
                                    }

                                    ++detailCount;
                                } while (isChargeLoop && !(distanceFraction2 <= 1.0E-7D));

                                recordCodes.put(parameterName, parameterName);
                                addAmount(codeCount, parameterName, 1.0D);
                                addAmount(deviceCount, keyName, 1.0D);
                                addAmount(dayCodeCount, transportDay, 1.0D);
                                if (terminalCode == null && parameterName.length() <= 2) {
                                    terminalCode = keyName;
                                }

                                try {
                                    if ((int) (price2 + 0.5) != (int) (checksum + 0.5)) {
                                        throw new Exception("RZ: nesouhlasí počet bodů výkonu po rozepsání (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!");
                                    }
                                } catch (Exception error) {
                                    appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                    ++errorCount;
                                }

                                if (distance2 < 0.001D) {
                                    appendLog("        CHYBA: RZ: nulový počet u výkonu " + parameterName +
                                              " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!\r\n");
                                    ++errorCount;
                                }
                            }
                        }

                        procedure3: {
                            if (transportDevice3.length() > 0) {
                                String parameterName = transportDevice3;
                                emptyVisits = false;
                                boolean isChargeLoop = false;
                                double checksum = 0.0D;
                                String keyName = prefixWithCode ? deviceCode + "\\" + parameterName : deviceCode;
                                if (parameterName.length() > 2) {
                                    if (!includeLongCodes) {
                                        break procedure3;
                                    }

                                    isChargeLoop = true;

                                    while (parameterName.length() < 5) {
                                        parameterName = "0" + parameterName;
                                    }
                                } else if (!allowOverride) {
                                    break procedure3;
                                }

                                do {
                                    double units = distanceFraction3;
                                    double distance = distance3;
                                    if (isChargeLoop && units > 9.0D) {
                                        units = 9.0D;
                                    }

                                    distanceFraction3 -= units;
                                    double price = getProcedurePrice(parameterName, (int) (units + 0.5), rows, insurerId);
                                    checksum += price;
                                    report.write(new byte[]{86});
                                    writeField(report, parameterName, 5);
                                    writeField(report, String.valueOf((int) (units + 0.5)), 3);
                                    if (year <= 2018 && (year != 2018 || month < 7)) {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 5);
                                        report.write(new byte[]{32});
                                    } else {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 7);
                                        report.write(new byte[]{32});
                                    }

                                    report.write(new byte[]{13, 10});
                                    if ("79205".equals(parameterName)) {
                                        addAmount(options, keyName, units);
                                        units = 0.0D;
                                    }

                                    if ("79299".equals(parameterName)) {
                                        units = 0.0D;
                                    }

                                    if (parameterName.length() <= 2) {
                                        pointCompensation = (int) (pointCompensation + units);
                                    }

                                    addAmount(codePoints, parameterName, units);
                                    addAmount(devicePoints, keyName, units);
                                    addAmount(dayPoints, transportDay, parameterName.length() <= 2 ? units : 0.0D);
                                    if (fitToPage) {
                                        addAmount(codePoints, "b" + parameterName, distance);
                                        addAmount(codePoints, "s" + parameterName, distance);
                                    }

                                    addAmount(codeValue, parameterName, price);
                                    addAmount(deviceValue, keyName, price);
                                    addAmount(dayValue, transportDay, price);
                                    if (fitToPage) {
                                        addAmount(codeValue, "b" + parameterName, price);
                                        addAmount(codeValue, "s" + parameterName, price);
                                    }

                                    addAmount(codeAmount, parameterName, applyPriceMultiplier(parameterName, price));
                                    addAmount(deviceAmount, keyName, applyPriceMultiplier(parameterName, price));
                                    addAmount(dayAmount, transportDay, applyPriceMultiplier(parameterName, price));
                                    if (fitToPage) {
                                        addAmount(codeAmount, "b" + parameterName, applyPriceMultiplier(parameterName, price));
                                        addAmount(codeAmount, "s" + parameterName, applyPriceMultiplier(parameterName, price));
                                    }

                                    ++detailCount;
                                } while (isChargeLoop && !(distanceFraction3 <= 1.0E-7D));

                                recordCodes.put(parameterName, parameterName);
                                addAmount(codeCount, parameterName, 1.0D);
                                addAmount(deviceCount, keyName, 1.0D);
                                addAmount(dayCodeCount, transportDay, 1.0D);
                                if (terminalCode == null && parameterName.length() <= 2) {
                                    terminalCode = keyName;
                                }

                                try {
                                    if ((int) (price3 + 0.5) != (int) (checksum + 0.5)) {
                                        throw new Exception("RZ: nesouhlasí počet bodů výkonu po rozepsání (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!");
                                    }
                                } catch (Exception error) {
                                    appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                    ++errorCount;
                                }

                                if (distance3 < 0.001D) {
                                    appendLog("        CHYBA: RZ: nulový počet u výkonu " + parameterName +
                                              " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!\r\n");
                                    ++errorCount;
                                }
                            }
                        }

                        procedure4: {
                            if (transportDevice4.length() > 0) {
                                String parameterName = transportDevice4;
                                emptyVisits = false;
                                boolean isChargeLoop = false;
                                double checksum = 0.0D;
                                String keyName = prefixWithCode ? deviceCode + "\\" + parameterName : deviceCode;
                                if (parameterName.length() > 2) {
                                    if (!includeLongCodes) {
                                        break procedure4;
                                    }

                                    isChargeLoop = true;

                                    while (parameterName.length() < 5) {
                                        parameterName = "0" + parameterName;
                                    }
                                } else if (!allowOverride) {
                                    break procedure4;
                                }

                                do {
                                    double units = distanceFraction4;
                                    double distance = distance4;
                                    if (isChargeLoop && units > 9.0D) {
                                        units = 9.0D;
                                    }

                                    distanceFraction4 -= units;
                                    double price = getProcedurePrice(parameterName, (int) (units + 0.5), rows, insurerId);
                                    checksum += price;
                                    report.write(new byte[]{86});
                                    writeField(report, parameterName, 5);
                                    writeField(report, String.valueOf((int) (units + 0.5)), 3);
                                    if (year <= 2018 && (year != 2018 || month < 7)) {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 5);
                                        report.write(new byte[]{32});
                                    } else {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 7);
                                        report.write(new byte[]{32});
                                    }

                                    report.write(new byte[]{13, 10});
                                    if ("79205".equals(parameterName)) {
                                        addAmount(options, keyName, units);
                                        units = 0.0D;
                                    }

                                    if ("79299".equals(parameterName)) {
                                        units = 0.0D;
                                    }

                                    if (parameterName.length() <= 2) {
                                        pointCompensation = (int) (pointCompensation + units);
                                    }

                                    addAmount(codePoints, parameterName, units);
                                    addAmount(devicePoints, keyName, units);
                                    addAmount(dayPoints, transportDay, parameterName.length() <= 2 ? units : 0.0D);
                                    if (fitToPage) {
                                        addAmount(codePoints, "b" + parameterName, distance);
                                        addAmount(codePoints, "s" + parameterName, distance);
                                    }

                                    addAmount(codeValue, parameterName, price);
                                    addAmount(deviceValue, keyName, price);
                                    addAmount(dayValue, transportDay, price);
                                    if (fitToPage) {
                                        addAmount(codeValue, "b" + parameterName, price);
                                        addAmount(codeValue, "s" + parameterName, price);
                                    }

                                    addAmount(codeAmount, parameterName, applyPriceMultiplier(parameterName, price));
                                    addAmount(deviceAmount, keyName, applyPriceMultiplier(parameterName, price));
                                    addAmount(dayAmount, transportDay, applyPriceMultiplier(parameterName, price));
                                    if (fitToPage) {
                                        addAmount(codeAmount, "b" + parameterName, applyPriceMultiplier(parameterName, price));
                                        addAmount(codeAmount, "s" + parameterName, applyPriceMultiplier(parameterName, price));
                                    }

                                    ++detailCount;
                                } while (isChargeLoop && !(distanceFraction4 <= 1.0E-7D));

                                recordCodes.put(parameterName, parameterName);
                                addAmount(codeCount, parameterName, 1.0D);
                                addAmount(deviceCount, keyName, 1.0D);
                                addAmount(dayCodeCount, transportDay, 1.0D);
                                if (terminalCode == null && parameterName.length() <= 2) {
                                    terminalCode = keyName;
                                }

                                try {
                                    if ((int) (price4 + 0.5) != (int) (checksum + 0.5)) {
                                        throw new Exception("RZ: nesouhlasí počet bodů výkonu po rozepsání (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!");
                                    }
                                } catch (Exception error) {
                                    appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                    ++errorCount;
                                }

                                if (distance4 < 0.001D) {
                                    appendLog("        CHYBA: RZ: nulový počet u výkonu " + parameterName +
                                              " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!\r\n");
                                    ++errorCount;
                                }
                            }
                        }

                        procedure5: {
                            if (transportDevice5.length() > 0) {
                                String parameterName = transportDevice5;
                                emptyVisits = false;
                                boolean isChargeLoop = false;
                                double checksum = 0.0D;
                                String keyName = prefixWithCode ? deviceCode + "\\" + parameterName : deviceCode;
                                if (parameterName.length() > 2) {
                                    if (!includeLongCodes) {
                                        break procedure5;
                                    }

                                    isChargeLoop = true;

                                    while (parameterName.length() < 5) {
                                        parameterName = "0" + parameterName;
                                    }
                                } else if (!allowOverride) {
                                    break procedure5;
                                }

                                do {
                                    double units = distanceFraction5;
                                    double distance = distance5;
                                    if (isChargeLoop && units > 9.0D) {
                                        units = 9.0D;
                                    }

                                    distanceFraction5 -= units;
                                    double price = getProcedurePrice(parameterName, (int) (units + 0.5), rows, insurerId);
                                    checksum += price;
                                    report.write(new byte[]{86});
                                    writeField(report, parameterName, 5);
                                    writeField(report, String.valueOf((int) (units + 0.5)), 3);
                                    if (year <= 2018 && (year != 2018 || month < 7)) {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 5);
                                        report.write(new byte[]{32});
                                    } else {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 7);
                                        report.write(new byte[]{32});
                                    }

                                    report.write(new byte[]{13, 10});
                                    if ("79205".equals(parameterName)) {
                                        addAmount(options, keyName, units);
                                        units = 0.0D;
                                    }

                                    if ("79299".equals(parameterName)) {
                                        units = 0.0D;
                                    }

                                    if (parameterName.length() <= 2) {
                                        pointCompensation = (int) (pointCompensation + units);
                                    }

                                    addAmount(codePoints, parameterName, units);
                                    addAmount(devicePoints, keyName, units);
                                    addAmount(dayPoints, transportDay, parameterName.length() <= 2 ? units : 0.0D);
                                    if (fitToPage) {
                                        addAmount(codePoints, "b" + parameterName, distance);
                                        addAmount(codePoints, "s" + parameterName, distance);
                                    }

                                    addAmount(codeValue, parameterName, price);
                                    addAmount(deviceValue, keyName, price);
                                    addAmount(dayValue, transportDay, price);
                                    if (fitToPage) {
                                        addAmount(codeValue, "b" + parameterName, price);
                                        addAmount(codeValue, "s" + parameterName, price);
                                    }

                                    addAmount(codeAmount, parameterName, applyPriceMultiplier(parameterName, price));
                                    addAmount(deviceAmount, keyName, applyPriceMultiplier(parameterName, price));
                                    addAmount(dayAmount, transportDay, applyPriceMultiplier(parameterName, price));
                                    if (fitToPage) {
                                        addAmount(codeAmount, "b" + parameterName, applyPriceMultiplier(parameterName, price));
                                        addAmount(codeAmount, "s" + parameterName, applyPriceMultiplier(parameterName, price));
                                    }

                                    ++detailCount;
                                } while (isChargeLoop && !(distanceFraction5 <= 1.0E-7D));

                                recordCodes.put(parameterName, parameterName);
                                addAmount(codeCount, parameterName, 1.0D);
                                addAmount(deviceCount, keyName, 1.0D);
                                addAmount(dayCodeCount, transportDay, 1.0D);
                                if (terminalCode == null && parameterName.length() <= 2) {
                                    terminalCode = keyName;
                                }

                                try {
                                    if ((int) (price5 + 0.5) != (int) (checksum + 0.5)) {
                                        throw new Exception("RZ: nesouhlasí počet bodů výkonu po rozepsání (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!");
                                    }
                                } catch (Exception error) {
                                    appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                    ++errorCount;
                                }

                                if (distance5 < 0.001D) {
                                    appendLog("        CHYBA: RZ: nulový počet u výkonu " + parameterName +
                                              " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!\r\n");
                                    ++errorCount;
                                }
                            }
                        }

                        procedure6: {
                            if (transportDevice6.length() > 0) {
                                String parameterName = transportDevice6;
                                emptyVisits = false;
                                boolean isChargeLoop = false;
                                double checksum = 0.0D;
                                String keyName = prefixWithCode ? deviceCode + "\\" + parameterName : deviceCode;
                                if (parameterName.length() > 2) {
                                    if (!includeLongCodes) {
                                        break procedure6;
                                    }

                                    isChargeLoop = true;

                                    while (parameterName.length() < 5) {
                                        parameterName = "0" + parameterName;
                                    }
                                } else if (!allowOverride) {
                                    break procedure6;
                                }

                                do {
                                    double units = distanceFraction6;
                                    double distance = distance6;
                                    if (isChargeLoop && units > 9.0D) {
                                        units = 9.0D;
                                    }

                                    distanceFraction6 -= units;
                                    double price = getProcedurePrice(parameterName, (int) (units + 0.5), rows, insurerId);
                                    checksum += price;
                                    report.write(new byte[]{86});
                                    writeField(report, parameterName, 5);
                                    writeField(report, String.valueOf((int) (units + 0.5)), 3);
                                    if (year <= 2018 && (year != 2018 || month < 7)) {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 5);
                                        report.write(new byte[]{32});
                                    } else {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 7);
                                        report.write(new byte[]{32});
                                    }

                                    report.write(new byte[]{13, 10});
                                    if ("79205".equals(parameterName)) {
                                        addAmount(options, keyName, units);
                                        units = 0.0D;
                                    }

                                    if ("79299".equals(parameterName)) {
                                        units = 0.0D;
                                    }

                                    if (parameterName.length() <= 2) {
                                        pointCompensation = (int) (pointCompensation + units);
                                    }

                                    addAmount(codePoints, parameterName, units);
                                    addAmount(devicePoints, keyName, units);
                                    addAmount(dayPoints, transportDay, parameterName.length() <= 2 ? units : 0.0D);
                                    if (fitToPage) {
                                        addAmount(codePoints, "b" + parameterName, distance);
                                        addAmount(codePoints, "s" + parameterName, distance);
                                    }

                                    addAmount(codeValue, parameterName, price);
                                    addAmount(deviceValue, keyName, price);
                                    addAmount(dayValue, transportDay, price);
                                    if (fitToPage) {
                                        addAmount(codeValue, "b" + parameterName, price);
                                        addAmount(codeValue, "s" + parameterName, price);
                                    }

                                    addAmount(codeAmount, parameterName, applyPriceMultiplier(parameterName, price));
                                    addAmount(deviceAmount, keyName, applyPriceMultiplier(parameterName, price));
                                    addAmount(dayAmount, transportDay, applyPriceMultiplier(parameterName, price));
                                    if (fitToPage) {
                                        addAmount(codeAmount, "b" + parameterName, applyPriceMultiplier(parameterName, price));
                                        addAmount(codeAmount, "s" + parameterName, applyPriceMultiplier(parameterName, price));
                                    }

                                    ++detailCount;
                                } while (isChargeLoop && !(distanceFraction6 <= 1.0E-7D));

                                recordCodes.put(parameterName, parameterName);
                                addAmount(codeCount, parameterName, 1.0D);
                                addAmount(deviceCount, keyName, 1.0D);
                                addAmount(dayCodeCount, transportDay, 1.0D);
                                if (terminalCode == null && parameterName.length() <= 2) {
                                    terminalCode = keyName;
                                }

                                try {
                                    if ((int) (price6 + 0.5) != (int) (checksum + 0.5)) {
                                        throw new Exception("RZ: nesouhlasí počet bodů výkonu po rozepsání (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!");
                                    }
                                } catch (Exception error) {
                                    appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                    ++errorCount;
                                }

                                if (distance6 < 0.001D) {
                                    appendLog("        CHYBA: RZ: nulový počet u výkonu " + parameterName +
                                              " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!\r\n");
                                    ++errorCount;
                                }
                            }
                        }

                        procedure7: {
                            if (transportDevice7.length() > 0) {
                                String parameterName = transportDevice7;
                                emptyVisits = false;
                                boolean isChargeLoop = false;
                                double checksum = 0.0D;
                                String keyName = prefixWithCode ? deviceCode + "\\" + parameterName : deviceCode;
                                if (parameterName.length() > 2) {
                                    if (!includeLongCodes) {
                                        break procedure7;
                                    }

                                    isChargeLoop = true;

                                    while (parameterName.length() < 5) {
                                        parameterName = "0" + parameterName;
                                    }
                                } else if (!allowOverride) {
                                    break procedure7;
                                }

                                do {
                                    double units = distanceFraction7;
                                    double distance = distance7;
                                    if (isChargeLoop && units > 9.0D) {
                                        units = 9.0D;
                                    }

                                    distanceFraction7 -= units;
                                    double price = getProcedurePrice(parameterName, (int) (units + 0.5), rows, insurerId);
                                    checksum += price;
                                    report.write(new byte[]{86});
                                    writeField(report, parameterName, 5);
                                    writeField(report, String.valueOf((int) (units + 0.5)), 3);
                                    if (year <= 2018 && (year != 2018 || month < 7)) {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 5);
                                        report.write(new byte[]{32});
                                    } else {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 7);
                                        report.write(new byte[]{32});
                                    }

                                    report.write(new byte[]{13, 10});
                                    if ("79205".equals(parameterName)) {
                                        addAmount(options, keyName, units);
                                        units = 0.0D;
                                    }

                                    if ("79299".equals(parameterName)) {
                                        units = 0.0D;
                                    }

                                    if (parameterName.length() <= 2) {
                                        pointCompensation = (int) (pointCompensation + units);
                                    }

                                    addAmount(codePoints, parameterName, units);
                                    addAmount(devicePoints, keyName, units);
                                    addAmount(dayPoints, transportDay, parameterName.length() <= 2 ? units : 0.0D);
                                    if (fitToPage) {
                                        addAmount(codePoints, "b" + parameterName, distance);
                                        addAmount(codePoints, "s" + parameterName, distance);
                                    }

                                    addAmount(codeValue, parameterName, price);
                                    addAmount(deviceValue, keyName, price);
                                    addAmount(dayValue, transportDay, price);
                                    if (fitToPage) {
                                        addAmount(codeValue, "b" + parameterName, price);
                                        addAmount(codeValue, "s" + parameterName, price);
                                    }

                                    addAmount(codeAmount, parameterName, applyPriceMultiplier(parameterName, price));
                                    addAmount(deviceAmount, keyName, applyPriceMultiplier(parameterName, price));
                                    addAmount(dayAmount, transportDay, applyPriceMultiplier(parameterName, price));
                                    if (fitToPage) {
                                        addAmount(codeAmount, "b" + parameterName, applyPriceMultiplier(parameterName, price));
                                        addAmount(codeAmount, "s" + parameterName, applyPriceMultiplier(parameterName, price));
                                    }

                                    ++detailCount;
                                } while (isChargeLoop && !(distanceFraction7 <= 1.0E-7D));

                                recordCodes.put(parameterName, parameterName);
                                addAmount(codeCount, parameterName, 1.0D);
                                addAmount(deviceCount, keyName, 1.0D);
                                addAmount(dayCodeCount, transportDay, 1.0D);
                                if (terminalCode == null && parameterName.length() <= 2) {
                                    terminalCode = keyName;
                                }

                                try {
                                    if ((int) (price7 + 0.5) != (int) (checksum + 0.5)) {
                                        throw new Exception("RZ: nesouhlasí počet bodů výkonu po rozepsání (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!");
                                    }
                                } catch (Exception error) {
                                    appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                    ++errorCount;
                                }

                                if (distance7 < 0.001D) {
                                    appendLog("        CHYBA: RZ: nulový počet u výkonu " + parameterName +
                                              " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!\r\n");
                                    ++errorCount;
                                }
                            }
                        }

                        procedure8: {
                            if (transportDevice8.length() > 0) {
                                String parameterName = transportDevice8;
                                emptyVisits = false;
                                boolean isChargeLoop = false;
                                double checksum = 0.0D;
                                String keyName = prefixWithCode ? deviceCode + "\\" + parameterName : deviceCode;
                                if (parameterName.length() > 2) {
                                    if (!includeLongCodes) {
                                        break procedure8;
                                    }

                                    isChargeLoop = true;

                                    while (parameterName.length() < 5) {
                                        parameterName = "0" + parameterName;
                                    }
                                } else if (!allowOverride) {
                                    break procedure8;
                                }

                                do {
                                    double units = distanceFraction8;
                                    double distance = distance8;
                                    if (isChargeLoop && units > 9.0D) {
                                        units = 9.0D;
                                    }

                                    distanceFraction8 -= units;
                                    double price = getProcedurePrice(transportDevice8, (int) (units + 0.5), rows, insurerId);
                                    checksum += price;
                                    report.write(new byte[]{86});
                                    writeField(report, parameterName, 5);
                                    writeField(report, String.valueOf((int) (units + 0.5)), 3);
                                    if (year <= 2018 && (year != 2018 || month < 7)) {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 5);
                                        report.write(new byte[]{32});
                                    } else {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 7);
                                        report.write(new byte[]{32});
                                    }

                                    report.write(new byte[]{13, 10});
                                    if ("79205".equals(parameterName)) {
                                        addAmount(options, keyName, units);
                                        units = 0.0D;
                                    }

                                    if ("79299".equals(parameterName)) {
                                        units = 0.0D;
                                    }

                                    if (parameterName.length() <= 2) {
                                        pointCompensation = (int) (pointCompensation + units);
                                    }

                                    addAmount(codePoints, parameterName, units);
                                    addAmount(devicePoints, keyName, units);
                                    addAmount(dayPoints, transportDay, parameterName.length() <= 2 ? units : 0.0D);
                                    if (fitToPage) {
                                        addAmount(codePoints, "b" + parameterName, distance);
                                        addAmount(codePoints, "s" + parameterName, distance);
                                    }

                                    addAmount(codeValue, parameterName, price);
                                    addAmount(deviceValue, keyName, price);
                                    addAmount(dayValue, transportDay, price);
                                    if (fitToPage) {
                                        addAmount(codeValue, "b" + parameterName, price);
                                        addAmount(codeValue, "s" + parameterName, price);
                                    }

                                    addAmount(codeAmount, parameterName, applyPriceMultiplier(parameterName, price));
                                    addAmount(deviceAmount, keyName, applyPriceMultiplier(parameterName, price));
                                    addAmount(dayAmount, transportDay, applyPriceMultiplier(parameterName, price));
                                    if (fitToPage) {
                                        addAmount(codeAmount, "b" + parameterName, applyPriceMultiplier(parameterName, price));
                                        addAmount(codeAmount, "s" + parameterName, applyPriceMultiplier(parameterName, price));
                                    }

                                    ++detailCount;
                                } while (isChargeLoop && !(distanceFraction8 <= 1.0E-7D));

                                recordCodes.put(parameterName, parameterName);
                                addAmount(codeCount, parameterName, 1.0D);
                                addAmount(deviceCount, keyName, 1.0D);
                                addAmount(dayCodeCount, transportDay, 1.0D);
                                if (terminalCode == null && parameterName.length() <= 2) {
                                    terminalCode = keyName;
                                }

                                try {
                                    if ((int) (price8 + 0.5) != (int) (checksum + 0.5)) {
                                        throw new Exception("RZ: nesouhlasí počet bodů výkonu po rozepsání (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!");
                                    }
                                } catch (Exception error) {
                                    appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                    ++errorCount;
                                }

                                if (distance8 < 0.001D) {
                                    appendLog("        CHYBA: RZ: nulový počet u výkonu " + parameterName +
                                              " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!\r\n");
                                    ++errorCount;
                                }
                            }
                        }

                        procedure9: {
                            if (transportDevice9.length() > 0) {
                                String parameterName = transportDevice9;
                                emptyVisits = false;
                                boolean isChargeLoop = false;
                                double checksum = 0.0D;
                                String keyName = prefixWithCode ? deviceCode + "\\" + parameterName : deviceCode;
                                if (parameterName.length() > 2) {
                                    if (!includeLongCodes) {
                                        break procedure9;
                                    }

                                    isChargeLoop = true;

                                    while (parameterName.length() < 5) {
                                        parameterName = "0" + parameterName;
                                    }
                                } else if (!allowOverride) {
                                    break procedure9;
                                }

                                do {
                                    double units = distanceFraction9;
                                    double distance = distance9;
                                    if (isChargeLoop && units > 9.0D) {
                                        units = 9.0D;
                                    }

                                    distanceFraction9 -= units;
                                    double price = getProcedurePrice(parameterName, (int) (units + 0.5), rows, insurerId);
                                    checksum += price;
                                    report.write(new byte[]{86});
                                    writeField(report, parameterName, 5);
                                    writeField(report, String.valueOf((int) (units + 0.5)), 3);
                                    if (year <= 2018 && (year != 2018 || month < 7)) {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 5);
                                        report.write(new byte[]{32});
                                    } else {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 7);
                                        report.write(new byte[]{32});
                                    }

                                    report.write(new byte[]{13, 10});
                                    if ("79205".equals(parameterName)) {
                                        addAmount(options, keyName, units);
                                        units = 0.0D;
                                    }

                                    if ("79299".equals(parameterName)) {
                                        units = 0.0D;
                                    }

                                    if (parameterName.length() <= 2) {
                                        pointCompensation = (int) (pointCompensation + units);
                                    }

                                    addAmount(codePoints, parameterName, units);
                                    addAmount(devicePoints, keyName, units);
                                    addAmount(dayPoints, transportDay, parameterName.length() <= 2 ? units : 0.0D);
                                    if (fitToPage) {
                                        addAmount(codePoints, "b" + parameterName, distance);
                                        addAmount(codePoints, "s" + parameterName, distance);
                                    }

                                    addAmount(codeValue, parameterName, price);
                                    addAmount(deviceValue, keyName, price);
                                    addAmount(dayValue, transportDay, price);
                                    if (fitToPage) {
                                        addAmount(codeValue, "b" + parameterName, price);
                                        addAmount(codeValue, "s" + parameterName, price);
                                    }

                                    addAmount(codeAmount, parameterName, applyPriceMultiplier(parameterName, price));
                                    addAmount(deviceAmount, keyName, applyPriceMultiplier(parameterName, price));
                                    addAmount(dayAmount, transportDay, applyPriceMultiplier(parameterName, price));
                                    if (fitToPage) {
                                        addAmount(codeAmount, "b" + parameterName, applyPriceMultiplier(parameterName, price));
                                        addAmount(codeAmount, "s" + parameterName, applyPriceMultiplier(parameterName, price));
                                    }

                                    ++detailCount;
                                } while (isChargeLoop && !(distanceFraction9 <= 1.0E-7D));

                                recordCodes.put(parameterName, parameterName);
                                addAmount(codeCount, parameterName, 1.0D);
                                addAmount(deviceCount, keyName, 1.0D);
                                addAmount(dayCodeCount, transportDay, 1.0D);
                                if (terminalCode == null && parameterName.length() <= 2) {
                                    terminalCode = keyName;
                                }

                                try {
                                    if ((int) (price9 + 0.5) != (int) (checksum + 0.5)) {
                                        throw new Exception("RZ: nesouhlasí počet bodů výkonu po rozepsání (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!");
                                    }
                                } catch (Exception error) {
                                    appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                    ++errorCount;
                                }

                                if (distance9 < 0.001D) {
                                    appendLog("        CHYBA: RZ: nulový počet u výkonu " + parameterName +
                                              " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!\r\n");
                                    ++errorCount;
                                }
                            }
                        }

                        procedure10: {
                            if (transportDevice10.length() > 0) {
                                String parameterName = transportDevice10;
                                emptyVisits = false;
                                boolean isChargeLoop = false;
                                double checksum = 0.0D;
                                String keyName = prefixWithCode ? deviceCode + "\\" + parameterName : deviceCode;
                                if (parameterName.length() > 2) {
                                    if (!includeLongCodes) {
                                        break procedure10;
                                    }

                                    isChargeLoop = true;

                                    while (parameterName.length() < 5) {
                                        parameterName = "0" + parameterName;
                                    }
                                } else if (!allowOverride) {
                                    break procedure10;
                                }

                                do {
                                    double units = distanceFraction10;
                                    double distance = distance10;
                                    if (isChargeLoop && units > 9.0D) {
                                        units = 9.0D;
                                    }

                                    distanceFraction10 -= units;
                                    double price = getProcedurePrice(parameterName, (int) (units + 0.5), rows, insurerId);
                                    checksum += price;
                                    report.write(new byte[]{86});
                                    writeField(report, parameterName, 5);
                                    writeField(report, String.valueOf((int) (units + 0.5)), 3);
                                    if (year <= 2018 && (year != 2018 || month < 7)) {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 5);
                                        report.write(new byte[]{32});
                                    } else {
                                        writeField(report, String.valueOf((int) (price + 0.5)), 7);
                                        report.write(new byte[]{32});
                                    }

                                    report.write(new byte[]{13, 10});
                                    if ("79205".equals(parameterName)) {
                                        addAmount(options, keyName, units);
                                        units = 0.0D;
                                    }

                                    if ("79299".equals(parameterName)) {
                                        units = 0.0D;
                                    }

                                    if (parameterName.length() <= 2) {
                                        pointCompensation = (int) (pointCompensation + units);
                                    }

                                    addAmount(codePoints, parameterName, units);
                                    addAmount(devicePoints, keyName, units);
                                    addAmount(dayPoints, transportDay, parameterName.length() <= 2 ? units : 0.0D);
                                    if (fitToPage) {
                                        addAmount(codePoints, "b" + parameterName, distance);
                                        addAmount(codePoints, "s" + parameterName, distance);
                                    }

                                    addAmount(codeValue, parameterName, price);
                                    addAmount(deviceValue, keyName, price);
                                    addAmount(dayValue, transportDay, price);
                                    if (fitToPage) {
                                        addAmount(codeValue, "b" + parameterName, price);
                                        addAmount(codeValue, "s" + parameterName, price);
                                    }

                                    addAmount(codeAmount, parameterName, applyPriceMultiplier(parameterName, price));
                                    addAmount(deviceAmount, keyName, applyPriceMultiplier(parameterName, price));
                                    addAmount(dayAmount, transportDay, applyPriceMultiplier(parameterName, price));
                                    if (fitToPage) {
                                        addAmount(codeAmount, "b" + parameterName, applyPriceMultiplier(parameterName, price));
                                        addAmount(codeAmount, "s" + parameterName, applyPriceMultiplier(parameterName, price));
                                    }

                                    ++detailCount;
                                } while (isChargeLoop && !(distanceFraction10 <= 1.0E-7D));

                                recordCodes.put(parameterName, parameterName);
                                addAmount(codeCount, parameterName, 1.0D);
                                addAmount(deviceCount, keyName, 1.0D);
                                addAmount(dayCodeCount, transportDay, 1.0D);
                                if (terminalCode == null && parameterName.length() <= 2) {
                                    terminalCode = keyName;
                                }

                                try {
                                    if ((int) (price10 + 0.5) != (int) (checksum + 0.5)) {
                                        throw new Exception("RZ: nesouhlasí počet bodů výkonu po rozepsání (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!");
                                    }
                                } catch (Exception error) {
                                    appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                    ++errorCount;
                                }

                                if (distance10 < 0.001D) {
                                    appendLog("        CHYBA: RZ: nulový počet u výkonu " + parameterName +
                                              " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ")!\r\n");
                                    ++errorCount;
                                }
                            }
                        }

                        // Each distinct code of this transport adds one to codeLog.
                        Object[] codes = recordCodes.keySet().toArray();
                        for (int i = 0; i < codes.length; ++i) {
                            addAmount(codeLog, (String) codes[i], 1.0D);
                        }

                        // A transport with no short code is counted under the plain device key.
                        addAmount(terminalCodeCount, terminalCode != null ? terminalCode : deviceCode, 1.0D);
                        addAmount(dayCount, transportDay, 1.0D);

                        try {
                            if (emptyVisits && strict) {
                                throw new Exception("Doklad neobsahuje žádný výkon (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
                            }

                            // Counts lines after splitting, so one long code with 100 units (12
                            // lines) is enough to go over 10.
                            if (detailCount > 10 && strict) {
                                throw new Exception("Doklad obsahuje více než 10 výkonů (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
                            }
                        } catch (Exception error) {
                            appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                            ++errorCount;
                        }

                        // Each non-empty NAHRADA column writes one extra line. Only the first
                        // character fits its one-character field. A null value throws and ends the
                        // run.
                        if (rows.getString("NAHRADA1").length() > 0) {
                            report.write(new byte[]{78});
                            writeField(report, rows.getString("NAHRADA1"), 1);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("NAHRADA2").length() > 0) {
                            report.write(new byte[]{78});
                            writeField(report, rows.getString("NAHRADA2"), 1);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("NAHRADA3").length() > 0) {
                            report.write(new byte[]{78});
                            writeField(report, rows.getString("NAHRADA3"), 1);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("NAHRADA4").length() > 0) {
                            report.write(new byte[]{78});
                            writeField(report, rows.getString("NAHRADA4"), 1);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("NAHRADA5").length() > 0) {
                            report.write(new byte[]{78});
                            writeField(report, rows.getString("NAHRADA5"), 1);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("NAHRADA6").length() > 0) {
                            report.write(new byte[]{78});
                            writeField(report, rows.getString("NAHRADA6"), 1);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("NAHRADA7").length() > 0) {
                            report.write(new byte[]{78});
                            writeField(report, rows.getString("NAHRADA7"), 1);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("NAHRADA8").length() > 0) {
                            report.write(new byte[]{78});
                            writeField(report, rows.getString("NAHRADA8"), 1);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("NAHRADA9").length() > 0) {
                            report.write(new byte[]{78});
                            writeField(report, rows.getString("NAHRADA9"), 1);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        // Each additional diagnosis writes its own line after the replacement
                        // lines and is checked like the main diagnosis. In strict mode an unknown
                        // code skips the short-diagnosis warning for that line.
                        if (rows.getString("DIAGNOZA_2").length() > 0) {
                            report.write(new byte[]{71});
                            String additionalDiagnosis = rows.getString("DIAGNOZA_2");
                            writePaddedField(report, additionalDiagnosis, 5, (byte) 32, true);

                            try {
                                if (AppContext.DiagnosisCatalog.get(additionalDiagnosis) == null && strict) {
                                    throw new Exception("Diagnóza '" + additionalDiagnosis + "' není v číselníku diagnóz (" +
                                                        "číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
                                }

                                warnShortDiagnosis(additionalDiagnosis, rows.getString("TRANSPORT_ID"));
                            } catch (Exception error) {
                                appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                ++errorCount;
                            }

                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("DIAGNOZA_3").length() > 0) {
                            report.write(new byte[]{71});
                            String additionalDiagnosis = rows.getString("DIAGNOZA_3");
                            writePaddedField(report, additionalDiagnosis, 5, (byte) 32, true);

                            try {
                                if (AppContext.DiagnosisCatalog.get(additionalDiagnosis) == null && strict) {
                                    throw new Exception("Diagnóza '" + additionalDiagnosis + "' není v číselníku diagnóz (" +
                                                        "číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
                                }

                                warnShortDiagnosis(additionalDiagnosis, rows.getString("TRANSPORT_ID"));
                            } catch (Exception error) {
                                appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                ++errorCount;
                            }

                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("DIAGNOZA_4").length() > 0) {
                            report.write(new byte[]{71});
                            String additionalDiagnosis = rows.getString("DIAGNOZA_4");
                            writePaddedField(report, additionalDiagnosis, 5, (byte) 32, true);

                            try {
                                if (AppContext.DiagnosisCatalog.get(additionalDiagnosis) == null && strict) {
                                    throw new Exception("Diagnóza '" + additionalDiagnosis + "' není v číselníku diagnóz (" +
                                                        "číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
                                }

                                warnShortDiagnosis(additionalDiagnosis, rows.getString("TRANSPORT_ID"));
                            } catch (Exception error) {
                                appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                ++errorCount;
                            }

                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("DIAGNOZA_5").length() > 0) {
                            report.write(new byte[]{71});
                            String additionalDiagnosis = rows.getString("DIAGNOZA_5");
                            writePaddedField(report, additionalDiagnosis, 5, (byte) 32, true);

                            try {
                                if (AppContext.DiagnosisCatalog.get(additionalDiagnosis) == null && strict) {
                                    throw new Exception("Diagnóza '" + additionalDiagnosis + "' není v číselníku diagnóz (" +
                                                        "číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
                                }

                                warnShortDiagnosis(additionalDiagnosis, rows.getString("TRANSPORT_ID"));
                            } catch (Exception error) {
                                appendLog("        CHYBA: " + error.getMessage() + "\r\n");
                                ++errorCount;
                            }

                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        // Each non-empty ZumKod column writes one line with its category, code,
                        // quantity and price. The quantity uses amountFormat2 and the price uses
                        // amountFormat.
                        if (rows.getString("ZumKod1").length() > 0) {
                            report.write(new byte[]{76});
                            writeField(report, rows.getString("ZumSk1"), 1);
                            writePaddedField(report, rows.getString("ZumKod1"), 7, (byte) 32, true);
                            writeField(report, amountFormat2.format(rows.getDouble("ZumMnozstvi1")), 7);
                            writeField(report, amountFormat.format(rows.getDouble("ZumCena1")), 10);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("ZumKod2").length() > 0) {
                            report.write(new byte[]{76});
                            writeField(report, rows.getString("ZumSk2"), 1);
                            writePaddedField(report, rows.getString("ZumKod2"), 7, (byte) 32, true);
                            writeField(report, amountFormat2.format(rows.getDouble("ZumMnozstvi2")), 7);
                            writeField(report, amountFormat.format(rows.getDouble("ZumCena2")), 10);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("ZumKod3").length() > 0) {
                            report.write(new byte[]{76});
                            writeField(report, rows.getString("ZumSk3"), 1);
                            writePaddedField(report, rows.getString("ZumKod3"), 7, (byte) 32, true);
                            writeField(report, amountFormat2.format(rows.getDouble("ZumMnozstvi3")), 7);
                            writeField(report, amountFormat.format(rows.getDouble("ZumCena3")), 10);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("ZumKod4").length() > 0) {
                            report.write(new byte[]{76});
                            writeField(report, rows.getString("ZumSk4"), 1);
                            writePaddedField(report, rows.getString("ZumKod4"), 7, (byte) 32, true);
                            writeField(report, amountFormat2.format(rows.getDouble("ZumMnozstvi4")), 7);
                            writeField(report, amountFormat.format(rows.getDouble("ZumCena4")), 10);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("ZumKod5").length() > 0) {
                            report.write(new byte[]{76});
                            writeField(report, rows.getString("ZumSk5"), 1);
                            writePaddedField(report, rows.getString("ZumKod5"), 7, (byte) 32, true);
                            writeField(report, amountFormat2.format(rows.getDouble("ZumMnozstvi5")), 7);
                            writeField(report, amountFormat.format(rows.getDouble("ZumCena5")), 10);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("ZumKod6").length() > 0) {
                            report.write(new byte[]{76});
                            writeField(report, rows.getString("ZumSk6"), 1);
                            writePaddedField(report, rows.getString("ZumKod6"), 7, (byte) 32, true);
                            writeField(report, amountFormat2.format(rows.getDouble("ZumMnozstvi6")), 7);
                            writeField(report, amountFormat.format(rows.getDouble("ZumCena6")), 10);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("ZumKod7").length() > 0) {
                            report.write(new byte[]{76});
                            writeField(report, rows.getString("ZumSk7"), 1);
                            writePaddedField(report, rows.getString("ZumKod7"), 7, (byte) 32, true);
                            writeField(report, amountFormat2.format(rows.getDouble("ZumMnozstvi7")), 7);
                            writeField(report, amountFormat.format(rows.getDouble("ZumCena7")), 10);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        if (rows.getString("ZumKod8").length() > 0) {
                            report.write(new byte[]{76});
                            writeField(report, rows.getString("ZumSk8"), 1);
                            writePaddedField(report, rows.getString("ZumKod8"), 7, (byte) 32, true);
                            writeField(report, amountFormat2.format(rows.getDouble("ZumMnozstvi8")), 7);
                            writeField(report, amountFormat.format(rows.getDouble("ZumCena8")), 10);
                            report.write(new byte[]{32});
                            report.write(new byte[]{13, 10});
                        }

                        // The batch is saved as soon as it reaches 999 records, so the
                        // three-character record number never overflows. All per-batch totals and
                        // summaries start fresh for the next record.
                        if (recordCount >= 999) {
                            double batchAmount = saveRecord(productId, ++batchCount, insurerId, categoryCode, europeanCitizen, recordCount, pointCompensation, reportPoints,
                                                     report.toByteArray(), codeLog, codeCount, codePoints, codeValue, codeAmount,
                                                     terminalCodeCount, deviceCount, devicePoints, deviceValue, deviceAmount,
                                                     dayCount, dayCodeCount, dayPoints, dayValue, dayAmount, Double.valueOf(totalPoints));
                            // The total fields grow across batches and across calls.
                            totalAmount += batchAmount;
                            grandTotal += totalPoints;
                            report = new ByteArrayOutputStream();
                            recordCount = 0;
                            pointCompensation = 0;
                            reportPoints = 0.0;
                            totalPoints = 0.0;
                            codeLog = new Properties();
                            codeCount = new Properties();
                            codePoints = new Properties();
                            codeValue = new Properties();
                            codeAmount = new Properties();
                            terminalCodeCount = new Properties();
                            deviceCount = new Properties();
                            devicePoints = new Properties();
                            deviceValue = new Properties();
                            deviceAmount = new Properties();
                            dayCount = new Properties();
                            dayCodeCount = new Properties();
                            dayPoints = new Properties();
                            dayValue = new Properties();
                            dayAmount = new Properties();
                        }

                        if (breakAfterBatch && recordCount >= 3) {
                            break;
                        }
                    }
                }
            }

            // Saves the last partial batch. When no transport matched, nothing is saved and
            // batchCount does not change.
            if (recordCount > 0) {
                double batchAmount = saveRecord(productId, ++batchCount, insurerId, categoryCode, europeanCitizen, recordCount, pointCompensation, reportPoints,
                                         report.toByteArray(), codeLog, codeCount, codePoints, codeValue, codeAmount,
                                         terminalCodeCount, deviceCount, devicePoints, deviceValue, deviceAmount,
                                         dayCount, dayCodeCount, dayPoints, dayValue, dayAmount, Double.valueOf(totalPoints));
                totalAmount += batchAmount;
                grandTotal += totalPoints;
            }
        } catch (Throwable error) {
            // Every checked exception, including SQLException and IOException, leaves through
            // sneakyThrow, so callers do not declare them.
            throw sneakyThrow(error);
        }
    }

    // Writes the irregular-care records of one insurer; every 999 records the batch is saved and a new one begins.
    private void generateIrregular(boolean report2002, int typeCode, String insurerCode, boolean foreignReport, ResultSet rs) {
        try {
            if (foreignReport) {
                appendLog("    Generuji výkony nepravidelné péče pro cizince EU ...\r\n");
            } else {
                appendLog("    Generuji výkony nepravidelné péče ...\r\n");
            }

            String data = "05";
            int recordCount = 0;
            double totalCount = 0.0D;
            double totalAmount = 0.0D;
            int totalPoints = 0;
            boolean validPeriod = this.isValidForPeriod(insurerCode);
            int lastTransportId = -1;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            java.util.Properties firstRcData = new java.util.Properties();
            java.util.Properties rcData = new java.util.Properties();
            java.util.Properties rcDataDup = new java.util.Properties();
            java.util.Properties rcDataNum = new java.util.Properties();
            java.util.Properties rcDataKc = new java.util.Properties();
            java.util.Properties firstTransportData = new java.util.Properties();
            java.util.Properties transportData = new java.util.Properties();
            java.util.Properties transportDataDup = new java.util.Properties();
            java.util.Properties transportDataNum = new java.util.Properties();
            java.util.Properties transportDataKc = new java.util.Properties();
            java.util.Properties firstDayData = new java.util.Properties();
            java.util.Properties dayData = new java.util.Properties();
            java.util.Properties dayDataDup = new java.util.Properties();
            java.util.Properties dayDataNum = new java.util.Properties();
            java.util.Properties dayDataKc = new java.util.Properties();

            while (rs.next()) {
                this.currentTransportId = rs.getInt("TRANSPORT_ID");
                // Rows arrive one per transport, and only the first row of each TRANSPORT_ID is
                // processed; later rows with the same id are skipped, so the result set must be
                // ordered by TRANSPORT_ID.
                if (lastTransportId != this.currentTransportId) {
                    lastTransportId = this.currentTransportId;
                    boolean insurerMatch = false;

                    // Only index 0 runs, so only the POJISTOVNA_ID column is compared; raising the
                    // bound would also check POJISTOVNA_ID2 and onward.
                    for (int idx = 0; idx <= 0; ++idx) {
                        String pojistovnaId = "POJISTOVNA_ID" + (idx > 0 ? String.valueOf(idx + 1) : "");
                        String pojistovna;
                        if ((pojistovna = rs.getString(pojistovnaId)) != null && pojistovna.equals(insurerCode)) {
                            insurerMatch = true;
                        }
                    }

                    if (!insurerMatch) {
                        continue;
                    }

                    // An insurer outside its validity period is logged as an error and counted,
                    // but the record is still written.
                    if (!validPeriod) {
                        try {
                            throw new Exception("Pojišťovna " + insurerCode + " není v platnosti " + "(číslo dokladu: " + rs
                                    .getString("TRANSPORT_ID") + ").");
                        } catch (Exception ex) {
                            this.appendLog("        CHYBA: " + ex.getMessage() + "\r\n");
                            ++this.errorCount;
                        }
                    }

                    String dateKey = this.dayFormat.format(rs.getDate("DNE"));
                    String rc = null;

                    try {
                        // Later flags win: useSpz overrides useCompanyIcp, which overrides
                        // useIcpCode. clearKeyValue and then useNsCode can replace the value
                        // again, and a null result becomes an empty key.
                        String field = this.useIcpCode ? "ICP" : "RIDIC";
                        field = this.useCompanyIcp ? "ICP_FIRMY" : field;
                        field = this.useSpz ? "SPZ" : field;
                        rc = rs.getString(field);
                    } catch (Exception ignored) {
                    }

                    if (this.clearKeyValue) {
                        try {
                            rc = rs.getString("RC7");
                        } catch (Exception ex) {
                            rc = null;
                        }
                    }

                    rc = this.useNsCode ? rs.getString("NS") : rc;
                    if (rc == null) {
                        rc = "";
                    }

                    int count = 0;
                    // A transport holds at most 12 insured persons, in columns RC, RC2 … RC12.
                    // Accepted entries are packed from index 0, and count is how many were
                    // accepted.
                    String[] rcCodes = new String[12];
                    String[] vykonCodes = new String[12];
                    String[] diagnosisCodes = new String[12];
                    String[] KNCodes = new String[12];
                    String[] numbers = new String[12];

                    int idx;
                    for (idx = 0; idx < 12; ++idx) {
                        numbers[idx] = "";
                        KNCodes[idx] = "";
                        diagnosisCodes[idx] = "";
                        vykonCodes[idx] = "";
                        rcCodes[idx] = "";
                    }

                    for (idx = 0; idx < 12; ++idx) {
                        String suffix;
                        String insuredNumber;
                        if (!StringUtils.isEmpty2(insuredNumber = rs.getString("RC" + (suffix = idx > 0
                                ? String.valueOf(idx + 1)
                                : "")))) {
                            PersonRecord pr = null;

                            try {
                                pr = (PersonRecord) AppContext.personRecords.get(insuredNumber);
                            } catch (Exception ignored) {
                            }

                            // A person is placed in the foreign report only when citizenship is 4.
                            // Unknown people count as citizenship 0, so they always go to the
                            // domestic report.
                            if (foreignReport == ((pr != null ? pr.foreigner : 0) == 4)) {
                                vykonCodes[count] = rs.getString("KOD_DOPRAVY" + suffix);
                                // A missing transport code or diagnosis drops that person from the
                                // transport, and the error is counted.
                                if (StringUtils.isEmpty2(vykonCodes[count])) {
                                    String message = "pro číslo pojištěnce " + insuredNumber + " není nastaven kód";
                                    message = message + " (číslo dokladu: " + rs.getString("TRANSPORT_ID") + ").";
                                    AppContext.log("KOD_DOPRAVY warning: " + message);
                                    this.appendLog("        CHYBA: " + message + "\r\n");
                                    ++this.errorCount;
                                } else {
                                    // Codes of 3 or 4 characters are left-padded with zeros to 5,
                                    // so 123 becomes 00123. Codes of 1 or 2 characters, or longer
                                    // than 4, are left unchanged.
                                    while (vykonCodes[count].length() > 2 && vykonCodes[count].length() < 5) {
                                        vykonCodes[count] = "0" + vykonCodes[count];
                                    }

                                    diagnosisCodes[count] = rs.getString("DIAGNOZA" + suffix);
                                    if (StringUtils.isEmpty2(diagnosisCodes[count])) {
                                        String message = "pro číslo pojištěnce " + insuredNumber + " není nastavena diagnóza";
                                        message = message + " (číslo dokladu: " + rs.getString("TRANSPORT_ID") + ").";
                                        AppContext.log("DIAGNOZA warning: " + message);
                                        this.appendLog("        CHYBA: " + message + "\r\n");
                                        ++this.errorCount;
                                    } else {
                                        KNCodes[count] = rs.getString("KN" + (idx + 1));
                                        if (KNCodes[count] == null) {
                                            KNCodes[count] = "";
                                        }

                                        numbers[count] = suffix;
                                        rcCodes[count] = insuredNumber;

                                        try {
                                            // A failed number check only adds a warning, and the
                                            // person is kept.
                                            Sanitka.checkRC(insuredNumber, pr != null ? pr.foreigner : 0);
                                        } catch (Exception ex) {
                                            AppContext.logError("checkRC failed", ex);
                                            String msg = ex.getMessage();

                                            try {
                                                // Drops the last character of the exception message,
                                                // so the document and number suffix can be appended.
                                                // A null message is tolerated by the catch.
                                                msg = msg.substring(0, msg.length() - 1);
                                            } catch (Exception ignored) {
                                            }

                                            msg = msg + " (číslo dokladu: " + rs.getString("TRANSPORT_ID") + ", RČ: " + insuredNumber + ").";
                                            AppContext.log("RC warning: " + msg);
                                            this.appendLog("        varování: ".toUpperCase() + msg + " [pokud je číslo pojištěnce OK a chcete zabránit tomuto varování, vložte pacienta do seznamu lidí a nastavte mu správnou hodnotu 'Cizinec']\r\n");
                                            ++this.warningCount;
                                        }

                                        ++count;
                                    }
                                }
                            }
                        }
                    }

                    // A transport with no accepted person writes nothing and does not use a record
                    // number.
                    if (count == 0) {
                        continue;
                    }

                    double dv = 0.0D;
                    double dKc = 0.0D;

                    for (idx = 0; idx < count; ++idx) {
                        String vykon = vykonCodes[idx];
                        double points;
                        // Points are rounded half up to a whole number before pricing, so 12.5
                        // becomes 13 and 12.4 becomes 12; the money amount is then rounded to
                        // hundredths, so 37.456 gives 37.46.
                        points = (double) ((int) (this.getProcedurePrice(vykon, 1.0D, rs, insurerCode) + 0.5D));
                        ++totalPoints;
                        dv += points;
                        dKc += (double) ((long) (applyPriceMultiplier(vykon, points) * 100.0D + 0.5D)) / 100.0D;
                    }

                    totalCount += dv;
                    totalAmount += dKc;
                    // The header line holds the transport id, insurer, provider IČP, variable
                    // symbol and specialty, then the amount with 10 characters, the points with 7
                    // and the record number with 3. It ends with a space and CR LF.
                    out.write(new byte[]{80});
                    this.writeField(out, rs.getString(this.useIdColumn ? "ID" : "TRANSPORT_ID"), 7);
                    this.writeField(out, insurerCode, 3);
                    String inst = rs.getString("ICP_FIRMY");
                    this.writeField(out, inst, 8);
                    // The IČP field is written before validation; a missing IČP, or one not 8
                    // characters long, is reported only when report2002 is set.
                    if (StringUtils.isEmpty2(inst)) {
                        try {
                            if (report2002) {
                                throw new Exception("IČP poskytovatele není zadané (číslo dokladu: " + rs.getString("TRANSPORT_ID") + ").");
                            }
                        } catch (Exception ex) {
                            this.appendLog("        CHYBA: " + ex.getMessage() + "\r\n");
                            ++this.errorCount;
                        }
                    } else if (inst.length() != 8 && report2002) {
                        try {
                            throw new Exception("IČP poskytovatele '" + inst + "' nemá 8 znaků (číslo dokladu: " + rs
                                    .getString("TRANSPORT_ID") + ").");
                        } catch (Exception ex) {
                            this.appendLog("        CHYBA: " + ex.getMessage() + "\r\n");
                            ++this.errorCount;
                        }
                    }

                    this.writeField(out, rs.getString("VARSYMBOL"), 6);
                    String obo = rs.getString("ODBORNOST");
                    this.writeField(out, obo, 3);
                    if (obo == null) {
                        try {
                            if (report2002) {
                                throw new Exception("Odbornost pracoviště není zadaná (číslo dokladu: " + rs.getString("TRANSPORT_ID") + ").");
                            }
                        } catch (Exception ex) {
                            this.appendLog("        CHYBA: " + ex.getMessage() + "\r\n");
                            ++this.errorCount;
                        }
                    }

                    // A specialty that is missing from specialtyCodes is an error only in
                    // report2002 mode.
                    if (obo != null && specialtyCodes.get(obo) == null && report2002) {
                        try {
                            throw new Exception("Odbornost pracoviště '" + obo + "' není v číselníku odborností (číslo dokladu: " + rs.getString("TRANSPORT_ID") + ").");
                        } catch (Exception ex) {
                            this.appendLog("        CHYBA: " + ex.getMessage() + "\r\n");
                            ++this.errorCount;
                        }
                    }

                    this.writeField(out, amountFormat.format(dKc), 10);
                    this.writeField(out, String.valueOf((int) (dv + 0.5D)), 7);
                    this.writeField(out, String.valueOf(++recordCount), 3);
                    out.write(new byte[]{32});
                    out.write(new byte[]{13, 10});

                    for (idx = 0; idx < count; ++idx) {
                        String insured = rcCodes[idx];
                        String vykon = vykonCodes[idx];
                        String diagnosis = diagnosisCodes[idx];
                        String groupKey;
                        if (this.prefixWithCode) {
                            groupKey = rc + "\\" + vykon;
                        } else {
                            groupKey = rc;
                        }

                        // Recomputes the same points and amount as the header loop so the detail
                        // lines and the totals agree; any change to the rounding must be made in
                        // both places.
                        double points = (double) ((int) (this.getProcedurePrice(vykon, 1.0D, rs, insurerCode) + 0.5D));
                        double amount = (double) ((long) (applyPriceMultiplier(vykon, points) * 100.0D + 0.5D)) / 100.0D;
                        // One detail line is written per accepted person: the date as ddMMyyyy,
                        // the insured number with 10 characters padded with spaces, the procedure
                        // code with 5 and the diagnosis with 5.
                        out.write(new byte[]{86});
                        this.writeField(out, this.dateFormat.format(rs.getDate("DNE")), 8);
                        this.writePaddedField(out, insured, 10, (byte) 32, true);
                        this.writeField(out, vykon, 5);
                        this.writePaddedField(out, diagnosis, 5, (byte) 32, true);

                        try {
                            if (AppContext.DiagnosisCatalog.get(diagnosis) == null && report2002) {
                                throw new Exception("Diagnóza '" + diagnosis + "' není v číselníku diagnóz (číslo dokladu: " + rs.getString("TRANSPORT_ID") + ").");
                            }
                        } catch (Exception ex) {
                            this.appendLog("        CHYBA: " + ex.getMessage() + "\r\n");
                            ++this.errorCount;
                        }

                        this.warnShortDiagnosis(diagnosis, rs.getString("TRANSPORT_ID"));
                        out.write(new byte[]{32});
                        out.write(new byte[]{13, 10});
                        // The first* maps count only the first person of each transport. The other
                        // maps count every person, and the Num and Kc maps add points and money
                        // instead of 1.
                        if (idx == 0) {
                            this.addAmount(firstRcData, vykon, 1.0D);
                            this.addAmount(firstTransportData, groupKey, 1.0D);
                            this.addAmount(firstDayData, dateKey, 1.0D);
                        }

                        this.addAmount(rcData, vykon, 1.0D);
                        this.addAmount(transportData, groupKey, 1.0D);
                        this.addAmount(dayData, dateKey, 1.0D);
                        this.addAmount(rcDataDup, vykon, 1.0D);
                        this.addAmount(transportDataDup, groupKey, 1.0D);
                        this.addAmount(dayDataDup, dateKey, 1.0D);
                        this.addAmount(rcDataNum, vykon, points);
                        this.addAmount(transportDataNum, groupKey, points);
                        this.addAmount(dayDataNum, dateKey, points);
                        this.addAmount(rcDataKc, vykon, amount);
                        this.addAmount(transportDataKc, groupKey, amount);
                        this.addAmount(dayDataKc, dateKey, amount);
                    }

                    // Lines for the KN code follow all the detail lines, and only for people with
                    // a non-blank KN code.
                    for (idx = 0; idx < count; ++idx) {
                        String insured = rcCodes[idx];
                        String knCode;
                        if (!StringUtils.isBlank(knCode = KNCodes[idx])) {
                            out.write(new byte[]{78});
                            this.writePaddedField(out, insured, 10, (byte) 32, true);
                            this.writeField(out, knCode, 1);
                            out.write(new byte[]{32});
                            out.write(new byte[]{13, 10});
                        }
                    }

                    // The batch is flushed after its 999th header record, because the record
                    // number field holds 3 digits. All accumulators and maps restart empty, so the
                    // next batch is numbered from 1.
                    if (recordCount >= 999) {

                        // The local totalAmount, holding money for this batch, is passed in. The
                        // instance field totalAmount adds up whatever saveRecord returns, and
                        // grandTotal adds up the batch money.
                        this.totalAmount += this.saveRecord(typeCode, ++this.batchCount, insurerCode, data,
                                foreignReport, recordCount,
                                totalPoints, totalCount, out.toByteArray(), firstRcData,
                                rcData, rcDataDup, rcDataNum, rcDataKc, firstTransportData,
                                transportData, transportDataDup, transportDataNum, transportDataKc, firstDayData,
                                dayData, dayDataDup, dayDataNum, dayDataKc, totalAmount);
                        this.grandTotal += totalAmount;
                        out = new ByteArrayOutputStream();
                        recordCount = 0;
                        totalCount = 0.0D;
                        totalPoints = 0;
                        totalAmount = 0.0D;
                        firstRcData = new java.util.Properties();
                        rcData = new java.util.Properties();
                        rcDataDup = new java.util.Properties();
                        rcDataNum = new java.util.Properties();
                        rcDataKc = new java.util.Properties();
                        firstTransportData = new java.util.Properties();
                        transportData = new java.util.Properties();
                        transportDataDup = new java.util.Properties();
                        transportDataNum = new java.util.Properties();
                        transportDataKc = new java.util.Properties();
                        firstDayData = new java.util.Properties();
                        dayData = new java.util.Properties();
                        dayDataDup = new java.util.Properties();
                        dayDataNum = new java.util.Properties();
                        dayDataKc = new java.util.Properties();
                    }

                    // With breakAfterBatch set, which is its initial value, reading stops once 3
                    // records have been written.
                    if (this.breakAfterBatch && recordCount >= 3) {
                        break;
                    }
                }
            }

            // Saves the last partial batch. If no record was written at all, no batch is saved and
            // batchCount is unchanged.
            if (recordCount > 0) {
                this.totalAmount += this.saveRecord(typeCode, ++this.batchCount, insurerCode, data,
                        foreignReport, recordCount,
                        totalPoints, totalCount, out.toByteArray(), firstRcData,
                        rcData, rcDataDup, rcDataNum, rcDataKc, firstTransportData,
                        transportData, transportDataDup, transportDataNum, transportDataKc, firstDayData,
                        dayData, dayDataDup, dayDataNum, dayDataKc, totalAmount);
                this.grandTotal += totalAmount;
            }
        } catch (Throwable thrown) {
            // Every failure, including SQL and I/O errors, propagates through sneakyThrow, and the
            // partial batch is not saved.
            throw sneakyThrow(thrown);
        }
    }

  /**
   * Writes E/V/N lines for one insurer. Rows sharing a TRANSPORT_ID must be adjacent, because only
   * the immediately previous ID is skipped as a repeat. With euForeigners set, only patients whose
   * foreignerType is 4 are included; otherwise only the others are. Problems are logged and
   * counted in errorCount or warningCount, and the row is still written.
   */
  private void generatePcrTests(boolean validate, int reportNumber, String insuranceId, boolean euForeigners, ResultSet rows)
  {
    try
    {
      if (euForeigners) {
        appendLog("    Generuji PCR testy pro cizince EU ...\r\n");
      } else {
        appendLog("    Generuji PCR testy ...\r\n");
      }
      String recordType = "90";

      int recordCount = 0;
      double pointsTotal = 0.0D;
      double amountTotal = 0.0D;
      int itemCount = 0;

      boolean insuranceValid = isValidForPeriod(insuranceId);

      ByteArrayOutputStream buffer = new ByteArrayOutputStream();
      Properties patientsByCode = new Properties();
      Properties transportsByCode = new Properties();
      Properties itemsByCode = new Properties();
      Properties pointsByCode = new Properties();
      Properties amountByCode = new Properties();
      Properties patientsByKey = new Properties();
      Properties transportsByKey = new Properties();
      Properties itemsByKey = new Properties();
      Properties pointsByKey = new Properties();
      Properties amountByKey = new Properties();
      Properties patientsByDay = new Properties();
      Properties transportsByDay = new Properties();
      Properties itemsByDay = new Properties();
      Properties pointsByDay = new Properties();
      Properties amountByDay = new Properties();

      int lastTransportId = -1;
      while (rows.next())
      {
        // The field is updated before the duplicate check, so it always holds the ID of the row
        // just read.
        this.currentTransportId = rows.getInt("TRANSPORT_ID");
        if (lastTransportId == this.currentTransportId) {
          continue;
        }
        lastTransportId = this.currentTransportId;

        boolean matched = false;
        // The slot loop runs once, with an empty suffix, so only POJISTOVNA_ID is compared to
        // insuranceId.
        for (int slot = 0; slot <= 0; slot++)
        {
          String suffix = slot > 0 ? String.valueOf(slot + 1) : "";

          String insurance;
          if (((insurance = rows.getString("POJISTOVNA_ID" + suffix)) != null) && (insurance.equals(insuranceId))) {
            matched = true;
          }
        }
        if (!matched) {
          continue;
        }
        // An insurer that is invalid for the period is logged once per transport, but its lines
        // are still written.
        if (!insuranceValid) {
          try
          {
            throw new Exception("Pojišťovna " + insuranceId + " není v platnosti (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
          }
          catch (Exception e)
          {
            appendLog("        CHYBA: " + e.getMessage() + "\r\n");
            this.errorCount += 1;
          }
        }
        String day = this.dayFormat.format(rows.getDate("DNE"));

        String groupKey = null;
        try
        {
          // The key column is chosen by priority. SPZ beats ICP_FIRMY, which beats ICP, which
          // beats RIDIC. RC7 and then NS override these when their flags are set. A key that is
          // missing or null becomes "" so it can still be used as a Properties key.
          String keyColumn = this.useIcpCode ? "ICP" : "RIDIC";
          if (this.useCompanyIcp) {
            keyColumn = "ICP_FIRMY";
          }
          if (this.useSpz) {
            keyColumn = "SPZ";
          }
          groupKey = rows.getString(keyColumn);
        } catch (Exception e) {
        }
        if (this.clearKeyValue) {
          try
          {
            groupKey = rows.getString("RC7");
          } catch (Exception e) {
            groupKey = null;
          }
        }
        if (this.useNsCode) {
          groupKey = rows.getString("NS");
        }
        if (groupKey == null) {
          groupKey = "";
        }

        String[] rcNumbers = new String[9];
        String[] transportCodes = new String[9];
        String[] diagnoses = new String[9];
        String[] knCodes = new String[9];
        String[] suffixes = new String[9];
        String rc = null;
        int patientCount = 0;
        // Slots fill in order from 0 as patients are accepted. Unused slots stay "", never null.
        for (int i = 0; i < 9; i++)
        {
          suffixes[i] = "";
          knCodes[i] = "";
          diagnoses[i] = "";
          transportCodes[i] = "";
          rcNumbers[i] = "";
        }
        int index;
        for (index = 0; index < 9; index++)
        {
          String suffix = index > 0 ? String.valueOf(index + 1) : "";
          PersonRecord person;
          String patientRc;
          if (!StringUtils.isEmpty2((patientRc = rows.getString("RC" + suffix))))
          {
            person = null;
            try {
              person = (PersonRecord)AppContext.personRecords.get(patientRc);
            }
            catch (Exception e) {
            }
            int foreignerType = person != null ? person.foreigner : 0;
            // Patients with no entry in AppContext.persons are treated as foreignerType 0, which
            // means they are not EU foreigners.
            if (euForeigners != (foreignerType == 4)) {
              continue;
            }
            transportCodes[patientCount] = rows.getString("KOD_DOPRAVY" + suffix);
            // A patient with no code, or with a code but no diagnosis, is not counted in
            // patientCount. This means a transport may produce no lines at all.
            if (StringUtils.isEmpty2(transportCodes[patientCount]))
            {
              String message = "pro číslo pojištěnce " + patientRc + " není nastaven kód";
              message = message + " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").";
              AppContext.log("KOD_DOPRAVY warning: " + message);
              appendLog("        CHYBA: " + message + "\r\n");
              this.errorCount += 1;
            }
            else
            {
              // codes of 3 or 4 characters are zero-padded to 5
              while ((transportCodes[patientCount].length() > 2) && (transportCodes[patientCount].length() < 5)) {
                transportCodes[patientCount] = ("0" + transportCodes[patientCount]);
              }
              diagnoses[patientCount] = rows.getString("DIAGNOZA" + suffix);
              if (StringUtils.isEmpty2(diagnoses[patientCount]))
              {
                String message = "pro číslo pojištěnce " + patientRc + " není nastavena diagnóza";
                message = message + " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").";
                AppContext.log("DIAGNOZA warning: " + message);
                appendLog("        CHYBA: " + message + "\r\n");
                this.errorCount += 1;
              }
              else
              {
                // KN uses index + 1 even for the first patient, giving "KN1". The other columns
                // use suffix, where the first patient has no number.
                knCodes[patientCount] = rows.getString("KN" + (index + 1));
                if (knCodes[patientCount] == null) {
                  knCodes[patientCount] = "";
                }
                suffixes[patientCount] = suffix;
                rcNumbers[patientCount] = patientRc;
                try
                {
                  Sanitka.checkRC(patientRc, foreignerType);
                } catch (Exception e) {
                  AppContext.logError("checkRC failed", e);
                  String message = e.getMessage();
                  try
                  {
                    // This drops the last character of the exception message, so the document
                    // reference can be appended after it. A null message would fail here and be
                    // left unchanged.
                    message = message.substring(0, message.length() - 1);
                  } catch (Exception e2) {
                  }
                  message = message + " (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ", RČ: " + patientRc + ").";
                  AppContext.log("RC warning: " + message);

                  appendLog("        varování: ".toUpperCase() + message + " [pokud je číslo pojištěnce OK a chcete zabránit tomuto varování, vložte pacienta do seznamu lidí a nastavte mu správnou hodnotu 'Cizinec']\r\n");
                  this.warningCount += 1;
                }
                patientCount++;
              }
            }
          }
        }
        // Transports with no accepted patient add nothing to the counts or totals.
        if (patientCount == 0) {
          continue;
        }
        // Only patient slot 0 produces E/V lines and totals. So patientsBy* and transportsBy* rise
        // by one for each transport.
        for (index = 0; index <= 0; index++)
        {
          rc = rcNumbers[index];

          String code = transportCodes[index];

          String diagnosis = diagnoses[index];

          itemCount += 1;

          // 'E' line: document header
          buffer.write(new byte[] { 69 });

          // E-line layout, in order: ID 7, '0', '0', running record number 3, insurer 3, '1',
          // provider IČP 8, VARSYMBOL 6, specialty 3, RC 10, diagnosis 5, space, doctor IČP 8,
          // blank 7, issue date 8, amount 10, points 7, requester specialty 3, blank 6, space,
          // CRLF. Changing any width shifts every later column.
          writeField(buffer, rows.getString(this.useIdColumn ? "ID" : "TRANSPORT_ID"), 7);

          buffer.write(new byte[] { 48 });

          buffer.write(new byte[] { 48 });

          // The record number restarts at 1 in each batch, so it fits the 3-character field only
          // while it stays at or below 999.
          recordCount++;
          writeField(buffer, String.valueOf(recordCount), 3);

          writeField(buffer, insuranceId, 3);

          buffer.write(new byte[] { 49 });

          String companyIcp = rows.getString("ICP_FIRMY");

          writeField(buffer, companyIcp, 8);
          // The IČP is written before it is checked, so a missing or wrong-length value still goes
          // into the line, and only an error is counted.
          if (StringUtils.isEmpty2(companyIcp))
          {
            try
            {
              if (validate) {
                throw new Exception("IČP poskytovatele není zadané (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
              }
            }
            catch (Exception e) {
              appendLog("        CHYBA: " + e.getMessage() + "\r\n");
              this.errorCount += 1;
            }
          }
          else if ((companyIcp.length() != 8) && 
            (validate)) {
            try
            {
              throw new Exception("IČP poskytovatele '" + companyIcp + "' nemá 8 znaků (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
            }
            catch (Exception e) {
              appendLog("        CHYBA: " + e.getMessage() + "\r\n");
              this.errorCount += 1;
            }
          }
          writeField(buffer, rows.getString("VARSYMBOL"), 6);

          String specialty = rows.getString("ODBORNOST");

          writeField(buffer, specialty, 3);
          if (specialty == null) {
            try {
              if (validate) {
                throw new Exception("Odbornost pracoviště poskytovatele není zadaná (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
              }
            }
            catch (Exception e) {
              appendLog("        CHYBA: " + e.getMessage() + "\r\n");
              this.errorCount += 1;
            }
          }
          // A null specialty will not be in specialtyCodes, so with validate on it is reported
          // twice: once as missing and once as not in the catalogue.
          if ((this.specialtyCodes.get(specialty) == null) && 
            (validate)) {
            try { throw new Exception("Odbornost pracoviště '" + specialty + "' není v číselníku odborností (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
            }
            catch (Exception e) {
              appendLog("        CHYBA: " + e.getMessage() + "\r\n");
              this.errorCount += 1;
            }
          }
          writePaddedField(buffer, rc, 10, (byte)32, true);

          writePaddedField(buffer, diagnosis, 5, (byte)32, true);
          try {
            if ((AppContext.DiagnosisCatalog.get(diagnosis) == null) && 
              (validate)) {
              throw new Exception("Diagnóza '" + diagnosis + "' není v číselníku diagnóz (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
            }
          }
          catch (Exception e) {
            appendLog("        CHYBA: " + e.getMessage() + "\r\n");
            this.errorCount += 1;
          }
          warnShortDiagnosis(diagnosis, rows.getString("TRANSPORT_ID"));

          buffer.write(new byte[] { 32 });

          String doctorIcp = rows.getString("ICP");

          writeField(buffer, doctorIcp, 8);
          if (StringUtils.isEmpty2(doctorIcp)) {
            try {
              if (validate) {
                throw new Exception("IČP ošetřujícího lékaře není zadané (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
              }
            }
            catch (Exception e) {
              appendLog("        CHYBA: " + e.getMessage() + "\r\n");
              this.errorCount += 1;
            }
          }
          else if ((doctorIcp.length() != 8) && 
            (validate)) { try { throw new Exception("IČP ošetřujícího lékaře '" + doctorIcp + "' nemá 8 znaků (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
            }
            catch (Exception e) {
              appendLog("        CHYBA: " + e.getMessage() + "\r\n");
              this.errorCount += 1;
            }
          }
          writeField(buffer, "", 7);

          String issueDate = "";
          // A missing or unparsable issue date is written as an empty 8-character field and counts
          // as one error.
          try {
            issueDate = this.dateFormat.format(rows.getDate("DATUM_VYSTAVENI"));
          } catch (Exception e) {
            appendLog("        CHYBA: Neplatné datum vystavení\r\n");
            this.errorCount += 1;
          }
          writeField(buffer, issueDate, 8);

          double points = getProcedurePrice(code, 1.0D, rows, insuranceId);

          // Points are rounded half up to a whole number before pricing. For example, 123.5
          // becomes 124.
          points = (int)(points + 0.5D);

          // The amount is rounded half up to two decimal places. For example, 45.678 becomes
          // 45.68, through (long)(4567.8 + 0.5) / 100.
          double amount = (long)(100.0D * applyPriceMultiplier(code, points) + 0.5D) / 100.0D;

          pointsTotal += points;
          amountTotal += amount;

          // amountFormat is static and must be set before this method runs.
          writeField(buffer, amountFormat.format(amount), 10);

          // Points are already whole at this point, so adding 0.5 here does not change the printed
          // value.
          writeField(buffer, String.valueOf((int)(points + 0.5D)), 7);
          specialty = rows.getString("ODBORNOST2");

          writeField(buffer, specialty, 3);
          if (specialty == null) {
            try { if (validate) {
                throw new Exception("Odbornost pracoviště žadatele není zadaná (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
              }
            }
            catch (Exception e) {
              appendLog("        CHYBA: " + e.getMessage() + "\r\n");
              this.errorCount += 1;
            }
          }
          if ((this.specialtyCodes.get(specialty) == null) && 
            (validate)) {
            try { throw new Exception("Odbornost pracoviště '" + specialty + "' není v číselníku odborností (číslo dokladu: " + rows.getString("TRANSPORT_ID") + ").");
            }
            catch (Exception e) {
              appendLog("        CHYBA: " + e.getMessage() + "\r\n");
              this.errorCount += 1;
            }
          }
          writeField(buffer, "", 6);

          buffer.write(new byte[] { 32 });

          buffer.write(new byte[] { 13, 10 });

          // 'V' line: performed procedure
          buffer.write(new byte[] { 86 });

          writeField(buffer, this.dateFormat.format(rows.getDate("DNE")), 8);

          writeField(buffer, code, 5);

          writeField(buffer, "1", 1);

          buffer.write(new byte[] { 32 });

          buffer.write(new byte[] { 13, 10 });

          // With prefixWithCode set, the key totals are split per code, using a
          // backslash-separated composite key such as "ICP\\05123".
          String keyWithCode = this.prefixWithCode ? groupKey + "\\" + code : groupKey;
          // Patients are counted only for slot 0. Transports, items, points and amount are counted
          // for each pass of the loop.
          if (index == 0) {
            addAmount(patientsByCode, code, 1.0D);
            addAmount(patientsByKey, keyWithCode, 1.0D);
            addAmount(patientsByDay, day, 1.0D);
          }
          addAmount(transportsByCode, code, 1.0D);
          addAmount(transportsByKey, keyWithCode, 1.0D);
          addAmount(transportsByDay, day, 1.0D);

          addAmount(itemsByCode, code, 1.0D);
          addAmount(itemsByKey, keyWithCode, 1.0D);
          addAmount(itemsByDay, day, 1.0D);

          addAmount(pointsByCode, code, points);
          addAmount(pointsByKey, keyWithCode, points);
          addAmount(pointsByDay, day, points);

          addAmount(amountByCode, code, amount);
          addAmount(amountByKey, keyWithCode, amount);
          addAmount(amountByDay, day, amount);
        }
        // The N line is written only when slot 0 has a KN code that is not blank.
        for (index = 0; index <= 0; index++)
        {
          rc = rcNumbers[index];

          String knCode = knCodes[index];
          if (StringUtils.isBlank(knCode)) {
            continue;
          }
          // 'N' line
          buffer.write(new byte[] { 78 });

          writePaddedField(buffer, rc, 10, (byte)32, true);

          writeField(buffer, knCode, 1);

          buffer.write(new byte[] { 32 });

          buffer.write(new byte[] { 13, 10 });
        }

        // A batch closes at 999 records. The running totals and all per-code, per-key and per-day
        // maps are saved and then replaced, so the next batch starts from zero.
        if (recordCount >= 999)
        {
          this.batchCount += 1;

          // The amount returned by saveRecord goes into totalAmount, while this method's own sum
          // goes into grandTotal. These two can therefore differ.
          double savedAmount = saveRecord(reportNumber, this.batchCount, insuranceId, recordType, euForeigners, recordCount, itemCount, pointsTotal, buffer.toByteArray(), patientsByCode, transportsByCode, itemsByCode, pointsByCode, amountByCode, patientsByKey, transportsByKey, itemsByKey, pointsByKey, amountByKey, patientsByDay, transportsByDay, itemsByDay, pointsByDay, amountByDay, Double.valueOf(amountTotal));

          this.totalAmount += savedAmount;
          this.grandTotal += amountTotal;

          buffer = new ByteArrayOutputStream();

          recordCount = 0;
          itemCount = 0;
          pointsTotal = 0.0D;
          amountTotal = 0.0D;

          patientsByCode = new Properties();
          transportsByCode = new Properties();
          itemsByCode = new Properties();
          pointsByCode = new Properties();
          amountByCode = new Properties();
          patientsByKey = new Properties();
          transportsByKey = new Properties();
          itemsByKey = new Properties();
          pointsByKey = new Properties();
          amountByKey = new Properties();
          patientsByDay = new Properties();
          transportsByDay = new Properties();
          itemsByDay = new Properties();
          pointsByDay = new Properties();
          amountByDay = new Properties();
        }

        // While breakAfterBatch is true, which is its initial value, reading stops once three
        // records have been written. The final block then saves that partial batch.
        if ((this.breakAfterBatch) && (recordCount >= 3)) {
          break;
        }
      }
      // The last partial batch is saved only if it contains at least one record. No rows, or no
      // matching rows, means no batch is saved.
      if (recordCount > 0)
      {
        this.batchCount += 1;

        double savedAmount = saveRecord(reportNumber, this.batchCount, insuranceId, recordType, euForeigners, recordCount, itemCount, pointsTotal, buffer.toByteArray(), patientsByCode, transportsByCode, itemsByCode, pointsByCode, amountByCode, patientsByKey, transportsByKey, itemsByKey, pointsByKey, amountByKey, patientsByDay, transportsByDay, itemsByDay, pointsByDay, amountByDay, Double.valueOf(amountTotal));

        this.totalAmount += savedAmount;
        this.grandTotal += amountTotal;
      }
    }
    catch (Throwable thrown)
    {
      // Checked exceptions from the row reads and buffer writes are rethrown without being
      // wrapped.
      throw sneakyThrow(thrown);
    }
  }

  /**
   * Reads the five characters after the first 'V' line as an integer. This only works if the data
   * starts with a 'D' line and each line ends in CR and/or LF.
   */
  private static int parseRecordCount(byte[] data)
  {
    int count = 0;

    int pos = 0;
    // Data that does not start with 'D' gives 0. Empty data throws here, because index 0 does not
    // exist.
    if (data[(pos + 0)] != 68) {
      return 0;
    }
    // skip the 'D' line and an optional 'T' line
    if (data[(pos + 0)] == 68) {
      while ((data[pos] != 10) && (data[pos] != 13)) {
        pos++;
      }
      while ((data[pos] == 10) || (data[pos] == 13)) {
        pos++;
      }
    }
    if (data[pos] == 84) {
      while ((data[pos] != 10) && (data[pos] != 13)) {
        pos++;
      }
      while ((data[pos] == 10) || (data[pos] == 13)) {
        pos++;
      }
    }
    // five characters following 'V'
    if (data[pos] == 86) {
      char[] digits = new char[5];
      digits[0] = ((char)data[(++pos)]);
      digits[1] = ((char)data[(++pos)]);
      digits[2] = ((char)data[(++pos)]);
      digits[3] = ((char)data[(++pos)]);
      digits[4] = ((char)data[(++pos)]);
      try {
        // If those five characters, once trimmed, are not a number, the count stays 0 rather than
        // failing.
        count = Integer.parseInt(new String(digits).trim());
      } catch (Exception e) {
      }
    }
    return count;
  }

  synchronized void generate(boolean verified)
  {
    try
    {
      try
      {
        AppSupport.enableShading();
        String sql;
        Statement stmt;
        ResultSet rs, rs2;
        
        warningCount = 0; grandTotal = 0; totalAmount = 0;
        year = firstYear; month = firstMonth;

        boolean includeAny = true;
        if (!includeForeign && !includeCommercial && !includeType3 && !includeType2Koroner && !includeType4 && !includeType5) {
          includeAny = false;
        }
        
        // Přiřadí nezařazené doklady období k této dávce
        sql = "(DAVKA = 0)";
        if (isOriginal) {
          sql += " AND (ID = TRANSPORT_ID)";
        }
        if (!insurerId.isEmpty()) {
          sql += " AND (POJISTOVNA_ID = ?)";
        }
        if (!this.includeForeign) {
          sql += " AND (TYP <> 1)";
        }
        if (!this.includeCommercial && !this.includeType2Koroner) {
          sql += " AND (TYP <> 2)";
        }
        if (!this.includeType3) {
          sql += " AND (TYP <> 3)";
        }
        if (!this.includeType4) {
          sql += " AND (TYP <> 4)";
        }
        if (!this.includeType5) {
          sql += " AND (TYP <> 5)";
        }
        PreparedStatement update = AppContext.connection.prepareStatement("UPDATE TRANSPORT SET DAVKA=" + absoluteCode + " WHERE (" + sql + " AND (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + "));");
        if (!insurerId.isEmpty()) {
          update.setString(1, insurerId);
        }
        update.executeUpdate();
        update.close();

        // Zjistí nejvyšší vydané číslo dávky
        batchCount = 0;
        try {
          batchCount = Integer.parseInt(AppContext.getSetting("CISLO_PRVNI_DAVKY"));
        } catch (Exception e) {};
        stmt = AppContext.connection.createStatement();
        // nastavení posledního čísla dávky tak, aby nebylo menší než již existují
        rs = stmt.executeQuery("SELECT ID FROM DAVKA WHERE (OBDOBI_ROK = " + year + ") ORDER BY ID DESC;");
        if (rs.next()) if (batchCount < rs.getInt("ID")) batchCount = rs.getInt("ID");
        rs.close(); stmt.close();

        // Nastaví kód ÚZPV ze systémového nastavení
        dataCode = AppContext.getSetting("VZP");
        if ((dataCode == null || dataCode.length() == 0) && verified) throw new Exception("Kód územního pracoviště VZP není zadán, dávku nelze vygenerovat. Kód zadejte ve vlastnostech souboru.");

        // Nastaví IČZ firmy
        String user = AppContext.getSetting("ICZ");
        String companies[] = AppContext.getIczCodes();
        // Nastavení první firmy v DB
        if (companies.length > 0) companyCode = companies[0];
        for (int i=0; i<companies.length; i++) {
          if (companies[i].equals(user)) {
            companyCode = companies[i];
            break;
          }
        }
        if ((companyCode == null || companyCode.length() == 0) && verified) throw new Exception("IČZ firmy není zadáno, dávku nelze vygenerovat.");

        String role = null;
        if (AppContext.isDispatcher) role = "dispečer";
        else role = "čtenář";
        if (AppContext.isOperator) role = "operátor";
        if (AppContext.userName.equalsIgnoreCase("SYSDBA")) role = "administrátor";
        
        breakAfterBatch = AppContext.getRemainingCount() <= 0;
        // Není-li zadán konec období, použije se jeho počátek
        if ((endYear <= 0) || (endMonth <= 0)) {
          endYear = firstYear;
          endMonth = firstMonth;
        }
        // Kontrola pořadí období, případně se počátek a konec prohodí
        if (firstYear > endYear) {
          int rok = firstYear;
          firstYear = endYear;
          endYear = rok;
          int mesec = firstMonth;
          firstMonth = endMonth;
          endMonth = mesec;
        }
        if ((firstYear == endYear) && (firstMonth > endMonth)) {
          int mesec = firstMonth;
          firstMonth = endMonth;
          endMonth = mesec;
        }
        do
        {
          String mesicFull = String.valueOf(month);
          String rokFull = String.valueOf(year % 100);
          if (mesicFull.length() < 2) mesicFull = "0" + mesicFull;
          if (rokFull.length() < 2) rokFull = "0" + rokFull;
          String obdobi = mesicFull + "/" + rokFull;

          codeFilter.clear();

          int tr_id;
          Methodology metodika = null;
          // Nastaví aktivní tarifní index: poslední metodiku platnou od začátku období
          for (tr_id = 0; tr_id < 26; tr_id++) {
            metodika = tariffVersions[tr_id+1];
            if (metodika.validFromYear > year) break;
            if ((metodika.validFromYear == year) && (metodika.validFromMonth > month)) break;
          }
          // Hlavička protokolu
          appendLog("PROTOKOL o generování dávky".toUpperCase() + " ze dne " + dateTimeFormat.format(new Date()) + "\r\n\r\n");
          appendLog("Období: " + obdobi + "\r\n");
          appendLog("Metodika: " + tariffVersions[tr_id].name + "\r\n");
          appendLog("Charakter dávky: " + (isOriginal ? "původní" : "opravná") + "\r\n");
          appendLog("Pořadí dávky v období: " + absoluteCode + ".\r\n");
          appendLog("Poslední číslo vygenerované dávky: " + batchCount + "\r\n");
          appendLog("Kód územního pracoviště VZP: " + dataCode + "\r\n");
          appendLog("IČZ firmy: " + companyCode + "\r\n");
          appendLog("Cílový adresář: " + outputDir + "\r\n");
          appendLog("Uživatel: " + AppContext.userName + " (" + role + ")\r\n");
          appendLog("\r\n");

          //*************************************************************************************************//
          // Základní údaje pro výpočet dopravních výkonů
          jepausalRates.clear();
          appendLog("Počet bodů za kódy dopravních výkonů:\r\n");
          stmt = AppContext.connection.createStatement();
          // získá kurzor na správné období sazeb pro aktuální období
          sql = "2." + month + "." + year;
          rs = stmt.executeQuery("SELECT * FROM KOD_VYKONU WHERE ((PLATNOST_OD <= '" + sql + "') AND ('" + sql + "' <= PLATNOST_DO)) ORDER BY ID, POJISTOVNA_ID ASC;");
          while (rs.next()) {
            boolean interni = rs.getInt("INTERNI") != 0;
            if (interni && !includeInternal) continue;
            if (!interni && !includeAny) continue;
            String code = rs.getString("ID");
            appendLog("  " + code + "  " + rs.getString("POPIS") + " ... ");
            double racio = rs.getDouble("BODUNAKM");
            int jepausal = rs.getInt("JEPAUSAL");
            if (jepausal != 0) {
              racio *= rs.getDouble("VZDALENOST_DO");
            }
            appendLog(amountFormat.format(racio) + (jepausal != 0 ? " bodů" : " bodů/km"));
            // doplňující údaj k výkonu
            String insurance = rs.getString("POJISTOVNA_ID");
            if ((insurance != null) && (!insurance.isEmpty())) {
              appendLog("  (pojišťovna " + insurance + ")");
              code = code + "_" + insurance;
            }
            appendLog("\r\n");
            jepausalRates.put(code, Double.valueOf(racio)); // základní sazba
            jepausalRates.put(code + "_JEPAUSAL", Integer.valueOf(jepausal)); // příznak jednorázovosti
          }
          rs.close(); stmt.close();
          appendLog("\r\n");
          //*************************************************************************************************//
          fallbackRates.clear();
          appendLog("Počet bodů za kódy zdravotních výkonů:\r\n");
          stmt = AppContext.connection.createStatement();
          // získá kurzor na správné období sazeb pro aktuální období
          sql = "2." + month + "." + year;
          rs = stmt.executeQuery("SELECT * FROM ZDRAVOTNI_VYKON WHERE ((PLATNOST_OD <= '" + sql + "') AND ('" + sql + "' <= PLATNOST_DO)) ORDER BY ID;");
          while (rs.next()) {
            String code = rs.getString("ID");
            appendLog("  " + code + "  " + rs.getString("POPIS") + " ... ");
            double racio = rs.getDouble("BODU");
            int jepausal = rs.getInt("JEPAUSAL");
            appendLog(amountFormat.format(racio) + (jepausal != 0 || "06700".equals(code) || "06714".equals(code) ? " bodů" : " bodů/15min"));
            appendLog("\r\n");
            fallbackRates.put(code, Double.valueOf(racio)); // základní sazba
            fallbackRates.put(code + "_JEPAUSAL", Integer.valueOf(jepausal)); // příznak jednorázovosti
          }
          rs.close(); stmt.close();
          appendLog("\r\n");
          //*************************************************************************************************//
          appendLog("Seznam odborností... ");
          // získá kurzor na správné období odborností pro aktuální období
          specialtyCodes.clear(); stmt = Database.getSpecialtyConnection().createStatement();
          sql = "2." + month + "." + year;
          rs = stmt.executeQuery("SELECT * FROM " + Database.specialtyTable() + " WHERE ((PLATNOST_OD <= '" + sql + "') AND ('" + sql + "' <= PLATNOST_DO));");
          while (rs.next()) {
            specialtyCodes.put(rs.getString(Database.mapSpecialtyColumn("ID")), rs.getString("POPIS"));
          }
          rs.close(); stmt.close();
          appendLog("OK\r\n");
          //*************************************************************************************************//
          appendLog("Seznam pojišťoven... ");
          insurerIds.clear(); stmt = Database.getInsurerConnection().createStatement();
          // získá kurzor na správné období pojišťoven pro aktuální období
          sql = Database.insurerQueryForDate(-1, -1) + " AND (PLATNOST_OD <= '" + sql + "') AND ('" + sql + "' <= PLATNOST_DO);";
          rs = stmt.executeQuery(sql);
          while (rs.next()) {
            String key;
            int id;
            boolean interni = AppContext.isInternalInsurer(id = rs.getInt("ID"));
            if (interni && !includeInternal) continue;
            if (!interni && !includeAny) continue;
            key = String.valueOf(id);
            insurerIds.add(key);
          }
          rs.close(); stmt.close();
          appendLog("OK\r\n");
          //*************************************************************************************************//
          appendLog("Seznam IČP... ");
          codeMap.clear();
          try {
            loadIcpList2(codeMap, year, month);
            appendLog("OK\r\n");
          } catch (Exception e) {
            AppContext.Log.error("ICP list not loaded", e);
            appendLog("NOT FOUND\r\n");
            appendLog("        varování: ".toUpperCase() + "Platnost IČP nebude kontrolována!\r\n");
            warningCount++;
          }
          //*************************************************************************************************//
          appendLog("\r\n");

          stmt = AppContext.connection.createStatement();
          sql = "SELECT DISTINCT POJISTOVNA_ID  AS ID, TRANSPORT_ID FROM TRANSPORT WHERE (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ")";
          sql += " UNION ";
          sql += "SELECT DISTINCT POJISTOVNA_ID2 AS ID, TRANSPORT_ID FROM TRANSPORT WHERE (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (RC2 IS NOT NULL) AND (POJISTOVNA_ID2 IS NOT NULL)";
          sql += " UNION ";
          sql += "SELECT DISTINCT POJISTOVNA_ID3 AS ID, TRANSPORT_ID FROM TRANSPORT WHERE (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (RC3 IS NOT NULL) AND (POJISTOVNA_ID3 IS NOT NULL)";
          sql += " UNION ";
          sql += "SELECT DISTINCT POJISTOVNA_ID4 AS ID, TRANSPORT_ID FROM TRANSPORT WHERE (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (RC4 IS NOT NULL) AND (POJISTOVNA_ID4 IS NOT NULL)";
          sql += " UNION ";
          sql += "SELECT DISTINCT POJISTOVNA_ID5 AS ID, TRANSPORT_ID FROM TRANSPORT WHERE (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (RC5 IS NOT NULL) AND (POJISTOVNA_ID5 IS NOT NULL)";
          sql += " UNION ";
          sql += "SELECT DISTINCT POJISTOVNA_ID6 AS ID, TRANSPORT_ID FROM TRANSPORT WHERE (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (RC6 IS NOT NULL) AND (POJISTOVNA_ID6 IS NOT NULL)";
          sql += " UNION ";
          sql += "SELECT DISTINCT POJISTOVNA_ID7 AS ID, TRANSPORT_ID FROM TRANSPORT WHERE (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (RC7 IS NOT NULL) AND (POJISTOVNA_ID7 IS NOT NULL)";
          rs = stmt.executeQuery(sql);
          boolean chyba = false;
          while (rs.next()) {
            String code = rs.getString("ID");
            if (code == null) {
              appendLog("        CHYBA: není nastavena pojišťovna (číslo dokladu: " + rs.getString("TRANSPORT_ID") + ")!\r\n");
              errorCount++; chyba = true;
              continue;
            }
            int id;
            boolean interni = AppContext.isInternalInsurer(id = Integer.parseInt(code));
            if (interni && !includeInternal) continue;
            if (!interni && !includeAny) continue;
            // Pojišťovna se do seznamu přidá jen jednou
            boolean notFound = true;
            for (int i=0; (notFound) && (i<insurerIds.size()); i++) {
              notFound = !code.equalsIgnoreCase((String) insurerIds.get(i));
            }
            if (notFound) insurerIds.add(code);
          }
          rs.close(); stmt.close();
          if (chyba) throw new Exception("Všechny doklady v období " + obdobi + " musí mít nastavenu zdravotní pojišťovnu!\nProsím zadejte chybějící data.");

          //*************************************************************************************************//
          for (int i=0; i<insurerIds.size(); i++) {
            String insurerCode = (String) insurerIds.get(i);
            // fill zeros
            while (insurerCode.length() < 3) {
              insurerCode = "0" + insurerCode;
            }
            if (!insurerId.isEmpty() && !insurerId.equals(insurerCode)) {
              continue;
            }
            StringBuffer hodnota = new StringBuffer();
            // Nastaví odpovídající cenu za bod pro aktuální období
            multiplier = getPointPrice(year, month, insurerCode, hodnota);
            healthPointPrice = getPointPriceWithZv(year, month, insurerCode, null);

            appendLog("Pojišťovna: " + insurerCode + " " + hodnota.toString() + "\r\n");
            String cena = pointFormat.format(multiplier);
            if (cena.equals(pointFormat.format(healthPointPrice)))
              appendLog("Cena za bod: " + pointFormat.format(multiplier) + " Kč/bod\r\n");
            else
              appendLog("Cena za bod: přepravní výkon " + pointFormat.format(multiplier) + " Kč/bod, zdravotní výkon " + pointFormat.format(healthPointPrice) + " Kč/bod\r\n");
              int batchCount2 = batchCount+1;
              if (firstBatchNumber < 0) {
                firstBatchNumber = batchCount2;
              }
              
              int batch = absoluteCode; 
              if (batchNumberOverride > 0) batch = batchNumberOverride;

              String extraFilter = this.extraFilter;
              if (extraFilter == null) extraFilter = "";
              if (!extraFilter.isEmpty()) {
                extraFilter += " AND ";
              }

              
              //*************************************************************************************************//
              if (includeForeign || includeInternal) {
                String types = "";
                stmt = AppContext.connection.createStatement();
                if (this.includeForeign && this.includeInternal) {
                  types = "((TYP = 1) OR (TYP < 0))";
                } else if (this.includeForeign && !this.includeInternal) {
                  types = "(TYP = 1)";
                } else if (!this.includeForeign && this.includeInternal) {
                  types = "(TYP < 0)";
                }
                sql = "SELECT * FROM TRANSPORT WHERE (" + extraFilter + " (DAVKA = " + batch + ") AND (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND " + types + ") ORDER BY TRANSPORT_ID ASC;";
                if (useAltCode) sql = "SELECT * FROM TRANSPORT WHERE (" + extraFilter + " (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND " + types + ") ORDER BY TRANSPORT_ID ASC, ID DESC;";
                Hashtable types2 = new Hashtable();
                rs = stmt.executeQuery(sql);
                for (int typ=1; typ<100; typ++) {
                  if ((typ != 95) && (typ != 97) && (typ != 99)) {
                    types2.put(typ,typ);
                  }
                }
                writeTransports(verified, tr_id, insurerCode, false, types2, rs);
                rs.close();
                rs2 = stmt.executeQuery(sql);
                types2.clear();
                types2.put(95,95);
                types2.put(97,97);
                types2.put(99,99);
                writeTransports(verified, tr_id, insurerCode, false, types2, rs2);
                rs2.close();
                if (!isVerified) {
                  rs = stmt.executeQuery(sql);
                  writeTransports(verified, tr_id, insurerCode, true, null, rs);
                  rs.close();
                }
                stmt.close();
              }
              //*************************************************************************************************//
              if (this.includeCommercial) {
                stmt = AppContext.connection.createStatement();
                sql = "SELECT * FROM TRANSPORT WHERE (" + extraFilter + " (DAVKA = " + batch + ") AND (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (TYP = 2)) ORDER BY TRANSPORT_ID ASC;";
                if (useAltCode) sql = "SELECT * FROM TRANSPORT WHERE (" + extraFilter + " (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (TYP = 2)) ORDER BY TRANSPORT_ID ASC, ID DESC;";
                rs = stmt.executeQuery(sql);
                generateTransports(verified, tr_id, insurerCode, false, rs);
                rs.close();
                rs2 = stmt.executeQuery(sql);
                generateTransports(verified, tr_id, insurerCode, true, rs2);
                rs2.close();
                stmt.close();
              } // commercial
              //*************************************************************************************************//
              if (this.includeType3) {
                stmt = AppContext.connection.createStatement();
                sql = "SELECT * FROM TRANSPORT WHERE (" + extraFilter + " (DAVKA = " + batch + ") AND (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (TYP = 3)) ORDER BY TRANSPORT_ID ASC;";
                if (useAltCode) sql = "SELECT * FROM TRANSPORT WHERE (" + extraFilter + " (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (TYP = 3)) ORDER BY TRANSPORT_ID ASC, ID DESC;";
                rs = stmt.executeQuery(sql);
                writeServiceRecords(verified, tr_id, insurerCode, false, rs);
                rs.close();
                rs2 = stmt.executeQuery(sql);
                writeServiceRecords(verified, tr_id, insurerCode, true, rs2);
                rs2.close();
                stmt.close();
              }
              //*************************************************************************************************//
              if (this.includeType2Koroner) {
                stmt = AppContext.connection.createStatement();
                sql = "SELECT * FROM TRANSPORT WHERE (" + extraFilter + " (DAVKA = " + batch + ") AND (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (TYP = 2) AND (KORONER = 1)) ORDER BY TRANSPORT_ID ASC;";
                if (useAltCode) sql = "SELECT * FROM TRANSPORT WHERE (" + extraFilter + " (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (TYP = 2) AND (KORONER = 1)) ORDER BY TRANSPORT_ID ASC, ID DESC;";
                rs = stmt.executeQuery(sql);
                writeRecords(verified, tr_id, insurerCode, false, rs);
                rs.close();
                rs2 = stmt.executeQuery(sql);
                writeRecords(verified, tr_id, insurerCode, true, rs2);
                rs2.close();
                stmt.close();
              }
              //*************************************************************************************************//
              if (this.includeType4) {
                stmt = AppContext.connection.createStatement();
                sql = "SELECT * FROM TRANSPORT WHERE (" + extraFilter + " (DAVKA = " + batch + ") AND (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (TYP = 4)) ORDER BY TRANSPORT_ID ASC;";
                if (useAltCode) sql = "SELECT * FROM TRANSPORT WHERE (" + extraFilter + " (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (TYP = 4)) ORDER BY TRANSPORT_ID ASC, ID DESC;";
                rs = stmt.executeQuery(sql);
                generateIrregular(verified, tr_id, insurerCode, false, rs);
                rs.close();
                rs2 = stmt.executeQuery(sql);
                generateIrregular(verified, tr_id, insurerCode, true, rs2);
                rs2.close();
                stmt.close();
              }
              //*************************************************************************************************//
              if (this.includeType5) {
                stmt = AppContext.connection.createStatement();
                sql = "SELECT * FROM TRANSPORT WHERE (" + extraFilter + " (DAVKA = " + batch + ") AND (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (TYP = 5)) ORDER BY TRANSPORT_ID ASC;";
                if (useAltCode) sql = "SELECT * FROM TRANSPORT WHERE (" + extraFilter + " (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (TYP = 5)) ORDER BY TRANSPORT_ID ASC, ID DESC;";
                rs = stmt.executeQuery(sql);
                generatePcrTests(verified, tr_id, insurerCode, false, rs);
                rs.close();
                rs2 = stmt.executeQuery(sql);
                generatePcrTests(verified, tr_id, insurerCode, true, rs2);
                rs2.close();
                stmt.close();
              }
              //*************************************************************************************************//
              if (batchCount >= batchCount2)
              {
                if (verified) {
                  // Při ukládání na disketu vyzve k jejímu vložení a nastaví jí label
                  String adresar = outputDir.toString().substring(0,2).toUpperCase();
                  if ((adresar.equals("A:")) || (adresar.equals("B:"))) {
                    MessageBox dialog = new MessageBox(parentShell2, SWT.APPLICATION_MODAL | SWT.OK | SWT.ICON_WARNING);
                    dialog.setText(AppInfo.getAppName());
                    dialog.setMessage("Vložte disketu pro pojišťovnu " + insurerCode + ".");
                    dialog.open();
                    int result = Sanitka.SetDiskLabel(adresar + "\\", companyCode);
                    if (result != 0) {
                      dialog = new MessageBox(parentShell2, SWT.APPLICATION_MODAL | SWT.OK | SWT.ICON_WARNING);
                      dialog.setText(AppInfo.getAppName());
                      dialog.setMessage("Label diskety se nepodařilo nastavit! [" + result + "]");
                      dialog.open();
                    }
                  }
                  FileOutputStream kdavka = null, kdavka9x = null, kdavka02 = null, kdavka04 = null;
                  stmt = AppContext.connection.createStatement();
                  rs = stmt.executeQuery("SELECT * FROM DAVKA WHERE (ID >= " + batchCount2 + ") AND (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") ORDER BY ID;");
                  while (rs.next()) {
                    byte[] buffer = new byte[1024];
                    int count;
                    int kind = rs.getInt("TYP");
                    int number = rs.getInt("DDPP");
                    InputStream input = rs.getBinaryStream("KDAVKA");
                    if (input != null) {
                      while ((count = input.read(buffer)) != -1) {
                        FileOutputStream ffile;
                        if (number == 2) {
                          if (kdavka02 == null) {
                            appendLog("    Ukládám soubor 'KDAVKA02." + insurerCode + "' ...\r\n");
                            kdavka02 = new FileOutputStream(new File(outputDir, "KDAVKA02" + "." + insurerCode), false);
                          }
                          ffile = kdavka02;
                        } else if (number == 4) {
                          if (kdavka04 == null) {
                            appendLog("    Ukládám soubor 'KDAVKA04." + insurerCode + "' ...\r\n");
                            kdavka04 = new FileOutputStream(new File(outputDir, "KDAVKA04" + "." + insurerCode), false);
                          }
                          ffile = kdavka04;
                        } else if ((kind == 34) && ((parseRecordCount(buffer) / 10) == 9)) {
                          if (kdavka9x == null) {
                            appendLog("    Ukládám soubor 'KDAVKA9X." + insurerCode + "' ...\r\n");
                            kdavka9x = new FileOutputStream(new File(outputDir, "KDAVKA9X" + "." + insurerCode), false);
                          }
                          ffile = kdavka9x;
                        } else {
                          if (kdavka == null) {
                            appendLog("    Ukládám soubor 'KDAVKA." + insurerCode + "' ...\r\n");
                            kdavka = new FileOutputStream(new File(outputDir, "KDAVKA" + "." + insurerCode), false);
                          }
                          ffile = kdavka;
                        }
                        ffile.write(buffer, 0, count);
                        while ((count = input.read(buffer)) != -1) {
                          ffile.write(buffer, 0, count);
                        }
                      }
                      input.close();
                    }
                  }
                  rs.close(); stmt.close();
                  if (kdavka != null) { kdavka.flush(); kdavka.close(); }
                  if (kdavka02 != null) { kdavka02.flush(); kdavka02.close(); }
                  if (kdavka04 != null) { kdavka04.flush(); kdavka04.close(); }
                  if (kdavka9x != null) { kdavka9x.flush(); kdavka9x.close(); }
                  if ((kdavka) != null && (kdavka02) != null && (kdavka04) != null && (kdavka9x) != null) {
                    appendLog("        ... soubory uloženy\r\n");
                  }
                  else {
                    appendLog("        ... soubor uložen\r\n");
                  }
                }
              }
              else appendLog("    ... nebyl nalezen žádný doklad, soubor se neukládá.\r\n");
              appendLog("\r\n");
          } // insurer
          // Přejde na další období
          month+=1; if (month > 12) { year+=1; month=1; }
        } while (((year != endYear) || (month <= endMonth)) && (year <= endYear));
        appendLog("\r\n");
        if (errorCount > 0) appendLog("Došlo k chybám během generování dávky!\r\n");
        else appendLog("Generování dávky bylo úspěšně dokončeno.\r\n");
        if (AppContext.isOperator && errorCount == 0) {
          appendLog("Bodů celkem za období: " + amountFormat.format(totalAmount) + "\r\nCena celkem za období: " + amountFormat.format(grandTotal) + " Kč\r\n");
        }
        appendLog("Počet chyb: " + errorCount + "\r\n");
        appendLog("Počet varování: " + warningCount + "\r\n");
        // If generated batch has errors or warnings, show message help window
        if (errorCount > 0) throw new Exception("Opravte všechny chyby v protokolu o vygenerování dávky.");
        completed = 1;
        if ((warningCount > 0) && verified) {
          MessageBox dialog = new MessageBox(parentShell2, SWT.APPLICATION_MODAL | SWT.OK | SWT.ICON_WARNING);
          dialog.setText(AppInfo.getAppName());
          dialog.setMessage("Během generování dávky byla detekována potenciálně problémová data.\n\nZkontrolujte prosím všechna varování v protokolu o vygenerování dávky!");
          dialog.open();
        }
      } catch (Exception e) {
        appendLog("\r\nCHYBA:\r\n" + e.getMessage());
        if (parentShell2 != null) {
          MessageBox dialog = new MessageBox(parentShell2, SWT.APPLICATION_MODAL | SWT.OK | SWT.ICON_ERROR);
          dialog.setText(AppInfo.getAppName());
          dialog.setMessage("Došlo k chybám během generování dávky!\n\n" + e.getMessage());
          dialog.open();
        } else {
          throw e;
        }
      }
      finally
      {
        // Pokud cílem není disketa, uloží protokol jako log.txt do příslušného adresáře
        if (verified) {
          String adresar = outputDir.toString().substring(0,2).toUpperCase();
          if (!(adresar.equals("A:")) && !(adresar.equals("B:"))) {
            try {
              writeFile("log.txt", logBuffer.toString().getBytes());
            } catch (Exception e) {;}
            try {
              saveSummary(-1, logBuffer.toString().getBytes());
            } catch (Exception e) {;}
          }
        }
        AppSupport.disableShading();
      }
    } catch (Throwable t) {
      throw sneakyThrow(t);
    }
  } // generate
    
    /** 
     * Připojí text na konec bufferu <code>logBuffer</code> a řetězce <code>progressText</code> a případně jej předá vizuálnímu prvku <code>progressBar</code>, ve kterém se pak kurzor posune na konec.
     * @param text
     */
    private void appendLog (String text) {
        logBuffer.append(text);
        progressText.append(text);
        if (progressBar != null) progressBar.append(text);
        if (progressBar != null) progressBar.setSelection(progressText.length());
    }
    
    
    /**
     * Writes one batch: it builds the fixed-width D header line, appends sectionData, INSERTs the
     * row with the scalar columns, then re-selects it through an updatable result set to fill the
     * remaining columns and the KDAVKA bytes. Returns suma_points unchanged. Any failure is
     * rethrown unchecked through sneakyThrow.
     */
    private double saveRecord (
            int s6Ver,
            int caseId,
            String insurerId,
            String batchType,
            boolean exitRecord,
            int docsCount,
            // suma
            int suma_km, 
            double suma_points, 
            
            byte[] sectionData,
            
            // kódy
            Properties docs_code,
            Properties count_code,
            Properties km_code,
            Properties points_code,
            Properties price_code,
            
            Properties docs_code_nar,
            Properties count_code_nar,
            Properties km_code_nar,
            Properties points_code_nar,
            Properties price_code_nar,

            Properties docs_code_nad,
            Properties count_code_nad,
            Properties km_code_nad,
            Properties points_code_nad,
            Properties price_code_nad,
            Double price
            ) {
            
        try {
            
            // An explicit price overrides the computed price (points × multiplier). For example,
            // 120.4 points at multiplier 1.5 gives 180.6 unless price is set.
            String priceStr = amountFormat.format(suma_points * this.multiplier);
            if (price != null) priceStr = amountFormat.format(price.doubleValue());
            if (AppContext.isOperator) {
                appendLog("        ... ukládám dávku č. " + caseId + ", typu " + batchType + ", dokladů " + docsCount + ", bodů " + amountFormat.format(suma_points) + ", cena " + priceStr + " Kč ... ");
            } else {  
                appendLog("        ... ukládám dávku č. " + caseId + ", typu " + batchType + ", dokladů " + docsCount + " ... ");
            }
            
            // řádek D
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The header field widths are 1+1+2+8+4+4+2+6+3+11+18+1, which comes to 61 bytes
            // before the optional methodology block, the trailing space and CR LF. Changing any
            // width shifts every later field.
            baos.write(new byte[]{(byte)'D'});
            writeField(baos, isOriginal               ? "P"  :   "O", 1);
            writeField(baos, batchType                , 2);
            writeField(baos, companyCode              , 8);
            writeField(baos, dataCode                 , 4);
            writeField(baos, String.valueOf(year)     , 4);
            // The month is zero-padded on the left, so 3 becomes "03". All other numeric fields
            // are space-padded on the left.
            writePaddedField(baos, String.valueOf(month)    , 2, (byte)'0', false);
            writeField(baos, String.valueOf(caseId)      , 6);
            writeField(baos, String.valueOf(docsCount)       , 3);
            
            // The points are rounded half up to an integer. For example, 12.5 becomes 13 and 12.49
            // becomes 12. Negative values truncate toward zero after adding 0.5, so -0.7 becomes
            // 0.
            writeField(baos, String.valueOf((int)(suma_points+0.5)), 11);
            writeField(baos, priceStr   , 18);
        
            // kód zapsaný jako znak '1', '2' nebo '4'
            int ddPP = '1';
            // The later check wins: insurer "333" yields '2' even when exitRecord is set.
            if (exitRecord) ddPP = '4';
            if (insurerId.equals("333")) ddPP = '2';
            baos.write(new byte[]{(byte)(ddPP)});
                            
            // The methodology block is written only for s6Ver 4 and above. s6Ver indexes
            // tariffVersions directly, so it must be a valid index.
            if (s6Ver >= 4) {
                Methodology s6Ver_s6 = tariffVersions[s6Ver];
                String batchVersion = batchType;
                while (batchVersion.length() < 2) batchVersion = "0" + batchVersion;
                // The batch type is zero-padded to two characters and left-aligned in 13 bytes.
                // For example, "5" with code X gives "05:X" followed by 9 spaces.
                writePaddedField(baos, batchVersion + ":" + s6Ver_s6.code    , 13, (byte)' ', true);
                writeField(baos, ""                             , 13);
            }
            baos.write(new byte[]{(byte)(' ')});
            baos.write(new byte[]{(byte)(13), (byte)(10)});
            
            // vnitřní záznamy dávky se připojí k datům dávky pro uložení do databáze
            if (sectionData != null) {
                baos.write(sectionData);
            }
            
            // The INSERT must run before the SELECT below, because only the updatable result set
            // can store the byte array and the joined code maps. If no row is found, the batch is
            // reported as not saved.
            Statement statement = AppContext.connection.createStatement();
            statement.executeUpdate("INSERT INTO DAVKA (ID, TYP, CISLO, OBDOBI_ROK, OBDOBI_MESIC, POJISTOVNA_ID, POCET, CENA_BODU) VALUES ("
                    + caseId + ", '" + batchType + "', " + absoluteCode + ", " + firstYear + ", " + firstMonth + ", "
                    + insurerId + ", " + docsCount + ", " + multiplier + ");");
            statement.close();
            AppContext.log("dlg_DbBatch.saveBatch(" + firstMonth + "): ID=" + caseId + ", TYP=" + batchType + ", CISLO=" + absoluteCode);
            
            Statement updStatement = AppContext.connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            // The row is located by ID together with the first period (firstYear/firstMonth), not
            // by year/month. So the same caseId may exist in other periods.
            ResultSet rs = updStatement.executeQuery("SELECT * FROM DAVKA WHERE (ID = " + caseId + ") AND (OBDOBI_ROK=" + firstYear + ") AND (OBDOBI_MESIC=" + firstMonth + ");");
            if (rs.next()) {
                // ddPP holds a character code. Subtracting '0' stores the digit 1, 2 or 4.
                rs.updateInt("DDPP", ddPP - '0');
                rs.updateDouble("KM", suma_km);
                rs.updateDouble("BODU", suma_points);
                rs.updateDouble("CENA", price != null ? price.doubleValue() : suma_points * multiplier);
                // Each Properties map is stored as key=value pairs joined with "|".
                rs.updateString("DOKLADU_NAKOD", StringUtils.joinProperties(docs_code, "|", "="));
                rs.updateString("POCET_NAKOD", StringUtils.joinProperties(count_code, "|", "="));
                rs.updateString("KM_NAKOD", StringUtils.joinProperties(km_code, "|", "="));
                rs.updateString("BODU_NAKOD", StringUtils.joinProperties(points_code, "|", "="));
                rs.updateString("CENA_NAKOD", StringUtils.joinProperties(price_code, "|", "="));
                rs.updateString("DOKLADU_NARIDICE", StringUtils.joinProperties(docs_code_nar, "|", "="));
                rs.updateString("POCET_NARIDICE", StringUtils.joinProperties(count_code_nar, "|", "="));
                rs.updateString("KM_NARIDICE", StringUtils.joinProperties(km_code_nar, "|", "="));
                rs.updateString("BODU_NARIDICE", StringUtils.joinProperties(points_code_nar, "|", "="));
                rs.updateString("CENA_NARIDICE", StringUtils.joinProperties(price_code_nar, "|", "="));
                rs.updateString("DOKLADU_NADEN", StringUtils.joinProperties(docs_code_nad, "|", "="));
                rs.updateString("POCET_NADEN", StringUtils.joinProperties(count_code_nad, "|", "="));
                rs.updateString("KM_NADEN", StringUtils.joinProperties(km_code_nad, "|", "="));
                rs.updateString("BODU_NADEN", StringUtils.joinProperties(points_code_nad, "|", "="));
                rs.updateString("CENA_NADEN", StringUtils.joinProperties(price_code_nad, "|", "="));
                rs.updateBytes("KDAVKA", baos.toByteArray());
                rs.updateRow();
                rs.close();
                updStatement.close();
                appendLog("OK\r\n");
                return suma_points;
            }
            // This is reached only when the freshly inserted row cannot be selected back.
            throw new Exception("Záznam nenalezen, dávku nelze uložit.");
            
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
        
    }
    
    /** 
     * Uloží souhrnný záznam dávky pod ID rovným záporné hodnotě <code>absoluteCode</code>.
     * @param sectionData data dávky
     */
    private void saveSummary (int s6Ver, byte[] sectionData) {
        try {
            Statement statement = AppContext.connection.createStatement();
            statement.executeUpdate("INSERT INTO DAVKA (ID, TYP, CISLO, OBDOBI_ROK, OBDOBI_MESIC, POJISTOVNA_ID, POCET, KM, BODU, CENA, CENA_BODU) VALUES ("
                    + (-1 * absoluteCode) + ", '-1', " + absoluteCode + ", " + firstYear + ", " + firstMonth
                    + ", -1" + ", 0, 0, 0, 0, " + multiplier + ");");
            statement.close();
            Statement updStatement = AppContext.connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            ResultSet rs = updStatement.executeQuery("SELECT * FROM DAVKA WHERE (ID = " + (-1 * absoluteCode) + ") AND (OBDOBI_ROK=" + firstYear + ") AND (OBDOBI_MESIC=" + firstMonth + ");");
            if (rs.next()) {
                rs.updateBytes("KDAVKA", sectionData);
                rs.updateRow();
                rs.close();
                updStatement.close();
                return;
            }
            throw new Exception("Záznam nenalezen, dávku nelze uložit.");
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }
    
    
    /**
     * Writes field as CP852 bytes padded to exactly length bytes. A null field is written as
     * empty, giving padding only. A field longer than length throws, and the message includes the
     * transport number when it is positive. Note that leftPadding=true means the content goes
     * first and the padding follows on the right.
     */
    private void writePaddedField (OutputStream os, String field, int length, byte padChar, boolean leftPadding) {
        try {
            if (field == null) {
                field = "";
            }
            byte[] fieldBytes;
            // The length check counts encoded bytes, not chars. Under CP852 each char maps to one
            // byte, so both counts agree.
            if ((fieldBytes = field.getBytes("CP852")).length > length) {
                String where = (this.currentTransportId <= 0) ? "" : " (číslo dokladu: " + this.currentTransportId + ")";
                throw new java.lang.Exception("ř".toUpperCase() + "etězec '" + field + "' nelze zapsat do pole " + length + " znaků" + where + ".");
            }
            byte[] padding = { padChar };
            int currentLength = length;
            // -------- doplnit vlevo
            if (!leftPadding) {
                // currentLength-- runs once per comparison. For example, 2 content bytes in a
                // field of length 5 write 3 padding bytes.
                for (; fieldBytes.length < currentLength--;) {
                os.write(padding);
                }
            }
            // -------- napsat obsah
            os.write(fieldBytes);
            // -------- doplnit vpravo
            if (leftPadding) {
                for (; fieldBytes.length < currentLength--;) {
                os.write(padding);
                }
            }
        } catch (Throwable ex) {
            throw sneakyThrow(ex);
        }
    }
    
    /**
     * This default writes space padding before the content, which right-aligns the value.
     */
    private void writeField (OutputStream os, String field, int length) {
        writePaddedField(os, field, length, (byte)' ', false);
    }
    
    private void writeFile (String fileName, byte[] data) throws IOException {
        FileOutputStream fos;
        
        // An existing file is overwritten, not appended to.
        fos = new FileOutputStream(new File(outputDir, fileName), false);
            
        fos.write(data);
        fos.flush();
        fos.close();
    }
    
    /**
     * Creates the progress window and its buttons. Returns whether the saved settings ask for a
     * maximized window. BatchSize_X/Y must parse as integers when present. Otherwise the default
     * size is about 200×150 mm, converted using the display's dots per inch.
     */
    private boolean buildDialog() {
        boolean maximized;
        
        int space = AppContext.getSpacing();
        
        double xHalf = org.eclipse.swt.widgets.Display.getDefault().getDPI().x / 25.4;
        double yHalf = org.eclipse.swt.widgets.Display.getDefault().getDPI().y / 25.4;
        
        int x;
        
        org.eclipse.swt.layout.FormData gridData;
        
        if (parentShell == null) {
            parentShell2 = new org.eclipse.swt.widgets.Shell(66800);
        } else {
            parentShell2 = new org.eclipse.swt.widgets.Shell(parentShell, 66800);
        }
        if (isOriginal) {  
            parentShell2.setText("Generování původní dávky");
        } else {
            parentShell2.setText("Generování opravné dávky");
        }
        parentShell2.setImage(XpmIconTen.getImage());
        
        String batchSize_x = AppInfo.service.getString("BatchSize_X", null);
        String batchSize_y = AppInfo.service.getString("BatchSize_Y", null);
        String batchSize_m = AppInfo.service.getString("BatchMaximized", null);
        
        
        if (batchSize_x != null && batchSize_y != null) {
            parentShell2.setSize(Integer.parseInt(batchSize_x),Integer.parseInt(batchSize_y));
        } else {
            parentShell2.setSize(new org.eclipse.swt.graphics.Point(((int)(xHalf * 200)) + space, ((int)(yHalf * 150)) + space * 4));
        }
        
        maximized = (batchSize_m != null && batchSize_m.compareTo("1") == 0);
        
        parentShell2.addShellListener(new ClosePeriodHandler(this));
        parentShell2.addControlListener(new WindowStateSaver(this));
        
        org.eclipse.swt.layout.FormLayout fl = new org.eclipse.swt.layout.FormLayout(); parentShell2.setLayout(fl);
        gridData = new org.eclipse.swt.layout.FormData();
        
        // --------------- progress bar ...
        
        progressBar = new org.eclipse.swt.widgets.Text(parentShell2, 522);

        // The progress text colours come from the display colour table, entries 1 and 2.
        progressBar.setBackground(parentShell2.getDisplay().getSystemColor(1));
        progressBar.setForeground(parentShell2.getDisplay().getSystemColor(2));
       
        gridData = new org.eclipse.swt.layout.FormData();
        progressBar.setLayoutData(gridData);
        x = 0;
        gridData.left = new org.eclipse.swt.layout.FormAttachment(x ); x+=100;
        gridData.right = new org.eclipse.swt.layout.FormAttachment(x);
        x = 0; 
        gridData.top = new org.eclipse.swt.layout.FormAttachment(x);
        gridData.bottom = new org.eclipse.swt.layout.FormAttachment(x + 100, -(space+21));
        
        // --------------- open button ...
           
        if (AppContext.isOperator) {
            openButton = new org.eclipse.swt.widgets.Button(parentShell2, 0);
            openButton.setText("&Otevřít");
            openButton.setToolTipText("otevřít vygenerovanou dávku (ke kontrole)");
            openButton.setImage(OpenFolderIcon.getImage());
            openButton.addSelectionListener(new GenerateReportListener(this));
            
            // Stays disabled until generation finishes without errors (see runDialog).
            openButton.setEnabled(false); // není možné otevřít zatím nic!!
            
            gridData = new org.eclipse.swt.layout.FormData();
            openButton.setLayoutData(gridData);
            gridData.left = new org.eclipse.swt.layout.FormAttachment(0, 20);
            gridData.width = 100;
            gridData.height = space + 0;
            gridData.bottom = new org.eclipse.swt.layout.FormAttachment(100, -10);
        }
        
        // --------------- print button ...
           
        org.eclipse.swt.widgets.Button b = new org.eclipse.swt.widgets.Button(parentShell2, 0);
        b.setToolTipText("tisk logu");
        b.setImage(BlueSpeechIcon.getImage());
        b.addSelectionListener(new PrintListener(this));
        
        
        gridData = new org.eclipse.swt.layout.FormData();
        b.setLayoutData(gridData);
        
        
        gridData.right = new org.eclipse.swt.layout.FormAttachment(100, -132);
        gridData.width = space+2;
        gridData.height = space+0;
        gridData.bottom = new org.eclipse.swt.layout.FormAttachment(100, -10);
        
        // --------------- close button ...
           
        b = new org.eclipse.swt.widgets.Button(parentShell2, 0);
        b.setText("&Zavřít");
        b.setToolTipText("zavřít okno");
        b.setImage(BlueIcon.getImage());
        b.addSelectionListener(new AmbulantReportCloseWindowListener(this));
        
        
        gridData = new org.eclipse.swt.layout.FormData();
        b.setLayoutData(gridData);
        
        
        gridData.right = new org.eclipse.swt.layout.FormAttachment(100, -20);
        gridData.width = 100;
        gridData.height = space+0;
        gridData.bottom = new org.eclipse.swt.layout.FormAttachment(100, -10);
        
        
        // --------------- separator ...
           
        org.eclipse.swt.widgets.Label slph = new org.eclipse.swt.widgets.Label(parentShell2, 258);
        gridData = new org.eclipse.swt.layout.FormData();
        slph.setLayoutData(gridData);
        
        gridData.left = new org.eclipse.swt.layout.FormAttachment(0);
        gridData.right = new org.eclipse.swt.layout.FormAttachment(100);
        gridData.height = 2;
        // The separator is attached to the progressBar, so progressBar must be created before this
        // point.
        gridData.top = new org.eclipse.swt.layout.FormAttachment(progressBar);
        
        return maximized;
    
    }

    /** 
     * Vytiskne text z proměnné <code>exportPath</code> po slovech, se zalamováním řádků a stránek.
     */
    final void layoutText () {
        // Starts the first page. The loop walks exportPath using the fields index/sumD, which
        // newLine also reads.
        printer.startPage();
        lineBuffer = new StringBuffer();
        currentX = marginLeft;
        currentY = lineNo;
         
        for (index = 0, sumD = exportPath.length(); index < sumD; ) {
            char c = exportPath.charAt(index);
            ++index;
            switch (c) {
                case 0 /* Ctrl-@ */:
                    // znak NUL se přeskočí
                    break;

                case 10 /* Ctrl-J */:
                case 13 /* Ctrl-M */:
                    // A CR LF pair counts as a single line break. A lone CR or a lone LF also
                    // counts as one.
                    if (c == '\r') {
                        if (index < sumD && exportPath.charAt(index) == '\n') {
                            ++index;
                        }
                    }
                    flushWord();
                    newLine();
                    break;
                case 9 /* Tab */:
                    flushWord();
                    // A tab only advances the X position by countB. It never wraps by itself.
                    currentX += countB;
                    break;
                default:
                    lineBuffer.append(c);
                    // The whitespace char stays in the word, so trailing spaces count toward the
                    // width.
                    if (Character.isWhitespace(c)) {
                        flushWord();
                    }
            }
        }
        flushWord();
        // ukončit poslední stránku, pokud ještě nebyla ukončena
        if (currentY + lineHeight <= pageBottom) printer.endPage();
    }
    
    
    private void flushWord() {
        if (lineBuffer.length() > 0) {
            String string = lineBuffer.toString();
            int width = printLayout.stringExtent(string).x;
            // A word wider than a whole line still prints, and overflows on its own fresh line.
            if (currentX + width > maxLineWidth) {
                newLine();  // wrap
            }
            printLayout.drawString(string, currentX, currentY, false);
            currentX += width;
            lineBuffer.setLength(0);
        }
    }

    private void newLine() {
        currentX = marginLeft;
        currentY += lineHeight;
        if (currentY + lineHeight > pageBottom) {
            printer.endPage();
            // A new page is opened only while more text remains, so no blank trailing page is
            // produced.
            if (index + 1 < sumD) {
                currentY = lineNo;
                printer.startPage();
            }
        }
    }
    
    
    /**
     * Runs generation inside the dialog and pumps events until the window is disposed. parentShell
     * must be non-null here for centering, even though buildDialog accepts null. Returns
     * completed.
     */
    public final int runDialog() {

        boolean maximized = buildDialog();
        
        this.parentShell2.layout();
        org.eclipse.swt.graphics.Rectangle rcParent = this.parentShell.getBounds();
        org.eclipse.swt.graphics.Rectangle rcThis = this.parentShell2.getBounds();
        int xThis = rcParent.x + rcParent.width / 2 - rcThis.width / 2;
        int yThis = rcParent.y + rcParent.height / 2 - rcThis.height / 2;
        // Clamps the window so it is not placed above or left of the screen when the parent is
        // smaller or off-screen.
        if (xThis < 0) xThis = 0;
        if (yThis < 0) yThis = 0;
        this.parentShell2.setLocation(xThis, yThis);
        this.parentShell2.open();
        
        if (maximized) this.parentShell2.setMaximized(true);
        
        font = new org.eclipse.swt.graphics.Font(parentShell2.getDisplay(), "Arial", 10, 0);
        colorNormal = parentShell2.getDisplay().getSystemColor(2);
        colorWarning = parentShell2.getDisplay().getSystemColor(1);
       
        
        generate(true);
        
        if (openButton != null && errorCount == 0) openButton.setEnabled(true);
        
        // Exceptions from event dispatch and sleep are swallowed so the loop keeps running until
        // the window closes.
        while (!this.parentShell2.isDisposed()) {

            boolean m = true;
            org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
            try {
                m = display.readAndDispatch();
            } catch (Exception x) {
            }
            if (!m) {
                try {
                    display.sleep();
                } catch (Exception x) {
                }
            } 
        
        }

        parentShell2.dispose();

        return completed;
        
    }
    
    /**
     * Re-opens the dialog showing the existing log without generating again. It replaces the
     * original/corrective title with a generic one.
     */
    public final int runDialogWithTitle() {

        boolean maximized = buildDialog();
        
        parentShell2.setText("Generování dávky");
        parentShell2.layout();
        org.eclipse.swt.graphics.Rectangle rcParent = this.parentShell.getBounds();
        org.eclipse.swt.graphics.Rectangle rcThis = this.parentShell2.getBounds();
        int xThis = rcParent.x + rcParent.width / 2 - rcThis.width / 2;
        int yThis = rcParent.y + rcParent.height / 2 - rcThis.height / 2;
        if (xThis < 0) xThis = 0;
        if (yThis < 0) yThis = 0;
        this.parentShell2.setLocation(xThis, yThis);
        this.parentShell2.open();
        
        if (maximized) this.parentShell2.setMaximized(true);
        
        font = new org.eclipse.swt.graphics.Font(parentShell2.getDisplay(), "Arial", 10, 0);
        colorNormal = parentShell2.getDisplay().getSystemColor(2);
        colorWarning = parentShell2.getDisplay().getSystemColor(1);
        
        if (progressBar != null)  progressBar.setText(progressText.toString());
        if (progressBar != null)  progressBar.update();
        if (progressBar != null)  progressBar.setSelection(progressText.length());
        
        if (openButton != null && errorCount == 0) openButton.setEnabled(true);
        
        while (!this.parentShell2.isDisposed()) {

            boolean m = true;
            org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
            try {
                m = display.readAndDispatch();
            } catch (Exception x) {
            }
            if (!m) {
                try {
                    display.sleep();
                } catch (Exception x) {
                }
            } 
        
        }

        parentShell2.dispose();
            
        return completed;
        
    }
    

	public final void reload() {
		generate(false);
	}

	public static void loadIcpList2(Hashtable icpMap, int year, int quarter) {
		try {
			try {
				AppContext.Log.debug("loadIcpList(" + year + ", " + quarter + ")");
				// file name: "ICP" + quarter and two-digit year, zero-padded to four digits
				String part2 = String.valueOf((year % 100));
				while (part2.length() < 2) {
					part2 = "0" + part2;
				}
				String part1 = String.valueOf(quarter);
				while (part1.length() < 4 - part2.length()) {
					part1 = "0" + part1;
				}
				String zipName = "ICP" + part1 + part2 + ".zip";

				File icpZipFile = new File(System.getProperty("java.io.tmpdir") + File.separator + zipName);
				AppContext.Log.info("loadIcpList(): " + icpZipFile.getCanonicalPath());

				int trgLength = -1;
				int srcLength = 0;

				BufferedInputStream bis = null;
				BufferedOutputStream bos = null;
				ByteArrayOutputStream baos = null;
				LineNumberReader lnr = null;

				ZipFile zfile = null;
				ZipEntry zEntry;
				InputStream is = null;

				// net-download
				try {
					AppContext.Log.info("loadIcpList(): http://www.icp-data.example/data/ICP/" + zipName);
					trgLength = Database.fetchWithTimeout("http://www.icp-data.example/data/ICP/" + zipName, 4000);
				} catch (Exception ex) {
					AppContext.Log.error("loadIcpList(): length failure", ex);
				}
				if (icpZipFile.exists()) {
					try {
						srcLength = (int) icpZipFile.length();
					} catch (Exception ex) {
					}
				}
				AppContext.Log.debug("loadIcpList(): oldLength=" + srcLength + ", newLength=" + trgLength);

				if (trgLength != srcLength) {
					AppContext.Log.info("Download ICP list (" + zipName + ")...");
					try {
						bos = new BufferedOutputStream(new FileOutputStream(icpZipFile), 65536); // 64k buffer
						URL addr = new URL("http://www.icp-data.example/data/ICP/" + zipName);
						URLConnection conn = addr.openConnection();
						conn.setConnectTimeout(8000);
						conn.setReadTimeout(8000);
						bis = new BufferedInputStream(conn.getInputStream(), 65536);
						byte[] buffer = new byte[65536];
						int readed = 0;
						while ((readed = bis.read(buffer)) > 0) {
							bos.write(buffer, 0, readed);
						}
					} catch (Exception ex) {
						AppContext.Log.debug("loadIcpList(): download error");
						try {
							if (bos != null) {
								bos.close();
							}
						} catch (Exception ex2) {
						}
						bos = null;
						try {
							icpZipFile.delete();
						} catch (Exception ex2) {
						}
						throw ex;
					} finally {
						try {
							if (bos != null) {
								bos.close();
							}
						} catch (Exception ex2) {
						}
						try {
							if (bis != null) {
								bis.close();
							}
						} catch (Exception ex2) {
						}
					}
					AppContext.Log.info("... ICP list downloaded");
				}

				// unzip + parse
				try {
					zfile = new ZipFile(icpZipFile);
					Enumeration e = zfile.entries();
					zEntry = (ZipEntry) e.nextElement();
					if (!zEntry.isDirectory() && zfile.size() == 1) {
						is = zfile.getInputStream(zEntry);
						baos = new ByteArrayOutputStream(10 * 1024 * 1024);
						byte[] buffer = new byte[65536];
						int readed = 0;
						while ((readed = is.read(buffer)) > 0) {
							baos.write(buffer, 0, readed);
						}
						baos.flush();

						lnr = new LineNumberReader(new InputStreamReader(new ByteArrayInputStream(baos.toByteArray()), "CP1250"));

						// parse
						ArrayList<String> lines = new ArrayList<String>();
						while (lnr.ready()) {
							String line = "";
							try {
								line = lnr.readLine().trim();
							} catch (Exception ex) {
							}
							if (!line.isEmpty()) {
								lines.add(line);
							}
						}
						for (String line : lines) {
							String[] fld = StringUtils.split(line, ",");
							if (fld.length >= 4) {
								PeriodRange o = new PeriodRange(fld[1], fld[2], fld[3]);
								icpMap.put(fld[0].replace("\"", ""), o);
							}
						}
						AppContext.Log.info("... ICP list loaded (" + icpMap.size() + " records)");
					} else {
						throw new Exception(zipName + " corrupted");
					}
				} catch (Exception ex) {
					AppContext.Log.debug("loadIcpList(): unzip error");
					try {
						if (is != null) {
							is.close();
						}
					} catch (Exception ex2) {
					}
					is = null;
					try {
						if (zfile != null) {
							zfile.close();
						}
					} catch (Exception ex2) {
					}
					zfile = null;
					try {
						icpZipFile.delete();
					} catch (Exception ex2) {
					}
					throw ex;
				} finally {
					try {
						if (baos != null) {
							baos.close();
						}
					} catch (Exception ex) {
					}
					try {
						if (is != null) {
							is.close();
						}
					} catch (Exception ex) {
					}
					try {
						if (lnr != null) {
							lnr.close();
						}
					} catch (Exception ex) {
					}
					try {
						if (zfile != null) {
							zfile.close();
						}
					} catch (Exception ex) {
					}
				}
			} catch (Exception e) {
				AppContext.Log.error("... ICP list NOT loaded", e);
				throw e;
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	static void saveFirstBatchNumber(AmbulantReportBuilder builder) {
		try {
			AppSupport.enableShading();
			AppContext.saveSetting("CISLO_PRVNI_DAVKY", String.valueOf(builder.batchCount));
			AppContext.connection.commit();
			// application-modal information box with an OK button
			MessageBox box = new MessageBox(builder.parentShell2, 65570);
			box.setText(AppInfo.getAppName());
			box.setMessage("Informace o d\u00e1vce byla \u00fasp\u011b\u0161n\u011b ulo\u017eena.");
			box.open();
		} catch (Exception e) {
			builder.completed = 0;
			// application-modal error box with an OK button
			MessageBox box = new MessageBox(builder.parentShell2, 65569);
			box.setText(AppInfo.getAppName());
			box.setMessage("Do\u0161lo k chyb\u011b b\u011bhem ukl\u00e1d\u00e1n\u00ed informace o d\u00e1vce:\n\n"
					+ e.getMessage());
			box.open();
			return;
		} finally {
			AppSupport.disableShading();
		}
	}

	static void print(AmbulantReportBuilder builder, Printer printer, String jobName) {
		if (printer.startJob(jobName)) {
			Rectangle clientArea = printer.getClientArea();
			Rectangle trim = printer.computeTrim(0, 0, 0, 0);
			Point dpi = printer.getDPI();
			// one inch margins inside the printable area
			builder.marginLeft = dpi.x + trim.x;
			builder.maxLineWidth = clientArea.width - dpi.x + trim.x + trim.width;
			builder.lineNo = dpi.y + trim.y;
			builder.pageBottom = clientArea.height - dpi.y + trim.y + trim.height;
			StringBuffer tabs = new StringBuffer(4);
			for (int i = 0; i < 4; i++) {
				tabs.append(' ');
			}
			builder.exportName = tabs.toString();
			builder.printLayout = new GC(printer);
			FontData fontData = builder.font.getFontData()[0];
			builder.fontSmall = new Font(printer, fontData.getName(), fontData.getHeight(), fontData.getStyle());
			builder.printLayout.setFont(builder.fontSmall);
			builder.countB = builder.printLayout.stringExtent(builder.exportName).x;
			builder.lineHeight = builder.printLayout.getFontMetrics().getHeight();
			RGB normalRgb = builder.colorNormal.getRGB();
			builder.colorError = new Color(printer, normalRgb);
			builder.printLayout.setForeground(builder.colorError);
			RGB warningRgb = builder.colorWarning.getRGB();
			builder.colorInfo = new Color(printer, warningRgb);
			builder.printLayout.setBackground(builder.colorInfo);
			builder.layoutText();
			printer.endJob();
			builder.fontSmall.dispose();
			builder.colorError.dispose();
			builder.colorInfo.dispose();
			builder.printLayout.dispose();
		}
	}

	// rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

}
