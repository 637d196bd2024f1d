/*
 * Imports a line-based batch file of transport records into the TRANSPORT table and shows a
 * protocol of the run in its own window. runImport builds the window, loads the rate tables, code
 * lists and reason maps valid for the current period, and reads the file into DataRecord lines. It
 * then walks the lines: a 'D' header opens a batch whose period must match the current one, and
 * each 'T' record with the records after it goes to importTransport. importTransport inserts a
 * row, fills it, and lets AddressHelper compute the route. All writes share one transaction on
 * AppContext.connection, which is committed only while errorCount stays zero. printLog,
 * printContent, flushBuffer and newLine lay the protocol text out on printer pages through shared
 * cursor fields.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.BlueSpeechIcon;
import cz.jalrofen.icons.OpenFolderIcon;
import cz.jalrofen.icons.XpmIconTen;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.Mission;
import cz.jalrofen.sanitka.PersonRecord;

import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

public final class DbImportDialog
{

	/**
	 * Value returned by runImport; set to 1 only after the batch was committed without errors.
	 */
	private int importOk = 0;

	/**
	 * Owner of the import window; runImport uses it as the parent shell and centres the window on
	 * its bounds.
	 */
	private org.eclipse.swt.widgets.Shell parentShell = null;

	org.eclipse.swt.widgets.Shell shell = null;

	/**
	 * Hidden table handed to AddressHelper, which needs a table control even though nothing shows
	 * it here.
	 */
	private org.eclipse.swt.widgets.Table container = null;

	/**
	 * Protocol text control; stays null until runImport creates it, so appendLog checks it before
	 * each use.
	 */
	private org.eclipse.swt.widgets.Text logWidget = null;

	/**
	 * Enabled only in runImport's finally block, so the log can be saved only once the import has
	 * ended, whether it passed or failed.
	 */
	private org.eclipse.swt.widgets.Button saveLogButton;

	/**
	 * Printer that printContent and newLine start and end pages on; it must be the same printer
	 * whose job printLog has started.
	 */
	org.eclipse.swt.printing.Printer printer = null;

	/**
	 * Printer GC that flushBuffer measures and draws with; printLog creates it and disposes it
	 * after each job.
	 */
	org.eclipse.swt.graphics.GC textLayout;
	
	/**
	 * Screen font created in runImport; printLog copies its name, height and style into printFont.
	 */
	org.eclipse.swt.graphics.Font regularFont;
	
	org.eclipse.swt.graphics.Font printFont;
	
	/**
	 * System colours captured in runImport; printLog recreates them on the printer device as
	 * headerRegion and bodyRegion for the foreground and background.
	 */
	org.eclipse.swt.graphics.Color headerStyle;

	org.eclipse.swt.graphics.Color bodyStyle;

	org.eclipse.swt.graphics.Color headerRegion;

	org.eclipse.swt.graphics.Color bodyRegion;

	/**
	 * Height of one printed line in printer pixels, taken from the print font metrics.
	 */
	int lineHeight = 0;

	/**
	 * Horizontal step for a tab, measured as the width of indentText in the print font.
	 */
	int tabWidth = 0;

	/**
	 * Drawing position on the current page; printContent resets it and flushBuffer and newLine
	 * move it.
	 */
	private int cursorX;

	private int cursorY;

	/**
	 * Read position in content; newLine also checks it to decide whether another page is still
	 * needed.
	 */
	private int charIndex;

	private int textLength;

	/**
	 * Printable box in printer pixels, set by printLog; newLine ends the page when the next line
	 * would pass marginBottom.
	 */
	int marginLeft;

	int marginRight;

	int marginTop;

	int marginBottom;

	/**
	 * Text that printContent lays out; it must be set before printing starts.
	 */
	String content;

	String indentText;

	/**
	 * Characters of the word being collected; flushBuffer draws them and empties the buffer.
	 */
	private StringBuffer lineBuffer;

	/**
	 * Period fixed when the dialog is created; it is written into each new TRANSPORT row, checked
	 * against each batch header, and used to build the validity date of the code lists.
	 */
	final int year = AppContext.periodYear;

	final int month = AppContext.periodMonth;
	
	/**
	 * IČZ chosen in the constructor from AppContext.getIczCodes; it appears only in the protocol
	 * header.
	 */
	private final String firmIcz;
	
	private final String vzpCode;

	/**
	 * Read from the VAR_SYMBOL setting with quotes and backslashes removed, because
	 * importTransport places it between single quotes in its INSERT text.
	 */
	private String variableSymbol = null;

	/**
	 * Set per 'D' header when its DDPP field has the number 4, and reset to false for every
	 * header.
	 */
	boolean specialDelivery = false;

	final File batchFile;

	/**
	 * Protocol counters; any error stops both batch loops and prevents the commit.
	 */
	private int importedCount = 0;

	private int warningCount = 0;

	private int errorCount = 0;

	/**
	 * Both buffers receive every protocol line; displayBuffer's length gives the caret position
	 * that keeps the log widget scrolled to the end.
	 */
	StringBuffer protocolBuffer = new StringBuffer();

	StringBuffer displayBuffer = new StringBuffer();

	/**
	 * Value for VZDALENOST_KOEF on new rows; it stays 1.0 when the K_TRANIS_KM setting is missing
	 * or does not parse.
	 */
	private double kmRate;

	/**
	 * Value for VZDALENOST_MET on new rows, either 0 or 1, decided in runImport.
	 */
	private int tranisDefault;

	String pendingText = "";

	String lastCode = null;

	/**
	 * Current value is copied onto the latest 'T' record each time a 'P' line is read from the
	 * file.
	 */
	String dispatchId = null;

	/**
	 * Formats with two decimals and the US symbols, so the decimal separator is a dot whatever the
	 * default locale.
	 */
	private static DecimalFormat priceFormat = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));

	static
	{
		// Without grouping, 1234.5 comes out as "1234.50" and not "1,234.50".
		priceFormat.setGroupingUsed(false);
	}

	/**
	 * Parses the eight-digit TDUT field as day, month and year in a 'P' record.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");

	/**
	 * Timestamp format of the protocol header line.
	 */
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("d.M.yyyy H:mm");

	/**
	 * Insurer IDs valid on the period date, kept as strings.
	 */
	ArrayList insurerIds = new ArrayList();

	/**
	 * IČP values from the ICP_LIST setting; a 'P' record's TICO replaces ICP_FIRMY only when it
	 * appears in this list.
	 */
	ArrayList icpList = new ArrayList();

	Properties specialtyNames = new Properties();

	/**
	 * Rates keyed by code, or by code plus "_" plus insurer ID; each key has a twin with the
	 * "_JEPAUSAL" suffix holding the flag, so the protocol counts size()/2 items.
	 */
	private Properties transportRates = new Properties();

	private Properties healthServiceRates = new Properties();

	/**
	 * Filled by AmbulantReportBuilder.loadIcpList2; when loading fails, an import warning is
	 * logged and the import goes on.
	 */
	Hashtable icpTable = new Hashtable();
	
	/**
	 * Code-to-record maps built by loadReasons; importTransport swaps each code from the batch for
	 * the record's path text.
	 */
	Map accompanyReasons;
	Map otherReasons;
	Map transportReasons;
	Map dispatcherInstructions;
	Map specialRequests;

	/**
	 * List shared with AddressHelper through its constructor; importTransport replaces its content
	 * with one Mission per document before AddressHelper.loadDocument runs.
	 */
	private final ArrayList transports = new ArrayList();

	private AddressHelper addressHelper;

	int scaleX = 100;

	int scaleY = 100;

	int printScaleX = 100;

	int printScaleY = 100;

	/**
	 * Loads one reason code list with the given SQL condition through CodeListDialog.loadItems and
	 * logs the item count in the protocol.
	 */
	private Map loadReasons(ReasonCode type, String sqlCondition) throws SQLException
	{ appendLog("Seznam "+type.label+"... ");
		Map t = CodeListDialog.loadItems(type, sqlCondition);
		appendLog("OK ("+t.size()+" položek)\r\n");
		return t; }

	/**
	 * Stores the owner and batch file and fixes the VZP code and firm IČZ for the protocol; the
	 * window itself is built only in runImport.
	 */
	public DbImportDialog(org.eclipse.swt.widgets.Shell parentShell, final File batchFile)
	{
		DbImportDialog.this.parentShell = parentShell;
		this.batchFile = batchFile;
		String s = AppContext.getSetting("VZP");
		// A missing or empty VZP setting becomes an empty string, so the protocol never prints
		// "null".
		final String vzpCode = (s == null || s.length() == 0) ? "" : s;
		this.vzpCode = vzpCode;
		final String icz = AppContext.getSetting("ICZ");
		s = null;
		// The first IČZ code is the default and a code equal to the ICZ setting replaces it; for
		// codes [A, B] and setting B the result is B, for setting C it is A, and with no codes it
		// is an empty string.
		final String[] icpList = AppContext.getIczCodes();
		if (icpList.length > 0)
			s = icpList[0];
		for (int i=0; i<icpList.length; i++)
			if (icpList[i].equals(icz))
			{
				s = icpList[i];
				break;
			}
		final String firmIcz = (s == null || s.length() == 0) ? "" : s;
		this.firmIcz = firmIcz;
	}
	
	/**
	 * Writes one document: records holds a 'T' record followed by its 'P', 'G' and 'X' records. It
	 * inserts a row under a fresh generator ID, fills the row from the records, lets AddressHelper
	 * complete the route, then writes back the insurer, name and diagnosis columns. Runs inside
	 * the caller's open transaction.
	 */
	private void importTransport(final Connection connection, final java.util.ArrayList records) throws java.lang.InterruptedException, java.sql.SQLException, FormException
	{
		// An empty group writes nothing and leaves importedCount unchanged.
		if (records.isEmpty())
			return;
		Statement stmt = connection.createStatement();
		
		// Takes the next value of the Firebird generator, which serves as both ID and TRANSPORT_ID
		// of the new row.
		ResultSet rsNext = stmt.executeQuery("SELECT GEN_ID(gen_transport_id,1) AS NEW_ID FROM RDB$DATABASE;");
		rsNext.next();
		final int transportID = Integer.parseInt(rsNext.getString("NEW_ID"));
		rsNext.close();
		
		// Creates the row with the period, distance settings, firm IČP and variable symbol, so the
		// later updatable query has a row to edit.
		stmt.executeUpdate("INSERT INTO TRANSPORT (ID, TYP, FORM_TYPE, TRANSPORT_ID, OBDOBI_ROK, OBDOBI_MESIC, VZDALENOST_MET, VZDALENOST_KOEF, ICP_FIRMY, VARSYMBOL) VALUES (" + transportID + ", 1"
			+ ", 2013, " + transportID + ", " + year + ", " + month + ", " + tranisDefault + ", " + kmRate + ", '" + AddressHelper.getIcpCode() + "', '" + variableSymbol + "');");
		stmt.close();

		// A scrollable, updatable result set lets each record write into the row through the
		// update methods, with a single updateRow at the end.
		stmt = connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
		ResultSet rs = stmt.executeQuery("SELECT * FROM TRANSPORT WHERE (ID = " + transportID + ");");
		rs.next();
		// The header diagnosis goes to DIAGNOZA, so each 'G' record fills the next column:
		// DIAGNOZA_2, then DIAGNOZA_3, and so on.
		int diagno = 2;
		boolean isCOVID19 = false;
		final DataRecord T = ((DataRecord)records.get(0));
		// The caller builds groups that begin with 'T'; any other first record raises an
		// exception, and runImport's finally block then rolls the transaction back.
		if (T.type != 'T')
			throw new RuntimeException("importTransport error: očekávána věta typu T");
		for (Iterator<DataRecord> it = records.iterator(); it.hasNext();)
		{
			final DataRecord r = it.next();
			// Maps field names to ParsedField values for this record; every field read below is
			// looked up by name in this map.
			final Map fields = r.fields(true);
			switch (r.type)
			{
				case 'T':
				{
					rs.updateString("ICP", ((ParsedField)(fields.get("TICZ"))).value);
					rs.updateString("ODBORNOST", ((ParsedField)(fields.get("TODB"))).value);
					final String ins = ((ParsedField)(fields.get("TCPO"))).value;
					rs.updateString("POJISTOVNA_ID", ins);
					final String rc = ((ParsedField)(fields.get("TROD"))).value;
					rs.updateString("RC", rc);
					PersonRecord pac = null;
					try
					{
						// A failed lookup leaves pac null, which skips the insurer check below.
						pac = (PersonRecord)(AppContext.personRecords.get(rc));
					}
					catch (Exception e)
					{ }
					// When the insurer in the batch differs from the stored patient, the new one
					// is kept in memory and in the person table; an update failure is only logged
					// and the import goes on.
					if (pac != null && !(String.valueOf(pac.insurerId).equals(ins)))
					{
						logWarning("Změna ZP u pojištěnce "+rc+", zkontrolujte ZP i vygenerování trasy na dokladu (doklad #"+rs.getLong("TRANSPORT_ID")+")");
						try
							{
								pac.insurerId = Integer.parseInt(ins);
								PreparedStatement updateStmt = Database.getConnection().prepareStatement("UPDATE " + Database.personTable() + " SET POJISTOVNA_ID = ? WHERE ID = ?");
								updateStmt.setInt(1, pac.insurerId);
								updateStmt.setString(2, pac.id);
								updateStmt.executeUpdate();
								updateStmt.close(); }
							catch (Exception e) {
								AppContext.logError("pacient error", e); }
					}
					// CIZINEC takes the number part of the TROD field, while RC above takes its
					// text.
					rs.updateInt("CIZINEC", ((ParsedField)(fields.get("TROD"))).number);
					final String diag = ((ParsedField)(fields.get("TZDG"))).value;
					rs.updateString("DIAGNOZA", diag);
					rs.updateInt("DOPROVOD", "X".equals(((ParsedField)(fields.get("TDOPR"))).value) ? 1 : 0);
					if (! StringUtils.isEmpty2(((ParsedField)(fields.get("TCDZ"))).value))
						rs.updateString("CISLO_DOKLADU_ZADATELE", ((ParsedField)(fields.get("TCDZ"))).value);
					String reason = ((ParsedField)(fields.get("TDTR"))).value;
					// Non-blank codes become the matching path text from the code list; the result
					// is cut to 128 characters, so 200 characters of path store only the first
					// 128.
					if (! StringUtils.isBlank(reason))
						reason = ((RecordInfo)transportReasons.get(reason)).path;
					rs.updateString("DUVOD", reason.length() <= 128 ? reason : reason.substring(0, 128));
					reason = ((ParsedField)(fields.get("TDDO"))).value;
					if (! StringUtils.isBlank(reason))
						reason = ((RecordInfo)accompanyReasons.get(reason)).path;
					rs.updateString("DUVODDOPROVODU", reason.length() <= 128 ? reason : reason.substring(0, 128));
					String instr = "";
					int odnestVsede = 0;
					// When IPAC is "X", an instruction whose normalized text contains "vsede" or
					// "vleze" sets ODNEST_VSEDE and is left out of POKYNY.
					boolean ipacNemoc = "X".equals(((ParsedField)(fields.get("IPAC"))).value);
					// Up to three instructions are joined with ", ": TPP1 as "A" and TPP3 as "C"
					// give "A, C", and an empty TPP2 adds nothing.
					reason = ((ParsedField)(fields.get("TPP1"))).value;
					if (! StringUtils.isBlank(reason))
					{
						reason = ((RecordInfo)dispatcherInstructions.get(reason)).path;
						final String reason2 = StringUtils.normalize(reason);
						if (ipacNemoc && reason2.contains("vsede") )
							odnestVsede = 1;
						else if (ipacNemoc &&  reason2.contains("vleze") )
							odnestVsede = 1;						
						else
							instr = reason;
					}
					reason = ((ParsedField)(fields.get("TPP2"))).value;
					if (! StringUtils.isBlank(reason))
					{
						reason = ((RecordInfo)dispatcherInstructions.get(reason)).path;
						final String reason2 = StringUtils.normalize(reason);
						if (ipacNemoc && reason2.contains("vsede") )
							odnestVsede = 1;
						else if (ipacNemoc &&  reason2.contains("vleze") )
							odnestVsede = 1;						
						else
							instr += (instr.isEmpty() ? "" : ", ") + reason;
					}
					reason = ((ParsedField)(fields.get("TPP3"))).value;
					if (! StringUtils.isBlank(reason))
					{
						reason = ((RecordInfo)dispatcherInstructions.get(reason)).path;
						final String reason2 = StringUtils.normalize(reason);
						if (ipacNemoc && reason2.contains("vsede") )
							odnestVsede = 1;
						else if (ipacNemoc &&  reason2.contains("vleze") )
							odnestVsede = 1;						
						else
							instr += (instr.isEmpty() ? "" : ", ") + reason;
					}
					rs.updateInt("ODNEST_VSEDE", odnestVsede == 1 ? 1 : 0);
					// Both the "vsede" and the "vleze" match set ODNEST_VSEDE, so ODNEST_VLEZE is
					// always stored as 0 here.
					rs.updateInt("ODNEST_VLEZE", 0);
					final String sp1 = ((ParsedField)(fields.get("TSP1"))).value;
					final String sp2 = ((ParsedField)(fields.get("TSP2"))).value;
					final String sp3 = ((ParsedField)(fields.get("TSP3"))).value;
					int hmotnost = 0;
					// A missing or non-numeric THMO leaves the weight at 0, and then no weight is
					// added to the instructions; 150 adds "hmotnost: 150 kg".
					try
					{
						hmotnost = Integer.parseInt(((ParsedField)(fields.get("THMO"))).value);
					}
					catch (Exception e)
					{}
					if (hmotnost > 0)
						instr += (instr.isEmpty() ? "" : ", ") + "hmotnost: " + hmotnost + " kg";
					// An "X" in any of the three special request fields marks an XXL patient when
					// IPAC is set; a weight of 140 or less, including a missing weight of 0, adds
					// a warning.
					if (ipacNemoc && ("X".equals(sp1) || "X".equals(sp2) || "X".equals(sp3)))
					{
						rs.updateInt("XxlPacient", 1);
						if (hmotnost <= 140)
							logWarning("Hmotnost XXL pacienta musí být větší než 140 kg (doklad #"+rs.getLong("TRANSPORT_ID")+")");
					}
					rs.updateString("POKYNY", instr.length() <= 128 ? instr : instr.substring(0, 128));
					// "I" in a special request field only marks the trip as infectious, while "C"
					// also sets COVID19 and checks the diagnosis; either one sets KOD_DOPRAVY to
					// 80 and later ticks AddressHelper's infection box.
					isCOVID19 = "I".equals(sp1) || "I".equals(sp2) || "I".equals(sp3);
					boolean isCovid = ("C".equals(sp1) || "C".equals(sp2) || "C".equals(sp3));
					if (isCovid)
					{
						isCOVID19 = true;
						rs.updateInt("COVID19", 1);
						if (!"U071".equals(diag) && !"U6975".equals(diag))
							logWarning("Není nastavena U071 nebo U6975 diagnóza pro COVID-19 pacienta (doklad #"+rs.getLong("TRANSPORT_ID")+")");
					}
					if (isCOVID19)
						rs.updateInt("KOD_DOPRAVY", 80);
					// Each of the three places (ODKUD_, KAM_, NEJBLIZSISZZ_) is filled only when
					// its flag is "X"; an unparsable type falls back to 0, which resolves the
					// place from the postcode alone, and an unparsable ID falls back to -1.
					final boolean ohrzp = "X".equals(((ParsedField)(fields.get("OHRZP"))).value);
					rs.updateInt("ODKUD_HRADIZP", ohrzp ? 1 : 0);
					if (ohrzp)
					{
						final int odkud_typ = StringUtils.parseIntOr(((ParsedField)(fields.get("OTYPADR"))).value, 0);
						final int odkud_id = StringUtils.parseIntOr(((ParsedField)(fields.get("OIDADR"))).value, -1);
						final String odkud_psc = ((ParsedField)(fields.get("OPSC"))).value;
						fields.get("ODK1");
						fields.get("ODK2");
						updateAddress(rs, "ODKUD_", odkud_typ, odkud_id, odkud_psc);
					}
					final boolean khrzp = "X".equals(((ParsedField)(fields.get("KHRZP"))).value);
					rs.updateInt("KAM_HRADIZP", khrzp ? 1 : 0);
					if (khrzp)
					{
						final int kam_typ = StringUtils.parseIntOr(((ParsedField)(fields.get("KTYPADR"))).value, 0);
						final int kam_id = StringUtils.parseIntOr(((ParsedField)(fields.get("KIDADR"))).value, -1);
						final String kam_psc = ((ParsedField)(fields.get("KPSC"))).value;
						fields.get("KAM1");
						fields.get("KAM2");
						updateAddress(rs, "KAM_", kam_typ, kam_id, kam_psc);
					}
					final boolean thrzp = "X".equals(((ParsedField)(fields.get("THRZP"))).value);
					rs.updateInt("NEJBLIZSISZZ_HRADIZP", thrzp ? 1 : 0);
					if (thrzp)
					{
						final int tam_typ = StringUtils.parseIntOr(((ParsedField)(fields.get("TTYPADR"))).value, 0);
						final int tam_id = StringUtils.parseIntOr(((ParsedField)(fields.get("TIDADR"))).value, -1);
						final String tam_psc = ((ParsedField)(fields.get("TPSC"))).value;
						fields.get("TADR1");
						fields.get("TADR2");
						updateAddress(rs, "NEJBLIZSISZZ_", tam_typ, tam_id, tam_psc);
					}
					// TDEN gives the date and TCAS a four-digit HHMM time: "0830" puts NADEN at
					// 8:30 on that date. A time of any other length keeps midnight.
					java.sql.Date d = ((ParsedField)(fields.get("TDEN"))).date;
					String t = ((ParsedField)(fields.get("TCAS"))).value.trim();
					if (d != null)
					{
						final Timestamp nadEn = new Timestamp(d.getTime());
						if (t.length() == 4)
						{
							nadEn.setHours(Integer.parseInt(t.substring(0, 2)));
							nadEn.setMinutes(Integer.parseInt(t.substring(2, 4)));
						}
						rs.updateTimestamp("NADEN", nadEn);
					}
					// DNE is written even when TDEN has no date; a 'P' record with a valid TDUT
					// can still replace it.
					rs.updateDate("DNE", d);
					if (t.length() == 4)
					{
						// Departure is stored as a time on epoch day 0, and arrival is set one
						// hour later: 08:30 gives 09:30. A 'P' record with TODJ and TPRI
						// overwrites both.
						final Timestamp odjezd = new Timestamp(0);
						odjezd.setHours(Integer.parseInt(t.substring(0, 2)));
						odjezd.setMinutes(Integer.parseInt(t.substring(2, 4)));
						rs.updateTimestamp("ODJEZD", odjezd);
						rs.updateTimestamp("PRIJEZD", Timestamp.from(odjezd.toInstant().plusSeconds(3600)));
					}
					break;
				}
				case 'P':
				{
					final String tico = ((ParsedField)(fields.get("TICO"))).value.trim();
					// The record's IČP replaces the firm IČP only when it is non-empty and listed
					// in icpList.
					if (!tico.isEmpty() && icpList.contains(tico))
						rs.updateString("ICP_FIRMY", tico);
					// Names are copied only while PRIJMENI is still blank, cut to the 25 and 40
					// characters stored for surname and first name.
					if (StringUtils.isBlank(rs.getString("PRIJMENI")))
					{
						String p = ((ParsedField)(fields.get("TPRIJM"))).value.trim();						
						if (p.length() > 25)
							p = p.substring(0, 25);
						rs.updateString("PRIJMENI", p);
						p = ((ParsedField)(fields.get("TJMN"))).value.trim();
						if (p.length() > 40)
							p = p.substring(0, 40);
						rs.updateString("JMENO", p);
					}
					rs.updateString("SPZ", ((ParsedField)(fields.get("TSPZ"))).value);
					// Quote characters are removed from the driver ID before it is stored and used
					// as a key.
					final String ridic = ((ParsedField)(fields.get("TRIDID"))).value.replace("'", "").replace("\"", "");
					rs.updateString("RIDIC", ridic);
					// An unknown driver is added to the person table as type 3, with the name
					// split at the first space: "AB CD" gives surname "AB" and first name "CD".
					// The caches in AppContext are updated only when the insert changed a row.
					if (! StringUtils.isEmpty2(ridic))
					{ if (! AppContext.driverNames.containsKey(ridic)) {
							String p = ((ParsedField)(fields.get("TRIDJM"))).value.replace("'", "").replace("\"", "");
							String jmeno = "";
							if (p.contains(" "))
							{
								final int i = p.indexOf(' ');
								jmeno = p.substring(i+1).trim();
								p = p.substring(0, i).trim();
							}
							try
								{
									final PreparedStatement insertStmt = Database.getConnection().prepareStatement("INSERT INTO " + Database.personTable() + " (ID, TYP, PRIJMENI, JMENO, CIZINEC) VALUES (?, "
										+ 3 + ", ?, ?, 0)");
									insertStmt.setString(1, ridic);
									insertStmt.setString(2, p);
									insertStmt.setString(3, jmeno);
									int ok = insertStmt.executeUpdate();
									if (ok > 0)
									{
										final PersonRecord osoba = new PersonRecord(ridic, 3, p, "", 0, 0, "", "", "", "", "");
										AppContext.persons.add(osoba);
										AppContext.personRecords.put(osoba.id, osoba);
										AppContext.driverNames.put(ridic, p);
									}
									insertStmt.close(); }
								catch (Exception e) {
									AppContext.logError("driver error", e); }
					} }
					String t = ((ParsedField)(fields.get("TDUT"))).value.trim();
					// A valid eight-digit TDUT replaces DNE from the 'T' record; a parse failure
					// is only logged and keeps the earlier date.
					if (t.length() == 8)
					{
						try
						{
							rs.updateDate("DNE", new Date(dateFormat.parse(t).getTime()));
						}
						catch (Exception e)
						{
							AppContext.logError("date error", e);
						}
					}
					t = ((ParsedField)(fields.get("TODJ"))).value.trim();
					// A missing or malformed time adds a warning and keeps the one-hour
					// placeholder times set by the 'T' record.
					if (t.length() == 4)
					{
						final Timestamp odjezd = new Timestamp(0);
						odjezd.setHours(Integer.parseInt(t.substring(0, 2)));
						odjezd.setMinutes(Integer.parseInt(t.substring(2, 4)));
						rs.updateTimestamp("ODJEZD", odjezd);
					}
					else
						logWarning("Chybí čas odjezdu (doklad #"+rs.getLong("TRANSPORT_ID")+")");
					t = ((ParsedField)(fields.get("TPRI"))).value.trim();
					if (t.length() == 4)
					{
						final Timestamp prijezd = new Timestamp(0);
						prijezd.setHours(Integer.parseInt(t.substring(0, 2)));
						prijezd.setMinutes(Integer.parseInt(t.substring(2, 4)));
						rs.updateTimestamp("PRIJEZD", prijezd);
					}
					else
						logWarning("Chybí čas příjezdu (doklad #"+rs.getLong("TRANSPORT_ID")+")");
					// Only a non-empty TIDD overwrites CISLO_DISPECINKU, so an empty field keeps
					// whatever the row already holds.
					if (!StringUtils.isEmpty2(((ParsedField)(fields.get("TIDD"))).value))
						rs.updateString("CISLO_DISPECINKU", ((ParsedField)(fields.get("TIDD"))).value);
					break;
				}
				case 'G':
				{
					final String diag = ((ParsedField)(fields.get("GCIS"))).value;
					rs.updateString("DIAGNOZA_" + (diagno++), diag);
					break;
				}
				case 'X':
				{
					String p = ((ParsedField)(fields.get("POZ"))).value;
					// Notes longer than 64 characters are cut to that length.
					if (p.length() > 64)
						p = p.substring(0, 64);
					rs.updateString("POZNAMKA", p);
					break;
				}
				default:
					break;
			}
		}
		// AddressHelper reads this shared list, so it must hold exactly this document's Mission
		// before the route step below.
		transports.clear();
		transports.add(new Mission(transportID, rs.getInt("DISPECINK_ID"), 1, transportID, rs.getDate("DNE"), rs.getDate(
			"ODJEZD"), rs.getDate("PRIJEZD"), rs.getInt("POJISTOVNA_ID"), rs.getString("SPZ"), rs.getString(
			"RC"), (rs.getString("PRIJMENI") + " " + rs.getString("JMENO")).trim(), rs.getString("DUVOD"), rs.getInt("DOPROVOD") != 0, false, false, rs.getInt("CIZINEC"), rs.getInt("DAVKA"), rs.getInt("SEKUNDARNITRANSPORT"), rs.getInt("KORONER"), rs.getInt("XxlPacient"), AppContext.readTransportDetails(1, rs), rs.getInt("BADTRANSPORTTIME"), rs.getString("ICP"), rs.getString("ICP_FIRMY")));
		// The values are saved before updateRow because the route step may store its own values in
		// these columns; they are written back after it.
		final int ZP = rs.getInt("POJISTOVNA_ID");
		final int cizinec = rs.getInt("CIZINEC");
		final String jm = rs.getString("JMENO");
		final String pr = rs.getString("PRIJMENI");
		final String diag1 = rs.getString("DIAGNOZA");
		final String diag2 = rs.getString("DIAGNOZA_2");
		final String diag3 = rs.getString("DIAGNOZA_3");
		rs.updateRow();
		rs.close();
		final Iterator<Mission> it = transports.iterator();
		while (it.hasNext())
		{
			final Mission t = it.next();
			// Runs the route step for every mission whose type is not 3.
			if (t.type != 3)
			{
				addressHelper.loadDocument(t);
				boolean noCalc = false;
				// Scans AddressHelper rows 1 to 6; one row with an empty or "0" distance is enough
				// to trigger recalculation.
				for (int i = 1; i < 7; i++)
				{
					String rc = addressHelper.getRcText(i);
					if (! rc.isEmpty())
					{
						// Loads the patient for the row, or saves it if loading fails. Rows after
						// the first pass their row number as a suffix.
						if (! addressHelper.loadPatient(rc, i > 1 ? String.valueOf(i) : ""))
							addressHelper.savePerson(rc, i > 1 ? String.valueOf(i) : "", true, false);
						String dist = addressHelper.getDistanceText(i);
						noCalc = noCalc || ((dist.isEmpty() || dist.equals("0")));
					}
				}
				// Recalculation runs pausal pricing and setDateTime(0). When the route service is
				// down, it connects once, waits 500 ms and repeats setDateTime(0). If the service
				// is still not ready, a warning is logged. Then updateData saves the document,
				// with the controller marked dirty and AddressHelper.enabled switched off.
				if (noCalc)
				{
					if (isCOVID19)
						addressHelper.infectionBox.setSelection(isCOVID19);
					addressHelper.updatePausalTransport();
					addressHelper.setDateTime(0);
					if (! AppContext.isRouteServiceReady())
					{
						AppContext.connectRouteService(true);
						Thread.sleep(500);
						addressHelper.setDateTime(0);
					}
					if ((! AppContext.isRouteServiceReady()))
						logWarning("Výpočet vzdálenosti skončil chybou (doklad #"+t.priority+")");
					addressHelper.controller.dirty = true;
					AddressHelper.enabled = false;
					addressHelper.updateData();
				}
			}
		}
		// Reads the row again and restores the saved insurer, foreigner flag, names and diagnoses
		// over any change the route step stored.
		rs = stmt.executeQuery("SELECT * FROM TRANSPORT WHERE (ID = " + transportID + ");");
		rs.next();
		rs.updateInt("POJISTOVNA_ID", ZP);
		rs.updateInt("CIZINEC", cizinec);
		rs.updateString("JMENO", jm);
		rs.updateString("PRIJMENI", pr);
		rs.updateString("DIAGNOZA", diag1);
		rs.updateString("DIAGNOZA_2", diag2);
		rs.updateString("DIAGNOZA_3", diag3);
		rs.updateRow();
		rs.close();
		stmt.close();
		// Counted only after both row writes got through without an exception.
		++importedCount;
	}
	
	/**
	 * Fills the address columns that start with colPrefix, based on typAdresy: 0 means postcode
	 * only, 1 an address point, 2 a street, 3 a city part, and 4 a municipality. Lookups go
	 * through AppContext.systemDb; lookup failures are only logged, and an unknown type logs an
	 * import error.
	 */
	private void updateAddress(ResultSet resultSet, String colPrefix, int typAdresy, int idAdresy, String PSC) throws SQLException
	{
		ResultSet rsADR = null;
		PreparedStatement psADR = null;
		AppContext.systemDb.open();
		String sql, NAZEV;
		switch (typAdresy)
		{	case 0:
			{
					updateAddressByPsc(resultSet, colPrefix, PSC);
					return;
			}
			// Address point: the point's row supplies the house numbers, street and city part IDs
			// and the postcode, which replaces the one passed in. Street, city part and
			// municipality names are then looked up by those IDs.
			case 1:
			{
				resultSet.updateInt(colPrefix + "ID", idAdresy);
				try
				{
					int uliceId = -1;
					int cobceId = -1;
					sql = "SELECT CPOPISNE, CORIENTACNI, ULICEGJ_ID, COBCE_ID, PSC FROM ADRESA WHERE (ID = $id)";
					psADR = AppContext.systemDb.prepareStatement(sql);
					psADR.setInt(1, idAdresy);
					rsADR = psADR.executeQuery();
					if (rsADR.next())
					{
						resultSet.updateString(colPrefix + "POPISNE", rsADR.getString("CPOPISNE"));
						NAZEV = rsADR.getString("CORIENTACNI");
						// An orientation number of "0" leaves the ORIENTACNI column untouched.
						if (! "0".equals(NAZEV))
							resultSet.updateString(colPrefix + "ORIENTACNI", NAZEV);
						uliceId = rsADR.getInt("ULICEGJ_ID");
						resultSet.updateInt(colPrefix + "ULICE_ID", uliceId);
						cobceId = rsADR.getInt("COBCE_ID");
						resultSet.updateInt(colPrefix + "COBCE_ID", cobceId);
						PSC = rsADR.getString("PSC");
					}
					NAZEV = AppContext.systemDb.queryString("SELECT NAZEV, OBEC_ID FROM ULICEGJ WHERE (ID = $id)", new Object[] {uliceId} );
					if (NAZEV != null)
						resultSet.updateString(colPrefix + "ULICE", NAZEV);
					NAZEV = AppContext.systemDb.queryString("SELECT NAZEV FROM COBCE WHERE (ID = $id)", new Object[] {cobceId} );
					if (NAZEV != null)
						resultSet.updateString(colPrefix + "COBCE", NAZEV);
					Long ID = AppContext.systemDb.queryLong("SELECT OBEC_ID FROM COBCE WHERE (ID = $id)", new Object[] {cobceId} );
					if (ID != null)
					{
						resultSet.updateInt(colPrefix + "OBEC_ID", (int)(ID.longValue()));
						NAZEV = AppContext.systemDb.queryString("SELECT NAZEV FROM OBEC WHERE (ID = $id)", new Object[] {ID.intValue()} );
						if (NAZEV != null)
							resultSet.updateString(colPrefix + "OBEC", NAZEV);
					}
					resultSet.updateString(colPrefix + "PSC", PSC);
				}
				catch(Exception e)
					{
						AppContext.logError("    updateAddress ULICE error", e); }
				finally
				{
					try { if (rsADR != null) rsADR.close(); } catch (Exception e) {}
					try { if (psADR != null) psADR.close(); } catch (Exception e) {} }
				return;
			} case 2:
			{
				resultSet.updateInt(colPrefix + "ULICE_ID", idAdresy);
				try
				{
					sql = "SELECT NAZEV FROM ULICEGJ WHERE (ID = $id)";
					psADR = AppContext.systemDb.prepareStatement(sql);
					psADR.setInt(1, idAdresy);
					rsADR = psADR.executeQuery();
					if (rsADR.next())
						resultSet.updateString(colPrefix + "ULICE", rsADR.getString("NAZEV"));
				}
				catch(Exception e) {
					AppContext.logError("    updateAddress ULICE error", e); }
				finally
				{
					try { if (rsADR != null) rsADR.close(); } catch (Exception e) {}
					try { if (psADR != null) psADR.close(); } catch (Exception e) {} }
				updateAddressByPsc(resultSet, colPrefix, PSC);
				return;
			} case 3:
			{
				resultSet.updateInt(colPrefix + "COBCE_ID", idAdresy);
				try
				{
					sql = "SELECT NAZEV, OBEC_ID FROM COBCE WHERE (ID = $id)";
					psADR = AppContext.systemDb.prepareStatement(sql);
					psADR.setInt(1, idAdresy);
					rsADR = psADR.executeQuery();
					if (rsADR.next())
					{
						resultSet.updateString(colPrefix + "COBCE", rsADR.getString("NAZEV"));
						idAdresy = rsADR.getInt("OBEC_ID");
					}
					try { if (rsADR != null) rsADR.close(); } catch (Exception e) {}
					try { if (psADR != null) psADR.close(); } catch (Exception e) {}
					resultSet.updateInt(colPrefix + "OBEC_ID", idAdresy);
					sql = "SELECT NAZEV FROM OBEC WHERE (ID = $id)";
					psADR = AppContext.systemDb.prepareStatement(sql);
					psADR.setInt(1, idAdresy);
					rsADR = psADR.executeQuery();
					if (rsADR.next())
						resultSet.updateString(colPrefix + "OBEC", rsADR.getString("NAZEV"));
				}
				catch(Exception e) {
					AppContext.logError("    updateAddress ULICE error", e); }
				finally
				{
					try { if (rsADR != null) rsADR.close(); } catch (Exception e) {}
					try { if (psADR != null) psADR.close(); } catch (Exception e) {} }
				updateAddressByPsc(resultSet, colPrefix, PSC);
				return;
			} case 4:
			{
				updateAddressByPsc(resultSet, colPrefix, PSC);
				resultSet.updateInt(colPrefix + "OBEC_ID", idAdresy);
				try
				{
					sql = "SELECT NAZEV FROM OBEC WHERE (ID = $id)";
					psADR = AppContext.systemDb.prepareStatement(sql);
					psADR.setInt(1, idAdresy);
					rsADR = psADR.executeQuery();
					if (rsADR.next())
						resultSet.updateString(colPrefix + "OBEC", rsADR.getString("NAZEV"));
				}
				catch(Exception e) {
					AppContext.logError("    updateAddress ULICE error", e); }
				finally
				{
					try { if (rsADR != null) rsADR.close(); } catch (Exception e) {}
					try { if (psADR != null) psADR.close(); } catch (Exception e) {} }
				return;
			}
		}
		// Reached only for types other than 0 to 4; the message shows the lower-case prefix
		// without underscores, for example "odkud" for ODKUD_.
		logError("Neplatný typ adresy "+typAdresy+" ("+colPrefix.replace("_", "").toLowerCase()+")"); }

	/**
	 * Fills the postcode, municipality and city part columns from the first matching row of the
	 * PSC table. Returns false for a postcode that is not exactly five characters or has no match,
	 * and true otherwise, including after a logged exception.
	 */
	private static boolean updateAddressByPsc(ResultSet resultSet, String colPrefix, String PSC)
	{ if (PSC == null || PSC.length() != 5)
			return false;
		ResultSet rsPSC = null;
		PreparedStatement psPSC = null;
		String sql;
		try
		{ sql = "SELECT OBEC_ID, OBEC_NAZEV, COBCE_ID, COBCE_NAZEV FROM PSC WHERE (PSC = $psc)";
			psPSC = AppContext.systemDb.prepareStatement(sql);
			psPSC.setString(1, PSC);
			rsPSC = psPSC.executeQuery();
			if (rsPSC.next())
			{ resultSet.updateString(colPrefix + "PSC", PSC);
				resultSet.updateInt(colPrefix + "OBEC_ID", rsPSC.getInt("OBEC_ID"));
				resultSet.updateString(colPrefix + "OBEC", rsPSC.getString("OBEC_NAZEV"));
				resultSet.updateInt(colPrefix + "COBCE_ID", rsPSC.getInt("COBCE_ID"));
				resultSet.updateString(colPrefix + "COBCE", rsPSC.getString("COBCE_NAZEV")); }
			else return false; }
		catch(Exception e) {
			AppContext.logError("    updateAddressByPSC error", e); }
		finally
		{ try { if (rsPSC != null) rsPSC.close(); } catch (Exception e) {}
			try { if (psPSC != null) psPSC.close(); } catch (Exception e) {} }
		return true; }

	/**
	 * Counts an error, writes it to the application log and adds a "CHYBA" line to the protocol; a
	 * single call stops the batch loops in runImport and prevents the commit.
	 */
	final void logError(final String message)
	{
		++errorCount;
		AppContext.log("Import batch error: " + message);
		appendLog("        CHYBA: " + message + "\r\n");
	}

	/**
	 * Counts a warning, which does not stop the import but makes runImport show a notice box at
	 * the end.
	 */
	final void logWarning(final String message)
	{
		++warningCount;
		AppContext.log("Import batch warning: " + message);
		appendLog("        varování: ".toUpperCase() + message + "\r\n");
	}
	
	private void logIndented(final String message)
	{
		appendLog("        " + message + "\r\n");
	}

	/**
	 * Sends the same text to both buffers and the widget, then moves the caret to the end so the
	 * newest line stays visible.
	 */
	private void appendLog(String text)
	{
		protocolBuffer.append(text);
		displayBuffer.append(text);
		if (logWidget != null)
			logWidget.append(text);
		if (logWidget != null)
			logWidget.setSelection(displayBuffer.length());
	}

	/**
	 * Print the content of the document.
	 */
	final void printContent()
	{
		// Collects characters into words and draws each word at the first whitespace after it, so
		// a word wraps as a whole when it passes marginRight.
		printer.startPage();
		lineBuffer = new StringBuffer();
		cursorX = marginLeft;
		cursorY = marginTop;
		charIndex = 0;
		textLength = content.length();

		while (charIndex < textLength)
		{
			char ch = content.charAt (charIndex++);
			// NUL characters are dropped and never reach the buffer.
			if (ch == 0)
				// Skip NUL characters
				continue;
			switch (ch)
			{
				case '\n':
				// A CR followed by LF counts as a single line break, so a CRLF file does not print
				// blank lines between its lines.
				case '\r':
					// New line
					if (ch == '\r' && 
						charIndex < textLength &&
						content.charAt(charIndex) == '\n')
						charIndex++;
					flushBuffer ();
					newLine ();
					break;
				case '\t':
					// Tab
					// fall thru...
				default:
				{
					// A tab is not buffered; the pending word is drawn first and the cursor then
					// moves tabWidth to the right.
					if (ch != '\t')
						// Append the current character to the buffer
						lineBuffer.append (ch);
					// Measure the buffered text
					if (Character.isWhitespace (ch))
					{
						flushBuffer ();
						if (ch == '\t')
							// Advance past the tab
							cursorX += tabWidth;
					}
				}
			}
		}
		// Draws the last word when the text does not end in whitespace.
		flushBuffer ();

		// Send the last page
		if (cursorY + lineHeight <= marginBottom)
			printer.endPage();
	}

	/**
	 * Write out all the buffered text.
	 */
	private void flushBuffer ()
	{
		// Measures the pending word with the print GC; a word wider than a whole line is still
		// drawn after the wrap.
		if (lineBuffer.length() > 0)
		{
			String text = lineBuffer.toString();
			int textWidth = textLayout.stringExtent(text).x;
			if ((cursorX + textWidth) > marginRight)
				// Wrap to the next line
				newLine ();
			// Print the text
			textLayout.drawString(text, cursorX, cursorY, false);
			// Advance horizontally
			cursorX += textWidth;
			// Reset the buffer
			lineBuffer.setLength(0);
		}
	}

	/**
	 * Start a new line.
	 */
	private void newLine ()
	{
		// When the next line would pass marginBottom, the page is ended, and a new one is started
		// only while text is left. Otherwise printContent's final check leaves the page already
		// ended.
		cursorX = marginLeft;
		cursorY += lineHeight;
		if (cursorY + lineHeight > marginBottom)
		{
			// Send the current page
			printer.endPage();
			if (charIndex + 1 < textLength)
			{
				cursorY = marginTop;
				printer.startPage();
			}
		}
	}

	/**
	 * Builds and opens the import window, runs the whole import while writing the protocol, then
	 * keeps the window's event loop running until it is closed. Returns 1 when the batch was
	 * committed without errors, and 0 otherwise.
	 */
	public final int runImport()
	{ int unitCx = AppContext.getRowHeight();
		// unitCm and unitCy are pixels per millimetre, so the default size is about 200 by 150
		// millimetres, plus one row height in width and four in height.
		double unitCm = org.eclipse.swt.widgets.Display.getDefault().getDPI().x / 25.4;
        double unitCy = org.eclipse.swt.widgets.Display.getDefault().getDPI().y / 25.4;
		if (parentShell == null)
			shell = new org.eclipse.swt.widgets.Shell(66800);
		else
			shell = new org.eclipse.swt.widgets.Shell(parentShell, 66800);
		shell.setText("Import dávky");
		shell.setImage(cz.jalrofen.icons.XpmIconTen.getImage());
		// Size and maximized state saved under BatchSize_X, BatchSize_Y and BatchMaximized
		// override the default size; maximizing is applied only after the shell opens.
		String s = AppInfo.service.getString("BatchSize_X", null);
		String s2 = AppInfo.service.getString("BatchSize_Y", null);
		String s3 = AppInfo.service.getString("BatchMaximized", null);
		if (s != null && s2 != null)
			shell.setSize(Integer.parseInt(s), Integer.parseInt(s2));
		else
			shell.setSize(new org.eclipse.swt.graphics.Point(((int)(unitCm*200)) + unitCx,
				          ((int)(unitCy*150)) + 4*unitCx));
		boolean maximized = s3 != null && s3.compareTo("1") == 0;
		shell.addControlListener(new BatchImportWindowStateSaver(this));
		shell.setLayout(new org.eclipse.swt.layout.FormLayout());
		org.eclipse.swt.layout.FormData fd = new org.eclipse.swt.layout.FormData();
		container = new org.eclipse.swt.widgets.Table(shell, 268503042);
		container.setVisible(false);
		// AddressHelper works on this shell, the hidden table and the shared transports list; its
		// cache and lock point back at this dialog.
		addressHelper = new AddressHelper(shell, true, false, container, transports);
		addressHelper.cache = new LogLineSink(this);
		addressHelper.lock = this;
		logWidget = new org.eclipse.swt.widgets.Text(shell, 522);
		logWidget.setBackground(shell.getDisplay().getSystemColor(1));
		logWidget.setForeground(shell.getDisplay().getSystemColor(2));
		fd = new org.eclipse.swt.layout.FormData();
		logWidget.setLayoutData(fd);
		fd.left = new org.eclipse.swt.layout.FormAttachment(0);
		fd.right = new org.eclipse.swt.layout.FormAttachment(100);
		fd.top = new org.eclipse.swt.layout.FormAttachment(0);
		// The log fills the window down to the button row, leaving one row height plus 21 pixels
		// at the bottom.
		fd.bottom = new org.eclipse.swt.layout.FormAttachment(100, -(unitCx + 21));
		org.eclipse.swt.widgets.Button btn = new org.eclipse.swt.widgets.Button(shell, 0);
		btn.setToolTipText("tisk logu");
		btn.setImage(cz.jalrofen.icons.BlueSpeechIcon.getImage());
		btn.addSelectionListener(new PrintLogListener(this));
		fd = new org.eclipse.swt.layout.FormData();
		btn.setLayoutData(fd);
		// The print button sits 132 pixels from the right edge, to the left of the close button.
		fd.right = new org.eclipse.swt.layout.FormAttachment(100, -132);
		fd.width = unitCx + 2;
		fd.height = unitCx;
		fd.bottom = new org.eclipse.swt.layout.FormAttachment(100, -10);
		saveLogButton = new org.eclipse.swt.widgets.Button(shell, 0);
		saveLogButton.setText("&Uložit log");
		saveLogButton.setToolTipText("uložit log do souboru");
		saveLogButton.setImage(cz.jalrofen.icons.OpenFolderIcon.getImage());
		saveLogButton.addSelectionListener(new SaveLogListener(this));
		saveLogButton.setEnabled(false);
		fd = new org.eclipse.swt.layout.FormData();
		saveLogButton.setLayoutData(fd);
		fd.left = new org.eclipse.swt.layout.FormAttachment(0, 20);
		fd.width = 120;
		fd.height = unitCx;
		fd.bottom = new org.eclipse.swt.layout.FormAttachment(100, -10);
		final org.eclipse.swt.widgets.Button btnClose = new org.eclipse.swt.widgets.Button(shell, 0);
		btnClose.setText("&Zavřít");
		btnClose.setToolTipText("zavřít okno");
		btnClose.setImage(BlueIcon.getImage());
		btnClose.addSelectionListener(new MainCloseHandler(this));
		fd = new org.eclipse.swt.layout.FormData();
		btnClose.setLayoutData(fd);
		fd.right = new org.eclipse.swt.layout.FormAttachment(100, -20);
		fd.width = 100;
		fd.height = unitCx;
		fd.bottom = new org.eclipse.swt.layout.FormAttachment(100, -10);
		org.eclipse.swt.widgets.Label label = new org.eclipse.swt.widgets.Label(shell, 258);
		fd = new org.eclipse.swt.layout.FormData();
		label.setLayoutData(fd);
		fd.left = new org.eclipse.swt.layout.FormAttachment(0);
		fd.right = new org.eclipse.swt.layout.FormAttachment(100);
		fd.height = 2;
		fd.top = new org.eclipse.swt.layout.FormAttachment(logWidget);

		shell.layout();
		org.eclipse.swt.graphics.Rectangle parentBounds = parentShell.getBounds();
		org.eclipse.swt.graphics.Rectangle shellBounds = shell.getBounds();
		// Centres the window on the owner, with negative coordinates clamped to 0 so it stays on
		// screen.
		int x = parentBounds.x + (parentBounds.width / 2) - (shellBounds.width / 2);
		if (x < 0)
			x = 0;
		int y = parentBounds.y + (parentBounds.height / 2) - (shellBounds.height / 2);
		if (y < 0)
			y = 0;
		shell.setLocation(x, y);
		shell.open();
		if (maximized)
			shell.setMaximized(true);
		// Only the print path uses this font, as the model for printFont.
		regularFont = new org.eclipse.swt.graphics.Font(shell.getDisplay(), "Arial", 10, 0);
		headerStyle = shell.getDisplay().getSystemColor(2);
		bodyStyle = shell.getDisplay().getSystemColor(1);
		try
		{
			// Turns shading on for the whole import; the finally block below turns it off on
			// success and on failure.
			AppSupport.enableShading();
			try
			{ kmRate = 1.0;
				kmRate = Double.parseDouble(AppContext.getSetting("K_TRANIS_KM")); } catch (Exception e) {}
			try
			{ tranisDefault = 0;
				String def = AppContext.getSetting("TRANIS_DEFAULT");
				// Any value other than "0" turns on the default distance measure. A missing
				// setting leaves it at 0, and a negative zoneLevel forces it off.
				if (! def.equals("0"))
					tranisDefault = 1; } catch (Exception e) {}
			// A negative mapaCzStatus forces tranisDefault back to 0 whatever the setting says.
			if (AppContext.mapaCzStatus < 0)
				tranisDefault = 0;
			// The role shown in the protocol: "čtenář" by default, then dispatcher, operator and
			// SYSDBA in rising order of precedence.
			String opRole = AppContext.isDispatcher ? "dispečer" : "čtenář";
			if (AppContext.isOperator)
				opRole = "operátor";
			if (AppContext.userName.equalsIgnoreCase("SYSDBA"))
				opRole = "administrátor";
				
			String month2; String yearstr;
			// Builds "MM/YY": month 3 with a year ending in 05 gives "03/05". Batch headers are
			// compared with this same form.
			month2 = String.valueOf(month);
			yearstr = String.valueOf(year%100);
			if (month2.length() < 2)
				month2 = "0" + month2;
			if (yearstr.length() < 2)
				yearstr = "0" + yearstr;
			final String period = month2 + "/" + yearstr;
			
			try
			{ variableSymbol = AppContext.getSetting("VAR_SYMBOL"); } catch (Exception e) {}
			if (variableSymbol == null)
				variableSymbol = "";
			variableSymbol = variableSymbol.replace("\"", "").replace("'", "").replace("\\", "");
			appendLog("PROTOKOL o importu dávky".toUpperCase() + " ze dne " + dateTimeFormat.format(new java.util.Date()) + "\r\n\r\n");
			appendLog("Období: " + period + "\r\n");
			appendLog("Kód územního pracoviště VZP: " + vzpCode + "\r\n");
			appendLog("Variabilní symbol: " + variableSymbol + "\r\n");
			appendLog("IČZ firmy: " + firmIcz + "\r\n");
			appendLog("Soubor dávky: " + batchFile.getAbsolutePath() + "\r\n");
			appendLog("Uživatel: " + AppContext.userName + " (" + opRole + ")" + "\r\n");
			appendLog("\r\n");
			Long count = null;
			// A missing or empty PSC table is built from ADRESA, COBCE and OBEC inside one
			// systemDb transaction; the commit runs in finally, and a commit failure is only
			// logged.
			try { count = AppContext.systemDb.queryLong("select count(*) from PSC", null); } catch (Exception e) {}
			if (count == null || count.longValue() == 0)
			{ try
				{ appendLog("Příprava databáze adresních míst... ");
					AppContext.systemDb.deriveName(); // the register opened read-write for the PSC table
					AppContext.systemDb.beginTransaction();
					AppContext.systemDb.executeUpdate("CREATE TABLE IF NOT EXISTS SanitkaZP (VER INTEGER NOT NULL);");
					AppContext.systemDb.executeUpdate("INSERT INTO SanitkaZP (VER) VALUES (1);");
					AppContext.systemDb.executeUpdate("CREATE TABLE IF NOT EXISTS PSC (PSC INTEGER NOT NULL, OBEC_ID INTEGER NOT NULL, OBEC_NAZEV VARCHAR(40) NOT NULL, COBCE_ID INTEGER NOT NULL, COBCE_NAZEV VARCHAR(40) NOT NULL);");
					AppContext.systemDb.executeUpdate("CREATE INDEX IF NOT EXISTS PSC_PSC ON PSC (PSC);");
					AppContext.systemDb.executeUpdate("INSERT INTO PSC (PSC, OBEC_ID, OBEC_NAZEV, COBCE_ID, COBCE_NAZEV) SELECT DISTINCT PSC, OBEC.ID, OBEC.NAZEV, COBCE.ID, COBCE.NAZEV FROM ADRESA, COBCE, OBEC WHERE (ADRESA.COBCE_ID = COBCE.ID) AND (COBCE.OBEC_ID = OBEC.ID) ORDER BY COBCE.NAZEV DESC");
					appendLog("OK\r\n"); }
				finally
				{ try
					{
						AppContext.systemDb.commitTransaction();
					}
					catch (Exception e)
					{
						AppContext.logError("System DB not opened", e);
					}
				} }
			appendLog("Seznam dopravních výkonů... ");
			transportRates.clear();
			Statement statement = AppContext.connection.createStatement();
			// The second day of the period month is the validity date used for every code list
			// query below.
			final String dateOfPeriod = "2." + month + "." + year;
			ResultSet rsPeriod = statement.executeQuery(
				"SELECT * FROM KOD_VYKONU WHERE ((PLATNOST_OD <= '" + dateOfPeriod + "') AND ('" + dateOfPeriod + "' <= PLATNOST_DO)) ORDER BY ID, POJISTOVNA_ID ASC;");
			// Each code row stores its rate and its pausal flag. For a pausal row the rate is
			// multiplied by VZDALENOST_DO: BODUNAKM 10 with VZDALENOST_DO 20 stores 200.0. An
			// insurer ID turns key "A" into "A_111".
			while (rsPeriod.next())
			{
				String id = rsPeriod.getString("ID");
				double rate = rsPeriod.getDouble("BODUNAKM");
				int pausal = rsPeriod.getInt("JEPAUSAL");
				if (pausal != 0)
					rate = rate * rsPeriod.getDouble("VZDALENOST_DO");
				final String id2 = rsPeriod.getString("POJISTOVNA_ID");
				if (id2 != null && ! id2.isEmpty())
					id += "_" + id2;
				transportRates.put(id, new Double(rate));
				transportRates.put(id + "_JEPAUSAL", new Integer(pausal));
			}
			rsPeriod.close();
			statement.close();
			appendLog("OK ("+transportRates.size()/2+" položek)\r\n");
			appendLog("Seznam zdravotních výkonů... ");
			healthServiceRates.clear();
			statement = AppContext.connection.createStatement();
			rsPeriod = statement.executeQuery(
				"SELECT * FROM ZDRAVOTNI_VYKON WHERE ((PLATNOST_OD <= '" + dateOfPeriod + "') AND ('" + dateOfPeriod + "' <= PLATNOST_DO)) ORDER BY ID;");
			while (rsPeriod.next())
			{
				final String id = rsPeriod.getString("ID");
				final double rate = rsPeriod.getDouble("BODU");
				final int jePausal = rsPeriod.getInt("JEPAUSAL");
				healthServiceRates.put(id, new Double(rate));
				healthServiceRates.put(id + "_JEPAUSAL", new Integer(jePausal));
			}
			rsPeriod.close();
			statement.close();
			appendLog("OK ("+healthServiceRates.size()/2+" položek)\r\n");
			appendLog("Seznam odborností... ");
			specialtyNames.clear();
			statement = Database.getSpecialtyConnection().createStatement();
			rsPeriod = statement.executeQuery(
				"SELECT * FROM " + Database.specialtyTable() + " WHERE ((PLATNOST_OD <= '" + dateOfPeriod + "') AND ('" + dateOfPeriod + "' <= PLATNOST_DO));");
			while (rsPeriod.next())
			{
				specialtyNames.put(rsPeriod.getString(Database.mapSpecialtyColumn("ID")), rsPeriod.getString("POPIS"));
			}
			rsPeriod.close();
			statement.close();
			appendLog("OK ("+specialtyNames.size()+" položek)\r\n");
			appendLog("Seznam pojišťoven... ");			
			insurerIds.clear();
			statement = Database.getInsurerConnection().createStatement();
			// Insurer IDs valid on the period date; insurerQueryForDate(-1, -1) supplies the base
			// query the date limits are added to.
			rsPeriod = statement.executeQuery(Database.insurerQueryForDate(-1, -1)
				+ " AND (PLATNOST_OD <= '" + dateOfPeriod + "') AND ('" + dateOfPeriod + "' <= PLATNOST_DO);");
			while (rsPeriod.next())
			{
				final int id = rsPeriod.getInt("ID");
				insurerIds.add(String.valueOf(id));
			}
			rsPeriod.close();
			statement.close();
			appendLog("OK ("+insurerIds.size()+" položek)\r\n");
			appendLog("Seznam IČP... ");			
			icpList.clear();
			String IZI = AppContext.getSetting("ICP_LIST");
			// Splits the setting at "|": "A|B" gives [A, B], "A||B" keeps an empty entry, and a
			// trailing "|" adds nothing because the loop ends on an empty rest.
			while (IZI != null && IZI.length() > 0)
			{
				int i = IZI.indexOf("|");
				String ICP;
				if (i < 0)
				{
					ICP = IZI;
					IZI = "";
				}
				else
				{
					ICP = IZI.substring(0, i);
					IZI = IZI.substring(i + 1);
				}
				icpList.add(ICP);
			}
			icpTable.clear();
			try
			{
				cz.jalrofen.sanitka.report.AmbulantReportBuilder.loadIcpList2(icpTable, year, month);
				appendLog("OK ("+icpTable.size()+" položek)\r\n");
			}
			catch (Exception e)
			{
				AppContext.Log.error("ICP list not loaded", e);
				appendLog("NOT FOUND\r\n");
				logWarning("Platnost IČP nebude kontrolována!");
			}
			// Every reason list is limited to entries valid on the period date, the same date as
			// the rates.
			accompanyReasons = loadReasons(ReasonCode.DUVOD_DOPROVODU, " AND (PLATNOST_OD <= '" + dateOfPeriod + "') AND ('" + dateOfPeriod + "' <= PLATNOST_DO);");
			otherReasons = loadReasons(ReasonCode.DUVOD_JINAM, " AND (PLATNOST_OD <= '" + dateOfPeriod + "') AND ('" + dateOfPeriod + "' <= PLATNOST_DO);");
			transportReasons = loadReasons(ReasonCode.DUVOD_TRANSPORTU, " AND (PLATNOST_OD <= '" + dateOfPeriod + "') AND ('" + dateOfPeriod + "' <= PLATNOST_DO);");
			dispatcherInstructions = loadReasons(ReasonCode.POKYNY_POSADCE, " AND (PLATNOST_OD <= '" + dateOfPeriod + "') AND ('" + dateOfPeriod + "' <= PLATNOST_DO);");
			specialRequests = loadReasons(ReasonCode.SPECIALNI_POZADAVKY, " AND (PLATNOST_OD <= '" + dateOfPeriod + "') AND ('" + dateOfPeriod + "' <= PLATNOST_DO);");
			appendLog("\r\n");
			// READ BATCH FILE
			appendLog("Načítám soubor...\r\n");
			final ArrayList records = new ArrayList();
			FileInputStream inputStream = null;
			DataRecord transportRow = null;
			try
			{
				// Reads in 64 KiB chunks and carries the partial line in len across chunks, so a
				// line may span two reads. A line longer than 2048 bytes stops the import with an
				// exception.
				inputStream = new FileInputStream(batchFile);
				int lineNo = 1;
				int len = 0;
				final byte[] BUF = new byte[65536 + 1024];
				final byte[] line = new byte[65536 + 1024];
				int rd = 0;
				while ((rd = inputStream.read(BUF, 0, 65536)) > 0)
				{
					int i = 0;
					while (i < rd)
					{
						while ((i < rd) && (BUF[i] != '\n') && (BUF[i] != '\r'))
						{
							line[len++] = BUF[i++];
							if (len > 2048)
								throw new RuntimeException("Příliš dlouhý řádek " + lineNo);
						}
						// Each non-empty line becomes a DataRecord typed by its first byte; lineNo
						// counts records, so blank lines do not advance it.
						if (len > 0 && (BUF[i] == '\n' || BUF[i] == '\r'))
						{
							final DataRecord record = new DataRecord(this, lineNo++, (char) line[0], Arrays.copyOf(line,
								len));
							records.add(record);
							if (record.type == 'T')
								transportRow = record;
							if (record.type == 'P' && transportRow != null)
								transportRow.dispatchId = dispatchId;
							len = 0;
						}
						// Skips every CR and LF in a row, which treats CRLF and blank lines alike.
						while ((i < rd) && ((BUF[i] == '\n') || (BUF[i] == '\r')))
							i++;
					}
				}
				// Keeps a last line that has no line break after it.
				if (len > 0)
				{
					records.add(new DataRecord(this, lineNo, (char) line[0], Arrays.copyOf(line, len)));
				}
			}
			finally
			{
				if (inputStream != null)
					inputStream.close();
			}
			appendLog("... soubor načten.\r\n");
			appendLog("\r\n");
			final Connection connection = AppContext.connection;
			try
			{
				// Autocommit is off so that all batches in the file are committed together or not
				// at all.
				connection.setAutoCommit(false);
				final java.util.ArrayList trans = new java.util.ArrayList();
				int idx = 0;
				// Outer loop: one pass per 'D' header, logging its fields, then one pass of the
				// inner loop per 'T' group. Any error ends both loops.
				while (errorCount == 0 && idx < records.size())
				{
					appendLog("Načítám dávku...\r\n");
					final DataRecord r = ((DataRecord)records.get(idx++));
					if (r.type != 'D')
					{
						logError("Očekávána úvodní věta dávky (řádek "+r.line+")");
						break;
					}
					final Map fields = r.fields(true);
					if (fields.containsKey("DVDR1"))
					{
						final ParsedField f2 = ((ParsedField)(fields.get("DVDR1")));
						logIndented("Verze datového rozhraní: " + f2.value);
					}
					if (fields.containsKey("CHAR"))
					{
						final ParsedField f2 = ((ParsedField)(fields.get("CHAR")));
						logIndented(f2.label + ": " + f2.value);
					}
					if (fields.containsKey("DTYP"))
					{
						final ParsedField f2 = ((ParsedField)(fields.get("DTYP")));
						logIndented(f2.label + ": " + f2.value);
					}
					if (fields.containsKey("DICO"))
					{
						final ParsedField f2 = ((ParsedField)(fields.get("DICO")));
						logIndented(f2.label + ": " + f2.value);
					}
					if (fields.containsKey("DPOB"))
					{
						final ParsedField f2 = ((ParsedField)(fields.get("DPOB")));
						logIndented(f2.label + ": " + f2.value);
					}
					if (fields.containsKey("DCID"))
					{
						ParsedField f2 = ((ParsedField)(fields.get("DCID")));
						logIndented(f2.label + ": " + f2.value);
					}
					if (fields.containsKey("DPOC"))
					{
						final ParsedField f2 = ((ParsedField)(fields.get("DPOC")));
						logIndented(f2.label + ": " + f2.value);
					}
					if (fields.containsKey("DBODY"))
					{
						final ParsedField f2 = ((ParsedField)(fields.get("DBODY")));
						logIndented(f2.label + ": " + f2.value);
					}
					if (fields.containsKey("DFIN"))
					{
						final ParsedField f2 = ((ParsedField)(fields.get("DFIN")));
						logIndented(f2.label + ": " + f2.value);
					}
					specialDelivery = false;
					if (fields.containsKey("DDPP"))
					{
						final ParsedField f2 = ((ParsedField)(fields.get("DDPP")));
						logIndented(f2.label + ": " + f2.value);
						// DDPP with the number 4 sets specialDelivery for this batch.
						if (f2.number == 4)
							specialDelivery = true;
					}
					if (fields.containsKey("DROK") && fields.containsKey("DMES"))
					{
						final long year = Long.parseLong(((ParsedField)(fields.get("DROK"))).value);
						final long month = Long.parseLong(((ParsedField)(fields.get("DMES"))).value);
						final String mS, rS;
						mS = String.valueOf(month);
						rS = String.valueOf(year%100);
						final String period2 = ((mS.length() < 2) ? "0" + mS : mS) + "/" + ((rS.length() < 2) ? "0"+rS : rS);
						logIndented("Období: "+period2);
						// The header period must equal the current one: header "3" and "2005"
						// gives "03/05" and must match period exactly.
						if (! period.equals(period2))
							logError("Období dávky "+period2+" nesouhlasí s aktuálním obdobím "+period+" (řádek "+r.line+")");
					}
					else
						logError("Úvodní věta dávky neobsahuje období (řádek "+r.line+")");
					while (errorCount == 0 && idx < records.size())
					{ final DataRecord T = ((DataRecord)records.get(idx++));
						// A new 'D' record ends this batch; stepping idx back lets the outer loop
						// read it as the next header.
						if (T.type == 'D')
						{
							--idx;
							break;
						}
						if (T.type != 'T')
						{
							logError("Očekávána věta typu T - záhlaví dokladu 34 (řádek "+T.line+")");
							break;
						}
						trans.clear();
						trans.add(T);
						// Collects the records up to the next 'D' or 'T' into one document group.
						for (; idx < records.size(); idx++)
						{ final DataRecord r2 = ((DataRecord)records.get(idx));
							if (r2.type == 'D' || r2.type == 'T')
								break;
							trans.add(r2);
						}
						importTransport(connection, trans);
					}
					if (errorCount == 0)
						appendLog("... dávka načtena.\r\n\r\n");
				}
				// The commit happens only without errors; the finally block's rollback then has
				// nothing left to undo. After a failure, the same rollback discards every imported
				// document.
				if (errorCount == 0)
					connection.commit();
			}
			finally
			{
				try { connection.rollback(); } catch (Exception e) {}
				try { connection.setAutoCommit(true); } catch (Exception e) {}
			}
			appendLog("\r\n");
			if (errorCount > 0)
				appendLog("Došlo k chybám během importu dávky!\r\n"); 
			else
				appendLog("Dávka byla úspěšně naimportována.\r\n");
			appendLog("Počet naimportovaných dokladů: "+importedCount+"\r\n");
			appendLog("Počet chyb: "+errorCount+"\r\n");
			appendLog("Počet varování: "+warningCount+"\r\n");
			// Errors reach the catch block as an exception, so the user gets the error box and
			// importOk stays 0.
			if (errorCount > 0)
				throw new Exception("Opravte všechny chyby v protokolu o importu dávky.");
			importOk = 1;
			if (warningCount > 0)
			{
				org.eclipse.swt.widgets.MessageBox msg = new org.eclipse.swt.widgets.MessageBox(shell, 65576);
				msg.setText(cz.jalrofen.lib.i.AppInfo.getAppName());
				msg.setMessage("Během importu dávky byla detekována potenciálně problémová data.\n\nZkontrolujte prosím všechna varování v protokolu o importu dávky!");
				msg.open();
			} }
		catch (Exception ex)
		{
			AppContext.logError("dlg_DbImportBatch error", ex);
			appendLog("\r\nCHYBA:\r\n" + ex.getMessage());
			// With no shell there is no place for a message box, so the exception is rethrown
			// unchanged.
			if (shell == null)
				throw sneakyThrow(ex);
			org.eclipse.swt.widgets.MessageBox msg = new org.eclipse.swt.widgets.MessageBox(shell, 65569);
			msg.setText(cz.jalrofen.lib.i.AppInfo.getAppName());
			msg.setMessage("Došlo k chybám během importu dávky!\n\n" + ex.getMessage());
			msg.open();
		}
		finally
		{ AppSupport.disableShading(); 
			saveLogButton.setEnabled(true); }
		// Runs the event loop until the shell is disposed, sleeping whenever no events are
		// waiting; exceptions from the loop are swallowed.
		while (! shell.isDisposed())
		{
			boolean v2 = true;
			org.eclipse.swt.widgets.Display ds = org.eclipse.swt.widgets.Display.getDefault();
			try { v2 = ds.readAndDispatch(); } catch (Exception e) {}
			if (! v2)
			{
				try { ds.sleep(); } catch (Exception e) {}
			}
		}
		shell.dispose();
		try
		{
			// AddressHelper has its own shell, which is disposed separately; a failure there is
			// only logged and does not change the return value.
			addressHelper.shell.dispose();
		}
		catch (Exception e)
		{
			AppContext.logError("dlg_EditTransport.dispose(): FAILED", e);
		}
		return importOk;
	}

	/**
	 * Prints the given text as the log on the given printer.
	 */
	static void printLog(DbImportDialog dialog, org.eclipse.swt.printing.Printer printer, String text)
	{
		// The text also serves as the job name; when startJob fails nothing is printed.
		// printContent reads the dialog's content and printer fields, so they must be set before
		// the call.
		if (printer.startJob(text))
		{
			org.eclipse.swt.graphics.Rectangle clientArea = printer.getClientArea();
			org.eclipse.swt.graphics.Rectangle trim = printer.computeTrim(0, 0, 0, 0);
			org.eclipse.swt.graphics.Point dpi = printer.getDPI();
			// One inch margins, corrected by the printer trim
			dialog.marginLeft = dpi.x + trim.x;
			// Right and bottom margins sit one inch in from the client area; with 600 dpi and a
			// trim x of -50, marginLeft is 550.
			dialog.marginRight = clientArea.width - dpi.x + trim.x + trim.width;
			dialog.marginTop = dpi.y + trim.y;
			dialog.marginBottom = clientArea.height - dpi.y + trim.y + trim.height;
			StringBuffer buffer = new StringBuffer(4);
			for (int i = 0; i < 4; i++)
				buffer.append(' ');
			dialog.indentText = buffer.toString();
			dialog.textLayout = new org.eclipse.swt.graphics.GC(printer);
			org.eclipse.swt.graphics.FontData fontData = dialog.regularFont.getFontData()[0];
			dialog.printFont = new org.eclipse.swt.graphics.Font(printer, fontData.getName(), fontData.getHeight(), fontData.getStyle());
			dialog.textLayout.setFont(dialog.printFont);
			// A tab advances by the width of four spaces in the print font.
			dialog.tabWidth = dialog.textLayout.stringExtent(dialog.indentText).x;
			dialog.lineHeight = dialog.textLayout.getFontMetrics().getHeight();
			org.eclipse.swt.graphics.RGB headerRgb = dialog.headerStyle.getRGB();
			dialog.headerRegion = new org.eclipse.swt.graphics.Color(printer, headerRgb);
			dialog.textLayout.setForeground(dialog.headerRegion);
			org.eclipse.swt.graphics.RGB bodyRgb = dialog.bodyStyle.getRGB();
			dialog.bodyRegion = new org.eclipse.swt.graphics.Color(printer, bodyRgb);
			dialog.textLayout.setBackground(dialog.bodyRegion);
			dialog.printContent();
			printer.endJob();
			// Printer-side font, colours and GC are disposed after each job and created again for
			// the next one.
			dialog.printFont.dispose();
			dialog.headerRegion.dispose();
			dialog.bodyRegion.dispose();
			dialog.textLayout.dispose();
		}
	}

	/**
	 * Rethrows a checked exception without declaring it.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
	{
		// The cast to T is erased at run time, so the checked exception leaves without wrapping;
		// the RuntimeException return type lets callers write throw sneakyThrow(ex).
		throw (T) thrown;
	}
}
