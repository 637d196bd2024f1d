package cz.jalrofen.sanitka.report;

import cz.jalrofen.document.ItemTree;
import cz.jalrofen.document.ReportDocument;
import cz.jalrofen.sanitka.AppContext;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.internal.win32.POINT;

/**
 * Builds the destination shortcut menu lazily on first selection and caches it on the item, so
 * later selections reuse the same menu and its listeners.
 */
final class AddressMenuListener2
implements org.eclipse.swt.c.B {

  private org.eclipse.swt.widgets.z menuListener;
  final org.eclipse.swt.widgets.S textField;
  final int mode;
  final FormContext form;

  AddressMenuListener2(final FormContext aform, final org.eclipse.swt.widgets.z amenuListener,
      final int amode, final org.eclipse.swt.widgets.S atextField) {
    super();
    form = aform;
    menuListener = amenuListener;
    mode = amode;
    textField = atextField;
  }

  @Override
  public final void a(final org.eclipse.swt.c.A e) {
    org.eclipse.swt.widgets.a_2 item;
    org.eclipse.swt.widgets.A menu;
    org.eclipse.swt.widgets.B i;
    POINT p;

    try {
      AppContext.log("    dlg_EditTransport.editor(KAM), adrmenu.selected ->");

      // The event source must be the item this listener is attached to; the cached menu is read
      // from and stored back on it.
      item = (org.eclipse.swt.widgets.a_2)e.g;
      menu = item.aD();
      if (menu == null) {
        AppContext.log("    dlg_EditTransport.editor(KAM), adrmenu.selected: init");

        menu = new org.eclipse.swt.widgets.A(form.form.shell, 8);

        i = new org.eclipse.swt.widgets.B(menu, 8);
        i.a("domů");
        i.a(13, menuListener);
        menu.b(i);

        // The "do požadujícího ZZ" entry is added only when the document holds a non-empty ICP
        // text; a missing ICP node yields an empty string and the entry is skipped.
        final ItemTree domyzz = ReportDocument.findByName(form.form.document, "ICP");
        final String icp = domyzz!=null?domyzz.getItem("text").boundRight:"";
        if (icp.length()>0) {
          i = new org.eclipse.swt.widgets.B(menu, 8);
          i.a("do požadujícího ZZ");
          i.a(new IcpAddressListener(this, icp));
        }

        i = new org.eclipse.swt.widgets.B(menu, 8);
        i.a("do jiného ZZ");
        i.a(new ZzAddressListener(this));

        i = new org.eclipse.swt.widgets.B(menu, 8);
        i.a("ostatní");
        i.a(new OtherAddressListener(this));

        // Storing the menu here is what stops the next selection from building it again, so the
        // ICP entry reflects the document as it was on first open.
        item.a(menu);
      }

      p = new POINT();
      p.x = 0;
      p.y = AppContext.getMenuOffset();

      // The menu opens at the item's left edge, shifted down by the configured offset, in screen
      // coordinates.
      OS.ClientToScreen(item.K, p);
      menu.a(p.x, p.y);
      menu.a(true);

      // WM_KEYDOWN se sipkou dolu
      OS.PostMessage(item.K, 0x100, 40, 0);

      AppContext.log("    dlg_EditTransport.editor(KAM), adrmenu.selected <-");
    } catch (final Exception ex) {
      AppContext.log("    dlg_EditTransport.editor(KAM), adrmenu.selected ERROR: "+ex.getMessage());
    }
  }

  @Override
  public final void b(final org.eclipse.swt.c.A e) {

  }

}
