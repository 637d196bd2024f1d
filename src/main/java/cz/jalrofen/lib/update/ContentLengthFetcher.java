package cz.jalrofen.lib.update;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Content-Length hlavicka extractor thread
 */
public final class ContentLengthFetcher extends Thread {
	private URL url;
	private int[] sizes;
	public Exception error = null;
	
	/**
	 * Constructor
	 * @param url URL of required file
	 * @param sizes array where index 1 is the connect timeout (increased by 200 ms) and index 0 receives the Content Length
	 */
	public ContentLengthFetcher(URL url, int[] sizes) {
		this.url = url;
		this.sizes = sizes;
	}
	
	public final void run() {
		
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) url.openConnection();
			// Example: sizes[1] = 1000 gives a 1200 ms connect timeout.
			connection.setConnectTimeout(sizes[1]+200);
			connection.setRequestMethod("HEAD");
		
			connection.getInputStream();
			// The value is -1 when the server sends no Content-Length.
			sizes[0] = connection.getContentLength();
		}
		catch (Exception e) {
			// The error is kept for the caller, and sizes[0] is then left unchanged.
			error = e;
		}
		finally {
			if(connection != null) connection.disconnect();
		}
	}
}
