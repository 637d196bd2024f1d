/*
 * Holds one fixed-width line of a batch file, identified by a one-letter record type, and exposes
 * its fields as a map of ParsedField values. The constructor checks the byte length expected for
 * the type and counts how often N, G, X and P lines occur, using counters shared by every
 * instance; T and D lines reset those counters. Each recognised line then has its fields parsed
 * once by getFields, which cuts text and numbers out of the bytes through readText and readNumber.
 * Because of this shared state, lines must be created in file order, and the doctor code of a T
 * line is appended to the descriptions built for the lines after it.
 */
package cz.jalrofen.sanitka;

import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.report.ParsedField;

import java.util.HashMap;

/**
 * Represents single data line in the batch file. An object of this class
 * checks its content when it is created.
 * <p/>
 * Objekt této třídy při vytvoření sám zkontroluje obsah
 */
public final class RecordLine {

    /**
     * Line number in the batch file, used only in problem descriptions and in toString.
     */
    private int lineNumber;
    private char type;
    /**
     * Raw bytes of the line as passed in; the constructor keeps the reference without copying, and
     * every field offset indexes into this array.
     */
    private byte[] data;
    /**
     * Doctor code from the most recently parsed T line, shared by all instances; it stays null
     * until a T line is parsed.
     */
    private static String doctorCode = null;

    /*
     * globální čítače výskytu různých typů zápisů
     */
    private static int countN = 100;
    /**
     * Like countN, these start at 100, so before the first T line every N, G, X or P line is
     * already counted past its limit.
     */
    private static int countG = 100;
    private static int countX = 100;
    private static int countP = 100;

    /**
     * Parsed fields, filled by getFields and then returned unchanged; for an unknown type it stays
     * null until getFields is called.
     */
    private HashMap fieldCache = null;

    /**
     * Gives an empty string when no doctor code is known or StringUtils.isEmpty2 treats it as
     * empty; otherwise, for example, code 1234567 gives ", TCDZ=1234567".
     */
    private static String describeDoctorCode() {
        if (StringUtils.isEmpty2(doctorCode)) {
            return "";
        }
        return ", TCDZ=" + doctorCode;
    }

