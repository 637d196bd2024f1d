package cz.jalrofen.sanitka;

import cz.jalrofen.lib.i.AppInfo;
import org.eclipse.swt.c.c;

/**
 * Persists the shell size and maximized state.
 */
final class ShellStateSaver implements c
{
	@Override
	public final void a()
	{
		boolean maximized;
		org.eclipse.swt.d.t size = AppContext.shell.aI();
		// Size is stored only when not maximized, so the saved size stays the restored-window
		// size.
		if (!(maximized = AppContext.shell.G())) {
			AppInfo.service.setUserInt("ShellSize_X", size.a);
			AppInfo.service.setUserInt("ShellSize_Y", size.b);
		}
		// Saved as "1" or "0" text, not as an int.
		AppInfo.service.setUserString("ShellMaximized", maximized ? "1" : "0");
	}
    @Override
    public final void b() {}
} // ShellStateSaver
