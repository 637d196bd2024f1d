/*
 * Imports a CP1250 text file inside one database transaction: the first line picks which import
 * routine runs, both routines run with autocommit off, and the work is committed only if the
 * routine returns normally. Any failure, including one from the commit, is stored in
 * result.failure instead of being thrown, so the caller has to check that field after the run.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.lib.ui.ProgressRunner;

import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.util.Properties;

final class CsvDataImportTask implements Runnable
{
	private AddressImport owner;
	private String path;
	private ProgressRunner result;
	private String label;
	private boolean replace;

	CsvDataImportTask(AddressImport owner, String path, ProgressRunner result, String label, boolean replace)
	{
		this.owner = owner;
		this.path = path;
		this.result = result;
		this.label = label;
		this.replace = replace;
	}

	@Override
	public final void run()
	{
		try
		{
			boolean isVitalisResearch = false;  

			try  //first line matches the known header
			{
				LineNumberReader reader = new LineNumberReader(new InputStreamReader(new FileInputStream(path), "CP1250"));
				try
				{
					String line;
					// Case-insensitive prefix test; a missing or empty file makes the read fail,
					// and the empty catch then leaves the generic import chosen.
					if((line = reader.readLine().toUpperCase()).startsWith("ICP;ODN_Z;NAZEV_ICZ;NAZEV_ICP;PORADI;UL_ICP;OBEC_ICP;PSC_ICP;C_POP;C_ORIENT"))	//$NON-NLS-1$
						isVitalisResearch = true;
				}
				finally
				{
					reader.close();
				}
			}
			catch(Exception e)
			{
			}

			Database.getConnection().ensureAlive();

			try
			{
				Database.getConnection().setAutoCommit(false);

				if(isVitalisResearch) //known header
				{
					Properties properties = new Properties();
					owner.executeVitalisResearch(path, properties, result.options, label, replace);
				}
				else	//unknown header
				{
					owner.executeGeneric(path, result.options, label, replace);
				}

				Database.getConnection().commit();	//everything OK
			}
			finally
			{
				try
				{
					// After a successful commit this has nothing left to undo; after a failure it
					// discards every statement the import ran.
					Database.getConnection().rollback();	//rollback everything from global transaction
				}
				catch(Exception e)
				{
				}
				
				try
				{
					Database.getConnection().setAutoCommit(true);
				}
				catch(Exception e)
				{
				}
			}
		}
		catch(Exception ex)
		{
			result.failure = ex;
		}
	}
}
