/*
 * Decodes one fixed-width byte record of a report batch into a list of code, value and label rows,
 * and shows them in a modal three-column table dialog. The constructor only stores the record
 * bytes, its type letter, its position and a variant letter. showDialog builds the window, calls
 * parseRecords to fill items, sets the virtual table's row count from that list, and then runs its
 * own event loop until the window is disposed. parseRecords chooses a layout from the type letter
 * together with the exact byte length, and slices each field at a fixed offset with decodeText or
 * readNumber. A record whose type and length match no layout adds no rows, so its table is empty.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.XpmIconTen;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.report.AmbulantReportBuilder;
import cz.jalrofen.sanitka.report.CloseInsurerListener;
import cz.jalrofen.sanitka.report.InsurerRowFiller;
import cz.jalrofen.sanitka.report.ParsedField;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds one record's bytes and the widgets of the dialog that lists its fields. showDialog creates
 * a new shell on every call and appends parsed rows to the same items list.
 */
public final class RecordParser {

	private int index = 0;
	/**
	 * May be null. When it is, showDialog opens a top-level shell and skips centering, since there
	 * is no parent to center over.
	 */
	private org.eclipse.swt.widgets.Shell parentShell = null;
	/**
	 * Package-visible and set by showDialog. The event loop ends only once this shell is disposed.
	 * The close listener receives this object, and package access lets it reach this field.
	 */
	org.eclipse.swt.widgets.Shell shell = null;
	/**
	 * A virtual table. Its rows are requested through the SetData listener rather than built here,
	 * so the table only needs to know how many rows exist.
	 */
	org.eclipse.swt.widgets.Table itemTable;
	/**
	 * Used only in the window title, where it is followed by a dot, so 5 is shown as "5.".
	 */
	private final int recordNumber;
	/**
	 * Passed by showDialog to parseRecords as the type letter. Together with data.length, it
	 * chooses the layout.
	 */
	private final char recordType;
	/**
	 * Read only by the 16-byte V layout, where 'E' selects the dated field layout and any other
	 * letter selects the transport layout.
	 */
	private final char variant;
	/**
	 * The raw record, with offsets counted from 0. No layout decodes byte 0; the first row of each
	 * layout is a fixed label built from the type letter.
	 */
	private final byte[] data;
	/**
	 * Raw list of ParsedField rows. showDialog fills it before calling setItemCount, so its size
	 * is the table's row count and its order is the row order.
	 */
	final ArrayList items = new ArrayList(); 

	/**
	 * Stores its arguments only and does no parsing. The array reference is kept as given, so
	 * bytes changed by the caller before showDialog runs are the ones that get parsed.
	 */
	public RecordParser(org.eclipse.swt.widgets.Shell parentShell, int recordNumber,
			char recordType, byte[] data, char variant) {
		this.parentShell = parentShell;
		this.recordNumber = recordNumber;
		this.recordType = recordType;
		this.variant = variant;
		this.data = data;
	}

	/**
	 * Decodes length bytes starting at offset using the CP852 code page. If that charset name is
	 * refused, it falls back to the platform default charset. An offset or length outside the
	 * array fails in both branches, so the exception still reaches the caller. Nothing is trimmed
	 * here: callers trim padded fields and leave most single-byte flags untrimmed, so a blank flag
	 * still shows as a space.
	 */
	private String decodeText(int offset, int length) {
		try {
			return new String(data, offset, length, "CP852");
		} catch (Exception e) {
			return new String(data, offset, length);
		}
	}

	/**
	 * Trims the text and round-trips it through a long, which drops leading zeros and padding:
	 * "007" becomes "7" and " 12" becomes "12". A blank or non-digit field throws
	 * NumberFormatException. parseRecords catches it there, so that field and every later row of
	 * the record are not added.
	 */
	private String readNumber(int offset, int length) {
		return String.valueOf(Long.parseLong(decodeText(offset, length).trim()));
	}

