/*
 * Builds and runs an SWT dialog window that shows one dispatch record from the DISPECINK table:
 * patient data, start and destination addresses, planned and actual trip times, vehicle and
 * drivers, document number, provider and a note. showDialog creates all widgets, with the trip
 * section delegated to createTripFields, then calls loadRecord. loadRecord reads the row whose ID
 * is dispatchRecord.patientId into the address fields, dispatchRecord and the widgets, and ends
 * with updateTitle, which numbers the record among the others planned for the same day. Lookup
 * lists come from AppContext maps and from the VOZIDLO and POJISTOVNA tables. Widget fields are
 * package-visible and each listener is built with this, so listeners share the dialog's state;
 * showDialog pumps events until the shell is disposed and then returns result.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.GrayShadedIcon;
import cz.jalrofen.icons.DocumentIcon;
import cz.jalrofen.icons.OrangeGradientIcon;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.TableRow;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import org.eclipse.swt.layout.FormAttachment;

/**
 * Widget fields stay null until showDialog creates them, so loadRecord, updateTitle and every
 * listener given this can work only after that point.
 */
public final class DispatchDialog {
	/**
	 * Value returned by showDialog; nothing in this class changes it from 0, so any other value
	 * has to be written by one of the listeners that receive this dialog.
	 */
	int result = 0;
	/**
	 * Row of surnameTable that matched the loaded birth number, set by loadRecord; -1 means no row
	 * has matched.
	 */
	int selectedIndex = -1;
	private org.eclipse.swt.widgets.Shell parentShell = null;
	org.eclipse.swt.widgets.Shell dialogShell = null;
	private org.eclipse.swt.widgets.Button okButton,cancelButton;
	private org.eclipse.swt.widgets.Label statusLabel,spareLabel1,spareLabel2,spareLabel3;
	org.eclipse.swt.widgets.Label icpNameLabel,specialtyLabel,driver2Label,diagnosisLabel,residenceLabel,fromLabel,toLabel;
	/**
	 * Hour and minute fields come in pairs, one pair per time row, each limited to two characters
	 * in createTripFields; loadRecord shows "00" in both when a time is missing.
	 */
	org.eclipse.swt.widgets.Text noteText,nameText,phoneText,ordererText,fromDetailText,toDetailText,
		arriveHourText,arriveMinuteText,departHourText,departMinuteText,handoverHourText,handoverMinuteText,
		plannedDepartHourText,plannedDepartMinuteText,plannedArriveHourText,plannedArriveMinuteText,
		returnHourText,returnMinuteText;
	/**
	 * foreignerCombo and personTypeCombo hold fixed entries whose indexes are stored values,
	 * documentNumberField holds the transport id and icpCombo the providers from the ICP_LIST
	 * setting.
	 */
	org.eclipse.swt.widgets.Combo personTypeCombo,documentNumberField,icpCombo,foreignerCombo;
	/**
	 * List controls whose rows are fed through SetData listeners attached where each control is
	 * created.
	 */
	DataControl diagnosisTable,surnameTable,birthNumberTable,insurerTable,
		specialtyTable,vehicleTable,driver1Table,driver2Table;
	/**
	 * One picker per planned or actual time row; loadRecord fills them through fillDatePicker, and
	 * updateTitle reads plannedDepartDate to find the day.
	 */
	org.eclipse.swt.widgets.DateTime plannedDepartDate,plannedArriveDate,handoverDate,pickupDate,arriveDate,returnDate;
	org.eclipse.swt.widgets.Button openDocumentButton,accompanyCheck;
	private org.eclipse.swt.widgets.Button editButton;
	org.eclipse.swt.widgets.Button ordererPickButton,fromKnownAddressButton,toKnownAddressButton;
	
	/**
	 * Record being shown; its patientId selects the DISPECINK row, and loadRecord then overwrites
	 * its fields with the stored values.
	 */
	TableRow dispatchRecord;
	
	/**
	 * Residence address parts as stored in the POBYTEM_* columns; the from and to groups below
	 * follow the same pattern for the ODKUD_* and KAM_* columns, and ids are 0 when a column is
	 * NULL because getInt returns 0 then.
	 */
	int residenceId,residenceStreetId,residenceDistrictId,residenceVillageId;
	String residenceVillage,residenceDistrict,residencePostcode,
		residenceStreet,residenceStreetNumber,residenceOrientationNumber;
	/**
	 * Coordinates stay null when the column is SQL NULL, so a missing value can be told apart from
	 * a stored 0.
	 */
	Double residenceX,residenceY;
	int fromId,fromStreetId,fromDistrictId,fromVillageId;
	String fromVillage,fromDistrict,fromPostcode,
		fromStreet,fromStreetNumber,fromOrientationNumber;
	Double fromX,fromY;
	int toId,toStreetId,toDistrictId,toVillageId;
	String toVillage,toDistrict,toPostcode,
		toStreet,toStreetNumber,toOrientationNumber;
	Double toX,toY;

	/**
	 * Shared by loadRecord and updateTitle: loadRecord sets it to this record's CREATED time and
	 * updateTitle compares the CREATED values of other records against it, so it only means
	 * something after loadRecord.
	 */
	private Calendar calendar=new GregorianCalendar();
	/**
	 * Keys of AppContext.displayNames, sorted once in the constructor; surnameTable's rows are
	 * built in this order, which lets loadRecord turn a key match into a row index.
	 */
	Object icpKeys[]=null;
	/**
	 * Snapshot of insurerTable's items taken right after they are loaded in showDialog; stays null
	 * if taking it fails.
	 */
	String[] insurerIds=null;

	/**
	 * Only stores the arguments and prepares icpKeys; no widget exists until showDialog runs.
	 */
	public DispatchDialog(org.eclipse.swt.widgets.Shell shell,TableRow record) {
		parentShell=shell;
		dispatchRecord=record;
		
		spareLabel1=spareLabel2=spareLabel3=null;
		
		// toArray copies the key set into a new array, so the sort below orders this array without
		// touching the map.
		icpKeys=AppContext.displayNames.keySet().toArray();
		Arrays.sort(icpKeys,new NameComparator(this));
	}
	
	/**
	 * True for 0 and for any code of 3 or more, false for 1, 2 and negative codes. loadRecord
	 * passes the person-type index: of the entries "", "dojde", "dojde s pomocí", "odnést v sedě"
	 * and "odnést v leže", the empty one and the last two give true, and the -1 that
	 * getSelectionIndex returns when nothing is selected gives false.
	 */
	static boolean isSpecialCode(int code) {
		if (code>=3||code==0)
			return true;
		else
			return false;
	}
	
	/**
	 * Reads JMENO from the first ADRESA row with TYP 3 and the given ICZ; null or empty input, or
	 * no matching row, returns "". Database failures reach the caller as SQLException.
	 */
	static String findSubjectName(final String icz) throws SQLException {
		ResultSet rs;
		PreparedStatement statement;
		String name="";
		int pos;
		
		if (icz!=null)
		if (!icz.isEmpty()) {
			statement=AppContext.connection.prepareStatement(
				"SELECT * FROM ADRESA WHERE ((TYP = 3) AND (ICZ = ?))");
			statement.setString(1,icz);
			rs=statement.executeQuery();
			if (rs.next()) {
				name=rs.getString("JMENO");
			}
			rs.close();
			statement.close();
			
			// strip the "<icz> -" prefix from the stored name
			if ((pos=name.indexOf("-"))>0)
			if (name.substring(0,pos+1).equals(icz+" -"))
				name=name.substring(pos+1).trim();
		}
		
		// Example: icz "12345678" with stored name "12345678 - Some Clinic": the first '-' is at
		// index 9, the prefix "12345678 -" matches, and the trimmed rest "Some Clinic" is
		// returned. Names whose first '-' does not directly follow the icz and a space come back
		// unchanged.
		return name;
	}
	
	/**
	 * Copies the calendar date of date into the picker and leaves the picker unchanged for null.
	 * The day goes to 1 before year and month are set so that every intermediate combination is a
	 * real date: a picker showing 31 January that moves to a February date would otherwise pass
	 * through 31 February. Any exception from the widget is swallowed, which can leave the picker
	 * partly updated.
	 */
	private static void fillDatePicker(org.eclipse.swt.widgets.DateTime datePicker,Date date) {
		if (date!=null)
		try {
			Calendar c=new GregorianCalendar();
			c.setTime(date);
			datePicker.setDay(1);
			datePicker.setYear(c.get(Calendar.YEAR));
			datePicker.setMonth(c.get(Calendar.MONTH));
			datePicker.setDay(c.get(Calendar.DAY_OF_MONTH));
		} catch (Exception e) {
		}
	}
	
	/**
	 * Returns a calendar holding the picker's day, month and year and the current time of day.
	 * DateTime months are zero-based like Calendar.MONTH, so they copy across unchanged. If
	 * reading the picker fails, the rest of today's date remains in the result.
	 */
	static Calendar readDatePicker(org.eclipse.swt.widgets.DateTime datePicker) {
		Calendar c=new GregorianCalendar();
		// the callers set the time of day down to the seconds; no milliseconds of now stay in it
		c.set(Calendar.MILLISECOND,0);
		try {
			c.set(Calendar.DATE,1);
			c.set(Calendar.YEAR,datePicker.getYear());
			c.set(Calendar.MONTH,datePicker.getMonth());
			c.set(Calendar.DATE,datePicker.getDay());
		} catch (Exception e) {
		}
		
		return c;
	}
	
