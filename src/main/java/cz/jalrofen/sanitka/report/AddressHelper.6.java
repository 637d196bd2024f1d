package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.formeditor.Database;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.PersonRecord;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

/**
 * Holds the form's item tree and seven parallel residence field sets (default and suffixes 2 to
 * 7), which savePerson writes into one person row.
 */
public final class AddressHelper
{

	public static boolean enabled=true;
	public static ReportDocument dataAccess=new ReportDocument();

	/**
	 * A value of 4 or 5 makes savePerson read the unsuffixed POJISTOVNA_ID item instead of the
	 * suffixed one.
	 */
	int transportType;
	
	int residenceId;
	ItemTree itemTree;
	int residenceStreetId;
	
	int addressDefaultCadastralDistrictId;
	int addressDefaultMunicipalityId;
	String addressDefaultMunicipality;
	String addressDefaultCadastralDistrict;
	String addressDefaultPostalCode;
	String residenceStreet;
	String addressDefaultHouseNumber;
	String addressDefaultOrientationNumber;
	/**
	 * Null coordinates are written as SQL NULL rather than as 0.
	 */
	Double residenceX;
	Double residenceY;
	
	int residence2Id;
	int residence2StreetId;
	
	int address2CadastralDistrictId;
	int address2MunicipalityId;
	String address2Municipality;
	String address2CadastralDistrict;
	String address2PostalCode;
	String residence2Street;
	String address2HouseNumber;
	String address2OrientationNumber;
	Double residence2X;
	Double residence2Y;
	
	int residence3Id;
	int residence3StreetId;
	
	int address3CadastralDistrictId;
	int address3MunicipalityId;
	String address3Municipality;
	String address3CadastralDistrict;
	String address3PostalCode;
	String residence3Street;
	String address3HouseNumber;
	String address3OrientationNumber;
	Double residence3X;
	Double residence3Y;
	
	int residence4Id;
	int residence4StreetId;
	
	int address4CadastralDistrictId;
	int address4MunicipalityId;
	String address4Municipality;
	String address4CadastralDistrict;
	String address4PostalCode;
	String residence4Street;
	String address4HouseNumber;
	String address4OrientationNumber;
	Double residence4X;
	Double residence4Y;
	
	int residence5Id;
	int residence5StreetId;
	
	int address5CadastralDistrictId;
	int address5MunicipalityId;
	String address5Municipality;
	String address5CadastralDistrict;
	String address5PostalCode;
	String residence5Street;
	String address5HouseNumber;
	String address5OrientationNumber;
	Double residence5X;
	Double residence5Y;
	
	int residence6Id;
	int residence6StreetId;
	
	int address6CadastralDistrictId;
	int address6MunicipalityId;
	String address6Municipality;
	String address6CadastralDistrict;
	String address6PostalCode;
	String residence6Street;
	String address6HouseNumber;
	String address6OrientationNumber;
	Double residence6X;
	Double residence6Y;
	
	int residence7Id;
	int residence7StreetId;
	
	int address7CadastralDistrictId;
	int address7MunicipalityId;
	String address7Municipality;
	String address7CadastralDistrict;
	String address7PostalCode;
	String residence7Street;
	String address7HouseNumber;
	String address7OrientationNumber;
	Double residence7X;
	Double residence7Y;
	
