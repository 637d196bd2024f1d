/*
 * Shows one cost-centre record, read from the database by its object id, in a modal dialog with
 * code, name and validity-date controls, and blocks until the dialog is closed. open turns shading
 * on, builds the controls and loads the row into them. A finally block then packs and re-centres
 * the shell and turns shading off again, so an SQLException from loading still restores shading
 * before it propagates. After that, open runs a local event loop and returns saved, which it never
 * changes itself. The key, code, save and cancel listeners all receive the dialog.
 */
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

public final class CostCentreEditDialog
{
	private org.eclipse.swt.widgets.Shell   parent   = null;
	org.eclipse.swt.widgets.Shell shell = null;
	org.eclipse.swt.widgets.Button okButton;
	private org.eclipse.swt.widgets.Button cancelButton;
	
	org.eclipse.swt.widgets.Text   codeField;
	org.eclipse.swt.widgets.Text   nameField;
    org.eclipse.swt.widgets.DateTime      validFromPicker;
    org.eclipse.swt.widgets.DateTime      validToPicker;

    /**
     * Returned by open, and stays 0 unless it is changed while the dialog is open.
     */
    int saved = 0;

    /**
     * open does not fill these public values; it loads the record straight into the controls.
     */
    public String code;
	public String description = "";
	public String recordId = "";
    public String validFrom = "";
    public String validTo = "";

	/**
	 * argRecordId is the object-id value that the query in open matches.
	 */
	public CostCentreEditDialog(final org.eclipse.swt.widgets.Shell argShell, String argRecordId)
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
		// Paired with disableShading in the outer finally, so shading is turned off however
		// loading ends.
		AppSupport.enableShading();
		
        final int buttonSize = AppContext.getRowHeight();
		// The null branch creates a top-level shell, which the centring below places over the
		// display.
		if (parent == null)
			this.shell = new org.eclipse.swt.widgets.Shell(67680);
		else
			this.shell = new org.eclipse.swt.widgets.Shell(parent, 67680);
        // The fixed 400 by 180 size serves only this first centring. The shell is packed and
        // centred again in the finally block once its real size is known.
        this.shell.setSize(new org.eclipse.swt.graphics.Point(400, 180));
        final org.eclipse.swt.graphics.Rectangle shr, dhr;
		shr = parent != null ? parent.getBounds() : this.shell.getDisplay().getBounds();
		dhr = this.shell.getBounds();
		this.shell.setLocation(shr.x + shr.width / 2 - dhr.width / 2,
				shr.y + shr.height / 2 - dhr.height / 2);
		this.shell.setText("Nákladové středisko");
		this.shell.addTraverseListener(new CostCentreKeyListener(this));

		final org.eclipse.swt.layout.FormLayout fl = new org.eclipse.swt.layout.FormLayout();
		fl.marginRight = fl.marginLeft = fl.marginTop = fl.marginBottom = buttonSize * 2 / 3;
		this.shell.setLayout(fl);

		final org.eclipse.swt.widgets.Label l = new org.eclipse.swt.widgets.Label(
				this.shell, 0);
		l.setText("&Kód střediska:");
		// These fixed bounds are only a starting point: once the shell's FormLayout runs, the
		// FormData attached below decides each control's position and size.
		l.setBounds(new org.eclipse.swt.graphics.Rectangle(15, 15, 94, buttonSize));

		this.codeField = new org.eclipse.swt.widgets.Text(this.shell, 2052);
		// The code field accepts at most 4 characters, and CostCentreCodeListener is told of every
		// change.
		this.codeField.setTextLimit(4);
		this.codeField.addModifyListener(new CostCentreCodeListener(this));
		
		final org.eclipse.swt.layout.FormData fd = new org.eclipse.swt.layout.FormData();
		l.setLayoutData(fd);
		fd.left = new org.eclipse.swt.layout.FormAttachment(0);
		fd.top = new org.eclipse.swt.layout.FormAttachment(this.codeField,
				0, 16777216);

		final org.eclipse.swt.layout.FormData fd2 = new org.eclipse.swt.layout.FormData();
		this.codeField.setLayoutData(fd2);
		// The field's left offset is the x of the value AppSupport.loadImage returns for this
		// field and the label text, plus 10 pixels. The label is placed vertically against the
		// field.
		fd2.left = new org.eclipse.swt.layout.FormAttachment(0, AppSupport.loadImage(this.codeField, "Kód střediska:").x + 10);
		fd2.width = AppContext.scale(75);
		fd2.top = new org.eclipse.swt.layout.FormAttachment(0);
		
