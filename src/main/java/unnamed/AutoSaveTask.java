/*
 * Runs a normal save, then sets the owner's saveAllowed flag even when the save throws, so the
 * next auto save can still be scheduled.
 */
package unnamed;

/** An auto save for the background executor; when it is done, the owner may schedule the next one. */
public class AutoSaveTask extends SaveTask {
	private final Track owner;

	public AutoSaveTask(Track track, String filename, int mode, Track owner) {
		super(track, filename, mode);
		this.owner = owner;
	}

	@Override
	public void run() {
		try {
			super.run();
		} finally {
			owner.saveAllowed = true;
		}
	}
}