	/**
	* @param id id osoby
	* @param sufix sufix položky (2-7, =default)
	*/
	void savePerson(String id, String sufix, boolean c, boolean a)
	{
		// Stays null unless this call inserts a new row. The person-list step below then looks the
		// record up by id instead.
		PersonRecord p=null;
		// A null or empty id returns before any database access, so nothing is inserted or
		// updated.
		if(id==null) return;
		if(id.length()==0) return;
		// With c set, a minimal row is inserted first so that the SELECT below finds a row to
		// update. If the insert fails, the exception is swallowed and the update still runs
		// against whatever row already exists.
		if(c)
		{
			try
			{
				//generate query
				String query="INSERT INTO ";
				query+=Database.getTableName();
				query+=" (ID, TYP, CIZINEC) VALUES (?, 2, ";
				// The initial CIZINEC literal must match the column type, which is text for
				// string-keyed databases and numeric otherwise.
				if(Database.isStringKeyed()) query+="''"; else query+="0";
				query+=");";
				PreparedStatement s=Database.getConnection().prepareStatement(query);
				s.setString(1, id);
				//do query
				int count=s.executeUpdate();
				//add to person list
				if(count>0)
				{
					// The record enters the shared list and map only when the insert affected a
					// row, so a repeated call for an existing id does not add a duplicate entry.
					p=new PersonRecord(id, 2, "", "", 0, 0, "", "", "", "", "");
					AppContext.personList.add(p);
					AppContext.personById.put(p.id, p);
				}
				s.close();
			}
			catch(Exception e){}
		}
		try
		{
			//update person record in database
			//generate query
			String query="SELECT * FROM ";
			query+=Database.getTableName();
			query+=" WHERE (ID = ?);";
			// The result set must be updatable for the rs.update calls and updateRow below to
			// work.
			PreparedStatement s=Database.getConnection().prepareStatement(query, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
			s.setString(1, id);
			//do query
			ResultSet rs=s.executeQuery();
			rs.next();
			//search name and surname items
			String str;
			ItemTree item;
			// PRIJMENI is looked up without the suffix, while JMENO, insurer, diagnosis and
			// citizenship items use it. When a separate surname item exists, the name is copied as
			// is and not split.
			item=ReportDocument.findByName(itemTree, "PRIJMENI");
			if(item!=null)
			{
				//if has PRIJMENI, update PRIJMENI
				try{ rs.updateString("PRIJMENI", item.getItem("text").storageMode); }
				catch(Exception e){}
				//if has PRIJMENI, update just JMENO
				item=ReportDocument.findByName(itemTree, "JMENO"+sufix);
				try{ rs.updateString("JMENO", item.getItem("text").storageMode); }
				catch(Exception e){}
			}
			else
			{
				//if hasn't PRIJMENI, split JMENO# into PRIJMENI and JMENO
				try
				{
					item=ReportDocument.findByName(itemTree, "JMENO"+sufix);
					str=item.getItem("text").storageMode;
					//split str by spaces (size>=1)
					String[] strs=str.split(" ");
					//parse first, last and middle name from strs
					String fn=strs[0], ln=strs.length>0?strs[strs.length-1]:"", mn="";
					for(int i=1; i<strs.length-1; i++)
					{
						if(mn.length()>0) mn+=" ";
						mn+=strs[i];
					}		
					//parse first and last name from rs
					String sn=rs.getString("PRIJMENI").trim(), finame=rs.getString("JMENO").trim();
					//compare first, last and middle name with first and last name from database and fill first and last name in rs update
					if(sn.equalsIgnoreCase(fn)){rs.updateString("JMENO", (mn+" "+ln).trim());}
					else if(sn.equalsIgnoreCase(ln)){rs.updateString("JMENO", (fn+" "+mn).trim());}
					else if(finame.equalsIgnoreCase(fn)){rs.updateString("PRIJMENI", (mn+" "+ln).trim());}
					else if(finame.equalsIgnoreCase(ln)){rs.updateString("PRIJMENI", (fn+" "+mn).trim());}
					else {rs.updateString("PRIJMENI", fn); rs.updateString("JMENO", (mn+" "+ln).trim());}
				}catch(Exception e){}
			}
			//update POJISTOVNA_ID from POJISTOVNA_ID
			try
			{
				// Only the first three characters are kept. If the item is missing, shorter than
				// three characters or not numeric, the column is set to NULL rather than left
				// unchanged.
				item=ReportDocument.findByName(itemTree, "POJISTOVNA_ID"+(((transportType==4)||(transportType==5))?"":sufix));
				str=item.getItem("text").storageMode.substring(0, 3);
			}catch(Exception e){str=null;}
			try{rs.updateInt("POJISTOVNA_ID", Integer.parseInt(str));}
			catch(Exception e){rs.updateNull("POJISTOVNA_ID");}
			//update DIAGNOSIS from DIAGNOZA
			try
			{
				// A missing diagnosis item leaves the stored DIAGNOZA unchanged, because the
				// exception skips the update.
				item=ReportDocument.findByName(itemTree, "DIAGNOZA"+sufix);
				str=item.getItem("text").storageMode.toUpperCase();
				// The code is upper-cased and cut to five characters, so "j45.0x" becomes "J45.0".
				// Shorter values are kept whole and trimmed.
				if(str.length()>4) str=str.substring(0, 5);
				rs.updateString("DIAGNOZA", str.trim());
			}catch(Exception e){}
			//update DIAGNOZA 2,3
			try
			{
				item=ReportDocument.findByName(itemTree, "DIAGNOZA_2"+sufix);
				str=item.getItem("text").storageMode.toUpperCase();
				if(str.length()>4) str=str.substring(0, 5);
				rs.updateString("DIAGNOZA_2", str.trim());
			}catch(Exception e){}
			try
			{
				item=ReportDocument.findByName(itemTree, "DIAGNOZA_3"+sufix);
				str=item.getItem("text").storageMode.toUpperCase();
				if(str.length()>4) str=str.substring(0, 5);
				rs.updateString("DIAGNOZA_3", str.trim());
			}catch(Exception e){}
			//update CIZINEC from CIZINEC#
			item=ReportDocument.findByName(itemTree, "CIZINEC"+sufix);
			if(item!=null)
			{
				int cv=0;
				// A check box supplies its numeric value directly. A text item maps "ano" to 1 and
				// "ano EU" to 4, matched case-sensitively, and any other text to 0.
				if(item.getItem("class").storageMode.equalsIgnoreCase("Check box")) cv=item.getItem("value").numericValue;
				else
				{
					str=item.getItem("text").storageMode;
					if(str.equals("ano")) cv=1;
					else if(str.equals("ano EU")) cv=4;
				}
				// If there is no CIZINEC item, the column is left unchanged.
				rs.updateString("CIZINEC", Database.getCitizenshipCode(cv));
			}
			//update reizdence
			if(a)
			{
				// The suffix picks which field set is written. Any suffix other than "2" to "7",
				// including the empty default, falls to the last branch.
				String addr="";
				// All branches write the same POBYTEM columns, with names resolved through
				// Database.getColumnName. Keep the seven branches identical when adding a column.
				if(sufix.equals("2"))
				{
					rs.updateInt(Database.getColumnName("POBYTEM_ID"), residence2Id);
					rs.updateInt(Database.getColumnName("POBYTEM_ULICE_ID"), residence2StreetId);
					rs.updateInt(Database.getColumnName("POBYTEM_COBCE_ID"), address2CadastralDistrictId);
					rs.updateInt(Database.getColumnName("POBYTEM_OBEC_ID"), address2MunicipalityId);
					rs.updateString(Database.getColumnName("POBYTEM_OBEC"), address2Municipality);
					rs.updateString(Database.getColumnName("POBYTEM_COBCE"), address2CadastralDistrict);
					rs.updateString(Database.getColumnName("POBYTEM_PSC"), address2PostalCode);
					rs.updateString(Database.getColumnName("POBYTEM_ULICE"), residence2Street);
					rs.updateString(Database.getColumnName("POBYTEM_POPISNE"), address2HouseNumber);
					rs.updateString(Database.getColumnName("POBYTEM_ORIENTACNI"), address2OrientationNumber);
					// Each coordinate is written separately, so one can be NULL while the other
					// has a value.
					if(residence2X!=null) rs.updateDouble(Database.getColumnName("POBYTEM_X"), residence2X.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_X"));
					if(residence2Y!=null) rs.updateDouble(Database.getColumnName("POBYTEM_Y"), residence2Y.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_Y"));					
					//update ADRESA from POBYTEM_xxx
					addr=formatLocation(residence2Id, address2Municipality, address2CadastralDistrict, address2PostalCode, residence2Street, address2HouseNumber, address2OrientationNumber, residence2X, residence2Y);
				}
				else if(sufix.equals("3"))
				{
					rs.updateInt(Database.getColumnName("POBYTEM_ID"), residence3Id);
					rs.updateInt(Database.getColumnName("POBYTEM_ULICE_ID"), residence3StreetId);
					rs.updateInt(Database.getColumnName("POBYTEM_COBCE_ID"), address3CadastralDistrictId);
					rs.updateInt(Database.getColumnName("POBYTEM_OBEC_ID"), address3MunicipalityId);
					rs.updateString(Database.getColumnName("POBYTEM_OBEC"), address3Municipality);
					rs.updateString(Database.getColumnName("POBYTEM_COBCE"), address3CadastralDistrict);
					rs.updateString(Database.getColumnName("POBYTEM_PSC"), address3PostalCode);
					rs.updateString(Database.getColumnName("POBYTEM_ULICE"), residence3Street);
					rs.updateString(Database.getColumnName("POBYTEM_POPISNE"), address3HouseNumber);
					rs.updateString(Database.getColumnName("POBYTEM_ORIENTACNI"), address3OrientationNumber);
					if(residence3X!=null) rs.updateDouble(Database.getColumnName("POBYTEM_X"), residence3X.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_X"));
					if(residence3Y!=null) rs.updateDouble(Database.getColumnName("POBYTEM_Y"), residence3Y.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_Y"));
					//update ADRESA from POBYTEM_xxx
					addr=formatLocation(residence3Id, address3Municipality, address3CadastralDistrict, address3PostalCode, residence3Street, address3HouseNumber, address3OrientationNumber, residence3X, residence3Y);
				}
				else if(sufix.equals("4"))
				{
					rs.updateInt(Database.getColumnName("POBYTEM_ID"), residence4Id);
					rs.updateInt(Database.getColumnName("POBYTEM_ULICE_ID"), residence4StreetId);
					rs.updateInt(Database.getColumnName("POBYTEM_COBCE_ID"), address4CadastralDistrictId);
					rs.updateInt(Database.getColumnName("POBYTEM_OBEC_ID"), address4MunicipalityId);
					rs.updateString(Database.getColumnName("POBYTEM_OBEC"), address4Municipality);
					rs.updateString(Database.getColumnName("POBYTEM_COBCE"), address4CadastralDistrict);
					rs.updateString(Database.getColumnName("POBYTEM_PSC"), address4PostalCode);
					rs.updateString(Database.getColumnName("POBYTEM_ULICE"), residence4Street);
					rs.updateString(Database.getColumnName("POBYTEM_POPISNE"), address4HouseNumber);
					rs.updateString(Database.getColumnName("POBYTEM_ORIENTACNI"), address4OrientationNumber);
					if(residence4X!=null) rs.updateDouble(Database.getColumnName("POBYTEM_X"), residence4X.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_X"));
					if(residence4Y!=null) rs.updateDouble(Database.getColumnName("POBYTEM_Y"), residence4Y.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_Y"));
					//update ADRESA from POBYTEM_xxx
					addr=formatLocation(residence4Id, address4Municipality, address4CadastralDistrict, address4PostalCode, residence4Street, address4HouseNumber, address4OrientationNumber, residence4X, residence4Y);
				}
				else if(sufix.equals("5"))
				{
					rs.updateInt(Database.getColumnName("POBYTEM_ID"), residence5Id);
					rs.updateInt(Database.getColumnName("POBYTEM_ULICE_ID"), residence5StreetId);
					rs.updateInt(Database.getColumnName("POBYTEM_COBCE_ID"), address5CadastralDistrictId);
					rs.updateInt(Database.getColumnName("POBYTEM_OBEC_ID"), address5MunicipalityId);
					rs.updateString(Database.getColumnName("POBYTEM_OBEC"), address5Municipality);
					rs.updateString(Database.getColumnName("POBYTEM_COBCE"), address5CadastralDistrict);
					rs.updateString(Database.getColumnName("POBYTEM_PSC"), address5PostalCode);
					rs.updateString(Database.getColumnName("POBYTEM_ULICE"), residence5Street);
					rs.updateString(Database.getColumnName("POBYTEM_POPISNE"), address5HouseNumber);
					rs.updateString(Database.getColumnName("POBYTEM_ORIENTACNI"), address5OrientationNumber);
					if(residence5X!=null) rs.updateDouble(Database.getColumnName("POBYTEM_X"), residence5X.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_X"));
					if(residence5Y!=null) rs.updateDouble(Database.getColumnName("POBYTEM_Y"), residence5Y.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_Y"));
					//update ADRESA from POBYTEM_xxx
					addr=formatLocation(residence5Id, address5Municipality, address5CadastralDistrict, address5PostalCode, residence5Street, address5HouseNumber, address5OrientationNumber, residence5X, residence5Y);
				}
				else if(sufix.equals("6"))
				{
					rs.updateInt(Database.getColumnName("POBYTEM_ID"), residence6Id);
					rs.updateInt(Database.getColumnName("POBYTEM_ULICE_ID"), residence6StreetId);
					rs.updateInt(Database.getColumnName("POBYTEM_COBCE_ID"), address6CadastralDistrictId);
					rs.updateInt(Database.getColumnName("POBYTEM_OBEC_ID"), address6MunicipalityId);
					rs.updateString(Database.getColumnName("POBYTEM_OBEC"), address6Municipality);
					rs.updateString(Database.getColumnName("POBYTEM_COBCE"), address6CadastralDistrict);
					rs.updateString(Database.getColumnName("POBYTEM_PSC"), address6PostalCode);
					rs.updateString(Database.getColumnName("POBYTEM_ULICE"), residence6Street);
					rs.updateString(Database.getColumnName("POBYTEM_POPISNE"), address6HouseNumber);
					rs.updateString(Database.getColumnName("POBYTEM_ORIENTACNI"), address6OrientationNumber);
					if(residence6X!=null) rs.updateDouble(Database.getColumnName("POBYTEM_X"), residence6X.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_X"));
					if(residence6Y!=null) rs.updateDouble(Database.getColumnName("POBYTEM_Y"), residence6Y.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_Y"));
					//update ADRESA from POBYTEM_xxx
					addr=formatLocation(residence6Id, address6Municipality, address6CadastralDistrict, address6PostalCode, residence6Street, address6HouseNumber, address6OrientationNumber, residence6X, residence6Y);
				}
				else if(sufix.equals("7"))
				{
					rs.updateInt(Database.getColumnName("POBYTEM_ID"), residence7Id);
					rs.updateInt(Database.getColumnName("POBYTEM_ULICE_ID"), residence7StreetId);
					rs.updateInt(Database.getColumnName("POBYTEM_COBCE_ID"), address7CadastralDistrictId);
					rs.updateInt(Database.getColumnName("POBYTEM_OBEC_ID"), address7MunicipalityId);
					rs.updateString(Database.getColumnName("POBYTEM_OBEC"), address7Municipality);
					rs.updateString(Database.getColumnName("POBYTEM_COBCE"), address7CadastralDistrict);
					rs.updateString(Database.getColumnName("POBYTEM_PSC"), address7PostalCode);
					rs.updateString(Database.getColumnName("POBYTEM_ULICE"), residence7Street);
					rs.updateString(Database.getColumnName("POBYTEM_POPISNE"), address7HouseNumber);
					rs.updateString(Database.getColumnName("POBYTEM_ORIENTACNI"), address7OrientationNumber);
					if(residence7X!=null) rs.updateDouble(Database.getColumnName("POBYTEM_X"), residence7X.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_X"));
					if(residence7Y!=null) rs.updateDouble(Database.getColumnName("POBYTEM_Y"), residence7Y.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_Y"));
					//update ADRESA from POBYTEM_xxx
					addr=formatLocation(residence7Id, address7Municipality, address7CadastralDistrict, address7PostalCode, residence7Street, address7HouseNumber, address7OrientationNumber, residence7X, residence7Y);
				}
				else
				{
					rs.updateInt(Database.getColumnName("POBYTEM_ID"), residenceId);
					rs.updateInt(Database.getColumnName("POBYTEM_ULICE_ID"), residenceStreetId);
					rs.updateInt(Database.getColumnName("POBYTEM_COBCE_ID"), addressDefaultCadastralDistrictId);
					rs.updateInt(Database.getColumnName("POBYTEM_OBEC_ID"), addressDefaultMunicipalityId);
					rs.updateString(Database.getColumnName("POBYTEM_OBEC"), addressDefaultMunicipality);
					rs.updateString(Database.getColumnName("POBYTEM_COBCE"), addressDefaultCadastralDistrict);
					rs.updateString(Database.getColumnName("POBYTEM_PSC"), addressDefaultPostalCode);
					rs.updateString(Database.getColumnName("POBYTEM_ULICE"), residenceStreet);
					rs.updateString(Database.getColumnName("POBYTEM_POPISNE"), addressDefaultHouseNumber);
					rs.updateString(Database.getColumnName("POBYTEM_ORIENTACNI"), addressDefaultOrientationNumber);
					if(residenceX!=null) rs.updateDouble(Database.getColumnName("POBYTEM_X"), residenceX.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_X"));
					if(residenceY!=null) rs.updateDouble(Database.getColumnName("POBYTEM_Y"), residenceY.doubleValue());
					else rs.updateNull(Database.getColumnName("POBYTEM_Y"));
					//update ADRESA from POBYTEM_xxx
					addr=formatLocation(residenceId, addressDefaultMunicipality, addressDefaultCadastralDistrict, addressDefaultPostalCode, residenceStreet, addressDefaultHouseNumber, addressDefaultOrientationNumber, residenceX, residenceY);
				}
				// ADRESA is rebuilt from the same values just written, so the display text stays
				// consistent with the POBYTEM columns.
				try{rs.updateString("ADRESA", addr);}
				catch(Exception e){}
			}
			//do update
			rs.updateRow();
			rs.close();
			s.close();
		}
		catch(Exception e){}
		
		//update person list
		try
		{
			// If this call inserted the row, p is already the new record. Otherwise the existing
			// record is found by id in the shared list.
			if(p==null)
			{
				int i, cnt=AppContext.personList.size();
				for(i=0; i<cnt; i++)
				{
					PersonRecord found=(PersonRecord)AppContext.personList.get(i);
					if(found.id.equals(id))
					{
						p=found;
						break;
					}
				}
			}
			//parse vars from database
			//generate query
			String query="SELECT * FROM ";
			query+=Database.getTableName();
			query+=" WHERE (ID = ?);";
			PreparedStatement stmt=Database.getConnection().prepareStatement(query);
			stmt.setString(1, p.id);
			//do query
			ResultSet rs=stmt.executeQuery();
			rs.next();
			p.id=rs.getString("ID");
			p.type=rs.getInt("TYP");
			p.surname=rs.getString("PRIJMENI");
			p.firstName=rs.getString("JMENO");
			p.insurerId=rs.getInt("POJISTOVNA_ID");
			p.citizenship=Database.parseCitizenshipCode(rs.getString("CIZINEC"));
			//update reizdence
			if(a)
			{
				p.postalCode=rs.getString(Database.getColumnName("POBYTEM_PSC"));
				p.municipality=rs.getString(Database.getColumnName("POBYTEM_OBEC"));
				// The cached address is street plus house number, trimmed, so an empty street
				// leaves just the number.
				p.address=rs.getString(Database.getColumnName("POBYTEM_ULICE"))+" "+rs.getString(Database.getColumnName("POBYTEM_POPISNE"));
				p.address=p.address.trim();
			}
			rs.close();
			stmt.close();
			//update names
			AppContext.personNames.put(p.id, (p.surname+" "+p.firstName).trim());
		}catch(Exception e){}
	}

}
