package cz.jalrofen.sanitka.report;

import java.util.ArrayList;
import java.util.Date;

/**
 * One line of a batch (a KDAVKA blob): its number, its type letter, its bytes and the type of the
 * nearest special record before it (A/E/J/P/T/W), which selects the layout of some lines. The
 * document number, the insured's number and the date shown in the list of lines are read from the
 * line's own fields; they stay empty (null date) when the line has none.
 */
final class RecordHeader {

  final int lineNumber;
  final Character recordType;
  final byte[] data;
  final Character headerType;
  String id = "";
  String regCode = "";
  Date date;

  RecordHeader(int lineNumber, Character recordType, byte[] data, Character headerType) {
    this.lineNumber = lineNumber;
    this.recordType = recordType;
    this.data = data;
    this.headerType = headerType;
    ArrayList fields = new ArrayList();
    new RecordParser(null, lineNumber, recordType.charValue(), data, headerType.charValue()).parseRecords(fields, recordType.charValue());
    // Fields are scanned in parse order, and only the first match of each kind is kept.
    for (int i = 0; i < fields.size(); i++) {
      ParsedField field = (ParsedField) fields.get(i);
      // the document number fields, as ClaimWindow.loadPointIds reads them
      if (id.isEmpty() && (field.name.equals("HCID") || field.name.equals("PCID") || field.name.equals("TCID") || field.name.equals("ECID")))
        id = field.value;
      else if (regCode.isEmpty() && field.name.endsWith("ROD"))
        regCode = field.value;
      else if (date == null && (field.name.endsWith("DUT") || field.name.endsWith("DAT"))) {
        try {
          // A date that does not parse leaves date null, so the next DUT or DAT field is tried.
          date = ShipmentListDialog.dateFormat.parse(field.value);
        } catch (Exception e) {
        }
      }
    }
  }
}
