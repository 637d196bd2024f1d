/*
 * Builds a modal SWT form with a three-character code, a description and two validity date
 * pickers. It fills the form from the first specialty row whose id column matches recordId, then
 * runs its own event loop until the shell is disposed. The listeners attached to the shell, the
 * code field and both buttons receive this instance, so the package-visible widgets and fields are
 * their shared state. The finally block packs and recentres the window whether or not loading
 * succeeded, and open returns saved.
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

/**
 * Edits one existing specialty record identified by recordId. The structure and flow are the same
 * as CostCentreEditDialog, except that the code is shown without padding.
 */
public final class SpecialtyEditDialog
{
	private org.eclipse.swt.widgets.Shell   parent   = null;
	/**
	 * Package-visible so the listeners created with this instance can reach the shell; the same
	 * holds for the other fields declared without a modifier.
	 */
	org.eclipse.swt.widgets.Shell shell = null;
	org.eclipse.swt.widgets.Button okButton;
	private org.eclipse.swt.widgets.Button cancelButton;
	
	org.eclipse.swt.widgets.Text   codeField;
	org.eclipse.swt.widgets.Text   descriptionField;
	org.eclipse.swt.widgets.DateTime      validFromPicker;
	org.eclipse.swt.widgets.DateTime      validToPicker;

	/**
	 * Value returned by open; this class only initialises it to 0, so any other value must be
	 * written through this package-visible field before the shell is disposed.
	 */
	int saved = 0;

	public String code;
	public String description = "";
	public String suffix = "";
	public String validFrom = "";
	/**
	 * Key bound into the SELECT that loads the record; set once by the constructor.
	 */
	public String recordId = "";


	public SpecialtyEditDialog(final org.eclipse.swt.widgets.Shell argShell, final String recordId)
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
			// Paired with disableShading in the finally block, so shading is turned off even if
			// building the form or loading the record throws.
			AppSupport.enableShading();
			final int buttonSize = AppContext.getRowHeight();
			if (parent == null)
				this.shell = new org.eclipse.swt.widgets.Shell(67680);
			else
				this.shell = new org.eclipse.swt.widgets.Shell(parent, 67680);
			// Provisional size and position only; pack in the finally block replaces the size, and
			// the window is centred again afterwards.
			this.shell.setSize(new org.eclipse.swt.graphics.Point(400, 180));
			final org.eclipse.swt.graphics.Rectangle shr, dhr;
			shr = parent.getBounds();
			dhr = this.shell.getBounds();
			// Centres the shell on the parent: a parent at x 100 and width 800 with a shell width
			// of 400 gives x = 100 + 400 - 200 = 300.
			this.shell.setLocation(shr.x + shr.width / 2 - dhr.width / 2,
					shr.y + shr.height / 2 - dhr.height / 2);
			this.shell.setText("Odbornost");
			this.shell.addTraverseListener(new SpecialtyKeyListener(this));

			final org.eclipse.swt.layout.FormLayout fl = new org.eclipse.swt.layout.FormLayout();
			// Margins are two thirds of a row height in integer arithmetic, e.g. a row height of
			// 25 gives 50 / 3 = 16 pixels.
			fl.marginRight = fl.marginLeft = fl.marginTop = fl.marginBottom = buttonSize * 2 / 3;
			this.shell.setLayout(fl);

			final org.eclipse.swt.widgets.Label l = new org.eclipse.swt.widgets.Label(
					this.shell, 0);
			l.setText("&Odbornost:");

			this.codeField = new org.eclipse.swt.widgets.Text(this.shell, 2052);
			// Codes longer than three characters cannot be typed.
			this.codeField.setTextLimit(3);
			this.codeField.addModifyListener(new SpecialtyCodeModifyListener(this));
			
			final org.eclipse.swt.layout.FormData fd = new org.eclipse.swt.layout.FormData();
			l.setLayoutData(fd);
			fd.left = new org.eclipse.swt.layout.FormAttachment(0);
			fd.top = new org.eclipse.swt.layout.FormAttachment(this.codeField, 0,
					16777216);

			final org.eclipse.swt.layout.FormData fd2 = new org.eclipse.swt.layout.FormData();
			this.codeField.setLayoutData(fd2);
			// The field's left edge sits at the x of the Point AppSupport.loadImage returns for
			// "Kód výkonu:", plus 10 pixels.
			fd2.left = new org.eclipse.swt.layout.FormAttachment(0, AppSupport.loadImage(this.codeField, "Kód výkonu:").x + 10);
			fd2.width = AppContext.scale(75);
			fd2.top = new org.eclipse.swt.layout.FormAttachment(0);
			
