package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.Sanitka;
import java.io.ByteArrayOutputStream;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;

public final class AmbulantReportBuilder {
	public boolean useAltCode = false;
	public boolean prefixWithCode = false;
	public boolean useIcpCode = false;
	public boolean useSpz = false;
	public boolean useCompanyIcp = false;
	public boolean useNsCode = false;
	public boolean clearKeyValue = false;
	public boolean isPrinted = false;
	public boolean filterByInsurer = false;
	public boolean dryRun = false;
	public boolean fitToPage = false;
	private final boolean checkTimes = ReportSettings.isTimeCheckEnabled();
	public boolean requireDistance = false;
	public boolean useIdColumn = false;
	// while set, generation stops once a batch holds three transports
	private boolean breakAfterBatch = true;
	private double totalAmount;
	private double grandTotal;
	int batchCount = 0;
	private int warningCount = 0;
	private int errorCount = 0;
	private int currentTransportId = -1;
	private double multiplier;
	int year;
	int month;
	private static DecimalFormat amountFormat;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
	private SimpleDateFormat dayFormat = new SimpleDateFormat("d");
	private SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm");
	private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("d.M.yyyy H:mm");
	private Properties specialtyCodes = new Properties();
	private Hashtable codeMap = new Hashtable<>();
	public boolean isJepausalRate = false;
	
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
				zeroDistanceAllowed = AppContext.allowsZeroDistance(Integer.parseInt(insurerCode));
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
				if (xxlFlag && StringUtils.isEmpty(theCode2)) {
					theCode2 = "69";
					xxlFlag = false;
				}
				if (ekgFlag && StringUtils.isEmpty(theCode2)) {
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
				if (xxlFlag && StringUtils.isEmpty(theCode3)) {
					theCode3 = "69";
					xxlFlag = false;
				}
				if (ekgFlag && StringUtils.isEmpty(theCode3)) {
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
				if (xxlFlag && StringUtils.isEmpty(theCode4)) {
					theCode4 = "69";
					xxlFlag = false;
				}
				if (ekgFlag && StringUtils.isEmpty(theCode4)) {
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
				if (xxlFlag && StringUtils.isEmpty(theCode5)) {
					theCode5 = "69";
				}
				if (ekgFlag && StringUtils.isEmpty(theCode5)) {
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
				this.writeField(transportList, transports.getString("RC"), 10, (byte)32, true);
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
							AppContext.logMessage("RC error: " + errMsg);
							this.appendLog("        CHYBA: " + errMsg + "\r\n");
							++this.errorCount;
						}
						else {
							AppContext.logMessage("RC error ignored: " + errMsg);
						}
					}
					else {
						AppContext.logMessage("RC warning: " + errMsg);
						this.appendLog("        varov\u00e1n\u00ed: ".toUpperCase() + errMsg + "\r\n");
						++this.warningCount;
					}
				}
				String theDiagnosis = transports.getString("DIAGNOZA");
				this.writeField(transportList, theDiagnosis, 5, (byte)32, true);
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
					SanitkaCode contract = (SanitkaCode) this.codeMap.get(providerId);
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
				String s = StringUtils.replace(transports.getString("SPZ"), " ", "").toUpperCase();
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
					// Field 14 is Calendar.MILLISECOND. Milliseconds are cleared so equal minutes
					// count as not after, and arrival must be strictly later than departure.
					cal1.set(14, 0);
					GregorianCalendar cal2 = new GregorianCalendar();
					cal2.setTime(transports.getDate("PRIJEZD"));
					cal2.set(14, 0);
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
					this.writeField(transportList, sourceLine1, 30, (byte)32, true);
					if (sourceLine2.length() > 30) {
						sourceLine2 = sourceLine2.substring(0, 30);
					}
					this.writeField(transportList, sourceLine2, 30, (byte)32, true);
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
					this.writeField(transportList, sourcePsc, 5, (byte)48, true);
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
					this.writeField(transportList, destLine1, 30, (byte)32, true);
					if (destLine2.length() > 30) {
						destLine2 = destLine2.substring(0, 30);
					}
					this.writeField(transportList, destLine2, 30, (byte)32, true);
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
					this.writeField(transportList, destPsc, 5, (byte)48, true);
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
					this.writeField(transportList, sourceAddressMethodologyA, 20, (byte)32, true);
					if (destAddressMethodologyA.length() > 20) {
						destAddressMethodologyA = destAddressMethodologyA.substring(0, 20);
					}
					this.writeField(transportList, destAddressMethodologyA, 20, (byte)32, true);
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
						this.writeField(transportList, sourcePsc, 5, (byte)48, true);
						try {
							if (destPsc.length() != 5) {
								throw new Exception("PS\u010c obce kam se transport prov\u00e1d\u00ed nen\u00ed zad\u00e1no (\u010d\u00edslo dokladu: " + transports.getString("TRANSPORT_ID") + ").");
							}
						}
						catch (Exception ex20) {
							this.appendLog("        CHYBA: " + ex20.getMessage() + "\r\n");
							++this.errorCount;
						}
						this.writeField(transportList, destPsc, 5, (byte)48, true);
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
					this.writeField(transportList, result, 5, (byte)32, true);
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
					this.writeField(transportList, result, 5, (byte)32, true);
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
			throw rethrow(thrown);
		}
	}
}
