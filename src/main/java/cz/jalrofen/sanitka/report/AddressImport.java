/*
 * Runs the "Import dat" window with two import paths. The upper group lists the data files of a
 * Firebird server, read from its config.fdb SOUBOR table by selectConnection, and
 * ServerDataImportListener copies the ticked kinds of rows into AppContext.connection through
 * importData and copyRows in one transaction. The lower group lists the files of a folder,
 * previews ten lines with the chosen separator and encoding, and execute() hands the file to
 * CsvDataImportTask, which calls executeVitalisResearch or executeGeneric. The server lists are
 * parallel, with index 0 the current connection. Widgets are used as the code places them:
 * applyButton is the server combo, okButton the separator and cancelButton the encoding.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.FolderIcon;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedCircleIcon;
import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.icons.XpmIconFourteen;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.ui.ProgressOptions;
import cz.jalrofen.lib.ui.ProgressRunner;
import cz.jalrofen.sanitka.Address;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.Sanitka;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;

/**
 * Import dat (menu Doklady): copies persons, vehicles, transport codes, diagnoses, specialties and
 * documents from a data file of a Sanitka server (the file list comes from the server's SOUBOR
 * table), or imports a CSV file from a folder: a list of ICP workplaces (header "ICP;ODN_Z;...")
 * into the address list, any other file as patients (ID;POJISTOVNA_ID;PRIJMENI). open() returns 1
 * once an import ran.
 */
public final class AddressImport
{
	/** the dialog's own shell; the dialogs it opens are its children */
	Shell parentShell;
	/**
	 * The caller's shell: parent of the dialog shell and reference for centring; when it is null
	 * the dialog shell is top-level.
	 */
	private Shell ownerShell;
	/**
	 * Stays 0 unless setImportState(1) records that an import ran; open() returns it.
	 */
	int result;
	/** true once the widgets exist (SaveImportListListener refills the file list on activation) */
	boolean enabled;

	/* import from a server: index 0 is the server of the open data file */
	ArrayList serverList = new ArrayList();
	/**
	 * Each list is parallel to serverList, so entry i of every list describes the same server.
	 * Saved servers start with an empty password, which makes selectConnection ask for one.
	 */
	ArrayList portList = new ArrayList();
	ArrayList databasePaths = new ArrayList();
	ArrayList userList = new ArrayList();
	ArrayList passwordList = new ArrayList();
	/**
	 * Combo item i matches list index i, with item 0 being "<aktuální server>".
	 */
	Combo applyButton;
	Button orientationField;
	/**
	 * Each row carries the file's NAME and PATH as item data.
	 */
	Table dialogPanel;
	Button codeField;
	Button renameField;
	Button cityField, firstOptionCombo, addressField, errorLabel, areaField, diagnosisField;
	/** přepsat (true) or doplnit the existing data */
	Button noteField;

	/* range of documents (ImportDialog): from count/startMonth to selectedIndex/selectedRow, and the document types */
	int count, startMonth, selectedIndex, selectedRow;
	/**
	 * Document type flags, mapped in order to TYP 1 to 5 by importData.
	 */
	boolean cancelled, busy, importDoctors, changed, importOperators;

	/* import from a file */
	Text patientTree;
	/**
	 * Holds the names of the files in the folder typed in patientTree.
	 */
	Combo fileCombo;
	Button addressCheckBox, addressesButton;
	/** field separator and encoding of the CSV file */
	Combo okButton, cancelButton;
	/**
	 * Copied from the two combos by execute() and read by executeGeneric; until then they hold ";"
	 * and "CP1250".
	 */
	private Text preview;
	private String separator = ";", encoding = "CP1250";

	public AddressImport(Shell parent)
	{
		ownerShell = parent;
		// Index 0 is the current connection, and its password is already known.
		serverList.add(AppContext.host);
		portList.add(String.valueOf(AppContext.port));
		databasePaths.add(AppContext.dbPath);
		userList.add(AppContext.userName);
		passwordList.add(AppContext.password);
		// the other servers, as SaveImportListListener stores them
		try
		{
			// The four settings are split on "|" and read at the same index, e.g. "srvA|srvB"
			// gives two servers. An empty entry, such as the one split yields for an empty string,
			// is skipped. Any exception ends the reading of saved servers.
			String[] servers = AppContext.getSetting("import.db.server.list").split("\\|");
			String[] ports = AppContext.getSetting("import.db.port.list").split("\\|");
			String[] paths = AppContext.getSetting("import.db.path.list").split("\\|");
			String[] users = AppContext.getSetting("import.db.user.list").split("\\|");
			for (int i = 0; i < servers.length; i++)
			{
				if (servers[i].isEmpty())
					continue;
				serverList.add(servers[i]);
				portList.add(ports[i]);
				databasePaths.add(paths[i]);
				userList.add(users[i]);
				passwordList.add("");
			}
		}
		catch (Exception e)
		{
			// no servers saved yet
		}
		// The document range starts at the current period: count holds the year and startMonth the
		// month.
		count = AppContext.periodYear;
		startMonth = AppContext.periodMonth;
	}

