package cz.jalrofen.sanitka.report;

import cz.jalrofen.sanitka.Sanitka;
import java.io.ByteArrayOutputStream;
import java.sql.ResultSet;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Properties;

public final class AmbulantReportBuilder {
	public boolean useAltCode = false;
	/** Klíč součtů doplnit o kód dopravy (klíč\kód) */
	public boolean prefixWithCode = false;
	/** Jako klíč použít ICP místo řidiče */
	public boolean useIcpCode = false;
	/** Jako klíč použít SPZ */
	public boolean useSpz = false;
	/** Jako klíč použít ICP firmy */
	public boolean useCompanyIcp = false;
	/** Jako klíč použít NS */
	public boolean useNsCode = false;
	/** Klíč nechat prázdný */
	public boolean clearKeyValue = false;
	public boolean filterByInsurer = false;
	/** Součty km a cen přidat i pod klíči "b" a "s" + kód dopravy */
	public boolean fitToPage = false;
	/** Nulový počet km hlásit jako chybu */
	public boolean requireDistance = false;
	
	private boolean breakAfterBatch = true;
	private double totalAmount;
	private double grandTotal;
	int batchCount = 0;
	
	/** Počet varování */
	private int warningCount = 0;
	/** Počet chyb */
	private int errorCount = 0;
	/** Číslo právě řešeného transportu */
	private int currentTransportId = -1;
	
	private double multiplier;
	private static DecimalFormat amountFormat;
	private SimpleDateFormat dateFormat = new SimpleDateFormat("ddMMyyyy");
	/** Formát čísla dne */
	private SimpleDateFormat dayFormat = new SimpleDateFormat("d");

	/** Číselník odborností */
	private Properties specialtyCodes = new Properties();

	public boolean isJepausalRate = false;

