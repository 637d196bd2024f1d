package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.Sanitka;
import java.io.ByteArrayOutputStream;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Properties;
import lombok.SneakyThrows;

/**
 * Builds fixed-width report records for transports and keeps running totals and warning and error
 * counts across calls.
 */
public final class AmbulantReportBuilder
{

  /**
   * Sum of the values returned by saveRecord over all batches.
   */
  private double totalAmount;
  /**
   * Sum of each saved batch value multiplied by multiplier.
   */
  private double grandTotal;
  private double multiplier;
  private java.util.Properties specialtyCodes = new java.util.Properties();
  /**
   * Static and shared by all instances. It must be assigned before records are written.
   */
  private static DecimalFormat amountFormat;
  private boolean breakAfterBatch = true;
  /**
   * SimpleDateFormat is not thread-safe, so one builder must not be used from several threads at
   * once.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
  private SimpleDateFormat dayFormat = new SimpleDateFormat("d");
  private SimpleDateFormat timeFormat = new SimpleDateFormat("HHmm");
  public boolean useAltCode = false;
  public boolean prefixWithCode = false;
  public boolean useIcpCode = false;
  public boolean useSpz = false;
  public boolean useCompanyIcp = false;
  public boolean useNsCode = false;
  public boolean clearKeyValue = false;
  public boolean filterByInsurer = false;
  public boolean useIdColumn = false;
  /**
   * Raised before each save, so batch numbers start at 1 and continue across calls.
   */
  int batchCount = 0;
  private int warningCount = 0;
  private int errorCount = 0;
  /**
   * Holds the id of the row last read, also after the loop ends.
   */
  private int currentTransportId = -1;

