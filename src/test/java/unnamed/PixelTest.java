/*
 * Paints into a 60×40 icon with native graphics and reads single pixels. A 40×20 caption box drawn
 * at the origin must be a lighter blue near its top than near its bottom, and must leave the area
 * below white. Two canvas layers attached in turn must paint so that the later green one covers
 * the earlier red one.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PixelTest {
    @Test
    public void buttonBoxIsTwoToneAndLayersPaintInOrder() {
        // Started for its layer manager, which paints the attached layers below.
        MainActivity app = MainActivityTest.start();
        Icon image = Icon.create(60, 40);
        Button.drawCaptionBox(image.getGraphics(), 0, 0, 40, 20, "");
        assertEquals(0xFF376C9D, image.bitmap.getPixel(20, 2));
        assertEquals(0xFF2D5982, image.bitmap.getPixel(20, 18));
        assertEquals(0xFFFFFFFF, image.bitmap.getPixel(20, 25));
        for (int colour : new int[]{0xFF0000, 0x00FF00}) {
            CanvasLayer layer = new CanvasLayer() {
            };
            layer.createMenu();
            layer.visible = true;
            layer.backgroundColor = colour;
            layer.attach();
        }
        // Sized to the whole icon before painting; the pixel at (20, 25), white after the caption
        // box, must then show the last layer's colour.
        app.layerManager.resized(60, 40);
        app.layerManager.paint(image.getGraphics());
        assertEquals(0xFF00FF00, image.bitmap.getPixel(20, 25));
    }
}
