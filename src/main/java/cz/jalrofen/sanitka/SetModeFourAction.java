package cz.jalrofen.sanitka;

// selects mode 4, or 5 when a mode extension is present
final class SetModeFourAction implements org.eclipse.swt.widgets.Listener {


    
    @Override
    public final void handleEvent(org.eclipse.swt.widgets.Event o) {
        // With a mode extension present, modes shift up by one, here from 4 to 5.
        AppContext.setPage(4 + (AppContext.extraTab != null ? 1 : 0));
    }

}
