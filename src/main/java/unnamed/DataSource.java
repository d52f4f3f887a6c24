/*
 * Resettable line-reading resource that also reports whether it is open and exposes its stream.
 */
package unnamed;

import java.io.IOException;
import java.io.InputStream;

public interface DataSource extends Resource {
    void reset();

    String readLine() throws IOException;

    boolean isOpen();

    InputStream openStream();
}
