/*
 * Two callbacks without arguments that bracket the loading of a track.
 */
package unnamed;

/** Told when a track starts and finishes loading. */
public interface LoadListener {
	void onStart();

	void onFinish();
}
