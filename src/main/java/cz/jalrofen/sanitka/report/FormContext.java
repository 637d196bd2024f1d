/*
 * Sets up the fields of the transport dialog's form as the form editor hands them over one at a
 * time. applyFieldRules reads the template name of each field's data item and runs it through a
 * chain of case-insensitive name tests. A matching branch either decorates the existing control or
 * swaps it for a DataControl list. That list is filled from the owning dialog's lists, from
 * database queries or from AppContext maps. Branches also set inherited layout state
 * (widthPadding, labelWidget, minBounds, maxBounds, dirty) before super.applyFieldRules receives
 * the possibly replaced control. Most branches catch and drop their own exceptions, so one failing
 * field does not stop the others from being set up.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.icons.OrangeGradientIcon;
import cz.jalrofen.icons.ListIcon;
import cz.jalrofen.icons.XpmIconTen;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.TypedValue;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.lib.ui.TextRenderer;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.PersonRecord;

import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Properties;

/**
 * Form editor context that attaches specialised editors and listeners to the fields
 * of the transport dialog.
 */
final class FormContext extends Database {
	/**
	 * Owning transport dialog. Branches use it for the parent composite (controller), the data
	 * tree (itemTree), the transport type, the month and year, the code and address lists, and
	 * helper methods such as setDateTime and loadTransportCodes.
	 */
	final AddressHelper form;
	/**
	 * Creates a new editor context.
	 * 
	 * @param form owning transport dialog
	 * @param parent parent composite
	 * @param editor form window
	 */
	FormContext(AddressHelper form, org.eclipse.swt.widgets.Composite parent, FormWindow editor) {
		// The base class receives the parent and the form window. The dialog reference is stored
		// only after that call.
		super(parent, editor);
		this.form = form;
	}
	