	public int open()
	{
		try
		{
			AppSupport.enableShading();
			parentShell = (ownerShell == null) ? new Shell(67680) : new Shell(ownerShell, 67680);
			parentShell.setText("Import dat");
			parentShell.addShellListener(new SaveImportListListener(this));
			parentShell.addTraverseListener(new DataImportKeyFilterListener(this));
			int spacing = AppContext.getSpacing();
			FormLayout layout = new FormLayout();
			layout.marginLeft = layout.marginRight = layout.marginTop = layout.marginBottom = spacing / 2;
			parentShell.setLayout(layout);

			// --- from a data file of a server
			Group server = new Group(parentShell, 0);
			server.setText(" Import ze souboru dat ");
			server.setLayout(new FormLayout());
			server.setLayoutData(form(new FormAttachment(0), new FormAttachment(0)));
			Label label = new Label(server, 0);
			label.setText("Server:");
			label.setLayoutData(form(new FormAttachment(0, 8), new FormAttachment(0, 8)));
			applyButton = new Combo(server, 2060);
			applyButton.add("<aktuální server>");
			// Items are added from index 1, so a combo index equals a list index.
			for (int i = 1; i < serverList.size(); i++)
				applyButton.add((String)serverList.get(i));
			applyButton.select(0);
			applyButton.addSelectionListener(new SelectionChangedListener(this));
			FormData data = form(new FormAttachment(label, 12), new FormAttachment(0, 5));
			data.width = 200;
			applyButton.setLayoutData(data);
			Button add = new Button(server, 8);
			add.setToolTipText("přidat nový server do seznamu");
			add.setImage(SteelIcon.getImage());
			add.addSelectionListener(new AddImportItemListener(this));
			add.setLayoutData(form(new FormAttachment(applyButton, 10), new FormAttachment(0, 5)));
			orientationField = new Button(server, 8);
			orientationField.setToolTipText("odstranit aktuální server ze seznamu");
			orientationField.setImage(RedCircleIcon.getImage());
			// The delete button starts disabled, with the current server selected.
			orientationField.setEnabled(false);
			orientationField.addSelectionListener(new ServerDeleteListener(this));
			orientationField.setLayoutData(form(new FormAttachment(add, 5), new FormAttachment(0, 5)));
			dialogPanel = new Table(server, 67588);
			dialogPanel.setToolTipText("seznam zdrojových souborů");
			TableColumn column = new TableColumn(dialogPanel, 16384);
			column.setText("Název");
			column.setWidth(440);
			dialogPanel.addSelectionListener(new AddressImportFileSelectionListener(this));
			data = form(new FormAttachment(0, 8), new FormAttachment(applyButton, 5));
			data.right = new FormAttachment(100, -8);
			data.width = 450;
			data.height = 150;
			dialogPanel.setLayoutData(data);
			// Two rows of check boxes: lidi, vozidla and kódy dopravy under the table, then
			// diagnózy, odbornosti and doklady under the first row. Each box sits 12 px right of
			// the previous one.
			cityField = check(server, "lidi", null, dialogPanel);
			firstOptionCombo = check(server, "vozidla", cityField, dialogPanel);
			addressField = check(server, "kódy dopravy", firstOptionCombo, dialogPanel);
			errorLabel = check(server, "diagnózy", null, cityField);
			areaField = check(server, "odbornosti", errorLabel, cityField);
			diagnosisField = check(server, "doklady", areaField, cityField);
			codeField = new Button(server, 8);
			codeField.setText("&Import");
			codeField.setImage(GreenIcon.getImage());
			// Starts disabled; selectConnection also disables it whenever it relists the files.
			codeField.setEnabled(false);
			codeField.addSelectionListener(new ServerDataImportListener(this));
			data = form(null, new FormAttachment(errorLabel, spacing / 3));
			data.right = new FormAttachment(100, -8);
			data.width = AppContext.scale(90);
			data.bottom = new FormAttachment(100, -5);
			codeField.setLayoutData(data);

			// --- from a file of a folder
			Group file = new Group(parentShell, 0);
			file.setText(" Import ze souboru CSV ");
			file.setLayout(new FormLayout());
			data = form(new FormAttachment(0), new FormAttachment(server, spacing / 2));
			data.right = new FormAttachment(server, 0, 131072);
			file.setLayoutData(data);
			label = new Label(file, 0);
			label.setText("Složka:");
			label.setLayoutData(form(new FormAttachment(0, 8), new FormAttachment(0, 8)));
			Button browse = new Button(file, 8);
			browse.setImage(FolderIcon.getImage());
			browse.setToolTipText("vybrat složku");
			browse.addSelectionListener(new DirectorySelectListener(this));
			data = form(null, new FormAttachment(0, 5));
			data.right = new FormAttachment(100, -8);
			browse.setLayoutData(data);
			patientTree = new Text(file, 2052);
			// The folder comes from the stored QrPath setting.
			patientTree.setText(AppInfo.service.getString("QrPath", ""));
			patientTree.addModifyListener(new QrPathListener(this));
			data = form(new FormAttachment(label, 12), new FormAttachment(0, 5));
			data.right = new FormAttachment(browse, -5);
			patientTree.setLayoutData(data);
			label = new Label(file, 0);
			label.setText("Soubor:");
			label.setLayoutData(form(new FormAttachment(0, 8), new FormAttachment(patientTree, 8)));
			fileCombo = new Combo(file, 2060);
			fileCombo.addSelectionListener(new PreviewRefreshListener(this));
			data = form(new FormAttachment(patientTree, 0, 16384), new FormAttachment(patientTree, 5));
			data.right = new FormAttachment(100, -8);
			fileCombo.setLayoutData(data);
			addressCheckBox = new Button(file, 16);
			addressCheckBox.setText("čárka");
			addressCheckBox.addSelectionListener(new CommaSeparatorListener(this));
			addressCheckBox.addSelectionListener(new ExportOptionsChangeListener(this));
			addressCheckBox.setLayoutData(form(new FormAttachment(0, 8), new FormAttachment(fileCombo, 8)));
			addressesButton = new Button(file, 16);
			addressesButton.setText("středník");
			// Semicolon is preselected, matching the updateOptions(this, false, true) call below.
			addressesButton.setSelection(true);
			addressesButton.addSelectionListener(new SemicolonSeparatorListener(this));
			addressesButton.addSelectionListener(new ExportOptionsChangeListener(this));
			addressesButton.setLayoutData(form(new FormAttachment(addressCheckBox, 8), new FormAttachment(fileCombo, 8)));
			Button other = new Button(file, 16);
			other.setText("jiný:");
			other.addSelectionListener(new ExportOptionsChangeListener(this));
			other.setLayoutData(form(new FormAttachment(addressesButton, 8), new FormAttachment(fileCombo, 8)));
			okButton = new Combo(file, 2048);
			okButton.setItems(new String[] {";", ",", "|"});
			okButton.setText(";");
			okButton.setToolTipText("oddělovač polí");
			okButton.addSelectionListener(new PreviewRefreshListener(this));
			data = form(new FormAttachment(other, 8), new FormAttachment(fileCombo, 5));
			data.width = 40;
			okButton.setLayoutData(data);
			cancelButton = new Combo(file, 2048);
			cancelButton.setItems(new String[] {"", "CP1250", "CP852", "UTF-8"});
			cancelButton.setText("CP1250");
			cancelButton.setToolTipText("kódování souboru (prázdné = výchozí)");
			cancelButton.addSelectionListener(new PreviewRefreshListener(this));
			data = form(new FormAttachment(okButton, 8), new FormAttachment(fileCombo, 5));
			data.width = 90;
			cancelButton.setLayoutData(data);
			Button refresh = new Button(file, 8);
			refresh.setText("&Náhled");
			refresh.addSelectionListener(new PreviewRefreshListener(this));
			data = form(null, new FormAttachment(fileCombo, 5));
			data.right = new FormAttachment(100, -8);
			refresh.setLayoutData(data);
			preview = new Text(file, 2818);
			preview.setEditable(false);
			data = form(new FormAttachment(0, 8), new FormAttachment(cancelButton, 5));
			data.right = new FormAttachment(100, -8);
			data.height = 100;
			preview.setLayoutData(data);
			Button apply = new Button(file, 8);
			apply.setText("I&mport");
			apply.setImage(GreenIcon.getImage());
			apply.setToolTipText("ICP pracoviště do adres, jiný soubor do seznamu pacientů (RČ, pojišťovna, příjmení)");
			apply.addSelectionListener(new ApplyImportListener(this));
			data = form(null, new FormAttachment(preview, spacing / 3));
			data.right = new FormAttachment(100, -8);
			data.width = AppContext.scale(90);
			data.bottom = new FormAttachment(100, -5);
			apply.setLayoutData(data);
			// With semicolon mode active, the separator and encoding combos are disabled. The
			// preview is refreshed, which yields empty text while no file is listed.
			updateOptions(this, false, true);

			noteField = new Button(parentShell, 32);
			noteField.setText("přepsat původní data (jinak se doplní)");
			noteField.setLayoutData(form(new FormAttachment(0, 8), new FormAttachment(file, spacing / 3)));
			Button close = new Button(parentShell, 264);
			close.setText("&Zavřít");
			close.setImage(BlueIcon.getImage());
			close.addSelectionListener(new ShellCloseListener(this));
			data = form(null, new FormAttachment(file, spacing / 3));
			data.right = new FormAttachment(100, -8);
			data.width = AppContext.scale(90);
			close.setLayoutData(data);

			parentShell.layout();
			// The window is packed to its content first, so the centring below uses its final
			// size.
			parentShell.pack();
			if (ownerShell != null)
			{
				org.eclipse.swt.graphics.Rectangle r = ownerShell.getBounds();
				org.eclipse.swt.graphics.Rectangle r2 = parentShell.getBounds();
				parentShell.setLocation(r.x + r.width / 2 - r2.width / 2, r.y + r.height / 2 - r2.height / 2);
			}
		}
		finally
		{
			AppSupport.disableShading();
		}
		// may ask for the password of the current server
		selectConnection(0);
		// Lists the stored folder's files and previews the first one.
		fillFileList(patientTree.getText());
		// Set only after the first fill, so SaveImportListListener's refill on activation waits
		// until the widgets exist.
		enabled = true;
		parentShell.setImage(XpmIconFourteen.getImage());
		parentShell.open();
		// Exceptions from dispatching and sleeping are swallowed, so a failing listener does not
		// end the dialog; the loop ends only when the shell is disposed.
		while (!parentShell.isDisposed())
		{
			Display display = Display.getDefault();
			boolean busy = true;
			try { busy = display.readAndDispatch(); } catch (Exception e) { }
			if (!busy)
				try { display.sleep(); } catch (Exception e) { }
		}
		return result;
	}

