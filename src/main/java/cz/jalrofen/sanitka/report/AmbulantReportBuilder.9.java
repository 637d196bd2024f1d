package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.i.AppInfo;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.Sanitka;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public final class AmbulantReportBuilder
{
  /**
   * Vybírají se všechny doklady období bez ohledu na číslo dávky.
   */
  public boolean useAltCode = false;
  public boolean validateOnly = false;
  public boolean exportAll = false;
  public boolean includeCancelled = false;
  public boolean includeCorrections = false;
  public boolean separateFiles = false;
  public boolean detailedLog = false;
  public boolean checkIcp = true;
  public boolean checkInsurance = true;
  /**
   * Flaga pro generování záznamů typu 1
   */
  public boolean includeForeign = true;
  /**
   * Flaga pro generování záznamů typu 2
   */
  public boolean includeCommercial = true;
  /**
   * Flaga pro generování záznamů typu 3
   */
  public boolean includeType3 = true;
  /**
   * Flaga pro generování záznamů II. Koronární
   */
  public boolean includeType2Koroner = true;
  /**
   * Flaga pro generování záznamů typu 4
   */
  public boolean includeType4 = true;
  /**
   * Flaga pro generování záznamů typu 5
   */
  public boolean includeType5 = true;
  /**
   * Flaga obsahující informaci, zda se mají vygenerovat i interní záznamy (jinak jen záznamy
   * do zdravotních pojišťoven)
   */
  public boolean includeInternal = false;
  public boolean dryRun = false;
  
  public boolean isVerified = false;
  
  public boolean useIdColumn = false;
  
  /**
   * Extra klausule WHERE, seskupovaná do závorky a spojovaná
   * do klauzule WHERE příkazem AND. Vyhledává se pouze v tabulce
   * TRANSPORT. Obsah proměnné extraFilter by neměl začínat výrazem AND.
   */
  public String extraFilter = "";
  
  /**
   * Generuje se dávka jen pro jednu pojišťovnu,
   * jinak se generují pro všechny, kterých se týkají.
   */
  public String insurerId = "";
  
  /**
   * Pokud je kladné, vybírají se doklady s tímto číslem dávky
   * místo pořadí dávky v období.
   */
  public int batchNumberOverride = -1;

  /**
   * Koncový rok a měsíc generování dávky
   */
  public int endYear = -1;
  public int endMonth = -1;

  /**
   * Číslo první generované dávky
   */
  int firstBatchNumber = -1;

  private boolean breakAfterBatch = true;
  private double totalAmount;
  private double grandTotal;
  int batchCount = 0;
  private int warningCount = 0;
  private int errorCount = 0;
  private Hashtable codeFilter = new Hashtable();
  private File outputDir;
  private double multiplier;
  private double healthPointPrice;
  private String companyCode = null;
  private String dataCode;

  /**
   * Počáteční rok a měsíc generování dávky
   */
  int firstYear = -1;
  int firstMonth = -1;

  /**
   * Proměnné pro uchovávání stavu generování dávky
   */
  int year;
  int month;
  final int absoluteCode;
  final boolean original;

  /**
   * Protokol o průběhu generování dávky
   */
  private StringBuffer logBuffer = new StringBuffer();

  int completed = 0;

  /**
   * Okno, ke kterému se zobrazují hlášení
   */
  Shell parentShell2 = null;

  /**
   * Objekty pro formátování řetězců o velikosti bodů a částek
   */
  private static DecimalFormat amountFormat;
  private static NumberFormat pointFormat;
  private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("d.M.yyyy H:mm");

  /**
   * Údaje nutné pro generování dávky.
   */
  private ArrayList insurerIds = new ArrayList();
  private Properties specialtyCodes = new Properties();
  private Properties jepausalRates = new Properties(); // body za kódy dopravních výkonů
  private Properties fallbackRates = new Properties(); // body za kódy zdravotních výkonů
  private Hashtable codeMap = new Hashtable();

  synchronized void generate(boolean verified)
  {
    try
    {
      try
      {
        AppSupport.enableShading();
        String sql;
        Statement stmt;
        ResultSet rs, rs2;
        
        warningCount = 0; grandTotal = 0; totalAmount = 0;
        year = firstYear; month = firstMonth;

        boolean includeAny = true;
        if (!includeForeign && !includeCommercial && !includeType3 && !includeType2Koroner && !includeType4 && !includeType5) {
          includeAny = false;
        }
        
        // Přiřadí nezařazené doklady období k této dávce
        sql = "(DAVKA = 0)";
        if (original) {
          sql += " AND (ID = TRANSPORT_ID)";
        }
        if (!insurerId.isEmpty()) {
          sql += " AND (POJISTOVNA_ID = ?)";
        }
        if (!this.includeForeign) {
          sql += " AND (TYP <> 1)";
        }
        if (!this.includeCommercial && !this.includeType2Koroner) {
          sql += " AND (TYP <> 2)";
        }
        if (!this.includeType3) {
          sql += " AND (TYP <> 3)";
        }
        if (!this.includeType4) {
          sql += " AND (TYP <> 4)";
        }
        if (!this.includeType5) {
          sql += " AND (TYP <> 5)";
        }
        PreparedStatement update = AppContext.connection.prepareStatement("UPDATE TRANSPORT SET DAVKA=" + absoluteCode + " WHERE (" + sql + " AND (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + "));");
        if (!insurerId.isEmpty()) {
          update.setString(1, insurerId);
        }
        update.executeUpdate();
        update.close();

        // Zjistí nejvyšší vydané číslo dávky
        batchCount = 0;
        try {
          batchCount = Integer.parseInt(AppContext.getSetting("CISLO_PRVNI_DAVKY"));
        } catch (Exception e) {};
        stmt = AppContext.connection.createStatement();
        // nastavení posledního čísla dávky tak, aby nebylo menší než již existují
        rs = stmt.executeQuery("SELECT ID FROM DAVKA WHERE (OBDOBI_ROK = " + year + ") ORDER BY ID DESC;");
        if (rs.next()) if (batchCount < rs.getInt("ID")) batchCount = rs.getInt("ID");
        rs.close(); stmt.close();

        // Nastaví kód ÚZPV ze systémového nastavení
        dataCode = AppContext.getSetting("VZP");
        if ((dataCode == null || dataCode.length() == 0) && verified) throw new Exception("Kód územního pracoviště VZP není zadán, dávku nelze vygenerovat. Kód zadejte ve vlastnostech souboru.");

        // Nastaví IČZ firmy
        String user = AppContext.getSetting("ICZ");
        String companies[] = AppContext.getIczList();
        // Nastavení první firmy v DB
        if (companies.length > 0) companyCode = companies[0];
        for (int i=0; i<companies.length; i++) {
          if (companies[i].equals(user)) {
            companyCode = companies[i];
            break;
          }
        }
        if ((companyCode == null || companyCode.length() == 0) && verified) throw new Exception("IČZ firmy není zadáno, dávku nelze vygenerovat.");

        String role = null;
        if (AppContext.isDispatcher) role = "dispečer";
        else role = "čtenář";
        if (AppContext.isOperator) role = "operátor";
        if (AppContext.userName.equalsIgnoreCase("SYSDBA")) role = "administrátor";
        
        breakAfterBatch = AppContext.getRemainingCount() <= 0;
        // Není-li zadán konec období, použije se jeho počátek
        if ((endYear <= 0) || (endMonth <= 0)) {
          endYear = firstYear;
          endMonth = firstMonth;
        }
        // Kontrola pořadí období, případně se počátek a konec prohodí
        if (firstYear > endYear) {
          int rok = firstYear;
          firstYear = endYear;
          endYear = rok;
          int mesec = firstMonth;
          firstMonth = endMonth;
          endMonth = mesec;
        }
        if ((firstYear == endYear) && (firstMonth > endMonth)) {
          int mesec = firstMonth;
          firstMonth = endMonth;
          endMonth = mesec;
        }
        do
        {
          String mesicFull = String.valueOf(month);
          String rokFull = String.valueOf(year % 100);
          if (mesicFull.length() < 2) mesicFull = "0" + mesicFull;
          if (rokFull.length() < 2) rokFull = "0" + rokFull;
          String obdobi = mesicFull + "/" + rokFull;

          codeFilter.clear();

          int tr_id;
          Methodology metodika = null;
          // Nastaví aktivní tarifní index: poslední metodiku platnou od začátku období
          for (tr_id = 0; tr_id < 26; tr_id++) {
            metodika = tariffVersions[tr_id+1];
            if (metodika.validFromYear > year) break;
            if ((metodika.validFromYear == year) && (metodika.validFromMonth > month)) break;
          }
          // Hlavička protokolu
          appendLog("PROTOKOL o generování dávky".toUpperCase() + " ze dne " + dateTimeFormat.format(new Date()) + "\r\n\r\n");
          appendLog("Období: " + obdobi + "\r\n");
          appendLog("Metodika: " + tariffVersions[tr_id].name + "\r\n");
          appendLog("Charakter dávky: " + (original ? "původní" : "opravná") + "\r\n");
          appendLog("Pořadí dávky v období: " + absoluteCode + ".\r\n");
          appendLog("Poslední číslo vygenerované dávky: " + batchCount + "\r\n");
          appendLog("Kód územního pracoviště VZP: " + dataCode + "\r\n");
          appendLog("IČZ firmy: " + companyCode + "\r\n");
          appendLog("Cílový adresář: " + outputDir + "\r\n");
          appendLog("Uživatel: " + AppContext.userName + " (" + role + ")\r\n");
          appendLog("\r\n");

          //*************************************************************************************************//
          // Základní údaje pro výpočet dopravních výkonů
          jepausalRates.clear();
          appendLog("Počet bodů za kódy dopravních výkonů:\r\n");
          stmt = AppContext.connection.createStatement();
          // získá kurzor na správné období sazeb pro aktuální období
          sql = "2." + month + "." + year;
          rs = stmt.executeQuery("SELECT * FROM KOD_VYKONU WHERE ((PLATNOST_OD <= '" + sql + "') AND ('" + sql + "' <= PLATNOST_DO)) ORDER BY ID, POJISTOVNA_ID ASC;");
          while (rs.next()) {
            boolean interni = rs.getInt("INTERNI") != 0;
            if (interni && !includeInternal) continue;
            if (!interni && !includeAny) continue;
            String code = rs.getString("ID");
            appendLog("  " + code + "  " + rs.getString("POPIS") + " ... ");
            double racio = rs.getDouble("BODUNAKM");
            int jepausal = rs.getInt("JEPAUSAL");
            if (jepausal != 0) {
              racio *= rs.getDouble("VZDALENOST_DO");
            }
            appendLog(amountFormat.format(racio) + (jepausal != 0 ? " bodů" : " bodů/km"));
            // doplňující údaj k výkonu
            String insurance = rs.getString("POJISTOVNA_ID");
            if ((insurance != null) && (!insurance.isEmpty())) {
              appendLog("  (pojišťovna " + insurance + ")");
              code = code + "_" + insurance;
            }
            appendLog("\r\n");
            jepausalRates.put(code, Double.valueOf(racio)); // základní sazba
            jepausalRates.put(code + "_JEPAUSAL", Integer.valueOf(jepausal)); // příznak jednorázovosti
          }
          rs.close(); stmt.close();
          appendLog("\r\n");
          //*************************************************************************************************//
          fallbackRates.clear();
          appendLog("Počet bodů za kódy zdravotních výkonů:\r\n");
          stmt = AppContext.connection.createStatement();
          // získá kurzor na správné období sazeb pro aktuální období
          sql = "2." + month + "." + year;
          rs = stmt.executeQuery("SELECT * FROM ZDRAVOTNI_VYKON WHERE ((PLATNOST_OD <= '" + sql + "') AND ('" + sql + "' <= PLATNOST_DO)) ORDER BY ID;");
          while (rs.next()) {
            String code = rs.getString("ID");
            appendLog("  " + code + "  " + rs.getString("POPIS") + " ... ");
            double racio = rs.getDouble("BODU");
            int jepausal = rs.getInt("JEPAUSAL");
            appendLog(amountFormat.format(racio) + (jepausal != 0 || "06700".equals(code) || "06714".equals(code) ? " bodů" : " bodů/15min"));
            appendLog("\r\n");
            fallbackRates.put(code, Double.valueOf(racio)); // základní sazba
            fallbackRates.put(code + "_JEPAUSAL", Integer.valueOf(jepausal)); // příznak jednorázovosti
          }
          rs.close(); stmt.close();
          appendLog("\r\n");
          //*************************************************************************************************//
          appendLog("Seznam odborností... ");
          // získá kurzor na správné období odborností pro aktuální období
          specialtyCodes.clear(); stmt = Database.getSpecialtyConnection().createStatement();
          sql = "2." + month + "." + year;
          rs = stmt.executeQuery("SELECT * FROM " + Database.getSpecialtyTable() + " WHERE ((PLATNOST_OD <= '" + sql + "') AND ('" + sql + "' <= PLATNOST_DO));");
          while (rs.next()) {
            specialtyCodes.put(rs.getString(Database.columnName("ID")), rs.getString("POPIS"));
          }
          rs.close(); stmt.close();
          appendLog("OK\r\n");
          //*************************************************************************************************//
          appendLog("Seznam pojišťoven... ");
          insurerIds.clear(); stmt = Database.getInsurerConnection().createStatement();
          // získá kurzor na správné období pojišťoven pro aktuální období
          sql = Database.getInsurerQuery(-1, -1) + " AND (PLATNOST_OD <= '" + sql + "') AND ('" + sql + "' <= PLATNOST_DO);";
          rs = stmt.executeQuery(sql);
          while (rs.next()) {
            String key;
            int id;
            boolean interni = AppContext.isInternalInsurer(id = rs.getInt("ID"));
            if (interni && !includeInternal) continue;
            if (!interni && !includeAny) continue;
            key = String.valueOf(id);
            insurerIds.add(key);
          }
          rs.close(); stmt.close();
          appendLog("OK\r\n");
          //*************************************************************************************************//
          appendLog("Seznam IČP... ");
          codeMap.clear();
          try {
            loadIcpList2(codeMap, year, month);
            appendLog("OK\r\n");
          } catch (Exception e) {
            AppContext.Log.error("ICP list not loaded", e);
            appendLog("NOT FOUND\r\n");
            appendLog("        varování: ".toUpperCase() + "Platnost IČP nebude kontrolována!\r\n");
            warningCount++;
          }
          //*************************************************************************************************//
          appendLog("\r\n");

          stmt = AppContext.connection.createStatement();
          sql = "SELECT DISTINCT POJISTOVNA_ID  AS ID, TRANSPORT_ID FROM TRANSPORT WHERE (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ")";
          sql += " UNION ";
          sql += "SELECT DISTINCT POJISTOVNA_ID2 AS ID, TRANSPORT_ID FROM TRANSPORT WHERE (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (RC2 IS NOT NULL) AND (POJISTOVNA_ID2 IS NOT NULL)";
          sql += " UNION ";
          sql += "SELECT DISTINCT POJISTOVNA_ID3 AS ID, TRANSPORT_ID FROM TRANSPORT WHERE (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (RC3 IS NOT NULL) AND (POJISTOVNA_ID3 IS NOT NULL)";
          sql += " UNION ";
          sql += "SELECT DISTINCT POJISTOVNA_ID4 AS ID, TRANSPORT_ID FROM TRANSPORT WHERE (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (RC4 IS NOT NULL) AND (POJISTOVNA_ID4 IS NOT NULL)";
          sql += " UNION ";
          sql += "SELECT DISTINCT POJISTOVNA_ID5 AS ID, TRANSPORT_ID FROM TRANSPORT WHERE (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (RC5 IS NOT NULL) AND (POJISTOVNA_ID5 IS NOT NULL)";
          sql += " UNION ";
          sql += "SELECT DISTINCT POJISTOVNA_ID6 AS ID, TRANSPORT_ID FROM TRANSPORT WHERE (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (RC6 IS NOT NULL) AND (POJISTOVNA_ID6 IS NOT NULL)";
          sql += " UNION ";
          sql += "SELECT DISTINCT POJISTOVNA_ID7 AS ID, TRANSPORT_ID FROM TRANSPORT WHERE (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (RC7 IS NOT NULL) AND (POJISTOVNA_ID7 IS NOT NULL)";
          rs = stmt.executeQuery(sql);
          boolean chyba = false;
          while (rs.next()) {
            String code = rs.getString("ID");
            if (code == null) {
              appendLog("        CHYBA: není nastavena pojišťovna (číslo dokladu: " + rs.getString("TRANSPORT_ID") + ")!\r\n");
              errorCount++; chyba = true;
              continue;
            }
            int id;
            boolean interni = AppContext.isInternalInsurer(id = Integer.parseInt(code));
            if (interni && !includeInternal) continue;
            if (!interni && !includeAny) continue;
            // Pojišťovna se do seznamu přidá jen jednou
            boolean notFound = true;
            for (int i=0; (notFound) && (i<insurerIds.size()); i++) {
              notFound = !code.equalsIgnoreCase((String) insurerIds.get(i));
            }
            if (notFound) insurerIds.add(code);
          }
          rs.close(); stmt.close();
          if (chyba) throw new Exception("Všechny doklady v období " + obdobi + " musí mít nastavenu zdravotní pojišťovnu!\nProsím zadejte chybějící data.");

          //*************************************************************************************************//
          for (int i=0; i<insurerIds.size(); i++) {
            String insurerCode = (String) insurerIds.get(i);
            // fill zeros
            while (insurerCode.length() < 3) {
              insurerCode = "0" + insurerCode;
            }
            if (!insurerId.isEmpty() && !insurerId.equals(insurerCode)) {
              continue;
            }
            StringBuffer hodnota = new StringBuffer();
            // Nastaví odpovídající cenu za bod pro aktuální období
            multiplier = getPointPrice(year, month, insurerCode, hodnota);
            healthPointPrice = getPointPriceWithZv(year, month, insurerCode, null);

            appendLog("Pojišťovna: " + insurerCode + " " + hodnota.toString() + "\r\n");
            String cena = pointFormat.format(multiplier);
            if (cena.equals(pointFormat.format(healthPointPrice)))
              appendLog("Cena za bod: " + pointFormat.format(multiplier) + " Kč/bod\r\n");
            else
              appendLog("Cena za bod: přepravní výkon " + pointFormat.format(multiplier) + " Kč/bod, zdravotní výkon " + pointFormat.format(healthPointPrice) + " Kč/bod\r\n");
              int batchCount2 = batchCount+1;
              if (firstBatchNumber < 0) {
                firstBatchNumber = batchCount2;
              }
              
              int batch = absoluteCode; 
              if (batchNumberOverride > 0) batch = batchNumberOverride;

              String extraFilter = this.extraFilter;
              if (extraFilter == null) extraFilter = "";
              if (!extraFilter.isEmpty()) {
                extraFilter += " AND ";
              }

              
              //*************************************************************************************************//
              if (includeForeign || includeInternal) {
                String types = "";
                stmt = AppContext.connection.createStatement();
                if (this.includeForeign && this.includeInternal) {
                  types = "((TYP = 1) OR (TYP < 0))";
                } else if (this.includeForeign && !this.includeInternal) {
                  types = "(TYP = 1)";
                } else if (!this.includeForeign && this.includeInternal) {
                  types = "(TYP < 0)";
                }
                sql = "SELECT * FROM TRANSPORT WHERE (" + extraFilter + " (DAVKA = " + batch + ") AND (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND " + types + ") ORDER BY TRANSPORT_ID ASC;";
                if (useAltCode) sql = "SELECT * FROM TRANSPORT WHERE (" + extraFilter + " (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND " + types + ") ORDER BY TRANSPORT_ID ASC, ID DESC;";
                Hashtable types2 = new Hashtable();
                rs = stmt.executeQuery(sql);
                for (int typ=1; typ<100; typ++) {
                  if ((typ != 95) && (typ != 97) && (typ != 99)) {
                    types2.put(typ,typ);
                  }
                }
                writeTransports(verified, tr_id, insurerCode, false, types2, rs);
                rs.close();
                rs2 = stmt.executeQuery(sql);
                types2.clear();
                types2.put(95,95);
                types2.put(97,97);
                types2.put(99,99);
                writeTransports(verified, tr_id, insurerCode, false, types2, rs2);
                rs2.close();
                if (!isVerified) {
                  rs = stmt.executeQuery(sql);
                  writeTransports(verified, tr_id, insurerCode, true, null, rs);
                  rs.close();
                }
                stmt.close();
              }
              //*************************************************************************************************//
              if (this.includeCommercial) {
                stmt = AppContext.connection.createStatement();
                sql = "SELECT * FROM TRANSPORT WHERE (" + extraFilter + " (DAVKA = " + batch + ") AND (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (TYP = 2)) ORDER BY TRANSPORT_ID ASC;";
                if (useAltCode) sql = "SELECT * FROM TRANSPORT WHERE (" + extraFilter + " (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (TYP = 2)) ORDER BY TRANSPORT_ID ASC, ID DESC;";
                rs = stmt.executeQuery(sql);
                generateTransports(verified, tr_id, insurerCode, false, rs);
                rs.close();
                rs2 = stmt.executeQuery(sql);
                generateTransports(verified, tr_id, insurerCode, true, rs2);
                rs2.close();
                stmt.close();
              } // commercial
              //*************************************************************************************************//
              if (this.includeType3) {
                stmt = AppContext.connection.createStatement();
                sql = "SELECT * FROM TRANSPORT WHERE (" + extraFilter + " (DAVKA = " + batch + ") AND (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (TYP = 3)) ORDER BY TRANSPORT_ID ASC;";
                if (useAltCode) sql = "SELECT * FROM TRANSPORT WHERE (" + extraFilter + " (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (TYP = 3)) ORDER BY TRANSPORT_ID ASC, ID DESC;";
                rs = stmt.executeQuery(sql);
                writeServiceRecords(verified, tr_id, insurerCode, false, rs);
                rs.close();
                rs2 = stmt.executeQuery(sql);
                writeServiceRecords(verified, tr_id, insurerCode, true, rs2);
                rs2.close();
                stmt.close();
              }
              //*************************************************************************************************//
              if (this.includeType2Koroner) {
                stmt = AppContext.connection.createStatement();
                sql = "SELECT * FROM TRANSPORT WHERE (" + extraFilter + " (DAVKA = " + batch + ") AND (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (TYP = 2) AND (KORONER = 1)) ORDER BY TRANSPORT_ID ASC;";
                if (useAltCode) sql = "SELECT * FROM TRANSPORT WHERE (" + extraFilter + " (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (TYP = 2) AND (KORONER = 1)) ORDER BY TRANSPORT_ID ASC, ID DESC;";
                rs = stmt.executeQuery(sql);
                writeRecords(verified, tr_id, insurerCode, false, rs);
                rs.close();
                rs2 = stmt.executeQuery(sql);
                writeRecords(verified, tr_id, insurerCode, true, rs2);
                rs2.close();
                stmt.close();
              }
              //*************************************************************************************************//
              if (this.includeType4) {
                stmt = AppContext.connection.createStatement();
                sql = "SELECT * FROM TRANSPORT WHERE (" + extraFilter + " (DAVKA = " + batch + ") AND (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (TYP = 4)) ORDER BY TRANSPORT_ID ASC;";
                if (useAltCode) sql = "SELECT * FROM TRANSPORT WHERE (" + extraFilter + " (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (TYP = 4)) ORDER BY TRANSPORT_ID ASC, ID DESC;";
                rs = stmt.executeQuery(sql);
                generateIrregular(verified, tr_id, insurerCode, false, rs);
                rs.close();
                rs2 = stmt.executeQuery(sql);
                generateIrregular(verified, tr_id, insurerCode, true, rs2);
                rs2.close();
                stmt.close();
              }
              //*************************************************************************************************//
              if (this.includeType5) {
                stmt = AppContext.connection.createStatement();
                sql = "SELECT * FROM TRANSPORT WHERE (" + extraFilter + " (DAVKA = " + batch + ") AND (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (TYP = 5)) ORDER BY TRANSPORT_ID ASC;";
                if (useAltCode) sql = "SELECT * FROM TRANSPORT WHERE (" + extraFilter + " (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") AND (TYP = 5)) ORDER BY TRANSPORT_ID ASC, ID DESC;";
                rs = stmt.executeQuery(sql);
                generatePcrTests(verified, tr_id, insurerCode, false, rs);
                rs.close();
                rs2 = stmt.executeQuery(sql);
                generatePcrTests(verified, tr_id, insurerCode, true, rs2);
                rs2.close();
                stmt.close();
              }
              //*************************************************************************************************//
              if (batchCount >= batchCount2)
              {
                if (verified) {
                  // Při ukládání na disketu vyzve k jejímu vložení a nastaví jí label
                  String adresar = outputDir.toString().substring(0,2).toUpperCase();
                  if ((adresar.equals("A:")) || (adresar.equals("B:"))) {
                    MessageBox dialog = new MessageBox(parentShell2, SWT.APPLICATION_MODAL | SWT.OK | SWT.ICON_WARNING);
                    dialog.setText(AppInfo.getAppName());
                    dialog.setMessage("Vložte disketu pro pojišťovnu " + insurerCode + ".");
                    dialog.open();
                    int result = Sanitka.SetDiskLabel(adresar + "\\", companyCode);
                    if (result != 0) {
                      dialog = new MessageBox(parentShell2, SWT.APPLICATION_MODAL | SWT.OK | SWT.ICON_WARNING);
                      dialog.setText(AppInfo.getAppName());
                      dialog.setMessage("Label diskety se nepodařilo nastavit! [" + result + "]");
                      dialog.open();
                    }
                  }
                  FileOutputStream kdavka = null, kdavka9x = null, kdavka02 = null, kdavka04 = null;
                  stmt = AppContext.connection.createStatement();
                  rs = stmt.executeQuery("SELECT * FROM DAVKA WHERE (ID >= " + batchCount2 + ") AND (OBDOBI_ROK = " + year + ") AND (OBDOBI_MESIC = " + month + ") ORDER BY ID;");
                  while (rs.next()) {
                    byte[] buffer = new byte[1024];
                    int count;
                    int kind = rs.getInt("TYP");
                    int number = rs.getInt("DDPP");
                    InputStream input = rs.getBinaryStream("KDAVKA");
                    if (input != null) {
                      while ((count = input.read(buffer)) != -1) {
                        FileOutputStream ffile;
                        if (number == 2) {
                          if (kdavka02 == null) {
                            appendLog("    Ukládám soubor 'KDAVKA02." + insurerCode + "' ...\r\n");
                            kdavka02 = new FileOutputStream(new File(outputDir, "KDAVKA02" + "." + insurerCode), false);
                          }
                          ffile = kdavka02;
                        } else if (number == 4) {
                          if (kdavka04 == null) {
                            appendLog("    Ukládám soubor 'KDAVKA04." + insurerCode + "' ...\r\n");
                            kdavka04 = new FileOutputStream(new File(outputDir, "KDAVKA04" + "." + insurerCode), false);
                          }
                          ffile = kdavka04;
                        } else if ((kind == 34) && ((parseRecordCount(buffer) / 10) == 9)) {
                          if (kdavka9x == null) {
                            appendLog("    Ukládám soubor 'KDAVKA9X." + insurerCode + "' ...\r\n");
                            kdavka9x = new FileOutputStream(new File(outputDir, "KDAVKA9X" + "." + insurerCode), false);
                          }
                          ffile = kdavka9x;
                        } else {
                          if (kdavka == null) {
                            appendLog("    Ukládám soubor 'KDAVKA." + insurerCode + "' ...\r\n");
                            kdavka = new FileOutputStream(new File(outputDir, "KDAVKA" + "." + insurerCode), false);
                          }
                          ffile = kdavka;
                        }
                        ffile.write(buffer, 0, count);
                        while ((count = input.read(buffer)) != -1) {
                          ffile.write(buffer, 0, count);
                        }
                      }
                      input.close();
                    }
                  }
                  rs.close(); stmt.close();
                  if (kdavka != null) { kdavka.flush(); kdavka.close(); }
                  if (kdavka02 != null) { kdavka02.flush(); kdavka02.close(); }
                  if (kdavka04 != null) { kdavka04.flush(); kdavka04.close(); }
                  if (kdavka9x != null) { kdavka9x.flush(); kdavka9x.close(); }
                  if ((kdavka) != null && (kdavka02) != null && (kdavka04) != null && (kdavka9x) != null) {
                    appendLog("        ... soubory uloženy\r\n");
                  }
                  else {
                    appendLog("        ... soubor uložen\r\n");
                  }
                }
              }
              else appendLog("    ... nebyl nalezen žádný doklad, soubor se neukládá.\r\n");
              appendLog("\r\n");
          } // insurer
          // Přejde na další období
          month+=1; if (month > 12) { year+=1; month=1; }
        } while (((year != endYear) || (month <= endMonth)) && (year <= endYear));
        appendLog("\r\n");
        if (errorCount > 0) appendLog("Došlo k chybám během generování dávky!\r\n");
        else appendLog("Generování dávky bylo úspěšně dokončeno.\r\n");
        if (AppContext.isOperator && errorCount == 0) {
          appendLog("Bodů celkem za období: " + amountFormat.format(totalAmount) + "\r\nCena celkem za období: " + amountFormat.format(grandTotal) + " Kč\r\n");
        }
        appendLog("Počet chyb: " + errorCount + "\r\n");
        appendLog("Počet varování: " + warningCount + "\r\n");
        // If generated batch has errors or warnings, show message help window
        if (errorCount > 0) throw new Exception("Opravte všechny chyby v protokolu o vygenerování dávky.");
        completed = 1;
        if ((warningCount > 0) && verified) {
          MessageBox dialog = new MessageBox(parentShell2, SWT.APPLICATION_MODAL | SWT.OK | SWT.ICON_WARNING);
          dialog.setText(AppInfo.getAppName());
          dialog.setMessage("Během generování dávky byla detekována potenciálně problémová data.\n\nZkontrolujte prosím všechna varování v protokolu o vygenerování dávky!");
          dialog.open();
        }
      } catch (Exception e) {
        appendLog("\r\nCHYBA:\r\n" + e.getMessage());
        if (parentShell2 != null) {
          MessageBox dialog = new MessageBox(parentShell2, SWT.APPLICATION_MODAL | SWT.OK | SWT.ICON_ERROR);
          dialog.setText(AppInfo.getAppName());
          dialog.setMessage("Došlo k chybám během generování dávky!\n\n" + e.getMessage());
          dialog.open();
        } else {
          throw e;
        }
      }
      finally
      {
        // Pokud cílem není disketa, uloží protokol jako log.txt do příslušného adresáře
        if (verified) {
          String adresar = outputDir.toString().substring(0,2).toUpperCase();
          if (!(adresar.equals("A:")) && !(adresar.equals("B:"))) {
            try {
              writeFile("log.txt", logBuffer.toString().getBytes());
            } catch (Exception e) {;}
            try {
              saveSummary(-1, logBuffer.toString().getBytes());
            } catch (Exception e) {;}
          }
        }
        AppSupport.disableShading();
      }
    } catch (Throwable t) {
      throw rethrow(t);
    }
  } // generate
}
