package cz.jalrofen.sanitka;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.j.StringUtils;
import lombok.SneakyThrows;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Comparator;
import java.util.Properties;

/*
 *	Záznam o adrese/lokaci
 */
public class Address 
{
	public static int counter = 0;
	// Typ adres zvolený ve filtru (0 = všechny): jeho adresy se řadí nahoru
	public static int sequence = 0;

	/**
	 * Ten sort keys; rightComparators holds the counterpart of each at the same index, so both
	 * arrays must keep the same length and order.
	 */
	public static Comparator[] leftComparators = 
		{
			new RecordComparator(),
			new RowHComparator(),
			new RowMDescComparator(),
			new RowNDescComparator(),
			new RowODescComparator(),
			new RowKDescComparator(),
			new RowEDescComparator(),
			new RowFDescComparator(),
			new RowGDescComparator(),
			new PageOrderComparator()
		};
		
	// protějšek
	public static Comparator[] rightComparators = 
		{
			new ItemByJCollatedDesc(),
			new PrimaryItemByHCollated(),
			new RowMComparator(),
			new RowNComparator(),
			new RowOComparator(),
			new RowKComparator(),
			new RowEComparator(),
			new RowFDoubleComparator(),
			new RowGDoubleComparator(),
			new RowIComparator()
		};
		
	// Databázové ID adresy
	public int adresaId;
	/**
	 * Both constructors always set this to the same value as adresaId.
	 */
	public int rowId;
	// ID nadřazené adresy
	public int parentId;
	// Pořadí při řazení
	public int sortKey;
	// Název adresy
	public String name;
	// Ulice
	public String street;
	// Okres
	public String district;
	// Obec
	public String town;
	// PSČ
	public String postcode;
	// Upřesnění názvu místa
	public String secondaryInfo;
	// Poznámka
	public String description;
	// Priorita
	public int priority;
	// Souřadnice X
	public Double coordX;
	// Souřadnice Y
	public Double coordY;

	/**	Vytvoří adresu
	 */
	public Address(int rowId/*adr. id*/,
				 int rowIdP/*id nadř. adr.*/,
				 String name/*jméno*/,
				 String street/*ulice*/,
				 String town/*obec*/,
				 String district/*okres*/,
				 String postcode/*PSČ*/,
				 int priority/*nepoužito*/,
				 Double coordX/*nepoužito*/,
				 Double coordY/*nepoužito*/,
				 int sortKey/*pořadí při řazení*/)
	{
		// parametry
		this.adresaId = rowId;
		this.rowId = rowId;
		this.parentId = rowIdP;
		this.name = name;
		this.street = street;
		this.town = town;
		this.district = district;
		this.postcode = postcode;
		// vyplň nedefinované hodnoty
		this.secondaryInfo = this.description = "";
		this.priority = 0;
		this.coordX = this.coordY = null;
		this.sortKey = sortKey;
	}

	/**	Vytvoří adresu
	 */
	public Address(int rowId/*adr. id*/,
				 int rowIdP/*id nadř. adr.*/,
				 String name/*jméno*/,
				 String street/*ulice*/,
				 String town/*obec*/,
				 String district/*okres*/,
				 String postcode/*PSČ*/,
				 String description/*popisek*/,
				 String secondaryInfo/*upřesnění*/,
				 int priority/*priorita*/,
				 Double coordX/*poloha X*/,
				 Double coordY/*poloha Y*/,
				 int sortKey/*pořadí při řazení*/)
	{
		// parametry
		this.adresaId = rowId;
		this.rowId = rowId;
		this.parentId = rowIdP;
		this.name = name;
		this.street = street;
		this.town = town;
		this.district = district;
		this.postcode = postcode;
		this.description = description;
		this.secondaryInfo = secondaryInfo;
		this.priority = priority;
		this.coordX = coordX;
		this.coordY = coordY;
		this.sortKey = sortKey;
	}

	/**	Vydá text zeměpisné polohy
	 */
	public static String formatLocation(int rowId/*ID*/,
							Double coordX/*X*/,
							Double coordY/*Y*/)
	{
		// Without both coordinates only the ID is shown, even when it is zero or less. With them,
		// the ID is shown only when positive. Example: (5, 1.5, 2.0) gives "ID=5, X=1.5, Y=2.0",
		// and (0, 1.5, 2.0) gives "X=1.5, Y=2.0".
		if ((coordX == null) || (coordY == null))
			return "ID="+rowId;
		var result = "";
		if (rowId > 0)
			result = result+"ID="+rowId+", ";
		result = result+"X="+coordX+", Y="+coordY;
		return result;
	}
	
