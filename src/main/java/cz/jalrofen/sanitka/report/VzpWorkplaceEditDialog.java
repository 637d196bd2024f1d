/*
 * Edits one PRACOVISTEVZP row found by its OID. open() reads the row, builds the fields and runs
 * its own event loop until the shell is closed. OK calls save(), which writes all four values
 * back, copies them into the public fields and closes the shell with result 1. Cancel and a failed
 * save leave result at 0, so the caller can tell from open()'s return value whether the public
 * fields hold new values.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.sanitka.AppContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.DateTime;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Úprava jednoho územního pracoviště VZP (řádek PRACOVISTEVZP podle OID). open() vrací 1 po
 * uložení, jinak 0; uložené hodnoty zůstávají v id, description, validFrom a validTo.
 */
final class VzpWorkplaceEditDialog {

	/**
	 * May be null; open() then creates a top-level shell and skips centring.
	 */
	private final Shell parentShell;

	Shell shell;

	/**
	 * Set to 1 only after a successful update; open() returns it.
	 */
	int result = 0;

	/**
	 * Filled by save() only after the update succeeded; until then id, description and the two
	 * dates keep their initial "".
	 */
	public String id = "";

	public String description = "";

	public String validFrom = "";

	public String validTo = "";

	/**
	 * Key of the row; used in both the SELECT and the UPDATE.
	 */
	public String oid;

	private Text idField;

	private Text descriptionField;

	private DateTime validFromField;

	private DateTime validToField;

	VzpWorkplaceEditDialog(final Shell parent, final String oid) {
		parentShell = parent;
		this.oid = oid;
	}

	/**
	 * Adds a caption and a drop-down date picker set to value; the picker takes one grid cell
	 * after its label.
	 */
	private static DateTime dateField(final Shell shell, final String label, final java.util.Date value) {
		new Label(shell, SWT.NONE).setText(label);
		DateTime field = new DateTime(shell, SWT.DATE | SWT.DROP_DOWN | SWT.BORDER);
		Calendar calendar = new GregorianCalendar();
		calendar.setTime(value);
		// Calendar and DateTime both count months from 0, so the month passes through unchanged.
		field.setDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
		return field;
	}

	private static java.sql.Date dateOf(final DateTime field) {
		// DateTime months are zero-based, hence + 1; valueOf accepts month and day without leading
		// zeros.
		return java.sql.Date.valueOf(field.getYear() + "-" + (field.getMonth() + 1) + "-" + field.getDay());
	}

	/** Writes the entered values to the row and closes the dialog. */
	final void save() {
		// On any failure the error is shown and the dialog stays open, so the user can correct the
		// input or cancel.
		try {
			PreparedStatement stmt = AppContext.connection.prepareStatement("UPDATE PRACOVISTEVZP SET ID = ?, POPIS = ?, PLATNOST_OD = ?, PLATNOST_DO = ? WHERE (OID = ?)");
			stmt.setString(1, idField.getText());
			stmt.setString(2, descriptionField.getText());
			stmt.setDate(3, dateOf(validFromField));
			stmt.setDate(4, dateOf(validToField));
			stmt.setString(5, oid);
			stmt.executeUpdate();
			stmt.close();
		} catch (Exception e) {
			AppSupport.showError(e, shell, "Došlo k chybě při ukládání pracoviště");
			return;
		}
		// The public fields are copied only once the row is written, so they never hold unsaved
		// values.
		id = idField.getText();
		description = descriptionField.getText();
		// Dates are kept as day.month.year without leading zeros, in the same order as the dialog
		// shows them.
		validFrom = validFromField.getDay() + "." + (validFromField.getMonth() + 1) + "." + validFromField.getYear();
		validTo = validToField.getDay() + "." + (validToField.getMonth() + 1) + "." + validToField.getYear();
		result = 1;
		// Closing the shell ends the event loop in open(), which then returns 1.
		shell.close();
	}

	/**
	 * Loads the row, shows the dialog and waits until it is closed.
	 *
	 * @return 1 when the row was saved, otherwise 0.
	 */
	final int open() throws SQLException {
		// Without a parent the dialog gets a top-level shell; the style is the same in both cases.
		shell = parentShell == null ? new Shell(67680) : new Shell(parentShell, 67680);
		shell.setText("Územní pracoviště VZP");
		shell.setLayout(new GridLayout(4, false));
		PreparedStatement stmt = AppContext.connection.prepareStatement("SELECT * FROM PRACOVISTEVZP WHERE (OID = ?)");
		stmt.setString(1, oid);
		ResultSet rs = stmt.executeQuery();
		rs.next();
		new Label(shell, SWT.NONE).setText("&Kód:");
		idField = new Text(shell, SWT.SINGLE | SWT.BORDER);
		// At most 10 characters can be entered for the code.
		idField.setTextLimit(10);
		idField.setText(rs.getString("ID"));
		idField.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1));
		new Label(shell, SWT.NONE).setText("&Popis:");
		descriptionField = new Text(shell, SWT.SINGLE | SWT.BORDER);
		// A null description is shown as an empty field.
		descriptionField.setText(rs.getString("POPIS") == null ? "" : rs.getString("POPIS"));
		GridData descriptionData = new GridData(SWT.FILL, SWT.CENTER, true, false, 3, 1);
		descriptionData.widthHint = AppContext.scale(250);
		descriptionField.setLayoutData(descriptionData);
		// Each call adds a label and a picker, so the two dates share one row of the 4-column
		// grid.
		validFromField = dateField(shell, "Platnost od:", rs.getDate("PLATNOST_OD"));
		validToField = dateField(shell, "do:", rs.getDate("PLATNOST_DO"));
		rs.close();
		stmt.close();
		Button ok = new Button(shell, SWT.PUSH);
		ok.setText("&OK");
		ok.setImage(GreenIcon.getImage());
		ok.setLayoutData(new GridData(SWT.END, SWT.CENTER, true, false, 2, 1));
		// OK writes the row through save(), which closes the dialog only when the update succeeds.
		ok.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> save()));
		Button cancel = new Button(shell, SWT.PUSH);
		cancel.setText("&Storno");
		cancel.setImage(RedDotIcon.getImage());
		cancel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, true, false, 2, 1));
		// Cancel closes without writing, so result stays 0.
		cancel.addSelectionListener(SelectionListener.widgetSelectedAdapter(e -> shell.close()));
		// Return anywhere in the dialog presses OK.
		shell.setDefaultButton(ok);
		shell.pack();
		if (parentShell != null) {
			Rectangle rect = parentShell.getBounds();
			Rectangle mrect = shell.getBounds();
			// Centres the dialog over the parent: a parent at x 100 and 800 wide and a dialog 300
			// wide give x 100 + 400 - 150 = 350.
			shell.setLocation(rect.x + rect.width / 2 - mrect.width / 2, rect.y + rect.height / 2 - mrect.height / 2);
		}
		shell.open();
		Display display = shell.getDisplay();
		// Blocks until the shell is disposed, whether by OK, Cancel or the window's close box.
		while (!shell.isDisposed()) {
			if (!display.readAndDispatch()) {
				display.sleep();
			}
		}
		// 1 after a save, 0 when the dialog was closed any other way.
		return result;
	}
}
