/*
 * Tests for the wallpaper's sprites, using a strip of two 10 by 10 frames, red then blue, drawn on
 * small surfaces. The first test places a LeftBubble with reset and checks which frame draw shows
 * at different times. The other tests run LeftBubble, RightBubble and VerticalFish through update
 * with the same arguments as reset, (-200, 100, 50). They check that each sprite stays in bounds,
 * wraps back to its starting side and is placed on its first update.
 */
package com.solviria.wallpaper.sprite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SpriteTest {

    /**
     * A strip of two 10x10 frames, red then blue.
     */
    private static Bitmap strip() {
        Bitmap strip = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
        strip.eraseColor(Color.RED);
        for (int x = 10; x < 20; x++)
            for (int y = 0; y < 10; y++)
                strip.setPixel(x, y, Color.BLUE);
        return strip;
    }

    @Test
    public void drawShowsTheFrameForTheTimeAtItsPlace() {
        LeftBubble bubble = new LeftBubble(strip(), 2, 2, "left_b");
        Bitmap surface = Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888);
        // not drawn before it is placed, not even at 0,0
        bubble.draw(new Canvas(surface), 0, null);
        assertEquals(Color.TRANSPARENT, surface.getPixel(5, 5));

        bubble.reset(0, 100, 50);
        // The sample point is 5 px inside the placed bubble, so it falls in the middle of
        // whichever 10 px frame is drawn.
        int x = (int) bubble.x + 5, y = (int) bubble.y + 5;
        // At time 0 the first, red frame is drawn, at 500 the second, blue one, and at 1000 red
        // again, so the frames cycle with time.
        bubble.draw(new Canvas(surface), 0, null);
        assertEquals(Color.RED, surface.getPixel(x, y));
        bubble.draw(new Canvas(surface), 500, null);
        assertEquals(Color.BLUE, surface.getPixel(x, y));
        bubble.draw(new Canvas(surface), 1000, null);
        assertEquals(Color.RED, surface.getPixel(x, y));
    }

    @Test
    public void spritesLeaveTheSceneAndComeBackAtTheOtherSide() {
        Sprite[] sprites = {new LeftBubble(strip(), 12, 2, "left_b"), new RightBubble(strip(), 12, 2, "right_b"),
                new VerticalFish(strip(), 12, 1, "vert_f")};
        for (Sprite sprite : sprites) {
            sprite.reset(-200, 100, 50);
            // With these arguments reset puts x between 200 and 290 and y between 0 and 40.
            assertTrue(sprite.x >= 200 && sprite.x <= 290);
            assertTrue(sprite.y >= 0 && sprite.y <= 40);
            int returns = 0;
            float lastX = sprite.x, lastY = sprite.y, far = 0;
            for (int i = 0; i < 5000; i++) {
                sprite.update(-200, 100, 50);
                assertTrue(sprite.x >= -sprite.frameWidth && sprite.x <= 300);
                assertTrue(sprite.y >= -sprite.frameHeight && sprite.y <= 50);
                // A return shows as a jump against the sprite's travel: x rising for a LeftBubble,
                // x falling for a RightBubble, y rising for a VerticalFish. For a RightBubble, far
                // keeps the x before the jump, otherwise the x after it.
                if (sprite instanceof LeftBubble ? sprite.x > lastX : sprite instanceof RightBubble ? sprite.x < lastX : sprite.y > lastY) {
                    returns++;
                    far = Math.max(far, sprite instanceof RightBubble ? lastX : sprite.x);
                }
                lastX = sprite.x;
                lastY = sprite.y;
            }
            assertTrue(sprite.getName(), returns >= 2);
            // the scene is three screens (300 px) wide: side bubbles cross all of it, and photo
            // bubbles come back anywhere across it
            assertTrue(sprite.getName(), far > (sprite instanceof VerticalFish ? 150 : 290));
        }
    }

    @Test
    public void aNewSpriteIsPlacedInTheVisiblePartOnItsFirstUpdate() {
        RightBubble bubble = new RightBubble(strip(), 12, 2, "right_b");
        bubble.update(-200, 100, 50);
        // A sprite that was never reset is placed by its first update, with x above 200 and at
        // most 300.
        assertTrue(bubble.x > 200 && bubble.x <= 300);
    }
}
