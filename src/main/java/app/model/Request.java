/*
 * Holds one request row as public fields and fills them from a list of column strings in a single
 * parse call. String columns keep their text, and an empty string becomes null. Numeric columns go
 * through Long.parseLong or Integer.parseInt and abort parse on bad text, while the four GPS
 * columns become null on any failure. The first 61 columns are read at fixed positions and the
 * remaining 20 through a running counter started from the index argument, so a full row has 81
 * columns when index is 0. A static current index, shared by all instances, sits beside the row
 * data and parse never touches it.
 */
package app.model;

import java.util.List;

public abstract class Request {

    /**
     * Starts at -1 and changes only through setCurrentIndex; being static, one value is shared by
     * every Request instance and subclass.
     */
    private static int currentIndex = -1;

    public static void setCurrentIndex(int i) {
        currentIndex = i;
    }

    public static int getCurrentIndex() {
        return currentIndex;
    }

    /**
     * Set from column 0 by RequestType.parseType, which throws for any code but 100, so after a
     * successful parse it is AMBULANCE; it stays null until then.
     */
    protected RequestType requestType = null;
    public long sourceId = 0;
    public long targetId = 0;
    public String address = null;
    public String city = null;
    public String district = null;
    public int priority = 0;
    public int status = 0;
    public long timestamp = 0;
    public long dispatchTime = 0;
    public String crew = null;
    public String vehicle = null;
    public String caseNumber = null;
    public long createdTime = 0;
    public long arrivalTime = 0;
    public long closeTime = 0;
    public String streetNumber = null;
    public String streetId = null;
    /**
     * The integer ids default to -1 rather than 0 until parse reads them from columns 43 to 46.
     */
    public int areaId = -1;
    public int phoneId = -1;
    public int resourceId = -1;
    public int vehicleId = -1;
    public String stdAddress = null;
    public String contact = null;
    public String requester = null;
    public String caller = null;
    public String callId = null;
    public String callToId = null;
    public String pickupLatitude = null;
    public String pickupLongitude = null;
    public String destination = null;
    public String destLatitude = null;
    public String destLongitude = null;
    public String arrivalTime2 = null;
    public String dispatchTime2 = null;
    /**
     * Boxed Double so that parse can store null when the coordinate column is missing, empty or
     * not a number.
     */
    public Double gpsLatitude = null;
    public Double gpsLongitude = null;
    /**
     * Target ids also default to -1; parse reads them through the running index, which gives
     * columns 62 to 65 when index is 0.
     */
    public int targetAreaId = -1;
    public int targetPhoneId = -1;
    public int targetResourceId = -1;
    public int targetVehicleId = -1;
    public String targetStdAddress = null;
    public String targetContact = null;
    public String targetRequester = null;
    public String targetCaller = null;
    public String targetCallId = null;
    public String targetCallToId = null;
    public String targetPickupLatitude = null;
    public String targetPickupLongitude = null;
    public String targetDestination = null;
    public String targetDestLatitude = null;
    public String targetDestLongitude = null;
    public String targetArrivalTime2 = null;
    public String targetDispatchTime2 = null;
    public Double targetGpsLatitude = null;
    public Double targetGpsLongitude = null;
    public String departureTime2 = null;
    public String closeTime2 = null;
    public String incidentType = null;
    public String requestSource = null;
    public String incidentGravity = null;
    public String requestsCount = null;
    public String frontSeats = null;
    public String personName = null;
    public String bodyTemp = null;
    public long receivedTime = 0;
    public long acceptedTime = 0;
    public long assignedTime = 0;
    public long alertedTime = 0;
    public long departedTime = 0;
    public long onSiteTime = 0;
    public long pickedUpTime = 0;
    public long arrivedTime = 0;
    public long handedOverTime = 0;
    public long finishedTime = 0;
    /**
     * Vital-sign readings are kept as raw strings from columns 36 to 40, so no number parsing can
     * fail for them.
     */
    public String pulse = null;
    public String oxygen = null;
    public String nasat = null;
    public String pressure = null;
    public String bloodSugar = null;