	/**
	 * Appends the rows for this record to list, using the type parameter rather than the
	 * recordType field. Each block tests the letter and an exact length. The lengths for any one
	 * letter differ from each other, so at most one layout adds rows. Within a layout, each field
	 * starts where the previous one ends, and the last field ends at data.length. In the A layout,
	 * for example, HCID covers 1 to 7, HSTR starts at 8, and DTYP is the single byte at 92 of 93.
	 * Unmatched input leaves the list unchanged.
	 */
	public final void parseRecords(ArrayList list, char type) {
		try {
			
		// The 93-byte A layout. Offsets chain 1+7=8, 8+1=9, 9+1=10, 10+3=13, and so on up to HCBOD
		// at 85+7=92, which leaves byte 92 for the final one-byte field.
		if (type == 'A' && data.length == 93) {
			list.add(new ParsedField("TYP", "A  (ambulantn" + "\u00ED" + " p"
					+ "\u00E9\u010D" + "e"
					+ ")", "typ v"
					+ "\u011B" + "ty"));
			list.add(new ParsedField("HCID", decodeText(
					1, 7).trim(), "\u010D" + "\u00ED" + "slo dokladu"));
			// The one-byte fields HSTR and HPOC are shown untrimmed, so a space in the record
			// appears as a blank value, not as an empty one.
			list.add(new ParsedField("HSTR", decodeText(
					8, 1), "po"
					+ "\u0159" + "adov" 
					+ "\u00E9 "
					+ "\u010D\u00ED"
					+ "slo listu dokladu"));
			list.add(new ParsedField("HPOC", decodeText(
					9, 1), "celkov" 
					+ "\u00FD" + " po"
					+ "\u010D" + "et list"
					+ "\u016F " + "dokladu"));
			list.add(new ParsedField("HPOR", decodeText(
					10, 3).trim(),
					"po"
							+ "\u0159"
							+ "adov"
							+ "\u00E9 "
							+ "\u010D\u00ED"
							+ "slo listu v d"
							+ "\u00E1" + "vce"));
			list.add(new ParsedField("HCPO", decodeText(
					13, 3).trim(), "\u010D" + "\u00ED" + "slo poji"
							+ "\u0161\u0165" + "ovny"));
			list.add(new ParsedField("HTPP", decodeText(
					16, 1), "typ p" 
					+ "\u0159ipoj" + "i"
					+ "\u0161" + "t\u011Bn" 
					+ "\u00ED"));
			list.add(new ParsedField("HICO", decodeText(
					17, 8).trim(), "identifika\u010D" 
					+ "n\u00ED "
					+ "\u010D\u00ED"
					+ "slo pracovi" 
					+ "\u0161" + "t"
					+ "\u011B" + " (I" + "\u010C"
					+ "P)"));
			list.add(new ParsedField("HVAR", decodeText(
					25, 6).trim(), "variabiln\u00ED symbol"));
			// The offsets 31, 34, 44, 49 and 50 continue the chain: 3 bytes from 31 end at 34, 10
			// from 34 end at 44, 5 from 44 end at 49, and 1 from 49 ends at 50.
			list.add(new ParsedField("HODB", decodeText(
					31, 3).trim(),
					"smluvn" + "\u00ED" + " odbornost pracovi"
							+ "\u0161" + "t"
							+ "\u011B"));
			list.add(new ParsedField("HROD", decodeText(
					34, 10).trim(), "\u010D" 
					+ "\u00ED" + "slo poji"
					+ "\u0161" + "t\u011Bnce"));
			list.add(new ParsedField("HZDG", decodeText(
					44, 5).trim(),
					"\u010D\u00ED" + "slo z" + "\u00E1kladn" 
					+ "\u00ED " + "diagn" 
					+ "\u00F3" + "zy"));
			list.add(new ParsedField("HKON", decodeText(
					49, 1).trim(), "nevypl" 
					+ "\u0147".toLowerCase() + "uje se"));
			list.add(new ParsedField("HICZ", decodeText(
					50, 8).trim(), "I" 
					+ "\u010C" + "P \u017E" 
					+ "adatele (nevypl" + "\u0147".toLowerCase() + "uje se)"));
			list.add(new ParsedField("HCDZ", decodeText(
					58, 7).trim(), "\u010D" 
					+ "\u00ED" + "slo dokladu \u017E" 
					+ "adatele (nevypl"
					+ "\u0147".toLowerCase() + "uje se)"));
			list.add(new ParsedField("HREZ", decodeText(
					65, 10).trim(),
					"rezerva (nevypl" + "\u0147".toLowerCase() + "uje se)"));
			// The price and point fields are shown as trimmed text, not parsed, so a non-numeric
			// value is displayed as it stands and does not abort the record.
			list.add(new ParsedField("HCCEL", decodeText(
					75, 10).trim(), "cena celkem"));
			list.add(new ParsedField("HCBOD", decodeText(
					85, 7).trim(), "body celkem"));
			list.add(new ParsedField("DTYP", decodeText(
					92, 1), "dopln" 
					+ "\u011B" + "k typu v"
					+ "\u011B" + "ty z" 
					+ "\u00E1" + "hlav"
					+ "\u00ED"));
		}
		
			// D records come in two lengths. Bytes 0 to 60 share one layout in both, and the
			// branch further down handles the tail that differs. data and this.data refer to the
			// same array.
			if (type == 'D' && (data.length == 62 || this.data.length == 88)) {
				list.add(new ParsedField("TYP", "D  (" 
						+ "\u00FA" + "vodn" + "\u00ED"
						+ " v" 
						+ "\u011B" + "ta d"
						+ "\u00E1" + "vky)", "typ v"
						+ "\u011B" + "ty"));
				// Byte 1 is cast straight to a char instead of going through CP852. The
				// comparisons below therefore only match the ASCII letters P, O and Z, which get a
				// label appended; any other byte is shown alone.
				String desc = String.valueOf((char) this.data[1]);
				if (desc.equals("P")) {
					desc = desc + "  (p" + "\u016F" + "vodn" + "\u00ED" + ")";
				}
				if (desc.equals("O")) {
					desc = desc + "  (opravn" + "\u00E1" + ")";
				}
				if (desc.equals("Z")) {
					desc = desc + "  (zaplacen" + "\u00E1" + ")";
				}
				list.add(new ParsedField("CHAR", desc, "charakter d"
						+ "\u00E1" + "vky"));
				// A two-character code. Only "34", "36", "37" and "98" get a label appended, so
				// "36" becomes "36  (...)". The text is not trimmed, so a padded value such as "
				// 6" matches none of them and is shown as it is.
				desc = decodeText(2, 2);
				if (desc.equals("34")) {
					desc = desc + "  (d" + "\u00E1" + "vka p" + "\u0159\u00ED" + "kaz"
							+ "\u016F" + " ke zdrav. transportu)";
				}
				if (desc.equals("36")) {
					desc = desc + "  (d" + "\u00E1" + "vka cest v n"
							+ "\u00E1" + "v\u0161t\u011Bvn" 
							+ "\u00ED" 
							+ " slu" 
							+ "\u017E" + "b" 
							+ "\u011B)";
				}
				if (desc.equals("37")) {
					desc = desc + "  (d" + "\u00E1" + "vka v" 
							+ "\u00FD" + "kon" 
							+ "\u016F" + " z" + "\u00E1" + "chrann" + "\u00E9"
							+ " slu" + "\u017E"
							+ "by)";
				}
				if (desc.equals("98")) {
					desc = desc + "  (d" + "\u00E1" + "vka ambulantn" 
							+ "\u00ED" 
							+ " sm" 
							+ "\u00ED" + "\u0161en" + "\u00E1" + ")";
				}
				list.add(new ParsedField("DTYP", desc, "typ d" 
						+ "\u00E1" + "vky"));
				// DICO and DPOB are shown with their padding, because neither value is trimmed,
				// unlike most text fields in the other layouts.
				list.add(new ParsedField("DICO", decodeText(
						4, 8), "identifika" 
						+ "\u010D" + "n\u00ED " + "\u010D" 
						+ "\u00ED" 
						+ "slo smluvn" + "\u00ED" + "ho za"
						+ "\u0159" + "\u00ED" 
						+ "zen" + "\u00ED"));
				list.add(new ParsedField("DPOB", decodeText(
						12, 4), "\u00FA" + "zemn" 
						+ "\u00ED" 
						+ " pracovi"
						+ "\u0161" 
						+ "t" 
						+ "\u011B" + " VZP"));
				// The year is shown as text, while the month, number, count and points below go
				// through readNumber. A month of "03" is shown as "3", and a blank month aborts
				// the rest of the record.
				list.add(new ParsedField("DROK", decodeText(
						16, 4), "rok"));
				list.add(new ParsedField("DMES",
						readNumber(20, 2), "m" 
								+ "\u011B" + "s\u00ED" + "c"));
				list.add(new ParsedField("DCID",
						readNumber(22, 6), "\u010D" 
								+ "\u00ED" + "slo d"
								+ "\u00E1" + "vky"));
				list.add(new ParsedField("DPOC",
						readNumber(28, 3), "po"
								+ "\u010D" + "et doklad"
								+ "\u016F" + " v d"
								+ "\u00E1" + "vce"));
				list.add(new ParsedField("DBODY",
						readNumber(31, 11),
						"po"
								+ "\u010D" + "et bod"
								+ "\u016F" + " za doklady v d"
								+ "\u00E1" + "vce"));
				// 18 bytes from 42 end at 60, which leaves byte 60 as the single-character code
				// read next.
				list.add(new ParsedField("DFIN", decodeText(
						42, 18).trim(), "celkem K"
						+ "\u010D" + " za doklady v d"
						+ "\u00E1" + "vce"));
				// Like byte 1, byte 60 is read as a raw char. Only the digits '1' to '4' get a
				// label appended; anything else is shown alone.
				desc = String.valueOf((char) this.data[60]);
				if (desc.equals("1")) {
					desc = desc + "  (ve" + "\u0159" 
							+ "ejn" 
							+ "\u00E9" + " zdravotn" + "\u00ED" + " poji"
							+ "\u0161" 
							+ "t" 
							+ "\u011Bn" + "\u00ED" + ")";
				}
				if (desc.equals("2")) {
					desc = desc + "  (smluvn" + "\u00ED" + " p"
							+ "\u0159ipoj" + "i"
							+ "\u0161" + "t\u011Bn" 
							+ "\u00ED" + ")";
				}
				if (desc.equals("3")) {
					desc = desc + "  (cestovn" 
							+ "\u00ED" + " zdravotn" + "\u00ED" + " p"
							+ "\u0159ipoj" + "i"
							+ "\u0161" + "t\u011Bn" 
							+ "\u00ED" + ")";
				}
				if (desc.equals("4")) {
					desc = desc + "  (poji" 
							+ "\u0161" + "t\u011Bn" 
							+ "\u00ED" 
							+ " EU a mezin" 
							+ "\u00E1" + "rodn" 
							+ "\u00ED" 
							+ " smlouvy)";
				}
				list.add(new ParsedField("DDPP", desc,
						"druh pojistn" 
								+ "\u00E9"
								+ "ho vztahu"));
				// In the 88-byte form, two 13-byte fields fill 61 to 73 and 74 to 86, and the
				// trailing type byte moves to 87. In the 62-byte form, the trailing byte sits at
				// 61.
				if (this.data.length == 88) {
					list.add(new ParsedField("DVDR1", decodeText(
							61, 13), "verze datov" 
							+ "\u00E9" + "ho rozhran"
							+ "\u00ED" + " 1"));
					list.add(new ParsedField("DVDR2", decodeText(
							74, 13), "verze datov" 
							+ "\u00E9" + "ho rozhran"
							+ "\u00ED" + " 2"));
					list.add(new ParsedField("DDTYP", decodeText(
							87, 1), "dopln" 
							+ "\u011B" + "k typu v" 
							+ "\u011B" + "ty z" 
							+ "\u00E1" + "hlav" 
							+ "\u00ED"));
				} else {
					list.add(new ParsedField("DDTYP", decodeText(
							61, 1), "dopln" 
							+ "\u011B" + "k typu v" 
							+ "\u011B" + "ty z" 
							+ "\u00E1" + "hlav" 
							+ "\u00ED"));
				}
			}
			
		// The 100-byte E layout. Its final one-byte field is at offset 99.
		if (type == 'E' && data.length == 100) {
			list.add(new ParsedField("TYP", "E  (z"
					+ "\u00E1" + "hlav" + "\u00ED" + " dokladu)",
					"typ v" + "\u011B"
							+ "ty"));
			list.add(new ParsedField("ECID", decodeText(
					1, 7).trim(), "\u010D" 
					+ "\u00ED" + "slo dokladu"));
			list.add(new ParsedField("ESTR", decodeText(
					8, 1).trim(), "po" + "\u0159" 
					+ "adov" + "\u00E9"
					+ " " + "\u010D" 
					+ "\u00ED" + "slo listu dokladu"));
			list.add(new ParsedField("EPOC", decodeText(
					9, 1).trim(),
					"celkov" + "\u00FD" + " po" 
							+ "\u010D" 
							+ "et list" 
							+ "\u016F" + " dokladu"));
			list.add(new ParsedField("EPOR", decodeText(
					10, 3).trim(), "po" + "\u0159" 
					+ "adov" + "\u00E9"
					+ " " + "\u010D" 
					+ "\u00ED" + "slo listu v d"
					+ "\u00E1" + "vce"));
			list.add(new ParsedField("ECPO", decodeText(
					13, 3).trim(),
					"\u010D" + "\u00ED" + "slo poji" 
							+ "\u0161\u0165" + "ovny"));
			list.add(new ParsedField("ETPP", decodeText(
					16, 1), "typ p" 
					+ "\u0159ipoj" + "i"
					+ "\u0161" + "t\u011Bn" 
					+ "\u00ED"));
			list.add(new ParsedField("EICO", decodeText(
					17, 8).trim(), "I" 
					+ "\u010C" + "P poskytovatele, d" 
					+ "\u00ED" + "l B"));
			list.add(new ParsedField("EVAR", decodeText(
					25, 6).trim(),
					"variabiln" + "\u00ED" + " symbol poskytovatele"));
			list.add(new ParsedField("EODB", decodeText(
					31, 3).trim(),
					"odbornost pracovi" + "\u0161" + "t"
							+ "\u011B" + " poskytovatele"));
			list.add(new ParsedField("EROD", decodeText(
					34, 10).trim(), "\u010D" 
					+ "\u00ED" + "slo poji" 
					+ "\u0161" + "t\u011Bnce"));
			list.add(new ParsedField("EZDG", decodeText(
					44, 5).trim(),
					"\u010D\u00ED" + "slo z" + "\u00E1kladn" 
							+ "\u00ED " + "diagn" 
							+ "\u00F3" + "zy"));
			list.add(new ParsedField("EKON", decodeText(
					49, 1).trim(),
					"nevypl" + "\u0147".toLowerCase() + "uje se"));
			list.add(new ParsedField("EICZ", decodeText(
					50, 8).trim(), "I" + "\u010C" 
					+ "P \u017E"
					+ "adatele, d" 
					+ "\u00ED" + "l A"));
			list.add(new ParsedField("ECDZ", decodeText(
					58, 7).trim(),
					"nevypl" + "\u0147".toLowerCase() + "uje se"));
			// The eight characters at 65 are parsed and reformatted through ShipmentListDialog's
			// date helpers. If either helper throws, the catch in this method drops this row and
			// every row after it.
			list.add(new ParsedField("EDAT", ShipmentListDialog.dateFormat.format(ShipmentListDialog.parseDate(decodeText(65, 8))),
					"datum vystaven" + "\u00ED" + " po"
							+ "\u017E" + "adavku"));
			list.add(new ParsedField("ECCEL", decodeText(
					73, 10).trim(), "cena celkem"));
			list.add(new ParsedField("ECBOD", decodeText(
					83, 7).trim(), "body celkem"));
			// The code EODB is added a second time in this layout, here from offset 90 with a
			// different label. The rows keep their insertion order, so both appear in the table.
			list.add(new ParsedField("EODB", decodeText(
					90, 3).trim(), "odbornost pracovi" 
					+ "\u0161" + "t"
					+ "\u011B" + " \u017E" 
					+ "adatele"));
			list.add(new ParsedField("EVARZ", decodeText(
					93, 6).trim(),
					"variabiln" + "\u00ED" + " symbol \u017E"
							+ "adatele"));
			list.add(new ParsedField("DTYP", decodeText(
					99, 1),
					"dopln" + "\u011B" + "k typu v" 
							+ "\u011B" + "ty z" 
							+ "\u00E1" + "hlav" 
							+ "\u00ED"));
		}
		// The 7-byte G layout: a 5-byte code at 1 and a trailing byte at 6.
		if (type == 'G' && data.length == 7) {
			list.add(new ParsedField("TYP", "G  (ostatn" + "\u00ED" + " diagn"
					+ "\u00F3" + "zy)", "typ v" + "\u011B"
					+ "ty"));
			list.add(new ParsedField("GCIS", decodeText(
					1, 5), "\u010D" + "\u00ED" + "slo diagn"
					+ "\u00F3" + "zy"));
			list.add(new ParsedField("GTYP", decodeText(
					6, 1), "dopln" + "\u011B" + "k typu v" 
					+ "\u011B" + "ty ostatn" 
					+ "\u00ED" + " diagn" 
					+ "\u00F3" + "zy"));
		}
		// The 59-byte J layout. Fields run from 1 up to HICP, which ends at 51+8=59.
		if (type == 'J' && data.length == 59) {
			list.add(new ParsedField("TYP", "J  (z" + "\u00E1" + "hlav"
					+ "\u00ED" + " dokladu)", "typ v" + "\u011B"
					+ "ty"));
			list.add(new ParsedField("HCID", decodeText(
					1, 7).trim(), "\u010D" + "\u00ED" + "slo dokladu"));
			list.add(new ParsedField("HCPO", decodeText(
					8, 3).trim(), "\u010D" + "\u00ED" + "slo poji"
					+ "\u0161\u0165" + "ovny"));
			list.add(new ParsedField("HICO", decodeText(
					11, 8).trim(), "identifika" + "\u010D" 
					+ "n\u00ED " + "\u010D" 
					+ "\u00ED" + "slo pracovi" 
					+ "\u0161" + "t"
					+ "\u011B" + " (I" + "\u010C" 
					+ "P)"));
			list.add(new ParsedField("HVAR", decodeText(
					19, 6).trim(),
					"variabiln" + "\u00ED" + " symbol"));
			list.add(new ParsedField("HODB", decodeText(
					25, 3).trim(),
					"smluvn" + "\u00ED" + " odbornost pracovi" 
							+ "\u0161" + "t"
							+ "\u011B"));
			list.add(new ParsedField("HCEL", decodeText(
					28, 10).trim(), "cena celkem"));
			list.add(new ParsedField("HBOD", decodeText(
					38, 7).trim(), "body celkem"));
			list.add(new ParsedField("HPOR", decodeText(
					45, 3).trim(), "po" + "\u0159" 
					+ "adov" + "\u00E9"
					+ " " + "\u010D" 
					+ "\u00ED" + "slo listu v d"
					+ "\u00E1" + "vce"));
			list.add(new ParsedField("HKOD", decodeText(
					48, 2).trim(),
					"k" + "\u00F3" + "d druhu dopravy"));
			list.add(new ParsedField("DTYP", decodeText(
					50, 1),
					"dopln" + "\u011B" + "k typu v" 
							+ "\u011B" + "ty z" 
							+ "\u00E1" + "hlav" 
							+ "\u00ED"));
			list.add(new ParsedField("HICP", decodeText(
					51, 8).trim(),
					"I" + "\u010C" + "P po"
							+ "\u017E" + "aduj" 
							+ "\u00ED" + "c" 
							+ "\u00ED" 
							+ "ho pou" 
							+ "\u017E" + "it" 
							+ "\u00ED" + " vozidla"));
		}
		// The 68-byte J layout repeats the 59-byte one field for field, then adds VKC at 59 with 9
		// bytes, which ends at 68.
		if (type == 'J' && data.length == 68) {
			list.add(new ParsedField("TYP", "J  (z" + "\u00E1" + "hlav"
					+ "\u00ED" + " dokladu)", "typ v" + "\u011B"
					+ "ty"));
			list.add(new ParsedField("HCID", decodeText(
					1, 7).trim(), "\u010D" + "\u00ED" + "slo dokladu"));
			list.add(new ParsedField("HCPO", decodeText(
					8, 3).trim(), "\u010D" + "\u00ED" + "slo poji"
					+ "\u0161\u0165" + "ovny"));
			list.add(new ParsedField("HICO", decodeText(
					11, 8).trim(), "identifika" + "\u010D" 
					+ "n\u00ED " + "\u010D" 
					+ "\u00ED" + "slo pracovi" 
					+ "\u0161" + "t"
					+ "\u011B" + " (I" + "\u010C" 
					+ "P)"));
			list.add(new ParsedField("HVAR", decodeText(
					19, 6).trim(),
					"variabiln" + "\u00ED" + " symbol"));
			list.add(new ParsedField("HODB", decodeText(
					25, 3).trim(),
					"smluvn" + "\u00ED" + " odbornost pracovi" 
							+ "\u0161" + "t"
							+ "\u011B"));
			list.add(new ParsedField("HCEL", decodeText(
					28, 10).trim(), "cena celkem"));
			list.add(new ParsedField("HBOD", decodeText(
					38, 7).trim(), "body celkem"));
			list.add(new ParsedField("HPOR", decodeText(
					45, 3).trim(), "po" + "\u0159" 
					+ "adov" + "\u00E9"
					+ " " + "\u010D" 
					+ "\u00ED" + "slo listu v d"
					+ "\u00E1" + "vce"));
			list.add(new ParsedField("HKOD", decodeText(
					48, 2).trim(),
					"k" + "\u00F3" + "d druhu dopravy"));
			list.add(new ParsedField("DTYP", decodeText(
					50, 1),
					"dopln" + "\u011B" + "k typu v" 
							+ "\u011B" + "ty z" 
							+ "\u00E1" + "hlav" 
							+ "\u00ED"));
			list.add(new ParsedField("HICP", decodeText(
					51, 8).trim(),
					"I" + "\u010C" + "P po"
							+ "\u017E" + "aduj" 
							+ "\u00ED" + "c" 
							+ "\u00ED" 
							+ "ho pou" 
							+ "\u017E" + "it" 
							+ "\u00ED" + " vozidla"));
			list.add(new ParsedField("VKC", decodeText(
					59, 9).trim(),
					"mno" + "\u017E" + "stv" 
							+ "\u00ED" + " K" 
							+ "\u010D"));
		}
		// The 27-byte L layout. The amount and price are trimmed text rather than parsed numbers.
		if (type == 'L' && data.length == 27) {
			list.add(new ParsedField("TYP", "L  (l" 
					+ "\u00E9" + "\u010D" + "iv" 
					+ "\u00E9" + " p" 
					+ "\u0159\u00ED" + "pravky a ZP)",
					"typ v" + "\u011B"
							+ "ty"));
			list.add(new ParsedField("LTPR", decodeText(
					1, 1).trim(), "skupina p"
					+ "\u0159\u00ED" + "pravku nebo ZP"));
			list.add(new ParsedField("LKOD", decodeText(
					2, 7).trim(), "k" 
					+ "\u00F3" + "d p" 
					+ "\u0159\u00ED" + "pravku a ZP"));
			list.add(new ParsedField("LMNO", decodeText(
					9, 7).trim(), "mno" 
					+ "\u017E" + "stv" 
					+ "\u00ED" + " p" 
					+ "\u0159\u00ED" + "pravku a ZP"));
			list.add(new ParsedField("LFIN", decodeText(
					16, 10).trim(),
					"cena za mno" + "\u017E" + "stv"
							+ "\u00ED" + " p"
							+ "\u0159\u00ED" + "pravku a ZP"));
			list.add(new ParsedField("LTYP", decodeText(
					26, 1),
					"dopln" + "\u011B" + "k typu v" 
							+ "\u011B" + "ty"));
		}
		// The 3-byte N form has only two single-byte codes after the type position.
		if (type == 'N' && data.length == 3) {
			list.add(new ParsedField("TYP", "N  (n" + "\u00E1" + "hrady za"
					+ " zdravotn" + "\u00ED"
					+ " p" + "\u00E9\u010D" 
					+ "i)", "typ v" 
					+ "\u011B" + "ty"));
			list.add(new ParsedField("NTYP", decodeText(
					1, 1), "typ n" 
					+ "\u00E1" + "hrady"));
			list.add(new ParsedField("TYPN", decodeText(
					2, 1),
					"dopln" + "\u011B" + "k typu v" 
							+ "\u011B" + "ty n" 
							+ "\u00E1" + "hrady"));
		}
		// The 13-byte N form inserts a 10-byte TROD at offset 1, which moves NTYP from 1 to 11 and
		// the trailing byte from 2 to 12.
		if (type == 'N' && data.length == 13) {
			list.add(new ParsedField("TYP", "N  (n" + "\u00E1" + "hrady za"
					+ " zdravotn" + "\u00ED"
					+ " p" + "\u00E9\u010D" 
					+ "i)", "typ v" 
					+ "\u011B" + "ty"));
			list.add(new ParsedField("TROD", decodeText(
					1, 10).trim(), "\u010D" 
					+ "\u00ED" + "slo poji" 
					+ "\u0161" + "t\u011Bnce"));
			list.add(new ParsedField("NTYP", decodeText(
					11, 1), "typ n" 
					+ "\u00E1" + "hrady"));
			list.add(new ParsedField("TYPN", decodeText(
					12, 1),
					"dopln" + "\u011B" + "k typu v" 
							+ "\u011B" + "ty n" 
							+ "\u00E1" + "hrady"));
		}
		// The 49-byte P layout. Its offsets match the first 49 bytes of the J layouts up to HPOR,
		// with the trailing type byte at 48 instead of HKOD.
		if (type == 'P' && data.length == 49) {
			list.add(new ParsedField("TYP", "P  (nepravideln" 
					+ "\u00E1" + " p" 
					+ "\u00E9\u010D" + "e)", "typ v" 
					+ "\u011B" + "ty"));
			list.add(new ParsedField("PCID", decodeText(
					1, 7).trim(), "\u010D" + "\u00ED" + "slo dokladu"));
			list.add(new ParsedField("PCPO", decodeText(
					8, 3).trim(), "\u010D" + "\u00ED" + "slo poji"
					+ "\u0161\u0165" + "ovny"));
			list.add(new ParsedField("PICO", decodeText(
					11, 8).trim(), "identifika" + "\u010D" 
					+ "n\u00ED " + "\u010D" 
					+ "\u00ED" + "slo pracovi" 
					+ "\u0161" + "t"
					+ "\u011B" + " (I" + "\u010C" 
					+ "P)"));
			list.add(new ParsedField("PVAR", decodeText(
					19, 6).trim(),
					"variabiln" + "\u00ED" + " symbol"));
			list.add(new ParsedField("PODB", decodeText(
					25, 3).trim(),
					"smluvn" + "\u00ED" + " odbornost pracovi" 
							+ "\u0161" + "t"
							+ "\u011B"));
			list.add(new ParsedField("PHCEL", decodeText(
					28, 10).trim(), "cena celkem"));
			list.add(new ParsedField("PCBOD", decodeText(
					38, 7).trim(), "body celkem"));
			list.add(new ParsedField("PPOR", decodeText(
					45, 3).trim(), "po" + "\u0159" 
					+ "adov" + "\u00E9"
					+ " " + "\u010D" 
					+ "\u00ED" + "slo listu v d"
					+ "\u00E1" + "vce"));
			list.add(new ParsedField("DTYP", decodeText(
					48, 1),
					"dopln" + "\u011B" + "k typu v" 
							+ "\u011B" + "ty z" 
							+ "\u00E1" + "hlav" 
							+ "\u00ED"));
		}
		// The 149-byte T layout. Its offsets up to the transport date (89+8=97) match the 255-byte
		// form below; after that come two 20-byte place texts, a one-byte flag, two 5-byte codes
		// and a trailing byte at 148.
		if (type == 'T' && data.length == 149) {
			list.add(new ParsedField("TYP", "T  (z" + "\u00E1" + "hlav"
					+ "\u00ED" + " dokladu)", "typ v" + "\u011B"
					+ "ty"));
			list.add(new ParsedField("TCID", decodeText(
					1, 7).trim(), "\u010D" + "\u00ED" + "slo dokladu"));
			list.add(new ParsedField("TSTR", decodeText(
					8, 1), "po" + "\u0159" 
					+ "adov" + "\u00E9"
					+ " " + "\u010D" 
					+ "\u00ED" + "slo listu dokladu"));
			list.add(new ParsedField("TPOC", decodeText(
					9, 1), "celkov" 
					+ "\u00FD" + " po" 
					+ "\u010D" 
					+ "et list" + "\u016F" + " dokladu"));
			list.add(new ParsedField("TPOR", decodeText(
					10, 3).trim(), "po" + "\u0159" 
					+ "adov" + "\u00E9"
					+ " " + "\u010D" 
					+ "\u00ED" + "slo dokladu v d"
					+ "\u00E1" + "vce"));
			list.add(new ParsedField("TCPO", decodeText(
					13, 3).trim(), "\u010D" 
					+ "\u00ED" + "slo poji" 
					+ "\u0161\u0165" + "ovny"));
			list.add(new ParsedField("TTPP", decodeText(
					16, 1), "typ p" 
					+ "\u0159ipoj" + "i"
					+ "\u0161" + "t\u011Bn" 
					+ "\u00ED"));
			list.add(new ParsedField("TICO", decodeText(
					17, 8).trim(), "I" 
					+ "\u010C" 
					+ "P poskytovatele \u2013 dopravce"));
			list.add(new ParsedField("TVAR", decodeText(
					25, 6).trim(),
					"variabiln" + "\u00ED" + " symbol"));
			list.add(new ParsedField("TODB", decodeText(
					31, 3).trim(),
					"smluvn" + "\u00ED" + " odbornost pracovi" 
							+ "\u0161" + "t"
							+ "\u011B \u017E" + "adatele"));
			list.add(new ParsedField("TROD", decodeText(
					34, 10).trim(),
					"\u010D" + "\u00ED" + "slo poji" 
							+ "\u0161" + "t\u011Bnce"));
			list.add(new ParsedField("TZDG", decodeText(
					44, 5).trim(),
					"\u010D\u00ED" + "slo z" + "\u00E1kladn" 
							+ "\u00ED " + "diagn" 
							+ "\u00F3" + "zy"));
			list.add(new ParsedField("TKON", decodeText(
					49, 1).trim(),
					"nevypl" + "\u0147".toLowerCase() + "uje se"));
			list.add(new ParsedField("TICZ", decodeText(
					50, 8).trim(), "I" + "\u010C" 
					+ "P \u017E" + "adatele"));
			list.add(new ParsedField("TCDZ", decodeText(
					58, 7).trim(), "\u010D" 
					+ "\u00ED" + "slo jednoho z ind"
					+ "." + " v"
					+ "\u00FD" + "konov" 
					+ "\u00FD" 
					+ "ch doklad"
					+ "\u016F"));
			list.add(new ParsedField("TCCEL", decodeText(
					65, 10).trim(), "cena celkem"));
			list.add(new ParsedField("TCBOD", decodeText(
					75, 7).trim(), "body celkem"));
			list.add(new ParsedField("TSPZ", decodeText(
					82, 7).trim(), "SPZ vozidla"));
			// The same date helpers as in the E layout, here applied to the eight characters at
			// 89.
			list.add(new ParsedField("TDUT", ShipmentListDialog.dateFormat.format(ShipmentListDialog.parseDate(decodeText(89, 8))),
					"datum uskute" + "\u010D" + "n\u011B"
							+ "n" + "\u00ED" + " transportu"));
			list.add(new ParsedField("TODK", decodeText(
					97, 20).trim(), "m"
					+ "\u00ED" + "sto, odkud se transport prov"
					+ "\u00E1" + "d" + "\u00ED"));
			list.add(new ParsedField("TKAM", decodeText(
					117, 20).trim(), "m"
					+ "\u00ED" + "sto, kam se transport prov"
					+ "\u00E1" + "d" + "\u00ED"));
			list.add(new ParsedField("TDOPR", decodeText(
					137, 1).trim(),
					"doprovod"));
			list.add(new ParsedField("TPSCO", decodeText(
					138, 5).trim(),
					"k" + "\u00F3" + "d obce, odkud se transport prov"
							+ "\u00E1" + "d" + "\u00ED"));
			list.add(new ParsedField("TPSCK", decodeText(
					143, 5).trim(),
					"k" + "\u00F3" + "d obce, kam se transport prov"
							+ "\u00E1" + "d" + "\u00ED"));
			list.add(new ParsedField("DTYP", decodeText(
					148, 1),
					"dopln" + "\u011B" + "k typu v" 
							+ "\u011B" + "ty z" 
							+ "\u00E1" + "hlav" 
							+ "\u00ED"));
		}
		// The 255-byte T layout. It shares bytes 0 to 96 with the 149-byte form, then holds two
		// times and two address blocks.
		if (type == 'T' && data.length == 255) {
			list.add(new ParsedField("TYP", "T  (z" + "\u00E1" + "hlav"
					+ "\u00ED" + " dokladu)", "typ v" + "\u011B"
					+ "ty"));
			list.add(new ParsedField("TCID", decodeText(
					1, 7).trim(), "\u010D" + "\u00ED" + "slo dokladu"));
			list.add(new ParsedField("TSTR", decodeText(
					8, 1), "po" + "\u0159" 
					+ "adov" + "\u00E9"
					+ " " + "\u010D" 
					+ "\u00ED" + "slo listu dokladu"));
			list.add(new ParsedField("TPOC", decodeText(
					9, 1), "celkov" 
					+ "\u00FD" + " po" 
					+ "\u010D" 
					+ "et list" + "\u016F" + " dokladu"));
			list.add(new ParsedField("TPOR", decodeText(
					10, 3).trim(), "po" + "\u0159" 
					+ "adov" + "\u00E9"
					+ " " + "\u010D" 
					+ "\u00ED" + "slo dokladu v d"
					+ "\u00E1" + "vce"));
			list.add(new ParsedField("TCPO", decodeText(
					13, 3).trim(), "\u010D" 
					+ "\u00ED" + "slo poji" 
					+ "\u0161\u0165" + "ovny"));
			list.add(new ParsedField("TTPP", decodeText(
					16, 1), "typ p" 
					+ "\u0159ipoj" + "i"
					+ "\u0161" + "t\u011Bn" 
					+ "\u00ED"));
			list.add(new ParsedField("TICO", decodeText(
					17, 8).trim(), "I" 
					+ "\u010C" 
					+ "P poskytovatele \u2013 dopravce"));
			list.add(new ParsedField("TVAR", decodeText(
					25, 6).trim(),
					"variabiln" + "\u00ED" + " symbol"));
			list.add(new ParsedField("TODB", decodeText(
					31, 3).trim(),
					"smluvn" + "\u00ED" + " odbornost pracovi" 
							+ "\u0161" + "t"
							+ "\u011B \u017E" + "adatele"));
			list.add(new ParsedField("TROD", decodeText(
					34, 10).trim(),
					"\u010D" + "\u00ED" + "slo poji" 
							+ "\u0161" + "t\u011Bnce"));
			list.add(new ParsedField("TZDG", decodeText(
					44, 5).trim(), "\u010D"
					+ "\u00ED" + "slo z"
					+ "\u00E1" + "kladn" 
					+ "\u00ED" + " diagn"
					+ "\u00F3" + "zy"));
			list.add(new ParsedField("TKON", decodeText(
					49, 1).trim(),
					"nevypl" + "\u0147".toLowerCase() + "uje se"));
			list.add(new ParsedField("TICZ", decodeText(
					50, 8).trim(), "I" + "\u010C" 
					+ "P \u017E" + "adatele"));
			list.add(new ParsedField("TCDZ", decodeText(
					58, 7).trim(), "\u010D" 
					+ "\u00ED" + "slo jednoho z ind"
					+ "." + " v"
					+ "\u00FD" + "konov" 
					+ "\u00FD" 
					+ "ch doklad"
					+ "\u016F"));
			list.add(new ParsedField("TCCEL", decodeText(
					65, 10).trim(), "cena celkem"));
			list.add(new ParsedField("TCBOD", decodeText(
					75, 7).trim(), "body celkem"));
			list.add(new ParsedField("TSPZ", decodeText(
					82, 7).trim(), "SPZ vozidla"));
			list.add(new ParsedField("TDUT", ShipmentListDialog.dateFormat.format(ShipmentListDialog.parseDate(decodeText(89, 8))),
					"datum uskute" + "\u010D" + "n\u011B"
							+ "n" + "\u00ED" + " transportu"));
			// Builds a clock value from two 2-byte halves, and only the first half is trimmed. The
			// bytes " 930" therefore give "9:30", and "0830" gives "08:30".
			list.add(new ParsedField("TODJ", decodeText(
					97, 2).trim() + ":" + decodeText(99, 2),
					"\u010D" + "as odjezdu"));
			list.add(new ParsedField("TPRI", decodeText(
					101, 2).trim() + ":" + decodeText(103, 2),
					"\u010D" + "as p" 
					+ "\u0159\u00ED" + "jezdu"));
			// The origin block has an 8-byte ID, a 1-byte type, two 30-byte lines and a 5-byte
			// code. 105+8+1+30+30+5 = 179, which is where the destination block with the same
			// shape begins and ends at 253.
			list.add(new ParsedField("OIDADR", decodeText(
					105, 8).trim(), "ID m" 
					+ "\u00ED" + "sta odkud"));
			list.add(new ParsedField("OTYPADR", decodeText(
					113, 1).trim(), "typ ID m" 
					+ "\u00ED" + "sta odkud"));
			list.add(new ParsedField("ODK1", decodeText(
					114, 30).trim(),
					"obec, " + "\u010D" 
							+ "\u00E1st obce m"
							+ "\u00ED" + "sta odkud"));
			list.add(new ParsedField("ODK2", decodeText(
					144, 30).trim(), "ulice a " 
					+ "\u010D" + "\u00ED" + "slo m" 
					+ "\u00ED" + "sta odkud"));
			list.add(new ParsedField("OPSC", decodeText(
					174, 5).trim(), "PS" 
					+ "\u010C" + " odkud se transport prov" 
					+ "\u00E1" + "d" + "\u00ED"));
			list.add(new ParsedField("TIDADR", decodeText(
					179, 8).trim(), "ID m" 
					+ "\u00ED" + "sta kam"));
			list.add(new ParsedField("TYPADR", decodeText(
					187, 1).trim(), "typ ID m" 
					+ "\u00ED" + "sta kam"));
			list.add(new ParsedField("TADR1", decodeText(
					188, 30).trim(),
					"obec, " + "\u010D" 
							+ "\u00E1st obce m"
							+ "\u00ED" + "sta kam"));
			list.add(new ParsedField("TADR2", decodeText(
					218, 30).trim(), "ulice a " 
					+ "\u010D" + "\u00ED" + "slo m" 
					+ "\u00ED" + "sta kam"));
			list.add(new ParsedField("TPSC", decodeText(
					248, 5).trim(), "PS" 
					+ "\u010C" + " kam se transport prov" 
					+ "\u00E1" + "d" + "\u00ED"));
			// TDOPR is byte 253. The last byte, 254, is added below under one of two codes.
			list.add(new ParsedField("TDOPR", decodeText(
					253, 1).trim(),
					"doprovod"));

			// the meaning of the last byte depends on the transport date
			Calendar cal = Calendar.getInstance();
			// The date at 89 is parsed a second time, here into a Calendar that uses the default
			// time zone. A parse failure reaches the catch, so neither final row is added.
			cal.setTime(ShipmentListDialog.parseDate(decodeText(89, 8)));
			// Calendar.MONTH counts from 0, so the +1 passes a month from 1 to 12 (March is 2 and
			// is passed as 3). The check's result decides whether byte 254 is labelled IPAC or
			// DTYP.
			if (AmbulantReportBuilder.isFromApril2018(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1) ) {
				list.add(new ParsedField("IPAC", decodeText(
						254, 1), "imobiln" + "\u00ED" + " pacient"));
			} else {
			list.add(new ParsedField("DTYP", decodeText(
					254, 1), "dopln" + "\u011B" + "k typu v" 
							+ "\u011B" + "ty z" 
							+ "\u00E1" + "hlav" 
							+ "\u00ED"));
			}
		}
		
		// The 15-byte V layout. VPOC and VBOD go through readNumber, so leading zeros are dropped
		// and a blank count or point field aborts the record.
		if (type == 'V' && data.length == 15) {
			list.add(new ParsedField("TYP", "V  (v"
					+ "\u00FD" + "kony)", "typ v" 
					+ "\u011B" + "ty"));
			list.add(new ParsedField("VKOD", decodeText(
					1, 5).trim(), "\u010D" 
					+ "\u00ED" + "slo v"
					+ "\u00FD" + "konu"));
			list.add(new ParsedField("VPOC", readNumber(6, 3),
					"po" + "\u010D" + "et proveden"
							+ "\u00ED" + " nebo po" 
							+ "\u010D" + "et km"));
			list.add(new ParsedField("VBOD", readNumber(9, 5),
					"body za v" + "\u00FD" + "kon"));
			list.add(new ParsedField("VTYP", decodeText(
					14, 1),
					"dopln" + "\u011B" + "k typu v" 
							+ "\u011B" + "ty v" 
							+ "\u00FD" + "konu"));
		}
		
		if (type == 'V' && data.length == 16) {
			list.add(new ParsedField("TYP", "V  (v"
					+ "\u00FD" + "kony)", "typ v" 
					+ "\u011B" + "ty"));
			// The variant letter chooses between two 16-byte layouts that share only the trailing
			// byte at 15.
			if (this.variant == 'E') {
				// In the 'E' form, the date occupies 1 to 8 and moves the code to 9, leaving a
				// single-digit count at 14.
				list.add(new ParsedField("VDAT", ShipmentListDialog.formatDate(decodeText(1, 8)),
						"datum proveden" + "\u00ED"));
				list.add(new ParsedField("VKOD", decodeText(
						9, 5).trim(),
						"k" + "\u00F3" + "d v" 
								+ "\u00FD" + "konu"));
				list.add(new ParsedField("VPOC", readNumber(14,
						1), "po" + "\u010D" 
						+ "et v"
						+ "\u00FD" + "kon" 
						+ "\u016F"));
			} else {
				// In this branch, VPOC and VBOD are trimmed text rather than readNumber results.
				// Leading zeros stay, and a blank field does not stop parsing.
				list.add(new ParsedField("VKOD", decodeText(
						1, 5).trim(), "k" 
						+ "\u00F3" + "d dopravn" 
						+ "\u00ED" + "ho v" 
						+ "\u00FD" + "konu"));
				list.add(new ParsedField("VPOC", decodeText(
						6, 4).trim(), "po" 
						+ "\u010D" + "et ujet" 
						+ "\u00FD" + "ch km"));
				list.add(new ParsedField("VBOD", decodeText(
						10, 5).trim(),
						"body za v" + "\u00FD" + "kon"));
			}
			list.add(new ParsedField("VTYP", decodeText(
					15, 1),
					"dopln" + "\u011B" + "k typu v" 
							+ "\u011B" + "ty v" 
							+ "\u00FD" + "konu"));
		}
		
		// The 17-byte V layout matches the 15-byte one except that VBOD is 7 bytes, which moves
		// the trailing byte from 14 to 16.
		if (type == 'V' && data.length == 17) {
			list.add(new ParsedField("TYP", "V  (v"
					+ "\u00FD" + "kony)", "typ v" 
					+ "\u011B" + "ty"));
			list.add(new ParsedField("VKOD", decodeText(
					1, 5).trim(), "\u010D" 
					+ "\u00ED" + "slo v"
					+ "\u00FD" + "konu"));
			list.add(new ParsedField("VPOC", readNumber(6, 3),
					"po" + "\u010D" + "et proveden"
							+ "\u00ED" + " nebo po" 
							+ "\u010D" + "et km"));
			list.add(new ParsedField("VBOD", readNumber(9, 7),
					"body za v" + "\u00FD" + "kon"));
			list.add(new ParsedField("VTYP", decodeText(
					16, 1),
					"dopln" + "\u011B" + "k typu v" 
							+ "\u011B" + "ty v" 
							+ "\u00FD" + "konu"));
		}
		
		// The 29-byte V layout: date, code, count, a 3-byte field, a 5-byte diagnosis and 5-byte
		// points at 23, ending with the trailing byte at 28.
		if (type == 'V' && data.length == 29) {
			list.add(new ParsedField("TYP", "V  (v"
					+ "\u00FD" + "kony)", "typ v" 
					+ "\u011B" + "ty"));
			list.add(new ParsedField("VDAT", ShipmentListDialog.formatDate(decodeText(1, 8)), "datum proveden"
					+ "\u00ED" + " vyk" 
					+ "\u00E1" + "zan" 
					+ "\u00FD" 
					+ "ch v" 
					+ "\u00FD" + "kon" + "\u016F"));
			list.add(new ParsedField("VKOD", decodeText(
					9, 5).trim(), "k" 
					+ "\u00F3" + "d v" 
					+ "\u00FD" + "konu"));
			list.add(new ParsedField("VPOC", readNumber(14, 1),
					"po" + "\u010D" + "et v"
							+ "\u00FD" + "kon" 
							+ "\u016F"));
			list.add(new ParsedField("VODB", decodeText(
					15, 3).trim(), "odbornost pracovi" 
					+ "\u0161" + "t"
					+ "\u011B"));
			list.add(new ParsedField("VDIA", decodeText(
					18, 5).trim(),
					"diagn" + "\u00F3" + "za"));
			list.add(new ParsedField("VBOD", readNumber(23, 5),
					"body za v" + "\u00FD" + "kon"));
			list.add(new ParsedField("VTYP", decodeText(
					28, 1),
					"dopln" + "\u011B" + "k typu v" 
							+ "\u011B" + "ty v" 
							+ "\u00FD" + "konu"));

		}
		// The 30-byte V layout replaces the count and the 3-byte field with a 10-byte VROD at 9,
		// and has no points field.
		if (type == 'V' && data.length == 30) {
			list.add(new ParsedField("TYP", "V  (v"
					+ "\u00FD" + "kony)", "typ v" 
					+ "\u011B" + "ty"));
			list.add(new ParsedField("VDAT", ShipmentListDialog.formatDate(decodeText(1, 8)), "datum proveden"
					+ "\u00ED" + " vyk" 
					+ "\u00E1" + "zan" 
					+ "\u00FD" 
					+ "ch v" 
					+ "\u00FD" + "kon" + "\u016F"));
			list.add(new ParsedField("VROD", decodeText(
					9, 10).trim(), "\u010D" 
					+ "\u00ED" + "slo poji" 
					+ "\u0161" + "t\u011Bnce"));
			list.add(new ParsedField("VKOD", decodeText(
					19, 5).trim(), "k" 
					+ "\u00F3" + "d v" 
					+ "\u00FD" + "konu"));
			list.add(new ParsedField("VDIA", decodeText(
					24, 5).trim(),
					"diagn" + "\u00F3" + "za"));
			list.add(new ParsedField("VTYP", decodeText(
					29, 1),
					"dopln" + "\u011B" + "k typu v" 
							+ "\u011B" + "ty v" 
							+ "\u00FD" + "konu"));

		}
		// The 31-byte V layout matches the 29-byte one except that VBOD is 7 bytes, so the
		// trailing byte moves to 30.
		if (type == 'V' && data.length == 31) {
			list.add(new ParsedField("TYP", "V  (v"
					+ "\u00FD" + "kony)", "typ v" 
					+ "\u011B" + "ty"));
			list.add(new ParsedField("VDAT", ShipmentListDialog.formatDate(decodeText(1, 8)), "datum proveden"
					+ "\u00ED" + " vyk" 
					+ "\u00E1" + "zan" 
					+ "\u00FD" 
					+ "ch v" 
					+ "\u00FD" + "kon" + "\u016F"));
			list.add(new ParsedField("VKOD", decodeText(
					9, 5).trim(), "k" 
					+ "\u00F3" + "d v" 
					+ "\u00FD" + "konu"));
			list.add(new ParsedField("VPOC", readNumber(14, 1),
					"po" + "\u010D" + "et v"
							+ "\u00FD" + "kon" 
							+ "\u016F"));
			list.add(new ParsedField("VODB", decodeText(
					15, 3).trim(), "odbornost pracovi" 
					+ "\u0161" + "t"
					+ "\u011B"));
			list.add(new ParsedField("VDIA", decodeText(
					18, 5).trim(),
					"diagn" + "\u00F3" + "za"));
			list.add(new ParsedField("VBOD", readNumber(23, 7),
					"body za v" + "\u00FD" + "kon"));
			list.add(new ParsedField("VTYP", decodeText(
					30, 1),
					"dopln" + "\u011B" + "k typu v" 
							+ "\u011B" + "ty v" 
							+ "\u00FD" + "konu"));

		}
		// The 68-byte V layout: date, VROD, a kilometre count parsed by readNumber, amount,
		// diagnosis, a 2-byte code, two clock values, a 20-byte destination and the trailing byte
		// at 67.
		if (type == 'V' && data.length == 68) {
			list.add(new ParsedField("TYP", "V  (v"
					+ "\u00FD" + "kony)", "typ v" 
					+ "\u011B" + "ty"));
			list.add(new ParsedField("VDAT", ShipmentListDialog.dateFormat.format(ShipmentListDialog.parseDate(decodeText(1, 8))), "datum proveden"
					+ "\u00ED" + " vyk" 
					+ "\u00E1" + "zan" 
					+ "\u00FD" 
					+ "ch v" 
					+ "\u00FD" + "kon" + "\u016F"));
			list.add(new ParsedField("VROD", decodeText(
					9, 10).trim(), "\u010D" 
					+ "\u00ED" + "slo poji" 
					+ "\u0161" + "t\u011Bnce"));
			list.add(new ParsedField("VKM", readNumber(19, 4),
					"po" + "\u010D" 
					+ "et km"));
			list.add(new ParsedField("VKC", decodeText(
					23, 9).trim(),
					"mno" + "\u017E" + "stv" 
							+ "\u00ED" + " K" 
							+ "\u010D"));
			list.add(new ParsedField("VDIA", decodeText(
					32, 5).trim(),
					"diagn" + "\u00F3" + "za"));
			list.add(new ParsedField("VKN", decodeText(
					37, 2).trim(), "k" 
					+ "\u00F3" + "d n" 
					+ "\u00E1" + "hrady"));
			// The same two-halves clock format as the T layout: "0715" at 39 gives "07:15".
			list.add(new ParsedField("VODJ", decodeText(
					39, 2).trim() + ":" + decodeText(41, 2),
					"\u010D" + "as odjezdu"));
			list.add(new ParsedField("VPRI", decodeText(
					43, 2).trim() + ":" + decodeText(45, 2),
					"\u010D" + "as p" 
					+ "\u0159\u00ED" + "jezdu"));
			list.add(new ParsedField("VCIL", decodeText(
					47, 20).trim(),
					"c" + "\u00ED" + "l cesty"));
			list.add(new ParsedField("VTYP", decodeText(
					67, 1),
					"dopln" + "\u011B" + "k typu v" 
							+ "\u011B" + "ty v" 
							+ "\u00FD" + "konu"));

		}
		// Both helpers run for every V record. Each returns at once unless data.length is its own
		// value (122 or 177), lengths the blocks above never test, so at most one V layout adds
		// rows.
		if (type == 'V')
			this.parseVRecord122(list);

		if (type == 'V')
			this.parseVRecord177(list);

		// Only a 136-byte W record produces rows; parseWRecord returns without adding anything for
		// any other length.
		if (type == 'W')
			parseWRecord(list);

		} catch (Exception e) {
			// a malformed record leaves the fields parsed so far
		}
	}

