/*
 * Paints content through a subclass's renderToCache, optionally keeping the result in offscreen
 * images. With the static caching flag off, every draw renders straight onto the target. With it
 * on, the first draw renders a normal image at the origin, plus an alternate one if the painter
 * was built with hasAlt, and later draws blit whichever is requested. drawKeyed drops the cached
 * images whenever the key changes.
 */
package unnamed;

public abstract class CachedPainter {
    private static boolean cachingEnabled = false;
    private Object cacheKey;
    private Icon cachedImage;
    private Icon cachedAltImage;
    private boolean hasAlternate;

    public CachedPainter(boolean hasAlt) {
        this.hasAlternate = hasAlt;
    }

    public void clearCache() {
        this.cachedImage = null;
        this.cachedAltImage = null;
    }

    protected abstract void renderToCache(int x, int y, boolean alt, GraphicsContext g);

    public void drawKeyed(Object key, boolean alt, GraphicsContext g, int px, int py, int width, int height) {
        // A null key, or no key stored yet, also clears the images, so null-keyed draws never
        // reuse them.
        if (this.cacheKey == null || key == null || !this.cacheKey.equals(key)) {
            this.clearCache();
            this.cacheKey = key;
        }

        this.drawCached(alt, g, px, py, width, height);
    }

    public void drawCached(boolean alt, GraphicsContext g, int px, int py, int width, int height) {
        try {
            // While the flag is false, painting goes straight to the target
            if (!cachingEnabled) {
                this.renderToCache(px, py, alt, g);
            }
            else {
                Icon image = this.cachedImage;
                Icon altImage = this.cachedAltImage;
                if (image == null) {
                    // Images take the width and height of the first draw after a clear; different
                    // sizes passed later are ignored until the cache is cleared.
                    image = Icon.create(width, height);
                    this.renderToCache(0, 0, false, image.getGraphics());
                    if (this.hasAlternate) {
                        altImage = Icon.create(width, height);
                        this.renderToCache(0, 0, true, altImage.getGraphics());
                    }

                    this.cachedImage = image;
                    this.cachedAltImage = altImage;
                }

                // Falls back to the normal image when no alternate was rendered.
                if (alt && altImage != null) {
                    g.drawImage(altImage, px, py, 20);
                }
                else {
                    g.drawImage(image, px, py, 20);
                }
            }
        }
        catch (Exception ex) {
            // Any failure discards both images, so the next cached draw rebuilds them.
            this.cachedImage = null;
            this.cachedAltImage = null;
        }
    }
}