	private static FormData form(FormAttachment left, FormAttachment top)
	{
		FormData data = new FormData();
		data.left = left;
		data.top = top;
		return data;
	}

	/**
	 * left == null places the box 8 px from the group's edge; otherwise it goes 12 px right of
	 * left. It always sits 5 px below above.
	 */
	private static Button check(Group group, String text, Button left, org.eclipse.swt.widgets.Control above)
	{
		Button button = new Button(group, 32);
		button.setText(text);
		button.setLayoutData(form(left == null ? new FormAttachment(0, 8) : new FormAttachment(left, 12), new FormAttachment(above, 5)));
		return button;
	}

	/** ServerDataImportListener before the import: 1 = an import ran, open() returns it */
	void setImportState(int state)
	{
		result = state;
	}

	/**
	 * Lists the data files of the server at index (its config.fdb, table SOUBOR) in dialogPanel;
	 * asks for the password first when none is known. A failed read forgets the password.
	 */
	void selectConnection(int index)
	{
		try
		{
			AppSupport.enableShading();
			// Clearing first means a cancelled login or a failed read leaves an empty list with
			// Import disabled.
			dialogPanel.removeAll();
			codeField.setEnabled(false);
			String password = (String)passwordList.get(index);
			if (password == null || password.isEmpty())
			{
				// A result of 0 from the login dialog returns here, and shading still ends in
				// finally. Otherwise the dialog has put the password into passwordList, so it is
				// read again.
				if (new LoginDialog(this, parentShell, index).showDialog() == 0)
					return;
				password = (String)passwordList.get(index);
			}
			// E.g. server "srv", port "3050" and path "/data" give
			// "jdbc:firebirdsql:srv/3050:/data/config.fdb?lc_ctype=WIN1250".
			String url = "jdbc:firebirdsql:" + serverList.get(index) + "/" + portList.get(index) + ":" + databasePaths.get(index) + "/config.fdb?lc_ctype=WIN1250";
			AppContext.log("selectConnection(" + url + ", " + userList.get(index) + ")");
			try (Connection connection = DriverManager.getConnection(url, (String)userList.get(index), password);
				 Statement statement = connection.createStatement();
				 ResultSet rs = statement.executeQuery("SELECT NAME, PATH, FIRMA, POPIS FROM SOUBOR ORDER BY NAME, FIRMA"))
			{
				while (rs.next())
				{
					String name = rs.getString("NAME");
					String popis = rs.getString("POPIS") == null ? "" : rs.getString("POPIS");
					String firma = rs.getString("FIRMA") == null ? "" : rs.getString("FIRMA");
					TableItem item = new TableItem(dialogPanel, 0);
					// Empty parts are left out, e.g. NAME "DATA1", FIRMA "" and POPIS "archiv"
					// show as "DATA1 (archiv)".
					item.setText(name + (firma.isEmpty() ? "" : " - " + firma) + (popis.isEmpty() ? "" : " (" + popis + ")"));
					item.setData("NAME", name);
					item.setData("PATH", rs.getString("PATH"));
				}
			}
			// The password is kept only after the list was read; the catch below clears it, so the
			// next selection asks again.
			passwordList.set(index, password);
		}
		catch (Exception ex)
		{
			try { passwordList.set(index, ""); } catch (Exception e) { }
			AppContext.showError(new Exception("Došlo k chybě při načítání seznamu souborů:\n\n" + ex.getMessage(), ex), parentShell);
			AppContext.logError("selectConnection()", ex);
		}
		finally
		{
			AppSupport.disableShading();
		}
	}

