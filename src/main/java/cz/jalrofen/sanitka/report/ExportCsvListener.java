/*
 * Writes every cost-centre row to a CSV file chosen by the user, in CP1250, ordered by the mapped
 * ID column. Each record becomes one line: the code, POPIS and ZKRATKA in double quotes, then the
 * two validity dates as d.M.yyyy. Cancelling the file dialog does nothing, errors go to a message
 * box, and the writer is closed and shading turned off in finally.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.MessageBox;

import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;

final class ExportCsvListener implements SelectionListener {

    private CostCentreDialog mainForm;

    ExportCsvListener(CostCentreDialog mainForm) {
        this.mainForm = mainForm;
    }

    @Override
    public final void widgetSelected(SelectionEvent event) {
        FileDialog fd = new FileDialog(mainForm.shell, SWT.SAVE);
        fd.setFilterExtensions(new String[]{"*.csv"});
        fd.setFilterNames(new String[]{"Seznam nákladových středisek (*.csv)"});

        String fileName = fd.open();

        if (fileName == null) return;

        Writer writer = null;

        try {
            AppSupport.enableShading();

            SimpleDateFormat sdf = new SimpleDateFormat("d.M.yyyy");
            // The file is overwritten, not appended. A CharsetEncoder from newEncoder() reports
            // unmappable characters by default, so a character outside CP1250 makes write throw
            // and ends the export with an error, leaving a partial file.
            writer = new OutputStreamWriter(new FileOutputStream(fileName, false),
                    Charset.forName("CP1250").newEncoder());

            Statement st = Database.getConnection().createStatement();
            ResultSet rs = st.executeQuery(new StringBuilder("SELECT * FROM ").
                    append(Database.costCentreTable()).append(" ORDER BY ").append(Database.mapCostCentreColumn("ID")).toString());
            while (rs.next()) {
                writer.write(rs.getString(Database.mapCostCentreColumn("ID")));
                // Only the two text columns are quoted; the code and dates are written bare, e.g.
                // 101,"...","...",1.1.2008,1.1.2100 with no leading zeros in the dates.
                writer.write(",\"");
                writer.write(rs.getString(Database.mapCostCentreColumn("POPIS")));
                writer.write("\",\"");
                writer.write(rs.getString(Database.mapCostCentreColumn("ZKRATKA")));
                writer.write("\",");
                writer.write(sdf.format(rs.getDate(Database.mapCostCentreColumn("PLATNOST_OD"))));
                writer.write(",");
                writer.write(sdf.format(rs.getDate(Database.mapCostCentreColumn("PLATNOST_DO"))));
                // Each line ends with CR LF.
                writer.write('\r');
                writer.write('\n');
            }
            rs.close();
            st.close();
        } catch (Exception e) {
            MessageBox info = new MessageBox(mainForm.shell, 65569);
            info.setText(AppInfo.getAppName());
            info.setMessage("Došlo k chybě při exportu číselníku:\n\n" + e.getMessage());
            info.open();
        } finally {
            try {
                // If opening the file failed, writer is still null and the exception from close is
                // swallowed here.
                writer.close();
            } catch (Exception e) {}

            AppSupport.disableShading();
        }
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event) {
    }
}
