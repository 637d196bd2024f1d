/*
 * Parses and checks one fixed-width line of an import batch, chosen by its type letter. The
 * constructor checks the line's length and how often that type appears in the current document,
 * then always calls fields(false) for a known type, so field-level catalogue checks also run when
 * the record is built. State is shared through owner: scaleX, scaleY, printScaleX and printScaleY
 * serve as per-document counters for N, G, X and P lines, pendingText holds the interface version
 * from the last D line, and lastCode and dispatchId supply context to messages. The order matters:
 * a D line must come before P lines, since it sets the version that decides P length, and each T
 * line resets the counters for its document. Problems go to owner.logError and owner.logWarning
 * rather than being thrown, so a bad line still yields a record.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.PersonRecord;
import cz.jalrofen.sanitka.Sanitka;

import java.sql.Date;
import java.util.HashMap;

/**
 * Building a record is itself the validation step, because the constructor logs as it goes, so
 * creating records in the order the file lists them keeps the counters and context correct.
 */
final class DataRecord {

	/**
	 * Input line number, used only in messages and in toString.
	 */
	public final int line;
	/**
	 * Selects both the checks in the constructor and the field layout in fields().
	 */
	public final char type;
	/**
	 * Raw bytes of the line; every offset in fields() indexes straight into this array.
	 */
	private byte[] data;

	/**
	 * The constructor sets this to null, and a T line copies it into owner.dispatchId.
	 */
	public String dispatchId;

	/**
	 * Receives every log message and holds the counters, catalogues and context shared across
	 * records.
	 */
	private DbImportDialog owner;

	/**
	 * A wrong length is logged but parsing still goes on, because readText clips any range to the
	 * bytes present. An unknown type is logged and fields() is not called for it.
	 */
	public DataRecord(DbImportDialog owner, int line, char type, byte[] data) {
		this.owner = owner;
		this.dispatchId = null;

		this.line = line;
		this.type = type;
		this.data = data;

		switch (this.type) {
		case 'D': // úvodní věta dávky
			if (this.data.length != 88) {
				owner.logError("Chybná délka věty typu D na řádku " + this.line + " - očekávaná: 88, skutečná: " + this.data.length);
			}
			// počítadla výskytu vět se nastaví nad limity, dokud nepřijde věta T
			owner.scaleX = owner.scaleY = owner.printScaleX = owner.printScaleY = 100;
			// Called with strict false, so the IČP checks are not made at construction; only
			// fields(true) makes them.
			this.fields(false); // aby se naplnil owner.pendingText
			return;

		case 'G': // ostatní diagnóza
			if (this.data.length != 7) {
				owner.logError("Chybná délka věty typu G na řádku " + this.line + this.describeContext() + " - očekávaná: 7, skutečná: " + this.data.length);
			}
			// The G counter is scaleY: at most 2 G lines per document. After a D line
			// it starts at 100, so any G before the first T is reported as over the limit.
			if (++owner.scaleY > 2) {
				// Only logged; the extra G record is still kept.
				owner.logError("Překročen maximální výskyt věty typu G na řádku " + this.line + this.describeContext());
			}
			this.fields(false);
			return;

		case 'N': // náhrada za zdravotní péči
			if (this.data.length != 3) {
				owner.logError("Chybná délka věty typu N na řádku " + this.line + this.describeContext() + " - očekávaná: 3, skutečná: " + this.data.length);
			}
			// The N counter is scaleX: at most 2 per document, with the same 100 start after D.
			if (++owner.scaleX > 2) {
				// Same rule as for G: with a limit of 2, the third N in one document is the first
				// one reported.
				owner.logError("Překročen maximální výskyt věty typu N na řádku " + this.line + this.describeContext());
			}
			this.fields(false);
			return;

		case 'P': // provedení přepravy
			// délka věty P závisí na verzi datového rozhraní z věty D
			int pLength = 112;
			// pendingText is the trimmed DVDR1 text of the last D line. A version starting with
			// "11" expects 119 bytes, for example "11.05", while any other version expects 112.
			if (owner.pendingText.startsWith("11")) {
				pLength = 119;
			}
			if (this.data.length != pLength) {
				owner.logError("Chybná délka věty typu P na řádku " + this.line + this.describeContext() + " - očekávaná: " + pLength + ", skutečná: " + this.data.length);
			}
			// The P counter is printScaleY: exactly one P is allowed per document, so a second one
			// already exceeds the limit of 1.
			if (++owner.printScaleY > 1) {
				// With the counter starting at 0 after T, the first P makes it 1 and passes, and
				// the second makes it 2 and is reported.
				owner.logError("Překročen maximální výskyt věty typu P na řádku " + this.line + this.describeContext());
			}
			this.fields(false);
			return;

		case 'T': // hlavička dokladu
			if (this.data.length != 309) {
				// No describeContext here, because lastCode and dispatchId still belong to the
				// previous document until fields() replaces them.
				owner.logError("Chybná délka věty typu T na řádku " + this.line + " - očekávaná: 309, skutečná: " + this.data.length);
			}
			// nový doklad - vynulování počítadel výskytu vět
			owner.scaleX = owner.scaleY = owner.printScaleX = owner.printScaleY = 0;
			// Besides parsing, this sets owner.lastCode and owner.dispatchId for every later
			// record of the document.
			this.fields(false);
			return;

		case 'X': // poznámka
			if (this.data.length != 201) {
				owner.logError("Chybná délka věty typu X na řádku " + this.line + this.describeContext() + " - očekávaná: 201, skutečná: " + this.data.length);
			}
			// 0-10x opakovatelná
			if (++owner.printScaleX > 10) {
				// The X counter is printScaleX, allowed up to 10 times per document.
				owner.logError("Překročen maximální výskyt věty typu X na řádku " + this.line + this.describeContext());
			}
			this.fields(false);
			return;

		default:
			// Only a letter A–Z is put into the message; a digit or another byte is left out and
			// just the line is given.
			if ('A' <= this.type && this.type <= 'Z') {
				owner.logError("Neznámý typ věty [" + this.type + "] na řádku " + this.line);
			} else {
				owner.logError("Neznámý typ věty na řádku " + this.line);
			}
			return;
		}
	}

