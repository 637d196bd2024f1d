package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.lib.ui.MessageBox;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.Mission;
import cz.jalrofen.sanitka.Sanitka;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Properties;

/**
 * Editing of a transport record form: loads a patient's data into the form
 * and checks the entered transport times.
 */
public final class AddressHelper {

	/** A flag indicating whether it is allowed to display dialog windows with error messages. */
	static public boolean enabled = true;

	static public String cachedText = null;

	static public String companyIcp = null;

	static public ReportDocument dataAccess = new ReportDocument();

	static public ReportDocument docTemplate3 = new ReportDocument();

	static public ReportDocument docTemplate4 = new ReportDocument();

	static public ReportDocument docTemplate7 = new ReportDocument();

	static public ReportDocument docTemplate8 = new ReportDocument();

	static public Properties settings = new Properties();

	static public ReportDocument activeRecord = null;

	org.eclipse.swt.widgets.K shell = null;
	public FormWindow controller;
	ItemTree itemTree;
	private org.eclipse.swt.widgets.a_2[] controls;

	int transportType;

	Mission transportRecord;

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

	TextCallback cache=null;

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
						MessageBox mbox = new MessageBox(org.eclipse.swt.widgets.m.q().p(), 65732);
						mbox.setTitle("Doklad #" + docNumber + " - možná chyba v zadání časů");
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
			throw rethrowUnchecked(thrown);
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
		String pojist = pojistovna.attribute("text").stringValue;
		if (pojist == null)
			pojist = "";

		boolean jednaPojistovna = true;
		for (int i = 2; i <= 7; i++) {
			ItemTree item = ReportDocument.findByName(itemTree, "POJISTOVNA_ID" + i);
			String pojist2 = item.attribute("text").stringValue;

			if (!pojist2.isEmpty() && (!pojist.equals(pojist2))) {// vsechny pojistovny musi byt stejne, jinak umoznit vyber pojistovny
				jednaPojistovna = false;
				break;
			}
		}
		if (jednaPojistovna)
			sup.attribute("text").stringValue = pojist;
		else
			sup.attribute("text").stringValue = "";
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
			item.attribute("text").stringValue = pojistovna_id;

		fillInsuranceCompany(); // pokud jsou zadany dve ruzne pojistovny, prazdnou

		// přijmení
		String sJmeno = rs.getString("JMENO").trim();
		ItemTree limit;
		limit = ReportDocument.findByName(itemTree, "PRIJMENI");
		if (limit != null)
			limit.attribute("text").stringValue = rs.getString("PRIJMENI").trim();
		else
			sJmeno = rs.getString("PRIJMENI") + " " + sJmeno;
		// jméno
		ItemTree jmeno = ReportDocument.findByName(itemTree, "JMENO" + x);
		if (jmeno != null)
			jmeno.attribute("text").stringValue = sJmeno.trim();

		// diagnóza
		ItemTree item2 = ReportDocument.findByName(itemTree, "DIAGNOZA" + x);
		if (item2 != null && transportRecord.type != 4 && transportRecord.type != 5)
			item2.attribute("text").stringValue = rs.getString("DIAGNOZA");
		try {
			item2 = ReportDocument.findByName(itemTree, "DIAGNOZA_2" + x);
			item2.attribute("text").stringValue = rs.getString("DIAGNOZA_2");
		} catch (Exception e1) {
		}
		try {
			item2 = ReportDocument.findByName(itemTree, "DIAGNOZA_3" + x);
			item2.attribute("text").stringValue = rs.getString("DIAGNOZA_3");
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
			item.attribute("text").stringValue = sPobytem;

		// státní příslušnost
		int cizinec = Database.parseCitizenship(rs.getString("CIZINEC"));
		if ((item = ReportDocument.findByName(itemTree, "CIZINEC" + x)) != null) {
			if (item.attribute("class").stringValue.equalsIgnoreCase("Check box"))
				item.attribute("value").intValue = cizinec;
			else
				switch (cizinec) {
					case 0:
						item.attribute("text").stringValue = "ne";
						break;
					case 1:
					case 2:
					case 3:
					default:
						item.attribute("text").stringValue = "ano";
						break;
					case 4:
						item.attribute("text").stringValue = "ano EU";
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
			int vsede = ReportDocument.findByName(itemTree, "ODNEST_VSEDE").attribute("value").intValue;
			int vlezeNaLuzka = ReportDocument.findByName(itemTree, "ODNEST_VLEZE").attribute("value").intValue;
			int enable = containsId("69") && (vsede + vlezeNaLuzka) != 0 ? 1 : 0;
			ReportDocument.findByName(itemTree, "XxlPacient").attribute("enabled").intValue = enable;
			if (enable == 0)
				ReportDocument.findByName(itemTree, "XxlPacient").attribute("value").intValue = 0;
		}

		if (transportType == 2) {
			setDateTime(modeAdresy);
		}

		controller.createSheetImage();
		controller.rebuildSheet();
		try {
			Sanitka.checkRC(id, cizinec);
		} catch (Exception e) {
			AppContext.logException(e, shell);
		}
		updateCovidFlag();

		return true;
	}
}