	/** Generuje dopravy lékařů v LSPP pro vybranou pojišťovnu, tuzemce nebo cizince EU.
	 * Záznamy se ukládají po dávkách nejvýše 999 dokladů.
	 */
	private void generateInsurerReport(boolean strict, int reportId, String insurerCode, boolean jepausal, ResultSet rs) {
		try {
			if (jepausal) appendLog("    Generuji dopravy lékařů v LSPP pro cizince EU ...\r\n");
			else appendLog("    Generuji dopravy lékařů v LSPP ...\r\n");
			String recordId = "36";
			int num=0;
			double sum=0; 
			int driveSum=0;
			double basicPausal = -1; // měsíční paušál z prvního dokladu
			boolean showBasicPausal = true; // paušál se započítává jen jednou
			double driveMonthly = 0;
			boolean pausal = false;
			boolean validForPeriod = isValidForPeriod(insurerCode);
			ByteArrayOutputStream record = new ByteArrayOutputStream();
			// Součty podle kódu dopravy
			Properties typeCount = new Properties();
			Properties typeOwnCount = new Properties();
			Properties typeDistance = new Properties();
			Properties typePrice = new Properties();
			Properties typeAmount = new Properties();
			// Součty podle klíče
			Properties keyCount = new Properties();
			Properties keyOwnCount = new Properties();
			Properties keyDistance = new Properties();
			Properties keyPrice = new Properties();
			Properties keyAmount = new Properties();
			// Součty podle dne
			Properties dayCount = new Properties();
			Properties dayOwnCount = new Properties();
			Properties dayDistance = new Properties();
			Properties dayPrice = new Properties();
			Properties dayAmount = new Properties();
			
			int lastTransportId = -1;
			while (rs.next()) {
				currentTransportId = rs.getInt("TRANSPORT_ID");
				// Rows arrive one per transport, and repeated TRANSPORT_ID rows are skipped, so
				// the result set must be ordered by TRANSPORT_ID; an unordered set would emit the
				// same document twice.
				if (lastTransportId != currentTransportId) {
					lastTransportId = currentTransportId;
					// Týká se doklad vybrané pojišťovny v požadované kategorii tuzemec/cizinec?
					int ii=0;
					boolean revealed = false;
					// A transport qualifies if any of its seven patient slots (columns with no
					// suffix, then suffixes 2 to 7) names the selected insurer and matches the
					// requested category, where CIZINEC equal to 4 means an EU foreigner.
					while (ii<7) {
						String suffix = ii>0 ? String.valueOf(ii+1) : "";
						String insurer;
						if ((insurer = rs.getString("POJISTOVNA_ID"+suffix)) != null
							&& insurer.equals(insurerCode) && jepausal == (rs.getInt("CIZINEC"+suffix)==4) // 4 = cizinec EU
						) revealed = true;
						ii++;
					}if (!revealed) continue;
					// An insurer outside its validity period is only logged and counted as an
					// error; the document is still written.
					if (!validForPeriod) {
						try {throw new Exception("Pojišťovna "+insurerCode+" není v platnosti (číslo dokladu: "+rs.getString("TRANSPORT_ID")+").");}
						catch (Exception x) {appendLog("        CHYBA: "+x.getMessage() + "\r\n");errorCount++;}
					}
					String day = dayFormat.format(rs.getDate("DNE"));
					String key = null;
					try {
						String keyId = this.useIcpCode ? "ICP" : "RIDIC";
						if (this.useCompanyIcp) keyId = "ICP_FIRMY";
						if (this.useSpz) keyId = "SPZ";
						key = rs.getString(keyId);
					} catch (Exception x) {
					}
					// The key is chosen in a fixed order: the default driver or ICP column, then
					// company ICP, then SPZ, then clearing, then NS. A later setting overrides an
					// earlier one, so useNsCode wins over clearKeyValue.
					if (this.clearKeyValue) key = "";
					if (this.useNsCode) key = rs.getString("NS");
					if (key==null) key = "";
					
					int nonwork7Distance = rs.getInt("VZDALENOST_MET");
					double nonwork7Coefficient = rs.getDouble("VZDALENOST_KOEF");
					double pausalValue;
					pausal = (pausalValue = rs.getDouble("PAUSAL")) > 0;
					try {
						// The missing-flat-rate check only fires once basicPausal has been set by
						// an earlier document, so a non-flat-rate document before the first
						// flat-rate one passes.
						if (!pausal && basicPausal>=0 && strict)
							throw new Exception("Není nastaven měsíční paušál [pojišťovna "+insurerCode+"] (číslo dokladu: "+rs.getString("TRANSPORT_ID")+").");
						if (pausal && showBasicPausal) basicPausal = pausalValue;
						// Paušál se musí shodovat s předchozími doklady
						if (pausal && (int)basicPausal != (int)pausalValue && strict)
							throw new Exception("Jiná hodnota měsíčního paušálu než v předchozích dokladech [pojišťovna "+insurerCode+"] (číslo dokladu: "+rs.getString("TRANSPORT_ID")+").");
					} catch (Exception x) {appendLog("        CHYBA: "+x.getMessage() + "\r\n");errorCount++;}
					String type = rs.getString("KOD_DOPRAVY");
					String insurerNos[] = new String[7];
					if (!filterByInsurer) {
						String suffixes[] = new String[7];
						String rcs[] = new String[7];
						double price[] = new double[7];
						double distance0[] = new double[7];
						double distance[] = new double[7];
						double kilometers[] = new double[7];
						int payerNo = 0;
						// Pacienti na dokladu v požadované kategorii
						for (ii=0; ii<7; ii++) {
							String suffix = ii>0 ? String.valueOf(ii+1) : "";
							String recordNumber = rs.getString("RC"+suffix);
							insurerNos[ii] = rs.getString("POJISTOVNA_ID"+suffix);
							// The patient slots must be filled without gaps; the first slot with
							// no insurer or no RC ends the list, and later slots are ignored.
							if (insurerNos[ii] == null || insurerNos[ii].isEmpty() || recordNumber == null || recordNumber.isEmpty()) break;
							if (jepausal == (rs.getInt("CIZINEC"+suffix)==4)) {
								suffixes[payerNo] = suffix;
								rcs[payerNo] = recordNumber;
								distance[payerNo] = rs.getDouble("VZDALENOST"+suffix);
								distance0[payerNo] = rs.getDouble("VZDALENOST0"+suffix);
								// When VZDALENOST_MET is positive, the distance is scaled by the
								// coefficient. For example, 12.4 km with a coefficient of 1.5
								// gives roundToInt(18.6).
								kilometers[payerNo] = roundToInt(distance[payerNo] * (nonwork7Distance > 0 ? nonwork7Coefficient : 1.0));
								if (!insurerNos[payerNo].equals(insurerCode)) price[payerNo] = 0;
								payerNo++;
							}
						}
						try {
							if (payerNo<=0 && strict) throw new Exception("Na dokladu není zadán pacient (číslo dokladu: "+rs.getString("TRANSPORT_ID")+").");
						} catch (Exception x) {appendLog("        CHYBA: "+x.getMessage() + "\r\n");errorCount++;}
						if (nonwork7Distance > 0 && payerNo > 0) {
							// The last patient in the category is instead charged the outward leg
							// VZDALENOST0 plus its own leg, both scaled by the coefficient.
							kilometers[payerNo-1] = roundToInt((distance0[payerNo-1]+distance[payerNo-1]) * nonwork7Coefficient);
						}
						int priceSum = 0;
						double exactPriceSum = 0;
						for (ii=0; ii<payerNo; ii++) {
							if (pausal) kilometers[ii] = 0;
							// Only patients of the selected insurer on a non-flat-rate document
							// are priced with their kilometres. Everyone else, and everyone when
							// isJepausalRate is set, gets the zero-kilometre price.
							if (insurerNos[ii].equals(insurerCode) && !pausal) {
								price[ii] = getProcedurePrice(type, (int)(kilometers[ii]+0.5), rs, insurerCode);
								if (isJepausalRate) {
									price[ii] = getProcedurePrice(type, 0, rs, insurerCode);
								}
							} else {
								price[ii] = getProcedurePrice(type, 0, rs, insurerCode);
							}
							if (!isJepausalRate) sum+=price[ii];
							// priceSum adds each price rounded half-up to whole units; for
							// example, 10.4 and 10.6 give 10 and 11, a total of 21. exactPriceSum
							// keeps 21.0 unrounded.
							priceSum += (int)(0.5 + price[ii]);
							exactPriceSum += price[ii];
						}
						double amount = (isJepausalRate ? exactPriceSum : priceSum) * multiplier;
						// On a flat-rate document the monthly flat rate replaces the computed
						// amount, and it is counted once per report call only. showBasicPausal is
						// not reset by a batch split, so later batches carry no flat rate in
						// driveMonthly.
						if (pausal) {
							if (showBasicPausal) {
								amount = basicPausal;
								grandTotal += basicPausal;
								driveMonthly = new Double(basicPausal);
								showBasicPausal = false;
							}
						} else {
							driveMonthly += amount;
						}
						int fromId = rs.getInt("ODKUD_ID");
						String fromLocality = rs.getString("ODKUD_OBEC").trim();
						String fromDistrict = rs.getString("ODKUD_COBCE").trim();
						String fromStreet = rs.getString("ODKUD_ULICE").trim();
						String fromNumber = rs.getString("ODKUD_POPISNE").trim();
						String fromPostCode = rs.getString("ODKUD_PSC").trim();
						if (fromNumber.isEmpty()) fromNumber = rs.getString("ODKUD_ORIENTACNI").trim();
						if (fromStreet==null || fromStreet.isEmpty()) fromStreet = fromDistrict;
						// The street is shortened so that street and house number fit 29
						// characters, leaving room for the separating space within the
						// 30-character field.
						if (fromStreet.length() + fromNumber.length() > 29) {
							fromStreet = fromStreet.substring(0, 29 - fromNumber.length());
						}
						String from1 = fromLocality+(fromLocality.isEmpty()?"":",")+fromDistrict;
						String from2 = (fromStreet+" "+fromNumber).trim();
						Double fromX = rs.getString("ODKUD_X")==null ? null : new Double(rs.getDouble("ODKUD_X"));
						Double fromY = rs.getString("ODKUD_Y")==null ? null : new Double(rs.getDouble("ODKUD_Y"));
						// A document line 'J' has fixed-width fields: id 7, insurer 3, company ICP
						// 8, variable symbol 6, specialty 3, amount 10, price 7, sequence 3, type
						// 2, a space, ICP 8 and flat rate 9, followed by CRLF.
						record.write(new byte[] {(byte)'J'}); // věta dokladu
						writeField(record, rs.getString("TRANSPORT_ID"), 7);
						writeField(record, insurerCode, 3);
						writeField(record, rs.getString("ICP_FIRMY"), 8);
						writeField(record, rs.getString("VARSYMBOL"), 6);
						writeField(record, rs.getString("ODBORNOST"), 3);
						try {
							if (rs.getString("ODBORNOST") == null && strict)
								throw new Exception("Odbornost pracoviště není zadána (číslo dokladu: "+rs.getString("TRANSPORT_ID")+").");
							if (this.specialtyCodes.get(rs.getString("ODBORNOST")) == null && strict)
								throw new Exception("Odbornost pracoviště '"+rs.getString("ODBORNOST")+"' není v číselníku odborností (číslo dokladu: "+rs.getString("TRANSPORT_ID")+").");
						} catch (Exception x) {appendLog("        CHYBA: "+x.getMessage() + "\r\n");errorCount++;}
						
						String price1 = isJepausalRate ? "0" : String.valueOf(priceSum);
						writeField(record, amountFormat.format(amount), 10);
						writeField(record, price1, 7);
						// The sequence number is the position within the current batch; it
						// restarts at 1 after each 999-document batch.
						writeField(record, String.valueOf(++num), 3);
						writeField(record, type, 2);
						record.write(new byte[] {(byte)' '});
						writeField(record, rs.getString("ICP"), 8);
						writeField(record, amountFormat.format(pausal?pausalValue:0), 9);
						record.write(new byte[] {13, 10});
						// Součty
						String sumKey = this.prefixWithCode ? key+"\\"+type : key;
						addValue(typeCount, type, 1.0);
						addValue(keyCount, sumKey, 1.0);
						addValue(dayCount, day, 1.0);
						// Věty jednotlivých pacientů
						for (int i=0; i<payerNo; i++) {
							String suffix = suffixes[i];
							int toId = rs.getInt("POBYTEM_ID"+suffix);
							String toLocality = rs.getString("POBYTEM_OBEC"+suffix).trim();
							String toDistrict = rs.getString("POBYTEM_COBCE"+suffix).trim();
							String toStreet = rs.getString("POBYTEM_ULICE"+suffix).trim();
							String toNumber = rs.getString("POBYTEM_POPISNE"+suffix).trim();
							String toPostCode = rs.getString("POBYTEM_PSC"+suffix).trim();
							if (toNumber.isEmpty()) toNumber = rs.getString("POBYTEM_ORIENTACNI"+suffix).trim();
							if (toStreet==null || toStreet.isEmpty()) toStreet = toDistrict;
							if (toStreet.length() + toNumber.length() > 29) {
								toStreet = toStreet.substring(0, 29 - toNumber.length());
							}
							String to1 = toLocality+(toLocality.isEmpty()?"":",")+toDistrict;
							String to2 = (toStreet+" "+toNumber).trim();
							Double toX = rs.getString("POBYTEM_X"+suffix)==null ? null : new Double(rs.getDouble("POBYTEM_X"+suffix));
							Double toY = rs.getString("POBYTEM_Y"+suffix)==null ? null : new Double(rs.getDouble("POBYTEM_Y"+suffix));
							// One 'V' line follows per patient in the category, in the same order
							// as the slots.
							record.write(new byte[] {(byte)'V'}); // věta pacienta
							try {
								if (rs.getString("ODJEZD"+suffix) == null)
									throw new Exception("Není zadán čas odjezdu (číslo dokladu: "+rs.getString("TRANSPORT_ID")+").");
							} catch (Exception x) {
								appendLog("        CHYBA: "+x.getMessage() + "\r\n");
								errorCount++;
							}
							// Flat-rate documents leave the departure date blank, and use the
							// placeholder RC 9999999999 on the first patient only.
							if (pausal) writeField(record, "", 8);
							else writeField(record, dateFormat.format(rs.getDate("ODJEZD"+suffix)), 8);
							try {
								Sanitka.checkRC(rcs[i], rs.getInt("CIZINEC"+suffix));
							} catch (Exception x) {
								String message = x.getMessage();
								try {
									message = message.substring(0, message.length()-1);
								} catch (Exception e) { }
								String complaint;
								// An RC check failure whose message contains "u cizince" is
								// downgraded to a warning. The message's last character is dropped
								// before the document details are appended.
								if ((complaint = message + " (číslo dokladu: "+rs.getString("TRANSPORT_ID")+", RČ: "+rcs[i]+").").indexOf("u cizince") > 0) {
									appendLog("        varování: ".toUpperCase()+complaint+"\r\n");
									warningCount++;
								} else {
									appendLog("        CHYBA: "+complaint+"\r\n");
									errorCount++;
								}
							}
							if (pausal) rcs[i] = i==0 ? "9999999999" : "";
							if (insurerNos[i].equals(insurerCode)) writeField(record, rcs[i], 10, (byte)' ', true);
							else writeField(record, "", 10, (byte)' ', true);
							writeField(record, String.valueOf((int)(kilometers[i]+0.5)), 4);
							writeField(record, rs.getString("KN"+(suffix.isEmpty()?"1":suffix)), 2, (byte)' ', true);
							if (pausal) {fromId = -1;fromPostCode = "";from2 = "";from1 = "";}
							// The place id is written with flag 1 only when distance coefficients
							// apply, no coordinates are stored and the id is positive; otherwise
							// the field is blank with flag 0.
							if (nonwork7Distance != 0 && fromX == null && fromY == null && fromId > 0) {
								writeField(record, String.valueOf(fromId), 8);
								writeField(record, "1", 1);
							} else {
								writeField(record, "", 8);
								writeField(record, "0", 1);
							}
							if (from1.length()>30) from1 = from1.substring(0,30);
							writeField(record, from1, 30, (byte)' ', true);
							if (from2.length()>30) from2 = from2.substring(0,30);
							writeField(record, from2, 30, (byte)' ', true);
							try {
								if (!pausal && fromPostCode.length()!=5 && strict)
									throw new Exception("PSČ místa odkud se transport provádí není zadáno (číslo dokladu: "+rs.getString("TRANSPORT_ID")+").");
							} catch (Exception x) {appendLog("        CHYBA: "+x.getMessage() + "\r\n");errorCount++;}
							writeField(record, fromPostCode, 5,	(byte)' ', true);
							if (pausal) {toId = -1;toPostCode = "";to2 = "";to1 = "";}
							if (nonwork7Distance != 0 && toX == null && toY == null && toId > 0) {
								writeField(record, String.valueOf(toId), 8);
								writeField(record, "1", 1);
							} else {
								writeField(record, "", 8);
								writeField(record, "0", 1);
							}
							if ( to1.length()>30) to1 = to1.substring(0,30);
							writeField(record, to1, 30, (byte)' ', true);
							if (to2.length()>30) to2 = to2.substring(0,30);
							writeField(record, to2, 30, (byte)' ', true);
							try {
								if (!pausal && toPostCode.length()!=5 && strict)
									throw new Exception("PSČ místa cíle není zadáno (číslo dokladu: "+rs.getString("TRANSPORT_ID")+").");
							} catch (Exception x) {appendLog("        CHYBA: "+x.getMessage() + "\r\n");errorCount++;}
							writeField(record, toPostCode, 5, (byte)' ', true);
							
							record.write(new byte[] {(byte)' '});
							writeField(record, pausal ? "" : insurerNos[i], 3);
							record.write(new byte[] {13, 10});
							
							// Km a počty jen pro vybranou pojišťovnu
							if (insurerNos[i].equals(insurerCode)) {
								driveSum += kilometers[i];
								if (this.requireDistance && !pausal && (int)(kilometers[i]+0.5) == 0) {
									appendLog("        CHYBA: Nulový počet km (číslo dokladu: "+rs.getString("TRANSPORT_ID")+").\r\n");
									errorCount++;
								}
								addValue(typeDistance, type, kilometers[i]);
								addValue(keyDistance, sumKey, kilometers[i]);
								addValue(dayDistance, day, kilometers[i]);
								// With fitToPage, the same values are also added under the keys
								// "b" plus type and "s" plus type.
								if (this.fitToPage) {
									addValue(typeDistance, "b"+type, kilometers[i]);
									addValue(typeDistance, "s"+type, kilometers[i]);
								}
								addValue(typeOwnCount, type, 1.0);
								addValue(keyOwnCount, sumKey, 1.0);
								addValue(dayOwnCount, day, 1.0);
							}
							addValue(typePrice, type, price[i]);
							addValue(keyPrice, sumKey, price[i]);
							addValue(dayPrice, day, price[i]);
							if (this.fitToPage) {
								addValue(typePrice, "b"+type, price[i]);
								addValue(typePrice, "s"+type, price[i]);
							}
							addValue(typeAmount, type, price[i]*multiplier);
							addValue(keyAmount, sumKey, price[i]*multiplier);
							addValue(dayAmount, day, price[i]*multiplier);
							if (this.fitToPage) {
								addValue(typeAmount, "b"+type, price[i]*multiplier);
								addValue(typeAmount, "s"+type, price[i]*multiplier);
							}
							// Cíl je výchozím místem další věty
							fromId = toId;
							from1 = to1;
							from2 = to2; 
							fromPostCode = toPostCode;
							fromX = toX;
							fromY = toY;
						}
						// When a batch reaches 999 documents it is saved and all running totals
						// and maps are started afresh; amounts already saved go into totalAmount
						// and grandTotal.
						if (num>=999) {
							double batchSum = saveRecord(reportId, ++this.batchCount, insurerCode, recordId, jepausal, num, driveSum, sum, record.toByteArray(),
									typeCount, typeOwnCount, typeDistance, typePrice, typeAmount,
									keyCount, keyOwnCount, keyDistance, keyPrice, keyAmount,
									dayCount, dayOwnCount, dayDistance, dayPrice, dayAmount, Double.valueOf(driveMonthly));
							totalAmount += batchSum;
							grandTotal += batchSum * multiplier;
							record = new ByteArrayOutputStream();
							num=0; 
							driveSum=0; 
							sum=0; 
							driveMonthly=0;
							typeCount = new Properties();
							typeOwnCount = new Properties();
							typeDistance = new Properties();
							typePrice = new Properties();
							typeAmount = new Properties();
							keyCount = new Properties();
							keyOwnCount = new Properties();
							keyDistance = new Properties();
							keyPrice = new Properties();
							keyAmount = new Properties();
							dayCount = new Properties();
							dayOwnCount = new Properties();
							dayDistance = new Properties();
							dayPrice = new Properties();
							dayAmount = new Properties();
						}
					
						// While breakAfterBatch is true, which is its initial value, processing
						// stops after three documents; only those are written to the final batch.
						if (this.breakAfterBatch && num>=3) break;
					}
				}
			}
			
			// Any remaining partial batch is saved here; if no documents were written, nothing is
			// saved.
			if (num>0) {
				double batchSum = saveRecord(reportId, ++this.batchCount, insurerCode, recordId, jepausal, num, driveSum, sum, record.toByteArray(),
						typeCount, typeOwnCount, typeDistance, typePrice, typeAmount,
						keyCount, keyOwnCount, keyDistance, keyPrice, keyAmount,
						dayCount, dayOwnCount, dayDistance, dayPrice, dayAmount, Double.valueOf(driveMonthly));
				totalAmount += batchSum;
				grandTotal += batchSum * multiplier;
			}
		} catch (Throwable undeclared) {
			// Checked exceptions, including SQL and IO ones, leave through rethrow without being
			// declared.
			throw rethrow(undeclared);
		}
	}
}
