/*
 * Builds an SWT window for choosing among four export kinds, and holds the static routines that
 * write each kind. The kinds are patients with their insurance code for the current period (split
 * by whether their transports are already in a batch), the address list, and transport records of
 * one type. open() lays out the window, gives the four option buttons to ExportAction and runs the
 * event loop until the shell is disposed. Each export method takes an output file name, reads
 * through a JDBC connection and returns how many records it wrote. The address and transport
 * exports write semicolon-separated CP1250 text and advance an optional ProgressOptions row by row
 * after filling its total from a count query; the patient export writes padded lines and reports
 * insurance conflicts over the dialog's shell.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.XpmIconSix;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.lib.ui.ProgressOptions;
import cz.jalrofen.sanitka.AppContext;

import java.io.BufferedWriter;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Properties;

/**
 * All export routines are static; exportPatients takes an instance only so addPatientInsurance can
 * show its warning over this dialog's shell.
 */
public final class ExportDialog {
	private int state;
	/**
	 * Owner window, may be null; open() then creates a top-level shell and skips centring.
	 */
	private org.eclipse.swt.widgets.Shell parentShell = null;
	/**
	 * Created anew by each open() call, whose event loop ends when it is disposed;
	 * addPatientInsurance uses it as the parent of its conflict warning.
	 */
	org.eclipse.swt.widgets.Shell shell = null;
	private org.eclipse.swt.widgets.Button exportButton = null;
	/**
	 * Shared patterns for the transport export: day.month.four-digit year for the Datum column and
	 * 24-hour hour:minute for Odjezd and Prijezd.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	/**
	 * Digits only, so the result parses to an int for range tests: 07:45 formats as "0745" and
	 * parses to 745, comparable with the HHMM filter bounds.
	 */
	static final SimpleDateFormat compactTimeFormat = new SimpleDateFormat("HHmm");
	
	/**
	 * Only records the owner; no widgets exist until open() runs.
	 */
	public ExportDialog(org.eclipse.swt.widgets.Shell parentShell) {
		this.state = 0;
		this.parentShell = null;
		this.shell = null;
		this.exportButton = null;
		this.parentShell = parentShell;
	}

	private static String escape(String s) {
		// Null becomes an empty field rather than the text null; other text goes through
		// StringUtils.replaceAll2 with ';' and a placeholder token, since ';' separates fields in
		// the address and transport files.
		if (s == null) {
			return "";
		}
		return StringUtils.replaceAll2(s, ";", "%SEMICOLON%");
	}

	/**
	 * Registers one patient key with an insurance code in props, which maps trimmed key to code;
	 * blank or null keys are ignored, so empty RC columns add nothing.
	 */
	final void addPatientInsurance(Properties props, String patientKey, String patientInsurance) {
	    if (patientKey == null) {
			return;
		}
		patientKey = patientKey.trim();
		if (patientKey.length() == 0) {
			return;
		} else if (patientInsurance == null) {
			// A non-blank key without insurance aborts the whole export: sneakyThrow lets a
			// checked Exception carrying the patient key leave this method without a throws
			// clause.
			throw ExportDialog.<RuntimeException>sneakyThrow(new Exception("Pacient " + patientKey + " nemá nastavenou pojišťovnu!"));
		}
		String existingInsurance = props.getProperty(patientKey);
		if (existingInsurance != null) {
			// The same key with the same code, e.g. one patient on two transports, is collapsed
			// silently.
			if (patientInsurance.equals(existingInsurance)) {
				return;
			}
			//kolize pojistoven
			org.eclipse.swt.widgets.MessageBox msg = new org.eclipse.swt.widgets.MessageBox(this.shell, 65576);
			msg.setText(AppInfo.getAppName());
			msg.setMessage( "Pacient " + patientKey + " má nastavené dvě různé pojišťovny.\nV exportu bude uveden pouze s jednou z nich!");
			msg.open();
		}
		// On a conflict the warning is shown and the newer code still replaces the stored one, so
		// the last row read decides which insurance is written.
		props.put(patientKey, patientInsurance);
	}
	
