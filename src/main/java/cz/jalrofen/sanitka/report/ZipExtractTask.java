/*
 * Unpacks the single entry of path plus ".zip" into path, copying in 64 KiB chunks, as the step
 * that follows ZipDownloadTask. An archive with no entries, more than one entry or a directory
 * entry fails. Every exception is stored in the save runner's failure field rather than thrown.
 * The output stream, entry stream and archive are each closed in their own try on every path.
 */
package cz.jalrofen.sanitka.report;

import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import cz.jalrofen.lib.ui.ProgressRunner;

/**
 * Extracting downloaded file.
 *
 */

final class ZipExtractTask implements Runnable {
    private String path;
    private ProgressRunner downloadDialog;
    private ProgressRunner saveDialog;

    ZipExtractTask(MapDownloadListener listener, String path,
            ProgressRunner downloadDialog, ProgressRunner saveDialog) {
        this.path = path;
        this.downloadDialog = downloadDialog;
        this.saveDialog = saveDialog;
    }

    @Override
    public final void run() {
        ZipFile zf = null;
        InputStream is = null;
        OutputStream os = null;
        try {
            ZipEntry ze;
            Enumeration<? extends ZipEntry> entries;
            entries = (zf = new ZipFile(path + ".zip")).entries();
            // An empty archive makes nextElement throw NoSuchElementException, which lands in
            // failure like the corruption check below.
            ze = entries.nextElement();
            if (ze.isDirectory() || zf.size() != 1) {
                throw new Exception("mapacz.gdb.zip corrupted");
            }
            is = zf.getInputStream(ze);
            // Opening the output overwrites any existing database file at path. This happens only
            // after the archive has passed the checks.
            os = new BufferedOutputStream(new FileOutputStream(path), 0x10000);
            byte[] buff = new byte[0x10000];
            int readCount;
            // read returns -1 at the end of the entry, which ends the loop.
            while ((readCount = is.read(buff)) > 0) {
                os.write(buff, 0, readCount);
                if (downloadDialog.options.total > 0) {
                    downloadDialog.options.progress += readCount;
                }
            }
        } catch (Exception e) {
            saveDialog.failure = e;
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                // ignore
            }
            try {
                if (is != null) {
                    is.close();
                }
            } catch (Exception e) {
                // ignore
            }
            try {
                if (zf != null) {
                    zf.close();
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
