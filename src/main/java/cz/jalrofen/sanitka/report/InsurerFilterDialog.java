package cz.jalrofen.sanitka.report;

import cz.jalrofen.formeditor.Database;
import cz.jalrofen.icons.CyanSwirlIcon;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.sanitka.AppContext;

import java.sql.ResultSet;
import java.sql.Statement;

/**
 * dialog pro omezeni rozsahu seznamu
 */
public final class InsurerFilterDialog {
  private org.eclipse.swt.widgets.Shell parentShell = null; // rodicovske okno dialogu
  org.eclipse.swt.widgets.Shell shell = null; // zobrazovane modalni okno
  private org.eclipse.swt.widgets.Button okButton = null; // cudlik potvrzeni nastaveni
  private org.eclipse.swt.widgets.Button cancelButton = null; // cudlik pro zruseni nastaveni

  org.eclipse.swt.widgets.Button clearFilterCheckbox = null; // prepinac dovolujici zrusit filtr
  org.eclipse.swt.widgets.Label filterLabel = null; // popisek pro pole s volbami filtru
  DataControl filterTable = null; // seznam polozek pro filtr

  int result = 0;

  // konstruktor
  public InsurerFilterDialog(final org.eclipse.swt.widgets.Shell parentShell) {
    this.parentShell = parentShell;
  }

