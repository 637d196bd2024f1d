package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;
import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.C;

// handles the edit button
final class RefreshRowListener implements B
  {
    private TransportCodeSeeder dialog = null;

    RefreshRowListener(TransportCodeSeeder windowDialog)
    {
      dialog = windowDialog;
    }

    @Override
    public void a(A e)
    {
// the user will edit the current row of the transport code table
      int userRow = dialog.codeTable.bm();
      if (userRow < 0)
      { dialog.editButton.c(false); return; }

      dialog.codeTable.z();
      dialog.codeTable.m(userRow);
// invoke code properties dialog with initial values
      String original = (String) dialog.codeTable.h(userRow).f("ID");
      try
        {
          TransportCodeDialog props = new TransportCodeDialog(dialog.dialog, original);
          if (props.open() != 0)
          {
            dialog.codeTable.h(userRow).a(new String[] {
              props.code, props.description, props.distanceFrom, props.distanceTo,
              TransportCodeSeeder.priceFormat.format(props.bodyKm), props.insurerId });
            dialog.codeTable.h(userRow).a("ID", props.oid);
          }
        } catch (Exception ex)
        { C msg = new C(dialog.dialog, 65569);
          msg.b(AppInfo.getAppName());
          msg.a(ex.getMessage());
          msg.b(); }
    }

    @Override public void b(A arg0) {}
  }
