/*
 * Pairs a fixed command name with a url that can be set after construction.
 */
package unnamed;

/** A command that a track point carries, such as "#CMDNewSegment"; url is the track it belongs to. */
public class TrackCommand {
	public final String name;
	public String url;

	TrackCommand(String name) {
		this.name = name;
	}
}
