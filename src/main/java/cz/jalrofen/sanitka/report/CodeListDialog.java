package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.AppIcon;
import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.OrangeGradientIcon;
import cz.jalrofen.icons.RedCircleIcon;
import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.icons.XpmIconFourteen;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.sanitka.AppContext;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;

/**
 * Dialogove okno pro ciselnik kratkych polozek.
 */
public final class CodeListDialog {

	// popis polozek
	final ReasonCode type;

	// kotva
	private final Shell parentShell;

	// okno dialogu
	Shell shell = null;

	// tabulka se zaznamy
	Table table = null;

	// odstraneni vybranych polozek
	Button deleteButton;

	/**
	 * Stays 0 in the code shown, as nothing here reads or writes it after creation.
	 */
	private int lastSelected = 0;

	/**
	 * Vytvori objekt.
	 * 
	 * @param parent
	 *            rodic.
	 * @param type
	 *            polozky.
	 */
	public CodeListDialog(final Shell parent, final ReasonCode type) {

		// rodic
		parentShell = parent;

		// popis položky
		this.type = type;
	}

	/**
	 * Nacte polozky.
	 * 
	 * @param type
	 *            typ polozky.
	 * @param insert
	 *            cast SQL pripojena za SELECT.
	 * @return mapa s polozkami podle ID.
	 * @throws SQLException
	 *             chyba v databazi.
	 */
	public static Map loadItems(ReasonCode type, String insert) throws SQLException {

		// databaze
		Statement st = null;

		// navratova hodnota
		Map map;

		// data z databaze
		ResultSet res = null;

		// The map is built inside the try so both closes in finally run even if the query fails;
		// SQLException still reaches the caller.
		try {

			// vratit mapu s polozkami
			map = new HashMap();

			// vytvorit statement
			st = AppContext.connection.createStatement();

			// vygenerovat SELECT
			String select = "SELECT * FROM CISELNIK_SIMPLE WHERE TYPE = " + type.code;

			// byla zadana dalsi cast?
			if (insert != null) {

				// pripojit ji
				select += insert;
			}

			// vykonat SELECT
			res = st.executeQuery(select);

			// naplnit vsechny polozky
			while (res.next()) {

				// nova polozka
				RecordInfo item = new RecordInfo();

				// priradit zaznam
				item.recordId = res.getLong("OID");
				// Items are keyed by ID, not OID, so rows sharing an ID overwrite each other and
				// only the last one read stays in the map.
				item.title = res.getString("ID");
				item.path = res.getString("POPIS");
				item.startDate = res.getDate("PLATNOST_OD");
				item.endDate = res.getDate("PLATNOST_DO");

				// priradit do kolekce
				map.put(item.title, item);

			}
			// vratit kolekci
			return map;

		} finally {

			// odpojit data

			try {

				// uzavrit data
				if (res != null) {
					// Close failures are swallowed so the statement below is still closed and the
					// original exception is not hidden.
					res.close();
				}
			} catch (Exception e2) {
			}

			try {

				// uzavrit statement
				if (st != null) {

					// uzavrit statement
					st.close();
				}
			} catch (Exception e2) {
			}
		}
	}

	/**
	 * Vyplni tabulku obsahem z databaze.
	 */
	final void fillTable() {

		// databaze
		Statement st = null;

		// data z databaze
		ResultSet res = null;

		// formatovadlo data
		SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");

		// data z databaze
		try {

			// povolit hodiny
			AppSupport.enableShading();

			// udaje z databaze
			RecordInfo rec;

			// nejak obsazeno?
			if (table.getItemCount() > 0) {

				// uz neni
				table.remove(0, table.getItemCount() - 1);
			}

			// vytvorit statement
			st = AppContext.connection.createStatement();

			// vykonat SELECT
			res = st.executeQuery("SELECT * FROM CISELNIK_SIMPLE WHERE TYPE = " + type.code + " ORDER BY ID, OID");

			// pridat vsechny polozky
			while (res.next()) {

				// nova polozka
				rec = new RecordInfo();

				// udaje
				rec.recordId = res.getLong("OID");
				// Same column mapping as loadItems; both must change together if the table layout
				// changes.
				rec.title = res.getString("ID");
				rec.path = res.getString("POPIS");
				rec.startDate = res.getDate("PLATNOST_OD");
				rec.endDate = res.getDate("PLATNOST_DO");

				// pridana polozka
				TableItem added = new TableItem(table, 0);

				// udaje
				String fi = rec.title;
				String si = rec.path;
				String sd = "";
				String ed = "";

				// A null or unformattable start date leaves the cell as an empty string instead of
				// stopping the fill.
				try {

					// pokus o platnost
					sd = sdf.format(rec.startDate);
				} catch (Exception e) {
				}

				try {

					// pokus o konec platnosti
					ed = sdf.format(rec.endDate);
				} catch (Exception e) {
				}

				// nastavit hodnoty
				added.setText(new String[] { fi, si, sd, ed });

				// priradit udaje o polozkach
				added.setData("ID", String.valueOf(rec.recordId));
			}

		} catch (Exception e) {
		} finally {

			// odpojit data

			try {

				// uzavrit data
				if (res != null) {
					// Any exception while filling is swallowed above, so a failed query just
					// leaves the table partly filled or empty.
					res.close();
				}
			} catch (Exception e2) {
			}

			try {

				// uzavrit statement
				if (st != null) {

					// uzavrit statement
					st.close();
				}
			} catch (Exception e2) {
			}

			// vypnout hodiny
			AppSupport.disableShading();
		}
	}

