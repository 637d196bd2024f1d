/*
 * Runs on its own thread to fetch a build file over HTTP from a URL made from AutoUpdater.host and
 * buildName, and writes it to localPath. AutoUpdater sets both fields before start, joins with a
 * timeout and then reads error. Any exception thrown while downloading is stored in error instead
 * of escaping the thread.
 */
package cz.jalrofen.lib.update;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Vlakno pro download noveho buildu
 * Soubor se ulozi do tempu
 */
final class BuildDownloader extends Thread {
	public String localPath; // Cesta do temp dir ke stazene zkompilovane aplikaci
	public String buildName; // Nazev stazene kompilovane aplikace
	public Exception error = null; // Chyba behem stahovani
	private AutoUpdater updater; // Parent updater
	
	/**
	 * Konstruktor
	 */
	BuildDownloader(AutoUpdater updater) {
		
		this.updater = updater;
	}
	
	public final void run() {

		try {
			String fullPath = "http://www.update-server.example/"+ AutoUpdater.host + "/_update" +"/"+ buildName;
			
			URL url = new URL(fullPath);

			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			BufferedInputStream fin = null;
			BufferedOutputStream fout = null;

				try {
					
					fin = new BufferedInputStream(conn.getInputStream());
					fout = new BufferedOutputStream(new FileOutputStream(localPath));
	
					byte[] buffer = new byte[0x10000];
					int read;
					// Copies in chunks of 65536 bytes until read returns -1 at the end of the
					// stream.
					while ((read = fin.read(buffer)) > 0) {
						fout.write(buffer, 0, read);
					}
	
				}
				
				finally {
					// fin or fout stays null if opening fails, so close throws and the empty catch
					// swallows it, which keeps the first exception as the one stored in error.
					try { fin.close(); } catch (Exception err) { }
					try { fout.close(); } catch (Exception err) { }
				}
			
			// For a path not ending in exe, the file mode is set by running chmod 666; a failed
			// exec is only logged and does not set error.
			if(!localPath.endsWith("exe")){
				try{
			         Runtime.getRuntime().exec("chmod 666 "+localPath);
			    }
			    catch(Exception ex){
			        updater.logger.warn("chmod failed", ex);
			    }
			}
		}
		catch (Exception err) {
			error = err;
		}
	}
}