	/**
	 * Associates a control with a fragment of a data tree. Additional work to do with a field.
	 * 
	 * @param control input field - a visual representation of a data tree item
	 * @param item related fragment of the data model
	 */
	@Override public final void applyFieldRules(org.eclipse.swt.widgets.Control control, ItemTree item) {
		// Field width in pixels: the template "width" times zoom times dpiX, truncated to int. For
		// example, 2.5 × 1.0 × 96 gives 240. If the item or its width is missing, the exception is
		// ignored and width stays 0. Only the RC branch reads it, to size its first column.
		int width = 0;
		try { //width
			width = (int)(item.getItem("width").doubleValue * getContext().zoom * getContext().dpiX);
		} catch (Exception ignore) {}
		// Starts as an empty string, so when item is null every name test below fails and no
		// branch runs.
		String fieldName = ""; //controlled variable defined in the report template
		if(item != null) fieldName = TypedValue.getText(item.getItem("name"));
		if(fieldName != null && !fieldName.isEmpty()) {
			AppContext.log(fieldName + " focus");
		}
		
		// Company ICP field: the control is replaced by a list of form.companyOptions, and changes
		// are handled by SpecialtyChangeListener.
		if(fieldName.equalsIgnoreCase("ICP_FIRMY")) {
			try {
				//icp field replaced with a drop-down list
				DataControl combo = new DataControl(form.controller, 2056);
				combo.highlightFocus = false;
				combo.setHeaderVisible(false);
				combo.setBackground(control.getBackground());
				// The original widget is disposed and the local variable is rebound to the new
				// list. From here on, every later step, including super.applyFieldRules, works on
				// the replacement. The same swap appears in the other list branches.
				control.dispose();
				control = combo;
				// The replacement carries the same data item the template gave the original
				// control.
				combo.setData(item);
				for(int i=0;i<form.companyOptions.size();i++) {
					combo.addItem((String)form.companyOptions.get(i));
				}
				String value = item.getItem("text").stringValue;
				combo.setText(value);
				combo.addModifyListener(new SpecialtyChangeListener(this, item, combo));
				// A negative index means the stored text matched none of the options. The ICP list
				// is then reloaded and the static companyIcp is used. If it is empty, the first
				// option is selected instead; otherwise its text is set.
				if( combo.getSelectionIndex() < 0) {
					//update value when none is selected
					AddressHelper.loadIcpList();
					if(StringUtils.isEmpty2(AddressHelper.companyIcp)) {
						combo.select(0);
					} else {
						combo.setText(AddressHelper.companyIcp);
					}
				}
			} catch(Exception ignore) {}		
		}
		
		// Both ICP address fields keep their Text control. A traverse listener does the lookup,
		// and a "..." button next to the field opens the list for this particular field name.
		if(fieldName.equalsIgnoreCase("ICP") || fieldName.equalsIgnoreCase("ODKUD_ICP") || fieldName.equalsIgnoreCase("KAM_ICP")) {
			//ICP code
			try {
				final org.eclipse.swt.widgets.Text icp = (org.eclipse.swt.widgets.Text)control;
				icp.addTraverseListener(new AddressLookupHandler(this, icp));
				// maxBounds and widthPadding are inherited state that is set here, before the base
				// rules run at the end of the method. The negative padding of one character unit
				// makes room for the button.
				maxBounds = new SaveRecordListener(this, icp);
				widthPadding = -AppContext.charUnit();
				org.eclipse.swt.widgets.Button icpButton = new org.eclipse.swt.widgets.Button(form.controller, 16777216);
				// The button becomes labelWidget. A Button is not a Composite, so after the base
				// rules it gets a TableCellDefaultListener.
				labelWidget = icpButton;
				icpButton.setText("...");
				icpButton.setToolTipText("výběr ze seznamu");
				icpButton.addSelectionListener(new IczLookupListener(this, fieldName));
				// The key listener receives the button, so a key in the text field can act on it.
				icp.addKeyListener(new ShowMenuKeyListener(this, icpButton));
				icp.setFocus();
			} catch(Exception ignore) {}
		}
		
		// Covid19 checkbox: only a tooltip is set. A control that is not a Button makes the cast
		// fail, and that failure is ignored.
		if(fieldName.equalsIgnoreCase("Covid19")) { try {
			((org.eclipse.swt.widgets.Button)control).setToolTipText("Manipulace s infekčním pojištěncem s prokázanou DG U071 - paušál. Kód 68 se vygeneruje do dávky automaticky.");
		} catch(Exception ignore) {} }

		// XxlPacient checkbox: ResetListener is attached, then a synthetic Selection event is sent
		// so the listener runs once with the checkbox's current state as the dialog opens.
		if(fieldName.equalsIgnoreCase("XxlPacient")) { try {
			((org.eclipse.swt.widgets.Button)control).setToolTipText("Imobilní pacient nad 140 kg. Kód 69 se vygeneruje do dávky automaticky, pokud je uveden v\u00a0číselníku dopravních výkonů.");
			((org.eclipse.swt.widgets.Button)control).addSelectionListener(new ResetListener(this));
			// The event's widget is set to the checkbox, so the listener can tell which control
			// fired.
			org.eclipse.swt.widgets.Event selectionEvent = new org.eclipse.swt.widgets.Event();
			selectionEvent.widget = control;
			control.notifyListeners(org.eclipse.swt.SWT.Selection, selectionEvent);
		} catch(Exception ignore) {} }

		// Transport code fields KOD_DOPRAVY to KOD_DOPRAVY12 become two-column lists of code and
		// description.
		if(fieldName.equalsIgnoreCase("KOD_DOPRAVY") || fieldName.equalsIgnoreCase("KOD_DOPRAVY2") ||
		   fieldName.equalsIgnoreCase("KOD_DOPRAVY3") || fieldName.equalsIgnoreCase("KOD_DOPRAVY4") ||
		   fieldName.equalsIgnoreCase("KOD_DOPRAVY5") || 
		   fieldName.equalsIgnoreCase("KOD_DOPRAVY6") || fieldName.equalsIgnoreCase("KOD_DOPRAVY7") ||
		   fieldName.equalsIgnoreCase("KOD_DOPRAVY8") || fieldName.equalsIgnoreCase("KOD_DOPRAVY9") ||
		   fieldName.equalsIgnoreCase("KOD_DOPRAVY10") || fieldName.equalsIgnoreCase("KOD_DOPRAVY11") ||
		   fieldName.equalsIgnoreCase("KOD_DOPRAVY12")
		) { try {
			//transport codes
			String index = TypedValue.getText(item.getItem("name")).substring(11); //KOD_DOPRAVY#
			// The previous description is kept and handed to the modify listener along with the
			// old code.
			String oldValue = TypedValue.getText(item.getItem("description"));
			// Style 0 is used when the record type is 3 or the transport type is negative, and
			// only then are codes shown in the list. In every other case style bit 8 is added.
			int controlStyle = (form.transportRecord.type == 3) ? 0 : 8;
			if(form.transportType < 0) controlStyle = 0;
			// The chosen style is combined with 0x800 for every code list. The Id column width of
			// -1 and the Description width of 480 are passed to setColumns.
			DataControl combo = new DataControl(form.controller, controlStyle | 0x800);
			combo.setColumns(new String[]{"Id","Description"}, new int[]{-1,480});
			widthPadding = combo.getItemHeight();
			combo.setVisibleItemCount(5);
			// Only the style 0 variant, the one that shows codes, gets auto-completion.
			if(controlStyle == 0) combo.setAutoComplete(true, null, true);
			combo.highlightFocus = false;
			combo.setBackground(control.getBackground());
			control.dispose();
			control = combo;
			combo.setData(item);
			//insurer of the same row, or the main one
			ItemTree taskSelector = ReportDocument.findByName(form.itemTree, "POJISTOVNA_ID" + index);
			if(taskSelector == null) taskSelector = ReportDocument.findByName(form.itemTree, "POJISTOVNA_ID");
			// loadTransportCodes must run before form.availableCodes is read below. It receives
			// the row insurer's text, the main insurer's text if the row has none, or null when
			// neither item exists.
			form.loadTransportCodes((taskSelector != null) ? TypedValue.getText(taskSelector.getItem("text")) : null);
			if(form.transportType == 3) {
				// Transport type 3 starts the list with an empty row, so the code can be cleared.
				combo.addItem("").setText(1, "");
			}
			ArrayList<String> codes = new ArrayList<String>();
			Properties code2description = new Properties();
			String oid;
			// IDs are padded to two digits so that the string sort matches numeric order. For
			// example, "5" becomes "05" and sorts before "12"; unpadded, "5" would sort after
			// "12". The description of each ID is kept in code2description.
			for(int i=0;i<form.availableCodes.size();i++) {
				Properties row = (Properties)form.availableCodes.get(i);
				oid = row.getProperty("ID");
				if(oid.length() < 2) oid = "0" + oid; //fill to two-digit format
				codes.add(oid);
				code2description.put(oid, row.getProperty("POPIS"));
			}
			Collections.sort(codes);
			for(int i=0;i<codes.size();i++) {
				// Each row has its own try, so a bad entry skips only itself.
				try {
					oid = codes.get(i);
					combo.addItem(oid).setText(1, code2description.getProperty(oid));
				} catch(Exception ignore) {}
			}
			//extra codes
			if(form.transportType == 3 
			|| form.transportType == 4 
			|| form.transportType == 5) {
				// The codes list is reused. code2description keeps the regular entries, so an
				// extra ID equal to a regular one overwrites that description.
				codes.clear();
				for(int i=0;i<form.extraList.size();i++) {
					try {
						Properties data = (Properties)form.extraList.get(i);
						codes.add(data.getProperty("ID"));
						code2description.put(data.getProperty("ID"), data.getProperty("POPIS"));
					} catch(Exception ignore) {}
				}
				Collections.sort(codes);
				for(int i=0;i<codes.size();i++) {
					try {
						oid = codes.get(i);
						combo.addItem(oid).setText(1, code2description.getProperty(oid));
					} catch(Exception ignore) {}
				}
			}
			combo.editor.addVerifyListener(new LargeLimitHandler(this));
			String value = item.getItem("text").stringValue;
			// Only the code part of the stored text is kept. A value over five characters is cut
			// to its first five and trimmed, so "12   Transport" gives "12". A value of five
			// characters or fewer is used as is, untrimmed.
			if(value.length() > 5) value = value.substring(0,5).trim(); 
			final String oldCode = value;
			// A mutable buffer shared with the modify listener, which may build the tooltip text
			// in it.
			final StringBuilder tooltip = new StringBuilder("");
			// The listener is attached before setText(oldCode), so any modify event raised by that
			// call already reaches it.
			combo.addModifyListener(new CodeFieldModifyListener(this, combo, oldCode, oldValue, tooltip));
			combo.setText(oldCode);
		} catch(Exception ignore) {} }

		// Distance fields VZDALENOST to VZDALENOST7. Each is tied to one transport row.
		if(fieldName.equalsIgnoreCase("VZDALENOST") || fieldName.equalsIgnoreCase("VZDALENOST2") ||
		   fieldName.equalsIgnoreCase("VZDALENOST3") || 
		   fieldName.equalsIgnoreCase("VZDALENOST4") || fieldName.equalsIgnoreCase("VZDALENOST5") ||
		   fieldName.equalsIgnoreCase("VZDALENOST6") || fieldName.equalsIgnoreCase("VZDALENOST7")
		 ) { try {
			// Row number 1 to 7 taken from the name suffix; the unsuffixed field is row 1.
			int d = 1;
			if(fieldName.equalsIgnoreCase("VZDALENOST2")) d = 2;
			if(fieldName.equalsIgnoreCase("VZDALENOST3")) d = 3;
			if(fieldName.equalsIgnoreCase("VZDALENOST4")) d = 4;
			if(fieldName.equalsIgnoreCase("VZDALENOST5")) d = 5;
			if(fieldName.equalsIgnoreCase("VZDALENOST6")) d = 6;
			if(fieldName.equalsIgnoreCase("VZDALENOST7")) d = 7;
			
			//distance
			double distance = form.distance1;
			switch(d) {
			case 2: distance = form.distance2; break;
			case 3: distance = form.distance3; break;
			case 4: distance = form.distance4; break;
			case 5: distance = form.distance5; break;
			case 6: distance = form.distance6; break;
			case 7: distance = form.distance7; break;
			default: break;
			}
			org.eclipse.swt.widgets.Text distField = (org.eclipse.swt.widgets.Text)control;
			distField.addVerifyListener(new DefaultSizeListener(this));
			// When the data source combo has an entry past the first selected, the distance is
			// scaled by distanceCoef and the field is read-only. For example, 12.5 × 2 is shown
			// formatted as 25. Otherwise the raw distance is shown, the field can be edited, and
			// new row-specific listeners are stored in minBounds and maxBounds.
			if(form.dataSource.getSelectionIndex() > 0) {
				distField.setText(AddressHelper.kmFormat.format(distance * form.distanceCoef));
			} else {
				distField.setText(AddressHelper.kmFormat.format(distance));
				// The current minBounds listener is detached before the inherited field is
				// replaced. minBounds is also added to ODKUD, KAM and NEJBLIZSISZZ below, so those
				// fields get whichever listener was stored last when they are set up.
				distField.removeModifyListener(minBounds);
				minBounds = new FormDistanceFieldListener(this, d);
				distField.addModifyListener(minBounds);
				maxBounds = new FormRefreshListener(this, d);
			}
			distField.setEditable(form.dataSource.getSelectionIndex() <= 0);
			// All text is selected, so typing replaces the distance.
			distField.setSelection(0,distField.getText().length());
			// The traverse listener receives the row number and the field.
			distField.addTraverseListener(new KeyTraverseListener(this, d, distField));
		} catch(Exception ignore) {} }
		
		// Invoice issue date: a combo of dates around the report month. The stored date is
		// preselected.
		if(fieldName.equalsIgnoreCase("supDenVystaveni")) { try {
			//invoice issue date
			org.eclipse.swt.widgets.Combo field = (org.eclipse.swt.widgets.Combo)control;
			field.removeAll();
			widthPadding = 3 * AppContext.charUnit();

			// DATE is set to 1 before the month and year change, so a current day of 31 cannot
			// spill into the following month. form.month is a Calendar month index, counting from
			// 0.
			Calendar month = new GregorianCalendar();
			int day = -14;
			month.set(Calendar.DATE, 1);
			month.set(Calendar.MONTH, form.month);
			month.set(Calendar.YEAR, form.year);
			// The list starts seven days before the first of the month.
			month.add(Calendar.DAY_OF_YEAR, -7);
			String supDay = ReportDocument.findByName(form.itemTree, "supDenVystaveni").getItem("text").stringValue;
			String supMonth = ReportDocument.findByName(form.itemTree, "supMesicVystaveni").getItem("text").stringValue;
			String supYear = ReportDocument.findByName(form.itemTree, "supRokVystaveni").getItem("text").stringValue;
			// The stored day, month and two-digit year are joined in the list's dd-MM-yyyy form
			// with "20" prefixed to the year. For example, "05", "03", "24" gives "05-03-2024".
			// Only an exact string match is selected.
			String currentDate = supDay + "-" + supMonth + "-20" + supYear;
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
			// day runs from -14 to daysInMonth-1, which gives daysInMonth+14 entries. For a 30-day
			// month that is 44 dates, from seven days before the 1st to seven days after the 30th.
			while(day++ < form.daysInMonth) {
				String value = dateFormat.format(month.getTime());
				field.add(value);
				if(value.equals(currentDate)) field.select(field.getItemCount()-1);
				month.add(Calendar.DAY_OF_YEAR, 1);
			}
			field.addModifyListener(new IssueDateListener(this, dateFormat, field));
		} catch(Exception ignore) {} }
		
		// Transport date fields supDne to supDne7 list every day of the report month.
		if(fieldName.equalsIgnoreCase("supDne") || fieldName.equalsIgnoreCase("supDne2") || fieldName.equalsIgnoreCase("supDne3") ||
		   fieldName.equalsIgnoreCase("supDne4") || fieldName.equalsIgnoreCase("supDne5") ||
		   fieldName.equalsIgnoreCase("supDne6") || fieldName.equalsIgnoreCase("supDne7")) {
			try {
			//transport date - list of days in the month
			String value = TypedValue.getText(item.getItem("name"));
			widthPadding = AppContext.charUnit();
			org.eclipse.swt.widgets.Combo field = (org.eclipse.swt.widgets.Combo)control;
			Calendar month = new GregorianCalendar();
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy");
			// i is incremented inside the set call, so the loop adds days 1 to daysInMonth in
			// order.
			for(int i=0;i<form.daysInMonth;) {
				month.set(Calendar.DATE, ++i);
				month.set(Calendar.MONTH, form.month);
				month.set(Calendar.YEAR, form.year);
				field.add(dateFormat.format(month.getTime()));
			}
			// The stored text is selected only on an exact match. Otherwise no entry is selected.
			String cd = item.getItem("text").stringValue;
			for(int i=0;i<field.getItemCount();i++) {
				if(field.getItem(i).equals(cd)) {
					field.select(i);
					break;
				}
			}
			// The handler receives the field's own name, so it knows which row changed.
			field.addModifyListener(new SupDneHandler(this, value, field));
		} catch(Exception ignore) {} }

		// Departure hour: a verify listener limits the input and a modify listener pads the value.
		// The padding of 1.5 character units uses integer division, so a unit of 7 gives 10. This
		// branch has no try, unlike most.
		if(fieldName.equalsIgnoreCase("supOdjezdHodina") || fieldName.equalsIgnoreCase("supOdjezdHodina2") ||
		   fieldName.equalsIgnoreCase("supOdjezdHodina3") || fieldName.equalsIgnoreCase("supOdjezdHodina4") ||
		   fieldName.equalsIgnoreCase("supOdjezdHodina5") || fieldName.equalsIgnoreCase("supOdjezdHodina6") ||
		   fieldName.equalsIgnoreCase("supOdjezdHodina7")) {
			//departure hour
			widthPadding = 3*AppContext.charUnit()/2;
			org.eclipse.swt.widgets.Combo hour = (org.eclipse.swt.widgets.Combo)control;
			hour.setData(item);
			hour.addVerifyListener(new Limit23Handler(this));
			hour.addModifyListener(new DayPadHandler(this, hour));
		}

		if(fieldName.equalsIgnoreCase("supOdjezdMinuta") || fieldName.equalsIgnoreCase("supOdjezdMinuta2") ||
		   fieldName.equalsIgnoreCase("supOdjezdMinuta3") || fieldName.equalsIgnoreCase("supOdjezdMinuta4") ||
		   fieldName.equalsIgnoreCase("supOdjezdMinuta5") || fieldName.equalsIgnoreCase("supOdjezdMinuta6") ||
		   fieldName.equalsIgnoreCase("supOdjezdMinuta7")) {
			//departure minute
			widthPadding = 3 * AppContext.charUnit()/2;
			org.eclipse.swt.widgets.Combo min = (org.eclipse.swt.widgets.Combo)control;
			min.setData(item);
			min.addVerifyListener(new Limit59Handler(this));
			min.addModifyListener(new DayPadAltHandler(this, min));
		}

		// Arrival hour. When the stored text is empty, the first entry is selected and written
		// back to the item, the form is marked dirty, and the date and time are recomputed and
		// redrawn.
		if(fieldName.equalsIgnoreCase("supPrijezdHodina") || fieldName.equalsIgnoreCase("supPrijezdHodina2") ||
		   fieldName.equalsIgnoreCase("supPrijezdHodina3") || fieldName.equalsIgnoreCase("supPrijezdHodina4") ||
		   fieldName.equalsIgnoreCase("supPrijezdHodina5") || fieldName.equalsIgnoreCase("supPrijezdHodina6") ||
		   fieldName.equalsIgnoreCase("supPrijezdHodina7")) {
			//arrival hour
			widthPadding = 3*AppContext.charUnit()/2;
			org.eclipse.swt.widgets.Combo hour = (org.eclipse.swt.widgets.Combo)control;
			hour.setData(item);
			hour.addVerifyListener(new ArrivalHourLimit23Handler(this));
			hour.addModifyListener(new DayPadThirdHandler(this, hour));
			String value = item.getItem("text").stringValue;
			if(value.isEmpty()) { //select the first entry when empty
				hour.select(0);
				// The value is written straight into the item, so the data tree holds the default
				// even before the user touches the field.
				item.getItem("text").stringValue = hour.getText();
				dirty = true;
				form.setDateTime(1);
				form.controller.refreshSheet();
			}
		}

		// Arrival minute. It follows the same empty-value rule as the hour, with an extra traverse
		// listener.
		if(fieldName.equalsIgnoreCase("supPrijezdMinuta") || fieldName.equalsIgnoreCase("supPrijezdMinuta2") ||
		   fieldName.equalsIgnoreCase("supPrijezdMinuta3") || fieldName.equalsIgnoreCase("supPrijezdMinuta4") ||
		   fieldName.equalsIgnoreCase("supPrijezdMinuta5") || fieldName.equalsIgnoreCase("supPrijezdMinuta6") ||
		   fieldName.equalsIgnoreCase("supPrijezdMinuta7")) {
			//arrival minute
			widthPadding = 3 * AppContext.charUnit()/2;
			org.eclipse.swt.widgets.Combo min = (org.eclipse.swt.widgets.Combo)control;
			min.setData(item);
			min.addVerifyListener(new ArrivalMinuteLimit59Handler(this));
			min.addModifyListener(new ZeroPadListener(this, min));
			// TransportKeyListener is added only for non-negative transport types.
			// IcpTraverseListener is added at the end for every type.
			if(form.transportType >= 0) {
				min.addTraverseListener(new TransportKeyListener(this, min));
			}
			String value = item.getItem("text").stringValue;
			if(value.isEmpty()) { //select the first entry when empty
				min.select(0);
				item.getItem("text").stringValue = min.getText();
				dirty = true;
				form.setDateTime(1);
				form.controller.refreshSheet();
			}
			min.addTraverseListener(new IcpTraverseListener(this, min));
		}

		// ODNEST_VSEDE checkbox: ClearEntryListener is attached and run once through a synthetic
		// Selection event, so the current state is applied at setup.
		if(fieldName.equalsIgnoreCase("ODNEST_VSEDE")) {
			((org.eclipse.swt.widgets.Button)control).addSelectionListener(new ClearEntryListener(this, item));
			org.eclipse.swt.widgets.Event selectionEvent = new org.eclipse.swt.widgets.Event();
			selectionEvent.widget = control;
			control.notifyListeners(org.eclipse.swt.SWT.Selection, selectionEvent);
		}

		// ODNEST_VLEZE checkbox: the same pattern with ClearDepartureListener.
		if(fieldName.equalsIgnoreCase("ODNEST_VLEZE")) {
			((org.eclipse.swt.widgets.Button)control).addSelectionListener(new ClearDepartureListener(this, item));
			org.eclipse.swt.widgets.Event selectionEvent = new org.eclipse.swt.widgets.Event();
			selectionEvent.widget = control;
			control.notifyListeners(org.eclipse.swt.SWT.Selection, selectionEvent);
		}

		// DOPROVOD checkbox. The "line color" of supDoprovodAno is -1 when the box is checked and
		// 0 when not; supDoprovodNe gets the opposite. Each marker has its own try, so a missing
		// one does not block the other.
		if(fieldName.equalsIgnoreCase("DOPROVOD")) {
			((org.eclipse.swt.widgets.Button)control).addSelectionListener(new AccompanimentToggleListener(this));
			try {
				ReportDocument.findByName(form.itemTree, "supDoprovodAno").getItem("line color").intValue = 
				  (((org.eclipse.swt.widgets.Button)control).getSelection()) ? -1 : 0;
			} catch(Exception ignore) {}
			try {
				ReportDocument.findByName(form.itemTree, "supDoprovodNe").getItem("line color").intValue = 
				  (!((org.eclipse.swt.widgets.Button)control).getSelection()) ? -1 : 0;
			} catch(Exception ignore) {}
			// After the markers change, the date and time are recomputed and the sheet is redrawn.
			form.setDateTime(0);
			form.controller.refreshSheet();
		}

		// SEKUNDARNITRANSPORT checkbox: previousDoctorCode is cleared just before applyDoctorCode
		// runs, and applyDistanceFlags receives the checkbox state.
		if(fieldName.equalsIgnoreCase("SEKUNDARNITRANSPORT")) {
			((org.eclipse.swt.widgets.Button)control).addSelectionListener(new ResetNoteListener(this));
			//secondary transport
			form.previousDoctorCode = "";
			form.applyDoctorCode();
			form.applyDistanceFlags(((org.eclipse.swt.widgets.Button)control).getSelection());
		}

		if(fieldName.equalsIgnoreCase("DUVODDOPROVODU")) {
			ItemTree doprovod = ReportDocument.findByName(form.itemTree, "DOPROVOD");
			org.eclipse.swt.widgets.Text note = (org.eclipse.swt.widgets.Text)control;
			// The note's starting text is stored as its widget data. The validity listener
			// receives the note and the DOPROVOD item.
			note.setData((Object)note.getText());
			note.addModifyListener(new TextValidityListener(this, note, doprovod));
		}

		// This runs for every field, whatever its name. It counts how many of the three HRADIZP
		// flags are nonzero, and a missing item counts as 0. The HRADIZP branch uses the count,
		// and the three address branches receive a copy of it.
		int homeProvidedCount = 0;
		try { 
			if(ReportDocument.findByName(form.itemTree, "ODKUD_HRADIZP").getItem("value").intValue != 0) {
				homeProvidedCount++;
			}
		} catch(Exception e3) { }
		try { 
			if(ReportDocument.findByName(form.itemTree, "NEJBLIZSISZZ_HRADIZP").getItem("value").intValue != 0) {
				homeProvidedCount++;
			}
		} catch(Exception e3) { } 
		try { 
			if(ReportDocument.findByName(form.itemTree, "KAM_HRADIZP").getItem("value").intValue != 0) {
				homeProvidedCount++;
			}
		} catch(Exception e3) { } 
		if(fieldName.equalsIgnoreCase("ODKUD_HRADIZP") || fieldName.equalsIgnoreCase("NEJBLIZSISZZ_HRADIZP") || fieldName.equalsIgnoreCase("KAM_HRADIZP")) { try {
			org.eclipse.swt.widgets.Button flagButton = (org.eclipse.swt.widgets.Button)control;
			flagButton.addSelectionListener(new RefreshAndCloseListener(this, flagButton));
			// When all three flags are set, one is cleared. The NEJBLIZSISZZ_HRADIZP field clears
			// ODKUD_HRADIZP; the other two clear NEJBLIZSISZZ_HRADIZP. For example, with all three
			// at 1 and field KAM_HRADIZP, the NEJBLIZSISZZ flag becomes 0 and the count drops to
			// 2. The count is local and is rebuilt on every call.
			if(homeProvidedCount == 3) {
				//at most two of the three may be set
				String clearedFlag = fieldName.equalsIgnoreCase("NEJBLIZSISZZ_HRADIZP")?"ODKUD_HRADIZP":"NEJBLIZSISZZ_HRADIZP";
				ReportDocument.findByName(form.itemTree, clearedFlag).getItem("value").intValue = 0;
				homeProvidedCount--;
			}
			// The flat-rate transport is updated before the date and time are recomputed and the
			// sheet is redrawn.
			form.updatePausalTransport();
			form.setDateTime(0);
			form.controller.refreshSheet();
		} catch(Exception e3) {} }

		// Residence fields POBYTEM to POBYTEM7 are read-only. Their tooltip comes from the
		// matching residence ID and coordinates.
		if(fieldName.equalsIgnoreCase("POBYTEM") || fieldName.equalsIgnoreCase("POBYTEM2") || 
		   fieldName.equalsIgnoreCase("POBYTEM3") || 
		   fieldName.equalsIgnoreCase("POBYTEM4") || fieldName.equalsIgnoreCase("POBYTEM5") ||
		   fieldName.equalsIgnoreCase("POBYTEM6") || fieldName.equalsIgnoreCase("POBYTEM7")) { try {
			//residence address
			widthPadding = -AppContext.charUnit();
			org.eclipse.swt.widgets.Text pobytem = (org.eclipse.swt.widgets.Text)control;
			// substring(7) removes the POBYTEM prefix. An empty suffix fails to parse, so index
			// stays 1 and the default case uses the main residence.
			String suffix = TypedValue.getText(item.getItem("name")).substring(7);
			int index = 1;
			try { index = Integer.parseInt(suffix); } catch(Exception ignore) {}
			switch(index) {
			case 2: pobytem.setToolTipText(Address.formatLocation(form.residence2Id, form.residence2X, form.residence2Y)); break;
			case 3: pobytem.setToolTipText(Address.formatLocation(form.residence3Id, form.residence3X, form.residence3Y)); break;
			case 4: pobytem.setToolTipText(Address.formatLocation(form.residence4Id, form.residence4X, form.residence4Y)); break;
			case 5: pobytem.setToolTipText(Address.formatLocation(form.residence5Id, form.residence5X, form.residence5Y)); break;
			case 6: pobytem.setToolTipText(Address.formatLocation(form.residence6Id, form.residence6X, form.residence6Y)); break;
			case 7: pobytem.setToolTipText(Address.formatLocation(form.residence7Id, form.residence7X, form.residence7Y)); break;
			default: pobytem.setToolTipText(Address.formatLocation(form.residenceId, form.residenceX, form.residenceY)); break;
			}
			pobytem.setEditable(false);
			// For transport type 2, a composite holding a list button for known addresses becomes
			// labelWidget. The "..." change button is then placed inside it, at x 0, left of the
			// list button at x charUnit.
			if(form.transportType == 2) {
				widthPadding = -2*AppContext.charUnit();
				org.eclipse.swt.widgets.Composite popup = new org.eclipse.swt.widgets.Composite(form.controller, 0);
				labelWidget = popup;
				org.eclipse.swt.widgets.Button pobytemPopup = new org.eclipse.swt.widgets.Button(popup, 1028);
				pobytemPopup.setToolTipText("výběr ze známých adres");
				pobytemPopup.setBounds(AppContext.charUnit(), 0, AppContext.charUnit(), AppContext.charUnit());
				pobytemPopup.addSelectionListener(new ShowContextMenuListener(this, index, pobytem, pobytemPopup));
			}
			// The change button's parent is labelWidget when that is set, and form.controller
			// otherwise.
			org.eclipse.swt.widgets.Button pobytemChange = new org.eclipse.swt.widgets.Button((labelWidget!=null)?(org.eclipse.swt.widgets.Composite)labelWidget:form.controller, 16777216);
			// Only when labelWidget is still null does the change button itself become
			// labelWidget.
			if(labelWidget == null) labelWidget = pobytemChange;
			pobytemChange.setBounds(0, 0, AppContext.charUnit(), AppContext.charUnit());
			pobytemChange.setText("...");
			pobytemChange.setToolTipText("změna adresy");
			pobytem.addKeyListener(new MenuKeyListener(this, pobytemChange));
			pobytemChange.addSelectionListener(new AddressSelectHandler(this, index, pobytem));
		} catch(Exception e3) {} }
		
		// Starting address: the control is replaced by a new Text that copies the old colours and
		// text. The tooltip shows the origin ID and coordinates.
		if(fieldName.equalsIgnoreCase("ODKUD")) { try {
			//starting address
			widthPadding = -2*AppContext.charUnit();
			org.eclipse.swt.widgets.Text odkud = new org.eclipse.swt.widgets.Text(form.controller, 2114);
			odkud.setForeground(control.getForeground());
			odkud.setBackground(control.getBackground());
			odkud.setText(((org.eclipse.swt.widgets.Text)control).getText());
			// minBounds is whichever listener the inherited field held at this point, usually the
			// one stored last by a distance field.
			odkud.addModifyListener(minBounds);
			control.dispose();
			control = odkud;
			odkud.setToolTipText(Address.formatLocation(form.originId, form.originX, form.originY));
			// The address can be typed only when isTransportCode9 returns true. Otherwise it
			// changes only through the buttons.
			odkud.setEditable(form.isTransportCode9());
			odkud.addListener(org.eclipse.swt.SWT.Traverse, new MultilineEnterHandler(this, odkud));
			// k is a copy of homeProvidedCount at setup. The listeners keep that number and do not
			// see later flag changes.
			int k = homeProvidedCount;
			odkud.addKeyListener(new OriginChangeAdapter(this, k, odkud));
			org.eclipse.swt.widgets.Composite popup = new org.eclipse.swt.widgets.Composite(form.controller, 0);
			labelWidget = popup;
			// A composite holds the list button, at x charUnit, and the "..." change button, at x
			// 0. It becomes labelWidget, so both children get TableCellListener after the base
			// rules.
			org.eclipse.swt.widgets.Button odkudPopup = new org.eclipse.swt.widgets.Button(popup, 0);
			odkudPopup.setToolTipText("výběr ze známých adres");
			odkudPopup.setImage(ListIcon.getImage());
			odkudPopup.setBounds(AppContext.charUnit(), 0, AppContext.charUnit(), AppContext.charUnit());
			// The update handler is created once and given to the list button's menu handler,
			// which applies a chosen address through it.
			AddressUpdateHandler updateHandler = new AddressUpdateHandler(this, k);
			odkudPopup.addSelectionListener(new AddressMenuHandler(this, updateHandler, k, odkudPopup));
			org.eclipse.swt.widgets.Button odkudChange = new org.eclipse.swt.widgets.Button(popup, 16777216);
			odkudChange.setBounds(0, 0, AppContext.charUnit(), AppContext.charUnit());
			odkudChange.setText("...");
			odkudChange.setToolTipText("změna adresy");
			odkudChange.addSelectionListener(new StartAddressListener(this, k, odkud));
			// The field and the change button both get key listeners holding both buttons, so the
			// keyboard can move between them.
			odkud.addKeyListener(new OriginAddressKeyNavigationListener(this, odkudChange, odkudPopup));
			odkudChange.addKeyListener(new DialogKeyListener(this, odkudChange, odkudPopup));
		} catch(Exception e) {} }
		
		// Destination address: the same layout as ODKUD, with the destination coordinates and its
		// own listeners.
		if(fieldName.equalsIgnoreCase("KAM")) { try {
			//destination address
			AppContext.log("    dlg_EditTransport.editor(KAM), start");
			widthPadding = -2*AppContext.charUnit();
			org.eclipse.swt.widgets.Text kam = new org.eclipse.swt.widgets.Text(form.controller, 2114);
			kam.setForeground(control.getForeground());
			kam.setBackground(control.getBackground());
			kam.setText(((org.eclipse.swt.widgets.Text)control).getText());
			kam.addModifyListener(minBounds);
			control.dispose();
			control = kam;
			kam.setToolTipText(Address.formatLocation(form.destinationId, form.destinationX, form.destinationY));
			kam.setEditable(form.isTransportCode9());
			kam.addListener(org.eclipse.swt.SWT.Traverse, new NewlineOnEnterListener(this, kam));
			int k = homeProvidedCount;
			kam.addKeyListener(new ShowKamListener(this,k,kam));
			org.eclipse.swt.widgets.Composite popup = new org.eclipse.swt.widgets.Composite(form.controller, 0);
			labelWidget = popup;
			org.eclipse.swt.widgets.Button kamPopup = new org.eclipse.swt.widgets.Button(popup, 0);
			kamPopup.setToolTipText("výběr ze známých adres");
			kamPopup.setImage(ListIcon.getImage());
			kamPopup.setBounds(AppContext.charUnit(), 0, AppContext.charUnit(), AppContext.charUnit());
			EditorMenuListener menuListener = new EditorMenuListener(this, k);
			kamPopup.addSelectionListener(new DestinationAddressMenuListener(this, menuListener, k, kam));
			org.eclipse.swt.widgets.Button kamChange = new org.eclipse.swt.widgets.Button(popup, 16777216);
			kamChange.setBounds(0, 0, AppContext.charUnit(), AppContext.charUnit());
			kamChange.setText("...");
			kamChange.setToolTipText("změna adresy");
			kam.addKeyListener(new KeyRouteListener(this, kamChange, kamPopup));
			kamChange.addKeyListener(new KeyRouteListenerPlain(this, kamChange, kamPopup));
			kamChange.addSelectionListener(new DestinationAddressChangeListener(this, k, kam));
		} catch(Exception e) {} }

		// Nearest facility address: the same layout, with the tooltip built from extraStopId,
		// lastLatitude and lastLongitude.
		if(fieldName.equalsIgnoreCase("NEJBLIZSISZZ")) { try {
			//nearest facility address
			widthPadding = -2*AppContext.charUnit();
			org.eclipse.swt.widgets.Text nejblizsi = new org.eclipse.swt.widgets.Text(form.controller, 2114);
			nejblizsi.setForeground(control.getForeground());
			nejblizsi.setBackground(control.getBackground());
			nejblizsi.setText(((org.eclipse.swt.widgets.Text)control).getText());
			nejblizsi.addModifyListener(minBounds);
			control.dispose();
			control = nejblizsi;
			nejblizsi.setToolTipText(Address.formatLocation(form.extraStopId, form.lastLatitude, form.lastLongitude));
			nejblizsi.setEditable(form.isTransportCode9());
			nejblizsi.addListener(org.eclipse.swt.SWT.Traverse, new NewLineListener(this, nejblizsi));
			int k = homeProvidedCount;
			nejblizsi.addKeyListener(new NearestZzListener(this, k, nejblizsi));
			//popup menu
			org.eclipse.swt.widgets.Composite popup = new org.eclipse.swt.widgets.Composite(form.controller, 0);
			labelWidget = popup;
			org.eclipse.swt.widgets.Button nejblizsiPopup = new org.eclipse.swt.widgets.Button(popup, 0);
			nejblizsiPopup.setToolTipText("výběr ze známých adres");
			nejblizsiPopup.setImage(ListIcon.getImage());
			nejblizsiPopup.setBounds(AppContext.charUnit(), 0, AppContext.charUnit(), AppContext.charUnit());
			NearestAddressListener nearestListener = new NearestAddressListener(this, k, nejblizsi);
			nejblizsiPopup.addSelectionListener(new IcpPopupListener(this, nearestListener, k, nejblizsi));
			//icon button
			org.eclipse.swt.widgets.Button nejblizsiChange = new org.eclipse.swt.widgets.Button(popup, 16777216);
			nejblizsiChange.setBounds(0, 0, AppContext.charUnit(), AppContext.charUnit());
			nejblizsiChange.setText("...");
			nejblizsiChange.setToolTipText("změna adresy");
			nejblizsi.addKeyListener(new NearestFacilityKeyListener(this, nejblizsiChange, nejblizsiPopup));
			nejblizsiChange.addKeyListener(new NearestFacilityShortcutKeyListener(this, nejblizsiChange, nejblizsiPopup));
			nejblizsiChange.addSelectionListener(new KilometrovnikDistanceListener(this, k, nejblizsi));
		} catch(Exception e) {} }

		// Specialty fields ODBORNOST and ODBORNOST2 become a two-column list. Rows are supplied
		// through SetData by ComboFillListener. Shading is always switched off again in the
		// finally block.
		if(fieldName.equalsIgnoreCase("ODBORNOST") || fieldName.equalsIgnoreCase("ODBORNOST2")) { 
		  try { 
			AppSupport.enableShading();
			widthPadding = AppContext.charUnit();
			TypedValue font2 = ReportDocument.getProperty(item, "font");
			org.eclipse.swt.graphics.Font f = TextRenderer.createFontDescriptor(org.eclipse.swt.widgets.Display.getDefault(), font2.items);
			f.dispose();
			DataControl odbornost = new DataControl(form.controller, 268437512);
			odbornost.setColumns(new String[]{"Id","Description"}, new int[]{AppSupport.scaleByHeight(50), AppSupport.scaleByHeight(400)});
			odbornost.setVisibleItemCount(3);
			odbornost.setBackground(control.getBackground());
			// The list uses AppContext.sharedFont.
			odbornost.setFont(AppContext.sharedFont);
			control.dispose();
			control = odbornost;
			odbornost.setData(item);
			odbornost.addListener(org.eclipse.swt.SWT.SetData, new ComboFillListener(this));
			odbornost.addModifyListener(new SpecialityTextListener(this, odbornost));
			maxBounds = new SpecialityValidator(this, odbornost);
			String value = item.getItem("text").stringValue;
			odbornost.setText(value);
			// The stored text is set, and it is also selected when indexOf finds it.
			int idx = odbornost.indexOf(value);
			if(idx >= 0) {
				odbornost.select(idx);
			}
		 } catch(Exception e3) {} finally {
		  	AppSupport.disableShading();
		 } 
		}

		// Diagnosis fields become a virtual, filterable list with a hidden Id column.
		if(fieldName.equalsIgnoreCase("DIAGNOZA") || fieldName.equalsIgnoreCase("DIAGNOZA_2") || fieldName.equalsIgnoreCase("DIAGNOZA_3") || fieldName.equalsIgnoreCase("DIAGNOZA_4") || fieldName.equalsIgnoreCase("DIAGNOZA_5") ||
		   fieldName.equalsIgnoreCase("DIAGNOZA2") || fieldName.equalsIgnoreCase("DIAGNOZA3") || fieldName.equalsIgnoreCase("DIAGNOZA4") || fieldName.equalsIgnoreCase("DIAGNOZA5") || fieldName.equalsIgnoreCase("DIAGNOZA6") || fieldName.equalsIgnoreCase("DIAGNOZA7") ||
		   fieldName.equalsIgnoreCase("DIAGNOZA8") || fieldName.equalsIgnoreCase("DIAGNOZA9") || fieldName.equalsIgnoreCase("DIAGNOZA10") || fieldName.equalsIgnoreCase("DIAGNOZA11") || fieldName.equalsIgnoreCase("DIAGNOZA12")) { try {
			//diagnosis
			AppSupport.enableShading();
			DataControl dg = new DataControl(form.controller, 268437504);
			dg.setColumns(new String[]{"Id","Id*","Description"}, new int[]{0, 90, 550});
			widthPadding = dg.getItemHeight();
			dg.setVisibleItemCount(5);
			dg.filterable = true;
			dg.highlightFocus = false;
			dg.setBackground(control.getBackground());
			//individual codes
			ArrayList<Object> codes = new ArrayList<Object>();
			// binarySearch expects AppContext.diagnosisCodes to be sorted. A code is offered only
			// if the search finds it there.
			if(Arrays.binarySearch(AppContext.diagnosisCodes, "U071") >= 0) codes.add("U071");
			if(Arrays.binarySearch(AppContext.diagnosisCodes, "U6975") >= 0) codes.add("U6975");
			// Transport type 5 offers only the individual codes found above, which may be none.
			// Every other type offers the whole diagnosis list.
			Object[] array = (form.transportType == 5) ? codes.toArray() : AppContext.diagnosisCodes;
			dg.setAutoComplete(true, array);
			control.dispose();
			control = dg;
			dg.setData(item);
			// The filler receives the same array as the auto-completion, so displayed rows and
			// completions match.
			dg.addListener(org.eclipse.swt.SWT.SetData, new TableItemFillListener(this, array));
			dg.addModifyListener(new CodeTextListener(this, dg));
			// && binds tighter than ||, so each type is paired with one field name: DIAGNOZA2 for
			// type 3, DIAGNOZA12 for type 4 and DIAGNOZA for type 5. Only that field gets
			// ListTraverseListener.
			if(form.transportType == 3 && fieldName.equalsIgnoreCase("DIAGNOZA2")
			|| form.transportType == 4 && fieldName.equalsIgnoreCase("DIAGNOZA12")
			|| form.transportType == 5 && fieldName.equalsIgnoreCase("DIAGNOZA")) {
				dg.addTraverseListener(new ListTraverseListener(this, dg));
			}
			maxBounds = new DiagnosisValidator(this, dg, fieldName);
			try {
				// The row count of the virtual table is set to the array length. Rows are created
				// only when SetData asks for them.
				dg.getTable().setItemCount(array.length);
			} catch(Exception e3) {}
			dg.setText(item.getItem("text").stringValue);
		 } catch(Exception ignore) {} finally {
		 	AppSupport.disableShading();
		 } }

		// Licence plate combo filled from the vehicle table, ordered by the mapped SPZ column.
		if(fieldName.equalsIgnoreCase("SPZ")) { try {
			//licence plate: the data file's vehicles, or with the dispatch server its cars
			widthPadding = AppContext.charUnit();
			org.eclipse.swt.widgets.Combo spz = (org.eclipse.swt.widgets.Combo)control;
			try {
				Statement stmt = Database.getCurrentConnection().createStatement();
				ResultSet res = stmt.executeQuery("SELECT * FROM " + Database.vehicleTable() + " ORDER BY " + Database.mapColumnName("SPZ"));
				while(res.next()) {
					String plate = res.getString(Database.mapColumnName("SPZ"));
					// Null and empty plates are skipped. A failed query leaves the list empty
					// without stopping the branch.
					if(plate != null && !plate.isEmpty()) {
						spz.add(plate);
					}
				}
				res.close();
				stmt.close();
			} catch(Exception e) {}
			String value = item.getItem("text").stringValue;
			// The stored plate is selected only on an exact match.
			for(int i=0;i<spz.getItemCount();i++) {
				if(spz.getItem(i).equals(value)) {
					spz.select(i);
					break;
				}
			}
		 } catch(Exception e3) {} }
		
		// Insurer fields POJISTOVNA_ID to POJISTOVNA_ID7 become a list of insurers valid on the
		// transport date.
		if(fieldName.equalsIgnoreCase("POJISTOVNA_ID") || fieldName.equalsIgnoreCase("POJISTOVNA_ID2") ||
		   fieldName.equalsIgnoreCase("POJISTOVNA_ID3") || 
		   fieldName.equalsIgnoreCase("POJISTOVNA_ID4") || fieldName.equalsIgnoreCase("POJISTOVNA_ID5") ||
		   fieldName.equalsIgnoreCase("POJISTOVNA_ID6") || fieldName.equalsIgnoreCase("POJISTOVNA_ID7")) { try {
			//insurance company
			String index = TypedValue.getText(item.getItem("name")).substring(13);
			ItemTree task = ReportDocument.findByName(form.itemTree, "POJISTOVNA_ID"+index);
			if(task == null) ReportDocument.findByName(form.itemTree, "POJISTOVNA_ID");
			widthPadding = AppContext.charUnit();
			TypedValue defaultFont = ReportDocument.getProperty(item, "font");
			org.eclipse.swt.graphics.Font newFont = TextRenderer.createFontDescriptor(org.eclipse.swt.widgets.Display.getDefault(), defaultFont.items);
			newFont.dispose();
			DataControl pojis = new DataControl(form.controller, 2052);
			pojis.highlightFocus = false;
			pojis.setBackground(control.getBackground());
			control.dispose();
			control = pojis;
			pojis.setData(item);
			pojis.setAutoComplete(true, null, true);
			pojis.setColumns(new String[]{"Id", "Nazev"}, new int[]{-1, 540});
			pojis.addModifyListener(new InsurerModifyListener(this, pojis));
			pojis.editor.addVerifyListener(new ResultLimitHandler(this));
			String value = item.getItem("text").stringValue;
			// The listener receives the row suffix and the stored value, read before the list is
			// filled.
			maxBounds = new InsurerFocusLostListener(this, index, value);
			try { //insurers valid on the transport date
				int day = 1;
				try {
					// The day is the first two characters of the supDne text; it stays 1 if that
					// text is missing or not a number.
					day = Integer.parseInt(ReportDocument.findByName(form.itemTree, "supDne").getItem("text").stringValue.substring(0,2));
				} catch(Exception e) {}
				// The date is written day.month.year without zero padding, and the Calendar month
				// index gets 1 added. For example, day 5 with month index 2 in 2024 gives
				// "5.3.2024". It is placed in the query's PLATNOST_OD and PLATNOST_DO comparisons.
				String currentDate = day + "." + (form.month + 1) + "." + form.year;
				Statement stmt = Database.getInsurerConnection().createStatement();
				ResultSet res = stmt.executeQuery(Database.insurerQuery() + " AND (PLATNOST_OD <= '" + currentDate + "') AND ('" + currentDate + "' <= PLATNOST_DO) ORDER BY ID");
				while(res.next()) {
					int oid = res.getInt("ID");
					// A row is kept when its internal status equals whether the transport type is
					// negative. Negative types list only internal insurers; all other types leave
					// them out.
					if(AppContext.isInternalInsurer(oid) == (form.transportType < 0)) {
						org.eclipse.swt.widgets.TableItem row = pojis.addItem(String.valueOf(oid));
						row.setText(1, res.getString("NAZEV"));
					}
				}
				res.close();
				stmt.close();
			} catch(Exception e) {}
			// The stored value is set after the rows exist, so it can match one of them.
			pojis.setText(value);
		 } catch(Exception e3) {} }
		
		// Healthcare facility (NS) field: a virtual list of cost centre IDs and descriptions.
		if(fieldName.equalsIgnoreCase("NS")) { try {
			//healthcare facility
			widthPadding = AppContext.charUnit();
			TypedValue defaultFont = ReportDocument.getProperty(item, "font");
			org.eclipse.swt.graphics.Font newFont = TextRenderer.createFontDescriptor(org.eclipse.swt.widgets.Display.getDefault(), defaultFont.items);
			DataControl NS = new DataControl(form.controller, 268437508);
			// The Id column is twice the x value AppSupport.loadImage returns for "00000". The
			// header is hidden.
			NS.setColumns(new String[]{"Id","Description"}, new int[]{AppSupport.loadImage(control, "00000").x<<1, 480});
			NS.setHeaderVisible(false);
			NS.highlightFocus = false;
			NS.setBackground(control.getBackground());
			NS.setVisibleItemCount(4);
			control.dispose();
			control = NS;
			NS.setData(item);
			newFont.dispose();
			NS.addModifyListener(new TextFieldSyncListener(this, NS));
			Properties oid2name = new Properties();
			ArrayList<String> oids = new ArrayList<String>();
			try {
				Statement statement = Database.getConnection().createStatement();
				// DISTINCT applies to the ID and description pair. An ID with two descriptions
				// appears twice in oids, while oid2name keeps the last description read.
				ResultSet res = statement.executeQuery("SELECT DISTINCT " + Database.mapCostCentreColumn("ID") + ", POPIS FROM " + Database.costCentreTable() + " ORDER BY " + Database.mapCostCentreColumn("ID"));
				while(res.next()) {
					String eid = res.getString(Database.mapCostCentreColumn("ID"));
					oids.add(eid);
					oid2name.put(eid,res.getString("POPIS"));
				}
				res.close();
				statement.close();
			} catch(Exception e3) {
			}
			// Auto-completion, row count and row filler all use the same oids list. The
			// description map also goes to the focus listener.
			NS.setAutoComplete(true, oids.toArray());
			NS.getTable().setItemCount(oids.size());
			NS.addListener(org.eclipse.swt.SWT.SetData, new ListRowFiller(this, oids, oid2name));
			maxBounds = new UnknownCodeFocusListener(this, oid2name);
			NS.setText(item.getItem("text").stringValue);
		 } catch(Exception e) {} }

		// Driver field: a list with an empty first row followed by every entry of
		// AppContext.driverNames.
		if(fieldName.equalsIgnoreCase("RIDIC")) { try {
			//driver
			Object[] keys = null;
			try {
				// Keys are assigned inside the sort call. If the map cannot be read, keys stays
				// null, the fill loop fails after the empty row, and that failure is caught.
				Arrays.sort(keys = AppContext.driverNames.keySet().toArray(), new FormDriverCodeNameComparator(this));
			} catch(Exception ex) {}
			DataControl RIDIC = new DataControl(form.controller, 2056);
			RIDIC.setColumns(new String[]{"Id_Jmeno","Id","Jmeno"}, new int[]{0,-1,480});
			widthPadding = RIDIC.getItemHeight();
			RIDIC.highlightFocus = false;
			RIDIC.setBackground(control.getBackground());
			control.dispose();
			control = RIDIC;
			RIDIC.setData(item);
			try {
				RIDIC.addItem("");
				for(int i=0;i<keys.length;i++) {
					String eid = (String)keys[i];
					String ename = (String)AppContext.driverNames.get(eid);
					// Column 0 holds "id   name" and is given width 0. Columns 1 and 2 show the ID
					// and the name.
					org.eclipse.swt.widgets.TableItem row = RIDIC.addItem(eid + "   " + ename);
					row.setText(1, eid);
					row.setText(2, ename);
				}
			} catch(Exception ee) {}
			RIDIC.addModifyListener(new DescriptionSyncListener(this, RIDIC));
			RIDIC.addTraverseListener(new SelectionDirtyListener(this));
			RIDIC.setText(item.getItem("text").stringValue);
		} catch(Exception e) {} }
		
		// Doctor or paramedic field: built like the driver list, from AppContext.doctors.
		if(fieldName.equalsIgnoreCase("supLekarZdravotnik")) { try {
			//doctor or paramedic
			Object[] keys = null;
			try {
				Arrays.sort(keys = AppContext.doctors.keySet().toArray(), new ItemOrderComparator(this));
			} catch(Exception ex) {}
			DataControl combo = new DataControl(form.controller, 2056);
			combo.setColumns(new String[]{"Id_Jmeno","Id","Jmeno"}, new int[]{0,-1,480});
			widthPadding = combo.getItemHeight();
			combo.highlightFocus = false;
			combo.setBackground(control.getBackground());
			control.dispose();
			control = combo;
			combo.setData(item);
			try {
				new org.eclipse.swt.widgets.TableItem(combo.getTable(),0).setText("");
				for(int i=0;i<keys.length;i++) {
					String eid = (String)keys[i];
					PersonRecord doc = (PersonRecord)AppContext.doctors.get(eid);
					// Surname and first name are joined and trimmed, so an empty first name leaves
					// just the surname.
					String ename = (doc.surname + " " + doc.firstName).trim();
					org.eclipse.swt.widgets.TableItem c = new org.eclipse.swt.widgets.TableItem(combo.getTable(),0);
					c.setText(0, eid + "   " + ename);
					c.setText(1, eid);
					c.setText(2, ename);
				}
			} catch(Exception ee) {}
			combo.addModifyListener(new CodeSyncListener(this, combo));
			combo.addTraverseListener(new ButtonDirtyListener(this));
			// maxBounds is set to a listener that refreshes the doctor code.
			maxBounds = new FormDoctorCodeRefreshListener(this);
			combo.setText(item.getItem("text").stringValue);
		} catch(Exception e3) {} }

		// startsWith is case-sensitive, unlike the other tests, so any name beginning with CIZINEC
		// in capitals matches.
		if(fieldName.startsWith("CIZINEC")) { try {
			//foreigner text
			control.setToolTipText("Cizinec");
		} catch(Exception ignore) {} }
		
		// Any name beginning with KORONER gets the check listener. It runs once through a
		// synthetic Selection event whose widget is left unset.
		if(fieldName.startsWith("KORONER")) { try {
			org.eclipse.swt.widgets.Button koroner = (org.eclipse.swt.widgets.Button)control;
			koroner.addSelectionListener(new KoronerCheckListener(this, koroner));
			koroner.notifyListeners(org.eclipse.swt.SWT.Selection, new org.eclipse.swt.widgets.Event());
		} catch(Exception ignore) {} }

		// Patient name fields JMENO to JMENO7 get a listener that capitalises the first letter.
		if(fieldName.equalsIgnoreCase("JMENO") || fieldName.equalsIgnoreCase("JMENO2") ||
		   fieldName.equalsIgnoreCase("JMENO3") ||
		   fieldName.equalsIgnoreCase("JMENO4") || fieldName.equalsIgnoreCase("JMENO5") ||
		   fieldName.equalsIgnoreCase("JMENO6") || fieldName.equalsIgnoreCase("JMENO7")) {
			//patient name
		 try { 
			AppSupport.enableShading();
			org.eclipse.swt.widgets.Text name = (org.eclipse.swt.widgets.Text)control;
			name.addModifyListener(new CapitalizeFirstLetterListener(this, name));
		 } catch(Exception e) {
		 } finally {
		 	AppSupport.disableShading();
		 }
		}
		
		// Surname field. For positive transport types it becomes a virtual list over the
		// AppContext.insurers keys; for other types it stays a Text with a capitalising listener.
		if(fieldName.equalsIgnoreCase("PRIJMENI")) { //patient surname
		 try { AppSupport.enableShading();
			if(form.transportType > 0) {
				ItemTree taskSel = ReportDocument.findByName(form.itemTree, "POJISTOVNA_ID");
				String[] knames = AppContext.insurers.keySet().toArray(new String[0]);
				PropertyNameComparator ppn = new PropertyNameComparator(this);
				try {
					Arrays.sort(knames, ppn);
				} catch(Exception e) {}
				DataControl sname = new DataControl(form.controller, 268437504);
				sname.setHeaderVisible(false);
				sname.setColumns(new String[]{"Id2","Jmeno","Adresa","Rc"}, new int[]{0,AppSupport.scaleByHeight(200),AppSupport.scaleByHeight(270),AppSupport.loadImage(control,"00000000000").x << 1});
				widthPadding = sname.getItemHeight();
				sname.highlightFocus = false;
				sname.setVisibleItemCount(20);
				sname.setBackground(control.getBackground());
				control.dispose();
				control = sname;
				sname.setData(item);
				sname.addListener(org.eclipse.swt.SWT.SetData, new ListItemFiller(this, knames));
				sname.setAutoComplete(true, knames);
				sname.getTable().setItemCount(knames.length);
				// The comparator used for the sort is also given to the control, so its lookups
				// follow the same order as the list.
				sname.comparator = ppn;
				String rc = ReportDocument.findByName(form.itemTree, "RC").getItem("text").stringValue;
				String value = item.getItem("text").stringValue;
				sname.setText(value);
				// The personal number from the RC field is stored under "VAL".
				sname.setData("VAL", rc);
				// Rows sharing the surname are searched in both directions from idx, stopping when
				// column 0 differs. For example, if rows 4 to 6 share the name, idx is 5 and the
				// rc sits in row 6, the backward scan checks 5 and 4, then stops at row 3; the
				// forward scan checks 5, then selects 6. An idx of -1 skips both loops.
				int idx = sname.indexOf(value);
				//among rows with the same name, select the one with the same RC
				for(int i=idx;i>=0;i--) {
					try {
						org.eclipse.swt.widgets.TableItem row = sname.getTable().getItem(i);
						String val = row.getText(3);
						String val34 = row.getText(0);
						// Column 0 holds the surname used as the bound value and column 3 the
						// personal number; the row whose number equals rc wins.
						if(!val34.equals(value)) break;
						if(val.equals(rc)) { sname.select(i); break; }
					} catch(Exception ee) { break; }
				}
				// The forward scan also stops when getItem fails past the last row, because the
				// exception breaks the loop.
				for(int i=idx;i>=0;i++) {
					try {
						org.eclipse.swt.widgets.TableItem row = sname.getTable().getItem(i);
						String val = row.getText(3);
						String val34 = row.getText(0);
						if(!val34.equals(value)) break;
						if(val.equals(rc)) { sname.select(i); break; }
					} catch(Exception e) { break; }
				}
				// With no personal number yet, the listeners let the user choose a person and
				// receive the key list and the main insurer item. With one set, the text is only
				// capitalised and selections are handled.
				if(rc.isEmpty()) {
					sname.addModifyListener(new SurnameModifyListener(this, sname, knames, taskSel));
					sname.addTraverseListener(new SurnameTraverseListener(this, sname, knames, taskSel));
				} else {
					sname.addModifyListener(new SurnameCapitalizeListener(this, sname));
					sname.addSelectionListener(new SurnameSelectionListener(this, sname, knames, taskSel));
				}
			} else {
				((org.eclipse.swt.widgets.Text)control).addModifyListener(new CapitalizeOnFocusListener(this, (org.eclipse.swt.widgets.Text)control));
			}
		 } catch(Exception ignore) {
		 } finally {
			AppSupport.disableShading();
		 }
		}
		
		// Personal number fields RC to RC12 become a virtual list of known people, with an edit or
		// save button beside it.
		if(fieldName.equalsIgnoreCase("RC") || fieldName.equalsIgnoreCase("RC2") || 
		   fieldName.equalsIgnoreCase("RC3") || 
		   fieldName.equalsIgnoreCase("RC4") || fieldName.equalsIgnoreCase("RC5") ||
		   fieldName.equalsIgnoreCase("RC6") || fieldName.equalsIgnoreCase("RC7") ||
		   fieldName.equalsIgnoreCase("RC8") || fieldName.equalsIgnoreCase("RC9") ||
		   fieldName.equalsIgnoreCase("RC10") || fieldName.equalsIgnoreCase("RC11") || fieldName.equalsIgnoreCase("RC12")) { 
		   try {
			//personal number
			AppSupport.enableShading();
			AppContext.log("start RC init");
			// substring(2) removes the RC prefix. The remaining suffix selects the row's insurer
			// and is passed to the listeners.
			String rcIndex = TypedValue.getText(item.getItem("name")).substring(2);
			ItemTree taskSel = ReportDocument.findByName(form.itemTree, "POJISTOVNA_ID");
			// Types 4 and 5 always use the main insurer item. Other types use the row's
			// POJISTOVNA_ID item, which is null if the template lacks it.
			ItemTree insurerItem = (form.transportType != 4 && form.transportType != 5)
				? ReportDocument.findByName(form.itemTree, "POJISTOVNA_ID"+rcIndex) : taskSel;
			String insurerCode = (taskSel != null) ? taskSel.getItem("text").stringValue : "";
			DataControl sname = new DataControl(form.controller, 268437504);
			widthPadding = sname.getItemHeight();
			sname.highlightFocus = false;
			sname.setVisibleItemCount(10);
			sname.setBackground(control.getBackground());
			control.dispose();
			control = sname;
			sname.setData(item);
			AppContext.log("prepare RC list");
			try {
				Object[] knames;
				Arrays.sort(knames = AppContext.insurers.keySet().toArray());
				// The row count, the row filler and the auto-completion share one sorted key
				// array.
				sname.getTable().setItemCount(knames.length);
				sname.addListener(org.eclipse.swt.SWT.SetData, new ListItemDetailFiller(this, knames));
				sname.setAutoComplete(true, knames);
			} catch(Exception ee) {
			} finally {
				// Columns are set in the finally block, so they are applied even if building the
				// key list fails. The first column is 80 percent of the template width, except for
				// types 2 and 3, which use the full width. For example, 240 becomes 192.
				sname.setColumns(new String[]{"Id","Pojistovna","Jmeno","Adresa"}, new int[]{(form.transportType != 2 && form.transportType != 3)?(int)(width*0.8):width,AppSupport.scaleByHeight(50),AppSupport.scaleByHeight(200),AppSupport.scaleByHeight(300)});
			}
			AppContext.log("RC list set");
			// A one-element array lets the listener set and test a flag it shares with its own
			// nested modify events.
			final boolean[] reentry = new boolean[]{false}; //lock against recursive modify events
			sname.addModifyListener(new ModifyTextListener(this, reentry, sname, rcIndex, insurerItem));
			sname.addTraverseListener(new ForeignPersonSaveListener(this, sname, rcIndex, insurerCode));
			String value = item.getItem("text").stringValue;
			sname.setText(value);
			sname.setData("VAL", value);
			// This padding replaces the item height set above, making room for the button.
			widthPadding = AppContext.charUnit() + 2;
			org.eclipse.swt.widgets.Button snameChange = new org.eclipse.swt.widgets.Button(form.controller, 16777216);
			labelWidget = snameChange;
			// Types up to 4 get an edit icon and tooltip; higher types get a save-patient icon and
			// tooltip.
			snameChange.setImage(form.transportType <= 4 ? OrangeGradientIcon.getImage() : XpmIconTen.getImage());
			snameChange.setToolTipText(form.transportType <= 4 ? "upravit" : "uložit pacienta");
			snameChange.addSelectionListener(new PersonUpdateListener(this, sname, rcIndex));
			// If the template has no POJISTOVNA_ID item, this line throws, the outer catch ends
			// the branch, and maxBounds is not set.
			String mainInsurer = ReportDocument.findByName(form.itemTree, "POJISTOVNA_ID").getItem("text").stringValue;
			maxBounds = new InsurerCodeListener(this, insurerCode, sname, rcIndex, item, mainInsurer);
			AppContext.log("stop RC init");
		} catch(Exception e3) {} finally { AppSupport.disableShading(); } }
		
		// The base rules run after every branch, on the control the branches left in place, which
		// may be a replacement. They also see the state the branches set: padding, label widget
		// and bounds listeners.
		super.applyFieldRules(control, item);
		
		// Listeners are attached to the label widget after the base class has applied its own rules.
		if(labelWidget != null) {
			// A composite label widget has each child button wired for cell traversal; a single
			// widget gets the default traversal listener.
			if(labelWidget instanceof org.eclipse.swt.widgets.Composite) {
				org.eclipse.swt.widgets.Composite tab = (org.eclipse.swt.widgets.Composite)labelWidget;
				for(int i=0;i<tab.getChildren().length;i++) {
					org.eclipse.swt.widgets.Control cell = tab.getChildren()[i];
					cell.addTraverseListener(new TableCellListener(this));
				}
			} else {
				labelWidget.addTraverseListener(new TableCellDefaultListener(this));
			}
		}
		// ODBORNOST only, not ODBORNOST2: after the base rules the text selection is collapsed to
		// the start.
		if(fieldName.equalsIgnoreCase("ODBORNOST")) {
			((org.eclipse.swt.widgets.Combo)control).setSelection(new org.eclipse.swt.graphics.Point(0,0));
		}
	}
}
