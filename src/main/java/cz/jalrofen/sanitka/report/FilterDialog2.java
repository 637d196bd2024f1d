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
public final class FilterDialog2 {
  private org.eclipse.swt.widgets.K parentShell = null; // rodicovske okno dialogu
  org.eclipse.swt.widgets.K shell = null; // zobrazovane modalni okno
  private org.eclipse.swt.widgets.a_2 okButton = null; // cudlik potvrzeni nastaveni
  private org.eclipse.swt.widgets.a_2 cancelButton = null; // cudlik pro zruseni nastaveni

  org.eclipse.swt.widgets.a_2 clearFilterCheckbox = null; // prepinac dovolujici zrusit filtr
  org.eclipse.swt.widgets.u filterLabel = null; // popisek pro pole s volbami filtru
  DataControl filterTable = null; // seznam polozek pro filtr

  int result = 0;

  // konstruktor
  public FilterDialog2(final org.eclipse.swt.widgets.K parentShell) {
    this.parentShell = parentShell;
  }

  public final int showDialog() {
    org.eclipse.swt.widgets.Q dialogRow = null;
    org.eclipse.swt.d.t dialogSize = null;
    org.eclipse.swt.d.v dialogBounds = null;
    org.eclipse.swt.d.v parentBounds = null;
    org.eclipse.swt.e.e dialogLayout = null;
    org.eclipse.swt.e.d layoutData = null;
    Statement stmt = null;
    ResultSet rslt = null;

    try {
      // zobraz a zamkni pozadi
      AppSupport.enableShading();

      // vytvoreni okna
      if (this.parentShell == null) {
        this.shell = new org.eclipse.swt.widgets.K(67680);
      } else {
        this.shell = new org.eclipse.swt.widgets.K(this.parentShell, 67680);
      }
      dialogSize = new org.eclipse.swt.d.t(400, 300); // rozmery okna
      this.shell.c(dialogSize);
      parentBounds = this.parentShell.ar(); // rozmery nadrazeneho okna

      this.shell.a(" Pokročilý filtr"); // nazev okna
      this.shell.a(new TextKeyFilter(this)); // posluchac klaves reagujici na Enter
      dialogLayout = new org.eclipse.swt.e.e(); // vytvor rozlozeni formulare
      dialogLayout.a = 10;
      dialogLayout.b = 10;
      this.shell.a(dialogLayout); // vloz rozlozeni do okna

      // zacatek nastaveni filtru
      this.clearFilterCheckbox = new org.eclipse.swt.widgets.a_2(this.shell, 16416);
      this.clearFilterCheckbox.a(" Odstranit stávající filtr");
      layoutData = new org.eclipse.swt.e.d(); // data rozvrzeni checkboxu
      layoutData.c = new org.eclipse.swt.e.c(0);
      layoutData.e = new org.eclipse.swt.e.c(0);
      this.clearFilterCheckbox.a(layoutData);

      this.clearFilterCheckbox.a(new FilterEnableListener(this)); // posluchac pro zrušení filtru

      this.filterLabel = new org.eclipse.swt.widgets.u(this.shell, 0);
      this.filterLabel.a(""); // popisek mezi prepinacem filtru a seznamem

      this.filterTable = new DataControl(this.shell, 2052);
      layoutData = new org.eclipse.swt.e.d(); // data rozvrzeni pole s filtrem
      layoutData.c = new org.eclipse.swt.e.c(0, 150);
      layoutData.a = 150;
      layoutData.e = new org.eclipse.swt.e.c(
          this.clearFilterCheckbox, 5);
      this.filterTable.a(layoutData);
      // vloz popisek k filtru tak aby byl svisle vycentrovany
      layoutData = new org.eclipse.swt.e.d(); // data rozvrzeni pole s filtrem
      layoutData.c = new org.eclipse.swt.e.c(0);
      layoutData.e = new org.eclipse.swt.e.c(this.filterTable, 0, 16777216);
      this.filterLabel.a(layoutData);
      // sloupce seznamu filtru
      this.filterTable.a(true, null, true);
      this.filterTable.a(new String[] {"", "Nazev"},
                         new int[] {-1, 540});
      this.filterTable.n_().a(new ItemActivateListener(this));
      // nacti polozky platne k prvnimu dni zvoleneho mesice
      try {
        String dateString = "1." + (AppContext.month+1) + "." + AppContext.year;
        stmt = Database.getConnection().createStatement();
        rslt = stmt.executeQuery(
               Database.selectQuery(-1, -1)
             + " AND (PLATNOST_OD <= '" + dateString + "')"
             + " AND ('" + dateString + "' <= PLATNOST_DO)"
             + " ORDER BY ID");
        while (rslt.next()) {
          dialogRow = this.filterTable.d(""+rslt.getInt(""));
          dialogRow.a(1, rslt.getString("NAZEV"));
        }
        rslt.close();
        stmt.close();
      } catch (final Exception e) {
      }
      // vyber v seznamu aktualni filtr
      this.filterTable.b(AppContext.filterCode);

      // OK a ZRUŠIT
      this.okButton = new org.eclipse.swt.widgets.a_2(this.shell, 8);
      this.okButton.a("");
      org.eclipse.swt.d.k buttonImage = null; // obrazek tlacitka
      buttonImage = GreenIcon.getImage(); // zelena ikona
      buttonImage.a(this.okButton.g_());
      this.okButton.b(buttonImage); // obrazek tlacitka
      this.okButton.a(new ApplyFilterListener(this)); // posluchac kliku
      this.cancelButton = new org.eclipse.swt.widgets.a_2(this.shell, 264);
      this.cancelButton.a("&Storno");
      this.cancelButton.c("zavřít okno");
      buttonImage = RedDotIcon.getImage(); // cervena ikona
      buttonImage.a(this.cancelButton.g_());
      this.cancelButton.b(buttonImage); // obrazek tlacitka
      this.cancelButton.a(new CloseDialogListener4(this)); // posluchac kliku
      layoutData = new org.eclipse.swt.e.d(); // data pro rozmisteni tlacitka
      layoutData.d = new org.eclipse.swt.e.c(100, -10);
      layoutData.a = AppContext.scale(90);
      if (this.filterTable == null) {
        layoutData.e = new org.eclipse.swt.e.c(0);
      } else {
        layoutData.e = new org.eclipse.swt.e.c(this.filterTable, 15);
      }
      layoutData.f = new org.eclipse.swt.e.c(100);
      this.cancelButton.a(layoutData);

      layoutData = new org.eclipse.swt.e.d(); // data pro rozmisteni tlacitka
      layoutData.d = new org.eclipse.swt.e.c(this.cancelButton, -10);
      layoutData.a = AppContext.scale(90);
      layoutData.e = new org.eclipse.swt.e.c(this.cancelButton, 0, 128);
      layoutData.f = new org.eclipse.swt.e.c(100);
      this.okButton.a(layoutData);

      this.shell.a(true, true);
      this.shell.aR();
      dialogBounds = this.shell.ar();
      // vycentruj okno vzhledem k rodicovskemu oknu
      this.shell.E(
          parentBounds.a + parentBounds.c/2 - dialogBounds.c/2,
          parentBounds.b + parentBounds.d/2 - dialogBounds.d/2);
      // vyvolej udalost vyberu prepinace pro nastaveni pocatecniho stavu
      org.eclipse.swt.widgets.o selectionEvent = new org.eclipse.swt.widgets.o();
      selectionEvent.b = this.clearFilterCheckbox;
      this.clearFilterCheckbox.b(13, selectionEvent);
    } finally {
      // uvolni pozadi
      AppSupport.disableShading();
    }

    // zobrazeni okna a jeho vyuziti
      this.shell.b(CyanSwirlIcon.getImage());
      this.shell.bl();
      while (!this.shell.bA()) {
        org.eclipse.swt.widgets.m display = org.eclipse.swt.widgets.m.s();
        try {
          if (!display.G()) {
            display.K();
          }
        } catch (Exception ex) {
          continue;
        }
      }
      this.shell.h(); // odstraneni nepotrebneho okna po zavreni
    return this.result; // vrat zda se kliklo na Ok nebo Storno
  }
}
