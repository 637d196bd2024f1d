/*
 * Reacts to activated links in the help pane. File and jar-file links open in the pane and go onto
 * the shared history, while other links go to the system browser when the desktop supports
 * browsing.
 */
package cz.jalrofen.lib.ui;

import java.awt.Desktop;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HyperlinkHandler implements HyperlinkListener
{
	// class members
	// 1. instance
	private HelpDialog dialog;

	// methods
	// 1. instance
	HyperlinkHandler(HelpDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void hyperlinkUpdate(HyperlinkEvent e)
	{
		if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
			try {
				String urlString = e.getURL().toString();
				if (urlString.startsWith("file:") || urlString.startsWith("jar:file:")) {
					// The push comes before setPage, so a link that fails to load still stays in
					// history, with its error shown as text.
					dialog.history.push(urlString);
					dialog.backButton.setEnabled(true);
	                dialog.pageView.setPage(e.getURL());
				}
				else {
					Desktop desktop;			
					// When browsing is unsupported nothing happens, and browse failures are
					// dropped.
					if ((desktop = Desktop.getDesktop()).isSupported(Desktop.Action.BROWSE)) {
						try {
							desktop.browse(e.getURL().toURI());
						}catch(Exception err){
						}
					}
				}
            }catch (Exception ex) {
        		dialog.pageView.setText("Error: "+ex);
            }
		}
	}
}