	/**
	 * The 136-byte W layout. Exceptions thrown here propagate to the catch in parseRecords, so a
	 * failure keeps the rows added before it.
	 */
	private void parseWRecord(ArrayList list) {
		if (data.length != 136) {
			return;
		}

		list.add(new ParsedField("TYP", "W  (z"
				+ "\u00E1" + "hlav" + "\u00ED" + " dokladu)", "typ v" 
				+ "\u011B" + "ty"));
		list.add(new ParsedField("HCID", decodeText(
				1, 7).trim(), "\u010D" 
				+ "\u00ED" + "slo dokladu"));
		list.add(new ParsedField("HSTR", decodeText(
				8, 1), "po" + "\u0159" 
				+ "adov" + "\u00E9"
				+ " " + "\u010D" 
				+ "\u00ED" + "slo listu dokladu"));
		list.add(new ParsedField("HPOC", decodeText(
				9, 1),
				"celkov" + "\u00FD" + " po" + "\u010D"
						+ "et list"
						+ "\u016F" + " dokladu"));
		list.add(new ParsedField("HPOR", decodeText(
				10, 3).trim(), "po" + "\u0159" 
				+ "adov" + "\u00E9"
				+ " " + "\u010D" 
				+ "\u00ED" + "slo dokladu v d"
				+ "\u00E1" + "vce"));
		list.add(new ParsedField("HCPO", decodeText(
				13, 3).trim(), "\u010D" 
				+ "\u00ED" + "slo poji" 
				+ "\u0161\u0165" + "ovny"));
		list.add(new ParsedField("HTPP", decodeText(
				16, 1), "typ p" 
				+ "\u0159ipoj" + "i"
				+ "\u0161" + "t\u011Bn" 
				+ "\u00ED"));
		list.add(new ParsedField("HICO", decodeText(
				17, 8).trim(), "I" 
				+ "\u010C" 
				+ "P poskytovatele \u2013 dopravce"));
		list.add(new ParsedField("HVAR", decodeText(
				25, 6).trim(),
				"variabiln" + "\u00ED" + " symbol"));
		list.add(new ParsedField("HODB", decodeText(
				31, 3).trim(),
				"smluvn" + "\u00ED" + " odbornost pracovi" 
				+ "\u0161" + "t"
				+ "\u011B"));
		list.add(new ParsedField("HROD", decodeText(
				34, 10).trim(), "\u010D" 
				+ "\u00ED" + "slo poji" 
				+ "\u0161" + "t\u011Bnce"));
		list.add(new ParsedField("HZDG", decodeText(
				44, 5).trim(), "\u010D" 
				+ "\u00ED" + "slo z"
				+ "\u00E1" + "kladn" 
				+ "\u00ED" + " diagn"
				+ "\u00F3" + "zy"));
		list.add(new ParsedField("HCCEL", decodeText(
				49, 10).trim(), "cena celkem"));
		list.add(new ParsedField("HCBOD", decodeText(
				59, 7).trim(), "body celkem"));
		list.add(new ParsedField("HSPZ", decodeText(
				66, 7).trim(), "SPZ vozidla"));
		// The eight characters at 73 go through the same date helpers as the E and T layouts.
		list.add(new ParsedField("HDAT", ShipmentListDialog.dateFormat.format(ShipmentListDialog.parseDate(decodeText(73, 8))),
				"datum proveden"
						+ "\u00ED" + " z" 
						+ "\u00E1" + "sahu"));
		// Two clock values are built from 2-byte halves at 81 to 84 and 85 to 88, so "1405" gives
		// "14:05".
		list.add(new ParsedField("HZCAS", decodeText(
				81, 2).trim() + ":" + decodeText(83, 2),
				"\u010D" + "as za"
						+ "\u010D" + "\u00E1" + "tku z"
						+ "\u00E1" + "sahu"));
		list.add(new ParsedField("HKCAS", decodeText(
				85, 2).trim() + ":" + decodeText(87, 2),
				"\u010D" + "as konce z"
						+ "\u00E1" + "sahu"));
		// Two name texts of 25 and 20 bytes (89+25=114, 114+20=134), followed by one-byte fields
		// at 134 and 135.
		list.add(new ParsedField("HPRJ", decodeText(
				89, 25).trim(), "p" 
				+ "\u0159\u00ED" + "jmen" + "\u00ED" 
				+ " poji" + "\u0161" + "t\u011Bnce"));
		list.add(new ParsedField("HJME", decodeText(
				114, 20).trim(), "jm" + "\u00E9"
				+ "no poji" + "\u0161" + "t\u011Bnce"));
		// This single-byte field is shown untrimmed, like the trailing type byte after it.
		list.add(new ParsedField("HPRL", decodeText(
				134, 1), "potvrzen" 
				+ "\u00ED" 
				+ " revizn" + "\u00ED" 
				+ "ho l" 
				+ "\u00E9" + "ka"
				+ "\u0159" + "e"));
		list.add(new ParsedField("DTYP", decodeText(
				135, 1), "dopln" 
				+ "\u011B" + "k typu v" 
				+ "\u011B" + "ty z" 
				+ "\u00E1" + "hlav" 
				+ "\u00ED"));
	}

