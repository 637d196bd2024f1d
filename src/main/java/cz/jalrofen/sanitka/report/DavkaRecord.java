package cz.jalrofen.sanitka.report;

/**
 * One generated batch of the batch list: its period, its number (CISLO) in the period and the
 * first and last DAVKA ID it spans; created and kind (P original, O corrective) are filled in
 * after the list is read.
 */
final class DavkaRecord {

  final int year;
  final int month;
  final int number;
  final int firstId;
  final int lastId;
  /**
   * Empty strings rather than null, so the row listener can call kind.equals and show created
   * before they are set.
   */
  String created = "";
  String kind = "";

  DavkaRecord(DavkaListDialog owner, int year, int month, int number, int firstId, int lastId) {
    this.year = year;
    this.month = month;
    this.number = number;
    this.firstId = firstId;
    this.lastId = lastId;
  }
}
