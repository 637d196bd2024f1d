/*
 * Builds and runs the vehicle editor. open() creates the shell and a FormLayout form, loads the
 * row whose key equals the given plate from the table named by Database, and spins the SWT event
 * loop until the shell is disposed. The listener classes in this package reach the package-visible
 * widgets and fields directly: SaveVehicleListener writes them back and sets result, the plate
 * listeners react to plate edits, and the verify listeners filter the numeric fields. In enabled
 * mode, or when AppContext is not editable, the inputs and OK are disabled.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.sanitka.AppContext;

public final class VehicleDialog {

	/**
	 * Value returned by open(). It stays 0 unless SaveVehicleListener sets it to 1 after a
	 * successful save.
	 */
	int result = 0;

	/**
	 * Owner shell. When it is null, the dialog gets a top-level shell and is not centred.
	 */
	private org.eclipse.swt.widgets.Shell parentShell = null;
	
	/**
	 * Created by open(). Listeners use it as the message-box parent, and closing it ends the event
	 * loop.
	 */
	org.eclipse.swt.widgets.Shell shell = null;

	/**
	 * Package-visible so VehicleKeyListener can fire its selection listeners on Return from the
	 * note field.
	 */
	org.eclipse.swt.widgets.Button okButton;
	private org.eclipse.swt.widgets.Button cancelButton;
	private org.eclipse.swt.widgets.Button activeCheckBox;
	
	/**
	 * Key of the row being edited. The lookup in open() and the UPDATE in SaveVehicleListener both
	 * use it, and a save with a changed plate replaces it with the upper-cased new plate.
	 */
	public String plate;
	/**
	 * Set from noteText during a save.
	 */
	public String note = "";
	
	private org.eclipse.swt.widgets.Label icpLabel;
	/**
	 * These widgets are package-visible because the listener classes read and set them directly.
	 */
	org.eclipse.swt.widgets.Combo typeCombo;
	org.eclipse.swt.widgets.Combo makeCombo;
	org.eclipse.swt.widgets.Text idText;
	org.eclipse.swt.widgets.Text plateText;
	org.eclipse.swt.widgets.Text modelText;
	org.eclipse.swt.widgets.Text noteText;
	org.eclipse.swt.widgets.Text internalNumberText;
	org.eclipse.swt.widgets.Text capacityText;
	private org.eclipse.swt.widgets.Text icpText;


/**
 * Only stores the arguments; every widget field stays null until open() runs.
 */
public VehicleDialog(org.eclipse.swt.widgets.Shell parentShell, String plate) {

	this.parentShell = parentShell;
	this.plate = plate;
}

/**
 * Builds, fills and shows the form, then blocks in the event loop and returns result: 1 after a
 * successful save, otherwise 0. A missing row or a database error leaves the inner block after
 * shading is turned off. It is then rethrown unchecked through sneakyThrow, so the caller gets the
 * original exception.
 */