	/**
	 * Builds a suffix such as ", TCDZ=1234567, TIDD=0000042" from the owner's current document
	 * context, leaving out any part for which StringUtils.isEmpty2 holds, so with no context it
	 * returns an empty string.
	 */
	private String describeContext() {
		String result = "";
		if (!StringUtils.isEmpty2(owner.lastCode)) {
			result += ", TCDZ=" + owner.lastCode;
		}
		if (!StringUtils.isEmpty2(owner.dispatchId)) {
			result += ", TIDD=" + owner.dispatchId;
		}
		return result;
	}

	/**
	 * Offsets are 0-based into data, and byte 0 is the type letter. strict enables the extra IČP
	 * checks on P and T lines. Each call has side effects on owner (pendingText, lastCode,
	 * dispatchId) and logs again, so calling it twice for one record repeats its messages.
	 */
	public final HashMap fields(boolean strict) {
		String value;
		// Maps each field code to its ParsedField; an unknown type returns this map empty.
		HashMap result = new HashMap();
		switch (this.type) {
		case 'D': // úvodní věta dávky
			result.put("TYP", new ParsedField("TYP", "D (úvodní věta dávky)", "Typ věty"));
			value = String.valueOf((char) this.data[1]);
			// These checks work as a chain because appending the label changes the value. For
			// example, "P" becomes "P  (původní)", so the later equals tests for "O" and "Z"
			// cannot match.
			if (value.equals("P")) {
				value += "  (původní)";
			}
			if (value.equals("O")) {
				value += "  (opravná)";
			}
			if (value.equals("Z")) {
				value += "  (zaplacená)";
			}
			result.put("CHAR", new ParsedField("CHAR", value, "Charakter dávky"));
			// Same pattern: "34" becomes "34  (dávka příkazů ke zdrav. transportu)", and an
			// unlisted code such as "35" is stored without a label.
			value = this.readText(2, 2);
			if (value.equals("34")) {
				value += "  (dávka příkazů ke zdrav. transportu)";
			}
			if (value.equals("36")) {
				value += "  (dávka cest v návštěvní službě)";
			}
			if (value.equals("37")) {
				value += "  (dávka výkonů záchranné služby)";
			}
			if (value.equals("98")) {
				value += "  (dávka ambulantní smíšená)";
			}
			result.put("DTYP", new ParsedField("DTYP", value, "Typ dávky"));
			result.put("DICO", new ParsedField("DICO", this.readText(4, 8), "Identifikační číslo smluvního zařízení"));
			result.put("DPOB", new ParsedField("DPOB", this.readText(12, 4), "Územní pracoviště VZP"));
			result.put("DROK", new ParsedField("DROK", this.readNumber("DROK", 16, 4), "Rok"));
			result.put("DMES", new ParsedField("DMES", this.readNumber("DMES", 20, 2), "Měsíc"));
			result.put("DCID", new ParsedField("DCID", this.readNumber("DCID", 22, 6), "Číslo dávky"));
			result.put("DPOC", new ParsedField("DPOC", this.readNumber("DPOC", 28, 3), "Počet dokladů v dávce"));
			result.put("DBODY", new ParsedField("DBODY", this.readNumber("DBODY", 31, 11), "Počet bodů za doklady v dávce"));
			result.put("DFIN", new ParsedField("DFIN", this.readText(42, 18), "Celkem Kč za doklady v dávce"));
			value = String.valueOf((char) this.data[60]);
			// Stays 0 for any value other than 1–4 and is passed to ParsedField as a numeric code
			// alongside the labelled text.
			int code = 0;
			if (value.equals("1")) {
				code = 1;
				value += "  (veřejné zdravotní pojištění)";
			}
			if (value.equals("2")) {
				code = 2;
				value += "  (smluvní připojištění)";
			}
			if (value.equals("3")) {
				code = 3;
				value += "  (cestovní zdravotní připojištění)";
			}
			if (value.equals("4")) {
				code = 4;
				value += "  (pojištění EU a mezinárodní smlouvy)";
			}
			result.put("DDPP", new ParsedField("DDPP", value, "Druh pojistného vztahu", code));
			result.put("DVDR1", new ParsedField("DVDR1", this.readText(61, 13), "Verze datového rozhraní 1"));
			result.put("DVDR2", new ParsedField("DVDR2", this.readText(74, 13), "Verze datového rozhraní 2"));
			result.put("DDTYP", new ParsedField("DDTYP", this.readText(87, 1), "Doplněk typu věty záhlaví"));
			// Same bytes as DVDR1. The P length check in the constructor reads this through owner.
			owner.pendingText = this.readText(61, 13);
			break;

		case 'G': // ostatní diagnóza
			result.put("TYP", new ParsedField("TYP", "G (ostatní diagnóza)", "Typ věty"));
			value = this.readText(1, 5);
			// The lookup uses the trimmed five-byte code; a miss is logged and the field is still
			// stored.
			if (AppContext.DiagnosisCatalog.get(value) == null) {
				owner.logError("Diagnóza '" + value + "' není v číselníku diagnóz (řádek: " + this.line + this.describeContext() + ").");
			}
			result.put("GCIS", new ParsedField("GCIS", value, "Číslo diagnózy"));
			result.put("GTYP", new ParsedField("GTYP", this.readText(6, 1), "Doplněk typu věty ostatní diagnózy"));
			break;

		case 'N': // náhrada za zdravotní péči
			result.put("TYP", new ParsedField("TYP", "N (náhrada za zdravotní péči)", "Typ věty"));
			result.put("NTYP", new ParsedField("NTYP", this.readText(1, 1), "Typ náhrady"));
			result.put("TYPN", new ParsedField("TYPN", this.readText(2, 1), "Doplněk typu věty náhrady"));
			break;

		case 'P': // provedení přepravy
			result.put("TYP", new ParsedField("TYP", "P (provedení přepravy)", "Typ věty"));
			// Kept untrimmed in the map, and trimmed only for the strict IČP check below.
			value = this.readText(1, 8);
			result.put("TICO", new ParsedField("TICO", value, "Identifikační číslo pracoviště poskytovatele (IČP – díl B)"));
			result.put("TDUT", new ParsedField("TDUT", this.readText(9, 8), "Datum uskutečnění transportu"));
			result.put("TODJ", new ParsedField("TODJ", this.readText(17, 4), "Čas odjezdu ve tvaru HHMM"));
			result.put("TPRI", new ParsedField("TPRI", this.readText(21, 4), "Čas příjezdu ve tvaru HHMM"));
			result.put("TSPZ", new ParsedField("TSPZ", this.readText(25, 7), "SPZ vozidla"));
			result.put("TRIDID", new ParsedField("TRIDID", this.readText(32, 5), "ID řidiče"));
			result.put("TRIDJM", new ParsedField("TRIDJM", this.readText(37, 30), "Jméno řidiče"));
			result.put("TPRIJM", new ParsedField("TPRIJM", this.readText(67, 30), "Příjmení pojištěnce"));
			result.put("TJMN", new ParsedField("TJMN", this.readText(97, 15), "Jméno pojištěnce"));
			// delší varianta věty P obsahuje i číslo záznamu na dispečinku
			if (this.data.length > 112) {
				this.owner.dispatchId = this.readText(112, 7);
				result.put("TIDD", new ParsedField("TIDD", owner.dispatchId, "Číslo záznamu na dispečinku"));
			}
			// The assignment inside the condition trims value, and a blank IČP is skipped rather
			// than looked up in icpList.
			if (strict && !(value = value.trim()).isEmpty()) {
				if (!this.owner.icpList.contains(value)) {
					owner.logWarning("Nepřípustné identifikační číslo pracoviště poskytovatele " + value + " (řádek: " + this.line + this.describeContext() + ")");
				}
			}
			break;

		case 'T': // hlavička dokladu
			result.put("TYP", new ParsedField("TYP", "T (záhlaví dokladu)", "Typ věty"));
			result.put("TPOR", new ParsedField("TPOR", this.readNumber("TPOR", 1, 3), "Pořadové číslo dokladu v dávce"));
			// lastCode and dispatchId are set before any lookup below logs, so those messages
			// already carry this document's context. owner.dispatchId takes this record's
			// dispatchId, which is null unless set from outside, clearing the value left by the
			// previous document's P line.
			owner.lastCode = this.readText(35, 7);
			owner.dispatchId = this.dispatchId;
			result.put("TCDZ", new ParsedField("TCDZ", owner.lastCode, "Číslo dokladu ošetřujícího lékaře"));
			// The three-byte insurer code must be in owner.insurerIds; if it is not, an error is
			// logged and the field is still stored.
			value = this.readText(4, 3);
			if (!this.owner.insurerIds.contains(value)) {
				owner.logError("Pojišťovna '" + value + "' není v číselníku pojišťoven (řádek: " + this.line + this.describeContext() + ").");
			}
			result.put("TCPO", new ParsedField("TCPO", value, "Číslo pojišťovny"));
			result.put("TTPP", new ParsedField("TTPP", this.readText(7, 1), "Typ připojištění"));
			// Kept in its own variable because the strict IČP check further down compares it with
			// the contracted specialty.
			String specialty = this.readText(8, 3);
			if (this.owner.specialtyNames.get(specialty) == null) {
				owner.logError("Odbornost '" + specialty + "' není v číselníku odborností (řádek: " + this.line + this.describeContext() + ").");
			}
			result.put("TODB", new ParsedField("TODB", specialty, "Smluvní odbornost pracoviště žadatele"));

			value = this.readText(11, 10);
			PersonRecord person = null;
			try {
				// Any exception from the lookup is swallowed, leaving person null, which is
				// treated like an unknown person.
				person = (PersonRecord) AppContext.personRecords.get(value);
			} catch (Exception err) {
			}

			// The check mode comes from the known person's foreigner code; an unknown person gets 0, and
			// owner.specialDelivery forces mode 4.
			int bdLength = person != null ? person.foreigner : 0;
			if (this.owner.specialDelivery) {
				bdLength = 4;
			}
			try {
				// checkRC reports an invalid number by throwing; the message from this first
				// attempt is the one reported if every fallback also fails.
				Sanitka.checkRC(value, bdLength);
			} catch (Exception chyba) {
				String errMsg = chyba.getMessage();

				// pokud osoba není známa, zkusíme ještě jiné režimy kontroly RČ
				if (person == null && bdLength != 4) {
					try {
						bdLength = 1;
						Sanitka.checkRC(value, bdLength);
						errMsg = null;
					} catch (Exception e) {
						try {
							bdLength = 4;
							Sanitka.checkRC(value, bdLength);
							errMsg = null;
						} catch (Exception ee) {
						}
					}
				}

				if (errMsg != null) {
					// The full exception goes to the application log, while the user sees only the
					// shortened warning built below.
					AppContext.log("checkRC failed", chyba);

					// An empty message would make substring(0, -1) throw; that is caught, and the
					// message stays as it was.
					try {
						// odříznu poslední znak zprávy
						errMsg = errMsg.substring(0, errMsg.length() - 1);
					} catch (Exception e2) {
					}
					// a ke zprávě přidám ještě číslo tohohle konkrétního řádku
					errMsg += " (řádek: " + this.line + ", RČ: " + value + ").";

					this.owner.logWarning(errMsg);
				}
			}
			// The fourth argument records which check mode was finally used for this number.
			result.put("TROD", new ParsedField("TROD", value, "Číslo pojištěnce", bdLength));
			value = this.readText(21, 5);
			if (AppContext.DiagnosisCatalog.get(value) == null) {
				owner.logError("Diagnóza '" + value + "' není v číselníku diagnóz (řádek: " + this.line + this.describeContext() + ").");
			}
			result.put("TZDG", new ParsedField("TZDG", value, "Číslo základní diagnózy"));
			result.put("TKON", new ParsedField("TKON", this.readText(26, 1), "A - vypl" + "Ň".toLowerCase() + "uje ošetřující lékař"));

			value = this.readText(27, 8);
			// Only in strict mode, and an empty owner.icpTable turns off all three checks. A found
			// entry is tested first for a contract in owner.year and owner.month, then for a
			// matching specialty, and only the first failing test is reported.
			if (strict) {
				if (!this.owner.icpTable.isEmpty()) {
					PeriodRange item = (PeriodRange) this.owner.icpTable.get(value);
					if (item == null) {
						owner.logWarning("IČP žadatele '" + value + "' není v seznamu IČP a pravděpodobně nemá v daném období smlouvu s pojišťovnou (řádek: " + this.line + this.describeContext() + ").");
					} else if (!item.isValidFor(this.owner.year, this.owner.month)) {
						owner.logWarning("IČP žadatele '" + value + "' nemá v daném období smlouvu s pojišťovnou (řádek: " + this.line + this.describeContext() + ").");
					} else if (!specialty.equals(item.number)) {
						owner.logWarning("IČP žadatele '" + value + "' má v daném období nasmlouvánu odbornost '" + item.number +
								"' namísto v dokladu uvedené '" + specialty + "' (řádek: " + this.line + this.describeContext() + ").");
					}
				}
			}
			result.put("TICZ", new ParsedField("TICZ", value, "Identifikační číslo pracoviště žadatele – ošetřujícího lékaře"));

			// The text is stored before parsing is tried, so the map always holds TVYST even when
			// its date stays unset.
			value = this.readText(42, 8);
			result.put("TVYST", new ParsedField("TVYST", value, "Datum vystavení dokladu"));
			// The text field is always stored; date stays unset when parsing with
			// owner.dateFormat fails, and an error is logged.
			try {
				((ParsedField) result.get("TVYST")).date = new Date(this.owner.dateFormat.parse(value).getTime());
			} catch (Exception e) {
				AppContext.log("date error", e);
				owner.logError("Nepodařilo se načíst datum vystavení dokladu (řádek: " + this.line + this.describeContext() + ").");
			}
			result.put("OHRZP", new ParsedField("OHRZP", this.readText(50, 1), "Hradí ZP (odkud)"));
			result.put("OIDADR", new ParsedField("OIDADR", this.readText(51, 8), "Číselná identifikace místa odkud (RUIAN)"));
			result.put("OTYPADR", new ParsedField("OTYPADR", this.readNumber("OTYPADR", 59, 1), "Typ údaje v OIDADR"));
			result.put("ODK1", new ParsedField("ODK1", this.readText(60, 30), "Odkud – místo (obec, část obce)"));
			result.put("ODK2", new ParsedField("ODK2", this.readText(90, 30), "Odkud – ulice a číslo"));
			result.put("OPSC", new ParsedField("OPSC", this.readText(120, 5), "PSČ místa odkud se transport provádí"));
			result.put("THRZP", new ParsedField("THRZP", this.readText(125, 1), "Hradí ZP (nejbližší PZS)"));
			result.put("TIDADR", new ParsedField("TIDADR", this.readText(126, 8), "Číselná identifikace nejbližší PZS (RUIAN)"));
			result.put("TTYPADR", new ParsedField("TTYPADR", this.readNumber("TTYPADR", 134, 1), "Typ údaje v TIDADR"));
			result.put("TADR1", new ParsedField("TADR1", this.readText(135, 30), "Nejbližší – místo (obec, část obce)"));
			result.put("TADR2", new ParsedField("TADR2", this.readText(165, 30), "Nejbližší – ulice a číslo"));
			result.put("TPSC", new ParsedField("TPSC", this.readText(195, 5), "PSČ místa nejbližší PZS"));

			value = this.readText(200, 1);
			// A blank code is allowed and not looked up; only a non-blank code must exist in
			// owner.otherReasons.
			if (!StringUtils.isBlank(value)) {
				if (this.owner.otherReasons.get(value) == null) {
					owner.logError("Důvod '" + value + "' není v číselníku důvodů jinam (řádek: " + this.line + this.describeContext() + ").");
				}
			}
			result.put("KDUV", new ParsedField("KDUV", value, "Důvod - nutnost léčby ve vzdálenějším PZS"));
			result.put("KHRZP", new ParsedField("KHRZP", this.readText(201, 1), "Hradí ZP (kam)"));
			result.put("KIDADR", new ParsedField("KIDADR", this.readText(202, 8), "Číselná identifikace místa kam (RUIAN)"));
			result.put("KTYPADR", new ParsedField("KTYPADR", this.readNumber("KTYPADR", 210, 1), "Typ údaje v KIDADR"));
			result.put("KAM1", new ParsedField("KAM1", this.readText(211, 30), "Kam – místo (obec, část obce)"));
			result.put("KAM2", new ParsedField("KAM2", this.readText(241, 30), "Kam – ulice a číslo"));
			result.put("KPSC", new ParsedField("KPSC", this.readText(271, 5), "PSČ místa kam"));
			result.put("TDOPR", new ParsedField("TDOPR", this.readText(276, 1), "Doprovod"));
			result.put("IPAC", new ParsedField("IPAC", this.readText(277, 1), "Imobilní pacient"));
			value = this.readText(278, 8);
			// Handled like TVYST: the text is always stored, and a date that does not parse is
			// logged while its date field stays unset.
			result.put("TDEN", new ParsedField("TDEN", value, "Den, na který je transport požadován"));
			try {
				((ParsedField) result.get("TDEN")).date = new Date(this.owner.dateFormat.parse(value).getTime());
			} catch (Exception e) {
				AppContext.log("date error", e);
				owner.logError("Nepodařilo se načíst datum transportu (řádek: " + this.line + this.describeContext() + ").");
			}
			result.put("TCAS", new ParsedField("TCAS", this.readText(286, 4), "Čas, na který je transport požadován, nepovinný údaj (HHMM)"));

			// Same blank-is-allowed rule, here against owner.transportReasons.
			value = this.readText(290, 1);
			if (!StringUtils.isBlank(value)) {
				if (this.owner.transportReasons.get(value) == null) {
					owner.logError("Důvod transportu '" + value + "' není v číselníku důvodů transportu (řádek: " + this.line + this.describeContext() + ").");
				}
			}
			result.put("TDTR", new ParsedField("TDTR", value, "Důvod transportu"));

			// Blank is allowed; a non-blank code is checked against owner.accompanyReasons.
			value = this.readText(291, 1);
			if (!StringUtils.isBlank(value)) {
				if (this.owner.accompanyReasons.get(value) == null) {
					owner.logError("Důvod doprovodu '" + value + "' není v číselníku důvodů doprovodu (řádek: " + this.line + this.describeContext() + ").");
				}
			}
			result.put("TDDO", new ParsedField("TDDO", value, "Důvod doprovodu"));

			// The three crew-instruction slots at bytes 292–294 are each checked on their own
			// against the same catalogue, owner.dispatcherInstructions.
			value = this.readText(292, 1);
			if (!StringUtils.isBlank(value)) {
				if (this.owner.dispatcherInstructions.get(value) == null) {
					owner.logError("Pokyn pro posádku '" + value + "' není v číselníku pokynů pro posádku (řádek: " + this.line + this.describeContext() + ").");
				}
			}
			result.put("TPP1", new ParsedField("TPP1", value, "Kód pokynu pro posádku 1"));

			value = this.readText(293, 1);
			if (!StringUtils.isBlank(value)) {
				if (this.owner.dispatcherInstructions.get(value) == null) {
					owner.logError("Pokyn pro posádku '" + value + "' není v číselníku pokynů pro posádku (řádek: " + this.line + this.describeContext() + ").");
				}
			}
			result.put("TPP2", new ParsedField("TPP2", value, "Kód pokynu pro posádku 2"));

			value = this.readText(294, 1);
			if (!StringUtils.isBlank(value)) {
				if (this.owner.dispatcherInstructions.get(value) == null) {
					owner.logError("Pokyn pro posádku '" + value + "' není v číselníku pokynů pro posádku (řádek: " + this.line + this.describeContext() + ").");
				}
			}
			result.put("TPP3", new ParsedField("TPP3", value, "Kód pokynu pro posádku 3"));

			result.put("THMO", new ParsedField("THMO", this.readText(295, 3), "Hmotnost v kg"));
			result.put("TLET", new ParsedField("TLET", this.readText(298, 1), "Letecká přeprava požadována"));
			result.put("TLRL", new ParsedField("TLRL", this.readText(299, 1), "Letecká přeprava schválena"));

			// The three special-request slots at bytes 300–302 follow the same pattern against
			// owner.specialRequests.
			value = this.readText(300, 1);
			if (!StringUtils.isBlank(value)) {
				if (this.owner.specialRequests.get(value) == null) {
					owner.logError("Speciální požadavek '" + value + "' není v číselníku speciálních požadavků (řádek: " + this.line + this.describeContext() + ").");
				}
			}
			result.put("TSP1", new ParsedField("TSP1", value, "Kód speciálního požadavku 1"));

			value = this.readText(301, 1);
			if (!StringUtils.isBlank(value)) {
				if (this.owner.specialRequests.get(value) == null) {
					owner.logError("Speciální požadavek '" + value + "' není v číselníku speciálních požadavků (řádek: " + this.line + this.describeContext() + ").");
				}
			}
			result.put("TSP2", new ParsedField("TSP2", value, "Kód speciálního požadavku 2"));

			value = this.readText(302, 1);
			if (!StringUtils.isBlank(value)) {
				if (this.owner.specialRequests.get(value) == null) {
					owner.logError("Speciální požadavek '" + value + "' není v číselníku speciálních požadavků (řádek: " + this.line + this.describeContext() + ").");
				}
			}
			result.put("TSP3", new ParsedField("TSP3", value, "Kód speciálního požadavku 3"));

			// Bytes 303–308 are the last field; together with the type byte they add up to the
			// expected T length of 309.
			result.put("TIDP", new ParsedField("TIDP", this.readText(303, 6), "ID dárce"));
			break;

		case 'X': // poznámka
			result.put("TYP", new ParsedField("TYP", "X (poznámka)", "Typ věty"));
			// One type byte plus 200 note bytes gives the expected X length of 201.
			result.put("POZ", new ParsedField("POZ", this.readText(1, 200), "Poznámka žadatele"));
			break;
		}
		return result;
	}

