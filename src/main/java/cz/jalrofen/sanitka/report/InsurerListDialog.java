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

import org.eclipse.swt.d.t;
import org.eclipse.swt.d.v;
import org.eclipse.swt.widgets.C;
import org.eclipse.swt.widgets.K;
import org.eclipse.swt.widgets.O;
import org.eclipse.swt.widgets.P;
import org.eclipse.swt.widgets.Q;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.f;
import org.eclipse.swt.widgets.m;
import org.eclipse.swt.widgets.u;

/**
 * Dialog that lists health insurers with their point price, limit and validity, and offers create,
 * edit and delete.
 */
public final class InsurerListDialog
{
	/**
	 * Shared and not thread-safe; it is used only from the UI thread here.
	 */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("d.M.yyyy");
	public static NumberFormat priceFormat;

	static
	{
		// US locale gives a dot as decimal separator, so formatted prices can go straight into SQL
		// text, e.g. 1.05 stays "1.05".
		InsurerListDialog.priceFormat = NumberFormat.getNumberInstance(Locale.US);
		InsurerListDialog.priceFormat.setMinimumFractionDigits(2);
		InsurerListDialog.priceFormat.setMaximumFractionDigits(4);
		// Grouping is off by default so prices used in SQL have no thousands separators; it is
		// turned on only briefly for the limit column.
		InsurerListDialog.priceFormat.setGroupingUsed(false);
	}

	private int gap = 0;

	private K parentShell = null;
	K dialogShell = null;

	O insurerTable = null;

	private a_2 newButton;

	a_2 editButton;

	a_2 deleteButton;

	public InsurerListDialog(K theParentShell)
	{
		super();
		this.parentShell = theParentShell;
	}

