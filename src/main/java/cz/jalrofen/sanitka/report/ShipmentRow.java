package cz.jalrofen.sanitka.report;

/**
 * One line of the claim table: one DAVKA row of the batch with its ID, type, insurer, price per
 * point, document count, km, points and price. recordId (OID) is the key passed to
 * ShipmentListDialog. The ClaimWindow argument is not stored.
 */
final class ShipmentRow {

  ShipmentRow(ClaimWindow f, int oid, int id, int type, String insurerId, double pointPrice, int documentCount, int km, double points, double price) {
    recordId = oid;
    this.id = id;
    this.type = type;
    this.insurerId = insurerId;
    this.pointPrice = pointPrice;
    this.documentCount = documentCount;
    this.km = km;
    this.points = points;
    this.price = price;
  }

  int recordId;
  int id;
  int type;
  int documentCount;
  int km;
  String insurerId;
  double points;
  double price;
  double pointPrice;

}
