/*
 * When another connection is picked in the combo, enables the field only for entries past index 0
 * and switches the import window to that connection.
 */
package cz.jalrofen.sanitka.report;

final class SelectionChangedListener implements org.eclipse.swt.events.SelectionListener
{
	private AddressImport parent;

	SelectionChangedListener(AddressImport parent)
	{
		this.parent = parent;
	}

	@Override
	public final void widgetSelected(org.eclipse.swt.events.SelectionEvent e)
	{
		try
		{
			int index = parent.applyButton.getSelectionIndex();
			parent.orientationField.setEnabled(index > 0);

			// With no selection, index is -1; anything selectConnection throws is swallowed.
			parent.selectConnection(index);
		}
		catch(Exception e2)
		{
		}
	}

	@Override
	public final void widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent e)
	{
	}
}