    // Fills the fields from the columns of a row; empty strings are stored as null.
    public final void parse(List list, int index) {
        // index only counts columns for the tail. The first 61 reads use fixed column numbers, and
        // the increments before each leave index at its start value plus 61 when GPS longitude is
        // read. Example: index 0 makes gpsLongitude column 61 and targetGpsLongitude column 80,
        // while index 1 shifts every tail field one column to the right.
        index++;
        // A type code other than 100 makes parseType throw a checked Exception that parse does not
        // declare, so catch (RuntimeException) does not stop it; no field has been changed yet at
        // that point.
        requestType = RequestType.parseType((String) list.get(0));
        index++;
        // Numeric columns have no empty-to-zero fallback. An empty or non-numeric string throws
        // NumberFormatException, which leaves the fields set from earlier columns changed and the
        // rest as they were.
        sourceId = Long.parseLong((String) list.get(1));
        index++;
        targetId = Long.parseLong((String) list.get(2));
        index++;
        address = (String) list.get(3);
        // Only a zero-length string becomes null. Whitespace is kept as it is, and a null element
        // throws NullPointerException here instead of being stored.
        if (address.length() == 0) {
            address = null;
        }
        index++;
        city = (String) list.get(4);
        if (city.length() == 0) {
            city = null;
        }
        index++;
        district = (String) list.get(5);
        if (district.length() == 0) {
            district = null;
        }
        index++;
        priority = Integer.parseInt((String) list.get(6));
        index++;
        dispatchTime = Long.parseLong((String) list.get(7));
        index++;
        crew = (String) list.get(8);
        if (crew.length() == 0) {
            crew = null;
        }
        index++;
        vehicle = (String) list.get(9);
        if (vehicle.length() == 0) {
            vehicle = null;
        }
        index++;
        caseNumber = (String) list.get(10);
        if (caseNumber.length() == 0) {
            caseNumber = null;
        }
        index++;
        createdTime = Long.parseLong((String) list.get(11));
        index++;
        arrivalTime = Long.parseLong((String) list.get(12));
        index++;
        closeTime = Long.parseLong((String) list.get(13));
        index++;
        streetNumber = (String) list.get(14);
        if (streetNumber.length() == 0) {
            streetNumber = null;
        }
        index++;
        streetId = (String) list.get(15);
        if (streetId.length() == 0) {
            streetId = null;
        }
        index++;
        departureTime2 = (String) list.get(16);
        if (departureTime2.length() == 0) {
            departureTime2 = null;
        }
        index++;
        closeTime2 = (String) list.get(17);
        if (closeTime2.length() == 0) {
            closeTime2 = null;
        }
        index++;
        incidentType = (String) list.get(18);
        if (incidentType.length() == 0) {
            incidentType = null;
        }
        index++;
        requestSource = (String) list.get(19);
        if (requestSource.length() == 0) {
            requestSource = null;
        }
        index++;
        incidentGravity = (String) list.get(20);
        if (incidentGravity.length() == 0) {
            incidentGravity = null;
        }
        index++;
        requestsCount = (String) list.get(21);
        if (requestsCount.length() == 0) {
            requestsCount = null;
        }
        index++;
        frontSeats = (String) list.get(22);
        if (frontSeats.length() == 0) {
            frontSeats = null;
        }
        index++;
        personName = (String) list.get(23);
        if (personName.length() == 0) {
            personName = null;
        }
        index++;
        bodyTemp = (String) list.get(24);
        if (bodyTemp.length() == 0) {
            bodyTemp = null;
        }
        index++;
        // Ten long columns run from 25 to 34, and as with the other numeric columns, any empty one
        // aborts parse.
        receivedTime = Long.parseLong((String) list.get(25));
        index++;
        acceptedTime = Long.parseLong((String) list.get(26));
        index++;
        assignedTime = Long.parseLong((String) list.get(27));
        index++;
        alertedTime = Long.parseLong((String) list.get(28));
        index++;
        departedTime = Long.parseLong((String) list.get(29));
        index++;
        onSiteTime = Long.parseLong((String) list.get(30));
        index++;
        pickedUpTime = Long.parseLong((String) list.get(31));
        index++;
        arrivedTime = Long.parseLong((String) list.get(32));
        index++;
        handedOverTime = Long.parseLong((String) list.get(33));
        index++;
        finishedTime = Long.parseLong((String) list.get(34));
        index++;
        // column 35 is read but not stored
        list.get(35);
        index++;
        pulse = (String) list.get(36);
        if (pulse.length() == 0) {
            pulse = null;
        }
        index++;
        oxygen = (String) list.get(37);
        if (oxygen.length() == 0) {
            oxygen = null;
        }
        index++;
        nasat = (String) list.get(38);
        if (nasat.length() == 0) {
            nasat = null;
        }
        index++;
        pressure = (String) list.get(39);
        if (pressure.length() == 0) {
            pressure = null;
        }
        index++;
        bloodSugar = (String) list.get(40);
        if (bloodSugar.length() == 0) {
            bloodSugar = null;
        }
        index++;
        // status and timestamp sit at columns 41 and 42, after the vital-sign strings, not beside
        // priority at column 6.
        status = Integer.parseInt((String) list.get(41));
        index++;
        timestamp = Long.parseLong((String) list.get(42));
        index++;
        areaId = Integer.parseInt((String) list.get(43));
        index++;
        phoneId = Integer.parseInt((String) list.get(44));
        index++;
        resourceId = Integer.parseInt((String) list.get(45));
        index++;
        vehicleId = Integer.parseInt((String) list.get(46));
        index++;
        stdAddress = (String) list.get(47);
        if (stdAddress.length() == 0) {
            stdAddress = null;
        }
        index++;
        contact = (String) list.get(48);
        if (contact.length() == 0) {
            contact = null;
        }
        index++;
        requester = (String) list.get(49);
        if (requester.length() == 0) {
            requester = null;
        }
        index++;
        caller = (String) list.get(50);
        if (caller.length() == 0) {
            caller = null;
        }
        index++;
        callId = (String) list.get(51);
        if (callId.length() == 0) {
            callId = null;
        }
        index++;
        callToId = (String) list.get(52);
        if (callToId.length() == 0) {
            callToId = null;
        }
        index++;
        pickupLatitude = (String) list.get(53);
        if (pickupLatitude.length() == 0) {
            pickupLatitude = null;
        }
        index++;
        pickupLongitude = (String) list.get(54);
        if (pickupLongitude.length() == 0) {
            pickupLongitude = null;
        }
        index++;
        destination = (String) list.get(55);
        if (destination.length() == 0) {
            destination = null;
        }
        index++;
        destLatitude = (String) list.get(56);
        if (destLatitude.length() == 0) {
            destLatitude = null;
        }
        index++;
        destLongitude = (String) list.get(57);
        if (destLongitude.length() == 0) {
            destLongitude = null;
        }
        index++;
        arrivalTime2 = (String) list.get(58);
        if (arrivalTime2.length() == 0) {
            arrivalTime2 = null;
        }
        index++;
        dispatchTime2 = (String) list.get(59);
        if (dispatchTime2.length() == 0) {
            dispatchTime2 = null;
        }
        try {
            // Increments before the read, so the index has moved past column 60 even when parsing
            // fails, and the next read takes column 61.
            index++;
            // Unlike the other reads, any exception here only leaves gpsLatitude null and parse
            // goes on; the causes include bad text, a null or non-string element, and a missing
            // column 60.
            gpsLatitude = Double.valueOf((String) list.get(60));
        } catch (Exception e) {
            gpsLatitude = null;
        }
        // from here on the columns follow the running index
        try {
            // The post-increment reads the column at the start index plus 61 (column 61 when index
            // is 0) and then advances. If the read fails the increment has already happened, so
            // the next field still takes the following column.
            gpsLongitude = Double.valueOf((String) list.get(index++));
        } catch (Exception e) {
            gpsLongitude = null;
        }
        // This read is outside any try, so a bad or missing target id aborts parse even though the
        // GPS fields before it tolerate errors; the GPS values already stored stay.
        targetAreaId = Integer.parseInt((String) list.get(index++));
        targetPhoneId = Integer.parseInt((String) list.get(index++));
        targetResourceId = Integer.parseInt((String) list.get(index++));
        targetVehicleId = Integer.parseInt((String) list.get(index++));
        targetStdAddress = (String) list.get(index++);
        if (targetStdAddress.length() == 0) {
            targetStdAddress = null;
        }
        targetContact = (String) list.get(index++);
        if (targetContact.length() == 0) {
            targetContact = null;
        }
        targetRequester = (String) list.get(index++);
        if (targetRequester.length() == 0) {
            targetRequester = null;
        }
        targetCaller = (String) list.get(index++);
        if (targetCaller.length() == 0) {
            targetCaller = null;
        }
        targetCallId = (String) list.get(index++);
        if (targetCallId.length() == 0) {
            targetCallId = null;
        }
        targetCallToId = (String) list.get(index++);
        if (targetCallToId.length() == 0) {
            targetCallToId = null;
        }
        targetPickupLatitude = (String) list.get(index++);
        if (targetPickupLatitude.length() == 0) {
            targetPickupLatitude = null;
        }
        targetPickupLongitude = (String) list.get(index++);
        if (targetPickupLongitude.length() == 0) {
            targetPickupLongitude = null;
        }
        targetDestination = (String) list.get(index++);
        if (targetDestination.length() == 0) {
            targetDestination = null;
        }
        targetDestLatitude = (String) list.get(index++);
        if (targetDestLatitude.length() == 0) {
            targetDestLatitude = null;
        }
        targetDestLongitude = (String) list.get(index++);
        if (targetDestLongitude.length() == 0) {
            targetDestLongitude = null;
        }
        targetArrivalTime2 = (String) list.get(index++);
        if (targetArrivalTime2.length() == 0) {
            targetArrivalTime2 = null;
        }
        targetDispatchTime2 = (String) list.get(index++);
        if (targetDispatchTime2.length() == 0) {
            targetDispatchTime2 = null;
        }
        try {
            // With index 0 this is column 79.
            targetGpsLatitude = Double.valueOf((String) list.get(index++));
        } catch (Exception e) {
            targetGpsLatitude = null;
        }
        try {
            // This is the last read, so index is not advanced; with index 0 it is column 80, and a
            // row of only 80 columns leaves targetGpsLongitude null instead of failing.
            targetGpsLongitude = Double.valueOf((String) list.get(index));
        } catch (Exception e) {
            targetGpsLongitude = null;
        }
    }
}
