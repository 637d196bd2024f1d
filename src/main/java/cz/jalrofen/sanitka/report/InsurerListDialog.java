/*
 * Builds and runs a window that lists insurers with code, name, price per point, limit and
 * validity dates. open() creates the shell, sizes and centres it, and fills the table from the
 * insurer query. It wires the create, edit, delete and close buttons plus the selection and
 * traverse listeners, and disables editing controls when AppContext.editable is false. After a
 * warning box it runs its own event loop until the shell is disposed. Table rows carry "ID" and
 * "OID" strings that the listeners use, and updatePointPrices re-reads each row's price and dates
 * by its OID. priceFormat is static and shared, and open() switches its grouping on only while
 * formatting a limit.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.icons.AppIcon;
import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.OrangeGradientIcon;
import cz.jalrofen.icons.RedCircleIcon;
import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import java.sql.ResultSet;
import java.sql.Statement;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public final class InsurerListDialog
{
	/**
	 * Dates appear without zero padding: day 5 of month 3 shows as 5.3 followed by the four-digit
	 * year.
	 */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("d.M.yyyy");
	public static NumberFormat priceFormat;

	/**
	 * The US locale gives a dot decimal separator, with two to four fraction digits and no
	 * grouping. Example: 12.5 becomes 12.50 and 0.123456 becomes 0.1235. EditInsurerListener
	 * places this output into SQL, so grouping must stay off outside the limit formatting.
	 */
	static
	{
		InsurerListDialog.priceFormat = NumberFormat.getNumberInstance(Locale.US);
		InsurerListDialog.priceFormat.setMinimumFractionDigits(2);
		InsurerListDialog.priceFormat.setMaximumFractionDigits(4);
		InsurerListDialog.priceFormat.setGroupingUsed(false);
	}

	private int gap = 0;

	private Shell parentShell = null;
	/**
	 * Package-private so that the listener classes can reach the shell, the table and the buttons.
	 */
	Shell dialogShell = null;

	Table insurerTable = null;

	private Button newButton;

	Button editButton;

	Button deleteButton;

	public InsurerListDialog(Shell theParentShell)
	{
		super();
		this.parentShell = theParentShell;
	}

	public int open()
	{
		try
		{
			AppSupport.enableShading();

			// The row height drives the label, table and button geometry below.
			final int fontSize = AppContext.getRowHeight();
			if(this.parentShell == null)
			{
				this.dialogShell = new Shell(67680);
			}
			else
			{
				this.dialogShell = new Shell(this.parentShell, 67680);
			}

			this.dialogShell.setSize(new Point(870, 460));

			// Centering uses the parent bounds, or the display bounds when there is no parent shell.
			final Rectangle parentBounds = this.parentShell == null
			  ? this.dialogShell.getDisplay().getBounds() : this.parentShell.getBounds();
			// Example: a parent at x 100 with width 1000 and a dialog 870 wide give x = 100 + 500
			// - 435 = 165.
			final Rectangle r = this.dialogShell.getBounds();
			this.dialogShell.setLocation(parentBounds.x + (parentBounds.width / 2)
			  - (r.width / 2), parentBounds.y + (parentBounds.height / 2)
			  - (r.height / 2));

			this.dialogShell.setText("Zdravotn\u00ed poji\u0161\u0165ovny");
			this.dialogShell.addTraverseListener(new InsurerListKeyListener(this));

			final Rectangle areaSize = this.dialogShell.getClientArea();

			Label lblCiselnikPoj = new Label(this.dialogShell, 0);
			lblCiselnikPoj.setText("Seznam zdravotn\u00edch poji\u0161\u0165oven:");
			Rectangle lblCiselnikPojBounds =
				new Rectangle(10, 10, areaSize.width - (fontSize + 30),
				  fontSize - 3);
			lblCiselnikPoj.setBounds(lblCiselnikPojBounds);

			this.insurerTable =
				new Table(this.dialogShell, 67588);
			// The height leaves room for the label above and the button row below.
			Rectangle insurerTableBounds =
				new Rectangle(10, 10 + fontSize, areaSize.width - 20,
				  areaSize.height - (2 * fontSize) - 36);
			this.insurerTable.setBounds(insurerTableBounds);

			TableColumn col = new TableColumn(this.insurerTable, 16384);
			col.setWidth(40);
			col.setText("K\u00f3d");
			col.setMoveable(false);
			col.setResizable(false);

			col = new TableColumn(this.insurerTable, 16384);
			// The name column takes whatever width the other columns leave. Example: with a row
			// height of 20 and a table 830 wide, it gets 830 - 366 = 464.
			col.setWidth(this.insurerTable.getSize().x - (fontSize + 346));
			col.setText("N\u00e1zev");
			col.setMoveable(false);
			col.setResizable(false);

			col = new TableColumn(this.insurerTable, 16777216);
			col.setWidth(70);
			col.setText("K\u010d/bod");
			col.setMoveable(false);
			col.setResizable(false);

			col = new TableColumn(this.insurerTable, 16777216);
			col.setWidth(80);
			col.setText("Limit");
			col.setMoveable(false);
			col.setResizable(false);

			col = new TableColumn(this.insurerTable, 16777216);
			col.setWidth(80);
			col.setText("Od");
			col.setMoveable(false);
			col.setResizable(false);

			col = new TableColumn(this.insurerTable, 16777216);
			col.setWidth(80);
			col.setText("Do");
			col.setMoveable(false);
			col.setResizable(false);

			this.insurerTable.setHeaderVisible(true);

			this.insurerTable.addSelectionListener(new InsurerSelectionListener(this));

			// naplnim seznam pojistoven
			try
			{
				this.insurerTable.clearAll();

				Statement st;
				ResultSet rs;
				st = Database.getInsurerConnection().createStatement();
				String sql = Database.insurerQueryForDate(-1, -1);
				// Ordering by ID and then PLATNOST_OD puts the validity periods of one insurer in
				// consecutive rows. CreateInsurerListener counts on this when it inserts after the
				// last row with the same id.
				rs = st.executeQuery(sql + " ORDER BY ID, PLATNOST_OD;");
				while(rs.next())
				{
					TableItem tableItem = new TableItem(this.insurerTable,
					  0);

					String id = rs.getString("ID"), oid = rs
					  .getString("OID"), name = rs.getString("NAZEV"), price =
					  InsurerListDialog.priceFormat.format(rs.getDouble("CENA_BODU")), limit = "-",

					validFrom =
					  InsurerListDialog.dateFormat.format(rs
					    .getDate("PLATNOST_OD")),
					  validTo =
					  InsurerListDialog.dateFormat.format(rs
					    .getDate("PLATNOST_DO"));

					try
					{
						// Grouping is on only for the limit, e.g. 1234567.5 becomes 1,234,567.50.
						// The finally block turns it off again so that later prices carry no
						// separators.
						InsurerListDialog.priceFormat.setGroupingUsed(true);

						final double totalLimit = rs.getDouble("TOTAL_LIMIT");
						// A limit at or below -0.001, or a failure reading the column, leaves "-"
						// in the cell.
						if(totalLimit > -0.001)
						{
							// vime, ze neni zaporne (= neexistuje)
							limit = InsurerListDialog.priceFormat.format(totalLimit);
						}
					}
					catch(Exception e)
					{
						// do nothing
					}
					finally
					{
						InsurerListDialog.priceFormat.setGroupingUsed(false);
					}

					tableItem.setText(new String[]{
					  id, name, price, limit, validFrom, validTo
					});

					tableItem.setData("ID", id);
					tableItem.setData("OID", oid);
				}

				// If loading fails, the rows read so far stay in the table.
				rs.close();
				st.close();
			}
			catch(Exception ex)
			{
			}

			try
			{
				this.insurerTable.setFocus();
			}
			catch(Exception e)
			{

			}

			// The icon buttons sit side by side in the bottom row. The close button is placed at
			// the right edge.
			this.newButton = new Button(this.dialogShell,
			  264);
			Rectangle newButtonBounds = new Rectangle(20,
			  areaSize.height - fontSize - 10, fontSize + 2,
			  fontSize + 1);
			this.newButton.setBounds(newButtonBounds);
			this.newButton.setToolTipText("nov\u00e1 poji\u0161\u0165ovna");
			this.newButton.setImage(SteelIcon.getImage());
			this.newButton.addSelectionListener(new CreateInsurerListener(this));

			this.editButton = new Button(this.dialogShell,
			  264);
			Rectangle editButtonBounds = new Rectangle(fontSize + 30,
			  areaSize.height - fontSize - 10, fontSize + 2,
			  fontSize + 1);
			this.editButton.setBounds(editButtonBounds);
			this.editButton.setToolTipText("upravit poji\u0161\u0165ovnu");
			// Edit and delete start disabled. InsurerSelectionListener enables them once a row is
			// selected in editable mode.
			this.editButton.setEnabled(false);
			this.editButton.setImage(OrangeGradientIcon.getImage());
			this.editButton.addSelectionListener(new EditInsurerListener(this));

			this.deleteButton = new Button(this.dialogShell,
			  264);
			Rectangle deleteButtonBounds = new Rectangle(40 + (2 * fontSize),
			  areaSize.height - fontSize - 10, fontSize + 2,
			  fontSize + 1);
			this.deleteButton.setBounds(deleteButtonBounds);
			this.deleteButton.setToolTipText("odstranit poji\u0161\u0165ovnu");
			this.deleteButton.setEnabled(false);
			this.deleteButton.setImage(RedCircleIcon.getImage());
			this.deleteButton.addSelectionListener(new DeleteInsurerListener(this));

			final Button exitButton = new Button(this.dialogShell,
			  264);
			Rectangle exitButtonBounds = new Rectangle(areaSize.width - 110,
			  areaSize.height - fontSize - 10, 90, fontSize);
			exitButton.setBounds(exitButtonBounds);
			exitButton.setText("&Zav\u0159\u00edt");
			exitButton.setToolTipText("zav\u0159\u00edt okno");
			exitButton.setImage(BlueIcon.getImage());
			exitButton.addSelectionListener(new CloseInsurerListListener(this));

			// In read-only mode every child except labels, the table and the close button is
			// disabled. Rows can still be browsed but not changed.
			if(AppContext.editable == false)
			{
				try
				{
					for(int i = 0; i < this.dialogShell.getChildren().length; i++)
					{
						Control tmpSar = this.dialogShell.getChildren()[i];
						if(!(tmpSar instanceof Label)
						  && !(tmpSar instanceof Table)
						  && tmpSar != exitButton)
						{
							tmpSar.setEnabled(false);
						}
					}
				}
				catch(Exception e)
				{
				}
			}

		}
		finally
		{
			// Shading covers only building and loading, and is switched off before the window
			// appears.
			AppSupport.disableShading();
		}

		this.dialogShell.setImage(AppIcon.getImage());
		this.dialogShell.open();

		// upozorneni pred upravami ciselniku
		final MessageBox msg =
			new MessageBox(this.dialogShell, 65576);

		msg.setText(AppInfo.getAppName());
		msg.setMessage("\u00dapravy v\u00a0\u010d\u00edseln\u00edku zdravotn\u00edch poji\u0161\u0165oven maj\u00ed z\u00e1sadn\u00ed vliv na\n"
		  + "v\u00fdpo\u010dty n\u00e1hrad. Jakoukoliv nestandardn\u00ed \u00fapravu konzultujte\n" + "s\u00a0dodavatelem programu!");
		msg.open();

		// This loop keeps open() blocking until the shell is disposed. Exceptions from dispatching
		// are ignored so that the loop goes on.
		while(!this.dialogShell.isDisposed())
		{
			boolean rslt = true;
			Display display = Display.getDefault();

			try
			{
				rslt = display.readAndDispatch();
			}
			catch(Exception ex)
			{
				// do nothing
			}

			if(rslt == false)
			{
				try
				{
					display.sleep();
				}
				catch(Exception e)
				{
				}
			}
		}
		this.dialogShell.dispose();
		// Every path that gets this far returns 0.
		return 0;
	}

	// nacte z databaze aktualni ceny bodu a platnost pro vsechny radky
	void updatePointPrices()
	{
		// Each row is queried on its own by its stored OID, and only the price and the two date
		// columns are replaced. A row with no match keeps its text, and an error is logged before
		// the loop moves on.
		for (int i = 0; i < this.insurerTable.getItemCount(); i++)
		{
			final TableItem tableItem1 = this.insurerTable.getItem(i);

			try
			{
				String insId = ((String)tableItem1.getData("OID"));
				Statement st = Database.getInsurerConnection().createStatement();
				String sql = "" + Database.insurerQueryForDate(-1, -1)
				  + " AND (OID = " + insId + ")";
				ResultSet rs = st.executeQuery(sql);

				if (rs.next())
				{
					tableItem1.setText(2, InsurerListDialog.priceFormat.format(
					  rs.getDouble("CENA_BODU")));
					tableItem1.setText(4, InsurerListDialog.dateFormat.format(
					  rs.getDate("PLATNOST_OD")));
					tableItem1.setText(5, InsurerListDialog.dateFormat.format(
					  rs.getDate("PLATNOST_DO")));
				}

				rs.close();
				st.close();
			}
			catch (Exception ex)
			{
				AppContext.logError(
				  "dlg_CiselnikPojistoven.updateCenyBodu()",
				  ex);
			}
		}
	}
}
