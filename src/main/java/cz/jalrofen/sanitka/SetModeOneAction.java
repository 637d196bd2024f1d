/*
 * Switches to page 1, which, unlike the other mode actions, is not shifted by extraTab.
 */
package cz.jalrofen.sanitka;

// selects mode 1
final class SetModeOneAction implements org.eclipse.swt.widgets.Listener {


    
    @Override
    public final void handleEvent(org.eclipse.swt.widgets.Event o) {
        AppContext.setPage(1);
    }

}