        final org.eclipse.swt.widgets.Label l3 = new org.eclipse.swt.widgets.Label(
                            this.shell, 0);
        l3.setText("&Název:");
        l3.setBounds(new org.eclipse.swt.graphics.Rectangle(15, 45, 94, buttonSize));

        this.nameField = new org.eclipse.swt.widgets.Text(this.shell, 2052);
        // The name takes up to 120 characters, has a scaled width of 250 and sits 5 pixels below
        // the code field.
        this.nameField.setTextLimit(120);
        
        final org.eclipse.swt.layout.FormData fdd = new org.eclipse.swt.layout.FormData();
        l3.setLayoutData(fdd);
        fdd.left = new org.eclipse.swt.layout.FormAttachment(0);
        fdd.top = new org.eclipse.swt.layout.FormAttachment(this.nameField, 0, 16777216);

        final org.eclipse.swt.layout.FormData fdd2 = new org.eclipse.swt.layout.FormData();
        this.nameField.setLayoutData(fdd2);
        fdd2.left = new org.eclipse.swt.layout.FormAttachment(this.codeField, 0, 16384);
        fdd2.width = AppContext.scale(250);
        fdd2.top = new org.eclipse.swt.layout.FormAttachment(this.codeField, 5);
        
        // One calendar is reused to split both stored dates into year, month and day.
        final Calendar calendar = new GregorianCalendar();
                        
		final org.eclipse.swt.widgets.Label validFromLabel = new org.eclipse.swt.widgets.Label(this.shell, 0);
        validFromLabel.setText("Platnost od:");
        validFromLabel.setBounds(new org.eclipse.swt.graphics.Rectangle(15, 75, 90, buttonSize));

        this.validFromPicker = new org.eclipse.swt.widgets.DateTime(this.shell, 2080);
        this.validFromPicker.setBounds(new org.eclipse.swt.graphics.Rectangle(110, 72, 100, buttonSize));
        
        final org.eclipse.swt.layout.FormData dateFromLabelData = new org.eclipse.swt.layout.FormData();
        validFromLabel.setLayoutData(dateFromLabelData);
        dateFromLabelData.left = new org.eclipse.swt.layout.FormAttachment(0);
        dateFromLabelData.top = new org.eclipse.swt.layout.FormAttachment(this.validFromPicker, 0, 16777216);
        
        final org.eclipse.swt.layout.FormData validFromData = new org.eclipse.swt.layout.FormData();
        this.validFromPicker.setLayoutData(validFromData);
        validFromData.left = new org.eclipse.swt.layout.FormAttachment(this.codeField, 0, 16384);
        validFromData.width = AppContext.scale(75);
        validFromData.top = new org.eclipse.swt.layout.FormAttachment(this.nameField, 5);
        
        final org.eclipse.swt.widgets.Label validToLabel = new org.eclipse.swt.widgets.Label(this.shell, 0);
        validToLabel.setText("do:");
        validToLabel.setBounds(new org.eclipse.swt.graphics.Rectangle(230, 75, 39, buttonSize));
        
        this.validToPicker = new org.eclipse.swt.widgets.DateTime(this.shell,
                                        2080);
        this.validToPicker.setBounds(new org.eclipse.swt.graphics.Rectangle(270, 72, 100,
                            buttonSize));
        
        final org.eclipse.swt.layout.FormData validToLabelData = new org.eclipse.swt.layout.FormData();
        validToLabel.setLayoutData(validToLabelData);
        // The "do:" label ends 10 pixels before the end-date picker. That picker is pinned to the
        // right margin, 5 pixels below the name field.
        validToLabelData.right = new org.eclipse.swt.layout.FormAttachment(this.validToPicker, -10);
        validToLabelData.top = new org.eclipse.swt.layout.FormAttachment(this.validToPicker,
                0, 16777216);
        
        final org.eclipse.swt.layout.FormData validToData = new org.eclipse.swt.layout.FormData();
        this.validToPicker.setLayoutData(validToData);
        validToData.right = new org.eclipse.swt.layout.FormAttachment(100);
        validToData.width = AppContext.scale(75);
        validToData.top = new org.eclipse.swt.layout.FormAttachment(this.nameField, 5);
        
