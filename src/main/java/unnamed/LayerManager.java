/*
 * Keeps its layers in a CopyOnWriteArrayList, so painting and input can iterate while layers are
 * added or released on other threads. Painting walks from bottom to top, input from top to bottom
 * until a layer takes it, and each resize recomputes the scale factors before telling the layers
 * to lay out.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Predicate;

/**
 * The main screen's canvas: it paints its layers in the order they were added, the last on top,
 * and scales layouts made for a 240 by 320 screen to its size. It runs while the app is in front.
 */
public class LayerManager extends CanvasView {
    public ScaleFactors scaleFactors = new ScaleFactors(1f, 1f);
    boolean running;
    private final List<CanvasLayer> layers = new CopyOnWriteArrayList<>();

    public LayerManager(String title) {
        super(title);
    }

    public boolean isRunning() {
        return running;
    }

    public boolean contains(CanvasLayer layer) {
        return layers.contains(layer);
    }

    public void add(CanvasLayer layer) {
        // Duplicates are ignored, so each layer is painted only once.
        if (!contains(layer)) {
            layers.add(layer);
        }
    }

    public void release(CanvasLayer layer) {
        layers.remove(layer);
        // An overlay whose owner has left would otherwise stay on screen.
        if (layer == overlayOwner) {
            hideOverlay();
        }
    }

    /** A length of the 240 by 320 layout on this canvas, keeping its proportions. */
    public int scale(int value) {
        // The smaller factor keeps the proportions: on a 480 by 800 canvas the factors are 2 and
        // 2.5, so scale(10) gives 20.
        return Math.round(value * Math.min(scaleFactors.getX(), scaleFactors.getY()));
    }

    @Override
    protected void paint(GraphicsContext g) {
        for (CanvasLayer layer : layers) {
            layer.paintLayer(g);
        }
    }

    @Override
    boolean toLayers(Predicate<CanvasLayer> handler) {
        // A snapshot array is walked backwards so that the top layer gets the event first.
        final CanvasLayer[] shown = layers.toArray(new CanvasLayer[0]);
        for (int i = shown.length - 1; i >= 0; i--) {
            if (handler.test(shown[i])) {
                return true;
            }
        }
        return false;
    }

    @Override
    void resized(int w, int h) {
        super.resized(w, h);
        // The factors must change before onLayout so that the layers read the new size's scale.
        scaleFactors = new ScaleFactors(w / 240f, h / 320f);
        for (CanvasLayer layer : layers) {
            layer.onLayout();
        }
    }
}
