package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.graphics.Point;

/**
 * Builds the destination shortcut menu on each selection and keeps it on the item, so its ICP
 * entry follows the document as it is now.
 */
final class DestinationAddressMenuListener
implements org.eclipse.swt.events.SelectionListener {

  /**
   * menuListener handles only the "domů" entry; the other entries get their own listeners with
   * this object as owner.
   */
  private org.eclipse.swt.widgets.Listener menuListener;
  /**
   * textField, mode and form are package-visible, and the entry listeners receive this object.
   */
  final org.eclipse.swt.widgets.Text textField;
  final int mode;
  final FormContext form;

  DestinationAddressMenuListener(final FormContext form, final org.eclipse.swt.widgets.Listener menuListener,
      final int mode, final org.eclipse.swt.widgets.Text textField) {
    super();
    this.form = form;
    this.menuListener = menuListener;
    this.mode = mode;
    this.textField = textField;
  }

  @Override
  public final void widgetSelected(final org.eclipse.swt.events.SelectionEvent e) {
    org.eclipse.swt.widgets.Button item;
    org.eclipse.swt.widgets.Menu menu;
    org.eclipse.swt.widgets.MenuItem i;
    org.eclipse.swt.graphics.Point p;

    try {
      AppContext.log("    dlg_EditTransport.editor(KAM), adrmenu.selected ->");

      // The event source must be the item this listener is attached to; the previous menu is read
      // from it, disposed, and the new one stored back on it.
      item = (org.eclipse.swt.widgets.Button)e.widget;
      menu = item.getMenu();
      if (menu != null) {
        menu.dispose();
      }
      AppContext.log("    dlg_EditTransport.editor(KAM), adrmenu.selected: init");

      menu = new org.eclipse.swt.widgets.Menu(form.form.shell, 8);

      i = new org.eclipse.swt.widgets.MenuItem(menu, 8);
      i.setText("domů");
      i.addListener(org.eclipse.swt.SWT.Selection, menuListener);
      // "domů" is always present and is the default item.
      menu.setDefaultItem(i);

      // The "do požadujícího ZZ" entry is added only when the document holds a non-empty ICP
      // text; a missing ICP node yields an empty string and the entry is skipped.
      final ItemTree icpNode = ReportDocument.findByName(form.form.itemTree, "ICP");
      final String icp = icpNode!=null?icpNode.getItem("text").stringValue:"";
      if (icp.length()>0) {
        i = new org.eclipse.swt.widgets.MenuItem(menu, 8);
        i.setText("do požadujícího ZZ");
        i.addSelectionListener(new IcpAddressListener(this, icp));
      }

      i = new org.eclipse.swt.widgets.MenuItem(menu, 8);
      i.setText("do jiného ZZ");
      i.addSelectionListener(new ZzAddressListener(this));

      i = new org.eclipse.swt.widgets.MenuItem(menu, 8);
      i.setText("ostatní");
      i.addSelectionListener(new OtherAddressListener(this));

      // The menu is kept on the item until the next selection rebuilds it.
      item.setMenu(menu);

      p = new org.eclipse.swt.graphics.Point(0, 0);
      p.x = 0;
      p.y = AppContext.getMenuOffset();

      // The menu opens at the item's left edge, shifted down by the configured offset, in screen
      // coordinates.
      p = item.toDisplay(p);
      menu.setLocation(p.x, p.y);
      menu.setVisible(true);

      AppContext.log("    dlg_EditTransport.editor(KAM), adrmenu.selected <-");
    } catch (final Exception ex) {
      AppContext.log("    dlg_EditTransport.editor(KAM), adrmenu.selected ERROR: "+ex.getMessage());
    }
  }

  @Override
  public final void widgetDefaultSelected(final org.eclipse.swt.events.SelectionEvent e) {

  }

}
