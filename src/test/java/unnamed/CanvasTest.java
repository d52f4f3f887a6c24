/*
 * Tests canvas parts against a started MainActivity: button hit tests, touch and key routing
 * through stacked layers, the cached painter, animation timing and frames, layer show, lock and
 * resize, and the activity icons. setUp starts the app afresh for each test. repainted idles the
 * main looper, then reads and clears the canvas's invalidated flag, so each call reports only
 * invalidations since the previous call.
 */
package unnamed;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.MotionEvent;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(AppTestRunner.class)
public class CanvasTest {
    MainActivity app;
    int activated;
    final List<String> rendered = new ArrayList<>();
    /**
     * Counts activations in activated instead of acting, so the tests can check how many
     * press-release pairs hit.
     */
    final Button button = new Button("OK", 10, 10, 40, 20) {
        @Override
        protected void activate() {
            activated++;
        }
    };

    @Before
    public void setUp() {
        app = MainActivityTest.start();
    }

    boolean repainted() {
        ShadowLooper.idleMainLooper();
        boolean invalidated = shadowOf(app.layerManager.canvas).wasInvalidated();
        shadowOf(app.layerManager.canvas).clearWasInvalidated();
        return invalidated;
    }

    @Test
    public void buttonActivatesOnPressAndReleaseInside() {
        // The asserts show that bounds 10,10,40,20 cover x from 10 to 50 and y from 10 to 30 with
        // both edges inside; this first pair activates.
        assertTrue(button.onPointerPressed(10, 10));
        assertTrue(button.onPointerReleased(50, 30));
        // A press outside fails, and the release after it fails too, since no press is pending.
        assertFalse(button.onPointerPressed(51, 20));
        assertFalse(button.onPointerReleased(20, 20));
        assertTrue(button.onPointerPressed(20, 20));
        // Releasing outside after a press inside does not activate and ends the press, so the
        // repeated release inside fails as well.
        assertFalse(button.onPointerReleased(20, 31));
        assertFalse(button.onPointerReleased(20, 20));
        assertEquals(1, activated);
    }

    void touch(int x, int y) {
        // A tap is a down and an up at the same point, dispatched to the canvas view.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            app.layerManager.canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        }
    }

