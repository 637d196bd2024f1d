/*
 * Shows a window for viewing and editing one stored person, and returns an integer once the window
 * closes. open() builds every widget in a FormLayout and fills the insurer list from the database.
 * It then sets the row counts of the three virtual diagnosis lists and calls loadPatient(), which
 * reads the row for recordId into the widgets and shows or hides fields by person type. The helper
 * listeners each receive this dialog and share its package-private widgets, the residence fields
 * and result. loadPatient() must run only after open() has created the widgets. open() then runs
 * its own event loop until the shell is disposed.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.icons.FolderIcon;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * Most fields are package-private so the listener classes built with this dialog can read and
 * change the widgets and the stored address parts directly.
 */
public final class PersonDialog {

	/**
	 * Handed back by open() once the shell is disposed; inside this class it is only set by its
	 * initializer, to 0.
	 */
	int result = 0;
	private Shell parentShell = null;
	Shell shell = null;
	private Button okButton, cancelButton;
	Button addressButton;
	/**
	 * Key bound as a string parameter in loadPatient's query and also copied into
	 * identificationText.
	 */
	public String recordId;
	Label insurerLabel, insurerNoteLabel;
	Label diagnosisLabel,
			otherDiagnosesLabel;
	Label regionLabel;
	private Label noticeLabel;
	Combo typeCombo;
	Combo foreignerCombo;
	DataControl insurerTable;
	DataControl diagnosisTable;
	DataControl diagnosis2Table;
	DataControl diagnosis3Table;
	Text identificationText, firstNameText,
			surnameText, addressText, regionText, phoneText;
	/**
	 * Both flags default to true, so the first constructor builds the identifier and type inputs
	 * enabled.
	 */
	private boolean identifierEnabled = true;
	private boolean typeEnabled = true;
	/**
	 * Only the value 3, together with Database.isEnabledMode(), makes loadPatient use the
	 * secondary connection; the four-argument constructor sets -1, so it always reads the person
	 * table by ID.
	 */
	private final int mode;

	/**
	 * Read from a column mapped by Database.mapResidenceColumn and used for the address tooltip.
	 */
	int residenceId;

	/**
	 * Only stores the arguments; no widget exists until open() is called.
	 */
	public PersonDialog(Shell parent, String recordId, int mode) {
		parentShell = parent;
		this.recordId = recordId;
		this.mode = mode;
	}

	/**
	 * Both flags are taken from the arguments, so the identifier and type inputs are built
	 * enabled or disabled as requested.
	 */
	public PersonDialog(Shell parent, String recordId, boolean enableIdentifier, boolean enableType) {
		parentShell = parent;
		this.recordId = recordId;
		mode = -1;
		identifierEnabled = enableIdentifier;
		typeEnabled = enableType;
	}

