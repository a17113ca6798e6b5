package com.solviria.wallpaper.sprite;

import android.graphics.Bitmap;

/**
 * The photo bubble: rises; past the top it comes back at the bottom, at a new place across the
 * scene.
 */
public class VerticalFish extends Sprite {

    public VerticalFish(Bitmap bitmap, int fps, int frameCount, String name) {
        super(bitmap, fps, frameCount, name);
    }

    @Override
    protected void move(int sceneWidth, int sceneHeight) {
        y -= speed;
        if (y + frameHeight < 0) {
            y = sceneHeight;
            x = randomBelow(sceneWidth - frameWidth);
        }
    }
}
