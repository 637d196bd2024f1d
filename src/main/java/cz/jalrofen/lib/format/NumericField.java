package cz.jalrofen.lib.format;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Hashtable;
import java.util.Locale;

import org.eclipse.swt.events.VerifyEvent;

/**
 * NumericField is subclass of the {@link TextFieldBase} class witch
 * handles the input and output of decimal numbers.
 * This implementation filters the key input strictly to allow input
 * only matching numbers of this configurable format:
 * &lt[-]digits[000][.fractional_digits[000..]]>
 */
public class NumericField extends TextFieldBase {
    /** Cache of patterns for decimal formats of each locale. */
    private static Hashtable patternCache = new Hashtable();

    /** Buffered edit representation of the decimal number. */
    private StringBuffer buffer;
    /** The decimal number parsed from the edit representation. */
    private Number value;
    /** The text pattern, used for formating to the edit representation. */
    private String pattern;

    /**
     * Number of digits to group together in integer part, separated by
     * grouping separators.
     */
    private int groupSize = 0;
    /** Current number of digits in the integer part of the buffer. */
    private int integerDigits = 0;
    /** Maximum number of digits in integer part. */
    private int maxIntegerDigits = 0;
    /** Maximum number of digits in fractional decimal part. */
    private int fractionDigits = 0;
    /** Minimum number of displayed digits in "buffered edit value" integer
     * part. */
    private int minIntegerDigits = 0;
    /** Minimum number of displayed digits in "buffered edit value" fractional
     * decimal part. */
    private int minFractionDigits = 0;
    /** Whether this field allows negative values. */
    private boolean negative = false;
    /** Whether the current buffered value is negative. */
    private boolean signNegative = false;
    /** Formatting symbols used in the buffered edit numeric representation
     * of the value provided by Java decimal format. */
    private DecimalFormatSymbols symbols;
    /** Formatting used for parsing and formatting the edit
     * representation.*/
    private DecimalFormat parseFormat;
    /** Formatting used for output of the decimal number. */
    private DecimalFormat displayFormat;
    /** Whether the non-breaking space is used as the grouping separator. */
    private boolean useNbspGrouping;
    private boolean fixed = false;
    /** The field indicator, that a parsing of a buffered edited value is
     * needed for finding the actual final decimal value. */
    private boolean needsParse;
    /** Should integer digits count by exact fit into the maximum digits count.
     * No more digits allowed than the maximum integer digits count. */
    private boolean limitIntegers = true;
    /** Whether fraction digits beyond the maximum fraction digit count are
     * rejected on input and truncated when formatting. */
    private boolean truncateFraction = true;
    private int reserved1 = 0;
    private int reserved2 = 0;

    /**
     * Sets up the number field default.
     */
    public NumericField() {
        // Passes no patterns, so the parse pattern comes from the default locale's number format
        // and display uses that same format.
        this(null, null, Locale.getDefault());
    }

