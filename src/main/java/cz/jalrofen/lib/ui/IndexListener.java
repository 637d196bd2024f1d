/*
 * Index button handler: it pushes homeUrl onto the shared history, enables Back and shows the home
 * page. The button is shown only after setHomeUrl receives a non-null URL.
 */
package cz.jalrofen.lib.ui;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

final class IndexListener implements ActionListener
{
	// class members
	// 1. instance
	private HelpDialog dialog;

	// methods
	// 1. instance
	IndexListener(HelpDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		try {
			String url = dialog.homeUrl;
			dialog.history.push(url);
			dialog.backButton.setEnabled(true);
			dialog.pageView.setPage(url);
		}catch (IOException ex) {
			dialog.pageView.setText("Error: " + ex);
		}
	}
}