	/**
	 * Reads the DISPECINK row whose ID equals dispatchRecord.patientId and spreads it over
	 * dispatchRecord, the address fields and the widgets, then refreshes the title. It writes to
	 * widgets created in showDialog and createTripFields, so it has to run after them. It throws
	 * SQLException when the query or the ICP name lookup fails.
	 */
	private void loadRecord() throws SQLException {
		ResultSet rs=null;
		Statement statement=null;
		Calendar c=calendar;
		
		rs=(statement=AppContext.connection.createStatement()).
			executeQuery(
			"SELECT * FROM DISPECINK WHERE "+
				"(ID = '"+dispatchRecord.patientId+"');");
		// Moves the cursor onto the row for this ID before any column is read.
		rs.next();
		
		// Keeps the creation instant in calendar so that updateTitle can place this record among
		// same-day records.
		c.setTimeInMillis(rs.getDate("CREATED").getTime());
		
		// ID and ICP are read back from the row, replacing what the record held on entry.
		dispatchRecord.patientId=rs.getInt("ID");
		dispatchRecord.icp=rs.getString("ICP");
		// Provider choice, in order: the stored ICP_FIRMY, then the only combo item when exactly
		// one is offered, then AddressHelper.companyIcp, then "". If the value is not in the
		// combo, indexOf gives -1 and the selection is left as it was.
		try {
			String providerIcp=""; 
			if ((providerIcp=rs.getString("ICP_FIRMY").trim())==null)
				providerIcp="";
			if (providerIcp.length()==0)
			if (icpCombo.getItemCount()==1) { // only one provider offered: use it
				providerIcp=icpCombo.getItem(0);
			}
			if (providerIcp.length()==0)
				providerIcp=AddressHelper.companyIcp;
			if (providerIcp==null)
				providerIcp="";
			icpCombo.select(icpCombo.indexOf(providerIcp));
		} catch (Exception e) {
		}
		// CAS becomes createdDate, which the status line shows later; CREATED above only feeds
		// calendar.
		dispatchRecord.createdDate=rs.getDate("CAS");
		dispatchRecord.rc = rs.getString("RC");
		String surname= rs.getString("PRIJMENI");
		String name=rs.getString("JMENO");
		dispatchRecord.insurerId=rs.getInt("POJISTOVNA_ID");
		// Column mapping as read here: pickupPlace from POBYTEM, destinationPlace from ODKUD and
		// note from KAM. These texts fill residenceLabel, fromLabel and toLabel further down, and
		// route takes RIDIC2, which later selects the second driver.
		dispatchRecord.pickupPlace = rs.getString("POBYTEM");
		dispatchRecord.destinationPlace = rs.getString("ODKUD");
		dispatchRecord.note = rs.getString("KAM");
		dispatchRecord.plate = rs.getString("SPZ");
		dispatchRecord.driver = rs.getString("RIDIC");
		dispatchRecord.route = rs.getString("RIDIC2");
		dispatchRecord.departureDate = rs.getDate("ODJEZD");
		dispatchRecord.arrivalDate = rs.getDate("PRIJEZD");
		dispatchRecord.completedDate = rs.getDate("PREDANI");
		dispatchRecord.plannedDeparture= rs.getDate("ODJEZD_PLAN");
		dispatchRecord.plannedArrival= rs.getDate("PRIJEZD_PLAN");
		dispatchRecord.transportId=rs.getInt("TRANSPORT_ID");
		String specialtyId = rs.getString("ODBORNOST");
		// Code and description are shown together; any exception from either step is absorbed, so
		// a code that has no description leaves the description label with its previous text.
		try {
			specialtyTable.setText(specialtyId);
			specialtyLabel.setText(
				AppContext.specialties.getProperty(specialtyId));
		} catch (Exception e) {
		}
		String diagnosisId = rs.getString("DIAGNOZA");
		try {
			diagnosisTable.setText(diagnosisId);
			diagnosisLabel.setText(
				AppContext.DiagnosisCatalog.getProperty(diagnosisId));
		} catch (Exception e) {
		}	
		String user = rs.getString("CREATED_BY");
		
		// Stored CIZINEC values map onto foreignerCombo's three entries: 4 gives index 2 ("Ano
		// EU"), 0 gives index 0 ("Ne"), and anything else, for example 1, gives index 1 ("Ano").
		int foreignerState=0;
		switch(foreignerState=rs.getInt("CIZINEC")) {
			case 4: foreignerState=2; break; 
			case 0: foreignerState=0; break;
			default: foreignerState=1;
		}
		foreignerCombo.select(foreignerState);	
		// Any non-zero DOPROVOD value ticks the check box.
		accompanyCheck.setSelection(rs.getInt("DOPROVOD")!=0);
		// TYP_OSOBY is used directly as the combo index and is also stored as instructionType;
		// Combo.select ignores an index outside the five entries, so such a value leaves the combo
		// without a selection.
		personTypeCombo.select(dispatchRecord.instructionType=rs.getInt("TYP_OSOBY"));
		
		String phone=rs.getString("TELEFON");
		// A NULL phone becomes "" because Text.setText does not accept null.
		phoneText.setText(phone!=null?phone:"");		

		// The same column pattern repeats for the residence, start and destination addresses;
		// further down, Address.formatLocation turns each id and coordinate pair into the tooltip
		// of the matching label.
		residenceId=rs.getInt("POBYTEM_ID");
		residenceStreetId=rs.getInt("POBYTEM_ULICE_ID");
		residenceDistrictId=rs.getInt("POBYTEM_COBCE_ID");
		residenceVillageId=rs.getInt("POBYTEM_OBEC_ID");
		residenceVillage=rs.getString("POBYTEM_OBEC");
		residenceDistrict=rs.getString("POBYTEM_COBCE");
		residencePostcode=rs.getString("POBYTEM_PSC");
		residenceStreet=rs.getString("POBYTEM_ULICE");
		residenceStreetNumber=rs.getString("POBYTEM_POPISNE");
		residenceOrientationNumber=rs.getString("POBYTEM_ORIENTACNI");
		// getString is checked first because getDouble returns 0 for SQL NULL; this way a missing
		// coordinate stays null while a stored 0 becomes 0.0.
		residenceX=(rs.getString("POBYTEM_X")!=null)?new Double(rs.getDouble("POBYTEM_X")):null;
		residenceY=(rs.getString("POBYTEM_Y")!=null)?new Double(rs.getDouble("POBYTEM_Y")):null;
		
		fromId=rs.getInt("ODKUD_ID");
		fromStreetId=rs.getInt("ODKUD_ULICE_ID");
		fromDistrictId=rs.getInt("ODKUD_COBCE_ID");
		fromVillageId=rs.getInt("ODKUD_OBEC_ID");
		fromVillage=rs.getString("ODKUD_OBEC");
		fromDistrict=rs.getString("ODKUD_COBCE");
		fromPostcode=rs.getString("ODKUD_PSC");
		fromStreet=rs.getString("ODKUD_ULICE");
		fromStreetNumber=rs.getString("ODKUD_POPISNE");
		fromOrientationNumber=rs.getString("ODKUD_ORIENTACNI");
		fromX=(rs.getString("ODKUD_X")!=null)?new Double(rs.getDouble("ODKUD_X")):null;
		fromY=(rs.getString("ODKUD_Y")!=null)?new Double(rs.getDouble("ODKUD_Y")):null;
		// ODKUD_BLIZE is free text that refines the start address and goes into fromDetailText;
		// KAM_BLIZE below does the same for toDetailText.
		String fromNearby=rs.getString("ODKUD_BLIZE");
		
		toId=rs.getInt("KAM_ID");
		toStreetId=rs.getInt("KAM_ULICE_ID");
		toDistrictId=rs.getInt("KAM_COBCE_ID");
		toVillageId=rs.getInt("KAM_OBEC_ID");
		toVillage=rs.getString("KAM_OBEC");
		toDistrict=rs.getString("KAM_COBCE");
		toPostcode=rs.getString("KAM_PSC");
		toStreet=rs.getString("KAM_ULICE");
		toStreetNumber=rs.getString("KAM_POPISNE");
		toOrientationNumber=rs.getString("KAM_ORIENTACNI");
		toX=(rs.getString("KAM_X")!=null)?new Double(rs.getDouble("KAM_X")):null;
		toY=(rs.getString("KAM_Y")!=null)?new Double(rs.getDouble("KAM_Y")):null;
		String toNearby=rs.getString("KAM_BLIZE");

		String noteValue=rs.getString("POZNAMKA");
		noteText.setText(noteValue!=null?noteValue:"");
		
		// TRANSPORT_ID is read as text; a NULL makes setText throw, the catch leaves the field
		// empty, and the open-document button is then disabled further down.
		try {
			documentNumberField.setText(
				rs.getString("TRANSPORT_ID"));
		} catch (Exception e) {
		}

		// Closed before findSubjectName opens its own statement on the same connection.
		rs.close();
		statement.close();
		
		// The pattern gives day and month without leading zeros and a 24-hour time with seconds;
		// user is the CREATED_BY value read above.
		SimpleDateFormat format=new SimpleDateFormat("d.M.yyyy H:mm:ss");
		statusLabel.setText("Vytvořen:  "+
			format.format(dispatchRecord.createdDate)+" (uživatelem "+user+")");

		ordererText.setText(dispatchRecord.icp);
		// findSubjectName can throw SQLException, which ends loadRecord and, through it,
		// showDialog.
		icpNameLabel.setText(findSubjectName(dispatchRecord.icp));
		try {
			// Insurer rows are ID strings, so the numeric id is turned into text for the search;
			// any failure is ignored.
			insurerTable.select(insurerTable.indexOf(String.valueOf(dispatchRecord.insurerId),0));
		} catch (Exception e1) {
		}

		// The birth number is kept under the "VAL" data key as well as being shown as the text.
		birthNumberTable.setData("VAL", dispatchRecord.rc);
		birthNumberTable.setText(dispatchRecord.rc);
		nameText.setText(name);
		surnameTable.setText(surname);
		// Selects this patient in surnameTable: its rows were built in icpKeys order, so the
		// position of the key equal to the birth number is also that person's row. Example: if rc
		// equals icpKeys[4], row 4 is selected and selectedIndex becomes 4. The search runs only
		// when a surname is stored, and it stops at the first match.
		if (surname.length()>0)
		for (int i3=0;i3<icpKeys.length;i3++)
		if (dispatchRecord.rc.equals(icpKeys[i3])) {
			surnameTable.select(i3);
			selectedIndex=i3;
			break;
		}
		// Each address label also gets a tooltip built by Address.formatLocation from the id and
		// coordinates loaded above.
		residenceLabel.setText(dispatchRecord.pickupPlace);
		residenceLabel.setToolTipText(Address.formatLocation(residenceId, residenceX, residenceY));
		fromLabel.setText(dispatchRecord.destinationPlace);
		fromDetailText.setText(fromNearby!=null?fromNearby:"");
		fromLabel.setToolTipText(Address.formatLocation(fromId, fromX, fromY));
		toLabel.setText(dispatchRecord.note);
		toDetailText.setText(toNearby!=null?toNearby:"");
		toLabel.setToolTipText(Address.formatLocation(toId, toX, toY));
		
		try {
			// String.valueOf turns a null plate into the text "null" for the search; any failure
			// is ignored.
			vehicleTable.select(vehicleTable.indexOf(String.valueOf(dispatchRecord.plate),0));
		} catch (Exception e) {
		}
		// driver1Table is created disabled in createTripFields and is enabled here once a record
		// has been loaded.
		driver1Table.setEnabled(true); // the record's driver (RIDIC), chosen here
		try {
			driver1Table.select(
				driver1Table.indexOf(dispatchRecord.driver,0));
		} catch (Exception e) {
		}
		try {
			driver2Table.select(
				driver2Table.indexOf(dispatchRecord.route,0));
		} catch (Exception e) {
		}
		
		// Example: a time of 07:05 gives "07" and "05". A missing time shows "00" in both fields
		// and leaves its date picker as it was.
		SimpleDateFormat sHour=new SimpleDateFormat("HH");
		SimpleDateFormat sMinute=new SimpleDateFormat("mm");
		
		if (dispatchRecord.plannedDeparture!=null) {
			fillDatePicker(plannedDepartDate,
				dispatchRecord.plannedDeparture);
			plannedDepartHourText.setText(
				sHour.format(dispatchRecord.plannedDeparture));
			plannedDepartMinuteText.setText(
				sMinute.format(dispatchRecord.plannedDeparture));
		} else {
			plannedDepartHourText.setText("00");
			plannedDepartMinuteText.setText("00");
		}
		if (dispatchRecord.plannedArrival!=null) {
			fillDatePicker(plannedArriveDate,
				dispatchRecord.plannedArrival);
			plannedArriveHourText.setText(
				sHour.format(dispatchRecord.plannedArrival));
			plannedArriveMinuteText.setText(
				sMinute.format(dispatchRecord.plannedArrival));			
		} else {
			plannedArriveHourText.setText("00");
			plannedArriveMinuteText.setText("00");			
		}
		if (dispatchRecord.completedDate!=null) {
			fillDatePicker(handoverDate,
				dispatchRecord.completedDate);
			handoverHourText.setText(
				sHour.format(dispatchRecord.completedDate));
			handoverMinuteText.setText(
				sMinute.format(dispatchRecord.completedDate));
		} else {
			handoverHourText.setText("00");
			handoverMinuteText.setText("00");			
		}
		if (dispatchRecord.departureDate!=null) {
			fillDatePicker(pickupDate, dispatchRecord.departureDate);
			departHourText.setText(
				sHour.format(dispatchRecord.departureDate));
			departMinuteText.setText(
				sMinute.format(dispatchRecord.departureDate));
		} else {
			departHourText.setText("00");
			departMinuteText.setText("00");
		}
		if (dispatchRecord.arrivalDate!=null) {
			fillDatePicker(arriveDate,dispatchRecord.arrivalDate);			
			arriveHourText.setText(
				sHour.format(dispatchRecord.arrivalDate));
			arriveMinuteText.setText(
				sMinute.format(dispatchRecord.arrivalDate));
		} else {
			arriveHourText.setText("00");
			arriveMinuteText.setText("00");
		}
		// returnDate is not read from the result set, so this branch shows whatever dispatchRecord
		// already carried on entry.
		if (dispatchRecord.returnDate!=null) {
			fillDatePicker(returnDate,dispatchRecord.returnDate);
			returnHourText.setText(
				sHour.format(dispatchRecord.returnDate));
			returnMinuteText.setText(
				sMinute.format(dispatchRecord.returnDate));
		} else {
			returnHourText.setText("00");
			returnMinuteText.setText("00");			
		}
		
		// The open button is enabled only when a document number was loaded.
		openDocumentButton.
			setEnabled((documentNumberField.getText().length()>0));

		// Both second-driver controls follow isSpecialCode of the selected person type, so a
		// record whose type index is 1 or 2 shows them disabled.
		try {
			driver2Table.setEnabled(isSpecialCode(personTypeCombo.getSelectionIndex()));
		} catch (Exception e1) {
		}
			
		try {
			driver2Label.setEnabled(isSpecialCode(personTypeCombo.getSelectionIndex()));
		} catch (Exception e1) {
		}
		
		// Relies on calendar, already set to CREATED above, and on dialogShell existing.
		updateTitle();
	}
	