	/**
	 * Zobrazeni okna.
	 * 
	 * @return navratova hodnota.
	 */
	public final int showDialog() {

		// Shading is always switched off in finally, even when an unsupported type throws below.
		try {

			// povolit hodiny
			AppSupport.enableShading();

			// vyska radku
			int rh = AppContext.getRowHeight();

			// vytvorit okno
			if (parentShell == null) {
				// The same style bits are used with or without a parent; only the owner differs.
				shell = new Shell(67680);
			} else {
				shell = new Shell(parentShell, 67680);
			}

			// velikost okna
			shell.setSize(new Point(25 * rh, 16 * rh));

			// vycentrovat nad rodicem
			if (parentShell != null) {
				Rectangle rect = parentShell.getBounds();
				Rectangle mrect = shell.getBounds();
				// Centers the dialog over the parent: left = parentX + parentWidth/2 - ownWidth/2,
				// and the same for the height.
				shell.setLocation(rect.x + (rect.width / 2) - (mrect.width / 2), rect.y + (rect.height / 2) - (mrect.height / 2));
			}

			// listener
			shell.addTraverseListener(new ListFocusListener(this));

			// rozmer klientske plochy
			Rectangle cr = shell.getClientArea();

			// label s udaji o tabulce
			Label inf = new Label(shell, 0);

			// tabulka polozek
			table = new Table(shell, 67586);

			// pridat polozky
			Button add = new Button(shell, 264);

			// upravit polozky
			Button edit = new Button(shell, 264);

			// titulek
			shell.setText(type.label);

			// podle typu
			switch (type) {

				// Each supported type sets its own header text; a type not listed here aborts the
				// dialog.
				case DUVOD_DOPROVODU:
					inf.setText("Seznam důvodů doprovodu:");
					break;

				case DUVOD_JINAM:
					inf.setText("Seznam důvodů jinam:");
					break;

				case DUVOD_TRANSPORTU:
					inf.setText("Seznam důvodů transportu:");
					break;

				case POKYNY_POSADCE:
					inf.setText("Seznam pokynů posádce:");
					break;

				case SPECIALNI_POZADAVKY:
					inf.setText("Seznam speciálních požadavků:");
					break;

				// cokoli jineho
				default:
					// Thrown before the table is filled, so the dialog is never shown for an
					// unsupported code list.
					throw new RuntimeException("Nepodporovaný číselník");
			}
			// The label width leaves room of one row height plus margins on the right.
			inf.setBounds(new Rectangle(10, 10, cr.width - rh - 30, rh - 3));

			// umistit tabulku
			table.setBounds(new Rectangle(10, 10 + rh, cr.width - 20, cr.height - 2 * rh - 36));

			// sloupec Kód
			TableColumn sc = new TableColumn(table, 16384);

			// sirka
			sc.setWidth(2 * rh);

			// titulek sloupce
			sc.setText("Kód");

			// pevna pozice
			sc.setMoveable(false);

			// nelze posouvat
			sc.setResizable(false);

			// sloupec popisu
			TableColumn cc = new TableColumn(table, 16384);

			// sirka
			cc.setWidth(table.getSize().x - 11 * rh - 4);

			// titulek sloupce
			cc.setText("Popis");

			// pevna pozice
			cc.setMoveable(false);

			// nelze posouvat
			cc.setResizable(false);

			// sloupec Platnost od
			TableColumn ic = new TableColumn(table, 16777216);

			// sirka
			ic.setWidth(4 * rh);

			// titulek sloupce
			ic.setText("Platnost od");

			// pevna pozice
			ic.setMoveable(false);

			// nelze posouvat
			ic.setResizable(false);

			// sloupec Platnost do
			TableColumn oc = new TableColumn(table, 16777216);

			// sirka
			oc.setWidth(4 * rh);

			// titulek sloupce
			oc.setText("Platnost do");

			// pevna pozice
			oc.setMoveable(false);

			// nelze posouvat
			oc.setResizable(false);

			// zobrazit radky
			table.setHeaderVisible(true);

			// naplnit polozky
			fillTable();

			// listener pro tabulku
			table.addSelectionListener(new SelectionStateListener (this, edit));

			// fokus do tabulky
			try {

				// zaridit ho
				table.setFocus();
			} catch (Exception e) {
			}

			// listener klaves do tabulky
			table.addKeyListener(new CodeListDialogDeleteKeyListener (this));

			// pridani polozek
			add.setBounds(new Rectangle(20, cr.height - rh - 10, rh + 2, rh + 1));
			// Add, edit, delete and import buttons are square icon buttons spaced rh + 10 apart
			// from x = 20; e.g. rh = 20 gives x = 20, 50, 80, 110.
			add.setToolTipText("nová položka");
			// The icon is tinted with the button background before being set.
			Image image = SteelIcon.getImage();
			image.setBackground(add.getBackground());
			add.setImage(image);

			// listener tlacitka
			add.addSelectionListener(new AddItemListener(this, edit));

			// editace polozek
			edit.setBounds(new Rectangle(30 + rh, cr.height - rh - 10, rh + 2, rh + 1));
			// Edit and delete start disabled; SelectionStateListener turns them on once a row is
			// selected.
			edit.setToolTipText("upravit položku");

			// nelze upravit
			edit.setEnabled(false);

			// ikona upravy
			Image editIcon = OrangeGradientIcon.getImage();
			editIcon.setBackground(edit.getBackground());
			edit.setImage(editIcon);

			// listener tlacitka
			edit.addSelectionListener(new EditItemListener(this, edit));

			// vymazani polozek
			deleteButton = new Button(shell, 264);
			deleteButton.setBounds(new Rectangle(40 + 2 * rh, cr.height - rh - 10, rh + 2, rh + 1));
			deleteButton.setToolTipText("odstranit položku");

			// nelze upravit
			deleteButton.setEnabled(false);

			// ikona odstraneni
			Image deleteIcon = RedCircleIcon.getImage();
			deleteIcon.setBackground(deleteButton.getBackground());
			deleteButton.setImage(deleteIcon);

			// listener tlacitka
			deleteButton.addSelectionListener(new DeleteItemListener(this));

			// import ciselniku
			Button imp = new Button(shell, 264);
			imp.setBounds(new Rectangle(50 + 3 * rh, cr.height - rh - 10, rh + 2, rh + 1));
			imp.setToolTipText("importovat číselník");

			// ikona importu
			Image impIcon = XpmIconFourteen.getImage();
			impIcon.setBackground(imp.getBackground());
			imp.setImage(impIcon);

			// listener tlacitka
			imp.addSelectionListener(new CodelistImportListener(this));

			// zavrit okno
			Button close = new Button(shell, 264);
			// umistit tlacitko
			close.setBounds(new Rectangle(cr.width - 110, cr.height - rh - 10, 90, rh));
			close.setText("&Zavřít");
			close.setToolTipText("zavřít okno");

			// ikona zavrit
			Image closeIcon = BlueIcon.getImage();
			closeIcon.setBackground(close.getBackground());
			close.setImage(closeIcon);

			// reagovat na zmacknuti
			close.addSelectionListener(new CodeListCloseListener(this));

			// bez opravneni k uprave zakazat ovladaci prvky
			if (!AppContext.editable) {

				// zakazat
				try {
					// Without edit rights every control except labels, the table and the close
					// button is disabled; the children array is fetched again on each pass.
					for (int i = 0; i < shell.getChildren().length; i++) {
						Control ctl = shell.getChildren()[i];
						if (ctl instanceof Label) {
							continue;
						}
						if (ctl instanceof Table) {
							continue;
						}
						if (ctl == close) {
							continue;
						}
						ctl.setEnabled(false);
					}
				} catch (Exception e) {
				}
			}

		} finally {

			// vypnout hodiny
			AppSupport.disableShading();
		}

		// nastavit ikonu
		shell.setImage(AppIcon.getImage());

		// zobrazit
		shell.open();

		// cekat na odpoved
		while (!shell.isDisposed()) {
			// Modal loop: when no event was handled it sleeps until the next one, and errors from
			// either call are ignored so the loop keeps running.
			boolean b = true;
			Display display = Display.getDefault();
			try {
				b = display.readAndDispatch();
			} catch (Exception e) {
			}
			if (!b) {
				try {
					display.sleep();
				} catch (Exception e) {
				}
			}
		}

		// zrusit okno
		shell.dispose();

		// vratit hodnotu
		return 0;
	}
}
