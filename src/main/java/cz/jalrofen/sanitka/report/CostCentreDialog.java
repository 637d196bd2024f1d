/*
 * Shows the cost centre table from the database in its own window and gives it buttons for add,
 * edit, delete, export and import. Each button and the table get a listener built with this
 * dialog, which is why shell, table, editButton and deleteButton are package-private. open builds
 * the window, fills the table through loadCentres and then runs its own event loop until the shell
 * is disposed, so it blocks the caller. importCsv is a static helper that turns each non-empty
 * line of a delimited text file into an INSERT, all inside one transaction on the given
 * connection.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.OrangeGradientIcon;
import cz.jalrofen.icons.RedCircleIcon;
import cz.jalrofen.icons.AppIcon;
import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.icons.XpmIconFourteen;
import cz.jalrofen.icons.XpmIconSix;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.Sanitka;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.SimpleDateFormat;

public final class CostCentreDialog
{
  private int counter = 0;
  private Shell parentShell = null;
  Shell shell = null;
  Table table = null;
  private Button addButton = null;
  /**
   * Starts disabled in open; only listeners outside this class can enable it or deleteButton.
   */
  Button editButton = null;
  Button deleteButton = null;
  private Button exportButton = null;
  private Button importButton = null;

  public CostCentreDialog(Shell parent)
  { parentShell = parent; }

// hodnota jiz v apostrofech se prevezme, jinak se obali apostrofy
  private static String sqlLiteral(String value)
  {
    if ((value.length() >= 2) && value.startsWith("'") && value.endsWith("'")
      && (value.substring(1, value.length() - 1).replace("''", "").indexOf('\'') < 0))
      return value;
    return "'" + value.replace("'", "''") + "'";
  }

  /**
   * Rebuilds the table from scratch, so calling it again after a change never duplicates rows. Any
   * database error is swallowed, which can leave the table empty or only partly filled.
   */
  final void loadCentres()
  {
    table.removeAll();

    try
      {
        SimpleDateFormat dateFormat = new SimpleDateFormat("d.M.yyyy");

        Statement query = null;
        ResultSet rows = null;
        query = Database.getConnection().createStatement();
        // Rows are read in order of the mapped ID column, so the table follows code order and not
        // insertion order.
        rows = query.executeQuery("SELECT * FROM " + Database.costCentreTable() + " ORDER BY " + Database.mapCostCentreColumn("ID"));
        while (rows.next())
          {
            String oid = rows.getString(Database.mapCostCentreColumn("ID"));
            TableItem row = new TableItem(this.table, 0);
            String description = rows.getString("POPIS");
            String from = "", to = "";

            // A NULL date makes format throw, and the exception is swallowed here, so the cell
            // stays empty instead of the whole load failing. The d.M.yyyy pattern writes day and
            // month without leading zeros.
            try { from = dateFormat.format(rows.getDate("PLATNOST_OD")); } catch (Exception ex) {}
            try { to = dateFormat.format(rows.getDate("PLATNOST_DO")); } catch (Exception ex) {}

            if (from == null) from = "";
            if (to == null) to = "";

            row.setText(new String[] { oid, description, from, to });
            // The visible first column comes from the mapped ID column, but the hidden "ID" data
            // comes from Database.oidColumn(); these are separate values, and code that works on a
            // row must read the data, not the text.
            row.setData("ID", rows.getString(Database.oidColumn()));
          }

        rows.close();
        query.close();
      } catch (Exception ex)
        { }

    // Focus is set even when loading failed, so keyboard shortcuts work on an empty table.
    try
      { this.table.setFocus(); }
    catch (Exception ex)
      { }
  }

