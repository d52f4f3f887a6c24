/*
 * Runs execute on a background thread once start hands the task to the executor. run catches any
 * Exception, so a failing task only logs and never ends the thread with an exception.
 */
package unnamed;

/** Work run in the background by start(); when it fails, info is logged with the cause. */
abstract class Task implements Runnable {
	final String info;

	Task(String info) {
		this.info = info;
	}

	abstract void execute();

	void start() {
		BackgroundExecutor.submit(this, 125);
	}

	@Override
	public void run() {
		try {
			execute();
		} catch (Exception e) {
			Logger.error(info, e);
		}
	}
}
