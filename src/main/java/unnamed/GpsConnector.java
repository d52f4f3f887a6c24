/*
 * Opens a GpsReceiver, reading from a DataSource supplied through setDataSource.
 */
package unnamed;

import java.io.IOException;

public interface GpsConnector {
    void setDataSource(final DataSource source);

    GpsReceiver open() throws IOException, InterruptedException, TrackException;
}