  // vykaz LSPP
  @SneakyThrows
  private void generateTransports(boolean checkCodes,
          int outputLevel, String insurerCode, boolean aggregateForeign,
          java.sql.ResultSet rsTransport) {
    // Output level 3 and above is handled entirely by generateInsurerReport, so none of the
    // counters, batching or record layout below applies at those levels.
    if (outputLevel >= 3) {
      generateInsurerReport(checkCodes,
              outputLevel, insurerCode, aggregateForeign,
              rsTransport);
      return;
    }
    if (aggregateForeign) {
      appendLog("    Generuji dopravy lékařů v LSPP pro cizince EU ...\r\n");
    } else {
      appendLog("    Generuji dopravy lékařů v LSPP ...\r\n");
    }
    String statusCode = "36";
    int recordCount = 0;
    double printVal = 0.0;
    int totalDistance = 0;
    boolean insurerValid = isInsurerValid(insurerCode);
    ByteArrayOutputStream repb = new ByteArrayOutputStream();
    Properties code_trips = new Properties();
    Properties codeTripsTotal = new Properties();
    Properties code_distance = new Properties();
    Properties code_points = new Properties();
    Properties code_price = new Properties();
    Properties group_trips = new Properties();
    Properties groupTripsTotal = new Properties();
    Properties group_distance = new Properties();
    Properties group_points = new Properties();
    Properties group_price = new Properties();
    Properties day_trips = new Properties();
    Properties dayTripsTotal = new Properties();
    Properties day_distance = new Properties();
    Properties day_points = new Properties();
    Properties day_price = new Properties();
    int lastTransportId = -1;
    while (rsTransport.next()) {
      currentTransportId = rsTransport.getInt("TRANSPORT_ID");
      // Only the first row of each TRANSPORT_ID is processed and later rows with the same id are
      // skipped. This deduplicates only if the result set delivers rows of one transport next to
      // each other.
      if (lastTransportId != currentTransportId) {
        lastTransportId = currentTransportId;
        boolean ok2 = false;
        // Slot suffixes run "", "2" … "7", so j = 0 reads POJISTOVNA_ID and j = 1 reads
        // POJISTOVNA_ID2. This loop checks all seven slots and does not stop at an empty one.
        for (int j = 0; j < 7; j++) {
          String insno = j > 0 ? String.valueOf(j + 1) : "";
          String dd;
          if ((dd = rsTransport.getString("POJISTOVNA_ID" + insno)) != null
                  && dd.equals(insurerCode)) {
            ok2 = true;
          }
        }
        if (ok2) {
          // An insurer that is not valid only logs an error and raises errorCount. The document is
          // still written.
          if (!insurerValid) {
            try {
              throw new Exception("Pojišťovna " + insurerCode + " není v platnosti (číslo dokladu: "
                      + rsTransport.getString("TRANSPORT_ID") + ").");
            } catch (Exception ex2) {
              appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
              errorCount++;
            }
          }
          String day = dayFormat.format(rsTransport.getDate("DNE"));
          String ridic = null;
          try {
            // Key precedence for the grouping value: SPZ over ICP_FIRMY over ICP/RIDIC.
            // clearKeyValue then blanks it and useNsCode replaces it with NS. A failing column
            // read leaves null, which becomes "".
            String rKey = useIcpCode ? "ICP" : "RIDIC";
            if (useCompanyIcp) {
              rKey = "ICP_FIRMY";
            }
            if (useSpz) {
              rKey = "SPZ";
            }
            ridic = rsTransport.getString(rKey);
          } catch (Exception ex) {
          }
          if (clearKeyValue) {
            ridic = "";
          }
          if (useNsCode) {
            ridic = rsTransport.getString("NS");
          }
          if (ridic == null) {
            ridic = "";
          }
          int useMetric = rsTransport.getInt("VZDALENOST_MET");
          double metricKoef = rsTransport.getDouble("VZDALENOST_KOEF");
          // column suffixes of the patients insured by this insurer
          String[] idx = new String[7];
          // An unused slot keeps the suffix "", so reads through it hit the unsuffixed base
          // columns. Whether a slot is in use is decided only by its RC variable being non-empty.
          idx[6] = "";
          idx[5] = "";
          idx[4] = "";
          idx[3] = "";
          idx[2] = "";
          idx[1] = "";
          idx[0] = "";
          // RC
          String rc70 = "";
          String rc10 = "";
          String rc23 = "";
          String rc30 = "";
          String rc40 = "";
          String rc50 = "";
          String rc60 = "";
          // pouze jedna pojistovna ve sluzbe?
          boolean onlyOneInsurer = true;
          int xwDistanceDD = 1;
          // The scan stops at the first null or empty insurer slot. Slots for other insurers are
          // skipped and clear onlyOneInsurer. Matching slots are packed in order into idx[0..6]
          // and rc70, rc10, rc23, rc30, rc40, rc50, rc60, so with insurers A,B,A and insurerCode
          // A, idx[0] = "" and idx[1] = "3".
          for (int j = 1; j <= 7; j++) {
            String pmt = j > 1 ? String.valueOf(j) : "";
            String insdx;
            if ((insdx = rsTransport.getString("POJISTOVNA_ID" + pmt)) == null || insdx.isEmpty()) {
              break;
            }
            if (!insdx.equals(insurerCode)) {
              onlyOneInsurer = false;
            } else {
              switch (xwDistanceDD) {
                case 1:
                  idx[0] = pmt;
                  rc70 = rsTransport.getString("RC" + idx[0]);
                  break;
                case 2:
                  idx[1] = pmt;
                  rc10 = rsTransport.getString("RC" + idx[1]);
                  break;
                case 3:
                  idx[2] = pmt;
                  rc23 = rsTransport.getString("RC" + idx[2]);
                  break;
                case 4:
                  idx[3] = pmt;
                  rc30 = rsTransport.getString("RC" + idx[3]);
                  break;
                case 5:
                  idx[4] = pmt;
                  rc40 = rsTransport.getString("RC" + idx[4]);
                  break;
                case 6:
                  idx[5] = pmt;
                  rc50 = rsTransport.getString("RC" + idx[5]);
                  break;
                case 7:
                  idx[6] = pmt;
                  rc60 = rsTransport.getString("RC" + idx[6]);
                  break;
                default:
                  break;
              }
              xwDistanceDD++;
            }
          }
          String trCode = rsTransport.getString("KOD_DOPRAVY");
          // With filterByInsurer set, documents of this insurer produce no records, totals or
          // batches.
          if (!filterByInsurer) {
            double points_70 = 0.0;
            double points_10 = 0.0;
            double points_23 = 0.0;
            double points_30 = 0.0;
            double points_40 = 0.0;
            double points_50 = 0.0;
            double points_60 = 0.0;
            double origDistance_70 = rsTransport.getDouble("VZDALENOST" + idx[0]);
            // Distances are rounded half up to whole units after scaling. For example, 10.5 × 1.2
            // = 12.6, and 12.6 + 0.5 = 13.1 truncates to 13. When VZDALENOST_MET is 0 the koef is
            // ignored.
            double distance_70 = (int) (0.5 + origDistance_70 * (useMetric > 0 ? metricKoef : 1.0));
            double origDistance_10 = rsTransport.getDouble("VZDALENOST" + idx[1]);
            double distance_10 = (int) (0.5 + origDistance_10 * (useMetric > 0 ? metricKoef : 1.0));
            double origDistance_23 = rsTransport.getDouble("VZDALENOST" + idx[2]);
            double distance_23 = (int) (0.5 + origDistance_23 * (useMetric > 0 ? metricKoef : 1.0));
            double origDistance_30 = rsTransport.getDouble("VZDALENOST" + idx[3]);
            double distance_30 = (int) (0.5 + origDistance_30 * (useMetric > 0 ? metricKoef : 1.0));
            double origDistance_40 = rsTransport.getDouble("VZDALENOST" + idx[4]);
            double distance_40 = (int) (0.5 + origDistance_40 * (useMetric > 0 ? metricKoef : 1.0));
            double origDistance_50 = rsTransport.getDouble("VZDALENOST" + idx[5]);
            double distance_50 = (int) (0.5 + origDistance_50 * (useMetric > 0 ? metricKoef : 1.0));
            double origDistance_60 = rsTransport.getDouble("VZDALENOST" + idx[6]);
            double distance_60 = (int) (0.5 + origDistance_60 * (useMetric > 0 ? metricKoef : 1.0));
            double distanceWidthCorrection_70 = rsTransport.getDouble("VZDALENOST0" + idx[0]);
            double distanceWidthCorrection_10 = rsTransport.getDouble("VZDALENOST0" + idx[1]);
            double distanceWidthCorrection_23 = rsTransport.getDouble("VZDALENOST0" + idx[2]);
            double distanceWidthCorrection_30 = rsTransport.getDouble("VZDALENOST0" + idx[3]);
            double distanceWidthCorrection_40 = rsTransport.getDouble("VZDALENOST0" + idx[4]);
            double distanceWidthCorrection_50 = rsTransport.getDouble("VZDALENOST0" + idx[5]);
            double distanceWidthCorrection_60 = rsTransport.getDouble("VZDALENOST0" + idx[6]);
            // the last patient of the trip also gets the return distance
            if (rc10.length() == 0) {
              if (useMetric > 0) {
                // When the document has a single patient and no other insurer, the return leg is
                // the same distance again. For example, 10 km with koef 1.0 gives 21 → (int)(0.5 +
                // 20.0) = 20.
                if (onlyOneInsurer) {
                  distance_70 = (int) (0.5 + origDistance_70 * 2.0 * metricKoef);
                } else {
                  distance_70 = (int) (0.5 + (distanceWidthCorrection_70 + origDistance_70) * metricKoef);
                }
              }
              rc60 = "";
              rc50 = "";
              rc40 = "";
              rc30 = "";
              rc23 = "";
            } else if (rc23.length() == 0) {
              if (useMetric > 0) {
                distance_10 = (int) (0.5 + (distanceWidthCorrection_10 + origDistance_10) * metricKoef);
              }
              rc60 = "";
              rc50 = "";
              rc40 = "";
              rc30 = "";
            } else if (rc30.length() == 0) {
              if (useMetric > 0) {
                distance_23 = (int) (0.5 + (distanceWidthCorrection_23 + origDistance_23) * metricKoef);
              }
              rc60 = "";
              rc50 = "";
              rc40 = "";
            } else if (rc40.length() == 0) {
              if (useMetric > 0) {
                distance_30 = (int) (0.5 + (distanceWidthCorrection_30 + origDistance_30) * metricKoef);
              }
              rc60 = "";
              rc50 = "";
            } else if (rc50.length() == 0) {
              if (useMetric > 0) {
                distance_40 = (int) (0.5 + (distanceWidthCorrection_40 + origDistance_40) * metricKoef);
              }
              rc60 = "";
            } else if (rc60.length() == 0) {
              if (useMetric > 0) {
                distance_50 = (int) (0.5 + (distanceWidthCorrection_50 + origDistance_50) * metricKoef);
              }
            } else if (useMetric > 0) {
              distance_60 = (int) (0.5 + (distanceWidthCorrection_60 + origDistance_60) * metricKoef);
            }
            // Points are priced only for filled slots. printVal accumulates the unrounded prices
            // across the whole batch.
            if (rc70.length() > 0) {
              printVal += points_70 = getProcedurePrice(trCode, (int) (distance_70 + 0.5), rsTransport, insurerCode);
            }
            if (rc10.length() > 0) {
              printVal += points_10 = getProcedurePrice(trCode, (int) (distance_10 + 0.5), rsTransport, insurerCode);
            }
            if (rc23.length() > 0) {
              printVal += points_23 = getProcedurePrice(trCode, (int) (distance_23 + 0.5), rsTransport, insurerCode);
            }
            if (rc30.length() > 0) {
              printVal += points_30 = getProcedurePrice(trCode, (int) (distance_30 + 0.5), rsTransport, insurerCode);
            }
            if (rc40.length() > 0) {
              printVal += points_40 = getProcedurePrice(trCode, (int) (distance_40 + 0.5), rsTransport, insurerCode);
            }
            if (rc50.length() > 0) {
              printVal += points_50 = getProcedurePrice(trCode, (int) (distance_50 + 0.5), rsTransport, insurerCode);
            }
            if (rc60.length() > 0) {
              printVal += points_60 = getProcedurePrice(trCode, (int) (distance_60 + 0.5), rsTransport, insurerCode);
            }
            // The header uses the sum of per-patient rounded points. For example, 10.4 + 10.4
            // gives 10 + 10 = 20, not the 21 that rounding 20.8 would give.
            int pointsRounded = (int) (points_70 + 0.5) + (int) (points_10 + 0.5) + (int) (points_23 + 0.5) + (int) (points_30 + 0.5)
                    + (int) (points_40 + 0.5) + (int) (points_50 + 0.5) + (int) (points_60 + 0.5);
            // header record of the document
            repb.write(new byte[]{'J'});
            writeField(repb, rsTransport.getString(useIdColumn ? "ID" : "TRANSPORT_ID"), 7);
            writeField(repb, insurerCode, 3);
            writeField(repb, rsTransport.getString("ICP_FIRMY"), 8);
            writeField(repb, rsTransport.getString("VARSYMBOL"), 6);
            writeField(repb, rsTransport.getString("ODBORNOST"), 3);
            // Specialty checks run only when checkCodes is set. A failure is only logged and
            // counted; the header is already written.
            try {
              if (rsTransport.getString("ODBORNOST") == null && checkCodes) {
                throw new Exception("Odbornost pracoviště není zadána (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
              }
              if (specialtyCodes.get(rsTransport.getString("ODBORNOST")) == null && checkCodes) {
                throw new Exception("Odbornost pracoviště '" + rsTransport.getString("ODBORNOST") + "' není v číselníku odborností (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
              }
            } catch (Exception ex2) {
              appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
              errorCount++;
            }
            writeField(repb, amountFormat.format(pointsRounded * multiplier), 10);
            writeField(repb, String.valueOf(pointsRounded), 7);
            // The counter is raised before it is written, so the sequence starts at 1 in each
            // batch and fits the 3-character field up to 999.
            recordCount++;
            writeField(repb, String.valueOf(recordCount), 3);
            // 999 records fill the 3-character sequence field. The batch is saved under the next
            // batchCount, its result is added to totalAmount and, multiplied, to grandTotal. All
            // per-batch accumulators then restart.
            writeField(repb, trCode, 2);
            repb.write(new byte[]{' '});
            writeField(repb, rsTransport.getString("ICP"), 8);
            repb.write(new byte[]{'\r', '\n'});
            // With prefixWithCode the group key is the key value and transport code joined by a
            // backslash, for example "X\\12". Otherwise it is the key value alone.
            String group_ = prefixWithCode ? ridic + "\\" + trCode : ridic;
            if (rc70.length() > 0) {
              int ridic_ID_1 = rsTransport.getInt("POBYTEM_ID" + idx[0]);
              String ridic_OBEC_1 = rsTransport.getString("POBYTEM_OBEC" + idx[0]).trim();
              String ridic_OBEC2_1 = rsTransport.getString("POBYTEM_COBCE" + idx[0]).trim();
              String ridic_ULICE_1 = rsTransport.getString("POBYTEM_ULICE" + idx[0]).trim();
              String ridic_POPISNE_1 = rsTransport.getString("POBYTEM_POPISNE" + idx[0]).trim();
              String ridic_PSC_1 = rsTransport.getString("POBYTEM_PSC" + idx[0]).trim();
              // An empty descriptive number falls back to the orientation number, and an empty
              // street falls back to the town part.
              if (ridic_POPISNE_1.isEmpty()) {
                ridic_POPISNE_1 = rsTransport.getString("POBYTEM_ORIENTACNI" + idx[0]).trim();
              }
              if (ridic_ULICE_1.isEmpty()) {
                ridic_ULICE_1 = ridic_OBEC2_1;
              }
              // The street is shortened so that street, a space and the number fit 30 characters.
              // For example, a 5-character number limits the street to 24, and 24 + 1 + 5 = 30.
              if (ridic_ULICE_1.length() + ridic_POPISNE_1.length() > 29) {
                ridic_ULICE_1 = ridic_ULICE_1.substring(0, 29 - ridic_POPISNE_1.length());
              }
              // adresa1 is "town,town part", with the comma omitted when the town is empty.
              // adresa2 is "street number".
              String adresa1 = ridic_OBEC_1 + (ridic_OBEC_1.isEmpty() ? "" : ",") + ridic_OBEC2_1;
              String adresa2 = (ridic_ULICE_1 + " " + ridic_POPISNE_1).trim();
              String adresaStanice;
              if (outputLevel > 0) {
                // shorten town and street to fit the 20 character field
                int obecLimit = 8;
                if (ridic_ULICE_1.length() < 6) {
                  // The town gets 8 characters plus whatever street falls short of 6 and number
                  // falls short of 4. For example, street length 4 and number length 2 give 8 + 2
                  // + 2 = 12.
                  obecLimit = 8 + (6 - ridic_ULICE_1.length());
                }
                if (ridic_POPISNE_1.length() < 4) {
                  obecLimit += 4 - ridic_POPISNE_1.length();
                }
                if (ridic_OBEC_1.length() > obecLimit) {
                  ridic_OBEC_1 = ridic_OBEC_1.substring(0, obecLimit);
                }
                int uliceLimit;
                // The street gets what remains of 18 after town and number, but at least 1
                // character. Together with two commas this aims at the 20-character station field.
                if ((uliceLimit = 18 - ridic_OBEC_1.length() - ridic_POPISNE_1.length()) <= 0) {
                  uliceLimit = 1;
                }
                if (ridic_ULICE_1.length() > uliceLimit) {
                  ridic_ULICE_1 = ridic_ULICE_1.substring(0, uliceLimit);
                }
                adresaStanice = ridic_OBEC_1 + "," + ridic_ULICE_1 + (ridic_ULICE_1.isEmpty() ? "" : ",") + ridic_POPISNE_1;
              } else {
                // Output level 0 uses "street number,town" instead.
                adresaStanice = adresa2 + (adresa2.isEmpty() ? "" : ",") + ridic_OBEC_1;
              }
              // A coordinate is null only when its column reads as null. Coordinates are used only
              // to choose whether POBYTEM_ID is written with flag 1.
              Double ridic_X_1 = rsTransport.getString("POBYTEM_X" + idx[0]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_X" + idx[0])) : null;
              Double ridic_Y_1 = rsTransport.getString("POBYTEM_Y" + idx[0]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_Y" + idx[0])) : null;
              // Patient layout: 'V', date ddMMyyyy 8, RC 10, distance 4, amount 9, diagnosis 5, KN
              // 2, departure HHmm 4, arrival HHmm 4. Then, at level 2, id 8, flag 1, adresa1 30,
              // adresa2 30, PSČ 5 and a space; at lower levels, a 20-character station address and
              // a space. The record ends with CRLF.
              repb.write(new byte[]{'V'});
              try {
                if (rsTransport.getString("ODJEZD" + idx[0]) == null) {
                  throw new Exception("Není zadán čas odjezdu (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              writeField(repb, dateFormat.format(rsTransport.getDate("ODJEZD" + idx[0])), 8);
              writePaddedField(repb, rsTransport.getString("RC" + idx[0]), 10, (byte) 32, true);
              try {
                Sanitka.checkRC(rsTransport.getString("RC" + idx[0]), rsTransport.getInt("CIZINEC" + idx[0]));
              } catch (Exception ex9) {
                // The last character of the message is dropped so the document number can be
                // appended before the final period. A failure of that trim is ignored.
                String tmpmsg = ex9.getMessage();
                try {
                  tmpmsg = tmpmsg.substring(0, tmpmsg.length() - 1);
                } catch (Exception ex) {
                }
                tmpmsg += " (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ", RČ: " + rsTransport.getString("RC" + idx[0]) + ").";
                // Messages containing "u cizince" after their first character count as warnings.
                // All others count as errors.
                if (tmpmsg.indexOf("u cizince") > 0) {
                  appendLog("        varování: ".toUpperCase() + tmpmsg + "\r\n");
                  warningCount++;
                } else {
                  appendLog("        CHYBA: " + tmpmsg + "\r\n");
                  errorCount++;
                }
              }
              // VZDALENOST
              writeField(repb, String.valueOf((int) (distance_70 + 0.5)), 4);
              // BODY
              writeField(repb, amountFormat.format(points_70 * multiplier), 9);
              // DIAGNOZA
              String diag__ = rsTransport.getString("DIAGNOZA" + idx[0]);
              // Diagnoses missing from the catalog are reported only when checkCodes is set. The
              // record keeps the value either way.
              writePaddedField(repb, diag__, 5, (byte) 32, true);
              try {
                if (AppContext.diagnosisCatalog.get(diag__) == null && checkCodes) {
                  throw new Exception("Diagnóza '" + diag__ + "' není v číselníku diagnóz (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              warnShortDiagnosis(diag__, rsTransport.getString("TRANSPORT_ID"));
              // The first slot reads KN1 rather than KN, unlike the other columns, whose first
              // slot has no suffix.
              writePaddedField(repb, rsTransport.getString("KN" + (idx[0].isEmpty() ? "1" : idx[0])), 2, (byte) 32, true);
              writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[0])), 4);
              // A missing arrival time repeats the departure time.
              if (rsTransport.getString("PRIJEZD" + idx[0]) == null) {
                writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[0])), 4);
              } else {
                writeField(repb, timeFormat.format(rsTransport.getDate("PRIJEZD" + idx[0])), 4);
              }
              if (outputLevel >= 2) {
                // Flag 1 with POBYTEM_ID is written only for metric distances, both coordinates
                // null and an id above 0. Otherwise the 8 characters are blank and the flag is 0.
                if (useMetric != 0 && ridic_X_1 == null && ridic_Y_1 == null && ridic_ID_1 > 0) {
                  writeField(repb, String.valueOf(ridic_ID_1), 8);
                  writeField(repb, "1", 1);
                } else {
                  writeField(repb, "", 8);
                  writeField(repb, "0", 1);
                }
                if (adresa1.length() > 30) {
                  adresa1 = adresa1.substring(0, 30);
                }
                writePaddedField(repb, adresa1, 30, (byte) 32, true);
                if (adresa2.length() > 30) {
                  adresa2 = adresa2.substring(0, 30);
                }
                writePaddedField(repb, adresa2, 30, (byte) 32, true);
                try {
                  // A PSČ that is not exactly 5 characters is logged as an error but still
                  // written, padded with '0' (byte 48) rather than spaces.
                  if (ridic_PSC_1.length() != 5) {
                    throw new Exception("PSČ cíle cesty není zadáno (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                  }
                } catch (Exception ex2) {
                  appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                  errorCount++;
                }
                writePaddedField(repb, ridic_PSC_1, 5, (byte) 48, true);
                repb.write(new byte[]{' '});
              } else {
                if (adresaStanice.length() > 20) {
                  adresaStanice = adresaStanice.substring(0, 20);
                }
                writePaddedField(repb, adresaStanice, 20, (byte) 32, true);
                repb.write(new byte[]{' '});
              }
              repb.write(new byte[]{'\r', '\n'});
              // The distances are already whole numbers here, so the int cast loses nothing.
              totalDistance = (int) (totalDistance + distance_70);
              // The *_trips maps are raised once per document, only in this first-patient block.
              // The *TripsTotal maps and all distance, points and price maps are raised once per
              // patient.
              addAmount(code_trips, trCode, 1.0);
              addAmount(group_trips, group_, 1.0);
              addAmount(day_trips, day, 1.0);
              addAmount(codeTripsTotal, trCode, 1.0);
              addAmount(groupTripsTotal, group_, 1.0);
              addAmount(dayTripsTotal, day, 1.0);
              addAmount(code_distance, trCode, distance_70);
              addAmount(group_distance, group_, distance_70);
              addAmount(day_distance, day, distance_70);
              addAmount(code_points, trCode, points_70);
              addAmount(group_points, group_, points_70);
              addAmount(day_points, day, points_70);
              addAmount(code_price, trCode, points_70 * multiplier);
              addAmount(group_price, group_, points_70 * multiplier);
              addAmount(day_price, day, points_70 * multiplier);
            }
            if (rc10.length() > 0) {
              int ridic_ID_2 = rsTransport.getInt("POBYTEM_ID" + idx[1]);
              String ridic_OBEC_2 = rsTransport.getString("POBYTEM_OBEC" + idx[1]).trim();
              String ridic_OBEC2_2 = rsTransport.getString("POBYTEM_COBCE" + idx[1]).trim();
              String ridic_ULICE_2 = rsTransport.getString("POBYTEM_ULICE" + idx[1]).trim();
              String ridic_POPISNE_2 = rsTransport.getString("POBYTEM_POPISNE" + idx[1]).trim();
              String ridic_PSC_2 = rsTransport.getString("POBYTEM_PSC" + idx[1]).trim();
              if (ridic_POPISNE_2.isEmpty()) {
                ridic_POPISNE_2 = rsTransport.getString("POBYTEM_ORIENTACNI" + idx[1]).trim();
              }
              if (ridic_ULICE_2.isEmpty()) {
                ridic_ULICE_2 = ridic_OBEC2_2;
              }
              if (ridic_ULICE_2.length() + ridic_POPISNE_2.length() > 29) {
                ridic_ULICE_2 = ridic_ULICE_2.substring(0, 29 - ridic_POPISNE_2.length());
              }
              String adresa1 = ridic_OBEC_2 + (ridic_OBEC_2.isEmpty() ? "" : ",") + ridic_OBEC2_2;
              String adresa2 = (ridic_ULICE_2 + " " + ridic_POPISNE_2).trim();
              String adresaStanice;
              if (outputLevel > 0) {
                int obecLimit = 8;
                if (ridic_ULICE_2.length() < 6) {
                  obecLimit = 8 + (6 - ridic_ULICE_2.length());
                }
                if (ridic_POPISNE_2.length() < 4) {
                  obecLimit += 4 - ridic_POPISNE_2.length();
                }
                if (ridic_OBEC_2.length() > obecLimit) {
                  ridic_OBEC_2 = ridic_OBEC_2.substring(0, obecLimit);
                }
                int uliceLimit;
                if ((uliceLimit = 18 - ridic_OBEC_2.length() - ridic_POPISNE_2.length()) <= 0) {
                  uliceLimit = 1;
                }
                if (ridic_ULICE_2.length() > uliceLimit) {
                  ridic_ULICE_2 = ridic_ULICE_2.substring(0, uliceLimit);
                }
                adresaStanice = ridic_OBEC_2 + "," + ridic_ULICE_2 + (ridic_ULICE_2.isEmpty() ? "" : ",") + ridic_POPISNE_2;
              } else {
                adresaStanice = adresa2 + (adresa2.isEmpty() ? "" : ",") + ridic_OBEC_2;
              }
              Double ridic_X_2 = rsTransport.getString("POBYTEM_X" + idx[1]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_X" + idx[0])) : null;
              Double ridic_Y_2 = rsTransport.getString("POBYTEM_Y" + idx[1]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_Y" + idx[0])) : null;
              repb.write(new byte[]{'V'});
              try {
                if (rsTransport.getString("ODJEZD" + idx[1]) == null) {
                  throw new Exception("Není zadán čas odjezdu (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              writeField(repb, dateFormat.format(rsTransport.getDate("ODJEZD" + idx[1])), 8);
              writePaddedField(repb, rsTransport.getString("RC" + idx[1]), 10, (byte) 32, true);
              try {
                Sanitka.checkRC(rsTransport.getString("RC" + idx[1]), rsTransport.getInt("CIZINEC" + idx[1]));
              } catch (Exception ex9) {
                String tmpmsg = ex9.getMessage();
                try {
                  tmpmsg = tmpmsg.substring(0, tmpmsg.length() - 1);
                } catch (Exception ex) {
                }
                tmpmsg += " (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ", RČ: " + rsTransport.getString("RC" + idx[1]) + ").";
                if (tmpmsg.indexOf("u cizince") > 0) {
                  appendLog("        varování: ".toUpperCase() + tmpmsg + "\r\n");
                  warningCount++;
                } else {
                  appendLog("        CHYBA: " + tmpmsg + "\r\n");
                  errorCount++;
                }
              }
              writeField(repb, String.valueOf((int) (distance_10 + 0.5)), 4);
              writeField(repb, amountFormat.format(points_10 * multiplier), 9);
              String diag_2 = rsTransport.getString("DIAGNOZA" + idx[1]);
              writePaddedField(repb, diag_2, 5, (byte) 32, true);
              try {
                if (AppContext.diagnosisCatalog.get(diag_2) == null && checkCodes) {
                  throw new Exception("Diagnóza '" + diag_2 + "' není v číselníku diagnóz (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              warnShortDiagnosis(diag_2, rsTransport.getString("TRANSPORT_ID"));
              writePaddedField(repb, rsTransport.getString("KN" + (idx[1].isEmpty() ? "1" : idx[1])), 2, (byte) 32, true);
              writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[1])), 4);
              if (rsTransport.getString("PRIJEZD" + idx[1]) == null) {
                writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[1])), 4);
              } else {
                writeField(repb, timeFormat.format(rsTransport.getDate("PRIJEZD" + idx[1])), 4);
              }
              if (outputLevel >= 2) {
                if (useMetric != 0 && ridic_X_2 == null && ridic_Y_2 == null && ridic_ID_2 > 0) {
                  writeField(repb, String.valueOf(ridic_ID_2), 8);
                  writeField(repb, "1", 1);
                } else {
                  writeField(repb, "", 8);
                  writeField(repb, "0", 1);
                }
                if (adresa1.length() > 30) {
                  adresa1 = adresa1.substring(0, 30);
                }
                writePaddedField(repb, adresa1, 30, (byte) 32, true);
                if (adresa2.length() > 30) {
                  adresa2 = adresa2.substring(0, 30);
                }
                writePaddedField(repb, adresa2, 30, (byte) 32, true);
                try {
                  if (ridic_PSC_2.length() != 5) {
                    throw new Exception("PSČ cíle cesty není zadáno (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                  }
                } catch (Exception ex2) {
                  appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                  errorCount++;
                }
                writePaddedField(repb, ridic_PSC_2, 5, (byte) 48, true);
                repb.write(new byte[]{' '});
              } else {
                if (adresaStanice.length() > 20) {
                  adresaStanice = adresaStanice.substring(0, 20);
                }
                writePaddedField(repb, adresaStanice, 20, (byte) 32, true);
                repb.write(new byte[]{' '});
              }
              repb.write(new byte[]{'\r', '\n'});
              totalDistance = (int) (totalDistance + distance_10);
              addAmount(codeTripsTotal, trCode, 1.0);
              addAmount(groupTripsTotal, group_, 1.0);
              addAmount(dayTripsTotal, day, 1.0);
              addAmount(code_distance, trCode, distance_10);
              addAmount(group_distance, group_, distance_10);
              addAmount(day_distance, day, distance_10);
              addAmount(code_points, trCode, points_10);
              addAmount(group_points, group_, points_10);
              addAmount(day_points, day, points_10);
              addAmount(code_price, trCode, points_10 * multiplier);
              addAmount(group_price, group_, points_10 * multiplier);
              addAmount(day_price, day, points_10 * multiplier);
            }
            if (rc23.length() > 0) {
              int ridic_ID_2 = rsTransport.getInt("POBYTEM_ID" + idx[2]);
              String ridic_OBEC_2 = rsTransport.getString("POBYTEM_OBEC" + idx[2]).trim();
              String ridic_OBEC2_2 = rsTransport.getString("POBYTEM_COBCE" + idx[2]).trim();
              String ridic_ULICE_2 = rsTransport.getString("POBYTEM_ULICE" + idx[2]).trim();
              String ridic_POPISNE_2 = rsTransport.getString("POBYTEM_POPISNE" + idx[2]).trim();
              String ridic_PSC_2 = rsTransport.getString("POBYTEM_PSC" + idx[2]).trim();
              if (ridic_POPISNE_2.isEmpty()) {
                ridic_POPISNE_2 = rsTransport.getString("POBYTEM_ORIENTACNI" + idx[2]).trim();
              }
              if (ridic_ULICE_2.isEmpty()) {
                ridic_ULICE_2 = ridic_OBEC2_2;
              }
              if (ridic_ULICE_2.length() + ridic_POPISNE_2.length() > 29) {
                ridic_ULICE_2 = ridic_ULICE_2.substring(0, 29 - ridic_POPISNE_2.length());
              }
              String adresa1 = ridic_OBEC_2 + (ridic_OBEC_2.isEmpty() ? "" : ",") + ridic_OBEC2_2;
              String adresa2 = (ridic_ULICE_2 + " " + ridic_POPISNE_2).trim();
              String adresaStanice;
              if (outputLevel > 0) {
                int obecLimit = 8;
                if (ridic_ULICE_2.length() < 6) {
                  obecLimit = 8 + (6 - ridic_ULICE_2.length());
                }
                if (ridic_POPISNE_2.length() < 4) {
                  obecLimit += 4 - ridic_POPISNE_2.length();
                }
                if (ridic_OBEC_2.length() > obecLimit) {
                  ridic_OBEC_2 = ridic_OBEC_2.substring(0, obecLimit);
                }
                int uliceLimit;
                if ((uliceLimit = 18 - ridic_OBEC_2.length() - ridic_POPISNE_2.length()) <= 0) {
                  uliceLimit = 1;
                }
                if (ridic_ULICE_2.length() > uliceLimit) {
                  ridic_ULICE_2 = ridic_ULICE_2.substring(0, uliceLimit);
                }
                adresaStanice = ridic_OBEC_2 + "," + ridic_ULICE_2 + (ridic_ULICE_2.isEmpty() ? "" : ",") + ridic_POPISNE_2;
              } else {
                adresaStanice = adresa2 + (adresa2.isEmpty() ? "" : ",") + ridic_OBEC_2;
              }
              Double ridic_X_2 = rsTransport.getString("POBYTEM_X" + idx[2]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_X" + idx[0])) : null;
              Double ridic_Y_2 = rsTransport.getString("POBYTEM_Y" + idx[2]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_Y" + idx[0])) : null;
              repb.write(new byte[]{'V'});
              try {
                if (rsTransport.getString("ODJEZD" + idx[2]) == null) {
                  throw new Exception("Není zadán čas odjezdu (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              writeField(repb, dateFormat.format(rsTransport.getDate("ODJEZD" + idx[2])), 8);
              writePaddedField(repb, rsTransport.getString("RC" + idx[2]), 10, (byte) 32, true);
              try {
                Sanitka.checkRC(rsTransport.getString("RC" + idx[2]), rsTransport.getInt("CIZINEC" + idx[2]));
              } catch (Exception ex9) {
                String tmpmsg = ex9.getMessage();
                try {
                  tmpmsg = tmpmsg.substring(0, tmpmsg.length() - 1);
                } catch (Exception ex) {
                }
                tmpmsg += " (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ", RČ: " + rsTransport.getString("RC" + idx[2]) + ").";
                if (tmpmsg.indexOf("u cizince") > 0) {
                  appendLog("        varování: ".toUpperCase() + tmpmsg + "\r\n");
                  warningCount++;
                } else {
                  appendLog("        CHYBA: " + tmpmsg + "\r\n");
                  errorCount++;
                }
              }
              writeField(repb, String.valueOf((int) (distance_23 + 0.5)), 4);
              writeField(repb, amountFormat.format(points_23 * multiplier), 9);
              String diag_2 = rsTransport.getString("DIAGNOZA" + idx[2]);
              writePaddedField(repb, diag_2, 5, (byte) 32, true);
              try {
                if (AppContext.diagnosisCatalog.get(diag_2) == null && checkCodes) {
                  throw new Exception("Diagnóza '" + diag_2 + "' není v číselníku diagnóz (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              warnShortDiagnosis(diag_2, rsTransport.getString("TRANSPORT_ID"));
              writePaddedField(repb, rsTransport.getString("KN" + (idx[2].isEmpty() ? "1" : idx[2])), 2, (byte) 32, true);
              writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[2])), 4);
              if (rsTransport.getString("PRIJEZD" + idx[2]) == null) {
                writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[2])), 4);
              } else {
                writeField(repb, timeFormat.format(rsTransport.getDate("PRIJEZD" + idx[2])), 4);
              }
              if (outputLevel >= 2) {
                if (useMetric != 0 && ridic_X_2 == null && ridic_Y_2 == null && ridic_ID_2 > 0) {
                  writeField(repb, String.valueOf(ridic_ID_2), 8);
                  writeField(repb, "1", 1);
                } else {
                  writeField(repb, "", 8);
                  writeField(repb, "0", 1);
                }
                if (adresa1.length() > 30) {
                  adresa1 = adresa1.substring(0, 30);
                }
                writePaddedField(repb, adresa1, 30, (byte) 32, true);
                if (adresa2.length() > 30) {
                  adresa2 = adresa2.substring(0, 30);
                }
                writePaddedField(repb, adresa2, 30, (byte) 32, true);
                try {
                  if (ridic_PSC_2.length() != 5) {
                    throw new Exception("PSČ cíle cesty není zadáno (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                  }
                } catch (Exception ex2) {
                  appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                  errorCount++;
                }
                writePaddedField(repb, ridic_PSC_2, 5, (byte) 48, true);
                repb.write(new byte[]{' '});
              } else {
                if (adresaStanice.length() > 20) {
                  adresaStanice = adresaStanice.substring(0, 20);
                }
                writePaddedField(repb, adresaStanice, 20, (byte) 32, true);
                repb.write(new byte[]{' '});
              }
              repb.write(new byte[]{'\r', '\n'});
              totalDistance = (int) (totalDistance + distance_23);
              addAmount(codeTripsTotal, trCode, 1.0);
              addAmount(groupTripsTotal, group_, 1.0);
              addAmount(dayTripsTotal, day, 1.0);
              addAmount(code_distance, trCode, distance_23);
              addAmount(group_distance, group_, distance_23);
              addAmount(day_distance, day, distance_23);
              addAmount(code_points, trCode, points_23);
              addAmount(group_points, group_, points_23);
              addAmount(day_points, day, points_23);
              addAmount(code_price, trCode, points_23 * multiplier);
              addAmount(group_price, group_, points_23 * multiplier);
              addAmount(day_price, day, points_23 * multiplier);
            }
            if (rc30.length() > 0) {
              int ridic_ID_2 = rsTransport.getInt("POBYTEM_ID" + idx[3]);
              String ridic_OBEC_2 = rsTransport.getString("POBYTEM_OBEC" + idx[3]).trim();
              String ridic_OBEC2_2 = rsTransport.getString("POBYTEM_COBCE" + idx[3]).trim();
              String ridic_ULICE_2 = rsTransport.getString("POBYTEM_ULICE" + idx[3]).trim();
              String ridic_POPISNE_2 = rsTransport.getString("POBYTEM_POPISNE" + idx[3]).trim();
              String ridic_PSC_2 = rsTransport.getString("POBYTEM_PSC" + idx[3]).trim();
              if (ridic_POPISNE_2.isEmpty()) {
                ridic_POPISNE_2 = rsTransport.getString("POBYTEM_ORIENTACNI" + idx[3]).trim();
              }
              if (ridic_ULICE_2.isEmpty()) {
                ridic_ULICE_2 = ridic_OBEC2_2;
              }
              if (ridic_ULICE_2.length() + ridic_POPISNE_2.length() > 29) {
                ridic_ULICE_2 = ridic_ULICE_2.substring(0, 29 - ridic_POPISNE_2.length());
              }
              String adresa1 = ridic_OBEC_2 + (ridic_OBEC_2.isEmpty() ? "" : ",") + ridic_OBEC2_2;
              String adresa2 = (ridic_ULICE_2 + " " + ridic_POPISNE_2).trim();
              String adresaStanice;
              if (outputLevel > 0) {
                int obecLimit = 8;
                if (ridic_ULICE_2.length() < 6) {
                  obecLimit = 8 + (6 - ridic_ULICE_2.length());
                }
                if (ridic_POPISNE_2.length() < 4) {
                  obecLimit += 4 - ridic_POPISNE_2.length();
                }
                if (ridic_OBEC_2.length() > obecLimit) {
                  ridic_OBEC_2 = ridic_OBEC_2.substring(0, obecLimit);
                }
                int uliceLimit;
                if ((uliceLimit = 18 - ridic_OBEC_2.length() - ridic_POPISNE_2.length()) <= 0) {
                  uliceLimit = 1;
                }
                if (ridic_ULICE_2.length() > uliceLimit) {
                  ridic_ULICE_2 = ridic_ULICE_2.substring(0, uliceLimit);
                }
                adresaStanice = ridic_OBEC_2 + "," + ridic_ULICE_2 + (ridic_ULICE_2.isEmpty() ? "" : ",") + ridic_POPISNE_2;
              } else {
                adresaStanice = adresa2 + (adresa2.isEmpty() ? "" : ",") + ridic_OBEC_2;
              }
              Double ridic_X_2 = rsTransport.getString("POBYTEM_X" + idx[3]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_X" + idx[0])) : null;
              Double ridic_Y_2 = rsTransport.getString("POBYTEM_Y" + idx[3]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_Y" + idx[0])) : null;
              repb.write(new byte[]{'V'});
              try {
                if (rsTransport.getString("ODJEZD" + idx[3]) == null) {
                  throw new Exception("Není zadán čas odjezdu (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              writeField(repb, dateFormat.format(rsTransport.getDate("ODJEZD" + idx[3])), 8);
              writePaddedField(repb, rsTransport.getString("RC" + idx[3]), 10, (byte) 32, true);
              try {
                Sanitka.checkRC(rsTransport.getString("RC" + idx[3]), rsTransport.getInt("CIZINEC" + idx[3]));
              } catch (Exception ex9) {
                String tmpmsg = ex9.getMessage();
                try {
                  tmpmsg = tmpmsg.substring(0, tmpmsg.length() - 1);
                } catch (Exception ex) {
                }
                tmpmsg += " (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ", RČ: " + rsTransport.getString("RC" + idx[3]) + ").";
                if (tmpmsg.indexOf("u cizince") > 0) {
                  appendLog("        varování: ".toUpperCase() + tmpmsg + "\r\n");
                  warningCount++;
                } else {
                  appendLog("        CHYBA: " + tmpmsg + "\r\n");
                  errorCount++;
                }
              }
              writeField(repb, String.valueOf((int) (distance_30 + 0.5)), 4);
              writeField(repb, amountFormat.format(points_30 * multiplier), 9);
              String diag_2 = rsTransport.getString("DIAGNOZA" + idx[3]);
              writePaddedField(repb, diag_2, 5, (byte) 32, true);
              try {
                if (AppContext.diagnosisCatalog.get(diag_2) == null && checkCodes) {
                  throw new Exception("Diagnóza '" + diag_2 + "' není v číselníku diagnóz (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              warnShortDiagnosis(diag_2, rsTransport.getString("TRANSPORT_ID"));
              writePaddedField(repb, rsTransport.getString("KN" + (idx[3].isEmpty() ? "1" : idx[3])), 2, (byte) 32, true);
              writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[3])), 4);
              if (rsTransport.getString("PRIJEZD" + idx[3]) == null) {
                writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[3])), 4);
              } else {
                writeField(repb, timeFormat.format(rsTransport.getDate("PRIJEZD" + idx[3])), 4);
              }
              if (outputLevel >= 2) {
                if (useMetric != 0 && ridic_X_2 == null && ridic_Y_2 == null && ridic_ID_2 > 0) {
                  writeField(repb, String.valueOf(ridic_ID_2), 8);
                  writeField(repb, "1", 1);
                } else {
                  writeField(repb, "", 8);
                  writeField(repb, "0", 1);
                }
                if (adresa1.length() > 30) {
                  adresa1 = adresa1.substring(0, 30);
                }
                writePaddedField(repb, adresa1, 30, (byte) 32, true);
                if (adresa2.length() > 30) {
                  adresa2 = adresa2.substring(0, 30);
                }
                writePaddedField(repb, adresa2, 30, (byte) 32, true);
                try {
                  if (ridic_PSC_2.length() != 5) {
                    throw new Exception("PSČ cíle cesty není zadáno (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                  }
                } catch (Exception ex2) {
                  appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                  errorCount++;
                }
                writePaddedField(repb, ridic_PSC_2, 5, (byte) 48, true);
                repb.write(new byte[]{' '});
              } else {
                if (adresaStanice.length() > 20) {
                  adresaStanice = adresaStanice.substring(0, 20);
                }
                writePaddedField(repb, adresaStanice, 20, (byte) 32, true);
                repb.write(new byte[]{' '});
              }
              repb.write(new byte[]{'\r', '\n'});
              totalDistance = (int) (totalDistance + distance_30);
              addAmount(codeTripsTotal, trCode, 1.0);
              addAmount(groupTripsTotal, group_, 1.0);
              addAmount(dayTripsTotal, day, 1.0);
              addAmount(code_distance, trCode, distance_30);
              addAmount(group_distance, group_, distance_30);
              addAmount(day_distance, day, distance_30);
              addAmount(code_points, trCode, points_30);
              addAmount(group_points, group_, points_30);
              addAmount(day_points, day, points_30);
              addAmount(code_price, trCode, points_30 * multiplier);
              addAmount(group_price, group_, points_30 * multiplier);
              addAmount(day_price, day, points_30 * multiplier);
            }
            if (rc40.length() > 0) {
              int ridic_ID_2 = rsTransport.getInt("POBYTEM_ID" + idx[4]);
              String ridic_OBEC_2 = rsTransport.getString("POBYTEM_OBEC" + idx[4]).trim();
              String ridic_OBEC2_2 = rsTransport.getString("POBYTEM_COBCE" + idx[4]).trim();
              String ridic_ULICE_2 = rsTransport.getString("POBYTEM_ULICE" + idx[4]).trim();
              String ridic_POPISNE_2 = rsTransport.getString("POBYTEM_POPISNE" + idx[4]).trim();
              String ridic_PSC_2 = rsTransport.getString("POBYTEM_PSC" + idx[4]).trim();
              if (ridic_POPISNE_2.isEmpty()) {
                ridic_POPISNE_2 = rsTransport.getString("POBYTEM_ORIENTACNI" + idx[4]).trim();
              }
              if (ridic_ULICE_2.isEmpty()) {
                ridic_ULICE_2 = ridic_OBEC2_2;
              }
              if (ridic_ULICE_2.length() + ridic_POPISNE_2.length() > 29) {
                ridic_ULICE_2 = ridic_ULICE_2.substring(0, 29 - ridic_POPISNE_2.length());
              }
              String adresa1 = ridic_OBEC_2 + (ridic_OBEC_2.isEmpty() ? "" : ",") + ridic_OBEC2_2;
              String adresa2 = (ridic_ULICE_2 + " " + ridic_POPISNE_2).trim();
              String adresaStanice;
              if (outputLevel > 0) {
                int obecLimit = 8;
                if (ridic_ULICE_2.length() < 6) {
                  obecLimit = 8 + (6 - ridic_ULICE_2.length());
                }
                if (ridic_POPISNE_2.length() < 4) {
                  obecLimit += 4 - ridic_POPISNE_2.length();
                }
                if (ridic_OBEC_2.length() > obecLimit) {
                  ridic_OBEC_2 = ridic_OBEC_2.substring(0, obecLimit);
                }
                int uliceLimit;
                if ((uliceLimit = 18 - ridic_OBEC_2.length() - ridic_POPISNE_2.length()) <= 0) {
                  uliceLimit = 1;
                }
                if (ridic_ULICE_2.length() > uliceLimit) {
                  ridic_ULICE_2 = ridic_ULICE_2.substring(0, uliceLimit);
                }
                adresaStanice = ridic_OBEC_2 + "," + ridic_ULICE_2 + (ridic_ULICE_2.isEmpty() ? "" : ",") + ridic_POPISNE_2;
              } else {
                adresaStanice = adresa2 + (adresa2.isEmpty() ? "" : ",") + ridic_OBEC_2;
              }
              Double ridic_X_2 = rsTransport.getString("POBYTEM_X" + idx[4]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_X" + idx[0])) : null;
              Double ridic_Y_2 = rsTransport.getString("POBYTEM_Y" + idx[4]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_Y" + idx[0])) : null;
              repb.write(new byte[]{'V'});
              try {
                if (rsTransport.getString("ODJEZD" + idx[4]) == null) {
                  throw new Exception("Není zadán čas odjezdu (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              writeField(repb, dateFormat.format(rsTransport.getDate("ODJEZD" + idx[4])), 8);
              writePaddedField(repb, rsTransport.getString("RC" + idx[4]), 10, (byte) 32, true);
              try {
                Sanitka.checkRC(rsTransport.getString("RC" + idx[4]), rsTransport.getInt("CIZINEC" + idx[4]));
              } catch (Exception ex9) {
                String tmpmsg = ex9.getMessage();
                try {
                  tmpmsg = tmpmsg.substring(0, tmpmsg.length() - 1);
                } catch (Exception ex) {
                }
                tmpmsg += " (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ", RČ: " + rsTransport.getString("RC" + idx[4]) + ").";
                if (tmpmsg.indexOf("u cizince") > 0) {
                  appendLog("        varování: ".toUpperCase() + tmpmsg + "\r\n");
                  warningCount++;
                } else {
                  appendLog("        CHYBA: " + tmpmsg + "\r\n");
                  errorCount++;
                }
              }
              writeField(repb, String.valueOf((int) (distance_40 + 0.5)), 4);
              writeField(repb, amountFormat.format(points_40 * multiplier), 9);
              String diag_2 = rsTransport.getString("DIAGNOZA" + idx[4]);
              writePaddedField(repb, diag_2, 5, (byte) 32, true);
              try {
                if (AppContext.diagnosisCatalog.get(diag_2) == null && checkCodes) {
                  throw new Exception("Diagnóza '" + diag_2 + "' není v číselníku diagnóz (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              warnShortDiagnosis(diag_2, rsTransport.getString("TRANSPORT_ID"));
              writePaddedField(repb, rsTransport.getString("KN" + (idx[4].isEmpty() ? "1" : idx[4])), 2, (byte) 32, true);
              writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[4])), 4);
              if (rsTransport.getString("PRIJEZD" + idx[4]) == null) {
                writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[4])), 4);
              } else {
                writeField(repb, timeFormat.format(rsTransport.getDate("PRIJEZD" + idx[4])), 4);
              }
              if (outputLevel >= 2) {
                if (useMetric != 0 && ridic_X_2 == null && ridic_Y_2 == null && ridic_ID_2 > 0) {
                  writeField(repb, String.valueOf(ridic_ID_2), 8);
                  writeField(repb, "1", 1);
                } else {
                  writeField(repb, "", 8);
                  writeField(repb, "0", 1);
                }
                if (adresa1.length() > 30) {
                  adresa1 = adresa1.substring(0, 30);
                }
                writePaddedField(repb, adresa1, 30, (byte) 32, true);
                if (adresa2.length() > 30) {
                  adresa2 = adresa2.substring(0, 30);
                }
                writePaddedField(repb, adresa2, 30, (byte) 32, true);
                try {
                  if (ridic_PSC_2.length() != 5) {
                    throw new Exception("PSČ cíle cesty není zadáno (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                  }
                } catch (Exception ex2) {
                  appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                  errorCount++;
                }
                writePaddedField(repb, ridic_PSC_2, 5, (byte) 48, true);
                repb.write(new byte[]{' '});
              } else {
                if (adresaStanice.length() > 20) {
                  adresaStanice = adresaStanice.substring(0, 20);
                }
                writePaddedField(repb, adresaStanice, 20, (byte) 32, true);
                repb.write(new byte[]{' '});
              }
              repb.write(new byte[]{'\r', '\n'});
              totalDistance = (int) (totalDistance + distance_40);
              addAmount(codeTripsTotal, trCode, 1.0);
              addAmount(groupTripsTotal, group_, 1.0);
              addAmount(dayTripsTotal, day, 1.0);
              addAmount(code_distance, trCode, distance_40);
              addAmount(group_distance, group_, distance_40);
              addAmount(day_distance, day, distance_40);
              addAmount(code_points, trCode, points_40);
              addAmount(group_points, group_, points_40);
              addAmount(day_points, day, points_40);
              addAmount(code_price, trCode, points_40 * multiplier);
              addAmount(group_price, group_, points_40 * multiplier);
              addAmount(day_price, day, points_40 * multiplier);
            }
            if (rc50.length() > 0) {
              int ridic_ID_2 = rsTransport.getInt("POBYTEM_ID" + idx[5]);
              String ridic_OBEC_2 = rsTransport.getString("POBYTEM_OBEC" + idx[5]).trim();
              String ridic_OBEC2_2 = rsTransport.getString("POBYTEM_COBCE" + idx[5]).trim();
              String ridic_ULICE_2 = rsTransport.getString("POBYTEM_ULICE" + idx[5]).trim();
              String ridic_POPISNE_2 = rsTransport.getString("POBYTEM_POPISNE" + idx[5]).trim();
              String ridic_PSC_2 = rsTransport.getString("POBYTEM_PSC" + idx[5]).trim();
              if (ridic_POPISNE_2.isEmpty()) {
                ridic_POPISNE_2 = rsTransport.getString("POBYTEM_ORIENTACNI" + idx[5]).trim();
              }
              if (ridic_ULICE_2.isEmpty()) {
                ridic_ULICE_2 = ridic_OBEC2_2;
              }
              if (ridic_ULICE_2.length() + ridic_POPISNE_2.length() > 29) {
                ridic_ULICE_2 = ridic_ULICE_2.substring(0, 29 - ridic_POPISNE_2.length());
              }
              String adresa1 = ridic_OBEC_2 + (ridic_OBEC_2.isEmpty() ? "" : ",") + ridic_OBEC2_2;
              String adresa2 = (ridic_ULICE_2 + " " + ridic_POPISNE_2).trim();
              String adresaStanice;
              if (outputLevel > 0) {
                int obecLimit = 8;
                if (ridic_ULICE_2.length() < 6) {
                  obecLimit = 8 + (6 - ridic_ULICE_2.length());
                }
                if (ridic_POPISNE_2.length() < 4) {
                  obecLimit += 4 - ridic_POPISNE_2.length();
                }
                if (ridic_OBEC_2.length() > obecLimit) {
                  ridic_OBEC_2 = ridic_OBEC_2.substring(0, obecLimit);
                }
                int uliceLimit;
                if ((uliceLimit = 18 - ridic_OBEC_2.length() - ridic_POPISNE_2.length()) <= 0) {
                  uliceLimit = 1;
                }
                if (ridic_ULICE_2.length() > uliceLimit) {
                  ridic_ULICE_2 = ridic_ULICE_2.substring(0, uliceLimit);
                }
                adresaStanice = ridic_OBEC_2 + "," + ridic_ULICE_2 + (ridic_ULICE_2.isEmpty() ? "" : ",") + ridic_POPISNE_2;
              } else {
                adresaStanice = adresa2 + (adresa2.isEmpty() ? "" : ",") + ridic_OBEC_2;
              }
              Double ridic_X_2 = rsTransport.getString("POBYTEM_X" + idx[5]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_X" + idx[0])) : null;
              Double ridic_Y_2 = rsTransport.getString("POBYTEM_Y" + idx[5]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_Y" + idx[0])) : null;
              repb.write(new byte[]{'V'});
              try {
                if (rsTransport.getString("ODJEZD" + idx[5]) == null) {
                  throw new Exception("Není zadán čas odjezdu (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              writeField(repb, dateFormat.format(rsTransport.getDate("ODJEZD" + idx[5])), 8);
              writePaddedField(repb, rsTransport.getString("RC" + idx[5]), 10, (byte) 32, true);
              try {
                Sanitka.checkRC(rsTransport.getString("RC" + idx[5]), rsTransport.getInt("CIZINEC" + idx[5]));
              } catch (Exception ex9) {
                String tmpmsg = ex9.getMessage();
                try {
                  tmpmsg = tmpmsg.substring(0, tmpmsg.length() - 1);
                } catch (Exception ex) {
                }
                tmpmsg += " (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ", RČ: " + rsTransport.getString("RC" + idx[5]) + ").";
                if (tmpmsg.indexOf("u cizince") > 0) {
                  appendLog("        varování: ".toUpperCase() + tmpmsg + "\r\n");
                  warningCount++;
                } else {
                  appendLog("        CHYBA: " + tmpmsg + "\r\n");
                  errorCount++;
                }
              }
              writeField(repb, String.valueOf((int) (distance_50 + 0.5)), 4);
              writeField(repb, amountFormat.format(points_50 * multiplier), 9);
              String diag_2 = rsTransport.getString("DIAGNOZA" + idx[5]);
              writePaddedField(repb, diag_2, 5, (byte) 32, true);
              try {
                if (AppContext.diagnosisCatalog.get(diag_2) == null && checkCodes) {
                  throw new Exception("Diagnóza '" + diag_2 + "' není v číselníku diagnóz (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              warnShortDiagnosis(diag_2, rsTransport.getString("TRANSPORT_ID"));
              writePaddedField(repb, rsTransport.getString("KN" + (idx[5].isEmpty() ? "1" : idx[5])), 2, (byte) 32, true);
              writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[5])), 4);
              if (rsTransport.getString("PRIJEZD" + idx[5]) == null) {
                writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[5])), 4);
              } else {
                writeField(repb, timeFormat.format(rsTransport.getDate("PRIJEZD" + idx[5])), 4);
              }
              if (outputLevel >= 2) {
                if (useMetric != 0 && ridic_X_2 == null && ridic_Y_2 == null && ridic_ID_2 > 0) {
                  writeField(repb, String.valueOf(ridic_ID_2), 8);
                  writeField(repb, "1", 1);
                } else {
                  writeField(repb, "", 8);
                  writeField(repb, "0", 1);
                }
                if (adresa1.length() > 30) {
                  adresa1 = adresa1.substring(0, 30);
                }
                writePaddedField(repb, adresa1, 30, (byte) 32, true);
                if (adresa2.length() > 30) {
                  adresa2 = adresa2.substring(0, 30);
                }
                writePaddedField(repb, adresa2, 30, (byte) 32, true);
                try {
                  if (ridic_PSC_2.length() != 5) {
                    throw new Exception("PSČ cíle cesty není zadáno (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                  }
                } catch (Exception ex2) {
                  appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                  errorCount++;
                }
                writePaddedField(repb, ridic_PSC_2, 5, (byte) 48, true);
                repb.write(new byte[]{' '});
              } else {
                if (adresaStanice.length() > 20) {
                  adresaStanice = adresaStanice.substring(0, 20);
                }
                writePaddedField(repb, adresaStanice, 20, (byte) 32, true);
                repb.write(new byte[]{' '});
              }
              repb.write(new byte[]{'\r', '\n'});
              totalDistance = (int) (totalDistance + distance_50);
              addAmount(codeTripsTotal, trCode, 1.0);
              addAmount(groupTripsTotal, group_, 1.0);
              addAmount(dayTripsTotal, day, 1.0);
              addAmount(code_distance, trCode, distance_50);
              addAmount(group_distance, group_, distance_50);
              addAmount(day_distance, day, distance_50);
              addAmount(code_points, trCode, points_50);
              addAmount(group_points, group_, points_50);
              addAmount(day_points, day, points_50);
              addAmount(code_price, trCode, points_50 * multiplier);
              addAmount(group_price, group_, points_50 * multiplier);
              addAmount(day_price, day, points_50 * multiplier);
            }
            if (rc60.length() > 0) {
              int ridic_ID_2 = rsTransport.getInt("POBYTEM_ID" + idx[6]);
              String ridic_OBEC_2 = rsTransport.getString("POBYTEM_OBEC" + idx[6]).trim();
              String ridic_OBEC2_2 = rsTransport.getString("POBYTEM_COBCE" + idx[6]).trim();
              String ridic_ULICE_2 = rsTransport.getString("POBYTEM_ULICE" + idx[6]).trim();
              String ridic_POPISNE_2 = rsTransport.getString("POBYTEM_POPISNE" + idx[6]).trim();
              String ridic_PSC_2 = rsTransport.getString("POBYTEM_PSC" + idx[6]).trim();
              if (ridic_POPISNE_2.isEmpty()) {
                ridic_POPISNE_2 = rsTransport.getString("POBYTEM_ORIENTACNI" + idx[6]).trim();
              }
              if (ridic_ULICE_2.isEmpty()) {
                ridic_ULICE_2 = ridic_OBEC2_2;
              }
              if (ridic_ULICE_2.length() + ridic_POPISNE_2.length() > 29) {
                ridic_ULICE_2 = ridic_ULICE_2.substring(0, 29 - ridic_POPISNE_2.length());
              }
              String adresa1 = ridic_OBEC_2 + (ridic_OBEC_2.isEmpty() ? "" : ",") + ridic_OBEC2_2;
              String adresa2 = (ridic_ULICE_2 + " " + ridic_POPISNE_2).trim();
              String adresaStanice;
              if (outputLevel > 0) {
                int obecLimit = 8;
                if (ridic_ULICE_2.length() < 6) {
                  obecLimit = 8 + (6 - ridic_ULICE_2.length());
                }
                if (ridic_POPISNE_2.length() < 4) {
                  obecLimit += 4 - ridic_POPISNE_2.length();
                }
                if (ridic_OBEC_2.length() > obecLimit) {
                  ridic_OBEC_2 = ridic_OBEC_2.substring(0, obecLimit);
                }
                int uliceLimit;
                if ((uliceLimit = 18 - ridic_OBEC_2.length() - ridic_POPISNE_2.length()) <= 0) {
                  uliceLimit = 1;
                }
                if (ridic_ULICE_2.length() > uliceLimit) {
                  ridic_ULICE_2 = ridic_ULICE_2.substring(0, uliceLimit);
                }
                adresaStanice = ridic_OBEC_2 + "," + ridic_ULICE_2 + (ridic_ULICE_2.isEmpty() ? "" : ",") + ridic_POPISNE_2;
              } else {
                adresaStanice = adresa2 + (adresa2.isEmpty() ? "" : ",") + ridic_OBEC_2;
              }
              Double ridic_X_2 = rsTransport.getString("POBYTEM_X" + idx[6]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_X" + idx[0])) : null;
              Double ridic_Y_2 = rsTransport.getString("POBYTEM_Y" + idx[6]) != null
                      ? new Double(rsTransport.getDouble("POBYTEM_Y" + idx[0])) : null;
              repb.write(new byte[]{'V'});
              try {
                if (rsTransport.getString("ODJEZD" + idx[6]) == null) {
                  throw new Exception("Není zadán čas odjezdu (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              writeField(repb, dateFormat.format(rsTransport.getDate("ODJEZD" + idx[6])), 8);
              writePaddedField(repb, rsTransport.getString("RC" + idx[6]), 10, (byte) 32, true);
              try {
                Sanitka.checkRC(rsTransport.getString("RC" + idx[6]), rsTransport.getInt("CIZINEC" + idx[6]));
              } catch (Exception ex9) {
                String tmpmsg = ex9.getMessage();
                try {
                  tmpmsg = tmpmsg.substring(0, tmpmsg.length() - 1);
                } catch (Exception ex) {
                }
                tmpmsg += " (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ", RČ: " + rsTransport.getString("RC" + idx[6]) + ").";
                if (tmpmsg.indexOf("u cizince") > 0) {
                  appendLog("        varování: ".toUpperCase() + tmpmsg + "\r\n");
                  warningCount++;
                } else {
                  appendLog("        CHYBA: " + tmpmsg + "\r\n");
                  errorCount++;
                }
              }
              writeField(repb, String.valueOf((int) (distance_60 + 0.5)), 4);
              writeField(repb, amountFormat.format(points_60 * multiplier), 9);
              String diag_2 = rsTransport.getString("DIAGNOZA" + idx[6]);
              writePaddedField(repb, diag_2, 5, (byte) 32, true);
              try {
                if (AppContext.diagnosisCatalog.get(diag_2) == null && checkCodes) {
                  throw new Exception("Diagnóza '" + diag_2 + "' není v číselníku diagnóz (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                }
              } catch (Exception ex2) {
                appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                errorCount++;
              }
              warnShortDiagnosis(diag_2, rsTransport.getString("TRANSPORT_ID"));
              writePaddedField(repb, rsTransport.getString("KN" + (idx[6].isEmpty() ? "1" : idx[6])), 2, (byte) 32, true);
              writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[6])), 4);
              if (rsTransport.getString("PRIJEZD" + idx[6]) == null) {
                writeField(repb, timeFormat.format(rsTransport.getDate("ODJEZD" + idx[6])), 4);
              } else {
                writeField(repb, timeFormat.format(rsTransport.getDate("PRIJEZD" + idx[6])), 4);
              }
              if (outputLevel >= 2) {
                if (useMetric != 0 && ridic_X_2 == null && ridic_Y_2 == null && ridic_ID_2 > 0) {
                  writeField(repb, String.valueOf(ridic_ID_2), 8);
                  writeField(repb, "1", 1);
                } else {
                  writeField(repb, "", 8);
                  writeField(repb, "0", 1);
                }
                if (adresa1.length() > 30) {
                  adresa1 = adresa1.substring(0, 30);
                }
                writePaddedField(repb, adresa1, 30, (byte) 32, true);
                if (adresa2.length() > 30) {
                  adresa2 = adresa2.substring(0, 30);
                }
                writePaddedField(repb, adresa2, 30, (byte) 32, true);
                try {
                  if (ridic_PSC_2.length() != 5) {
                    throw new Exception("PSČ cíle cesty není zadáno (číslo dokladu: " + rsTransport.getString("TRANSPORT_ID") + ").");
                  }
                } catch (Exception ex2) {
                  appendLog("        CHYBA: " + ex2.getMessage() + "\r\n");
                  errorCount++;
                }
                writePaddedField(repb, ridic_PSC_2, 5, (byte) 48, true);
                repb.write(new byte[]{' '});
              } else {
                if (adresaStanice.length() > 20) {
                  adresaStanice = adresaStanice.substring(0, 20);
                }
                writePaddedField(repb, adresaStanice, 20, (byte) 32, true);
                repb.write(new byte[]{' '});
              }
              repb.write(new byte[]{'\r', '\n'});
              totalDistance = (int) (totalDistance + distance_60);
              addAmount(codeTripsTotal, trCode, 1.0);
              addAmount(groupTripsTotal, group_, 1.0);
              addAmount(dayTripsTotal, day, 1.0);
              addAmount(code_distance, trCode, distance_60);
              addAmount(group_distance, group_, distance_60);
              addAmount(day_distance, day, distance_60);
              addAmount(code_points, trCode, points_60);
              addAmount(group_points, group_, points_60);
              addAmount(day_points, day, points_60);
              addAmount(code_price, trCode, points_60 * multiplier);
              addAmount(group_price, group_, points_60 * multiplier);
              addAmount(day_price, day, points_60 * multiplier);
            }
            // a full batch is saved and a new one is started
            if (recordCount >= 999) {
              double saved = saveRecord(outputLevel, ++batchCount, insurerCode, statusCode, aggregateForeign,
                      recordCount, totalDistance, printVal, repb.toByteArray(),
                      code_trips, codeTripsTotal, code_distance, code_points, code_price,
                      group_trips, groupTripsTotal, group_distance, group_points, group_price,
                      day_trips, dayTripsTotal, day_distance, day_points, day_price,
                      null);
              totalAmount += saved;
              grandTotal += saved * multiplier;
              // Every accumulator must be renewed together. Otherwise the next batch would carry
              // totals from the saved one.
              repb = new ByteArrayOutputStream();
              recordCount = 0;
              totalDistance = 0;
              printVal = 0.0;
              code_trips = new Properties();
              codeTripsTotal = new Properties();
              code_distance = new Properties();
              code_points = new Properties();
              code_price = new Properties();
              group_trips = new Properties();
              groupTripsTotal = new Properties();
              group_distance = new Properties();
              group_points = new Properties();
              group_price = new Properties();
              day_trips = new Properties();
              dayTripsTotal = new Properties();
              day_distance = new Properties();
              day_points = new Properties();
              day_price = new Properties();
            }
            // stop after three records while breakAfterBatch is set
            if (breakAfterBatch && recordCount >= 3) {
              break;
            }
          }
        }
      }
    }
    // A final partial batch is saved only when it holds at least one record. An empty run saves
    // nothing and leaves the totals unchanged.
    if (recordCount > 0) {
      double saved = saveRecord(outputLevel, ++batchCount, insurerCode, statusCode, aggregateForeign,
              recordCount, totalDistance, printVal, repb.toByteArray(),
              code_trips, codeTripsTotal, code_distance, code_points, code_price,
              group_trips, groupTripsTotal, group_distance, group_points, group_price,
              day_trips, dayTripsTotal, day_distance, day_points, day_price,
              null);
      totalAmount += saved;
      grandTotal += saved * multiplier;
    }
  }

}