			final org.eclipse.swt.widgets.Label l2 = new org.eclipse.swt.widgets.Label(
					this.shell, 0);
			l2.setText("&Popis:");
			// The fixed bounds set on this and later widgets are overridden once the FormLayout
			// lays the shell out in the finally block.
			l2.setBounds(new org.eclipse.swt.graphics.Rectangle(15, 45, 94, buttonSize));

			this.descriptionField = new org.eclipse.swt.widgets.Text(this.shell, 2052);
			this.descriptionField.setTextLimit(89);
			
			final org.eclipse.swt.layout.FormData fdd = new org.eclipse.swt.layout.FormData();
			l2.setLayoutData(fdd);
			fdd.left = new org.eclipse.swt.layout.FormAttachment(0);
			fdd.top = new org.eclipse.swt.layout.FormAttachment(this.descriptionField, 0,
					16777216);

			final org.eclipse.swt.layout.FormData fdd2 = new org.eclipse.swt.layout.FormData();
			this.descriptionField.setLayoutData(fdd2);
			fdd2.left = new org.eclipse.swt.layout.FormAttachment(this.codeField,
					0, 16384);
			fdd2.width = AppContext.scale(250);
			// Attaches to codeField with a 5 pixel offset, so the description row sits just under
			// the code row.
			fdd2.top = new org.eclipse.swt.layout.FormAttachment(this.codeField, 5);
			
			// One calendar is reused for both dates; each setTime call replaces the previous value
			// before its fields are read.
			final Calendar calendar = new GregorianCalendar();
			
			final org.eclipse.swt.widgets.Label validFromLabel = new org.eclipse.swt.widgets.Label(this.shell, 0);
			validFromLabel.setText("Platnost od:");
			validFromLabel.setBounds(new org.eclipse.swt.graphics.Rectangle(15, 75, 90, buttonSize));

			this.validFromPicker = new org.eclipse.swt.widgets.DateTime(this.shell, 2080);
			this.validFromPicker.setBounds(new org.eclipse.swt.graphics.Rectangle(110, 72, 90,
								buttonSize));
			final org.eclipse.swt.layout.FormData dateFromLabelData = new org.eclipse.swt.layout.FormData();
			validFromLabel.setLayoutData(dateFromLabelData);
			dateFromLabelData.left = new org.eclipse.swt.layout.FormAttachment(0);
			dateFromLabelData.top = new org.eclipse.swt.layout.FormAttachment(this.validFromPicker,
					0, 16777216);
			
			final org.eclipse.swt.layout.FormData validFromData = new org.eclipse.swt.layout.FormData();
			this.validFromPicker.setLayoutData(validFromData);
			validFromData.left = new org.eclipse.swt.layout.FormAttachment(this.codeField,
					0, 16384);
			validFromData.width = AppContext.scale(75);
			// Both pickers hang 5 pixels below the description field; the to-picker is pinned to
			// the right margin by the 100% attachment further down.
			validFromData.top = new org.eclipse.swt.layout.FormAttachment(this.descriptionField, 5);
			
			final org.eclipse.swt.widgets.Label validToLabel = new org.eclipse.swt.widgets.Label(this.shell, 0);
			validToLabel.setText("do:");
			validToLabel.setBounds(new org.eclipse.swt.graphics.Rectangle(220, 75, 39, buttonSize));
			
			this.validToPicker = new org.eclipse.swt.widgets.DateTime(this.shell, 2080);
			this.validToPicker.setBounds(new org.eclipse.swt.graphics.Rectangle(260, 72, 90,
								buttonSize));
			final org.eclipse.swt.layout.FormData validToLabelData = new org.eclipse.swt.layout.FormData();
			validToLabel.setLayoutData(validToLabelData);
			// The label's right edge is 10 pixels left of the to-picker, so it follows the picker
			// wherever the right margin puts it.
			validToLabelData.right = new org.eclipse.swt.layout.FormAttachment(this.validToPicker, -10);
			validToLabelData.top = new org.eclipse.swt.layout.FormAttachment(this.validToPicker, 0, 16777216);
			
