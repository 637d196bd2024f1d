/*
 * Writes the cost centre edit dialog's values to the database when its OK button is selected. The
 * code, name and both picker dates are copied into the dialog's fields and then bound into an
 * UPDATE of the row whose OID column equals the dialog's recordId. If it succeeds, saved is set to
 * 1 and the shell closes. If any exception is thrown, a message box shows its text and the dialog
 * stays open. Shading is switched on for the whole attempt and switched off again in finally.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;

final class CostCentreSaveListener implements org.eclipse.swt.events.SelectionListener
{
	private CostCentreEditDialog dialog = null;
	
	CostCentreSaveListener(CostCentreEditDialog theDialog)
	{
		this.dialog = theDialog;
	}
	
	public final void widgetSelected(final org.eclipse.swt.events.SelectionEvent e)
	{
	    try
	    {
    	    AppSupport.enableShading();
    		final Connection connection = Database.getConnection();
    		// The code is trimmed before it is stored, while the name is stored exactly as typed.
    		this.dialog.code = this.dialog.codeField.getText().trim();
    		this.dialog.description = this.dialog.nameField.getText();
            // The variable named day holds the picker's year and the one named year holds its day,
            // so the text reads day.month.year as the d.M.yyyy parse below expects. The month is
            // 0-based, so 1 is added: index 0 becomes 1.
            int day = dialog.validFromPicker.getYear();
            int mon = dialog.validFromPicker.getMonth() + 1;
            int year = dialog.validFromPicker.getDay();
            this.dialog.validFrom = year + "." + mon + "." + day;

            day = dialog.validToPicker.getYear();
            mon = dialog.validToPicker.getMonth() + 1;
            year = dialog.validToPicker.getDay();
            this.dialog.validTo = year + "." + mon + "." + day;
            
            // the typed code and name are passed as parameters
    		String sql = "UPDATE " + Database.costCentreTable() + " SET "
    				+ Database.mapCostCentreColumn("ID") + "=?, POPIS=?, PLATNOST_OD=?"
    				+ ", PLATNOST_DO=? WHERE ("
    				+ Database.oidColumn() + " = ?);";
    		final PreparedStatement st = connection.prepareStatement(sql);
    		st.setString(1, this.dialog.code);
    		st.setString(2, this.dialog.description);
    		// the dates are bound as dates parsed from their day.month.year text
    		st.setDate(3, java.sql.Date.valueOf(java.time.LocalDate.parse(this.dialog.validFrom, java.time.format.DateTimeFormatter.ofPattern("d.M.yyyy"))));
    		st.setDate(4, java.sql.Date.valueOf(java.time.LocalDate.parse(this.dialog.validTo, java.time.format.DateTimeFormatter.ofPattern("d.M.yyyy"))));
    		st.setString(5, this.dialog.recordId);
    		st.executeUpdate();
            st.close();

	    } catch (Exception ex)
	    {
	        org.eclipse.swt.widgets.MessageBox msx;
	        (msx = new org.eclipse.swt.widgets.MessageBox(this.dialog.shell,
	                                        65569)).setText(AppInfo.getAppName());
	        msx.setMessage("Došlo k chybě při ukládání nákladového střediska:\n\n" +
	            ex.getMessage());
	        msx.open();
	        // Returning here skips setting saved and closing the shell, so the user can correct
	        // the values and try again.
	        return;
	        }
	    finally
        { 
            AppSupport.disableShading();
            }
	    this.dialog.saved = 1;
		this.dialog.shell.close(); // close & exit
	}
	public final void widgetDefaultSelected(final org.eclipse.swt.events.SelectionEvent e)
	{
	}
}
