/*
 * Models one row of the ambulance dispatch table and, through static helpers, turns such rows and
 * their database records into transport documents and printable reports. saveTransports walks the
 * selected rows. For each row with no linked TRANSPORT document it reads the DISPECINK record,
 * picks a distance-based code from KOD_VYKONU, inserts a TRANSPORT row and links it back.
 * loadDayRecords reads one day of DISPECINK records into Properties maps of display text.
 * buildDispatchBook and buildRideOrderForm lay those maps out as ReportDocument sheets, and
 * showDispatchBook and showRideOrder open the result in PrintPreview. The builders share the
 * static report, selectedDays and driverFilter, so a new report and a filled day set must exist
 * before either build runs.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.formeditor.PrintPreview;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.icons.BlueSpeechIcon;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.sanitka.report.AddressHelper;
import cz.jalrofen.sanitka.report.AmbulantReportBuilder;

import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.Properties;

/**
 * One dispatch table row with public fields that the table code and saveTransports read and write
 * directly. Sorting goes through the two parallel comparator arrays. saveTransports writes the new
 * document id back into transportId, so getStatus on the same object reflects the save at once.
 */
public final class TableRow {
	/**
	 * ID of the DISPECINK record. saveTransports uses it to read that record and, after inserting
	 * a document, to write TRANSPORT_ID back to the same record.
	 */
	public int patientId;
	/**
	 * saveTransports copies icp to the ICP column and rc to the RC column only when they are
	 * non-null and non-empty. It also uses rc as the ID in the LIDE lookup for extra diagnoses.
	 */
	public String icp, rc, origin, remark;
	/**
	 * Written to POJISTOVNA_ID only when greater than zero, so zero or a negative value leaves the
	 * column at whatever the insert produced.
	 */
	public int insurerId;
	/**
	 * These fields hold the caller's Date objects, not copies, so changing one of those objects
	 * later changes the row. departureDate supplies DNE and ODJEZD and falls back to createdDate
	 * for DNE. arrivalDate supplies PRIJEZD. A non-null returnDate lifts getStatus to 2.
	 */
	public java.util.Date createdDate, departureDate, arrivalDate, plannedDeparture, plannedArrival, plannedReturn, completedDate, returnDate;
	/**
	 * driver and plate go to RIDIC and SPZ only when non-empty. getStatus calls isEmpty on driver,
	 * so a row reaching that check needs a non-null driver.
	 */
	public String pickupPlace, destinationPlace, note, plate, driver, route;
	/**
	 * A positive transportId means a TRANSPORT document is linked. saveTransports sets -1 when the
	 * DISPECINK record has none. instructionType 1 to 4 picks one of four fixed POKYNY texts, and
	 * any other value leaves POKYNY unset.
	 */
	public int transportId, instructionType;
	/**
	 * Starts true for every row. The constructor has no parameter for it, so only later
	 * assignments can change it.
	 */
	public boolean active = true;
	
	/**
	 * The parameter order differs from the field order: completedDate comes after transportId and
	 * remark comes last. Callers must follow this list, because swapping two Date arguments of the
	 * same type compiles silently.
	 */
	public TableRow(int patientId, String icp, java.util.Date createdDate, int instructionType, String rc, String origin, int insurerId, String pickupPlace, String destinationPlace, String note, String plate, String driver, String route, java.util.Date departureDate, java.util.Date arrivalDate, java.util.Date plannedDeparture, java.util.Date plannedArrival, java.util.Date plannedReturn, java.util.Date returnDate, int transportId, java.util.Date completedDate, String remark) {
		this.patientId = patientId;
		this.icp = icp;
		this.createdDate = createdDate;
		this.instructionType = instructionType;
		this.rc = rc;
		this.origin = origin;
		this.insurerId = insurerId;
		this.pickupPlace = pickupPlace;
		this.destinationPlace = destinationPlace;
		this.note = note;
		this.plate = plate;
		this.driver = driver;
		this.route = route;
		this.departureDate = departureDate;
		this.arrivalDate = arrivalDate;
		this.plannedDeparture = plannedDeparture;
		this.completedDate = completedDate;
		this.plannedArrival = plannedArrival;
		this.plannedReturn = plannedReturn;
		this.returnDate = returnDate;
		this.transportId = transportId;
		this.remark = remark;
	}
	
	/**
	 * Returns the highest stage the row has reached, checked from the top. A linked document gives
	 * 3, a return date gives 2, a named driver gives 1, otherwise 0. Example: transportId -1,
	 * returnDate set and driver non-empty gives 2, because the return check runs before the driver
	 * check.
	 */
	public int getStatus() {
		if (transportId > 0)
			return 3;
		
		if (returnDate != null)
			return 2;
		
		if (!this.driver.isEmpty())
			return 1;
		
		return 0;
	}
	
	/**
	 * Holds one raw Comparator per table column, indexed by column position, 17 entries. The
	 * alternate array below has the same 17 positions, so one column index selects a comparator in
	 * either array. Adding or removing a column means changing both arrays at the same index.
	 */
	public static Comparator[] columnComparators = new Comparator[] { new PlannedArrivalComparator(), new PlannedReturnComparator(), new DispatchPlaceComparator(), new NoteComparator(), new OriginComparator(), new RcComparator(), new InstructionTypeComparator(), new PlateComparator(), new FlaggedEntryComparator(), new RouteComparator(),
			new PlannedDepartureComparator(), new DepartureDateComparator(), new ArrivalDateComparator(), new ReturnDateComparator(), new CompletedDateComparator(), new TransportIdComparator(), new RemarkComparator() };
	
	/**
	 * Alternate comparator per column, index-aligned with columnComparators. Its entries are
	 * distinct classes, not reversed wrappers of the first array, so each position must be kept in
	 * step by hand.
	 */
	public static Comparator[] altColumnComparators = new Comparator[] { new PlannedArrivalReversedComparator(), new PlannedReturnReversedComparator(), new DestinationPlaceReversedComparator(), new NoteReversedComparator(), new OriginReversedComparator(), new RcReversedComparator(), new InstructionTypeReversedComparator(), new PlateReversedComparator(), new DriverReversedComparator(),
			new DispatchTextDescComparator(), new DispatchDateJComparator(), new DispatchDateHComparator(), new DispatchDateIComparator(), new DispatchDateNComparator(), new DispatchCodeComparator(), new TransportIdDescComparator(), new NameComparator() };
	
	/**
	 * After the ride-order dialog closes, showRideOrder builds a report only when this is nonzero.
	 */
	static int reportReady = 0;
	/**
	 * The document both builders fill and addFooter writes into. showDispatchBook and
	 * showRideOrder assign a new ReportDocument before each build, and the builders dereference it
	 * immediately, so it must be set first.
	 */
	static ReportDocument report;
	/**
	 * Set by showRideOrder before the dialog is built. showRideOrderDialog uses it as the dialog's
	 * owner and centers the dialog on its bounds.
	 */
	private static org.eclipse.swt.widgets.Shell parentShell = null;
	/**
	 * Created anew by each showRideOrderDialog call. showRideOrder pumps SWT events until this
	 * shell is disposed.
	 */
	static org.eclipse.swt.widgets.Shell dialogShell = null;
	/**
	 * Used as a set of days: each GregorianCalendar is stored as both key and value. The builders
	 * sort the keys and load one day's records per key. Because Properties extends Hashtable, two
	 * equal calendars collapse into one entry.
	 */
	private static Properties selectedDays = new Properties();
	/**
	 * Formats hours without a leading zero, for example 7:05 or 0:00. buildRideOrderForm compares
	 * actual times against the exact text "0:00".
	 */
	private static SimpleDateFormat timeFormat = new SimpleDateFormat("H:mm");
	/**
	 * Day and month without leading zeros, each followed by a dot and a space, then a four-digit
	 * year. It is used in report titles and in the DATUM fields of each row sheet.
	 */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("d. M. yyyy");
	
	/** the FORM_TYPE of a new document of the current period (saveTransports, AppContext.openTransportEditor) */
	public static int periodFormType() {
		// form type follows the tariff version valid for the current period
		int formType = AppContext.periodYear > AmbulantReportBuilder.tariffVersions[2].validFromYear || AppContext.periodYear == AmbulantReportBuilder.tariffVersions[2].validFromYear && AppContext.periodMonth >= AmbulantReportBuilder.tariffVersions[2].validFromMonth ? 2009 : 1999;
		// Only a 2009 result is lifted to 2013, for period years of 2014 and later. A period
		// before tariffVersions[2] starts keeps 1999 whatever its year.
		if (formType == 2009 && AppContext.periodYear > 2013) {
			formType = 2013;
		}
		return formType;
	}

