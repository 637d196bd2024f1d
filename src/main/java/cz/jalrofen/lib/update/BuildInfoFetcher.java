/*
 * Asks the update server's last-build page for the newest build name of this app, given as prefix
 * plus app id. The trimmed first line of the reply is stored in latestBuild and any failure in
 * error. AutoUpdater joins this thread for up to 5 seconds and then reads both fields.
 */
package cz.jalrofen.lib.update;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Vlakno pro zjisteni posledniho buildu aplikace
 */
final class BuildInfoFetcher extends Thread {
	private AutoUpdater updater;
	public String latestBuild = ""; // Nazev nejnovejsiho buildu
	public Exception error = null;
	
	/**
	 * Konstruktor
	 */
	BuildInfoFetcher(AutoUpdater updater) {
		
		this.updater = updater;
	}
	
	public final void run() {
		
		try {
			String fullPath = "http://www.update-server.example/"+ AutoUpdater.host +"/_lastbuild.php";
			fullPath+= "?app="+ updater.getPrefix() + updater.getAppId();
			
			URL url = new URL(fullPath);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			// Only the connect step is bounded, at 2500 ms; a slow read is cut off by the caller's
			// join timeout instead.
			conn.setConnectTimeout(2500);
			BufferedReader fin = new BufferedReader(new InputStreamReader(conn.getInputStream()));

				try {

					// Precteme nazev aktualniho buildu
					latestBuild = fin.readLine().trim();
	
				}
				finally {
					try { fin.close(); } catch (Exception err) { }
				}
		}
		catch (Exception err) {
			error = err;
		}
	}
}