	/**
	 * ImportTask (worker thread), and AppContext.openImportDialog (Import číselníku: code lists only):
	 * copies the ticked kinds of data from the data file at url into
	 * the open one, in one transaction. Overwrite deletes the target rows first (documents: those
	 * of the chosen range and types); otherwise only rows whose key is not there yet are added.
	 * Documents get new IDs of this file.
	 */
	public void importData(String url, String user, String password, boolean overwrite, boolean people, boolean vehicles, boolean transportCodes, boolean diagnoses, boolean specialties, boolean documents) throws SQLException
	{
		Connection target = AppContext.connection;
		try (Connection source = DriverManager.getConnection(url, user, password))
		{
			// With autocommit off, all ticked copies commit together. An SQLException rolls
			// everything back and is rethrown, and autocommit is restored in every case.
			target.setAutoCommit(false);
			try
			{
				// Keys decide whether a row already exists: LIDE by ID, VOZIDLO by SPZ, the code
				// lists by ID (and insurer) plus PLATNOST_OD. Their OID is left to the target.
				if (people)
					copyRows(source, target, "LIDE", "", new Object[0], new String[] {"ID"}, null, overwrite);
				if (vehicles)
					copyRows(source, target, "VOZIDLO", "", new Object[0], new String[] {"SPZ"}, null, overwrite);
				if (transportCodes)
					copyRows(source, target, "KOD_VYKONU", "", new Object[0], new String[] {"ID", "POJISTOVNA_ID", "PLATNOST_OD"}, "OID", overwrite);
				if (diagnoses)
					copyRows(source, target, "DIAGNOZA", "", new Object[0], new String[] {"ID", "PLATNOST_OD"}, "OID", overwrite);
				if (specialties)
					copyRows(source, target, "ODBORNOST", "", new Object[0], new String[] {"ID", "PLATNOST_OD"}, "OID", overwrite);
				if (documents)
				{
					// Periods are counted in months, e.g. count 5 and startMonth 4 give 5 * 12 + 4
					// = 64. BETWEEN includes both ends.
					int from = count * 12 + startMonth;
					// Unless both end fields are positive, the range is the single starting
					// period.
					int to = (selectedIndex > 0 && selectedRow > 0) ? selectedIndex * 12 + selectedRow : from;
					String filter = "(OBDOBI_ROK * 12 + OBDOBI_MESIC BETWEEN ? AND ?)";
					List<Object> params = new ArrayList<>(Arrays.asList(from, to));
					// Flag i selects TYP i + 1, e.g. cancelled and changed ticked give "1, 4".
					boolean[] types = {cancelled, busy, importDoctors, changed, importOperators};
					String typeList = "";
					for (int i = 0; i < types.length; i++)
						if (types[i])
							typeList += (typeList.isEmpty() ? "" : ", ") + (i + 1);
					// nothing ticked = every type
					if (!typeList.isEmpty())
						filter += " AND (TYP IN (" + typeList + "))";
					copyRows(source, target, "TRANSPORT", filter, params.toArray(), new String[] {"TRANSPORT_ID", "TYP", "OBDOBI_ROK", "OBDOBI_MESIC"}, "ID", overwrite);
				}
				target.commit();
			}
			catch (SQLException e)
			{
				target.rollback();
				throw e;
			}
			finally
			{
				target.setAutoCommit(true);
			}
		}
	}

