/*
 * Base layer that lives in the main screen's LayerManager and sends its drawing requests to a
 * CanvasView, which is the manager itself by default. show adds the layer to the manager and makes
 * the manager the displayed screen; close and detach remove it again. Every input callback
 * declines the event except onKeyReleased, which reports it as handled. Repaint requests are
 * dropped while the canvas is locked, and createMenu can redirect them to a LayerMenu when that
 * menu has items.
 */
package unnamed;

public abstract class CanvasLayer implements Layer {
    /**
     * Menu set by createMenu; paintLayer draws the background only once this is non-null.
     */
    private CanvasView attached;
    public boolean visible;
    private int layerIndex;
    /**
     * RGB colour packed in an int; 16777215 is white.
     */
    public int backgroundColor = 16777215;
    protected LayerManager manager;
    /**
     * Target of repaint, update, lock and overlay calls; createMenu switches it to the menu.
     */
    protected CanvasView canvas;

    protected CanvasLayer() {
        // The main screen must already exist when a layer is constructed.
        this.manager = Ui.getMainScreen().layerManager;
        this.canvas = this.manager;
    }

    public void setCanvas(CanvasView canvas) {
        this.canvas = canvas;
    }

    public void paintLayer(GraphicsContext g) {
        if (this.getAttachment() != null) {
            this.drawBackground(g);
        }

    }

    protected void createMenu() {
        LayerMenu menu = new LayerMenu(this);
        // An empty menu is discarded, leaving the attachment and canvas unchanged.
        if (menu.hasItems()) {
            this.attached = menu;
            this.setCanvas(menu);
        }

    }

    public boolean isActive() {
        return this.manager.isRunning() && this.manager.contains(this);
    }

    public void attach() {
        this.manager.add(this);
    }

    public void detach() {
        this.manager.release(this);
    }

    @Override
    public void show() {
        this.attach();
        Ui.getDisplay().setCurrent(Ui.getMainScreen().layerManager);
        this.repaint();
    }

    @Override
    public void close() {
        // Repaints only if the layer was actually in the manager.
        if (this.manager.contains(this)) {
            this.manager.release(this);
            this.repaint();
        }

    }

    public void moveToTop() {
        // Releasing and then adding again reinserts the layer into the manager's order.
        Ui.getMainScreen().layerManager.release(this);
        Ui.getMainScreen().layerManager.add(this);
    }

    @Override
    public boolean onPointerPressed(int x, int y) {
        return false;
    }

    @Override
    public boolean onPointerReleased(int x, int y) {
        return false;
    }

    @Override
    public boolean onPointerDragged(int x, int y) {
        return false;
    }

    @Override
    public boolean onKeyPressed(int keyCode) {
        return false;
    }

    @Override
    public boolean onKeyReleased(int keyCode) {
        // Unlike the other handlers, this one claims the event by default.
        return true;
    }

    @Override
    public boolean onKeyRepeated(int keyCode) {
        return false;
    }

    @Override
    public boolean onTouchPressed(int kb, int gameAction, int x, int y) {
        return false;
    }

    @Override
    public boolean onTouchReleased(int kb, int gameAction, int x, int y) {
        return false;
    }

    @Override
    public boolean onTouchDragged(int kb, int gameAction, int x, int y) {
        return false;
    }

    @Override
    public void onLayout() {
    }

    public float getScaleX() {
        return this.manager.scaleFactors.getX();
    }

    public float getScaleY() {
        return this.manager.scaleFactors.getY();
    }

    public void drawBackground(GraphicsContext g) {
        if (this.visible) {
            g.setColor(this.backgroundColor);
            g.fillRect(0, 0, this.getWidth(), this.getHeight());
        }

    }

    public final int getLayerValue(int value) {
        // Converts a value through the manager's scaling.
        return this.manager.scale(value);
    }

    @Override
    public int getWidth() {
        return this.manager.width;
    }

    @Override
    public int getHeight() {
        return this.manager.height;
    }

    public void updateBounds(int x, int y, int width, int height) {
        // Repaints just the given rectangle, and only while the canvas is unlocked.
        if (!this.canvas.isLocked()) {
            this.canvas.repaintArea(x, y, width, height);
        }

    }

    @Override
    public void repaint() {
        if (!this.canvas.isLocked()) {
            this.canvas.refresh();
        }

    }

    public void updateCanvas() {
        if (!this.canvas.isLocked()) {
            this.canvas.update();
        }

    }

    public void setActiveFlag(boolean active) {
        this.manager.setActive(active);
    }

    public boolean isVisible() {
        return this.canvas.isShown();
    }

    public void setManager(LayerManager manager) {
        this.manager = manager;
    }

    public LayerManager getManager() {
        return this.manager;
    }

    public boolean isLocked() {
        return this.canvas.isLocked();
    }

    @Override
    public void showOverlay(Object o) {
        if (this.canvas != null) {
            // Passes this layer along with the overlay object; a null canvas skips the call.
            this.canvas.showOverlay(o, this);
        }

    }

    @Override
    public void hideOverlay() {
        if (this.canvas != null) {
            this.canvas.hideOverlay();
        }

    }

    @Override
    public Object getAttachment() {
        return this.attached;
    }

    @Override
    public int getLayerIndex() {
        return this.layerIndex;
    }

    @Override
    public void setLayerIndex(int index) {
        this.layerIndex = index;
    }

    @Override
    public int getLayerType() {
        return 2;
    }

    @Override
    public String toString() {
        return "CanvasLayer";
    }
}
