/*
 * Wraps a ReentrantLock: enter and exit must pair on the same thread, and exit by a thread that
 * does not hold the lock throws IllegalMonitorStateException.
 */
package unnamed;

import java.util.concurrent.locks.ReentrantLock;

/** A re-entrant lock that guards a track while it is edited. */
final class Monitor {
	private final ReentrantLock lock = new ReentrantLock();

	void enter(Object owner) {
		lock.lock();
	}

	void exit(Object owner) {
		lock.unlock();
	}
}