    /**
     * Sets up the number field used with a full decimal format
     * pattern function and output pattern function. If the output
     * pattern is null the parsing pattern is used.
     * @param pattern number format pattern used for parsing string values
     * to number
     * @param display number format pattern used for displaying number values
     * as the string output
     * @param locale the pattern format locale
     */
    private NumericField(final String pattern, final String display,
                         final Locale locale){
        String actualPattern = pattern;
        Locale actualLocale = locale;
        String actualDisplay = display;
        int cut = -1;         // filter the parsing pattern
        // Phase I - resolve the parsing numerical format pattern
        symbols = new DecimalFormatSymbols(actualLocale);
        // 160 is the no-break space code point; when the locale groups with it, a typed plain
        // space is also accepted as a grouping separator.
        useNbspGrouping = symbols.getGroupingSeparator()==160;
        if (actualPattern == null) {
            // Derived patterns are cached per locale; an explicit pattern skips the cache and is
            // never stored in it.
            actualPattern = patternCache.get(actualLocale) != null ?
                    (String) patternCache.get(actualLocale) : null;
            if(actualPattern == null) {
                NumberFormat format = NumberFormat.getNumberInstance
                (actualLocale);
                if (!(format instanceof DecimalFormat))
                    org.eclipse.swt.SWT.error(5);
                actualPattern = ((DecimalFormat) format).toPattern();
                // Only the positive subpattern before the pattern separator is kept, so the loop
                // below never sees the negative subpattern.
                cut = actualPattern.indexOf(
                        ((DecimalFormat) format).getDecimalFormatSymbols().
                                getPatternSeparator());
                if (cut >= 0) {
                    actualPattern = actualPattern.substring(0, cut);
                }

                // The cache holds the trimmed pattern, so later fields for this locale skip the
                // trimming.
                patternCache.put(actualLocale, actualPattern);
            }
        }
        boolean grouping = false;
        boolean fraction = false;
        this.minFractionDigits = 0;
        this.minIntegerDigits  = 0;
        this.fractionDigits = 0;
        this.maxIntegerDigits         = 0;
        this.groupSize      = 0;
        this.negative       = false;
        // A '0' falls through to '#' and counts as both a minimum and a maximum digit. For
        // "#,##0.00" this gives maxIntegerDigits 4, minIntegerDigits 1, groupSize 3,
        // fractionDigits 2 and minFractionDigits 2.
        for (int pos = 0; pos < actualPattern.length(); pos++) {
            switch (actualPattern.charAt(pos)) {
                case '0':
                    if (fraction) {
                        this.minFractionDigits++;
                    } else {
                        this.minIntegerDigits++;
                    }
                    // (fall thru)
                case '#':
                    if (fraction) {
                        this.fractionDigits++;
                    } else {
                        this.maxIntegerDigits++;
                        if (grouping) {
                            this.groupSize++;
                        }
                    }
                    break;
                case ',':
                    if (fraction) {
                        org.eclipse.swt.SWT.error(5);
                    } else {
                        grouping = true;
                        // Each comma restarts the count, so groupSize is the number of integer
                        // digits after the last comma.
                        this.groupSize = 0;
                    }

                    break;
                case '.':
                    fraction = true;
                    grouping = false;
                    break;
                case '-':
                    if (pos != 0) {
                        org.eclipse.swt.SWT.error(5);
                    }

                    // A leading '-' only permits negative input; it is not kept as part of the
                    // number format.
                    this.negative = true;
                    break;
                default:
                    org.eclipse.swt.SWT.error(5);
            }
        }
        this.pattern = actualPattern;

        // The '-' is stripped first; left in, it would become a literal prefix on every formatted
        // number.
        this.parseFormat = new DecimalFormat(this.negative?
                this.pattern.substring(1):
                this.pattern, symbols);
        this.buffer = new StringBuffer();
        // Without a display pattern, output uses the parse format.
        this.displayFormat = actualDisplay !=null ?
                new DecimalFormat(actualDisplay, symbols ):
                this.parseFormat;

        // Build the buffered edit representation of the zero.
        this.integerDigits = 0;
        // Builds the zero edit form from the minimum digit counts, e.g. "0", the decimal separator
        // and "00" for "#,##0.00".
        for (int pos = 0; pos < this.minIntegerDigits; pos++) {
            this.buffer.append('0');
            this.integerDigits++;
        }
        if (this.minFractionDigits > 0) {
            this.buffer.append(this.symbols.getDecimalSeparator());
        }
        for (int pos = 0; pos < this.minFractionDigits; pos++) {
            this.buffer.append('0');
        }
        // The cast selects setValue(Object); a null value resets the buffer through deleteRange
        // and adjustFormat, and sets value to 0 or null by the minimum digit counts.
        this.setValue((Object) null);
    }

    /**
     * Deletes the specified range from the contents
     * @param pos the position of the range
     * @param len the number of characters to remove within the range
     */
    private void deleteRange(int pos, int len) {
        // A negative start shortens the range by the part before the buffer, e.g. pos -2 with len
        // 5 becomes pos 0 with len 3.
        if (pos < 0) {
            len -= 0 - pos;
            pos = 0;
        }
        // A range running past the end is cut at the buffer end.
        if (pos + len >= this.buffer.length()) {
            len = this.buffer.length() - pos;
        }
        // Find out whether a decimal separator is deleted.
        int decimal = this.buffer.indexOf("" + this.symbols.getDecimalSeparator());
        // The separator position is taken before deleting, so each removed digit is counted as an
        // integer digit by where it stood.
        boolean hasDecimal = decimal >= pos && decimal < pos + len;
        // Check which digits are deleted
        for (int idx = 0; idx < len; idx++) {
            char ch = this.buffer.charAt(pos + idx);
            if (ch >= '0' && ch <= '9') {
                if (decimal < 0 || pos + idx < decimal) {
                    this.integerDigits--;
                }
            } else if (ch == this.symbols.getMinusSign()) {
                // Removing the minus sign clears the flag adjustFormat uses to skip it.
                this.signNegative = false;
            }
        }
        this.buffer.delete(pos, pos + len);
        // Put back a deleted decimal separator
        if (hasDecimal && pos < this.buffer.length()) {
            this.buffer.insert(pos, this.symbols.getDecimalSeparator());
        }
    }

