package cz.jalrofen.lib.ui.formatted;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.eclipse.swt.events.VerifyEvent;

import cz.jalrofen.lib.format.TextFieldBase;

/**
 * Format of a date or time field after a SimpleDateFormat pattern such as "d.M." or "HH:mm": the
 * field takes digits and the pattern's separators. The fields the pattern lacks (the year of
 * "d.M.") keep those of the last value set.
 */
public class DateFormatter extends TextFieldBase {

    private final SimpleDateFormat format;
    private final String separators;
    private Date base = new Date();

    public DateFormatter(String pattern) {
        format = new SimpleDateFormat(pattern);
        // Strict parsing: "32.1." is refused instead of rolling over into the next month.
        format.setLenient(false);
        // The pattern's non-letters: "d.M." gives "..", "HH:mm" gives ":".
        separators = pattern.replaceAll("[A-Za-z]", "");
    }

    @Override
    public String getText() {
        Date value = (Date) getValue();
        // A text that is no date is shown as typed.
        return value != null ? format.format(value) : getRawText();
    }

    @Override
    public String getRawText() {
        return textWidget.getText();
    }

    /**
     * The date of the text, or null when the text is no date of the pattern.
     */
    @Override
    public Object getValue() {
        String text = getRawText().trim();
        ParsePosition position = new ParsePosition(0);
        Date parsed = format.parse(text, position);
        // Text left after the date makes it no date: "1.2.x" with "d.M." gives null.
        if (parsed == null || position.getIndex() != text.length()) return null;
        Calendar result = Calendar.getInstance();
        // Starts from the last value set, so the fields the pattern lacks keep its values.
        result.setTime(base);
        Calendar read = Calendar.getInstance();
        read.setTime(parsed);
        String pattern = format.toPattern();
        for (Object[] field : new Object[][] {{'y', Calendar.YEAR}, {'M', Calendar.MONTH}, {'d', Calendar.DAY_OF_MONTH},
                {'H', Calendar.HOUR_OF_DAY}, {'m', Calendar.MINUTE}, {'s', Calendar.SECOND}}) {
            // Only fields whose letter is in the pattern come from the text: "1.2." with "d.M."
            // gives 1 February of the base's year.
            if (pattern.indexOf((Character) field[0]) >= 0) result.set((Integer) field[1], read.get((Integer) field[1]));
        }
        return result.getTime();
    }

    @Override
    public void setValue(Object value) {
        // Anything but a Date, null included, goes to SWT.error.
        if (!(value instanceof Date)) org.eclipse.swt.SWT.error(5);
        base = (Date) value;
        String text = format.format(base);
        updateText(text, text.length());
    }

    /**
     * Takes digits and the pattern's separators; refuses any other character.
     */
    @Override
    public void onKeyInput(VerifyEvent event) {
        if (ignoreInput) return;
        for (char c : event.text.toCharArray()) {
            // Spaces are also taken. Text of several characters is refused whole if any one fails.
            if (!Character.isDigit(c) && separators.indexOf(c) < 0 && c != ' ') {
                event.doit = false;
                rejectInput();
                return;
            }
        }
    }

    @Override
    public void setText(String text) {
        updateText(text, 0);
    }
}