	/**
	 * For each position in indices, rereads the row's DISPECINK record. If that record has no
	 * linked document, it inserts and fills a TRANSPORT row, writes the new id back to DISPECINK
	 * and the row, and counts it. The return value is the number of documents created. Rows
	 * already linked, or whose DISPECINK record is gone, are skipped. A repeated index produces
	 * one document, because the second visit rereads the TRANSPORT_ID written by the first. A
	 * SQLException from any query ends the loop and propagates.
	 */
	protected static int saveTransports(ArrayList items, int[] indices) throws java.sql.SQLException {
		// Counts only documents actually inserted, not rows visited.
		int n = 0;
		// the distance flag and kilometre coefficient of a new document; V holds the distance
		// measured for the most recent row
		int registrationCode = AddressHelper.distanceFlag();
		// The flag and coefficient are read once for the whole batch and stored on every new
		// document as VZDALENOST_MET and VZDALENOST_KOEF. loadDayRecords later uses them to turn
		// the stored raw distance back into kilometres.
		double K = AddressHelper.distanceCoefficient();
		double V = 0.0;
		// Computed once before the loop, so every document created in one call shares the same
		// FORM_TYPE.
		int formType = periodFormType();

		// Holds one Properties map per usable KOD_VYKONU code, in query order. The per-row search
		// takes the first code that fits, so this order decides which code wins.
		java.util.ArrayList procedures = new java.util.ArrayList();
		// Builds the third day of the current period as day.month.year text. Only codes whose
		// validity range covers that day are loaded. For month 4 the text begins with "3.4."
		// followed by the period year.
		String FILTER = "3." + AppContext.periodMonth + "." + AppContext.periodYear;
		java.sql.Statement stmt = AppContext.connection.createStatement();
		// The ordering is JEPAUSAL first, then ID, then VZDALENOST_DO. Rows with JEPAUSAL zero,
		// the only ones the distance search accepts, sort ahead of others. Among them, ID order
		// comes before distance order.
		java.sql.ResultSet rs = stmt.executeQuery("SELECT * FROM KOD_VYKONU WHERE ((PLATNOST_OD <= '" + FILTER + "') AND ('" + FILTER + "' <= PLATNOST_DO)) ORDER BY JEPAUSAL, ID, VZDALENOST_DO;");
		while (rs.next()) {
			// Codes with a nonzero INTERNI are never offered for a document.
			boolean bInternalOnly = rs.getInt("INTERNI") != 0;
			if (!bInternalOnly) {
				int eeID = rs.getInt("ID");
				// A code is kept only if AddressHelper reports it as neither a special document
				// type nor supported for the period, and, in the next test, not a basic type. All
				// three tests take the code's ID.
				if (!AddressHelper.isSpecialDocType(eeID) && !AddressHelper.isVersionSupported(eeID, AppContext.periodYear, AppContext.periodMonth)) {
					if (!AddressHelper.isBasicType(eeID)) {
						java.util.Properties eProperties = new java.util.Properties();
						eProperties.put("ID", rs.getString("ID"));
						eProperties.put("POPIS", rs.getString("POPIS"));
						// Properties rejects null values with a NullPointerException, so a NULL
						// range bound lands in these catch blocks like any read failure. A missing
						// lower bound becomes "0" and a missing upper bound "99999".
						try {
							eProperties.put("VZDALENOST_OD", rs.getString("VZDALENOST_OD"));
						} catch (Exception ex) {
							eProperties.put("VZDALENOST_OD", "0");
						}
						try {
							eProperties.put("VZDALENOST_DO", rs.getString("VZDALENOST_DO"));
						} catch (Exception ex) {
							eProperties.put("VZDALENOST_DO", "99999");
						}
						// These two flags are stored as text and parsed with Integer.parseInt
						// during the search, so they must hold integer text.
						eProperties.put("JEPAUSAL", rs.getString("JEPAUSAL"));
						eProperties.put("JEINFEKCNI", rs.getString("JEINFEKCNI"));
						procedures.add(eProperties);
					}
				}
			}
		}
		rs.close();
		stmt.close();

		for (int i = 0;i < indices.length;i++) {
			// indices are positions in items, not row ids. Each entry is cast to TableRow, and an
			// index outside items throws before any database work for that entry.
			TableRow row = (TableRow) items.get(indices[i]);
			stmt = AppContext.connection.createStatement();
			// Looks the row up by patientId. When no DISPECINK record exists, the whole row is
			// skipped and not counted.
			rs = stmt.executeQuery("SELECT * FROM DISPECINK WHERE (ID = " + row.patientId + ");");
			if (rs.next()) {
				// The link is taken from the database, not from the in-memory row. A NULL
				// TRANSPORT_ID becomes -1, so an earlier save by another path is noticed here.
				if (rs.getString("TRANSPORT_ID") != null)
					row.transportId = Integer.parseInt(rs.getString("TRANSPORT_ID"));
				else
					row.transportId = -1;
				String NAME = rs.getString("JMENO"), SURNAME = rs.getString("PRIJMENI"), DIAGNOSIS = rs.getString("DIAGNOZA"), ICP = rs.getString("ICP_FIRMY");
				// A missing ordering-facility code falls back to AddressHelper.getIcpCode(). The
				// result is the one value bound as a parameter in the TRANSPORT insert.
				if (ICP == null || ICP.isEmpty())
					ICP = AddressHelper.getIcpCode();
				String SPECIALTY = rs.getString("ODBORNOST");
				// Each of the three places (POBYTEM, ODKUD, KAM) is read as four ids, six text
				// parts and optional X/Y coordinates, and later copied to the same-named TRANSPORT
				// columns.
				int bPOBYTEM_ID = rs.getInt("POBYTEM_ID"), bPOBYTEM_ULICE_ID = rs.getInt("POBYTEM_ULICE_ID"), bPOBYTEM_COBCE_ID = rs.getInt("POBYTEM_COBCE_ID"), bPOBYTEM_OBEC_ID = rs.getInt("POBYTEM_OBEC_ID");
				String bPOBYTEM_OBEC = rs.getString("POBYTEM_OBEC"), bPOBYTEM_COBCE = rs.getString("POBYTEM_COBCE"), bPOBYTEM_PSC = rs.getString("POBYTEM_PSC"), bPOBYTEM_ULICE = rs.getString("POBYTEM_ULICE"), bPOBYTEM_POPISNE = rs.getString("POBYTEM_POPISNE"), bPOBYTEM_ORIENTACNI = rs.getString("POBYTEM_ORIENTACNI");
				// getString is tested first because getDouble returns 0.0 for SQL NULL. A null
				// Double here later makes the TRANSPORT column NULL instead of zero.
				Double bPOBYTEM_X = rs.getString("POBYTEM_X") != null ? new Double(rs.getDouble("POBYTEM_X")) : null;
				Double bPOBYTEM_Y = rs.getString("POBYTEM_Y") != null ? new Double(rs.getDouble("POBYTEM_Y")) : null;
				int bODKUD_ID = rs.getInt("ODKUD_ID"), bODKUD_ULICE_ID = rs.getInt("ODKUD_ULICE_ID"), bODKUD_COBCE_ID = rs.getInt("ODKUD_COBCE_ID"), bODKUD_OBEC_ID = rs.getInt("ODKUD_OBEC_ID");
				String bODKUD_OBEC = rs.getString("ODKUD_OBEC"), bODKUD_COBCE = rs.getString("ODKUD_COBCE"), bODKUD_PSC = rs.getString("ODKUD_PSC"), bODKUD_ULICE = rs.getString("ODKUD_ULICE"), bODKUD_POPISNE = rs.getString("ODKUD_POPISNE"), bODKUD_ORIENTACNI = rs.getString("ODKUD_ORIENTACNI");
				Double bODKUD_X = rs.getString("ODKUD_X") != null ? new Double(rs.getDouble("ODKUD_X")) : null;
				Double bODKUD_Y = rs.getString("ODKUD_Y") != null ? new Double(rs.getDouble("ODKUD_Y")) : null;
				int bKAM_ID = rs.getInt("KAM_ID"), bKAM_ULICE_ID = rs.getInt("KAM_ULICE_ID"), bKAM_COBCE_ID = rs.getInt("KAM_COBCE_ID"), bKAM_OBEC_ID = rs.getInt("KAM_OBEC_ID");
				String bKAM_OBEC = rs.getString("KAM_OBEC"), bKAM_COBCE = rs.getString("KAM_COBCE"), bKAM_PSC = rs.getString("KAM_PSC"), bKAM_ULICE = rs.getString("KAM_ULICE"), bKAM_POPISNE = rs.getString("KAM_POPISNE"), bKAM_ORIENTACNI = rs.getString("KAM_ORIENTACNI");
				Double bKAM_X = rs.getString("KAM_X") != null ? new Double(rs.getDouble("KAM_X")) : null;
				Double bKAM_Y = rs.getString("KAM_Y") != null ? new Double(rs.getDouble("KAM_Y")) : null;
				// A nonzero DOPROVOD doubles the billed distance used for the code search, and
				// marks the new document with DOPROVOD 1 and a placeholder reason.
				boolean bDOPROVOD = rs.getInt("DOPROVOD") != 0;
				// If reading CIZINEC throws, the value stays 0. It is written to the document
				// either way.
				int bCIZINEC = 0;
				try {
					bCIZINEC = rs.getInt("CIZINEC");
				} catch (Exception ex) {
				}
				// Only the result set closes here. stmt stays open until after the LIDE lookup,
				// which runs on its own prepared statement.
				rs.close();
				String DIAGNOSIS2 = null, DIAGNOSIS3 = null;
				try {
					// The LIDE record of type 2 is matched by rc. It supplies DIAGNOZA only when
					// DISPECINK had none, and always supplies the second and third diagnoses. Any
					// failure leaves those two null and keeps the DISPECINK diagnosis.
					java.sql.PreparedStatement personQuery = AppContext.connection.prepareStatement("SELECT * FROM LIDE WHERE ((TYP = 2) AND (ID = ?));");
					personQuery.setString(1, row.rc);
					rs = personQuery.executeQuery();
					if (rs.next()) {
						if (DIAGNOSIS == null || DIAGNOSIS.isEmpty())
							DIAGNOSIS = rs.getString("DIAGNOZA");
						DIAGNOSIS2 = rs.getString("DIAGNOZA_2");
						DIAGNOSIS3 = rs.getString("DIAGNOZA_3");
					}
					rs.close();
					personQuery.close();
				} catch (Exception ex) {
				}
				stmt.close();
				// Only rows without a positive link get a document, so a TRANSPORT_ID of 0 counts
				// as unlinked too.
				if (row.transportId <= 0) {
					double bOdkud = 0.0;
					V = 0.0;
					// The route distance is calculated only when registration is on and zoneLevel
					// is exactly 0. A negative result, or an exception, leaves V at 0.0. V is
					// reset for each row, so a row without a fresh measurement gets 0.0.
					if (registrationCode > 0 && AppContext.mapaCzStatus == 0) {
						try {
							AppContext.log("        DispecinkInfo.cmdDokladyZPozadavku(), bOdkud & bKam");
							// Passes the from/to ids at each address level, the coordinates, and
							// the departure time in milliseconds, or 0L when the row has no
							// departure date.
							bOdkud = Sanitka.calculateDistance(AppContext.distanceMethod, bODKUD_ID, bKAM_ID, bODKUD_OBEC_ID, bKAM_OBEC_ID, bODKUD_COBCE_ID, bKAM_COBCE_ID, bODKUD_ULICE_ID, bKAM_ULICE_ID, bODKUD_X, bKAM_X, bODKUD_Y, bKAM_Y, row.departureDate != null ? row.departureDate.getTime() : 0L);
							if (bOdkud >= 0)
								V = bOdkud;
						} catch (Throwable t) {
						}
					}
					// -1 marks that no code matched. Only a positive code is written to
					// KOD_DOPRAVY.
					int commissionCode = -1;
					// The billed distance is the raw distance times K when the distance flag is
					// on, doubled for DOPROVOD, then rounded. Example: V 12.3, K 1.2, flag on,
					// DOPROVOD set gives 12.3 × 1.2 = 14.76, doubled 29.52, and 30 after rounding.
					bOdkud = registrationCode > 0 ? K * V : V;
					if (bDOPROVOD)
						bOdkud *= 2;
					// Adding 0.5 before the int cast rounds half up for non-negative values. V is
					// never negative here, so 29.5 becomes 30 and 29.49 becomes 29.
					int VZDALENOST = (int)(bOdkud + 0.5);
					// Scans codes in load order, skipping any with a nonzero JEPAUSAL or
					// JEINFEKCNI. The first code whose rounded VZDALENOST_DO is at least the
					// billed distance wins; VZDALENOST_OD is not checked. Example: codes in ID
					// order with upper bounds 50, 20 and 99999 and a distance of 30 give the 50
					// code. The loop stops at the first fit, not at the smallest bound.
					for (int ee = 0;ee < procedures.size();ee++) {
						java.util.Properties procedure = (java.util.Properties) procedures.get(ee);
						if (0 != Integer.parseInt(procedure.getProperty("JEPAUSAL")))
							continue;
						if (0 != Integer.parseInt(procedure.getProperty("JEINFEKCNI")))
							continue;
						if (VZDALENOST <= (int)(Double.parseDouble(procedure.getProperty("VZDALENOST_DO")) + 0.5)) {
							commissionCode = Integer.parseInt(procedure.getProperty("ID"));
							break;
						}
					}
					stmt = AppContext.connection.createStatement();
					// Advances the database generator by one and returns its new value, so every
					// document gets an id no earlier call returned.
					rs = stmt.executeQuery("SELECT GEN_ID(gen_transport_id,1) AS NEW_ID FROM RDB$DATABASE;");
					rs.next();
					int newID = Integer.parseInt(rs.getString("NEW_ID"));
					rs.close();
					stmt.close();
					// A scrollable, updatable statement lets the freshly inserted row be reread
					// and edited column by column through the result set.
					stmt = AppContext.connection.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
					
					// Inserts only the fixed columns: ID and TRANSPORT_ID both get the new id, TYP
					// is 1, plus the form type, the period, the distance flag and the coefficient.
					// K is appended through Double's text form, so 1.2 is sent as 1.2. Every other
					// column is set through the result set below.
					java.sql.PreparedStatement insert = AppContext.connection.prepareStatement("INSERT INTO TRANSPORT (ID, TYP, FORM_TYPE, TRANSPORT_ID, OBDOBI_ROK, OBDOBI_MESIC, VZDALENOST_MET, VZDALENOST_KOEF, ICP_FIRMY) VALUES (" + newID + ", 1" +
						", " + formType + ", " + newID + ", " + AppContext.periodYear + ", " + AppContext.periodMonth + ", " + registrationCode + ", " + K + ", ?);");
					insert.setString(1, ICP);
					insert.executeUpdate();
					insert.close();
					// Rereads the inserted row. The update calls that follow only stage values
					// until updateRow, so an exception before then leaves the row with just the
					// insert's columns.
					rs = stmt.executeQuery("SELECT * FROM TRANSPORT WHERE (ID = " + newID + ");");
					rs.next();
					// Optional identity fields are written only when non-null and non-empty, so an
					// empty value leaves the column as inserted instead of storing an empty
					// string.
					if (row.icp != null && row.icp.length() > 0)
						rs.updateString("ICP", row.icp);
					if (row.insurerId > 0)
						rs.updateInt("POJISTOVNA_ID", row.insurerId);
					if (row.rc != null && row.rc.length() > 0)
						rs.updateString("RC", row.rc);
					if (NAME != null && NAME.length() > 0)
						rs.updateString("JMENO", NAME);
					if (SURNAME != null && SURNAME.length() > 0)
						rs.updateString("PRIJMENI", SURNAME);
					if (DIAGNOSIS != null && DIAGNOSIS.length() > 0)
						rs.updateString("DIAGNOZA", DIAGNOSIS);
					if (DIAGNOSIS2 != null && DIAGNOSIS2.length() > 0)
						rs.updateString("DIAGNOZA_2", DIAGNOSIS2);
					if (DIAGNOSIS3 != null && DIAGNOSIS3.length() > 0)
						rs.updateString("DIAGNOZA_3", DIAGNOSIS3);
					// DOPROVOD is set only when true. The reason column gets the fixed text "?".
					if (bDOPROVOD) {
						 rs.updateInt("DOPROVOD", 1);
						 rs.updateString("DUVODDOPROVODU", "?");
					}
					// Always written, with the default 0 when the DISPECINK value could not be
					// read.
					rs.updateInt("CIZINEC", bCIZINEC);
					if (SPECIALTY != null)
						rs.updateString("ODBORNOST", SPECIALTY);
					// Uses the same four texts as the TYP_OSOBY mapping in loadDayRecords. Here an
					// unmatched type leaves POKYNY untouched, while loadDayRecords shows a single
					// space.
					switch (row.instructionType) {
						case 1: { rs.updateString("POKYNY", "dojde"); break; }
						case 2: { rs.updateString("POKYNY", "dojde s pomoc\u00ed"); break; }
						case 3: { rs.updateString("POKYNY", "odn\u00e9st v sed\u011b"); break; }
						case 4: { rs.updateString("POKYNY", "odn\u00e9st v le\u017ee"); break; }
					}
					// The address blocks are copied as read, including nulls, so NULL text in
					// DISPECINK stays NULL in TRANSPORT.
					rs.updateInt("POBYTEM_ID", bPOBYTEM_ID);
					rs.updateInt("POBYTEM_ULICE_ID", bPOBYTEM_ULICE_ID);
					rs.updateInt("POBYTEM_COBCE_ID", bPOBYTEM_COBCE_ID);
					rs.updateInt("POBYTEM_OBEC_ID", bPOBYTEM_OBEC_ID);
					rs.updateString("POBYTEM_OBEC", bPOBYTEM_OBEC);
					rs.updateString("POBYTEM_COBCE", bPOBYTEM_COBCE);
					rs.updateString("POBYTEM_PSC", bPOBYTEM_PSC);
					rs.updateString("POBYTEM_ULICE", bPOBYTEM_ULICE);
					rs.updateString("POBYTEM_POPISNE", bPOBYTEM_POPISNE);
					rs.updateString("POBYTEM_ORIENTACNI", bPOBYTEM_ORIENTACNI);
					if (bPOBYTEM_X != null)
						rs.updateDouble("POBYTEM_X", bPOBYTEM_X.doubleValue());
					else
						rs.updateNull("POBYTEM_X");
					if (bPOBYTEM_Y != null)
						rs.updateDouble("POBYTEM_Y", bPOBYTEM_Y.doubleValue());
					else
						rs.updateNull("POBYTEM_Y");
					// New documents always get 1 in ODKUD_HRADIZP and KAM_HRADIZP, whatever the
					// DISPECINK record holds.
					rs.updateInt("ODKUD_HRADIZP", 1);
					rs.updateInt("ODKUD_ID", bODKUD_ID);
					rs.updateInt("ODKUD_ULICE_ID", bODKUD_ULICE_ID);
					rs.updateInt("ODKUD_COBCE_ID", bODKUD_COBCE_ID);
					rs.updateInt("ODKUD_OBEC_ID", bODKUD_OBEC_ID);
					rs.updateString("ODKUD_OBEC", bODKUD_OBEC);
					rs.updateString("ODKUD_COBCE", bODKUD_COBCE);
					rs.updateString("ODKUD_PSC", bODKUD_PSC);
					rs.updateString("ODKUD_ULICE", bODKUD_ULICE);
					rs.updateString("ODKUD_POPISNE", bODKUD_POPISNE);
					rs.updateString("ODKUD_ORIENTACNI", bODKUD_ORIENTACNI);
					if (bODKUD_X != null)
						rs.updateDouble("ODKUD_X", bODKUD_X.doubleValue());
					else
						rs.updateNull("ODKUD_X");
					if (bODKUD_Y != null)
						rs.updateDouble("ODKUD_Y", bODKUD_Y.doubleValue());
					else
						rs.updateNull("ODKUD_Y");
					rs.updateInt("KAM_HRADIZP", 1);
					rs.updateInt("KAM_ID", bKAM_ID);
					rs.updateInt("KAM_ULICE_ID", bKAM_ULICE_ID);
					rs.updateInt("KAM_COBCE_ID", bKAM_COBCE_ID);
					rs.updateInt("KAM_OBEC_ID", bKAM_OBEC_ID);
					rs.updateString("KAM_OBEC", bKAM_OBEC);
					rs.updateString("KAM_COBCE", bKAM_COBCE);
					rs.updateString("KAM_PSC", bKAM_PSC);
					rs.updateString("KAM_ULICE", bKAM_ULICE);
					rs.updateString("KAM_POPISNE", bKAM_POPISNE);
					rs.updateString("KAM_ORIENTACNI", bKAM_ORIENTACNI);
					if (bKAM_X != null)
						rs.updateDouble("KAM_X", bKAM_X.doubleValue());
					else
						rs.updateNull("KAM_X");
					if (bKAM_Y != null)
						rs.updateDouble("KAM_Y", bKAM_Y.doubleValue());
					else
						rs.updateNull("KAM_Y");
					// Left unset when the search found nothing, so the column keeps its inserted
					// value.
					if (commissionCode > 0)
						rs.updateInt("KOD_DOPRAVY", commissionCode);
					// Stores the raw distance V, not the multiplied or doubled figure.
					// loadDayRecords reapplies VZDALENOST_KOEF and the DOPROVOD doubling when it
					// reads the document back. In the earlier example the column holds 12.3, not
					// 30.
					rs.updateDouble("VZDALENOST", V);
					if (row.driver != null && row.driver.length() > 0)
						rs.updateString("RIDIC", row.driver);
					if (row.plate != null && row.plate.length() > 0)
						rs.updateString("SPZ", row.plate);
					// DNE prefers the departure date and falls back to the creation date. With
					// both null it stays unset. ODJEZD and PRIJEZD are written only from their own
					// dates.
					if (row.departureDate != null)
						rs.updateDate("DNE", new java.sql.Date(row.departureDate.getTime()));
					else if (row.createdDate != null)
						rs.updateDate("DNE", new java.sql.Date(row.createdDate.getTime()));
					if (row.departureDate != null)
						rs.updateDate("ODJEZD", new java.sql.Date(row.departureDate.getTime()));
					if (row.arrivalDate != null)
						rs.updateDate("PRIJEZD", new java.sql.Date(row.arrivalDate.getTime()));
					rs.updateRow();
					rs.close();
					stmt.close();
					stmt = AppContext.connection.createStatement();
					// Links the DISPECINK record to the new document. A later call, or a repeated
					// index in this call, then sees a positive TRANSPORT_ID and skips the row.
					stmt.executeUpdate("UPDATE DISPECINK SET TRANSPORT_ID = " + newID + " WHERE (ID = " + row.patientId + ");");
					stmt.close();
					// Keeps the in-memory row in step with the database, so getStatus now returns
					// 3 for it.
					row.transportId = newID;
					n++;
				}
			}
		}
		return n;
	}
	
