package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;
import java.io.File;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public final class AmbulantReportBuilder {
	public boolean useAltCode = false;
	public boolean prefixWithCode = false;
	public boolean useIcpCode = false;
	public boolean useSpz = false;
	public boolean useCompanyIcp = false;
	public boolean useNsCode = false;

	public boolean clearKeyValue = false;
	public boolean allowOverride = true;
	public boolean enabled = true;

	public boolean includeForeign = true;
	public boolean includeCommercial = true;
	public boolean includeType3 = true;
	public boolean includeType2Koroner = true;
	public boolean includeType4 = true;
	public boolean includeType5 = true;
	public boolean includeInternal = false;
	public boolean isPrinted = false;
	public boolean filterByInsurer = false;
	public boolean dryRun = false;
	public boolean fitToPage = false;

	public boolean isVerified = false;
	public boolean cancelled = false;
	private final boolean checkTimes = SettingsDialog.isCheckTransportTime();
	public boolean requireDistance = false;
	public boolean useIdColumn = false;

	protected Properties options = null;
	public String extraFilter = "";

	public String insurerId = "";
	public int batchNumberOverride = -1;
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

	int firstBatchNumber = -1;
	private boolean breakAfterBatch = true;
	private double totalAmount;
	private double grandTotal;
	int batchCount = 0;

	private int warningCount = 0;
	private int errorCount = 0;
	private boolean hasShortDiagnosisCheck = false;
	private int currentTransportId = -1;

	private Hashtable codeFilter = new Hashtable();
	private File dataDir;

	private double multiplier;
	private double healthPointPrice;

	private String companyCode = null;
	private String dataCode;

	int firstYear = -1;
	int firstMonth = -1;

	int year;
	int month;

	final int absoluteCode;
	final boolean isOriginal;

	private StringBuffer logBuffer = new StringBuffer();
	StringBuffer progressText = new StringBuffer();
	int completed = 0;
	private Shell parentShell = null;
	Shell parentShell2 = null;
	private org.eclipse.swt.widgets.S progressBar = null;
	private org.eclipse.swt.widgets.a_2 openButton;
	private static DecimalFormat amountFormat;
	private static NumberFormat amountFormat2;
	private static NumberFormat pointFormat;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
	private SimpleDateFormat dayFormat = new SimpleDateFormat("d");
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm");
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("d.M.yyyy H:mm");

	private ArrayList insurerIds = new ArrayList();

	private Properties specialtyCodes = new Properties();
	private Properties jepausalRates = new Properties();
	private Properties fallbackRates = new Properties();
	private Hashtable codeMap = new Hashtable();

	org.eclipse.swt.printing.b printer = null;
	org.eclipse.swt.d.i printLayout;
	org.eclipse.swt.d.f font;
	org.eclipse.swt.d.f fontSmall;
	org.eclipse.swt.d.a_2 colorNormal;
	org.eclipse.swt.d.a_2 colorWarning;
	org.eclipse.swt.d.a_2 colorError;
	org.eclipse.swt.d.a_2 colorInfo;

	int lineHeight = 0;
	int printedCount = 0;

	private int printMarginLeft;
	private int printMarginTop;
	private int printMarginRight;
	private int printMarginBottom;
	int printX;
	int printY;
	int printWidth;
	int printHeight;
	String headerText;
	String footerText;
	private StringBuffer printBuffer;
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
		this.dataDir = dataDir;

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
			if ((rs2 = (st2 = Database.getConnection().createStatement()).executeQuery(Database.getInsurerQuery(-1, -1) + " AND (ID = " + cid + ");")).next())
				if (insurer != null)
					insurer.append("(" + rs2.getString("NAZEV") + ")");

			if (!Database.hasInlinePrices()) {
				rs2.close();
				rs2 = st2.executeQuery("SELECT * FROM " + Database.getPriceTableName() + " WHERE ((POJISTOVNA_ID = " + cid + ") AND (PLATNOST_OD <= '" + date + "') AND ('" + date + "' <= PLATNOST_DO));");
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
			(rs2 = (st2 = Database.getConnection().createStatement()).executeQuery(Database.getInsurerQuery(-1, -1) + " AND (ID = " + cid + ");")).next();

			if (!Database.hasInlinePrices()) {
				rs2.close();
				rs2 = st2.executeQuery("SELECT * FROM " + Database.getPriceTableName() + " WHERE ((POJISTOVNA_ID = " + cid + ") AND (PLATNOST_OD <= '" + date + "') AND ('" + date + "' <= PLATNOST_DO));");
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
			if ((rs2 = (st2 = Database.getConnection().createStatement()).executeQuery(Database.getInsurerQuery(-1, -1) + " AND (ID = " + cid + ");")).next())
				try {
					value = rs2.getDouble(fieldName);
				} catch (Exception x) {
					AppContext.logError("getPojistovnaFieldName(" + cid + ", " + fieldName + ")", x);
				}

			if (!Database.hasInlinePrices()) {
				rs2.close();
				// When prices are not inline, a matching price-table row overrides the value read
				// from the insurer row.
				if ((rs2 = st2.executeQuery("SELECT * FROM " + Database.getPriceTableName() + " WHERE ((POJISTOVNA_ID = " + cid + ") AND (PLATNOST_OD <= '" + date + "') AND ('" + date + "' <= PLATNOST_DO));")).next())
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
			return (rs2 = (st2 = Database.getConnection().createStatement()).executeQuery(Database.getInsurerQuery(-1, -1) + " AND (ID = " + id + ") AND (PLATNOST_OD <= '" + date + "') AND ('" + date + "' <= PLATNOST_DO);")).next();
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

}