	/**
	 * Copies the rows of table matching filter (with its parameters) from source to target, in
	 * the columns both files have. generated: the key column the target numbers itself (TRANSPORT's
	 * ID from gen_transport_id, OID by the insert trigger); keys: the columns that tell whether a
	 * row is there already.
	 */
	private static void copyRows(Connection source, Connection target, String table, String filter, Object[] params, String[] keys, String generated, boolean overwrite) throws SQLException
	{
		String where = filter.isEmpty() ? "" : " WHERE " + filter;
		List<String> targetColumns = new ArrayList<>();
		// WHERE 1 = 0 returns no rows, only the target's column metadata.
		try (Statement statement = target.createStatement(); ResultSet rs = statement.executeQuery("SELECT * FROM " + table + " WHERE 1 = 0"))
		{
			ResultSetMetaData meta = rs.getMetaData();
			for (int i = 1; i <= meta.getColumnCount(); i++)
				targetColumns.add(meta.getColumnName(i).toUpperCase());
		}
		// The delete uses the same filter and parameters as the select; with an empty filter it
		// clears the whole table.
		if (overwrite)
			try (PreparedStatement delete = target.prepareStatement("DELETE FROM " + table + where))
			{
				for (int i = 0; i < params.length; i++)
					delete.setObject(i + 1, params[i]);
				delete.executeUpdate();
			}
		try (PreparedStatement select = source.prepareStatement("SELECT * FROM " + table + where))
		{
			for (int i = 0; i < params.length; i++)
				select.setObject(i + 1, params[i]);
			try (ResultSet rs = select.executeQuery())
			{
				ResultSetMetaData meta = rs.getMetaData();
				List<String> columns = new ArrayList<>();
				for (int i = 1; i <= meta.getColumnCount(); i++)
				{
					String name = meta.getColumnName(i).toUpperCase();
					// Only columns present in both files are copied, upper-cased, without the
					// generated one and without duplicates.
					if (targetColumns.contains(name) && !name.equals(generated) && !columns.contains(name))
						columns.add(name);
				}
				// One placeholder per column, e.g. three columns give "?, ?, ?".
				String names = String.join(", ", columns), marks = String.join(", ", java.util.Collections.nCopies(columns.size(), "?"));
				// TRANSPORT's ID is drawn from gen_transport_id inside the insert itself, so each
				// copied document gets a new ID of this file.
				if ("TRANSPORT".equals(table))
				{
					names += ", ID";
					marks += ", GEN_ID(gen_transport_id, 1)";
				}
				// E.g. keys ID and PLATNOST_OD give "... WHERE (ID IS NOT DISTINCT FROM ?) AND
				// (PLATNOST_OD IS NOT DISTINCT FROM ?)". IS NOT DISTINCT FROM counts two NULLs as
				// equal.
				String exists = "SELECT 1 FROM " + table + " WHERE " + String.join(" AND ", java.util.Collections.nCopies(keys.length, "(%s IS NOT DISTINCT FROM ?)"));
				exists = String.format(exists, (Object[])keys);
				try (PreparedStatement insert = target.prepareStatement("INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")");
					 PreparedStatement check = target.prepareStatement(exists))
				{
					while (rs.next())
					{
						// The existence check runs only when adding, since overwrite has already
						// deleted the matching rows. The check runs on the target connection, so
						// rows inserted earlier in this loop count as present.
						if (!overwrite)
						{
							for (int k = 0; k < keys.length; k++)
								check.setObject(k + 1, rs.getObject(keys[k]));
							try (ResultSet found = check.executeQuery())
							{
								if (found.next())
									continue;
							}
						}
						for (int c = 0; c < columns.size(); c++)
							insert.setObject(c + 1, rs.getObject(columns.get(c)));
						insert.executeUpdate();
					}
				}
			}
		}
	}