	/**
	 * The 122-byte V layout. Bytes 1 to 46 match the 68-byte V layout; from 47 on it holds an
	 * address block (8+1+30+30+5 bytes, 47 to 120) instead of a 20-byte destination, and the
	 * trailing byte is at 121.
	 */
	private void parseVRecord122(ArrayList list) {
		if (data.length != 122)
			return;
		list.add(new ParsedField("TYP", "V  (v"
				+ "\u00FD" + "kony)", "typ v" + "\u011B"
				+ "ty"));
		list.add(new ParsedField("VDAT", ShipmentListDialog.dateFormat.format(ShipmentListDialog.parseDate(decodeText(1, 8))), "datum proveden"
				+ "\u00ED" + " vyk" 
				+ "\u00E1" + "zan" 
				+ "\u00FD" 
				+ "ch v" 
				+ "\u00FD" + "kon" + "\u016F"));
		list.add(new ParsedField("VROD", decodeText(
				9, 10).trim(), "\u010D" 
				+ "\u00ED" + "slo poji" + "\u0161"
				+ "t\u011Bnce"));
		// readNumber here means a blank kilometre field stops this helper. The exception passes
		// through to parseRecords's catch.
		list.add(new ParsedField("VKM", readNumber(19, 4),
				"po" + "\u010D" 
				+ "et km"));
		list.add(new ParsedField("VKC", decodeText(
				23, 9).trim(),
				"mno" + "\u017E" + "stv" 
						+ "\u00ED" + " K" 
						+ "\u010D"));
		list.add(new ParsedField("VDIA", decodeText(
				32, 5).trim(),
				"diagn" + "\u00F3" + "za"));
		list.add(new ParsedField("VKN", decodeText(
				37, 2).trim(), "k" + "\u00F3" 
				+ "d n" + "\u00E1" 
				+ "hrady"));
		list.add(new ParsedField("VODJ", decodeText(
				39, 2).trim() + ":" + decodeText(41, 2),
				"\u010D" + "as odjezdu"));
		list.add(new ParsedField("VPRI", decodeText(
				43, 2).trim() + ":" + decodeText(45, 2),
				"\u010D" + "as p" 
				+ "\u0159\u00ED" + "jezdu"));
		list.add(new ParsedField("IDADR", decodeText(
				47, 8).trim(), "ID c" 
				+ "\u00ED" + "le cesty"));
		list.add(new ParsedField("YPADR", decodeText(
				55, 1).trim(), "typ ID c" 
				+ "\u00ED" + "le cesty"));
		list.add(new ParsedField("VCIL", decodeText(
				56, 30).trim(),
				"obec, " + "\u010D" 
						+ "\u00E1st obce c" 
						+ "\u00ED" + "le cesty"));
		list.add(new ParsedField("VADR", decodeText(
				86, 30).trim(), "ulice a " 
				+ "\u010D" + "\u00ED" + "slo c"
				+ "\u00ED" + "le cesty"));
		list.add(new ParsedField("VPSC", decodeText(
				116, 5).trim(), "PS" 
				+ "\u010C" + " c" 
				+ "\u00ED" + "le cesty"));
		list.add(new ParsedField("VTYP", decodeText(
				121, 1),
				"dopln" + "\u011B" + "k typu v" 
						+ "\u011B" + "ty v" 
						+ "\u00FD" + "konu"));
	}