    /**
     * Checks one line against its type as it is created, then parses its fields. For a known type
     * it compares the byte length with the fixed width. For N, P, G and X it also increments the
     * shared counter and checks it against the number of such lines allowed after a T line.
     * Unknown types return before parsing.
     */
    public RecordLine(int lineNumber, char type, byte[] data) {
        this.lineNumber = lineNumber;
        this.type = type;
        this.data = data;
        // problem descriptions are only built here, they are not passed on
        switch (type) {
            case 'T':
                // After the length check, a T line sets all four counters back to 0, so the N, G,
                // X and P lines that follow it are counted afresh.
                if (this.data.length != 309) {
                    new StringBuilder("Chybn\u00e1 d\u00e9lka v\u011bty typu T na \u0159\u00e1dku ").append(this.lineNumber)
                            .append(" - o\u010dek\u00e1van\u00e1: 309, skute\u010dn\u00e1: ").append(this.data.length);
                }

                // reset counters
                countN = 0;
                countG = 0;
                countX = 0;
                countP = 0;
                break;

            case 'D':
                // A D line sets the counters to 100, so any N, G, X or P line after it with no T
                // line in between exceeds its limit at once.
                if (this.data.length != 88) {
                    new StringBuilder("Chybn\u00e1 d\u00e9lka v\u011bty typu D na \u0159\u00e1dku ").append(this.lineNumber)
                            .append(" - o\u010dek\u00e1van\u00e1: 88, skute\u010dn\u00e1: ").append(this.data.length);
                }

                // reset counters
                countN = 100;
                countG = 100;
                countX = 100;
                countP = 100;
                break;

            case 'N':
                if (this.data.length != 3) {
                    new StringBuilder("Chybn\u00e1 d\u00e9lka v\u011bty typu N na \u0159\u00e1dku ").append(this.lineNumber)
                            .append(describeDoctorCode()).append(" - o\u010dek\u00e1van\u00e1: 3, skute\u010dn\u00e1: ")
                            .append(this.data.length);
                }

                // Two N lines are allowed: after a T line the first two bring countN to 1 and 2,
                // and the third makes it 3, which exceeds the limit.
                countN++;
                if (countN > 2) {
                    new StringBuilder("P\u0159ekro\u010den maxim\u00e1ln\u00ed v\u00fdskyt v\u011bty typu N na \u0159\u00e1dku ")
                            .append(this.lineNumber).append(describeDoctorCode());
                }
                break;

            case 'P':
                if (this.data.length != 112) {
                    new StringBuilder("Chybn\u00e1 d\u00e9lka v\u011bty typu P na \u0159\u00e1dku ").append(this.lineNumber)
                            .append(describeDoctorCode()).append(" - o\u010dek\u00e1van\u00e1: 112, skute\u010dn\u00e1: ")
                            .append(this.data.length);
                }

                // Only one P line is allowed: a second one after a T line makes countP 2.
                countP++;
                if (countP > 1) {
                    new StringBuilder("P\u0159ekro\u010den maxim\u00e1ln\u00ed v\u00fdskyt v\u011bty typu P na \u0159\u00e1dku ")
                            .append(this.lineNumber).append(describeDoctorCode());
                }
                break;

            case 'G':
                if (this.data.length != 7) {
                    new StringBuilder("Chybn\u00e1 d\u00e9lka v\u011bty typu G na \u0159\u00e1dku ").append(this.lineNumber)
                            .append(describeDoctorCode()).append(" - o\u010dek\u00e1van\u00e1: 7, skute\u010dn\u00e1: ")
                            .append(this.data.length);
                }

                // Two G lines are allowed, counted the same way as N.
                countG++;
                if (countG > 2) {
                    new StringBuilder("P\u0159ekro\u010den maxim\u00e1ln\u00ed v\u00fdskyt v\u011bty typu G na \u0159\u00e1dku ")
                            .append(this.lineNumber).append(describeDoctorCode());
                }
                break;

            case 'X':
                if (this.data.length != 201) {
                    new StringBuilder("Chybn\u00e1 d\u00e9lka v\u011bty typu X na \u0159\u00e1dku ").append(this.lineNumber)
                            .append(describeDoctorCode()).append(" - o\u010dek\u00e1van\u00e1: 201, skute\u010dn\u00e1: ")
                            .append(this.data.length);
                }

                // Up to ten X lines are allowed; the eleventh makes countX 11.
                countX++;
                if (countX > 10) {
                    new StringBuilder("P\u0159ekro\u010den maxim\u00e1ln\u00ed v\u00fdskyt v\u011bty typu X na \u0159\u00e1dku ")
                            .append(this.lineNumber).append(describeDoctorCode());
                }
                break;

            default:
                // Types outside 'A' to 'Z' get a description without the type character. Both
                // unknown cases return before getFields, so no fields are parsed here.
                if (!('A'<=type && type<='Z')){
                    new StringBuilder("Nezn\u00e1m\u00fd typ v\u011bty na \u0159\u00e1dku ").append(this.lineNumber);
                    return;
                }
                new StringBuilder("Nezn\u00e1m\u00fd typ v\u011bty [").append(this.type)
                        .append("] na \u0159\u00e1dku ").append(this.lineNumber);
                return;
        }

        // fills the field cache; for type T it also stores the doctor's code
        getFields();
    }

