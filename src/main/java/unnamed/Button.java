/*
 * Touchable push button that draws its caption on a two-tone rounded box. A press inside the
 * bounds gives click feedback and marks the button pressed. A release inside while it is pressed
 * clicks again and calls the subclass's activate. Every release clears the pressed state, and
 * while pressed the box is drawn shifted 3 pixels right and down.
 */
package unnamed;

public abstract class Button implements Touchable {
    private boolean pressed;
    private boolean enabled = true;
    private int x;
    private int y;
    private int width;
    private int height;
    private String label;

    public Button(String label, int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.label = label;
    }

    /**
     * Edges are inclusive, so a button at x 10 with width 20 accepts x from 10 through 30.
     */
    protected boolean contains(int x, int y) {
        return this.x <= x && x <= this.x + this.width && this.y <= y && y <= this.y + this.height;
    }

    protected abstract void activate();

    public static void drawBox(GraphicsContext g, int x, int y, int w, int h) {
        // The corner radius is a quarter of the height; the first colour fills the top three
        // quarters, the second fills the bottom half, and the fillRect squares off that lower
        // half's upper corners where the two colours meet.
        int hl = h / 4;
        g.setColor(3632285);
        g.fillRoundRect(x, y, w, h / 2 + hl, hl, hl);
        g.setColor(2972034);
        g.fillRoundRect(x, y + h / 2, w, h / 2, hl, hl);
        g.fillRect(x, h / 2 + y, w, hl);
    }

    public static void drawCaptionBox(GraphicsContext g, int x, int y, int w, int h, String caption) {
        drawBox(g, x, y, w, h);
        g.setColor(16777215);
        g.setFont(Ui.font);
        // The caption's x is the box's horizontal midpoint, and it sits 3 pixels below the box
        // top.
        g.drawString(caption, w / 2 + x, y + 3, 17);
    }

    @Override
    public boolean paint(GraphicsContext g) {
        if (this.pressed) {
            drawCaptionBox(g, this.x + 3, this.y + 3, this.width, this.height, this.label);
        }
        else {
            drawCaptionBox(g, this.x, this.y, this.width, this.height, this.label);
        }

        return true;
    }

    @Override
    public void onPointerMoved(int x, int y) {
    }

    @Override
    public boolean onPointerPressed(int x, int y) {
        if (this.contains(x, y)) {
            Feedback.click();
            this.pressed = true;
            return true;
        }
        else {
            return false;
        }
    }

    @Override
    public boolean onPointerReleased(int x, int y) {
        boolean handled;
        if (this.contains(x, y) && this.pressed) {
            Feedback.click();
            this.activate();
            handled = true;
        }
        else {
            handled = false;
        }
        // Cleared whether or not the release lands inside, so dragging off the button cancels the
        // press.
        this.pressed = false;
        return handled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    public static TextFont getFont() {
        return Ui.font;
    }
}
