package cz.jalrofen.lib.ui.formatted;

/**
 * Format of a time field, e.g. "HH:mm".
 */
public class TimeFormatter extends DateFormatter {

    /**
     * Passes the pattern, e.g. "HH:mm", to DateFormatter as it is.
     */
    public TimeFormatter(String pattern) {
        super(pattern);
    }
}
