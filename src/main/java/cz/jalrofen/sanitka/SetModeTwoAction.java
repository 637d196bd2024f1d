package cz.jalrofen.sanitka;

// selects mode 2, or 3 when a mode extension is present
final class SetModeTwoAction implements org.eclipse.swt.widgets.Listener {


    
    @Override
    public final void handleEvent(org.eclipse.swt.widgets.Event o) {
        // With a mode extension present, modes shift up by one, here from 2 to 3.
        AppContext.setPage(2 + (AppContext.extraTab != null ? 1 : 0));
    }

}
