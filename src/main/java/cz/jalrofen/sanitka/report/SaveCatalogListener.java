package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import java.sql.PreparedStatement;

/**
 * catalog SAVE listener
 */
final class SaveCatalogListener implements org.eclipse.swt.events.SelectionListener {

	private SimpleCatalogDialog dialog = null;

//----------------------------------------------------------------------------
	
	/**
	 * Constructor
	 * @param dialog	the dialog
	 */
	SaveCatalogListener(SimpleCatalogDialog dialog) {
		this.dialog = dialog;
	}

//----------------------------------------------------------------------------

  /**
   * Default selection is not handled.
   * @param e event object encapsulating event information
   */
  @Override
  public void widgetDefaultSelected(final org.eclipse.swt.events.SelectionEvent e) {		
  }
    
 /**
  * Stores the entered values of the catalog item.
  * @param e event object encapsulating event information
  */
  @Override
  public void widgetSelected(final org.eclipse.swt.events.SelectionEvent e) {		
  		
   try {
    AppSupport.enableShading();

  	// transfer entered values
  	this.dialog.code = this.dialog.codeField.getText();
  	this.dialog.description = this.dialog.descriptionField.getText();
		int day = this.dialog.validFromField.getYear();
		// The widget month is zero-based, so 1 is added; day holds the widget's year and year its
		// day, so a date like 5 March 2024 becomes "5.3.2024", the d.M.yyyy form that the list
		// shows, with no zero padding.
		int month = this.dialog.validFromField.getMonth() + 1;
		int year = this.dialog.validFromField.getDay();
  	this.dialog.validFrom = "" + year + "." + month + "." + day;;
		day = this.dialog.validToField.getYear();
		month = this.dialog.validToField.getMonth() + 1;
		year = this.dialog.validToField.getDay();
  	this.dialog.validTo = "" + year + "." + month + "." + day;;

  	// update
    String SQLQuery = "UPDATE CISELNIK_SIMPLE" +
    	" SET ID=?, POPIS=?, " +
      "PLATNOST_OD='" + this.dialog.validFrom + "', PLATNOST_DO='" + this.dialog.validTo + "'" +
      " WHERE (OID = ?);";
		PreparedStatement stmt = AppContext.connection.prepareStatement(SQLQuery);
    stmt.setString(1, this.dialog.code);
    stmt.setString(2, this.dialog.description);
    stmt.setString(3, this.dialog.oid);
    stmt.executeUpdate();
    stmt.close();
  	}
  	
    catch(Exception e4) {
      org.eclipse.swt.widgets.MessageBox mb = new org.eclipse.swt.widgets.MessageBox(this.dialog.shell, 65569);
		  mb.setText(AppInfo.getAppName());
		  mb.setMessage("Do\u0161lo k chyb\u011b p\u0159i ukl\u00e1d\u00e1n\u00ed polo\u017eky \u010d\u00edseln\u00edku:\n\n" + e4.getMessage());
		  mb.open();
      return;     
      }
    finally {
      AppSupport.disableShading();
    }    

  	// Reached only when the update succeeds; on error the message is shown and the dialog stays
  	// open.
  	this.dialog.result = 1;
  	this.dialog.shell.close();
  }

}

/* EOF */