    /**
     * Normalizes the buffer to the format.
     * @param pos a position to change
     * @return The new corrected position.
     */
    private int adjustFormat(int pos) {
        // Normalizing starts after any minus sign; pos is moved with every insert or removal
        // before it, so it stays on the same character.
        int idx = 0;
        if (this.signNegative) {
            idx++;
        }
        // Pad the integer part with leading zeros up to the minimum digits
        while (this.integerDigits < this.minIntegerDigits) {
            this.buffer.insert(idx, '0');
            this.integerDigits++;
            pos++;
        }
        // Remove superfluous leading zeros and grouping separators
        while (this.integerDigits > this.minIntegerDigits) {
            // Grouping separators are removed here without changing the digit count; a nonzero
            // digit or any other character stops the loop, e.g. "007" with minIntegerDigits 1
            // becomes "7".
            if (this.buffer.charAt(idx) == '0') {
                this.integerDigits--;
            } else if (this.buffer.charAt(idx) !=
                    this.symbols.getGroupingSeparator()) {
                break;
            }

            this.buffer.deleteCharAt(idx);
            if (pos > idx) {
                pos--;
            }
        }
        // Add group separators if needed
        if (this.groupSize > 0) {
            int digits = 0;
            if (this.integerDigits > this.groupSize) {
                // The first group takes the remainder: with groupSize 3 and 5 integer digits,
                // digits starts at 1, so a separator goes in after two digits, giving "12,345"
                // with ',' as the separator.
                digits = this.groupSize - this.integerDigits % this.groupSize;
            }
            // An exact multiple starts with a full group, so no separator goes before the first
            // digit.
            if (digits == this.groupSize) {
                digits = 0;
            }

            // Check characters for group size
            while (idx < this.buffer.length()) {
                char ch = this.buffer.charAt(idx);

                if (ch >= '0' && ch <= '9') {
                    if (digits == this.groupSize) {
                        this.buffer.insert(idx, this.symbols
                                .getGroupingSeparator());
                        if (pos >= idx) {
                            pos++;
                        }

                        digits = 0;
                    } else {
                        digits++;
                    }
                } else if (ch == this.symbols.getGroupingSeparator()) {
                    // A separator that does not follow a full group is removed and the same index
                    // is examined again.
                    if (digits != this.groupSize) {
                        this.buffer.deleteCharAt(idx);
                        if (pos >= idx) {
                            pos--;
                        }
                        idx--;
                    } else {
                        digits = 0;
                    }
                } else if ((ch == this.symbols.getDecimalSeparator()) &&
                        (idx > 0) && (this.buffer.charAt(idx - 1) ==
                        this.symbols.getGroupingSeparator())) {
                    // A separator left just before the decimal separator is removed, and the
                    // integer part ends there.
                    this.buffer.deleteCharAt(idx - 1);
                    if (pos >= idx) {
                        pos--;
                    }
                    break;
                } else {
                    // Any other character ends the integer part.
                    break;
                }
                idx++;
            }
        }

        // Add the decimal separator if fraction digits are required
        int sep = this.buffer.indexOf("" + this.symbols.getDecimalSeparator());
        if ((sep < 0) && (this.minFractionDigits > 0)) {
            sep = this.buffer.length();
            this.buffer.insert(sep, this.symbols.getDecimalSeparator());
        }
        // Drop grouping separators from the fraction part, then truncate
        // or pad the fraction digits
        if (sep >= 0) {
            idx = sep + 1;
            while (idx < this.buffer.length()) {
                char ch = this.buffer.charAt(idx);
                if (ch == this.symbols.getGroupingSeparator()) {
                    this.buffer.deleteCharAt(idx);
                } else if (ch >= '0' && ch <= '9') {
                    idx++;
                } else {
                    break;
                }
            }

            // Truncate fraction part if too long
            if (this.truncateFraction &&
                    (idx - sep - 1 > this.fractionDigits)) {
                // With fractionDigits 2, "1.2345" becomes "1.23". The early return skips padding;
                // since every fraction '0' also counts toward fractionDigits, minFractionDigits
                // never exceeds it.
                this.buffer.delete((sep + this.fractionDigits + 1), idx);
                if (pos > sep + this.fractionDigits ) {
                    pos = sep + this.fractionDigits;
                }
                return pos;
            }

            // Add digits if too short
            while (idx - sep - 1 < this.minFractionDigits) {
                // Pads the end of the fraction, e.g. "1.5" becomes "1.50" when minFractionDigits
                // is 2.
                this.buffer.insert(idx++, '0');
            }
        }
        return pos;
    }