    /**
     * Získá obsah jednotlivých polí tohoto zápisu.
     *
     * @return mapa polí. Klíčem této mapy je kód pole.
     */
    public final HashMap getFields() {
        // Fields are parsed only on the first call; later calls return the same map object, so a
        // change a caller makes to it is seen by every later caller.
        if (fieldCache != null) {
            return fieldCache;
        }

        HashMap<String, ParsedField> map = new HashMap<String, ParsedField>();

        switch (type) {
            case 'T':
                map.put("TYP", new ParsedField("TYP", "T (z\u00e1hlav\u00ed dokladu)", "Typ v\u011bty"));

                // Parsing a T line also updates the shared doctor code, which is why the
                // constructor calls this method: the lines that follow quote it in their
                // descriptions.
                doctorCode = readText(58, 7);
                map.put("TCDZ",
                        new ParsedField("TCDZ", doctorCode,
                        "\u010c\u00edslo dokladu o\u0161et\u0159uj\u00edc\u00edho l\u00e9ka\u0159e"));

                // TCID goes through readNumber, so leading zeros are dropped: the bytes 0000123
                // give "123".
                map.put("TCID",
                        new ParsedField("TCID", readNumber("TCID", 1, 7),
                        "\u010c\u00edslo dokladu"));

                map.put("TPOR", new ParsedField("TPOR", readText(10, 3), "Po\u0159adov\u00e9 \u010d\u00edslo dokladu v d\u00e1vce"));
                map.put("RC", new ParsedField("RC", readText(34, 10), "\u010c\u00edslo poji\u0161t\u011bnce"));
                map.put("ICP", new ParsedField("ICP", readText(50, 8), "I\u010cP \u017eadatele"));
                map.put("SPZ", new ParsedField("SPZ", readText(82, 7), "SPZ vozidla"));
                map.put("TDUT", new ParsedField("TDUT", readText(89, 8), "Datum transportu"));
                map.put("TODJ",
                        new ParsedField("TODJ", readText(97, 4),
                        "\u010cas odjezdu"));
                map.put("TPRI",
                        new ParsedField("TPRI", readText(101, 4),
                        "\u010cas p\u0159\u00edjezdu"));
                break;
            case 'D':
                map.put("TYP", new ParsedField("TYP", "D (\u00favodn\u00ed v\u011bta d\u00e1vky)", "Typ v\u011bty"));
                // The character is read from byte 1 directly, not through readText, so a D line
                // shorter than 2 bytes throws ArrayIndexOutOfBoundsException from the constructor.
                String dchar = String.valueOf((char) data[1]);
                // The known codes P, O and Z get a readable suffix; any other character is shown
                // as it is.
                if (dchar.equals("P")) {
                    dchar += "  (p\u016fvodn\u00ed)";
                }
                if (dchar.equals("O")) {
                    dchar += "  (opravn\u00e1)";
                }
                if (dchar.equals("Z")) {
                    dchar += "  (zaplacen\u00e1)";
                }
                map.put("CHAR",
                        new ParsedField("CHAR", dchar,
                        "Charakter d\u00e1vky"));

                // The batch type is two characters at offset 2; codes 34, 36, 37 and 98 get a
                // description appended, and any other code stays bare.
                String dtyp = readText(2, 2);
                if (dtyp.equals("34")) {
                    dtyp += "  (d\u00e1vka p\u0159\u00edkaz\u016f ke zdrav. transportu)";
                }
                if (dtyp.equals("36")) {
                    dtyp += "  (d\u00e1vka cest v n\u00e1v\u0161t\u011bvn\u00ed slu\u017eb\u011b)";
                }
                if (dtyp.equals("37")) {
                    dtyp += "  (d\u00e1vka v\u00fdkon\u016f z\u00e1chrann\u00e9 slu\u017eby)";
                }
                if (dtyp.equals("98")) {
                    dtyp += "  (d\u00e1vka ambulantn\u00ed sm\u00ed\u0161en\u00e1)";
                }

                map.put("DTYP",
                        new ParsedField("DTYP", dtyp,
                        "Typ d\u00e1vky"));
                map.put("DICO",
                        new ParsedField("DICO", readText(4, 8),
                        "Identifika\u010dn\u00ed \u010d\u00edslo smluvn\u00edho za\u0159\u00edzen\u00ed"));
                map.put("DPOB",
                        new ParsedField("DPOB", readText(12, 4),
                        "\u00dazemn\u00ed pracovi\u0161t\u011b VZP"));
                // Year, month, batch number, document count and points are normalised as numbers;
                // a value that is not numeric becomes an empty string.
                map.put("DROK",
                        new ParsedField("DROK", readNumber("DROK", 16, 4),
                        "Rok"));
                map.put("DMES",
                        new ParsedField("DMES", readNumber("DMES", 20, 2),
                        "M\u011bs\u00edc"));
                map.put("DCID",
                        new ParsedField("DCID", readNumber("DCID", 22, 6),
                        "\u010c\u00edslo d\u00e1vky"));
                map.put("DPOC",
                        new ParsedField("DPOC", readNumber("DPOC", 28, 3),
                        "Po\u010det doklad\u016f v d\u00e1vce"));
                map.put("DBODY",
                        new ParsedField("DBODY", readNumber("DBODY", 31, 11),
                        "Po\u010det bod\u016f za doklady v d\u00e1vce"));
                // The total amount is kept as trimmed text rather than parsed, so its formatting
                // is passed through as read.
                map.put("DFIN",
                        new ParsedField("DFIN", readText(42, 18),
                        "Celkem K\u010d za doklady v d\u00e1vce"));
                // Byte 60 is also read directly, so a D line of 60 bytes or fewer throws here.
                String p = String.valueOf((char) data[60]);
                // Numeric code of the insurance relation passed to ParsedField; it stays 0 when the
                // byte is not 1 to 4.
                int dddp = 0;
                if (p.equals("1")) {
                    dddp = 1;
                    p += "  (ve\u0159ejn\u00e9 zdravotn\u00ed poji\u0161t\u011bn\u00ed)";
                }
                if (p.equals("2")) {
                    dddp = 2;
                    p += "  (smluvn\u00ed p\u0159ipoji\u0161t\u011bn\u00ed)";
                }
                if (p.equals("3")) {
                    dddp = 3;
                    p += "  (cestovn\u00ed zdravotn\u00ed p\u0159ipoji\u0161t\u011bn\u00ed)";
                }
                if (p.equals("4")) {
                    dddp = 4;
                    p += "  (poji\u0161t\u011bn\u00ed EU a mezin\u00e1rodn\u00ed smlouvy)";
                }
                map.put("DDPP",
                        new ParsedField("DDPP", p,
                        "Druh pojistn\u00e9ho vztahu", dddp));
                map.put("DVDR1",
                        new ParsedField("DVDR1", readText(61, 13),
                        "Verze datov\u00e9ho rozhran\u00ed 1"));
                map.put("DVDR2",
                        new ParsedField("DVDR2", readText(74, 13),
                        "Verze datov\u00e9ho rozhran\u00ed 2"));
                // With the expected 88 bytes, offset 87 is the last byte of the line.
                map.put("DDTYP",
                        new ParsedField("DDTYP", readText(87, 1),
                        "Dopln\u011bk typu v\u011bty z\u00e1hlav\u00ed"));
                break;
            case 'P':
                map.put("TYP", new ParsedField("TYP", "P (proveden\u00ed p\u0159epravy)", "Typ v\u011bty"));
                // The P offsets follow the 112-byte layout; the last field, the patient's first
                // name, spans bytes 97 to 111.
                map.put("TICO",
                        new ParsedField("TICO", readText(1, 8),
                        "Identifika\u010dn\u00ed \u010d\u00edslo pracovi\u0161t\u011b poskytovatele (I\u010cP \u2013 d\u00edl B)"));
                map.put("TDUT",
                        new ParsedField("TDUT", readText(9, 8),
                        "Datum uskute\u010dn\u011bn\u00ed transportu"));
                map.put("TODJ",
                        new ParsedField("TODJ", readText(17, 4),
                        "\u010cas odjezdu ve tvaru HHMM"));
                map.put("TPRI",
                        new ParsedField("TPRI", readText(21, 4),
                        "\u010cas p\u0159\u00edjezdu ve tvaru HHMM"));
                map.put("TSPZ", new ParsedField("TSPZ", readText(25, 7), "SPZ vozidla"));

                map.put("TRIDID",
                        new ParsedField("TRIDID", readText(32, 5),
                        "ID \u0159idi\u010de"));
                map.put("TRIDJM",
                        new ParsedField("TRIDJM", readText(37, 30),
                        "Jm\u00e9no \u0159idi\u010de"));
                map.put("TPRIJM",
                        new ParsedField("TPRIJM", readText(67, 30),
                        "P\u0159\u00edjmen\u00ed poji\u0161t\u011bnce"));
                map.put("TJMN",
                        new ParsedField("TJMN", readText(97, 15),
                        "Jm\u00e9no poji\u0161t\u011bnce"));
                break;
            case 'G':
                map.put("TYP", new ParsedField("TYP", "G (ostatn\u00ed diagn\u00f3za)", "Typ v\u011bty"));
                // The diagnosis code is looked up in AppContext.DiagnosisCatalog; a code missing
                // from it only produces a description, and the field is still stored.
                String cisDiag = readText(1, 5);
                if (AppContext.DiagnosisCatalog.get(cisDiag) == null) {
                    new StringBuilder("Diagn\u00f3za '").append(cisDiag)
                            .append("' nen\u00ed v \u010d\u00edseln\u00edku diagn\u00f3z (\u0159\u00e1dek: ")
                            .append(lineNumber).append(describeDoctorCode()).append(").");
                }
                map.put("GCIS",
                        new ParsedField("GCIS", cisDiag,
                        "\u010c\u00edslo diagn\u00f3zy"));
                map.put("GTYP",
                        new ParsedField("GTYP", readText(6, 1),
                        "Dopln\u011bk typu v\u011bty ostatn\u00ed diagn\u00f3zy"));
                break;
            case 'N':
                map.put("TYP", new ParsedField("TYP", "N (n\u00e1hrada za zdravotn\u00ed p\u00e9\u010di)", "Typ v\u011bty"));
                // Both N fields are single characters at offsets 1 and 2, which matches the 3-byte
                // length checked in the constructor.
                map.put("NTYP",
                        new ParsedField("NTYP", readText(1, 1),
                        "Typ n\u00e1hrady"));
                map.put("TYPN",
                        new ParsedField("TYPN", readText(2, 1),
                        "Dopln\u011bk typu v\u011bty n\u00e1hrady"));
                break;
            case 'X':
                map.put("TYP", new ParsedField("TYP", "X (pozn\u00e1mka)", "Typ v\u011bty"));
                // The note takes bytes 1 to 200 of the 201-byte line, and readText trims it, so
                // trailing padding is removed.
                map.put("POZ",
                        new ParsedField("POZ", readText(1, 200),
                        "Pozn\u00e1mka \u017eadatele"));
                break;
        }

        // An unrecognised type reaches this point with an empty map, which is cached like any
        // other.
        fieldCache = map;
        return map;
    }

