/*
 * Recognises track point commands by their "#CMD" prefix and wraps matching text in a
 * TrackCommand.
 */
package unnamed;

/** The commands of track points, written in the text format as "#CMD" and a name. */
public class Commands {
	static final String PREFIX = "#CMD";
	static final String NEW_SEGMENT = "#CMDNewSegment";

	/** The command for its text, or null when the text is no command. */
	public static TrackCommand create(String text) {
		// null text and text without the prefix both give null.
		return text != null && text.startsWith(PREFIX) ? new TrackCommand(text) : null;
	}
}
