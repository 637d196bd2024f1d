/*
 * Saves the transport code form. It copies the widget values into the owning dialog's fields, then
 * updates the KOD_VYKONU row whose OID equals owner.oid through AppContext.connection. On any
 * exception it shows an error box and returns with the dialog still open; only after a successful
 * update does it set result to 1 and close the dialog.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

import java.sql.PreparedStatement;

final class TransportCodeSaveListener implements SelectionListener {



    private TransportCodeDialog owner = null;

    TransportCodeSaveListener(TransportCodeDialog dialog) {
        owner = dialog;
    }




    public final void widgetDefaultSelected(SelectionEvent ev) {
    }

    public final void widgetSelected(SelectionEvent ev) {
      try {
        AppSupport.enableShading();        
        PreparedStatement  stm;
        owner.code = owner.code_fld.getText();
        owner.description = owner.description_fld.getText();
        owner.insurerId = owner.insurer.getText();
        owner.distanceFrom = owner.distanceFrom_fld.getText();
        try { String foo = owner.distanceFrom; }
          catch (Exception e ) { owner.distanceFrom = "";}
        owner.distanceTo = owner.distanceTo_fld.getText();
        try { String foo = owner.distanceTo; }  
          catch (Exception e ) { owner.distanceTo = "";}

        // When the value does not parse as a float, the text bound as BODUNAKM becomes "0";
        // otherwise the typed text itself is bound.
        String wordKm = owner.points_fld.getText();
        try { owner.bodyKm = Float.parseFloat(wordKm);} 
        catch (Exception e) {wordKm = "0";}
        String vzdal_od = owner.distanceFrom;
        String vzdal_do = owner.distanceTo;
        // Empty distances are stored as SQL NULL. The distances are copied here because
        // owner.distanceFrom and distanceTo are overwritten with date strings below.
        if (vzdal_od.length()==0) vzdal_od=null;
        if (vzdal_do.length()==0) vzdal_do=null;
   
        // Each checkbox is stored as 1 when selected, otherwise 0.
        int  judePausal = (owner.pause.getSelection() ? 1 : 0),
          jeInfekcni = (owner.infectious.getSelection() ? 1 : 0),
          jeInterni =  (owner.internal.getSelection() ? 1 : 0);

        
        String query; 

        int day, month, year;
        // Despite the variable names, day holds the year and year holds the day, so the string
        // comes out as day.month.year. For example, 5 March 2024 becomes "5.3.2024", which the
        // "d.M.yyyy" pattern below parses; getMonth is zero-based, hence the +1.
        day = owner.validFrom.getYear();
        month = owner.validFrom.getMonth()+1;
        year = owner.validFrom.getDay();
        owner.distanceFrom = year+"."+month+"."+day;
        
        day = owner.validTo.getYear();
        month = owner.validTo.getMonth()+1;
        year = owner.validTo.getDay();
        owner.distanceTo = year+"."+month+"."+day;
        
        query = "UPDATE KOD_VYKONU " +
                      "SET ID=?, " +
				      "POPIS=?, " +
				      "VZDALENOST_OD=?, " +
				      "VZDALENOST_DO=?, " +
				      "JEPAUSAL=?, " +
				      "JEINFEKCNI=?, " +
				      "INTERNI=?, " +
				      "PLATNOST_OD=?, " +
				      "PLATNOST_DO=?, " +
				      "BODUNAKM=?, " +
                      "POJISTOVNA_ID=?" +
                      " WHERE (OID = ?);";
        stm = AppContext.connection.prepareStatement(query);
        stm.setString(1, owner.code);
        stm.setString(2, owner.description);
        stm.setString(3, vzdal_od);
        stm.setString(4, vzdal_do);
        stm.setInt(5, judePausal);
        stm.setInt(6, jeInfekcni);
        stm.setInt(7, jeInterni);
        stm.setDate(8, java.sql.Date.valueOf(java.time.LocalDate.parse(owner.distanceFrom, java.time.format.DateTimeFormatter.ofPattern("d.M.yyyy"))));
        stm.setDate(9, java.sql.Date.valueOf(java.time.LocalDate.parse(owner.distanceTo, java.time.format.DateTimeFormatter.ofPattern("d.M.yyyy"))));
        stm.setString(10, wordKm);
        // An empty insurer is stored as NULL.
        stm.setString(11, owner.insurerId.isEmpty() ? null : owner.insurerId);
        stm.setString(12, owner.oid);
        stm.executeUpdate();
        stm.close();
      }
      
      catch (Exception e) {
            // Returning here skips setting result, so the dialog stays open; the finally block
            // still turns shading off.
            MessageBox  error = new MessageBox(owner.dialog, SWT.APPLICATION_MODAL | SWT.OK |
                SWT.ICON_ERROR); 
            error.setText(AppInfo.getAppName());
            error.setMessage("Došlo k chybě při ukládání kódu výkonu:\n\n"+
                e.getMessage());
            error.open();
            return;
      }
      finally {
        AppSupport.disableShading();
      }
      owner.result = 1;
      owner.dialog.close();
    }
  }
