package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.CyanSwirlIcon;
import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.lib.AppSupport;
import cz.jalrofen.lib.ui.DataControl;
import cz.jalrofen.sanitka.AppContext;

import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * dialog pro omezeni rozsahu seznamu
 */
public final class AdvancedFilterDialog {
  private org.eclipse.swt.widgets.K parentShell = null; // rodicovske okno dialogu
  org.eclipse.swt.widgets.K shell = null; // zobrazovane modalni okno
  private org.eclipse.swt.widgets.a_2 okButton = null; // cudlik potvrzeni nastaveni
  private org.eclipse.swt.widgets.a_2 cancelButton = null; // cudlik pro zruseni nastaveni

  // komponenty pro nastaveni stavu transportu
  org.eclipse.swt.widgets.a_2 clearFilterCheckbox = null; // prepinac dovolujici zrusit filtr
  org.eclipse.swt.widgets.u textLabel = null; // popisek pro vyber stavu
  DataControl stateTable = null; // seznam stavu transportu

  // komponenty pro vyber vozidla
  org.eclipse.swt.widgets.u spzLabel = null; // popisek pro pole vozidel
  DataControl spzTable = null; // seznam SPZ vozidel

  // komponenty pro vyber ridice
  org.eclipse.swt.widgets.u idLabel = null; // popisek pro pole ridicu
  DataControl idTable = null; // seznam ridicu

  int result = 0;

  // konstruktor
  public AdvancedFilterDialog(final org.eclipse.swt.widgets.K parentShell) {
    this.parentShell = parentShell;
  }

