/*
 * Location event source that also reports whether it is ready and whether it is active.
 */
package unnamed;

public interface GpsReceiver extends LocationEvent {
    boolean isReady();

    boolean isActive();
}
