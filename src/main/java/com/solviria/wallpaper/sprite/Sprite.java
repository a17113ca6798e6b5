/*
 * Base of the wallpaper's moving sprites. The bitmap is a horizontal strip of equal animation
 * frames played at fps frames per second; draw shows the frame for the time it is given at the
 * sprite's place. The engine translates the canvas by xTransition (0 to minus two screen widths),
 * so the scene is three screen widths wide; update moves the sprite one step through it, and a
 * sprite that leaves it comes back at the other side.
 */
package com.solviria.wallpaper.sprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Random;

public abstract class Sprite {

    protected static final Random random = new Random();

    private final Bitmap bitmap;
    private final int fps;
    private final int frameCount;
    private final String name;
    private final Rect source = new Rect();
    private final Rect destination = new Rect();

    protected final int frameWidth, frameHeight;
    protected float x, y;
    /**
     * Pixels per update, set by reset from the screen width.
     */
    protected float speed;
    /**
     * A sprite spawned after the surface was sized has no place yet; its first update places it.
     */
    private boolean placed = false;

    public Sprite(Bitmap bitmap, int fps, int frameCount, String name) {
        this.bitmap = bitmap;
        this.fps = fps;
        this.frameCount = frameCount;
        this.name = name;
        frameWidth = bitmap.getWidth() / frameCount;
        frameHeight = bitmap.getHeight();
    }

    public String getName() {
        return name;
    }

    public void draw(Canvas canvas, long timeMillis, Paint paint) {
        if (!placed)
            return;
        // With 12 fps and 15 frames the strip plays through every 1.25 s.
        int frame = (int) ((timeMillis * fps / 1000) % frameCount);
        source.set(frame * frameWidth, 0, (frame + 1) * frameWidth, frameHeight);
        destination.set((int) x, (int) y, (int) x + frameWidth, (int) y + frameHeight);
        canvas.drawBitmap(bitmap, source, destination, paint);
    }

    public void update(float xTransition, int screenWidth, int screenHeight) {
        if (!placed)
            reset(xTransition, screenWidth, screenHeight);
        move(screenWidth * 3, screenHeight);
    }

    /**
     * Places the sprite anew within the visible part of the scene, which starts at -xTransition.
     */
    public void reset(float xTransition, int screenWidth, int screenHeight) {
        x = -xTransition + randomBelow(screenWidth - frameWidth);
        y = randomBelow(screenHeight - frameHeight);
        speed = screenWidth / 360f * (1 + random.nextInt(3));
        placed = true;
    }

    /**
     * One step through a scene of the given size.
     */
    protected abstract void move(int sceneWidth, int sceneHeight);

    protected static int randomBelow(int bound) {
        return random.nextInt(Math.max(1, bound));
    }
}
