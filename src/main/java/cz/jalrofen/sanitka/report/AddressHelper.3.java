package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.FormWindow;
import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.Sanitka;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Properties;

public final class AddressHelper {

	private static final SimpleDateFormat dateFormat2 = new SimpleDateFormat("d.M.yyyy H:mm");
		
	public static boolean enabled = true;
	public static String cachedText = null;
	public static String cachedKey = null;
	public static String companyIcp = null;
	private static String transportCode = null;
	public static ReportDocument docTemplate4 = new ReportDocument();
	public static ReportDocument docTemplate5 = new ReportDocument();
	public static ReportDocument docTemplate7 = new ReportDocument();
	public static ReportDocument activeRecord = null;
	private static ReportDocument activeSlot = null;
	org.eclipse.swt.widgets.K shell = null;
	public FormWindow controller;
	ItemTree itemTree;
	public DataControl dataSource;
	private boolean calcAllowed;

	int transportType;
	int formType;

	double distanceCoef = 1;
	double distance1, distance2, distance3, distance4, distance5, distance6, distance7;
	double baseDistance1, baseDistance2, baseDistance3, baseDistance4, advance, balance, baseDistance7;

	int errorCode = 0;
	int lastResult;
	
	ArrayList availableCodes = new ArrayList();

	// route points for the distance calculation
	int residenceId, residenceStreetId, addressDefaultCadastralDistrictId, addressDefaultMunicipalityId;	
	Double residenceX, residenceY;	
	int residence2Id, residence2StreetId, address2CadastralDistrictId, address2MunicipalityId;	
	Double residence2X, residence2Y;	
	int residence3Id, residence3StreetId, address3CadastralDistrictId, address3MunicipalityId;	
	Double residence3X, residence3Y;	
	int residence4Id, residence4StreetId, address4CadastralDistrictId, address4MunicipalityId;	
	Double residence4X, residence4Y;	
	int residence5Id, residence5StreetId, address5CadastralDistrictId, address5MunicipalityId;	
	Double residence5X, residence5Y;	
	int residence6Id, residence6StreetId, address6CadastralDistrictId, address6MunicipalityId;	
	Double residence6X, residence6Y;	
	int residence7Id, residence7StreetId, address7CadastralDistrictId, address7MunicipalityId;	
	Double residence7X, residence7Y;	
	int originId, originStreetId, homeType, homeFlag;				
	Double originX, originY;	
	int destinationId, destinationStreetId, destinationCityPartId, destinationCityId;	
	Double destinationX, destinationY;	
	int extraStopId, extraZone, extraType, extraFlag;	
	Double lastLatitude, lastLongitude;
	int batchNumber;
	
