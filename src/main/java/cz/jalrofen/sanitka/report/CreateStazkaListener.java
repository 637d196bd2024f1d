/*
 * Handles a selection on the vehicle log window. When the window is on its last shift, it takes a
 * new id from the database generator and inserts a STAZKA row for the application's period,
 * spanning the current shift's start and end dates. It then appends a matching ServiceRecord to
 * the static shifts list and advances the form. On any other shift it only advances.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.ServiceRecord;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Date;

final class CreateStazkaListener implements SelectionListener
{
	private VehicleLogWindow form;
	
	CreateStazkaListener(VehicleLogWindow form) { this.form = form; }
	
	@Override
	public final void widgetSelected(SelectionEvent ev)
	{
		// Only the last shift creates a record; on any other shift the else branch moves forward
		// without touching the database.
		if (this.form.isLastShift)
		{
			// Stays -1 unless both the id fetch and the insert succeed, so the check after the try
			// decides whether to advance and mark the form modified.
			int newOid = -1;
			Statement stmt = null;
			Statement stmt2 = null;
			ResultSet rs = null;
			try
			{
				AppSupport.enableShading();
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
				stmt = AppContext.connection.createStatement();
				// GEN_ID with step 1 increments gen_stazka_id and returns the new value through
				// the one-row RDB$DATABASE table, so the id exists before the insert uses it.
				rs = stmt.executeQuery("SELECT GEN_ID(gen_stazka_id,1) AS NEW_ID FROM RDB$DATABASE;");
				rs.next();
				newOid = Integer.parseInt(rs.getString("NEW_ID"));
				rs.close();
				stmt.close();

				stmt2 = AppContext.connection.createStatement();
				String query = "INSERT INTO STAZKA ("
					+ "OID, "
					+ "OBDOBI_ROK, OBDOBI_MESIC, "
					+ "STAZKA_OD, STAZKA_DO"
					+ ") VALUES ("
					+ Integer.toString(newOid) + ", "
					+ AppContext.periodYear + ", " + AppContext.periodMonth + ", "
					+ "'" + sdf.format(new Date(form.currentShift.startDate.getTime())) + "', "
					+ "'" + sdf.format(new Date(form.currentShift.endDate.getTime())) + "');";
				stmt2.executeUpdate(query);
				stmt2.close();
				VehicleLogWindow.shifts.add(new ServiceRecord(newOid,
						"", "",
						new Date(form.currentShift.startDate.getTime()),
						new Date(form.currentShift.endDate.getTime())));
			}
			catch (Exception excp)
			{
				newOid = -1;
				// APPLICATION_MODAL | OK | ICON_ERROR
				MessageBox msg = new MessageBox(AppContext.mainShell, 65569);
				msg.setText(AppInfo.getAppName());
				msg.setMessage("Došlo k chybě při vytváření nové stazky:\n\n" + excp.getMessage());
				msg.open();
			}
			finally
			{
				AppSupport.disableShading();
			}
			// The row count is refreshed even after a failure, so the table length always follows
			// the shifts list.
			form.shiftTable.setItemCount(VehicleLogWindow.shifts.size());
			if (newOid >= 0)
			{
				form.moveToNext();
				form.modified = 1;
			}
		}
		else form.moveToNext();
	}
	
	@Override
	public final void widgetDefaultSelected(SelectionEvent e) { }
}
