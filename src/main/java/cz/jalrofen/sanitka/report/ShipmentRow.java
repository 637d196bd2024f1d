package cz.jalrofen.sanitka.report;

/**
 * One line of the claim table: year, month, code, count, day, amount and total. recordId is the
 * key passed to ShipmentListDialog. The ClaimWindow argument is not stored.
 */
final class ShipmentRow {

  ShipmentRow(ClaimWindow f, int oid, int year, int month, String code, double paid, int count, int day, double amount, double total) {
    recordId = oid;
    this.year = year;
    this.month = month;
    this.code = code;
    this.paid = paid;
    this.count = count;
    this.day = day;
    this.amount = amount;
    this.total = total;
  }

  int recordId;
  int year;
  int month;
  int count;
  int day;
  String code;
  double amount;
  double total;
  double paid;

}