// import CSV souboru do zadane tabulky, kazdy neprazdny radek je jeden INSERT
  static int importCsv(Connection database, String table, String[] column, String filename, String delimiter, String charset) throws IOException, SQLException
    {
      int imported = 0;

try {
      database.setAutoCommit(false);
      // A null charset is treated as empty, which selects the platform default encoding below.
      if (charset == null) charset = "";

// prefix jmena sloupce: '^' vynecha sloupec s hodnotou 0, '$' se jen odstrani
      char[] suppress = new char[100];
// soubor obsahuje vlastni PLATNOST_OD
      boolean dated = false;

// odstranit prefixy ze jmen sloupcu
      for (int k = 0; k < column.length; k++)
        {
          // At most 100 columns are supported because the prefix and value arrays have a fixed
          // size of 100; an empty column name gets no prefix and is skipped when the INSERT is
          // built.
          if (column[k].length() > 0)
            {
              // Example: ^CENA records '^' for this index and leaves the name CENA, while $CENA
              // only loses the sign.
              if (column[k].substring(0, 1).equalsIgnoreCase("$"))
                {
                  suppress[k] = '$';
                  column[k] = column[k].substring(1);
                }
              else if (column[k].substring(0, 1).equalsIgnoreCase("^"))
                {
                  suppress[k] = '^';
                  column[k] = column[k].substring(1);
                }
            }

          // The check runs after stripping, so $PLATNOST_OD or ^PLATNOST_OD also counts as a
          // supplied validity column.
          if (column[k].equalsIgnoreCase("PLATNOST_OD"))
            dated = true;
        }

// cist soubor v zadanem kodovani, jinak ve vychozim
      File file = new File(filename);
      LineNumberReader reader = new LineNumberReader((charset.length() == 0) ?
        new FileReader(file) : new InputStreamReader(new FileInputStream(file), charset));
      // ready() ends the loop when no more input can be read without blocking, which for a file
      // normally means end of file.
      while (reader.ready())
        {
          String line = "";
          // At end of input readLine returns null and trim throws; the exception is caught, line
          // stays empty and the next statement skips it.
          try { line = reader.readLine().trim(); } catch (Exception ex) {}
          if (line.length() == 0) continue;
// rozdelit radek na hodnoty oddelene parametrem 'delimiter'
          String[] values = new String[100];
          int i = 0;
          while (line.length() > 0)
            {
              int end = line.indexOf(delimiter);
              int apostrophe = line.indexOf('\'');
              int quote = line.indexOf('"');
              if (end >= 0)
                {
                  // A field that starts with an apostrophe ends just after its closing apostrophe,
                  // so delimiters inside it are not split on, and the apostrophes are kept for
                  // sqlLiteral.
                  if (apostrophe == 0)
                    end = line.indexOf('\'', 1) + 1;
                  if (quote == 0)
                    { end = line.indexOf('"', 1) + 1;
                      values[i] = line.substring(quote + 1, end - 1);
                      // Inside double quotes, each apostrophe first becomes a double quote and
                      // then every double quote becomes a doubled apostrophe, so it's turns into
                      // 'it''s'.
                      values[i] = "'" + StringUtils.replaceAll2(StringUtils.replaceAll2(values[i], "'", "\""), "\"", "''") + "'"; }
                  else values[i] = line.substring(0, end);
                  // The end index points at the delimiter, so skipping one more character drops
                  // it; when nothing follows, the remaining line becomes empty and the loop stops.
                  line = (end < line.length()) ? line.substring(end + 1) : "";
                  i++;
                }
              else
                {
                  if (quote == 0)
                    { end = line.indexOf('"', 1) + 1;
                      values[i] = line.substring(quote + 1, end - 1);
                      values[i] = "'" + StringUtils.replaceAll2(StringUtils.replaceAll2(values[i], "'", "\""), "\"", "''") + "'"; }
                  else values[i++] = line;
                  line = "";
                }
            }
// sestavit seznam sloupcu a hodnot
          String names = "";
          String data = "";
          // Values are matched to columns by position, and a line with fewer fields than columns
          // gets empty values, which sqlLiteral writes as ''.
          for (int k = 0; k < column.length; k++)
            {
              if (column[k].length() <= 0) continue;
              if (values[k] == null) values[k] = "";
// vynechat sloupce s prefixem '^' a hodnotou nula
              if ((suppress[k] == '^') && (values[k].equalsIgnoreCase("0"))) continue;
              if (names.length() > 0)
                { names += ", ";
                  data += ", "; }
              names += column[k];
// hodnoty bez uvozovek obalit apostrofy
              data += sqlLiteral(values[k]);
            }

// bez PLATNOST_OD v souboru doplnit ID a vychozi platnost
          if ((AppContext.validitySettings != null) && (!dated))
            { names = Database.oidColumn() + ", " + names + ", PLATNOST_OD, PLATNOST_DO";
              data = Database.nextCostCentreId() + ", " + data + ", '1.1.2008', '1.1.2100'"; }
          Sanitka.executeSql(database, "INSERT INTO " + table + " (" + names + ") VALUES (" + data + ");"); imported++;
        }

      reader.close();
      // Commits only after every line has been inserted, so the import is all or nothing.
      database.commit();
} finally
      {
        // After a successful commit this rollback has nothing left to undo; the auto-commit reset
        // leaves the shared connection as it was before.
        try { database.rollback(); } catch (Exception ex) {}
        try { database.setAutoCommit(true); } catch (Exception ex) {}
      }
      return imported;
    }

  /**
   * Blocks in its own event loop until the window is closed and always returns 0.
   */
  public int open()
  {
    // Shading is switched off in the finally block even if building the window throws.
    try
      { AppSupport.enableShading();

      int rowHeight = AppContext.getRowHeight();

      if (parentShell == null)
        shell = new Shell(67680);
      else
        shell = new Shell(parentShell, 67680);
      shell.setSize(new Point(560, 350));
// center the dialog over the parent shell
      if (parentShell != null)
        { Rectangle parentBounds = parentShell.getBounds();
          Rectangle bounds = shell.getBounds();
          // Centres the dialog on the parent. Example: a parent at x 100 with width 800 and this
          // dialog at width 560 gives x = 100 + 400 - 280 = 220.
          shell.setLocation(parentBounds.x + parentBounds.width / 2 - bounds.width / 2, parentBounds.y + parentBounds.height / 2 - bounds.height / 2); }
      shell.setText("Nákladová střediska");
      shell.addTraverseListener(new TraverseGuardListener(this));
      Rectangle client = shell.getClientArea();

      Label label = new Label(shell, 0);
      label.setText("Seznam nákladových středisek:");
      label.setBounds(new Rectangle(10, 10, client.width - rowHeight - 30, rowHeight - 3));

      table = new Table(shell, 67586);
      // The table's height leaves room for the label row above and the button row below: two row
      // heights plus 36 pixels.
      table.setBounds(new Rectangle(10, 10 + rowHeight, client.width - 20, client.height - 2 * rowHeight - 36));
      TableColumn column = new TableColumn(table, 16384);
      column.setWidth(60);
      column.setText("Kód");
      column.setMoveable(false);
      column.setResizable(false);
      column = new TableColumn(table, 16384);
      // The description column takes the width the other columns leave. Example: a table 500
      // pixels wide with rowHeight 20 gives 500 - 20 - 260 = 220.
      column.setWidth(table.getSize().x - rowHeight - 260);
      column.setText("Popis");
      column.setMoveable(false);
      column.setResizable(false);
      column = new TableColumn(table, 16777216);
      column.setWidth(90);
      column.setText("Platnost od");
      column.setMoveable(false);
      column.setResizable(false);
      column = new TableColumn(table, 16777216);
      column.setWidth(90);
      column.setText("Platnost do");
      column.setMoveable(false);
      column.setResizable(false);
      table.setHeaderVisible(true);
      table.addSelectionListener(new ButtonStateListener(this));
      // Loads rows before the buttons exist, so the edit and delete buttons created later start
      // disabled whatever is shown.
      loadCentres();

// key listener on the table
      ShortcutListener shortcuts = new ShortcutListener(this);
      table.addListener(SWT.KeyDown, shortcuts);

      addButton = new Button(shell, 264);
      // Buttons are placed rowHeight + 10 pixels apart. Example: with rowHeight 20, add, edit,
      // delete, export and import sit at x 20, 50, 80, 110 and 140.
      addButton.setBounds(new Rectangle(20, client.height - rowHeight - 10, rowHeight + 2, rowHeight + 1));
      addButton.setToolTipText("nové nákladové středisko");
      Image icon = SteelIcon.getImage();
      icon.setBackground(addButton.getBackground());
      addButton.setImage(icon);
      addButton.addSelectionListener(new CreateCenterListener(this));

      editButton = new Button(shell, 264);
      editButton.setBounds(new Rectangle(30 + rowHeight, client.height - rowHeight - 10, rowHeight + 2, rowHeight + 1));
      editButton.setToolTipText("upravit nákladové středisko");
      editButton.setEnabled(false);
      icon = OrangeGradientIcon.getImage();
      icon.setBackground(editButton.getBackground());
      editButton.setImage(icon);
      editButton.addSelectionListener(new EditCenterListener(this));

      deleteButton = new Button(shell, 264);
      deleteButton.setBounds(new Rectangle(40 + 2 * rowHeight, client.height - rowHeight - 10, rowHeight + 2, rowHeight + 1));
      deleteButton.setToolTipText("odstranit nákladové středisko");
      deleteButton.setEnabled(false);
      icon = RedCircleIcon.getImage();
      icon.setBackground(deleteButton.getBackground());
      deleteButton.setImage(icon);
      deleteButton.addSelectionListener(new DeleteCentersListener(this));

      exportButton = new Button(shell, 264);
      exportButton.setBounds(new Rectangle(50 + 3 * rowHeight, client.height - rowHeight - 10, rowHeight + 2, rowHeight + 1));
      exportButton.setToolTipText("exportovat číselník");
      exportButton.setImage(XpmIconSix.getImage());
      exportButton.addSelectionListener(new ExportCsvListener(this));

      importButton = new Button(shell, 264);
      importButton.setBounds(new Rectangle(60 + 4 * rowHeight, client.height - rowHeight - 10, rowHeight + 2, rowHeight + 1));
      importButton.setToolTipText("importovat číselník");
      importButton.setImage(XpmIconFourteen.getImage());
      importButton.addSelectionListener(new ImportCsvListener(this));

      Button button = new Button(shell, 264);
      button.setBounds(new Rectangle(client.width - 110, client.height - rowHeight - 10, 90, rowHeight));
      button.setText("&Zavřít");
      button.setToolTipText("zavřít okno");
      Image pic = BlueIcon.getImage();
      pic.setBackground(button.getBackground());
      button.setImage(pic);
      button.addSelectionListener(new RefreshListener(this));

// read-only mode: disable all controls except labels, the table and the close button
      if (!AppContext.editable) try
        {
          // The export and import buttons are disabled along with add, edit and delete; only the
          // close button stays usable.
          for (int i = 0; i < shell.getChildren().length; i++)
            {
              Control child = shell.getChildren()[i];
              if (child instanceof Label) continue;
              if (child instanceof Table) continue;
              if (child != button) child.setEnabled(false); }
        } catch (Exception ex) { }
      } finally
        { AppSupport.disableShading(); }

      shell.setImage(AppIcon.getImage());
      shell.open();

    // Exceptions from event dispatch are swallowed so that one failing handler does not end the
    // loop; the loop sleeps only when no event was dispatched.
    while (!shell.isDisposed())
      {
        boolean dispatched = true;
        Display display = Display.getDefault();
        try { dispatched = display.readAndDispatch(); } catch (Exception ex) {}
        if (!dispatched) try { display.sleep(); } catch (Exception ex) {}
      }

    shell.dispose();
    return 0;
  }
}
