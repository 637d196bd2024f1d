/*
 * A Request that is either built from a server reply by request number or copied field by field
 * through clone. The public constructor queries AppContext.remoteSource for the request, fills the
 * inherited fields through parse, and logs the download at debug level. The private constructor
 * sets only the request type, a request number of -1 and the current time; clone uses it and then
 * copies the source's state onto the new instance.
 */
package cz.jalrofen.sanitka;

import app.model.Request;
import app.model.RequestType;
import cz.jalrofen.lib.logging.Logger;
import cz.jalrofen.lib.logging.NamedLogger;

public class ServerRequest extends Request {
   /**
    * The number the request was fetched under; the private constructor starts it at -1, and clone
    * then overwrites it with the source's value.
    */
   public long requestNumber;
   /**
    * A logger named after this class and bound to AppContext.Log; each instance, including every
    * clone, creates its own.
    */
   private Logger requestLogger;

   private ServerRequest(RequestType request) {
      this.requestLogger = new NamedLogger(AppContext.Log, ServerRequest.class);
      this.requestType = request;
      this.requestNumber = -1L;
      // Creation time and arrival time both start at the construction time; clone replaces both
      // with the source's values.
      this.createdTime = this.arrivalTime = System.currentTimeMillis();
   }

   public ServerRequest(long rid) {
      this.requestLogger = new NamedLogger(AppContext.Log, ServerRequest.class);
      this.requestNumber = rid;
      // The query key is REQUEST.GET. followed by the number, so request 42 is fetched with
      // REQUEST.GET.42; the reply is parsed into this object before the debug line is logged.
      this.parse(AppContext.remoteSource.query("REQUEST.GET." + this.requestNumber, -1L), 0);
      this.requestLogger.debug("request #" + this.requestNumber + " downloaded from server");
   }

   /**
    * Builds the copy with the private constructor instead of Object.clone, so the class does not
    * need Cloneable. Each listed field is copied by plain assignment, so for reference fields the
    * copy and the original share the same objects. Any inherited field not listed here keeps the
    * value the constructors give it, not the source's value.
    */
   public Object clone() {
      // The copy starts with the same requestType and its own new logger; every line after this
      // overwrites a default with the source's value.
      ServerRequest clone = new ServerRequest(this.requestType);
      clone.requestNumber = this.requestNumber;
      clone.sourceId = this.sourceId;
      clone.targetId = this.targetId;
      clone.address = this.address;
      clone.city = this.city;
      clone.district = this.district;
      clone.priority = this.priority;
      clone.dispatchTime = this.dispatchTime;
      clone.crew = this.crew;
      clone.vehicle = this.vehicle;
      clone.caseNumber = this.caseNumber;
      // These two assignments replace the construction-time timestamps set by the private
      // constructor.
      clone.createdTime = this.createdTime;
      clone.arrivalTime = this.arrivalTime;
      clone.closeTime = this.closeTime;
      clone.streetNumber = this.streetNumber;
      clone.streetId = this.streetId;
      clone.areaId = this.areaId;
      clone.phoneId = this.phoneId;
      clone.resourceId = this.resourceId;
      clone.vehicleId = this.vehicleId;
      clone.stdAddress = this.stdAddress;
      clone.contact = this.contact;
      clone.requester = this.requester;
      clone.caller = this.caller;
      clone.callId = this.callId;
      clone.callToId = this.callToId;
      clone.pickupLatitude = this.pickupLatitude;
      clone.pickupLongitude = this.pickupLongitude;
      clone.destination = this.destination;
      clone.destLatitude = this.destLatitude;
      clone.destLongitude = this.destLongitude;
      clone.arrivalTime2 = this.arrivalTime2;
      clone.dispatchTime2 = this.dispatchTime2;
      clone.gpsLatitude = this.gpsLatitude;
      clone.gpsLongitude = this.gpsLongitude;
      clone.targetAreaId = this.targetAreaId;
      clone.targetPhoneId = this.targetPhoneId;
      clone.targetResourceId = this.targetResourceId;
      clone.targetVehicleId = this.targetVehicleId;
      clone.targetStdAddress = this.targetStdAddress;
      clone.targetContact = this.targetContact;
      clone.targetRequester = this.targetRequester;
      clone.targetCaller = this.targetCaller;
      clone.targetCallId = this.targetCallId;
      clone.targetCallToId = this.targetCallToId;
      clone.targetPickupLatitude = this.targetPickupLatitude;
      clone.targetPickupLongitude = this.targetPickupLongitude;
      clone.targetDestination = this.targetDestination;
      clone.targetDestLatitude = this.targetDestLatitude;
      clone.targetDestLongitude = this.targetDestLongitude;
      clone.targetArrivalTime2 = this.targetArrivalTime2;
      clone.targetDispatchTime2 = this.targetDispatchTime2;
      clone.targetGpsLatitude = this.targetGpsLatitude;
      clone.targetGpsLongitude = this.targetGpsLongitude;
      clone.departureTime2 = this.departureTime2;
      clone.closeTime2 = this.closeTime2;
      clone.incidentType = this.incidentType;
      clone.requestSource = this.requestSource;
      clone.incidentGravity = this.incidentGravity;
      clone.requestsCount = this.requestsCount;
      clone.frontSeats = this.frontSeats;
      clone.personName = this.personName;
      clone.bodyTemp = this.bodyTemp;
      clone.receivedTime = this.receivedTime;
      clone.acceptedTime = this.acceptedTime;
      clone.assignedTime = this.assignedTime;
      clone.alertedTime = this.alertedTime;
      clone.departedTime = this.departedTime;
      clone.onSiteTime = this.onSiteTime;
      clone.pickedUpTime = this.pickedUpTime;
      clone.arrivedTime = this.arrivedTime;
      clone.handedOverTime = this.handedOverTime;
      clone.finishedTime = this.finishedTime;
      clone.pulse = this.pulse;
      clone.oxygen = this.oxygen;
      clone.nasat = this.nasat;
      clone.pressure = this.pressure;
      clone.bloodSugar = this.bloodSugar;
      clone.status = this.status;
      clone.timestamp = this.timestamp;
      return clone;
   }
}
