/*
 * Decodes images stored beside the class under images/ into Icons; getImage and loadIcon only call
 * loadImage.
 */
package unnamed;

import android.graphics.BitmapFactory;

import java.io.InputStream;

import lombok.SneakyThrows;

/** Loads the app's images by file name from its resources (unnamed/images/). */
public final class ResourceUtils {
    private ResourceUtils() {
    }

    @SneakyThrows
    public static Icon loadImage(String name) {
        // The stream is closed after decoding, and a read error is rethrown unchecked through
        // SneakyThrows.
        try (InputStream in = ResourceUtils.class.getResourceAsStream("images/" + name)) {
            return new Icon(BitmapFactory.decodeStream(in));
        }
    }

    public static Icon getImage(String name) {
        return loadImage(name);
    }

    public static Icon loadIcon(String name) {
        return loadImage(name);
    }
}