	/**
	 * Reads the first row of the query result and spreads its columns over the widgets built in
	 * open(), so it dereferences typeCombo, insurerTable and the other controls without null
	 * checks.
	 */
	private void loadPatient() throws SQLException {
		PreparedStatement stmt;
		ResultSet rs;
		// Mode 3 in enabled mode queries through Database.personQuery() on the secondary
		// connection; every other case selects from the person table by its ID column on the main
		// connection.
		if (Database.isEnabledMode()
				&& mode == 3) {
			stmt = Database.getSecondaryConnection().prepareStatement(
					Database.personQuery() + " AND ("
							+ Database.personIdColumn() + " = ?);");
		} else {
			stmt = Database.getConnection().prepareStatement("SELECT * FROM " + Database.personTable() + " WHERE ("
					+ "ID" + " = ?);");
		}
		stmt.setString(1, recordId);
		rs = stmt.executeQuery();
		rs.next();
		identificationText.setText(recordId);
		int type = rs.getInt("TYP");
		try {
			// Types 1 to 4 map to combo indexes 0 to 3, the same order the entries are added in
			// open(); for example, type 2 selects index 1. Any exception from select is swallowed,
			// so the combo is left as it was.
			typeCombo.select((type) - 1);
		} catch (Exception ignored) {
		}
		// Builds the window title: types 1 to 4 give the four fixed words, and any other value
		// gives the last fallback word. The first letter of the third word is made uppercase by
		// calling toUpperCase on its first character.
		String typeText = type == 1 ? "L\u00e9ka\u0159" : type == 2 ? "Pacient" : type == 3 ? "\u0159".toUpperCase() + "idi\u010d" : type == 4 ? "Zdravotn\u00edk" : "Osoba";
		shell.setText(typeText);
		// The insurer widgets and, below, all three diagnosis widgets are visible only for type 2;
		// the region field is visible only for type 3.
		insurerLabel.setVisible(type == 2);
		insurerNoteLabel.setVisible(type == 2);
		insurerTable.setVisible(type == 2);

		diagnosisLabel.setVisible(type == 2);
		diagnosisTable.setVisible(type == 2);
		otherDiagnosesLabel.setVisible(type == 2);
		diagnosis2Table.setVisible(type == 2);
		diagnosis3Table.setVisible(type == 2);
		regionLabel.setVisible(type == 3);
		regionText.setVisible(type == 3);
		if (type == 3	&& Database.isEnabledMode()) {
			// drivers are edited elsewhere: show the notice and lock everything but labels and cancel
			noticeLabel.setVisible(true);
			// Disables every child control that is not a Label, except the cancel button, so the
			// window can still be closed. getChildren() is called again on each pass of the loop.
			for (int i = 0; i < shell.getChildren().length; i++) {
				Control c = shell.getChildren()[i];
				if (!(c instanceof Label) && c != cancelButton) {
					c.setEnabled(false);
				}
			}
		}

		firstNameText.setText(rs.getString("JMENO"));
		surnameText.setText(rs.getString("PRIJMENI"));
		phoneText.setText(rs.getString("PHONE"));
		try {
			// The region column is optional; if Database.mapResidenceColumn() or the lookup fails, the field
			// simply stays empty.
			regionText.setText(rs.getString(Database.mapOblastColumn("OBLAST")));
		} catch (Exception ignored) {
		}
		// Maps the parsed code onto the combo order given in open(): 0 selects index 0, 4 selects
		// index 2, and any other value selects index 1. For example, a parsed 7 shows the middle
		// entry.
		switch (Database.parseCode(rs.getString("CIZINEC"))) {
			case 0:
				foreignerCombo.select(0);
				break;
			case 4:
				foreignerCombo.select(2);
				break;
			default:
				foreignerCombo.select(1);
		}
		try {
			// Codes longer than four characters are cut to their first five characters and
			// trimmed, so a stored "AB123 text" becomes "AB123". The first item whose leading
			// characters equal that code is selected. A null column, or an item shorter than the
			// code, throws, and the exception is swallowed, leaving the control as far as it got.
			String diagnosisId = rs.getString("DIAGNOZA");
			if (diagnosisId.length() > 4) {
				diagnosisId = diagnosisId.substring(0, 5).trim();
			}
			diagnosisTable.setText(diagnosisId);
			int len = diagnosisId.length();
			if (len > 0) {
				for (int i = 0; i < diagnosisTable.getItemCount(); i++) {
					if (diagnosisTable.getItem(i).substring(0, len).equals(diagnosisId)) {
						diagnosisTable.select(i);
						break;
					}
				}
			}
		} catch (Exception ignored) {
		}
		try {
			// Same trimming and prefix match as the main diagnosis, applied to the second code and
			// its own control.
			String diagnosisId = rs.getString("DIAGNOZA_2");
			if (diagnosisId.length() > 4) {
				diagnosisId = diagnosisId.substring(0, 5).trim();
			}
			diagnosis2Table.setText(diagnosisId);
			int len = diagnosisId.length();
			if (len > 0) {
				for (int i = 0; i < diagnosis2Table.getItemCount(); i++) {
					if (diagnosis2Table.getItem(i).substring(0, len).equals(diagnosisId)) {
						diagnosis2Table.select(i);
						break;
					}
				}
			}
		} catch (Exception ignored) {
		}
		try {
			// Same trimming and prefix match again, for the third code.
			String diagnosisId = rs.getString("DIAGNOZA_3");
			if (diagnosisId.length() > 4) {
				diagnosisId = diagnosisId.substring(0, 5).trim();
			}
			diagnosis3Table.setText(diagnosisId);
			int len = diagnosisId.length();
			if (len > 0) {
				for (int i = 0; i < diagnosis3Table.getItemCount(); i++) {
					if (diagnosis3Table.getItem(i).substring(0, len).equals(diagnosisId)) {
						diagnosis3Table.select(i);
						break;
					}
				}
			}
		} catch (Exception ignored) {
		}

		// Selects the first insurer whose item text starts with the stored ID in its first three
		// characters. A null or unknown ID matches nothing, so nothing is selected.
		String insurerId = rs.getString("POJISTOVNA_ID");
		for (int i = 0; i < insurerTable.getItemCount(); i++) {
			if (insurerTable.getItem(i).substring(0, 3).equals(insurerId)) {
				insurerTable.select(i);
				break;
			}
		}
		
		residenceId = rs.getInt(Database.mapResidenceColumn("POBYTEM_ID"));
		residenceStreetId = rs.getInt(Database.mapResidenceColumn("POBYTEM_ULICE_ID"));
		residenceDistrictId = rs.getInt(Database.mapResidenceColumn("POBYTEM_COBCE_ID"));
		residenceMunicipalityId = rs.getInt(Database.mapResidenceColumn("POBYTEM_OBEC_ID"));
		residenceMunicipality = rs.getString(Database.mapResidenceColumn("POBYTEM_OBEC"));
		residenceDistrict = rs.getString(Database.mapResidenceColumn("POBYTEM_COBCE"));
		residencePostalCode = rs.getString(Database.mapResidenceColumn("POBYTEM_PSC"));
		residenceStreet = rs.getString(Database.mapResidenceColumn("POBYTEM_ULICE"));
		residenceStreetNumber = rs.getString(Database.mapResidenceColumn("POBYTEM_POPISNE"));
		residenceOrientationNumber = rs.getString(Database.mapResidenceColumn("POBYTEM_ORIENTACNI"));
		// The coordinate is first checked with getString because JDBC getDouble returns 0 for SQL
		// NULL. A null column therefore leaves residenceX or residenceY null instead of 0.0.
		residenceX = rs.getString(Database.mapResidenceColumn("POBYTEM_X")) != null ? new Double(rs.getDouble(Database.mapResidenceColumn("POBYTEM_X"))) : null;
		residenceY = rs.getString(Database.mapResidenceColumn("POBYTEM_Y")) != null ? new Double(rs.getDouble(Database.mapResidenceColumn("POBYTEM_Y"))) : null;
		// The visible text is the formatted address, and the tooltip is built from the residence
		// ID and coordinates.
		addressText.setText(Address.formatAddress(residenceMunicipality, residenceDistrict, residencePostalCode, residenceStreet,
											residenceStreetNumber, residenceOrientationNumber, residenceX, residenceY));
		addressText.setToolTipText(Address.formatLocation(residenceId, residenceX, residenceY));
	}

