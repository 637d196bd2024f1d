/*
 * Applies the selection dialog's choices to its ClaimWindow: combo index 0 enables filtering,
 * index 1 skips insurers, and any other index sets a three-character insurer filter; it also
 * copies the button state into dirty and resets pageNumber to 1. The selection shell is always
 * closed, even after an error.
 */
package cz.jalrofen.sanitka.report;

import cz.jalrofen.lib.i.AppInfo;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.MessageBox;

final class DetailInitListener implements SelectionListener
{
    private ClaimWindow detailDialog;

    DetailInitListener(ClaimWindow detailDialog)
    {
        this.detailDialog = detailDialog;
    }

    @Override
    public final void widgetSelected(SelectionEvent e)
    {
        try {
            // Takes the first three characters of the combo text; text shorter than three
            // characters throws, and the catch below reports it, leaving the remaining fields
            // unchanged.
            detailDialog.insurerFilter = detailDialog.insurerCombo.getText().substring(0, 3);
            // Indexes 0 and 1 clear the filter; any higher index keeps the three-character prefix.
            if (detailDialog.insurerCombo.getSelectionIndex() <= 1)
                detailDialog.insurerFilter = "";
            detailDialog.filterEnabled = detailDialog.insurerCombo.getSelectionIndex() == 0;
            detailDialog.skipInsurers = detailDialog.insurerCombo.getSelectionIndex() == 1;

            detailDialog.dirty = detailDialog.newPageButton.getSelection();
            detailDialog.pageNumber = 1;
        } catch (Exception ex) {
            MessageBox msgDlg = new MessageBox(detailDialog.shell, 65569);
            msgDlg.setText(AppInfo.getAppName());
            msgDlg.setMessage("Do\u0161lo k chyb\u011b:\n\n" + ex.getMessage());
            msgDlg.open();
        }
        // Runs whether or not the try succeeded, so an error still closes the selection shell
        // after its message.
        detailDialog.selectionShell.close();
    }

    @Override
    public final void widgetDefaultSelected(SelectionEvent e) {}
}
