package cz.jalrofen.lib.update;

import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.logging.Logger;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * App updater
 * Updatuje aplikaci pokud vydame novou verzi (zavola se onUpdateReady pokud je nova verze)
 * Aktualizuje se maximalne jednou za hodinu
 */
public abstract class AutoUpdater extends Thread {
	// Host pro aktualizaci
	public static String host = "app-host.example";
	
	private volatile boolean autoUpdate; // Jestli zapnout automatickou aktualizaci
	private volatile boolean updateReady = false; // Jestli je aktualizace pripravena
	private final long currentBuild; // Build time of current version
	private long lastCheck; // Kdy se naposledy kontrolovala aktualizace
	public final Logger logger;
	
	/**
	 * Build time in ms of the newer server build; 0 after an older or equal one is found.
	 */
	protected long pendingBuild = 0L;
	
	/**
	 * Konstruktor
	 * @param autoUpdate true pokud zapnout updater
	 * @param masterMode nepouzito
	 */
	private AutoUpdater(boolean autoUpdate, Logger logger, boolean masterMode) {

		// getBuildTime and the name getters run here, before subclass fields are initialised, and
		// the thread starts before construction ends.
		this.logger = logger;
		this.autoUpdate = autoUpdate;
		this.lastCheck = 0;
		
		// Vypocitame cas builde aktualniho programu
		this.currentBuild = getBuildTime();
		
		// Vymazeme temp soubor s minulym buildem
		try {
			// Removes a build left from an earlier run; a false delete result is ignored.
			File file = new File(getTempFilePath());
			if(file.exists()) file.delete();
		}
		catch(Exception err) { logger.info("unexpected error", err); }
		
		// Spustime vlakno
		this.start();
	}
	
	/**
	 * Konstruktor
	 * @param autoUpdate true pokud zapnout updater
	 */
	public AutoUpdater(boolean autoUpdate, Logger logger) {
		this(autoUpdate, logger, false);
	}
	
	/**
	 * Getter pro prefix nazvu souboru
	 * @return prefix nazvu souboru
	 */
	public String getPrefix() {
		
		return "";
	}
	
	/**
	 * Abstract getter pro ID aplikace
	 * @return ID aplikace
	 */
	public abstract String getAppId();
	
	/**
	 * Abstract getter pro suffix a priponu nazvu souboru
	 * @return suffix a pripona nazvu souboru
	 */
	public abstract String getFileSuffix();

	/**
	 * Abstract getter pro build time
	 * @return build time aplikace
	 */
	public abstract long getBuildTime();
	
	/**
	 * Ziska cestu do souboru kam se uklada stazeny build
	 * @return cesta k souboru
	 */
	protected final String getTempFilePath() {
		
		// Example: prefix '', app id 'abc' and suffix '.jar' give tmpdir/abc.jar; the name has no
		// build time, so every download reuses this file.
		return System.getProperty("java.io.tmpdir") +"/"+ getPrefix()+ getAppId() + getFileSuffix();
	}
	
	/**
	 * Getter pro cekajici aktualizaci
	 * @return true pokud je aktualizace pripravena
	 */
	public final synchronized boolean isUpdateReady() {
		
		return updateReady && autoUpdate;
	}
	
	/**
	 * Odlozi instalaci pripravene aktualizace
	 */
	public final synchronized void postponeUpdate() {
		// With the flag cleared, run checks the server again once the hour has passed.
		updateReady = false;
		logger.info("new update installation delayed");
	}
	
	/**
	 * Downloader noveho buildu
	 * @param buildTime cas buildu ke stazeni
	 * @return cesta k stazenemu souboru
	 * @throws Exception
	 */
	private String downloadBuild(long buildTime) throws Exception {
		
		BuildDownloader downloader = new BuildDownloader(this);
		
		// Cesta kam se build stahne
		downloader.localPath = getTempFilePath();
		
		// If temp file exists, delete (it can be downloaded temp file)
		try { new File(downloader.localPath).delete(); } catch(Exception e) { }
		
		// Create filename from buildTime
		downloader.buildName = getPrefix() + getAppId() + "_" + new SimpleDateFormat("yyMMddHH").format(new Date(buildTime)) + getFileSuffix();
		
		logger.debug(downloader.buildName+": try download");
		try {
			downloader.start();
			// A download still running after 50 s becomes a timeout error, and finally interrupts
			// it.
			downloader.join(50000);
			if(downloader.isAlive()) throw new Exception("build download timeout ["+downloader.buildName+"]");
			
		}finally{ try{downloader.interrupt();}catch(Exception ignore){} }
		
		if(downloader.error != null) throw downloader.error;
		
		
		logger.info(downloader.buildName+": downloaded to "+downloader.localPath);
		return downloader.localPath;
	}
	
