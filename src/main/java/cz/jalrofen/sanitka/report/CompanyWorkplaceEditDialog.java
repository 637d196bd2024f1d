/*
 * Lets the user enter or edit a workplace's identification number (IČP), name and specialty code
 * in a modal dialog, and blocks until it is closed. The constructors store the parent shell and,
 * in the second form, the starting values. showDialog lays out the fields with a FormLayout, fills
 * the specialty combo from AppContext, centres the packed shell over the parent and runs a local
 * event loop. The dialog itself is handed to the key, ICP-change, combo, OK and cancel handlers,
 * and showDialog returns result as it stands once the shell has been disposed.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.icons.GreenIcon;
import cz.jalrofen.icons.RedDotIcon;
import cz.jalrofen.icons.SteelIcon;
import cz.jalrofen.sanitka.AppContext;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

final class CompanyWorkplaceEditDialog {

    /**
     * Returned by showDialog, and stays 0 unless it is changed while the dialog is open.
     */
    int           result        = 0;
    private Shell parent        = null;
    Shell         shell         = null;
    /**
     * Starting values for the three fields; showDialog reads them but never writes the typed text
     * back.
     */
    public String icp           = "";
    public String workplaceName = "";
    public String specialty     = "";
    Button        okButton;
    private Button cancelButton;
    Text          icpField;
    Text          nameField;
    Combo         specialtyCombo;

    /**
     * icp stays empty here, so the dialog opens with the new-workplace title and with OK disabled.
     */
    public CompanyWorkplaceEditDialog(FileInfoDialog dialog, Shell shell) {
        parent = shell;
    }

    public CompanyWorkplaceEditDialog(FileInfoDialog dialog, Shell shell, String id, String name, String spec) {
        parent = shell;
        this.icp = id;
        this.workplaceName = name;
        this.specialty = spec;
    }

    public int showDialog() {
        int lineHeight = AppContext.getRowHeight();
        if (parent == null) {
            shell = new Shell(SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
        } else {
            shell = new Shell(parent, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
        }
        shell.setText(icp.isEmpty() ? "Nové pracoviště" : "Úprava pracoviště");
        shell.addTraverseListener(new ButtonKeyHandler(this));
        FormLayout dialogLayout = new FormLayout();
        // Margins are two thirds of the row height, for example 24 * 2 / 3 = 16 pixels.
        // Multiplying before the integer division keeps more precision: a 25-pixel row gives 50 /
        // 3 = 16.
        dialogLayout.marginRight = dialogLayout.marginBottom = dialogLayout.marginLeft = dialogLayout.marginTop = 2 * lineHeight / 3;
        shell.setLayout(dialogLayout);

        // IČP
        Label icpLabel = new Label(shell, SWT.NONE);
        icpLabel.setText("&Identifikační číslo pracoviště (IČP):");

        icpField = new Text(shell, SWT.SINGLE | SWT.BORDER);
        // At most 8 characters. IcpChangeHandler receives this dialog and is told of every edit.
        icpField.setTextLimit(8);
        icpField.setText(icp);
        icpField.addModifyListener(new IcpChangeHandler(this));

        FormData icpFormData = new FormData();
        icpField.setLayoutData(icpFormData);
        // The field hangs off the label's right edge with a gap of half a row, and the label is
        // centred vertically on the field. Each is placed relative to the other, and FormLayout
        // resolves both.
        icpFormData.left = new FormAttachment(icpLabel, lineHeight / 2);
        icpFormData.width = AppContext.scale(100);
        icpFormData.top = new FormAttachment(0);

        FormData icpLabelFormData = new FormData();
        icpLabel.setLayoutData(icpLabelFormData);
        icpLabelFormData.left = new FormAttachment(0);
        icpLabelFormData.top = new FormAttachment(icpField, 0, SWT.CENTER);

        // Název pracoviště
        Label nameLabel = new Label(shell, SWT.NONE);
        nameLabel.setText("&Název pracoviště:");

        nameField = new Text(shell, SWT.SINGLE | SWT.BORDER);
        // The workplace name is capped at 15 characters.
        nameField.setTextLimit(15);
        nameField.setText(workplaceName);

        FormData nameFormData = new FormData();
        nameField.setLayoutData(nameFormData);
        // The name and specialty rows start at the ICP field's left edge and stretch to the right
        // margin, each 15 pixels below the row above. Their labels end at that same edge.
        nameFormData.left = new FormAttachment(icpField, 0, SWT.LEFT);
        nameFormData.right = new FormAttachment(100);
        nameFormData.top = new FormAttachment(icpField, 15);

        FormData nameLabelFormData = new FormData();
        nameLabel.setLayoutData(nameLabelFormData);
        nameLabelFormData.left = new FormAttachment(0);
        nameLabelFormData.right = new FormAttachment(icpField, 0, SWT.LEFT);
        nameLabelFormData.top = new FormAttachment(nameField, 0, SWT.CENTER);

        // Odbornost pracoviště
        Label specialtyLabel = new Label(shell, SWT.NONE);
        specialtyLabel.setText("Odbornost pracoviště:");

        specialtyCombo = new Combo(shell, SWT.DROP_DOWN | SWT.BORDER);
        specialtyCombo.setTextLimit(3);
        // The starting text is set before any items exist, so it shows exactly as given even if it
        // matches no item. The combo also accepts at most 3 typed characters.
        specialtyCombo.setText(specialty);
        specialtyCombo.addSelectionListener(new FocusSelectHandler(this));
        specialtyCombo.addMouseListener(new ComboSelectHandler(this));

        for (Object code : AppContext.specialtyCodes) {
            String key = (String) code;
            // Codes longer than three characters are skipped. Each remaining code K with
            // description D from AppContext.specialties is listed as K, then eight spaces, then D.
            if (key.length() > 3) {
                continue;
            }
            String value = AppContext.specialties.getProperty(key);
            specialtyCombo.add(key + "        " + value);
        }

        FormData specialtyFormData = new FormData();
        specialtyCombo.setLayoutData(specialtyFormData);
        specialtyFormData.left = new FormAttachment(icpField, 0, SWT.LEFT);
        specialtyFormData.right = new FormAttachment(100);
        specialtyFormData.top = new FormAttachment(nameField, 15);

        FormData specialtyLabelFormData = new FormData();
        specialtyLabel.setLayoutData(specialtyLabelFormData);
        specialtyLabelFormData.left = new FormAttachment(0);
        specialtyLabelFormData.right = new FormAttachment(icpField, 0, SWT.LEFT);
        specialtyLabelFormData.top = new FormAttachment(specialtyCombo, 0, SWT.CENTER);

        // OK + Cancel tlačítka

        okButton = new Button(shell, SWT.PUSH);
        okButton.setText("&OK");
        okButton.setImage(GreenIcon.getImage());
        // OK starts disabled when no ICP was given, and this method never enables it later.
        okButton.setEnabled(!icp.isEmpty());
        okButton.addSelectionListener(new OkHandler(this));

        FormData okFormData = new FormData();
        okButton.setLayoutData(okFormData);
        // OK ends 10 pixels left of the centre line and Cancel starts 10 pixels right of it; both
        // are 90 scaled pixels wide. Cancel's top is tied to OK's top.
        okFormData.right = new FormAttachment(50, -10);
        okFormData.width = AppContext.scale(90);
        okFormData.top = new FormAttachment(specialtyCombo, 2 * lineHeight / 3);

        cancelButton = new Button(shell, SWT.PUSH | SWT.CANCEL);
        cancelButton.setText("&Storno");
        cancelButton.setToolTipText("zavřít okno");
        cancelButton.setImage(RedDotIcon.getImage());
        cancelButton.addSelectionListener(new CancelHandler(this));

        FormData cancelFormData = new FormData();
        cancelButton.setLayoutData(cancelFormData);
        cancelFormData.left = new FormAttachment(50, 10);
        cancelFormData.width = AppContext.scale(90);
        cancelFormData.top = new FormAttachment(okButton, 0, SWT.TOP);

        // layout and then pack size the shell to its contents, which the centring below needs.
        // Without a parent, the shell keeps its default position.
        shell.layout();
        shell.pack();

        // Center dialog over parent

        if (parent != null) {
            Rectangle parentArea = parent.getBounds();
            Rectangle shellArea = shell.getBounds();

            // Example: a parent at x 200 with width 1000 and a shell 400 wide give x = 200 + 500 -
            // 200 = 500.
            int x = parentArea.x + (parentArea.width / 2) - (shellArea.width / 2);
            int y = parentArea.y + (parentArea.height / 2) - (shellArea.height / 2);
            shell.setLocation(x, y);
        }
        // assign icon
        shell.setImage(SteelIcon.getImage());

        // Open
        shell.open();

        // reset the selection
        specialtyCombo.setSelection(new Point(0, 0));

        // Message loop
        Display display = Display.getDefault();
        // Local modal loop: it dispatches pending events, sleeps when none are waiting, ignores
        // exceptions, and ends once the shell is disposed.
        while (!shell.isDisposed()) {
            boolean dispatched = true;
            try {
                dispatched = display.readAndDispatch();
            } catch (Exception e) {
                // NOP
            }
            if (!dispatched) {
                try {
                    display.sleep();
                } catch (Exception e) {
                    // NOP
                }
            }
        }

        // Release resources
        shell.dispose();

        // Returns result as it was left while the dialog was open; this method itself never
        // changes it.
        return result;

    }
}
