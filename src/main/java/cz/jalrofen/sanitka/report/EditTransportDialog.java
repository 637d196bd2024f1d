/*
 * Loads one transport row from the TRANSPORT table into a form sheet, lets the user edit it, and
 * writes it back. loadData picks a form template from the transport type and form type, builds
 * itemTree from that template and copies each column into the item named after it. updateData
 * walks the same items back into an updatable row, checks insurer, ICP, transport code and
 * diagnosis, rebuilds the in-memory Mission and links the row's version group to a STAZKA record.
 * applyTransportCodeByKm and applyDoctorCode rewrite the KOD_DOPRAVY slots from distances, code
 * tables and staff records, and previousDocument and nextDocument save the current document before
 * loading a neighbour from the shared entries list.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.formeditor.Database;
import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.icons.AppIcon;
import cz.jalrofen.icons.ArrowImage;
import cz.jalrofen.icons.BlueArrowIcon;
import cz.jalrofen.icons.BlueBubbleIcon;
import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.BlueSpeechIcon;
import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.icons.XpmIconFour;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.TypedValue;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.Mission;
import cz.jalrofen.sanitka.PersonRecord;
import cz.jalrofen.sanitka.Sanitka;
import cz.jalrofen.sanitka.ServiceRecord;
import java.sql.Date;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.Properties;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

/**
 * One instance drives one dialog window. buildUi must run before loadData, because loadData moves,
 * shows and enables the widgets that buildUi creates, and open then runs the event loop until the
 * shell is disposed. Most fields describe the current document and are replaced by each loadData.
 * The static fields are shared by every instance: the form templates, the navigation list, and the
 * values remembered from the document whose ID equals lastCreatedId, which prefill the next newly
 * created document.
 */
public final class EditTransportDialog
{
  /**
   * Formats departure and arrival as day.month.year hour:minute, padding only the minutes, for the
   * log lines and the exception text of updateTransportDates. It is not used to store any value,
   * so changing the pattern only changes messages.
   */
  private static final SimpleDateFormat dateFormat2 = new SimpleDateFormat("d.M.yyyy H:mm");
  /**
   * ICP_FIRMY of the last saved just-created document, or the single entry of companyOptions when
   * loadData fills it in by itself. loadData copies it into an empty ICP_FIRMY of the document
   * whose ID equals lastCreatedId, so a run of new documents keeps the same company.
   */
  public static String companyIcp = null;
  /**
   * Five-digit transport code remembered for the next type 3 document. applyDoctorCode sets it to
   * the code it writes, and updateData sets it from the first slot holding one of the listed
   * doctor codes. loadData puts it into an empty slot when a fallback doctor is used and no slot
   * is filled. The local transportCode inside loadData shadows this field, so loadData reaches
   * this one only through the class name.
   */
  private static String transportCode = null;
  /**
   * Two-character code remembered like transportCode: set by applyDoctorCode and by updateData
   * from the first slot whose text has exactly two characters. For type 3 loads, loadData copies
   * it into the first empty slot other than slot 1 when no slot already holds a two-character
   * code.
   */
  private static String defaultCode = null;
  /**
   * Template for type 1 documents whose form type stays at 1999. updateData recognises it by
   * identity and then writes FORM_TYPE 1999; loadData also starts from it and positions the pausal
   * and infection buttons by whether the chosen template is this one.
   */
  public static ReportDocument dataAccess = new ReportDocument();
  public static ReportDocument docTemplate6 = new ReportDocument();
  /**
   * Form sheet hosting itemTree. pausalBox, infectionBox and the seven route buttons are its
   * children, so their locations are in sheet coordinates, computed as fractions of getPageSize.
   */
  public FormWindow controller;
  // Strom polozek formulare
  ItemTree itemTree;
  /**
   * Selector for how distances are entered. loadData selects index 1 when the stored
   * VZDALENOST_MET is positive and 0 otherwise; with a selection above 0 the displayed distances
   * are multiplied by distanceCoef. updateData logs routingMode above 0 as TRANIS with
   * AppContext.distanceMethod and stores that method as VZDALENOST_MET.
   */
  public DataControl dataSource;
  /**
   * Button whose selection shows whether the current transport code has a nonzero JEPAUSAL.
   * loadData and applyTransportCodeByKm set it; loadData enables it only while batchNumber is 0.
   */
  Button pausalBox;
  /**
   * Same as pausalBox for the JEINFEKCNI flag; loadData enables it only when batchNumber is 0 and
   * lockinfekcni is true.
   */
  Button infectionBox;
  /**
   * TYP column of the row. loadData titles the window for values 1 to 5 and for negative values;
   * negative values are internal transports, whose template comes from settings and whose negated
   * value updateData stores as POJISTOVNA_ID.
   */
  int transportType;
  /**
   * OBDOBI_ROK of the loaded row. Together with month it drives the day calendar, the validity
   * date of the procedure and diagnosis queries, the form type upgrade in loadData and the year
   * thresholds in applyDoctorCode.
   */
  int year;
  /**
   * Raw leg distances read from VZDALENOST to VZDALENOST10. The form shows them multiplied by
   * distanceCoef in automatic mode, but updateData writes these fields back rather than the
   * displayed text, so the factor is applied only for display and code choice and does not build
   * up over repeated saves.
   */
  double distance1;
  double distance2;
  double distance3;
  double distance4;
  double distance5;
  double distance6;
  double distance7;
  double distance8;
  double distance9;
  double distance10;
  /**
   * Region compared, in the code 40 check of applyTransportCodeByKm, with homeFlag, extraFlag and
   * destinationCityId; code 40 is chosen only while every place that must be covered has that
   * value.
   */
  private final int baseRegion;
  /**
   * Compared with baseRegion: when the two differ, code 40 may be chosen even if some available
   * code is pausal (jeAfter2016); when they are equal it is refused in that case.
   */
  private final int alternateRegion;
  /**
   * Entries of type Properties holding ID, JEPAUSAL, JEINFEKCNI, VZDALENOST_OD and VZDALENOST_DO
   * as strings, read by loadData after loadTransportCodes and by applyTransportCodeByKm. List
   * order matters: the last fallback loop of applyTransportCodeByKm takes the first entry that
   * fits, and the type 2 group code is the last id other than 10, 12 and 13.
   */
  ArrayList availableCodes = new ArrayList();
  /**
   * ODKUD_OBEC_ID of the row; besides the load and the save, only the code 40 region check reads
   * it.
   */
  int homeFlag;
  /**
   * KAM_OBEC_ID, checked against baseRegion for the destination in the code 40 rule.
   */
  int destinationCityId;
  /**
   * NEJBLIZSISZZ_OBEC_ID, checked against baseRegion for the NEJBLIZSISZZ place in the code 40
   * rule.
   */
  int extraFlag;
  /**
   * Leading token of the supLekarZdravotnik field or, for type 3 loads, RC7. updateData stores it
   * in RC7 and uses it to look up JMENO7 and CIZINEC7, and remembers it as fallbackDoctorCode for
   * a just-created document.
   */
  String doctorBirthNumber = "";
  /**
   * staffType of the person found for the doctor code, or KN7 on load; 0 when no person matched.
   * applyDoctorCode picks codes from it and updateData stores it as KN7.
   */
  private int doctorCardNumber = 0;
  /**
   * Code seen by the previous applyDoctorCode call. An equal code makes the next call stop right
   * after normalising the field, so entering the same code again does not rewrite the slots.
   */
  String previousDoctorCode = "";

  /**
   * Chooses KOD_DOPRAVY for the first leg from distance1 and availableCodes. The distance is
   * rounded to whole kilometres, type 2 codes are first moved to group codes, and the current
   * code's JEPAUSAL and JEINFEKCNI flags set the two buttons. Code 40 wins when its range and
   * region rules hold; otherwise a pausal code is kept, a non-pausal code whose range holds the
   * distance is kept, and else the first non-pausal entry with the same infectious flag whose
   * upper bound reaches the distance replaces it. Any exception ends the method silently.
   */
  public final void applyTransportCodeByKm() {
    try
    {
      // Paired with disableShading in the finally block, so each of the early returns below also
      // switches it off again.
      AppSupport.enableShading();

      AppContext.log("        --> dlg_EditTransport.setKodDopravyByKm()");
      double kmDouble = this.distance1;
      // Scaling applies only when the data source reports a value above zero, mirroring the
      // condition loadData uses to display scaled distances. Example: distance1 12.4 with
      // distanceCoef 1.1 gives 13.64 km.
      if (this.dataSource.getValue() > 0) {
        kmDouble *= this.distanceCoef;
      }

      // Rounds half up to whole kilometres: 13.64 + 0.5 = 14.14, cast to 14, while 13.4 gives 13.
      // The range checks below round their bounds the same way, so both sides are compared as
      // integers.
      int vzdalenost1 = (int)(kmDouble + 0.5D);
      // A distance of at least 0.05 km does not round to 0: 0.3 gives (int) 0.8 = 0 and is raised
      // to 1, while 0.04 stays 0.
      if ((vzdalenost1 == 0) && (kmDouble >= 0.05D)) {
        vzdalenost1 = 1;
      }
      // The field may carry text after the number, so only its first five characters are parsed
      // after trimming: "00012" gives 12. A missing or non-numeric value leaves kod at -1 and the
      // lookups below find no current entry.
      String kD = ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").stringValue;
      int kod = -1;
      try {
        kod = Integer.parseInt(kD.substring(0, Math.min(5, kD.length())).trim());
      }
      catch (Exception localException1) {
      }
      int i;
      Properties prop;
      // Type 2 codes are first mapped to group codes. Ids 12, 13 and 10 are only flagged as
      // present; every other id overwrites kodHromadna, so the last such entry in list order is
      // the one used.
      if (transportType == 2) {
        // A missing KORONER item throws here, and the outer catch ends the whole method with the
        // code untouched.
        boolean korner = ReportDocument.findByName(this.itemTree, "KORONER").getItem("value").intValue != 0;

        boolean hromInfekce = false;
        boolean hromNechodici = false;
        boolean hromOperacaAmbulance = false;
        int kodHromadna = 0;
        int puvodniKod = kod;

        for (i = 0; i < this.availableCodes.size(); i++) {
          prop = (Properties)this.availableCodes.get(i);
          int id = Integer.parseInt(prop.getProperty("ID"));
          if (id == 12)
            hromInfekce = true;
          else if (id == 13)
            hromNechodici = true;
          else if (id == 10)
            hromOperacaAmbulance = true;
          else {
            kodHromadna = id;
          }
        }
        // With KORONER ticked, 13 is preferred over 10 and 10 over 12; when none of them is
        // available kod stays as it was.
        if (korner) {
          if (hromNechodici) kod = 13;
          else if (hromOperacaAmbulance) kod = 10; else
            if (hromInfekce) kod = 12;
        }
        // Without KORONER, a code other than 12 becomes 12 when 12 is available, else kodHromadna
        // when one exists. Example: kod 5 with 12 in the list becomes 12; with only 13 and 20 in
        // the list it becomes 20.
        if ((!korner) && (kod != 12)) {
          if (hromInfekce) kod = 12;
          else if (kodHromadna > 0) { kod = kodHromadna;
          }
        }
        // The field is rewritten only on a change and then holds the bare number, without any text
        // that followed it. The new kod is used by every step below.
        if (kod != puvodniKod)
        {
          ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").stringValue = String.valueOf(kod);
        }
      }
      int kodPausal = 0;
      int kodInfekcni = 0;
      int kodInfekcniNastup = 0;
      boolean jeAfter2016 = false;
      // Scan with ids 68 and 69 skipped: it reads the current code's flags and code 40's
      // infectious flag, and sets jeAfter2016 when any remaining entry has a nonzero JEPAUSAL. If
      // kod matches no entry, both flags of the current code stay 0.
      for (i = 0; i < this.availableCodes.size(); i++) {
        Properties _prop = (Properties)availableCodes.get(i);
        int id = Integer.parseInt(_prop.getProperty("ID"));
        if ((id == 68) || (id == 69)) {
          continue;
        }
        if (id == kod) {
          kodPausal = Integer.parseInt(_prop.getProperty("JEPAUSAL"));
          kodInfekcni = Integer.parseInt(_prop.getProperty("JEINFEKCNI"));
        }
        if (id == 40)
        {
          kodInfekcniNastup = Integer.parseInt(_prop.getProperty("JEINFEKCNI"));
        }
        if (Integer.parseInt(_prop.getProperty("JEPAUSAL")) != 0)
          jeAfter2016 = true;
      }
      // Mirrors the current code; the code 40 branch below overwrites it when code 40 is chosen.
      this.pausalBox.setSelection(kodPausal != 0);

      // with an escort the distance counts twice
      int doprovod = 0;
      // Doubling applies only to non-pausal codes, and DOPROVOD is read only then. Example: 7.3 km
      // gives (int)(14.6 + 0.5) = 15; 0.02 km doubles to 0.04, below 0.05, and stays 0.
      if (kodPausal == 0) {
        doprovod = ReportDocument.findByName(this.itemTree, "DOPROVOD").getItem("value").intValue;
        if (doprovod != 0) {
          vzdalenost1 = (int)(kmDouble * 2.0D + 0.5D);
          if ((vzdalenost1 == 0) && (kmDouble >= 0.05D)) {
            vzdalenost1 = 1;
          }
        }
      }
      // Set from the current code and not changed again in this method, even when a new code is
      // written below.
      this.infectionBox.setSelection(kodInfekcni != 0);
      // The code 40 check runs only when the current code's infectious flag equals code 40's; that
      // includes both being 0, for example when code 40 is absent from the list.
      if (kodInfekcni == kodInfekcniNastup) {
        for (i = 0; i < this.availableCodes.size(); i++) {
          prop = (Properties)availableCodes.get(i);
          int id = Integer.parseInt(prop.getProperty("ID"));
          if ((id == 68) || (id == 69)) {
            continue;
          }
          // Only the first code 40 entry is examined, and the break below ends the loop whether or
          // not it matched. Its bounds are rounded half up like the distance, so a VZDALENOST_OD
          // of 0.5 becomes 1.
          if (id == 40) {
            if ((vzdalenost1 >= (int)(Double.parseDouble(prop.getProperty("VZDALENOST_OD")) + 0.5D)) && (vzdalenost1 <= (int)(Double.parseDouble(prop.getProperty("VZDALENOST_DO")) + 0.5D)))
            {
              boolean hasCode = true;
              boolean odkud = true;
              boolean nearest = false;
              boolean kam = true;
              // For type 1 the three HRADIZP check boxes decide which places must lie in
              // baseRegion. Other types keep the defaults, requiring ODKUD and KAM but not
              // NEJBLIZSISZZ, and a missing item also leaves its default.
              if (this.transportType == 1) {
                try {
                  ItemTree position = ReportDocument.findByName(this.itemTree, "ODKUD_HRADIZP");
                  if (position != null) {
                    odkud = position.getItem("value").intValue != 0;
                  }
                  position = ReportDocument.findByName(this.itemTree, "NEJBLIZSISZZ_HRADIZP");
                  if (position != null) {
                    nearest = position.getItem("value").intValue != 0;
                  }
                  position = ReportDocument.findByName(this.itemTree, "KAM_HRADIZP");
                  if (position != null) {
                    kam = position.getItem("value").intValue != 0;
                  }
                }
                catch (Exception localException3)
                {
                }
              }

              // Each required place outside baseRegion rules out code 40. Example: ODKUD ticked
              // and homeFlag different from baseRegion make hasCode false even if both other
              // places match.
              if ((odkud) && (this.homeFlag != this.baseRegion)) hasCode = false;
              if ((nearest) && (this.extraFlag != this.baseRegion)) hasCode = false;
              if ((kam) && (this.destinationCityId != this.baseRegion)) hasCode = false;
              // Code 40 is also refused when the two regions are equal and some available code is
              // pausal.
              if ((hasCode) && ((this.baseRegion != this.alternateRegion) || (!jeAfter2016))) {
                // The ID string is written as stored, and the pausal button follows
                // AppContext.codeAttributes under the key ID + "_JEPAUSAL"; a missing key or a
                // failed cast leaves it unselected.
                ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").stringValue = prop.getProperty("ID");
                boolean pausal = false;
                try
                {
                  pausal = ((Integer)AppContext.codeAttributes.get(prop.getProperty("ID") + "_JEPAUSAL")).intValue() != 0;
                }
                catch (Exception localException4) {
                }
                this.pausalBox.setSelection(pausal);
                return;
              }
            }
            break;
          }
        }
      }

      // Past the code 40 check, a pausal code is kept unchanged regardless of distance.
      if (kodPausal != 0)
      {
        return;
      }

      // keep the current code while the distance fits its range
      for (i = 0; i < this.availableCodes.size(); i++) {
        prop = (Properties)availableCodes.get(i);
        int id = Integer.parseInt(prop.getProperty("ID"));
        if ((id == 40) || (id == 68) || (id == 69) || (id != kod)) {
          continue;
        }
        if ((vzdalenost1 >= (int)(Double.parseDouble(prop.getProperty("VZDALENOST_OD")) + 0.5D)) && (vzdalenost1 <= (int)(Double.parseDouble(prop.getProperty("VZDALENOST_DO")) + 0.5D)))
        {
          return;
        }
        break;
      }

      // At this point kodPausal is 0, so only non-pausal entries qualify; the infectious flag must
      // match and only the upper bound is tested. Example: entries with upper bounds 5 and 20, in
      // that order, and 14 km select the second. Without any match the field keeps its old code.
      for (i = 0; i < this.availableCodes.size(); i++) {
        prop = (Properties)this.availableCodes.get(i);
        if ((!"40".equals(prop.getProperty("ID"))) && (!"68".equals(prop.getProperty("ID"))) && (!"69".equals(prop.getProperty("ID"))) && (kodPausal == Integer.parseInt(prop.getProperty("JEPAUSAL"))) && (kodInfekcni == Integer.parseInt(prop.getProperty("JEINFEKCNI"))) && (vzdalenost1 <= (int)(Double.parseDouble(prop.getProperty("VZDALENOST_DO")) + 0.5D)))
        {
          ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").stringValue = prop.getProperty("ID");
          break;
        }

      }

    }
    catch (Exception localException5)
    {
    }
    finally
    {
      try {
        // Logs the final code; guarded because the item lookup itself may fail, which must not
        // stop disableShading below.
        AppContext.log("            dlg_EditTransport.setKodDopravyByKm(), kd = " + ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").stringValue);
      }
      catch (Exception localException6) {
      }

      AppContext.log("        <-- dlg_EditTransport.setKodDopravyByKm()");

      AppSupport.disableShading();
    }
  }

  /**
   * Normalises the supLekarZdravotnik field to its leading code and, when that code differs from
   * the previous call, derives a five-digit code and a two-character code from the staff record
   * and writes them into KOD_DOPRAVY slots. An unknown non-empty code stops after normalising; an
   * empty code continues as if no staff member were given and uses the codes for card number 0.
   */
  final void applyDoctorCode()
  {
    ItemTree ted = ReportDocument.findByName(this.itemTree, "supLekarZdravotnik");
    if (ted == null) {
      return;
    }
    // Keeps only the token before the first space: "12345   name" becomes "12345". Because the
    // text was trimmed first, a space at index 0 cannot occur.
    String kod = ted.getItem("text").stringValue;
    if (kod == null) {
      kod = "";
    }
    kod = kod.trim();
    if (kod.indexOf(" ") > 0) {
      kod = kod.substring(0, kod.indexOf(" "));
    }
    // The bare code is written back before the change check, so a previously appended name
    // disappears even when nothing else changes.
    ted.getItem("text").stringValue = kod;
    this.doctorBirthNumber = kod;
    // Reset on every call, so a call with an unchanged code leaves the card number at 0 until a
    // changed code finds a person.
    this.doctorCardNumber = 0;
    boolean zmenaKodu = !this.doctorBirthNumber.equals(this.previousDoctorCode);
    this.previousDoctorCode = this.doctorBirthNumber;
    if (!zmenaKodu) {
      return;
    }
    // Looks the code up in AppContext.staffByCode; a match appends the trimmed name after three
    // spaces, which the next normalisation strips again.
    PersonRecord pc = (PersonRecord)AppContext.staffByCode.get(kod);
    if (pc != null) {
      this.doctorCardNumber = pc.staffType;
      ted.getItem("text").stringValue += "   " + (pc.firstName + " " + pc.lastName).trim();
    } else if (!this.doctorBirthNumber.isEmpty()) {
      return;
    }
    String kodDopravy = null;
    String kodPotahu = null;
    // Card 0 gives 6700 and 60. Otherwise card 4 gives 6713, card 5 gives 9115 and any other card
    // 79111; for years past the threshold with hasSecondaryTransport() true, insurer "111" turns
    // 6713 into 6719 and 79111 into 79114. The two-character code is 77 with a secondary transport
    // and 70 without.
    if (this.doctorCardNumber == 0)
    {
      kodDopravy = "6700";
      kodPotahu = "60";
    }
    else {
      kodDopravy = this.doctorCardNumber == 4 ? "6713" : this.doctorCardNumber == 5 ? "9115" : "79111";

      boolean hodnotitJakoVysledky = hasSecondaryTransport();
      if ((this.year >= 2015) && (hasSecondaryTransport())) {
        try {
          // A missing POJISTOVNA_ID item is logged and the codes chosen just above stay.
          ItemTree position = ReportDocument.findByName(this.itemTree, "POJISTOVNA_ID");
          if ("111".equals(position.getItem("text").stringValue))
            kodDopravy = this.doctorCardNumber == 4 ? "6719" : this.doctorCardNumber == 5 ? "9115" : "79114";
          else
            kodDopravy = this.doctorCardNumber == 4 ? "6713" : this.doctorCardNumber == 5 ? "9115" : "79111";
        }
        catch (Exception exc)
        {
          AppContext.logError("setKodDopravyDleTypuZdravotnika", exc);
        }
      }
      kodPotahu = hodnotitJakoVysledky ? "77" : "70";
    }
    String mKodDopravy = null;
    String volnyKodDopravy = null;
    String mKodPotahu = null;
    String volnyKodPotahu = null;
    boolean keddPotahu = false;
    // Scans slots 1 to 10; slot 1 has no suffix and the others use their number, giving
    // KOD_DOPRAVY, KOD_DOPRAVY2 and so on. It records the first empty slot other than 2, the first
    // slot holding any listed five-digit code, the first empty slot other than 1, the first
    // two-character code, and whether 72 appears anywhere.
    for (int i = 1; i <= 10; i++) {
      String dopravy = String.valueOf(i);
      if (i == 1) {
        dopravy = "";
      }
      ItemTree kodDopravyPol = ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY" + dopravy);
      if (kodDopravyPol != null) {
        String zapsanyKod = kodDopravyPol.getItem("text").stringValue;
        if (zapsanyKod == null) {
          zapsanyKod = "";
        }
        if ((volnyKodDopravy == null) && (zapsanyKod.isEmpty()) && (i != 2)) {
          volnyKodDopravy = dopravy;
        }
        // The first slot holding any of these codes, with or without a leading zero, becomes the
        // target; the order of the tests does not matter because each stops once the target is
        // set.
        if ((mKodDopravy == null) && (zapsanyKod.equals("79111"))) mKodDopravy = dopravy;
        if ((mKodDopravy == null) && (zapsanyKod.equals("79114"))) mKodDopravy = dopravy;

        if ((mKodDopravy == null) && (zapsanyKod.equals("06713"))) mKodDopravy = dopravy;
        if ((mKodDopravy == null) && (zapsanyKod.equals("6713"))) mKodDopravy = dopravy;
        if ((mKodDopravy == null) && (zapsanyKod.equals("06719"))) mKodDopravy = dopravy;
        if ((mKodDopravy == null) && (zapsanyKod.equals("6719"))) mKodDopravy = dopravy;
        if ((mKodDopravy == null) && (zapsanyKod.equals("06700"))) mKodDopravy = dopravy;
        if ((mKodDopravy == null) && (zapsanyKod.equals("6700"))) mKodDopravy = dopravy;
        if ((mKodDopravy == null) && (zapsanyKod.equals("79205"))) mKodDopravy = dopravy;
        if ((mKodDopravy == null) && (zapsanyKod.equals("79299"))) mKodDopravy = dopravy;

        if ((volnyKodPotahu == null) && (zapsanyKod.isEmpty()) && (i != 1)) {
          volnyKodPotahu = dopravy;
        }
        if ((mKodPotahu == null) && (zapsanyKod.length() == 2)) {
          mKodPotahu = dopravy;
        }
        if (zapsanyKod.equals("72"))
          keddPotahu = true;
      }
    }
    // An existing 72 overrides both chosen codes for years past the threshold: 6700 together with
    // 72.
    if ((keddPotahu) && (this.year >= 2015)) {
      kodDopravy = "6700";
      kodPotahu = "72";
    }
    // Slots already holding a matching code are reused before empty ones, so repeated calls
    // overwrite the same slots instead of filling new ones.
    if (mKodDopravy == null)
      mKodDopravy = volnyKodDopravy;
    if (mKodPotahu == null)
      mKodPotahu = volnyKodPotahu;
    if (mKodDopravy != null) {
      ItemTree kodItem = ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY" + mKodDopravy);
      kodItem.getItem("text").stringValue = kodDopravy;
      // Remembered in the static field so a later type 3 document can start with the same code.
      transportCode = kodDopravy;
      // With 72 the distance of the five-digit slot is fixed at 1 km, both in the item text and in
      // the matching distance field. The suffix parses to the slot number; slot 1 has an empty
      // suffix, parsing fails, and the default 1 selects distance1. Example: suffix "3" sets
      // distance3 to 1.0.
      if ("72".equals(kodPotahu)) {
        ItemTree vzdalenost = ReportDocument.findByName(this.itemTree, "VZDALENOST" + mKodDopravy);
        vzdalenost.getItem("text").stringValue = "1";
        this.controller.createSheetImage(); this.controller.refresh();
        int icVzdalenostiNaSkupinyVzdalenostiZa5Km = 1;
        try {
          icVzdalenostiNaSkupinyVzdalenostiZa5Km = Integer.parseInt(mKodDopravy);
        }
        catch (Exception localException) {
        }
        switch (icVzdalenostiNaSkupinyVzdalenostiZa5Km) {
        case 1:
          this.distance1 = 1.0D;
          break;
        case 2:
          this.distance2 = 1.0D;
          break;
        case 3:
          this.distance3 = 1.0D;
          break;
        case 4:
          this.distance4 = 1.0D;
          break;
        case 5:
          this.distance5 = 1.0D;
          break;
        case 6:
          this.distance6 = 1.0D;
          break;
        case 7:
          this.distance7 = 1.0D;
          break;
        case 8:
          this.distance8 = 1.0D;
          break;
        case 9:
          this.distance9 = 1.0D;
          break;
        case 10:
          this.distance10 = 1.0D;
        }
      }
    }
    if (mKodPotahu != null) {
      ItemTree kodItem = ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY" + mKodPotahu);
      // With a staff member, a slot that already holds a code starting with 7 keeps that code, and
      // that code is what defaultCode remembers.
      if ((this.doctorCardNumber != 0) && (kodItem.getItem("text").stringValue != null) && (kodItem.getItem("text").stringValue.startsWith("7")))
      {
        kodPotahu = kodItem.getItem("text").stringValue;
      }

      if (kodPotahu != null)
        kodItem.getItem("text").stringValue = kodPotahu;
      defaultCode = kodPotahu;

      // Without a staff member, an empty distance of the two-character slot is filled with 0.
      if (this.doctorCardNumber == 0) {
        ItemTree vzdalenost = ReportDocument.findByName(this.itemTree, "VZDALENOST" + mKodPotahu);
        if ((vzdalenost.getItem("text").stringValue == null) || (vzdalenost.getItem("text").stringValue.isEmpty()))
          vzdalenost.getItem("text").stringValue = "0";
      }
    }
  }

    /**
     * Split NADEN into a dd-MM-yyyy date for supDatumDilA and an HH:mm time for supCasDilA; a time
     * of 00:00 is shown blank.
     */
    private static final SimpleDateFormat datumFormat = new SimpleDateFormat("dd-MM-yyyy");
    private static final SimpleDateFormat casFormat = new SimpleDateFormat("HH:mm");
    /**
     * infectionBox becomes enabled only when this is true and batchNumber is 0.
     */
    private boolean lockinfekcni = false;
    public static boolean enabled = true;
    /**
     * Templates chosen by identity: docTemplate2 for form type 2009 and docTemplate3 for 2013 on
     * type 1 documents, and docTemplate8 for type 3 documents reached by navigation.
     */
    public static ReportDocument docTemplate2 = new ReportDocument();
    public static ReportDocument docTemplate3 = new ReportDocument();
    public static ReportDocument docTemplate4 = new ReportDocument();
    public static ReportDocument docTemplate8 = new ReportDocument();
    /**
     * Templates of internal transport types under string keys; a key whose integer value equals
     * the negated type selects that template, and non-numeric keys are skipped.
     */
    public static Properties settings = new Properties();
    /**
     * Two-digit numbers with US symbols: 5 becomes "05". Used for the compact date written into
     * the supDatum2 to supDatum12 items.
     */
    static DecimalFormat twoDigitFormat = new DecimalFormat("00", new DecimalFormatSymbols(Locale.US));
    Shell shell = null;
    /**
     * Whether the document may be changed. When false, buildUi disables every top-level control
     * except labels and buttons and creates no new-version button, and loadData disables the
     * previous and page buttons and the distance selector.
     */
    private boolean calcAllowed;
    /**
     * TRANSPORT.ID of the shown document; loadData and updateData query the row by it.
     */
    int documentNumber;
    int formType;
    /**
     * Zero-based month of the period, taken from AppContext.periodMonth - 1 rather than from the
     * row, as java.util.Calendar expects; values written to the database add 1.
     */
    int month;
    /**
     * Days in the period month, computed by loadData and used to clamp the document day.
     */
    int daysInMonth = 0;
    /**
     * VZDALENOST_KOEF, default 1.0; it multiplies distances only for display and code selection in
     * automatic mode.
     */
    double distanceCoef = 1.0;
    /**
     * ZDRAVOTNI_VYKON entries valid on the document date, as Properties with ID, POPIS and
     * JEPAUSAL; filled only for transport types other than 1 and 2.
     */
    ArrayList extraList = new ArrayList<>();
    /**
     * True when the selected row of entryList is the last one; the page button then offers a new
     * document instead of the next one.
     */
    boolean lastDocument;

    // Načte doklad z tabulky TRANSPORT do formuláře.
    final void loadData() {
        try {
            AppContext.log("--> dlg_EditTransport.loadData(ID = " + this.documentNumber + ")");

            // A missing or failing VAR_SYMBOL setting becomes an empty string; it later fills an
            // empty VARSYMBOL only when ODKUD and KAM are both empty.
            String varSymbol = null;

            try {
                varSymbol = AppContext.getSetting("VAR_SYMBOL");
            } catch (Exception ex) { }

            if (varSymbol == null) {
                varSymbol = "";
            }

            try {
                int selectionIndex = this.entryList.getSelectionIndex();

                // Previous is possible only below the first row; the page button text depends on
                // whether this is the last row, and for the last row the new-document text follows
                // the current record's type.
                this.pendingDialog.setEnabled(calcAllowed && selectionIndex > 0);
                this.lastDocument = selectionIndex + 1 >= this.entryList.getItemCount();

                if (this.lastDocument) {
                    this.pageButton.setText(transportRecord.type == 1 ? "nový transport pacienta"
                            : (transportRecord.type == 2 ? "nový transport lékaře" : "nový doklad"));
                    this.pageButton.setEnabled(calcAllowed);
                } else {
                    this.pageButton.setText("další doklad (PgDn)");
                    this.pageButton.setEnabled(calcAllowed);
                }

                this.pageButton.setImage(this.lastDocument ? this.listViewer : this.nextPageImage);
            } catch (Exception ex) { }

            // Loading clears dirty; only updateData sets it again.
            this.dirty = false;

            Statement stmt = AppContext.connection.createStatement();
            // The result of next() is not checked: with no row, the first getter throws and the
            // load ends in the outer catch.
            ResultSet rs = stmt.executeQuery("SELECT TRANSPORT.*, EXTRACT(DAY FROM DNE) AS DNE_DAY FROM TRANSPORT WHERE (ID = "
                    + this.documentNumber + ");");
            rs.next();

            this.transportType = rs.getInt("TYP");
            this.formType = rs.getInt("FORM_TYPE");
            this.year = rs.getInt("OBDOBI_ROK");
            this.month = AppContext.periodMonth - 1;

            if (this.transportType == 1) {
                // Old form types move forward in two steps, so form type 1999 with a late enough
                // year passes through 2009 to 2013 in one load. The form type chooses the
                // template, and updateData saves the form type of that template.
                if (formType == 1999 && year > 2009) {
                    formType = 2009;
                }

                if (formType == 2009 && year > 2013) {
                    formType = 2013;
                }

                this.activeTemplate = EditTransportDialog.dataAccess;

                if (this.formType == 2009) {
                    this.activeTemplate = docTemplate2;
                }

                if (this.formType == 2013) {
                    this.activeTemplate = docTemplate3;
                }

                // Positions are thousandths of the page: on an 800-pixel-high page, 474 gives 379.
                // Newer templates place the pausal and infection buttons at 710 and 812
                // thousandths of the width, the 1999 template at 470 and 550.
                int top = (int) ((double) (this.activeTemplate != EditTransportDialog.dataAccess ? 474 : 765)
                        * this.controller.getPageSize().height / 1000.0);
                this.pausalBox.setLocation((int) ((double) (this.activeTemplate != EditTransportDialog.dataAccess ? 710 : 470)
                        * this.controller.getPageSize().width / 1000.0), top);
                this.infectionBox.setLocation((int) ((double) (this.activeTemplate != EditTransportDialog.dataAccess ? 812 : 550)
                        * this.controller.getPageSize().width / 1000.0), top);
            }

            // The sheet gets the template before createTree builds itemTree from activeTemplate
            // for the controller's render context, so every item lookup below works on the new
            // tree.
            this.controller.setSheet(this.activeTemplate, false);
            this.itemTree = this.activeTemplate.createTree(this.controller.renderContext);

            try {
                // The two escort helper fields start empty; they are filled later only for a
                // pausal code with an escort.
                ReportDocument.findByName(itemTree, "supKOD_DOPRAVY2").getItem("text").stringValue = "";
            } catch (Exception ex) { }

            try {
                ReportDocument.findByName(itemTree, "supVZDALENOST2").getItem("text").stringValue = "";
            } catch (Exception ex) { }

            try {
                // TRANSPORT_ID groups the versions of one document; when it cannot be read the
                // document is its own group.
                this.lastDocNumber = rs.getInt("TRANSPORT_ID");
            } catch (Exception ex) {
                this.lastDocNumber = this.documentNumber;
            }

            try {
                // DAVKA is the batch number: a nonzero value disables the buttons here and makes
                // updateData refuse to save.
                this.batchNumber = rs.getInt("DAVKA");
            } catch (Exception ex) {
                this.batchNumber = 0;
            }

            this.pausalBox.setEnabled(this.batchNumber == 0);
            this.infectionBox.setEnabled(this.batchNumber == 0 && this.lockinfekcni);

            try {
                // STAZKA link kept as text in rawText and written back unchanged on save.
                this.rawText = rs.getString("STAZKA");
            } catch (Exception ex) {
                this.rawText = null;
            }

            try {
                this.driverCode = rs.getString("RIDIC");
            } catch (Exception ex) {
                this.rawText = null;
            }

            try {
                this.vehiclePlate = rs.getString("SPZ");
            } catch (Exception ex) {
                this.rawText = null;
            }

            try {
                // Each side value falls back to 1.0 or 0 when its read throws, so one unreadable
                // column does not stop the load.
                this.distanceCoef = rs.getDouble("VZDALENOST_KOEF");
            } catch (Exception ex) {
                this.distanceCoef = 1.0;
            }

            try {
                // VZDALENOST0 to VZDALENOST07 are base distances per leg; the fifth and sixth land
                // in advance and balance, which the special document distance below adds like the
                // others.
                this.baseDistance1 = rs.getDouble("VZDALENOST0");
            } catch (Exception ex) {
                this.baseDistance1 = 0.0;
            }

            try {
                this.baseDistance2 = rs.getDouble("VZDALENOST02");
            } catch (Exception ex) {
                this.baseDistance2 = 0.0;
            }

            try {
                this.baseDistance3 = rs.getDouble("VZDALENOST03");
            } catch (Exception ex) {
                this.baseDistance3 = 0.0;
            }

            try {
                this.baseDistance4 = rs.getDouble("VZDALENOST04");
            } catch (Exception ex) {
                this.baseDistance4 = 0.0;
            }

            try {
                this.advance = rs.getDouble("VZDALENOST05");
            } catch (Exception ex) {
                this.advance = 0.0;
            }

            try {
                this.balance = rs.getDouble("VZDALENOST06");
            } catch (Exception ex) {
                this.balance = 0.0;
            }

            try {
                this.baseDistance7 = rs.getDouble("VZDALENOST07");
            } catch (Exception ex) {
                this.baseDistance7 = 0.0;
            }

            try {
                // TRANSPORTTIME1 to 7 are logged and written back; TRANSPORTTIME1, kept in
                // lastResult, also goes into checkTransportTime on save.
                this.lastResult = rs.getInt("TRANSPORTTIME1");
            } catch (Exception ex) {
                this.lastResult = 0;
            }

            try {
                this.timeMinutes2 = rs.getInt("TRANSPORTTIME2");
            } catch (Exception ex) {
                this.timeMinutes2 = 0;
            }

            try {
                this.hoursCount = rs.getInt("TRANSPORTTIME3");
            } catch (Exception ex) {
                this.hoursCount = 0;
            }

            try {
                this.minutesCount = rs.getInt("TRANSPORTTIME4");
            } catch (Exception ex) {
                this.minutesCount = 0;
            }

            try {
                this.rideCount = rs.getInt("TRANSPORTTIME5");
            } catch (Exception ex) {
                this.rideCount = 0;
            }

            try {
                this.returnCount = rs.getInt("TRANSPORTTIME6");
            } catch (Exception ex) {
                this.returnCount = 0;
            }

            try {
                this.timeMinutes7 = rs.getInt("TRANSPORTTIME7");
            } catch (Exception ex) {
                this.timeMinutes7 = 0;
            }

            // The print and print-options buttons are shown for type 1 only.
            this.dialog.setVisible(this.transportType == 1);
            this.doctorTransportBox.setVisible(this.transportType == 1);

            boolean showPausal = (this.transportType == 1);
            ItemTree intern;

            // interní transport: tlačítko se umístí podle pole ve formuláři
            if (this.transportType < 0 && (intern = ReportDocument.findByName(itemTree, "supbPausal")) != null) {
                // Internal types show the pausal button only when the template has a supbPausal
                // item, placed by scaling its left by the page width over the template width and
                // its top by the page height over the tree height. Example: left 300 of width 600
                // on a 900-pixel page gives x 450.
                showPausal = true;
                int x = (int) (this.controller.getPageSize().width
                        * intern.getItem("left").doubleValue / this.activeTemplate.root.getItem("width").doubleValue);
                int y = (int) (this.controller.getPageSize().height
                        * intern.getItem("top").doubleValue / this.itemTree.getItem("height").doubleValue);

                this.pausalBox.setLocation(x, y);
            }

            boolean showInfekcni = (this.transportType == 1);
            ItemTree internInfekcni;

            // Same placement rule for the infection button, taken from supbInfekcni.
            if (this.transportType < 0 && (internInfekcni = ReportDocument.findByName(itemTree, "supbInfekcni")) != null) {
                showInfekcni = true;
                int x = (int) (this.controller.getPageSize().width
                        * internInfekcni.getItem("left").doubleValue / this.activeTemplate.root.getItem("width").doubleValue);
                int y = (int) (this.controller.getPageSize().height
                        * internInfekcni.getItem("top").doubleValue / this.itemTree.getItem("height").doubleValue);

                this.infectionBox.setLocation(x, y);
            }

            this.pausalBox.setVisible(showPausal);
            this.infectionBox.setVisible(showInfekcni);

            // zjistí počet dní zadaného měsíce
            Calendar calendar_helper = new GregorianCalendar();
            // Starting at day 1, each pass sets the next day; the calendar is lenient, so a day
            // past the end rolls into the following month, which stops the count. Example: in a
            // 30-day month, day 31 moves into the next month and the count stays 30. The bound of
            // 35 only guards the loop.
            this.daysInMonth = 1;

            // Day 1 is set before the year and month, so the current day number cannot push a
            // short month into the next one while they are changed.
            calendar_helper.set(Calendar.DAY_OF_MONTH, 1);
            calendar_helper.set(Calendar.YEAR, year);
            calendar_helper.set(Calendar.MONTH, this.month);

            while (this.daysInMonth < 35) {
                calendar_helper.set(Calendar.DAY_OF_MONTH, this.daysInMonth + 1);
                if (calendar_helper.get(Calendar.MONTH) != this.month) {
                    break;
                }

                this.daysInMonth++;
            }

            String title = "Transport";

            if (this.transportType == 1) {
                title = title + " s pacientem";
            }

            if (this.transportType == 2) {
                title = title + " s lékařem";
            }

            if (this.transportType == 3) {
                title = "Záchranná služba";
            }

            if (this.transportType == 4) {
                title = "Nepravidelná péče";
            }

            if (this.transportType == 5) {
                title = "Žádanka (PCR test na COVID-19)";
            }

            if (this.transportType < 0) {
                title = "Interní transport";
            }

            int dispecinkId;

            // A positive DISPECINK_ID is appended to the title; a missing column or a value of 0
            // or less adds nothing.
            try {
                dispecinkId = rs.getInt("DISPECINK_ID");
            } catch (Exception ex) {
                dispecinkId = -1;
            }

            String dispecinkSuffix = dispecinkId > 0 ? " (Dispečink.info: #" + dispecinkId + ")" : "";

            this.shell.setText(title + " #" + this.documentNumber + dispecinkSuffix);

            AppContext.log("    dlg_EditTransport.loadData(), CISLO = " + this.lastDocNumber
                    + ", TYP = " + this.transportType + ", DAVKA = " + this.batchNumber
                    + ", OBDOBI=" + (this.month + 1) + "/" + this.year);

            AppContext.log("    dlg_EditTransport.loadData(), k_tranis_km = " + this.distanceCoef);

            AppContext.log("    dlg_EditTransport.loadData(), tranis_km0  = " + this.baseDistance1);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km02 = " + this.baseDistance2);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km03 = " + this.baseDistance3);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km04 = " + this.baseDistance4);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km05 = " + this.advance);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km06 = " + this.balance);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km07 = " + this.baseDistance7);