			final org.eclipse.swt.layout.FormData validToData = new org.eclipse.swt.layout.FormData();
			this.validToPicker.setLayoutData(validToData);
			validToData.right = new org.eclipse.swt.layout.FormAttachment(100);
			validToData.width = AppContext.scale(75);
			validToData.top = new org.eclipse.swt.layout.FormAttachment(this.descriptionField, 5);
			
			this.okButton = new org.eclipse.swt.widgets.Button(this.shell, 8);
			this.okButton.setBounds(new org.eclipse.swt.graphics.Rectangle(100, 108, 90, buttonSize));
			this.okButton.setText("&OK");
			final org.eclipse.swt.graphics.Image img = GreenIcon.getImage();
			img.setBackground(okButton.getBackground());
			this.okButton.setImage(img);
			// Starts disabled, and nothing in this class enables it.
			this.okButton.setEnabled(false);
			this.okButton.addSelectionListener(new SpecialtySaveListener(this));
			final org.eclipse.swt.layout.FormData okDataData;
			this.okButton.setLayoutData(okDataData = new org.eclipse.swt.layout.FormData());
			// OK ends 10 pixels left of the horizontal centre and Storno starts 10 pixels right of
			// it, leaving a 20 pixel gap centred in the shell.
			okDataData.right = new org.eclipse.swt.layout.FormAttachment(50, -10);
			okDataData.width = AppContext.scale(90);
			okDataData.top = new org.eclipse.swt.layout.FormAttachment(this.validToPicker,
					buttonSize * 2 / 3);

			this.cancelButton = new org.eclipse.swt.widgets.Button(this.shell,
					264);
			this.cancelButton.setBounds(new org.eclipse.swt.graphics.Rectangle(210, 108,
					90, buttonSize));
			this.cancelButton.setText("&Storno");
			this.cancelButton.setToolTipText("zavřít okno");
			final org.eclipse.swt.graphics.Image cimg = RedDotIcon.getImage();
			cimg.setBackground(cancelButton.getBackground());
			this.cancelButton.setImage(cimg);
			this.cancelButton.addSelectionListener(new SpecialtyCancelListener(this));
			final org.eclipse.swt.layout.FormData cancelDataData;
			this.cancelButton.setLayoutData(cancelDataData = new org.eclipse.swt.layout.FormData());
			cancelDataData.left = new org.eclipse.swt.layout.FormAttachment(50, 10);
			cancelDataData.width = AppContext.scale(90);
			cancelDataData.top = new org.eclipse.swt.layout.FormAttachment(this.okButton, 0,
					128);
			// load record
			String sql = "SELECT * FROM " + Database.specialtyTable() + " WHERE (" +
                    Database.specialtyIdColumn() + " = ?);";
			final PreparedStatement st = Database.getSpecialtyConnection().prepareStatement(sql);
			st.setString(1, this.recordId);
			ResultSet rs = st.executeQuery();
			// Only the first returned row is read into the form.
			rs.next();
			// The code column name goes through Database.mapSpecialtyColumn, while the description
			// and validity columns use fixed names.
			this.codeField.setText(rs.getString(Database.mapSpecialtyColumn("ID")));
			this.descriptionField.setText(rs.getString("POPIS"));
			final java.sql.Date odD = rs.getDate("PLATNOST_OD");
			calendar.setTime(odD);
			// Calendar.MONTH is zero-based, matching the month argument of DateTime.setDate, so no
			// +1 or -1 adjustment is needed here.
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
			try
			{
				// Runs after the load even when it throws. Layout applies the FormData
				// attachments, pack shrinks the shell to fit them, and the shell is recentred for
				// its new size; any failure here is swallowed.
				this.shell.layout();
				this.shell.pack();
				final org.eclipse.swt.graphics.Rectangle shr, dhr;
				shr = this.parent.getBounds();
				dhr = this.shell.getBounds();
				this.shell.setLocation(shr.x + shr.width / 2 - dhr.width / 2,
						shr.y + shr.height / 2 - dhr.height / 2);
				}
			catch (final Exception x1) {}
			AppSupport.disableShading();
			}

		this.shell.setImage(SteelIcon.getImage());
		this.shell.open();
		// Local event loop: readAndDispatch returns false when no event is pending, and the thread
		// then sleeps until one arrives. Exceptions from either call are swallowed, so the loop
		// keeps running until the shell is disposed.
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
		return this.saved;
	}
}
