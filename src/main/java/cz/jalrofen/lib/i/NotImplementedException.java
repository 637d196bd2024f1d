/*
 * Unchecked exception whose message is always "Not implemented".
 */
package cz.jalrofen.lib.i;

public final class NotImplementedException extends RuntimeException {
	public NotImplementedException() {
		super("Not implemented");
	}
}
