/*
 * Handles the Back button by popping the current page off the dialog's shared history stack and
 * showing the entry beneath it. Back stays enabled only while an earlier page remains.
 */
package cz.jalrofen.lib.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

final class BackListener implements ActionListener
{
	// class members
	// 1. instance
	private HelpDialog dialog;

	// methods
	// 1. instance
	BackListener(HelpDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (dialog.history.size() <= 1) {
			return;
		}

		try {
			dialog.history.pop();
			String url = (String)dialog.history.peek();
			dialog.backButton.setEnabled(dialog.history.size() > 1);
			dialog.pageView.setPage(url);
		}catch (IOException ex) {
			dialog.pageView.setText("Error: " + ex);
		}
	}
}