            int left;
            int adjust;

            switch (this.transportType) {
                case 2:
                    // Route buttons sit in one column at thousandths of the page, 951 and 286 for
                    // type 2 and 900.8 and 384 otherwise, spaced by the page height divided by
                    // 9.46; on a 946-pixel page the step is 100 pixels.
                    left = (int) (951.0 * this.controller.getPageSize().width / 1000.0);
                    adjust = (int) (286.0 * this.controller.getPageSize().height / 1000.0);
                    break;
                default:
                    left = (int) (900.8 * this.controller.getPageSize().width / 1000.0);
                    adjust = (int) (384.0 * this.controller.getPageSize().height / 1000.0);
                    break;
            }

            for (int i = 0; i < 7; i++) {
                // The first button is shown for types other than 3, 4 and 5; the other six only
                // for type 2.
                boolean caseValue = this.transportType != 3 && this.transportType != 4 && this.transportType != 5;

                if (i > 0 && this.transportType != 2) {
                    caseValue = false;
                }

                this.controls[i].setVisible(caseValue);
                this.controls[i].setLocation(left, adjust + i * (int) (controller.getPageSize().height / 9.46));
            }

            boolean isNew = false;

            // isNew holds only for the document created last, while both RIDIC and RC are still
            // empty.
            if (lastCreatedId == this.documentNumber && rs.getString("RIDIC").isEmpty()
                    && rs.getString("RC").isEmpty()) {
                isNew = true;
            }

            AppContext.log("    dlg_EditTransport.loadData(), ID_LAST_CREATED = " + lastCreatedId + ", isNew = " + isNew);

            Calendar calendar = new GregorianCalendar();
            calendar.setTimeInMillis(rs.getDate("DNE").getTime());

            int currentDay = calendar.get(Calendar.DAY_OF_MONTH);

            // For the just-created document the day comes from the static date left by the last
            // save, and the sheet is marked dirty so that the document will be saved.
            if (lastCreatedId == this.documentNumber && date != null) {
                currentDay = date.get(Calendar.DAY_OF_MONTH);
                this.controller.dirty = true;
            }