        this.okButton = new org.eclipse.swt.widgets.Button(this.shell, 8);
		this.okButton.setBounds(new org.eclipse.swt.graphics.Rectangle(100, 110, 90, buttonSize));
		this.okButton.setText("&OK");
		final org.eclipse.swt.graphics.Image img = GreenIcon.getImage();
		img.setBackground(okButton.getBackground());
		this.okButton.setImage(img);
		// OK starts disabled, and this method never enables it.
		this.okButton.setEnabled(false);
		this.okButton.addSelectionListener(new CostCentreSaveListener(this));
		final org.eclipse.swt.layout.FormData okDataData;
		this.okButton.setLayoutData(okDataData = new org.eclipse.swt.layout.FormData());
		// OK ends 10 pixels left of the centre line and Cancel starts 10 pixels right of it. On a
		// 400-pixel-wide client area, OK ends at 190 and Cancel starts at 210.
		okDataData.right = new org.eclipse.swt.layout.FormAttachment(50, -10);
		okDataData.width = AppContext.scale(90);
		okDataData.top = new org.eclipse.swt.layout.FormAttachment(this.validToPicker,
				buttonSize * 2 / 3);

		this.cancelButton = new org.eclipse.swt.widgets.Button(this.shell,
				264);
		this.cancelButton.setBounds(new org.eclipse.swt.graphics.Rectangle(210, 110,
				90, buttonSize));
		this.cancelButton.setText("&Storno");
		this.cancelButton.setToolTipText("zavřít okno");
		final org.eclipse.swt.graphics.Image cimg = RedDotIcon.getImage();
		cimg.setBackground(cancelButton.getBackground());
		this.cancelButton.setImage(cimg);
		this.cancelButton.addSelectionListener(new CostCentreCancelListener(this));
		final org.eclipse.swt.layout.FormData cancelDataData;
		this.cancelButton.setLayoutData(cancelDataData = new org.eclipse.swt.layout.FormData());
		cancelDataData.left = new org.eclipse.swt.layout.FormAttachment(50, 10);
		cancelDataData.width = AppContext.scale(90);
		cancelDataData.top = new org.eclipse.swt.layout.FormAttachment(this.okButton, 0,
				128);
		
		// load record
		
		final String sql = "SELECT * FROM " + Database.costCentreTable() + " WHERE (" +
                Database.oidColumn() + " = ?);";
		// The query selects the row whose object-id column equals recordId, which is bound as a
		// string parameter.
		final PreparedStatement st = Database.getConnection().prepareStatement(sql);
		try
		{
		st.setString(1, this.recordId);
		ResultSet rs = st.executeQuery();
		// recordId must name an existing row: next is called once, and the reads below assume it
		// moved onto a row.
		rs.next();
		
		// the code is shown with at least two digits
		String s1 = rs.getString(Database.mapCostCentreColumn("ID"));
		// Example: a stored code 7 shows as 07, while 12 or 123 stay unchanged.
		while (s1.length() < 2)
			s1 = "0" + s1;
		this.codeField.setText(s1);
        this.nameField.setText(rs.getString("POPIS"));
        final java.sql.Date odD = rs.getDate("PLATNOST_OD");
        // Calendar counts months from 0, as DateTime.setDate does, so the month passes through
        // without adjustment.
        calendar.setTime(odD);
        this.validFromPicker.setDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        final java.sql.Date doD = rs.getDate("PLATNOST_DO");
        calendar.setTime(doD);
        this.validToPicker.setDate(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
		}
		finally
		{
			// closing the statement also closes its result set
			st.close();
		}
        
		}
        finally
        {
            try
            {
    			// Packs the shell to the laid-out controls and centres it again. For example, a
    			// 420 by 200 shell over a 1920 by 1080 display at 0,0 lands at 750,440. Errors
    			// here are ignored so that disableShading still runs.
    			this.shell.layout();
    			this.shell.pack();
    			final org.eclipse.swt.graphics.Rectangle shr, dhr;
    			shr = this.parent != null ? this.parent.getBounds() : this.shell.getDisplay().getBounds();
    			dhr = this.shell.getBounds();
    			this.shell.setLocation(shr.x + shr.width / 2 - dhr.width / 2,
    					shr.y + shr.height / 2 - dhr.height / 2);
    			}
            catch (final Exception x1) {}
            AppSupport.disableShading();
            }

		this.shell.setImage(SteelIcon.getImage());
		this.shell.open();
		// Local modal loop: it dispatches pending events, sleeps when none are waiting, ignores
		// exceptions, and ends once the shell is disposed.
		while (!this.shell.isDisposed())
		{
			boolean ok = true;
			org.eclipse.swt.widgets.Display display = null;
			display = org.eclipse.swt.widgets.Display.getDefault();
			try
			{
				ok = display.readAndDispatch();
			} catch (final Exception x)
			{
			}
			if (!ok)
				try
				{
					display.sleep();
				} catch (final Exception x)
				{
				}
		}

		this.shell.dispose();
		// Returns saved as it was left while the dialog was open.
		return this.saved;
	}
}