	/**
	 * Run thread method
	 */
	public void run() {
		
	    try {
			setName("update");
			logger.debug(getPrefix() + getAppId() + " updater started");
			logger.info("automatic update "+(autoUpdate ? "enabled" : "disabled"));
			
			// Bezime dokud nas nekdo nevypne
			while(AppInfo.enabled) {
				
				try {
					// Pokud updatujeme, nekontroluejeme aktualizaci. 
					// Pokud je updater vypnuty, nebudeme zjistovat novou aktualizaci
					if(!updateReady && autoUpdate){
						
						// Pokud uplynula hodina od posledni kontroly
						if(lastCheck + (1 * 60 * 60 * 1000) < System.currentTimeMillis()) {
							// Set before fetching, so a failed check also waits a full hour.
							lastCheck = System.currentTimeMillis();
							logger.info("check for update");
							
							// Pockame az vratime cas posledni revize
							// Pokud sitovy problem, co se skoda trapit...
							BuildInfoFetcher fetcher = new BuildInfoFetcher(this);
							try{
								fetcher.start();
								fetcher.join(5000);
								if(fetcher.isAlive())
									throw new Exception("last build info download timeout");
							}
							finally{ try{fetcher.interrupt();} catch(Exception ignore){} }
							
							if(fetcher.error != null) throw fetcher.error;
							
							// Prefix nazvu souboru musi souhlasit
							if(!fetcher.latestBuild.startsWith(getPrefix() + getAppId() + "_")) continue;
							
							// Cas nove revize 
							String s = fetcher.latestBuild.substring((getPrefix() + getAppId() + "_").length());
							// Reads YYMMDDHH after the prefix: year n becomes 2000+n, and the
							// month shifts from 1-based to Calendar's 0-based.
							Calendar buildDate = Calendar.getInstance();
							buildDate.set(Integer.parseInt(s.substring(0, 2))+2000, 
										Integer.parseInt(s.substring(2, 4))-1, 
										Integer.parseInt(s.substring(4, 6)), 
										Integer.parseInt(s.substring(6, 8)), 0, 0);
							// Clears the current time's leftover milliseconds so the value is an
							// exact hour.
							buildDate.set(Calendar.MILLISECOND, 0);
							
							// Pokud se starsi build, nebudeme upgregovat
							if(currentBuild < buildDate.getTimeInMillis()) {
								logger.info("new build found ["+ fetcher.latestBuild +
										", current="+new Date(currentBuild)+", new="+new Date(buildDate.getTimeInMillis())+"]");
								
								// Only a strictly newer build is downloaded.
								pendingBuild = buildDate.getTimeInMillis();
								
								// Pokud se podari aktualizaci stahnout, nastavime aby se updatnula
								if(downloadBuild(pendingBuild) != null) updateReady = true;
							}
							else {
								logger.info("old build found ["+ fetcher.latestBuild +
										", current="+new Date(currentBuild)+", new="+new Date(buildDate.getTimeInMillis())+"]");
								pendingBuild = 0L;
							}
							
						}
					}
					
					// Pokud je aktualizace pripravena, zavolame udalost
					if(isUpdateReady()){
						// Called on every 5 s pass while ready, until postponeUpdate clears the
						// flag.
						try { onUpdateReady(); } catch(Exception err) { logger.warn("update event error", err); }
					}
					
					sleep(5000);
					
				}
				catch(Exception err) {
					// An interrupt ends the thread; other errors, such as a malformed build name,
					// are logged and the loop retries.
					if(err instanceof InterruptedException) break; // Pri preruseni ukoncujeme vlakno
					logger.warn("check update fatal error", err);
				}
				
			}
		}
		catch (Throwable err) {
			logger.error("updater failed", err);
		}
		
		finally {
			logger.debug("updater stopped");
		}
	}
	
	/**
	 * Event is called when update is downloaded
	 */
	public void onUpdateReady() {}

}
