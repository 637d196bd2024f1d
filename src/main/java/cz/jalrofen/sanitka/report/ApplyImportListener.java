/*
 * Runs the import with the directory text and the combo note from the import window, then reloads
 * the file list for the directory shown in the field.
 */
package cz.jalrofen.sanitka.report;

final class ApplyImportListener implements org.eclipse.swt.events.SelectionListener
{
	private AddressImport parent;

	ApplyImportListener(AddressImport parent)
	{
		this.parent = parent;
	}

	@Override
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e)
	{
		String path = parent.patientTree.getText();
		String note = parent.fileCombo.getText();
       
		parent.execute(path, note);	//import
    
		parent.fillFileList(parent.patientTree.getText());
	}

	@Override
	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e)
	{
	}
}
