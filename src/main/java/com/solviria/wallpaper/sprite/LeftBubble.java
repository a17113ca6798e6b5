package com.solviria.wallpaper.sprite;

import android.graphics.Bitmap;

/**
 * Travels leftwards; past the scene's left edge it comes back at the right edge, at a new height.
 */
public class LeftBubble extends Sprite {

    public LeftBubble(Bitmap bitmap, int fps, int frameCount, String name) {
        super(bitmap, fps, frameCount, name);
    }

    @Override
    protected void move(int sceneWidth, int sceneHeight) {
        x -= speed;
        if (x + frameWidth < 0) {
            x = sceneWidth;
            y = randomBelow(sceneHeight - frameHeight);
        }
    }
}
