package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.sanitka.AppContext;

/**
 * Modal editor for one vehicle row, looked up by its plate key; open() blocks until the shell
 * closes and returns result, 1 after a successful save and 0 otherwise.
 */
public final class VehicleDialog {

	/**
	 * Stays 0 unless SaveVehicleListener finishes its writes without an exception.
	 */
	int result = 0;

	private org.eclipse.swt.widgets.K parentShell = null;
	
	org.eclipse.swt.widgets.K shell = null;

	org.eclipse.swt.widgets.a_2 okButton;
	private org.eclipse.swt.widgets.a_2 cancelButton;
	private org.eclipse.swt.widgets.a_2 activeCheckBox;
	
	/**
	 * Key used to load the row and, after a plate change is saved, replaced with the new plate
	 * text.
	 */
	public String plate;
	public String note = "";
	
	private org.eclipse.swt.widgets.u icpLabel;
	org.eclipse.swt.widgets.d typeCombo;
	org.eclipse.swt.widgets.d makeCombo;
	org.eclipse.swt.widgets.S idText;
	org.eclipse.swt.widgets.S plateText;
	org.eclipse.swt.widgets.S modelText;
	org.eclipse.swt.widgets.S noteText;
	org.eclipse.swt.widgets.S internalNumberText;
	org.eclipse.swt.widgets.S capacityText;
	private org.eclipse.swt.widgets.S icpText;


/**
 * A null parentShell gives a top-level shell and skips centring over a parent.
 */
public VehicleDialog(org.eclipse.swt.widgets.K parentShell, String plate) {

	this.parentShell = parentShell;
	this.plate = plate;
}

/**
 * Any checked exception, including the one thrown when no row matches the plate, is rethrown
 * unchecked to the caller.
 */
public int open() {

	java.sql.ResultSet resultSet = null;
	java.sql.PreparedStatement statement = null;

	try {
		
		// Paired with the end() call in the finally block, so widget building and the query always
		// run between begin and end, even on failure.
		cz.jalrofen.lib.AppSupport.begin();

		try {

			if (parentShell == null) {

				// Both branches use the same style so the dialog looks alike with or without a
				// parent.
				shell = new org.eclipse.swt.widgets.K(67680);
			}
			else {

				shell = new org.eclipse.swt.widgets.K(parentShell, 67680);
			}

			shell.a(" Vozidlo");
			shell.a(new VehicleKeyListener(this));

			org.eclipse.swt.d.v shellSize = shell.e_();

			// Every gap is derived from the row height; for h = 30, the margins here are 20 and
			// the vertical gaps between fields are 10.
			int h = AppContext.getRowHeight();
			org.eclipse.swt.e.e layout = new org.eclipse.swt.e.e();
			layout.f = 0;
			layout.e = 2 * h / 3;
			layout.c = 2 * h / 3;
			layout.d = 2 * h / 3;
			shell.a(layout);
			
			org.eclipse.swt.widgets.u idLabel = new org.eclipse.swt.widgets.u(shell, 0);
			idLabel.a("Identifikátor:");
			// These fixed bounds are followed by layout data, which decides the final position
			// once the shell lays out.
			idLabel.a(new org.eclipse.swt.d.v(15, 15, 94, h));
			idText = new org.eclipse.swt.widgets.S(shell, 2052);
			idText.a(new org.eclipse.swt.d.v(110, 12, shellSize.c - 125, h));
			// The identifier is shown read-only; with a local database it mirrors the plate text
			// through PlateChangeListener.
			idText.c(false);
			
			org.eclipse.swt.e.d idTextData = new org.eclipse.swt.e.d();
			idText.a(idTextData);
			idTextData.c = new org.eclipse.swt.e.c(25);
			idTextData.a = AppContext.scale(260);
			idTextData.e = new org.eclipse.swt.e.c(0);
			
			org.eclipse.swt.e.d idLabelData = new org.eclipse.swt.e.d();
			idLabel.a(idLabelData);
			idLabelData.c = new org.eclipse.swt.e.c(0);
			// Each label is aligned vertically on the centre of the field beside it.
			idLabelData.e = new org.eclipse.swt.e.c(idText, 0, 16777216);
			
			org.eclipse.swt.widgets.u plateLabel = new org.eclipse.swt.widgets.u(shell, 0);
			plateLabel.a("S&PZ:");
			plateLabel.a(new org.eclipse.swt.d.v(15, 45, 94, h));
			plateText = new org.eclipse.swt.widgets.S(shell, 2052);
			plateText.a(new org.eclipse.swt.d.v(110, 42, shellSize.c - 125, h));
			// 15 characters is longer than the 8 that PlateValidationListener requires, so the
			// length is checked on focus loss, not at typing time.
			plateText.n_(15);
			plateText.c("SPZ zadejte ve tvaru: PPP NNNN");
			
			// With an external database, vehicles are edited elsewhere, so the identifier is not
			// kept in step with the plate.
			if (!Database.isExternal()) {

				plateText.a(new PlateChangeListener(this));
			}

			org.eclipse.swt.e.d plateTextData = new org.eclipse.swt.e.d();
			plateText.a(plateTextData);
			// Every input column shares the left and right edges of idText, so widening idText
			// widens the whole form.
			plateTextData.c = new org.eclipse.swt.e.c(idText, 0, 16384);
			plateTextData.d = new org.eclipse.swt.e.c(idText, 0, 131072);
			plateTextData.e = new org.eclipse.swt.e.c(idText, h / 3);
			
			org.eclipse.swt.e.d plateLabelData = new org.eclipse.swt.e.d();
			plateLabel.a(plateLabelData);
			plateLabelData.c = new org.eclipse.swt.e.c(0);
			plateLabelData.e = new org.eclipse.swt.e.c(plateText, 0, 16777216);
			
			org.eclipse.swt.widgets.u typeLabel = new org.eclipse.swt.widgets.u(shell, 0);
			typeLabel.a("&Druh:");
			typeLabel.a(new org.eclipse.swt.d.v(15, 75, 94, h));
			typeCombo = new org.eclipse.swt.widgets.d(shell, 2052);
			typeCombo.a(new org.eclipse.swt.d.v(110, 72, shellSize.c - 125, h));
			typeCombo.m(60);
			typeCombo.a("osobní");
			typeCombo.a("dodávka");
			typeCombo.a("nákladní");
			typeCombo.a("sanitka");
			
			org.eclipse.swt.e.d typeComboData = new org.eclipse.swt.e.d();
			typeCombo.a(typeComboData);
			typeComboData.c = new org.eclipse.swt.e.c(idText, 0, 16384);
			typeComboData.d = new org.eclipse.swt.e.c(idText, 0, 131072);
			typeComboData.e = new org.eclipse.swt.e.c(plateText, h / 3);
			
			org.eclipse.swt.e.d typeLabelData = new org.eclipse.swt.e.d();
			typeLabel.a(typeLabelData);
			typeLabelData.c = new org.eclipse.swt.e.c(0);
			typeLabelData.e = new org.eclipse.swt.e.c(typeCombo, 0, 16777216);
			
			org.eclipse.swt.widgets.u makeLabel = new org.eclipse.swt.widgets.u(shell, 0);
			makeLabel.a("&Výrobce:");
			makeLabel.a(new org.eclipse.swt.d.v(15, 105, 94, h));
			makeCombo = new org.eclipse.swt.widgets.d(shell, 2052);
			makeCombo.a(new org.eclipse.swt.d.v(110, 102, shellSize.c - 125, h));
			makeCombo.m(160);
			makeCombo.a("Alfa Romeo");
			makeCombo.a("Audi");
			makeCombo.a("Bentley");
			makeCombo.a("BMW");
			makeCombo.a("Citroen");
			makeCombo.a("Dacia");
			makeCombo.a("Daewoo");
			makeCombo.a("Daihatsu");
			makeCombo.a("Fiat");
			makeCombo.a("Ford");
			makeCombo.a("Honda");
			makeCombo.a("Hummer");
			makeCombo.a("Hyundai");
			makeCombo.a("Chevrolet");
			makeCombo.a("Chrysler");
			makeCombo.a("Mazda");
			makeCombo.a("Mercedes");
			makeCombo.a("Nissan");
			makeCombo.a("Opel");
			makeCombo.a("Peugeot");
			makeCombo.a("Renault");
			makeCombo.a("SEAT");
			makeCombo.a("Škoda");
			makeCombo.a("Subaru");
			makeCombo.a("Suzuki");
			makeCombo.a("Toyota");
			makeCombo.a("VAZ-Lada");
			makeCombo.a("Volkswagen");
			
			org.eclipse.swt.e.d makeComboData = new org.eclipse.swt.e.d();
			makeCombo.a(makeComboData);
			makeComboData.c = new org.eclipse.swt.e.c(idText, 0, 16384);
			makeComboData.d = new org.eclipse.swt.e.c(idText, 0, 131072);
			makeComboData.e = new org.eclipse.swt.e.c(typeCombo, h / 3);
			
			org.eclipse.swt.e.d makeLabelData = new org.eclipse.swt.e.d();
			makeLabel.a(makeLabelData);
			makeLabelData.c = new org.eclipse.swt.e.c(0);
			makeLabelData.e = new org.eclipse.swt.e.c(makeCombo, 0, 16777216);
			
			org.eclipse.swt.widgets.u modelLabel = new org.eclipse.swt.widgets.u(shell, 0);
			modelLabel.a("&Model:");
			modelLabel.a(new org.eclipse.swt.d.v(15, 135, 94, h));
			modelText = new org.eclipse.swt.widgets.S(shell, 2052);
			modelText.a(new org.eclipse.swt.d.v(110, 132, shellSize.c - 125, h));
			modelText.n_(60);
			
			org.eclipse.swt.e.d modelTextData = new org.eclipse.swt.e.d();
			modelText.a(modelTextData);
			modelTextData.c = new org.eclipse.swt.e.c(idText, 0, 16384);
			modelTextData.d = new org.eclipse.swt.e.c(idText, 0, 131072);
			modelTextData.e = new org.eclipse.swt.e.c(makeCombo, h / 3);
			
			org.eclipse.swt.e.d modelLabelData = new org.eclipse.swt.e.d();
			modelLabel.a(modelLabelData);
			modelLabelData.c = new org.eclipse.swt.e.c(0);
			modelLabelData.e = new org.eclipse.swt.e.c(modelText, 0, 16777216);
			
			org.eclipse.swt.widgets.u noteLabel = new org.eclipse.swt.widgets.u(shell, 0);
			noteLabel.a("&Poznámka:");
			noteText = new org.eclipse.swt.widgets.S(shell, 2052);
			noteText.n_(220);
			
			org.eclipse.swt.e.d noteTextData = new org.eclipse.swt.e.d();
			noteText.a(noteTextData);
			noteTextData.c = new org.eclipse.swt.e.c(idText, 0, 16384);
			noteTextData.d = new org.eclipse.swt.e.c(idText, 0, 131072);
			noteTextData.e = new org.eclipse.swt.e.c(modelText, h / 3);
			
			org.eclipse.swt.e.d noteLabelData = new org.eclipse.swt.e.d();
			noteLabel.a(noteLabelData);
			noteLabelData.c = new org.eclipse.swt.e.c(0);
			noteLabelData.e = new org.eclipse.swt.e.c(noteText, 0, 16777216);
			
			org.eclipse.swt.widgets.u internalLabel = new org.eclipse.swt.widgets.u(shell, 0);
			internalLabel.a("&Interní číslo:");
			internalNumberText = new org.eclipse.swt.widgets.S(shell, 2052);
			internalNumberText.n_(3);
			internalNumberText.a(new InternalNumberLookupListener(this));
			
			org.eclipse.swt.e.d internalTextData = new org.eclipse.swt.e.d();
			internalNumberText.a(internalTextData);
			internalTextData.c = new org.eclipse.swt.e.c(idText, 0, 16384);
			// Width fits five digits while input is capped at three characters.
			internalTextData.a = AppContext.textExtent("00000", (org.eclipse.swt.d.f)null).a;
			internalTextData.e = new org.eclipse.swt.e.c(noteText, h / 3);
			
			org.eclipse.swt.e.d internalLabelData = new org.eclipse.swt.e.d();
			internalLabel.a(internalLabelData);
			internalLabelData.c = new org.eclipse.swt.e.c(0);
			internalLabelData.e = new org.eclipse.swt.e.c(internalNumberText, 0, 16777216);

			icpLabel = new org.eclipse.swt.widgets.u(shell, 131072);
			icpLabel.a("IČP poskytovatele:");
			icpLabel.d(false);
			// Hidden until open() detects an external database; no layout rule sets its left edge,
			// so it sits against the right margin.
			icpText = new org.eclipse.swt.widgets.S(shell, 16779268);
			icpText.n_(8);
			icpText.d(false);

			org.eclipse.swt.e.d icpTextData = new org.eclipse.swt.e.d();
			icpText.a(icpTextData);
			icpTextData.d = new org.eclipse.swt.e.c(100);
			// Nine digit widths for at most eight characters of input.
			icpTextData.a = AppContext.textExtent("000000000", (org.eclipse.swt.d.f)null).a;
			icpTextData.e = new org.eclipse.swt.e.c(internalNumberText, 0, 128);
			
			org.eclipse.swt.e.d icpLabelData = new org.eclipse.swt.e.d();
			icpLabel.a(icpLabelData);
			icpLabelData.d = new org.eclipse.swt.e.c(icpText, - h / 4);
			icpLabelData.e = new org.eclipse.swt.e.c(icpText, 0, 16777216);

			org.eclipse.swt.widgets.u capacityLabel = new org.eclipse.swt.widgets.u(shell, 0);
			capacityLabel.a("&Kapacita:");
			capacityText = new org.eclipse.swt.widgets.S(shell, 2052);
			capacityText.n_(3);
			capacityText.a(new CapacityLookupListener(this));
			
			org.eclipse.swt.e.d capacityTextData = new org.eclipse.swt.e.d();
			capacityText.a(capacityTextData);
			capacityTextData.c = new org.eclipse.swt.e.c(idText, 0, 16384);
			capacityTextData.d = new org.eclipse.swt.e.c(internalNumberText, 0, 131072);
			capacityTextData.e = new org.eclipse.swt.e.c(internalNumberText, h / 3);
			
			org.eclipse.swt.e.d capacityLabelData = new org.eclipse.swt.e.d();
			capacityLabel.a(capacityLabelData);
			capacityLabelData.c = new org.eclipse.swt.e.c(0);
			capacityLabelData.e = new org.eclipse.swt.e.c(capacityText, 0, 16777216);
			
			activeCheckBox = new org.eclipse.swt.widgets.a_2(shell, 32);
			activeCheckBox.a("&aktivní");
			
			org.eclipse.swt.e.d activeCheckBoxData = new org.eclipse.swt.e.d();
			activeCheckBox.a(activeCheckBoxData);
			activeCheckBoxData.d = new org.eclipse.swt.e.c(100);
			activeCheckBoxData.e = new org.eclipse.swt.e.c(capacityText, 0, 16777216);
			
			okButton = new org.eclipse.swt.widgets.a_2(shell, 8);
			okButton.a("&OK");
			okButton.b(cz.jalrofen.icons.GreenIcon.getImage());
			okButton.a(new SaveVehicleListener(this));
			
			org.eclipse.swt.e.d okButtonData = new org.eclipse.swt.e.d();
			okButton.a(okButtonData);
			okButtonData.d = new org.eclipse.swt.e.c(50, -10);
			okButtonData.a = AppContext.scale(90);
			okButtonData.e = new org.eclipse.swt.e.c(capacityText, 2 * h / 3);
			
			cancelButton = new org.eclipse.swt.widgets.a_2(shell, 264);
			cancelButton.a("&Storno");
			cancelButton.c("zavřít okno");
			cancelButton.b(cz.jalrofen.icons.RedDotIcon.getImage());
			cancelButton.a(new CancelListener10(this));
			
			org.eclipse.swt.e.d cancelButtonData = new org.eclipse.swt.e.d();
			cancelButton.a(cancelButtonData);
			cancelButtonData.c = new org.eclipse.swt.e.c(50, 10);
			cancelButtonData.a = AppContext.scale(90);
			cancelButtonData.e = new org.eclipse.swt.e.c(okButton, 0, 128);
			
			org.eclipse.swt.widgets.u warningLabel = new org.eclipse.swt.widgets.u(shell, 16777216);
			warningLabel.d(Database.isExternal());
			warningLabel.a("   Vozidla upravujte v Dispečink.info!   ");
			warningLabel.a(shell.bz().a(7));
			warningLabel.b(shell.bz().a(3));
			
			org.eclipse.swt.e.d warningLabelData = new org.eclipse.swt.e.d();
			warningLabel.a(warningLabelData);
			// Centres the label: left edge at 50% minus half the text width.
			warningLabelData.c = new org.eclipse.swt.e.c(50, - AppContext.textExtent(warningLabel.y(), (org.eclipse.swt.d.f)null).a / 2);
			// Sits directly below the OK button and is visible only with an external database.
			warningLabelData.e = new org.eclipse.swt.e.c(okButton, 1);

			try {

				// Table and key column names are concatenated into the SQL; only the plate value
				// is bound as a parameter.
				statement = Database.getConnection().prepareStatement("SELECT * FROM " + Database.getVehicleTable() +" WHERE (" + Database.getVehicleKeyColumn() + " = ?);");
				statement.setString(1, plate);
				resultSet = statement.executeQuery();

				if (resultSet.next()) {
				
					idText.b(resultSet.getString(Database.getVehicleKeyColumn()));
					// Shown upper-case, while the data below keeps the raw stored value, so a
					// plate stored in lower case counts as changed on the first focus loss.
					plateText.b(resultSet.getString(Database.column("SPZ")).toUpperCase());
					// the stored plate is kept as widget data for the change check on focus loss
					plateText.b((Object)resultSet.getString(Database.column("SPZ")));
					typeCombo.d(resultSet.getString(Database.column("DRUH")));
					makeCombo.d(resultSet.getString(Database.column("ZNACKA")));
					modelText.b(resultSet.getString(Database.column("TYP")));
					noteText.b(resultSet.getString(Database.column("POZNAMKA")));
					internalNumberText.b(resultSet.getString(Database.column("INTERNI_CISLO")));
					
					// The ICP column read is allowed to fail; the field then stays empty.
					try {

						icpText.b(resultSet.getString(Database.column("ICP_POSKYTOVATELE")));
					} catch (Exception ex) {
					}

					// String.valueOf turns a SQL NULL into the text "null".
					capacityText.b(String.valueOf(resultSet.getString(Database.column("CAPACITY"))));
					
					String enabledColumn = Database.column("enabled");
					// With no enabled column mapped, the vehicle is shown as active.
					activeCheckBox.g(enabledColumn == null || resultSet.getInt(enabledColumn) != 0);
				}
				else {

					// Thrown only after the finally block below has closed the statement; it then
					// reaches the caller through sneakyThrow.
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
			
			// Attached after loading, so setting the initial text does not trigger validation.
			plateText.a(new PlateValidationListener(this));

			// Without edit rights, every non-label child is disabled except Cancel, so the dialog
			// can still be closed.
			if (!AppContext.editAllowed) {

				try {

					for (int n = 0; n < shell.b().length; n++) {

						org.eclipse.swt.widgets.f widget = shell.b()[n];

						if (!(widget instanceof org.eclipse.swt.widgets.u) && widget != cancelButton) {

							widget.c(false);
						}
					}
				} catch (Exception ex) {
				}
			}
		}
		finally {

			cz.jalrofen.lib.AppSupport.end();
		}

		// Packs the shell to its preferred size before it is centred.
		shell.U();
		shell.aR();

		if (parentShell != null) {

			org.eclipse.swt.d.v b1 = parentShell.ar();
			org.eclipse.swt.d.v b2 = shell.ar();
			// Centres on the parent; for a parent at x 100, width 800 and a dialog 400 wide, the
			// left edge is 100 + 400 - 200 = 300.
			shell.E(b1.a + b1.c / 2 - b2.c / 2, b1.b + b1.d / 2 - b2.d / 2);
		}

		shell.b(cz.jalrofen.icons.GradientIcon.getImage());
		
		// External database: every field and OK are disabled and the ICP field is shown,
		// read-only.
		if (Database.isExternal()) {

			plateText.c(false);
			typeCombo.c(false);
			makeCombo.c(false);
			modelText.c(false);
			noteText.c(false);
			internalNumberText.c(false);
			capacityText.c(false);
			icpLabel.d(true);
			icpText.c(false);
			icpText.d(true);
			activeCheckBox.c(false);
			okButton.c(false);
		}
		
		shell.bl();

		// Local event loop; exceptions from dispatch or sleep are swallowed so the dialog keeps
		// running.
		while (!shell.bA()) {

			boolean fl = true;
			org.eclipse.swt.widgets.m display = org.eclipse.swt.widgets.m.s();
			
			try {

				fl = display.G();
			} catch (Exception ex) {
			}

			if (!fl) {
				
				try {
				
					display.K();
				} catch (Exception ex) {
				}
			}
		}
		
		shell.h();
		return result;
	}
	catch (Throwable throwable) {

		// The declared return type lets this sit as a throw statement; sneakyThrow always throws
		// instead of returning.
		throw sneakyThrow(throwable);
	}
}

// rethrows checked exceptions without declaring them
@SuppressWarnings("unchecked")
private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {

	throw (T) throwable;
}

}
