package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.PersonRecord;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Properties;
import org.eclipse.swt.widgets.a_2;

public final class EditTransportDialog
{
  private static final SimpleDateFormat dateFormat2 = new SimpleDateFormat("d.M.yyyy H:mm");
  public static String companyIcp = null;
  private static String transportCode = null;
  private static String defaultCode = null;
  public static ReportDocument dataAccess = new ReportDocument();
  public static ReportDocument docTemplate6 = new ReportDocument();
  public FormWindow controller;
  ItemTree itemTree;
  public DataControl dataSource;
  a_2 pausalBox;
  a_2 infectionBox;
  int transportType;
  int year;
  double distanceFactor = 1.0;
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
  private final int baseRegion;
  private final int alternateRegion;
  ArrayList availableCodes = new ArrayList();
  int homeFlag;
  int destinationCityId;
  int extraFlag;
  String doctorBirthNumber = "";
  private int doctorCardNumber = 0;
  String previousDoctorCode = "";

  public final void applyTransportCodeByKm() {
    try
    {
      AppSupport.enableShading();

      AppContext.log("        --> dlg_EditTransport.setKodDopravyByKm()");
      double kmDouble = this.distance1;
      if (this.dataSource.getValue() > 0) {
        kmDouble *= this.distanceFactor;
      }

      // The distance rounds half up to whole km, so 2.4 gives 2 and 2.5 gives 3. A trip of at
      // least 0.05 km that rounds to 0 still counts as 1 km.
      int vzdalenost1 = (int)(kmDouble + 0.5D);
      // Below 0.05 km the distance stays 0.
      if ((vzdalenost1 == 0) && (kmDouble >= 0.05D)) {
        vzdalenost1 = 1;
      }
      String kD = ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").stringValue;
      int kod = -1;
      try {
        // Reads the numeric code from the first five characters only. A non-numeric or empty text
        // leaves kod at -1, and -1 never matches a listed ID.
        kod = Integer.parseInt(kD.substring(0, Math.min(5, kD.length())).trim());
      }
      catch (Exception localException1) {
      }
      int i;
      Properties prop;
      if (transportType == 2) {
        boolean korner = ReportDocument.findByName(this.itemTree, "KORONER").getItem("value").intValue != 0;

        boolean hromInfekce = false;
        boolean hromNechodici = false;
        boolean hromOperacaAmbulance = false;
        int kodHromadna = 0;
        int puvodniKod = kod;

        // Scans the listed codes once and sets flags for IDs 12, 13 and 10. Every other ID
        // overwrites kodHromadna, so the last such ID in list order wins.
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
        // With KORONER set, the code becomes 13, then 10, then 12, whichever is listed first in
        // that order. If none is listed, the code is unchanged.
        if (korner) {
          if (hromNechodici) kod = 13;
          else if (hromOperacaAmbulance) kod = 10; else
            if (hromInfekce) kod = 12;
        }
        // Without KORONER, code 12 is kept. Otherwise 12 takes priority when listed, then the last
        // other listed code.
        if ((!korner) && (kod != 12)) {
          if (hromInfekce) kod = 12;
          else if (kodHromadna > 0) { kod = kodHromadna;
          }
        }
        if (kod != puvodniKod)
        {
          ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").stringValue = String.valueOf(kod);
        }
      }
      int kodPausal = 0;
      int kodInfekcni = 0;
      int kodInfekcniNastup = 0;
      // This is set when any listed code other than 68 or 69 has JEPAUSAL nonzero. It then blocks
      // code 40 whenever baseRegion equals alternateRegion.
      boolean jeAfter2016 = false;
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
        // Parsing is unguarded here. A missing or non-numeric flag throws, and the outer catch
        // then stops the whole method silently.
        if (Integer.parseInt(_prop.getProperty("JEPAUSAL")) != 0)
          jeAfter2016 = true;
      }
      this.pausalBox.g(kodPausal != 0);

      // with an escort the distance counts twice
      int doprovod = 0;
      if (kodPausal == 0) {
        doprovod = ReportDocument.findByName(this.itemTree, "DOPROVOD").getItem("value").intValue;
        if (doprovod != 0) {
          // The escort doubling applies only to non-flat-rate codes, and it uses the unrounded km.
          // For example, 2.3 km becomes 5, not 2 * 2 = 4.
          vzdalenost1 = (int)(kmDouble * 2.0D + 0.5D);
          if ((vzdalenost1 == 0) && (kmDouble >= 0.05D)) {
            vzdalenost1 = 1;
          }
        }
      }
      this.infectionBox.g(kodInfekcni != 0);
      // Code 40 is tried only when the current code's infection flag equals code 40's flag. When
      // neither code is found, both flags are 0.
      if (kodInfekcni == kodInfekcniNastup) {
        for (i = 0; i < this.availableCodes.size(); i++) {
          prop = (Properties)availableCodes.get(i);
          int id = Integer.parseInt(prop.getProperty("ID"));
          if ((id == 68) || (id == 69)) {
            continue;
          }
          if (id == 40) {
            // Both range bounds are rounded like the distance, and both ends are inclusive.
            if ((vzdalenost1 >= (int)(Double.parseDouble(prop.getProperty("VZDALENOST_OD")) + 0.5D)) && (vzdalenost1 <= (int)(Double.parseDouble(prop.getProperty("VZDALENOST_DO")) + 0.5D)))
            {
              boolean hasCode = true;
              boolean odkud = true;
              boolean nearest = false;
              boolean kam = true;
              // For transportType 1, each missing form field keeps the default above: origin and
              // destination are checked, the nearest facility is not.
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

              if ((odkud) && (this.homeFlag != this.baseRegion)) hasCode = false;
              if ((nearest) && (this.extraFlag != this.baseRegion)) hasCode = false;
              if ((kam) && (this.destinationCityId != this.baseRegion)) hasCode = false;
              // Code 40 is written only when every checked place equals baseRegion. The flat-rate
              // box then follows the cached attribute for ID 40 and defaults to unchecked if that
              // lookup fails.
              if ((hasCode) && ((this.baseRegion != this.alternateRegion) || (!jeAfter2016))) {
                ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").stringValue = prop.getProperty("ID");
                boolean pausal = false;
                try
                {
                  pausal = ((Integer)AppContext.codeAttributes.get(prop.getProperty("ID") + "_JEPAUSAL")).intValue() != 0;
                }
                catch (Exception localException4) {
                }
                this.pausalBox.g(pausal);
                return;
              }
            }
            // Only the first ID 40 entry is considered. If it does not apply, processing falls
            // through to the general selection below.
            break;
          }
        }
      }

      // A flat-rate code is never replaced by distance.
      if (kodPausal != 0)
      {
        return;
      }

      // keep the current code while the distance fits its range
      for (i = 0; i < this.availableCodes.size(); i++) {
        prop = (Properties)availableCodes.get(i);
        int id = Integer.parseInt(prop.getProperty("ID"));
        // Only the entry whose ID equals the current code is checked; IDs 40, 68 and 69 never
        // count as the current code here. If that code's rounded range still holds the distance,
        // the method returns and keeps it. Otherwise the loop breaks and a new code is picked
        // below.
        if ((id == 40) || (id == 68) || (id == 69) || (id != kod)) {
          continue;
        }
        if ((vzdalenost1 >= (int)(Double.parseDouble(prop.getProperty("VZDALENOST_OD")) + 0.5D)) && (vzdalenost1 <= (int)(Double.parseDouble(prop.getProperty("VZDALENOST_DO")) + 0.5D)))
        {
          return;
        }
        break;
      }

      for (i = 0; i < this.availableCodes.size(); i++) {
        prop = (Properties)this.availableCodes.get(i);
        // Picks the first code, in list order, with the same JEPAUSAL and JEINFEKCNI flags whose
        // rounded upper bound covers the distance. The lower bound is not checked, so list order
        // decides the result. If nothing matches, KOD_DOPRAVY keeps its value.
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
        AppContext.log("            dlg_EditTransport.setKodDopravyByKm(), kd = " + ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY").getItem("text").stringValue);
      }
      catch (Exception localException6) {
      }

      AppContext.log("        <-- dlg_EditTransport.setKodDopravyByKm()");

      AppSupport.disableShading();
    }
  }