            // Clamp: a stored day 31 in a 30-day period month becomes 30. Day 1 is set before year
            // and month for the same rollover reason as above.
            if (currentDay > this.daysInMonth) {
                currentDay = this.daysInMonth;
            }

            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, currentDay);
            this.day = calendar.get(Calendar.DAY_OF_MONTH);

            // Suffixes "" and "2" to "7" match those used by updateTransportDates, one per leg.
            this.fillSupplierTimes("", calendar, rs);
            this.fillSupplierTimes("2", calendar, rs);
            this.fillSupplierTimes("3", calendar, rs);
            this.fillSupplierTimes("4", calendar, rs);
            this.fillSupplierTimes("5", calendar, rs);
            this.fillSupplierTimes("6", calendar, rs);
            this.fillSupplierTimes("7", calendar, rs);

            if (transportRecord.type == 1) {
                try {
                    Calendar depart = new GregorianCalendar();
                    depart.setTimeInMillis(rs.getDate("ODJEZD").getTime());
                    depart.set(Calendar.SECOND, 0);
                    depart.set(Calendar.MILLISECOND, 0);

                    Calendar arrive = new GregorianCalendar();
                    arrive.setTimeInMillis(rs.getDate("PRIJEZD").getTime());
                    arrive.set(Calendar.SECOND, 0);
                    arrive.set(Calendar.MILLISECOND, 0);

                    // Departure and arrival equal to the minute mark the sheet dirty, so
                    // updateData will save; on save updateTransportDates moves an arrival equal to
                    // the departure one hour later.
                    if (arrive.getTimeInMillis() == depart.getTimeInMillis()) {
                        this.controller.dirty = true;
                    }
                } catch (Exception ex) { }
            }

            String datumDil = "";
            String casDil = "";

            // Date and time are filled only when the template has supDatumDilA and NADEN is not
            // NULL; otherwise both helper fields are set empty where they exist.
            if (rs.getObject("NADEN") != null && ReportDocument.findByName(this.itemTree, "supDatumDilA") != null) {
                try {
                    Calendar naden = new GregorianCalendar();
                    naden.setTimeInMillis(rs.getTimestamp("NADEN").getTime());
                    datumDil = datumFormat.format(naden.getTime());
                    casDil = casFormat.format(naden.getTime());

                    if ("00:00".equals(casDil)) {
                        casDil = "";
                    }
                } catch (Exception ex) { }
            }

            if (ReportDocument.findByName(this.itemTree, "supDatumDilA") != null) {
                ReportDocument.findByName(this.itemTree, "supDatumDilA").getItem("text").stringValue = datumDil;
            }

            if (ReportDocument.findByName(this.itemTree, "supCasDilA") != null) {
                ReportDocument.findByName(this.itemTree, "supCasDilA").getItem("text").stringValue = casDil;
            }

            if (transportRecord.type == 5) {
                try {
                    Calendar expedition = new GregorianCalendar();
                    expedition.setTimeInMillis(rs.getDate("DATUM_VYSTAVENI").getTime());

                    ReportDocument.findByName(itemTree, "supDenVystaveni").getItem("text").stringValue =
                            AppContext.twoDigitFormat.format(expedition.get(Calendar.DAY_OF_MONTH));
                    ReportDocument.findByName(itemTree, "supMesicVystaveni").getItem("text").stringValue =
                            AppContext.twoDigitFormat.format(expedition.get(Calendar.MONTH) + 1);
                    ReportDocument.findByName(itemTree, "supRokVystaveni").getItem("text").stringValue =
                            AppContext.twoDigitFormat.format(expedition.get(Calendar.YEAR) % 100);
                } catch (Exception ex) { }
            }

            // Type 3 always uses index 0 and the selector is disabled for it; other types take 1
            // when VZDALENOST_MET is positive.
            if (transportRecord.type == 3) {
                this.dataSource.setSelectedIndex(0, false);
            } else {
                try {
                    this.dataSource.setSelectedIndex(rs.getInt("VZDALENOST_MET") > 0 ? 1 : 0, false);
                } catch (Exception ex) {
                    this.dataSource.setSelectedIndex(0, false);
                }
            }

            this.dataSource.setEnabled(calcAllowed && transportRecord.type != 3);

            // Each address comes as ten columns plus coordinates. getDouble returns 0 for NULL, so
            // the coordinate's string form is tested first to keep NULL as a null Double;
            // updateData writes a null back as SQL NULL.
            residenceId = rs.getInt("POBYTEM_ID");
            residenceStreetId = rs.getInt("POBYTEM_ULICE_ID");
            addressDefaultCadastralDistrictId = rs.getInt("POBYTEM_COBCE_ID");
            addressDefaultMunicipalityId = rs.getInt("POBYTEM_OBEC_ID");
            addressDefaultMunicipality = rs.getString("POBYTEM_OBEC");
            addressDefaultCadastralDistrict = rs.getString("POBYTEM_COBCE");
            addressDefaultPostalCode = rs.getString("POBYTEM_PSC");
            residenceStreet = rs.getString("POBYTEM_ULICE");
            addressDefaultHouseNumber = rs.getString("POBYTEM_POPISNE");
            addressDefaultOrientationNumber = rs.getString("POBYTEM_ORIENTACNI");
            residenceX = rs.getString("POBYTEM_X") != null ? new Double(rs.getDouble("POBYTEM_X")) : null;
            residenceY = rs.getString("POBYTEM_Y") != null ? new Double(rs.getDouble("POBYTEM_Y")) : null;
            String pobytem = formatLocation(residenceId, addressDefaultMunicipality, addressDefaultCadastralDistrict, addressDefaultPostalCode, residenceStreet,
                    addressDefaultHouseNumber, addressDefaultOrientationNumber, residenceX, residenceY);

            // ODKUD columns; homeType holds ODKUD_COBCE_ID and homeFlag holds ODKUD_OBEC_ID, the
            // value used by the code 40 region check.
            originId = rs.getInt("ODKUD_ID");
            originStreetId = rs.getInt("ODKUD_ULICE_ID");
            homeType = rs.getInt("ODKUD_COBCE_ID");
            homeFlag = rs.getInt("ODKUD_OBEC_ID");
            originCity = rs.getString("ODKUD_OBEC");
            originCityPart = rs.getString("ODKUD_COBCE");
            originPostalCode = rs.getString("ODKUD_PSC");
            originStreet = rs.getString("ODKUD_ULICE");
            originHouseNo = rs.getString("ODKUD_POPISNE");
            originOrientNo = rs.getString("ODKUD_ORIENTACNI");
            originX = rs.getString("ODKUD_X") != null ? new Double(rs.getDouble("ODKUD_X")) : null;
            originY = rs.getString("ODKUD_Y") != null ? new Double(rs.getDouble("ODKUD_Y")) : null;
            String odkud = formatLocation(originId, originCity, originCityPart, originPostalCode, originStreet,
                    originHouseNo, originOrientNo, originX, originY);

            // KAM columns; destinationCityId holds KAM_OBEC_ID, the destination value of the code
            // 40 region check.
            destinationId = rs.getInt("KAM_ID");
            destinationStreetId = rs.getInt("KAM_ULICE_ID");
            destinationCityPartId = rs.getInt("KAM_COBCE_ID");
            destinationCityId = rs.getInt("KAM_OBEC_ID");
            destinationCity = rs.getString("KAM_OBEC");
            destinationCityPart = rs.getString("KAM_COBCE");
            destinationPostalCode = rs.getString("KAM_PSC");
            destinationStreet = rs.getString("KAM_ULICE");
            destinationHouseNo = rs.getString("KAM_POPISNE");
            destinationOrientNo = rs.getString("KAM_ORIENTACNI");
            destinationX = rs.getString("KAM_X") != null ? new Double(rs.getDouble("KAM_X")) : null;
            destinationY = rs.getString("KAM_Y") != null ? new Double(rs.getDouble("KAM_Y")) : null;
            String kam = formatLocation(destinationId, destinationCity, destinationCityPart, destinationPostalCode, destinationStreet,
                    destinationHouseNo, destinationOrientNo, destinationX, destinationY);

            // NEJBLIZSISZZ columns. Field names do not follow the columns: lastStreet holds COBCE,
            // lastNumber PSC, lastPostcode ULICE, lastCountry POPISNE and lastNote ORIENTACNI.
            // updateData writes each back to the column it came from, and formatLocation receives
            // them in column order.
            extraStopId = rs.getInt("NEJBLIZSISZZ_ID");
            extraZone = rs.getInt("NEJBLIZSISZZ_ULICE_ID");
            extraType = rs.getInt("NEJBLIZSISZZ_COBCE_ID");
            extraFlag = rs.getInt("NEJBLIZSISZZ_OBEC_ID");
            lastCity = rs.getString("NEJBLIZSISZZ_OBEC");
            lastStreet = rs.getString("NEJBLIZSISZZ_COBCE");
            lastNumber = rs.getString("NEJBLIZSISZZ_PSC");
            lastPostcode = rs.getString("NEJBLIZSISZZ_ULICE");
            lastCountry = rs.getString("NEJBLIZSISZZ_POPISNE");
            lastNote = rs.getString("NEJBLIZSISZZ_ORIENTACNI");
            lastLatitude = rs.getString("NEJBLIZSISZZ_X") != null ? new Double(rs.getDouble("NEJBLIZSISZZ_X")) : null;
            lastLongitude = rs.getString("NEJBLIZSISZZ_Y") != null ? new Double(rs.getDouble("NEJBLIZSISZZ_Y")) : null;
            String novy = formatLocation(extraStopId, lastCity, lastStreet, lastNumber,
                    lastPostcode, lastCountry, lastNote, lastLatitude, lastLongitude);

            // POBYTEM2 to POBYTEM7 follow the same pattern, with the digit appended to every
            // column name.
            residence2Id = rs.getInt("POBYTEM_ID2");
            residence2StreetId = rs.getInt("POBYTEM_ULICE_ID2");
            address2CadastralDistrictId = rs.getInt("POBYTEM_COBCE_ID2");
            address2MunicipalityId = rs.getInt("POBYTEM_OBEC_ID2");
            address2Municipality = rs.getString("POBYTEM_OBEC2");
            address2CadastralDistrict = rs.getString("POBYTEM_COBCE2");
            address2PostalCode = rs.getString("POBYTEM_PSC2");
            residence2Street = rs.getString("POBYTEM_ULICE2");
            address2HouseNumber = rs.getString("POBYTEM_POPISNE2");
            address2OrientationNumber = rs.getString("POBYTEM_ORIENTACNI2");
            residence2X = rs.getString("POBYTEM_X2") != null ? new Double(rs.getDouble("POBYTEM_X2")) : null;
            residence2Y = rs.getString("POBYTEM_Y2") != null ? new Double(rs.getDouble("POBYTEM_Y2")) : null;
            String secondary_pobytem = formatLocation(residence2Id, address2Municipality, address2CadastralDistrict, address2PostalCode,
                    residence2Street, address2HouseNumber, address2OrientationNumber, residence2X, residence2Y);

            residence3Id = rs.getInt("POBYTEM_ID3");
            residence3StreetId = rs.getInt("POBYTEM_ULICE_ID3");
            address3CadastralDistrictId = rs.getInt("POBYTEM_COBCE_ID3");
            address3MunicipalityId = rs.getInt("POBYTEM_OBEC_ID3");
            address3Municipality = rs.getString("POBYTEM_OBEC3");
            address3CadastralDistrict = rs.getString("POBYTEM_COBCE3");
            address3PostalCode = rs.getString("POBYTEM_PSC3");
            residence3Street = rs.getString("POBYTEM_ULICE3");
            address3HouseNumber = rs.getString("POBYTEM_POPISNE3");
            address3OrientationNumber = rs.getString("POBYTEM_ORIENTACNI3");
            residence3X = rs.getString("POBYTEM_X3") != null ? new Double(rs.getDouble("POBYTEM_X3")) : null;
            residence3Y = rs.getString("POBYTEM_Y3") != null ? new Double(rs.getDouble("POBYTEM_Y3")) : null;
            String tertiary_pobytem = formatLocation(residence3Id, address3Municipality, address3CadastralDistrict, address3PostalCode,
                    residence3Street, address3HouseNumber, address3OrientationNumber, residence3X, residence3Y);

            residence4Id = rs.getInt("POBYTEM_ID4");
            residence4StreetId = rs.getInt("POBYTEM_ULICE_ID4");
            address4CadastralDistrictId = rs.getInt("POBYTEM_COBCE_ID4");
            address4MunicipalityId = rs.getInt("POBYTEM_OBEC_ID4");
            address4Municipality = rs.getString("POBYTEM_OBEC4");
            address4CadastralDistrict = rs.getString("POBYTEM_COBCE4");
            address4PostalCode = rs.getString("POBYTEM_PSC4");
            residence4Street = rs.getString("POBYTEM_ULICE4");
            address4HouseNumber = rs.getString("POBYTEM_POPISNE4");
            address4OrientationNumber = rs.getString("POBYTEM_ORIENTACNI4");
            residence4X = rs.getString("POBYTEM_X4") != null ? new Double(rs.getDouble("POBYTEM_X4")) : null;
            residence4Y = rs.getString("POBYTEM_Y4") != null ? new Double(rs.getDouble("POBYTEM_Y4")) : null;
            String quaternary_pobytem = formatLocation(residence4Id, address4Municipality, address4CadastralDistrict, address4PostalCode,
                    residence4Street, address4HouseNumber, address4OrientationNumber, residence4X, residence4Y);

            residence5Id = rs.getInt("POBYTEM_ID5");
            residence5StreetId = rs.getInt("POBYTEM_ULICE_ID5");
            address5CadastralDistrictId = rs.getInt("POBYTEM_COBCE_ID5");
            address5MunicipalityId = rs.getInt("POBYTEM_OBEC_ID5");
            address5Municipality = rs.getString("POBYTEM_OBEC5");
            address5CadastralDistrict = rs.getString("POBYTEM_COBCE5");
            address5PostalCode = rs.getString("POBYTEM_PSC5");
            residence5Street = rs.getString("POBYTEM_ULICE5");
            address5HouseNumber = rs.getString("POBYTEM_POPISNE5");
            address5OrientationNumber = rs.getString("POBYTEM_ORIENTACNI5");
            residence5X = rs.getString("POBYTEM_X5") != null ? new Double(rs.getDouble("POBYTEM_X5")) : null;
            residence5Y = rs.getString("POBYTEM_Y5") != null ? new Double(rs.getDouble("POBYTEM_Y5")) : null;
            String quinary_pobytem = formatLocation(residence5Id, address5Municipality, address5CadastralDistrict, address5PostalCode,
                    residence5Street, address5HouseNumber, address5OrientationNumber, residence5X, residence5Y);

            residence6Id = rs.getInt("POBYTEM_ID6");
            residence6StreetId = rs.getInt("POBYTEM_ULICE_ID6");
            address6CadastralDistrictId = rs.getInt("POBYTEM_COBCE_ID6");
            address6MunicipalityId = rs.getInt("POBYTEM_OBEC_ID6");
            address6Municipality = rs.getString("POBYTEM_OBEC6");
            address6CadastralDistrict = rs.getString("POBYTEM_COBCE6");
            address6PostalCode = rs.getString("POBYTEM_PSC6");
            residence6Street = rs.getString("POBYTEM_ULICE6");
            address6HouseNumber = rs.getString("POBYTEM_POPISNE6");
            address6OrientationNumber = rs.getString("POBYTEM_ORIENTACNI6");
            residence6X = rs.getString("POBYTEM_X6") != null ? new Double(rs.getDouble("POBYTEM_X6")) : null;
            residence6Y = rs.getString("POBYTEM_Y6") != null ? new Double(rs.getDouble("POBYTEM_Y6")) : null;
            String sexary_pobytem = formatLocation(residence6Id, address6Municipality, address6CadastralDistrict, address6PostalCode,
                    residence6Street, address6HouseNumber, address6OrientationNumber, residence6X, residence6Y);

            residence7Id = rs.getInt("POBYTEM_ID7");
            residence7StreetId = rs.getInt("POBYTEM_ULICE_ID7");
            address7CadastralDistrictId = rs.getInt("POBYTEM_COBCE_ID7");
            address7MunicipalityId = rs.getInt("POBYTEM_OBEC_ID7");
            address7Municipality = rs.getString("POBYTEM_OBEC7");
            address7CadastralDistrict = rs.getString("POBYTEM_COBCE7");
            address7PostalCode = rs.getString("POBYTEM_PSC7");
            residence7Street = rs.getString("POBYTEM_ULICE7");
            address7HouseNumber = rs.getString("POBYTEM_POPISNE7");
            address7OrientationNumber = rs.getString("POBYTEM_ORIENTACNI7");
            residence7X = rs.getString("POBYTEM_X7") != null ? new Double(rs.getDouble("POBYTEM_X7")) : null;
            residence7Y = rs.getString("POBYTEM_Y7") != null ? new Double(rs.getDouble("POBYTEM_Y7")) : null;
            String septenary_pobytem = formatLocation(residence7Id, address7Municipality, address7CadastralDistrict, address7PostalCode,
                    residence7Street, address7HouseNumber, address7OrientationNumber, residence7X, residence7Y);

            // ručně zapsaný text adresy má přednost před složenou adresou
            try {
                String text;
                // A NULL text throws on isEmpty inside the try, and the composed address stays.
                if (!(text = rs.getString("ODKUD")).isEmpty()) {
                    odkud = text;
                }
            } catch (Exception ex) { }

            try {
                String text;
                if (!(text = rs.getString("KAM")).isEmpty()) {
                    kam = text;
                }
            } catch (Exception ex) { }

            try {
                String text;
                if (!(text = rs.getString("NEJBLIZSISZZ")).isEmpty()) {
                    novy = text;
                }
            } catch (Exception ex) { }

            int pausal = 0;
            int infekcni = 0;
            // Local copy of the stored code; it shadows the static transportCode, which this
            // method reaches only through the class name.
            int transportCode = -1;
            double distanceLimit = 0.0;

            try {
                transportCode = rs.getInt("KOD_DOPRAVY");
            } catch (Exception ex) { }

            int doprovod = rs.getInt("DOPROVOD");
            // Only direct children of itemTree are filled; nested items are not visited here.
            int numOfChildren = itemTree.children.size();

            for (int g2 = 0; g2 < numOfChildren; g2++) {
                ItemTree item = (ItemTree) itemTree.children.get(g2);
                String elementNAME = item.getItem("name").stringValue;
                String elementSUP = item.getItem("class").stringValue;

                try {
                    // Items named sup... are form-only helpers without a column. A name shorter
                    // than three characters throws in substring, is caught, and is then treated
                    // like any other name.
                    if (elementNAME.substring(0, 3).equals("sup")) {
                        continue;
                    }
                } catch (Exception ex) { }

                String value;

                if (elementNAME.equals("POBYTEM")) {
                    value = pobytem;
                } else if (elementNAME.equals("POBYTEM2")) {
                    value = secondary_pobytem;
                } else if (elementNAME.equals("POBYTEM3")) {
                    value = tertiary_pobytem;
                } else if (elementNAME.equals("POBYTEM4")) {
                    value = quaternary_pobytem;
                } else if (elementNAME.equals("POBYTEM5")) {
                    value = quinary_pobytem;
                } else if (elementNAME.equals("POBYTEM6")) {
                    value = sexary_pobytem;
                } else if (elementNAME.equals("POBYTEM7")) {
                    value = septenary_pobytem;
                } else if (elementNAME.equals("ODKUD")) {
                    value = odkud;
                } else if (elementNAME.equals("KAM")) {
                    value = kam;
                } else if (elementNAME.equals("NEJBLIZSISZZ")) {
                    value = novy;
                } else {
                    // Every other item must be named after a TRANSPORT column: an unknown name
                    // makes getString throw, and the whole load ends in the outer catch. NULL
                    // becomes an empty string.
                    value = rs.getString(elementNAME);
                }

                if (value == null) {
                    value = "";
                }

                // právě vytvořený doklad: doplní hodnoty z naposledy uloženého dokladu
                if (lastCreatedId == this.documentNumber) {
                    // Empty RIDIC, SPZ and ICP_FIRMY, and for types 2 to 5 ODBORNOST, of the newly
                    // created document take the values saved with the previous new document;
                    // SEKUNDARNITRANSPORT is taken only while isNew holds.
                    if (elementNAME.equals("RIDIC") && cachedText != null && value.length() == 0) {
                        value = cachedText;
                    }

                    if (elementNAME.equals("SPZ") && cachedKey != null && value.length() == 0) {
                        value = cachedKey;
                    }

                    if (elementNAME.equals("ICP_FIRMY")) {
                        // Type 4 makes ICP_FIRMY of a new document the selected control, and type
                        // 5 does the same for ICP below.
                        if (this.transportType == 4) {
                            controller.selectedControl = item;
                        }

                        if (companyIcp != null && value.length() == 0) {
                            value = companyIcp;
                        }
                    }

                    if (elementNAME.equals("ODBORNOST") && defaultSpecialty != null && value.length() == 0
                            && (transportType == 2 || transportType == 3 || transportType == 4 || transportType == 5)) {
                        value = defaultSpecialty;
                    }

                    if (elementNAME.equalsIgnoreCase("SEKUNDARNITRANSPORT") && secondaryTransport != null && isNew) {
                        value = secondaryTransport;
                    }
                }

                if (elementNAME.equals("ICP") && transportType == 5) {
                    controller.selectedControl = item;
                }

                if (elementNAME.equals("VARSYMBOL") && value.isEmpty() && odkud.isEmpty() && kam.isEmpty()) {
                    value = varSymbol;
                } else if (elementNAME.startsWith("KOD_DOPRAVY")) {
                    // Codes are shown zero-padded: "5" becomes "05" and "6713" becomes "06713".
                    // updateData parses them back to integers, so the padding is not stored. An
                    // empty main code on type 2 shows 12.
                    if (value.length() == 1) {
                        value = "0" + value;
                    }

                    if (value.length() == 4) {
                        value = "0" + value;
                    }

                    if (elementNAME.equals("KOD_DOPRAVY") && this.transportType == 2 && value.isEmpty()) {
                        value = "12";
                    }
                } else if (elementNAME.equals("VZDALENOST")) {
                    // The distance comes from the column, not from the formatted value; automatic
                    // mode displays it multiplied by distanceCoef through
                    // AmbulantReportBuilder.formatRoundedPoints.
                    distance1 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectedIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance1 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance1);
                    }
                } else if (elementNAME.equals("VZDALENOST2")) {
                    distance2 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectedIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance2 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance2);
                    }
                } else if (elementNAME.equals("VZDALENOST3")) {
                    distance3 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectedIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance3 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance3);
                    }
                } else if (elementNAME.equals("VZDALENOST4")) {
                    distance4 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectedIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance4 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance4);
                    }
                } else if (elementNAME.equals("VZDALENOST5")) {
                    distance5 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectedIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance5 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance5);
                    }
                } else if (elementNAME.equals("VZDALENOST6")) {
                    distance6 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectedIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance6 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance6);
                    }
                } else if (elementNAME.equals("VZDALENOST7")) {
                    distance7 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectedIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance7 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance7);
                    }
                } else if (elementNAME.equals("VZDALENOST8")) {
                    distance8 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectedIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance8 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance8);
                    }
                } else if (elementNAME.equals("VZDALENOST9")) {
                    distance9 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectedIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance9 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance9);
                    }
                } else if (elementNAME.equals("VZDALENOST10")) {
                    distance10 = rs.getDouble(elementNAME);

                    if (dataSource.getSelectedIndex() > 0) {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance10 * distanceCoef);
                    } else {
                        value = AmbulantReportBuilder.formatRoundedPoints(distance10);
                    }
                } else if (elementNAME.equals("DOPROVOD")) {
                    // The helper matching the DOPROVOD value gets line colour -1 and the other 0.
                    // A non-numeric value throws and ends the load in the outer catch.
                    int value2 = Integer.parseInt(value);

                    try {
                        ReportDocument.findByName(itemTree, "supDoprovodAno").getItem("line color").intValue = (value2 != 0 ? -1 : 0);
                    } catch (Exception ex) { }

                    try {
                        ReportDocument.findByName(itemTree, "supDoprovodNe").getItem("line color").intValue = (value2 == 0 ? -1 : 0);
                    } catch (Exception ex) { }
                } else if (elementNAME.equals("PAUSAL")) {
                    // "12.0" is shown as 12; zero or a negative value is shown blank, which covers
                    // the -1.0 that updateData writes when PAUSAL cannot be parsed.
                    int number = (int) Double.parseDouble(value);

                    value = (number <= 0) ? "" : String.valueOf(number);
                } else if (elementNAME.startsWith("CIZINEC") && !elementSUP.equalsIgnoreCase("Check box")) {
                    // Text fields show 0 as ne, 4 as ano EU and any other number as ano; check
                    // boxes keep the number. updateData maps the three texts back to 0, 4 and 1.
                    switch (Integer.parseInt(value)) {
                        case 0:
                            value = "ne";
                            break;
                        case 4:
                            value = "ano EU";
                            break;
                        default:
                            value = "ano";
                            break;
                    }
                }

                if (elementNAME.equals("OBDOBI_MESIC") && value.length() < 2) {
                    value = "0" + value;
                }

                // When exactly one ICP is configured, an empty ICP_FIRMY takes it, and it is
                // remembered for the next new document.
                if (elementNAME.equals("ICP_FIRMY") && this.companyOptions.size() == 1 && value.isEmpty()) {
                    companyIcp = value = (String) this.companyOptions.get(0);
                }

                if (elementNAME.equals("ODBORNOST") && value.isEmpty()
                        && (transportType == 2 || transportType == 3 || transportType == 4 || transportType == 5)) {
                    // For types 2 to 5 an empty ODBORNOST takes the only configured specialty, and
                    // defaultSpecialty is set even when the value stays empty.
                    if (this.specialtyItems.size() == 1) {
                        value = (String) this.specialtyItems.get(0);
                    }

                    defaultSpecialty = value;
                }

                if (elementNAME.equals("CISLO_DOKLADU_ZADATELE")) {
                    // The dispatch number is appended after " / " for display only; updateData
                    // skips both fields, so the combined text is not written back.
                    String text = rs.getString("CISLO_DISPECINKU");

                    if (text == null) {
                        text = "";
                    }

                    if (text.length() > 0) {
                        if (value == null) {
                            value = "";
                        }

                        value = value + " / " + text;
                    }
                }

                // Check boxes need an integer value: an empty or non-numeric value throws and the
                // load ends in the outer catch.
                if (item.getItem("class").stringValue.equalsIgnoreCase("Check box")) {
                    item.getItem("value").intValue = Integer.parseInt(value);
                } else {
                    item.getItem("text").stringValue = value;
                }

                // první prázdné povinné pole dostane fokus
                if (this.transportType != 3) {
                    // Items are visited in tree order, so the first empty item meeting these rules
                    // becomes the selected control and later ones leave it.
                    if (elementNAME.equals("ICP_FIRMY") && controller.selectedControl == null && value.isEmpty()) {
                        controller.selectedControl = item;
                    }

                    if ((this.transportType == 4 || this.transportType == 5)
                            && controller.selectedControl == null && value.isEmpty()) {
                        if (elementNAME.startsWith("POJISTOVNA")) {
                            controller.selectedControl = item;
                        }

                        if (elementNAME.startsWith("RC") && controller.selectedControl == null) {
                            controller.selectedControl = item;
                        }
                    }
                }
            }

            AppContext.log("    dlg_EditTransport.loadData(), tranis_km   = " + distance1 + ", tt1=" + lastResult);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km2  = " + distance2 + ", tt2=" + timeMinutes2);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km3  = " + distance3 + ", tt3=" + hoursCount);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km4  = " + distance4 + ", tt4=" + minutesCount);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km5  = " + distance5 + ", tt5=" + rideCount);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km6  = " + distance6 + ", tt6=" + returnCount);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km7  = " + distance7 + ", tt7=" + timeMinutes7);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km8  = " + distance8);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km9  = " + distance9);
            AppContext.log("    dlg_EditTransport.loadData(), tranis_km10 = " + distance10);

            if (this.transportType == 3) {
                try {
                    try {
                        // Type 3 keeps the doctor in RC7 and KN7; a missing column or NULL means
                        // no doctor.
                        this.doctorBirthNumber = rs.getString("RC7");
                    } catch (Exception ex) {
                        this.doctorBirthNumber = "";
                    }

                    try {
                        this.doctorCardNumber = rs.getInt("KN7");
                    } catch (Exception ex) {
                        this.doctorCardNumber = 0;
                    }

                    if (this.doctorBirthNumber == null) {
                        this.doctorBirthNumber = "";
                    }

                    // A type 3 document without a doctor takes fallbackDoctorCode from the
                    // previous save with card 0. If a transportCode is remembered and no code slot
                    // is filled, it first goes into the first empty slot other than slot 2;
                    // applyDoctorCode then runs on the supLekarZdravotnik text.
                    if (fallbackDoctorCode != null && this.doctorBirthNumber.length() == 0) {
                        this.doctorBirthNumber = fallbackDoctorCode;
                        this.doctorCardNumber = 0;

                        if (EditTransportDialog.transportCode != null) {
                            String filledSuffix = null;
                            String emptySuffix = null;

                            for (int slot = 1; slot <= 10; slot++) {
                                String suffix = String.valueOf(slot);

                                if (slot == 1) {
                                    suffix = "";
                                }

                                ItemTree codeItem;

                                if ((codeItem = ReportDocument.findByName(itemTree, "KOD_DOPRAVY" + suffix)) != null) {
                                    String text;

                                    if ((text = codeItem.getItem("text").stringValue) == null) {
                                        text = "";
                                    }

                                    if (emptySuffix == null && text.isEmpty() && slot != 2) {
                                        emptySuffix = suffix;
                                    }

                                    if (filledSuffix == null && !text.isEmpty()) {
                                        filledSuffix = suffix;
                                    }
                                }
                            }

                            if (filledSuffix == null) {
                                ReportDocument.findByName(itemTree, "KOD_DOPRAVY" + emptySuffix).getItem("text").stringValue =
                                        EditTransportDialog.transportCode;
                            }
                        }

                        applyDoctorCode();
                    }

                    // When no slot holds a two-character code, the remembered defaultCode goes
                    // into the first empty slot other than slot 1.
                    if (defaultCode != null) {
                        String filledSuffix = null;
                        String emptySuffix = null;

                        for (int slot = 1; slot <= 10; slot++) {
                            String suffix = String.valueOf(slot);

                            if (slot == 1) {
                                suffix = "";
                            }

                            ItemTree codeItem;

                            if ((codeItem = ReportDocument.findByName(itemTree, "KOD_DOPRAVY" + suffix)) != null) {
                                String text;

                                if ((text = codeItem.getItem("text").stringValue) == null) {
                                    text = "";
                                }

                                if (emptySuffix == null && text.isEmpty() && slot != 1) {
                                    emptySuffix = suffix;
                                }

                                if (filledSuffix == null && text.length() == 2) {
                                    filledSuffix = suffix;
                                }
                            }
                        }

                        if (filledSuffix == null) {
                            ReportDocument.findByName(itemTree, "KOD_DOPRAVY" + emptySuffix).getItem("text").stringValue =
                                    defaultCode;
                        }
                    }

                    try {
                        // The doctor field is rewritten as code plus name from AppContext.persons,
                        // and only when it already has non-null text.
                        PersonRecord person = (PersonRecord) AppContext.persons.get(this.doctorBirthNumber);

                        if (ReportDocument.findByName(itemTree, "supLekarZdravotnik").getItem("text").stringValue != null) {
                            ReportDocument.findByName(itemTree, "supLekarZdravotnik").getItem("text").stringValue = this.doctorBirthNumber
                                    + (person == null ? "" : "   " + (person.firstName + " " + person.lastName).trim());
                        }
                    } catch (Exception ex) { }

                    ItemTree secondaryTransport = ReportDocument.findByName(itemTree, "SekundarniTransport");

                    // A ticked SekundarniTransport calls applyDistanceFlags(true); any failure in
                    // this type 3 block is ignored and loading continues.
                    if (secondaryTransport.getItem("value").intValue != 0) {
                        applyDistanceFlags(true);
                    }
                } catch (Exception ex) { }
            }

            int den = 1;

            try {
                // Day of the document from the first two characters of supDne, default 1. The date
                // is built unpadded as day.month.year and used as the validity date of the
                // ZDRAVOTNI_VYKON query.
                den = Integer.parseInt(ReportDocument.findByName(itemTree, "supDne").getItem("text").stringValue.substring(0, 2));
            } catch (Exception ex) { }

            String datum = den + "." + (this.month + 1) + "." + year;
            String kod_pojistovny = rs.getString("POJISTOVNA_ID");

            if (transportRecord.type == 4 || transportRecord.type == 5) {
                try {
                    // Compact ddMMyy text from the day, the one-based month and the year modulo
                    // 100; day 5 of the third month starts 0503. It goes into each of supDatum2 to
                    // supDatum12 that the template has.
                    String datum_pro_zadanky = twoDigitFormat.format(den)
                            + twoDigitFormat.format(this.month + 1)
                            + twoDigitFormat.format(year % 100);

                    ItemTree prvk_datum;

                    if ((prvk_datum = ReportDocument.findByName(itemTree, "supDatum2")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findByName(itemTree, "supDatum3")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findByName(itemTree, "supDatum4")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findByName(itemTree, "supDatum5")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findByName(itemTree, "supDatum6")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findByName(itemTree, "supDatum7")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findByName(itemTree, "supDatum8")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findByName(itemTree, "supDatum9")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findByName(itemTree, "supDatum10")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findByName(itemTree, "supDatum11")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }

                    if ((prvk_datum = ReportDocument.findByName(itemTree, "supDatum12")) != null) {
                        prvk_datum.getItem("text").stringValue = datum_pro_zadanky;
                    }
                } catch (Exception ex) { }
            }

            if (auditLabel != null) {
                try {
                    // Audit line from CREATED and LAST_CHANGE with their users; any failure leaves
                    // the label as it was.
                    auditLabel.setText("Vytvořeno: " + dateTimeFormat.format(rs.getDate("CREATED"))
                            + " (" + rs.getString("CREATED_BY") + ")"
                            + ", poslední změna: " + dateTimeFormat.format(rs.getDate("LAST_CHANGE"))
                            + " (" + rs.getString("LAST_CHANGE_BY") + ")");
                } catch (Exception ex) { }
            }

            // The row is closed before the further queries, so everything needed from it must be
            // read by this point; kod_pojistovny was copied just above for that reason.
            rs.close();
            stmt.close();

            // insurerCodes maps each insurer ID valid for the period to itself; updateData reports
            // any POJISTOVNA_ID value that is not a key here.
            this.insurerCodes.clear();

            Statement periodStmt = Database.getConnection().createStatement();
            ResultSet periodRs = periodStmt.executeQuery(Database.periodQuery(this.year, this.month));

            while (periodRs.next()) {
                String kod = periodRs.getString("ID");
                this.insurerCodes.put(kod, kod);
            }

            periodRs.close();
            periodStmt.close();

            this.extraList.clear();

            try {
                Statement procedureStmt = AppContext.connection.createStatement();
                // Validity is tested with the unpadded date string; rows arrive ordered by
                // JEPAUSAL and then ID.
                ResultSet procedureRs = procedureStmt.executeQuery("SELECT * FROM ZDRAVOTNI_VYKON WHERE ((PLATNOST_OD <= '"
                        + datum + "') AND ('" + datum + "' <= PLATNOST_DO)) ORDER BY JEPAUSAL, ID;");

                while (procedureRs.next()) {
                    if (this.transportType != 1 && this.transportType != 2) {
                        String kod_vykonu = procedureRs.getString("ID");
                        int kod_vykonu_integer = Integer.parseInt(kod_vykonu);

                        // Type 3 drops procedure 9527, type 4 keeps only codes accepted by
                        // isIrregularCareCode, and type 5 only those accepted by isPrivilegedCode.
                        if (this.transportType == 3 && kod_vykonu_integer == 9527
                                || this.transportType == 4 && !isIrregularCareCode(kod_vykonu_integer)
                                || this.transportType == 5 && !isPrivilegedCode(kod_vykonu_integer)) {
                            continue;
                        }

                        Properties properties = new Properties();

                        properties.put("ID", kod_vykonu);
                        properties.put("POPIS", procedureRs.getString("POPIS"));
                        properties.put("JEPAUSAL", procedureRs.getString("JEPAUSAL"));

                        this.extraList.add(properties);
                    }
                }

                procedureRs.close();
                procedureStmt.close();
            } catch (Exception ex) {
                // OK | ICON_ERROR | APPLICATION_MODAL
                MessageBox messageBox = new MessageBox(this.shell, 65569);

                // A failed procedure query is shown to the user, and loading continues with
                // whatever extraList holds.
                messageBox.setText("Doklad #" + this.documentNumber);
                messageBox.setMessage("Došlo k chybě:\n\n" + ex.getMessage());
                messageBox.open();
            }

            // Loads availableCodes for the insurer, then reads the stored code's flags and upper
            // distance bound; a stored code missing from the list leaves 0, 0 and 0.0.
            this.loadTransportCodes(kod_pojistovny);

            for (int j = 0; j < this.availableCodes.size(); j++) {
                Properties properties = (Properties) this.availableCodes.get(j);
                int code = Integer.parseInt(properties.getProperty("ID"));

                if (code == transportCode) {
                    pausal = Integer.parseInt(properties.getProperty("JEPAUSAL"));
                    infekcni = Integer.parseInt(properties.getProperty("JEINFEKCNI"));
                    distanceLimit = Double.parseDouble(properties.getProperty("VZDALENOST_DO"));
                    break;
                }
            }

            this.pausalBox.setSelection(pausal != 0);
            this.infectionBox.setSelection(infekcni != 0);
            this.infectionBox.setEnabled(this.batchNumber == 0 && this.lockinfekcni);

            if (ReportDocument.findByName(itemTree, "XxlPacient") != null) {
                int pacientVsede = ReportDocument.findByName(itemTree, "ODNEST_VSEDE").getItem("value").intValue;
                int pacientVleze = ReportDocument.findByName(itemTree, "ODNEST_VLEZE").getItem("value").intValue;
                // XxlPacient is enabled only when hasRight("69") holds and ODNEST_VSEDE or
                // ODNEST_VLEZE is ticked; a template with XxlPacient must also contain both ODNEST
                // items, or the lookup throws.
                int xxlEnabled = hasRight("69") && pacientVsede + pacientVleze != 0 ? 1 : 0;

                ReportDocument.findByName(itemTree, "XxlPacient").getItem("enabled").intValue = xxlEnabled;
            }

            // k řidiči se připíše jeho jméno
            try {
                String kod;

                // The driver's name is appended after three spaces; updateData keeps only the text
                // before the first space.
                if ((kod = ReportDocument.findByName(itemTree, "RIDIC").getItem("text").stringValue) != null
                        && AppContext.driverNames.getProperty(kod) != null) {
                    TypedValue driverText = ReportDocument.findByName(itemTree, "RIDIC").getItem("text");

                    driverText.stringValue = driverText.stringValue + "   " + AppContext.driverNames.getProperty(kod);
                }
            } catch (Exception ex) { }

            if (isSpecialDocType(transportCode)) {
                // A baseDistance1 of almost zero is treated as unset and takes the first leg's
                // distance.
                if (this.baseDistance1 < 1e-05) {
                    this.baseDistance1 = this.distance1;
                }

                if (dataSource.getSelectedIndex() > 0) {
                    // Automatic mode adds the base distance to the last filled leg. Example:
                    // distance2 8, distance3 5 and distance4 0 use distance3 plus baseDistance3
                    // and write VZDALENOST3; with distance2 at 0, the first leg and baseDistance1
                    // are used.
                    double distance = distance1 + baseDistance1;
                    String distanceName = "VZDALENOST";

                    // vzdálenost se připíše k poslednímu vyplněnému úseku
                    if (distance2 > 0.0) {
                        if (distance3 < 1e-05) {
                            distance = distance2 + baseDistance2;
                            distanceName = "VZDALENOST2";
                        } else if (distance4 < 1e-05) {
                            distance = distance3 + baseDistance3;
                            distanceName = "VZDALENOST3";
                        } else if (distance5 < 1e-05) {
                            distance = distance4 + baseDistance4;
                            distanceName = "VZDALENOST4";
                        } else if (distance6 < 1e-05) {
                            distance = distance5 + advance;
                            distanceName = "VZDALENOST5";
                        } else if (distance7 < 1e-05) {
                            distance = distance6 + balance;
                            distanceName = "VZDALENOST6";
                        } else {
                            distance = distance7 + baseDistance7;
                            distanceName = "VZDALENOST7";
                        }
                    }

                    // Scaled and rounded half up: (12 + 3) × 1.1 = 16.5, plus 0.5 gives 17.
                    String distanceText = String.valueOf((int) (distance * distanceCoef + 0.5));

                    try {
                        ReportDocument.findByName(itemTree, distanceName).getItem("text").stringValue = distanceText;
                    } catch (Exception ex) { }
                }
            } else {
                try {
                    String value2 = ReportDocument.findByName(itemTree, "VZDALENOST").getItem("text").stringValue;

                    if (pausal != 0) {
                        // A pausal code shows its upper distance bound rounded half up: 30.4 gives
                        // 30. With an escort, the code and this distance are also copied into the
                        // second helper fields.
                        value2 = String.valueOf((int) (distanceLimit + 0.5));

                        if (doprovod != 0) {
                            try {
                                ReportDocument.findByName(itemTree, "supKOD_DOPRAVY2").getItem("text").stringValue = String.valueOf(transportCode);
                            } catch (Exception ex) { }

                            try {
                                ReportDocument.findByName(itemTree, "supVZDALENOST2").getItem("text").stringValue = value2;
                            } catch (Exception ex) { }
                        }
                    } else if (!isSpecialDocType(transportCode) && doprovod != 0) {
                        // s doprovodem se počítá cesta tam i zpět
                        value2 = String.valueOf((int) (2.0 * distance1 * (dataSource.getSelectedIndex() > 0 ? distanceCoef : 1.0) + 0.5));
                    }

                    try {
                        ReportDocument.findByName(itemTree, "VZDALENOST").getItem("text").stringValue = value2;
                    } catch (Exception ex) { }
                } catch (Exception ex) { }
            }

            fillInsuranceCompany();

            ItemTree insuranceItem;

            // An empty supPOJISTOVNA_ID on type 2 leads to selectInsurance(0).
            if (this.transportType == 2 && (insuranceItem = ReportDocument.findByName(itemTree, "supPOJISTOVNA_ID")) != null
                    && insuranceItem.getItem("text").stringValue.isEmpty()) {
                selectInsurance(0);
            }

            // The version list appears for later versions, whose ID differs from TRANSPORT_ID, and
            // for documents already in a batch.
            if (this.documentNumber != this.lastDocNumber || this.batchNumber != 0) {
                this.davkaHeader.setVisible(true);
                this.davkaList.setVisible(true);

                // Every slot is reset to -1 so ids from a previously shown group do not remain.
                for (int d = 0; d < this.davkaIds.length; d++) {
                    this.davkaIds[d] = -1;
                }

                boolean ahValidDavka = true;

                this.davkaList.removeAll();

                int row = 0;
                Statement batchStmt = AppContext.connection.createStatement();
                ResultSet batchRs = batchStmt.executeQuery("SELECT * FROM TRANSPORT WHERE (TRANSPORT_ID = "
                        + this.lastDocNumber + ") ORDER BY DAVKA;");
                // All versions of the group in DAVKA order; each first gets a placeholder entry,
                // relabelled in the second loop once the batch numbers are known.
                ArrayList batches = new ArrayList<>();

                while (batchRs.next()) {
                    this.davkaIds[row] = batchRs.getInt("ID");

                    int davka;

                    try {
                        davka = batchRs.getInt("DAVKA");
                    } catch (Exception ex) {
                        davka = 0;
                    }

                    batches.add(Integer.valueOf(davka));
                    this.davkaList.add("<?> dávka");

                    // row follows the order of the result set, so the combo index and
                    // davkaIds line up. The current document's entry becomes selected.
                    if (this.documentNumber == this.davkaIds[row++]) {
                        this.davkaList.select(this.davkaList.getItemCount() - 1);
                    }
                }

                batchRs.close();
                batchStmt.close();

                for (int datalength = 0; datalength < this.davkaList.getItemCount(); datalength++) {
                    try {
                        int davka = ((Integer) batches.get(datalength)).intValue();

                        // Batch 0 marks the editable version and clears ahValidDavka; other
                        // batches show their number and whether BatchRegistry classes them as "P"
                        // or otherwise.
                        if (davka == 0) {
                            this.davkaList.setItem(datalength, "k úpravě");
                            ahValidDavka = false;
                        } else {
                            String kind = BatchRegistry.getBatchKind(this.year, this.month + 1, davka);
                            this.davkaList.setItem(datalength, davka + ". dávka" + (kind.equals("P") ? " (původní)" : " (opravná)"));
                        }
                    } catch (Exception ex) { }
                }

                if (this.confirmDialog != null) {
                    // The new-version button is shown only when no version of the group is
                    // editable.
                    this.confirmDialog.setVisible(ahValidDavka);
                }

                // doklad v odeslané dávce nelze upravovat
                if (this.calcAllowed) {
                    try {
                        // Top-level controls other than labels and buttons are enabled only for a
                        // version with batch 0, so buttons stay usable on batched versions.
                        for (int c = 0; c < this.shell.getChildren().length; c++) {
                            Control control = this.shell.getChildren()[c];

                            if (!(control instanceof org.eclipse.swt.widgets.Label) && !(control instanceof Button)) {
                                control.setEnabled(this.batchNumber == 0);
                            }
                        }
                    } catch (Exception ex) { }
                }

                this.davkaList.setEnabled(this.calcAllowed);
            }

            // updateCoroner and copyResidence run after every item has been filled, then the sheet
            // is redrawn with the new tree.
            updateCoroner();
            copyResidence();

            this.controller.refreshSheet();

            if (this.controller.isEditorVisible()) {
                if (this.controller.editor.b() == null) {
                    this.controller.showEditor();
                }
            } else {
                this.controller.hideEditor();
            }

            AppContext.log("<-- dlg_EditTransport.loadData()");
        } catch (Throwable exception) {
            // Any throwable, checked or not, is passed to rethrow, so callers get the original
            // failure.
            throw rethrow(exception);
        }
    }

	/**
	 * When non-null, the warnings that check it are passed to accept as one line of text instead
	 * of opening a message box; the per-item save errors and the failure of a single value in
	 * updateData still open boxes.
	 */
	TextCallback cache = null;

	/**
	 * Nacte casy odjezdu a prijezdu z formulare a ulozi je do ResultSetu.
	 * 
	 * @param cs					Pripona nazvu polozek ve stromu komponent a sloupcu v ResultSetu
	 * @param destinationResulSet	ResultSet, do ktereho se casy ulozi
	 */
	private void updateTransportDates(
			String cs, 
			java.util.Calendar currentZasahDay, 
			ResultSet destinationResulSet)
	{
		// Builds the departure of one leg from the day calendar, the leg's supDne day and its hour
		// and minute fields, then the arrival on the same date. For types other than 2, and only
		// when an arrival hour was entered, an arrival equal to the departure gets one hour added
		// and one earlier than the departure moves to the next day. ODJEZD is always updated when
		// the method gets that far, PRIJEZD only with an arrival hour.
		try
		{
			// Nacti datum a cas jako celociselne promenne
			int odjezdHour		= 0;
			// An empty or non-numeric hour or minute field counts as 0.
			try {odjezdHour		= Integer.parseInt(ReportDocument.findByName(itemTree, "supOdjezdHodina"+cs).getItem("text").stringValue);}
			catch (Exception e) {}
			
			int odjezdMinute	= 0;
			try {odjezdMinute	= Integer.parseInt(ReportDocument.findByName(itemTree, "supOdjezdMinuta"+cs).getItem("text").stringValue);}
			catch (Exception e) {}
			
			// Datum zasahu
			Calendar odjezdCalendar	= new GregorianCalendar();
			// A copy, so the caller's calendar, shared by all seven legs, stays unchanged.
			odjezdCalendar.setTimeInMillis(currentZasahDay.getTimeInMillis());
			// Nastav datum odjezdu
			odjezdCalendar.set(Calendar.DAY_OF_MONTH, 1);
			// Day 1 is set first; the leg's supDne then sets the day from its first two
			// characters, and a missing or unreadable field leaves day 1.
			try {odjezdCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(ReportDocument.findByName(itemTree, "supDne"+cs).getItem("text").stringValue.substring(0,2)));}
			catch (Exception e) {}
			// Nastav cas odjezdu
			try {odjezdCalendar.set(Calendar.HOUR_OF_DAY, odjezdHour);}
			catch (Exception e) {}
			try {odjezdCalendar.set(Calendar.MINUTE, odjezdMinute);}
			catch (Exception e) {}
			// Sekundy a milisekundy nuluji
			try {odjezdCalendar.set(Calendar.SECOND, 0);}
			catch (Exception e) {}
			try {odjezdCalendar.set(Calendar.MILLISECOND, 0);}
			catch (Exception e) {}

			// Zpracuj datum příjezdu (vychází z datumu odjezdu)
			int prijezdHour		= -1;
			// -1 marks an arrival hour that was not entered; then no order check runs and PRIJEZD
			// is not written.
			try {prijezdHour		= Integer.parseInt(ReportDocument.findByName(itemTree, "supPrijezdHodina"+cs).getItem("text").stringValue);}
			catch (Exception e) {}

			int prijezdMinute		= 0;
			try {prijezdMinute	= Integer.parseInt(ReportDocument.findByName(itemTree, "supPrijezdMinuta"+cs).getItem("text").stringValue);}
			catch (Exception e) {}

			java.util.Calendar prijezdCalendar	= new GregorianCalendar();
			// The arrival starts on the departure's date and time; only hour and minute are
			// replaced when given.
			prijezdCalendar.setTimeInMillis(odjezdCalendar.getTimeInMillis());
			// Nastav cas prijezdu
			if (prijezdHour >= 0) {try {prijezdCalendar.set(Calendar.HOUR_OF_DAY, prijezdHour);}
			catch (Exception e) {}
				try {prijezdCalendar.set(Calendar.MINUTE, prijezdMinute);}
				catch (Exception e) {}
			}
			// Sekundy a milisekundy nuluji
			try {prijezdCalendar.set(Calendar.SECOND, 0);}
			catch (Exception e) {}
			try {prijezdCalendar.set(Calendar.MILLISECOND, 0);}
			catch (Exception e) {}

			// Kontrola poradi casu jen pro typ transportu jiny nez 2 a pri zadanem casu prijezdu
			if (transportType!=2 && prijezdHour >= 0)
			{
				//KONTROLA: SHODNY CAS PRIJEZDU A ODJEZDU, K PRIJEZDU SE PRICTE 1 HODINA
				if (prijezdCalendar.getTimeInMillis() == odjezdCalendar.getTimeInMillis()) 
				{
					// Example: departure 10:15 and arrival 10:15 give an arrival of 11:15,
					// reported with minutes padded to two digits.
					String minute = String.valueOf(odjezdMinute);
					if (minute.length()<2) minute = "0"+minute;
					String odjezdCas = odjezdHour+":"+minute;
					minute = String.valueOf(prijezdMinute);
					if (minute.length()<2) minute = "0"+minute;
					String prijezdCas = prijezdHour+":"+minute;
					
					prijezdCalendar.add(Calendar.HOUR, 1);
					MessageBox mb = new MessageBox(this.shell, SWT.APPLICATION_MODAL|SWT.ICON_WARNING|SWT.OK);
					mb.setText("Doklad #"+this.documentNumber);
					AppContext.log("    WARNING: Čas příjezdu ("+prijezdCas+") musí následovat čas odjezdu ("+odjezdCas+"), pro splnění této podmínky byla k času příjezdu automaticky přičtena 1 hodina!");
					mb.setMessage("Čas příjezdu ("+prijezdCas+") musí následovat čas odjezdu ("+odjezdCas+"), pro splnění této\npodmínky byla k času příjezdu automaticky přičtena 1 hodina!");
				// With cache set, the warning goes to it as one line carrying the document number;
				// otherwise the box opens.
				if (this.cache != null) 
				{
					this.cache.accept("Čas příjezdu ("+prijezdCas+") musí následovat čas odjezdu ("+odjezdCas+"), pro splnění této podmínky byla k času příjezdu automaticky přičtena 1 hodina (doklad #"+this.documentNumber+")");
				}
				else mb.open();
				}
				
				//KONTROLA: CAS PRIJEZDU PRED CASEM ODJEZDU, PRIJEZD SE POSUNE O 1 DEN
				// TATO SITUACE NASTANE, KDYZ UZIVATEL NASTAVI 23:00 ODJEZD A 0:00 PRIJEZD
				if (prijezdCalendar.getTimeInMillis() < odjezdCalendar.getTimeInMillis()) 
				{
					// Tested after the hour shift, so an equal time is not moved a day. Example:
					// departure 22:40 and arrival 01:10 put the arrival on the next day; if it
					// were still earlier even then, the exception ends the save.
					prijezdCalendar.add(Calendar.DAY_OF_YEAR, 1);
					if (prijezdCalendar.getTimeInMillis() < odjezdCalendar.getTimeInMillis()) throw new Exception("Čas příjezdu ("+dateFormat2.format(prijezdCalendar.getTime())+") nemůže předcházet času odjezdu ("+dateFormat2.format(odjezdCalendar.getTime())+")!");
					String minute = String.valueOf(odjezdMinute);
					if (minute.length()<2) minute = "0"+minute;
					String odjezdCas = odjezdHour+":"+minute;
					minute = String.valueOf(prijezdMinute);
					if (minute.length()<2) minute = "0"+minute;
					String prijezdCas = prijezdHour+":"+minute;
					MessageBox mb = new MessageBox(this.shell, SWT.APPLICATION_MODAL|SWT.ICON_WARNING|SWT.OK);
						mb.setText("Doklad #"+this.documentNumber);
						AppContext.log("    dlg_EditTransport.updateFormTime(), WARNING: Cas prijezdu ("+prijezdCas+") predchazi casu odjezdu ("+odjezdCas+"), povazuje se proto za cas nasledujiciho dne!");
						mb.setMessage("Čas příjezdu ("+prijezdCas+") předchází času odjezdu ("+odjezdCas+"),\npovažuje se proto za čas následujícího dne!");
						if (this.cache != null) 
						{
							this.cache.accept("Čas příjezdu ("+prijezdCas+") předchází času odjezdu ("+odjezdCas+"), považuje se proto za čas následujícího dne (doklad #"+this.documentNumber+")");
						}
						else mb.open();
				}
			}
			// Uloz cas odjezdu a prijezdu do ResultSetu
			destinationResulSet.updateDate("ODJEZD"+cs, new java.sql.Date(odjezdCalendar.getTimeInMillis()));
			// ODJEZD has only been changed in the result set's copy of the row; nothing reaches
			// the database until updateData calls updateRow.
			AppContext.log("    dlg_EditTransport.updateFormTime(), ODJEZD["+cs+"] = "+dateFormat2.format(odjezdCalendar.getTime()));
			// Pokud je zadan cas prijezdu, uloz ho spolu s aktualizovanym datumem
			if (prijezdHour >= 0)
			{
				destinationResulSet.updateDate("PRIJEZD"+cs, new java.sql.Date(prijezdCalendar.getTimeInMillis()));
				AppContext.log("    dlg_EditTransport.updateFormTime(), PRIJEZD["+cs+"] = "+dateFormat2.format(prijezdCalendar.getTime()));
			}
			
		}
		catch (Throwable e)
		{
			throw rethrow(e);
		}
	}

    private static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("dd.MM.yyyy HH:mm:ss");
    private static final SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
    private static final SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
    /**
     * Set by updateData and cleared by loadData.
     */
    boolean dirty = false;
    /**
     * Read once per instance from SettingsDialog; enables the travel-time check of type 1
     * documents on save.
     */
    private final boolean featureEnabled = SettingsDialog.isCheckTransportTime();
    /**
     * Maximum average speed divided by 3.6, from km/h to m/s: 90 becomes 25. updateData passes it
     * with the first leg in metres (1000 × distance1) and the duration in seconds.
     */
    private final double speedFactor = SettingsDialog.getMaxAvgSpeed() / 3.6D;
    /**
     * ID of the document created last, -1 for none. loadData and updateData compare documentNumber
     * with it to decide which values to prefill and which to remember.
     */
    public static long lastCreatedId = -1L;
    /**
     * RIDIC saved with the last new document; prefills an empty RIDIC of the next one.
     */
    public static String cachedText = null;
    /**
     * SPZ remembered and prefilled the same way as cachedText.
     */
    public static String cachedKey = null;
    /**
     * Day calendar of the last save of a just-created document; loadData takes the day from it for
     * the document whose ID equals lastCreatedId.
     */
    public static Calendar date = null;
    /**
     * ODBORNOST carried to the next new document, set by updateData for types 2 and 3 and by
     * loadData when it fills in an empty specialty.
     */
    public static String defaultSpecialty = null;
    /**
     * Doctor code of the last saved new document, taken by a type 3 document whose RC7 is empty.
     */
    static String fallbackDoctorCode = null;

    /**
     * SEKUNDARNITRANSPORT value carried to the next new document while isNew holds.
     */
    public static String secondaryTransport = null;

    /**
     * Template for type 4; while it is null, navigation refuses type 4 rows.
     */
    public static ReportDocument fourthTypeSet = null;
    /**
     * Template for type 5; navigation accepts type 5 rows only while it is set.
     */
    public static ReportDocument activeRecord = null;
    /**
     * Template for type 2 documents reached by navigation.
     */
    private static ReportDocument activeSlot = null;
    /**
     * Becomes 1 the first time updateData finds the sheet dirty and stays 1, so every later call
     * saves; open resets it to 0 and returns it.
     */
    int counter = 0;

    /**
     * Template shown for the current document; updateData derives FORM_TYPE from its identity.
     */
    ReportDocument activeTemplate;
    /**
     * TRANSPORT_ID of the version group, equal to documentNumber for the group's first version.
     */
    int lastDocNumber;
    /**
     * STAZKA id as text; at the end of updateData it is written to every row of the group.
     */
    private String rawText = null;
    double baseDistance1;
    double baseDistance2;
    double baseDistance3;
    double baseDistance4;
    /**
     * advance and balance hold VZDALENOST05 and VZDALENOST06, the fifth and sixth base distances.
     */
    double advance;
    double balance;
    double baseDistance7;
    /**
     * lastResult holds TRANSPORTTIME1; the next fields hold TRANSPORTTIME2 to 7 in order.
     */
    int lastResult;
    int timeMinutes2;
    int hoursCount;
    int minutesCount;
    int rideCount;
    int returnCount;
    int timeMinutes7;
    /**
     * Insurer IDs valid for the period, with key and value equal; rebuilt on each load.
     */
    private Properties insurerCodes = new Properties();
    /**
     * Navigation entry for the current document; updateData copies the saved values back into it.
     */
    Mission transportRecord;
    /**
     * Address fields mirror the POBYTEM to POBYTEM7, ODKUD, KAM and NEJBLIZSISZZ column groups one
     * to one; loadData fills them and updateData writes them back regardless of what the form
     * items show.
     */
    int residenceId;
    int residenceStreetId;
    int addressDefaultCadastralDistrictId;
    int addressDefaultMunicipalityId;
    String addressDefaultMunicipality;
    String addressDefaultCadastralDistrict;
    String addressDefaultPostalCode;
    String residenceStreet;
    String addressDefaultHouseNumber;
    String addressDefaultOrientationNumber;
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
    int originId;
    int originStreetId;
    int homeType;
    String originCity;
    String originCityPart;
    String originPostalCode;
    String originStreet;
    String originHouseNo;
    String originOrientNo;
    Double originX;
    Double originY;
    int destinationId;
    int destinationStreetId;
    int destinationCityPartId;
    String destinationCity;
    String destinationCityPart;
    String destinationPostalCode;
    String destinationStreet;
    String destinationHouseNo;
    String destinationOrientNo;
    Double destinationX;
    Double destinationY;
    int extraStopId;
    int extraZone;
    int extraType;
    String lastCity;
    String lastStreet;
    String lastNumber;
    String lastPostcode;
    String lastCountry;
    String lastNote;
    Double lastLatitude;
    Double lastLongitude;
    /**
     * Driver code and plate of the saved row, used to find or create the matching STAZKA record.
     */
    private String driverCode;
    private String vehiclePlate;
    /**
     * Day of month of the saved document; STAZKA ranges are compared with it.
     */
    int day;
    /**
     * DAVKA of the row; updateData reads it again from the database before saving.
     */
    int batchNumber;
    Object lock = null;

    /**
     * Saves the form once the sheet has been dirty, then links the version group to a STAZKA
     * record. The save re-reads the row, refuses batched documents, writes dates, side values and
     * addresses, then each non-sup item by name with per-field rules and the type 3 doctor data,
     * rebuilds the Mission, calls updateRow and runs checks that need the stored row. A failure on
     * one item aborts before updateRow; other failures are shown and end the method.
     */
    public final void updateData()
    {
        // checked exceptions are passed on without being declared
        try {
            dirty = true;
            // Session refresh and connection keep-alives run on every call, before and independent
            // of saving.
            if (AppContext.session != null) {
                AppContext.session.refresh();
            }
            if (AppContext.lookupConnection != null) {
                AppContext.lookupConnection.keepAlive();
            }
            if (AppContext.connection != null) {
                AppContext.connection.keepAlive();
            }
            if (AppContext.reportConnection != null) {
                AppContext.reportConnection.keepAlive();
            }
            // counter becomes 1 once the sheet is dirty and is not reset here, so after the first
            // save every later call saves again even when nothing changed.
            if (controller.dirty) {
                counter = 1;
            }
            if (counter != 0) {
                try {
                    String mainDiagnosis = "";

                    AppSupport.enableShading();
                    // Editing is stopped before the tree is read; a failure there is ignored.
                    try { controller.stopEdit(); }
                    catch (Exception ignored) {
                    }
                    AppContext.log("--> dlg_EditTransport.updateData(ID = " + documentNumber + ")");

                    AppContext.log("    dlg_EditTransport.updateData(), CISLO = " + lastDocNumber + ", TYP = " + transportType + ", OBDOBI=" + (month + 1) + "/" + year);

                    AppContext.log("    dlg_EditTransport.updateData(), v\u00fdpo\u010det vzd\u00e1lenost\u00ed: " + (dataSource.routingMode() > 0 ? new StringBuilder("TRANIS (metoda=").append(AppContext.distanceMethod).append(")").toString() : "RU\u010cN\u011a"));

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), k_tranis_km = ").append(distanceCoef).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km0  = ").append(baseDistance1).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km02 = ").append(baseDistance2).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km03 = ").append(baseDistance3).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km04 = ").append(baseDistance4).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km05 = ").append(advance).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km06 = ").append(balance).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km07 = ").append(baseDistance7).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km   = ").append(distance1).append(", tt1=").append(lastResult).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km2  = ").append(distance2).append(", tt2=").append(timeMinutes2).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km3  = ").append(distance3).append(", tt3=").append(hoursCount).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km4  = ").append(distance4).append(", tt4=").append(minutesCount).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km5  = ").append(distance5).append(", tt5=").append(rideCount).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km6  = ").append(distance6).append(", tt6=").append(returnCount).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km7  = ").append(distance7).append(", tt7=").append(timeMinutes7).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km8  = ").append(distance8).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km9  = ").append(distance9).toString());

                    AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), tranis_km10 = ").append(distance10).toString());

                    try
                    {
                        String insurerId;

                        // Only the first three characters take part; a longer insurer ID is cut.
                        if ((insurerId = ReportDocument.findByName(itemTree, "POJISTOVNA_ID").getItem("text").stringValue).length() > 3) {
                            insurerId = insurerId.substring(0, 3);
                        }
                        String patientId = ReportDocument.findByName(itemTree, "RC").getItem("text").stringValue;
                        Statement statement;
                        ResultSet set;
                        // Single quotes are doubled in the string literals of these statements.
                        if ((set = (statement = Database.patientConnection().createStatement()).executeQuery(new StringBuilder("SELECT * FROM ").append(Database.patientTable()).append(" WHERE (ID = '").append(String.valueOf(patientId).replace("'", "''")).append("');").toString())).next())
                        {
                            String currentInsurer = set.getString("POJISTOVNA_ID");
                            set.close();
                            statement.close();

                            MessageBox box;

                            (box = new MessageBox(shell, 65732)).setText(new StringBuilder("Doklad #").append(documentNumber).toString());

                            box.setMessage(new StringBuilder("Pozor, zm\u011bna zdravotn\u00ed poji\u0161\u0165ovny pacienta (").append(currentInsurer).append(" -> ").append(insurerId).append(")!\n\nChcete skute\u010dn\u011b zm\u011bnit poji\u0161\u0165ovnu pacienta ").append(patientId).append("?").toString());

                            // Short-circuit evaluation opens the box only when the insurers
                            // differ; if its answer is 64, the patient table takes the form's
                            // insurer. In every other case, equal insurers included, the form
                            // takes the patient's stored insurer. A patient not found leaves both
                            // unchanged.
                            if ((!insurerId.equals(currentInsurer)) && (box.open() == 64))
                            {
                                Statement updateStatement;
                                (updateStatement = Database.patientConnection().createStatement()).executeUpdate(new StringBuilder("UPDATE ").append(Database.patientTable()).append(" SET POJISTOVNA_ID='").append(insurerId.replace("'", "''")).append("' WHERE (ID = '").append(String.valueOf(patientId).replace("'", "''")).append("');").toString());

                                updateStatement.close();

                                AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), database POJISTOVNA_ID changed (").append(currentInsurer).append(" -> ").append(insurerId).append(") for ").append(patientId).toString());
                            }
                            else
                            {
                                ReportDocument.findByName(itemTree, "POJISTOVNA_ID").getItem("text").stringValue = currentInsurer;

                                AppContext.log(new StringBuilder("    dlg_EditTransport.updateData(), form POJISTOVNA_ID changed (").append(insurerId).append(" -> ").append(currentInsurer).append(") for ").append(patientId).toString());
                            }
                        }
                        else
                        {
                            set.close();
                            statement.close();
                        }
                    }
                    catch (Exception ex)
                    {
                        // A failed check is only logged; the save continues.
                        AppContext.logError("    dlg_EditTransport.updateData(), check POJISTOVNA_ID", ex);
                    }
                    Statement statement;

                    // The row is read again through a statement whose result set is then changed
                    // in place by the update calls and written once by updateRow.
                    ResultSet set;
                    (set = (statement = AppContext.connection.createStatement(1004, 1008)).executeQuery(new StringBuilder("SELECT * FROM TRANSPORT WHERE (ID = ").append(documentNumber).append(");").toString())).next();
                    try
                    {
                        // The batch is read again rather than trusted from the load, so a document
                        // put into a batch since then cannot be saved; the exception text reaches
                        // the user through the outer catch.
                        batchNumber = set.getInt("DAVKA");
                    }
                    catch (Exception ex) {
                        batchNumber = 0;
                    }
                    if (batchNumber != 0) {
                        throw new Exception("Transport je sou\u010d\u00e1st\u00ed ji\u017e vygenerovan\u00e9 d\u00e1vky\na nelze ho zm\u011bnit!");
                    }
                    set.updateString("STAZKA", rawText);
                    // Internal types store their negated type as insurer: type -3 gives 3.
                    if (transportType < 0) {
                        set.updateInt("POJISTOVNA_ID", -transportType);
                    }
                    // FORM_TYPE follows the template identity; any other template leaves the
                    // column as fetched.
                    if (activeTemplate == docTemplate3) {
                        set.updateInt("FORM_TYPE", 2013);
                    } else if (activeTemplate == docTemplate2) {
                        set.updateInt("FORM_TYPE", 2009);
                    } else if (activeTemplate == dataAccess) {
                        set.updateInt("FORM_TYPE", 1999);
                    }
                    set.updateInt("OBDOBI_MESIC", month + 1);

                    Calendar calendar;

                    (calendar = new GregorianCalendar())
                    .setTimeInMillis(set.getDate("DNE").getTime());
                    // Year, month and day (java.util.Calendar fields 1, 2 and 5) come from the
                    // period and supDne; if supDne cannot be parsed the stored day stays.
                    calendar.set(1, year);
                    calendar.set(2, month);
                    try { calendar.set(5, Integer.parseInt(ReportDocument.findByName(itemTree, "supDne").getItem("text").stringValue.substring(0, 2))); } catch (Exception ex) {
                    }
                    // For the just-created document the calendar is kept in the static date, which
                    // loadData reads for the day.
                    if (lastCreatedId == documentNumber) {
                        date = calendar;
                    }

                    day = calendar.get(5);

                    set.updateDate("DNE", new Date(calendar.getTimeInMillis()));
                    // Each leg reads its own form fields and writes its own ODJEZD and PRIJEZD
                    // columns; all start from the same day calendar.
                    updateTransportDates("", calendar, set);
                    updateTransportDates("2", calendar, set);
                    updateTransportDates("3", calendar, set);
                    updateTransportDates("4", calendar, set);
                    updateTransportDates("5", calendar, set);
                    updateTransportDates("6", calendar, set);
                    updateTransportDates("7", calendar, set);
                    Calendar issued;
                    if (transportRecord.type == 5) {
                        // Type 5 issue date from the three two-digit fields, with the year added
                        // to 2000 and the month made zero-based; any unreadable part skips the
                        // update.
                        try
                        {

                            (issued = new GregorianCalendar()).set(1, 2000 + Integer.parseInt(ReportDocument.findByName(itemTree, "supRokVystaveni").getItem("text").stringValue));

                            issued.set(2, Integer.parseInt(ReportDocument.findByName(itemTree, "supMesicVystaveni").getItem("text").stringValue) - 1);

                            issued.set(5, Integer.parseInt(ReportDocument.findByName(itemTree, "supDenVystaveni").getItem("text").stringValue));

                            set.updateDate("DATUM_VYSTAVENI", new Date(issued.getTimeInMillis()));
                        } catch (Exception ignored) {
                        }
                    }
                    // Municipality names pass through StringUtils.truncateTo40 with a limit of 40
                    // before being written.
                    addressDefaultMunicipality = StringUtils.truncateTo40(addressDefaultMunicipality, 40);
                    address2Municipality = StringUtils.truncateTo40(address2Municipality, 40);
                    address3Municipality = StringUtils.truncateTo40(address3Municipality, 40);
                    address4Municipality = StringUtils.truncateTo40(address4Municipality, 40);
                    address5Municipality = StringUtils.truncateTo40(address5Municipality, 40);
                    address6Municipality = StringUtils.truncateTo40(address6Municipality, 40);
                    address7Municipality = StringUtils.truncateTo40(address7Municipality, 40);
                    originCity = StringUtils.truncateTo40(originCity, 40);
                    destinationCity = StringUtils.truncateTo40(destinationCity, 40);
                    lastCity = StringUtils.truncateTo40(lastCity, 40);

                    // Side values are written from the fields read at load, distances as float.
                    set.updateFloat("VZDALENOST0", (float)baseDistance1);
                    set.updateFloat("VZDALENOST02", (float)baseDistance2);
                    set.updateFloat("VZDALENOST03", (float)baseDistance3);
                    set.updateFloat("VZDALENOST04", (float)baseDistance4);
                    set.updateFloat("VZDALENOST05", (float)advance);
                    set.updateFloat("VZDALENOST06", (float)balance);
                    set.updateFloat("VZDALENOST07", (float)baseDistance7);
                    set.updateInt("TRANSPORTTIME1", lastResult);
                    set.updateInt("TRANSPORTTIME2", timeMinutes2);
                    set.updateInt("TRANSPORTTIME3", hoursCount);
                    set.updateInt("TRANSPORTTIME4", minutesCount);
                    set.updateInt("TRANSPORTTIME5", rideCount);
                    set.updateInt("TRANSPORTTIME6", returnCount);
                    set.updateInt("TRANSPORTTIME7", timeMinutes7);
                    // 0 in manual mode; loadData reads any positive value back as automatic.
                    set.updateInt("VZDALENOST_MET", dataSource.routingMode() > 0 ? AppContext.distanceMethod : 0);

                    set.updateInt("POBYTEM_ID", residenceId);
                    set.updateInt("POBYTEM_ULICE_ID", residenceStreetId);
                    set.updateInt("POBYTEM_COBCE_ID", addressDefaultCadastralDistrictId);
                    set.updateInt("POBYTEM_OBEC_ID", addressDefaultMunicipalityId);
                    set.updateString("POBYTEM_OBEC", addressDefaultMunicipality);
                    set.updateString("POBYTEM_COBCE", addressDefaultCadastralDistrict);
                    set.updateString("POBYTEM_PSC", addressDefaultPostalCode);
                    set.updateString("POBYTEM_ULICE", residenceStreet);
                    set.updateString("POBYTEM_POPISNE", addressDefaultHouseNumber);
                    set.updateString("POBYTEM_ORIENTACNI", addressDefaultOrientationNumber);

                    // A null coordinate is written as SQL NULL, which loadData reads back as null.
                    if (residenceX != null) {
                        set.updateDouble("POBYTEM_X", residenceX.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_X");
                    }
                    if (residenceY != null) {
                        set.updateDouble("POBYTEM_Y", residenceY.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_Y");
                    }
                    set.updateInt("POBYTEM_ID2", residence2Id);
                    set.updateInt("POBYTEM_ULICE_ID2", residence2StreetId);
                    set.updateInt("POBYTEM_COBCE_ID2", address2CadastralDistrictId);
                    set.updateInt("POBYTEM_OBEC_ID2", address2MunicipalityId);
                    set.updateString("POBYTEM_OBEC2", address2Municipality);
                    set.updateString("POBYTEM_COBCE2", address2CadastralDistrict);
                    set.updateString("POBYTEM_PSC2", address2PostalCode);
                    set.updateString("POBYTEM_ULICE2", residence2Street);
                    set.updateString("POBYTEM_POPISNE2", address2HouseNumber);
                    set.updateString("POBYTEM_ORIENTACNI2", address2OrientationNumber);

                    if (residence2X != null) {
                        set.updateDouble("POBYTEM_X2", residence2X.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_X2");
                    }
                    if (residence2Y != null) {
                        set.updateDouble("POBYTEM_Y2", residence2Y.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_Y2");
                    }
                    set.updateInt("POBYTEM_ID3", residence3Id);
                    set.updateInt("POBYTEM_ULICE_ID3", residence3StreetId);
                    set.updateInt("POBYTEM_COBCE_ID3", address3CadastralDistrictId);
                    set.updateInt("POBYTEM_OBEC_ID3", address3MunicipalityId);
                    set.updateString("POBYTEM_OBEC3", address3Municipality);
                    set.updateString("POBYTEM_COBCE3", address3CadastralDistrict);
                    set.updateString("POBYTEM_PSC3", address3PostalCode);
                    set.updateString("POBYTEM_ULICE3", residence3Street);
                    set.updateString("POBYTEM_POPISNE3", address3HouseNumber);
                    set.updateString("POBYTEM_ORIENTACNI3", address3OrientationNumber);

                    if (residence3X != null) {
                        set.updateDouble("POBYTEM_X3", residence3X.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_X3");
                    }
                    if (residence3Y != null) {
                        set.updateDouble("POBYTEM_Y3", residence3Y.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_Y3");
                    }
                    set.updateInt("POBYTEM_ID4", residence4Id);
                    set.updateInt("POBYTEM_ULICE_ID4", residence4StreetId);
                    set.updateInt("POBYTEM_COBCE_ID4", address4CadastralDistrictId);
                    set.updateInt("POBYTEM_OBEC_ID4", address4MunicipalityId);
                    set.updateString("POBYTEM_OBEC4", address4Municipality);
                    set.updateString("POBYTEM_COBCE4", address4CadastralDistrict);
                    set.updateString("POBYTEM_PSC4", address4PostalCode);
                    set.updateString("POBYTEM_ULICE4", residence4Street);
                    set.updateString("POBYTEM_POPISNE4", address4HouseNumber);
                    set.updateString("POBYTEM_ORIENTACNI4", address4OrientationNumber);

                    if (residence4X != null) {
                        set.updateDouble("POBYTEM_X4", residence4X.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_X4");
                    }
                    if (residence4Y != null) {
                        set.updateDouble("POBYTEM_Y4", residence4Y.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_Y4");
                    }
                    set.updateInt("POBYTEM_ID5", residence5Id);
                    set.updateInt("POBYTEM_ULICE_ID5", residence5StreetId);
                    set.updateInt("POBYTEM_COBCE_ID5", address5CadastralDistrictId);
                    set.updateInt("POBYTEM_OBEC_ID5", address5MunicipalityId);
                    set.updateString("POBYTEM_OBEC5", address5Municipality);
                    set.updateString("POBYTEM_COBCE5", address5CadastralDistrict);
                    set.updateString("POBYTEM_PSC5", address5PostalCode);
                    set.updateString("POBYTEM_ULICE5", residence5Street);
                    set.updateString("POBYTEM_POPISNE5", address5HouseNumber);
                    set.updateString("POBYTEM_ORIENTACNI5", address5OrientationNumber);

                    if (residence5X != null) {
                        set.updateDouble("POBYTEM_X5", residence5X.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_X5");
                    }
                    if (residence5Y != null) {
                        set.updateDouble("POBYTEM_Y5", residence5Y.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_Y5");
                    }
                    set.updateInt("POBYTEM_ID6", residence6Id);
                    set.updateInt("POBYTEM_ULICE_ID6", residence6StreetId);
                    set.updateInt("POBYTEM_COBCE_ID6", address6CadastralDistrictId);
                    set.updateInt("POBYTEM_OBEC_ID6", address6MunicipalityId);
                    set.updateString("POBYTEM_OBEC6", address6Municipality);
                    set.updateString("POBYTEM_COBCE6", address6CadastralDistrict);
                    set.updateString("POBYTEM_PSC6", address6PostalCode);
                    set.updateString("POBYTEM_ULICE6", residence6Street);
                    set.updateString("POBYTEM_POPISNE6", address6HouseNumber);
                    set.updateString("POBYTEM_ORIENTACNI6", address6OrientationNumber);

                    if (residence6X != null) {
                        set.updateDouble("POBYTEM_X6", residence6X.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_X6");
                    }
                    if (residence6Y != null) {
                        set.updateDouble("POBYTEM_Y6", residence6Y.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_Y6");
                    }
                    set.updateInt("POBYTEM_ID7", residence7Id);
                    set.updateInt("POBYTEM_ULICE_ID7", residence7StreetId);
                    set.updateInt("POBYTEM_COBCE_ID7", address7CadastralDistrictId);
                    set.updateInt("POBYTEM_OBEC_ID7", address7MunicipalityId);
                    set.updateString("POBYTEM_OBEC7", address7Municipality);
                    set.updateString("POBYTEM_COBCE7", address7CadastralDistrict);
                    set.updateString("POBYTEM_PSC7", address7PostalCode);
                    set.updateString("POBYTEM_ULICE7", residence7Street);
                    set.updateString("POBYTEM_POPISNE7", address7HouseNumber);
                    set.updateString("POBYTEM_ORIENTACNI7", address7OrientationNumber);

                    if (residence7X != null) {
                        set.updateDouble("POBYTEM_X7", residence7X.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_X7");
                    }
                    if (residence7Y != null) {
                        set.updateDouble("POBYTEM_Y7", residence7Y.doubleValue());
                    } else {
                        set.updateNull("POBYTEM_Y7");
                    }
                    set.updateInt("ODKUD_ID", originId);
                    set.updateInt("ODKUD_ULICE_ID", originStreetId);
                    set.updateInt("ODKUD_COBCE_ID", homeType);
                    set.updateInt("ODKUD_OBEC_ID", homeFlag);
                    set.updateString("ODKUD_OBEC", originCity);
                    set.updateString("ODKUD_COBCE", originCityPart);
                    set.updateString("ODKUD_PSC", originPostalCode);
                    set.updateString("ODKUD_ULICE", originStreet);
                    set.updateString("ODKUD_POPISNE", originHouseNo);
                    set.updateString("ODKUD_ORIENTACNI", originOrientNo);

                    if (originX != null) {
                        set.updateDouble("ODKUD_X", originX.doubleValue());
                    } else {
                        set.updateNull("ODKUD_X");
                    }
                    if (originY != null) {
                        set.updateDouble("ODKUD_Y", originY.doubleValue());
                    } else {
                        set.updateNull("ODKUD_Y");
                    }
                    set.updateInt("KAM_ID", destinationId);
                    set.updateInt("KAM_ULICE_ID", destinationStreetId);
                    set.updateInt("KAM_COBCE_ID", destinationCityPartId);
                    set.updateInt("KAM_OBEC_ID", destinationCityId);
                    set.updateString("KAM_OBEC", destinationCity);
                    set.updateString("KAM_COBCE", destinationCityPart);
                    set.updateString("KAM_PSC", destinationPostalCode);
                    set.updateString("KAM_ULICE", destinationStreet);
                    set.updateString("KAM_POPISNE", destinationHouseNo);
                    set.updateString("KAM_ORIENTACNI", destinationOrientNo);

                    if (destinationX != null) {
                        set.updateDouble("KAM_X", destinationX.doubleValue());
                    } else {
                        set.updateNull("KAM_X");
                    }
                    if (destinationY != null) {
                        set.updateDouble("KAM_Y", destinationY.doubleValue());
                    } else {
                        set.updateNull("KAM_Y");
                    }
                    set.updateInt("NEJBLIZSISZZ_ID", extraStopId);
                    set.updateInt("NEJBLIZSISZZ_ULICE_ID", extraZone);
                    set.updateInt("NEJBLIZSISZZ_COBCE_ID", extraType);
                    set.updateInt("NEJBLIZSISZZ_OBEC_ID", extraFlag);
                    set.updateString("NEJBLIZSISZZ_OBEC", lastCity);
                    set.updateString("NEJBLIZSISZZ_COBCE", lastStreet);
                    set.updateString("NEJBLIZSISZZ_PSC", lastNumber);
                    set.updateString("NEJBLIZSISZZ_ULICE", lastPostcode);
                    set.updateString("NEJBLIZSISZZ_POPISNE", lastCountry);
                    set.updateString("NEJBLIZSISZZ_ORIENTACNI", lastNote);
                    if (lastLatitude != null) {
                        set.updateDouble("NEJBLIZSISZZ_X", lastLatitude.doubleValue());
                    } else {
                        set.updateNull("NEJBLIZSISZZ_X");
                    }
                    if (lastLongitude != null) {
                        set.updateDouble("NEJBLIZSISZZ_Y", lastLongitude.doubleValue());
                    } else {
                        set.updateNull("NEJBLIZSISZZ_Y");
                    }
                    // the free-text address is stored only when it differs from the structured one
                    try
                    {
                        // ODKUD free text is stored only when it differs from the composed
                        // address; equal text stores "" so the next load composes it again from
                        // the columns.
                        String current = ReportDocument.findByName(itemTree, "ODKUD").getItem("text").stringValue;
                        String computed = formatLocation(originId, originCity, originCityPart, originPostalCode, originStreet, originHouseNo, originOrientNo, originX, originY);

                        if (current == null) {
                            current = "";
                        }
                        if (computed == null) {
                            computed = "";
                        }
                        set.updateString("ODKUD", current.equals(computed) ? "" : current);
                    }
                    catch (Exception ignored) {
                    }
                    try
                    {
                        String str1 = ReportDocument.findByName(itemTree, "KAM").getItem("text").stringValue;
                        String str2 = formatLocation(destinationId, destinationCity, destinationCityPart, destinationPostalCode, destinationStreet, destinationHouseNo, destinationOrientNo, destinationX, destinationY);

                        if (str1 == null) {
                            str1 = "";
                        }
                        if (str2 == null) {
                            str2 = "";
                        }
                        set.updateString("KAM", str1.equals(str2) ? "" : str1);
                    } catch (Exception ignored) {
                    }
                    try
                    {
                        String str1 = ReportDocument.findByName(itemTree, "NEJBLIZSISZZ").getItem("text").stringValue;
                        String str2 = formatLocation(extraStopId, lastCity, lastStreet, lastNumber, lastPostcode, lastCountry, lastNote, lastLatitude, lastLongitude);

                        if (str1 == null) {
                            str1 = "";
                        }
                        if (str2 == null) {
                            str2 = "";
                        }
                        set.updateString("NEJBLIZSISZZ", str1.equals(str2) ? "" : str1);
                    } catch (Exception ignored) {
                    }
                    // Patient IDs and citizenship values gathered during the item loop and checked
                    // with Sanitka.checkRC after the row is written; -1 means the CIZINEC item was
                    // not seen.
                    String rc1 = null;String rc2 = null;String rc3 = null;String rc4 = null;String rc5 = null;String rc6 = null;String rc7 = null;String rc8 = null;String rc9 = null;String rc10 = null;String rc11 = null;String rc12 = null;
                    int citizenship1 = -1;int citizenship2 = -1;int citizenship3 = -1;int citizenship4 = -1;int citizenship5 = -1;int citizenship6 = -1;int citizenship7 = -1;int citizenship8 = -1;int citizenship9 = -1;int citizenship10 = -1;int citizenship11 = -1;int citizenship12 = -1;

                    int size = itemTree.children.size();
                    String itemName = "";
                    for (int index = 0; index < size; index++) {
                        try
                        {
                            ItemTree item;

                            itemName = (item = (ItemTree)itemTree.children.get(index)).getItem("name").stringValue;

                            // Runs before the sup skip, so the doctor code of a just-created
                            // document is remembered even though its field is never stored.
                            if ((lastCreatedId == documentNumber) && (itemName.equals("supLekarZdravotnik"))) {
                                fallbackDoctorCode = doctorBirthNumber;
                            }
                            // form-only fields ("sup...") are not stored
                            try {
                                if (itemName.substring(0, 3).equals("sup")) continue;
                            } catch (Exception ignored) {
                            }
                            String className;

                            String value;

                            if ((className = item.getItem("class").stringValue).equalsIgnoreCase("Check box")) {
                                // Check boxes are stored as their integer text, other items as
                                // their text.
                                value = String.valueOf(item.getItem("value").intValue);
                            } else {
                                value = item.getItem("text").stringValue;
                            }
                            // Values of the just-created document are remembered for prefilling
                            // the next new one; ODBORNOST only for types 2 and 3.
                            if (lastCreatedId == documentNumber)
                            {
                                if (itemName.equals("RIDIC")) {
                                    cachedText = value;
                                }
                                if (itemName.equals("SPZ")) {
                                    cachedKey = value;
                                }
                                if (itemName.equals("ICP_FIRMY")) {
                                    companyIcp = value;
                                }
                                if ((itemName.equals("ODBORNOST")) && ((transportType == 2) || (transportType == 3))) {
                                    defaultSpecialty = value;
                                }
                                if (itemName.equalsIgnoreCase("SEKUNDARNITRANSPORT")) {
                                    secondaryTransport = value;
                                }
                            }
                            // RC values longer than 12 characters are cut to 12 and trimmed.
                            if ((itemName.equalsIgnoreCase("RC")) && (value.length() > 12)) {
                                value = value.substring(0, 12).trim();
                            }
                            else if ((itemName.equalsIgnoreCase("RC2")) && (value.length() > 12)) {
                                value = value.substring(0, 12).trim();
                            }
                            else if ((itemName.equalsIgnoreCase("RC3")) && (value.length() > 12)) {
                                value = value.substring(0, 12).trim();
                            }
                            else if ((itemName.equalsIgnoreCase("RC4")) && (value.length() > 12)) {
                                value = value.substring(0, 12).trim();
                            }
                            else if ((itemName.equalsIgnoreCase("RC5")) && (value.length() > 12)) {
                                value = value.substring(0, 12).trim();
                            }
                            else if ((itemName.equalsIgnoreCase("RC6")) && (value.length() > 12)) {
                                value = value.substring(0, 12).trim();
                            }
                            else if ((itemName.equalsIgnoreCase("RC7")) && (value.length() > 12)) {
                                value = value.substring(0, 12).trim();
                            }
                            else if ((itemName.equalsIgnoreCase("RC8")) && (value.length() > 12)) {
                                value = value.substring(0, 12).trim();
                            }
                            else if ((itemName.equalsIgnoreCase("RC9")) && (value.length() > 12)) {
                                value = value.substring(0, 12).trim();
                            }
                            else if ((itemName.equalsIgnoreCase("RC10")) && (value.length() > 12)) {
                                value = value.substring(0, 12).trim();
                            }
                            else if ((itemName.equalsIgnoreCase("RC11")) && (value.length() > 12)) {
                                value = value.substring(0, 12).trim();
                            }
                            else if ((itemName.equalsIgnoreCase("RC12")) && (value.length() > 12)) {
                                value = value.substring(0, 12).trim();
                            }
                            else if ((itemName.equalsIgnoreCase("ICP")) || (itemName.equalsIgnoreCase("ODKUD_ICP")) || (itemName.equalsIgnoreCase("KAM_ICP")))
                            {
                                if (value == null) {
                                    value = "";
                                }
                                // A non-empty ICP shorter than 8 characters is reported, but the
                                // value is still saved.
                                if ((value.length() > 0) && (value.length() < 8)) {
                                    MessageBox box;

                                    (box = new MessageBox(shell, 65576)).setText(new StringBuilder("Doklad #").append(documentNumber).toString());
                                    AppContext.log("P\u0159i ukl\u00e1d\u00e1n\u00ed transportu " + documentNumber + " do\u0161lo k chyb\u011b: I\u010cP m\u00e1 m\u00e9n\u011b ne\u017e 8 znak\u016f!");
                                    box.setMessage("P\u0159i ukl\u00e1d\u00e1n\u00ed dat do\u0161lo k chyb\u011b:\n\nI\u010cP m\u00e1 m\u00e9n\u011b ne\u017e 8 znak\u016f!");

                                    if (cache != null) {
                                        cache.accept(new StringBuilder("I\u010cP m\u00e1 m\u00e9n\u011b ne\u017e 8 znak\u016f (doklad #").append(documentNumber).append(")").toString());
                                    }
                                    else {
                                        box.open();
                                    }
                                }
                            } else if (itemName.equalsIgnoreCase("POJISTOVNA_ID")) {
                                if ((value == null) || (value.isEmpty()))
                                {
                                    MessageBox box;

                                    (box = new MessageBox(shell, 65576)).setText(new StringBuilder("Doklad #").append(documentNumber).toString());
                                    AppContext.log("P\u0159i ukl\u00e1d\u00e1n\u00ed transportu " + documentNumber + " do\u0161lo k chyb\u011b: Nen\u00ed zad\u00e1n k\u00f3d poji\u0161\u0165ovny!");
                                    box.setMessage("P\u0159i ukl\u00e1d\u00e1n\u00ed dat do\u0161lo k chyb\u011b:\n\nNen\u00ed zad\u00e1n k\u00f3d poji\u0161\u0165ovny!");

                                    if (cache != null) {
                                        cache.accept(new StringBuilder("Nen\u00ed zad\u00e1n k\u00f3d poji\u0161\u0165ovny (doklad #").append(documentNumber).append(")").toString());
                                        continue;
                                    }
                                    box.open();
                                    continue;
                                }
                                if (value.length() > 3) {
                                    value = value.substring(0, 3);
                                }
                            } else if (itemName.equalsIgnoreCase("POJISTOVNA_ID2")) {
                                // Secondary insurers are cut to three characters, and empty ones
                                // become null, which also skips the validity check below.
                                if (value.length() > 3) {
                                    value = value.substring(0, 3);
                                }
                                if (value.isEmpty())
                                    value = null;
                            }
                            else if (itemName.equalsIgnoreCase("POJISTOVNA_ID3")) {
                                if (value.length() > 3) {
                                    value = value.substring(0, 3);
                                }
                                if (value.isEmpty())
                                    value = null;
                            }
                            else if (itemName.equalsIgnoreCase("POJISTOVNA_ID4")) {
                                if (value.length() > 3) {
                                    value = value.substring(0, 3);
                                }
                                if (value.isEmpty())
                                    value = null;
                            }
                            else if (itemName.equalsIgnoreCase("POJISTOVNA_ID5")) {
                                if (value.length() > 3) {
                                    value = value.substring(0, 3);
                                }
                                if (value.isEmpty())
                                    value = null;
                            }
                            else if (itemName.equalsIgnoreCase("POJISTOVNA_ID6")) {
                                if (value.length() > 3) {
                                    value = value.substring(0, 3);
                                }
                                if (value.isEmpty())
                                    value = null;
                            }
                            else if (itemName.equalsIgnoreCase("POJISTOVNA_ID7")) {
                                if (value.length() > 3) {
                                    value = value.substring(0, 3);
                                }
                                if (value.isEmpty())
                                    value = null;
                            }
                            else if ((itemName.equalsIgnoreCase("ODBORNOST")) && (value.length() > 3)) {
                                value = value.substring(0, 3);
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA")) {
                                // Diagnoses are upper-cased and, when longer than four characters,
                                // cut to five and trimmed: "a01.1x" becomes "A01.1". Only DIAGNOZA
                                // feeds the main diagnosis check.
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                                mainDiagnosis = value;
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA_2")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA_3")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA_4")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA_5")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA2")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA3")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA4")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA5")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA6")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA7")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA8")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA9")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA10")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA11")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            }
                            else if (itemName.equalsIgnoreCase("DIAGNOZA12")) {
                                if ((value = value.toUpperCase()).length() > 4) {
                                    value = value.substring(0, 5).trim();
                                }
                            } else if (itemName.equals("POBYTEM")) {
                                continue;
                            }

                            if ((itemName.equals("POBYTEM2")) || (itemName.equals("POBYTEM3")) || (itemName.equals("POBYTEM4")) || (itemName.equals("POBYTEM5")) || (itemName.equals("POBYTEM6")) || (itemName.equals("POBYTEM7")) || (itemName.equals("ODKUD")) || (itemName.equals("KAM")) || (itemName.equals("NEJBLIZSISZZ")))
                            {
                                continue;
                            }
                            // Any insurer value missing from insurerCodes is reported but still
                            // written.
                            if ((itemName.startsWith("POJISTOVNA_ID")) && (value != null) && (insurerCodes.get(value) == null))
                            {
                                MessageBox box;

                                (box = new MessageBox(shell, 65576)).setText(new StringBuilder("Doklad #").append(documentNumber).toString());
                                box.setMessage("Poji\u0161\u0165ovnu se nepoda\u0159ilo ulo\u017eit:\n\nPoji\u0161\u0165ovna " + value + " nen\u00ed platn\u00e1!");

                                AppContext.log("Pri ukladani transportu " + documentNumber + " do\u0161lo k chybe: Pojistovna " + value + " neni platna!");

                                if (cache != null) {
                                    cache.accept(new StringBuilder("Poji\u0161\u0165ovna ").append(value).append(" nen\u00ed platn\u00e1 (doklad #").append(documentNumber).append(")").toString());
                                }
                                else {
                                    box.open();
                                }
                            }
                            if (itemName.equals("KOD_DOPRAVY")) {
                                try {
                                    // An empty or unparsable main code is reported for types other
                                    // than 3; for type 3 it is stored as NULL without a message.
                                    if ((value == null) || (value.isEmpty())) {
                                        throw new Exception("Nen\u00ed zad\u00e1n k\u00f3d dopravy!");
                                    }
                                    // At most the first five characters are parsed, so text after
                                    // a code is dropped: "06713 x" gives 6713.
                                    if (value.length() > 5) {
                                        value = value.substring(0, 5);
                                    }
                                    set.updateInt("KOD_DOPRAVY", Integer.parseInt(value.trim()));
                                } catch (Exception ex) {
                                    MessageBox box;

                                    (box = new MessageBox(shell, 65569)).setText(new StringBuilder("Doklad #").append(documentNumber).toString());
                                    box.setMessage(new StringBuilder("K\u00f3d dopravy se nepoda\u0159ilo ulo\u017eit:\n\n").append(ex.getMessage()).toString());

                                    if (transportRecord.type == 3) {
                                        set.updateNull("KOD_DOPRAVY");
                                    }
                                    else {
                                        AppContext.log(new StringBuilder("P\u0159i ukl\u00e1d\u00e1n\u00ed transportu ").append(documentNumber).append(" do\u0161lo k chyb\u011b: k\u00f3d dopravy se nepoda\u0159ilo ulo\u017eit: ").append(ex.getMessage()).toString());

                                        if (cache != null) {
                                            cache.accept(new StringBuilder("K\u00f3d dopravy se nepoda\u0159ilo ulo\u017eit (doklad #").append(documentNumber).append(")").toString());
                                        }
                                        else {
                                            box.open();
                                        }
                                    }
                                }
                            } else if ((itemName.equals("CISLO_DOKLADU_ZADATELE")) || (itemName.equals("CISLO_DISPECINKU")))
                            {
                                // these fields are not stored
                            } else if (itemName.equals("PAUSAL")) {
                                try {
                                    // PAUSAL takes its first four characters; anything unparsable,
                                    // blank included, stores -1.0.
                                    if (value.length() > 4) {
                                        value = value.substring(0, 4);
                                    }
                                    set.updateDouble("PAUSAL", Double.parseDouble(value.trim()));
                                } catch (Exception ex) {
                                    set.updateDouble("PAUSAL", -1.0D);
                                }
                            } else if (itemName.equals("KOD_DOPRAVY2")) {
                                // The other code slots store NULL when blank or unparsable,
                                // without a message.
                                try {
                                    if (value.length() > 5) {
                                        value = value.substring(0, 5);
                                    }
                                    set.updateInt("KOD_DOPRAVY2", Integer.parseInt(value.trim()));
                                } catch (Exception ex) {
                                    set.updateNull("KOD_DOPRAVY2");
                                }
                            } else if (itemName.equals("KOD_DOPRAVY3")) {
                                try {
                                    if (value.length() > 5) {
                                        value = value.substring(0, 5);
                                    }
                                    set.updateInt("KOD_DOPRAVY3", Integer.parseInt(value.trim()));
                                } catch (Exception ex) {
                                    set.updateNull("KOD_DOPRAVY3");
                                }
                            } else if (itemName.equals("KOD_DOPRAVY4")) {
                                try {
                                    if (value.length() > 5) {
                                        value = value.substring(0, 5);
                                    }
                                    set.updateInt("KOD_DOPRAVY4", Integer.parseInt(value.trim()));
                                } catch (Exception ex) {
                                    set.updateNull("KOD_DOPRAVY4");
                                }
                            } else if (itemName.equals("KOD_DOPRAVY5")) {
                                try {
                                    if (value.length() > 5) {
                                        value = value.substring(0, 5);
                                    }
                                    set.updateInt("KOD_DOPRAVY5", Integer.parseInt(value.trim()));
                                } catch (Exception ex) {
                                    set.updateNull("KOD_DOPRAVY5");
                                }
                            } else if (itemName.equals("KOD_DOPRAVY6")) {
                                try {
                                    if (value.length() > 5) {
                                        value = value.substring(0, 5);
                                    }
                                    set.updateInt("KOD_DOPRAVY6", Integer.parseInt(value.trim()));
                                } catch (Exception ex) {
                                    set.updateNull("KOD_DOPRAVY6");
                                }
                            } else if (itemName.equals("KOD_DOPRAVY7")) {
                                try {
                                    if (value.length() > 5) {
                                        value = value.substring(0, 5);
                                    }
                                    set.updateInt("KOD_DOPRAVY7", Integer.parseInt(value.trim()));
                                } catch (Exception ex) {
                                    set.updateNull("KOD_DOPRAVY7");
                                }
                            } else if (itemName.equals("KOD_DOPRAVY8")) {
                                try {
                                    if (value.length() > 5) {
                                        value = value.substring(0, 5);
                                    }
                                    set.updateInt("KOD_DOPRAVY8", Integer.parseInt(value.trim()));
                                } catch (Exception ex) {
                                    set.updateNull("KOD_DOPRAVY8");
                                }
                            } else if (itemName.equals("KOD_DOPRAVY9")) {
                                try {
                                    if (value.length() > 5) {
                                        value = value.substring(0, 5);
                                    }
                                    set.updateInt("KOD_DOPRAVY9", Integer.parseInt(value.trim()));
                                } catch (Exception ex) {
                                    set.updateNull("KOD_DOPRAVY9");
                                }
                            } else if (itemName.equals("KOD_DOPRAVY10")) {
                                try {
                                    if (value.length() > 5) {
                                        value = value.substring(0, 5);
                                    }
                                    set.updateInt("KOD_DOPRAVY10", Integer.parseInt(value.trim()));
                                } catch (Exception ex) {
                                    set.updateNull("KOD_DOPRAVY10");
                                }
                            } else if (itemName.equals("KOD_DOPRAVY11")) {
                                try {
                                    if (value.length() > 5) {
                                        value = value.substring(0, 5);
                                    }
                                    set.updateInt("KOD_DOPRAVY11", Integer.parseInt(value.trim()));
                                } catch (Exception ex) {
                                    set.updateNull("KOD_DOPRAVY11");
                                }
                            } else if (itemName.equals("KOD_DOPRAVY12")) {
                                try {
                                    if (value.length() > 5) {
                                        value = value.substring(0, 5);
                                    }
                                    set.updateInt("KOD_DOPRAVY12", Integer.parseInt(value.trim()));
                                } catch (Exception ex) {
                                    set.updateNull("KOD_DOPRAVY12");
                                }
                            }
                            else {
                                if (itemName.equals("VZDALENOST")) {
                                    // Distances store the raw field value, not the displayed text:
                                    // a display of 14 from 12.4 × 1.1 stores 12.4.
                                    value = String.valueOf(distance1);
                                }
                                else if (itemName.equals("VZDALENOST2")) {
                                    value = String.valueOf(distance2);
                                }
                                else if (itemName.equals("VZDALENOST3")) {
                                    value = String.valueOf(distance3);
                                }
                                else if (itemName.equals("VZDALENOST4")) {
                                    value = String.valueOf(distance4);
                                }
                                else if (itemName.equals("VZDALENOST5")) {
                                    value = String.valueOf(distance5);
                                }
                                else if (itemName.equals("VZDALENOST6")) {
                                    value = String.valueOf(distance6);
                                }
                                else if (itemName.equals("VZDALENOST7")) {
                                    value = String.valueOf(distance7);
                                }
                                else if (itemName.equals("VZDALENOST8")) {
                                    value = String.valueOf(distance8);
                                }
                                else if (itemName.equals("VZDALENOST9")) {
                                    value = String.valueOf(distance9);
                                }
                                else if (itemName.equals("VZDALENOST10")) {
                                    value = String.valueOf(distance10);
                                }
                                else if (itemName.equals("SPZ")) {
                                    vehiclePlate = value;
                                }
                                else if (itemName.equals("RIDIC")) {
                                    // The name part appended by loadData is dropped, keeping the
                                    // text before the first space.
                                    if (value.indexOf(" ") > 0) {
                                        value = value.substring(0, value.indexOf(" "));
                                    }
                                    driverCode = value;
                                }
                                else if (itemName.startsWith("CIZINEC")) {
                                    // Inverse of the loadData mapping; other values, such as a
                                    // check box's 0 or 1, pass unchanged.
                                    if (value.equals("ne"))
                                        value = "0";
                                    else if (value.equals("ano"))
                                        value = "1";
                                    else if (value.equals("ano EU")) {
                                        value = "4";
                                    }
                                }
                                // Remaining items are written under their own name. A failure is
                                // logged; for KN1 to KN7 nothing more happens, otherwise a box
                                // opens and the loop continues with the next item.
                                try { set.updateString(itemName, value); } catch (Exception ex) {
                                    AppContext.logError("    dlg_EditTransport.updateData(), update resultSet", ex);
                                    MessageBox box;

                                    (box = new MessageBox(shell, 65576)).setText(new StringBuilder("Doklad #").append(documentNumber).toString());
                                    box.setMessage(new StringBuilder("Hodnotu '").append(itemName).append("' se nepoda\u0159ilo ulo\u017eit:\n\n").append(ex.getMessage()).toString());

                                    if ((itemName.equals("KN1")) || (itemName.equals("KN2")) || (itemName.equals("KN3")) || (itemName.equals("KN4")) || (itemName.equals("KN5")) || (itemName.equals("KN6")) || (itemName.equals("KN7")))
                                    {

                                        continue;
                                    }

                                    AppContext.log(new StringBuilder("P\u0159i ukl\u00e1d\u00e1n\u00ed transportu ").append(documentNumber).append(" do\u0161lo k chyb\u011b: hodnotu '").append(itemName).append("' se nepoda\u0159ilo ulo\u017eit: ").append(ex.getMessage()).toString());

                                    box.open();
                                }

                                // Collected after writing; a non-numeric CIZINEC value throws into
                                // the per-item catch below.
                                if (itemName.equals("RC")) {
                                    rc1 = value;
                                }
                                if (itemName.equals("RC2")) {
                                    rc2 = value;
                                }
                                if (itemName.equals("RC3")) {
                                    rc3 = value;
                                }
                                if (itemName.equals("RC4")) {
                                    rc4 = value;
                                }
                                if (itemName.equals("RC5")) {
                                    rc5 = value;
                                }
                                if (itemName.equals("RC6")) {
                                    rc6 = value;
                                }
                                if (itemName.equals("RC7")) {
                                    rc7 = value;
                                }
                                if (itemName.equals("RC8")) {
                                    rc8 = value;
                                }
                                if (itemName.equals("RC9")) {
                                    rc9 = value;
                                }
                                if (itemName.equals("RC10")) {
                                    rc10 = value;
                                }
                                if (itemName.equals("RC11")) {
                                    rc11 = value;
                                }
                                if (itemName.equals("RC12")) {
                                    rc12 = value;
                                }

                                if (itemName.equals("CIZINEC")) {
                                    citizenship1 = Integer.parseInt(value);
                                }
                                if (itemName.equals("CIZINEC2")) {
                                    citizenship2 = Integer.parseInt(value);
                                }
                                if (itemName.equals("CIZINEC3")) {
                                    citizenship3 = Integer.parseInt(value);
                                }
                                if (itemName.equals("CIZINEC4")) {
                                    citizenship4 = Integer.parseInt(value);
                                }
                                if (itemName.equals("CIZINEC5")) {
                                    citizenship5 = Integer.parseInt(value);
                                }
                                if (itemName.equals("CIZINEC6")) {
                                    citizenship6 = Integer.parseInt(value);
                                }
                                if (itemName.equals("CIZINEC7")) {
                                    citizenship7 = Integer.parseInt(value);
                                }
                                if (itemName.equals("CIZINEC8")) {
                                    citizenship8 = Integer.parseInt(value);
                                }
                                if (itemName.equals("CIZINEC9")) {
                                    citizenship9 = Integer.parseInt(value);
                                }
                                if (itemName.equals("CIZINEC10")) {
                                    citizenship10 = Integer.parseInt(value);
                                }
                                if (itemName.equals("CIZINEC11")) {
                                    citizenship11 = Integer.parseInt(value);
                                }
                                if (itemName.equals("CIZINEC12")) {
                                    citizenship12 = Integer.parseInt(value);
                                }
                            } } catch (Exception ex) {
                            // An unexpected failure on any item opens an error box, closes the row
                            // and statement and returns before updateRow, so the row changes of
                            // this save are not written and the STAZKA steps are skipped.
                            AppContext.logError("    dlg_EditTransport.updateData(), unknown error", ex);
                            MessageBox box;

                            (box = new MessageBox(shell, 65569)).setText(new StringBuilder("Doklad #").append(documentNumber).toString());
                            AppContext.log(new StringBuilder("P\u0159i ukl\u00e1d\u00e1n\u00ed transportu ").append(documentNumber).append(" do\u0161lo k chyb\u011b: p\u0159i ukl\u00e1d\u00e1n\u00ed hodnoty '").append(itemName).append("' do\u0161lo k chyb\u011b: ").append(ex.getMessage()).toString());

                            box.setMessage(new StringBuilder("P\u0159i ukl\u00e1d\u00e1n\u00ed hodnoty ").append(itemName).append(" do\u0161lo k chyb\u011b:\n\n").append(ex.getMessage()).toString());
                            box.open();
                            try
                            {
                                if (set != null)
                                    set.close();
                            } catch (Exception exception) {
                            }
                            try
                            {
                                if (statement != null)
                                    statement.close();
                            } catch (Exception exception) {
                            } return;
                        }
                    }

                    // Type 3 stores the doctor in RC7 and KN7 and, when AppContext.persons knows
                    // the code, the name and foreigner flag. It then remembers the first listed
                    // five-digit code and the first two-character code in the static fields for
                    // the next document.
                    if (transportType == 3) {
                        try {
                            set.updateString("RC7", doctorBirthNumber);
                            set.updateInt("KN7", doctorCardNumber);
                            PersonRecord person;

                            if ((person = (PersonRecord)AppContext.persons.get(doctorBirthNumber)) != null)
                            {
                                set.updateString("JMENO7", (person.surname + " " + person.givenName).trim());

                                set.updateInt("CIZINEC7", person.foreigner);
                            }

                            String pausalSuffix = null;
                            String emptySuffix = null;
                            String shortSuffix = null;
                            String emptySuffix2 = null;

                            for (int index = 1; index <= 10; index++) {
                                String suffix = String.valueOf(index);

                                if (index == 1) {
                                    suffix = "";
                                }
                                ItemTree item;
                                if ((item = ReportDocument.findByName(itemTree, new StringBuilder("KOD_DOPRAVY")
                                        .append(suffix).toString())) != null)
                                {
                                    String code;

                                    if ((code = item.getItem("text").stringValue) == null) {
                                        code = "";
                                    }
                                    if ((emptySuffix == null) && (code.isEmpty()) && (index != 2)) {
                                        emptySuffix = suffix;
                                    }
                                    if ((pausalSuffix == null) && (code.equals("79111"))) {
                                        pausalSuffix = suffix;
                                    }
                                    if ((pausalSuffix == null) && (code.equals("79114"))) {
                                        pausalSuffix = suffix;
                                    }
                                    if ((pausalSuffix == null) && (code.equals("06713"))) {
                                        pausalSuffix = suffix;
                                    }
                                    if ((pausalSuffix == null) && (code.equals("6713"))) {
                                        pausalSuffix = suffix;
                                    }
                                    if ((pausalSuffix == null) && (code.equals("06719"))) {
                                        pausalSuffix = suffix;
                                    }
                                    if ((pausalSuffix == null) && (code.equals("6719"))) {
                                        pausalSuffix = suffix;
                                    }
                                    if ((pausalSuffix == null) && (code.equals("06700"))) {
                                        pausalSuffix = suffix;
                                    }
                                    if ((pausalSuffix == null) && (code.equals("6700")))
                                        pausalSuffix = suffix;
                                    if ((pausalSuffix == null) && (code.equals("79205")))
                                        pausalSuffix = suffix;
                                    if ((pausalSuffix == null) && (code.equals("79299")))
                                        pausalSuffix = suffix;
                                    if ((emptySuffix2 == null) && (code.isEmpty()) && (index != 1))
                                        emptySuffix2 = suffix;
                                    if ((shortSuffix == null) && (code.length() == 2))
                                        shortSuffix = suffix;
                                }
                            }
                            if (pausalSuffix != null) {
                                ItemTree item;
                                transportCode = (item = ReportDocument.findByName(itemTree, new StringBuilder("KOD_DOPRAVY")
                                        .append(pausalSuffix).toString())).getItem("text").stringValue;
                            }

                            if (shortSuffix != null) {
                                ItemTree item;
                                defaultCode = (item = ReportDocument.findByName(itemTree, new StringBuilder("KOD_DOPRAVY").append(shortSuffix).toString())).getItem("text").stringValue;
                            }
                        } catch (Exception ignored) {
                        }
                    }
                    // 1 where the insurer pays for the address
                    int originCovered = set.getInt("ODKUD_HRADIZP") != 0 ? 1 : 0;
                    // Each HRADIZP column is reduced to 0 or 1; an uncovered place has its text
                    // cleared in the Mission below, and the sum feeds the two-address check.
                    int nearestCovered = set.getInt("NEJBLIZSISZZ_HRADIZP") != 0 ? 1 : 0;
                    int destinationCovered = set.getInt("KAM_HRADIZP") != 0 ? 1 : 0;
                    int insurerNumber = 0;
                    try { insurerNumber = set.getInt("POJISTOVNA_ID");
                    } catch (Exception ignored) {
                    }
                    boolean isPausal = false;
                    try {
                        // Flags looked up in AppContext.transportCodeFlags under the code followed
                        // by _JEPAUSAL or _JEINFEKCE; a missing key leaves false.
                        isPausal = ((Integer)AppContext.transportCodeFlags.get(set.getString("KOD_DOPRAVY") + "_JEPAUSAL")).intValue() != 0; } catch (Exception ex) {
                    }
                    boolean isInfection = false;
                    try {
                        isInfection = ((Integer)AppContext.transportCodeFlags.get(set.getString("KOD_DOPRAVY") + "_JEINFEKCE")).intValue() != 0; } catch (Exception ex) {
                    }
                    // The Mission is rebuilt from the row; AppContext.evaluateTransport receives
                    // the type and the row.
                    Mission mission;

                    (mission = new Mission(transportRecord.sequence, transportRecord.groupId, transportRecord.type, transportRecord.priority, set.getDate("DNE"), set.getDate("ODJEZD"), set.getDate("PRIJEZD"), insurerNumber, set.getString("SPZ"), set.getString("RC"), (set.getString("PRIJMENI") + " " + set.getString("JMENO")).trim(), set.getString("DUVOD"), set.getInt("DOPROVOD") != 0, isPausal, isInfection, set.getInt("CIZINEC"), batchNumber, set.getInt("SEKUNDARNITRANSPORT"), set.getInt("KORONER"), set.getInt("XxlPacient"), AppContext.evaluateTransport(transportRecord.type, set), set.getInt("BADTRANSPORTTIME"), set.getString("ICP"), set.getString("ICP_FIRMY"))).place = set.getString("ODKUD_OBEC");

                    // Place text is ODKUD_OBEC, a comma when it is non-empty, then street and
                    // house number, trimmed: "obec, ulice 12".
                    if (mission.place.length() > 0) {
                        mission.place += ", ";
                    }
                    mission.place = (mission.place + set.getString("ODKUD_ULICE") + " " + set.getString("ODKUD_POPISNE")).trim();
                    // Type 2 uses the POBYTEM address, other types the KAM address.
                    if (mission.type == 2) {
                        mission.address = set.getString("POBYTEM_OBEC");
                        if (mission.address.length() > 0) {
                            mission.address += ", ";
                        }
                        mission.address = (mission.address + set.getString("POBYTEM_ULICE") + " " + set.getString("POBYTEM_POPISNE")).trim();
                    } else {
                        mission.address = set.getString("KAM_OBEC");
                        if (mission.address.length() > 0) {
                            mission.address += ", ";
                        }
                        mission.address = (mission.address + set.getString("KAM_ULICE") + " " + set.getString("KAM_POPISNE")).trim();
                    }
                    mission.comment = set.getString("NEJBLIZSISZZ_OBEC");
                    if (mission.comment.length() > 0) {
                        mission.comment += ", ";
                    }
                    mission.comment = (mission.comment + set.getString("NEJBLIZSISZZ_ULICE") + " " + set.getString("NEJBLIZSISZZ_POPISNE")).trim();

                    // Places the insurer does not cover are blanked.
                    if (originCovered == 0) {
                        mission.place = "";
                    }
                    if (nearestCovered == 0) {
                        mission.comment = "";
                    }
                    if (destinationCovered == 0) {
                        mission.address = "";
                    }
                    // All changes of this save are written here at once; the checks below run on
                    // data already stored.
                    set.updateRow();
                    set.close();
                    statement.close();
                    // The navigation entry takes the new values; closed holds the batch number.
                    transportRecord.date = mission.date;
                    transportRecord.status = mission.status;
                    transportRecord.code = mission.code;
                    transportRecord.title = mission.title;
                    transportRecord.lastName = mission.lastName;
                    transportRecord.firstName = mission.firstName;
                    transportRecord.delayed = mission.delayed;
                    transportRecord.planned = mission.planned;
                    transportRecord.internal = mission.internal;
                    transportRecord.kind = mission.kind;
                    transportRecord.startDate = mission.startDate;
                    transportRecord.place = mission.place;
                    transportRecord.address = mission.address;
                    transportRecord.comment = mission.comment;
                    transportRecord.endDate = mission.endDate;
                    transportRecord.closed = batchNumber;
                    transportRecord.shared = mission.shared;
                    transportRecord.kept = mission.kept;
                    transportRecord.excluded = mission.excluded;
                    transportRecord.weight = mission.weight;
                    transportRecord.urgent = mission.urgent;
                    transportRecord.minValue = mission.minValue;
                    transportRecord.maxValue = mission.maxValue;
                    if (rc1 != null) {
                        savePerson(rc1, "", false, false);
                    }
                    ItemTree item;
                    // The main RC is checked only when its item is editable, even if empty; the
                    // others only when non-empty.
                    if (((item = ReportDocument.findByName(itemTree, "RC")) != null) && (FormWindow.isEditable(item))) {
                        Sanitka.checkRC(rc1, citizenship1);
                    }
                    if ((rc2 != null) && (rc2.length() > 0)) {
                        Sanitka.checkRC(rc2, citizenship2);
                    }
                    if ((rc3 != null) && (rc3.length() > 0)) {
                        Sanitka.checkRC(rc3, citizenship3);
                    }
                    if ((rc4 != null) && (rc4.length() > 0)) {
                        Sanitka.checkRC(rc4, citizenship4);
                    }
                    if ((rc5 != null) && (rc5.length() > 0)) {
                        Sanitka.checkRC(rc5, citizenship5);
                    }
                    if ((rc6 != null) && (rc6.length() > 0)) {
                        Sanitka.checkRC(rc6, citizenship6);
                    }
                    if ((rc7 != null) && (rc7.length() > 0)) {
                        Sanitka.checkRC(rc7, citizenship7);
                    }
                    if ((rc8 != null) && (rc8.length() > 0)) {
                        Sanitka.checkRC(rc8, citizenship8);
                    }
                    if ((rc9 != null) && (rc9.length() > 0)) {
                        Sanitka.checkRC(rc9, citizenship9);
                    }
                    if ((rc10 != null) && (rc10.length() > 0)) {
                        Sanitka.checkRC(rc10, citizenship10);
                    }
                    if ((rc11 != null) && (rc11.length() > 0)) {
                        Sanitka.checkRC(rc11, citizenship11);
                    }
                    if ((rc12 != null) && (rc12.length() > 0)) {
                        Sanitka.checkRC(rc12, citizenship12);
                    }
                    if (mainDiagnosis.length() > 0) {
                        // A main diagnosis valid on the document date whose TYP is "*" is
                        // reported; lookup failures are ignored.
                        try {
                            int supDay = 1;
                            try {
                                supDay = Integer.parseInt(ReportDocument.findByName(itemTree, "supDne").getItem("text").stringValue.substring(0, 2)); } catch (Exception ex) {
                            }
                            String dateString = new StringBuilder().append(supDay).append(".").append(month + 1).append(".").append(year).toString();
                            Statement checkStatement;

                            ResultSet checkSet;
                            if (((checkSet = (checkStatement = Database.diagnosisConnection().createStatement()).executeQuery(new StringBuilder("SELECT * FROM ").append(Database.diagnosisTable()).append(" WHERE ((PLATNOST_OD <= '").append(dateString).append("') AND ('").append(dateString).append("' <= PLATNOST_DO) AND (").append(Database.columnName("ID")).append(" = '").append(mainDiagnosis.replace("'", "''")).append("'));").toString())).next()) && (checkSet.getString("TYP").equals("*")))
                            {
                                MessageBox box;

                                (box = new MessageBox(shell, 65576)).setText(new StringBuilder("Doklad #").append(documentNumber).toString());
                                AppContext.log("P\u0159i ukl\u00e1d\u00e1n\u00ed transportu " + documentNumber + " do\u0161lo k chyb\u011b: Hv\u011bzdi\u010dkov\u00e1 diagn\u00f3za nesm\u00ed b\u00fdt hlavn\u00ed diagn\u00f3zou!");
                                box.setMessage("POZOR:\n\nHv\u011bzdi\u010dkov\u00e1 diagn\u00f3za nesm\u00ed b\u00fdt hlavn\u00ed diagn\u00f3zou!");

                                if (cache != null) {
                                    cache.accept(new StringBuilder("Hv\u011bzdi\u010dkov\u00e1 diagn\u00f3za nesm\u00ed b\u00fdt hlavn\u00ed diagn\u00f3zou (doklad #").append(documentNumber).append(")").toString());
                                }
                                else {
                                    box.open();
                                }
                            }
                            checkSet.close();
                            checkStatement.close();
                        } catch (Exception ex) {
                        }
                    }
                    if ((mission.type == 1) && (featureEnabled)) {
                        // Duration in seconds between the Mission's start and end; the distance
                        // goes in metres with speedFactor in m/s, and the result is stored
                        // directly as BADTRANSPORTTIME because the row is already written.
                        long duration = 0L;
                        try
                        {
                            duration = Math.abs(mission.endDate.getTime() - mission.startDate.getTime()) / 1000L;
                        } catch (Exception ignored) {
                        }
                        boolean badTime = checkTransportTime(documentNumber, 1000.0D * distance1, duration, lastResult, speedFactor, dataSource.routingMode() == 0);

                        transportRecord.urgent = (mission.urgent = badTime ? 1 : 0);
                        Statement updateStatement;
                        (updateStatement = AppContext.connection.createStatement()).executeUpdate(new StringBuilder("UPDATE TRANSPORT SET BADTRANSPORTTIME=").append(mission.urgent).append(" WHERE (ID=").append(documentNumber).append(");").toString());

                        updateStatement.close();
                    }

                    // Forms 2009 and 2013 need exactly two of the three places ticked; the row is
                    // already saved, so this only reports and, through the catch below, skips the
                    // STAZKA linking.
                    if (((activeTemplate == docTemplate2) || (activeTemplate == docTemplate3)) && (originCovered + nearestCovered + destinationCovered != 2))
                    {
                        throw new Exception("Hrad\u00ed ZP - nejsou zatr\u017eeny pr\u00e1v\u011b dv\u011b adresy!");
                    } } catch (FormException formException) { throw formException;
                } catch (Exception ex) {
                    // FormException passes to the caller; any other exception is logged and shown,
                    // and the method returns before the STAZKA steps.
                    AppContext.log("P\u0159i ukl\u00e1d\u00e1n\u00ed transportu " + documentNumber + " do\u0161lo k chyb\u011b: " + ex.getMessage());
                    AppSupport.showError(ex, shell, new StringBuilder("Doklad #").append(documentNumber).append(": ukl\u00e1d\u00e1n\u00ed dat").toString());
                    return;
                }
                finally {
                    AppSupport.disableShading();
                }
            }
            // STAZKA linking runs even when nothing was saved. With a link already known, the
            // service record in memory with that number has its end moved to this document's date
            // when its day of month is earlier, the table follows, and the method returns.
            if (rawText != null) {
                ServiceRecord found = null;
                try
                {
                    // A non-numeric link throws and the method returns.
                    int parseInt = Integer.parseInt(rawText);
                    for (ServiceRecord candidate : (ArrayList<ServiceRecord>)AppContext.serviceRecords) {
                        ServiceRecord match;
                        if ((match = candidate).number == parseInt) {
                            found = match;
                            break;
                        }
                    }
                    if (found != null) {
                        Calendar calendar;
                        (calendar = new GregorianCalendar()).setTimeInMillis(found.endDate.getTime());
                        int dayOfMonth;

                        if ((dayOfMonth = calendar.get(5)) < day) {
                            found.endDate = transportRecord.date;
                            Statement statement = AppContext.connection.createStatement();
                            String dateText = day + "." + (month + 1) + "." + year;
                            statement.executeUpdate(new StringBuilder("UPDATE STAZKA SET STAZKA_DO = '").append(dateText).append("' WHERE (OID = ").append(rawText).append(");").toString());
                            statement.close();
                        }
                    }

                    return;
                }
                catch (Throwable ignored)
                {
                    return;
                }
            }
            // A later version takes the link stored on the group's first row.
            if (documentNumber != lastDocNumber) {
                try {
                    AppSupport.enableShading();
                    Statement statement;
                    ResultSet set;
                    (set = (statement = AppContext.connection.createStatement()).executeQuery(new StringBuilder("SELECT STAZKA FROM TRANSPORT WHERE (ID = ").append(lastDocNumber).append(");").toString())).next();
                    rawText = set.getString("STAZKA");
                    set.close();
                    statement.close();
                } catch (Exception ignored) {
                } finally {
                    AppSupport.disableShading();
                }
            }

            // Looks for a STAZKA with the same plate and driver whose range holds the day, lowest
            // OID first; for a transport spanning two days the range must end after the day.
            if (rawText == null)
                try
            {
                AppSupport.enableShading();
                String dateText = day + "." + (month + 1) + "." + year;

                Calendar calendar1;
                (calendar1 = new GregorianCalendar()).setTime(transportRecord.startDate);
                Calendar calendar2;
                (calendar2 = new GregorianCalendar()).setTime(transportRecord.endDate);
                String plate = String.valueOf(vehiclePlate).replace("'", "''");
                String driver = String.valueOf(driverCode).replace("'", "''");
                String query = calendar1.get(5) == calendar2.get(5) ? new StringBuilder("SELECT * FROM STAZKA WHERE ((STAZKA_OD <= '").append(dateText).append("') AND ('").append(dateText).append("' <= STAZKA_DO) AND (SPZ = '").append(plate).append("') AND (RIDIC = '").append(driver).append("')) ORDER BY OID").toString() : new StringBuilder("SELECT * FROM STAZKA WHERE ((STAZKA_OD <= '").append(dateText).append("') AND ('").append(dateText).append("' < STAZKA_DO) AND (SPZ = '").append(plate).append("') AND (RIDIC = '").append(driver).append("')) ORDER BY OID").toString();

                Statement statement;
                ResultSet set;
                if ((set = (statement = AppContext.connection.createStatement()).executeQuery(query)).next()) {
                    rawText = set.getString("OID");
                }
                set.close();
                statement.close();
            } catch (Exception ignored) {
            } finally {
                AppSupport.disableShading();
            }
            // Without a match, a new STAZKA takes its OID from the gen_stazka_id generator and
            // covers the day, or the day and the next one when the transport spans two days; it is
            // also added to AppContext.serviceRecords.
            if ((rawText == null) && (driverCode != null) && (vehiclePlate != null))
                try {
                    AppSupport.enableShading();

                    Calendar calendar2;
                    (calendar2 = new GregorianCalendar()).setTime(transportRecord.startDate);
                    Calendar calendar3;
                    (calendar3 = new GregorianCalendar()).setTime(transportRecord.endDate);
                    Calendar calendar4;
                    (calendar4 = new GregorianCalendar()).set(5, 1);
                    // Day 1 was set first, before year and month, so no rollover occurs before the
                    // real day is set.
                    calendar4.set(1, year);
                    calendar4.set(2, month);
                    calendar4.set(5, day);
                    Calendar calendar5;
                    (calendar5 = new GregorianCalendar()).setTime(calendar4.getTime());
                    if (calendar2.get(5) != calendar3.get(5)) {
                        calendar5.add(5, 1);
                    }
                    Statement statement;
                    ResultSet set;
                    (set = (statement = AppContext.connection.createStatement()).executeQuery("SELECT GEN_ID(gen_stazka_id,1) AS NEW_ID FROM RDB$DATABASE;")).next();
                    String newId = set.getString("NEW_ID");
                    set.close();
                    statement.close();
                    Statement insertStatement = AppContext.connection.createStatement();
                    String fromText = calendar4.get(5) + "." + (calendar4.get(2) + 1) + "." + year;
                    String toText = calendar5.get(5) + "." + (calendar5.get(2) + 1) + "." + year;
                    insertStatement.executeUpdate(new StringBuilder("INSERT INTO STAZKA (OID, OBDOBI_ROK, OBDOBI_MESIC, RIDIC, SPZ, STAZKA_OD, STAZKA_DO) VALUES (").append(newId).append(", ").append(year).append(", ").append(month + 1).append(", '").append(driverCode.replace("'", "''")).append("', '").append(vehiclePlate.replace("'", "''")).append("', '").append(fromText).append("', '").append(toText).append("')").toString());

                    insertStatement.close();
                    AppContext.serviceRecords.add(new ServiceRecord(Integer.parseInt(newId), vehiclePlate, driverCode, calendar4.getTime(), calendar5.getTime()));

                    AppContext.mainWindow.updateServiceRecordCount(AppContext.serviceRecords.size());
                    rawText = newId;
                } catch (Exception ignored) {
                } finally {
                    AppSupport.disableShading();
                }
            // Every row of the group gets the link.
            if (rawText != null)
                try {
                    AppSupport.enableShading();
                    Statement statement;
                    (statement = AppContext.connection.createStatement()).executeUpdate(new StringBuilder("UPDATE TRANSPORT SET STAZKA=").append(rawText).append(" WHERE (TRANSPORT_ID=").append(lastDocNumber).append(");").toString());

                    statement.close();
                } catch (Exception ex) {
                    MessageBox box;

                    (box = new MessageBox(shell, 65569)).setText(new StringBuilder("Doklad #").append(documentNumber).toString());
                    AppContext.log(new StringBuilder("P\u0159i ukl\u00e1d\u00e1n\u00ed odkazu na stazku do\u0161lo k chyb\u011b: ").append(ex.getMessage()).toString());

                    box.setMessage(new StringBuilder("P\u0159i ukl\u00e1d\u00e1n\u00ed odkazu na stazku do\u0161lo k chyb\u011b:\n\n").append(ex.getMessage()).toString());
                    box.open();
                } finally {
                    AppSupport.disableShading();
                }
            AppContext.log("<-- dlg_EditTransport.updateData()");
        } catch (Throwable undeclared) {
            // Any throwable leaves through sneakyThrow without a throws clause.
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Print button; loadData shows it and the options button only for type 1.
     */
    private org.eclipse.swt.widgets.Button dialog;
    org.eclipse.swt.widgets.Button doctorTransportBox;
    
	/**
	 * Moves the entryList selection one row up, saves the current document when batchNumber is 0,
	 * then loads the row above with the template for its type. Returns false at the first row, for
	 * a row type that cannot be shown, when the row is the same document, or when no template
	 * fits; in the last two cases the selection has already moved.
	 */
	final boolean previousDocument()
	{
		Mission successor;
		
		try 
		{
			int i=0;
			
			if( (i=this.entryList.getSelectionIndex())<=0)
				return false;
			    
			i--;
			 
		    successor = (Mission)EditTransportDialog.entries.get(i);
		    		    
			// Type 0 is refused; the highest allowed type is 3 without fourthTypeSet, 4 with it
			// and 5 when activeRecord is set as well.
			if (successor.type==0 || (successor.type>(EditTransportDialog.fourthTypeSet!=null? (EditTransportDialog.activeRecord!=null? 5 : 4) : 3 )))
			{
				return false;
			}  	
					
			this.entryList.deselectAll();			
			this.entryList.select(i);
			this.entryList.showItem(this.entryList.getItem(i));
			
	    } 
		catch( Exception ex )
		{
	      return false;   
	    }
		
		try
		{
		      
	    	 AppSupport.enableShading();
	    	
	    	 // The current document is saved first unless it is in a batch.
	    	 if(this.batchNumber==0)
	    		 this.updateData();
		    	
	        if( this.documentNumber == successor.sequence )
	        {
	        	return false;
	        }
	       
	        // Types 4 and 5 clear the selected control so loadData can pick the first empty
	        // required field of the next document.
	        if (this.transportRecord.type == 4) controller.selectedControl = null;
	        
	        if (this.transportRecord.type == 5) controller.selectedControl = null;
	        
	        // Both ids start equal; loadData replaces lastDocNumber with TRANSPORT_ID.
	        this.documentNumber= this.lastDocNumber = successor.sequence;
	        
	        this.transportRecord = successor;
	        	    
	    	this.activeTemplate = null;
	    	
	    	// Type 1 uses docTemplate3 for periods from the cutoff in the condition on, and
	    	// docTemplate2 before it.
	    	if (this.transportRecord.type == 1)
	    	{
	    		this.activeTemplate = EditTransportDialog.docTemplate2;
	    		
	    		if (AppContext.periodYear>2013 || (AppContext.periodYear==2013 && AppContext.periodMonth>=7))
	    		{
		    		this.activeTemplate = EditTransportDialog.docTemplate3;
	    		}
	    	}
	    	else if (this.transportRecord.type==2)
	    	{
	    		this.activeTemplate = this.activeSlot;
	    	}
	    	else if (this.transportRecord.type==3)
	    	{
	    		this.activeTemplate = EditTransportDialog.docTemplate8;
	    	}
	    	else if (this.transportRecord.type == 4 && fourthTypeSet!=null)
	    	{
	    		this.activeTemplate = fourthTypeSet;
	    	}
	    	else if (this.transportRecord.type == 5 && activeRecord!=null)
	    	{
	    		this.activeTemplate = activeRecord;
	    	}
	    	else if (this.transportRecord.type <0 )
	    	{
	    		// Internal types search settings for a numeric key equal to the negated type; the
	    		// last matching key wins.
	    		Object [] tmp = EditTransportDialog.settings.keySet().toArray();
	    		
	    		for(int i=0; i< tmp.length; i++)
	    		{
	    			try
	    			{
		    		    int z = Integer.parseInt((String)tmp[i]);
		    		    
		    		    if (z==-this.transportRecord.type)
		    		    {
		    		    	this.activeTemplate = (ReportDocument)EditTransportDialog.settings.get(tmp[i]);
			    		}	
	    			}
			    	catch (Exception ex)
	            	{} 
	    		}
	    	}
	    	
	    	// Without a template the document cannot be shown: an error is reported and the window
	    	// closes.
	    	if (this.activeTemplate==null)
	    	{
	            AppContext.showError(new Exception("Neznámý druh dokladu."),this.shell);
	            this.shell.close();
	            return false;
	    	}
	    	
	    		     		   	 
	        // The editor is hidden while loadData rebuilds the tree and shown again afterwards.
	        controller.hideEditor();
	        loadData();
	        controller.showEditor();
	     
	    } 
	    catch( FormException edx ) 
	    {
	    } 
	    catch( Exception ex ) 
	    {
	        // FormException is silent; other failures show their message, and the method still
	        // returns true after redrawing.
	        org.eclipse.swt.widgets.MessageBox messageBox = new org.eclipse.swt.widgets.MessageBox( this.shell, 65569 );
	        messageBox.setText( "Doklad #" + this.documentNumber );
	        
	        try 
	        {
	        	messageBox.setMessage( ex.getMessage() );
	        } 
	        catch( Exception ex2 ) 
	        {
	        	messageBox.setMessage( "Unknown error." );
	        }
	        messageBox.open();
	    } 
	    finally
	    {
	      AppSupport.disableShading();
	    }
	    
	    controller.refreshSheet();
	    
	    try 
	    {
	    	// A failure placing the cursor is ignored.
	    	controller.editor.cursor.moveToSelection();
	    } 
	    catch( Exception ex ) 
	    {
	    }
	    
	    return true;
	  }
	
	/**
	 * Like previousDocument but one row down, saving only when b is true. A selection below 0
	 * returns false, and a step past the last row throws in entries.get and returns false.
	 */
	@SuppressWarnings("unused")
    private boolean nextDocument( boolean b)
	 {
		Mission tmp;
		
		try 
		{
			int i=0;
			
			if( (i=this.entryList.getSelectionIndex())<0)
				return false;
			    
			i++;
			 
		    tmp = (Mission)EditTransportDialog.entries.get(i);
		    		    
		    // Unlike previousDocument, type 5 rows are allowed whenever activeRecord is set, even
		    // without fourthTypeSet.
		    int p = 4;
		    if (EditTransportDialog.fourthTypeSet==null) p = 3;
		    if (EditTransportDialog.activeRecord!=null) p = 5;
		    
			if (tmp.type==0 || tmp.type > p)
			{
				return false;
			} 			
			this.entryList.deselectAll();			
			this.entryList.select(i);
			this.entryList.showItem(this.entryList.getItem(i));			
	        		   		 
	    } 
		catch( Exception ex )
		{
	      return false;
	    }
		
		try
		{
	    	 AppSupport.enableShading();
	    	
	    	 if (b)
	    	 {
		    	 if(this.batchNumber==0)
		    		 this.updateData();
	    	 }
		    	
	        if( this.documentNumber == tmp.sequence )
	        {
	          return false;
	        }
	        
	        if (this.transportRecord.type == 4) controller.selectedControl = null;
	        
	        if (this.transportRecord.type == 5) controller.selectedControl = null;
	        
	        this.documentNumber= this.lastDocNumber = tmp.sequence;
	        
	        this.transportRecord = tmp;
	        
	        
	    	this.activeTemplate = null;
	    	
	    	if (this.transportRecord.type == 1)
	    	{
	    		this.activeTemplate = EditTransportDialog.docTemplate2;
	    		
	    		if (AppContext.periodYear>2013 || (AppContext.periodYear==2013 && AppContext.periodMonth>=7))
	    		{
		    		this.activeTemplate = EditTransportDialog.docTemplate3;
	    		}
	    	}
	    	else if (this.transportRecord.type==2)
	    	{
	    		this.activeTemplate = this.activeSlot;
	    	}
	    	else if (this.transportRecord.type==3)
	    	{
	    		this.activeTemplate = EditTransportDialog.docTemplate8;
	    	}
	    	else if (this.transportRecord.type == 4 && fourthTypeSet!=null)
	    	{
	    		this.activeTemplate = fourthTypeSet;
	    	}
	    	else if (this.transportRecord.type == 5 && activeRecord!=null)
	    	{
	    		this.activeTemplate = activeRecord;
	    	}
	    	else if (this.transportRecord.type <0 )
	    	{
	    		Object [] tmp2 = EditTransportDialog.settings.keySet().toArray();
	    		
	    		for(int ie=0; ie< tmp2.length; ie++)
	    		{
	    			try
	    			{
		    		    int z = Integer.parseInt((String)tmp2[ie]);
		    		    
		    		    if (z==-this.transportRecord.type)
		    		    {
		    		    	this.activeTemplate = (ReportDocument)EditTransportDialog.settings.get(tmp2[ie]);
			    		}	
	    			}
			    	catch (Exception ex)
	            	{} 
	    		}
	    	}
	    	
	    	if (this.activeTemplate==null)
	    	{
	            AppContext.showError(new Exception("Neznámý druh dokladu."),this.shell);
	            this.shell.close();
	            return false;
	    	}
	    	        	    		     		   	 
	        controller.hideEditor();
	        loadData();
	        controller.showEditor();
	        
	     
	    } 
	    catch( FormException edx ) 
	    {
	    } 
	    catch( Exception ex ) 
	    {
	        org.eclipse.swt.widgets.MessageBox messageBox = new org.eclipse.swt.widgets.MessageBox( this.shell, 65569 );
	        messageBox.setText( "Doklad #" + this.documentNumber );
	        
	        try 
	        {
	        	messageBox.setMessage( ex.getMessage() );
	        } 
	        catch( Exception ex2 ) 
	        {
	        	messageBox.setMessage( "Unknown error." );
	        }
	        messageBox.open();
	    } 
	    finally 
	    {
	      AppSupport.disableShading();
	    }
	    
	    controller.refreshSheet();
	    
	    try 
	    {
	    	controller.editor.cursor.moveToSelection();
	    } 
	    catch( Exception ex ) 
	    {
	    }
	    
	    return true;
	  }

    /**
     * Owner shell; when it is null the dialog gets its own top-level shell and the previous and
     * page buttons are hidden.
     */
    private org.eclipse.swt.widgets.Shell parentShell = null;
    
    /**
     * Previous-document button, enabled by loadData only above the first row.
     */
    private org.eclipse.swt.widgets.Button pendingDialog = null;
    
	/**
	 * Builds the shell and every widget: a sheet over most of the client area and a bottom bar
	 * with the version combo, new-version button, distance selector, previous, page, print,
	 * options and close buttons, plus the pausal, infection and seven route buttons on the sheet.
	 * It then reads ICP_LIST and ICP_ODBORNOSTI_LIST and registers the listeners last.
	 */
	@SuppressWarnings("deprecation")
    private void buildUi()
	{
		try 
		{
			AppSupport.enableShading();
			
			// u is the row height and the unit of the bar's sizes.
			int u = AppContext.getRowHeight();
			
			if (parentShell==null)
			{
				shell = new org.eclipse.swt.widgets.Shell(84064);
			}
			else
			{
				shell = new org.eclipse.swt.widgets.Shell(parentShell, 34912);
			}
			
			// Dots per inch over 25.4 give pixels per millimetre: at 96 dpi about 3.78, so the 200
			// mm width is about 755 pixels plus u.
			double a = org.eclipse.swt.widgets.Display.getDefault().getDPI().x / 25.4d;
			double b = org.eclipse.swt.widgets.Display.getDefault().getDPI().y / 25.4d;
									
			shell.setSize(new org.eclipse.swt.graphics.Point( 
					(int) (a * 200d) + u,
					(int) (b * 150d) + 4 * u + u/2));
						
			
			org.eclipse.swt.graphics.Rectangle x2 = null;
			
			if (parentShell!=null)
				x2 = parentShell.getBounds();
			else
				x2 = org.eclipse.swt.widgets.Display.getDefault().getBounds();
				
			org.eclipse.swt.graphics.Rectangle x3 = shell.getBounds();			
			
			// Centred on the parent, or on the display without one: parent x 100 and width 1000
			// with an 800-wide dialog give x 500; negative results are clamped to 0.
			int m = x2.x + x2.width / 2 - x3.width / 2;
			int n = x2.y + x2.height / 2 - x3.height / 2;
			
			m = Math.max(0,m);
			n = Math.max(0,n);
			
			shell.setLocation(m,n);
			
			
			shell.a(new DialogShellListener(this));
			
			controller = new FormWindow(shell, activeTemplate, 262144);
			
			// The sheet leaves u + 22 + u/2 pixels at the bottom for the bar.
			controller.setBounds(new org.eclipse.swt.graphics.Rectangle(0, 0, shell.getClientArea().width, shell.getClientArea().height - u - 22 - u/2));
						
			controller.sheetListener = new ShortcutKeyListener(this);
			
			controller.editor = new FormContext(this, controller, controller);
					
			org.eclipse.swt.widgets.Label main;
			
			(main = new org.eclipse.swt.widgets.Label(shell, 258)).setBounds(
					new org.eclipse.swt.graphics.Rectangle(
							0, 
							controller.getSize().y + 1, 
							shell.getSize().x,
							2));
			
			// r is the top of the bar row, 5u/11 below the sheet.
			int r = controller.getSize().y + 5 * u / 11; 
			
			davkaHeader = new org.eclipse.swt.widgets.Label(shell, 131072);
			davkaHeader.setText("Verze transportu:");
			davkaHeader.pack();
			davkaHeader.setBounds(new org.eclipse.swt.graphics.Rectangle(0, r + 3,davkaHeader.getSize().x+15, davkaHeader.getSize().y));
						
			davkaList = new org.eclipse.swt.widgets.Combo(shell, 2060);
			// Width fits the label "1. dávka (původní)" plus u.
			davkaList.setBounds(new org.eclipse.swt.graphics.Rectangle(davkaHeader.getSize().x + 5, r, AppContext.textExtent("1. dávka (původní)",(org.eclipse.swt.graphics.Font)null).x + u, u));
						
			// Hidden until loadData finds a version group.
			davkaHeader.setVisible(false);			
			davkaList.setVisible(false);
			davkaList.setBackground(new org.eclipse.swt.graphics.Color( org.eclipse.swt.widgets.Display.getCurrent(), 220, 220, 0));
			
			if (calcAllowed)
			{
				// Created only when changes are allowed, so confirmDialog stays null otherwise and
				// loadData checks for that.
				confirmDialog = new org.eclipse.swt.widgets.Button(shell, 264);
				
				confirmDialog.setBounds(new org.eclipse.swt.graphics.Rectangle(
	                    davkaList.getLocation().x + davkaList.getSize().x + 10, 
	                    r, 
	                    u + 2, 
	                    u));
				
				confirmDialog.setVisible(false);
				confirmDialog.setToolTipText("nová verze dokladu");
				confirmDialog.setImage(  SteelIcon.getImage());
				confirmDialog.a( new NewVersionListener(this));	
			}

			davkaList.addKeyListener(controller.sheetListener);
			
			// Children of the sheet, so loadData positions them in page coordinates.
			pausalBox = new org.eclipse.swt.widgets.Button(controller, 32);
			pausalBox.setText(" paušál");
			pausalBox.pack();
			pausalBox.setBackground(shell.getDisplay().getSystemColor(1));
            pausalBox.addKeyListener(controller.sheetListener);
			
			infectionBox = new org.eclipse.swt.widgets.Button(controller, 32);		
			infectionBox.setText(" infekční");
			infectionBox.pack();
			infectionBox.setBackground(shell.getDisplay().getSystemColor(1));
            infectionBox.addKeyListener(controller.sheetListener);
			
			controls = new org.eclipse.swt.widgets.Button[7];
			
			// Seven route buttons, one per leg; each listener gets its 1-based leg number.
			for (int j=0; j<7; j++)
			{
				controls[j] = new org.eclipse.swt.widgets.Button(controller, 8);
				
				controls[j].setImage( XpmIconFour.getImage());
				controls[j].setToolTipText("nalezená cesta");
				controls[j].setSize(u + 2, u);
				controls[j].setBackground(shell.getDisplay().getSystemColor(1));
	            controls[j].addKeyListener(controller.sheetListener);
	            
	            controls[j].a(new RouteButtonListener(this, j+1));
			}			
			
			int nm3 = u / 2;
			
			org.eclipse.swt.widgets.Label dd;
			(dd = new org.eclipse.swt.widgets.Label(shell, 131072)).setText("Vzdálenosti:"); 
			dd.pack();									
	
			// Distance selector; its listener is added at the end of buildUi.
			dataSource = new DataControl( shell, 2060 );
			dataSource.c("způsob zadávání vzdáleností");
			int x6 = AppContext.textExtent("automaticky_", (org.eclipse.swt.graphics.Font)null).x + u;
			dataSource.a(new org.eclipse.swt.graphics.Rectangle(
					shell.getClientArea().width - 153 - x6 - 3 * u - nm3, 
                    r, 
                    x6, 
                    u));
            
            dataSource.d("ručně");
            dataSource.d("automaticky");
            dataSource.a(controller.sheetListener);
            
            dd.setLocation(dataSource.aB().a + -dd.getSize().x - 5, r + 4);       
		
            // Previous-document button, hidden without a parent shell.
            pendingDialog = new org.eclipse.swt.widgets.Button(shell, 0);
			pendingDialog.setBounds(new org.eclipse.swt.graphics.Rectangle(
					shell.getClientArea().width - 143 - 3 * u - nm3, 
                    r, 
                    u + 2, 
                    u));
			pendingDialog.setToolTipText("předchozí doklad (PgUp)");
			if (parentShell==null) pendingDialog.setVisible(false);
			pendingDialog.setImage(  BlueBubbleIcon.getImage());
			pendingDialog.a( new PreviousDocumentListener(this));
            pendingDialog.addKeyListener(controller.sheetListener);
            
            this.pageButton = new org.eclipse.swt.widgets.Button(shell, 0);
			this.pageButton.setBounds(new org.eclipse.swt.graphics.Rectangle(
					shell.getClientArea().width - 140 - 2 * u - nm3, 
                    r, 
                    u + 2, 
                    u));
			if (parentShell==null) this.pageButton.setVisible(false);
			// Two images: nextPageImage when moving on, listViewer for the last row, chosen by
			// loadData.
			this.nextPageImage = BlueArrowIcon.getImage();
			this.nextPageImage.setBackground(this.pageButton.getBackground());
			this.listViewer = SteelIcon.getImage();
			this.listViewer.setBackground(this.pageButton.getBackground());
			this.pageButton.a( new PageButtonListener(this));
            this.pageButton.addKeyListener(controller.sheetListener);
			
			dialog = new org.eclipse.swt.widgets.Button(shell, 0);
			dialog.setBounds(new org.eclipse.swt.graphics.Rectangle(
					shell.getClientArea().width - 130 - u - nm3, 
                    r, 
                    u + 2, 
                    u));
			// Tooltip fixed from isNew at build time.
			dialog.setToolTipText(this.isNew ? "tisk celého dokladu":"tisk části B");
			dialog.setImage( BlueSpeechIcon.getImage());
			dialog.a( new PrintListener(this));
            dialog.addKeyListener(controller.sheetListener);
			
            doctorTransportBox = new org.eclipse.swt.widgets.Button(shell, 0);
			doctorTransportBox.setToolTipText( "možnosti tisku");
			doctorTransportBox.setImage(  ArrowImage.getImage());
			// Options arrow attached to the right of the print button, overlapping it by 2 pixels.
			doctorTransportBox.setBounds(new org.eclipse.swt.graphics.Rectangle(dialog.getLocation().x+ dialog.getSize().x -2, r, nm3, u));
			doctorTransportBox.a( new PrintOptionsListener(this));

			org.eclipse.swt.widgets.Button button0;
			(button0 = new org.eclipse.swt.widgets.Button(shell, 0)).setBounds(new org.eclipse.swt.graphics.Rectangle(
                    shell.getClientArea().width -120, 
                    r, 
                    100, 
                    u));
            button0.setText("&Zavřít");
			button0.setToolTipText("zavřít okno");
			button0.setImage( BlueIcon.getImage());
			button0.a( new CloseListener(this));
            button0.addKeyListener(controller.sheetListener);
			
			if (AppContext.auditEnabled)
	        {
	        	try 
	        	{
	        		// Audit label along the bottom edge with a changed font style; any failure
	        		// here is ignored.
	        		auditLabel = new org.eclipse.swt.widgets.Label(shell, 16777216);		            	
	        		org.eclipse.swt.graphics.Font auditFont =auditLabel.getFont();
	        		org.eclipse.swt.graphics.FontData[] styles = auditFont.getFontData();
	        		styles[0].setStyle(2);
	        		auditLabel.setFont(new org.eclipse.swt.graphics.Font(org.eclipse.swt.widgets.Display.getDefault(),styles));
	        		auditLabel.pack();
	            	auditLabel.setLocation(0,shell.getClientArea().height - auditLabel.getSize().y);
	            	auditLabel.setBounds(new org.eclipse.swt.graphics.Rectangle(0,shell.getClientArea().height - auditLabel.getSize().y, shell.getClientArea().width, auditLabel.getSize().y));
	            	auditLabel.setForeground(shell.getDisplay().getSystemColor(17));
	        	} 
	        	catch(Exception ex)
	            {
	            }
	        }
	        
	        // When calculation is not allowed, every top-level control except labels and buttons
	        // controls is disabled.
	        if (!calcAllowed)
	        {
	        	try 
	        	{
		        	org.eclipse.swt.widgets.Control[] cx = shell.getChildren();
		        	
		        	for (int j=0; j<cx.length; j++)
		        	{
		        		if (!((cx[j] instanceof org.eclipse.swt.widgets.Label) ||(cx[j] instanceof org.eclipse.swt.widgets.Button)))
		        			cx[j].setEnabled(false);	
		        	}	        		
	        	} 
	        	catch(Exception ex)
	            {
	            }
	        }
	        
			// Missing settings become empty strings; an empty ICP_LIST adds nothing to either
			// list, whatever ICP_ODBORNOSTI_LIST holds.
			String s_icp = AppContext.getSetting("ICP_LIST");
			String s_odbornost = AppContext.getSetting("ICP_ODBORNOSTI_LIST");
			
			if (s_icp==null) s_icp = "";
			if (s_odbornost==null) s_odbornost = "";
			
			// Split both pipe-separated lists in step, one entry of each per pass
			while (s_icp.length() > 0)
			{
				String icp = "";
				String odbornost = "";
				
				// Example: ICP_LIST "A|B" and ICP_ODBORNOSTI_LIST "x" give pairs (A, x) and (B,
				// ""); both lists stay the same length and specialties past the ICP count are
				// ignored.
				int k2 = s_icp.indexOf("|");
				
				if (k2<0)
				{
					icp = s_icp;
					s_icp = "";
				}
				else
				{
					icp = s_icp.substring(0,k2);
					s_icp = s_icp.substring( k2 + 1);
				}
				
				k2 = s_odbornost.indexOf("|");
				
				if (k2<0)
				{
					odbornost = s_odbornost;
					s_odbornost = "";
				}
				else
				{
					odbornost = s_odbornost.substring(0,k2);
					s_odbornost = s_odbornost.substring( k2 + 1);
				}
				
				this.companyOptions.add(icp);
				this.specialtyItems.add(odbornost);
			}
		    
	        // Listeners are registered after every widget exists.
	        this.pausalBox.a(new PausalListener(this));
	        this.infectionBox.a(new InfectionListener(this));	 
	        this.dataSource.a(new DistanceModeListener(this));
	        this.davkaList.a(new BatchVersionListener(this));
	        
		} 	
		finally
		{
			AppSupport.disableShading();
		}		
	}
	
	/**
	 * Page button: next document, or new document at the last row.
	 */
	org.eclipse.swt.widgets.Button pageButton = null;
	

	private org.eclipse.swt.widgets.Label davkaHeader;
	
	private org.eclipse.swt.widgets.Label auditLabel;
	
	private org.eclipse.swt.graphics.Image nextPageImage;
	
	private org.eclipse.swt.graphics.Image listViewer;
	
	/**
	 * Parallel lists from ICP_LIST and ICP_ODBORNOSTI_LIST; a single entry fills an empty
	 * ICP_FIRMY or ODBORNOST.
	 */
	ArrayList companyOptions = new  ArrayList();
	ArrayList specialtyItems = new  ArrayList();
	
	/**
	 * Version combo; its indexes match davkaIds.
	 */
	org.eclipse.swt.widgets.Combo davkaList;
	
	org.eclipse.swt.widgets.Button confirmDialog = null;
	
	/**
	 * Seven route buttons created by buildUi.
	 */
	private org.eclipse.swt.widgets.Button[] controls;
	
	/**
	 * Drives the print tooltip; the local isNew inside loadData is a separate variable.
	 */
	boolean isNew;
	
	/**
	 * Document list of the owner window; selection index i corresponds to entries.get(i).
	 */
	org.eclipse.swt.widgets.Table entryList;
	
	/**
	 * Mission entries in list order, shared by every instance.
	 */
	static ArrayList entries;
	
    /**
     * Runs the event loop until the shell is disposed and returns counter, which is 1 when a save
     * ran. Exceptions from dispatch or sleep are ignored so the loop keeps going.
     */
    public final int open()
    {
    	try
    	{
    	
    		AppContext.log("--> dlg_EditTransport.open()");
        	
        	// Reset so the result reflects only saves made while this window was open.
        	this.counter = 0;
    		
        	shell.setImage(AppIcon.getShellImage());
        	shell.open();            
            
        	while (!shell.isDisposed()) 
        	{
        		boolean b = true;
        		
        		org.eclipse.swt.widgets.Display dp =  org.eclipse.swt.widgets.Display.getDefault();
        		
        		try 
        		{
					b = dp.readAndDispatch();
				} 
        		catch (Exception e1) 
        		{
				}
        		
        		if (!b )
        		{
        			try 
        			{
						dp.sleep();
					} 
        			catch (Exception e) 
        			{
					}
                 
        		}
        	}
        	
            shell.dispose();  
    	}
    	finally
    	{
    		AppContext.log("<-- dlg_EditTransport.open(), result = " + counter);
    	}
    	
        return this.counter;  
    }
}