	/**
	 * Builds the trip group. First come the start and destination rows with their address buttons
	 * and detail fields, then the planned pickup and unload dates with hour and minute fields, the
	 * vehicle and two driver lists, and finally the actual handover, pickup, unload and return
	 * times. Rows are chained by FormAttachment, each attaching its top to the row above, so
	 * inserting a row means re-pointing the next row's top. distV, the character height, sets row
	 * heights and the sizes of the small buttons.
	 */
	private void createTripFields(org.eclipse.swt.widgets.Composite tripGroup, int distV) {
		// Takes a copy of the group's font data with a changed style; the font built from it on
		// the group's display is used for the from and to labels only.
		org.eclipse.swt.graphics.FontData[] tripColumns = tripGroup.getFont().getFontData();
		
		tripColumns[0].setStyle(1);
		final org.eclipse.swt.graphics.Font tg = new org.eclipse.swt.graphics.Font(tripGroup.getDisplay(),tripColumns);

		final org.eclipse.swt.widgets.Label fromCaption=new org.eclipse.swt.widgets.Label(tripGroup,0);
		fromCaption.setText("Odkud:");
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			fromCaption.setLayoutData(att);
			// Captions take the left 10 % of the group and address texts end at 60 %, leaving room
			// for the buttons and the detail field after them.
			att.left=new FormAttachment(0);
			att.right=new FormAttachment(10);
			att.top=new FormAttachment(0);
		}
		