    @Test
    public void touchesAndKeysOnTheShownCanvasReachTheLayers() {
        CanvasLayer layer = new CanvasLayer() {
            @Override
            public boolean onPointerPressed(int x, int y) {
                return button.onPointerPressed(x, y);
            }

            @Override
            public boolean onPointerReleased(int x, int y) {
                return button.onPointerReleased(x, y);
            }
        };
        CanvasLayer cover = new CanvasLayer() {
            @Override
            public boolean onPointerPressed(int x, int y) {
                return true;
            }
        };
        // cover takes every press, so moving layer back on top is what lets the first touch reach
        // the button.
        layer.show();
        cover.show();
        layer.moveToTop();
        touch(20, 20);
        // This touch lies outside the button, and the count stays at 1.
        touch(60, 20);
        assertEquals(1, activated);
        // The shown canvas must take the release of the centre key.
        assertTrue(app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER)));
    }

    @Test
    public void cachedPainterPaintsDirectlyOrRebuildsCacheOnNewKey() throws Exception {
        CachedPainter painter = new CachedPainter(true) {
            @Override
            protected void renderToCache(int x, int y, boolean alt, GraphicsContext g) {
                rendered.add(x + "," + y + "," + alt);
            }
        };
        GraphicsContext g = Icon.create(50, 50).getGraphics();
        // With caching off, the painter renders straight at the given position: "5,6,true".
        painter.drawKeyed("a", true, g, 5, 6, 10, 10);
        assertEquals(List.of("5,6,true"), rendered);
        // cachingEnabled is private and static, so it is switched by reflection and reset in
        // finally so that later tests see it off.
        Field caching = CachedPainter.class.getDeclaredField("cachingEnabled");
        caching.setAccessible(true);
        caching.set(null, true);
        try {
            rendered.clear();
            painter.drawKeyed("b", true, g, 5, 6, 10, 10);
            painter.drawKeyed("b", false, g, 5, 6, 10, 10);
            // A new key renders both variants into the cache at its own origin, false first; the
            // same key again renders nothing, whichever variant is asked for.
            assertEquals(List.of("0,0,false", "0,0,true"), rendered);
            painter.drawKeyed("c", false, g, 5, 6, 10, 10);
            painter.drawKeyed(null, false, g, 5, 6, 10, 10);
            // Key "c" and a null key together add four more renderings, six in all.
            assertEquals(6, rendered.size());
        }
        finally {
            caching.set(null, false);
        }
    }

    @Test
    public void animationModesAndProgress() throws InterruptedException {
        Animation counted = new Animation(10, 20, 30, 40, 2, 0, 4, 1, false) {
        };
        counted.setParent(app.layerManager);
        assertEquals(0, counted.progress(), 0);
        counted.tick(null);
        counted.tick(null);
        // Two ticks give half progress, and the eased value is 0.5 at that point as well.
        assertEquals(0.5, counted.progress(), 1e-9);
        assertEquals(0.5, counted.easedProgress(), 1e-9);
        // run drives the animation to its end, after which it is no longer alive.
        counted.run();
        assertEquals(1.0, counted.progress(), 0);
        assertFalse(counted.isAlive());
        GraphicsContext g = counted.renderFrame();
        // The frame is 34 wide and translated by -8,-18, which matches 30 plus 2 on each side and
        // the origin 10,20 moved back by 2.
        assertEquals(34, counted.image.bitmap.getWidth());
        assertEquals(-8, g.getTranslateX());
        assertEquals(-18, g.getTranslateY());
        app.layerManager.setActive(false);
        // An inactive layer manager gets no frame.
        assertNull(counted.renderFrame());

        Animation timed = new Animation(0, 0, 10, 10, 0, 40, 100, 2, true) {
        };
        long before = System.nanoTime();
        // A timed tick waits before returning itself; the assert needs at least 35 ms of real time
        // to pass.
        assertSame(timed, timed.tick(null));
        assertTrue(System.nanoTime() - before >= 35_000_000L);
        // The shadow clock is moved by hand: 50 ms in, progress is about half; past 110 ms, step
        // gives true once and then false.
        ShadowSystemClock.advanceBy(Duration.ofMillis(50));
        assertEquals(0.5, timed.progress(), 0.05);
        ShadowSystemClock.advanceBy(Duration.ofMillis(60));
        assertTrue(timed.step());
        assertFalse(timed.step());
        timed.setParent(app.layerManager);
        timed.run();
        // run on a timed animation with a parent ends with the canvas invalidated.
        assertTrue(repainted());

        Animation once = new Animation(0, 0, 10, 10, 0, 0, 0, 3, true) {
        };
        // This animation's tick returns null rather than the animation.
        assertNull(once.tick(null));
        Thread painting = new Thread(new Animation(0, 0, 10, 10, 0, 0, 100, 3, false) {
            {
                setParent(app.layerManager);
            }
        });
        // Daemon, so a run that never ends cannot keep the test JVM alive; join waits at most 5 s,
        // and the thread must have finished by then.
        painting.setDaemon(true);
        painting.start();
        painting.join(5000);
        assertFalse(painting.isAlive());
    }

    @Test
    public void canvasLayerShowsClosesAndDropsRepaintsWhileLocked() {
        CanvasLayer layer = new CanvasLayer() {
        };
        // An info form is shown first, so show has to make the layer manager the current screen
        // again.
        Dialogs.showInfoForm("Info", "Text", null);
        layer.show();
        assertSame(app.layerManager, Ui.getDisplay().getCurrent());
        assertTrue(layer.isActive());
        assertTrue(repainted());
        // While locked, both repaint and updateBounds leave the canvas uninvalidated.
        app.layerManager.setLocked(true);
        layer.repaint();
        layer.updateBounds(0, 0, 10, 10);
        assertFalse(repainted());
        app.layerManager.setLocked(false);
        layer.close();
        assertFalse(layer.isActive());
        assertTrue(repainted());
        // At 480 by 960 the layer scales 10 to 20 across, reports 3 as its scale down, and gives
        // the full 480 as its width.
        app.layerManager.resized(480, 960);
        assertEquals(20, layer.getLayerValue(10));
        assertEquals(3f, layer.getScaleY(), 0);
        assertEquals(480, layer.getWidth());

        // With a command on the layer manager, createMenu gives the layer an attachment.
        app.layerManager.addCommand(Ui.defaultCommand);
        CanvasLayer withMenu = new CanvasLayer() {
        };
        withMenu.createMenu();
        assertNotNull(withMenu.getAttachment());
        withMenu.show();
        assertTrue(withMenu.isVisible());
        // Clears the flag left by showing, so the next check sees only what close invalidated.
        repainted();
        withMenu.close();
        assertTrue(repainted());
    }

    @Test
    public void searchOptionsHaveNamesAndIcons() {
        // Every activity in the table's first row must have a 32-pixel-wide icon.
        for (int i = 0; i < SearchOptions.activities[0].length; i++) {
            assertEquals(32, SearchOptions.getActivityIcon(i).bitmap.getWidth());
        }
        assertEquals("Klettersteig", SearchOptions.getActivityName(10));
        // The out-of-range index -1 gives no icon and an empty name rather than throwing.
        assertNull(SearchOptions.getActivityIcon(-1));
        assertEquals("", SearchOptions.getActivityName(-1));
    }
}
