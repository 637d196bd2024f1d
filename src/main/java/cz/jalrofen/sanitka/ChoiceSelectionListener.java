package cz.jalrofen.sanitka;

/*
 Přenese hodnotu vybrané položky do druhého prvku
 */
final class ChoiceSelectionListener implements org.eclipse.swt.widgets.Listener
{
	// Zachytávač výběru položky
	@Override
	public final void handleEvent(final org.eclipse.swt.widgets.Event e)
	{
		// Zdroj výběru
		var choice = (cz.jalrofen.lib.ui.DataControl)e.widget;
		// Cílový prvek
		var model = (org.eclipse.swt.widgets.TableItem)e.item;
		// Vyber hodnotu
		var value =
			(String)AppContext.driverNames.get(choice.getItem(e.index));
		// The selected item text is a key into driverNames; its mapped value, not the text itself,
		// fills the table item.
		model.setText(new String[]{value});
	}
}
