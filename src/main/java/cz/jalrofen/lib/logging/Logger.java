/*
 * Writes messages with a level to a PrintStream: each public method passes its level to log, which
 * checks isEnabled and only then calls write, the two hooks that subclasses override to filter or
 * redirect messages.
 */
package cz.jalrofen.lib.logging;

import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Application log with the levels trace, debug, info, warn and error. Messages at or above the
 * level given to the constructor are written, with time and level, to the stream.
 */
public class Logger {
	/**
	 * Ordered by severity, so isEnabled compares numbers: at INFO, info, warn and error are
	 * written and trace and debug are dropped. The levels also index LEVEL_NAMES, so only 0 to 4
	 * can be written.
	 */
	public static final int TRACE = 0, DEBUG = 1, INFO = 2, WARN = 3, ERROR = 4;
	private static final String[] LEVEL_NAMES = {"TRACE", "DEBUG", "INFO", "WARN", "ERROR"};

	private final PrintStream out;
	private final int level;

	public Logger(PrintStream out, int level) {
		this.out = out;
		this.level = level;
	}

	/**
	 * Standard error at DEBUG, so only trace messages are dropped.
	 */
	public Logger() {
		this(System.err, DEBUG);
	}

	/**
	 * Subclasses override this to change the filter, as NamedLogger defers to its parent and
	 * NullLogger refuses every level.
	 */
	public boolean isEnabled(int level) {
		return level >= this.level;
	}

	/**
	 * The lock on the stream keeps a message and its stack trace together when several loggers or
	 * threads share it; a new SimpleDateFormat on each call avoids sharing that non-thread-safe
	 * class.
	 */
	protected void write(int level, String message, Throwable error) {
		synchronized (out) {
			out.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()) + " " + LEVEL_NAMES[level] + " " + message);
			if (error != null) error.printStackTrace(out);
		}
	}

	/**
	 * The one path of every public method: write is reached only when isEnabled allows the level.
	 */
	private void log(int level, String message, Throwable error) {
		if (isEnabled(level)) write(level, message, error);
	}

	public final boolean isTraceEnabled() { return isEnabled(TRACE); }
	public final boolean isInfoEnabled() { return isEnabled(INFO); }

	public final void trace(String message) { log(TRACE, message, null); }
	public final void trace(String message, Throwable error) { log(TRACE, message, error); }
	public final void debug(String message) { log(DEBUG, message, null); }
	public final void debug(String message, Throwable error) { log(DEBUG, message, error); }
	public final void info(String message) { log(INFO, message, null); }
	public final void info(String message, Throwable error) { log(INFO, message, error); }
	public final void warn(String message) { log(WARN, message, null); }
	public final void warn(String message, Throwable error) { log(WARN, message, error); }
	public final void error(String message, Throwable error) { log(ERROR, message, error); }
}
