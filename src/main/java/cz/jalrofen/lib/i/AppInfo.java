/*
 * Keeps process-wide application settings in static fields: name, version, author, a country and
 * locale, the directory the application runs from, and printer calibration values. The static
 * initializer picks the country from the JVM's user.country property, and callers can call
 * initLocale again to switch. The four printer getters work the same way. Each turns the printer
 * name into an identifier key, reads "printer.<key>.<suffix>" from the ConfigStore held in
 * service, and falls back to a neutral value.
 */
package cz.jalrofen.lib.i;

import cz.jalrofen.lib.config.ConfigStore;
import cz.jalrofen.lib.logging.Logger;
import cz.jalrofen.lib.logging.NullLogger;
import cz.jalrofen.lib.j.StringUtils;

import java.io.File;
import java.net.URLDecoder;
import java.text.Collator;
import java.util.Locale;

public final class AppInfo {
	private static String appName="@NAME@";
	private static String version="1.40";
	private static String buildDate="07.01.2024 15:37";
	private static String author="@AUTHOR@";
	private static String country;
	private static Locale locale;
	static {
		initLocale(System.getProperty("user.country"));
	}
	public static volatile boolean enabled=true;
	public static ConfigStore service=null;
	public static Logger handler=new NullLogger();
	private static String appPath=null;
	/**
	 * A value still starting with "@" is replaced by "?" on the first read, and that replacement
	 * stays in the field.
	 */
	public final static String getAppName() {
		if(appName.startsWith("@")) {
			appName="?";
		}
		return appName;
	}
	/**
	 * The name is stored unchanged, so a later getAppName still turns a name starting with "@"
	 * into "?".
	 */
	public final static void setAppName(String appName) {
		AppInfo.appName=appName;
		int i, l, c;
		char edited;
		StringBuilder sb=new StringBuilder();
		l=appName.length();
		for(i=0;i<l;i++) {
			switch(c=appName.charAt(i)) {
			case '.':
				sb.append(".");
				break;
			default:
				edited=StringUtils.toAsciiChar((char)c);
				if(('0'<=edited && edited<='9') || ('A'<=edited && edited<='Z') || ('a'<=edited && edited<='z')) {
					sb.append(edited);
				} else {
					edited='_';
					sb.append(edited);
				}				
			}
		}
	}
	public final static String getVersion() {
		return version;
	}
	public final static String getBuildDate() {
		return buildDate;
	}
	/**
	 * A value starting with "@" is replaced by a fixed name on the first read and stays so.
	 */
	public final static String getAuthor() {
		if(author.startsWith("@")) {
			author="Karel Vzorový";
		}
		return author;
	}
	public final static String getCountry() {
		return country;
	}
	/**
	 * Only the exact, case-sensitive code "CZ" selects Czech. Null, "cz" or any other code selects
	 * the English setting, so country is always "CZ" or "EN".
	 */
	public final static void initLocale(String isoCountryCode) {
		if("CZ".equals(isoCountryCode)) {
			country="CZ";
			locale=new Locale("cs","CZ");
		} else {
			country="EN";
			locale=new Locale("en","EN");
		}
		Collator.getInstance(locale);
		return;
	}

	//Aktuální adresář, z ktrého se aplikace spuští. Vrací adresář dle URL, při chybě kanonickou cestu k ".". Bez lomítka na konci.
	public final static synchronized String getAppPath() {
		// Computed once and cached; synchronized so two first calls do not race. Example: a
		// resource path "/C:/app/" loses its trailing slash and, on Windows, its leading one,
		// giving "C:/app"; URL decoding turns "%20" back into spaces.
		if (null==appPath)
			try {
				appPath=URLDecoder.decode(ClassLoader.getSystemClassLoader().getResource(".").getPath(), "UTF-8");
				if(appPath.endsWith("/")) {
					appPath=appPath.substring(0,appPath.length()-1);
				} 
				if(isWindows()) {
					if(appPath.startsWith("/")) {
						appPath=appPath.substring(1);
					}
				}
			} catch(Throwable ex) {
				//NOP
				try {
					// Any failure above, including no resource for ".", falls back to the
					// canonical working directory. If that also fails, "." itself is cached.
					appPath=".";
					appPath=new File(appPath).getCanonicalPath();
				} catch(Throwable ex2) {
					//NOP
				}
			}
		
		return appPath;
	}

	public final static boolean isWindows() {
		// Case-insensitive match anywhere in os.name, so any name containing "win" counts.
		String os=System.getProperty("os.name").toLowerCase();
		if(os.indexOf("win")>=0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Example: printer "HP LaserJet 5" gives key "hp_laserjet_5", read as
	 * "printer.hp_laserjet_5.kx". A missing entry, text Double.parseDouble rejects, or a null
	 * service all give 1.0. The printer name must not be null, because it is converted outside the
	 * try.
	 */
	public final static double getPrinterScaleX(String printer) {
		double rtrn=1.0;
		String key=StringUtils.toIdentifier(printer).toLowerCase();
		try {
			String value=service.getString("printer."+key+".kx", null); 
			if(value!=null) {
				rtrn=Double.parseDouble(value);
			}	
		} catch(Exception ex) {
			//NOP
		}
		return rtrn;
	}
	/**
	 * Same lookup with suffix ".ky" and default 1.0.
	 */
	public final static double getPrinterScaleY(String printer) {
		double rtrn=1.0;
		String key=StringUtils.toIdentifier(printer).toLowerCase();
		try {
			String value=service.getString("printer."+key+".ky", null); 
			if(value!=null) {
				rtrn=Double.parseDouble(value);
			}
		} catch(Exception ex) {
			//Nop
		}		
		return rtrn;
	}
	/**
	 * Same lookup with suffix ".dx"; offsets default to 0.
	 */
	public final static double getPrinterOffsetX(String printer) {
		double rtrn=0;
		String key=StringUtils.toIdentifier(printer).toLowerCase();
		try {
			String value = service.getString("printer."+key+".dx", null);
			if(value!=null) {
				rtrn=Double.parseDouble(value);
			}
		} catch(Exception ex) {
			//Nop
		}
		return rtrn;
	}
	/**
	 * Same lookup with suffix ".dy" and default 0.
	 */
	public final static double getPrinterOffsetY(String printer) {
		double rtrn=0;
		String key=StringUtils.toIdentifier(printer).toLowerCase();
		try {
			String value = service.getString("printer."+key+".dy", null);
			if(value!=null) {
				rtrn=Double.parseDouble(value);
			}
		} catch(Exception ex) {
			//NOP
		}
		return rtrn;
	}
	
	
}
