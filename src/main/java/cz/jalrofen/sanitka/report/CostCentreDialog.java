package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.icons.BlueIcon;
import cz.jalrofen.icons.OrangeGradientIcon;
import cz.jalrofen.icons.RedCircleIcon;
import cz.jalrofen.icons.ShellIcon;
import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.icons.XpmIconFourteen;
import cz.jalrofen.icons.XpmIconSix;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.j.StringUtils;
import cz.jalrofen.sanitka.AppContext;
import cz.jalrofen.sanitka.Sanitka;
import org.eclipse.swt.d.k;
import org.eclipse.swt.d.t;
import org.eclipse.swt.d.v;
import org.eclipse.swt.widgets.K;
import org.eclipse.swt.widgets.O;
import org.eclipse.swt.widgets.P;
import org.eclipse.swt.widgets.Q;
import org.eclipse.swt.widgets.a_2;
import org.eclipse.swt.widgets.f;
import org.eclipse.swt.widgets.m;
import org.eclipse.swt.widgets.u;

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
  private K parentShell = null;
  K shell = null;
  O table = null;
  private a_2 addButton = null;
  a_2 editButton = null;
  a_2 deleteButton = null;
  private a_2 exportButton = null;
  private a_2 importButton = null;

  public CostCentreDialog(K parent)
  { parentShell = parent; }

// hodnota jiz v apostrofech se prevezme, jinak se obali apostrofy
  private static String sqlLiteral(String value)
  {
    if ((value.length() >= 2) && value.startsWith("'") && value.endsWith("'")
      && (value.substring(1, value.length() - 1).replace("''", "").indexOf('\'') < 0))
      return value;
    return "'" + value.replace("'", "''") + "'";
  }

  final void loadCentres()
  {
    table.br();

    try
      {
        SimpleDateFormat iso = new SimpleDateFormat("d.M.yyyy");

        Statement query = null;
        ResultSet table = null;
        query = Database.getConnection().createStatement();
        table = query.executeQuery("SELECT * FROM " + Database.getTableName() + " ORDER BY " + Database.getColumnName("ID"));
        while (table.next())
          {
            String oid = table.getString(Database.getColumnName("ID"));
            Q row = new Q(this.table, 0);
            String description = table.getString("POPIS");
            String from = "", to = "";

            try { from = iso.format(table.getDate("PLATNOST_OD")); } catch (Exception ex) {}
            try { to = iso.format(table.getDate("PLATNOST_DO")); } catch (Exception ex) {}

            if (from == null) from = "";
            if (to == null) to = "";

            row.a(new String[] { oid, description, from, to });
            row.a("ID", table.getString(Database.getIdColumn()));
          }

        table.close();
        query.close();
      } catch (Exception ex)
        { }

    try
      { this.table.a(); }
    catch (Exception ex)
      { }
  }

