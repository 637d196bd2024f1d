package cz.jalrofen.sanitka;

/*
 Přenese hodnotu vybrané položky do druhého prvku
 */
final class ChoiceSelectionListener implements org.eclipse.swt.widgets.z
{
	// Zachytávač výběru položky
	@Override
	public final void a(final org.eclipse.swt.widgets.o e)
	{
		// Zdroj výběru
		var choice = (org.eclipse.swt.widgets.d)e.b;
		// Cílový prvek
		var model = (org.eclipse.swt.widgets.Q)e.e;
		// Vyber hodnotu
		var value =
			(String)AppContext.properties.get(choice.f_(e.f));
		model.a(new String[]{value});
	}
}