    /**
     * Returns the value of the field input data decimal text representation
     * for displaying.
     * @return The actual field input dtata decimal text representation.
     */
    @Override
    public final String getText() {
        // Both substrings are empty, so the text is the value in display format, or empty when
        // there is no value; getValue first parses any pending edit.
        return this.buffer.substring(0, 0) +
                ((this.getValue() != null)?
                        this.displayFormat.format(this.value): "") +
                this.buffer.substring(this.buffer.length());
    }

    /**
     * Returns the value of the field decimal text representation for
     * raw reading.
     * @return The actual field decimal text representation.
     */
    @Override
    public final String getRawText() {
        return this.buffer.toString();
    }

    /**
     * Returns the field decimal numeric value.
     * @return The actual field decimal numeric value.
     */
    @Override
    public final Object getValue() {
        // Parsing waits until the value is read after key input.
        if (this.needsParse) {
            try {
                // DecimalFormat.parse reads a leading number and ignores any text after it.
                this.value = this.parseFormat.
                        parse(this.buffer.substring(0, this.buffer.length()));
            } catch (ParseException ex) {
                // Unparsable input gives no value or zero
                if ((this.minIntegerDigits + this.minFractionDigits == 0) &&
                        ((this.buffer.length() == 0) ||
                                (this.buffer.charAt(0) == this.symbols
                                .getDecimalSeparator())))
                {
                    // No value only when the pattern has no mandatory digits and the buffer is
                    // empty or starts with the decimal separator.
                    this.value = null;
                } else {
                    this.value = new Integer(0);
                }
            }
            // The flag is cleared even after a failed parse, so the fallback value stays until the
            // next edit.
            this.needsParse = false;
        }
        return this.value;
    }

    /**
     * Sets a new value to the field decimal numeric representation.
     * @param value New value to set to the field.
     */
    @Override
    public final void setValue(Object value) {
        if (value instanceof Number) {
            this.value = (Number) value;
            this.buffer.delete(0, this.buffer.length());
            // Uses the parse format, so the buffer holds the edit form, not the display form.
            this.buffer.insert(0, this.parseFormat.format(this.value));

            // Counts only digits before the decimal separator; grouping separators and a minus
            // sign are skipped, and setting idx to the length ends the scan.
            int idx = 0;
            this.integerDigits = 0;
            while (idx < this.buffer.length()) {
                char ch = this.buffer.charAt(idx);
                if (ch == this.symbols.getDecimalSeparator()) {
                    idx = this.buffer.length();
                } else {
                    if (ch >= '0' && ch <= '9') {
                        this.integerDigits++;
                    }
                    idx++;
                }
            }
            this.needsParse = false;
            this.updateText(this.buffer.toString(), 0);
        } else if (value == null) {
            // Clearing through deleteRange keeps integerDigits in step; adjustFormat then pads the
            // minimum zeros back in.
            this.deleteRange(0, this.buffer.length());
            this.updateText(this.buffer.toString(), this.adjustFormat(0));
            // The value follows the padded form: zero when digits are mandatory, null otherwise.
            if (this.minIntegerDigits + this.minFractionDigits > 0) {
                this.value = new Integer(0);
            } else {
                this.value = null;
            }
            this.needsParse = false;
        }
        else{
            org.eclipse.swt.SWT.error(5);
        }
    }

