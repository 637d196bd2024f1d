package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.c.A;
import org.eclipse.swt.c.B;
import org.eclipse.swt.widgets.MessageBox;

final class EditCenterListener implements B {

    private CostCentreDialog mainForm;

    EditCenterListener(CostCentreDialog mainForm) {
        this.mainForm = mainForm;
    }

    @Override
    public final void a(A event) {
        int i = mainForm.table.bm();

        // With nothing selected the button is disabled and no dialog opens.
        if (i < 0) {
            mainForm.editButton.c(false);
            return;
        }

        String id = (String) mainForm.table.h(i).f("ID");
        try {
            CostCentreDialog2 f = new CostCentreDialog2(mainForm.shell, id);
            // The row is updated only when the dialog returns nonzero; the key is also replaced
            // from the dialog result.
            if (f.open() != 0) {
                mainForm.table.h(i).a(new String[]{f.code, f.description, f.validFrom, f.validTo});
                mainForm.table.h(i).a("ID", f.recordId);
            }
        } catch (Exception e) {
            MessageBox info = new MessageBox(mainForm.shell, 65569);
            info.b(AppInfo.getAppName());
            info.a(e.getMessage());
            info.b();
        }
    }

    @Override
    public final void b(A event) {
    }
}
