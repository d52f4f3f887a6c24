/*
 * Base for frame animations that run as a Runnable against a CanvasView parent and are timed
 * either by ticks or by wall-clock milliseconds. The constructor records the box (position, size,
 * margin), the frame delay and the repaint style, then start sets the timing mode. In
 * non-immediate mode run loops step, which decides whether the animation is still alive, and tick,
 * which paints and paces each frame to frameDelay, then resets. In immediate mode run only asks
 * the parent to repaint the draw area. renderBox or renderSize allocate the offscreen image that
 * paint later copies to a target, and progress and easedProgress turn elapsed units into a 0..1
 * fraction.
 */
package unnamed;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

public abstract class Animation implements Runnable {
    /**
     * Timing mode: 1 counts ticks as elapsed units, 2 counts milliseconds, and 3 makes tick paint
     * once and end the run loop.
     */
    protected int mode;
    protected int duration;
    /**
     * Tick count in mode 1; in mode 2 the clock start timestamp, or -1 before the first tick.
     */
    protected long elapsed;
    public Icon image;
    public boolean stopRendering;
    protected CanvasView parent;
    protected boolean enabled;
    /**
     * End time of the previous frame, which tick uses to pace frames to frameDelay.
     */
    private long startTime;
    public boolean alive;
    /**
     * Frame counter: run adds one per frame, tick removes one while it is positive, and reset
     * zeroes it.
     */
    public int ticks;
    protected boolean visible;
    /**
     * Set by renderSize when the image covers the whole view, so paint draws it at 0,0 instead of
     * at the draw box.
     */
    protected boolean fixedPosition;
    public boolean started;
    public boolean hidden;
    public DecelerateInterpolator decelerator;
    public AccelerateDecelerateInterpolator easing;
    protected boolean completed;
    protected int x;
    protected int y;
    protected int baseWidth;
    protected int baseHeight;
    protected int frameDelay;
    /**
     * Extra pixels on every side of the base box; the drawn area grows by twice this value in each
     * dimension.
     */
    protected int margin;
    /**
     * When true, run only requests a repaint and does not loop frames itself.
     */
    protected boolean immediate;

    public Animation(int x, int y, int baseWidth, int baseHeight, int frameDelay) {
        // Short form with no margin, zero duration, tick-counting mode 1 and immediate repaints;
        // with duration 0, step reports not alive at once.
        this(x, y, baseWidth, baseHeight, 0, frameDelay, 0, 1, true);
    }

    public Animation(int x, int y, int baseWidth, int baseHeight, int frameDelay, int duration, int mode, boolean immediate) {
        this(x, y, baseWidth, baseHeight, 0, frameDelay, duration, mode, immediate);
    }

    public Animation(int x, int y, int baseWidth, int baseHeight, int margin, int frameDelay, int duration, int mode, boolean immediate) {
        this.visible = true;
        this.started = true;
        this.decelerator = new DecelerateInterpolator();
        this.easing = new AccelerateDecelerateInterpolator();
        this.completed = false;
        // Seeding startTime here makes the first tick's pacing measure from construction.
        this.startTime = currentTime();
        this.x = x;
        this.y = y;
        this.baseWidth = baseWidth;
        this.baseHeight = baseHeight;
        this.frameDelay = frameDelay;
        this.margin = margin;
        this.immediate = immediate;
        this.start(duration, mode);
    }

    public void setParent(CanvasView parent) {
        this.parent = parent;
    }

    /**
     * Returns this so a caller can chain or reschedule the same animation.
     */
    public Runnable reset() {
        this.ticks = 0;
        this.image = null;
        this.alive = false;
        return this;
    }

    /**
     * Failures while painting are printed, not thrown, so the reset still runs.
     */
    public Runnable drawFinal(GraphicsContext g) {
        try {
            this.paint(g);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }

        return this.reset();
    }

    public boolean isAlive() {
        return this.alive;
    }

    public void stopRendering() {
        this.stopRendering = true;
    }

    // Mode 1 counts ticks; mode 2 measures wall-clock time from the first tick
    public void start(int duration, int mode) {
        this.mode = mode;
        this.elapsed = 0L;
        if (this.mode == 2) {
            this.duration = duration;
            // elapsedMillis reports 0 while this sentinel is set; the first tick replaces it with
            // the real start time.
            this.elapsed = -1L;
        }
        else {
            this.duration = duration;
        }

    }

    public static final long currentTime() {
        return AnimationUtils.currentAnimationTimeMillis();
    }

    public long getStartTime() {
        return this.startTime;
    }

