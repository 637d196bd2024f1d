package cz.jalrofen.sanitka.report;

// -------------------------------------------------------------------------
// TextCallback - callback receiving a string value.
// -------------------------------------------------------------------------
public interface TextCallback {
    /**
     * Gets one string value.
     */
    void accept(String value);
}
