package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;

import java.sql.Connection;
import java.sql.PreparedStatement;

/**
 * Saves the form back to the row identified by recordId. On success it marks the dialog as saved
 * and closes it.
 */
final class CostCentreSaveListener implements org.eclipse.swt.c.B
{
	private CostCentreDialog2 dialog = null;
	
	CostCentreSaveListener(CostCentreDialog2 theDialog)
	{
		this.dialog = theDialog;
	}
	
	public final void a(final org.eclipse.swt.c.A e)
	{
	    try
	    {
    	    AppSupport.enableShading();
    		final Connection connection = Database.getCostCentreConnection();
    		// Only the code is trimmed. The name is stored exactly as typed.
    		this.dialog.code = this.dialog.codeField.C().trim();
    		this.dialog.description = this.dialog.nameField.C();
            int day = dialog.validFromPicker.D_();
            // The picker month is zero-based, so 1 is added. For example, 5 March 2024 becomes
            // "2024.3.5", with no zero padding.
            int mon = dialog.validFromPicker.z() + 1;
            int year = dialog.validFromPicker.y();
            this.dialog.validFrom = year + "." + mon + "." + day;

            day = dialog.validToPicker.D_();
            mon = dialog.validToPicker.z() + 1;
            year = dialog.validToPicker.y();
            this.dialog.validTo = year + "." + mon + "." + day;
            
            // the typed code and name are passed as parameters
    		String sql = "UPDATE " + Database.getCostCentreTable() + " SET "
    				+ Database.costCentreColumn("ID") + "=?, POPIS=?, PLATNOST_OD=?"
    				+ ", PLATNOST_DO=? WHERE ("
    				+ Database.getCostCentreKeyColumn() + " = ?);";
    		final PreparedStatement st = connection.prepareStatement(sql);
    		st.setString(1, this.dialog.code);
    		st.setString(2, this.dialog.description);
    		// The dates are bound as strings, so the database has to accept the "year.month.day"
    		// form.
    		st.setString(3, this.dialog.validFrom);
    		st.setString(4, this.dialog.validTo);
    		// The key column is matched against the original recordId, so changing the code field
    		// also rewrites the key value.
    		st.setString(5, this.dialog.recordId);
    		st.executeUpdate();
            st.close();

	    } catch (Exception ex)
	    {
	        org.eclipse.swt.widgets.C msx;
	        (msx = new org.eclipse.swt.widgets.C(this.dialog.shell,
	                                        65569)).b(AppInfo.getAppName());
	        msx.a("Došlo k chybě při ukládání nákladového střediska:\n\n" +
	            ex.getMessage());
	        msx.b();
	        // On failure the dialog stays open with saved still 0, so the user can correct the
	        // input and try again.
	        return;
	        }
	    finally
        { 
            AppSupport.disableShading();
            }
	    // Reached only when the update completed without an exception.
	    this.dialog.saved = 1;
		this.dialog.shell.bk(); // close & exit
	}
	public final void b(final org.eclipse.swt.c.A e)
	{
	}
}
