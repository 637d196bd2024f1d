package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.internal.win32.OS;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Modal dialog for entering a workplace identifier, name and specialty. showDialog blocks until
 * the shell is disposed and returns 1 only when OK was accepted, otherwise 0.
 */
final class WorkplaceDialog2 {

    int           result        = 0;
    private Shell parent        = null;
    Shell         shell         = null;
    public String icp           = "";
    public String workplaceName = "";
    public String specialty     = "";
    Button        okButton;
    private Button cancelButton;
    Text          icpField;
    Text          nameField;
    Combo         specialtyCombo;

    public WorkplaceDialog2(FileInfoDialog dialog, Shell shell) {
        parent = shell;
    }

    /**
     * Pre-fills the fields for editing; a non-empty id makes the title read as an edit and enables
     * OK from the start.
     */
    public WorkplaceDialog2(FileInfoDialog dialog, Shell shell, String id, String name, String spec) {
        parent = shell;
        this.icp = id;
        this.workplaceName = name;
        this.specialty = spec;
    }

    public int showDialog() {
        int lineHeight = AppContext.rowHeight();
        if (parent == null) {
            shell = new Shell(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
        } else {
            shell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
        }
        shell.a(icp.isEmpty() ? "Nové pracoviště" : "Úprava pracoviště");
        shell.a(new ButtonKeyHandler(this));
        FormLayout dialogLayout = new FormLayout();
        // All four margins get two thirds of a row height, e.g. a row height of 21 gives 14.
        dialogLayout.e = dialogLayout.f = dialogLayout.c = dialogLayout.d = 2 * lineHeight / 3;
        shell.a(dialogLayout);

        // IČP
        Label icpLabel = new Label(shell, SWT.NONE);
        icpLabel.a("&Identifikační číslo pracoviště (IČP):");

        icpField = new Text(shell, SWT.SINGLE | SWT.BORDER);
        icpField.n_(8);
        icpField.b(icp);
        icpField.a(new IcpChangeHandler(this));

        FormData icpFormData = new FormData();
        icpField.a(icpFormData);
        // The field sits to the right of its label, so the label must exist before this attachment
        // is built.
        icpFormData.c = new FormAttachment(icpLabel, lineHeight / 2);
        icpFormData.a = AppContext.scale(100);
        icpFormData.e = new FormAttachment(0);

        FormData icpLabelFormData = new FormData();
        icpLabel.a(icpLabelFormData);
        icpLabelFormData.c = new FormAttachment(0);
        // The label is vertically centred on the field rather than pinned to the top, so the pair
        // stays aligned whatever the font height.
        icpLabelFormData.e = new FormAttachment(icpField, 0, SWT.CENTER);

        // Název pracoviště
        Label nameLabel = new Label(shell, SWT.NONE);
        nameLabel.a("&Název pracoviště:");

        nameField = new Text(shell, SWT.SINGLE | SWT.BORDER);
        nameField.n_(15);
        nameField.b(workplaceName);

        FormData nameFormData = new FormData();
        nameField.a(nameFormData);
        // Name and specialty start at the IČP field's left edge so all inputs share one column.
        nameFormData.c = new FormAttachment(icpField, 0, SWT.LEFT);
        nameFormData.d = new FormAttachment(100);
        nameFormData.e = new FormAttachment(icpField, 15);

        FormData nameLabelFormData = new FormData();
        nameLabel.a(nameLabelFormData);
        nameLabelFormData.c = new FormAttachment(0);
        nameLabelFormData.d = new FormAttachment(icpField, 0, SWT.LEFT);
        nameLabelFormData.e = new FormAttachment(nameField, 0, SWT.CENTER);

        // Odbornost pracoviště
        Label specialtyLabel = new Label(shell, SWT.NONE);
        specialtyLabel.a("Odbornost pracoviště:");

        specialtyCombo = new Combo(shell, SWT.DROP_DOWN | SWT.BORDER);
        specialtyCombo.m(3);
        specialtyCombo.d(specialty);
        specialtyCombo.a(new FocusSelectHandler(this));
        specialtyCombo.a(new ComboSelectHandler(this));

        // Only keys of at most three characters are listed, matching the three-character code that
        // OkHandler cuts from the selection.
        for (Object code : AppContext.specialtyCodes) {
            String key = (String) code;
            if (key.length() > 3) {
                continue;
            }
            String value = AppContext.specialtyNames.getProperty(key);
            // The code comes first, padded with spaces, so the first three characters of an item
            // are the code itself.
            specialtyCombo.a(key + "        " + value);
        }
        // set the width of the drop-down list (CB_SETDROPPEDWIDTH)
        OS.SendMessage(specialtyCombo.K, 352, 380, 0);

        FormData specialtyFormData = new FormData();
        specialtyCombo.a(specialtyFormData);
        specialtyFormData.c = new FormAttachment(icpField, 0, SWT.LEFT);
        specialtyFormData.d = new FormAttachment(100);
        specialtyFormData.e = new FormAttachment(nameField, 15);

        FormData specialtyLabelFormData = new FormData();
        specialtyLabel.a(specialtyLabelFormData);
        specialtyLabelFormData.c = new FormAttachment(0);
        specialtyLabelFormData.d = new FormAttachment(icpField, 0, SWT.LEFT);
        specialtyLabelFormData.e = new FormAttachment(specialtyCombo, 0, SWT.CENTER);

        // OK + Cancel tlačítka

        okButton = new Button(shell, SWT.PUSH);
        okButton.a("&OK");
        okButton.b(GreenIcon.getImage());
        // OK stays disabled for a new workplace until IcpChangeHandler sees text in the IČP field.
        okButton.c(!icp.isEmpty());
        okButton.a(new OkHandler(this));

        FormData okFormData = new FormData();
        okButton.a(okFormData);
        // OK ends 10 pixels left of the centre and Cancel starts 10 pixels right of it, giving a
        // 20-pixel gap around the middle.
        okFormData.d = new FormAttachment(50, -10);
        okFormData.a = AppContext.scale(90);
        okFormData.e = new FormAttachment(specialtyCombo, 2 * lineHeight / 3);

        cancelButton = new Button(shell, SWT.PUSH | SWT.CANCEL);
        cancelButton.a("&Storno");
        cancelButton.c("zavřít okno");
        cancelButton.b(RedDotIcon.getImage());
        cancelButton.a(new CancelHandler(this));

        FormData cancelFormData = new FormData();
        cancelButton.a(cancelFormData);
        cancelFormData.c = new FormAttachment(50, 10);
        cancelFormData.a = AppContext.scale(90);
        cancelFormData.e = new FormAttachment(okButton, 0, SWT.TOP);

        // Packing must happen before the bounds are read for centring, otherwise the size used is
        // not the final one.
        shell.U();
        shell.aR();

        // Center dialog over parent

        if (parent != null) {
            Rectangle parentArea = parent.ar();
            Rectangle shellArea = shell.ar();

            // Centres on the parent, e.g. a parent at x 100 with width 800 and a shell width 300
            // gives 100 + 400 - 150 = 350.
            int x = parentArea.a + (parentArea.c / 2) - (shellArea.c / 2);
            int y = parentArea.b + (parentArea.d / 2) - (shellArea.d / 2);
            shell.E(x, y);
        }
        // assign icon
        shell.b(SteelIcon.getImage());

        // Open
        shell.bl();

        // reset the selection
        specialtyCombo.a(new Point(0, 0));

        // Message loop
        Display display = Display.s();
        // Exceptions from dispatching are swallowed so that one failing handler cannot end the
        // loop while the dialog is still open.
        while (!shell.bA()) {
            boolean dispatched = true;
            try {
                dispatched = display.G();
            } catch (Exception e) {
                // NOP
            }
            if (!dispatched) {
                try {
                    display.K();
                } catch (Exception e) {
                    // NOP
                }
            }
        }

        // Release resources
        shell.h();

        // The value is set only by OkHandler; closing by any other route leaves 0.
        return result;

    }
}
