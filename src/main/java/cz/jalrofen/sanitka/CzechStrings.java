/*
 * Holds a fixed English-to-Czech table of user-interface text, filled once by the static
 * initialiser when the class is first initialised. Keys are the exact English strings, so a lookup
 * finds an entry only when the caller passes the same text, including case, punctuation,
 * ampersands, spaces and line breaks. Properties.getProperty returns null for a missing key, so
 * callers need their own fallback. The table is a public static mutable Properties, so any code
 * can read it, and any code can add or replace entries at run time.
 */
package cz.jalrofen.sanitka;

import java.util.Properties;

public final class CzechStrings {

	/**
	 * Shared by all callers. Properties extends Hashtable, so each single get or set call is
	 * synchronized, but a sequence of calls is not.
	 */
	public static final Properties translations;

	static {
		// The table must exist before the setProperty calls below. The static block runs once per
		// class loader, so the entries are set exactly once.
		translations = new Properties();
		// Some keys differ from their values only by added Czech diacritics, so text stored in
		// plain ASCII can be shown with correct spelling.
		translations.setProperty("Dispecink.info", "Dispečink.info");
		translations.setProperty("Karel Horak", "Karel Horák");
		translations.setProperty("All rights reserved", "Všechna práva vyhrazena");
		translations.setProperty("Version", "Verze");
		// Plain labels and '&' labels are separate keys because lookup is exact. Each '&' key
		// keeps an '&' in its value, so the marker survives translation.
		translations.setProperty("Cancel", "Storno");
		translations.setProperty("&Cancel", "&Storno");
		translations.setProperty("Save", "Uložit");
		translations.setProperty("&Save", "&Uložit");
		translations.setProperty("Close", "Zavřít");
		translations.setProperty("&Close", "&Zavřít");
		translations.setProperty("close window", "zavřít okno");
		translations.setProperty("&Exit", "&Konec");
		translations.setProperty("Error", "Chyba");
		translations.setProperty("Back", "Zpět");
		translations.setProperty("Next", "Další");
		translations.setProperty("Finish", "Dokončit");
		translations.setProperty("Index", "Obsah");
		translations.setProperty("Add", "Přidat");
		translations.setProperty("Delete", "Odstranit");
		translations.setProperty("&Clone", "&Klonovat");
		translations.setProperty("&Up", "&Nahoru");
		translations.setProperty("&Down", "&Dolů");
		translations.setProperty("&Itinerary", "&Itinerář");
		translations.setProperty("Printer settings", "Nastavení tiskárny");
		// The key holds an embedded newline. The caller must pass exactly this two-line text, or
		// the lookup misses and returns null.
		translations.setProperty("Click: previous month\nCtrl+Click: previous year", "Kliknutí: předchozí měsíc\nCtrl+Kliknutí: předchozí rok");
		translations.setProperty("Click: next month\nCtrl+Click: next year", "Kliknutí: následující měsíc\nCtrl+Kliknutí: následující rok");
		translations.setProperty("Select day", "Vyberte den");
		translations.setProperty("Select day interval", "Vyberte interval dní");
		translations.setProperty("Day:", "Den:");
		translations.setProperty("Processed and unprocessed", "Vyřízené i nevyřízené");
		translations.setProperty("Unprocessed only", "Pouze nevyřízené");
		translations.setProperty("Created in application", "Vytvořeno v aplikaci");
		translations.setProperty("Print preview", "Náhled tisku");
		translations.setProperty("Page", "Stránka");
		translations.setProperty("first page", "první stránka");
		translations.setProperty("previous page", "předchozí stránka");
		translations.setProperty("next page", "další stránka");
		translations.setProperty("last page", "poslední stránka");
		// The trailing space belongs to both key and value, so text built by joining this fragment
		// with a following value keeps its spacing.
		translations.setProperty("from ", "z ");
		translations.setProperty("print", "tisk");
		translations.setProperty("print settings", "nastavení tisku");
		translations.setProperty("zoom", "zvětšení");
		translations.setProperty("fit window", "zvětšení do okna");
		translations.setProperty("fit width", "zvětšení na šířku okna");
		translations.setProperty("scale", "měřítko");
		translations.setProperty("move", "posunout");
		translations.setProperty("zoom in", "zvětšit");
		translations.setProperty("zoom out", "zmenšit");
		translations.setProperty("connected", "připojen");
		translations.setProperty("disconnected", "nepřipojen");
		translations.setProperty("Date:", "Datum:");
		translations.setProperty("Time", "Čas");
		translations.setProperty("Action", "Činnost");
		translations.setProperty("User", "Uživatel");
		translations.setProperty("New value", "Nová hodnota");
		translations.setProperty("Messages loading is in progress...", "Probíhá stahování zaslaných zpráv...");
		translations.setProperty("Audit log data preparing is in progress...", "Probíhá příprava dat audit logu...");
		translations.setProperty("Map background loading is in progress...", "Probíhá stahování mapového podkladu...");
		translations.setProperty("Request path", "Cesta pro požadavek");
		translations.setProperty("Request itinerary", "Itinerář pro požadavek");
		translations.setProperty("Path searching is in progress...", "Probíhá vyhledávání cesty...");
		translations.setProperty("Map", "Mapa");
		translations.setProperty("Car label", "Popisek vozidla");
		translations.setProperty("user logon name", "přihlašovací jméno uživatele");
		translations.setProperty("user display name", "jméno uživatele");
		translations.setProperty("car identifier", "identifikátor vozidla");
		translations.setProperty("Optimalisation", "Optimalizace");
		translations.setProperty("Velocities", "Rychlosti");
		translations.setProperty("Weights", "Váhy");
		translations.setProperty("Express highway:", "Dálnice:");
		translations.setProperty("Fast highway:", "Rychl. komunikace:");
		translations.setProperty("I. class:", "Komunikace I. třídy:");
		translations.setProperty("II. class:", "Komunikace II. třídy:");
		translations.setProperty("III. class:", "Komunikace III. třídy:");
		translations.setProperty("Other:", "Ostatní:");
		translations.setProperty("automatic update", "automatická aktualizace");
		translations.setProperty("warning light", "majáček");
		translations.setProperty("From home", "Z domova");
		translations.setProperty("To home", "Domů");
		translations.setProperty("From workplace", "Z pracoviště");
		translations.setProperty("To workplace", "Do pracoviště");
		translations.setProperty("requiring HW", "požadující ZP");
		// "Edit" and "edit" are distinct keys because Properties keys are case-sensitive. The same
		// holds for Paper/paper and Print/print.
		translations.setProperty("Edit", "Upravit");
		translations.setProperty("edit", "upravit");
		translations.setProperty("save", "uložit");
		// %PAR1% appears in both key and value. The caller must translate the unfilled template
		// first and then replace %PAR1%, since a filled-in string no longer matches this key.
		translations.setProperty("New update from %PAR1% available.\n\nDo you want install new update? If you select 'No', installation will be offered later.", "Je k dispozici nová aktualizace aplikace ze dne %PAR1%.\n\nChcete aktualizaci nainstalovat?\nZadáte-li 'Ne', bude Vám instalace znovu nabídnuta později.");
		translations.setProperty("all types", "všechny druhy");
		translations.setProperty("open address list", "otevřít seznam adres");
		translations.setProperty("open car list", "otevřít seznam vozidel");
		translations.setProperty("open people list", "otevřít seznam osob");
		translations.setProperty("Run application Sanitka.info!", "Spusťte aplikaci Sanitka.info!");
		translations.setProperty("Paper", "Doklad");
		translations.setProperty("paper", "doklad");
		translations.setProperty("export to Sanitka.Info enabled?", "povolen export do Sanitka.info?");
		translations.setProperty("Identification number:", "Identifikační číslo:");
		translations.setProperty("&Vehicles", "&Vozidla");
		translations.setProperty("Communication", "Komunikace");
		// The leading space is part of the key and value, so this fragment is meant to be appended
		// directly after another word.
		translations.setProperty(" not found", " nenalezena");
		translations.setProperty("Schedule", "Plán");
		translations.setProperty("Place", "Místo");
		translations.setProperty("Length", "Délka");
		translations.setProperty("file", "soubor");
		translations.setProperty("Total length", "Celková délka");
		translations.setProperty("Default values", "Přednastavené hodnoty");
		translations.setProperty("Mapdata.info service", "Služba Mapdata.info");
		translations.setProperty("Server unavailable", "Server je nedostupný");
		translations.setProperty("Server response timeout", "Server nereaguje");
		translations.setProperty("Worker licence limit exceeded", "Počet licencovaných pracovníků byl překročen");
		translations.setProperty("User is logged in, operation can't be done", "Uživatel je přihlášený, operaci nelze provést");
		translations.setProperty("Printer calibration", "Kalibrace tiskárny");
		translations.setProperty("&Printer:", "&Tiskárna:");
		// "printer settings" and "Printer settings" above are separate entries that map to the
		// same Czech words with different capitalisation.
		translations.setProperty("printer settings", "nastavení tiskárny");
		translations.setProperty("portrait", "na výšku");
		translations.setProperty("landscape", "na šířku");
		translations.setProperty("Take measurement in tenth of a mm.", "Hodnoty zadejte v milimetrech s přesností na desetiny.");
		translations.setProperty("help", "nápověda");
		translations.setProperty("Print", "Tisk");
		translations.setProperty("print test pages", "tisk testovacích stránek");

	}

}