	/** lists the files of folder in fileCombo and shows the first one */
	void fillFileList(String folder)
	{
		// The previously chosen name is reselected if it is still there; otherwise the first file
		// is chosen. A missing or empty folder leaves the combo empty, and folders are not listed.
		String selected = fileCombo.getText();
		fileCombo.removeAll();
		File[] files = (folder == null || folder.isEmpty()) ? null : new File(folder).listFiles(File::isFile);
		if (files != null)
		{
			Arrays.sort(files);
			for (File file : files)
				fileCombo.add(file.getName());
		}
		int index = fileCombo.indexOf(selected);
		fileCombo.select(index >= 0 ? index : 0);
		refreshPreview(this);
	}

	/** the format choice: comma and semicolon fix the separator and encoding, the third lets them be typed */
	static void updateOptions(AddressImport dialog, boolean comma, boolean semicolon)
	{
		// The separator and encoding combos can be edited only in the "jiný" mode, when neither
		// comma nor semicolon is chosen.
		dialog.okButton.setEnabled(!comma && !semicolon);
		dialog.cancelButton.setEnabled(!comma && !semicolon);
		refreshPreview(dialog);
	}

	/** shows the first lines of the chosen file, read in the chosen encoding, its fields split by the separator */
	static void refreshPreview(AddressImport dialog)
	{
		String text = "";
		String file = dialog.fileCombo.getText();
		if (!file.isEmpty())
		{
			String encoding = dialog.cancelButton.getText().trim();
			String separator = dialog.okButton.getText();
			// An empty encoding reads with the platform default charset.
			try (LineNumberReader reader = new LineNumberReader(encoding.isEmpty()
					? new InputStreamReader(new FileInputStream(new File(dialog.patientTree.getText(), file)))
					: new InputStreamReader(new FileInputStream(new File(dialog.patientTree.getText(), file)), encoding)))
			{
				String line;
				// getLineNumber counts the lines read, so at most 10 are shown. Each separator
				// becomes "  |  ", e.g. "a;b" shows as "a  |  b".
				while (reader.getLineNumber() < 10 && (line = reader.readLine()) != null)
					text += (separator.isEmpty() ? line : line.replace(separator, "  |  ")) + "\n";
			}
			catch (Exception e)
			{
				// A read error is shown in the preview instead of the lines.
				text = e.toString();
			}
		}
		dialog.preview.setText(text);
	}