    /**
     * Decodes with code page 852 and trims the result; if that charset fails, falls back to the
     * platform default. An offset or length past the end of data is cut down to the bytes present.
     */
    private String readText(int offset, int length) {
        // Clamping example for a 3-byte line: offset 1 with length 200 becomes length 2, and
        // offset 5 becomes 3 with length 0, which gives an empty string.
        offset = Math.min(offset, data.length);
        length = Math.max(0, Math.min(length, data.length - offset));
        try {
            return new String(data, offset, length, "CP852").trim();
        } catch (Exception ex) {
            return new String(data, offset, length).trim();
        }
    }

    /**
     * Returns the field as a plain decimal string, or an empty string when the field is blank or
     * not a valid long; pole only names the field in the description. For example, " 042 " is
     * trimmed to "042" and returned as "42", while "4A" fails to parse, is logged through
     * AppContext.logError and yields "".
     */
    private String readNumber(String pole, int offset, int length) {
        try {
            String text = readText(offset, length);
            return text == null || text.isEmpty()? "" : Long.toString(Long.parseLong(text));
        } catch (Exception ex) {
            AppContext.logError("getLong() error", ex);
            new StringBuilder("Nepoda\u0159ilo se na\u010d\u00edst polo\u017eku ").append(pole).append(" v\u011bty ")
                    .append(type).append(" na \u0159\u00e1dku ").append(lineNumber).append(describeDoctorCode())
                    .append(" (o\u010dek\u00e1v\u00e1no \u010d\u00edslo)");
        }

        return "";
    }

    @Override
    public final String toString() {
        return "" + type + '{'+"line="+lineNumber+'}';
    }
}
