/*
 * Downloads the zipped geographic database and unpacks it to the path in gdbPathText, then
 * switches the dialog to the database option. Two ProgressRunner passes run in order:
 * ZipDownloadTask writes path plus ".zip", then ZipExtractTask reads that archive and writes path,
 * after which the archive is deleted. Before anything is fetched, the user confirms overwriting an
 * existing file and the expected disk use.
 */
package cz.jalrofen.sanitka.report;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.ui.ProgressRunner;

import java.io.File;

/**
 * Listener downloading the geographic database in settings dialog.
 *
 */

final class MapDownloadListener implements SelectionListener {
    private SettingsDialog dialog;

    MapDownloadListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Downloads the zipped geographic database and extracts it.
     */
    @Override
    public final void widgetSelected(SelectionEvent event) {
        MessageBox mb;
        String path;
        try {
            AppSupport.enableShading();
            // When the field does not name an existing file, the path falls back to mapacz.gdb in
            // the application data folder.
            if (!(new File(dialog.gdbPathText.getText())).isFile()) {
                dialog.gdbPathText.setText(ConfigStore.appDataDir(AppInfo.service.key)
                        + File.separator + "mapacz.gdb");
            }
            path = dialog.gdbPathText.getText();
            if ((new File(path)).exists()) {
                mb = new MessageBox(dialog.shell, 65732);
                mb.setText("Sanitka.info");
                mb.setMessage(path + "\n\nSoubor geografické databáze již existuje, chcete ho přepsat?");
                // A return of 128 from the overwrite question stops here with the not-downloaded
                // message.
                if (mb.open() == 128) {
                    mb = new MessageBox(dialog.shell, 65569);
                    mb.setText("Sanitka.info");
                    mb.setMessage("Geografická databáze nebyla stažena.");
                    mb.open();
                    return;
                }
            }
            // Stays -1 when the size lookup fails, which leaves both progress totals at -1, so
            // both tasks skip progress counting.
            int mapSize = -1;
            String sizeString = "";
            try {
                mapSize = SettingsDialog.fetchStatusCode(
                        "http://downloads.example/mapacz.info/mapacz.gdb.zip", 2000);
                // Whole megabytes by integer division, so 524288000 bytes gives 500 MB.
                sizeString = "Velikost stahovaného souboru: " + (mapSize / 1024 / 1024)
                        + " MB\n";
            } catch (Exception e) {
                // ignore, only impact will be no size warning
            }
            String q = sizeString + "Na disk bude zapsáno až několik GB dat.";
            mb = new MessageBox(dialog.shell, 65832);
            mb.setText("Sanitka.info");
            mb.setMessage(q);
            // Only a return of 32 starts the download; any other answer shows the not-downloaded
            // message.
            if (mb.open() == 32) {
                ProgressRunner pd = new ProgressRunner(dialog.shell,
                        "Probíhá stahování souboru mapacz.gdb...");
                pd.options.total = mapSize;
                pd.runWithProgress(new ZipDownloadTask(this, path, pd));
                AppInfo.handler.info("mapacz.gdb.zip downloaded");
                ProgressRunner savePd = new ProgressRunner(dialog.shell, "Probíhá ukládání souboru mapacz.gdb...");
                savePd.options.total = mapSize;
                // Started after the download pass, as it reads the archive that pass writes.
                savePd.runWithProgress(new ZipExtractTask(this, path, pd, savePd));
                try {
                    (new File(path + ".zip")).delete();
                } catch (Exception e) {
                    // ignore
                }
                AppInfo.handler.info("mapacz.gdb unzipped");
                // Selects the database option, the same pair of settings EnableProxyListener
                // makes.
                dialog.gdbCheckbox.setSelection(true);
                dialog.wmsCheckbox.setSelection(false);
                mb = new MessageBox(dialog.shell, 65570);
                mb.setText("Sanitka.info");
                mb.setMessage("Geografická databáze byla úspěšně stažena.");
                mb.open();
            } else {
                mb = new MessageBox(dialog.shell, 65569);
                mb.setText("Sanitka.info");
                mb.setMessage("Geografická databáze nebyla stažena.");
                mb.open();
            }
        } catch (Exception e) {
            AppInfo.handler.error("GDB file download", e);
            AppSupport.showError(e, dialog.shell);
        } finally {
            // Runs on every exit, including the early return after a declined overwrite, so the
            // shading enabled at the start is turned off.
            AppSupport.disableShading();
        }
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent event) {
    }
}