	/**	Vydá text adresy
	 */
	public static String formatAddress(String street, 
							String town, 
							String district, 
							String obec, 
							String descNumber, 
							String oriNumber,
							Double coordX/*X*/,
							Double coordY/*Y*/,
							boolean swapParts)
	{
		// odřízni část v závorce od názvu ulice
		var i = (street != null) ? street.lastIndexOf('(') : -1;
		// A bracket at index 0 leaves the street unchanged. Example: "Lipová (Brno)" becomes
		// "Lipová".
		if (i > 0)
			street = street.substring(0, i).trim();
		// obec and descNumber must not be null: obec.length() below throws, and a null descNumber
		// would be printed as "null".
		var adr = (obec+" "+descNumber).trim();
		// bez vyplněné obce použij town
		if (obec.length() == 0)
			adr = (town+" "+descNumber).trim();
		// The orientation number follows the descriptive one after a slash, otherwise after a
		// space. Example: obec "Brno", descNumber "12" and oriNumber "5" give "Brno 12/5"; with
		// descNumber "" the result is "Brno 5".
		if ((oriNumber != null) && (oriNumber.length() > 0))
			adr = (adr+(((descNumber.length() > 0) ? "/"+oriNumber : " "+oriNumber))).trim();

		// With swapParts the district goes before the street, so district "Střed" and street
		// "Lipová" extend the example to "Brno 12/5, Střed Lipová". When the street part is empty,
		// a bare "," is still appended.
		if (swapParts && (district != null))
			adr = adr+(", "+(district+" "+street).trim()).trim();
		else
			adr = adr+(", "+((street != null) ? street.trim() : "")).trim();
		// Cleared only when nothing but the separator was built.
		if (adr.equals(","))
			adr = "";
		// pokud se nepodařilo sestavit celou adresu, zobraz x, y souřadnice
		if ((adr.length() == 0) && (coordX != null) && (coordY != null))
			adr = "["+coordX+";"+coordY+"]";
		return adr;
	}

	/**	Vydá text adresy
	 */
	public static String formatAddress(String street, 
							String town, 
							String district, 
							String obec, 
							String descNumber, 
							String oriNumber,
							Double coordX/*X*/,
							Double coordY/*Y*/)
	{
		// Defaults swapParts to true, so the district precedes the street.
		return formatAddress(street, town, district, obec, descNumber, oriNumber, 
							coordX, coordY, true);
	}
		