	/**
	 * The 177-byte V layout. After date, VROD, kilometres and a 2-byte code, a start block fills
	 * 25 to 98 and an end block fills 99 to 172. VTYP sits at 173 and TCPO takes the last 3 bytes,
	 * 174 to 176.
	 */
	private void parseVRecord177(ArrayList list) {
		if (data.length != 177)
			return;
		list.add(new ParsedField("TYP", "V  (v"
				+ "\u00FD" + "kony)", "typ v" + "\u011B"
				+ "ty"));
		// This layout reads its date through formatDate, as the 16-, 29-, 30- and 31-byte forms
		// do, while the 68- and 122-byte forms use dateFormat with parseDate.
		list.add(new ParsedField("VDAT", ShipmentListDialog.formatDate(decodeText(1, 8)),
				"datum proveden" + "\u00ED" + " vyk" 
				+ "\u00E1" + "zan" 
				+ "\u00FD" 
				+ "ch v" 
				+ "\u00FD" + "kon" + "\u016F"));
		list.add(new ParsedField("VROD", decodeText(
				9, 10).trim(), "\u010D" 
				+ "\u00ED" + "slo poji" 
				+ "\u0161" + "t\u011Bnce"));
		list.add(new ParsedField("VKM", readNumber(19, 4),
				"po" + "\u010D" 
				+ "et km"));
		list.add(new ParsedField("VKN", decodeText(
				23, 2).trim(), "k" + "\u00F3" 
				+ "d n" + "\u00E1" 
				+ "hrady"));
		list.add(new ParsedField("ODADR", decodeText(
				25, 8).trim(), "ID po" 
				+ "\u010D" + "\u00E1" + "tku cesty"));
		list.add(new ParsedField("OTYPADR", decodeText(
				33, 1).trim(), "typ ID po" 
				+ "\u010D" + "\u00E1" + "tku cesty"));
		list.add(new ParsedField("ODKUD1", decodeText(
				34, 30).trim(),
				"obec, " + "\u010D" 
						+ "\u00E1st obce po" 
						+ "\u010D" + "\u00E1" + "tku cesty"));
		list.add(new ParsedField("ODKUD2", decodeText(
				64, 30).trim(), "ulice a " 
				+ "\u010D" + "\u00ED" + "slo po"
				+ "\u010D" + "\u00E1" + "tku cesty"));
		list.add(new ParsedField("OPSC", decodeText(
				94, 5).trim(), "PS" 
				+ "\u010C" + " po" 
				+ "\u010D" + "\u00E1" + "tku cesty"));
		list.add(new ParsedField("KIDADR", decodeText(
				99, 8).trim(), "ID c" 
				+ "\u00ED" + "le cesty"));
		list.add(new ParsedField("KTYPADR", decodeText(
				107, 1).trim(), "typ ID c" 
				+ "\u00ED" + "le cesty"));
		list.add(new ParsedField("KAM1", decodeText(
				108, 30).trim(),
				"obec, " + "\u010D" 
						+ "\u00E1st obce c" 
						+ "\u00ED" + "le cesty"));
		list.add(new ParsedField("KAM2", decodeText(
				138, 30).trim(), "ulice a " 
				+ "\u010D" + "\u00ED" + "slo c"
				+ "\u00ED" + "le cesty"));
		list.add(new ParsedField("KPSC", decodeText(
				168, 5).trim(), "PS" 
				+ "\u010C" + " c" 
				+ "\u00ED" + "le cesty"));
		list.add(new ParsedField("VTYP", decodeText(
				173, 1),
				"dopln" + "\u011B" + "k typu v" 
						+ "\u011B" + "ty v" 
						+ "\u00FD" + "konu"));
		list.add(new ParsedField("TCPO", decodeText(
				174, 3).trim(), "\u010D" 
				+ "\u00ED" + "slo poji" 
				+ "\u0161\u0165" + "ovny"));
	}