	/**
	 * Parts of the stored residence address, filled by loadPatient. They are kept on the dialog so
	 * the listeners that receive it can read or replace them.
	 */
	int residenceStreetId;
	int residenceDistrictId;
	int residenceMunicipalityId;
	String residenceMunicipality;
	String residenceDistrict;
	String residencePostalCode;
	String residenceStreet;
	String residenceStreetNumber;
	String residenceOrientationNumber;
	Double residenceX;
	Double residenceY;

	/**
	 * Create the dialog's contents
	 * 
	 * @return the result
	 */
	public final int open() throws SQLException {
		// The finally block below calls disableShading even when building the widgets or
		// loadPatient throws.
		try {
			AppSupport.enableShading();
			// Without a parent the shell is top-level; with one it is owned by the parent, which
			// is also used for centering further down.
			if (parentShell == null) {
				shell = new Shell(67680);
			} else {
				shell = new Shell(parentShell, 67680);
			}
			shell.addTraverseListener(new ItemKeyListener(this));
			FormData data;
			Point size;
			int spacing = AppContext.getSpacing()	;
			FormLayout layout = new FormLayout();
			layout.marginBottom = 0;
			// Integer division: with spacing 10, the top, left and right margins are 6 pixels
			// each, and the bottom margin is 0.
			layout.marginTop = layout.marginLeft = layout.marginRight = 2 * spacing / 3;
			shell.setLayout(layout);

			Label typeLabel = new Label(shell, 0)	;
			typeLabel.setText("Typ:");
			typeCombo = new Combo(shell,
					2060); //SWT.DROP_DOWN | SWT.READ_ONLY | SWT.BORDER
			typeCombo.add("l\u00e9ka\u0159");
			typeCombo.add("pacient");
			typeCombo.add("\u0159idi\u010d");
			typeCombo.add("zdravotn\u00edk");
			typeCombo.addSelectionListener(new PersonTypeListener(this));
			typeLabel.setEnabled(typeEnabled);
			typeCombo.setEnabled(typeEnabled);
			typeLabel.setLayoutData(data = new FormData());
			data.left = new FormAttachment(0);
			// The left column width is measured from the widest label text, so every left-hand
			// label lines up with the controls anchored to typeCombo's left edge.
			int labelWidth = AppContext.textExtent("Z\u00e1kl. diagn\u00f3za:", (org.eclipse.swt.graphics.Font) null).x;
			data.width = labelWidth	;
			data.top = new FormAttachment(typeCombo, 0,
											 16777216); //SWT.CENTER
			typeCombo.setLayoutData(data = new FormData());
			data.left = new FormAttachment(typeLabel, spacing	/ 3);
			// The combo is as wide as its longest entry plus one spacing unit.
			data.width = AppContext.textExtent("zdravotn\u00edk", (org.eclipse.swt.graphics.Font) null).x + spacing;
			data.top = new FormAttachment(0);
			
			Label idLabel = new Label(shell, 0x20000); //SWT.RIGHT
			idLabel.setText(Database.isEnabledMode() ?
														"Identifik\u00e1tor" :
														"Identifika\u010dn\u00ed \u010d\u00edslo:");
			identificationText = new Text(shell, 2048 | 4);
			// Input is capped at 11 characters, while the field width is measured from twelve
			// zeros, so the longest value fits.
			identificationText.setTextLimit(11);
			idLabel.setEnabled(identifierEnabled);
			identificationText.setEnabled(identifierEnabled);
			idLabel.setLayoutData(data = new FormData());
			data.left = new FormAttachment(typeCombo, spacing);
			data.top = new FormAttachment(typeCombo, 0,
											 16777216); //SWT.CENTER
			identificationText.setLayoutData(data = new FormData());
			data.left = new FormAttachment(idLabel, spacing	/ 3);
			labelWidth = AppContext.textExtent(
					"000000000000"
					, (org.eclipse.swt.graphics.Font) null).x;
			data.width = labelWidth;
			data.top = new FormAttachment(0);

			Label foreignerLabel = new Label(shell, 0x20000); //SWT.RIGHT
			foreignerLabel.setText("Cizinec:");
			foreignerCombo = new Combo(shell,
					2060);
			// The entry order must match the switch in loadPatient, which selects by index.
			foreignerCombo.add("ne");
			foreignerCombo.add("ano");
			foreignerCombo.add("ano EU");
			foreignerLabel.setLayoutData(data = new FormData());
			data.left = new FormAttachment(identificationText, spacing);
			data.top = new FormAttachment(typeCombo, 0,
											 16777216); //SWT.CENTER
			foreignerCombo.setLayoutData(data = new FormData());
			data.left = new FormAttachment(foreignerLabel, spacing / 3);
			labelWidth = AppContext.textExtent("ano EU_000", (org.eclipse.swt.graphics.Font) null).x;
			data.width = labelWidth;
			data.top = new FormAttachment(0);

			Label familyNameLabel = new Label(shell, 0);
			familyNameLabel.setText("P\u0159\u00edjmen\u00ed:");
			surnameText = new Text(shell, 2048 | 4);
			surnameText.setTextLimit(40);
			surnameText.addModifyListener(new CapitalizeNameListener(this));
			familyNameLabel.setLayoutData(data = new FormData());
			data.left = new FormAttachment(0);
			data.top = new FormAttachment(surnameText, 0,
											 16777216); //SWT.CENTER
			surnameText.setLayoutData(data = new FormData());
			// The surname field and later rows align to typeCombo's left edge; the surname field
			// ends at 60 percent of the width, and the first name fills the rest.
			data.left = new FormAttachment(typeCombo, 0,
											 16384); //SWT.LEFT
			data.right = new FormAttachment(60);
			data.top = new FormAttachment(typeCombo, spacing / 4);

			Label firstNameLabel = new Label(shell, 0x20000); //SWT.RIGHT
			firstNameLabel.setText("Jm\u00e9no:");
			firstNameText = new Text(shell, 2048 | 4);
			firstNameText.setTextLimit(40);
			firstNameText.addModifyListener(new CapitalizeTextListener(this));
			firstNameLabel.setLayoutData(data = new FormData());
			data.left = new FormAttachment(surnameText, spacing);
			data.top = new FormAttachment(surnameText, 0,
											 16777216); //SWT.CENTER
			firstNameText.setLayoutData(data = new FormData());
			data.left = new FormAttachment(firstNameLabel, spacing / 4);
			data.right = new FormAttachment(100);
			data.top = new FormAttachment(surnameText, 0,
											 16777216); //SWT.CENTER

			Label addressLabel = new Label(shell, 0);
			addressLabel.setText("Adresa:");
			addressText = new Text(shell, 0x800 | 8 | 4);
			// The text field takes a key listener and the "..." button a selection listener; both
			// receive this dialog.
			addressText.addKeyListener(new PersonAddressF2KeyListener(this));
			addressButton = new Button(shell,
					16777216);
			addressButton.setText("...");
			addressButton.setToolTipText("zm\u011bna adresy");
			addressButton.addSelectionListener(new AddressPointListener(this));
			addressLabel.setLayoutData(data = new FormData());
			data.left = new FormAttachment(0);
			data.top = new FormAttachment(addressText, 0,
											 16777216); //SWT.CENTER
			addressText.setLayoutData(data = new FormData());
			data.left = new FormAttachment(typeCombo, 0,
											 16384); //SWT.LEFT
			data.right = new FormAttachment(addressButton, -spacing / 4);
			data.top = new FormAttachment(surnameText, spacing / 4);
			// The button spans the address field from its top to its bottom, is spacing + 2 pixels
			// wide and sits at the right edge.
			addressButton.setLayoutData(data = new FormData());
			data.right = new FormAttachment(100);
			data.width = spacing + 2;
			data.top = new FormAttachment(addressText, 0,
											 128); //SWT.TOP
			data.bottom = new FormAttachment(addressText, 0,
											 1024); //SWT.BOTTOM

			insurerLabel = new Label(shell, 0);
			insurerLabel.setText("Poji\u0161\u0165ovna:");
			insurerTable = new DataControl(
					shell,
					2048);
			insurerTable.setColumnWidths(new int[] {-1, 550});
			insurerNoteLabel = new Label(shell, 0);
			try {
				Statement stmt;
				// Loads the insurers for the period given by AppContext.periodYear and periodMonth
				// - 1, ordered by ID. For each row it adds the ID as item text with the name in
				// column 1. It maps the 1-based item count to the ID, so the third row stores key
				// "3", and it maps the ID to the name.
				ResultSet rs = (stmt = Database.getInsurerConnection().createStatement()).executeQuery(
						Database.insurerQueryForDate(AppContext.periodYear, AppContext.periodMonth - 1) +
										" ORDER BY ID");
				while (rs.next()) {
					String id = rs.getString("ID");
					insurerTable.addItem(id).setText(1, rs.getString("NAZEV"));
					insurerTable.setData(String.valueOf(insurerTable.getItemCount()), rs.getString("ID"));
					insurerTable.setData(rs.getString("ID"), rs.getString("NAZEV"));
				}
				rs.close();
				stmt.close();
			} catch (Exception e) {
				AppContext.log("getPojistovna error: " + e);
			}
			insurerTable.setAutoComplete(true, null, true);
			insurerTable.addModifyListener(new ValueSelectionListener(this));
			insurerLabel.setLayoutData(data = new FormData());
			data.left = new FormAttachment(0);
			data.top = new FormAttachment(insurerTable, 0, 16777216);
			insurerTable.setLayoutData(data = new FormData());
			data.left = new FormAttachment(typeCombo, 0,
											 16384); //SWT.LEFT
			// The insurer field is as wide as four digits plus one spacing unit.
			labelWidth = AppContext.textExtent("0000", (org.eclipse.swt.graphics.Font) null).x + spacing;
			data.width = labelWidth;
			data.top = new FormAttachment(addressText, spacing / 4);
			insurerNoteLabel.setLayoutData(data = new FormData());
			data.left = new FormAttachment(insurerTable, spacing / 4);
			data.right = new FormAttachment(100);
			data.top = new FormAttachment(insurerTable, 0, 16777216);
			// This width is reused for the visible code column and for the width of each diagnosis
			// control.
			labelWidth = AppContext.textExtent("M00000", (org.eclipse.swt.graphics.Font) null).x + spacing;

			diagnosisLabel = new Label(shell, 0);
			diagnosisLabel.setText("Z\u00e1kl. diagn\u00f3za:");
			diagnosisTable = new DataControl(
					shell,
					268437504); //SWT.VIRTUAL | SWT.BORDER
			diagnosisTable.setVisibleItemCount(5);
			diagnosisTable.filterable = true;
			// The first column has width 0, so the lists show only the second code column and the
			// description.
			diagnosisTable.setColumns(new String[] {"Id", "Id*", "Description"},
											   new int[] {0, labelWidth	, 480});
			diagnosisTable.setAutoComplete(true, AppContext.diagnosisCodes, false);
			otherDiagnosesLabel = new Label(shell, 0x20000);
			otherDiagnosesLabel.setText("Ostatn\u00ed diagn\u00f3zy:");
			diagnosis2Table = new DataControl(
					shell,
					268437508); //SWT.VIRTUAL | SWT.BORDER | SWT.SINGLE
			diagnosis2Table.setVisibleItemCount(5);
			diagnosis2Table.filterable = true;
			diagnosis2Table.setColumns(new String[] {"Id", "Id*", "Description"},
											   new int[] {0, labelWidth	, 480});
			diagnosis2Table.setAutoComplete(true, AppContext.diagnosisCodes, false);
			diagnosis3Table = new DataControl(
					shell,
					268437508); //SWT.VIRTUAL | SWT.BORDER | SWT.SINGLE
			diagnosis3Table.setVisibleItemCount(5);
			diagnosis3Table.filterable = true;
			diagnosis3Table.setColumns(new String[] {"Id", "Id*", "Description"},
											   new int[] {0, labelWidth	, 480});
			diagnosis3Table.setAutoComplete(true, AppContext.diagnosisCodes, false);

			// One SetData listener fills rows on demand for all three virtual lists. Their row
			// counts are set from AppContext.diagnoses near the end of open().
			TableRowFillListener diagnosisLineListener = new TableRowFillListener(this);
			diagnosisTable.addListener(SWT.SetData, diagnosisLineListener);
			diagnosis2Table.addListener(SWT.SetData, diagnosisLineListener);
			diagnosis3Table.addListener(SWT.SetData, diagnosisLineListener);
			diagnosisLabel.setLayoutData(data = new FormData());
			data.left = new FormAttachment(0);
			data.top = new FormAttachment(diagnosisTable, 0,
											 16777216); //SWT.CENTER
			diagnosisTable.setLayoutData(data = new FormData());
			data.left = new FormAttachment(typeCombo, 0,
											 16384); //SWT.LEFT
			data.width = labelWidth	;
			data.top = new FormAttachment(insurerTable, spacing / 4);
			otherDiagnosesLabel.setLayoutData(data = new FormData());
			data.left = new FormAttachment(diagnosisTable, spacing);
			data.top = new FormAttachment(diagnosisTable, 0,
											 16777216); //SWT.CENTER
			diagnosis2Table.setLayoutData(data = new FormData());
			data.left = new FormAttachment(otherDiagnosesLabel, spacing / 4);
			data.width = labelWidth;
			data.top = new FormAttachment(diagnosisTable, 0,
											 16777216);
			diagnosis3Table.setLayoutData(data = new FormData());
			data.left = new FormAttachment(diagnosis2Table, spacing / 4);
			data.width = labelWidth;
			data.top = new FormAttachment(diagnosisTable, 0,
											 16777216);

			Label phoneLabel = new Label(shell, 0);
			phoneLabel.setText("Telefon:");
			phoneText = new Text(shell, 2048);
			phoneText.setTextLimit(16);
			phoneText.addVerifyListener(new OpenLookupListener(this));
			phoneLabel.setLayoutData(data = new FormData());
			data.left = new FormAttachment(0);
			data.top = new FormAttachment(phoneText, 0,
											 16777216); //SWT.CENTER
			phoneText.setLayoutData(data = new FormData());
			data.left = new FormAttachment(typeCombo, 0,
											 16384); //SWT.LEFT
			data.width = AppContext.textExtent("+4210000000000", (org.eclipse.swt.graphics.Font) null).x;
			data.top = new FormAttachment(diagnosisTable, spacing / 4);

			regionLabel = new Label(shell, 0);
			regionLabel.setText("Oblast:");
			regionText = new Text(shell, 2048 | 4);
			regionText.setTextLimit(25);
			regionLabel.setLayoutData(data = new FormData());
			// The region label starts at the horizontal middle, on the same row as the phone
			// field.
			data.left = new FormAttachment(50);
			data.top = new FormAttachment(phoneText, 0,
											 16777216); //SWT.CENTER
			regionText.setLayoutData(data = new FormData());
			data.left = new FormAttachment(regionLabel, spacing	/ 4);
			data.right = new FormAttachment(100);
			data.top = new FormAttachment(diagnosisTable, 
											 spacing / 4);

			okButton = new Button(shell, 8);
			okButton.setText("&OK");
			okButton.setImage(GreenIcon.getImage());
			okButton.addSelectionListener(new PersonSaveListener(this));
			okButton.setLayoutData(data = new FormData());
			// OK ends 10 pixels left of the middle and Storno begins 10 pixels right of it, so the
			// pair is centered.
			data.right = new FormAttachment(50, -10);
			data.width = AppContext.scale(90);
			data.top = new FormAttachment(phoneText, 2*spacing / 3);
			cancelButton = new Button(shell,
					264);
			cancelButton.setText("&Storno");
			cancelButton.setToolTipText("zav\u0159\u00edt okno");
			cancelButton.setImage(RedDotIcon.getImage());
			cancelButton.addSelectionListener(new PersonCancelListener(this));
			cancelButton.setLayoutData(data = new FormData());
			data.left = new FormAttachment(50, 10);
			data.width = AppContext.scale(90);
			data.top = new FormAttachment(okButton, 0, 128);

			noticeLabel = new Label(shell, 0x1000000); //SWT.CENTER
			noticeLabel.setVisible(false);
			noticeLabel.setText("   " + "\u0159".toUpperCase()	+ "idi\u010de upravujte v Portal.example ve Spr\u00e1v\u011b u\u017eivatel\u016f!   ");
			noticeLabel.setBackground(shell.getDisplay().getSystemColor(SWT.COLOR_YELLOW));
			noticeLabel.setForeground(shell.getDisplay().getSystemColor(SWT.COLOR_RED));
			// The measured size of the notice text is used to center the label: its left edge is
			// half its width left of the middle.
			size = AppSupport.loadImage(noticeLabel, noticeLabel.getText());
			noticeLabel.setLayoutData(data = new FormData());
			data.left = new FormAttachment(50, -size.x / 2);
			data.top = new FormAttachment(okButton, 1);
			data.bottom = new FormAttachment(100);
			try {
				// Row counts are set before loadPatient searches these controls' items. Any
				// exception is swallowed, so the lists stay empty.
				int cnt = AppContext.diagnoses.size();
				diagnosisTable.getTable().setItemCount(cnt);
				diagnosis2Table.getTable().setItemCount(cnt);
				diagnosis3Table.getTable().setItemCount(cnt);
			} catch (Exception ignored) {
			}
			// Runs only after every widget has been created, because it writes into all of them.
			loadPatient();
			// When AppContext.editable is false, every non-label control except cancel is
			// disabled, the same way loadPatient locks type 3 in enabled mode.
			if (!AppContext.editable) {
				// read-only: disable everything except labels and the cancel button
				try {
					for (int i = 0; i < shell.getChildren().length; i++) {
						Control c = shell.getChildren()[i];
						if (!(c instanceof Label) && c != cancelButton) {
							c.setEnabled(false);
						}
					}
				} catch (Exception ignored) {
				}
			}
		} finally {
			AppSupport.disableShading();

		}
		// The shell is packed before centering so the position uses its final size. For example, a
		// parent at x=100 with width 800 and a dialog 400 wide gives x = 100 + 400 - 200 = 300.
		shell.layout();
		shell.pack();
		if (parentShell != null) {
			// center over the parent shell
			Rectangle parentBounds = parentShell.getBounds(),
							 detailsSize = shell.getBounds()	;
			shell.setLocation(parentBounds.x + parentBounds.width / 2 - detailsSize.width / 2, parentBounds.y + parentBounds.height / 2 - detailsSize.height / 2);
		}
		shell.setImage(FolderIcon.getImage());
		shell.open();
		surnameText.setFocus();
		// Exceptions from dispatching or sleeping are swallowed so the loop keeps running. The
		// thread sleeps only when no event was dispatched, and the loop ends only once the shell
		// is disposed.
		while (!shell.isDisposed()) {
			boolean dispatched = true;
			Display display = Display.getDefault();
			try {
				dispatched = display.readAndDispatch();
			} catch (Exception e) {}
			if (!dispatched) {
				try {
					display.sleep();
				} catch (Exception e) {
				}
			}
		}
		// The loop exits only after the shell is already disposed, and then result is returned.
		shell.dispose();
		return result;
	}
}
