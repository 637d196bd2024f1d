/*
 * Runs a HEAD request to one URL on its own thread and writes the reported content length into the
 * first slot of the shared array, taking the connect timeout from its second slot. Any exception
 * is stored in error instead of being thrown, so results come back only through sizes[0] and
 * error.
 */
package cz.jalrofen.sanitka.report;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetching size of file at URL.
 *
 */

final class ContentLengthFetcher extends Thread {
    public Exception error = null;
    private URL url;
    private int[] sizes; // 0 - output, 1 - timeout in ms

    ContentLengthFetcher(URL url, int[] sizes) {
        super();
        this.url = url;
        this.sizes = sizes;
    }

    @Override
    public final void run() {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            // The connect timeout is the requested one plus 200 ms, so 2000 becomes 2200; no read
            // timeout is set.
            connection.setConnectTimeout(sizes[1] + 200);
            connection.setRequestMethod("HEAD");
            connection.getInputStream();
            // getContentLength gives -1 when the server sends no length, and that -1 is written
            // unchanged.
            sizes[0] = connection.getContentLength();
        } catch (Exception e) {
            error = e;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