	/**
	 * Opens the dialog for this record and blocks until its shell is disposed, then returns 0. The
	 * parse happens inside this call, after the table and its columns exist and before the row
	 * count is set, so the table only shows rows once items has been filled.
	 */
	public final int showDialog() {

		// The button height sizes the close button and is also subtracted from both the table
		// height and the value column width.
		final int buttonHeight = AppContext.getButtonHeight();

		// 67680: dialog trim, application modal
		if (parentShell == null) {
			shell = new org.eclipse.swt.widgets.Shell(67680);
		} else {
			shell = new org.eclipse.swt.widgets.Shell(parentShell, 67680);
		}
		// The size is set before centering, because the centering below reads shell.getBounds() to
		// get the dialog's width and height.
		shell.setSize(new org.eclipse.swt.graphics.Point(600, 400));

		// center over the parent window when there is one
		if (parentShell != null) {
			// A parent at x=100 with width 800 places a 600-wide dialog at 100+400-300=200.
			// Math.max keeps a parent near the screen's top or left edge from pushing the dialog
			// to a negative position.
			final org.eclipse.swt.graphics.Rectangle dim = parentShell.getBounds();
			final org.eclipse.swt.graphics.Rectangle shellDim = shell.getBounds();
			shell.setLocation(Math.max(0, dim.x + dim.width / 2 - shellDim.width / 2),
					Math.max(0, dim.y + dim.height / 2 - shellDim.height / 2));
		}

		shell
				.setText(new StringBuilder("Seznam polo"+"\u017E"+"ek ").append(recordNumber).append(". v"+"\u011B"+"ty d"+"\u00E1"+"vky").toString());

		// virtual table, rows are filled on demand
		itemTable = new org.eclipse.swt.widgets.Table(shell, 268503044);
		// Leaves 15-pixel margins and room for the button row. With, for example, a 584x362 client
		// area and a button height of 25, the table gets 554x297.
		itemTable.setBounds(new org.eclipse.swt.graphics.Rectangle(15, 15, shell.getClientArea().width
				- 30, shell.getClientArea().height - buttonHeight - 40));
		// The SetData listener receives this object, so it can fill each row on demand from this
		// parser's state.
		itemTable.addListener(org.eclipse.swt.SWT.SetData, new InsurerRowFiller(this));
        
		// Three fixed columns for the code, the value and the label. None can be resized, because
		// the value column's width is computed once below.
		final org.eclipse.swt.widgets.TableColumn columnName = new org.eclipse.swt.widgets.TableColumn(itemTable, 131072);
		columnName.setText("N"+"\u00E1"+"zev");
		columnName.setToolTipText("n"+"\u00E1"+"zev polo"+"\u017E"+"ky");
		columnName.setResizable(false);
		
		final org.eclipse.swt.widgets.TableColumn columnValue = new org.eclipse.swt.widgets.TableColumn(itemTable, 16384);
		columnValue.setText("Hodnota");
		columnValue.setToolTipText("hodnota polo"+"\u017E"+"ky");
		columnValue.setResizable(false);

		final org.eclipse.swt.widgets.TableColumn columnDesc = new org.eclipse.swt.widgets.TableColumn(itemTable, 16384);
		columnDesc.setText("Popis");
		columnDesc.setToolTipText("popis polo"+"\u017E"+"ky");
		columnDesc.setResizable(false);

		columnName.setWidth(90);
		columnDesc.setWidth(210);
		// The value column takes the rest of the table width. A 554-pixel table with a button
		// height of 25 gives 554-90-210-25=229.
		columnValue.setWidth(itemTable.getSize().x
				- columnName.getWidth()
				- columnDesc.getWidth() - buttonHeight);

		itemTable.setHeaderVisible(true);
		// The finally block makes sure disableShading runs even if something other than an
		// Exception escapes parseRecords, which already catches Exception itself.
		try {
			AppSupport.enableShading();
			parseRecords(items, recordType);
		} finally {
			AppSupport.disableShading();
		}
		// setItemCount must follow the parse, since the count comes from items.size(). clearAll
		// makes the virtual table ask for every row again through SetData.
		itemTable.setItemCount(items.size());
		itemTable.clearAll();

		final org.eclipse.swt.widgets.Button closeButton = new org.eclipse.swt.widgets.Button(shell, 0);
		// A 100-pixel button whose right edge is 20 pixels from the client area's right edge and
		// whose bottom is 10 pixels above its bottom edge.
		closeButton.setBounds(new org.eclipse.swt.graphics.Rectangle(shell.getClientArea().width - 120,
				shell.getClientArea().height - buttonHeight - 10, 100, buttonHeight));
		// The & marks the following letter as the button's keyboard mnemonic.
		closeButton.setText("&Zav"+"\u0159"+"\u00ED"+"t");
		closeButton.setToolTipText("zav"+"\u0159"+"\u00ED"+"t okno");

		final org.eclipse.swt.graphics.Image icon= BlueIcon.getImage();
		// The icon's background is set to the button's background before the icon is attached.
		icon.setBackground(closeButton.getBackground());
		closeButton.setImage(icon);
		// The listener receives this object, which gives it package access to the shell field that
		// the event loop below watches.
		closeButton.addSelectionListener(new CloseInsurerListener(this));

		shell.setImage(XpmIconTen.getImage());
		shell.open();

		// A private event loop, so showDialog does not return until the shell is disposed.
		// Exceptions from dispatching are swallowed so one failing handler does not end the
		// dialog. When readAndDispatch reports no pending work, the thread sleeps until new events
		// arrive.
		while (!shell.isDisposed()) {
			boolean res = true;
			org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
			try {
				res = display.readAndDispatch();
			} catch (Exception e) {
			}
			if (!res) {
				try {
					display.sleep();
				} catch (Exception e) {
				}
			}
		}

		shell.dispose();

		// The result does not depend on how the dialog was closed.
		return 0;
	}

}
