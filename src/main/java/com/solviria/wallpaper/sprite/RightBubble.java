package com.solviria.wallpaper.sprite;

import android.graphics.Bitmap;

/**
 * Travels rightwards; past the scene's right edge it comes back at the left edge, at a new height.
 */
public class RightBubble extends Sprite {

    public RightBubble(Bitmap bitmap, int fps, int frameCount, String name) {
        super(bitmap, fps, frameCount, name);
    }

    @Override
    protected void move(int sceneWidth, int sceneHeight) {
        x += speed;
        if (x > sceneWidth) {
            x = -frameWidth;
            y = randomBelow(sceneHeight - frameHeight);
        }
    }
}
