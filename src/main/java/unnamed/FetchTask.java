/*
 * run calls onStart, then sendRequest, keeping any exception in failure instead of throwing it,
 * and always calls onResponse, which can check failure.
 */
package unnamed;

import java.io.IOException;

/** A request to the licence server, run in the background: onStart, sendRequest (a failure is kept), onResponse. */
abstract class FetchTask implements Runnable {
	/** Why the last sendRequest failed; null when it did not. */
	Throwable failure;

	/**
	 * Clear before running again, since run only sets failure and never clears it.
	 */
	void reset() {
		failure = null;
	}

	abstract void onStart();

	abstract void sendRequest() throws IOException;

	abstract void onResponse();

	@Override
	public void run() {
		onStart();
		try {
			sendRequest();
		} catch (Exception e) {
			failure = e;
		}
		onResponse();
	}
}