	public int open()
	{
		try
		{
			AppSupport.enableShading();

			final int fontSize = AppContext.getFontSize();
			if(this.parentShell == null)
			{
				this.dialogShell = new K(67680);
			}
			else
			{
				this.dialogShell = new K(this.parentShell, 67680);
			}

			this.dialogShell.c(new t(870, 460));

			// Centering uses the parent bounds, so a null parent shell throws here even though the
			// shell creation above allows it.
			final v parentBounds = this.parentShell.ar();
			final v r = this.dialogShell.ar();
			this.dialogShell.E(parentBounds.a + (parentBounds.c / 2)
			  - (r.c / 2), parentBounds.b + (parentBounds.d / 2)
			  - (r.d / 2));

			this.dialogShell.a("Zdravotn\u00ed poji\u0161\u0165ovny");
			this.dialogShell.a(new InsurerListKeyListener(this));

			final v areaSize = this.dialogShell.e_();

			u lblCiselnikPoj = new u(this.dialogShell, 0);
			lblCiselnikPoj.a("Seznam zdravotn\u00edch poji\u0161\u0165oven:");
			v lblCiselnikPojBounds =
				new v(10, 10, areaSize.c - (fontSize + 30),
				  fontSize - 3);
			lblCiselnikPoj.a(lblCiselnikPojBounds);

			this.insurerTable =
				new O(this.dialogShell, 67588);
			v insurerTableBounds =
				new v(10, 10 + fontSize, areaSize.c - 20,
				  areaSize.d - (2 * fontSize) - 36);
			this.insurerTable.a(insurerTableBounds);

			P col = new P(this.insurerTable, 16384);
			col.e(40);
			col.a("K\u00f3d");
			col.a(false);
			col.c(false);

			col = new P(this.insurerTable, 16384);
			// The name column takes the width left after the fixed columns.
			col.e(this.insurerTable.aI().a - (fontSize + 346));
			col.a("N\u00e1zev");
			col.a(false);
			col.c(false);

			col = new P(this.insurerTable, 16777216);
			col.e(70);
			col.a("K\u010d/bod");
			col.a(false);
			col.c(false);

			col = new P(this.insurerTable, 16777216);
			col.e(80);
			col.a("Limit");
			col.a(false);
			col.c(false);

			col = new P(this.insurerTable, 16777216);
			col.e(80);
			col.a("Od");
			col.a(false);
			col.c(false);

			col = new P(this.insurerTable, 16777216);
			col.e(80);
			col.a("Do");
			col.a(false);
			col.c(false);

			this.insurerTable.r(true);

			this.insurerTable.a(new InsurerSelectionListener(this));

			// naplnim seznam pojistoven
			try
			{
				this.insurerTable.y();

				Statement st;
				ResultSet rs;
				st = Database.getInsurerConnection().createStatement();
				String sql = Database.getInsurerQuery(-1, -1);
				// Ordering by ID and start date keeps rows of one insurer together in time order,
				// which the create listener relies on to insert after the last row of an ID.
				rs = st.executeQuery(sql + " ORDER BY ID, PLATNOST_OD;");
				while(rs.next())
				{
					Q tableItem = new Q(this.insurerTable,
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
						// Grouping is enabled only for the limit text; the finally block restores
						// it so later SQL formatting is not affected.
						InsurerListDialog.priceFormat.setGroupingUsed(true);

						final double totalLimit = rs.getDouble("TOTAL_LIMIT");
						// A negative limit means none exists; the small tolerance keeps zero and
						// rounding noise from counting as negative, leaving "-" shown.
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

					tableItem.a(new String[]{
					  id, name, price, limit, validFrom, validTo
					});

					// ID and OID stored on the item are what the edit, create and update code read
					// back; OID identifies the price row.
					tableItem.a("ID", id);
					tableItem.a("OID", oid);
				}

				rs.close();
				st.close();
			}
			catch(Exception ex)
			{
			}

			try
			{
				this.insurerTable.a();
			}
			catch(Exception e)
			{

			}

			this.newButton = new a_2(this.dialogShell,
			  264);
			v newButtonBounds = new v(20,
			  areaSize.d - fontSize - 10, fontSize + 2,
			  fontSize + 1);
			this.newButton.a(newButtonBounds);
			this.newButton.c("nov\u00e1 poji\u0161\u0165ovna");
			this.newButton.b(SteelIcon.getImage());
			this.newButton.a(new CreateInsurerListener(this));

			this.editButton = new a_2(this.dialogShell,
			  264);
			v editButtonBounds = new v(fontSize + 30,
			  areaSize.d - fontSize - 10, fontSize + 2,
			  fontSize + 1);
			this.editButton.a(editButtonBounds);
			this.editButton.c("upravit poji\u0161\u0165ovnu");
			this.editButton.c(false);
			this.editButton.b(OrangeGradientIcon.getImage());
			this.editButton.a(new EditInsurerListener(this));

			this.deleteButton = new a_2(this.dialogShell,
			  264);
			v deleteButtonBounds = new v(40 + (2 * fontSize),
			  areaSize.d - fontSize - 10, fontSize + 2,
			  fontSize + 1);
			this.deleteButton.a(deleteButtonBounds);
			this.deleteButton.c("odstranit poji\u0161\u0165ovnu");
			this.deleteButton.c(false);
			this.deleteButton.b(RedCircleIcon.getImage());
			this.deleteButton.a(new DeleteInsurerListener(this));

			final a_2 exitButton = new a_2(this.dialogShell,
			  264);
			v exitButtonBounds = new v(areaSize.c - 110,
			  areaSize.d - fontSize - 10, 90, fontSize);
			exitButton.a(exitButtonBounds);
			exitButton.a("&Zav\u0159\u00edt");
			exitButton.c("zav\u0159\u00edt okno");
			exitButton.b(BlueIcon.getImage());
			exitButton.a(new CloseInsurerListListener(this));

			// In read-only mode every control except labels, the table and the close button is
			// disabled.
			if(AppContext.editingAllowed == false)
			{
				try
				{
					for(int i = 0; i < this.dialogShell.b().length; i++)
					{
						f tmpSar = this.dialogShell.b()[i];
						if(!(tmpSar instanceof u)
						  && !(tmpSar instanceof O)
						  && tmpSar != exitButton)
						{
							tmpSar.c(false);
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
			AppSupport.disableShading();
		}

		this.dialogShell.b(AppIcon.getImage());
		this.dialogShell.bl();

		// upozorneni pred upravami ciselniku
		final C msg =
			new C(this.dialogShell, 65576);

		msg.b(AppInfo.getAppName());
		msg.a("\u00dapravy v\u00a0\u010d\u00edseln\u00edku zdravotn\u00edch poji\u0161\u0165oven maj\u00ed z\u00e1sadn\u00ed vliv na\n"
		  + "v\u00fdpo\u010dty n\u00e1hrad. Jakoukoliv nestandardn\u00ed \u00fapravu konzultujte\n" + "s\u00a0dodavatelem programu!");
		msg.b();

		// Local event loop keeps open() modal until the shell is disposed; exceptions in dispatch
		// are swallowed so the loop keeps running.
		while(!this.dialogShell.bA())
		{
			boolean rslt = true;
			m display = m.s();

			try
			{
				rslt = display.G();
			}
			catch(Exception ex)
			{
				// do nothing
			}

			if(rslt == false)
			{
				try
				{
					display.K();
				}
				catch(Exception e)
				{
				}
			}
		}
		this.dialogShell.h();
		// Always returns 0.
		return 0;
	}

	// nacte z databaze aktualni ceny bodu a platnost pro vsechny radky
	void updatePointPrices()
	{
		for (int i = 0; i < this.insurerTable.bd(); i++)
		{
			final Q tableItem1 = this.insurerTable.h(i);

			try
			{
				String insId = ((String)tableItem1.f("OID"));
				Statement st = Database.getInsurerConnection().createStatement();
				String sql = "" + Database.getInsurerQuery(-1, -1)
				  + " AND (OID = " + insId + ")";
				ResultSet rs = st.executeQuery(sql);

				if (rs.next())
				{
					tableItem1.a(2, InsurerListDialog.priceFormat.format(
					  rs.getDouble("CENA_BODU")));
					tableItem1.a(4, InsurerListDialog.dateFormat.format(
					  rs.getDate("PLATNOST_OD")));
					tableItem1.a(5, InsurerListDialog.dateFormat.format(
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