	/**
	 * Computes the route distances for the transport and writes them into the VZDALENOST fields of
	 * the form. Transport type 3 is skipped entirely. The finally block always runs
	 * updateCovidFlag and removes the shading, even when a step throws.
	 */
	private void calculateDistance(int pojistovnaIndex, long timestamp) {
		if (transportType == 3)
			return;
		
		try {
			copyResidence();
			AppSupport.applyShading(shell);
			
			AppContext.log("    --> dlg_EditTransport.vypoctiVzdalenost(" + pojistovnaIndex + ")");
					
			int bJepausal = 0;
			//
			// detekuj více pojištoven
			//
			Properties pojistovny = new Properties();
			String sDoprava = "";
			String sVzdalenost = null;
			try {
				// Builds the set of distinct insurer codes on the document. The first insurer is
				// stored with the value "1", and each later one with its slot number 2..10. A code
				// already present is not added again, so duplicates count once.
				String sAtr = ReportDocument.findByName(itemTree, "POJISTOVNA_ID").getItem("text").storageMode;
				pojistovny.put(sAtr, "1");
			
				for (int i=2; i<=10; i++) {
					ItemTree polozka = ReportDocument.findByName(itemTree, "POJISTOVNA_ID" + i);
					if (polozka != null) {
						String sPojistovna = polozka.getItem("text").storageMode;
						if (sPojistovna != null && !sPojistovna.isEmpty() && pojistovny.getProperty(sPojistovna) == null)
							pojistovny.put(sPojistovna, String.valueOf(i));
					}
				}
			} catch (Exception e) {
				;
			}
		
			// With more than one distinct insurer, the caller's index is overridden to 0. Every
			// segment window check below accepts 0, so all segments are recomputed.
			if (pojistovny.size() > 1) {
				pojistovnaIndex = 0;
				AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set index to 0 (více pojišťoven na dokladu)");
			}
			
			String sKodTxt = ReportDocument.findByName(itemTree, "KOD_DOPRAVY").getItem("text").storageMode;
			int kd = -1;
			try {
				// Only the first five characters carry the numeric code. For example, "  12
				// Sanita" becomes "  12 ", which trims to "12" and gives 12. An unparsable or
				// empty text leaves kd at -1, which matches no ID in availableCodes.
				kd = Integer.parseInt(sKodTxt.substring(0, Math.min(5, sKodTxt.length())).trim());
			} catch (Exception e) {
				;
			}
			
			// For a flat-rate code, the distance is taken from the code table rather than
			// computed. Entries whose ID or JEPAUSAL do not parse throw out of this method.
			if (!isSpecialDocType(kd)) {
				// projít typy dopravy, u paušálu převzít vzdálenost VZDALENOST_DO
				for (int i=0; i<availableCodes.size(); i++) {
					Properties props = (Properties)availableCodes.get(i);
					int id = Integer.parseInt(props.getProperty("ID"));
					if (id == kd) {
						int jepausal = Integer.parseInt(props.getProperty("JEPAUSAL"));
						if (jepausal != 0) {
							bJepausal = jepausal;
							double dist = Double.parseDouble(props.getProperty("VZDALENOST_DO"));
							// Rounds half up to whole kilometres. For example, 24.5 becomes 25 and
							// 24.4 becomes 24.
							sDoprava = String.valueOf((int)(dist + .5));
						}
						
						break;
					}
				}
			}
			
			int doprovod = 0;
			try {
				doprovod = ReportDocument.findByName(itemTree, "DOPROVOD").getItem("value").intValue;
			} catch (Exception e) {
				;
			}
				
			AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), TYP = " + transportType);
			AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), kd = " + kd);
			AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), jepausal = " + bJepausal);
			AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), doprovod = " + doprovod);
	
			//
			// ukonci vypocet
			//
			int metVypoctu = dataSource.getCalculationMethod();
			// A calculation method of 0 or less means no routing is done. The already known
			// distance1 is written, doubled when an escort is present, and a flat-rate distance
			// replaces it entirely.
			if (metVypoctu <= 0) {
				AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), metVypoctu <= 0");
				
				String sDist = AmbulantReportBuilder.formatDistance(doprovod != 0 ? 2 * distance1 : distance1);
	
				if (bJepausal != 0)
					sDist = sDoprava;
	
				AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST = " + sDist);
				ReportDocument.findByName(itemTree, "VZDALENOST").getItem("text").storageMode = sDist;

				// The supplementary code and distance are filled only for a flat rate combined
				// with an escort. In every other case they are cleared, so stale values from an
				// earlier run do not remain.
				if (bJepausal != 0 && doprovod != 0) {
					try {
						ReportDocument.findByName(itemTree, "supKOD_DOPRAVY2").getItem("text").storageMode = String.valueOf(kd);
					} catch (Exception e) {
						;
					}
					try {
						ReportDocument.findByName(itemTree, "supVZDALENOST2").getItem("text").storageMode = sDoprava;
					} catch (Exception e) {
						;
					}
				} else {
					try {
						ReportDocument.findByName(itemTree, "supKOD_DOPRAVY2").getItem("text").storageMode = "";
					} catch (Exception e) {
						;
					}
					try {
						ReportDocument.findByName(itemTree, "supVZDALENOST2").getItem("text").storageMode = "";
					} catch (Exception e) {
						;
					}
				}
					
				applyTransportCodeByKm();
				
				errorCode = 0;
	
				return;
			}
			
			//
			// vypocti
			//
			int rezim = AppContext.calcMode;
			// Recalculation happens only when it is allowed and batchNumber is 0. Otherwise the
			// distance already on the form is kept, and it is used below for the escort fields.
			if (calcAllowed && batchNumber == 0) {
				AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), start calculation");
				// Return legs for segments 1 to 6 are reset here, so a segment that is skipped
				// this run contributes 0 instead of an old value.
				advance = balance = baseDistance4 = baseDistance3 = baseDistance2 = baseDistance1 = 0;
				
				// inicializovano?
				int chyba = AppContext.initError;
				// Any non-zero init error skips routing entirely. The distance becomes "0" and
				// distances 1 to 6 are cleared.
				if (chyba == 0) {
					try {
						// Type 2 chains up to seven legs: origin to residence, then residence to
						// residence2, and so on. Each leg belongs to one insurer slot.
						if (transportType == 2) {
							//
							// výpočet více pojišťoven
							//
							String rc2 = "";
							
							// Each RCn text decides whether the chain continues past the previous
							// leg. A missing field leaves it empty, which ends the chain there.
							try {
								rc2 =  ReportDocument.findByName(itemTree, "RC2").getItem("text").storageMode;
							} catch (Exception e) {
								;
							}
							
							String rc3 = "";
							try {
								rc3 =  ReportDocument.findByName(itemTree, "RC3").getItem("text").storageMode;
							} catch (Exception e) {
								;
							}

							String rc4 = "";
							try {
								rc4 =  ReportDocument.findByName(itemTree, "RC4").getItem("text").storageMode;
							} catch (Exception e) {
								;
							}
							
							String rc5 = "";
							try {
								rc5 =  ReportDocument.findByName(itemTree, "RC5").getItem("text").storageMode;
							} catch (Exception e) {
								;
							}

							String rc6 = "";
							try {
								rc6 =  ReportDocument.findByName(itemTree, "RC6").getItem("text").storageMode;
							} catch (Exception e) {
								;
							}
							
							String rc7 = "";
							try {
								rc7 =  ReportDocument.findByName(itemTree, "RC7").getItem("text").storageMode;
							} catch (Exception e) {
								;
							}
							
							//
							// předpokládá, že atributy pojištoven jsou zároveň uspořádány a v pořadí výpočtu
							//
							String insurance1 = "";
							ItemTree item = ReportDocument.findByName(itemTree, "POJISTOVNA_ID");
							if (item != null)
								insurance1 = item.getItem("text").storageMode;
							
							String insurance2 = "";
							item = ReportDocument.findByName(itemTree, "POJISTOVNA_ID2");
							if (item != null)
								insurance2 = item.getItem("text").storageMode;
							
							String insurance3 = "";
							item = ReportDocument.findByName(itemTree, "POJISTOVNA_ID3");
							if (item != null)
								insurance3 = item.getItem("text").storageMode;
							
							String insurance4 = "";
							item = ReportDocument.findByName(itemTree, "POJISTOVNA_ID4");
							if (item != null)
								insurance4 = item.getItem("text").storageMode;
							
							String insurance5 = "";
							item = ReportDocument.findByName(itemTree, "POJISTOVNA_ID5");
							if (item != null)
								insurance5 = item.getItem("text").storageMode;
							
							String insurance6 = "";
							item = ReportDocument.findByName(itemTree, "POJISTOVNA_ID6");
							if (item != null)
								insurance6 = item.getItem("text").storageMode;
							
							String insurance7 = "";
							item = ReportDocument.findByName(itemTree, "POJISTOVNA_ID7");
							if (item != null)
								insurance7 = item.getItem("text").storageMode;
							
							// Iteration order over the Properties keys is not defined. The
							// per-slot checks below therefore compare against insurer codes rather
							// than relying on key order.
							Object[] keys = pojistovny.keySet().toArray();
							// For docTemplate5, only one key is processed. Inside the loop, sAtr
							// is replaced by each non-empty slot's own code, so a single pass can
							// walk all slots.
							if ((activeSlot == docTemplate5) && keys.length > 0) {
								String key = (String)keys[0];	
								keys = new String[1];
								keys[0] = key;
							}
		
							String atr = null;
							for (int i=0; i<keys.length; i++) {
								atr = (String)keys[i];
								// Each segment runs only while this flag stays true. A segment
								// sets it from whether the next RC is non-empty, so an empty RC
								// stops the chain and the current segment adds the return leg to
								// origin.
								boolean bPrvniPojistovna = true;
								errorCode = 0;
								sVzdalenost = null;
								String sAtr = atr;
								
								//
								// VZDALENOST
								//
								if (!insurance1.isEmpty() && activeSlot == docTemplate5)
									sAtr = insurance1;
								
								if (sAtr.equals(insurance1)) {
									// Segment n is recomputed only when the index is 0 or less, or
									// lies within n-1..n+1. Segment 1 also accepts 1 and 2, so a
									// change in one slot refreshes its neighbours.
									if ((pojistovnaIndex <= 0) || (pojistovnaIndex == 1) || (pojistovnaIndex == 2)) {
										AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), POJISTOVNA_ID[1] = " + insurance1);
										
										distance1 = Sanitka.calculateDistance(rezim,
												originId,
												residenceId, 
												homeFlag,
												addressDefaultMunicipalityId,
												homeType,
												addressDefaultCadastralDistrictId,
												originStreetId,
												residenceStreetId,
												originX, residenceX,
												originY, residenceY,
												timestamp);
										// Sanitka.calculateDistance reports an error as a negative
										// value. For example, -3.4 becomes errorCode 3. The thrown
										// exception is caught below, which zeroes distance1 and
										// leaves VZDALENOST as written so far.
										if (distance1 >= 0) {
											bPrvniPojistovna = rc2.length() != 0;
											
											// For docTemplate4, the chain ends here unless this
											// insurer code reappears in a later slot. In that case
											// the return leg is added now.
											if (activeSlot == docTemplate4) {
												if (!sAtr.equals(insurance2) && !sAtr.equals(insurance4)
														&& !sAtr.equals(insurance5) && !sAtr.equals(insurance6)
														&& !sAtr.equals(insurance7))
													bPrvniPojistovna = false;
											}
											
											// The chain ends at this leg, so the drive back to the
											// origin is added to it. Later slots with the same
											// insurer are set to "0" so the distance is not
											// counted twice.
											if (!bPrvniPojistovna) {
												baseDistance1 = Sanitka.calculateDistance(rezim,
														residenceId,
														originId,
														addressDefaultMunicipalityId,
														homeFlag,
														addressDefaultCadastralDistrictId,
														homeType,
														residenceStreetId,
														originStreetId,
														residenceX, originX,
														residenceY, originY,
														timestamp);
												
												if (sAtr.equals(insurance2)) {
													ReportDocument.findByName(itemTree, "VZDALENOST2").getItem("text").storageMode = "0";
													distance2 = 0;
												}
												
												if (sAtr.equals(insurance3)) {
													ReportDocument.findByName(itemTree, "VZDALENOST3").getItem("text").storageMode = "0";
													distance3 = 0;
												}
												if (sAtr.equals(insurance4)) {
													ReportDocument.findByName(itemTree, "VZDALENOST4").getItem("text").storageMode = "0";
													distance4 = 0;
												}

												if (sAtr.equals(insurance5)) {
													ReportDocument.findByName(itemTree, "VZDALENOST5").getItem("text").storageMode = "0";
													distance5 = 0;
												}
												if (sAtr.equals(insurance6)) {
													ReportDocument.findByName(itemTree, "VZDALENOST6").getItem("text").storageMode = "0";
													distance6 = 0;
												}
												if (sAtr.equals(insurance7))
												{
													ReportDocument.findByName(itemTree, "VZDALENOST7").getItem("text").storageMode = "0";
													distance7 = 0;
												}
												
											} else
												baseDistance1 = 0;
											
											// A non-empty RC2 always removes the return leg, even
											// if docTemplate4 ended the chain above.
											if (rc2.length() != 0)
												baseDistance1 = 0;
											
											// The main field uses formatDistance, while the later
											// slots round half up themselves. For example, (3.2 +
											// 10.1) * 1 = 13.3, which becomes 13.
											sVzdalenost = AmbulantReportBuilder.formatDistance((baseDistance1 + distance1) * distanceCoef);
											
											AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST = " + sVzdalenost);
											ReportDocument.findByName(itemTree, "VZDALENOST").getItem("text").storageMode = sVzdalenost;								
										} else {
											errorCode = (int)(-distance1 + 0.5);
											distance1 = 0;
											throw new Exception();
										}
									} 
								} // POJISTOVNA_ID
										
								//
								// VZDALENOST2
								//
								if (!insurance2.isEmpty() && activeSlot == docTemplate5)
									sAtr = insurance2;
								// Segment 2 runs only when the chain is still open and this slot
								// matches the current insurer code. This pattern repeats for slots
								// 3 to 7.
								if (bPrvniPojistovna && sAtr.equals(insurance2)) {
									if ((pojistovnaIndex <= 0) || (pojistovnaIndex == 1)
											|| (pojistovnaIndex == 2) || (pojistovnaIndex == 3)) {
										AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), POJISTOVNA_ID[2] = " + insurance2);
										
										distance2 = Sanitka.calculateDistance(rezim,
												residenceId,
												residence2Id, 
												addressDefaultMunicipalityId,
												address2MunicipalityId,
												addressDefaultCadastralDistrictId,
												address2CadastralDistrictId,
												residenceStreetId,
												residence2StreetId,
												residenceX, residence2X,
												residenceY, residence2Y,
												timestamp);
										if (distance2 >= 0) {
											bPrvniPojistovna = rc3.length() != 0;
											
											if (activeSlot == docTemplate4) {
												if (!sAtr.equals(insurance3) && !sAtr.equals(insurance4)
														&& !sAtr.equals(insurance5) && !sAtr.equals(insurance6)
														&& !sAtr.equals(insurance7))
													bPrvniPojistovna = false;												
											}

											if (!bPrvniPojistovna) {
												baseDistance2 = Sanitka.calculateDistance(rezim,
														residence2Id,
														originId, 
														address2MunicipalityId,
														homeFlag,
														address2CadastralDistrictId,
														homeType,
														residence2StreetId,
														originStreetId,
														residence2X, originX,
														residence2Y, originY,
														timestamp);
												
												if (sAtr.equals(insurance3)) {
													ReportDocument.findByName(itemTree, "VZDALENOST3").getItem("text").storageMode = "0";
													distance3 = 0;
												}
												if (sAtr.equals(insurance4)) {
													ReportDocument.findByName(itemTree, "VZDALENOST4").getItem("text").storageMode = "0";
													distance4 = 0;
												}
												if (sAtr.equals(insurance5)) {
													ReportDocument.findByName(itemTree, "VZDALENOST5").getItem("text").storageMode = "0";
													distance5 = 0;
												}
												if (sAtr.equals(insurance6)) {
													ReportDocument.findByName(itemTree, "VZDALENOST6").getItem("text").storageMode = "0";
													distance6 = 0;
												}
												if (sAtr.equals(insurance7)) {
													ReportDocument.findByName(itemTree, "VZDALENOST7").getItem("text").storageMode = "0";
													distance7 = 0;
												}												
											} else
												baseDistance2 = 0;
											
											if (rc3.length() != 0)
												baseDistance2 = 0;

											String sDilciVzdalenost = String.valueOf((int)((baseDistance2 + distance2) * distanceCoef + .5));
											AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST2 = " + sDilciVzdalenost);
											ReportDocument.findByName(itemTree, "VZDALENOST2").getItem("text").storageMode = sDilciVzdalenost;
										} else {
											// On a routing error, the slot is written as "0"
											// before throwing, so the form never shows a stale
											// distance for the failed leg.
											errorCode = (int)(-distance2 + 0.5);
											distance2 = 0;
											AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST2 = 0 [ERROR]");
											ReportDocument.findByName(itemTree, "VZDALENOST2").getItem("text").storageMode = "0";																		
											throw new Exception();
										}
									}
								} // POJISTOVNA_ID2

								//
								// VZDALENOST3
								//
								if (!insurance3.isEmpty() && activeSlot == docTemplate5)
									sAtr = insurance3;
								if (bPrvniPojistovna && sAtr.equals(insurance3)) {
									if ((pojistovnaIndex <= 0) || (pojistovnaIndex == 2)
											|| (pojistovnaIndex == 3) || (pojistovnaIndex == 4)) {
										AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), POJISTOVNA_ID[3] = " + insurance3);
										
										distance3 = Sanitka.calculateDistance(rezim,
												residence2Id,
												residence3Id, 
												address2MunicipalityId,
												address3MunicipalityId,
												address2CadastralDistrictId,
												address3CadastralDistrictId,
												residence2StreetId,
												residence3StreetId,
												residence2X, residence3X,
												residence2Y, residence3Y,
												timestamp);
										if (distance3 >= 0) {
											bPrvniPojistovna = rc4.length() != 0;

											if (activeSlot == docTemplate4) {
												if (!sAtr.equals(insurance4) && !sAtr.equals(insurance5)
														&& !sAtr.equals(insurance6) && !sAtr.equals(insurance7))
													bPrvniPojistovna = false;
											}

											if (!bPrvniPojistovna) {
												baseDistance3 = Sanitka.calculateDistance(rezim,
														residence3Id,
														originId, 
														address3MunicipalityId,
														homeFlag,
														address3CadastralDistrictId,
														homeType,
														residence3StreetId,
														originStreetId,
														residence3X, originX,
														residence3Y, originY,
														timestamp);
												
												if (sAtr.equals(insurance4)) {
													ReportDocument.findByName(itemTree, "VZDALENOST4").getItem("text").storageMode = "0";
													distance4 = 0;
												}
												if (sAtr.equals(insurance5)) {
													ReportDocument.findByName(itemTree, "VZDALENOST5").getItem("text").storageMode = "0";
													distance5 = 0;
												}
												if (sAtr.equals(insurance6)) {
													ReportDocument.findByName(itemTree, "VZDALENOST6").getItem("text").storageMode = "0";
													distance6 = 0;
												}
												if (sAtr.equals(insurance7)) {
													ReportDocument.findByName(itemTree, "VZDALENOST7").getItem("text").storageMode = "0";
													distance7 = 0;
												}
											} else
												baseDistance3 = 0;
											
											if (rc4.length() != 0)
												baseDistance3 = 0;
											
											String sDilciVzdalenost = String.valueOf((int)((baseDistance3 + distance3) * distanceCoef + .5));
											AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST3 = " + sDilciVzdalenost);
											ReportDocument.findByName(itemTree, "VZDALENOST3").getItem("text").storageMode = sDilciVzdalenost;
										} else {
											errorCode = (int)(-distance3 + 0.5);
											distance3 = 0;
											AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST3 = 0 [ERROR]");
											ReportDocument.findByName(itemTree, "VZDALENOST3").getItem("text").storageMode = "0";																		
											throw new Exception();
										}
									}
								} // POJISTOVNA_ID3
			
								//
								// VZDALENOST4
								//
								if (!insurance4.isEmpty() && activeSlot == docTemplate5)
									sAtr = insurance4;
								if (bPrvniPojistovna && sAtr.equals(insurance4)) {
									if ((pojistovnaIndex <= 0) || (pojistovnaIndex == 3)
											|| (pojistovnaIndex == 4) || (pojistovnaIndex == 5)) {
										AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), POJISTOVNA_ID[4] = " + insurance4);
										
										distance4 = Sanitka.calculateDistance(rezim,
												residence3Id,
												residence4Id, 
												address3MunicipalityId,
												address4MunicipalityId,
												address3CadastralDistrictId,
												address4CadastralDistrictId,
												residence3StreetId,
												residence4StreetId,
												residence3X, residence4X,
												residence3Y, residence4Y,
												timestamp);
										if (distance4 >= 0) {
											bPrvniPojistovna = rc5.length() != 0;
											
											if (activeSlot == docTemplate4) {
												if (!sAtr.equals(insurance5) && !sAtr.equals(insurance6) && !sAtr.equals(insurance7))
													bPrvniPojistovna = false;
											}

											if (!bPrvniPojistovna) {
												baseDistance4 = Sanitka.calculateDistance(rezim,
														residence4Id,
														originId, 
														address4MunicipalityId,
														homeFlag,
														address4CadastralDistrictId,
														homeType,
														residence4StreetId,
														originStreetId,
														residence4X, originX,
														residence4Y, originY,
														timestamp);
												
												if (sAtr.equals(insurance5)) {
													ReportDocument.findByName(itemTree, "VZDALENOST5").getItem("text").storageMode = "0";
													distance5 = 0;
												}
												if (sAtr.equals(insurance6)) {
													ReportDocument.findByName(itemTree, "VZDALENOST6").getItem("text").storageMode = "0";
													distance6 = 0;
												}
												if (sAtr.equals(insurance7)) {
													ReportDocument.findByName(itemTree, "VZDALENOST7").getItem("text").storageMode = "0";
													distance7 = 0;
												}
											} else
												baseDistance4 = 0;

											if (rc5.length() != 0)
												baseDistance4 = 0;
											
											String sDilciVzdalenost = String.valueOf((int)((baseDistance4 + distance4) * distanceCoef + .5));
											AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST4 = " + sDilciVzdalenost);
											ReportDocument.findByName(itemTree, "VZDALENOST4").getItem("text").storageMode = sDilciVzdalenost;
										} else {
											errorCode = (int)(-distance4 + 0.5);
											distance4 = 0;
											AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST4 = 0 [ERROR]");
											ReportDocument.findByName(itemTree, "VZDALENOST4").getItem("text").storageMode = "0";																		
											throw new Exception();
										}
									}
								} // POJISTOVNA_ID4

								//
								// VZDALENOST5
								//
								if (!insurance5.isEmpty() && activeSlot == docTemplate5)
									sAtr = insurance5;
								if (bPrvniPojistovna && sAtr.equals(insurance5)) {
									if ((pojistovnaIndex <= 0) || (pojistovnaIndex == 4)
											|| (pojistovnaIndex == 5) || (pojistovnaIndex == 6)) {
										AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), POJISTOVNA_ID[4] = " + insurance4);
										
										distance5 = Sanitka.calculateDistance(rezim,
												residence4Id,
												residence5Id, 
												address4MunicipalityId,
												address5MunicipalityId,
												address4CadastralDistrictId,
												address5CadastralDistrictId,
												residence4StreetId,
												residence5StreetId,
												residence4X, residence5X,
												residence4Y, residence5Y,
												timestamp);
										if (distance5 >= 0) {
											bPrvniPojistovna = rc6.length() != 0;
											
											if (activeSlot == docTemplate4) {
												if (!sAtr.equals(insurance6) && !sAtr.equals(insurance7))
													bPrvniPojistovna = false;
											}

											if (!bPrvniPojistovna) {
												// The return leg for segment 5 is kept in advance.
												// The return leg for segment 6 is kept in balance.
												advance = Sanitka.calculateDistance(rezim,
														residence5Id,
														originId, 
														address5MunicipalityId,
														homeFlag,
														address5CadastralDistrictId,
														homeType,
														residence5StreetId,
														originStreetId,
														residence5X, originX,
														residence5Y, originY,
														timestamp);
												
												if (sAtr.equals(insurance6)) {
													ReportDocument.findByName(itemTree, "VZDALENOST6").getItem("text").storageMode = "0";
													distance6 = 0;
												}
												if (sAtr.equals(insurance7)) {
													ReportDocument.findByName(itemTree, "VZDALENOST7").getItem("text").storageMode = "0";
													distance7 = 0;
												}
											} else
												advance = 0;
											
											if (rc6.length() != 0)
												advance = 0;
											
											String sDilciVzdalenost = String.valueOf((int)((advance + distance5) * distanceCoef + .5));
											AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST5 = " + sDilciVzdalenost);
											ReportDocument.findByName(itemTree, "VZDALENOST5").getItem("text").storageMode = sDilciVzdalenost;
										} else {
											errorCode = (int)(-distance5 + 0.5);
											distance5 = 0;
											AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST5 = 0 [ERROR]");
											ReportDocument.findByName(itemTree, "VZDALENOST5").getItem("text").storageMode = "0";																		
											throw new Exception();
										}
									}
								} // POJISTOVNA_ID5

								//
								// VZDALENOST6
								//
								if (!insurance6.isEmpty() && activeSlot == docTemplate5)
									sAtr = insurance6;
								if (bPrvniPojistovna && sAtr.equals(insurance6)) {
									if ((pojistovnaIndex <= 0) || (pojistovnaIndex == 5)
											|| (pojistovnaIndex == 6) || (pojistovnaIndex == 7)) {
										AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), POJISTOVNA_ID[6] = " + insurance6);
										
										distance6 = Sanitka.calculateDistance(rezim,
												residence5Id,
												residence6Id, 
												address5MunicipalityId,
												address6MunicipalityId,
												address5CadastralDistrictId,
												address6CadastralDistrictId,
												residence5StreetId,
												residence6StreetId,
												residence5X, residence6X,
												residence5Y, residence6Y,
												timestamp);
										if (distance6 >= 0) {
											bPrvniPojistovna = rc7.length() != 0;
											
											if (activeSlot == docTemplate4) {
												if (!sAtr.equals(insurance7))
													bPrvniPojistovna = false;
											}

											if (!bPrvniPojistovna) {
												
												balance = Sanitka.calculateDistance(rezim,
														residence6Id,
														originId, 
														address6MunicipalityId,
														homeFlag,
														address6CadastralDistrictId,
														homeType,
														residence6StreetId,
														originStreetId,
														residence6X, originX,
														residence6Y, originY,
														timestamp);
												
												if (sAtr.equals(insurance7)) {
													ReportDocument.findByName(itemTree, "VZDALENOST7").getItem("text").storageMode = "0";
													distance7 = 0;
												}
											} else
												balance = 0;
											
											if (rc7.length() != 0)
												balance = 0;
											
											String sDilciVzdalenost = String.valueOf((int)((balance + distance6) * distanceCoef + .5));
											AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST6 = " + sDilciVzdalenost);
											ReportDocument.findByName(itemTree, "VZDALENOST6").getItem("text").storageMode = sDilciVzdalenost;
										} else {
											errorCode = (int)(-distance6 + 0.5);
											distance6 = 0;
											AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST6 = 0 [ERROR]");
											ReportDocument.findByName(itemTree, "VZDALENOST6").getItem("text").storageMode = "0";																		
											throw new Exception();
										}
									}
								} // POJISTOVNA_ID6

								//
								// VZDALENOST7
								//
								if (!insurance7.isEmpty() && activeSlot == docTemplate5)
									sAtr = insurance7;
								if (bPrvniPojistovna && sAtr.equals(insurance7)) {
									if ((pojistovnaIndex <= 0) || (pojistovnaIndex == 6)
											|| (pojistovnaIndex == 7) || (pojistovnaIndex == 8)) {
										AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), POJISTOVNA_ID[7] = " + insurance7);
										
										distance7 = Sanitka.calculateDistance(rezim,
												residence6Id,
												residence7Id, 
												address6MunicipalityId,
												address7MunicipalityId,
												address6CadastralDistrictId,
												address7CadastralDistrictId,
												residence6StreetId,
												residence7StreetId,
												residence6X, residence7X,
												residence6Y, residence7Y,
												timestamp);
										// The last slot always adds the return leg to origin,
										// because no later slot can continue the chain.
										if (distance7 >= 0) {
											baseDistance7 = Sanitka.calculateDistance(rezim,
													residence7Id,
													originId, 
													address7MunicipalityId,
													homeFlag,
													address7CadastralDistrictId,
													homeType,
													residence7StreetId,
													originStreetId,
													residence7X, originX,
													residence7Y, originY,
													timestamp);

											String sDilciVzdalenost = String.valueOf((int)((baseDistance7 + distance7) * distanceCoef + .5));
											AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST7 = " + sDilciVzdalenost);
											ReportDocument.findByName(itemTree, "VZDALENOST7").getItem("text").storageMode = sDilciVzdalenost;
										} else {
											errorCode = (int)(-distance7 + 0.5);
											distance7 = 0;
											AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST7 = 0 [ERROR]");
											ReportDocument.findByName(itemTree, "VZDALENOST7").getItem("text").storageMode = "0";																		
											throw new Exception();
										}
									}
								} // POJISTOVNA_ID7
							}										
						} else {
							//
							// výpočet jedné pojišťovny
							//
							
							// výchozí stav: hradí se odkud i kam, nejbližší ZZ ne
							boolean bOdkud = true;
							boolean bNejblizsiZZ = false;
							boolean bKam = true;
							
							// The payment flags are read only for type 1 with formType above 1999.
							// Otherwise the defaults apply: origin and destination are paid, and
							// the nearest facility is not.
							if ((transportType == 1) && (formType > 1999)) {
								try {
									ItemTree odkud = ReportDocument.findByName(itemTree, "ODKUD_HRADIZP");
									if (odkud != null)
										bOdkud = odkud.getItem("value").intValue != 0;
									
									ItemTree nejblizsi = ReportDocument.findByName(itemTree, "NEJBLIZSISZZ_HRADIZP");
									if (nejblizsi != null)
										bNejblizsiZZ = nejblizsi.getItem("value").intValue != 0;
									
									ItemTree kam = ReportDocument.findByName(itemTree, "KAM_HRADIZP");
									if (kam != null)
										bKam = kam.getItem("value").intValue != 0;
								} catch (Exception e) {
									;
								}
							}
							
							AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), bOdkud = " + bOdkud + ", bNejblizsiZZ = " + bNejblizsiZZ + ", bKam = " + bKam);
							
							// Branch order matters. Origin-to-nearest takes precedence over
							// nearest-to-destination, and the plain origin-to-destination route is
							// used only when the nearest facility is not paid.
							if (bOdkud && bNejblizsiZZ) {
								AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), bOdkud & bNejblizsiZZ");
								
								distance1 = Sanitka.calculateDistance(rezim,
										originId,
										extraStopId,
										homeFlag,
										extraFlag,
										homeType,
										extraType,
										originStreetId,
										extraZone,
										originX, lastLatitude,
										originY, lastLongitude,
										timestamp);
								lastResult = Sanitka.status;
								AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), bOdkud & bNejblizsiZZ, OK");

							} else
							if (bNejblizsiZZ && bKam) {
								AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), bNejblizsiZZ & bKam");
								
								distance1 = Sanitka.calculateDistance(rezim,
										extraStopId,
										destinationId,
										extraFlag,
										destinationCityId,
										extraType,
										destinationCityPartId,
										extraZone,
										destinationStreetId,
										lastLatitude, destinationX,
										lastLongitude, destinationY,
										timestamp);
								lastResult = Sanitka.status;
								AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), bNejblizsiZZ & bKam, OK");
							
							} else
							if (bOdkud && bKam) {
								AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), bOdkud & bKam");
								
								distance1 = Sanitka.calculateDistance(rezim,
										originId,
										destinationId,
										homeFlag,
										destinationCityId,
										homeType,
										destinationCityPartId,
										originStreetId,
										destinationStreetId,
										originX, destinationX,
										originY, destinationY,
										timestamp);								
								lastResult = Sanitka.status;
								AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), bOdkud & bKam, OK");
							} else { 
								AppContext.log("        dlg_EditTransport.vypoctiVzdalenost()" + 
									    (bOdkud ? ", bOdkud" : "") +
										(bNejblizsiZZ ? ", bNejblizsiZZ"  : "") +
										(bKam ? ", bKam" : ""));
								distance1 = 0;
								lastResult = 0;
							}
						
							// A negative distance is an error code. It is rounded into errorCode,
							// and the form shows "0".
							if (distance1 >= 0)
							{
								errorCode = 0;	
								sVzdalenost = AmbulantReportBuilder.formatDistance(distance1 * distanceCoef);
															
								// A flat-rate distance overrides the computed one. Otherwise an
								// escort doubles it, for example 12.3 km becomes 24.6 before
								// formatting.
								if (bJepausal != 0)
									sVzdalenost = sDoprava;
								else
								if (doprovod != 0)
									sVzdalenost = AmbulantReportBuilder.formatDistance(2 * distance1 * distanceCoef);
								
							} else {
								errorCode = (int)(-distance1 + 0.5);
								distance1 = 0;
								sVzdalenost = "0";							
							}
						}																			
						
						// zapise spocitanou vzdalenost
						if (sVzdalenost != null) {
							AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), set form.VZDALENOST = " + sVzdalenost);
							ReportDocument.findByName(itemTree, "VZDALENOST").getItem("text").storageMode = sVzdalenost;								
						}
					} catch (Throwable t) {
						distance1 = 0;
						sVzdalenost = "0";
					}
				} else {
					sVzdalenost = "0";
					distance6 = distance5 = distance4 = distance3 = distance2 = distance1 = 0;
					AppContext.log("        dlg_EditTransport.vypoctiVzdalenost(), init error (" + chyba + ")");
				}

				// Runs after every recalculation attempt, including init errors and failed routes.
				applyTransportCodeByKm();

			} else {
				errorCode = 0;
				
				sVzdalenost = ReportDocument.findByName(itemTree, "VZDALENOST").getItem("text").storageMode;
			}

			// **************
			//* DOPROVOD 
			// **************
			try {
				// kd is parsed again with the same rule, so the escort step uses the same code
				// even when the calculation branch was skipped.
				kd = Integer.parseInt(sKodTxt.substring(0, Math.min(5, sKodTxt.length())).trim());
			} catch (Exception e) {
				;
			}

			// The flat-rate flag is re-read from the table without the special document type
			// check, so it can differ from the value used above.
			for (int i=0; i<availableCodes.size(); i++) {
				Properties props = (Properties)availableCodes.get(i);
				int id = Integer.parseInt(props.getProperty("ID"));
				if (id == kd) {
					bJepausal = Integer.parseInt(props.getProperty("JEPAUSAL"));
					break;
				}
			}
			
			// With a flat rate and an escort, the supplementary fields receive the code and the
			// final distance. In all other cases they are cleared. A missing field is ignored.
			if (bJepausal != 0) {
				if (doprovod != 0) {
					try {
						ReportDocument.findByName(itemTree, "supKOD_DOPRAVY2").getItem("text").storageMode = String.valueOf(kd);
					} catch (Exception e) {
						; 
					}
					try {
						ReportDocument.findByName(itemTree, "supVZDALENOST2").getItem("text").storageMode = sVzdalenost;
					} catch (Exception e) {
						;
					}
				} else {
					try {
						ReportDocument.findByName(itemTree, "supKOD_DOPRAVY2").getItem("text").storageMode = "";
					} catch (Exception e) {
						;
					}
					try {
						ReportDocument.findByName(itemTree, "supVZDALENOST2").getItem("text").storageMode = "";
					} catch (Exception e) {
						;
					}
				}
			} else {
				try {
					ReportDocument.findByName(itemTree, "supKOD_DOPRAVY2").getItem("text").storageMode = "";
				} catch (Exception e) {
					;
				}
				try {
					ReportDocument.findByName(itemTree, "supVZDALENOST2").getItem("text").storageMode = "";
				} catch (Exception e) {
					;
				}				
			}
			
			// The sheet is refreshed only when no exception escaped. The finally block still runs
			// either way.
			controller.refreshSheet();
		} finally {
			updateCovidFlag();
			
			AppContext.log("    <-- dlg_EditTransport.vypoctiVzdalenost()");
			AppSupport.removeShading(shell);
		}
	}
}
