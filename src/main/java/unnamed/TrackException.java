/*
 * Builds its message by filling the given template with the one argument through Messages.format.
 */
package unnamed;

/** A track that cannot be read; the message's '@' is filled with the argument. */
public class TrackException extends Exception {
	public TrackException(String message, String arg) {
		super(Messages.format(message, new String[]{arg}));
	}
}