		fromLabel=new org.eclipse.swt.widgets.Label(tripGroup,0);
		fromLabel.setText(" ");
		fromLabel.setFont(tg);
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			fromLabel.setLayoutData(att);
			att.left=new FormAttachment(fromCaption,10);
			att.right=new FormAttachment(60);
			att.top=new FormAttachment(0);
		}

		// Each address row has two buttons: this one offers known addresses through its listener,
		// and the "..." button next to it changes the address.
		fromKnownAddressButton=new org.eclipse.swt.widgets.Button(tripGroup,1028);
		fromKnownAddressButton.setToolTipText("výběr ze známých adres");
		fromKnownAddressButton.addSelectionListener(new AddressMenuListener(this));
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			fromKnownAddressButton.setLayoutData(att);
			att.left=new FormAttachment(fromLabel,5);
			att.width=distV;
			att.top=new FormAttachment(0,-3);
			att.height=distV;
		}
		
		// Shares top and bottom with the known-address button, so both buttons fill one row of
		// height distV.
		final org.eclipse.swt.widgets.Button fromChangeButton=new org.eclipse.swt.widgets.Button(tripGroup,16777216);
		fromChangeButton.setText("...");
		fromChangeButton.setToolTipText("změna adresy");
		fromChangeButton.addSelectionListener(new DispatchStartAddressChangeListener(this));
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			fromChangeButton.setLayoutData(att);
			att.left=new FormAttachment(fromKnownAddressButton);
			att.width=distV;
			att.top=new FormAttachment(fromKnownAddressButton,0,128);
			att.bottom=new FormAttachment(fromKnownAddressButton,distV,128);
		}

		// Free-text refinement of the start address, capped at 64 characters and stretched to the
		// right edge.
		fromDetailText=new org.eclipse.swt.widgets.Text(tripGroup,18436);
		fromDetailText.setTextLimit(64);
		fromDetailText.setToolTipText("bližší určení odkud");
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			fromDetailText.setLayoutData(att);
			att.left=new FormAttachment(fromChangeButton,3);
			att.right=new FormAttachment(100);
			att.top=new FormAttachment(fromKnownAddressButton,0,128);
			att.bottom=new FormAttachment(fromKnownAddressButton,distV,128);
		}
		
		final org.eclipse.swt.widgets.Label toCaption=new org.eclipse.swt.widgets.Label(tripGroup,0);
		toCaption.setText("Kam:");
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			toCaption.setLayoutData(att);
		}
		{
			// Replaces the empty FormData set just above; only this one takes effect.
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			toCaption.setLayoutData(att);
			att.right=new FormAttachment(10);
			att.left=new FormAttachment(0);
			// The destination row sits distV+3 pixels below the top, directly under the start row.
			att.top=new FormAttachment(0,distV+3);
		}
		
		toLabel=new org.eclipse.swt.widgets.Label(tripGroup,0);
		toLabel.setText(" ");
		toLabel.setFont(tg);
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			toLabel.setLayoutData(att);
			att.left=new FormAttachment(toCaption,10);
			att.right=new FormAttachment(60);
			att.top=new FormAttachment(toCaption,0,128);
			att.bottom=new FormAttachment(toCaption,distV,128);
		}
		
		toKnownAddressButton=new org.eclipse.swt.widgets.Button(tripGroup,1028);
		toKnownAddressButton.setToolTipText("výběr ze známých adres");
		toKnownAddressButton.addSelectionListener(new PlaceMenuListener(this));
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			toKnownAddressButton.setLayoutData(att);
			att.left=new FormAttachment(toLabel,5);
			att.width=distV;
			att.top=new FormAttachment(toCaption,-3,128);
			att.bottom=new FormAttachment(toCaption,distV-3,128);
		}
		
		final org.eclipse.swt.widgets.Button toChangeButton=new org.eclipse.swt.widgets.Button(tripGroup,16777216);
		toChangeButton.setText("...");
		toChangeButton.setToolTipText("změna adresy");
		toChangeButton.addSelectionListener(new TransferDestinationDialog(this));
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			toChangeButton.setLayoutData(att);
			att.left=new FormAttachment(toKnownAddressButton);
			att.width=distV;
			att.top=new FormAttachment(toKnownAddressButton,0,128);
			att.bottom=new FormAttachment(toKnownAddressButton,distV,128);
		}
		
		toDetailText=new org.eclipse.swt.widgets.Text(tripGroup,18436);
		toDetailText.setTextLimit(64);
		toDetailText.setToolTipText("bližší určení kam");
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			toDetailText.setLayoutData(att);
			// The left edge follows fromChangeButton, so both detail fields begin at the same x.
			// The second top and bottom replace the first pair, aligning the field with
			// toKnownAddressButton.
			att.left=new FormAttachment(fromChangeButton,3);
			att.right=new FormAttachment(100);
			att.top=new FormAttachment(0,-3);
			att.bottom=new FormAttachment(0,distV-3);
			
			att.top=new FormAttachment(toKnownAddressButton,0,128);
			att.bottom=new FormAttachment(toKnownAddressButton,distV,128);
		}
		
		final org.eclipse.swt.widgets.Label plannedDepartLabel=new org.eclipse.swt.widgets.Label(tripGroup,0);
		plannedDepartLabel.setText("Plánované datum a čas vyzvednutí:");
		// Each date picker starts at 45 % of the width and is four character heights wide; its
		// hour field follows 8 pixels to the right and the row's label sits at the left margin.
		plannedDepartDate=new org.eclipse.swt.widgets.DateTime(tripGroup,2080);
		plannedDepartDate.addSelectionListener(new ColumnWidthSetter(this));
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			plannedDepartDate.setLayoutData(att);
			att.left=new FormAttachment(45);
			att.width=4*distV;
			att.top=new FormAttachment(toChangeButton,5);
		}
		
		// The planned departure hour and minute are the fields updateTitle reads together with
		// plannedDepartDate to find the day.
		plannedDepartHourText=new org.eclipse.swt.widgets.Text(tripGroup,16779268);
		plannedDepartHourText.setTextLimit(2);
		plannedDepartHourText.addFocusListener(new PlannedDepartHourSelectOnFocusListener(this));
		plannedDepartHourText.addModifyListener(new DispatchPlannedDepartHourTitleListener(this));
		plannedDepartHourText.addVerifyListener(new DispatchPlannedDepartHourVerifyListener(this));
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			plannedDepartLabel.setLayoutData(att);
			att.left=new FormAttachment(0);
			att.top=new FormAttachment(plannedDepartDate,0,16777216);
		}
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			plannedDepartHourText.setLayoutData(att);
			att.left=new FormAttachment(plannedDepartDate,8);
			att.width=distV;
			att.top=new FormAttachment(plannedDepartDate,0,16777216);
		}

		final org.eclipse.swt.widgets.Label plannedDepartLabel2=new org.eclipse.swt.widgets.Label(tripGroup,0);
		plannedDepartLabel2.setText(" : ");
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			plannedDepartLabel2.setLayoutData(att);
			att.left=new FormAttachment(plannedDepartHourText);
			att.top=new FormAttachment(plannedDepartDate,0,16777216);
		}

		plannedDepartMinuteText=new org.eclipse.swt.widgets.Text(tripGroup,16779268);
		plannedDepartMinuteText.setTextLimit(2);
		plannedDepartMinuteText.addFocusListener(new PlannedDepartMinuteSelectOnFocusListener(this));
		plannedDepartMinuteText.addModifyListener(new DispatchPlannedDepartMinuteTitleListener(this));
		// This field has two focus listeners; both receive each focus event, in the order they
		// were added.
		plannedDepartMinuteText.addFocusListener(new PlannedDepartMinuteSecondSelectOnFocusListener(this));
		plannedDepartMinuteText.addVerifyListener(new DispatchPlannedDepartMinuteVerifyListener(this));
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			plannedDepartMinuteText.setLayoutData(att);
			att.left=new FormAttachment(plannedDepartLabel2);
			att.width=distV;
			att.top=new FormAttachment(plannedDepartDate,0,16777216);
		}
		
		final org.eclipse.swt.widgets.Label plannedUnloadCaption=
			new org.eclipse.swt.widgets.Label(tripGroup,0);
		plannedUnloadCaption.setText("Plánované datum a čas vyložení:");
		plannedArriveDate=new org.eclipse.swt.widgets.DateTime(tripGroup,2080);
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			plannedArriveDate.setLayoutData(att);
			plannedArriveDate.addSelectionListener(new ColumnCopyListener(this));
			att.left=new FormAttachment(45);
			att.width=4*distV;
			att.top=new FormAttachment(plannedDepartDate,5);
		}
		
		plannedArriveHourText=new org.eclipse.swt.widgets.Text(tripGroup,16779268);
		plannedArriveHourText.setTextLimit(2);
		plannedArriveHourText.addFocusListener(new PlannedArriveHourSelectOnFocusListener(this));
		plannedArriveHourText.addVerifyListener(new DispatchPlannedArriveHourVerifyListener(this));
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			plannedUnloadCaption.setLayoutData(att);
			att.left=new FormAttachment(0);
			att.top=new FormAttachment(plannedArriveDate,0,16777216);
		}
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			plannedArriveHourText.setLayoutData(att);
			att.left=new FormAttachment(plannedArriveDate,8);
			att.width=distV;
			att.top=new FormAttachment(plannedArriveDate,0,16777216);
		}

		final org.eclipse.swt.widgets.Label plannedArriveLabel2=new org.eclipse.swt.widgets.Label(tripGroup,0);
		plannedArriveLabel2.setText(" : ");
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			plannedArriveLabel2.setLayoutData(att);
			att.left=new FormAttachment(plannedArriveHourText);
			att.top=new FormAttachment(plannedArriveDate,0,16777216);
		}

		plannedArriveMinuteText=new org.eclipse.swt.widgets.Text(tripGroup,16779268);
		plannedArriveMinuteText.setTextLimit(2);
		plannedArriveMinuteText.addFocusListener(new PlannedArriveMinuteSelectOnFocusListener(this));
		plannedArriveMinuteText.addVerifyListener(new DispatchPlannedArriveMinuteVerifyListener(this));
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			plannedArriveMinuteText.setLayoutData(att);
			att.left=new FormAttachment(plannedArriveLabel2);
			att.width=distV;
			att.top=new FormAttachment(plannedArriveDate,0,16777216);
		}
		
		final org.eclipse.swt.widgets.Label vehicleLabel1=new org.eclipse.swt.widgets.Label(tripGroup,0);
		vehicleLabel1.setText("Vozidlo:");
		
		// Vehicle list; the first column is given width 0, and the rows are the plate numbers
		// loaded below.
		vehicleTable=new DataControl(tripGroup,268437512);
		vehicleTable.setColumns(new String[]{"SPZ","Id","Popis"},new int[]{0,AppSupport.scaleByHeight(30),AppSupport.scaleByHeight(100)});
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			vehicleLabel1.setLayoutData(att);
			att.left=new FormAttachment(0);
			att.top=new FormAttachment(vehicleTable,0,16777216);
		}
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			vehicleTable.setLayoutData(att);
			att.left=new FormAttachment(vehicleLabel1,10);
			att.width=90;
			att.top=new FormAttachment(plannedArriveHourText,5);
		}
		// Plates come from VOZIDLO in SPZ order; a failed query leaves the list without items, and
		// the dialog still opens.
		try {
			ArrayList<String> list=new ArrayList<String>();
			Statement statement;
			ResultSet rs2=(statement=AppContext.connection.createStatement()).
				executeQuery(
				"SELECT * FROM VOZIDLO ORDER BY SPZ;");
			while (rs2.next()) {
				String spz = rs2.getString("SPZ");
				list.add(spz);
			}
			rs2.close();
			statement.close();
			vehicleTable.setItems(list.toArray());
		} catch (Exception e) {
		}

		// 36 = SWT.SetData
		vehicleTable.addListener(org.eclipse.swt.SWT.SetData,new CodeLabelFillListener(this));
		
		final org.eclipse.swt.widgets.Label driver1Label=new org.eclipse.swt.widgets.Label(tripGroup,131072);
		driver1Label.setText("ř".toUpperCase()+"idič 1:");
		
		driver1Table=new DataControl(tripGroup,268437512); 
		driver1Table.setColumns(new String[]{"SPZ","Id","Popis"},new int[]{0,AppSupport.scaleByHeight(100),AppSupport.scaleByHeight(100)});
		// Starts disabled; loadRecord enables it after loading the record.
		driver1Table.setEnabled(false);
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			driver1Table.setLayoutData(att);
			att.left=new FormAttachment(45);
			att.width=70;
			att.top=new FormAttachment(vehicleTable,0,16777216);
		}
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			driver1Label.setLayoutData(att);
			att.right=new FormAttachment(driver1Table,-5);
			att.top=new FormAttachment(vehicleTable,0,16777216);
		}
		// Shared driver list: an empty first entry so that index 0 means no driver, followed by
		// the AppContext.driverNames keys sorted with PropertyComparator. Sorting runs before ""
		// is added, so a failed sort leaves the list empty, while a failure in the loop keeps the
		// keys added so far. Both driver tables get the same items.
		ArrayList<String> list=new ArrayList<String>();
		try {
			Object[] keys;
			Arrays.sort(keys=AppContext.driverNames.keySet().toArray(),new PropertyComparator(this));
			
			list.add("");
			for (int i3=0;i3<keys.length;i3++)
				list.add((String)keys[i3]);
		} catch (Exception e) {
		}
	
		driver1Table.setItems(list.toArray());
		driver1Table.addListener(org.eclipse.swt.SWT.SetData,new MapLabelFillListener(this));
		driver1Table.addModifyListener(new SelectedMapLookupListener(this));
		
		driver2Label=new org.eclipse.swt.widgets.Label(tripGroup,0);
		driver2Label.setText("ř".toUpperCase()+"idič 2:");
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			driver2Label.setLayoutData(att);
			att.left=new FormAttachment(driver1Table,10);
			att.top=new FormAttachment(vehicleTable,0,16777216);
		}
		
		driver2Table=new DataControl(tripGroup,268437512);
		driver2Table.setColumns(new String[]{"SPZ","Id","Popis"},new int[]{0,AppSupport.scaleByHeight(100),AppSupport.scaleByHeight(100)});
		// Starts disabled; loadRecord enables it through isSpecialCode.
		driver2Table.setEnabled(false);
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			driver2Table.setLayoutData(att);
			att.left=new FormAttachment(driver2Label,5);
			att.width=70;
			att.top=new FormAttachment(vehicleTable,0,16777216);
		}
		driver2Table.setItems(list.toArray());
		driver2Table.addListener(org.eclipse.swt.SWT.SetData,new DispatchDriver2FillListener(this));
		driver2Table.addModifyListener(new SelectionLookupListener(this));
		
		// The four actual-time rows that follow (handover, pickup, unload, return) repeat the
		// planned-time pattern, each picker attaching 5 pixels below the previous one.
		final org.eclipse.swt.widgets.Label handoverLabel1=new org.eclipse.swt.widgets.Label(tripGroup,0);
		handoverLabel1.setText("Datum a čas předání převozu:");
		handoverDate=new org.eclipse.swt.widgets.DateTime(tripGroup,2080);
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			handoverDate.setLayoutData(att);
			att.left=new FormAttachment(45);
			att.width=4*distV;
			att.top=new FormAttachment(vehicleTable,5);
		}
		
		handoverHourText=new org.eclipse.swt.widgets.Text(tripGroup,16779268);
		handoverHourText.setTextLimit(2);
		handoverHourText.addFocusListener(new DispatchHandoverHourSelectAllListener(this));
		handoverHourText.addVerifyListener(new CodeLookupOpenListener(this));
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			handoverLabel1.setLayoutData(att);
			att.left=new FormAttachment(0);
			att.top=new FormAttachment(handoverDate,0,16777216);
		}
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			handoverHourText.setLayoutData(att);
			att.left=new FormAttachment(handoverDate,8);
			att.width=distV;
			att.top=new FormAttachment(handoverDate,0,16777216);
		}

		final org.eclipse.swt.widgets.Label handoverLabel2=new org.eclipse.swt.widgets.Label(tripGroup,0);
		handoverLabel2.setText(" : ");
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			handoverLabel2.setLayoutData(att);
			att.left=new FormAttachment(handoverHourText);
			att.top=new FormAttachment(handoverDate,0,16777216);
		}

		handoverMinuteText=new org.eclipse.swt.widgets.Text(tripGroup,16779268);
		handoverMinuteText.setTextLimit(2);
		handoverMinuteText.addVerifyListener(new TypeLookupOpenListener(this));
		handoverMinuteText.addFocusListener(new DispatchHandoverMinuteSelectAllListener(this));
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			handoverMinuteText.setLayoutData(att);
			att.left=new FormAttachment(handoverLabel2);
			att.width=distV;
			att.top=new FormAttachment(handoverDate,0,16777216);
		}
		
		final org.eclipse.swt.widgets.Label departureLabel=new org.eclipse.swt.widgets.Label(tripGroup,0);		
		departureLabel.setText("Datum a čas vyzvednutí:");
		pickupDate=new org.eclipse.swt.widgets.DateTime(tripGroup,2080);
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			pickupDate.setLayoutData(att);
			att.left=new FormAttachment(45);
			att.width=4*distV;
			att.top=new FormAttachment(handoverDate,5);
		}

		departHourText=new org.eclipse.swt.widgets.Text(tripGroup,16779268);
		departHourText.setTextLimit(2);
		departHourText.addVerifyListener(new DispatchDepartHourVerifyListener(this));
		departHourText.addFocusListener(new DispatchDepartHourSelectAllListener(this));
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			departureLabel.setLayoutData(att);
			att.left=new FormAttachment(0);
			att.top=new FormAttachment(pickupDate,0,16777216);
		}
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			departHourText.setLayoutData(att);
			att.left=new FormAttachment(pickupDate,8);
			att.width=distV;
			att.top=new FormAttachment(pickupDate,0,16777216);
		}

		org.eclipse.swt.widgets.Label departLabel2=new org.eclipse.swt.widgets.Label(tripGroup,0);
		departLabel2.setText(" : ");
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			departLabel2.setLayoutData(att);
			att.left=new FormAttachment(departHourText);
			att.top=new FormAttachment(pickupDate,0,16777216);
		}

		departMinuteText=new org.eclipse.swt.widgets.Text(tripGroup,16779268);
		departMinuteText.setTextLimit(2);
		departMinuteText.addVerifyListener(new DispatchDepartMinuteVerifyListener(this));
		departMinuteText.addFocusListener(new TableResizeListenerE(this));
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			departMinuteText.setLayoutData(att);
			att.left=new FormAttachment(departLabel2);
			att.width=distV;
			att.top=new FormAttachment(pickupDate,0,16777216);
		}
		
		final org.eclipse.swt.widgets.Label arriveLabel1=new org.eclipse.swt.widgets.Label(tripGroup,0);
		arriveLabel1.setText("Datum a čas vyložení:");
		arriveDate=new org.eclipse.swt.widgets.DateTime(tripGroup,2080);
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			arriveDate.setLayoutData(att);
			att.left=new FormAttachment(45);
			att.width=4*distV;
			att.top=new FormAttachment(pickupDate,5);
		}
		
		arriveHourText=new org.eclipse.swt.widgets.Text(tripGroup,16779268);
		arriveHourText.setTextLimit(2);
		arriveHourText.addVerifyListener(new DispatchArriveHourVerifyListener(this));
		arriveHourText.addFocusListener(new TableResizeListenerA(this));
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			arriveLabel1.setLayoutData(att);
			att.left=new FormAttachment(0);
			att.top=new FormAttachment(arriveDate,0,16777216);
		}
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			arriveHourText.setLayoutData(att);
			att.left=new FormAttachment(arriveDate,8);
			att.width=distV;
			att.top=new FormAttachment(arriveDate,0,16777216);
		}
		
		final org.eclipse.swt.widgets.Label arrivelLabel2=new org.eclipse.swt.widgets.Label(tripGroup,0);
		arrivelLabel2.setText(" : ");
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			arrivelLabel2.setLayoutData(att);
			att.left=new FormAttachment(arriveHourText);
			att.top=new FormAttachment(arriveDate,0,16777216);
		}

		arriveMinuteText=new org.eclipse.swt.widgets.Text(tripGroup,16779268);
		arriveMinuteText.setTextLimit(2);
		arriveMinuteText.addVerifyListener(new ConfirmDialogListenerA(this));
		arriveMinuteText.addFocusListener(new TableResizeListenerB(this));
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			arriveMinuteText.setLayoutData(att);
			att.left=new FormAttachment(arrivelLabel2);
			att.width=distV;
			att.top=new FormAttachment(arriveDate,0,16777216);
		}

		final org.eclipse.swt.widgets.Label returnLabel1=new org.eclipse.swt.widgets.Label(tripGroup,0);
		returnLabel1.setText("Návrat na stanoviště:");
		returnDate=new org.eclipse.swt.widgets.DateTime(tripGroup,2080);
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			returnDate.setLayoutData(att);
			att.left=new FormAttachment(45);
			att.width=4*distV;
			att.top=new FormAttachment(arriveDate,5);
		}
		
		returnHourText=new org.eclipse.swt.widgets.Text(tripGroup,16779268);
		returnHourText.setTextLimit(2);
		returnHourText.addVerifyListener(new ConfirmDialogListenerB(this));
		returnHourText.addFocusListener(new TableResizeListenerC(this));
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			returnLabel1.setLayoutData(att);
			att.left=new FormAttachment(0);
			att.top=new FormAttachment(returnDate,0,16777216);
		}
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			returnHourText.setLayoutData(att);
			att.left=new FormAttachment(returnDate,8);
			att.width=distV;
			att.top=new FormAttachment(returnDate,0,16777216);
		}

		final org.eclipse.swt.widgets.Label returnLabel2=new org.eclipse.swt.widgets.Label(tripGroup,0);
		returnLabel2.setText(" : ");
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			returnLabel2.setLayoutData(att);
			att.left=new FormAttachment(arriveHourText);
			att.top=new FormAttachment(returnDate,0,16777216);
		}

		returnMinuteText=new org.eclipse.swt.widgets.Text(tripGroup,16779268);
		returnMinuteText.setTextLimit(2);
		returnMinuteText.addVerifyListener(new ConfirmDialogListenerC(this));
		returnMinuteText.addFocusListener(new TableResizeListenerD(this));
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			returnMinuteText.setLayoutData(att);
			att.left=new FormAttachment(returnLabel2);
			att.width=distV;
			att.top=new FormAttachment(returnDate,0,16777216);
		}
	}

	/**
	 * Sets the window title to the record id and its serial number among the records planned for
	 * the same day. The day comes from the planned departure picker plus its hour and minute
	 * fields. Hour text that cannot be parsed leaves the hour read from the clock, and minute text
	 * that cannot be parsed leaves 0. Example: others that day created at 08:00, 09:00 and 11:00,
	 * this one at 10:00: the first two raise serial from 1 to 3, the third is later, so the loop
	 * stops and the title reads "poř. č. 3".
	 */
	void updateTitle() {
		final String yColumn="ODJEZD_PLAN";
		final String dateColumn="CREATED";
		
		int serial=1;
		Calendar date=readDatePicker(plannedDepartDate);
		try {
			date.set(Calendar.MINUTE,0);
			date.set(Calendar.SECOND,0);
			try {
				// The calendar is lenient, so an hour such as 25 carries over into the following
				// day, and that following day is the one queried.
				date.set(Calendar.HOUR_OF_DAY,Integer.parseInt(plannedDepartHourText.getText()));
			} catch (Exception e) {
			}
			try {
				date.set(Calendar.MINUTE,Integer.parseInt(plannedDepartMinuteText.getText()));
			} catch (Exception e) {
			}
		} catch (Exception e1) {
		}
		
		int year=date.get(Calendar.YEAR);
		// Calendar months run 0–11, while SQL EXTRACT(MONTH) gives 1–12.
		int month=date.get(Calendar.MONTH)+1;
		int day=date.get(Calendar.DAY_OF_MONTH);
		
		// serial number of this record among the records planned for the same day
		try {
			ResultSet rs2;		
			Statement statement;
			
			// Year, month and day are compared separately on ODJEZD_PLAN, and this record's own ID
			// is excluded so it is not counted against itself.
			String where=
			  " WHERE (EXTRACT(YEAR FROM "+yColumn+")="+year+")"+
			  " AND (EXTRACT(MONTH FROM "+yColumn+")="+month+")"+
			  " AND (EXTRACT(DAY FROM "+yColumn+")="+day+")"+
			  " AND (ID <> "+dispatchRecord.patientId+")";
			String sql;
			sql="SELECT * FROM DISPECINK"+where+" ORDER BY "+dateColumn+" ASC;";
			
			rs2=(statement=AppContext.connection.createStatement()).executeQuery(sql);
			while (rs2.next()) {
				GregorianCalendar createdAt=new GregorianCalendar();
				createdAt.setTimeInMillis(rs2.getDate(dateColumn).getTime());
				
				// Rows arrive in CREATED order, so the first one created after this record ends
				// the count; a row with exactly the same time still increases serial.
				if (calendar.compareTo(createdAt)<0)
					break;
				else
					serial++;
			}
		} catch (Exception e) {
		}
		// Any database or conversion failure above only stops the counting, so the title still
		// appears with the serial reached so far.
		dialogShell.setText("Dispečerský záznam #"+dispatchRecord.patientId+
			" (poř. č. "+serial+")");
	}
	
	/**
	 * Builds the whole window, loads the record into it and then runs its own event loop until the
	 * shell is disposed, returning result. Widget creation has to finish before loadRecord,
	 * because loadRecord writes into those widgets. An SQLException from loadRecord ends the call
	 * before the shell is opened, while the finally block still turns shading off.
	 */
	public final int showDialog() throws java.sql.SQLException {
		try {
		// Paired with disableShading in the finally block, so shading is turned off even when
		// building or loading fails.
		AppSupport.enableShading();
		
		if (parentShell==null)
			dialogShell=new org.eclipse.swt.widgets.Shell(67680);
		else
			dialogShell = new org.eclipse.swt.widgets.Shell(parentShell,67680);
		// Only a starting size; pack below replaces it with the size computed from the contents.
		dialogShell.setSize(new org.eclipse.swt.graphics.Point(600,245));
		// Parent bounds are read here for centring after pack; without a parent the shell keeps
		// the position it gets by default.
		org.eclipse.swt.graphics.Rectangle parentBounds = parentShell!=null?parentShell.getBounds():null;
		dialogShell.addTraverseListener(new SearchPersonListener(this));
		
		org.eclipse.swt.layout.FormLayout layout = new org.eclipse.swt.layout.FormLayout();
		layout.marginWidth = 10;
		layout.marginHeight = 10;
		dialogShell.setLayout(layout);
		
		// One character height, used as the standard row height and small-button size throughout
		// the dialog.
		int distV = AppContext.getCharHeight();
	
		org.eclipse.swt.widgets.Group insuredGroup=new org.eclipse.swt.widgets.Group(dialogShell, 0);
		layout = new org.eclipse.swt.layout.FormLayout();
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		insuredGroup.setText("pojištěnec");
		insuredGroup.setLayout(layout);
		
		final org.eclipse.swt.widgets.Label surnameLabel=new org.eclipse.swt.widgets.Label(insuredGroup,0);
		surnameLabel.setText("Příjmení:");
		surnameTable=new DataControl(insuredGroup,268437512);
		surnameTable.setColumns(new String[]{"Popis","Id"},new int[]{AppSupport.scaleByHeight(100),AppSupport.scaleByHeight(100)});
		surnameTable.setTextLimit(20);
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			surnameTable.setLayoutData(att);
			att.left=new FormAttachment(20);
			att.right=new FormAttachment(55);
			att.top=new FormAttachment(0);
			att.bottom=new FormAttachment(0,distV);
		}
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			surnameLabel.setLayoutData(att);
			att.left=new FormAttachment(0);
			att.top=new FormAttachment(surnameTable,0,16777216);
		}
		final org.eclipse.swt.widgets.Label nameLabel=new org.eclipse.swt.widgets.Label(insuredGroup,0);
		nameLabel.setText("Jméno:");
		nameText=new org.eclipse.swt.widgets.Text(insuredGroup,2052);
		nameText.setTextLimit(20);
		nameText.addFocusListener(new FieldSelectAllListener(this));
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			nameText.setLayoutData(att);
			att.left=new FormAttachment(70);
			att.right=new FormAttachment(100);
			att.top=new FormAttachment(surnameTable,0,128);
			att.bottom=new FormAttachment(surnameTable,distV,128);
		}
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			nameLabel.setLayoutData(att);
			att.right=new FormAttachment(nameText,-10);
			att.top=new FormAttachment(nameText,0,16777216);
		}
		
		// Builds the surname list from displayNames values in icpKeys order, keeping only the part
		// before the first space; for example "Surname Given" becomes "Surname". Row i therefore
		// belongs to icpKeys[i]. If any value is null or not a String, the exception skips
		// setItems and the table stays without items.
		try {
			ArrayList<String> list = new ArrayList<String>();
			for (int i2 = 0; i2 < icpKeys.length; i2++) {
				list.add((String)
					AppContext.displayNames.get(icpKeys[i2]));
				list.set(i2,list.get(i2).split(" ")[0]);
			}
			surnameTable.setItems(list.toArray());
		} catch (Exception e) {
		}
		surnameTable.addListener(org.eclipse.swt.SWT.SetData,new CodeComboListener(this));
		// Selection, SetData and mouse events on the surname list are handled by listeners that
		// get this dialog.
		surnameTable.addSelectionListener(new PatientLoadListener(this));
		surnameTable.addMouseListener(new SyncStateListener(this));
		
		final org.eclipse.swt.widgets.Label birthNumberLabel=new org.eclipse.swt.widgets.Label(insuredGroup,0);
		birthNumberLabel.setText("Rodné číslo:");
		birthNumberTable=new DataControl(insuredGroup,268437512);
		birthNumberTable.setColumns(new String[]{"Id","Popis"},new int[]{AppSupport.scaleByHeight(100),AppSupport.scaleByHeight(100)});
		birthNumberTable.setTextLimit(10);
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			birthNumberTable.setLayoutData(att);
			att.left=new FormAttachment(20);
			att.width=90;
			att.top=new FormAttachment(nameText,5);
		}
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			birthNumberLabel.setLayoutData(att);
			att.left=new FormAttachment(0);
			att.top=new FormAttachment(birthNumberTable,0,16777216);
		}
		try {
			Object[] keys;
			// The same keys are sorted again, this time with PropertyKeyComparator, so row
			// positions here need not match surnameTable's.
			Arrays.sort(keys=AppContext.displayNames.keySet().toArray(),new PropertyKeyComparator(this));
			birthNumberTable.setItems(keys);
		} catch (Exception e) {
		}

		birthNumberTable.addListener(org.eclipse.swt.SWT.SetData,new RowFillListener(this));
		birthNumberTable.addVerifyListener(new ReportListener(this));
		birthNumberTable.addSelectionListener(new RecordLoadListener(this));
	
		editButton=new org.eclipse.swt.widgets.Button(insuredGroup,16777216);
		editButton.setImage(OrangeGradientIcon.getImage());
		editButton.setToolTipText("upravit");
		editButton.addSelectionListener(new RecordSaveListener(this));
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			editButton.setLayoutData(att);
			att.left=new FormAttachment(birthNumberTable);
			att.width=distV+3;
			att.top=new FormAttachment(birthNumberTable,0,16777216);
		}
		
		final org.eclipse.swt.widgets.Label insurerLabel=new org.eclipse.swt.widgets.Label(insuredGroup,0);
		insurerLabel.setText("Pojišťovna:");
		insurerTable=new DataControl(insuredGroup,268437508);
		insurerTable.setColumns(new String[]{"Id","Popis"},new int[]{AppSupport.scaleByHeight(100),AppSupport.scaleByHeight(100)});
		insurerTable.setTextLimit(3);
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			insurerTable.setLayoutData(att);
			att.left=new FormAttachment(65);
			att.width=30;
			att.top=new FormAttachment(birthNumberTable,0,128);
		}
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			insurerLabel.setLayoutData(att);
			att.right=new FormAttachment(insurerTable,-10);
			att.top=new FormAttachment(insurerTable,0,16777216);
		}
		// Each insurer ID becomes a row item and its NAZEV is stored as widget data under that ID,
		// so a name can be looked up from an item's text.
		try {
			ArrayList<String> list=new ArrayList<String>();
			ResultSet rs;		
			Statement statement;
			rs=(statement=AppContext.connection.createStatement()).
				executeQuery(
				"SELECT * FROM POJISTOVNA;");
			while (rs.next()) {
				String insurerId=rs.getString("ID");
				String insurerName=rs.getString("NAZEV");
				list.add(insurerId);
				insurerTable.setData(insurerId,insurerName);
			}
			rs.close();
			statement.close();
			insurerTable.setItems(list.toArray());
		} catch (Exception e) {
		}
		
		try {
			// Taken after loading, so it holds the same IDs in query order.
			insurerIds=insurerTable.getItems();
		} catch (Exception e) {
		}
		
		insurerTable.addListener(org.eclipse.swt.SWT.SetData,new ItemRowListener(this));
		insurerTable.addVerifyListener(new ConfirmDialogListenerD(this));
		insurerTable.addModifyListener(new DispatchInsurerSelectionListener(this));
		insurerTable.addKeyListener(new AutoCompleteKeyListener(this));
	
		final org.eclipse.swt.widgets.Label foreignLabel=new org.eclipse.swt.widgets.Label(insuredGroup,0);
		foreignLabel.setText("Cizinec:");
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			foreignLabel.setLayoutData(att);
			att.left=new FormAttachment(insurerTable,10);
			att.top=new FormAttachment(insurerTable,0,16777216);
		}
		// The entry order has to match loadRecord's CIZINEC mapping: index 0 "Ne", 1 "Ano", 2 "Ano
		// EU".
		foreignerCombo=new org.eclipse.swt.widgets.Combo(insuredGroup,2056);
		foreignerCombo.add("Ne");
		foreignerCombo.add("Ano");
		foreignerCombo.add("Ano EU");
		foreignerCombo.select(0);
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			foreignerCombo.setLayoutData(att);
			att.left=new FormAttachment(foreignLabel,5);
			att.right=new FormAttachment(100);
			att.top=new FormAttachment(insurerTable,0,16777216);
		}
		
		final org.eclipse.swt.widgets.Label diagnosisLabel1=new org.eclipse.swt.widgets.Label(insuredGroup,0);
		diagnosisLabel1.setText("Zákl. diagnóza:");
		// Diagnosis codes take up to five characters, with filtering and auto-completion from
		// AppContext.diagnosisCodes.
		diagnosisTable=new DataControl(insuredGroup,268437504);
		diagnosisTable.setTextLimit(5);
		
		diagnosisTable.filterable=true;
		diagnosisTable.setColumns(new String[]{"Id","Id*","Description"},new int[]{0,70,480});
		diagnosisTable.setAutoComplete(true,AppContext.diagnosisCodes,false);
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			diagnosisTable.setLayoutData(att);
			att.left=new FormAttachment(20);
			att.width=70;
			att.top=new FormAttachment(insurerTable,5);
		}
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			diagnosisLabel1.setLayoutData(att);
			att.left=new FormAttachment(0);
			att.top=new FormAttachment(diagnosisTable,0,16777216);
		}
		
		diagnosisLabel=new org.eclipse.swt.widgets.Label(insuredGroup,0);
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			diagnosisLabel.setLayoutData(att);
			att.left=new FormAttachment(diagnosisTable,10);
			att.right=new FormAttachment(100);
			att.top=new FormAttachment(diagnosisTable,0,16777216);
		}
		
		diagnosisTable.addListener(org.eclipse.swt.SWT.SetData,new ListItemFormatter(this));
		diagnosisTable.addSelectionListener(new DescriptionLookupListener(this));
		diagnosisTable.addModifyListener(new DescriptionLookupTextListener(this));
		
		final org.eclipse.swt.widgets.Label personTypeLabel=new org.eclipse.swt.widgets.Label(insuredGroup,0);
		personTypeLabel.setText("Typ osoby:");
		personTypeCombo=new org.eclipse.swt.widgets.Combo(insuredGroup,2056);
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			personTypeCombo.setLayoutData(att);
			att.left=new FormAttachment(20);
			att.width=90;
			att.top=new FormAttachment(diagnosisTable,5);
		}
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			personTypeLabel.setLayoutData(att);
			att.left=new FormAttachment(0);
			att.top=new FormAttachment(personTypeCombo,0,16777216);
		}
	
		// An entry's index is the stored TYP_OSOBY value and the input to isSpecialCode, so
		// reordering these entries changes what stored values mean and which types enable the
		// second driver.
		personTypeCombo.add("");
		personTypeCombo.add("dojde");
		personTypeCombo.add("dojde s pomocí");
		personTypeCombo.add("odnést v sedě");
		personTypeCombo.add("odnést v leže");
		
		// loadRecord sets the second-driver state itself through isSpecialCode; later changes of
		// the type go through this listener.
		personTypeCombo.addSelectionListener(new ToolbarStateListener(this));
		
		{
			final org.eclipse.swt.widgets.Label phoneLabel=new org.eclipse.swt.widgets.Label(insuredGroup,0);
			phoneLabel.setText("Telefon:");
	
			phoneText=new org.eclipse.swt.widgets.Text(insuredGroup,2052);
			phoneText.setTextLimit(14);
			phoneText.addFocusListener(new ScrollResetListener(this));
			{
				final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
				phoneText.setLayoutData(att);
				att.left=new FormAttachment(58,10);
				// The phone field ends where insurerTable ends and is one row high, level with the
				// person-type combo.
				att.right=new FormAttachment(insurerTable,0,131072);
				att.top=new FormAttachment(personTypeCombo,0,128);
				att.bottom=new FormAttachment(personTypeCombo,distV,128);
			}
			{
				final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
				phoneLabel.setLayoutData(att);
				att.right=new FormAttachment(phoneText,-10);
				att.top=new FormAttachment(phoneText,0,16777216);
			}
		}
	
		accompanyCheck=new org.eclipse.swt.widgets.Button(insuredGroup,131104);
		accompanyCheck.setText("Doprovod");
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			accompanyCheck.setLayoutData(att);
			att.right=new FormAttachment(100);
			att.top=new FormAttachment(personTypeCombo,0,16777216);
		}
	
		final org.eclipse.swt.widgets.Label residenceLabel1=new org.eclipse.swt.widgets.Label(insuredGroup,0);
		residenceLabel1.setText("Bydliště:");
							
		residenceLabel=new org.eclipse.swt.widgets.Label(insuredGroup,0);
		residenceLabel.setText(" ");

		final org.eclipse.swt.widgets.Button residenceButton=new org.eclipse.swt.widgets.Button(insuredGroup,16777216);
		residenceButton.setText("...");
		residenceButton.setToolTipText("změna adresy");
		residenceButton.addSelectionListener(new AddressSaveListener(this));
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			residenceButton.setLayoutData(att);
			att.right=new FormAttachment(100,-3);
			att.width=distV;
			att.top=new FormAttachment(personTypeCombo,5);
			att.height=distV;
		}
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			residenceLabel.setLayoutData(att);
			att.left=new FormAttachment(20);
			att.right=new FormAttachment(residenceButton,-5);
			att.top=new FormAttachment(residenceButton,0,16777216);
		}
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			residenceLabel1.setLayoutData(att);
			att.left=new FormAttachment(0);
			att.top=new FormAttachment(residenceButton,0,16777216);
		}
		
		final org.eclipse.swt.widgets.Label ordererLabel=new org.eclipse.swt.widgets.Label(insuredGroup,0);
		ordererLabel.setText("Objednavatel:");
		ordererText=new org.eclipse.swt.widgets.Text(insuredGroup,2052);
		// Up to 8 characters; loadRecord fills it from the ICP column and puts the name from
		// findSubjectName into icpNameLabel.
		ordererText.setTextLimit(8);
		ordererText.addVerifyListener(new AddressOpenListener(this));
		ordererText.addFocusListener(new AddressInsertTask(this));
		ordererPickButton=new org.eclipse.swt.widgets.Button(insuredGroup,16777216);
		ordererPickButton.setText("...");
		ordererPickButton.setToolTipText("výběr ze seznamu");
		ordererPickButton.addSelectionListener(new AddressPickListener(this));
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			ordererPickButton.setLayoutData(att);
			att.left=new FormAttachment(ordererText,2);
			att.width=distV;
			att.top=new FormAttachment(residenceButton,5);
			att.height=distV;
		}
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			ordererText.setLayoutData(att);
			att.left=new FormAttachment(20);
			att.right=new FormAttachment(diagnosisTable,0,131072);
			att.top=new FormAttachment(ordererPickButton,0,128);
			att.bottom=new FormAttachment(ordererPickButton,distV,128);
		}
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			ordererLabel.setLayoutData(att);
			att.left=new FormAttachment(0);
			att.top=new FormAttachment(ordererPickButton,0,16777216);
		}
		icpNameLabel=new org.eclipse.swt.widgets.Label(insuredGroup,0);
		icpNameLabel.setText(" ");
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			icpNameLabel.setLayoutData(att);
			att.left=new FormAttachment(ordererPickButton,10);
			att.right=new FormAttachment(100);
			att.top=new FormAttachment(ordererPickButton,0,16777216);
		}
		
		final org.eclipse.swt.widgets.Label ordererSpecialtyLabel=new org.eclipse.swt.widgets.Label(insuredGroup,0);
		ordererSpecialtyLabel.setText("Odbornost obj.:");
		specialtyTable=new DataControl(insuredGroup,268437512);
		specialtyTable.setColumns(new String[]{"Id","Popis"},new int[]{AppSupport.scaleByHeight(100),AppSupport.scaleByHeight(100)});
		specialtyTable.setTextLimit(3);
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			specialtyTable.setLayoutData(att);
			att.left=new FormAttachment(20);
			att.right=new FormAttachment(ordererText,0,131072);
			att.top=new FormAttachment(ordererText,5);
		}
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			ordererSpecialtyLabel.setLayoutData(att);
			att.left=new FormAttachment(0);
			att.top=new FormAttachment(specialtyTable,0,16777216);
		}
		
		specialtyLabel=new org.eclipse.swt.widgets.Label(insuredGroup,0);
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			specialtyLabel.setLayoutData(att);
			att.left=new FormAttachment(specialtyTable,10);
			att.right=new FormAttachment(100);
			att.top=new FormAttachment(specialtyTable,0,16777216);
		}
		// Specialty rows come from AppContext.rowKeys, and loadRecord fills the description label
		// from AppContext.specialties.
		specialtyTable.setItems(AppContext.rowKeys);
		specialtyTable.addListener(org.eclipse.swt.SWT.SetData,new AddressComboListener(this));
		specialtyTable.addSelectionListener(new AddressComboTextListener(this));
		specialtyTable.addModifyListener(new AddressTextListener(this));
	
		// Sets the diagnosis row count to the catalogue size; rows are then filled on demand
		// through the SetData listener, and a failure leaves the count as it was.
		try {
			int size=AppContext.DiagnosisCatalog.size();
			diagnosisTable.getTable().setItemCount(size);
		} catch (Exception e) {
		}

		final org.eclipse.swt.widgets.Group transportGroup=new org.eclipse.swt.widgets.Group(dialogShell, 0);
		layout = new org.eclipse.swt.layout.FormLayout();
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		transportGroup.setText("převoz");
		transportGroup.setLayout(layout);
		
		// Creates the trip widgets that loadRecord later fills.
		createTripFields(transportGroup,distV);
	
		org.eclipse.swt.widgets.Group documentGroup=new org.eclipse.swt.widgets.Group(dialogShell, 0);
		layout = new org.eclipse.swt.layout.FormLayout();
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		documentGroup.setText("doklad");
		documentGroup.setLayout(layout);

		{
			final org.eclipse.swt.widgets.Label documentNumberLabel=new org.eclipse.swt.widgets.Label(documentGroup,0);
			documentNumberLabel.setText("Číslo dokladu:");
	
			documentNumberField=new org.eclipse.swt.widgets.Combo(documentGroup,2052);
			// The document number takes up to seven characters; loadRecord enables the open button
			// next to it only when this field holds text.
			documentNumberField.setTextLimit(7);
			documentNumberField.addVerifyListener(new DialogOpenListener(this));
			{
				final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
				documentNumberField.setLayoutData(att);
				att.left=new FormAttachment(documentNumberLabel,10);
				att.width=70;
				att.top=new FormAttachment(0,-3);
			}
			{
				final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
				documentNumberLabel.setLayoutData(att);
				att.left=new FormAttachment(0);
				att.top=new FormAttachment(documentNumberField,0,16777216);
			}
			
			openDocumentButton=new org.eclipse.swt.widgets.Button(documentGroup,16777216);
			openDocumentButton.setImage(DocumentIcon.getImage());
			openDocumentButton.setText("Otevřít");
			openDocumentButton.setToolTipText("otevřít doklad");
			openDocumentButton.addSelectionListener(new PatientSaveListener(this));
			{
				final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
				openDocumentButton.setLayoutData(att);
				att.left=new FormAttachment(documentNumberField,8);
				att.width=90;
				att.top=new FormAttachment(0,-3);
				att.height=distV;
			}
			documentNumberField.addModifyListener(new AddressFilterListener(this));
			
			final org.eclipse.swt.widgets.Label icpLabel=new org.eclipse.swt.widgets.Label(documentGroup,0);
			icpLabel.setText("Poskytovatel:");
			
			icpCombo=new org.eclipse.swt.widgets.Combo(documentGroup,2060);
			icpCombo.addSelectionListener(new NameCaptureListener(this));
	
			// the setting holds the providers separated by '|'
			try {
				// Example: "A|B" adds "A" and "B", and "A||B" adds an empty entry between them. A
				// trailing "|", as in "A|", adds only "A" because the remainder is empty and the
				// loop stops. A missing setting adds nothing.
				String items=AppContext.getSetting("ICP_LIST");
				int indexOf=-1;
				if (items==null)
					items="";
				while (items.length()>0) {
					String item="";
					if ((indexOf=items.indexOf("|"))<0) {
						item=items;
						items="";
					} else {
						item=items.substring(0,indexOf);
						items=items.substring(indexOf+1);
					}
					icpCombo.add(item);
				}
			} catch (Exception e1) {
			}
			{
				final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
				icpLabel.setLayoutData(att);
				att.left=new FormAttachment(openDocumentButton,20);
				att.top=new FormAttachment(openDocumentButton,0,16777216);
			}
			{
				final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
				icpCombo.setLayoutData(att);
				att.left=new FormAttachment(icpLabel,6);
				att.right=new FormAttachment(100);
				att.top=new FormAttachment(openDocumentButton,0,128);
			}
		}
		
		org.eclipse.swt.widgets.Group noteGroup=new org.eclipse.swt.widgets.Group(dialogShell, 0);
		layout = new org.eclipse.swt.layout.FormLayout();
		layout.marginWidth = 5;
		layout.marginHeight = 5;
		noteGroup.setText("poznámka");
		noteGroup.setLayout(layout);
		
		noteText=new org.eclipse.swt.widgets.Text(noteGroup,2052);
		// One row high, capped at 95 characters; loadRecord fills it from POZNAMKA.
		noteText.setTextLimit(95);
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			noteText.setLayoutData(att);
			att.left=new FormAttachment(0);
			att.right=new FormAttachment(100);
			att.top=new FormAttachment(0);
			att.bottom=new FormAttachment(0,distV);
		}
	
		statusLabel=new org.eclipse.swt.widgets.Label(dialogShell, 0);
		statusLabel.setText(" ");
		statusLabel.setEnabled(false);
		
		okButton=new org.eclipse.swt.widgets.Button(dialogShell,8);
		okButton.setText("&OK");
		org.eclipse.swt.graphics.Image icon =GreenIcon.getImage();
		// The icon's background is set to the button's before the icon is put on it; the cancel
		// icon below is handled the same way.
		icon.setBackground(okButton.getBackground());
		okButton.setImage(icon);
		// OK and cancel are handled entirely by their listeners, which receive this dialog and can
		// set result or close the shell.
		okButton.addSelectionListener(new TransportSaveListener(this));
		
		cancelButton=new org.eclipse.swt.widgets.Button(dialogShell,264);
		cancelButton.setText("&Storno");
		cancelButton.setToolTipText("zavřít okno");
		icon =RedDotIcon.getImage();
		icon.setBackground(cancelButton.getBackground());
		cancelButton.setImage(icon);
		cancelButton.addSelectionListener(new WindowCloseListener(this));
		
		{
			// The first three groups are 500 pixels wide and stacked with 6-pixel gaps, the note
			// group stretches to the full width, and the buttons sit 10 pixels below it at the
			// bottom right, with the status label filling the space to their left.
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			insuredGroup.setLayoutData(att);
			att.left=new FormAttachment(0);
			att.width=500;
			att.top=new FormAttachment(0);
		}
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			transportGroup.setLayoutData(att);
			att.left=new FormAttachment(0);
			att.width=500;
			att.top=new FormAttachment(insuredGroup,6);
		}
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			documentGroup.setLayoutData(att);
			att.left=new FormAttachment(0);
			att.width=500;
			att.top=new FormAttachment(transportGroup,6);
		}
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			noteGroup.setLayoutData(att);
			att.left=new FormAttachment(0);
			att.right=new FormAttachment(100);
			att.top=new FormAttachment(documentGroup,6);
		}
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			cancelButton.setLayoutData(att);
			att.right=new FormAttachment(100,-10);
			att.width=AppContext.scale(90);
			att.top=new FormAttachment(noteGroup,10);
			att.bottom=new FormAttachment(100);
		}
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			okButton.setLayoutData(att);
			att.right=new FormAttachment(cancelButton,-10);
			att.width=AppContext.scale(90);
			att.top=new FormAttachment(noteGroup,10);
			att.bottom=new FormAttachment(100);
		}
		{
			final org.eclipse.swt.layout.FormData att=new org.eclipse.swt.layout.FormData();
			statusLabel.setLayoutData(att);
			att.left=new FormAttachment(0);
			att.right=new FormAttachment(okButton,-10);
			att.top=new FormAttachment(okButton,0,16777216);
		}
		
		dialogShell.layout(true,true);
		dialogShell.pack();
		// Example: a parent at x 100 with width 800 and a dialog 600 wide give x = 100 + 400 − 300
		// = 200; y is computed the same way from the heights.
		org.eclipse.swt.graphics.Rectangle dialogBounds = dialogShell.getBounds();
		// center over the parent shell
		if (parentBounds!=null)
			dialogShell.setLocation(parentBounds.x + parentBounds.width/2 - dialogBounds.width/2, parentBounds.y + parentBounds.height/2 - dialogBounds.height/2);
	
		// Runs after pack and centring, so the window size is computed before the loaded texts are
		// shown.
		loadRecord();
		
		// otherwise only the labels and the cancel button stay enabled
		if (!AppContext.isDemo())
		try {
			// Only direct children of the shell are visited: the four groups, the two buttons and
			// the status label. A disabled group blocks input to every control inside it.
			for (int i=0;i<dialogShell.getChildren().length;i++) {
				org.eclipse.swt.widgets.Control child;
				if (!((child=dialogShell.getChildren()[i]) instanceof org.eclipse.swt.widgets.Label))
				if (child!=cancelButton)
					child.setEnabled(false);
			}
		} catch (Exception e1) {
		}
		} finally {
			AppSupport.disableShading();
		}
	
		// Set after shading has been turned off in the finally block, just before the shell is
		// shown.
		dialogShell.setImage(GrayShadedIcon.getImage());
		dialogShell.open();
		
		// Runs the event loop for this shell alone and sleeps when no event is pending. An
		// exception from a listener is swallowed so the dialog stays open; keepAlive then stays
		// true, so the loop polls again without sleeping.
		while (!dialogShell.isDisposed()) {
			org.eclipse.swt.widgets.Display display =
				org.eclipse.swt.widgets.Display.getDefault();
			boolean keepAlive=true;
			try {
				keepAlive=display.readAndDispatch();
			} catch (java.lang.Exception e) {
			}
			if (!keepAlive) 
				try {
					display.sleep();
				} catch (java.lang.Exception e) {
				}
		}
	
		dialogShell.dispose();
	
		// Holds whatever the listeners stored before the shell was disposed, or 0 if none did.
		return result;
	}
}
