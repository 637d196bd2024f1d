package cz.jalrofen.sanitka;

// selects mode 1
final class SetModeOneAction implements org.eclipse.swt.widgets.z {


    
    @Override
    public final void a(org.eclipse.swt.widgets.o o) {
        // Always mode 1, whether or not a mode extension is present.
        AppContext.setMode(1);
    }

}
