/*
 * Handles a failed database write. If the exception message contains the GDS code tested below, it
 * updates the person row keyed by columns[0] instead. Every other exception, and any failure of
 * that update, is rethrown unchecked through sneakyThrow.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.sanitka.ExceptionThrower;

import java.sql.Connection;
import java.sql.PreparedStatement;

final class PatientUpdateErrorHandler extends ExceptionThrower
{

    @Override
    public final void throwChecked(Exception exception, Connection connection, String columns[])
    {
        try
        {
            String s;
            // the record already exists: update it instead
            if ((s = exception.getMessage()).indexOf("GDS Exception. 335544665.") >= 0)
            {
                // columns needs at least three entries: [0] is the ID, [1] POJISTOVNA_ID and [2]
                // PRIJMENI.
                PreparedStatement statement = connection.prepareStatement((new StringBuilder("UPDATE ")).append(Database.personTable()).append(" SET POJISTOVNA_ID=?, PRIJMENI=? WHERE (ID=?);").toString());
                statement.setString(1, columns[1]);
                statement.setString(2, columns[2]);
                statement.setString(3, columns[0]);
                statement.executeUpdate();
                statement.close();
                return;
            }
            // Thrown into the catch below, which passes it on unchanged.
            throw exception;
        }
        catch (Throwable throwable)
        {
            throw sneakyThrow(throwable);
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T
    {
        throw (T) thrown;
    }

    /**
     * The argument is not used.
     */
    PatientUpdateErrorHandler(AddressImport addressimport)
    {
    }
}
