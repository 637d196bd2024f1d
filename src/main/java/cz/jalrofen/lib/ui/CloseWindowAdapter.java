/*
 * Sends the window's close button to closeDialog, so closing saves geometry and hides rather than
 * disposes the frame.
 */
package cz.jalrofen.lib.ui;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class CloseWindowAdapter extends WindowAdapter
{
	// class members
	// 1. instance
	private HelpDialog dialog;

	// methods
	// 1. instance
	CloseWindowAdapter(HelpDialog dialog)
	{
		this.dialog = dialog;
	}

	public void windowClosing(WindowEvent e)
	{
		dialog.closeDialog();
	}
}
