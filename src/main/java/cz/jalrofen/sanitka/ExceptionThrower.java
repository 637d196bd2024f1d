package cz.jalrofen.sanitka;

import java.sql.Connection;

/**
 * Decides what a failed row insert of Sanitka.importCsvPrepared does: this default rethrows the
 * error; subclasses may repair the row instead (PatientUpdateErrorHandler).
 */
public class ExceptionThrower {

	/**
	 * Overriding this decides whether a failed row stops the import; the default throws the
	 * exception unchanged.
	 */
	public void throwChecked(Exception exception, Connection connection, String[] columns) {
		throw sneakyThrow(exception);
	}

	// rethrows a checked exception without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
