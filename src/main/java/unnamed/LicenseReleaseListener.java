/*
 * When a license release fails, it starts a LicenseReleaseTask that carries the fixed "0147" label
 * and the given error message.
 */
package unnamed;

final class LicenseReleaseListener implements ReleaseCallback
{
	LicenseReleaseListener() { }


	@Override
	public void onReleaseFailed(String errorMessage) {
		Task task = new LicenseReleaseTask(this,"0147 Lizenz freigeben fehlgeschlagen!",errorMessage);
		task.start();
	}
	
}