	/**	Načte soubor pro import adresních dat a přidá je do db
	 */
	@SneakyThrows
	static private void importCsv(final /*connection*/Connection c,
								  final /*tabulka*/String dbTable,
								  final /*importované sloupce*/String[] importedColumns, 
								  final /*importovaný soubor*/String fileName,
								  final /*oddělovač polí*/String fieldSeparator,
								  final /*včetně adres*/boolean includeAddresses)
	{
		// Autocommit is off for the whole file. The finally block commits whatever was written,
		// even when the import stops on an exception, and then restores autocommit.
		try
		{
			c.setAutoCommit(false);
			
			// vyhledej sloupec s ID adresy
			var addressIdColumn = -1;
			// Per-column flag taken from the name prefix: '$' quotes the value as text, '^' skips
			// a value of "0". Only the first seven columns are read, so importedColumns needs at
			// least seven entries.
			var importByValue = new char[100];
			var j0 = 0;
			for (j0 = 0; j0 < 7; j0++)
			{
				if (importedColumns[j0].length() == 0)
					continue;
				// The prefix is stripped in the caller's array, so the same array must not be
				// passed twice.
				if (importedColumns[j0].substring(0, 1).equalsIgnoreCase("$") == true)
				{
					// hodnota se zapíše jako text
					importByValue[j0] = '$';
					importedColumns[j0] = importedColumns[j0].substring(1);
				}
				else
					if (importedColumns[j0].substring(0, 1).equalsIgnoreCase("^") == true)
					{
						// nulová hodnota se nezapíše
						importByValue[j0] = '^';
						importedColumns[j0] = importedColumns[j0].substring(1);
					}
				if (importedColumns[j0].equals("ADRESA_ID") == true)
					addressIdColumn = j0;
			}

			// ulož existující id pro možnost aktualizace položek
			var file = new File(fileName);
			// Maps an ADRESA_ID from the file to the ID of a row deleted by loadExistingIds, so
			// the reinserted row keeps that ID. It stays empty unless includeAddresses is set.
			var ids = new Properties();
			
			// načti existující ID
			if (includeAddresses == true)
				loadExistingIds(c, dbTable, importedColumns, file, fieldSeparator, ids);

			// api pro čtení ze souboru
			var encoding = "CP1250";
			var reader = new LineNumberReader((encoding.length() == 0) ? new FileReader(file) 
								: new InputStreamReader(new FileInputStream(file), encoding));
			
			// import záznamů
			while (reader.ready())
			{
				// načti řádek
				var line = "";
				try
				{
					// At end of stream readLine returns null; the exception is swallowed and the
					// empty line is skipped.
					line = reader.readLine().trim();
				}
				catch (Exception e)
				{
				}
				if (line.length() == 0)
					continue;
				
				// rozparsuj ho
				j0 = 0;
				// A line with more than 100 fields throws ArrayIndexOutOfBoundsException.
				var parts = new /*pole hodnot*/String[100];
				while (line.length() > 0)
				{
					// vyber první položku
					String value;
					// Quoted fields may contain the separator. A single-quoted field keeps its
					// quotes. A double-quoted one is rewritten with single quotes of the same
					// length, which matters because the rest of the line is cut at
					// value.length()+1. That +1 assumes a one-character separator. Example with
					// ";": "a;b";c yields 'a;b' and then c.
					if (line.indexOf(fieldSeparator) >= 0)
					{
						var index = line.indexOf(fieldSeparator);
						var index1 = line.indexOf('\'');
						var index2 = line.indexOf('\"');
						// pokud je na začátku apostrof, vem položku mezi dvěma apostrofy
						if (index1 == 0)
							index = line.indexOf('\'', 1)+1;
						if (index2 == 0)
						{
							index = line.indexOf('\"', 1)+1;
							value = line.substring(1, index-1);
							value = "'"+value+"'";
						}
						else
							value = line.substring(0, index);
					}
					else
					{
						value = line;
						line = "";
					}
					
					// přidej hodnotu
					parts[j0++] = value;
					// odřízni zpracované
					if (line.length() > 0)
						line = line.substring(value.length()+1);
				}
				
				// vygeneruj sql pro vložení řádku
				var colNames = "";
				var values = "";
				// Only the first seven fields are used. A field whose column name is empty, or
				// that is missing on a short line, is left out of the INSERT.
				for (var i = 0; i < 7; i++)
				{
					// Values of unflagged columns enter the SQL as they stand. '$' values already
					// starting with a quote are not quoted again, and inner apostrophes become
					// backticks.
					if ((importedColumns[i].length() == 0) || (parts[i] == null))
						continue;
					// ignoruj nulovou hodnotu
					if ((importByValue[i] == '^') && (parts[i].equalsIgnoreCase("0") == true))
						continue;
					// apostrofuj hodnotu
					if ((importByValue[i] == '$') && (parts[i].length() > 0) && 
						(parts[i].charAt(0) != '\'') && (parts[i].charAt(0) != '\"'))
						parts[i] = "'"+replaceAll(parts[i], "'", "`")+"'";
					if (colNames.length() > 0)
					{
						colNames = colNames+", ";
						values = values+", ";
					}
					colNames = colNames+importedColumns[i];
					values = values+parts[i];
				}

				// přidej id k řádku
				if (addressIdColumn >= 0)
				{
					// The stored ID is used once and then removed, so a later line with the same
					// ADRESA_ID gets a new one.
					var id = ids.getProperty(parts[addressIdColumn]);
					if (id != null)
					{
						colNames = colNames+", "+"ID";
						values = values+", "+id;
						ids.remove(parts[addressIdColumn]);
					}
				}
						
				// vlož řádek
				var sql = "INSERT INTO "+dbTable+" (TYP, "+colNames+") VALUES (3, "+values+");";
				
				// TYP 3 marks address records; importAddresses deletes by the same value before
				// importing.
				executeUpdate2(c, sql);

				// doplň podrobnosti adresy
				if (addressIdColumn >= 0)
				{
					try
					{
						// najdi vložené záznamy adresy
						var s = c.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, 
												  ResultSet.CONCUR_UPDATABLE);
						// Reads every row of the address table with this ADRESA_ID, not only the
						// one just inserted, and updates them in place through an updatable result
						// set.
						sql = "SELECT * FROM "+Database.addressTable()+
							  " WHERE "+
							  "(ADRESA_ID = "+parts[addressIdColumn]+")"+
							  ";";
						var r = s.executeQuery(sql);
						// najdi podrobnosti
						var q = AppContext.systemDb;
						sql = 
						"SELECT ULICEGJ.NAZEV AS ULICEGJ_NAZEV, PSC, ADRESA.CPOPISNE, "+
						"ADRESA.CORIENTACNI, ADRESA.ULICEGJ_ID, "+
						"ADRESA.COBCE_ID, COBCE.NAZEV AS COBCE_NAZEV, COBCE.OBEC_ID, OBEC.NAZEV AS OBEC_NAZEV "+
						"FROM "+
						"ADRESA, ULICEGJ, COBCE, OBEC "+
						"WHERE ("+
						// ulice existuje
						"(ULICEGJ.ID = ADRESA.ULICEGJ_ID) AND "+
						// obec existuje
						"(OBEC.ID = COBCE.OBEC_ID) AND "+
						// čobce existuje
						"(COBCE.ID = ADRESA.COBCE_ID) AND "+
						"(ADRESA.ID = "+parts[addressIdColumn]+")"+
						");";
						// The details come from AppContext.systemDb, not from c. This first query
						// requires a street (ULICEGJ) row.
						var res = q.executeQuery2(sql);
						var found = res.next();
						try
						{
							// obec nemusí být uložena
							if (found == true)
								if (res.getString("ADRESA_OBEC_ID") == null)
									found = false;
						}
						catch (Exception e)
						{
						};
						// Fallback without the street join. ULICEGJ_NAZEV is then absent, so
						// reading it throws and its update is skipped.
						if (!found)
						{
							sql = 
							"SELECT PSC, ADRESA.CPOPISNE, "+
							"ADRESA.CORIENTACNI, ADRESA.ULICEGJ_ID, "+
							"ADRESA.COBCE_ID, COBCE.NAZEV AS COBCE_NAZEV, COBCE.OBEC_ID, OBEC.NAZEV AS OBEC_NAZEV "+
							"FROM "+
							"ADRESA, COBCE, OBEC "+
							"WHERE ("+
							// obec existuje
							"(OBEC.ID = COBCE.OBEC_ID) AND "+
							// čobce existuje
							"(COBCE.ID = ADRESA.COBCE_ID) AND "+
							"(ADRESA.ID = "+parts[addressIdColumn]+")"+
							");";
							res = q.executeQuery2(sql);
							found = res.next();
						}
						// Only the first detail row is used. Each field is copied in its own try,
						// so a missing column or a failed update skips just that field.
						if (found)
						{
							while (r.next())
							{
								// doplň text obsahující podrobnosti
								try
								{
									r.updateString("ADRESA_PSC", res.getString("PSC"));
								}
								catch (Exception e)
								{
								}
								try
								{
									var s1 = res.getString("ULICEGJ_NAZEV");
									if (s1 != null)
										r.updateString("ADRESA_ULICE", s1);
								}
								catch (Exception e)
								{
								}
								// ulož ID
								try
								{
									r.updateInt("ADRESA_ULICE_ID", res.getInt("ULICEGJ_ID"));
								}
								catch (Exception e)
								{
								}
								try
								{
									r.updateInt("ADRESA_COBCE_ID", res.getInt("COBCE_ID"));
								}
								catch (Exception e)
								{
								}
								try
								{
									r.updateInt("ADRESA_OBEC_ID", res.getInt("OBEC_ID"));
								}
								catch (Exception e)
								{
								}
								try
								{
									r.updateString("ADRESA_OBEC", res.getString("OBEC_NAZEV"));
								}
								catch (Exception e)
								{
								}
								try
								{
									r.updateString("ADRESA_COBCE", res.getString("COBCE_NAZEV"));
								}
								catch (Exception e)
								{
								}
								try
								{
									r.updateString("ADRESA_POPISNE", res.getString("CPOPISNE"));
								}
								catch (Exception e)
								{
								}
								try
								{
									var s2 = res.getString("CORIENTACNI");
									// An orientation number of "0" means none and is not written;
									// a null one throws and is skipped.
									if (!s2.equals("0"))
										r.updateString("ADRESA_ORIENTACNI", s2);
								}
								catch (Exception e)
								{
								}
								r.updateRow();
							}
						}
						res.close();
						r.close();
						s.close();
					}
					catch (SQLException ex)
					{
						// The failing SQL is put in front of the message; the finally block still
						// commits the earlier rows.
						throw new Exception(sql+"\n\n"+ex.getMessage());
					}
				}
			}
			reader.close();
		}
		finally
		{
			try
			{
				c.commit();
			}
			catch (Exception e)
			{
			}
			try
			{
				c.setAutoCommit(true);
			}
			catch (Exception e)
			{
			}
		}
	}
	
	/**	Proveď SQL příkaz
	 */
	@SneakyThrows
	static private void executeUpdate2(final /*connection*/Connection c,
									   final /*SQL příkaz*/String sql)
	{
		try
		{
			var s = c.createStatement();
			s.executeUpdate(sql);
			s.close();
		}
		catch (SQLException ex)
		{
			// Undeclared through @SneakyThrows; the SQL text precedes the driver's message.
			throw new Exception(sql+"\n\n"+ex.getMessage());
		}
	}

	/**	Nahraď *všechny* výskyty řetězce other řetězcem with
	 */
	static private String replaceAll(final String s, final String other,
									 final String with)
	{
		var s1 = new String(s);
		
		// Replace
		for (;;)
		{
			var index1 = s1.indexOf(other);
			if (index1 < 0)
				break;
			// The search restarts at the beginning after each replacement, so other must be
			// non-empty and must not occur in with, or the loop never ends. Example: "O'Neil" with
			// "'" replaced by "`" gives "O`Neil".
			s1 = s1.substring(0, index1)+with+s1.substring(index1+other.length());
		}
		
		return s1;
	}
	
	// Ulož existující id pro možnost aktualizace položek
	static private void loadExistingIds(final /*connection*/Connection c,
								 final String dbTable,
								 final /*importované sloupce*/String[] importedColumns, 
								 final /*importovaný soubor*/File file,
								 final /*oddělovač polí*/String fieldSeparator,
								 final /*id*/Properties ids)
		throws IOException, SQLException
	{
		// načti existující id adres pokud jsou
		if (importedColumns[0].equals("ADRESA_ID") == false)
			return;
		// Runs only when the first column is ADRESA_ID. For each line, the row with the same
		// ADRESA_ID and name and empty ICZ and ODBORNOST has its ID recorded and is then deleted,
		// so importCsv can reinsert the line under the old ID.
		var r = new LineNumberReader(new FileReader(file));
		// dotaz na existující záznam a jeho smazání
		var s = c.prepareStatement(
							"select ID from "+dbTable+
							" where "+
							"(ADRESA_ID = ?) AND "+
							"(JMENO = ?) AND "+
							"("+Database.mapIczColumn("ICZ")+" = '') AND "+
							"(ODBORNOST = '')"+
							";");
		var s1 = c.prepareStatement(
							"delete from "+dbTable+
							" where "+
							"(ADRESA_ID = ?) AND "+
							"(JMENO = ?) AND "+
							"("+Database.mapIczColumn("ICZ")+" = '') AND "+
							"(ODBORNOST = '')"+
							";");
		while (r.ready())
		{
			try
			{
				// načti id
				var line = "";
				var addressId = "";
				var name = "";
				try
				{
					line = r.readLine().trim();
				}
				catch (Exception e)
				{
				}
				// první pole je id adresy
				var i = line.indexOf(fieldSeparator);
				if (i >= 0)
				{
					addressId = line.substring(0, i);
					line = line.substring(i+1);
				}
				// přeskoč další čtyři pole
				i = line.indexOf(fieldSeparator); if (i >= 0) line = line.substring(i+1);
				i = line.indexOf(fieldSeparator); if (i >= 0) line = line.substring(i+1);
				i = line.indexOf(fieldSeparator); if (i >= 0) line = line.substring(i+1);
				i = line.indexOf(fieldSeparator); if (i >= 0) line = line.substring(i+1);
				// šesté pole je jméno
				i = line.indexOf(fieldSeparator); if (i >= 0) name = line.substring(0, i);
				// The name is taken only when a separator follows it; in the import layout the
				// ADRESA field comes after JMENO. Lines without an address ID are skipped.
				if (addressId.length() == 0)
					continue;
				// ulož ID existujícího záznamu
				try
				{
					s.setString(1, addressId);
					s.setString(2, name);
					var rs = s.executeQuery();
					// With no existing row, continue also skips the delete below.
					if (!rs.next())
						continue;
					ids.put(addressId, rs.getString("ID"));
					rs.close();
				}
				catch (Exception e)
				{
				}
				// smaž existující záznam
				s1.setString(1, addressId);
				s1.setString(2, name);
				s1.execute();
			}
			catch (Exception e)
			{
			}
		}
		s.close();
		s1.close();
		r.close();
	}
	
	/**	Spusť proces importu adres
	 */
	static void importAddresses(final boolean updateDb)
		throws SQLException
	{
		// ulož velikost souboru adres
		var fileSize = 0L;
		try
		{
			// File.length() gives 0 for a missing file, so the stored size is then 0.
			File f = new File(AppContext.dbPath+"/adresy.csv");
			fileSize = f.length();
		}
		catch (Exception ex)
		{
		}
		AppContext.saveSetting(
					"CFG_ADRESY_SIZE",
					""+fileSize);

		try
		{
			// Ukaž stínovací okno
			AppSupport.enableShading();
			// Ukaž hlášení
			AppContext.setStatus("Import adres ...");
			
			// Smaž staré adresy
			var sql =	"DELETE FROM "+Database.addressTable()+
						" WHERE"+
						// záznam o adrese
						" (TYP = 3)"+
						" AND "+
						"("+Database.mapIczColumn("ICZ")+" = '')"+
						";";
			// Runs before importCsv, so loadExistingIds there can only find rows this delete left,
			// such as those with a TYP other than 3. In the file, field 1 is ADRESA_ID, fields 3
			// and 4 are the coordinates, fields 6 and 7 are JMENO and ADRESA as text, and fields 2
			// and 5 are skipped.
			executeUpdate2(Database.getConnection(), sql);

			// Importuj CSV soubor s adresami
			importCsv(Database.getConnection(), 
					  Database.addressTable(),
					  new String[]{"ADRESA_ID", "", "ADRESA_X", "ADRESA_Y", "", "$JMENO", "$ADRESA"}, 
					  AppContext.dbPath+"/adresy.csv", ";", updateDb);
		}
		finally
		{
			// Skryj stínovací okno
			AppSupport.disableShading();
			// Obnov obsah okna
			AppContext.reload();
		}
	}

	/**	Zjistí, zda adresa obsahuje všechna klíčová slova
	 */
	public final boolean matchesKeywords(String[] keywords)
	{
		// bez klíčových slov vyhovuje vše
		if (keywords.length == 0)
			return true;

		// sestav spojení položek vyhledání
		String s = (name+" "+street+" "+town+" "+district+" "+postcode+" "+description);
		// odstraň háčky a čárky
		s = StringUtils.removeAccents(s.toLowerCase());
		
		// proveď vyhledání
		for (var k : keywords)
		{
			// Keywords must already be lower case and without accents, since only the address text
			// is normalised. Every keyword has to occur.
			if (s.contains(k) == false)
				return false;
		}
		return true;
	}
	
	/**	Načti souřadnice
	 */
	public static void importCoordinates()
		throws IOException
	{
		try
		{
			// Ukaž stínovací okno
			AppSupport.enableShading();
			// Ukaž hlášení
			AppContext.setStatus("Import souřadnic adres ...");

			var dbRecords = new Properties();
			var fieldSeparator = ";";
			var idColName = 0;
			var hash = new Properties();
			// Both files fill the same dbRecords map; each entry's fields 2 and 3 are the X and Y
			// used below.
			Sanitka.loadCsvMapping(dbRecords, hash, new String[] {"ADRESA_ID", "", "ADRESA_X", "ADRESA_Y"}, idColName, 
									AppContext.dbPath+"/adresy.csv", fieldSeparator, null);
			Sanitka.loadCsvMapping(dbRecords, hash, new String[] {"ADRESA_ID", "", "ADRESA_X", "ADRESA_Y"}, idColName, 
									AppContext.dbPath+"/adresy2.csv", fieldSeparator, null);

			// projdi načtené adresy
			var iter = dbRecords.keys();
			while (iter.hasMoreElements())
			{
				// vem id adresy
				var adminId = (String)iter.nextElement();
				// vem x, y
				var xy = (String[])dbRecords.get(adminId);
				// aktualizuj souřadnice
				var q = "UPDATE "+Database.addressTable()+" SET"+
						" ADRESA_X="+xy[2]+
						", ADRESA_Y="+xy[3]+
						" WHERE ADRESA_ID="+adminId+";";
				// X and Y go into the SQL exactly as read from the file.
				executeUpdate2(Database.getConnection(), q);
			}
		}
		finally
		{
			// Skryj stínovací okno
			AppSupport.disableShading();
			// Obnov obsah okna
			AppContext.reload();
		}
	}
}
