/*
 * Queues tasks on one shared single-thread executor, so they run in submit order and never
 * overlap. A task that throws is logged with its id, and the next one still runs.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the app's background tasks, one after the other, on one thread. */
final class BackgroundExecutor {
	static final ExecutorService executor = Executors.newSingleThreadExecutor();

	/** id names the kind of task in the log. */
	static void submit(Runnable task, int id) {
		executor.execute(() -> {
			try {
				task.run();
			} catch (Exception e) {
				Logger.error("background task " + id + " failed", e);
			}
		});
	}

	static void schedule(Runnable task, int id) {
		submit(task, id);
	}
}