	/**
	 * Reads every DISPECINK record planned for one day into a Properties map of display strings,
	 * then enriches each map from ADRESA, LIDE and TRANSPORT. With a non-null driver it keeps only
	 * that driver's rides that have planned times and no NAVRAT, sorted by planned departure
	 * instead of CREATED. The result keeps query order and is empty when nothing matches. month is
	 * 1-based. Each enrichment lookup swallows its own failure, leaving the field as first read.
	 */
	private static ArrayList loadDayRecords(int year, int month, int dayOfMonth, String driver) throws java.sql.SQLException {
		java.sql.Statement stmt = AppContext.connection.createStatement();
		ArrayList records = new ArrayList();
		// All day filtering, the HODINA column and the driver-mode sort use the planned departure.
		String DNE = "ODJEZD_PLAN";
		String SORTING = "CREATED";
		// Matches the day by extracting year, month and day from the timestamp, so the time of day
		// is ignored. EXTRACT(MONTH) is 1-based, matching the +1 the callers apply to
		// Calendar.MONTH.
		String SQL = "SELECT * FROM DISPECINK WHERE (EXTRACT(YEAR FROM " + DNE + ")=" + year + ") AND (EXTRACT(MONTH FROM " + DNE + ")=" + month + ") AND (EXTRACT(DAY FROM " + DNE + ")=" + dayOfMonth + ")";
		// The placeholder is added only in driver mode, and setString below is called under the
		// same test, so the two must change together.
		if (driver != null) {
			SQL += " AND (RIDIC = ?) AND (ODJEZD_PLAN IS NOT NULL) AND (PRIJEZD_PLAN IS NOT NULL) AND (NAVRAT IS NULL)";
			SORTING = DNE;
		}
		// ID breaks ties, so records with the same sort time keep a stable order between runs.
		java.sql.PreparedStatement dayQuery = AppContext.connection.prepareStatement(SQL + " ORDER BY " + SORTING + " ASC, ID;");
		if (driver != null)
			dayQuery.setString(1, driver);
		java.sql.ResultSet rs = dayQuery.executeQuery();
		while (rs.next()) {
			java.util.Properties dispecink = new java.util.Properties();
			// The map is added to the list before it is filled. An exception while filling
			// propagates out of the method anyway, so a partly filled map never reaches a caller.
			records.add(dispecink);
			dispecink.put("ID", rs.getString("ID"));
			dispecink.put("OBJEDNAVATEL", rs.getString("ICP"));
			// Safe to dereference only because the WHERE clause guarantees ODJEZD_PLAN has a date
			// on this day.
			dispecink.put("HODINA", timeFormat.format(new Date(rs.getDate(DNE).getTime())));
			dispecink.put("ODJEZD_PLAN", rs.getDate("ODJEZD_PLAN") != null ? timeFormat.format(new Date(rs.getDate("ODJEZD_PLAN").getTime())) : "");
			dispecink.put("PRIJEZD_PLAN", rs.getDate("PRIJEZD_PLAN") != null ? timeFormat.format(new Date(rs.getDate("PRIJEZD_PLAN").getTime())) : "");
			// trim drops the separating space when one of the two name parts is empty.
			dispecink.put("JMENO", (rs.getString("JMENO") + " " + rs.getString("PRIJMENI")).trim());
			String RC = rs.getString("RC");
			// RCORIG keeps the unformatted value for matching against the RC columns of the
			// TRANSPORT document later. The displayed value gets a slash after the sixth
			// character, so 1234567890 becomes 123456/7890. Values of six characters or fewer are
			// shown unchanged.
			dispecink.put("RCORIG", RC);
			if (RC.length() > 6)
				RC = RC.substring(0, 6) + "/" + RC.substring(6);
			dispecink.put("RC", RC);
			// The three addresses use the same formatting call with the same null and false
			// arguments, so they read alike in both reports.
			dispecink.put("POBYTEM", Address.formatAddress(rs.getString("POBYTEM_OBEC"), rs.getString("POBYTEM_COBCE"), null, rs.getString("POBYTEM_ULICE"), rs.getString("POBYTEM_POPISNE"), rs.getString("POBYTEM_ORIENTACNI"), null, null, false));
			String ZP = rs.getString("POJISTOVNA_ID");
			dispecink.put("ZP", ZP != null ? ZP : "");
			dispecink.put("ODKUD", Address.formatAddress(rs.getString("ODKUD_OBEC"), rs.getString("ODKUD_COBCE"), null, rs.getString("ODKUD_ULICE"), rs.getString("ODKUD_POPISNE"), rs.getString("ODKUD_ORIENTACNI"), null, null, false));
			dispecink.put("KAM", Address.formatAddress(rs.getString("KAM_OBEC"), rs.getString("KAM_COBCE"), null, rs.getString("KAM_ULICE"), rs.getString("KAM_POPISNE"), rs.getString("KAM_ORIENTACNI"), null, null, false));
			// Properties cannot hold null, so nullable columns become empty strings. The builders
			// can then put every value straight into element text.
			dispecink.put("ODKUD_BLIZE", rs.getString("ODKUD_BLIZE") != null ? rs.getString("ODKUD_BLIZE") : "");
			dispecink.put("KAM_BLIZE", rs.getString("KAM_BLIZE") != null ? rs.getString("KAM_BLIZE") : "");
			dispecink.put("SPZ", rs.getString("SPZ") != null ? rs.getString("SPZ") : "");
			dispecink.put("RIDIC", rs.getString("RIDIC") != null ? rs.getString("RIDIC") : "");
			// An unmatched or NULL TYP_OSOBY gives a single space rather than an empty string.
			switch (rs.getInt("TYP_OSOBY")) {
				case 1: { dispecink.put("POKYNY", "dojde"); break; }
				case 2: { dispecink.put("POKYNY", "dojde s pomoc\u00ed"); break; }
				case 3: { dispecink.put("POKYNY", "odn\u00e9st v sed\u011b"); break; }
				case 4: { dispecink.put("POKYNY", "odn\u00e9st v le\u017ee"); break; }
				default: { dispecink.put("POKYNY", " "); break; }
			}
			// Actual departure and arrival become H:mm text when present and an empty string
			// otherwise.
			java.util.Date DEPARTURE = rs.getDate("ODJEZD") != null ? new java.util.Date(rs.getDate("ODJEZD").getTime()) : null;
			dispecink.put("ODJEZD", DEPARTURE != null ? timeFormat.format(DEPARTURE) : "");
			java.util.Date ARRIVAL = rs.getDate("PRIJEZD") != null ? new java.util.Date(rs.getDate("PRIJEZD").getTime()) : null;
			dispecink.put("PRIJEZD", ARRIVAL != null ? timeFormat.format(ARRIVAL) : "");
			String TRANSPORT_ID = rs.getString("TRANSPORT_ID");
			dispecink.put("TRANSPORT_ID", TRANSPORT_ID != null ? TRANSPORT_ID : "");
			// KOD_VYKONU and KM start empty and are filled only when the TRANSPORT lookup in the
			// second pass finds this patient's slot.
			dispecink.put("KOD_VYKONU", "");
			dispecink.put("KM", "");
			dispecink.put("POZNAMKA", rs.getString("POZNAMKA") != null ? rs.getString("POZNAMKA") : "");
		}
		rs.close();
		dayQuery.close();
		// The enrichment runs after the main result set is closed, with a new statement per
		// lookup. Each lookup has its own try, so one failure does not stop the others or the
		// other records.
		for (int i = 0;i < records.size();i++) {
			java.util.Properties dispecink = (Properties) records.get(i);
			try {
				// Replaces the stored code with the JMENO of the ADRESA row whose ICZ matches.
				// Without a match the code itself is printed.
				java.sql.PreparedStatement stmt2 = AppContext.connection.prepareStatement("SELECT * FROM ADRESA WHERE (ICZ = ?);");
				stmt2.setString(1, dispecink.getProperty("OBJEDNAVATEL"));
				java.sql.ResultSet rs2 = stmt2.executeQuery();
				if (rs2.next())
					dispecink.put("OBJEDNAVATEL", rs2.getString("JMENO"));
				rs2.close();
				stmt2.close();
			} catch (Exception ex) {
			}
			try {
				// Replaces the stored driver id with the LIDE type-3 name. In whole-day mode the
				// two parts are joined by a carriage return so the dispatch book's narrow driver
				// cell shows them on two lines; in driver mode they are joined by a space for the
				// ride-order header. Without a match the raw value stays.
				java.sql.PreparedStatement driverQuery = AppContext.connection.prepareStatement("SELECT ID, JMENO, PRIJMENI FROM LIDE WHERE ((TYP = 3) AND (ID = ?));");
				driverQuery.setString(1, dispecink.getProperty("RIDIC"));
				java.sql.ResultSet rs2 = driverQuery.executeQuery();
				if (rs2.next())
					dispecink.put("RIDIC", (rs2.getString("JMENO") + (driver == null ? "\r" : " ") + rs2.getString("PRIJMENI")).trim());
				rs2.close();
				driverQuery.close();
			} catch (Exception ex) {
			}
			try {
				final String RCORIG = dispecink.getProperty("RCORIG");
				// Several documents may share one TRANSPORT_ID; ordering by ID descending makes
				// the newest one the only row examined.
				java.sql.PreparedStatement transportQuery = AppContext.connection.prepareStatement("SELECT * FROM TRANSPORT WHERE (TRANSPORT_ID = ?) ORDER BY ID DESC;");
				// Records without a document carry an empty TRANSPORT_ID, so parseInt throws here,
				// the catch swallows it, and KOD_VYKONU and KM stay empty.
				transportQuery.setInt(1, Integer.parseInt(dispecink.getProperty("TRANSPORT_ID")));
				rs = transportQuery.executeQuery();
				if (rs.next()) {
					// a transport document holds up to seven patients, columns suffixed 2..7
					for (int n = 1;n <= 7;n++) {
						// Slot 1 has no column suffix and slots 2 to 7 use their number. The first
						// slot whose RC equals RCORIG is used, and a NULL RC never matches.
						String suffix = n == 1 ? "" : String.valueOf(n);
						if (RCORIG.equals(rs.getString("RC" + suffix))) {
							// The code is copied only when that slot has one, so a slot without a
							// code leaves the empty default.
							if (rs.getString("KOD_DOPRAVY" + suffix) != null) {
								String KOD_DOPRAVY = rs.getString("KOD_DOPRAVY" + suffix);
								dispecink.put("KOD_VYKONU", KOD_DOPRAVY);
							}
							// Reverses what saveTransports stored: the raw slot distance, times
							// VZDALENOST_KOEF when VZDALENOST_MET is positive, doubled when the
							// document's DOPROVOD is set, rounded half up. The coefficient and
							// DOPROVOD are document-wide and apply to every slot. Example: 8.0
							// stored, flag 0, no DOPROVOD gives "8".
							double VZDALENOST = rs.getDouble("VZDALENOST" + suffix);
							double K = rs.getDouble("VZDALENOST_KOEF");
							if (rs.getInt("VZDALENOST_MET") > 0)
								VZDALENOST *= K;
							if (rs.getInt("DOPROVOD") != 0)
								VZDALENOST *= 2;
							dispecink.put("KM", String.valueOf((int)(VZDALENOST + 0.5)));
							break;
						}
					}
				}
				rs.close();
				transportQuery.close();
			} catch (Exception ex) {
			}
		}
		stmt.close();
		return records;
	}
	