    /**
     * Advances one frame and returns null only in mode 3, which is how run knows to stop looping.
     */
    public Runnable tick(GraphicsContext g) {
        Animation next = this;
        if (this.ticks > 0) {
            --this.ticks;
        }

        if (this.mode == 1) {
            ++this.elapsed;
        }
        else if (this.mode == 2 && this.elapsed < 0L) {
            this.elapsed = currentTime();
        }

        if (this.mode == 3) {
            try {
                this.paint(g);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

            next = null;
        }
        else {
            try {
                this.paint(g);
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

            long currentTime = currentTime();
            // Sleeps for whatever remains of frameDelay: a 40 ms delay with 15 ms spent since the
            // last frame gives a 25 ms sleep, and an overrun frame gets no sleep.
            long time = this.frameDelay - (currentTime - this.startTime);
            if (time > 0L) {
                try {
                    Thread.sleep(time);
                }
                catch (Exception ignored) {
                }
            }

            // Taken after the sleep so the next frame's budget starts from now.
            this.startTime = currentTime();
        }

        return next;
    }

    /**
     * Returns no context while the parent is paused; in full screen the image spans the parent's
     * view, otherwise only the draw box.
     */
    public GraphicsContext renderFrame() {
        if (this.parent.isPaused()) {
            return null;
        }
        else {
            return !Ui.isFullScreen() ? this.renderBox() : this.renderSize(this.parent.getViewWidth(), this.parent.getViewHeight());
        }
    }

    public GraphicsContext renderBox() {
        this.fixedPosition = false;
        GraphicsContext g = null;
        if (this.baseWidth != 0 && this.baseHeight != 0 && this.canDraw()) {
            this.image = ImageFactory.create(this.baseWidth + this.margin * 2, this.baseHeight + this.margin * 2, false);
            g = this.image.getGraphics();
            // Shifts drawing so that parent coordinates land inside the image: with x 100 and
            // margin 5, the point 95 maps to column 0, and any existing translation is cancelled
            // first.
            g.translate(-(this.x - this.margin) - g.getTranslateX(), -(this.y - this.margin) - g.getTranslateY());
        }

        return g;
    }

    public GraphicsContext renderSize(int width, int height) {
        this.fixedPosition = true;
        GraphicsContext g = null;
        if (width != 0 && height != 0 && this.canDraw()) {
            this.image = ImageFactory.create(width, height, false);
            g = this.image.getGraphics();
        }

        return g;
    }

    /**
     * The cast to int truncates, so very long runs in either mode could exceed the int range.
     */
    private int elapsedMillis() {
        if (this.mode == 2) {
            return (int)(this.elapsed < 0L ? 0L : currentTime() - this.elapsed);
        }
        else {
            return (int)this.elapsed;
        }
    }

    public int getRemaining() {
        return this.duration - this.elapsedMillis();
    }

    public float easeValue(float progress) {
        return this.easing.getInterpolation(progress);
    }

    public float decelerate(float progress) {
        return this.decelerator.getInterpolation(progress);
    }

    /**
     * Half-cosine curve from 0 to 1: 0 gives 0, 0.5 gives 0.5 and 1 gives 1, and it moves slowest
     * near both ends.
     */
    private static double cosineEase(double progress) {
        return (Math.cos(-Math.PI + Math.PI * progress) + 1.0D) / 2.0D;
    }

    public double easedProgress() {
        return this.completed ? 1.0D : cosineEase(this.progress());
    }

    public double progress() {
        if (this.completed) {
            return 1.0D;
        }
        else {
            // A zero duration counts as finished; otherwise 250 of 1000 ms gives 0.25, and
            // anything beyond the duration is clamped to 1.
            double dp = this.duration == 0 ? 1.0D : (double)this.elapsedMillis() / (double)this.duration;
            return dp > 1.0D ? 1.0D : dp;
        }
    }

    public boolean step() {
        if (this.stopRendering) {
            this.alive = false;
        }
        else {
            boolean isAlive = this.elapsedMillis() < this.duration;
            // A timed animation gets one more frame once it has run out
            if (!isAlive && !this.completed && this.mode == 2) {
                // Setting completed also pins progress and easedProgress to 1 for that last frame.
                this.completed = true;
                isAlive = true;
            }

            this.alive = isAlive;
        }

        return this.alive;
    }

    /**
     * Does nothing without both an image and a target.
     */
    public void paint(GraphicsContext g) {
        if (g != null && this.image != null) {
            if (this.fixedPosition) {
                g.drawImage(this.image, 0, 0, 0);
            }
            else {
                g.drawImage(this.image, this.x - this.margin, this.y - this.margin, 0);
            }

        }
    }

    public void paintOverlay(GraphicsContext g) {
    }

    protected void onResize(int w, int h) {
    }

    protected void onMove(int dx, int dy) {
    }

    protected void onScroll(int dx, int dy) {
    }

    protected void onBounds(int left, int top, int width, int height) {
    }

    protected void onBoundsChanged(int left, int top, int width, int height) {
    }

    protected void onPositionChanged(int left, int top, int width, int height) {
    }

    protected boolean shouldSkip(int ticks) {
        return false;
    }

    protected boolean canDraw() {
        return true;
    }

    protected boolean isEnabled() {
        return this.enabled;
    }

    /**
     * The draw box is the base box grown by margin: x 10, width 50 and margin 4 give left 6 and
     * width 58.
     */
    public int getDrawX() {
        return this.x - this.margin;
    }

    public int getDrawY() {
        return this.y - this.margin;
    }

    public int getDrawWidth() {
        return this.baseWidth + this.margin * 2;
    }

    public int getDrawHeight() {
        return this.baseHeight + this.margin * 2;
    }

    @Override
    public void run() {
        // Without a parent, run does nothing at all.
        if (this.parent != null) {
            int drawX = this.getDrawX();
            int drawY = this.getDrawY();
            int drawWidth = this.getDrawWidth();
            int drawHeight = this.getDrawHeight();
            if (this.immediate) {
                // Repaints only the draw box when it is on-screen, has positive size and the
                // animation is alive; otherwise it falls back to a full repaint.
                if (!this.hidden && drawX >= 0 && drawY >= 0 && drawWidth > 0 && drawHeight > 0 && this.alive) {
                    this.parent.repaintArea(drawX, drawY, drawWidth, drawHeight);
                }
                else {
                    this.parent.repaintAll();
                }

                ++this.ticks;
            }
            else {
                while (this.step()) {
                    // Frames run on the calling thread with a null context, so the base paint
                    // draws nothing here.
                    Runnable next = this.tick(null);
                    ++this.ticks;
                    // mode 3 paints once
                    if (next == null) {
                        break;
                    }
                }

                // Resetting afterwards clears alive and drops the image.
                this.reset();
            }
        }

    }
    @Override
    public String toString() {
        return "Alive = " + this.alive + "mStopRendering = " + this.stopRendering;
    }
}
