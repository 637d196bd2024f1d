/*
 * Builds and runs a modal picker of municipality parts read through a JDBC connection. showDialog
 * creates the shell and widgets, loads each part with its municipality and district, sorts and
 * lists them, then runs the event loop until the shell is disposed. The listener classes share its
 * package-visible fields: ListSelectionListener sets selectedId and OK's enabled state,
 * OkButtonListener looks up selectedObecId and sets hasSelection before closing, and
 * CancelButtonListener only closes. refreshConnection and runQuery call optional connection
 * methods by reflection and fall back to plain JDBC.
 */
package cz.jalrofen.lib.ui;

import cz.jalrofen.lib.AppSupport;
import java.lang.reflect.InvocationTargetException;
import java.sql.SQLException;
import java.util.Hashtable;

/**
 Modal dialog for choosing a municipality part ("část obce") from the COBCE table.
 Each entry shows the part name together with its municipality and district;
 the entries are sorted by the part name only.
 */
public final class MunicipalityDialog
{

	/**
	 * Returns hasSelection, which starts at 0 and is written only by OkButtonListener, so Cancel
	 * or closing the window leaves its earlier value; each call builds a new shell.
	 */
	public final int showDialog()
			throws IllegalAccessException, InvocationTargetException, SQLException
	{
		// The finally pairs enableShading with disableShading, so the latter runs even if widget
		// creation or the query throws.
		try
		{
			AppSupport.enableShading();
			// dialog trim, application modal
			if (parentShell==null)
			{
				dialogShell = new org.eclipse.swt.widgets.Shell(67680);
			}
			else
			{
				dialogShell = new org.eclipse.swt.widgets.Shell(parentShell,67680);
			}
			dialogShell.setText("Hledání podle části obce");
			dialogShell.addTraverseListener(new DialogKeyHandler(this));
			final int charHeight = AppSupport.getCharHeight();
			org.eclipse.swt.layout.FormLayout dialogLayout = new org.eclipse.swt.layout.FormLayout();
			dialogLayout.marginRight = dialogLayout.marginLeft = dialogLayout.marginTop = dialogLayout.marginBottom = 20;
			dialogShell.setLayout(dialogLayout);
			org.eclipse.swt.widgets.Label label = new org.eclipse.swt.widgets.Label(dialogShell, 0);
			label.setText("Část obce:");
			municipalityList =
			  new DataControl(dialogShell, 268437508);
			municipalityList.setTextLimit(80);
			org.eclipse.swt.layout.FormData labelData = new org.eclipse.swt.layout.FormData();
			label.setLayoutData(labelData);
			labelData.left = new org.eclipse.swt.layout.FormAttachment(0);
			// vertically centered on the list
			labelData.top = new org.eclipse.swt.layout.FormAttachment(municipalityList, 0, 16777216);

			org.eclipse.swt.layout.FormData listData = new org.eclipse.swt.layout.FormData();
            municipalityList.setLayoutData(listData);
			listData.left = new org.eclipse.swt.layout.FormAttachment(label, 10);
			listData.top = new org.eclipse.swt.layout.FormAttachment(0);
			// The width is five character heights plus twice the x extent returned for a long
			// sample name.
			listData.width = (5*charHeight) + (2*AppSupport.loadImage(municipalityList, "Blatnice pod Svatym Antoninkem").x);
			java.util.ArrayList<String> nameRows = new java.util.ArrayList<String>(17000);
			java.sql.ResultSet rows = null;
			try
			{
				refreshConnection();
				rows = runQuery("SELECT COBCE.ID, (COBCE.NAZEV || ' (' || OBEC.NAZEV || ', okres ' || OKRES.NAZEV || ')') AS MYFULLJMENO FROM COBCE, OBEC, OKRES WHERE ((OBEC.ID = COBCE.OBEC_ID) AND (OKRES.ID = OBEC.OKRES_ID)) ORDER BY COBCE.NAZEV, OBEC.NAZEV, OKRES.NAZEV;");
				while (rows.next())
				{
					String fullName = rows.getString("MYFULLJMENO");
					// If two rows give the same full name, the later ID replaces the earlier one
					// in idsByName while nameRows keeps both, so both entries resolve to one ID.
					idsByName.put(fullName, new Integer(rows.getInt("ID")));
					nameRows.add(fullName);
				}
			}
			finally
			{
				try
				{
					if (rows!=null)
					{
						rows.close();
					}
				}
				catch (Exception maskedException)
				{
					// ignore
				}
			}	
			names = (String[]) nameRows.toArray(new String[0]);
			// NameComparator compares only the text before the first " (" with DataControl's
			// collator; Arrays.sort on objects is stable, so entries with the same part name keep
			// the SQL order by municipality, then district.
			java.util.Arrays.sort(names, new NameComparator(this));
			// names must stay in the same order as the list items, because ListSelectionListener
			// indexes names by the list's selection index.
			municipalityList.setItems(names);
			municipalityList.setAutoComplete(
			  true, names, false);
			municipalityList.addModifyListener(new ListSelectionListener(this));
			municipalityList.addTraverseListener(new EnterKeyListener(this));


			okButton = new org.eclipse.swt.widgets.Button(
			  dialogShell, 8);
			okButton.setText("&OK");
			okButton.setImage(cz.jalrofen.icons.stock.OkIcon.getOkIcon(16));
			// OK stays disabled until ListSelectionListener sees a positive ID.
			okButton.setEnabled(false);
			okButton.addSelectionListener(new OkButtonListener(this));
			org.eclipse.swt.layout.FormData okLayout = new org.eclipse.swt.layout.FormData();
			okButton.setLayoutData(okLayout);
			// OK's right edge sits 10 pixels left of the centre and Cancel's left edge 10 pixels
			// right, leaving a 20-pixel gap; with charHeight 16 each button is 80 pixels wide.
			okLayout.right = new org.eclipse.swt.layout.FormAttachment(50, -10);
			okLayout.width = 5*charHeight;
			okLayout.top = new org.eclipse.swt.layout.FormAttachment(municipalityList, charHeight);


			cancelButton =
			  new org.eclipse.swt.widgets.Button(
			  dialogShell, 264);
			cancelButton.setText("&Cancel");
			cancelButton.setImage(cz.jalrofen.icons.stock.CancelIcon.getCancelIcon(16));
			cancelButton.addSelectionListener(new CancelButtonListener(this));
			org.eclipse.swt.layout.FormData cancelLayout = new org.eclipse.swt.layout.FormData();
			cancelButton.setLayoutData(cancelLayout);

			cancelLayout.left = new org.eclipse.swt.layout.FormAttachment(50, 10);
			cancelLayout.width = 5*charHeight;
			// top edge aligned with the OK button
			cancelLayout.top = new org.eclipse.swt.layout.FormAttachment(okButton, 0, 128);
		}
		finally
		{
			AppSupport.disableShading();
		}
		dialogShell.setImages(cz.jalrofen.icons.stock.HomeIcons.getHomeIcons());
		AppSupport.localise(dialogShell);
		dialogShell.layout();
		// The centring below needs the final size that pack gives.
		dialogShell.pack();
		// center over the parent shell, if there is one
		if (parentShell!=null)
		{
			// For example, parent x 100 and width 800 with dialog width 300 give x = 100 + 400 -
			// 150 = 350; y is computed the same way.
			org.eclipse.swt.graphics.Rectangle appBounds = parentShell.getBounds();
			org.eclipse.swt.graphics.Rectangle bounds = dialogShell.getBounds();
			dialogShell.setLocation(
			  appBounds.x+appBounds.width/2-bounds.width/2,
			  appBounds.y+appBounds.height/2-bounds.height/2);
		}
		dialogShell.open();
		// Exceptions from dispatched events are swallowed so the dialog stays open; sleep is
		// reached only when readAndDispatch returned false.
		while (!dialogShell.isDisposed())
		{
			boolean itWasProcessed = true;
			final org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
			try
			{
				itWasProcessed = display.readAndDispatch();
			}
			catch (Exception maskedException)
			{
				// let it be
			}
			if (!itWasProcessed)
			{
				try
				{
					display.sleep();
				}
				catch (Exception maskedException)
				{
					// let it be
				}
			}
		}
		dialogShell.dispose();
		return hasSelection;
	}

