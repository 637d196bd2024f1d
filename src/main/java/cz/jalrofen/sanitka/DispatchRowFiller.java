/*
 * Fills one row of the virtual dispatch table from the TableRow at the same index in
 * AppContext.dispatches. It resolves driver and route codes to names, turns the instruction type
 * into a label and trims postcodes from the place and note. It then formats the date columns and
 * colours the row by status. The constructor supplies the two date formats and three colours once,
 * and every row reuses them.
 */
package cz.jalrofen.sanitka;

import java.text.DateFormat;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

final class DispatchRowFiller implements Listener
{
	/**
	 * In the column array below, dateFormat is used for the planned arrival, planned departure,
	 * return and completed columns, and dateTimeFormat for the planned return, departure and
	 * arrival columns.
	 */
	private DateFormat dateFormat;
	private DateFormat dateTimeFormat;
	/**
	 * These are the backgrounds for statuses 1, 2 and 3. Any other status leaves the item's
	 * background as it was.
	 */
	private Color firstActionStyle;
	private Color secondActionStyle;
	private Color thirdActionStyle;
	DispatchRowFiller(final DateFormat dateFormat, final DateFormat dateTimeFormat, final Color firstActionStyle, final Color secondActionStyle, final Color thirdActionStyle)
	{
		this.dateFormat = dateFormat;
		this.dateTimeFormat = dateTimeFormat;
		this.firstActionStyle = firstActionStyle;
		this.secondActionStyle = secondActionStyle;
		this.thirdActionStyle = thirdActionStyle;
	} // DispatchRowFiller()  
	@Override
	public final void handleEvent(Event event)
	{
		final TableItem tableItem = (TableItem) event.item;
		final int index = AppContext.dispatchTable.indexOf(tableItem);
		try {
			final TableRow row = (TableRow) AppContext.dispatches.get(index);
			String operatorName = row.driver;
			String dispatcherName = row.route;
			// A code with an entry in driverNames shows that entry. A null or unmapped code is
			// kept as it is.
			if ((operatorName != null) && (AppContext.driverNames.getProperty(operatorName) != null)) operatorName = AppContext.driverNames.getProperty(operatorName);
			if ((dispatcherName != null) && (AppContext.driverNames.getProperty(dispatcherName) != null)) dispatcherName = AppContext.driverNames.getProperty(dispatcherName);
			String instructionLabel = ""; // 1 = dojde, 2 = dojde s pomoci, 3 = odnest v sede, 4 = odnest v leze
			// Any instructionType outside 1 to 4 leaves the label empty.
			switch (row.instructionType) {
				case 1: instructionLabel = "dojde"; break;
				case 2: instructionLabel = "dojde s pomoc\u00ed"; break;
				case 3: instructionLabel = "odn\u00e9st v sed\u011b"; break;
				case 4: instructionLabel = "odn\u00e9st v le\u017ee"; break;
			} // switch (instructionType)
			String place = row.destinationPlace;
			if (place == null) place = "";
			// Removes the first five-digit postcode that sits between a comma and a space, so
			// "Street 1, 12345 Town" becomes "Street 1, Town".
			place = place.replaceFirst(", \\d\\d\\d\\d\\d ", ", ");
			try
			{
				// Takes the text before the first space and drops a trailing ", " plus that same
				// text. For example, "ABC x, ABC" has length 10 and becomes its first 10 - 3 - 2 =
				// 5 characters, "ABC x". Text with no space makes substring throw, and the catch
				// leaves the text unchanged.
				String postalCode = place.substring(0, place.indexOf(' '));
				if (place.endsWith(", " + postalCode)) place = place.substring(0, place.length() - postalCode.length() - 2);
			} catch (Exception ignored) {}
			String note = row.note;
			if (note == null) note = "";
			note = note.replaceFirst(", \\d\\d\\d\\d\\d ", ", ");
			try
			{
				// This applies the same two-step postcode trimming to the note as was applied to
				// the place.
				String postalCode = note.substring(0, note.indexOf(' '));
				if (note.endsWith(", " + postalCode)) note = note.substring(0, note.length() - postalCode.length() - 2);
			} catch (Exception ignored) {}
			// The array order must match the dispatch table's column order. Null dates give empty
			// cells, and a transportId of zero or less gives an empty cell.
			tableItem.setText(new String[] {
					row.plannedArrival != null ? this.dateFormat.format(row.plannedArrival) : "",
					row.plannedReturn != null ? this.dateTimeFormat.format(row.plannedReturn) : "",
					place,
					note,
					row.origin,
 					row.rc,
 					instructionLabel,
					row.plate,
 					operatorName,
					dispatcherName,
 					row.plannedDeparture != null ? this.dateFormat.format(row.plannedDeparture) : "",
 					row.departureDate != null ? this.dateTimeFormat.format(row.departureDate) : "",
 					row.arrivalDate != null ? this.dateTimeFormat.format(row.arrivalDate) : "",
 					row.returnDate != null ? this.dateFormat.format(row.returnDate) : "",
 					row.completedDate != null ? this.dateFormat.format(row.completedDate) : "",
 					row.transportId > 0 ? String.valueOf(row.transportId) : "",
					row.remark});
			// Any failure in this row is caught below and logged with the table's name, so other
			// rows still fill.
			switch (row.getStatus())
			{
				case 1: tableItem.setBackground(firstActionStyle); break;
				case 2: tableItem.setBackground(secondActionStyle); break;
				case 3: tableItem.setBackground(thirdActionStyle); break;
			} // switch(status)
		} catch (Exception ex) { AppContext.logError("tblDispecink SetData() listener failed", ex); }
	} // SetData()
} // DispatchRowFiller