  final void applyDoctorCode()
  {
    ItemTree ted = ReportDocument.findByName(this.itemTree, "supLekarZdravotnik");
    if (ted == null) {
      return;
    }
    String kod = ted.getItem("text").stringValue;
    if (kod == null) {
      kod = "";
    }
    kod = kod.trim();
    // Keeps only the text before the first space, which drops a name appended on an earlier call.
    // A leading space cannot trigger this, because the text was trimmed first.
    if (kod.indexOf(" ") > 0) {
      kod = kod.substring(0, kod.indexOf(" "));
    }
    ted.getItem("text").stringValue = kod;
    this.doctorBirthNumber = kod;
    this.doctorCardNumber = 0;
    boolean zmenaKodu = !this.doctorBirthNumber.equals(this.previousDoctorCode);
    this.previousDoctorCode = this.doctorBirthNumber;
    // The rest runs only when the code differs from the previous call. Entering the same code
    // twice does nothing the second time.
    if (!zmenaKodu) {
      return;
    }
    PersonRecord pc = (PersonRecord)AppContext.staffByCode.get(kod);
    if (pc != null) {
      this.doctorCardNumber = pc.staffType;
      ted.getItem("text").stringValue += "   " + (pc.firstName + " " + pc.lastName).trim();
    } else if (!this.doctorBirthNumber.isEmpty()) {
      return;
    }
    String kodDopravy = null;
    String kodPotahu = null;
    if (this.doctorCardNumber == 0)
    {
      kodDopravy = "6700";
      kodPotahu = "60";
    }
    else {
      // Staff type 4 gives 6713, type 5 gives 9115, and any other nonzero type gives 79111.
      kodDopravy = this.doctorCardNumber == 4 ? "6713" : this.doctorCardNumber == 5 ? "9115" : "79111";

      boolean hodnotitJakoVysledky = hasSecondaryTransport();
      if ((this.year >= 2015) && (hasSecondaryTransport())) {
        try {
          ItemTree position = ReportDocument.findByName(this.itemTree, "POJISTOVNA_ID");
          // From 2015 on, with a secondary transport and POJISTOVNA_ID "111", types 4 and 6 change
          // to 6719 and 79114. If the field is missing, the error is logged and the earlier choice
          // stays.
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
    // The field suffix is "" for i = 1 and "2" to "10" after that. A free transport slot never
    // uses suffix 2, and a free towing slot never uses the unsuffixed field.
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
        // A free slot is the first empty field. An existing known transport code takes priority
        // over a free slot.
        if ((volnyKodDopravy == null) && (zapsanyKod.isEmpty()) && (i != 2)) {
          volnyKodDopravy = dopravy;
        }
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
        // Any two-character code marks the towing slot.
        if ((mKodPotahu == null) && (zapsanyKod.length() == 2)) {
          mKodPotahu = dopravy;
        }
        if (zapsanyKod.equals("72"))
          keddPotahu = true;
      }
    }
    // From 2015 on, an existing code 72 forces transport code 6700 with towing 72.
    if ((keddPotahu) && (this.year >= 2015)) {
      kodDopravy = "6700";
      kodPotahu = "72";
    }
    if (mKodDopravy == null)
      mKodDopravy = volnyKodDopravy;
    if (mKodPotahu == null)
      mKodPotahu = volnyKodPotahu;
    if (mKodDopravy != null) {
      ItemTree kodItem = ReportDocument.findByName(this.itemTree, "KOD_DOPRAVY" + mKodDopravy);
      kodItem.getItem("text").stringValue = kodDopravy;
      transportCode = kodDopravy;
      if ("72".equals(kodPotahu)) {
        ItemTree vzdalenost = ReportDocument.findByName(this.itemTree, "VZDALENOST" + mKodDopravy);
        vzdalenost.getItem("text").stringValue = "1";
        this.controller.createSheetImage(); this.controller.refresh();
        // Maps the slot suffix to its distanceN field, which is set to 1 km. The empty suffix
        // fails to parse and stays 1.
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
      // For known staff, an existing towing code starting with "7" is kept.
      if ((this.doctorCardNumber != 0) && (kodItem.getItem("text").stringValue != null) && (kodItem.getItem("text").stringValue.startsWith("7")))
      {
        kodPotahu = kodItem.getItem("text").stringValue;
      }

      if (kodPotahu != null)
        kodItem.getItem("text").stringValue = kodPotahu;
      defaultCode = kodPotahu;

      // For staff type 0, an empty towing distance is filled with "0".
      if (this.doctorCardNumber == 0) {
        ItemTree vzdalenost = ReportDocument.findByName(this.itemTree, "VZDALENOST" + mKodPotahu);
        if ((vzdalenost.getItem("text").stringValue == null) || (vzdalenost.getItem("text").stringValue.isEmpty()))
          vzdalenost.getItem("text").stringValue = "0";
      }
    }
  }
}