  /**
   * Blocks in its own event loop until the shell is disposed, then returns result. The list shows
   * insurers valid on the first day of the selected month.
   */
  public final int showDialog() {
    org.eclipse.swt.widgets.TableItem dialogRow = null;
    org.eclipse.swt.graphics.Point dialogSize = null;
    org.eclipse.swt.graphics.Rectangle dialogBounds = null;
    org.eclipse.swt.graphics.Rectangle parentBounds = null;
    org.eclipse.swt.layout.FormLayout dialogLayout = null;
    org.eclipse.swt.layout.FormData layoutData = null;
    Statement stmt = null;
    ResultSet rslt = null;

    // Shading is turned off in finally, so a failure while building the window does not leave the
    // background locked.
    try {
      // zobraz a zamkni pozadi
      AppSupport.enableShading();

      // vytvoreni okna
      if (this.parentShell == null) {
        this.shell = new org.eclipse.swt.widgets.Shell(67680);
      } else {
        this.shell = new org.eclipse.swt.widgets.Shell(this.parentShell, 67680);
      }
      dialogSize = new org.eclipse.swt.graphics.Point(400, 300); // rozmery okna
      this.shell.setSize(dialogSize);
      parentBounds = this.parentShell.getBounds(); // rozmery nadrazeneho okna

      this.shell.setText(" Pokročilý filtr"); // nazev okna
      this.shell.addTraverseListener(new TextKeyFilter(this)); // posluchac klaves reagujici na Enter
      dialogLayout = new org.eclipse.swt.layout.FormLayout(); // vytvor rozlozeni formulare
      dialogLayout.marginWidth = 10;
      dialogLayout.marginHeight = 10;
      this.shell.setLayout(dialogLayout); // vloz rozlozeni do okna

      // zacatek nastaveni filtru
      this.clearFilterCheckbox = new org.eclipse.swt.widgets.Button(this.shell, 16416);
      this.clearFilterCheckbox.setText(" Odstranit stávající filtr");
      layoutData = new org.eclipse.swt.layout.FormData(); // data rozvrzeni checkboxu
      layoutData.left = new org.eclipse.swt.layout.FormAttachment(0);
      layoutData.top = new org.eclipse.swt.layout.FormAttachment(0);
      this.clearFilterCheckbox.setLayoutData(layoutData);

      this.clearFilterCheckbox.addSelectionListener(new FilterEnableListener(this)); // posluchac pro zrušení filtru

      this.filterLabel = new org.eclipse.swt.widgets.Label(this.shell, 0);
      this.filterLabel.setText(""); // popisek mezi prepinacem filtru a seznamem

      this.filterTable = new DataControl(this.shell, 2052);
      layoutData = new org.eclipse.swt.layout.FormData(); // data rozvrzeni pole s filtrem
      // The list starts 150 pixels from the left edge, so the label attached at 0 has room beside
      // it.
      layoutData.left = new org.eclipse.swt.layout.FormAttachment(0, 150);
      layoutData.width = 150;
      layoutData.top = new org.eclipse.swt.layout.FormAttachment(
          this.clearFilterCheckbox, 5);
      this.filterTable.setLayoutData(layoutData);
      // vloz popisek k filtru tak aby byl svisle vycentrovany
      layoutData = new org.eclipse.swt.layout.FormData(); // data rozvrzeni pole s filtrem
      layoutData.left = new org.eclipse.swt.layout.FormAttachment(0);
      layoutData.top = new org.eclipse.swt.layout.FormAttachment(this.filterTable, 0, 16777216);
      this.filterLabel.setLayoutData(layoutData);
      // sloupce seznamu filtru
      this.filterTable.setAutoComplete(true, null, true);
      this.filterTable.setColumns(new String[] {"", "Nazev"},
                         new int[] {-1, 540});
      this.filterTable.addVerifyListener(new ItemActivateListener(this));
      // nacti polozky platne k prvnimu dni zvoleneho mesice
      try {
        // The day is always 1 and the month is written one higher than AppContext.month, so month
        // 0 gives the prefix "1.1." before the year.
        String dateString = "1." + (AppContext.month+1) + "." + AppContext.year;
        // Any failure while loading is swallowed: the list keeps the rows read so far and the
        // dialog still opens.
        stmt = Database.getConnection().createStatement();
        // Both validity bounds are inclusive, so an insurer whose PLATNOST_DO is the first of the
        // month is still listed.
        rslt = stmt.executeQuery(
               Database.insurerQueryForDate(-1, -1)
             + " AND (PLATNOST_OD <= '" + dateString + "')"
             + " AND ('" + dateString + "' <= PLATNOST_DO)"
             + " ORDER BY ID");
        while (rslt.next()) {
          dialogRow = this.filterTable.addItem(""+rslt.getInt(""));
          dialogRow.setText(1, rslt.getString("NAZEV"));
        }
        rslt.close();
        stmt.close();
      } catch (final Exception e) {
      }
      // vyber v seznamu aktualni filtr
      this.filterTable.setText(AppContext.filterCode);

      // OK a ZRUŠIT
      this.okButton = new org.eclipse.swt.widgets.Button(this.shell, 8);
      this.okButton.setText("");
      org.eclipse.swt.graphics.Image buttonImage = null; // obrazek tlacitka
      buttonImage = GreenIcon.getImage(); // zelena ikona
      buttonImage.setBackground(this.okButton.getBackground());
      this.okButton.setImage(buttonImage); // obrazek tlacitka
      this.okButton.addSelectionListener(new ApplyFilterListener(this)); // posluchac kliku
      this.cancelButton = new org.eclipse.swt.widgets.Button(this.shell, 264);
      this.cancelButton.setText("&Storno");
      this.cancelButton.setToolTipText("zavřít okno");
      buttonImage = RedDotIcon.getImage(); // cervena ikona
      buttonImage.setBackground(this.cancelButton.getBackground());
      this.cancelButton.setImage(buttonImage); // obrazek tlacitka
      this.cancelButton.addSelectionListener(new InsurerFilterCancelListener(this)); // posluchac kliku
      layoutData = new org.eclipse.swt.layout.FormData(); // data pro rozmisteni tlacitka
      // Cancel is anchored to the right edge and to the list; OK is attached to Cancel, so moving
      // Cancel moves both.
      layoutData.right = new org.eclipse.swt.layout.FormAttachment(100, -10);
      layoutData.width = AppContext.scale(90);
      if (this.filterTable == null) {
        layoutData.top = new org.eclipse.swt.layout.FormAttachment(0);
      } else {
        layoutData.top = new org.eclipse.swt.layout.FormAttachment(this.filterTable, 15);
      }
      layoutData.bottom = new org.eclipse.swt.layout.FormAttachment(100);
      this.cancelButton.setLayoutData(layoutData);

      layoutData = new org.eclipse.swt.layout.FormData(); // data pro rozmisteni tlacitka
      layoutData.right = new org.eclipse.swt.layout.FormAttachment(this.cancelButton, -10);
      layoutData.width = AppContext.scale(90);
      layoutData.top = new org.eclipse.swt.layout.FormAttachment(this.cancelButton, 0, 128);
      layoutData.bottom = new org.eclipse.swt.layout.FormAttachment(100);
      this.okButton.setLayoutData(layoutData);

      this.shell.layout(true, true);
      // pack() resizes the shell to its preferred size, replacing the 400 by 300 set earlier.
      this.shell.pack();
      // The bounds are read after pack() so centring uses the final size. For example, a parent at
      // 0,0 sized 1000 by 800 and a dialog of 300 by 200 give 350,300.
      dialogBounds = this.shell.getBounds();
      // vycentruj okno vzhledem k rodicovskemu oknu
      this.shell.setLocation(
          parentBounds.x + parentBounds.width/2 - dialogBounds.width/2,
          parentBounds.y + parentBounds.height/2 - dialogBounds.height/2);
      // vyvolej udalost vyberu prepinace pro nastaveni pocatecniho stavu
      org.eclipse.swt.widgets.Event selectionEvent = new org.eclipse.swt.widgets.Event();
      // The checkbox listener runs here, before the shell is opened, so the initial state is set
      // while the window is still hidden.
      selectionEvent.widget = this.clearFilterCheckbox;
      this.clearFilterCheckbox.notifyListeners(org.eclipse.swt.SWT.Selection, selectionEvent);
    } finally {
      // uvolni pozadi
      AppSupport.disableShading();
    }

    // zobrazeni okna a jeho vyuziti
      this.shell.setImage(CyanSwirlIcon.getImage());
      this.shell.open();
      while (!this.shell.isDisposed()) {
        org.eclipse.swt.widgets.Display display = org.eclipse.swt.widgets.Display.getDefault();
        // An exception from event dispatch is caught and the loop goes on, so a failing handler
        // does not end the dialog.
        try {
          if (!display.readAndDispatch()) {
            display.sleep();
          }
        } catch (Exception ex) {
          continue;
        }
      }
      this.shell.dispose(); // odstraneni nepotrebneho okna po zavreni
    return this.result; // vrat zda se kliklo na Ok nebo Storno
  }
}