public int open() {

	java.sql.ResultSet resultSet = null;
	java.sql.PreparedStatement statement = null;

	try {
		
		// Shading covers building and loading. The inner finally turns it off before the window
		// opens or an exception escapes.
		cz.jalrofen.lib.AppSupport.enableShading();

		try {

			if (parentShell == null) {

				shell = new org.eclipse.swt.widgets.Shell(67680);
			}
			else {

				shell = new org.eclipse.swt.widgets.Shell(parentShell, 67680);
			}

			shell.setText(" Vozidlo");
			// The traverse listener makes Return move to the next field, and submit from the note
			// field.
			shell.addTraverseListener(new VehicleKeyListener(this));

			// Client area of the still-empty shell. The fixed bounds below use it, but the
			// FormData attached to every control decides the final positions when shell.layout()
			// runs.
			org.eclipse.swt.graphics.Rectangle shellSize = shell.getClientArea();

			// Row height drives the margins and gaps. With h = 24, the top and side margins are 16
			// pixels, and each row gap h / 3 is 8.
			int h = AppContext.getRowHeight();
			org.eclipse.swt.layout.FormLayout layout = new org.eclipse.swt.layout.FormLayout();
			layout.marginBottom = 0;
			layout.marginRight = 2 * h / 3;
			layout.marginLeft = 2 * h / 3;
			layout.marginTop = 2 * h / 3;
			shell.setLayout(layout);
			
			org.eclipse.swt.widgets.Label idLabel = new org.eclipse.swt.widgets.Label(shell, 0);
			idLabel.setText("Identifikátor:");
			idLabel.setBounds(new org.eclipse.swt.graphics.Rectangle(15, 15, 94, h));
			idText = new org.eclipse.swt.widgets.Text(shell, 2052);
			idText.setBounds(new org.eclipse.swt.graphics.Rectangle(110, 12, shellSize.width - 125, h));
			// The identifier is display-only. It is filled from the key column and, outside
			// enabled mode, from the plate as it is typed.
			idText.setEnabled(false);
			
			org.eclipse.swt.layout.FormData idTextData = new org.eclipse.swt.layout.FormData();
			idText.setLayoutData(idTextData);
			// The identifier starts at 25% of the form width, and most later fields take their
			// left edge, and often their right edge, from it.
			idTextData.left = new org.eclipse.swt.layout.FormAttachment(25);
			idTextData.width = AppContext.scale(260);
			idTextData.top = new org.eclipse.swt.layout.FormAttachment(0);
			
			org.eclipse.swt.layout.FormData idLabelData = new org.eclipse.swt.layout.FormData();
			idLabel.setLayoutData(idLabelData);
			idLabelData.left = new org.eclipse.swt.layout.FormAttachment(0);
			idLabelData.top = new org.eclipse.swt.layout.FormAttachment(idText, 0, 16777216);
			
			org.eclipse.swt.widgets.Label plateLabel = new org.eclipse.swt.widgets.Label(shell, 0);
			plateLabel.setText("S&PZ:");
			plateLabel.setBounds(new org.eclipse.swt.graphics.Rectangle(15, 45, 94, h));
			plateText = new org.eclipse.swt.widgets.Text(shell, 2052);
			plateText.setBounds(new org.eclipse.swt.graphics.Rectangle(110, 42, shellSize.width - 125, h));
			// Up to 15 characters can be typed, but PlateValidationListener warns unless the plate
			// has exactly 8.
			plateText.setTextLimit(15);
			plateText.setToolTipText("SPZ zadejte ve tvaru: PPP NNNN");
			
			// Outside enabled mode, the identifier mirrors the plate field.
			if (!Database.isEnabledMode()) {

				plateText.addModifyListener(new PlateChangeListener(this));
			}

			org.eclipse.swt.layout.FormData plateTextData = new org.eclipse.swt.layout.FormData();
			plateText.setLayoutData(plateTextData);
			plateTextData.left = new org.eclipse.swt.layout.FormAttachment(idText, 0, 16384);
			plateTextData.right = new org.eclipse.swt.layout.FormAttachment(idText, 0, 131072);
			// Rows stack downward, each one h / 3 below the previous field.
			plateTextData.top = new org.eclipse.swt.layout.FormAttachment(idText, h / 3);
			
			org.eclipse.swt.layout.FormData plateLabelData = new org.eclipse.swt.layout.FormData();
			plateLabel.setLayoutData(plateLabelData);
			plateLabelData.left = new org.eclipse.swt.layout.FormAttachment(0);
			plateLabelData.top = new org.eclipse.swt.layout.FormAttachment(plateText, 0, 16777216);
			
			org.eclipse.swt.widgets.Label typeLabel = new org.eclipse.swt.widgets.Label(shell, 0);
			typeLabel.setText("&Druh:");
			typeLabel.setBounds(new org.eclipse.swt.graphics.Rectangle(15, 75, 94, h));
			typeCombo = new org.eclipse.swt.widgets.Combo(shell, 2052);
			typeCombo.setBounds(new org.eclipse.swt.graphics.Rectangle(110, 72, shellSize.width - 125, h));
			typeCombo.setTextLimit(60);
			typeCombo.add("osobní");
			typeCombo.add("dodávka");
			typeCombo.add("nákladní");
			typeCombo.add("sanitka");
			
			org.eclipse.swt.layout.FormData typeComboData = new org.eclipse.swt.layout.FormData();
			typeCombo.setLayoutData(typeComboData);
			typeComboData.left = new org.eclipse.swt.layout.FormAttachment(idText, 0, 16384);
			typeComboData.right = new org.eclipse.swt.layout.FormAttachment(idText, 0, 131072);
			typeComboData.top = new org.eclipse.swt.layout.FormAttachment(plateText, h / 3);
			
			org.eclipse.swt.layout.FormData typeLabelData = new org.eclipse.swt.layout.FormData();
			typeLabel.setLayoutData(typeLabelData);
			typeLabelData.left = new org.eclipse.swt.layout.FormAttachment(0);
			typeLabelData.top = new org.eclipse.swt.layout.FormAttachment(typeCombo, 0, 16777216);
			
			org.eclipse.swt.widgets.Label makeLabel = new org.eclipse.swt.widgets.Label(shell, 0);
			makeLabel.setText("&Výrobce:");
			makeLabel.setBounds(new org.eclipse.swt.graphics.Rectangle(15, 105, 94, h));
			makeCombo = new org.eclipse.swt.widgets.Combo(shell, 2052);
			makeCombo.setBounds(new org.eclipse.swt.graphics.Rectangle(110, 102, shellSize.width - 125, h));
			makeCombo.setTextLimit(160);
			makeCombo.add("Alfa Romeo");
			makeCombo.add("Audi");
			makeCombo.add("Bentley");
			makeCombo.add("BMW");
			makeCombo.add("Citroen");
			makeCombo.add("Dacia");
			makeCombo.add("Daewoo");
			makeCombo.add("Daihatsu");
			makeCombo.add("Fiat");
			makeCombo.add("Ford");
			makeCombo.add("Honda");
			makeCombo.add("Hummer");
			makeCombo.add("Hyundai");
			makeCombo.add("Chevrolet");
			makeCombo.add("Chrysler");
			makeCombo.add("Mazda");
			makeCombo.add("Mercedes");
			makeCombo.add("Nissan");
			makeCombo.add("Opel");
			makeCombo.add("Peugeot");
			makeCombo.add("Renault");
			makeCombo.add("SEAT");
			makeCombo.add("Škoda");
			makeCombo.add("Subaru");
			makeCombo.add("Suzuki");
			makeCombo.add("Toyota");
			makeCombo.add("VAZ-Lada");
			makeCombo.add("Volkswagen");
			
			org.eclipse.swt.layout.FormData makeComboData = new org.eclipse.swt.layout.FormData();
			makeCombo.setLayoutData(makeComboData);
			makeComboData.left = new org.eclipse.swt.layout.FormAttachment(idText, 0, 16384);
			makeComboData.right = new org.eclipse.swt.layout.FormAttachment(idText, 0, 131072);
			makeComboData.top = new org.eclipse.swt.layout.FormAttachment(typeCombo, h / 3);
			
			org.eclipse.swt.layout.FormData makeLabelData = new org.eclipse.swt.layout.FormData();
			makeLabel.setLayoutData(makeLabelData);
			makeLabelData.left = new org.eclipse.swt.layout.FormAttachment(0);
			makeLabelData.top = new org.eclipse.swt.layout.FormAttachment(makeCombo, 0, 16777216);
			
			org.eclipse.swt.widgets.Label modelLabel = new org.eclipse.swt.widgets.Label(shell, 0);
			modelLabel.setText("&Model:");
			modelLabel.setBounds(new org.eclipse.swt.graphics.Rectangle(15, 135, 94, h));
			modelText = new org.eclipse.swt.widgets.Text(shell, 2052);
			modelText.setBounds(new org.eclipse.swt.graphics.Rectangle(110, 132, shellSize.width - 125, h));
			modelText.setTextLimit(60);
			
			org.eclipse.swt.layout.FormData modelTextData = new org.eclipse.swt.layout.FormData();
			modelText.setLayoutData(modelTextData);
			modelTextData.left = new org.eclipse.swt.layout.FormAttachment(idText, 0, 16384);
			modelTextData.right = new org.eclipse.swt.layout.FormAttachment(idText, 0, 131072);
			modelTextData.top = new org.eclipse.swt.layout.FormAttachment(makeCombo, h / 3);
			
			org.eclipse.swt.layout.FormData modelLabelData = new org.eclipse.swt.layout.FormData();
			modelLabel.setLayoutData(modelLabelData);
			modelLabelData.left = new org.eclipse.swt.layout.FormAttachment(0);
			modelLabelData.top = new org.eclipse.swt.layout.FormAttachment(modelText, 0, 16777216);
			
			org.eclipse.swt.widgets.Label noteLabel = new org.eclipse.swt.widgets.Label(shell, 0);
			noteLabel.setText("&Poznámka:");
			noteText = new org.eclipse.swt.widgets.Text(shell, 2052);
			noteText.setTextLimit(220);
			
			org.eclipse.swt.layout.FormData noteTextData = new org.eclipse.swt.layout.FormData();
			noteText.setLayoutData(noteTextData);
			noteTextData.left = new org.eclipse.swt.layout.FormAttachment(idText, 0, 16384);
			noteTextData.right = new org.eclipse.swt.layout.FormAttachment(idText, 0, 131072);
			noteTextData.top = new org.eclipse.swt.layout.FormAttachment(modelText, h / 3);
			
			org.eclipse.swt.layout.FormData noteLabelData = new org.eclipse.swt.layout.FormData();
			noteLabel.setLayoutData(noteLabelData);
			noteLabelData.left = new org.eclipse.swt.layout.FormAttachment(0);
			noteLabelData.top = new org.eclipse.swt.layout.FormAttachment(noteText, 0, 16777216);
			
			org.eclipse.swt.widgets.Label internalLabel = new org.eclipse.swt.widgets.Label(shell, 0);
			internalLabel.setText("&Interní číslo:");
			internalNumberText = new org.eclipse.swt.widgets.Text(shell, 2052);
			// At most three characters; each edit is passed through Database.validateInt by the
			// verify listener.
			internalNumberText.setTextLimit(3);
			internalNumberText.addVerifyListener(new InternalNumberLookupListener(this));
			
			org.eclipse.swt.layout.FormData internalTextData = new org.eclipse.swt.layout.FormData();
			internalNumberText.setLayoutData(internalTextData);
			internalTextData.left = new org.eclipse.swt.layout.FormAttachment(idText, 0, 16384);
			// The width is that of five zeros in the default font, so three digits fit with room
			// to spare.
			internalTextData.width = AppContext.textExtent("00000", (org.eclipse.swt.graphics.Font)null).x;
			internalTextData.top = new org.eclipse.swt.layout.FormAttachment(noteText, h / 3);
			
			org.eclipse.swt.layout.FormData internalLabelData = new org.eclipse.swt.layout.FormData();
			internalLabel.setLayoutData(internalLabelData);
			internalLabelData.left = new org.eclipse.swt.layout.FormAttachment(0);
			internalLabelData.top = new org.eclipse.swt.layout.FormAttachment(internalNumberText, 0, 16777216);

			// The IČP label and field start hidden and are only shown in enabled mode, near the
			// end of open().
			icpLabel = new org.eclipse.swt.widgets.Label(shell, 131072);
			icpLabel.setText("IČP poskytovatele:");
			icpLabel.setVisible(false);
			icpText = new org.eclipse.swt.widgets.Text(shell, 16779268);
			icpText.setTextLimit(8);
			icpText.setVisible(false);

			org.eclipse.swt.layout.FormData icpTextData = new org.eclipse.swt.layout.FormData();
			icpText.setLayoutData(icpTextData);
			// The IČP field sits at the right edge, attached to the internal number field's row.
			icpTextData.right = new org.eclipse.swt.layout.FormAttachment(100);
			icpTextData.width = AppContext.textExtent("000000000", (org.eclipse.swt.graphics.Font)null).x;
			icpTextData.top = new org.eclipse.swt.layout.FormAttachment(internalNumberText, 0, 128);
			
			org.eclipse.swt.layout.FormData icpLabelData = new org.eclipse.swt.layout.FormData();
			icpLabel.setLayoutData(icpLabelData);
			icpLabelData.right = new org.eclipse.swt.layout.FormAttachment(icpText, - h / 4);
			icpLabelData.top = new org.eclipse.swt.layout.FormAttachment(icpText, 0, 16777216);

			org.eclipse.swt.widgets.Label capacityLabel = new org.eclipse.swt.widgets.Label(shell, 0);
			capacityLabel.setText("&Kapacita:");
			capacityText = new org.eclipse.swt.widgets.Text(shell, 2052);
			capacityText.setTextLimit(3);
			capacityText.addVerifyListener(new CapacityLookupListener(this));
			
			org.eclipse.swt.layout.FormData capacityTextData = new org.eclipse.swt.layout.FormData();
			capacityText.setLayoutData(capacityTextData);
			capacityTextData.left = new org.eclipse.swt.layout.FormAttachment(idText, 0, 16384);
			// Capacity runs from the identifier's left edge to the internal number's right edge,
			// so it has the same narrow width.
			capacityTextData.right = new org.eclipse.swt.layout.FormAttachment(internalNumberText, 0, 131072);
			capacityTextData.top = new org.eclipse.swt.layout.FormAttachment(internalNumberText, h / 3);
			
			org.eclipse.swt.layout.FormData capacityLabelData = new org.eclipse.swt.layout.FormData();
			capacityLabel.setLayoutData(capacityLabelData);
			capacityLabelData.left = new org.eclipse.swt.layout.FormAttachment(0);
			capacityLabelData.top = new org.eclipse.swt.layout.FormAttachment(capacityText, 0, 16777216);
			
			activeCheckBox = new org.eclipse.swt.widgets.Button(shell, 32);
			activeCheckBox.setText("&aktivní");
			
			org.eclipse.swt.layout.FormData activeCheckBoxData = new org.eclipse.swt.layout.FormData();
			activeCheckBox.setLayoutData(activeCheckBoxData);
			activeCheckBoxData.right = new org.eclipse.swt.layout.FormAttachment(100);
			activeCheckBoxData.top = new org.eclipse.swt.layout.FormAttachment(capacityText, 0, 16777216);
			
			// OK saves through SaveVehicleListener, which closes the shell only if the save
			// succeeds.
			okButton = new org.eclipse.swt.widgets.Button(shell, 8);
			okButton.setText("&OK");
			okButton.setImage(cz.jalrofen.icons.GreenIcon.getImage());
			okButton.addSelectionListener(new SaveVehicleListener(this));
			
			org.eclipse.swt.layout.FormData okButtonData = new org.eclipse.swt.layout.FormData();
			okButton.setLayoutData(okButtonData);
			// OK ends 10 pixels left of centre and Storno starts 10 pixels right of it; both have
			// the same scaled width.
			okButtonData.right = new org.eclipse.swt.layout.FormAttachment(50, -10);
			okButtonData.width = AppContext.scale(90);
			okButtonData.top = new org.eclipse.swt.layout.FormAttachment(capacityText, 2 * h / 3);
			
			cancelButton = new org.eclipse.swt.widgets.Button(shell, 264);
			cancelButton.setText("&Storno");
			cancelButton.setToolTipText("zavřít okno");
			cancelButton.setImage(cz.jalrofen.icons.RedDotIcon.getImage());
			cancelButton.addSelectionListener(new VehicleDialogCancelListener(this));
			
			org.eclipse.swt.layout.FormData cancelButtonData = new org.eclipse.swt.layout.FormData();
			cancelButton.setLayoutData(cancelButtonData);
			cancelButtonData.left = new org.eclipse.swt.layout.FormAttachment(50, 10);
			cancelButtonData.width = AppContext.scale(90);
			cancelButtonData.top = new org.eclipse.swt.layout.FormAttachment(okButton, 0, 128);
			
			org.eclipse.swt.widgets.Label warningLabel = new org.eclipse.swt.widgets.Label(shell, 16777216);
			// The notice is visible only in enabled mode, when editing is blocked here.
			warningLabel.setVisible(Database.isEnabledMode());
			warningLabel.setText("   Vozidla upravujte v Dispečink.info!   ");
			warningLabel.setBackground(shell.getDisplay().getSystemColor(7));
			warningLabel.setForeground(shell.getDisplay().getSystemColor(3));
			
			org.eclipse.swt.layout.FormData warningLabelData = new org.eclipse.swt.layout.FormData();
			warningLabel.setLayoutData(warningLabelData);
			// The left edge is half the text width left of centre, which centres the label. For
			// example, text 200 pixels wide starts at 50% minus 100.
			warningLabelData.left = new org.eclipse.swt.layout.FormAttachment(50, - AppContext.textExtent(warningLabel.getText(), (org.eclipse.swt.graphics.Font)null).x / 2);
			warningLabelData.top = new org.eclipse.swt.layout.FormAttachment(okButton, 1);

			try {

				// The table and key column names come from Database rather than being fixed here;
				// the key is matched against plate.
				statement = Database.getConnection().prepareStatement("SELECT * FROM " + Database.vehicleTable() +" WHERE (" + Database.primaryKeyColumn() + " = ?);");
				statement.setString(1, plate);
				resultSet = statement.executeQuery();

				if (resultSet.next()) {
				
					// The found row fills the form. Nullable text columns go through
					// Objects.toString and become empty strings instead of null.
					idText.setText(resultSet.getString(Database.primaryKeyColumn()));
					plateText.setText(resultSet.getString(Database.mapColumnName("SPZ")).toUpperCase());
					// the stored plate is kept as widget data for the change check on focus loss
					plateText.setData((Object)resultSet.getString(Database.mapColumnName("SPZ")));
					typeCombo.setText(java.util.Objects.toString(resultSet.getString(Database.mapColumnName("DRUH")), ""));
					makeCombo.setText(java.util.Objects.toString(resultSet.getString(Database.mapColumnName("ZNACKA")), ""));
					modelText.setText(java.util.Objects.toString(resultSet.getString(Database.mapColumnName("TYP")), ""));
					noteText.setText(java.util.Objects.toString(resultSet.getString(Database.mapColumnName("POZNAMKA")), ""));
					internalNumberText.setText(java.util.Objects.toString(resultSet.getString(Database.mapColumnName("INTERNI_CISLO")), ""));
					
					// Any failure reading the IČP column is ignored, and the field keeps its empty
					// text.
					try {

						icpText.setText(resultSet.getString(Database.mapColumnName("ICP_POSKYTOVATELE")));
					} catch (Exception ex) {
					}

					capacityText.setText(String.valueOf(resultSet.getString(Database.mapColumnName("CAPACITY"))));
					
					// If the mapping gives no enabled column, the box is ticked. Otherwise any
					// non-zero value ticks it.
					String enabledColumn = Database.mapColumnName("enabled");
					activeCheckBox.setSelection(enabledColumn == null || resultSet.getInt(enabledColumn) != 0);
				}
				else {

					// A missing row aborts open() after the finally closes the statement; the
					// outer catch rethrows it to the caller.
					throw new Exception("Vozidlo v databázi neexistuje!");
				}
			}
			finally {

				try {

					if (resultSet != null) {
				
						resultSet.close();
					}
				} catch (Exception ex) {
				}

				try {

					if (statement != null) {

						statement.close();
					}
				} catch (Exception ex) {
				}
			}
			
			// Attached only after the plate field's data holds the stored plate, which focusLost
			// compares against.
			plateText.addFocusListener(new PlateValidationListener(this));

			// When AppContext is not editable, every child except labels and Storno is disabled.
			// Errors during this pass are swallowed.
			if (!AppContext.editable) {

				try {

					for (int n = 0; n < shell.getChildren().length; n++) {

						org.eclipse.swt.widgets.Control widget = shell.getChildren()[n];

						if (!(widget instanceof org.eclipse.swt.widgets.Label) && widget != cancelButton) {

							widget.setEnabled(false);
						}
					}
				} catch (Exception ex) {
				}
			}
		}
		finally {

			cz.jalrofen.lib.AppSupport.disableShading();
		}

		// pack() sizes the shell to the laid-out form, so the centring below uses the final
		// bounds.
		shell.layout();
		shell.pack();

		if (parentShell != null) {

			// Centres over the parent. For example, a parent at x 100 with width 800 and a dialog
			// 400 wide gives x = 100 + 400 - 200 = 300.
			org.eclipse.swt.graphics.Rectangle b1 = parentShell.getBounds();
			org.eclipse.swt.graphics.Rectangle b2 = shell.getBounds();
			shell.setLocation(b1.x + b1.width / 2 - b2.width / 2, b1.y + b1.height / 2 - b2.height / 2);
		}

		shell.setImage(cz.jalrofen.icons.GradientIcon.getImage());
		
		// In enabled mode, every input and OK are disabled and the IČP row is revealed, leaving
		// Storno as the way out.
		if (Database.isEnabledMode()) {

			plateText.setEnabled(false);
			typeCombo.setEnabled(false);
			makeCombo.setEnabled(false);
			modelText.setEnabled(false);
			noteText.setEnabled(false);
			internalNumberText.setEnabled(false);
			capacityText.setEnabled(false);
			icpLabel.setVisible(true);
			icpText.setEnabled(false);
			icpText.setVisible(true);
			activeCheckBox.setEnabled(false);
			okButton.setEnabled(false);
		}
		
		shell.open();

		// Local event loop. It runs until the shell is disposed, for example when
		// SaveVehicleListener closes it after a save.
		while (!shell.isDisposed()) {

			boolean fl = true;
			org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
			
			try {

				// An exception thrown by a dispatched handler is swallowed, so it does not end the
				// loop. When nothing was dispatched, the thread sleeps until the next event.
				fl = display.readAndDispatch();
			} catch (Exception ex) {
			}

			if (!fl) {
				
				try {
				
					display.sleep();
				} catch (Exception ex) {
				}
			}
		}
		
		shell.dispose();
		return result;
	}
	catch (Throwable throwable) {

		throw sneakyThrow(throwable);
	}
}

// rethrows checked exceptions without declaring them
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {

	// The cast to T is erased at runtime, so any Throwable passes through unchanged. The
	// RuntimeException return type only lets callers write throw.
	throw (T) throwable;
}

}
