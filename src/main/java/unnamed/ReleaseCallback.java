/*
 * A single callback that is given the error text when a licence release fails.
 */
package unnamed;

/** Told when releasing a licence failed. */
interface ReleaseCallback {
	void onReleaseFailed(String errorMessage);
}