	/**
	 * Fills report with a landscape dispatch book. It sets root page settings, then a header sheet
	 * with company data and column captions. Each selected day with records adds one sheet per
	 * record, each day's records start on a new page, and an optional footer follows each day. A
	 * closing page-footer sheet ends the document. Shading is switched off in finally even when a
	 * query throws. report must be assigned and selectedDays filled before the call.
	 */
	private static void buildDispatchBook() throws java.sql.SQLException {
		try {
			AppSupport.enableShading();
			// SWT FontData styles: 0 is normal, 1 bold, 2 italic. big2 is the default font,
			// regular (bold 11) is used for captions and header values, big (10) for the long
			// address and orderer cells.
			org.eclipse.swt.graphics.FontData[] big2 = new org.eclipse.swt.graphics.FontData[] { new org.eclipse.swt.graphics.FontData("Times New Roman", 11, 0) };
			org.eclipse.swt.graphics.FontData[] big = new org.eclipse.swt.graphics.FontData[] { new org.eclipse.swt.graphics.FontData("Times New Roman", 10, 0) };
			org.eclipse.swt.graphics.FontData[] regular = new org.eclipse.swt.graphics.FontData[] { new org.eclipse.swt.graphics.FontData("Times New Roman", 11, 1) };
			org.eclipse.swt.graphics.FontData[] small = new org.eclipse.swt.graphics.FontData[] { new org.eclipse.swt.graphics.FontData("Times New Roman", 9, 2) };
			org.eclipse.swt.graphics.FontData[] big3 = new org.eclipse.swt.graphics.FontData[] { new org.eclipse.swt.graphics.FontData("Times New Roman", 13, 1) };
			org.eclipse.swt.graphics.FontData[] others = new org.eclipse.swt.graphics.FontData[] { new org.eclipse.swt.graphics.FontData("Times New Roman", 9, 0) };
			// Company settings printed in the header band. They are read once per build, so
			// settings changed later appear only in the next build.
			String FIRMA = AppContext.getSetting("FIRMA");
			String ICO = AppContext.getSetting("ICO");
			String ICZ = AppContext.getSetting("ICZ");
			// A new tree replaces any earlier content, so a second build on the same document does
			// not stack sheets.
			report.root = new ItemTree();
			ReportDocument.setStringProperty(report.root, "class", "Form");
			ReportDocument.getProperty(report.root, "class").hide(false);
			ReportDocument.setDateProperty(report.root, "created", java.util.Calendar.getInstance().getTime());
			ReportDocument.getProperty(report.root, "created").hide(false);
			ReportDocument.setStringProperty(report.root, "description", "");
			ReportDocument.getProperty(report.root, "description").hide(false);
			ReportDocument.setStringProperty(report.root, "category", "");
			ReportDocument.getProperty(report.root, "category").hide(false);
			// The combo lists are indexed from zero, so unit 0 selects mm. Every left, width and
			// top in this method is in that unit.
			ReportDocument.setIntProperty(report.root, "unit", 0);
			ReportDocument.getProperty(report.root, "unit").type = 6;
			ReportDocument.getProperty(report.root, "unit").setAttribute("COMBOTEXTS", "mm;0.1 mm;inch");
			ReportDocument.getProperty(report.root, "unit").setAttribute("LOCALIZE", "1");
			// Page width in mm. Full-width elements use width - 1 = 271.1, and the ICO and ICZ
			// pairs sit at width - 36 = 236.1 and width - 25 = 247.1. Changing this value moves
			// every right-anchored element.
			ReportDocument.setDoubleProperty(report.root, "width", 272.1);
			ReportDocument.getProperty(report.root, "width").type = 7;
			ReportDocument.setDoubleProperty(report.root, "margin left", 11.9);
			ReportDocument.getProperty(report.root, "margin left").type = 7;
			ReportDocument.setDoubleProperty(report.root, "margin top", 14.0);
			ReportDocument.getProperty(report.root, "margin top").type = 7;
			ReportDocument.setDoubleProperty(report.root, "margin right", 11.9);
			ReportDocument.getProperty(report.root, "margin right").type = 7;
			ReportDocument.setDoubleProperty(report.root, "margin bottom", 10.0);
			ReportDocument.getProperty(report.root, "margin bottom").type = 7;
			ReportDocument.setIntProperty(report.root, "fit width", 0);
			ReportDocument.getProperty(report.root, "fit width").type = 6;
			ReportDocument.getProperty(report.root, "fit width").setAttribute("COMBOTEXTS", "no;yes");
			ReportDocument.getProperty(report.root, "fit width").setAttribute("LOCALIZE", "1");
			ReportDocument.setIntProperty(report.root, "design mode color", 14394786);
			ReportDocument.getProperty(report.root, "design mode color").type = 5;
			ReportDocument.setIntProperty(report.root, "enter mode color", 9550020);
			ReportDocument.getProperty(report.root, "enter mode color").type = 5;
			ReportDocument.setIntProperty(report.root, "enter border color", 255);
			ReportDocument.getProperty(report.root, "enter border color").type = 5;
			ReportDocument.setIntProperty(report.root, "enter background color", 16776960);
			ReportDocument.getProperty(report.root, "enter background color").type = 5;
			// Index 2 in ";portrait;landscape" selects landscape; buildRideOrderForm uses 1 for
			// portrait.
			ReportDocument.setIntProperty(report.root, "print orientation", 2);
			ReportDocument.getProperty(report.root, "print orientation").type = 6;
			ReportDocument.getProperty(report.root, "print orientation").setAttribute("COMBOTEXTS", ";portrait;landscape");
			ReportDocument.getProperty(report.root, "print orientation").setAttribute("LOCALIZE", "1");
			ReportDocument.setIntProperty(report.root, "default color", 0);
			ReportDocument.getProperty(report.root, "default color").type = 5;
			ReportDocument.setIntProperty(report.root, "default font", 0);
			ReportDocument.getProperty(report.root, "default font").type = 9;
			ReportDocument.getProperty(report.root, "default font").items = big2;
			ReportDocument.setIntProperty(report.root, "compression", 0);
			ReportDocument.getProperty(report.root, "compression").type = 6;
			ReportDocument.getProperty(report.root, "compression").setAttribute("COMBOTEXTS", ";zip");
			ReportDocument.setDoubleProperty(report.root, "shift right", 0.0);
			ReportDocument.setDoubleProperty(report.root, "shift down", 0.0);
			// The header sheet is created as element 1 with type 0. Row sheets are appended at
			// getElementCount() + 1 and the closing footer sheet at getElementCount() with type 2.
			ItemTree sheet = report.createSheet(1);
			ReportDocument.getProperty(sheet, "shrink").intValue = 1;
			ReportDocument.getProperty(sheet, "type").intValue = 0;
			
			// A rounded, filled rectangle of width width - 1 and height 10 sits behind the company
			// name, date and ICO/ICZ texts.
			ItemTree element = ReportDocument.addElement(sheet, 0, report.createRectangle());
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			ReportDocument.getProperty(element, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1;
			ReportDocument.setIntProperty(element, "background color", 15790320);
			ReportDocument.setIntProperty(element, "border color", 0);
			ReportDocument.setDoubleProperty(element, "arc width", 5.0);
			ReportDocument.setDoubleProperty(element, "arc height", 5.0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "text").stringValue = FIRMA;
			ReportDocument.getProperty(element, "font").items = regular;
			ReportDocument.setDoubleProperty(element, "width", 140.0);
			ReportDocument.setDoubleProperty(element, "left", 2.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "text").stringValue = "Datum:";
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "left", 2.0);
			ReportDocument.setDoubleProperty(element, "width", 15.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			
			// The header's date is not fixed text: this field reads the data source DATUM, which
			// each row sheet supplies through a label named DATUM holding that row's day.
			element = ReportDocument.addElement(sheet, 0, report.createTextField());
			ReportDocument.getProperty(element, "data source").stringValue = "DATUM";
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "left", 17.0);
			ReportDocument.setDoubleProperty(element, "width", 30.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			ReportDocument.getProperty(element, "font").items = regular;
			ReportDocument.setDoubleProperty(element, "indentation", 0.0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "text").stringValue = "I\u010cO:";
			ReportDocument.setIntProperty(element, "text align", 2);
			ReportDocument.setDoubleProperty(element, "left", ReportDocument.getProperty(report.root, "width").doubleValue - 36);
			ReportDocument.setDoubleProperty(element, "width", 10.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "text").stringValue = ICO;
			ReportDocument.setDoubleProperty(element, "left", ReportDocument.getProperty(report.root, "width").doubleValue - 25);
			ReportDocument.setDoubleProperty(element, "width", 30.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			ReportDocument.getProperty(element, "font").items = regular;
			ReportDocument.setDoubleProperty(element, "indentation", 0.0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "text").stringValue = "I\u010cZ:";
			ReportDocument.setIntProperty(element, "text align", 2);
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "left", ReportDocument.getProperty(report.root, "width").doubleValue - 36);
			ReportDocument.setDoubleProperty(element, "width", 10.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "text").stringValue = ICZ;
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "left", ReportDocument.getProperty(report.root, "width").doubleValue - 25);
			ReportDocument.setDoubleProperty(element, "width", 30.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			ReportDocument.getProperty(element, "font").items = regular;
			ReportDocument.setDoubleProperty(element, "indentation", 0.0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "text").stringValue = "Dispe\u010dersk\u00e1 kniha";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setIntProperty(element, "vertical text align", 1);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			ReportDocument.setDoubleProperty(element, "width", ReportDocument.getProperty(report.root, "width").doubleValue - 1);
			ReportDocument.getProperty(element, "font").items = big3;
			
			// The column header band runs from top 12 to 22. Captions and vertical lines sit at x
			// 0, 10, 35, 45, 70, 92, 109, 117, 137, 157, 170, 186, 196, 206, 221, 231, 239 and
			// width - 1. Each row sheet repeats these x positions for its labels and lines, so
			// changing a column means changing its caption, its line and the matching row label
			// and line together.
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "font").items = regular;
			ReportDocument.getProperty(element, "text").stringValue = "Po\u0159. \u010d.";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setIntProperty(element, "vertical text align", 1);
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 0.0);
			ReportDocument.setDoubleProperty(element, "width", 10.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLine());
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 10.0);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			ReportDocument.setIntProperty(element, "background color", 16777215);
			ReportDocument.setIntProperty(element, "border color", 0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "font").items = regular;
			ReportDocument.getProperty(element, "text").stringValue = "Objednavatel p\u0159evozu";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setIntProperty(element, "vertical text align", 1);
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 10.0);
			ReportDocument.setDoubleProperty(element, "width", 25.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLine());
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 35.0);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			ReportDocument.setIntProperty(element, "background color", 16777215);
			ReportDocument.setIntProperty(element, "border color", 0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "font").items = regular;
			ReportDocument.getProperty(element, "text").stringValue = "Hodi na";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setIntProperty(element, "vertical text align", 1);
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 35.0);
			ReportDocument.setDoubleProperty(element, "width", 10.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLine());
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 45.0);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			ReportDocument.setIntProperty(element, "background color", 16777215);
			ReportDocument.setIntProperty(element, "border color", 0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "font").items = regular;
			ReportDocument.getProperty(element, "text").stringValue = "Jm\u00e9no pacienta";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setIntProperty(element, "vertical text align", 1);
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 45.0);
			ReportDocument.setDoubleProperty(element, "width", 25.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLine());
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 70.0);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			ReportDocument.setIntProperty(element, "background color", 16777215);
			ReportDocument.setIntProperty(element, "border color", 0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "font").items = regular;
			ReportDocument.getProperty(element, "text").stringValue = "Rodn\u00e9 \u010d\u00edslo";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setIntProperty(element, "vertical text align", 1);
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 70.0);
			ReportDocument.setDoubleProperty(element, "width", 22.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLine());
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 92.0);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			ReportDocument.setIntProperty(element, "background color", 16777215);
			ReportDocument.setIntProperty(element, "border color", 0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "font").items = regular;
			ReportDocument.getProperty(element, "text").stringValue = "Bydli\u0161t\u011b";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setIntProperty(element, "vertical text align", 1);
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 92.0);
			ReportDocument.setDoubleProperty(element, "width", 17.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLine());
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 109.0);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			ReportDocument.setIntProperty(element, "background color", 16777215);
			ReportDocument.setIntProperty(element, "border color", 0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "font").items = regular;
			ReportDocument.getProperty(element, "text").stringValue = "ZP";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setIntProperty(element, "vertical text align", 1);
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 109.0);
			ReportDocument.setDoubleProperty(element, "width", 8.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLine());
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 117.0);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			ReportDocument.setIntProperty(element, "background color", 16777215);
			ReportDocument.setIntProperty(element, "border color", 0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "font").items = regular;
			ReportDocument.getProperty(element, "text").stringValue = "Odkud";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setIntProperty(element, "vertical text align", 1);
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 117.0);
			ReportDocument.setDoubleProperty(element, "width", 20.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLine());
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 137.0);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			ReportDocument.setIntProperty(element, "background color", 16777215);
			ReportDocument.setIntProperty(element, "border color", 0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "font").items = regular;
			ReportDocument.getProperty(element, "text").stringValue = "Kam";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setIntProperty(element, "vertical text align", 1);
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 137.0);
			ReportDocument.setDoubleProperty(element, "width", 20.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLine());
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 157.0);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			ReportDocument.setIntProperty(element, "background color", 16777215);
			ReportDocument.setIntProperty(element, "border color", 0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "font").items = regular;
			ReportDocument.getProperty(element, "text").stringValue = "RZ vozidla";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setIntProperty(element, "vertical text align", 1);
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 157.0);
			ReportDocument.setDoubleProperty(element, "width", 13.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			ReportDocument.getProperty(element, "indentation").doubleValue = 0.0;
			
			element = ReportDocument.addElement(sheet, 0, report.createLine());
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 170.0);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			ReportDocument.setIntProperty(element, "background color", 16777215);
			ReportDocument.setIntProperty(element, "border color", 0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "font").items = regular;
			ReportDocument.getProperty(element, "text").stringValue = "Jm\u00e9no \u0159idi\u010de";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setIntProperty(element, "vertical text align", 1);
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 170.0);
			ReportDocument.setDoubleProperty(element, "width", 16.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLine());
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 186.0);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			ReportDocument.setIntProperty(element, "background color", 16777215);
			ReportDocument.setIntProperty(element, "border color", 0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "font").items = regular;
			ReportDocument.getProperty(element, "text").stringValue = "\u010cas odj.";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setIntProperty(element, "vertical text align", 1);
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 186.0);
			ReportDocument.setDoubleProperty(element, "width", 10.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLine());
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 196.0);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			ReportDocument.setIntProperty(element, "background color", 16777215);
			ReportDocument.setIntProperty(element, "border color", 0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "font").items = regular;
			ReportDocument.getProperty(element, "text").stringValue = "\u010cas p\u0159\u00edj.";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setIntProperty(element, "vertical text align", 1);
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 196.0);
			ReportDocument.setDoubleProperty(element, "width", 10.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLine());
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 206.0);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			ReportDocument.setIntProperty(element, "background color", 16777215);
			ReportDocument.setIntProperty(element, "border color", 0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "font").items = regular;
			ReportDocument.getProperty(element, "text").stringValue = "\u010c\u00edslo dokladu";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setIntProperty(element, "vertical text align", 1);
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 206.0);
			ReportDocument.setDoubleProperty(element, "width", 15.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLine());
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 221.0);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			ReportDocument.setIntProperty(element, "background color", 16777215);
			ReportDocument.setIntProperty(element, "border color", 0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "font").items = regular;
			ReportDocument.getProperty(element, "text").stringValue = "K\u00f3d v\u00fdk.";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setIntProperty(element, "vertical text align", 1);
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 221.0);
			ReportDocument.setDoubleProperty(element, "width", 10.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLine());
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 231.0);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			ReportDocument.setIntProperty(element, "background color", 16777215);
			ReportDocument.setIntProperty(element, "border color", 0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "font").items = regular;
			ReportDocument.getProperty(element, "text").stringValue = "Km";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setIntProperty(element, "vertical text align", 1);
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 231.0);
			ReportDocument.setDoubleProperty(element, "width", 8.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLine());
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 239.0);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			ReportDocument.setIntProperty(element, "background color", 16777215);
			ReportDocument.setIntProperty(element, "border color", 0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "font").items = regular;
			ReportDocument.getProperty(element, "text").stringValue = "Pozn\u00e1mka";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setIntProperty(element, "vertical text align", 1);
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 239.0);
			// The last column fills the rest of the page: 239 + (272.1 - 240) = 271.1, which is
			// exactly where the right border line at width - 1 stands.
			ReportDocument.setDoubleProperty(element, "width", ReportDocument.getProperty(report.root, "width").doubleValue - 240);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLine());
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			// Right border of the header band at width - 1, matching the right edge of the top
			// rectangle.
			ReportDocument.setDoubleProperty(element, "left", ReportDocument.getProperty(report.root, "width").doubleValue - 1);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			ReportDocument.setIntProperty(element, "background color", 16777215);
			ReportDocument.setIntProperty(element, "border color", 0);
			
			// These two horizontal lines at top 12 and 22 enclose the caption band of height 10.
			// They use width - 0.95, 271.15, rather than width - 1.
			element = ReportDocument.addElement(sheet, 0, report.createLine());
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "height", 0.0);
			ReportDocument.getProperty(element, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 0.95;
			ReportDocument.setIntProperty(element, "background color", 16777215);
			ReportDocument.setIntProperty(element, "border color", 0);
			
			element = ReportDocument.addElement(sheet, 0, report.createLine());
			ReportDocument.setDoubleProperty(element, "top", 22.0);
			ReportDocument.setDoubleProperty(element, "height", 0.0);
			ReportDocument.getProperty(element, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 0.95;
			ReportDocument.setIntProperty(element, "background color", 16777215);
			ReportDocument.setIntProperty(element, "border color", 0);
			
			// Left border at x 0. Each row sheet repeats it so the grid is continuous.
			element = ReportDocument.addElement(sheet, 0, report.createLine());
			ReportDocument.setDoubleProperty(element, "top", 12.0);
			ReportDocument.setDoubleProperty(element, "left", 0.0);
			ReportDocument.setDoubleProperty(element, "width", 0.0);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			ReportDocument.setIntProperty(element, "background color", 16777215);
			ReportDocument.setIntProperty(element, "border color", 0);
			
			// Calendar is Comparable, so sorting the keys prints days in time order; Properties
			// iteration order is not used.
			Object[] keys = selectedDays.keySet().toArray();
			Arrays.sort(keys);
			for (int d = 0;d < keys.length;d++) {
				java.util.Calendar DNE = (Calendar) keys[d];
				// Calendar.MONTH is zero-based, so 1 is added to match the 1-based month
				// loadDayRecords expects.
				int year = DNE.get(java.util.Calendar.YEAR), month = DNE.get(java.util.Calendar.MONTH) + 1, dayOfMonth = DNE.get(java.util.Calendar.DAY_OF_MONTH);
				// Row numbering restarts at 1 for each day.
				int ordinal = 1;
				// A null driver selects whole-day mode: every record of the day, sorted by
				// CREATED, with driver names split over two lines.
				ArrayList records = loadDayRecords(year, month, dayOfMonth, null);
				// A day without records adds no sheets and no footer.
				if (records.isEmpty())
					continue;
				for (int i = 0;i < records.size();i++) {
					java.util.Properties dispecink = (Properties) records.get(i);
					// Each record gets its own sheet appended after all existing elements. new
					// page is 1 only for the day's first record.
					ReportDocument.getProperty(sheet = report.createSheet(report.getElementCount() + 1), "shrink").intValue = 1;
					ReportDocument.setIntProperty(sheet, "keep together", 1);
					ReportDocument.setIntProperty(sheet, "new page", i == 0 ? 1 : 0);
					// This label, named DATUM, carries the day's date that the header field with
					// data source DATUM shows.
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.setIntProperty(element, "visible", 1);
					ReportDocument.getProperty(element, "name").stringValue = "DATUM";
					ReportDocument.getProperty(element, "text").stringValue = dateFormat.format(DNE.getTime());
					// The line at top 10 closes the 10-unit row. Together with the header band's
					// lines it forms the table grid.
					element = ReportDocument.addElement(sheet, 0, report.createLine());
					ReportDocument.setDoubleProperty(element, "top", 10.0);
					ReportDocument.setDoubleProperty(element, "height", 0.0);
					ReportDocument.getProperty(element, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 0.95;
					ReportDocument.setIntProperty(element, "background color", 16777215);
					ReportDocument.setIntProperty(element, "border color", 0);
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					// The row number is taken before the increment, so the first record of a day
					// shows 1.
					ReportDocument.getProperty(element, "text").stringValue = String.valueOf(ordinal++);
					ReportDocument.setIntProperty(element, "text align", 1);
					ReportDocument.setIntProperty(element, "vertical text align", 1);
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 0.0);
					ReportDocument.setDoubleProperty(element, "width", 10.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("OBJEDNAVATEL");
					ReportDocument.setIntProperty(element, "text align", 0);
					ReportDocument.setIntProperty(element, "vertical text align", 0);
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 10.0);
					ReportDocument.setDoubleProperty(element, "width", 25.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					ReportDocument.setIntProperty(element, "break", 2);
					ReportDocument.getProperty(element, "font").items = big;
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("HODINA");
					ReportDocument.setIntProperty(element, "text align", 2);
					ReportDocument.setIntProperty(element, "vertical text align", 1);
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 35.0);
					ReportDocument.setDoubleProperty(element, "width", 10.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					ReportDocument.getProperty(element, "indentation").doubleValue = 0.7;
					ReportDocument.setIntProperty(element, "break", 0);
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("JMENO");
					ReportDocument.setIntProperty(element, "text align", 0);
					ReportDocument.setIntProperty(element, "vertical text align", 1);
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 45.0);
					ReportDocument.setDoubleProperty(element, "width", 25.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("RC");
					ReportDocument.setIntProperty(element, "text align", 1);
					ReportDocument.setIntProperty(element, "vertical text align", 1);
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 70.0);
					ReportDocument.setDoubleProperty(element, "width", 22.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("POBYTEM");
					ReportDocument.setIntProperty(element, "text align", 1);
					ReportDocument.setIntProperty(element, "vertical text align", 1);
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 92.0);
					ReportDocument.setDoubleProperty(element, "width", 17.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					ReportDocument.getProperty(element, "font").items = big;
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("ZP");
					ReportDocument.setIntProperty(element, "text align", 1);
					ReportDocument.setIntProperty(element, "vertical text align", 1);
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 109.0);
					ReportDocument.setDoubleProperty(element, "width", 8.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("ODKUD");
					ReportDocument.setIntProperty(element, "text align", 1);
					ReportDocument.setIntProperty(element, "vertical text align", 1);
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 117.0);
					ReportDocument.setDoubleProperty(element, "width", 20.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					ReportDocument.getProperty(element, "font").items = big;
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("KAM");
					ReportDocument.setIntProperty(element, "text align", 1);
					ReportDocument.setIntProperty(element, "vertical text align", 1);
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 137.0);
					ReportDocument.setDoubleProperty(element, "width", 20.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					ReportDocument.getProperty(element, "font").items = big;
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("SPZ");
					ReportDocument.setIntProperty(element, "text align", 1);
					ReportDocument.setIntProperty(element, "vertical text align", 1);
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 157.0);
					ReportDocument.setDoubleProperty(element, "width", 13.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					// The driver cell is the only row cell built as a text field, not a label. Its
					// text may contain the carriage return inserted by loadDayRecords.
					element = ReportDocument.addElement(sheet, 0, report.createTextField());
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("RIDIC");
					ReportDocument.setIntProperty(element, "text align", 0);
					ReportDocument.setIntProperty(element, "vertical text align", 1);
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 170.0);
					ReportDocument.setDoubleProperty(element, "width", 16.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					ReportDocument.setIntProperty(element, "type", 1);
					ReportDocument.setIntProperty(element, "break", 0);
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("ODJEZD");
					ReportDocument.setIntProperty(element, "text align", 2);
					ReportDocument.setIntProperty(element, "vertical text align", 1);
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 186.0);
					ReportDocument.setDoubleProperty(element, "width", 10.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					ReportDocument.getProperty(element, "indentation").doubleValue = 0.7;
					ReportDocument.getProperty(element, "break").intValue = 0;
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("PRIJEZD");
					ReportDocument.setIntProperty(element, "text align", 2);
					ReportDocument.setIntProperty(element, "vertical text align", 1);
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 196.0);
					ReportDocument.setDoubleProperty(element, "width", 10.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					ReportDocument.getProperty(element, "indentation").doubleValue = 0.7;
					ReportDocument.getProperty(element, "break").intValue = 0;
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("TRANSPORT_ID");
					ReportDocument.setIntProperty(element, "text align", 1);
					ReportDocument.setIntProperty(element, "vertical text align", 1);
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 206.0);
					ReportDocument.setDoubleProperty(element, "width", 15.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("KOD_VYKONU");
					ReportDocument.setIntProperty(element, "text align", 1);
					ReportDocument.setIntProperty(element, "vertical text align", 1);
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 221.0);
					ReportDocument.setDoubleProperty(element, "width", 10.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("KM");
					ReportDocument.setIntProperty(element, "text align", 2);
					ReportDocument.setIntProperty(element, "vertical text align", 1);
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 231.0);
					ReportDocument.setDoubleProperty(element, "width", 8.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("POZNAMKA");
					ReportDocument.setIntProperty(element, "text align", 0);
					ReportDocument.setIntProperty(element, "vertical text align", 1);
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 239.0);
					ReportDocument.setDoubleProperty(element, "width", ReportDocument.getProperty(report.root, "width").doubleValue - 240);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					// Vertical row lines at the same x positions as the header captions, ending
					// with one at width - 1, so every row cell is boxed.
					element = ReportDocument.addElement(sheet, 0, report.createLine());
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 0.0);
					ReportDocument.setDoubleProperty(element, "width", 0.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					ReportDocument.setIntProperty(element, "background color", 16777215);
					ReportDocument.setIntProperty(element, "border color", 0);
					element = ReportDocument.addElement(sheet, 0, report.createLine());
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 10.0);
					ReportDocument.setDoubleProperty(element, "width", 0.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					ReportDocument.setIntProperty(element, "background color", 16777215);
					ReportDocument.setIntProperty(element, "border color", 0);
					element = ReportDocument.addElement(sheet, 0, report.createLine());
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 35.0);
					ReportDocument.setDoubleProperty(element, "width", 0.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					ReportDocument.setIntProperty(element, "background color", 16777215);
					ReportDocument.setIntProperty(element, "border color", 0);
					element = ReportDocument.addElement(sheet, 0, report.createLine());
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 45.0);
					ReportDocument.setDoubleProperty(element, "width", 0.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					ReportDocument.setIntProperty(element, "background color", 16777215);
					ReportDocument.setIntProperty(element, "border color", 0);
					element = ReportDocument.addElement(sheet, 0, report.createLine());
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 70.0);
					ReportDocument.setDoubleProperty(element, "width", 0.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					ReportDocument.setIntProperty(element, "background color", 16777215);
					ReportDocument.setIntProperty(element, "border color", 0);
					element = ReportDocument.addElement(sheet, 0, report.createLine());
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 92.0);
					ReportDocument.setDoubleProperty(element, "width", 0.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					ReportDocument.setIntProperty(element, "background color", 16777215);
					ReportDocument.setIntProperty(element, "border color", 0);
					element = ReportDocument.addElement(sheet, 0, report.createLine());
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 109.0);
					ReportDocument.setDoubleProperty(element, "width", 0.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					ReportDocument.setIntProperty(element, "background color", 16777215);
					ReportDocument.setIntProperty(element, "border color", 0);
					element = ReportDocument.addElement(sheet, 0, report.createLine());
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 117.0);
					ReportDocument.setDoubleProperty(element, "width", 0.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					ReportDocument.setIntProperty(element, "background color", 16777215);
					ReportDocument.setIntProperty(element, "border color", 0);
					element = ReportDocument.addElement(sheet, 0, report.createLine());
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 137.0);
					ReportDocument.setDoubleProperty(element, "width", 0.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					ReportDocument.setIntProperty(element, "background color", 16777215);
					ReportDocument.setIntProperty(element, "border color", 0);
					element = ReportDocument.addElement(sheet, 0, report.createLine());
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 157.0);
					ReportDocument.setDoubleProperty(element, "width", 0.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					ReportDocument.setIntProperty(element, "background color", 16777215);
					ReportDocument.setIntProperty(element, "border color", 0);
					element = ReportDocument.addElement(sheet, 0, report.createLine());
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 170.0);
					ReportDocument.setDoubleProperty(element, "width", 0.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					ReportDocument.setIntProperty(element, "background color", 16777215);
					ReportDocument.setIntProperty(element, "border color", 0);
					element = ReportDocument.addElement(sheet, 0, report.createLine());
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 186.0);
					ReportDocument.setDoubleProperty(element, "width", 0.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					ReportDocument.setIntProperty(element, "background color", 16777215);
					ReportDocument.setIntProperty(element, "border color", 0);
					element = ReportDocument.addElement(sheet, 0, report.createLine());
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 196.0);
					ReportDocument.setDoubleProperty(element, "width", 0.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					ReportDocument.setIntProperty(element, "background color", 16777215);
					ReportDocument.setIntProperty(element, "border color", 0);
					element = ReportDocument.addElement(sheet, 0, report.createLine());
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 206.0);
					ReportDocument.setDoubleProperty(element, "width", 0.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					ReportDocument.setIntProperty(element, "background color", 16777215);
					ReportDocument.setIntProperty(element, "border color", 0);
					element = ReportDocument.addElement(sheet, 0, report.createLine());
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 221.0);
					ReportDocument.setDoubleProperty(element, "width", 0.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					ReportDocument.setIntProperty(element, "background color", 16777215);
					ReportDocument.setIntProperty(element, "border color", 0);
					element = ReportDocument.addElement(sheet, 0, report.createLine());
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 231.0);
					ReportDocument.setDoubleProperty(element, "width", 0.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					ReportDocument.setIntProperty(element, "background color", 16777215);
					ReportDocument.setIntProperty(element, "border color", 0);
					element = ReportDocument.addElement(sheet, 0, report.createLine());
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 239.0);
					ReportDocument.setDoubleProperty(element, "width", 0.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					ReportDocument.setIntProperty(element, "background color", 16777215);
					ReportDocument.setIntProperty(element, "border color", 0);
					element = ReportDocument.addElement(sheet, 0, report.createLine());
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", ReportDocument.getProperty(report.root, "width").doubleValue - 1);
					ReportDocument.setDoubleProperty(element, "width", 0.0);
					ReportDocument.setDoubleProperty(element, "height", 10.0);
					ReportDocument.setIntProperty(element, "background color", 16777215);
					ReportDocument.setIntProperty(element, "border color", 0);
				}
				
				// sheet still refers to the day's last row sheet here, so the footer text is
				// attached to that sheet and not to a separate one.
				addFooter(sheet);
			}
			// page footer sheet
			ReportDocument.getProperty(sheet = report.createSheet(report.getElementCount()), "shrink").intValue = 1;
			ReportDocument.getProperty(sheet, "type").intValue = 2;
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "text").stringValue = "Vytvo\u0159eno v programu " + AppInfo.getAppName() + " " + AppInfo.getVersion();
			ReportDocument.setDoubleProperty(element, "top", 4.0);
			ReportDocument.getProperty(element, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1;
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			ReportDocument.getProperty(element, "font").items = small;
			ReportDocument.setIntProperty(element, "text color", 8355711);
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			// The timestamp records when the document was built, not when it is printed.
			java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("d.M.yyyy H:mm");
			ReportDocument.getProperty(element, "text").stringValue = df.format(new java.util.Date());
			ReportDocument.setDoubleProperty(element, "top", 3.0);
			ReportDocument.setDoubleProperty(element, "width", 50.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			ReportDocument.getProperty(element, "font").items = others;
			ReportDocument.getProperty(element, "indentation").doubleValue = 0.0;
			element = ReportDocument.addElement(sheet, 0, report.createTextField());
			ReportDocument.getProperty(element, "data source").stringValue = "Stranka_PAGE/PAGES()";
			ReportDocument.setDoubleProperty(element, "top", 3.0);
			// The page counter is right-aligned in the 50-unit box from width - 51 to width - 1.
			ReportDocument.setDoubleProperty(element, "left", ReportDocument.getProperty(report.root, "width").doubleValue - 51);
			ReportDocument.setDoubleProperty(element, "width", 50.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			ReportDocument.setIntProperty(element, "text align", 2);
			ReportDocument.getProperty(element, "font").items = others;
			ReportDocument.getProperty(element, "indentation").doubleValue = 0.0;
			report.root.setModified(false, true);
		} finally {
			// Paired with enableShading at the start, so shading is turned off even when loading
			// records throws.
			AppSupport.disableShading();
		}
	}
	
	/**
	 * Adds one large label with the trimmed footer text to the given sheet: full page width minus
	 * 1, top 30, height 90, bold size 99. When footers are disabled it returns without touching
	 * the sheet.
	 */
	private static void addFooter(ItemTree sheet) {
		if (!AppContext.isFooterEnabled())
			return;
		org.eclipse.swt.graphics.FontData[] largeest = new org.eclipse.swt.graphics.FontData[] { new org.eclipse.swt.graphics.FontData("Times New Roman", 99, 1) };
		ItemTree element = ReportDocument.addElement(sheet, 0, report.createLabel());
		element.getItem("text").stringValue = AppContext.footerText.trim();
		ReportDocument.setDoubleProperty(element, "width", report.root.getItem("width").doubleValue - 1);
		ReportDocument.setDoubleProperty(element, "top", 30.0);
		ReportDocument.setDoubleProperty(element, "height", 90.0);
		ReportDocument.setIntProperty(element, "text align", 1);
		ReportDocument.setIntProperty(element, "text color", 16744319);
		element.getItem("font").items = largeest;
	}
	
	/**
	 * Shows the dispatch book for firstDay to lastDay inclusive. Both Calendar arguments are
	 * changed: lastDay is moved one day on, and firstDay is advanced until it passes it. Example:
	 * days D to D+2 put keys D, D+1 and D+2 into selectedDays and leave firstDay at D+3. A first
	 * day after the last adds no days, so the report holds only the header and footer sheets.
	 */
	protected static void showDispatchBook(org.eclipse.swt.widgets.Shell parent, Calendar firstDay, Calendar lastDay) {
		// The title is built before lastDay is advanced, so it shows the range as the caller gave
		// it.
		final String title = "Dispe\u010dersk\u00e1 kniha  " + dateFormat.format(firstDay.getTime()) + " - " + dateFormat.format(lastDay.getTime());
		// The loop compares full timestamps including time of day. Any exception here is
		// swallowed, and the build proceeds with the days added so far.
		try {
			lastDay.add(java.util.Calendar.DAY_OF_YEAR, 1);
			selectedDays.clear();
			while (firstDay.getTimeInMillis() < lastDay.getTimeInMillis()) {
				// Each key is a fresh copy because firstDay is advanced afterwards. Storing
				// firstDay itself would leave one object in the set with its final value.
				java.util.GregorianCalendar key = new java.util.GregorianCalendar();
				key.setTime(firstDay.getTime());
				selectedDays.put(key, key);
				firstDay.add(java.util.Calendar.DAY_OF_YEAR, 1);
			}
		} catch (Exception ex) {
		}
		try {
			// A new document per call. Its path is set to the title before building, and any
			// failure in building or previewing goes to AppContext.showError with the same title.
			report = new ReportDocument();
			report.path = title;
			buildDispatchBook();
			PrintPreview printPreview = new PrintPreview(report);
			printPreview.promptOrientation = true;
			printPreview.printSelectionOnly = true;
			printPreview.open();
		} catch (Exception ex) {
			AppContext.showError(ex, parent, title);
		}
	}
	
	/**
	 * Fills report with a portrait ride-order form. The header shows the driver, plate, date,
	 * dispatcher, form title and company. Each record of the selected days gets a 30-unit block
	 * with patient, identity value, POKYNY, record ID, planned and actual times, places, details
	 * and note. Records come from loadDayRecords with driverFilter, so only the chosen driver's
	 * open rides appear. Shading is disabled in finally, as in buildDispatchBook.
	 */
	private static void buildRideOrderForm() throws java.sql.SQLException {
		try {
			AppSupport.enableShading();
			org.eclipse.swt.graphics.FontData[] big2 = new org.eclipse.swt.graphics.FontData[] { new org.eclipse.swt.graphics.FontData("Times New Roman", 11, 0) };
			org.eclipse.swt.graphics.FontData[] big = new org.eclipse.swt.graphics.FontData[] { new org.eclipse.swt.graphics.FontData("Times New Roman", 10, 0) };
			org.eclipse.swt.graphics.FontData[] regular = new org.eclipse.swt.graphics.FontData[] { new org.eclipse.swt.graphics.FontData("Times New Roman", 11, 1) };
			org.eclipse.swt.graphics.FontData[] small = new org.eclipse.swt.graphics.FontData[] { new org.eclipse.swt.graphics.FontData("Times New Roman", 9, 2) };
			org.eclipse.swt.graphics.FontData[] big3 = new org.eclipse.swt.graphics.FontData[] { new org.eclipse.swt.graphics.FontData("Times New Roman", 13, 1) };
			org.eclipse.swt.graphics.FontData[] others = new org.eclipse.swt.graphics.FontData[] { new org.eclipse.swt.graphics.FontData("Times New Roman", 9, 0) };
			report.root = new ItemTree();
			ReportDocument.setStringProperty(report.root, "class", "Form");
			report.root.getItem("class").hide(false);
			ReportDocument.setDateProperty(report.root, "created", java.util.Calendar.getInstance().getTime());
			report.root.getItem("created").hide(false);
			ReportDocument.setStringProperty(report.root, "description", "");
			report.root.getItem("description").hide(false);
			ReportDocument.setStringProperty(report.root, "category", "");
			report.root.getItem("category").hide(false);
			ReportDocument.setIntProperty(report.root, "unit", 0);
			report.root.getItem("unit").type = 6;
			report.root.getItem("unit").setAttribute("COMBOTEXTS", "mm;0.1 mm;inch");
			report.root.getItem("unit").setAttribute("LOCALIZE", "1");
			// A narrower page than the dispatch book, 180.1 mm, so right-anchored elements use
			// width minus fixed offsets. For example, width - 150.95 gives 29.15 for the fields
			// starting at 150.
			ReportDocument.setDoubleProperty(report.root, "width", 180.1);
			report.root.getItem("width").type = 7;
			ReportDocument.setDoubleProperty(report.root, "margin left", 11.9);
			report.root.getItem("margin left").type = 7;
			ReportDocument.setDoubleProperty(report.root, "margin top", 14.0);
			report.root.getItem("margin top").type = 7;
			ReportDocument.setDoubleProperty(report.root, "margin right", 11.9);
			report.root.getItem("margin right").type = 7;
			ReportDocument.setDoubleProperty(report.root, "margin bottom", 10.0);
			report.root.getItem("margin bottom").type = 7;
			ReportDocument.setIntProperty(report.root, "fit width", 0);
			report.root.getItem("fit width").type = 6;
			report.root.getItem("fit width").setAttribute("COMBOTEXTS", "no;yes");
			report.root.getItem("fit width").setAttribute("LOCALIZE", "1");
			ReportDocument.setIntProperty(report.root, "design mode color", 14394786);
			report.root.getItem("design mode color").type = 5;
			ReportDocument.setIntProperty(report.root, "enter mode color", 9550020);
			report.root.getItem("enter mode color").type = 5;
			ReportDocument.setIntProperty(report.root, "enter border color", 255);
			report.root.getItem("enter border color").type = 5;
			ReportDocument.setIntProperty(report.root, "enter background color", 16776960);
			report.root.getItem("enter background color").type = 5;
			// Index 1 in ";portrait;landscape" selects portrait.
			ReportDocument.setIntProperty(report.root, "print orientation", 1);
			report.root.getItem("print orientation").type = 6;
			report.root.getItem("print orientation").setAttribute("COMBOTEXTS", ";portrait;landscape");
			report.root.getItem("print orientation").setAttribute("LOCALIZE", "1");
			ReportDocument.setIntProperty(report.root, "default color", 0);
			report.root.getItem("default color").type = 5;
			ReportDocument.setIntProperty(report.root, "default font", 0);
			report.root.getItem("default font").type = 9;
			report.root.getItem("default font").items = big2;
			ReportDocument.setIntProperty(report.root, "compression", 0);
			report.root.getItem("compression").type = 6;
			report.root.getItem("compression").setAttribute("COMBOTEXTS", ";zip");
			ReportDocument.setDoubleProperty(report.root, "shift right", 0.0);
			ReportDocument.setDoubleProperty(report.root, "shift down", 0.0);
			ItemTree sheet = null;
			ItemTree element = null;
			sheet = report.createSheet(1);
			sheet.getItem("shrink").intValue = 1;
			sheet.getItem("type").intValue = 0;
			element = ReportDocument.addElement(sheet, 0, report.createRectangle());
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			element.getItem("width").doubleValue = report.root.getItem("width").doubleValue - 1;
			ReportDocument.setIntProperty(element, "background color", 15790320);
			ReportDocument.setIntProperty(element, "border color", 0);
			ReportDocument.setDoubleProperty(element, "arc width", 5.0);
			ReportDocument.setDoubleProperty(element, "arc height", 5.0);
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			// Upper-cases the first character separately and appends the rest of the caption.
			element.getItem("text").stringValue = ("\u0159").toUpperCase() + "idi\u010D:";
			ReportDocument.setDoubleProperty(element, "left", 2.0);
			ReportDocument.setDoubleProperty(element, "width", 15.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			element = ReportDocument.addElement(sheet, 0, report.createTextField());
			// The header's RIDIC, SPZ and DATUM fields show values from the hidden same-named text
			// fields that each row sheet adds.
			ReportDocument.getProperty(element, "data source").stringValue = "RIDIC";
			ReportDocument.setDoubleProperty(element, "left", 13.0);
			ReportDocument.setDoubleProperty(element, "width", 80.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			ReportDocument.getProperty(element, "font").items = regular;
			ReportDocument.setDoubleProperty(element, "indentation", 0.0);
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "text").stringValue = "SPZ:";
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "left", 2.0);
			ReportDocument.setDoubleProperty(element, "width", 15.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			element = ReportDocument.addElement(sheet, 0, report.createTextField());
			ReportDocument.getProperty(element, "data source").stringValue = "SPZ";
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "left", 13.0);
			ReportDocument.setDoubleProperty(element, "width", 80.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			ReportDocument.getProperty(element, "font").items = regular;
			ReportDocument.setDoubleProperty(element, "indentation", 0.0);
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "text").stringValue = "Na den:";
			ReportDocument.setIntProperty(element, "text align", 2);
			ReportDocument.setDoubleProperty(element, "left", 130.0);
			ReportDocument.setDoubleProperty(element, "width", 20.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			element = ReportDocument.addElement(sheet, 0, report.createTextField());
			ReportDocument.getProperty(element, "data source").stringValue = "DATUM";
			ReportDocument.setDoubleProperty(element, "left", 150.0);
			ReportDocument.setDoubleProperty(element, "width", 30.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			ReportDocument.getProperty(element, "font").items = regular;
			ReportDocument.setDoubleProperty(element, "indentation", 0.0);
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "text").stringValue = "Dispe\u010der:";
			ReportDocument.setIntProperty(element, "text align", 2);
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "left", 130.0);
			ReportDocument.setDoubleProperty(element, "width", 20.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			// The dispatcher shown is the logged-in user name at build time, not a value from the
			// records.
			ReportDocument.getProperty(element, "text").stringValue = AppContext.userName;
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "left", 150.0);
			ReportDocument.setDoubleProperty(element, "width", 30.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			ReportDocument.getProperty(element, "font").items = regular;
			ReportDocument.setDoubleProperty(element, "indentation", 0.0);
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "text").stringValue = "P\u0159\u00EDkaz k j\u00EDzd\u011B";
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setDoubleProperty(element, "height", 10.0);
			ReportDocument.setDoubleProperty(element, "width", ReportDocument.getProperty(report.root, "width").doubleValue - 1);
			ReportDocument.getProperty(element, "font").items = big3;
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "text").stringValue = AppContext.getSetting("FIRMA");
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.setIntProperty(element, "vertical text align", 2);
			ReportDocument.setDoubleProperty(element, "top", 5.0);
			ReportDocument.setDoubleProperty(element, "height", 5.0);
			ReportDocument.setDoubleProperty(element, "width", ReportDocument.getProperty(report.root, "width").doubleValue - 1);
			ReportDocument.getProperty(element, "font").items = big;
			// Days are sorted in time order, as in buildDispatchBook.
			Object[] keys = selectedDays.keySet().toArray();
			Arrays.sort(keys);
			for (int d = 0;d < keys.length;d++) {
				java.util.Calendar DNE = (Calendar) keys[d];
				int year = DNE.get(java.util.Calendar.YEAR), month = DNE.get(java.util.Calendar.MONTH) + 1, day = DNE.get(java.util.Calendar.DAY_OF_MONTH);
				int ordinal = 1;
				// Driver mode: only records of driverFilter's driver with both planned times and
				// no NAVRAT, sorted by planned departure, and driver names joined by a space.
				ArrayList records = loadDayRecords(year, month, day, driverFilter);
				if (records.isEmpty())
					continue;
				for (int i = 0;i < records.size();i++) {
					java.util.Properties dispecink = (Properties) records.get(i);
					// One sheet per record, with each day's first record starting a new page, so a
					// page header shows the date, driver and plate of the rows under it.
					ReportDocument.getProperty(sheet = report.createSheet(report.getElementCount() + 1), "shrink").intValue = 1;
					ReportDocument.setIntProperty(sheet, "keep together", 1);
					ReportDocument.setIntProperty(sheet, "new page", i == 0 ? 1 : 0);
					// hidden fields feeding the page header data sources
					element = ReportDocument.addElement(sheet, 0, report.createTextField());
					ReportDocument.setIntProperty(element, "text color", 16777215);
					ReportDocument.getProperty(element, "name").stringValue = "DATUM";
					ReportDocument.getProperty(element, "text").stringValue = dateFormat.format(DNE.getTime());
					element = ReportDocument.addElement(sheet, 0, report.createTextField());
					ReportDocument.setIntProperty(element, "text color", 16777215);
					ReportDocument.getProperty(element, "name").stringValue = "RIDIC";
					// The driver name resolved by loadDayRecords, or the raw stored value when
					// that lookup failed.
					String DRIVER = dispecink.getProperty("RIDIC");
					ReportDocument.getProperty(element, "text").stringValue = DRIVER;
					element = ReportDocument.addElement(sheet, 0, report.createTextField());
					ReportDocument.setIntProperty(element, "text color", 16777215);
					ReportDocument.getProperty(element, "name").stringValue = "SPZ";
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("SPZ");
					// The line at top 30 closes the record block, whose rows sit at tops 0/5,
					// 10/15/20 and 25.
					element = ReportDocument.addElement(sheet, 0, report.createLine());
					ReportDocument.setDoubleProperty(element, "top", 30.0);
					ReportDocument.setDoubleProperty(element, "height", 0.0);
					ReportDocument.getProperty(element, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 0.95;
					ReportDocument.setIntProperty(element, "background color", 16777215);
					ReportDocument.setIntProperty(element, "border color", 0);
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					// Row numbering restarts per day, and the text reads as the number followed by
					// ". Pacient".
					ReportDocument.getProperty(element, "text").stringValue = String.valueOf(ordinal++) + ". Pacient";
					ReportDocument.setIntProperty(element, "text align", 0);
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 0.0);
					ReportDocument.setDoubleProperty(element, "width", 80.0);
					ReportDocument.setDoubleProperty(element, "height", 5.0);
					ReportDocument.getProperty(element, "font").items = big;
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("JMENO");
					ReportDocument.setIntProperty(element, "text align", 0);
					ReportDocument.setIntProperty(element, "vertical text align", 1);
					ReportDocument.setDoubleProperty(element, "top", 5.0);
					ReportDocument.setDoubleProperty(element, "left", 0.0);
					ReportDocument.setDoubleProperty(element, "width", 80.0);
					ReportDocument.setDoubleProperty(element, "height", 5.0);
					ReportDocument.getProperty(element, "font").items = regular;
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = "R.\u010D./rok narozen\u00ED:";
					ReportDocument.setIntProperty(element, "text align", 0);
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 80.0);
					ReportDocument.setDoubleProperty(element, "width", 30.0);
					ReportDocument.setDoubleProperty(element, "height", 5.0);
					ReportDocument.getProperty(element, "font").items = big;
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("RC");
					ReportDocument.setIntProperty(element, "text align", 0);
					ReportDocument.setIntProperty(element, "vertical text align", 1);
					ReportDocument.setDoubleProperty(element, "top", 5.0);
					ReportDocument.setDoubleProperty(element, "left", 80.0);
					ReportDocument.setDoubleProperty(element, "width", 30.0);
					ReportDocument.setDoubleProperty(element, "height", 5.0);
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = "Stav:";
					ReportDocument.setIntProperty(element, "text align", 0);
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 110.0);
					ReportDocument.setDoubleProperty(element, "width", 50.0);
					ReportDocument.setDoubleProperty(element, "height", 5.0);
					ReportDocument.getProperty(element, "font").items = big;
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("POKYNY");
					ReportDocument.setIntProperty(element, "text align", 0);
					ReportDocument.setIntProperty(element, "vertical text align", 1);
					ReportDocument.setDoubleProperty(element, "top", 5.0);
					ReportDocument.setDoubleProperty(element, "left", 110.0);
					ReportDocument.setDoubleProperty(element, "width", 50.0);
					ReportDocument.setDoubleProperty(element, "height", 5.0);
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = "Disp. z\u00E1zn. \u010D.:";
					ReportDocument.setIntProperty(element, "text align", 2);
					ReportDocument.setIntProperty(element, "top", 0);
					ReportDocument.setDoubleProperty(element, "left", 150.0);
					// 180.1 - 150.95 = 29.15, so this right-aligned column ends at 179.15, next to
					// the block's line end at width - 0.95.
					ReportDocument.setDoubleProperty(element, "width", ReportDocument.getProperty(report.root, "width").doubleValue - 150.95);
					ReportDocument.setDoubleProperty(element, "height", 5.0);
					ReportDocument.getProperty(element, "font").items = big;
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("ID");
					ReportDocument.setIntProperty(element, "text align", 2);
					ReportDocument.setIntProperty(element, "vertical text align", 1);
					ReportDocument.setDoubleProperty(element, "top", 5.0);
					ReportDocument.setDoubleProperty(element, "left", 150.0);
					ReportDocument.setDoubleProperty(element, "width", ReportDocument.getProperty(report.root, "width").doubleValue - 150.95);
					ReportDocument.setDoubleProperty(element, "height", 5.0);
					// The planned departure and arrival sit under this caption at tops 15 and 20,
					// right-aligned in an 11-unit column.
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = "Pl. \u010Das:";
					ReportDocument.setIntProperty(element, "text align", 0);
					ReportDocument.setDoubleProperty(element, "top", 10.0);
					ReportDocument.setDoubleProperty(element, "left", 0.0);
					ReportDocument.setDoubleProperty(element, "width", 15.0);
					ReportDocument.setDoubleProperty(element, "height", 5.0);
					ReportDocument.getProperty(element, "font").items = big;
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("ODJEZD_PLAN");
					ReportDocument.setIntProperty(element, "text align", 2);
					ReportDocument.setDoubleProperty(element, "top", 15.0);
					ReportDocument.setDoubleProperty(element, "left", 0.0);
					ReportDocument.setDoubleProperty(element, "width", 11.0);
					ReportDocument.setDoubleProperty(element, "height", 5.0);
					ReportDocument.getProperty(element, "font").items = regular;
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("PRIJEZD_PLAN");
					ReportDocument.setIntProperty(element, "text align", 2);
					ReportDocument.setDoubleProperty(element, "top", 20.0);
					ReportDocument.setDoubleProperty(element, "left", 0.0);
					ReportDocument.setDoubleProperty(element, "width", 11.0);
					ReportDocument.setDoubleProperty(element, "height", 5.0);
					ReportDocument.getProperty(element, "font").items = regular;
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = "Odkud/Kam:";
					ReportDocument.setIntProperty(element, "text align", 0);
					ReportDocument.setDoubleProperty(element, "top", 10.0);
					ReportDocument.setDoubleProperty(element, "left", 15.0);
					ReportDocument.setDoubleProperty(element, "width", 95.0);
					ReportDocument.setDoubleProperty(element, "height", 5.0);
					ReportDocument.getProperty(element, "font").items = big;
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("ODKUD");
					ReportDocument.setIntProperty(element, "text align", 0);
					ReportDocument.setIntProperty(element, "vertical text align", 1);
					ReportDocument.setDoubleProperty(element, "top", 15.0);
					ReportDocument.setDoubleProperty(element, "left", 15.0);
					ReportDocument.setDoubleProperty(element, "width", 95.0);
					ReportDocument.setDoubleProperty(element, "height", 5.0);
					ReportDocument.getProperty(element, "font").items = regular;
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("KAM");
					ReportDocument.setIntProperty(element, "text align", 0);
					ReportDocument.setIntProperty(element, "vertical text align", 1);
					ReportDocument.setDoubleProperty(element, "top", 20.0);
					ReportDocument.setDoubleProperty(element, "left", 15.0);
					ReportDocument.setDoubleProperty(element, "width", 95.0);
					ReportDocument.setDoubleProperty(element, "height", 5.0);
					ReportDocument.getProperty(element, "font").items = regular;
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = "Up\u0159esn\u011Bn\u00ED:";
					ReportDocument.setIntProperty(element, "text align", 0);
					ReportDocument.setDoubleProperty(element, "top", 10.0);
					ReportDocument.setDoubleProperty(element, "left", 110.0);
					ReportDocument.setDoubleProperty(element, "width", 50.0);
					ReportDocument.setDoubleProperty(element, "height", 5.0);
					ReportDocument.getProperty(element, "font").items = big;
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("ODKUD_BLIZE");
					ReportDocument.setIntProperty(element, "text align", 0);
					ReportDocument.setIntProperty(element, "vertical text align", 1);
					ReportDocument.setDoubleProperty(element, "top", 15.0);
					ReportDocument.setDoubleProperty(element, "left", 110.0);
					ReportDocument.setDoubleProperty(element, "width", ReportDocument.getProperty(report.root, "width").doubleValue - 125.95);
					ReportDocument.setDoubleProperty(element, "height", 5.0);
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("KAM_BLIZE");
					ReportDocument.setIntProperty(element, "text align", 0);
					ReportDocument.setIntProperty(element, "vertical text align", 1);
					ReportDocument.setDoubleProperty(element, "top", 20.0);
					ReportDocument.setDoubleProperty(element, "left", 110.0);
					ReportDocument.setDoubleProperty(element, "width", ReportDocument.getProperty(report.root, "width").doubleValue - 125.95);
					ReportDocument.setDoubleProperty(element, "height", 5.0);
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = "Skut. \u010Das:";
					ReportDocument.setIntProperty(element, "text align", 2);
					ReportDocument.setDoubleProperty(element, "top", 10.0);
					ReportDocument.setDoubleProperty(element, "left", 150.0);
					ReportDocument.setDoubleProperty(element, "width", ReportDocument.getProperty(report.root, "width").doubleValue - 150.95);
					ReportDocument.setDoubleProperty(element, "height", 5.0);
					ReportDocument.getProperty(element, "font").items = big;
					// The actual time label is skipped only when the text is exactly "0:00". A
					// missing time is an empty string, not "0:00", so it still adds a label with
					// empty text.
					if (!dispecink.getProperty("ODJEZD").equals("0:00")) {
						element = ReportDocument.addElement(sheet, 0, report.createLabel());
						ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("ODJEZD");
						ReportDocument.setIntProperty(element, "text align", 2);
						ReportDocument.setIntProperty(element, "vertical text align", 1);
						ReportDocument.setDoubleProperty(element, "top", 15.0);
						ReportDocument.setDoubleProperty(element, "left", 150.0);
						ReportDocument.setDoubleProperty(element, "width", ReportDocument.getProperty(report.root, "width").doubleValue - 150.95);
						ReportDocument.setDoubleProperty(element, "height", 5.0);
					}
					if (!dispecink.getProperty("PRIJEZD").equals("0:00")) {
						element = ReportDocument.addElement(sheet, 0, report.createLabel());
						ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("PRIJEZD");
						ReportDocument.setIntProperty(element, "text align", 2);
						ReportDocument.setIntProperty(element, "vertical text align", 1);
						ReportDocument.setDoubleProperty(element, "top", 20.0);
						ReportDocument.setDoubleProperty(element, "left", 150.0);
						ReportDocument.setDoubleProperty(element, "width", ReportDocument.getProperty(report.root, "width").doubleValue - 150.95);
						ReportDocument.setDoubleProperty(element, "height", 5.0);
					}
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = "Pozn\u00E1mka:";
					ReportDocument.setIntProperty(element, "text align", 0);
					ReportDocument.setDoubleProperty(element, "top", 25.0);
					ReportDocument.setDoubleProperty(element, "left", 0.0);
					ReportDocument.setDoubleProperty(element, "width", 20.0);
					ReportDocument.setDoubleProperty(element, "height", 5.0);
					ReportDocument.getProperty(element, "font").items = big;
					element = ReportDocument.addElement(sheet, 0, report.createLabel());
					ReportDocument.getProperty(element, "text").stringValue = dispecink.getProperty("POZNAMKA");
					ReportDocument.setIntProperty(element, "text align", 0);
					ReportDocument.setIntProperty(element, "vertical text align", 1);
					ReportDocument.setDoubleProperty(element, "top", 25.0);
					ReportDocument.setDoubleProperty(element, "left", 20.0);
					// The note runs from 20 to 20 + (180.1 - 20) = 180.1, the full page width.
					ReportDocument.setDoubleProperty(element, "width", ReportDocument.getProperty(report.root, "width").doubleValue - 20);
					ReportDocument.setDoubleProperty(element, "height", 5.0);
				}
				
				// Attaches the optional footer to the day's last record sheet, the same rule as in
				// the dispatch book.
				addFooter(sheet);
			}
			// page footer sheet
			ReportDocument.getProperty(sheet = report.createSheet(report.getElementCount()), "shrink").intValue = 1;
			ReportDocument.getProperty(sheet, "type").intValue = 2;
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			ReportDocument.getProperty(element, "text").stringValue = "Vytvo\u0159eno v programu " + AppInfo.getAppName() + " " + AppInfo.getVersion();
			ReportDocument.setDoubleProperty(element, "top", 4.0);
			ReportDocument.getProperty(element, "width").doubleValue = ReportDocument.getProperty(report.root, "width").doubleValue - 1;
			ReportDocument.setIntProperty(element, "text align", 1);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			ReportDocument.getProperty(element, "font").items = small;
			ReportDocument.setIntProperty(element, "text color", 8355711);
			element = ReportDocument.addElement(sheet, 0, report.createLabel());
			java.text.SimpleDateFormat df = new java.text.SimpleDateFormat("d.M.yyyy H:mm");
			ReportDocument.getProperty(element, "text").stringValue = df.format(new java.util.Date());
			ReportDocument.setDoubleProperty(element, "top", 3.0);
			ReportDocument.setDoubleProperty(element, "width", 50.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			ReportDocument.getProperty(element, "font").items = others;
			ReportDocument.getProperty(element, "indentation").doubleValue = 0.0;
			element = ReportDocument.addElement(sheet, 0, report.createTextField());
			ReportDocument.getProperty(element, "data source").stringValue = "Stranka_PAGE/PAGES()";
			ReportDocument.setDoubleProperty(element, "top", 3.0);
			ReportDocument.setDoubleProperty(element, "left", ReportDocument.getProperty(report.root, "width").doubleValue - 51);
			ReportDocument.setDoubleProperty(element, "width", 50.0);
			ReportDocument.getProperty(element, "shrink").intValue = 1;
			ReportDocument.setIntProperty(element, "text align", 2);
			ReportDocument.getProperty(element, "font").items = others;
			ReportDocument.getProperty(element, "indentation").doubleValue = 0.0;
			report.root.setModified(false, true);
		} finally {
			AppSupport.disableShading();
		}
	}
	
	/**
	 * Driver whose rides buildRideOrderForm loads. While it is null, showRideOrder builds nothing
	 * after the dialog closes.
	 */
	static String driverFilter = null;
	
	/**
	 * Builds, but does not open, the driver selection dialog: a 350×140 shell centered over
	 * parentShell with a sorted driver list, an OK button and a Storno button. The first driver is
	 * preselected. A failure while filling the list leaves it as filled so far. The caller opens
	 * the shell and runs the event loop.
	 */
	private static void showRideOrderDialog() {
		try {
			AppSupport.enableShading();
			final int ROW_HEIGHT = AppContext.getRowHeight();
			// Without a parent shell the dialog becomes a top-level shell; otherwise it is owned
			// by parentShell.
			if (parentShell == null)
				dialogShell = new org.eclipse.swt.widgets.Shell(67680);
			else
				dialogShell = new org.eclipse.swt.widgets.Shell(parentShell, 67680);
			dialogShell.setSize(new org.eclipse.swt.graphics.Point(350, 140));
			final org.eclipse.swt.graphics.Rectangle bounds = parentShell.getBounds();
			org.eclipse.swt.graphics.Rectangle cbounds = dialogShell.getBounds();
			// center the dialog over the parent window
			dialogShell.setLocation(bounds.x + bounds.width / 2 - cbounds.width / 2, bounds.y + bounds.height / 2 - cbounds.height / 2);
			dialogShell.addTraverseListener(new ShortcutKeyListener());
			// From here on positions are taken from the client area, so the buttons are placed
			// relative to the inside of the window.
			cbounds = dialogShell.getClientArea();
			dialogShell.setText("P\u0159\u00edkaz k j\u00edzd\u011b");
			org.eclipse.swt.widgets.Label label;
			(label = new org.eclipse.swt.widgets.Label(dialogShell, 0)).setText(("\u0159").toUpperCase() + "idi\u010d:");
			label.setBounds(new org.eclipse.swt.graphics.Rectangle(15, 18, 79, ROW_HEIGHT));
			final DataControl choice;
			(choice = new DataControl(dialogShell, 268437516)).setBounds(new org.eclipse.swt.graphics.Rectangle(95, 15, cbounds.width - 110, ROW_HEIGHT));
			// Driver names are the keys of AppContext.driverNames, sorted with
			// PropertyKeyComparator before being added, so select(0) picks the first name in that
			// order.
			try {
				Object[] keys = AppContext.driverNames.keySet().toArray();
				Arrays.sort(keys, new PropertyKeyComparator());
				for (int k = 0;k < keys.length;k++)
					choice.addItem((String) keys[k]);
				choice.select(0);
			} catch (Exception ex) {
			}
			choice.addListener(org.eclipse.swt.SWT.SetData, new ChoiceSelectionListener());
			// OK spans from the client-area center minus 110 to minus 20, and Storno from plus 20
			// to plus 110. Both are 90 wide with a 40-pixel gap centered on the dialog, 20 pixels
			// above the bottom edge.
			org.eclipse.swt.widgets.Button okButton;
			(okButton = new org.eclipse.swt.widgets.Button(dialogShell, 8)).setBounds(new org.eclipse.swt.graphics.Rectangle(cbounds.width / 2 - 110, cbounds.height - ROW_HEIGHT - 20, 90, ROW_HEIGHT));
			okButton.setText("&OK");
			org.eclipse.swt.graphics.Image image = GreenIcon.getImage();
			image.setBackground(okButton.getBackground());
			okButton.setImage(image);
			okButton.addSelectionListener(new LoadTaskListener(choice));
			org.eclipse.swt.widgets.Button button;
			(button = new org.eclipse.swt.widgets.Button(dialogShell, 264)).setBounds(new org.eclipse.swt.graphics.Rectangle(cbounds.width / 2 + 20, cbounds.height - ROW_HEIGHT - 20, 90, ROW_HEIGHT));
			button.setText(("&Storno"));
			button.setToolTipText(("zav\u0159\u00EDt okno"));
			image = RedDotIcon.getImage();
			image.setBackground(button.getBackground());
			button.setImage(image);
			// Storno gets its own listener, separate from OK's LoadTaskListener.
			button.addSelectionListener(new RefreshListener());
		} finally {
			AppSupport.disableShading();
		}
	}
	
	/**
	 * Stores the parent, opens the driver dialog and pumps events until the dialog shell is
	 * disposed. When reportReady is nonzero and driverFilter is set, it then expands the day range
	 * into selectedDays and previews the ride-order form. Like showDispatchBook, it advances both
	 * Calendar arguments. Any exception in the dialog phase is swallowed and the flags decide what
	 * follows.
	 */
	protected static void showRideOrder(org.eclipse.swt.widgets.Shell parent, Calendar firstDay, Calendar lastDay) {
		parentShell = parent;
		final String title = "P\u0159\u00edkaz k j\u00edzd\u011b  " + dateFormat.format(firstDay.getTime()) + " - " + dateFormat.format(lastDay.getTime());
		try {
			showRideOrderDialog();
			dialogShell.setImage(BlueSpeechIcon.getImage());
			dialogShell.open();
			// A local event loop: an exception during dispatch is counted as dispatched so the
			// loop keeps running without sleeping. The thread sleeps only when no event was
			// handled.
			while (!dialogShell.isDisposed()) {
				boolean dispatched;
				org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
				try {
					dispatched = display.readAndDispatch();
				} catch (Exception ex) {
					dispatched = true;
				}
				if (!dispatched) {
					try {
						display.sleep();
					} catch (Exception ex) {
					}
				}
			}
			dialogShell.dispose();
		} catch (Exception ex) {
		}
		// The two static flags are read only after the dialog loop ends.
		if (reportReady == 0 || driverFilter == null)
			return;
		try {
			// Same inclusive day expansion as showDispatchBook, with a fresh calendar copy per
			// day, and failures are swallowed.
			lastDay.add(java.util.Calendar.DAY_OF_YEAR, 1);
			selectedDays.clear();
			while (firstDay.getTimeInMillis() < lastDay.getTimeInMillis()) {
				java.util.GregorianCalendar key = new java.util.GregorianCalendar();
				key.setTime(firstDay.getTime());
				selectedDays.put(key, key);
				firstDay.add(java.util.Calendar.DAY_OF_YEAR, 1);
			}
		} catch (Exception ex) {
		}
		// A new document per call, titled with the range as given. Build or preview failures go to
		// AppContext.showError with the parent and title.
		try {
			report = new ReportDocument();
			report.path = title;
			buildRideOrderForm();
			PrintPreview printPreview = new PrintPreview(report);
			printPreview.promptOrientation = true;
			printPreview.printSelectionOnly = true;
			printPreview.open();
		} catch (Exception ex) {
			AppContext.showError(ex, parent, title);
		}
	}
}
