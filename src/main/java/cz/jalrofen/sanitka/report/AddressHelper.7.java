package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.UiUtil;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Properties;

public final class AddressHelper {

	private static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("d.M.yyyy H:mm");

	public static boolean enabled = true;

	public static String cachedText = null;

	public static String cachedKey = null;

	public static cz.jalrofen.document.ReportDocument dataAccess = new cz.jalrofen.document.ReportDocument();

	public static cz.jalrofen.document.ReportDocument docTemplate4 = new cz.jalrofen.document.ReportDocument();

	public static Properties settings = new Properties();

	public static cz.jalrofen.document.ReportDocument activeRecord = null;

	org.eclipse.swt.widgets.K shell = null;

	public cz.jalrofen.formeditor.FormWindow controller;

	cz.jalrofen.document.ItemTree document;

	int transportType;
	int formType;

	int year;
	int month;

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
	int lastResult;
	int timeMinutes2;
	int hoursCount;
	int minutesCount;

	int rideCount;
	int returnCount;
	int timeMinutes7;

	ArrayList availableCodes = new ArrayList();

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
	int homeFlag;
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
	int destinationCityId;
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
	int extraFlag;

	String lastCity;
	String lastStreet;
	String lastNumber;
	String lastPostcode;
	String lastCountry;
	String lastNote;
	Double lastLatitude;
	Double lastLongitude;

	org.eclipse.swt.widgets.a_2 confirmDialog = null;

