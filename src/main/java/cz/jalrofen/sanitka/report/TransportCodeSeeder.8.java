package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.OrangeGradientIcon;
import cz.jalrofen.icons.RedCircleIcon;
import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.icons.WindowIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.database.ConnectionWrapper;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public final class TransportCodeSeeder {
	private int rowCounter = 0;
	private Shell parent = null;
	Shell dialog = null;
	Table codeTable = null;
	private Button newButton;
	Button editButton, connection;
	static DecimalFormat priceFormat = new DecimalFormat();

	/**
	 * Runs every INSERT on one connection, each with its own Statement. The first failing INSERT
	 * throws SQLException out, and the rows before it stay as the connection's commit mode leaves
	 * them. Running this twice repeats the same IDs.
	 */
	private static void insertDefaultRows(ConnectionWrapper connection) throws SQLException {
		Statement statement;
		
	
		statement = connection.createStatement();
		// Dates are stored as 'd.M.yyyy' text, so '1.1.' + 2019 gives '1.1.2019'. The database has
		// to accept that form. The upper bound 99999 serves as an open-ended distance limit.
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (10, 'Přeprava zdrav. pracovníka v návštěvní službě', 1, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 13.38);");
		statement.close();

		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (12, 'Přeprava lékaře v pohotovostní službě', 1, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 13.60);");
		statement.close();

		statement = connection.createStatement();
		// This row and 69 are the only ones that set JEPAUSAL. This row is also the only one that
		// sets POJISTOVNA_ID, so the other rows take the column defaults for those two.
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL, POJISTOVNA_ID) VALUES (13, 'Přeprava koronera - paušál (VZP)', 1, 29.99996, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 13.37, 1, 111);");
		statement.close();

		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (20, 'Přeprava pracovníka soukromým vozidlem', 1, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 4.77);");
		statement.close();

		statement = connection.createStatement();
		// Code 40 is the only row that starts in 2020. Every other row starts in 2019.
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (40, 'Přeprava pacienta v sídle vyššího úz. sam. celku v pásmu 1-8 km', 1, 8, '1.1."+Integer.valueOf(2020)+"', '1.1.2100', 27.94);");
		statement.close();
		
		statement = connection.createStatement();
		// Codes 45 to 49 divide distance into adjacent bands: 1-30, 31-60, 61-130, 131-450 and 451
		// upward. A change to one bound has to shift its neighbour so that no kilometre is left
		// out or counted twice.
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (45, 'Přeprava pacienta v pásmu 1-30 km', 1, 30, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 22.59);");
		statement.close();		
		
		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (46, 'Přeprava pacienta v pásmu 31-60 km', 31, 60, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 20.91);");
		statement.close();		

		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (47, 'Přeprava pacienta v pásmu 61-130 km', 61, 130, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 19.28);");
		statement.close();		

		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (48, 'Přeprava pacienta v pásmu 131-450 km', 131, 450, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 18.62);");
		statement.close();		
		
		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (49, 'Přeprava pacienta v pásmu 451 km a více', 451, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 10.11);");
		statement.close();		
		
		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (50, 'Přeprava k pitvě a z pitvy', 1, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 38.45);");
		statement.close();

		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (60, 'Speciální přeprava (vykazuje pracoviště ZZS)', 1, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 31.92);");
		statement.close();
		
		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (61, 'Speciální přeprava (vykazuje odbornost 989)', 1, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 31.92);");
		statement.close();		

		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM, JEPAUSAL) VALUES (69, 'Přeprava imobilního pacienta nad 140kg - paušál', 1, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 3200.00, 1);");
		statement.close();
		
		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (70, 'Jízda vozidla ZSS', 1, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 41.93);");
		statement.close();				

		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (72, 'Přeprava novorozence', 1, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 41.93);");
		statement.close();				

		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (74, 'Přeprava lékaře ZZS v setkávacím systému', 1, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 31.92);");
		statement.close();		

		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (77, 'Jízda vozidly PPNP', 1, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 40.93);");
		statement.close();		
		
		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (80, 'Přeprava infekčního pacienta', 1, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 28.56);");
		statement.close();		
		
		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (95, 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH do 450 km', 1, 450, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 18.62);");
		statement.close();			
		
		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (97, 'Přeprava pojištěnců VZP ze SR, D, Srb a ČH od 451 km', 451, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 10.11);");
		statement.close();			
		
		statement = connection.createStatement();
		statement.executeUpdate("INSERT INTO KOD_VYKONU (ID, POPIS, VZDALENOST_OD, VZDALENOST_DO, PLATNOST_OD, PLATNOST_DO, BODUNAKM) VALUES (99, 'Přeprava pojištěnců VZP z a do D (prot. centrum Mnichov)', 1, 99999, '1.1."+Integer.valueOf(2019)+"', '1.1.2100', 1.00);");
		statement.close();		
		
	}
	

	/**
	 * Builds the dialog, fills it from KOD_VYKONU and blocks in its own event loop until the shell
	 * reports closed. It always returns 0.
	 */
	public final int showDialog() {
		boolean isCorrect;

		try {
			AppSupport.enableShading();
			final int u = AppContext.getUnitSize();

			// region Vlastní dialog
			if (parent == null)
				dialog = new Shell(SWT.APPLICATION_MODAL | SWT.BORDER
						| SWT.CLOSE | SWT.TITLE);

			else
				dialog = new Shell(parent,
						SWT.APPLICATION_MODAL | SWT.BORDER | SWT.CLOSE
								| SWT.TITLE);

			dialog.a("Dopravní výkony");
			dialog.a(new KeyFilterListener(this));

			FormLayout shell_layout = new FormLayout();
			// All four fields get the same half-unit value. With u = 20, each is 10.
			shell_layout.f = (shell_layout.e = (shell_layout.c = (shell_layout.d = u / 2)));
			dialog.a(shell_layout);
			// endregion

			// region ListLabel
			Label listLabel = new Label(dialog, SWT.NONE);
			listLabel.a("Seznam dopravních výkonů:");
			FormData listLabel_layaout = new FormData();
			listLabel_layaout.c = new FormAttachment(0);
			listLabel_layaout.e = new FormAttachment(0);
			listLabel.a(listLabel_layaout);
			// endregion

			// region Tabulka výkonů
			codeTable = new Table(dialog, SWT.BORDER | SWT.FULL_SELECTION
					| SWT.MULTI);

			TableColumn column = new TableColumn(codeTable, SWT.LEFT);
			column.e(2 * u);
			column.a("Kód");
			column.a(false);
			column.c(false);

			column = new TableColumn(codeTable, SWT.LEFT);
			// The other five columns take 2+4+4+3+3 = 16 units, and this one subtracts 17 units
			// plus 4. With u = 20, that leaves 344 below the table's value.
			column.e(codeTable.aI().a - 17
					* u - 4);
			column.a("Popis");
			column.a(false);
			column.c(false);
			

			column = new TableColumn(codeTable, SWT.CENTER);
			column.e(4 * u);
			column.a("Platnost od");
			column.a(false);
			column.c(false);
			
			column = new TableColumn(codeTable, SWT.CENTER);
			column.e(4 * u);
			column.a("Platnost do");
			column.a(false);
			column.c(false);
			
			column = new TableColumn(codeTable, SWT.CENTER);
			column.e(3 * u);
			column.a("Body");
			column.a(false);
			column.c(false);
			
			column = new TableColumn(codeTable, SWT.CENTER);
			column.e(3 * u);
			column.a("Pojišťovna");
			column.a(false);
			column.c(false);
				
			
			codeTable.r(true);
			codeTable.a(new DiagnosisToolbarListener(this));

			try {
				// This matches the 'd.M.yyyy' text used by insertDefaultRows, so stored dates and
				// displayed dates look the same.
				SimpleDateFormat dateFormat = new SimpleDateFormat("d.M.yyyy");
				Statement statement = AppContext.databaseConnection.createStatement();
				// Sorting by POJISTOVNA_ID after ID keeps rows that share a code for different
				// insurers next to each other.
				ResultSet resultSet = statement.executeQuery("SELECT * FROM KOD_VYKONU ORDER BY ID, POJISTOVNA_ID;");
								
				while (resultSet.next()) {
					String code = resultSet.getString("ID");
					
					// Single-digit codes get a leading zero, so "5" is shown as "05". Longer codes
					// stay unchanged.
					while (code.length() < 2)
						code = "0" + code;
					
					TableItem item = new TableItem(codeTable, SWT.NONE);
					String description = resultSet.getString("POPIS");
					String activeFrom = "";
					String activeTo = "";
					String bodunakm = "";
					String insurer = resultSet.getString("POJISTOVNA_ID");
					
					// If a date is NULL or cannot be formatted, the exception is swallowed and the
					// cell stays empty. The row is still added.
					try {  activeFrom = dateFormat.format(resultSet.getDate("PLATNOST_OD")); } catch (Exception e) {}
					try { activeTo = dateFormat.format(resultSet.getDate("PLATNOST_DO")); } catch (Exception e) {}
					// With JDBC, getDouble returns 0 for SQL NULL, so a missing value is shown as
					// "0", not as an empty cell. The shared DecimalFormat uses the default locale
					// for grouping and decimal separators.
					try { bodunakm = priceFormat.format(resultSet.getDouble("BODUNAKM")); } catch (Exception e) {}
					if (activeFrom==null)
						activeFrom = "";
					if (activeTo==null)
						activeTo = "";
										
					// The cell order has to match the column order above: code, description, valid
					// from, valid to, points, insurer.
					item.a(new String[] { code, description, activeFrom, activeTo, bodunakm, insurer } );
					item.a("ID", resultSet.getString("OID"));				
				}
				
				resultSet.close();
				statement.close();				
				
			} catch (Exception e4) {}
			
			try { codeTable.a(); } catch (Exception widget) {}			
		
			KeyEventListener codeTableKeyListener = new KeyEventListener(this);
			codeTable.a(SWT.KeyDown, codeTableKeyListener);

			FormData codeTable_layaout = new FormData();
			codeTable_layaout.c = new FormAttachment(0);
			codeTable_layaout.e = new FormAttachment(listLabel, 5);
			codeTable_layaout.a = AppContext.scale(400);
			codeTable_layaout.b = codeTable.be() * 10 + 3;
			codeTable.a(codeTable_layaout);
			// endregion

			// region Button Nový
			newButton = new Button(
					dialog, 264);
			newButton.c("nový výkon");
			newButton.b(SteelIcon.getImage());
			newButton.a(new CreateCodeListener(this));
			FormData nbutton_layaout = new FormData();
			nbutton_layaout.c = new FormAttachment(0, 10);
			nbutton_layaout.a = u + 2;
			nbutton_layaout.e = new FormAttachment(codeTable,10);
			newButton.a(nbutton_layaout);
			// endregion

			// region Button Upravit
			editButton = new Button(
					dialog, 264);
			editButton.c("upravit výkon");
			editButton.c(false);
			editButton.b(OrangeGradientIcon.getImage());
			editButton.a(new RefreshRowListener(this));
			FormData ubutton_layaout = new FormData();
			ubutton_layaout.c = new FormAttachment(newButton,10);
			ubutton_layaout.a = u + 2;
			ubutton_layaout.e = new FormAttachment(codeTable,10);
			editButton.a(ubutton_layaout);
			// endregion
			
			// region Button Smazat
			connection = new Button(dialog, 264);
			connection.c("odstranit výkon");
			connection.c(false);
			connection.b(RedCircleIcon.getImage());
			connection.a(new DeleteCodesListener(this));
			FormData connection_layaout = new FormData();
			connection_layaout.c = new FormAttachment(editButton,10);
			connection_layaout.a = u + 2;
			connection_layaout.e = new FormAttachment(codeTable,10);
			connection.a(connection_layaout);
			// endregion

			// region CLOSE-Button
			Button dialog_button = new Button(dialog, 264);
			dialog_button.a("&Zavřít");
			dialog_button.c("zavřít okno");
			dialog_button.b(BlueIcon.getImage());
			dialog_button.a(new CloseWindowListener(this));
			FormData button_layaout = new FormData();
			button_layaout.d = new FormAttachment(100, -10);
			button_layaout.a = AppContext.scale(90);
			button_layaout.e = new FormAttachment(codeTable,10);
			dialog_button.a(button_layaout);
			// endregion

			// leaves only labels, the table and the close button enabled
			if (!AppContext.demoMode) {
				// The try around the loop means a failure on one control stops the loop, and the
				// remaining controls keep their state.
				try {
					for (int i = 0; i < (dialog.b()).length; i++) {
						Control widget = (dialog.b())[i];

						if (!(widget instanceof Label)
								&& !(widget instanceof Table)
								&& widget != dialog_button)
							widget.c(false);
					}
				} catch (Exception e3) {
				}
			}
		} finally {
			// This finally block also runs when building the dialog threw, so the shading enabled
			// at the start is always turned off.
			try {
				dialog.U();
				dialog.aR();

				// Centering needs a parent. With a null parent this call throws, the catch
				// swallows it, and the shell keeps the position the platform gave it.
				Rectangle parent_bounds = parent.ar();
				Rectangle dialog_bounds = dialog.ar();

				// Example: a parent at 100 with extent 800 and a dialog with extent 400 give 100 +
				// 400 - 200 = 300. The same calculation is done on the other axis.
				dialog.E(parent_bounds.a
						+ parent_bounds.c / 2 - dialog_bounds.c / 2,
						parent_bounds.b + parent_bounds.d / 2
								- dialog_bounds.d / 2);

			} catch (Exception e2) {
			}
			AppSupport.disableShading();
		}

		dialog.b(WindowIcon.getImage());
		
		dialog.bl();
		while (!dialog.bA()) {
			// The flag is reset on every pass, so if G() throws, K() is not called on a stale
			// value.
			isCorrect = true;
			Display display = Display.s();
			
			try {
				isCorrect = display.G();
				
			} catch (Exception e) {}
			
			if (!isCorrect) {
				try {
					display.K();
				} catch (Exception e) {
				}
			}
		}

	
		// This runs only after the loop sees bA() true.
		dialog.h();
		
		return 0;
	}
}
