package cz.jalrofen.lib.logging;

/**
 * Logger of one component: hands each message, prefixed with the component's name, to the parent
 * log, whose level it follows.
 */
public class NamedLogger extends Logger {
	private final Logger parent;
	private final String name;

	public NamedLogger(Logger parent, String name) {
		this.parent = parent;
		this.name = name;
	}

	public NamedLogger(Logger parent, Class<?> owner) {
		this(parent, owner.getSimpleName());
	}

	@Override
	public boolean isEnabled(int level) {
		// A logger made without a parent reports every level as disabled.
		return parent != null && parent.isEnabled(level);
	}

	@Override
	protected void write(int level, String message, Throwable error) {
		// The name goes in brackets before the message: name "Database" and "opened" give
		// "[Database] opened".
		parent.write(level, "[" + name + "] " + message, error);
	}
}
