package cz.jalrofen.sanitka.report;

// -------------------------------------------------------------------------
// FormException - checked exception without details.
// -------------------------------------------------------------------------
public final class FormException extends Exception {
}
