package cz.jalrofen.sanitka;

import app.model.Request;
import app.model.RequestType;
import cz.jalrofen.lib.logging.Logger;
import cz.jalrofen.lib.logging.NamedLogger;

/**
 * A Request fetched from the server by number, or a detached copy made through clone().
 */
public class ServerRequest extends Request {
   public long requestNumber;
   private Logger requestLogger;

   /**
    * Used only by clone(); marks the request as unnumbered (-1) and stamps the created and arrival
    * times with the current clock.
    */
   private ServerRequest(RequestType request) {
      this.requestLogger = new NamedLogger(AppContext.Log, ServerRequest.class);
      this.requestType = request;
      this.requestNumber = -1L;
      this.createdTime = this.arrivalTime = System.currentTimeMillis();
   }

   /**
    * Downloads the request with this number from the server and fills the fields from the reply
    * list, starting at index 0.
    */
   public ServerRequest(long rid) {
      this.requestLogger = new NamedLogger(AppContext.Log, ServerRequest.class);
      this.requestNumber = rid;
      this.fillFromList(AppContext.server.query("REQUEST.GET." + this.requestNumber, -1L), 0);
      this.requestLogger.debug("request #" + this.requestNumber + " downloaded from server");
   }

   /**
    * Builds a fresh instance through the private constructor and copies every field across by
    * assignment, so reference fields are shared with this object rather than duplicated.
    */
   public Object clone() {
      // The private constructor stamps the current time, but createdTime and arrivalTime are
      // overwritten below with the source values.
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
      clone.createdTime = this.createdTime;
      clone.arrivalTime = this.arrivalTime;
      clone.closeTime = this.closeTime;
      clone.streetName = this.streetName;
      clone.houseNumber = this.houseNumber;
      clone.areaCode = this.areaCode;
      clone.sectorCode = this.sectorCode;
      clone.zoneCode = this.zoneCode;
      clone.districtCode = this.districtCode;
      clone.remarks = this.remarks;
      clone.contactName = this.contactName;
      clone.contactPhone = this.contactPhone;
      clone.injuryType = this.injuryType;
      clone.patientName = this.patientName;
      clone.patientAge = this.patientAge;
      clone.patientSex = this.patientSex;
      clone.complaint = this.complaint;
      clone.diagnosis = this.diagnosis;
      clone.treatment = this.treatment;
      clone.transport = this.transport;
      clone.hospital = this.hospital;
      clone.reporter = this.reporter;
      clone.latitude = this.latitude;
      clone.longitude = this.longitude;
      clone.kmStart = this.kmStart;
      clone.kmEnd = this.kmEnd;
      clone.kmArrival = this.kmArrival;
      clone.kmReturn = this.kmReturn;
      clone.auxNote = this.auxNote;
      clone.auxCode = this.auxCode;
      clone.auxText = this.auxText;
      clone.auxInfo = this.auxInfo;
      clone.auxRemark = this.auxRemark;
      clone.auxDetail = this.auxDetail;
      clone.auxCategory = this.auxCategory;
      clone.auxValue = this.auxValue;
      clone.auxLabel = this.auxLabel;
      clone.auxTag = this.auxTag;
      clone.auxSummary = this.auxSummary;
      clone.auxStatus = this.auxStatus;
      clone.auxFlag = this.auxFlag;
      clone.weightKg = this.weightKg;
      clone.heightM = this.heightM;
      clone.symptomOne = this.symptomOne;
      clone.symptomTwo = this.symptomTwo;
      clone.symptomThree = this.symptomThree;
      clone.symptomFour = this.symptomFour;
      clone.symptomFive = this.symptomFive;
      clone.observation = this.observation;
      clone.medication = this.medication;
      clone.allergy = this.allergy;
      clone.history = this.history;
      clone.eventTimeA = this.eventTimeA;
      clone.eventTimeB = this.eventTimeB;
      clone.eventTimeC = this.eventTimeC;
      clone.eventTimeD = this.eventTimeD;
      clone.eventTimeE = this.eventTimeE;
      clone.eventTimeF = this.eventTimeF;
      clone.eventTimeG = this.eventTimeG;
      clone.eventTimeH = this.eventTimeH;
      clone.eventTimeI = this.eventTimeI;
      clone.eventTimeJ = this.eventTimeJ;
      clone.commentOne = this.commentOne;
      clone.commentTwo = this.commentTwo;
      clone.commentThree = this.commentThree;
      clone.commentFour = this.commentFour;
      clone.commentFive = this.commentFive;
      clone.status = this.status;
      // A field added to Request must also be copied here, or clones will silently lose it.
      clone.timestamp = this.timestamp;
      return clone;
   }
}
