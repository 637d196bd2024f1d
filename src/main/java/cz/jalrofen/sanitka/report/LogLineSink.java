/*
 * Passes each string given to accept on to the dialog's logWarning.
 */
package cz.jalrofen.sanitka.report;

final class LogLineSink implements TextCallback
{
    private DbImportDialog dialog;

    LogLineSink(DbImportDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public final void accept(String value)
    {
        this.dialog.logWarning(value);
    }
}
