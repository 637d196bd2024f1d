/*
 * On each text change it marks the form modified. Outside initialization it reads odometer and
 * fuel values from the form and replaces the start values with carry-overs from the latest other
 * STAZKA row for the plate. It then rewrites the fields so the entered travel and fuel use are
 * kept. A changed plate can also be written to every transport of the shift after a yes/no
 * question.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.MessageBox;

import java.sql.PreparedStatement;
import java.sql.ResultSet;

final class RecalcAndPlateChangeListener implements ModifyListener
{
	private VehicleLogWindow form;
	
	RecalcAndPlateChangeListener(VehicleLogWindow form)
	{
		this.form = form;
	}
	
	@Override
	public final void modifyText(ModifyEvent e)
	{
		this.form.modified = 1;
		// copy carry-over values from the last record for the plate
		if (!form.initializing)
		{
			// A field that fails to parse counts as 0, so an empty field never stops the
			// recalculation.
			int odometerBefore = 0;
			try
			{
				odometerBefore = 
					this.form.numberFormat.parse(this.form.odometerStartText.getText()).intValue();
			}
			catch (Exception ex) { }
			int odometerAfter = 0;
			try
			{
				odometerAfter = 
					this.form.numberFormat.parse(this.form.odometerEndText.getText()).intValue();
			}
			catch (Exception ex) { }
			// End is raised to at least the start so travel is never negative, e.g. start 1200 and
			// end 1100 give end 1200 and travel 0.
			odometerAfter = Math.max(odometerBefore, odometerAfter);
			int travel = odometerAfter - odometerBefore;
			double startFuel = 0;
			try
			{
				startFuel = Double.parseDouble(this.form.fuelStartText.getText());
			}
			catch(Exception ex) { }
			double fuelAdded = 0;
			try
			{
				fuelAdded = Double.parseDouble(this.form.fuelAddedText.getText());
			}
			catch(Exception ex) { }
			double fuelConsed = 0;
			try
			{
				fuelConsed = Double.parseDouble(this.form.fuelConsumedText.getText());
			}
			catch(Exception ex) { }
			// adjust the start values depending on the last record for the plate
			try
			{
				int minDay = this.form.fromDayCombo.getSelectionIndex() + 1;
				int maxDay = this.form.toDayCombo.getSelectionIndex() + 1;
				// The lookup uses the smaller of the from and to days.
				if (minDay > maxDay) minDay = maxDay;
				// The zero-based month gets 1 added, e.g. fromDayCombo index 2 and month 0 give
				// day 3 of month 1.
				String date = 
					minDay + "." + (this.form.month + 1) + "." + this.form.year;
				String plate = this.form.plateCombo.getText();
				// Sorting STAZKA_OD then KM_POCATEK descending puts the most recent row first, and
				// excluding shiftId keeps the current record from feeding itself.
				PreparedStatement stmt = AppContext.connection.prepareStatement(
					"SELECT * FROM STAZKA WHERE "
						+ "((SPZ = ?) "
						+ "AND (STAZKA_OD <= '" + date + "') "
						+ "AND (OID <> " + this.form.shiftId + ")) "
						+ "ORDER BY "
						+ "STAZKA_OD DESC, KM_POCATEK DESC;");
				stmt.setString(1, plate);
				ResultSet rs = stmt.executeQuery();
				// With no matching row the getters throw, and the catch keeps the values parsed
				// from the form.
				rs.next();
				// The carry-over odometer is the previous start plus its travel, e.g. 1000 + 150
				// gives 1150.
				odometerBefore = rs.getInt("KM_POCATEK");
				odometerBefore += rs.getInt("KM_UJETO");
				startFuel = rs.getDouble("PHM_POCATEK");
				// The carry-over fuel is the previous start minus consumption plus refuelling,
				// e.g. 40 - 12 + 20 gives 48.
				startFuel -= rs.getDouble("PHM_SPOTREBA");
				startFuel += rs.getDouble("PHM_CERPANI");
				rs.close();
				stmt.close();
			}
			catch (Exception ex) { }
			// update the controls
			this.form.odometerStartText.setText(this.form.numberFormat.format(odometerBefore));
			this.form.odometerStartText.setSelection(0, this.form.odometerStartText.getText().length());
			// The entered travel is kept on top of the new start, e.g. travel 80 on start 1150
			// gives 1230.
			this.form.odometerEndText.setText(this.form.numberFormat.format(odometerBefore + travel));
			this.form.odometerEndText.setSelection(0, this.form.odometerEndText.getText().length());
			this.form.fuelStartText.setText(this.form.decimalFormat.format(startFuel));
			this.form.fuelStartText.setSelection(0, this.form.fuelStartText.getText().length());
			// End fuel is the new start minus consumed plus added, e.g. 48 - 10 + 5 gives 43.
			this.form.fuelEndText.setText(this.form.decimalFormat.format(startFuel - fuelConsed + fuelAdded));
			this.form.fuelEndText.setSelection(0, this.form.fuelEndText.getText().length());
			this.form.fuelAddedText.setText(this.form.decimalFormat.format(fuelAdded));
			this.form.fuelAddedText.setSelection(0, this.form.fuelAddedText.getText().length());
			this.form.updateFuelTotals();
		}
		// prompt for new plate for all transports in the shift
		String plate = this.form.plateCombo.getText();
		// Runs even during initialization; once plateValue takes the new text, the question is not
		// asked again for it.
		if (!this.form.plateValue.equals(plate)
			&& (this.form.transportTable.getItemCount() > 0))
		{
			// APPLICATION_MODAL | NO | YES | ICON_QUESTION
			MessageBox msg =
				new MessageBox(this.form.shell, 65732);
			msg.setText(AppInfo.getAppName());
			msg.setMessage("Změnila se SPZ vozidla.\n\nChcete nastavit stejnou SPZ pro všechny transporty ve stazce?");
			// 64 = YES
			if (64 == msg.open())
			{
				String query;
				PreparedStatement stmt;
				try
				{
					AppSupport.enableShading();
					query = "UPDATE TRANSPORT SET "
						+ "SPZ=? WHERE "
						+ "((STAZKA = " + this.form.shiftId + ") AND "
						+ "(OBDOBI_ROK=" + this.form.year + ") AND "
						+ "(OBDOBI_MESIC=" + (this.form.month + 1) + "));";
					stmt = AppContext.connection.prepareStatement(query);
					stmt.setString(1, plate);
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
			this.form.plateValue = plate;
		}
	}
}