	/**
	 * ApplyImportListener: imports fileName of folder in a worker thread (CsvDataImportTask), after the
	 * user confirms it.
	 */
	void execute(String folder, String fileName)
	{
		if (fileName == null || fileName.isEmpty())
			return;
		// Stored for executeGeneric, which reads them while the task runs.
		separator = okButton.getText();
		encoding = cancelButton.getText().trim();
		boolean replace = noteField.getSelection();
		org.eclipse.swt.widgets.MessageBox box = new org.eclipse.swt.widgets.MessageBox(parentShell, 65737);
		box.setText(AppInfo.getAppName());
		box.setMessage("Importovat soubor " + fileName + "?\n\nPůvodní data budou " + (replace ? "přepsána" : "doplněna").toUpperCase() + ".");
		// Any answer other than the confirming one ends without importing.
		if (box.open() != 64)
			return;
		try
		{
			AppSupport.enableShading();
			ProgressRunner runner = new ProgressRunner(parentShell, "Probíhá import souboru " + fileName + "...");
			runner.options.total = -1;
			runner.runWithProgress(new CsvDataImportTask(this, new File(folder, fileName).getPath(), runner, fileName, replace));
			// Reached only if the task did not throw, so result reports only an import that
			// finished.
			setImportState(1);
		}
		catch (Exception ex)
		{
			AppContext.showError(new Exception("Došlo k chybě:\n\n" + ex.getMessage(), ex), parentShell);
		}
		finally
		{
			AppSupport.disableShading();
		}
	}

