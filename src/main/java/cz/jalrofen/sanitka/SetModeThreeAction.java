package cz.jalrofen.sanitka;

// selects mode 3, or 4 when a mode extension is present
final class SetModeThreeAction implements org.eclipse.swt.widgets.Listener {


    
    @Override
    public final void handleEvent(org.eclipse.swt.widgets.Event o) {
        // With a mode extension present, modes shift up by one, here from 3 to 4.
        AppContext.setPage(3 + (AppContext.extraTab != null ? 1 : 0));
    }

}
