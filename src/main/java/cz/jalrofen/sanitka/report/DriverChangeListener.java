/*
 * Reacts to edits of the driver combo by marking the form modified and taking the first word of
 * its text as the driver. When that differs from driverValue while the shift has transports, it
 * asks whether to write the driver to every TRANSPORT row of this shift, year and month.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.MessageBox;

import java.sql.PreparedStatement;

final class DriverChangeListener implements ModifyListener
{
	private VehicleLogWindow form;
	
	DriverChangeListener(VehicleLogWindow form)
	{
		this.form = form;
	}
	
	@Override
	public final void modifyText(ModifyEvent e)
	{
		this.form.modified = 1;
		// prompt for new driver for all transports in the shift
		String driver;
		try
		{
			driver = this.form.driverCombo.getText().trim();
			// Keeps only the text before the first space, e.g. 'AB CD' becomes 'AB'; after trim a
			// space can't be at index 0, so space > 0 means one was found.
			int space = driver.indexOf(" ");
			if (space > 0) driver = driver.substring(0, space);
		}
		catch (Exception ex)
		{
			driver = "";
		}
		if (!this.form.driverValue.equals(driver)
			&& (this.form.transportTable.getItemCount() > 0))
		{
			// APPLICATION_MODAL | NO | YES | ICON_QUESTION
			MessageBox msg =
				new MessageBox(this.form.shell, 65732);
			msg.setText(AppInfo.getAppName());
			msg.setMessage("Změnil se řidič vozidla.\n\nChcete nastavit stejného řidiče pro všechny transporty ve stazce?");
			// 64 = YES
			if (64 == msg.open())
			{
				String query;
				PreparedStatement stmt;
				try
				{
					AppSupport.enableShading();
					// The form's month is zero-based, so 1 is added to match OBDOBI_MESIC, e.g.
					// month 0 is stored as 1.
					query = "UPDATE TRANSPORT SET "
						+ "RIDIC=? WHERE "
						+ "((STAZKA = " + this.form.shiftId + ") AND "
						+ "(OBDOBI_ROK=" + this.form.year + ") AND "
						+ "(OBDOBI_MESIC=" + (this.form.month + 1) + "));";
					stmt = AppContext.connection.prepareStatement(query);
					stmt.setString(1, driver);
					stmt.executeUpdate();
					stmt.close();
				}
				catch (Exception ex)
				{
					// APPLICATION_MODAL | OK | ICON_ERROR
					MessageBox error = new MessageBox(this.form.shell, 65569);
					error.setText(AppInfo.getAppName());
					error.setMessage("Došlo k chybě:\n\n" + ex.getMessage());
					error.open();
				}
				finally
				{
					AppSupport.disableShading();
				}
			}
			// Updated whether the user answered yes or no, so the same text does not bring the
			// question up again.
			this.form.driverValue = driver;
		}
	}
}