	/**
	 * Exportuje vsechny adresy do souboru.
	 * @return pocet exportovanych adres
	 */
	static int exportAddresses(final String outputFileName, ProgressOptions options) throws IOException, SQLException {
		// Checks the primary connection before either query uses it.
		Database.getPrimaryConnection().ensureAlive();
		//celkovy pocet na exportu
		if (options != null) {
			try {
				options.progress = 0;
				// The total is the address table's row count, matching one progress step per
				// written row; if counting fails the exception is swallowed and total keeps its
				// earlier value while progress is already 0.
				options.total = java.lang.Integer.parseInt(Database.getPrimaryConnection().queryString("SELECT COUNT(*) FROM " + Database.addressTable(), null));
			}
			catch (java.lang.Exception e) {}
		}
		int numExported = 0;
		Statement stmt = null;
		ResultSet rset = null;
		// Opened before the try, so a file that cannot be created throws IOException before any
		// query runs; false truncates an existing file.
		Writer os = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFileName, false), "CP1250"));
		try {
			stmt = Database.getPrimaryConnection().createStatement();
			// Both variants yield the column names read below: the server-backed one supplies ICZ
			// and VYBRANE_USER as aliases of ICP and VYBRANE, the other takes VYBRANE_USER from a
			// left join on the selection table.
			if (Database.isServerBacked()) {
				rset = stmt.executeQuery("SELECT " + Database.addressTable() + ".*, ICP as ICZ, VYBRANE AS VYBRANE_USER FROM " + Database.addressTable());
			} else {
				rset = stmt.executeQuery("SELECT ADRESA.*, VYBRANA_ADRESA_USER.ID AS VYBRANE_USER FROM " + Database.addressTable() + " LEFT JOIN VYBRANA_ADRESA_USER " + "ON " + "ADRESA.ID = " + "VYBRANA_ADRESA_USER.ID;");				
			}
			// Each row becomes one line of 22 fields joined by 21 semicolons and ended by '\n', in
			// the order of the trailing comments.
			while (rset.next()) {
				os.write(escape(rset.getString("ADRESA_ID")));  //ID
				os.write(';');
				os.write(escape(rset.getString("ADRESA_X")));  //X
				os.write(';');
				os.write(escape(rset.getString("ADRESA_Y")));  //Y
				os.write(';');
				// AREAL through PHONE are each read in their own try, so when such a column is
				// absent the field stays empty but its separator is still written and later fields
				// keep their positions.
				try {
					os.write(escape(rset.getString("AREAL")));  //AREAL
				} catch (java.lang.Exception exc) {}
				os.write(';');
				try {
					os.write(escape(rset.getString("PRACOVISTE")));  //PRACOVISTE
				} catch (java.lang.Exception exc) {}
				os.write(';');
				try {
					os.write(escape(rset.getString("MISTO")));  //MISTO
				} catch (java.lang.Exception exc) {}
				os.write(';');
				try {
					os.write(escape(rset.getString("FLOOR")));  //FLOOR
				} catch (java.lang.Exception exc) {}
				os.write(';');
				try {
					os.write(escape(rset.getString("PHONE")));  //PHONE
				} catch (java.lang.Exception exc) {}
				os.write(';');
				os.write(escape(rset.getString("NS")));  //NS
				os.write(';');
				os.write(escape(rset.getString("ODBORNOST")));  //ODBORNOST
				os.write(';');
				os.write(escape(rset.getString("ICZ")));  //ICZ
				os.write(';');
				os.write(escape(rset.getString("TYP")));  //TYP
				os.write(';');
				os.write(escape(rset.getString("ADRESA_OBEC")));  //OBEC
				os.write(';');
				os.write(escape(rset.getString("ADRESA_COBCE")));  //COBCE
				os.write(';');
				os.write(escape(rset.getString("ADRESA_PSC")));  //PSC
				os.write(';');
				os.write(escape(rset.getString("ADRESA_ULICE")));  //ULICE
				os.write(';');
				os.write(escape(rset.getString("ADRESA_POPISNE")));  //POPISNE
				os.write(';');
				os.write(escape(rset.getString("ADRESA_ORIENTACNI")));  //ORIENTACNI
				os.write(';');
				os.write(escape(rset.getString("ADRESA_OBEC_ID")));  //OBEC_ID
				os.write(';');
				os.write(escape(rset.getString("ADRESA_COBCE_ID")));  //COBCE_ID
				os.write(';');
				os.write(escape(rset.getString("ADRESA_ULICE_ID")));  //ULICE_ID
				os.write(';');
				os.write(escape(rset.getString("JMENO")));  //JMENO
				os.write('\n');
				if (options != null) {
					options.progress += 1;
				}
				numExported += 1;
			}
		} finally {
			// Each close step has its own try so one failure still lets the rest run; the writer
			// is flushed before closing, and an exception from the loop still reaches the caller
			// after cleanup.
			try {
				if (rset != null) {
					rset.close();
				}
			} catch (java.lang.Exception excc) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (java.lang.Exception excc) {
			}
			try {
				os.flush();
			} catch (java.lang.Exception excc) {
			}
			try {
				os.close();
			} catch (java.lang.Exception excc) {
			}			
		}
		
		// Equals the number of rows the query returned, since the loop skips none.
		return numExported;
	}
	
	/**
	 * Exportuje transporty daneho typu z obdobi a casoveho rozsahu (HHMM).
	 * @return pocet exportovanych transportu
	 */
	static int exportTransports(final String outputFileName, final int typ_transportu, final java.util.Date dtFilterDateFrom, final java.util.Date dtFilterDateTo, 
			final int filterTimeFromHHMM, final int filterTimeToHHMM, final ProgressOptions options) 
			throws IOException, SQLException {
		int numExported = 0;
		// The count covers rows, not distinct transports, matching the per-row progress step in
		// the loop even for rows later skipped.
		if (options != null) {
			try {
				//nejdrive ziskej hodnotu pro progres
				String sql = "SELECT count(*) FROM " + "TRANSPORT" + " WHERE " +
						  "(? <= DNE) AND (DNE <= ?) AND (TYP = " + typ_transportu + ");";
				PreparedStatement stmt = AppContext.connection.prepareStatement(sql);
				// The date range is inclusive at both ends and both dates must be non-null; here a
				// failure is only logged, but the same binding in the main query throws.
				stmt.setDate(1, new java.sql.Date(dtFilterDateFrom.getTime()));
				stmt.setDate(2, new java.sql.Date(dtFilterDateTo.getTime()));
				ResultSet rset = stmt.executeQuery();
				if (rset.next()) {
					options.progress = 0;
					options.total = rset.getInt(1);
				}
				rset.close();
				stmt.close();
			} catch (java.lang.Exception excc) {
				// Without a total the export still runs; progress then stays put because the loop
				// advances it only when total is positive.
				AppInfo.handler.info("Total record count not found: " + excc.getMessage());
			}
		}		
		PreparedStatement stmt = null;
		ResultSet rset = null;
		Writer os = null;
		// Id of the transport whose first row was handled; -1 makes the first row read count as a
		// new transport for any id other than -1.
		int lastTransportID = -1;
		try {
			// The header names seven columns, matching the seven fields written per exported
			// transport.
			os = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(outputFileName, false), "CP1250"));
			os.write("ID;Datum;Odjezd;Prijezd;Odkud;Kam;SPZ\n");
			// Sorting by TRANSPORT_ID keeps each transport's rows together, and ID DESC puts its
			// row with the highest ID first.
			String sql = "SELECT * FROM " + "TRANSPORT" + " WHERE " +
						  "(? <= DNE) AND (DNE <= ?) AND (TYP = " + typ_transportu + ") "
						  + "ORDER BY TRANSPORT_ID ASC, ID DESC;";
			stmt = AppContext.connection.prepareStatement(sql);
			stmt.setDate(1, new java.sql.Date(dtFilterDateFrom.getTime()));
			stmt.setDate(2, new java.sql.Date(dtFilterDateTo.getTime()));
			rset = stmt.executeQuery();
			while (rset.next()) {
				if (options != null && options.total > 0) {
					options.progress += 1;
				}
				final int transportID = rset.getInt("TRANSPORT_ID");
				// The transport is marked as handled before the time filters, so when its first
				// row fails a filter the whole transport is dropped and its older rows are never
				// tried.
				if (lastTransportID != transportID) {
					//pro kazdy transport se zpracuje jen prvni radek (nejvyssi ID)
					lastTransportID = transportID;
					//filtruj cas odjezdu a cas prijezdu
					int departureTime;
					try {
						departureTime = java.lang.Integer.parseInt(compactTimeFormat.format(rset.getDate("ODJEZD")));
					} catch (java.lang.Exception excc) {
						// A null or unformattable departure falls back to 0.
						departureTime = 0;
					}
					// Bounds are inclusive: with 600 and 1800, departures at 06:00 and 18:00 pass,
					// 05:59 and 18:01 do not.
					if (departureTime < filterTimeFromHHMM || departureTime > filterTimeToHHMM) {
						continue;
					}
					int arrivalTime;
					try {
						//Prijezd muze byt NULL
						arrivalTime = java.lang.Integer.parseInt(compactTimeFormat.format(rset.getDate("PRIJEZD")));
					} catch (java.lang.Exception excc) {
						// A missing arrival counts as 0, so a transport without PRIJEZD passes
						// only when the lower bound is 0 or less.
						arrivalTime = 0;
					}
					if (arrivalTime < filterTimeFromHHMM || arrivalTime > filterTimeToHHMM) {
						continue;
					}
					String village;
					String subVillage;
					String street;
					String streetNumber;
					String poloha;
					String psc;
					rset.getInt("ODKUD_ID");
					// The free text and address parts are trimmed directly, so these columns are
					// expected to be non-null; a NULL here ends the export with a
					// NullPointerException.
					final String ODKUD = rset.getString("ODKUD").trim();
					subVillage = rset.getString("ODKUD_OBEC").trim();
					village = rset.getString("ODKUD_COBCE").trim();
					street = rset.getString("ODKUD_ULICE").trim();
					streetNumber = rset.getString("ODKUD_POPISNE").trim();
					psc = rset.getString("ODKUD_PSC");
					// The descriptive number takes precedence; the orientation number is used only
					// when it is blank.
					if (streetNumber.isEmpty()) {
						streetNumber = rset.getString("ODKUD_ORIENTACNI").trim();
					}
					if (street.isEmpty()) {
						street = village;
					}
					// Street plus number is capped at 29 characters by shortening the street: a
					// 27-character street with number "12A" is cut to 26.
					if (street.length() + streetNumber.length() > 29) {
						street = street.substring(0, 29 - streetNumber.length());
					}
					// The address is OBEC and COBCE joined by a comma, OBEC left out when blank;
					// the street line is street, space and number, trimmed so an empty number
					// leaves no trailing space.
					String fromAddress = subVillage + (subVillage.isEmpty() ? "" : ",") + village;
					String fromStreet = (street + " " + streetNumber).trim();
					// The position text allows 18 characters plus commas: the place name gets 8
					// plus whatever a street under 6 and a number under 4 leave free. Street
					// "Lipová" with number "12" gives 8+0+2 = 10, so a 14-character place is cut
					// to 10 and the street gets 18-10-2 = 6, keeping "Lipová".
					int availSpaceVillageMax = 8;
					if (street.length() < 6) {
						availSpaceVillageMax += 6 - street.length();
					}
					if (streetNumber.length() < 4) {
						availSpaceVillageMax += 4 - streetNumber.length();
					}
					if (subVillage.length() > availSpaceVillageMax) {
						subVillage = subVillage.substring(0, availSpaceVillageMax);
					}
					int availSpaceStreetMax;
					// A long number can push the street limit to zero or below; holding it at 1
					// keeps the substring end valid.
					if ((availSpaceStreetMax = 18 - subVillage.length() - streetNumber.length()) <= 0) {
						availSpaceStreetMax = 1;
					}
					if (street.length() > availSpaceStreetMax) {
						street = street.substring(0, availSpaceStreetMax);
					}
					//zkracena poloha se do exportu nezapisuje
					poloha = subVillage + "," + street + (street.isEmpty() ? "" : ",") + streetNumber;
					//vyplneny text misto prebira prvni dva radky jako adresu
					if (!ODKUD.isEmpty()) {
						String[] lines;
					    // Splitting accepts both \n and \r\n; for "Nemocnice\nU Parku 3\nvchod B"
					    // the address is "Nemocnice", the street "U Parku 3", and the third line
					    // is dropped.
					    fromAddress = (lines = ODKUD.split("\\r?\\n"))[0];
					    fromStreet = lines.length > 1 ? lines[1] : "";
					}
					if (rset.getString("ODKUD_X") != null) {
						rset.getDouble("ODKUD_X");
					}
					if (rset.getString("ODKUD_Y") != null) {
						rset.getDouble("ODKUD_Y");
					}
					//
					rset.getInt("KAM_ID");
					// The destination runs through the same steps as the origin above, giving
					// toAddress and toStreet.
					final String KAM = rset.getString("KAM").trim();
					subVillage = rset.getString("KAM_OBEC").trim();
					village = rset.getString("KAM_COBCE").trim();
					street = rset.getString("KAM_ULICE").trim();
					streetNumber = rset.getString("KAM_POPISNE").trim();
					psc = rset.getString("KAM_PSC");
					if (streetNumber.isEmpty()) {
						streetNumber = rset.getString("KAM_ORIENTACNI").trim();
					}
					if (street.isEmpty()) {
						street = village;
					}
					if (street.length() + streetNumber.length() > 29) {
						street = street.substring(0, 29 - streetNumber.length());
					}
					String toAddress = subVillage + (subVillage.isEmpty() ? "" : ",") + village;
					String toStreet = (street + " " + streetNumber).trim();
					availSpaceVillageMax = 8;
					if (street.length() < 6) {
						availSpaceVillageMax += 6 - street.length();
					}
					if (streetNumber.length() < 4) {
						availSpaceVillageMax += 4 - streetNumber.length();
					}
					if (subVillage.length() > availSpaceVillageMax) {
						subVillage = subVillage.substring(0, availSpaceVillageMax);
					}
					if ((availSpaceStreetMax = 18 - subVillage.length() - streetNumber.length()) <= 0) {
						availSpaceStreetMax = 1;
					}
					if (street.length() > availSpaceStreetMax) {
						street = street.substring(0, availSpaceStreetMax);
					}
					poloha = subVillage + "," + street + (street.isEmpty() ? "" : ",") + streetNumber;
					if (!KAM.isEmpty()) {
						String[] lines;
						toAddress = (lines = KAM.split("\\r?\\n"))[0];
						toStreet = lines.length > 1 ? lines[1] : "";
					}
					if (rset.getString("KAM_X") != null) {
						rset.getDouble("KAM_X");
					}
					if (rset.getString("KAM_Y") != null) {
						rset.getDouble("KAM_Y");
					}					
					//
					rset.getInt("NEJBLIZSISZZ_ID");
					// The same steps again for the nearest facility give nearestAddress and
					// nearestStreet; from here only the six address strings and the flags below
					// decide the output.
					final String NEJBLIZSISZZ = rset.getString("NEJBLIZSISZZ").trim();
					subVillage = rset.getString("NEJBLIZSISZZ_OBEC").trim();
					village = rset.getString("NEJBLIZSISZZ_COBCE").trim();
					street = rset.getString("NEJBLIZSISZZ_ULICE").trim();
					streetNumber = rset.getString("NEJBLIZSISZZ_POPISNE").trim();
					psc = rset.getString("NEJBLIZSISZZ_PSC");
					if (streetNumber.isEmpty()) {
						streetNumber = rset.getString("NEJBLIZSISZZ_ORIENTACNI").trim();
					}
					if (street.isEmpty()) {
						street = village;
					}
					if (street.length() + streetNumber.length() > 29) {
						street = street.substring(0, 29 - streetNumber.length());
					}
					String nearestAddress = subVillage + (subVillage.isEmpty() ? "" : ",") + village;
					String nearestStreet = (street + " " + streetNumber).trim();
					availSpaceVillageMax = 8;
					if (street.length() < 6) {
						availSpaceVillageMax += 6 - street.length();
					}
					if (streetNumber.length() < 4) {
						availSpaceVillageMax += 4 - streetNumber.length();
					}
					if (subVillage.length() > availSpaceVillageMax) {
						subVillage = subVillage.substring(0, availSpaceVillageMax);
					}
					if ((availSpaceStreetMax = 18 - subVillage.length() - streetNumber.length()) <= 0) {
						availSpaceStreetMax = 1;
					}
					if (street.length() > availSpaceStreetMax) {
						street = street.substring(0, availSpaceStreetMax);
					}
					poloha = subVillage + "," + street + (street.isEmpty() ? "" : ",") + streetNumber;
					if (!NEJBLIZSISZZ.isEmpty()) {
						String[] lines;
						nearestAddress = (lines = NEJBLIZSISZZ.split("\\r?\\n"))[0];
						nearestStreet = lines.length > 1 ? lines[1] : "";
					}
					if (rset.getString("NEJBLIZSISZZ_X") != null) {
						rset.getDouble("NEJBLIZSISZZ_X");
					}
					if (rset.getString("NEJBLIZSISZZ_Y") != null) {
						rset.getDouble("NEJBLIZSISZZ_Y");
					}					
					//
					os.write(escape(transportID + ""));  //TRANSPORT_ID
					os.write(';');
					os.write(escape(dateFormat.format(rset.getDate("DNE"))));  //DNE
					os.write(';');
					os.write(escape(timeFormat.format(rset.getDate("ODJEZD"))));  //ODJEZD
					os.write(';');
					// A NULL arrival leaves the column empty instead of formatting a null date.
					os.write(escape(rset.getString("PRIJEZD") == null ? "" : timeFormat.format(rset.getDate("PRIJEZD"))));  //PRIJEZD
					os.write(';');
					{
						// Any nonzero ODKUD_HRADIZP or KAM_HRADIZP value counts as set; the two
						// flags pick which two of the three addresses fill the Odkud and Kam
						// columns.
						boolean odkudHradIzp = rset.getInt("ODKUD_HRADIZP") != 0;
						// The street line is appended after a comma only when non-blank, so an
						// address without a street gets no trailing comma here.
						if (!fromStreet.trim().isEmpty()) {
							fromAddress += "," + fromStreet;
						}
						rset.getInt("NEJBLIZSISZZ_HRADIZP");
						if (!nearestStreet.trim().isEmpty()) {
							nearestAddress += "," + nearestStreet;
						}
						boolean kamHradIzp = rset.getInt("KAM_HRADIZP") != 0;
						if (!toStreet.trim().isEmpty()) {
							toAddress += "," + toStreet;
						}
						//nehradi-li ZP misto odkud, exportuje se nejblizsi SZZ a Kam;
						//jinak Odkud a dale Kam, pokud jej ZP hradi, jinak nejblizsi SZZ
						if (odkudHradIzp) {
							// Doubled commas are collapsed in one pass: OBEC "Dolní" with blank
							// COBCE and street "Lipová 12" builds "Dolní,,Lipová 12", written as
							// "Dolní,Lipová 12".
							os.write(escape(fromAddress.replace(",,", ",")));  //ODKUD
							os.write(';');
							if (kamHradIzp) {
								os.write(escape(toAddress.replace(",,", ",")));  //KAM
								os.write(';');
							} else {
								os.write(escape(nearestAddress.replace(",,", ",")));  //NEJBLIZSISZZ
								os.write(';');
							}
						} else {
							os.write(escape(nearestAddress.replace(",,", ",")));  //NEJBLIZSISZZ
							os.write(';');
							os.write(escape(toAddress.replace(",,", ",")));  //KAM
							os.write(';');
						}
					}
					// A NULL SPZ becomes an empty last field.
					os.write(escape(rset.getString("SPZ")));  //SPZ
					os.write('\n');
					//hotovo
					numExported += 1;					
				}
			}
		} finally {
			// os stays null when the file could not be opened, hence the null checks; closing
			// failures are swallowed so any earlier exception is the one the caller sees.
			try {
				if (rset != null) {
					rset.close();
				}
			} catch (java.lang.Exception excc) {
			}
			try {
				if (stmt != null) {
					stmt.close();
				}
			} catch (java.lang.Exception excc) {
			}
			try {
				if (os != null) {
					os.flush();
				}
			} catch (java.lang.Exception excc) {
			}
			try {
				if (os != null) {
					os.close();
				}
			} catch (java.lang.Exception excc) {
			}			
		}
		// Counts only transports that passed both time filters, not rows read.
		return numExported;
	}

	/**
	 * Builds the window, shows it and blocks in its own event loop until the shell is disposed,
	 * then returns; the export button's ExportAction handles selections while the loop dispatches
	 * events.
	 */
	public final int open() {
		//nastaveni zobrazeni dialogu, propojit eventhandlery...
		try {
			org.eclipse.swt.widgets.Group group;
			org.eclipse.swt.layout.FormData layoutData;
			org.eclipse.swt.widgets.Control child;
			org.eclipse.swt.widgets.Button closeButton;
			org.eclipse.swt.layout.FormLayout shellLayout;
			org.eclipse.swt.layout.FormLayout groupLayout;
			org.eclipse.swt.graphics.Rectangle parentBounds;
			org.eclipse.swt.graphics.Rectangle dialogBounds;

			// Shading is switched on while widgets are built and switched off in the finally block
			// even if construction throws.
			AppSupport.enableShading();

			if (this.parentShell == null) {
				this.shell = new org.eclipse.swt.widgets.Shell(67680);
			} else {
				this.shell = new org.eclipse.swt.widgets.Shell(this.parentShell, 67680);
			}

			this.shell.setText("Export dat");

			// Keyboard traversal on the shell goes to ConfirmKeyFilter, which receives this
			// dialog.
			this.shell.addTraverseListener(new ConfirmKeyFilter(this));
			
			String curYear = (AppContext.periodYear % 100) + "";
			String curMonth = AppContext.periodMonth + "";
			if (curYear.length() < 2) {
				curYear = "0" + curYear;
			}
			if (curMonth.length() < 2) {
				curMonth = "0" + curMonth;
			}
			String period = curMonth + "/" + curYear;
			int spacing = AppContext.getSpacing();
			shellLayout = new org.eclipse.swt.layout.FormLayout();
			// Integer arithmetic: spacing 9 gives margins of 6, spacing 4 gives 2.
			shellLayout.marginTop = shellLayout.marginLeft = shellLayout.marginRight = shellLayout.marginBottom = 2 * (spacing) / (3);
			this.shell.setLayout(shellLayout);
			group = new org.eclipse.swt.widgets.Group(this.shell, 0);
			group.setText(" Druh exportovaných dat: ");
			groupLayout = new org.eclipse.swt.layout.FormLayout();
			groupLayout.marginTop = groupLayout.marginLeft = groupLayout.marginRight = groupLayout.marginBottom = spacing/2;
			group.setLayout(groupLayout);
			layoutData = new org.eclipse.swt.layout.FormData();
			group.setLayoutData(layoutData);
			layoutData.left = new org.eclipse.swt.layout.FormAttachment(0);
			layoutData.top = new org.eclipse.swt.layout.FormAttachment(0);
			// The four options are stacked, each a quarter spacing below the previous one, and the
			// first is preselected so a choice is set when the window opens.
			org.eclipse.swt.widgets.Button patientsRadio = new org.eclipse.swt.widgets.Button(group, 16);
			patientsRadio.setText("pacienti do dávky (RČ, kód ZP) - pevná šířka dat");
			layoutData = new org.eclipse.swt.layout.FormData();
			patientsRadio.setLayoutData(layoutData);
			layoutData.top = new org.eclipse.swt.layout.FormAttachment(0);
			patientsRadio.setSelection(true);
			org.eclipse.swt.widgets.Button patientsAltRadio = new org.eclipse.swt.widgets.Button(group, 16);
			patientsAltRadio.setText("pacienti v dávce (RČ, kód ZP) - pevná šířka dat");
			layoutData = new org.eclipse.swt.layout.FormData();
			patientsAltRadio.setLayoutData(layoutData);
			layoutData.top = new org.eclipse.swt.layout.FormAttachment(patientsRadio, spacing/4);
			org.eclipse.swt.widgets.Button addressesRadio = new org.eclipse.swt.widgets.Button(group, 16);
			addressesRadio.setText("seznam adres");
			layoutData = new org.eclipse.swt.layout.FormData();
			addressesRadio.setLayoutData(layoutData);
			layoutData.top = new org.eclipse.swt.layout.FormAttachment(patientsAltRadio, spacing/4);
			org.eclipse.swt.widgets.Button transportsRadio = new org.eclipse.swt.widgets.Button(group, 16);
			transportsRadio.setText("doklady 34");
			layoutData = new org.eclipse.swt.layout.FormData();
			transportsRadio.setLayoutData(layoutData);
			layoutData.top = new org.eclipse.swt.layout.FormAttachment(addressesRadio, spacing/4);
			// The group is laid out and packed so its final size is known before the buttons are
			// attached below it.
			group.layout();
			group.pack();
			this.exportButton = new org.eclipse.swt.widgets.Button(this.shell, 8);
			this.exportButton.setText("&Export");
			this.exportButton.setImage(GreenIcon.getImage());
			this.exportButton.setToolTipText("export dat");
			// The action is registered only on the export button; the option buttons get no
			// listener of their own.
			ExportAction exportAction = new ExportAction(this, patientsRadio, patientsAltRadio, addressesRadio, transportsRadio);
			this.exportButton.addSelectionListener(exportAction);
			layoutData = new org.eclipse.swt.layout.FormData();
			this.exportButton.setLayoutData(layoutData);
			// The export button ends 10 pixels left of the centre and the close button starts 10
			// pixels right of it, both with scaled width 90, so the pair sits symmetrically around
			// the middle.
			layoutData.right = new org.eclipse.swt.layout.FormAttachment(50, -10);
			layoutData.width = AppContext.scale(90);
			layoutData.top = new org.eclipse.swt.layout.FormAttachment(group, 2 * (spacing) /(3));
			closeButton = new org.eclipse.swt.widgets.Button(this.shell, 264);
			closeButton.setText("&Zavřít");
			closeButton.setToolTipText("zavřít okno");
			closeButton.setImage(BlueIcon.getImage());
			ExportCloseListener closeListener = new ExportCloseListener(this);			
			closeButton.addSelectionListener(closeListener);
			layoutData = new org.eclipse.swt.layout.FormData();
			closeButton.setLayoutData(layoutData);
			layoutData.left = new org.eclipse.swt.layout.FormAttachment(50, 10);
			layoutData.width = AppContext.scale(90);
			layoutData.top = new org.eclipse.swt.layout.FormAttachment(this.exportButton, 0, 128);
			// Packing before centring makes getBounds return the final dialog size.
			this.shell.layout();
			this.shell.pack();
			//vycentrovat nad nadrazenym oknem
			if (this.parentShell != null) {
				parentBounds = this.parentShell.getBounds();
				dialogBounds = this.shell.getBounds();
				// With the owner at x 100 and width 800 and a dialog 300 wide, x is 100 + 400 -
				// 150 = 350; y is computed the same way.
				this.shell.setLocation(parentBounds.x + (parentBounds.width / 2) - (dialogBounds.width / 2), parentBounds.y + (parentBounds.height / 2) - (dialogBounds.height / 2));
			}

			// Only direct children of the shell are visited; disabling the group also makes the
			// option buttons inside it unusable, leaving labels and the close button active.
			if (!AppContext.controlsEnabled) {
				try {
					int cno = 0;
					while (cno < this.shell.getChildren().length) {
						child = this.shell.getChildren()[cno];
						//zakaz vsechny prvky krome prvku typu Label a tlacitka Zavrit
						if (!(child instanceof org.eclipse.swt.widgets.Label)) {
							if (child != closeButton) {
								child.setEnabled(false);
							}
						}
						cno += 1;
					}
				} catch (java.lang.Exception excc) {
				}
			}
		} finally {
			AppSupport.disableShading();
		}

		shell.setImage(XpmIconSix.getImage());

		shell.open();

		// The loop runs until some handler disposes the shell; when no event was waiting, the
		// thread sleeps until the next one.
		while (!shell.isDisposed()) {
			boolean dispatched = true;
			org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
			try {
				// An exception from a handler is swallowed and leaves dispatched true, so the loop
				// continues without sleeping.
				dispatched = display.readAndDispatch();
			}
			catch (java.lang.Exception e) {
			}
			if (!dispatched) {
				try {
					display.sleep();
				} catch (java.lang.Exception exccc) {
				}
			}
		}

		shell.dispose();

		// Always 0, whichever export ran.
		return 0;
 	}

	/**
	 * Zapise rodna cisla pacientu s kodem pojistovny za aktualni obdobi.
	 * @param inBatch true pro pacienty v davce, false pro pacienty do davky
	 * @return pocet zapsanych pacientu
	 */
	static int exportPatients(ExportDialog dialog, String outputFileName, boolean inBatch) throws IOException, SQLException {
		// Maps each trimmed patient key to one insurance code, which also removes duplicates
		// across rows and across the seven RC columns.
		Properties props = new Properties();
		Statement stmt = AppContext.connection.createStatement();
		// Only transports of the current period from AppContext are read; inBatch selects DAVKA
		// other than 0, otherwise DAVKA equal to 0.
		ResultSet rset = stmt.executeQuery("SELECT POJISTOVNA_ID, RC, RC2, RC3, RC4, RC5, RC6, RC7 FROM TRANSPORT WHERE ((DAVKA "
				+ (inBatch ? "<>" : "=") + " 0) AND (OBDOBI_ROK = " + AppContext.periodYear
				+ ") AND (OBDOBI_MESIC = " + AppContext.periodMonth + "));");
		while (rset.next()) {
			String insurance = rset.getString("POJISTOVNA_ID");
			// All seven RC columns of a row share that row's POJISTOVNA_ID, so every patient on
			// one transport gets the same code.
			dialog.addPatientInsurance(props, rset.getString("RC"), insurance);
			dialog.addPatientInsurance(props, rset.getString("RC2"), insurance);
			dialog.addPatientInsurance(props, rset.getString("RC3"), insurance);
			dialog.addPatientInsurance(props, rset.getString("RC4"), insurance);
			dialog.addPatientInsurance(props, rset.getString("RC5"), insurance);
			dialog.addPatientInsurance(props, rset.getString("RC6"), insurance);
			dialog.addPatientInsurance(props, rset.getString("RC7"), insurance);
		}
		// Reading finishes before the file is opened, so a missing insurance thrown by
		// addPatientInsurance ends the method before the output file is touched.
		rset.close();
		stmt.close();
		// Keys compare as strings, so "9" sorts after "10".
		Object[] keys = props.keySet().toArray();
		Arrays.sort(keys);
		// Unlike the other exports, this writer uses the platform default encoding; false
		// truncates the file.
		FileWriter writer = new FileWriter(outputFileName, false);
		for (int i = 0; i < keys.length; i++) {
			//rodne cislo doplnene mezerami na pevnou sirku 10 znaku
			String key = (String) keys[i];
			// Shorter keys are padded with spaces on the right and longer ones written whole:
			// "123456" with code "111" becomes "123456    111".
			while (key.length() < 10) {
				key = key + " ";
			}
			writer.write(key + props.getProperty((String) keys[i]) + "\n");
		}
		writer.flush();
		writer.close();
		// Returns the number of distinct patients, not transports.
		return keys.length;
	}

	/**
	 * Hands the file name and progress object to exportAddresses; the dialog argument is not
	 * passed on.
	 */
	static int runAddressExport(ExportDialog dialog, String outputFileName, ProgressOptions options) throws IOException, SQLException {
		return exportAddresses(outputFileName, options);
	}

	/**
	 * Time bounds are HHMM integers compared inclusively, e.g. 600 and 1830 for 06:00 to 18:30;
	 * the two dates form an inclusive day range.
	 */
	static int runTransportExport(ExportDialog dialog, String outputFileName, int typ_transportu, Date dtFilterDateFrom, Date dtFilterDateTo,
			int filterTimeFromHHMM, int filterTimeToHHMM, ProgressOptions options) throws IOException, SQLException {
		//typ transportu je zde vzdy 1
		return exportTransports(outputFileName, 1, dtFilterDateFrom, dtFilterDateTo, filterTimeFromHHMM, filterTimeToHHMM, options);
	}

	//vyhodi kontrolovanou vyjimku bez deklarace
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generics are erased, so the cast checks nothing and the checked exception is thrown
		// unchanged; the RuntimeException return type only lets a caller write throw
		// sneakyThrow(...) so the compiler treats that statement as ending the path.
		throw (T) thrown;
	}

}
