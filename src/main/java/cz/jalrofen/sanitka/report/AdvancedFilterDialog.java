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
  private org.eclipse.swt.widgets.Shell parentShell = null; // rodicovske okno dialogu
  org.eclipse.swt.widgets.Shell shell = null; // zobrazovane modalni okno
  private org.eclipse.swt.widgets.Button okButton = null; // cudlik potvrzeni nastaveni
  private org.eclipse.swt.widgets.Button cancelButton = null; // cudlik pro zruseni nastaveni

  // komponenty pro nastaveni stavu transportu
  org.eclipse.swt.widgets.Button clearFilterCheckbox = null; // prepinac dovolujici zrusit filtr
  org.eclipse.swt.widgets.Label textLabel = null; // popisek pro vyber stavu
  DataControl stateTable = null; // seznam stavu transportu

  // komponenty pro vyber vozidla
  org.eclipse.swt.widgets.Label spzLabel = null; // popisek pro pole vozidel
  DataControl spzTable = null; // seznam SPZ vozidel

  // komponenty pro vyber ridice
  org.eclipse.swt.widgets.Label idLabel = null; // popisek pro pole ridicu
  DataControl idTable = null; // seznam ridicu

  int result = 0;

  // konstruktor
  public AdvancedFilterDialog(final org.eclipse.swt.widgets.Shell parentShell) {
    this.parentShell = parentShell;
  }

  public final int showDialog() {
    org.eclipse.swt.graphics.Point dialogSize = null;
    org.eclipse.swt.graphics.Rectangle dialogBounds = null;
    org.eclipse.swt.graphics.Rectangle parentBounds = null;
    org.eclipse.swt.layout.FormLayout dialogLayout = null;
    org.eclipse.swt.layout.FormData layoutData = null;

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
      this.shell.addTraverseListener(new AdvancedKeyFilter(this)); // posluchac klaves reagujici na Enter
      dialogLayout = new org.eclipse.swt.layout.FormLayout(); // vytvor rozlozeni formulare
      dialogLayout.marginWidth = 10;
      dialogLayout.marginHeight = 10;
      this.shell.setLayout(dialogLayout); // vloz rozlozeni do okna

      // zacatek nastaveni filtru, kazdy radek ma popisek a seznam
      this.clearFilterCheckbox = new org.eclipse.swt.widgets.Button(this.shell, 16416);
      this.clearFilterCheckbox.setText(" Odstranit stávající filtr");
      layoutData = new org.eclipse.swt.layout.FormData(); // data rozvrzeni checkboxu
      layoutData.left = new org.eclipse.swt.layout.FormAttachment(0);
      layoutData.top = new org.eclipse.swt.layout.FormAttachment(0);
      this.clearFilterCheckbox.setLayoutData(layoutData);

      this.clearFilterCheckbox.addSelectionListener(new AdvancedEnableListener(this)); // posluchac pro zrušení filtru

      // oblast pro vyber stavu transportu
      this.textLabel = new org.eclipse.swt.widgets.Label(this.shell, 0);
      this.textLabel.setText(""); // popisek mezi prepinacem filtru a seznamem
      this.stateTable = new DataControl(this.shell, 2056);
      layoutData = new org.eclipse.swt.layout.FormData(); // data rozvrzeni pole s filtrem
      layoutData.left = new org.eclipse.swt.layout.FormAttachment(0, 150);
      layoutData.width = 150;
      layoutData.top = new org.eclipse.swt.layout.FormAttachment(
          this.clearFilterCheckbox, 5);
      this.stateTable.setLayoutData(layoutData);
      // vloz popisek k filtru tak aby byl svisle vycentrovany
      layoutData = new org.eclipse.swt.layout.FormData(); // data rozvrzeni pole s filtrem
      layoutData.left = new org.eclipse.swt.layout.FormAttachment(0);
      layoutData.top = new org.eclipse.swt.layout.FormAttachment(this.stateTable, 0, 16777216);
      this.textLabel.setLayoutData(layoutData);
      // polozky seznamu stavu
      this.stateTable.addItem("");
      this.stateTable.addItem("ke zpracování");
      this.stateTable.addItem("");
      this.stateTable.addItem("transport proveden");
      this.stateTable.addItem("doklad přiřazen");
      this.stateTable.select(AppContext.filterStateIndex + 1);
      // popisek a seznam SPZ vozidel
      this.spzLabel = new org.eclipse.swt.widgets.Label(this.shell, 0);
      this.spzLabel.setText("");
      this.spzTable = new DataControl(this.shell, 268437512);
      // definice sloupcu seznamu
      this.spzTable.setColumns(new String[] {},
                       new int[] {});
      layoutData = new org.eclipse.swt.layout.FormData(); // data rozvrzeni seznamu vozidel
      layoutData.left = new org.eclipse.swt.layout.FormAttachment(0, 150);
      layoutData.right = new org.eclipse.swt.layout.FormAttachment(
          this.stateTable, 0, 131072);
      layoutData.top = new org.eclipse.swt.layout.FormAttachment(this.stateTable, 5); // mezera 5 pod predchozim seznamem
      this.spzTable.setLayoutData(layoutData);
      // vloz popisek k filtru tak aby byl svisle vycentrovany
      layoutData = new org.eclipse.swt.layout.FormData(); // data rozvrzeni pole s filtrem
      layoutData.left = new org.eclipse.swt.layout.FormAttachment(0);
      layoutData.top = new org.eclipse.swt.layout.FormAttachment(this.spzTable, 0, 16777216);
      this.spzLabel.setLayoutData(layoutData);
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
        this.spzTable.setItems(sortedList.toArray());
      } catch (Exception ex) {
      }
      // naplneni radku seznamu vozidel
      this.spzTable.addListener(org.eclipse.swt.SWT.SetData, new VehicleRowListener(this));
      try {
        this.spzTable.select(0);
        this.spzTable.select(this.spzTable.indexOf(AppContext.filterSpz, 0));
      } catch (final Exception ex) {
      }

      this.idLabel = new org.eclipse.swt.widgets.Label(this.shell, 0);
      this.idLabel.setText("".toUpperCase() + "idič:");
      // seznam ridicu
      this.idTable = new DataControl(this.shell, 268437512);
      // definice sloupcu seznamu
      this.idTable.setColumns(new String[] {"", "", ""},
          new int[] {0,
                 AppSupport.scaleByHeight(108),
                 AppSupport.scaleByHeight(400)});
      layoutData = new org.eclipse.swt.layout.FormData(); // data rozvrzeni seznamu ridicu
      layoutData.left = new org.eclipse.swt.layout.FormAttachment(0, 150);
      layoutData.right = new org.eclipse.swt.layout.FormAttachment(
          this.spzTable, 0, 131072);
      layoutData.top = new org.eclipse.swt.layout.FormAttachment(this.spzTable, 5); // mezera 5 pod predchozim seznamem
      this.idTable.setLayoutData(layoutData);
      // vloz popisek k filtru tak aby byl svisle vycentrovany
      layoutData = new org.eclipse.swt.layout.FormData(); // data rozvrzeni pole s filtrem
      layoutData.left = new org.eclipse.swt.layout.FormAttachment(0);
      layoutData.top = new org.eclipse.swt.layout.FormAttachment(this.idTable, 0, 16777216);
      this.idLabel.setLayoutData(layoutData);
      // naplneni seznamu ridicu
      try {
        // nacti a serad vsechny kody podle jejich hodnot
        Object[] codes = AppContext.driverNames.keySet().toArray();
        Arrays.sort(codes, new AdvancedFilterDriverComparator(this));
        ArrayList sortedList = new ArrayList();
        sortedList.add("");
        for (int i = 0; i < codes.length; i++) {
          sortedList.add((String)codes[i]);
        }
        this.idTable.setItems(sortedList.toArray());
      } catch (Exception ex) {
      }
      // naplneni radku seznamu ridicu
      this.idTable.addListener(org.eclipse.swt.SWT.SetData, new CodeRowListener(this));
      try {
        this.idTable.select(0);
        this.idTable.select(this.idTable.indexOf(AppContext.filterId, 0));
      } catch (Exception ex) {
      }

      // OK a ZRUŠIT
      this.okButton = new org.eclipse.swt.widgets.Button(this.shell, 8);
      this.okButton.setText("");
      org.eclipse.swt.graphics.Image buttonImage = null; // obrazek tlacitka
      buttonImage = GreenIcon.getImage(); // zelena ikona
      buttonImage.setBackground(this.okButton.getBackground());
      this.okButton.setImage(buttonImage); // obrazek tlacitka
      this.okButton.addSelectionListener(new FilterApplyListener(this)); // posluchac kliku
      this.cancelButton = new org.eclipse.swt.widgets.Button(this.shell, 264);
      this.cancelButton.setText("&Storno");
      this.cancelButton.setToolTipText("zavřít okno");
      buttonImage = RedDotIcon.getImage(); // cervena ikona
      buttonImage.setBackground(this.cancelButton.getBackground());
      this.cancelButton.setImage(buttonImage); // obrazek tlacitka
      this.cancelButton.addSelectionListener(new AdvancedFilterCancelListener(this)); // posluchac kliku
      layoutData = new org.eclipse.swt.layout.FormData(); // data pro rozmisteni tlacitka
      layoutData.right = new org.eclipse.swt.layout.FormAttachment(100, -10);
      layoutData.width = AppContext.scale(90);
      if (this.idTable == null) {
        layoutData.top = new org.eclipse.swt.layout.FormAttachment(0);
      } else {
        layoutData.top = new org.eclipse.swt.layout.FormAttachment(this.idTable, 15);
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
      this.shell.pack();
      dialogBounds = this.shell.getBounds();
      // vycentruj okno vzhledem k rodicovskemu oknu
      this.shell.setLocation(
          parentBounds.x + parentBounds.width/2 - dialogBounds.width/2,
          parentBounds.y + parentBounds.height/2 - dialogBounds.height/2);
      // vyvolej udalost vyberu prepinace pro nastaveni pocatecniho stavu
      org.eclipse.swt.widgets.Event selectionEvent = new org.eclipse.swt.widgets.Event();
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