  public final int showDialog() {
    org.eclipse.swt.d.t dialogSize = null;
    org.eclipse.swt.d.v dialogBounds = null;
    org.eclipse.swt.d.v parentBounds = null;
    org.eclipse.swt.e.e dialogLayout = null;
    org.eclipse.swt.e.d layoutData = null;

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
      this.shell.a(new AdvancedKeyFilter(this)); // posluchac klaves reagujici na Enter
      dialogLayout = new org.eclipse.swt.e.e(); // vytvor rozlozeni formulare
      dialogLayout.a = 10;
      dialogLayout.b = 10;
      this.shell.a(dialogLayout); // vloz rozlozeni do okna

      // zacatek nastaveni filtru, kazdy radek ma popisek a seznam
      this.clearFilterCheckbox = new org.eclipse.swt.widgets.a_2(this.shell, 16416);
      this.clearFilterCheckbox.a(" Odstranit stávající filtr");
      layoutData = new org.eclipse.swt.e.d(); // data rozvrzeni checkboxu
      layoutData.c = new org.eclipse.swt.e.c(0);
      layoutData.e = new org.eclipse.swt.e.c(0);
      this.clearFilterCheckbox.a(layoutData);

      this.clearFilterCheckbox.a(new AdvancedEnableListener(this)); // posluchac pro zrušení filtru

      // oblast pro vyber stavu transportu
      this.textLabel = new org.eclipse.swt.widgets.u(this.shell, 0);
      this.textLabel.a(""); // popisek mezi prepinacem filtru a seznamem
      this.stateTable = new DataControl(this.shell, 2056);
      layoutData = new org.eclipse.swt.e.d(); // data rozvrzeni pole s filtrem
      layoutData.c = new org.eclipse.swt.e.c(0, 150);
      layoutData.a = 150;
      layoutData.e = new org.eclipse.swt.e.c(
          this.clearFilterCheckbox, 5);
      this.stateTable.a(layoutData);
      // vloz popisek k filtru tak aby byl svisle vycentrovany
      layoutData = new org.eclipse.swt.e.d(); // data rozvrzeni pole s filtrem
      layoutData.c = new org.eclipse.swt.e.c(0);
      layoutData.e = new org.eclipse.swt.e.c(this.stateTable, 0, 16777216);
      this.textLabel.a(layoutData);
      // polozky seznamu stavu
      this.stateTable.d("");
      this.stateTable.d("ke zpracování");
      this.stateTable.d("");
      this.stateTable.d("transport proveden");
      this.stateTable.d("doklad přiřazen");
      this.stateTable.b(AppContext.stateFilter + 1);
      // popisek a seznam SPZ vozidel
      this.spzLabel = new org.eclipse.swt.widgets.u(this.shell, 0);
      this.spzLabel.a("");
      this.spzTable = new DataControl(this.shell, 268437512);
      // definice sloupcu seznamu
      this.spzTable.a(new String[] {},
                       new int[] {});
      layoutData = new org.eclipse.swt.e.d(); // data rozvrzeni seznamu vozidel
      layoutData.c = new org.eclipse.swt.e.c(0, 150);
      layoutData.d = new org.eclipse.swt.e.c(
          this.stateTable, 0, 131072);
      layoutData.e = new org.eclipse.swt.e.c(this.stateTable, 5); // mezera 5 pod predchozim seznamem
      this.spzTable.a(layoutData);
      // vloz popisek k filtru tak aby byl svisle vycentrovany
      layoutData = new org.eclipse.swt.e.d(); // data rozvrzeni pole s filtrem
      layoutData.c = new org.eclipse.swt.e.c(0);
      layoutData.e = new org.eclipse.swt.e.c(this.spzTable, 0, 16777216);
      this.spzLabel.a(layoutData);
      // naplneni seznamu SPZ zaznamy z databaze
      try {
        ArrayList sortedList = new ArrayList();
        Statement stmt = AppContext.connection.createStatement();
        ResultSet rslt = stmt.executeQuery("SELECT * FROM VOZIDLO ORDER BY SPZ;");
        while (rslt.next()) {
          sortedList.add(rslt.getString(""));
        }
        rslt.close();
        stmt.close();
        this.spzTable.a(sortedList.toArray());
      } catch (Exception ex) {
      }
      // naplneni radku seznamu vozidel
      this.spzTable.a(36, new VehicleRowListener(this));
      try {
        this.spzTable.b(0);
        this.spzTable.b(this.spzTable.a(AppContext.vehicleFilter, 0));
      } catch (final Exception ex) {
      }

      this.idLabel = new org.eclipse.swt.widgets.u(this.shell, 0);
      this.idLabel.a("".toUpperCase() + "idič:");
      // seznam ridicu
      this.idTable = new DataControl(this.shell, 268437512);
      // definice sloupcu seznamu
      this.idTable.a(new String[] {"", "", ""},
          new int[] {0,
                 AppSupport.scaleByHeight(108),
                 AppSupport.scaleByHeight(400)});
      layoutData = new org.eclipse.swt.e.d(); // data rozvrzeni seznamu ridicu
      layoutData.c = new org.eclipse.swt.e.c(0, 150);
      layoutData.d = new org.eclipse.swt.e.c(
          this.spzTable, 0, 131072);
      layoutData.e = new org.eclipse.swt.e.c(this.spzTable, 5); // mezera 5 pod predchozim seznamem
      this.idTable.a(layoutData);
      // vloz popisek k filtru tak aby byl svisle vycentrovany
      layoutData = new org.eclipse.swt.e.d(); // data rozvrzeni pole s filtrem
      layoutData.c = new org.eclipse.swt.e.c(0);
      layoutData.e = new org.eclipse.swt.e.c(this.idTable, 0, 16777216);
      this.idLabel.a(layoutData);
      // naplneni seznamu ridicu
      try {
        // nacti a serad vsechny kody podle jejich hodnot
        Object[] codes = AppContext.drivers.keySet().toArray();
        Arrays.sort(codes, new PropertyKeyComparator2(this));
        ArrayList sortedList = new ArrayList();
        sortedList.add("");
        for (int i = 0; i < codes.length; i++) {
          sortedList.add((String)codes[i]);
        }
        this.idTable.a(sortedList.toArray());
      } catch (Exception ex) {
      }
      // naplneni radku seznamu ridicu
      this.idTable.a(36, new CodeRowListener(this));
      try {
        this.idTable.b(0);
        this.idTable.b(this.idTable.a(AppContext.driverFilter, 0));
      } catch (Exception ex) {
      }

      // OK a ZRUŠIT
      this.okButton = new org.eclipse.swt.widgets.a_2(this.shell, 8);
      this.okButton.a("");
      org.eclipse.swt.d.k buttonImage = null; // obrazek tlacitka
      buttonImage = GreenIcon.getImage(); // zelena ikona
      buttonImage.a(this.okButton.g_());
      this.okButton.b(buttonImage); // obrazek tlacitka
      this.okButton.a(new FilterApplyListener(this)); // posluchac kliku
      this.cancelButton = new org.eclipse.swt.widgets.a_2(this.shell, 264);
      this.cancelButton.a("&Storno");
      this.cancelButton.c("zavřít okno");
      buttonImage = RedDotIcon.getImage(); // cervena ikona
      buttonImage.a(this.cancelButton.g_());
      this.cancelButton.b(buttonImage); // obrazek tlacitka
      this.cancelButton.a(new FilterRefreshListener(this)); // posluchac kliku
      layoutData = new org.eclipse.swt.e.d(); // data pro rozmisteni tlacitka
      layoutData.d = new org.eclipse.swt.e.c(100, -10);
      layoutData.a = AppContext.scale(90);
      if (this.idTable == null) {
        layoutData.e = new org.eclipse.swt.e.c(0);
      } else {
        layoutData.e = new org.eclipse.swt.e.c(this.idTable, 15);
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
