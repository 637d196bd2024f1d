package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.sanitka.AppContext;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Edits one existing specialty record identified by recordId. The structure and flow are the same
 * as CostCentreDialog2, except that the code is shown without padding.
 */
public final class SpecialtyDialog2
{
	private org.eclipse.swt.widgets.K   parent   = null;
	org.eclipse.swt.widgets.K shell = null;
	org.eclipse.swt.widgets.a_2 okButton;
	private org.eclipse.swt.widgets.a_2 cancelButton;
	
	org.eclipse.swt.widgets.S   codeField;
	org.eclipse.swt.widgets.S   descriptionField;
	org.eclipse.swt.widgets.i      validFromPicker;
	org.eclipse.swt.widgets.i      validToPicker;

	/**
	 * Set to 1 only by the save listener after a successful update. open() returns this value.
	 */
	int saved = 0;

	public String code;
	public String description = "";
	public String suffix = "";
	public String validFrom = "";
	public String recordId = "";


	/**
	 * A null parent fails while open() is centring the dialog, because parent is dereferenced
	 * there without a check.
	 */
	public SpecialtyDialog2(final org.eclipse.swt.widgets.K argShell, final String recordId)
	{
		this.parent = argShell;
		this.recordId = recordId;
	}
	/**
	 * Loads the record, opens the dialog and waits until it is closed.
	 * 
	 * @return 1 if the record was saved, otherwise 0
	 */
	public final int open() throws SQLException
	{
		try
		{
			AppSupport.enableShading();
			final int buttonSize = AppContext.getButtonSize();
			if (parent == null)
				this.shell = new org.eclipse.swt.widgets.K(67680);
			else
				this.shell = new org.eclipse.swt.widgets.K(parent, 67680);
			this.shell.c(new org.eclipse.swt.d.t(400, 180));
			final org.eclipse.swt.d.v shr, dhr;
			shr = parent.ar();
			dhr = this.shell.ar();
			// Centres the dialog on the parent: parent origin plus half the parent size minus half
			// the dialog size.
			this.shell.E(shr.a + shr.c / 2 - dhr.c / 2,
					shr.b + shr.d / 2 - dhr.d / 2);
			this.shell.a("Odbornost");
			this.shell.a(new SpecialtyKeyListener(this));

			final org.eclipse.swt.e.e fl = new org.eclipse.swt.e.e();
			// The margins are two thirds of the button size, using integer division.
			fl.e = fl.c = fl.d = fl.f = buttonSize * 2 / 3;
			this.shell.a(fl);

			final org.eclipse.swt.widgets.u l = new org.eclipse.swt.widgets.u(
					this.shell, 0);
			l.a("&Odbornost:");

			this.codeField = new org.eclipse.swt.widgets.S(this.shell, 2052);
			// Limits the code to 3 characters, and 89 for the description below.
			this.codeField.n_(3);
			// Enables OK only while the code is non-empty. It fires when the loaded code is set
			// further down.
			this.codeField.a(new SpecialtyCodeModifyListener(this));
			
			final org.eclipse.swt.e.d fd = new org.eclipse.swt.e.d();
			l.a(fd);
			fd.c = new org.eclipse.swt.e.c(0);
			fd.e = new org.eclipse.swt.e.c(this.codeField, 0,
					16777216);

			final org.eclipse.swt.e.d fd2 = new org.eclipse.swt.e.d();
			this.codeField.a(fd2);
			// Offsets the field by the measured width of this text plus 10 pixels.
			fd2.c = new org.eclipse.swt.e.c(0, AppSupport.loadImage(this.codeField, "Kód výkonu:").a + 10);
			fd2.a = AppContext.scale(75);
			fd2.e = new org.eclipse.swt.e.c(0);
			
			final org.eclipse.swt.widgets.u l2 = new org.eclipse.swt.widgets.u(
					this.shell, 0);
			l2.a("&Popis:");
			l2.a(new org.eclipse.swt.d.v(15, 45, 94, buttonSize));

			this.descriptionField = new org.eclipse.swt.widgets.S(this.shell, 2052);
			this.descriptionField.n_(89);
			
			final org.eclipse.swt.e.d fdd = new org.eclipse.swt.e.d();
			l2.a(fdd);
			fdd.c = new org.eclipse.swt.e.c(0);
			fdd.e = new org.eclipse.swt.e.c(this.descriptionField, 0,
					16777216);

			final org.eclipse.swt.e.d fdd2 = new org.eclipse.swt.e.d();
			this.descriptionField.a(fdd2);
			fdd2.c = new org.eclipse.swt.e.c(this.codeField,
					0, 16384);
			fdd2.a = AppContext.scale(250);
			fdd2.e = new org.eclipse.swt.e.c(this.codeField, 5);
			
			final Calendar calendar = new GregorianCalendar();
			
			final org.eclipse.swt.widgets.u validFromLabel = new org.eclipse.swt.widgets.u(this.shell, 0);
			validFromLabel.a("Platnost od:");
			validFromLabel.a(new org.eclipse.swt.d.v(15, 75, 90, buttonSize));

			this.validFromPicker = new org.eclipse.swt.widgets.i(this.shell, 2080);
			this.validFromPicker.a(new org.eclipse.swt.d.v(110, 72, 90,
								buttonSize));
			final org.eclipse.swt.e.d dateFromLabelData = new org.eclipse.swt.e.d();
			validFromLabel.a(dateFromLabelData);
			dateFromLabelData.c = new org.eclipse.swt.e.c(0);
			dateFromLabelData.e = new org.eclipse.swt.e.c(this.validFromPicker,
					0, 16777216);
			
			final org.eclipse.swt.e.d validFromData = new org.eclipse.swt.e.d();
			this.validFromPicker.a(validFromData);
			validFromData.c = new org.eclipse.swt.e.c(this.codeField,
					0, 16384);
			validFromData.a = AppContext.scale(75);
			validFromData.e = new org.eclipse.swt.e.c(this.descriptionField, 5);
			
			final org.eclipse.swt.widgets.u validToLabel = new org.eclipse.swt.widgets.u(this.shell, 0);
			validToLabel.a("do:");
			validToLabel.a(new org.eclipse.swt.d.v(220, 75, 39, buttonSize));
			
			this.validToPicker = new org.eclipse.swt.widgets.i(this.shell, 2080);
			this.validToPicker.a(new org.eclipse.swt.d.v(260, 72, 90,
								buttonSize));
			final org.eclipse.swt.e.d validToLabelData = new org.eclipse.swt.e.d();
			validToLabel.a(validToLabelData);
			validToLabelData.d = new org.eclipse.swt.e.c(this.validToPicker, -10);
			validToLabelData.e = new org.eclipse.swt.e.c(this.validToPicker, 0, 16777216);
			
			final org.eclipse.swt.e.d validToData = new org.eclipse.swt.e.d();
			this.validToPicker.a(validToData);
			validToData.d = new org.eclipse.swt.e.c(100);
			validToData.a = AppContext.scale(75);
			validToData.e = new org.eclipse.swt.e.c(this.descriptionField, 5);
			
			this.okButton = new org.eclipse.swt.widgets.a_2(this.shell, 8);
			this.okButton.a(new org.eclipse.swt.d.v(100, 108, 90, buttonSize));
			this.okButton.a("&OK");
			final org.eclipse.swt.d.k img = GreenIcon.getImage();
			img.a(okButton.g_());
			this.okButton.b(img);
			// OK stays disabled until the code field holds text.
			this.okButton.c(false);
			this.okButton.a(new SpecialtySaveListener(this));
			final org.eclipse.swt.e.d okDataData;
			this.okButton.a(okDataData = new org.eclipse.swt.e.d());
			okDataData.d = new org.eclipse.swt.e.c(50, -10);
			okDataData.a = AppContext.scale(90);
			okDataData.e = new org.eclipse.swt.e.c(this.validToPicker,
					buttonSize * 2 / 3);

			this.cancelButton = new org.eclipse.swt.widgets.a_2(this.shell,
					264);
			this.cancelButton.a(new org.eclipse.swt.d.v(210, 108,
					90, buttonSize));
			this.cancelButton.a("&Storno");
			this.cancelButton.c("zavřít okno");
			final org.eclipse.swt.d.k cimg = RedDotIcon.getImage();
			cimg.a(cancelButton.g_());
			this.cancelButton.b(cimg);
			this.cancelButton.a(new SpecialtyCancelListener(this));
			final org.eclipse.swt.e.d cancelDataData;
			this.cancelButton.a(cancelDataData = new org.eclipse.swt.e.d());
			cancelDataData.c = new org.eclipse.swt.e.c(50, 10);
			cancelDataData.a = AppContext.scale(90);
			cancelDataData.e = new org.eclipse.swt.e.c(this.okButton, 0,
					128);
			// load record
			String sql = "SELECT * FROM " + Database.getSpecialtyTable() + " WHERE (" +
                    Database.getSpecialtyKeyColumn() + " = ?);";
			final PreparedStatement st = Database.getSpecialtyConnection().prepareStatement(sql);
			st.setString(1, this.recordId);
			ResultSet rs = st.executeQuery();
			// The result of next() is unchecked. A missing row makes the following getString throw
			// SQLException, and the dialog is not shown.
			rs.next();
			this.codeField.b(rs.getString(Database.specialtyColumn("ID")));
			this.descriptionField.b(rs.getString("POPIS"));
			// Both dates must be non-null, because setTime rejects null.
			final java.sql.Date odD = rs.getDate("PLATNOST_OD");
			calendar.setTime(odD);
			// Calendar.MONTH is zero-based and is passed to the picker unchanged.
			this.validFromPicker.f(calendar.get(Calendar.YEAR),
	                calendar.get(Calendar.MONTH),
	                calendar.get(Calendar.DAY_OF_MONTH));
			final java.sql.Date doD = rs.getDate("PLATNOST_DO");
            calendar.setTime(doD);
            this.validToPicker.f(calendar.get(Calendar.YEAR),
                    calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
		}
		finally
		{
			// The layout and second centring also run after a failed load. Their own exceptions
			// are swallowed, so the original one propagates.
			try
			{
				this.shell.U();
				// The shell is centred again after the layout, because the first centring used its
				// size from before the layout.
				this.shell.aR();
				final org.eclipse.swt.d.v shr, dhr;
				shr = this.parent.ar();
				dhr = this.shell.ar();
				this.shell.E(shr.a + shr.c / 2 - dhr.c / 2,
						shr.b + shr.d / 2 - dhr.d / 2);
				}
			catch (final Exception x1) {}
			// Always balances the enableShading call made at the start of open().
			AppSupport.disableShading();
			}

		this.shell.b(SteelIcon.getImage());
		this.shell.bl();
		// Dispatches events until the shell is disposed, sleeping when the queue is empty. Handler
		// exceptions are ignored so that the loop keeps running.
		while (!this.shell.bA())
		{
			boolean ok = true;
			org.eclipse.swt.widgets.m display = null;
			display = org.eclipse.swt.widgets.m.s();
			try
			{
				ok = display.G();
			} catch (final Exception x)
			{
			}
			if (!ok)
				try
				{
					display.K();
				} catch (final Exception x)
				{
				}
		}

		this.shell.h();
		return this.saved;
	}
}
