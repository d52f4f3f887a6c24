/*
 * Wraps a CanvasLayer as a screen of its own so the layer can carry a menu. The constructor copies
 * the layer manager's commands and handler, and paint draws the layer. Every call about display
 * state is passed to the manager, because the manager's canvas is what is actually on screen.
 */
package unnamed;

/**
 * A layer's own menu: a canvas screen that shows the layer, with the commands of the layer's
 * screen as its items and that screen's command handler. It is never shown itself: the layer is
 * shown on its manager's canvas, so repaints, the locked check, isShown and overlays go there.
 */
public class LayerMenu extends CanvasView {
    private final CanvasLayer layer;

    public LayerMenu(CanvasLayer layer) {
        super("");
        this.layer = layer;
        // The commands are copied once, so a command added to the manager later does not appear
        // here.
        for (MenuCommand command : layer.getManager().commands) {
            addCommand(command);
        }
        setCommandHandler(layer.getManager().handler);
    }

    /**
     * True when the inherited command list holds at least one command.
     */
    public boolean hasItems() {
        return !commands.isEmpty();
    }

    @Override
    protected void paint(GraphicsContext g) {
        layer.paintLayer(g);
    }

    @Override
    public boolean isLocked() {
        return layer.getManager().isLocked();
    }

    @Override
    public void repaintArea(int x, int y, int w, int h) {
        layer.getManager().repaintArea(x, y, w, h);
    }

    @Override
    public void refresh() {
        layer.getManager().refresh();
    }

    @Override
    public void update() {
        layer.getManager().update();
    }

    @Override
    public boolean isShown() {
        return layer.getManager().isShown();
    }

    @Override
    public void showOverlay(Object o, CanvasLayer owner) {
        layer.getManager().showOverlay(o, owner);
    }

    @Override
    public void hideOverlay() {
        layer.getManager().hideOverlay();
    }
}
