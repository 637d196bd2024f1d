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
 * Edits one existing cost centre record identified by recordId. open() builds the form, fills it
 * from the database and blocks until the shell is disposed. The listeners in this package reach
 * the package-private fields directly.
 */
public final class CostCentreDialog2
{
	private org.eclipse.swt.widgets.K   parent   = null;
	org.eclipse.swt.widgets.K shell = null;
	org.eclipse.swt.widgets.a_2 okButton;
	private org.eclipse.swt.widgets.a_2 cancelButton;
	
	org.eclipse.swt.widgets.S   codeField;
	org.eclipse.swt.widgets.S   nameField;
    org.eclipse.swt.widgets.i      validFromPicker;
    org.eclipse.swt.widgets.i      validToPicker;

    /**
     * Set to 1 only by CostCentreSaveListener after a successful update. Cancel or closing the
     * window leaves it 0, and open() returns it.
     */
    int saved = 0;

    public String code;
	public String description = "";
	public String recordId = "";
    public String validFrom = "";
    public String validTo = "";

	/**
	 * The shell is stored as given, but open() reads its bounds without a null check, so a null
	 * parent fails at the first centring step.
	 */
	public CostCentreDialog2(final org.eclipse.swt.widgets.K argShell, String argRecordId)
	{
		this.parent = argShell;
		this.recordId = argRecordId;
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
		// The null branch creates a top-level shell. The centring just below still dereferences
		// parent.
		if (parent == null)
			this.shell = new org.eclipse.swt.widgets.K(67680);
		else
			this.shell = new org.eclipse.swt.widgets.K(parent, 67680);
        this.shell.c(new org.eclipse.swt.d.t(400, 180));
        final org.eclipse.swt.d.v shr, dhr;
		shr = parent.ar();
		dhr = this.shell.ar();
		// Centres the dialog over the parent: parent x plus half the parent width minus half the
		// dialog width. For example, a parent at x 100 with width 800 and a dialog 400 wide gives
		// 100 + 400 - 200 = 300.
		this.shell.E(shr.a + shr.c / 2 - dhr.c / 2,
				shr.b + shr.d / 2 - dhr.d / 2);
		this.shell.a("Nákladové středisko");
		this.shell.a(new CostCentreKeyListener(this));

		final org.eclipse.swt.e.e fl = new org.eclipse.swt.e.e();
		// All four margins are two thirds of the button size. With integer division, a button size
		// of 25 gives 16.
		fl.e = fl.c = fl.d = fl.f = buttonSize * 2 / 3;
		this.shell.a(fl);

		final org.eclipse.swt.widgets.u l = new org.eclipse.swt.widgets.u(
				this.shell, 0);
		l.a("&Kód střediska:");
		l.a(new org.eclipse.swt.d.v(15, 15, 94, buttonSize));

		this.codeField = new org.eclipse.swt.widgets.S(this.shell, 2052);
		// Limits the typed code to 4 characters, and 120 for the name below.
		this.codeField.n_(4);
		// This listener enables OK only while the code field is non-empty. The field is filled
		// later in this method, which fires it.
		this.codeField.a(new CostCentreCodeListener(this));
		
		final org.eclipse.swt.e.d fd = new org.eclipse.swt.e.d();
		l.a(fd);
		fd.c = new org.eclipse.swt.e.c(0);
		fd.e = new org.eclipse.swt.e.c(this.codeField,
				0, 16777216);

		final org.eclipse.swt.e.d fd2 = new org.eclipse.swt.e.d();
		this.codeField.a(fd2);
		// The left offset is the measured width of the label text plus 10, so the field starts
		// just past the label.
		fd2.c = new org.eclipse.swt.e.c(0, AppSupport.loadImage(this.codeField, "Kód střediska:").a + 10);
		fd2.a = AppContext.scale(75);
		fd2.e = new org.eclipse.swt.e.c(0);
		
        final org.eclipse.swt.widgets.u l3 = new org.eclipse.swt.widgets.u(
                            this.shell, 0);
        l3.a("&Název:");
        l3.a(new org.eclipse.swt.d.v(15, 45, 94, buttonSize));

        this.nameField = new org.eclipse.swt.widgets.S(this.shell, 2052);
        this.nameField.n_(120);
        
        final org.eclipse.swt.e.d fdd = new org.eclipse.swt.e.d();
        l3.a(fdd);
        fdd.c = new org.eclipse.swt.e.c(0);
        fdd.e = new org.eclipse.swt.e.c(this.nameField, 0, 16777216);

        final org.eclipse.swt.e.d fdd2 = new org.eclipse.swt.e.d();
        this.nameField.a(fdd2);
        fdd2.c = new org.eclipse.swt.e.c(this.codeField, 0, 16384);
        fdd2.a = AppContext.scale(250);
        fdd2.e = new org.eclipse.swt.e.c(this.codeField, 5);
        
        final Calendar calendar = new GregorianCalendar();
                        
		final org.eclipse.swt.widgets.u validFromLabel = new org.eclipse.swt.widgets.u(this.shell, 0);
        validFromLabel.a("Platnost od:");
        validFromLabel.a(new org.eclipse.swt.d.v(15, 75, 90, buttonSize));

        this.validFromPicker = new org.eclipse.swt.widgets.i(this.shell, 2080);
        this.validFromPicker.a(new org.eclipse.swt.d.v(110, 72, 100, buttonSize));
        
        final org.eclipse.swt.e.d dateFromLabelData = new org.eclipse.swt.e.d();
        validFromLabel.a(dateFromLabelData);
        dateFromLabelData.c = new org.eclipse.swt.e.c(0);
        dateFromLabelData.e = new org.eclipse.swt.e.c(this.validFromPicker, 0, 16777216);
        
        final org.eclipse.swt.e.d validFromData = new org.eclipse.swt.e.d();
        this.validFromPicker.a(validFromData);
        validFromData.c = new org.eclipse.swt.e.c(this.codeField, 0, 16384);
        validFromData.a = AppContext.scale(75);
        validFromData.e = new org.eclipse.swt.e.c(this.nameField, 5);
        
        final org.eclipse.swt.widgets.u validToLabel = new org.eclipse.swt.widgets.u(this.shell, 0);
        validToLabel.a("do:");
        validToLabel.a(new org.eclipse.swt.d.v(230, 75, 39, buttonSize));
        
        this.validToPicker = new org.eclipse.swt.widgets.i(this.shell,
                                        2080);
        this.validToPicker.a(new org.eclipse.swt.d.v(270, 72, 100,
                            buttonSize));
        
        final org.eclipse.swt.e.d validToLabelData = new org.eclipse.swt.e.d();
        validToLabel.a(validToLabelData);
        validToLabelData.d = new org.eclipse.swt.e.c(this.validToPicker, -10);
        validToLabelData.e = new org.eclipse.swt.e.c(this.validToPicker,
                0, 16777216);
        
        final org.eclipse.swt.e.d validToData = new org.eclipse.swt.e.d();
        this.validToPicker.a(validToData);
        validToData.d = new org.eclipse.swt.e.c(100);
        validToData.a = AppContext.scale(75);
        validToData.e = new org.eclipse.swt.e.c(this.nameField, 5);
        
        this.okButton = new org.eclipse.swt.widgets.a_2(this.shell, 8);
		this.okButton.a(new org.eclipse.swt.d.v(100, 110, 90, buttonSize));
		this.okButton.a("&OK");
		final org.eclipse.swt.d.k img = GreenIcon.getImage();
		img.a(okButton.g_());
		this.okButton.b(img);
		// OK starts disabled and is enabled by the code listener once the loaded code is set.
		this.okButton.c(false);
		this.okButton.a(new CostCentreSaveListener(this));
		final org.eclipse.swt.e.d okDataData;
		this.okButton.a(okDataData = new org.eclipse.swt.e.d());
		okDataData.d = new org.eclipse.swt.e.c(50, -10);
		okDataData.a = AppContext.scale(90);
		okDataData.e = new org.eclipse.swt.e.c(this.validToPicker,
				buttonSize * 2 / 3);

		this.cancelButton = new org.eclipse.swt.widgets.a_2(this.shell,
				264);
		this.cancelButton.a(new org.eclipse.swt.d.v(210, 110,
				90, buttonSize));
		this.cancelButton.a("&Storno");
		this.cancelButton.c("zavřít okno");
		final org.eclipse.swt.d.k cimg = RedDotIcon.getImage();
		cimg.a(cancelButton.g_());
		this.cancelButton.b(cimg);
		this.cancelButton.a(new CostCentreCancelListener(this));
		final org.eclipse.swt.e.d cancelDataData;
		this.cancelButton.a(cancelDataData = new org.eclipse.swt.e.d());
		cancelDataData.c = new org.eclipse.swt.e.c(50, 10);
		cancelDataData.a = AppContext.scale(90);
		cancelDataData.e = new org.eclipse.swt.e.c(this.okButton, 0,
				128);
		
		// load record
		
		final String sql = "SELECT * FROM " + Database.getCostCentreTable() + " WHERE (" +
                Database.getCostCentreKeyColumn() + " = ?);";
		final PreparedStatement st = Database.getCostCentreConnection().prepareStatement(sql);
		st.setString(1, this.recordId);
		ResultSet rs = st.executeQuery();
		// The result of next() is ignored. If no row matches recordId, the getString call below
		// throws SQLException, which leaves open() after the finally block without showing the
		// dialog.
		rs.next();
		
		// the code is shown with at least two digits
		String s1 = rs.getString(Database.costCentreColumn("ID"));
		// Pads on the left with zeros, so "7" is shown as "07". Longer codes are left as they are.
		while (s1.length() < 2)
			s1 = "0" + s1;
		this.codeField.b(s1);
        this.nameField.b(rs.getString("POPIS"));
        // A NULL date column yields null, and setTime then throws. Both validity dates must be
        // present.
        final java.sql.Date odD = rs.getDate("PLATNOST_OD");
        calendar.setTime(odD);
        // Calendar.MONTH is zero-based, so January is passed as 0. The save listener adds 1 back.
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
            // The layout and centring run even when loading failed. Exceptions here are swallowed,
            // so the exception from the try block is the one that propagates.
            try
            {
    			this.shell.U();
    			// The shell is centred a second time because its size is only final after the
    			// layout has been applied.
    			this.shell.aR();
    			final org.eclipse.swt.d.v shr, dhr;
    			shr = this.parent.ar();
    			dhr = this.shell.ar();
    			this.shell.E(shr.a + shr.c / 2 - dhr.c / 2,
    					shr.b + shr.d / 2 - dhr.d / 2);
    			}
            catch (final Exception x1) {}
            // Paired with enableShading at the start of open(), and runs on every path.
            AppSupport.disableShading();
            }

		this.shell.b(SteelIcon.getImage());
		this.shell.bl();
		// A modal-style event loop. It processes events until the shell is disposed, and sleeps
		// when no event is pending. Exceptions from event handling are swallowed so that the loop
		// keeps running.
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

		// Runs only after the loop has ended, when the shell is already disposed.
		this.shell.h();
		return this.saved;
	}
}
