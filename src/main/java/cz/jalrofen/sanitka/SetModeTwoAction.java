package cz.jalrofen.sanitka;

// selects mode 2, or 3 when a mode extension is present
final class SetModeTwoAction implements org.eclipse.swt.widgets.z {


    
    @Override
    public final void a(org.eclipse.swt.widgets.o o) {
        // With a mode extension present, modes shift up by one, here from 2 to 3.
        AppContext.setMode(2 + (AppContext.modeExtension != null ? 1 : 0));
    }

}
