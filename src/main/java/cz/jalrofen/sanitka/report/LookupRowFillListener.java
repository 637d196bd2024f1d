/*
 * Fills a table row with the costCenterList item at the event's index and that item's text from
 * costCenterDescriptions, both read from the shared AddressDialog.
 */
package cz.jalrofen.sanitka.report;

final class LookupRowFillListener implements org.eclipse.swt.widgets.Listener {

	private AddressDialog dialog;

	LookupRowFillListener(AddressDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public final void handleEvent(org.eclipse.swt.widgets.Event event) {		
		
		org.eclipse.swt.widgets.TableItem item;
		
		String costCenter;
		String costDescription;
		
		item = (org.eclipse.swt.widgets.TableItem) event.item;

		costCenter = "";
		costDescription = "";
		
		// Each read has its own catch: an item that cannot be read leaves an empty first column,
		// and a description lookup that throws leaves an empty second column.
		try {
			
			costCenter = this.dialog.costCenterList.getItem(event.index);
			
		} catch (Exception e) { }
		
		try {
			
			costDescription = this.dialog.costCenterDescriptions.getProperty(costCenter);
			
		} catch (Exception e) { }
		
		item.setText(new String[] { costCenter, costDescription } );		
	}

}