	/**
	if connection has method "checkConnection", call it
	 */
	void refreshConnection()
	{
		// Any failure is swallowed, including an exception thrown inside checkConnection, which
		// arrives wrapped in InvocationTargetException.
		try
		{
			java.lang.reflect.Method checkMethod =
			  connection.getClass().getMethod("checkConnection");
			checkMethod.invoke(connection);
		}
		catch (Exception maskedException)
		{
			//it is normal bahaviour -- not all connections have to support such method
		}
	}

	private java.sql.ResultSet prepareAndQuery(java.lang.String query, Object parameters[])
	  throws SQLException
	{
		java.sql.PreparedStatement preparedQuery =
		  null;
		java.sql.ResultSet result;
		// On any failure the statement is closed, the connection refreshed and the original
		// exception rethrown.
		try
		{
			preparedQuery = connection.prepareStatement(query);
			result = preparedQuery.executeQuery();
		}
		catch (Exception nonresponsiveServer)
		{
			try
			{
				if (preparedQuery!=null)
					preparedQuery.close();
			}
			catch (Exception noError)
			{
				// ignore
			}
			refreshConnection();
			throw nonresponsiveServer;
		}
		return new cz.jalrofen.lib.database.ResultSetWrapper(
		  result);
	}

	/**
	runs the query through the connection's own executeQuery(java.lang.String)
	method if it has one, otherwise through a prepared statement
	 *
@param sql the query string
@return the result set
 */
	java.sql.ResultSet runQuery(java.lang.String sql)
	  throws IllegalAccessException, InvocationTargetException,
	  java.sql.SQLException
	{
		java.lang.reflect.Method executeMethod = null;
		try
		{
			// Only a public executeQuery(String) is found; a failed lookup leaves executeMethod
			// null and selects the prepared-statement path, while errors from the invoked method
			// arrive wrapped in InvocationTargetException.
			executeMethod = connection.getClass().getMethod(
			  "executeQuery",
			  new Class[]{String.class});
		}
		catch (Exception justIdle)
		{
			// ignore
		}
		if (executeMethod!=null)
		{
			return (java.sql.ResultSet)
			  executeMethod.invoke(connection, new Object[]{sql});
		}
		else
		{
			return prepareAndQuery(sql, null);
		}
	}

	public MunicipalityDialog(
		org.eclipse.swt.widgets.Shell parent,
		java.sql.Connection connection)
	{
		parentShell = parent;
		this.connection = connection;

	}

	int hasSelection = 0;
	private org.eclipse.swt.widgets.Shell parentShell = null;
	org.eclipse.swt.widgets.Shell dialogShell = null;
	org.eclipse.swt.widgets.Button okButton;
	private org.eclipse.swt.widgets.Button cancelButton;
	private final java.sql.Connection connection;

	DataControl municipalityList;

	Hashtable<String, Integer> idsByName = new Hashtable<String, Integer>();
	String names[];
	/**
	 * -1 means none; set by ListSelectionListener and read by OkButtonListener for the OBEC_ID
	 * lookup.
	 */
	public int selectedId = -1;
	public int selectedObecId = -1;

}
