package cz.jalrofen.sanitka;

// selects mode 3, or 4 when a mode extension is present
final class SetModeThreeAction implements org.eclipse.swt.widgets.z {


    
    @Override
    public final void a(org.eclipse.swt.widgets.o o) {
        // With a mode extension present, modes shift up by one, here from 3 to 4.
        AppContext.setMode(3 + (AppContext.modeExtension != null ? 1 : 0));
    }

}
