/*
 * On each text change, looks up the selected entry's ID and enables OK only when that ID is above
 * zero.
 */
package cz.jalrofen.lib.ui;

final class ListSelectionListener implements org.eclipse.swt.events.ModifyListener
{

	private MunicipalityDialog dialog;

	ListSelectionListener(MunicipalityDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public final void modifyText(org.eclipse.swt.events.ModifyEvent e)
	{
		try
		{
			MunicipalityDialog thisObject = dialog;
			thisObject.selectedId = ( (java.lang.Integer) thisObject.idsByName
			  .get(thisObject.names[thisObject.municipalityList.getSelectionIndex()]))
			  .intValue();
		}
		catch (Exception noSelection)
		{
			// Any failure, such as an out-of-range index or a name missing from idsByName, means
			// no selection.
			dialog.selectedId = -1;
		}
		MunicipalityDialog thisObject = dialog;
		thisObject.okButton.setEnabled(
		  thisObject.selectedId>0);

	}

}