// import CSV souboru do zadane tabulky, kazdy neprazdny radek je jeden INSERT
  static int importCsv(Connection database, String table, String[] column, String filename, String delimiter, String charset) throws IOException, SQLException
    {
      int imported = 0;

try {
      database.setAutoCommit(false);
      if (charset == null) charset = "";

// prefix jmena sloupce: '^' vynecha sloupec s hodnotou 0, '$' se jen odstrani
      char[] suppress = new char[100];
// soubor obsahuje vlastni PLATNOST_OD
      boolean dated = false;

// odstranit prefixy ze jmen sloupcu
      for (int k = 0; k < column.length; k++)
        {
          if (column[k].length() > 0)
            {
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

          if (column[k].equalsIgnoreCase("PLATNOST_OD"))
            dated = true;
        }

// cist soubor v zadanem kodovani, jinak ve vychozim
      File file = new File(filename);
      LineNumberReader f = new LineNumberReader((charset.length() == 0) ?
        new FileReader(file) : new InputStreamReader(new FileInputStream(file), charset));
      while (f.ready())
        {
          String s = "";
          try { s = f.readLine().trim(); } catch (Exception ex) {}
          if (s.length() == 0) continue;
// rozdelit radek na hodnoty oddelene parametrem 'delimiter'
          String[] b = new String[100];
          int i = 0;
          while (s.length() > 0)
            {
              int x = s.indexOf(delimiter);
              int u = s.indexOf('\'');
              int q = s.indexOf('"');
              if (x >= 0)
                {
                  if (u == 0)
                    x = s.indexOf('\'', 1) + 1;
                  if (q == 0)
                    { x = s.indexOf('"', 1) + 1;
                      b[i] = s.substring(q + 1, x - 1);
                      b[i] = "'" + StringUtils.replaceAll2(StringUtils.replaceAll2(b[i], "'", "\""), "\"", "''") + "'"; }
                  else b[i] = s.substring(0, x);
                  s = (x < s.length()) ? s.substring(x + 1) : "";
                  i++;
                }
              else
                {
                  if (q == 0)
                    { x = s.indexOf('"', 1) + 1;
                      b[i] = s.substring(q + 1, x - 1);
                      b[i] = "'" + StringUtils.replaceAll2(StringUtils.replaceAll2(b[i], "'", "\""), "\"", "''") + "'"; }
                  else b[i++] = s;
                  s = "";
                }
            }
// sestavit seznam sloupcu a hodnot
          String names = "";
          String data = "";
          for (int k = 0; k < column.length; k++)
            {
              if (column[k].length() <= 0) continue;
// vynechat sloupce s prefixem '^' a hodnotou nula
              if ((suppress[k] == '^') && (b[k].equalsIgnoreCase("0"))) continue;
              if (names.length() > 0)
                { names += ", ";
                  data += ", "; }
              names += column[k];
// hodnoty bez uvozovek obalit apostrofy
              data += sqlLiteral(b[k]);
            }

// bez PLATNOST_OD v souboru doplnit ID a vychozi platnost
          if ((AppContext.validitySettings != null) && (!dated))
            { names = Database.getIdColumn() + ", " + names + ", PLATNOST_OD, PLATNOST_DO";
              data = Database.getNewIdValue() + ", " + data + ", '1.1.2008', '1.1.2100'"; }
          Sanitka.executeSql(database, "INSERT INTO " + table + " (" + names + ") VALUES (" + data + ");"); imported++;
        }

      f.close();
} finally
      {
        try { database.commit(); } catch (Exception ex) {}
        try { database.setAutoCommit(true); } catch (Exception ex) {}
      }
      return imported;
    }

  public int open()
  {
    try
      { AppSupport.enableShading();

      int width = AppContext.getButtonSize();

      if (parentShell == null)
        shell = new K(67680);
      else
        shell = new K(parentShell, 67680);
      shell.c(new t(560, 350));
// center the dialog over the parent shell
      if (parentShell != null)
        { v p = parentShell.ar();
          v s = shell.ar();
          shell.E(p.a + p.c / 2 - s.c / 2, p.b + p.d / 2 - s.d / 2); }
      shell.a("Nákladová střediska");
      shell.a(new TraverseGuardListener(this));
      v client = shell.e_();

      u label = new u(shell, 0);
      label.a("Seznam nákladových středisek:");
      label.a(new v(10, 10, client.c - width - 30, width - 3));

      table = new O(shell, 67586);
      table.a(new v(10, 10 + width, client.c - 20, client.d - 2 * width - 36));
      P column = new P(table, 16384);
      column.e(60);
      column.a("Kód");
      column.a(false);
      column.c(false);
      column = new P(table, 16384);
      column.e(table.aI().a - width - 260);
      column.a("Popis");
      column.a(false);
      column.c(false);
      column = new P(table, 16777216);
      column.e(90);
      column.a("Platnost od");
      column.a(false);
      column.c(false);
      column = new P(table, 16777216);
      column.e(90);
      column.a("Platnost do");
      column.a(false);
      column.c(false);
      table.r(true);
      table.a(new ButtonStateListener(this));
      loadCentres();

// key listener on the table
      ShortcutListener shortcuts = new ShortcutListener(this);
      table.a(1, shortcuts);

      addButton = new a_2(shell, 264);
      addButton.a(new v(20, client.d - width - 10, width + 2, width + 1));
      addButton.c("nové nákladové středisko");
      k icon = SteelIcon.getImage();
      icon.a(addButton.g_());
      addButton.b(icon);
      addButton.a(new CreateCenterListener(this));

      editButton = new a_2(shell, 264);
      editButton.a(new v(30 + width, client.d - width - 10, width + 2, width + 1));
      editButton.c("upravit nákladové středisko");
      editButton.c(false);
      icon = OrangeGradientIcon.getImage();
      icon.a(editButton.g_());
      editButton.b(icon);
      editButton.a(new EditCenterListener(this));

      deleteButton = new a_2(shell, 264);
      deleteButton.a(new v(40 + 2 * width, client.d - width - 10, width + 2, width + 1));
      deleteButton.c("odstranit nákladové středisko");
      deleteButton.c(false);
      icon = RedCircleIcon.getImage();
      icon.a(deleteButton.g_());
      deleteButton.b(icon);
      deleteButton.a(new DeleteCentersListener(this));

      exportButton = new a_2(shell, 264);
      exportButton.a(new v(50 + 3 * width, client.d - width - 10, width + 2, width + 1));
      exportButton.c("exportovat číselník");
      exportButton.b(XpmIconSix.getImage());
      exportButton.a(new ExportCsvListener(this));

      importButton = new a_2(shell, 264);
      importButton.a(new v(60 + 4 * width, client.d - width - 10, width + 2, width + 1));
      importButton.c("importovat číselník");
      importButton.b(XpmIconFourteen.getImage());
      importButton.a(new ImportCsvListener(this));

      a_2 button = new a_2(shell, 264);
      button.a(new v(client.c - 110, client.d - width - 10, 90, width));
      button.a("&Zavřít");
      button.c("zavřít okno");
      k pic = BlueIcon.getImage();
      pic.a(button.g_());
      button.b(pic);
      button.a(new RefreshListener(this));

// read-only mode: disable all controls except labels, the table and the close button
      if (!AppContext.editable) try
        {
          for (int i = 0; i < shell.b().length; i++)
            {
              f c = shell.b()[i];
              if (c instanceof u) continue;
              if (c instanceof O) continue;
              if (c != button) c.c(false); }
        } catch (Exception ex) { }
      } finally
        { AppSupport.disableShading(); }

      shell.b(ShellIcon.getImage());
      shell.bl();

    while (!shell.bA())
      {
        boolean catchTest = true;
        m display = m.s();
        try { catchTest = display.G(); } catch (Exception ex) {}
        if (!catchTest) try { display.K(); } catch (Exception ex) {}
      }

    shell.h();
    return 0;
  }
}