	/**
	 * CsvDataImportTask, a list of ICP workplaces (CP1250, ";", header ICP;ODN_Z;NAZEV_ICZ;NAZEV_ICP;
	 * PORADI;UL_ICP;OBEC_ICP;PSC_ICP;C_POP;C_ORIENT): each ICP becomes an address of type 3 (ICZ,
	 * specialty, name, address parts). imported keeps the ICPs done, so an ICP listed twice is
	 * added once; replace deletes the workplace addresses (type 3 with an ICZ) first, otherwise an
	 * ICP already listed is left as it is.
	 */
	void executeVitalisResearch(String path, Properties imported, ProgressOptions options, String label, boolean replace) throws Exception
	{
		Connection connection = Database.getPrimaryConnection();
		String table = Database.addressTable();
		if (replace)
			try (Statement statement = connection.createStatement())
			{
				// Only workplace addresses with a non-empty ICZ are deleted; other type 3 rows
				// stay.
				statement.executeUpdate("DELETE FROM " + table + " WHERE (TYP = 3) AND (" + Database.mapIczColumn("ICZ") + " <> '')");
			}
		try (LineNumberReader reader = new LineNumberReader(new InputStreamReader(new FileInputStream(path), "CP1250"));
			 PreparedStatement exists = connection.prepareStatement("SELECT 1 FROM " + table + " WHERE (TYP = 3) AND (" + Database.mapIczColumn("ICZ") + " = ?)");
			 PreparedStatement insert = connection.prepareStatement("INSERT INTO " + table + " (ID, TYP, " + Database.mapIczColumn("ICZ")
					 + ", ODBORNOST, JMENO, ADRESA, ADRESA_ULICE, ADRESA_OBEC, ADRESA_PSC, ADRESA_POPISNE, ADRESA_ORIENTACNI) VALUES (?, 3, ?, ?, ?, ?, ?, ?, ?, ?, ?)"))
		{
			// Skips the header line.
			reader.readLine();
			String line;
			while ((line = reader.readLine()) != null)
			{
				// Progress counts every data line, including blank and skipped ones.
				options.progress++;
				if (line.trim().isEmpty())
					continue;
				// The -1 limit keeps trailing empty fields, and copyOf pads with nulls (made ""
				// next) or drops extras. E.g. "123;45" gives "123", "45" and eight empty fields.
				String[] f = Arrays.copyOf(line.split(";", -1), 10);
				for (int i = 0; i < f.length; i++)
					f[i] = (f[i] == null) ? "" : f[i].replace("\"", "").trim();
				// Keyed by ICP, so a repeated ICP, in this file or in any earlier call sharing
				// imported, is skipped.
				if (f[0].isEmpty() || imported.containsKey(f[0]))
					continue;
				imported.put(f[0], line);
				exists.setString(1, f[0]);
				try (ResultSet rs = exists.executeQuery())
				{
					// An ICP already stored as type 3 is left as it is.
					if (rs.next())
						continue;
				}
				try
				{
					insert.setInt(1, Database.nextAddressId());
					insert.setString(2, f[0]);
					insert.setString(3, f[1]);
					// The name is NAZEV_ICP, or NAZEV_ICZ when NAZEV_ICP is empty.
					insert.setString(4, f[3].isEmpty() ? f[2] : f[3]);
					insert.setString(5, Address.formatAddress(f[5], f[6], null, "", f[8], f[9], null, null));
					insert.setString(6, f[5]);
					insert.setString(7, f[6]);
					insert.setString(8, f[7]);
					insert.setString(9, f[8]);
					insert.setString(10, f[9]);
					insert.executeUpdate();
				}
				catch (SQLException e)
				{
					throw new SQLException(label + ", řádek " + reader.getLineNumber() + ": " + e.getMessage(), e);
				}
			}
		}
		// The logged count is every distinct ICP seen, including ICPs skipped because they already
		// existed.
		AppContext.log("import ICP " + label + ": " + imported.size());
	}

	/**
	 * CsvDataImportTask, any other file: patients (ID = birth number; POJISTOVNA_ID; PRIJMENI) in the
	 * chosen separator and encoding; replace updates a patient that is there already
	 * (PatientUpdateErrorHandler), otherwise such a row stops the import.
	 */
	void executeGeneric(String path, ProgressOptions options, String label, boolean replace) throws Exception
	{
		AppContext.log("import " + label);
		// The columns are filled from each line using the separator and encoding taken by
		// execute(). Only in replace mode is a PatientUpdateErrorHandler passed.
		Sanitka.importCsvPrepared(Database.getConnection(), Database.personTable(), new String[] {"ID", "POJISTOVNA_ID", "PRIJMENI"}, path, separator, encoding,
				"TYP=2", ",", replace ? new PatientUpdateErrorHandler(this) : null);
	}
}
