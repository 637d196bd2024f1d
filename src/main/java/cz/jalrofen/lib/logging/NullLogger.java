package cz.jalrofen.lib.logging;

/**
 * Logger that drops every message.
 */
public class NullLogger extends Logger {
	@Override
	public boolean isEnabled(int level) {
		// Reporting every level as disabled is how this logger drops messages.
		return false;
	}
}
