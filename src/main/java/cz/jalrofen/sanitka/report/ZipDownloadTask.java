/*
 * Streams the remote zipped database into path plus ".zip" in 64 KiB chunks on behalf of a
 * ProgressRunner, adding each chunk's size to that runner's progress. Any exception is stored in
 * the runner's failure field instead of being thrown, and both streams are closed on every path.
 */
package cz.jalrofen.sanitka.report;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import cz.jalrofen.lib.ui.ProgressRunner;

/**
 * Downloading file.
 *
 */

final class ZipDownloadTask implements Runnable {
    private String path;
    private ProgressRunner progressDialog;

    ZipDownloadTask(MapDownloadListener listener,
            String path, ProgressRunner pd) {
        this.path = path;
        this.progressDialog = pd;
    }

    @Override
    public final void run() {
        InputStream urlis = null;
        OutputStream os = null;
        try {
            // The output file is opened before the connection, so it is created or emptied even
            // when the download then fails.
            os = new BufferedOutputStream(new FileOutputStream(path + ".zip"), 0x10000);
            URL u = new URL("http://downloads.example/mapacz.info/mapacz.gdb.zip");
            URLConnection uc = u.openConnection();
            // The connection must open within 5 s, and each read must deliver data within 15 s.
            uc.setConnectTimeout(5000);
            uc.setReadTimeout(15000);
            urlis = new BufferedInputStream(uc.getInputStream(), 0x10000);
            byte[] buff = new byte[0x10000];
            int readCount;
            while ((readCount = urlis.read(buff)) > 0) {
                os.write(buff, 0, readCount);
                // Progress is counted only when the total size was known; with -1 the runner gets
                // no updates.
                if (progressDialog.options.total > 0) {
                    progressDialog.options.progress += readCount;
                }
            }
        } catch (Exception e) {
            progressDialog.failure = e;
        } finally {
            // Each stream is closed in its own try, so a failing close does not skip the other.
            try {
                if (os != null) {
                    os.close();
                }
            } catch (Exception e) {
                // ignore
            }
            try {
                if (urlis != null) {
                    urlis.close();
                }
            } catch (Exception e) {
                // ignore
            }
        }
    }
}
