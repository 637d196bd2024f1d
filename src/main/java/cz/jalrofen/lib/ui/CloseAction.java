/*
 * Action bound to Escape in HelpDialog; it ends in closeDialog, which saves geometry and hides the
 * frames.
 */
package cz.jalrofen.lib.ui;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class CloseAction extends AbstractAction 
{
	// class members
	// 1. instance
	private HelpDialog dialog;

	// methods
	// 1. instance
	CloseAction(HelpDialog dialog)
	{
		this.dialog = dialog;
	}

	public void actionPerformed(ActionEvent e) 
	{
		dialog.closeDialog();
	}
}