    /**
     * Enforces a value format check for a key input.
     * @param event The key input handler event.
     * @see K
     */
    @Override
    public final void onKeyInput(VerifyEvent event) {
        if (ignoreInput) return;
        int pos;

        event.doit = false;
        // backspace or delete
        if ((event.keyCode == 8) || (event.keyCode == 127)) {
            // When f exceeds e the span between them is removed, otherwise one character at e.
            this.deleteRange(event.start,
                    event.end > event.start?
                            (event.end - event.start): 1);
            pos = event.start;
        } else {
            // Remove the selected range first
            if (event.end > event.start) {
                // The replaced span goes first, so the digit count and separator position below
                // apply to the buffer without it.
                this.deleteRange(event.start, event.end - event.start);
            }

            pos = event.start;

            // sep is tracked locally and moved as characters are inserted before it.
            int sep = this.buffer.
                    indexOf("" + this.symbols.getDecimalSeparator());

            // The first refused character stops the loop, but characters already inserted stay and
            // are normalized below.
            for (int idx = 0; (idx < event.text.length()) &&
                    (pos >= 0) && (pos <= this.buffer.length()); idx++) {
                char ch = event.text.charAt(idx);

                if (ch >= '0' && ch <= '9') {
                    // Digit in the fraction part
                    if ((sep >= 0) && (pos > sep)) {
                        // Only the insert position is checked: with sep 1 and fractionDigits 2,
                        // digits go in at 2 and 3 and are refused at 4; longer fractions made by
                        // inserting earlier are cut by adjustFormat.
                        if (this.truncateFraction &&
                                (pos > sep + this.fractionDigits))
                        {
                            rejectInput();
                            break;
                        }
                    } else {
                        // Padding zeros still in the buffer count toward maxIntegerDigits until
                        // adjustFormat removes them.
                        if (this.limitIntegers &&
                                (this.integerDigits >= this.maxIntegerDigits)) {
                            rejectInput();
                            break;
                        }
                        if (sep >= 0) {
                            sep++;
                        }
                        this.integerDigits++;
                    }

                    this.buffer.insert(pos++, ch);

                } else if ((this.groupSize > 0) &&
                        ((ch == this.symbols.getGroupingSeparator()) ||
                                ((ch == ' ') && this.useNbspGrouping)))
                {
                    if ((sep >= 0) && (pos > sep)) {
                        rejectInput();
                        break;
                    }

                    // A typed separator inserts nothing; the cursor jumps past the next existing
                    // separator after it, or stays put.
                    int newPos = this.buffer.
                            indexOf("" + this.symbols.getGroupingSeparator(),
                                    pos);
                    if (newPos > pos) {
                        pos = newPos + 1;
                    }

                } else if (ch == this.symbols.getMinusSign()) {
                    // A minus is accepted only at position 0 and only when the pattern began with
                    // '-'.
                    if ((pos != 0) || !this.negative) {
                        this.rejectInput();
                        break;
                    }
                    // A second minus at the start removes the sign again, so the key toggles it.
                    if ((this.buffer.length() != 0) &&
                            (this.buffer.charAt(0) == ch)) {
                        this.buffer.deleteCharAt(0);
                        this.signNegative = false;
                        sep--;
                    } else {
                        this.buffer.insert(pos++, ch);
                        this.signNegative = true;
                        sep++;
                    }
                } else if ((ch == this.symbols.getDecimalSeparator()) &&
                        ((this.fractionDigits > 0) ||
                                !this.truncateFraction)) {
                    // With a separator present, typing it at or before that separator moves the
                    // cursor just past it; typing it after it is refused.
                    if (sep >= 0) {
                        if (sep < pos) {
                            rejectInput();
                            break;
                        }
                        pos = sep + 1;
                    } else {
                        // Digits after the cursor become fraction digits, so integer digits are
                        // recounted, e.g. "1234" with the separator typed at 2 becomes "12.34"
                        // with integerDigits 2.
                        sep = pos;
                        this.buffer.insert(pos++, ch);

                        // Count integer digits anew
                        this.integerDigits = 0;
                        for (int cnt = 0; cnt < sep; cnt++) {
                            char chr = this.buffer.charAt(cnt);
                            if (chr >= '0' && chr <= '9') {
                                this.integerDigits++;
                            }
                        }
                    }
                } else {
                    rejectInput();
                    break;
                }
            }
        }

        // Normalizing runs even after a refusal; the value is parsed again lazily by getValue.
        pos = this.adjustFormat(pos);
        this.needsParse = true;
        this.updateText(this.buffer.toString(), pos);
    }

    /**
     * The number field doesn't support the edit in raw decimal text
     * representation.
     * @param text The new text representation to set the field to.
     */
    @Override
    public final void setText(String text) {
        // Always throws a checked Exception that is not declared; catching RuntimeException does
        // not stop it.
        throw sneakyThrow(new Exception("Not supported method"));
    }

    /**
     * Throws the given throwable without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the checked exception passes unchanged; the return type only
        // lets callers write throw.
        throw (T) thrown;
    }

}