	/**
	 * Fills VZDALENOST for the first slot with a listed transport code from the time between
	 * departure and arrival, only when transportType is 3. Departure 22:30 and arrival 01:15 gives
	 * 165 minutes and a value of 11.
	 */
	private void setVzdalenostByDobaTransportu() {
		if (this.transportType == 3) {
			try {
				// Nothing is computed while availableCodes is empty; this return comes before
				// beginOperation, so no endOperation is owed.
				if (this.availableCodes.size() == 0) {
					return;
				}
			} catch (Exception e) {
			}
			try {
				// Paired with endOperation in the finally block, so the early return when no slot
				// matches still ends the operation.
				UiUtil.beginOperation();
				cz.jalrofen.sanitka.AppLog.debug("        --> dlg_EditTransport.setVzdalenostByDobaTransportu()");
				Calendar day = new GregorianCalendar();
				// Day 1 is set before year and month so the current day of month cannot overflow
				// into the next month, as 31 would in a 30-day month.
				day.set(Calendar.DAY_OF_MONTH, 1);
				day.set(Calendar.YEAR, this.year);
				// Calendar.MONTH is zero-based, so this.month is taken to be zero-based as well.
				day.set(Calendar.MONTH, this.month);
				try {
					// The day of month comes from the first two characters of supDne, so "05.03."
					// gives 5. A missing item, a short text or a non-number keeps day 1.
					day.set(Calendar.DAY_OF_MONTH, Integer.parseInt(cz.jalrofen.document.ReportDocument
							.findItem(this.document, "supDne").getAttribute("text").stringValue.substring(0, 2)));
				} catch (Exception e) {
				}
				// A missing or unreadable departure hour or minute counts as 0, so departure falls
				// back to midnight of that day.
				int departureHour = 0;
				try {
					departureHour = Integer.parseInt(cz.jalrofen.document.ReportDocument
							.findItem(this.document, "supOdjezdHodina").getAttribute("text").stringValue);
				} catch (Exception e) {
				}
				int departureMinute = 0;
				try {
					departureMinute = Integer.parseInt(cz.jalrofen.document.ReportDocument
							.findItem(this.document, "supOdjezdMinuta").getAttribute("text").stringValue);
				} catch (Exception e) {
				}
				// Copies the date from day and then sets each field again, so departure carries
				// the same date with its own hour and minute.
				Calendar departure = new GregorianCalendar();
				departure.setTimeInMillis(day.getTimeInMillis());
				departure.set(Calendar.DAY_OF_MONTH, 1);
				try {
					departure.set(Calendar.YEAR, day.get(Calendar.YEAR));
				} catch (Exception e) {
				}
				try {
					departure.set(Calendar.MONTH, day.get(Calendar.MONTH));
				} catch (Exception e) {
				}
				try {
					departure.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH));
				} catch (Exception e) {
				}
				try {
					departure.set(Calendar.HOUR_OF_DAY, departureHour);
				} catch (Exception e) {
				}
				try {
					departure.set(Calendar.MINUTE, departureMinute);
				} catch (Exception e) {
				}
				// -1 marks an arrival hour that was not entered. Arrival then stays equal to
				// departure, giving 0 minutes and the minimum value of 1.
				int arrivalHour = -1;
				try {
					arrivalHour = Integer.parseInt(cz.jalrofen.document.ReportDocument
							.findItem(this.document, "supPrijezdHodina").getAttribute("text").stringValue);
				} catch (Exception e) {
				}
				int arrivalMinute = 0;
				try {
					arrivalMinute = Integer.parseInt(cz.jalrofen.document.ReportDocument
							.findItem(this.document, "supPrijezdMinuta").getAttribute("text").stringValue);
				} catch (Exception e) {
				}
				Calendar arrival = new GregorianCalendar();
				// Starting from departure keeps the same date, so only hour and minute differ
				// before the next-day check.
				arrival.setTimeInMillis(departure.getTimeInMillis());
				if (arrivalHour >= 0) {
					try {
						arrival.set(Calendar.HOUR_OF_DAY, arrivalHour);
					} catch (Exception e) {
					}
					try {
						arrival.set(Calendar.MINUTE, arrivalMinute);
					} catch (Exception e) {
					}
				}
				// arrival before departure means the transport ended on the next day
				if (arrivalHour >= 0 && arrival.getTimeInMillis() < departure.getTimeInMillis()) {
					// Adding 24 hours moves arrival to the next day. Departure 23:50 and arrival
					// 00:20 give 30 minutes, not a negative span.
					arrival.add(Calendar.HOUR, 24);
				}
				// suffix of the first slot whose transport code is one of the listed codes
				String slotSuffix = null;
				// Slot 1 uses the bare field names (KOD_DOPRAVY, VZDALENOST); slots 2 to 10 append
				// their number, as in KOD_DOPRAVY2.
				for (int slot = 1; slot <= 10; slot++) {
					String suffix = String.valueOf(slot);
					if (slot == 1) {
						suffix = "";
					}
					cz.jalrofen.document.ItemTree codeItem = cz.jalrofen.document.ReportDocument
							.findItem(this.document, new StringBuilder("KOD_DOPRAVY").append(suffix).toString());
					if (codeItem != null) {
						String code = codeItem.getAttribute("text").stringValue;
						// A null code is treated as empty, so it matches none of the listed codes.
						if (code == null) {
							code = "";
						}
						// Every check tests slotSuffix first, so the lowest-numbered matching slot
						// wins and later slots are never looked at.
						if (slotSuffix == null && code.equals("79111")) {
							slotSuffix = suffix;
						}
						if (slotSuffix == null && code.equals("79114")) {
							slotSuffix = suffix;
						}
						if (slotSuffix == null && code.equals("06713")) {
							slotSuffix = suffix;
						}
						if (slotSuffix == null && code.equals("6713")) {
							slotSuffix = suffix;
						}
						if (slotSuffix == null && code.equals("06719")) {
							slotSuffix = suffix;
						}
						if (slotSuffix == null && code.equals("6719")) {
							slotSuffix = suffix;
						}
					}
				}
				// Without a matching slot nothing is written; the finally block still logs and
				// ends the operation.
				if (slotSuffix == null) {
					return;
				}
				// Whole minutes, truncated toward zero.
				long minutes = (arrival.getTimeInMillis() - departure.getTimeInMillis()) / 60000L;
				// Guards the division below; after the next-day step the difference should already
				// be zero or positive.
				if (minutes < 0L) {
					minutes = -minutes;
				}
				// one unit per 15 minutes of transport, at least 1
				long distance = minutes / 15L;
				if (distance < 1L) {
					distance = 1L;
				}
				// Written as text into the document before updateValues and redraw, so the form
				// shows the new value.
				cz.jalrofen.document.ReportDocument
						.findItem(this.document, new StringBuilder("VZDALENOST").append(slotSuffix).toString())
						.getAttribute("text").stringValue = String.valueOf(distance);
				this.controller.updateValues();
				this.controller.redraw();
				int slotIndex = 1;
				try {
					// Slot 1 has the empty suffix, which fails to parse, so slotIndex stays 1 and
					// distance1 is updated.
					slotIndex = Integer.parseInt(slotSuffix);
				} catch (Exception e) {
				}
				switch (slotIndex) {
					case 1:
						this.distance1 = distance;
						break;
					case 2:
						this.distance2 = distance;
						break;
					case 3:
						this.distance3 = distance;
						break;
					case 4:
						this.distance4 = distance;
						break;
					case 5:
						this.distance5 = distance;
						break;
					case 6:
						this.distance6 = distance;
						break;
					case 7:
						this.distance7 = distance;
						break;
					case 8:
						this.distance8 = distance;
						break;
					case 9:
						this.distance9 = distance;
						break;
					case 10:
						this.distance10 = distance;
						break;
					default:
						break;
				}
			} finally {
				cz.jalrofen.sanitka.AppLog.debug("        <-- dlg_EditTransport.setVzdalenostByDobaTransportu()");
				UiUtil.endOperation();
			}
			return;
		}
	}

	/**
	 * Opens the patient path dialog for one segment of the transport; nothing happens when
	 * transportType is 3.
	 */
	private void cmdPatientPath(int segment) {
		if (this.transportType != 3) {
			try {
				// Segment 1 and any number outside 2 to 7 use lastResult as the value passed to
				// the dialog.
				int segmentValue = this.lastResult;
				switch (segment) {
					case 2:
						segmentValue = this.timeMinutes2;
						break;
					case 3:
						segmentValue = this.hoursCount;
						break;
					case 4:
						segmentValue = this.minutesCount;
						break;
					case 5:
						segmentValue = this.rideCount;
						break;
					case 6:
						segmentValue = this.returnCount;
						break;
					case 7:
						segmentValue = this.timeMinutes7;
						break;
					default:
						break;
				}
				Calendar calendar = new GregorianCalendar();
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				calendar.set(Calendar.YEAR, this.year);
				calendar.set(Calendar.MONTH, this.month);
				// Noon keeps the date, not the time of day, as the meaningful part of the
				// timestamp passed to the dialog.
				calendar.set(Calendar.HOUR_OF_DAY, 12);
				try {
					// Same day-of-month rule as in setVzdalenostByDobaTransportu: the first two
					// characters of supDne, otherwise day 1.
					calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(cz.jalrofen.document.ReportDocument
							.findItem(this.document, "supDne").getAttribute("text").stringValue.substring(0, 2)));
				} catch (Exception e) {
				}
				cz.jalrofen.sanitka.AppLog.debug(new StringBuilder("        dlg_EditTransport.cmdPatientPath(), date=")
						.append(calendar.getTime()).toString());
				PatientPathDialog pathDialog = new PatientPathDialog(this.shell, null, false, calendar.getTimeInMillis(),
						segmentValue);
				// For type 2, segment 1 runs from the origin to the default residence, and segment
				// n from address n-1 to address n. A segment outside 1 to 7 opens the dialog with
				// no start or end set.
				if (this.transportType == 2) {
					cz.jalrofen.sanitka.AppLog.debug(new StringBuilder("        dlg_EditTransport.cmdPatientPath(")
							.append(segment).append("), LSPP").toString());
					if (segment == 1) {
						pathDialog.setStart(this.originId, this.homeFlag, this.homeType, this.originStreetId,
								this.originPostalCode, this.originCity, this.originCityPart, this.originStreet,
								this.originHouseNo, this.originOrientNo, this.originX, this.originY);
						pathDialog.setEnd(this.residenceId, this.addressDefaultMunicipalityId,
								this.addressDefaultCadastralDistrictId, this.residenceStreetId,
								this.addressDefaultPostalCode, this.addressDefaultMunicipality,
								this.addressDefaultCadastralDistrict, this.residenceStreet, this.addressDefaultHouseNumber,
								this.addressDefaultOrientationNumber, this.residenceX, this.residenceY);
					}
					if (segment == 2) {
						pathDialog.setStart(this.residenceId, this.addressDefaultMunicipalityId,
								this.addressDefaultCadastralDistrictId, this.residenceStreetId,
								this.addressDefaultPostalCode, this.addressDefaultMunicipality,
								this.addressDefaultCadastralDistrict, this.residenceStreet, this.addressDefaultHouseNumber,
								this.addressDefaultOrientationNumber, this.residenceX, this.residenceY);
						pathDialog.setEnd(this.residence2Id, this.address2MunicipalityId, this.address2CadastralDistrictId,
								this.residence2StreetId, this.address2PostalCode, this.address2Municipality,
								this.address2CadastralDistrict, this.residence2Street, this.address2HouseNumber,
								this.address2OrientationNumber, this.residence2X, this.residence2Y);
					}
					if (segment == 3) {
						pathDialog.setStart(this.residence2Id, this.address2MunicipalityId,
								this.address2CadastralDistrictId, this.residence2StreetId, this.address2PostalCode,
								this.address2Municipality, this.address2CadastralDistrict, this.residence2Street,
								this.address2HouseNumber, this.address2OrientationNumber, this.residence2X,
								this.residence2Y);
						pathDialog.setEnd(this.residence3Id, this.address3MunicipalityId, this.address3CadastralDistrictId,
								this.residence3StreetId, this.address3PostalCode, this.address3Municipality,
								this.address3CadastralDistrict, this.residence3Street, this.address3HouseNumber,
								this.address3OrientationNumber, this.residence3X, this.residence3Y);
					}
					if (segment == 4) {
						pathDialog.setStart(this.residence3Id, this.address3MunicipalityId,
								this.address3CadastralDistrictId, this.residence3StreetId, this.address3PostalCode,
								this.address3Municipality, this.address3CadastralDistrict, this.residence3Street,
								this.address3HouseNumber, this.address3OrientationNumber, this.residence3X,
								this.residence3Y);
						pathDialog.setEnd(this.residence4Id, this.address4MunicipalityId, this.address4CadastralDistrictId,
								this.residence4StreetId, this.address4PostalCode, this.address4Municipality,
								this.address4CadastralDistrict, this.residence4Street, this.address4HouseNumber,
								this.address4OrientationNumber, this.residence4X, this.residence4Y);
					}
					if (segment == 5) {
						pathDialog.setStart(this.residence4Id, this.address4MunicipalityId,
								this.address4CadastralDistrictId, this.residence4StreetId, this.address4PostalCode,
								this.address4Municipality, this.address4CadastralDistrict, this.residence4Street,
								this.address4HouseNumber, this.address4OrientationNumber, this.residence4X,
								this.residence4Y);
						pathDialog.setEnd(this.residence5Id, this.address5MunicipalityId, this.address5CadastralDistrictId,
								this.residence5StreetId, this.address5PostalCode, this.address5Municipality,
								this.address5CadastralDistrict, this.residence5Street, this.address5HouseNumber,
								this.address5OrientationNumber, this.residence5X, this.residence5Y);
					}
					if (segment == 6) {
						pathDialog.setStart(this.residence5Id, this.address5MunicipalityId,
								this.address5CadastralDistrictId, this.residence5StreetId, this.address5PostalCode,
								this.address5Municipality, this.address5CadastralDistrict, this.residence5Street,
								this.address5HouseNumber, this.address5OrientationNumber, this.residence5X,
								this.residence5Y);
						pathDialog.setEnd(this.residence6Id, this.address6MunicipalityId, this.address6CadastralDistrictId,
								this.residence6StreetId, this.address6PostalCode, this.address6Municipality,
								this.address6CadastralDistrict, this.residence6Street, this.address6HouseNumber,
								this.address6OrientationNumber, this.residence6X, this.residence6Y);
					}
					if (segment == 7) {
						pathDialog.setStart(this.residence6Id, this.address6MunicipalityId,
								this.address6CadastralDistrictId, this.residence6StreetId, this.address6PostalCode,
								this.address6Municipality, this.address6CadastralDistrict, this.residence6Street,
								this.address6HouseNumber, this.address6OrientationNumber, this.residence6X,
								this.residence6Y);
						pathDialog.setEnd(this.residence7Id, this.address7MunicipalityId, this.address7CadastralDistrictId,
								this.residence7StreetId, this.address7PostalCode, this.address7Municipality,
								this.address7CadastralDistrict, this.residence7Street, this.address7HouseNumber,
								this.address7OrientationNumber, this.residence7X, this.residence7Y);
					}
				} else {
					// The flags default to origin and destination, without the nearest facility.
					// They are read from the form only for type 1 with formType above 1999, so
					// every other type goes from origin to destination.
					boolean bOdkud = true;
					boolean bNejblizsiZZ = false;
					boolean bKam = true;
					if (this.transportType == 1 && this.formType > 1999) {
						try {
							cz.jalrofen.document.ItemTree originItem = cz.jalrofen.document.ReportDocument
									.findItem(this.document, "ODKUD_HRADIZP");
							if (originItem != null) {
								// A nonzero value attribute means the flag is set; a missing item
								// leaves the default.
								bOdkud = originItem.getAttribute("value").intValue != 0;
							}
							cz.jalrofen.document.ItemTree nearestItem = cz.jalrofen.document.ReportDocument
									.findItem(this.document, "NEJBLIZSISZZ_HRADIZP");
							if (nearestItem != null) {
								bNejblizsiZZ = nearestItem.getAttribute("value").intValue != 0;
							}
							cz.jalrofen.document.ItemTree destinationItem = cz.jalrofen.document.ReportDocument
									.findItem(this.document, "KAM_HRADIZP");
							if (destinationItem != null) {
								bKam = destinationItem.getAttribute("value").intValue != 0;
							}
						} catch (Exception e) {
						}
					}
					cz.jalrofen.sanitka.AppLog.debug(new StringBuilder("        dlg_EditTransport.cmdPatientPath(), bOdkud = ")
							.append(bOdkud).append(", bNejblizsiZZ = ").append(bNejblizsiZZ).append(", bKam = ")
							.append(bKam).toString());
					// The order matters: origin plus nearest facility is checked before nearest
					// facility plus destination, so with all three flags set the path ends at the
					// extra stop.
					if (bOdkud && bNejblizsiZZ) {
						cz.jalrofen.sanitka.AppLog.debug("        dlg_EditTransport.vypoctiVzdalenost(), bOdkud & bNejblizsiZZ");
						pathDialog.setStart(this.originId, this.homeFlag, this.homeType, this.originStreetId,
								this.originPostalCode, this.originCity, this.originCityPart, this.originStreet,
								this.originHouseNo, this.originOrientNo, this.originX, this.originY);
						// The extra stop fields are passed in the same argument positions as the
						// origin fields: id, flag, type, then the zone in place of the street id.
						pathDialog.setEnd(this.extraStopId, this.extraFlag, this.extraType, this.extraZone,
								this.lastNumber, this.lastCity, this.lastStreet, this.lastPostcode, this.lastCountry,
								this.lastNote, this.lastLatitude, this.lastLongitude);
					} else if (bNejblizsiZZ && bKam) {
						cz.jalrofen.sanitka.AppLog.debug("        dlg_EditTransport.vypoctiVzdalenost(), bNejblizsiZZ & bKam");
						pathDialog.setStart(this.extraStopId, this.extraFlag, this.extraType, this.extraZone,
								this.lastNumber, this.lastCity, this.lastStreet, this.lastPostcode, this.lastCountry,
								this.lastNote, this.lastLatitude, this.lastLongitude);
						pathDialog.setEnd(this.destinationId, this.destinationCityId, this.destinationCityPartId,
								this.destinationStreetId, this.destinationPostalCode, this.destinationCity,
								this.destinationCityPart, this.destinationStreet, this.destinationHouseNo,
								this.destinationOrientNo, this.destinationX, this.destinationY);
					} else {
						// With no nearest facility and either origin or destination off, no path
						// can be formed, so the dialog is not opened.
						if (!bOdkud || !bKam) {
							cz.jalrofen.sanitka.AppLog.debug(new StringBuilder("        dlg_EditTransport.vypoctiVzdalenost()")
									.append(bOdkud ? ", bOdkud" : "").append(bNejblizsiZZ ? ", bNejblizsiZZ" : "")
									.append(bKam ? ", bKam" : "").toString());
							return;
						}
						cz.jalrofen.sanitka.AppLog.debug("        dlg_EditTransport.vypoctiVzdalenost(), bOdkud & bKam");
						pathDialog.setStart(this.originId, this.homeFlag, this.homeType, this.originStreetId,
								this.originPostalCode, this.originCity, this.originCityPart, this.originStreet,
								this.originHouseNo, this.originOrientNo, this.originX, this.originY);
						pathDialog.setEnd(this.destinationId, this.destinationCityId, this.destinationCityPartId,
								this.destinationStreetId, this.destinationPostalCode, this.destinationCity,
								this.destinationCityPart, this.destinationStreet, this.destinationHouseNo,
								this.destinationOrientNo, this.destinationX, this.destinationY);
					}
				}
				pathDialog.open();
				return;
			} catch (UnsatisfiedLinkError e) {
				cz.jalrofen.sanitka.AppLog.error(new StringBuilder("cmdPatientPath(").append(segment).append(") ERROR")
						.toString(), e);
				return;
			} catch (Throwable e) {
				cz.jalrofen.sanitka.AppLog.error(new StringBuilder("cmdPatientPath(").append(segment).append(") ERROR")
						.toString(), e);
				UiUtil.showError(e, this.shell);
				return;
			}
		}
	}
}
