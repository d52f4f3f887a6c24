package unnamed;

/**
 * A layer's own menu: a canvas screen that shows the layer, with the commands of the layer's
 * screen as its items and that screen's command handler.
 */
public class LayerMenu extends CanvasView {
    private final CanvasLayer layer;

    public LayerMenu(CanvasLayer layer) {
        super("");
        this.layer = layer;
        for (MenuCommand command : layer.getManager().commands) {
            addCommand(command);
        }
        setCommandHandler(layer.getManager().handler);
    }

    public boolean hasItems() {
        return !commands.isEmpty();
    }

    @Override
    protected void paint(GraphicsContext g) {
        layer.paintLayer(g);
    }
}