	/**
	 * Text is decoded as CP852 and trimmed at both ends. If that charset cannot be used, the
	 * platform default charset is used instead. A range past the end of data is cut to the bytes
	 * present, so a short line gives shorter or empty text.
	 */
	private String readText(int offset, int length) {
		// Clips the requested range. For example, offset 112 and length 7 on a 115-byte line gives
		// end 115, offset 112 and length 3. Offset 112 on a 100-byte line gives end 100, offset
		// 100 and length 0, so the result is "".
		int end = Math.min(offset + length, this.data.length);
		offset = Math.min(offset, end);
		length = end - offset;
		try {
			// The charset is named by string, so an unsupported name throws
			// UnsupportedEncodingException, which the catch below handles.
			return new String(this.data, offset, length, "CP852").trim();
		} catch (Exception e) {
			return new String(this.data, offset, length).trim();
		}
	}

	/**
	 * Normalises a fixed-width number by parsing it as a long, so "0042" becomes "42" and a blank
	 * field becomes "". Text that does not parse, such as "12a", is logged with the field name and
	 * gives "".
	 */
	private String readNumber(String item, int offset, int length) {
		try {
			String str = this.readText(offset, length);
			// The str != null test is always true, since readText returns the result of trim();
			// the real check is the empty test.
			return (str != null && !str.isEmpty()) ? String.valueOf(Long.parseLong(str)) : "";
		} catch (Exception e) {
			AppContext.log("getLong() error", e);
			owner.logError("Nepodařilo se načíst položku " + item + " věty " + this.type + " na řádku " + this.line + this.describeContext() + " (očekáváno číslo)");
			return "";
		}
	}

	@Override
	public final String toString() {
		// Gives the type and line only, for example "T{line=12}".
		return this.type + "{line=" + this.line + "}";
	}
}
