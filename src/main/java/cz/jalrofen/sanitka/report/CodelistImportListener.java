/*
 * Imports a reason code list from a CP852, semicolon-separated CSV file into CISELNIK_SIMPLE for
 * the dialog's ReasonCode type. It reads the id generator's current value, ends the validity of
 * the open-ended rows at or below that id, runs the import, and then sets validity on every row
 * above that id. Shading is on for the whole database sequence. Any failure shows an error box,
 * and the dialog table is refilled in every case.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.Sanitka;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.FileDialog;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

/***************************************************************************************************
 * UI listener.
 */
final class CodelistImportListener implements SelectionListener {

	private CodeListDialog dialog;


	CodelistImportListener(CodeListDialog parent) {
		dialog=parent;
	}


	@Override
	public void widgetSelected(SelectionEvent event) {
		// show select dialog
		FileDialog selectDialog=new FileDialog(dialog.shell,4096);
		// 4096 is SWT.OPEN, so this is an open-file dialog.
		selectDialog.setFilterExtensions(new String[]{"*.csv"});
		selectDialog.setFilterNames(new String[]{"Číselník (*.csv)"});
		// start import sequence
		String path=selectDialog.open();
		// A cancelled file dialog returns null, and nothing is imported or refreshed.
		if (null==path) return;
		String filePath=path;
		try {
			ReasonCode type=dialog.type;
			try {
				AppSupport.enableShading();
				// check whether the code list already has records
				Statement query=AppContext.connection.createStatement();
				ResultSet rs=query.executeQuery("SELECT * FROM CISELNIK_SIMPLE WHERE TYPE = "+type.code);
				boolean hasRecords=rs.next();
				rs.close();
				query.close();
				// last record id before the import
				Statement idQuery=AppContext.connection.createStatement();
				// GEN_ID with a step of 0 reads the Firebird generator without moving it. Rows
				// with an OID above lastId are therefore the ones added by this import.
				ResultSet idSet=idQuery.executeQuery("SELECT GEN_ID(gen_ciselnik_simple_id,0) AS NEW_ID FROM RDB$DATABASE;");
				idSet.next();
				int lastId=Integer.parseInt(idSet.getString("NEW_ID"));
				idSet.close();
				idQuery.close();
				// end validity of the current records
				Calendar calendar=new GregorianCalendar();
				// Moves the calendar back one day, then keeps only its month and year. On the 15th
				// of a month the cutoff is the 1st of that month; on the 1st it is the 1st of the
				// month before. The lenient calendar carries day 0 of the year into the previous
				// year.
				calendar.set(Calendar.DAY_OF_YEAR,calendar.get(Calendar.DAY_OF_YEAR)-1);
				int year=calendar.get(Calendar.YEAR);
				int month=calendar.get(Calendar.MONTH)+1;
				Statement closeUpdate=AppContext.connection.createStatement();
				String validTo="1"+"."+month+"."+year;
				// Only rows still open-ended (valid past 1.1.2099) are closed. The date is written
				// as d.m.yyyy with no zero padding.
				closeUpdate.executeUpdate("UPDATE CISELNIK_SIMPLE SET PLATNOST_DO='"+validTo+"' WHERE (TYPE = "+type.code+") AND (OID <= "+lastId+") AND (PLATNOST_DO > '1.1.2099');");
				closeUpdate.close();
				// import new records
				HashMap<String,String> values=new HashMap<>();
				values.put("TYPE",String.valueOf(type.code));
				Sanitka.importCsv(AppContext.connection,"CISELNIK_SIMPLE",new String[]{"$ID","$POPIS"},filePath,";","CP852",values);
				// set validity of the imported records
				Statement openUpdate=AppContext.connection.createStatement();
				String sql;
				// The calendar is unchanged since 193, so validFrom equals validTo and the new
				// rows start where the old rows end. A list with no earlier rows gets no start
				// date.
				if (hasRecords) {
					int fromYear=calendar.get(Calendar.YEAR);
					int fromMonth=calendar.get(Calendar.MONTH)+1;
					String validFrom="1"+"."+fromMonth+"."+fromYear;
					sql="UPDATE CISELNIK_SIMPLE SET PLATNOST_OD='"+validFrom+"', PLATNOST_DO='1.1.2100' WHERE (TYPE = "+type.code+") AND (OID > "+lastId+");";
				} else {
					sql="UPDATE CISELNIK_SIMPLE SET PLATNOST_DO='1.1.2100' WHERE (TYPE = "+type.code+") AND (OID > "+lastId+");";
				}
				openUpdate.executeUpdate(sql);
				openUpdate.close();
			}
			finally {
				AppSupport.disableShading();
			}
		} catch (final Exception ex) {
			// 65569 is APPLICATION_MODAL (65536) plus OK (32) plus ICON_ERROR (1).
			MessageBox mb=new MessageBox(dialog.shell,65569);
			mb.setText(AppInfo.getAppName());
			mb.setMessage("Došlo k chybě při importu číselníku:\n\n"+ex.getMessage());
			mb.open();
		} finally {
			dialog.fillTable();
		}
	}


	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
	}

}
