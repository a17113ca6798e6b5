/*
 * Runs a live wallpaper that paints a screen-cropped background and three kinds of moving sprites
 * on a handler-driven loop of about 16 ms. onCreateEngine measures the display, builds FishEngine
 * and then loads the custom image that vertical sprites are scaled from. Each frame, drawFrame
 * compares the stored index with preferences and reloads images when it changed, paints the
 * background, then calls drawSprites. drawSprites matches sprite counts to preferences and eases
 * the horizontal scroll offset. The wallpaper image is an outer-class field shared with every
 * engine, while each engine keeps its own background, surface size and index, so a preview leaves
 * the home engine as it was. Visibility, surface and destroy callbacks start or stop the loop
 * through the running flag and the handler.
 */
package com.solviria.wallpaper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.solviria.wallpaper.util.AppUtils;
import com.solviria.wallpaper.util.Config;
import com.solviria.wallpaper.util.PrefsHelper;
import com.solviria.wallpaper.sprite.LeftBubble;
import com.solviria.wallpaper.sprite.RightBubble;
import com.solviria.wallpaper.sprite.Sprite;
import com.solviria.wallpaper.sprite.VerticalFish;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

public class MyWallpaperService extends WallpaperService {

    /**
     * wallpaperIndex holds the last clockIdKey preference value that reloadWallpaper read, the
     * index of the bundled image that loadWallpaperImage falls back to.
     */
    int wallpaperIndex = 0, backgroundIndex = 0;
    private Bitmap customWallpaper;
    /**
     * The display's size, which each new engine starts from.
     */
    private int screenWidth, screenHeight;
    private FishEngine engine;
    private File imageFile;

    /**
     * Prefers decoding the dial file, retrying once after an OutOfMemoryError, and falls back to
     * the bundled image at wallpaperIndex when no file exists or decoding yields null.
     */
    private void loadWallpaperImage() {

        String imageName;

        // Check if a dial file exists
        boolean isFileExists = AppUtils.dialFileExists();
        if (isFileExists) {
            customWallpaper = null;
            try {
                imageFile = new File(Config.dialFilePath);
                customWallpaper = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            } catch (OutOfMemoryError e) {
                if (customWallpaper != null) {
                    customWallpaper.recycle();
                    customWallpaper = null;
                    System.gc();
                }
                // The retry sits outside the try, so a second OutOfMemoryError reaches the caller,
                // where reloadWallpaper catches it.
                customWallpaper = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (customWallpaper != null)
                return;

            // wallpaperIndex must be a valid index into bubbleImageNames, or this throws.
            imageName = Config.bubbleImageNames[wallpaperIndex];
            customWallpaper = AppUtils.loadEncryptedBitmap(getApplicationContext(), imageName);
        } else {
            imageName = Config.bubbleImageNames[wallpaperIndex];
            customWallpaper = AppUtils.loadEncryptedBitmap(getApplicationContext(), imageName);
        }
    }

    private void reloadWallpaper() {
        try {
            wallpaperIndex = PrefsHelper.getPrefInt(getApplicationContext(), Config.clockIdKey, 0);
            try {
                loadWallpaperImage();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                if (customWallpaper != null) {
                    customWallpaper.recycle();
                    customWallpaper = null;
                    System.gc();
                }
            }
            // Covers both a caught OutOfMemoryError and a load that returned null, trying the
            // bundled image once more.
            if (customWallpaper == null)
                customWallpaper = AppUtils.loadEncryptedBitmap(getApplicationContext(), Config.bubbleImageNames[wallpaperIndex]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Engine onCreateEngine() {
        // These sizes are only initial; onSurfaceChanged replaces them with the real surface size.
        Display display = ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        screenWidth = display.getWidth();
        screenHeight = display.getHeight();
        // The engine is built before reloadWallpaper, so on a first engine customWallpaper is
        // still null and the constructor adds no vertical sprites; drawSprites adds them later
        // from preferences.
        engine = new FishEngine();
        reloadWallpaper();
        return engine;
    }

    private class FishEngine extends Engine {

        /**
         * The Handler binds to the thread that constructs the engine, so every frameTick and
         * drawFrame runs there.
         */
        private final Handler handler = new Handler();
        /**
         * Only gates rescheduling in drawFrame; clearing it lets the pending tick finish without
         * posting another.
         */
        private boolean running = true;

        private ArrayList<Sprite> sprites = new ArrayList<Sprite>();
        private Paint paint = new Paint();

        private int spriteSize = 12;
        private boolean firstOffset = true;
        private float xOffset = 0.5f, yOffset = 0.5f;
        /**
         * targetOffset is the latest launcher x offset, and currentOffset trails it, closing part
         * of the gap each frame.
         */
        private float targetOffset, currentOffset;

        private Bitmap background;
        private int screenWidth = MyWallpaperService.this.screenWidth, screenHeight = MyWallpaperService.this.screenHeight;
        /**
         * The index that this engine's sprites were last built for.
         */
        int wallpaperIndex = MyWallpaperService.this.wallpaperIndex;

        int bubbleCount = 2;
        /**
         * Set by drawFrame when the index preference changes and consumed by drawSprites.
         */
        Boolean wallpaperChanged = false;

        public FishEngine() {
            super();
            spawnSprites("right_b", 1);
            spawnSprites("left_b", 1);
            spawnSprites("vert_f", bubbleCount);

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setDither(true);

            // Starts the frame loop as soon as the engine exists.
            handler.post(frameTick);
        }

        private void drawSprites(Canvas c, Paint p) {

            // On a change every sprite is removed so vertical sprites can be rebuilt from the new
            // image; the flag is cleared before the recursive call, so the second pass takes the
            // else branch and respawns counts from preferences, easing the offset twice in that
            // frame.
            if (wallpaperChanged) {
                setSpriteCount(0, "vert_f");
                setSpriteCount(0, "left_b");
                setSpriteCount(0, "right_b");
                wallpaperChanged = false;

                // Each frame closes a third of the gap: target 1.0 and current 0.4 give 0.6, then
                // about 0.733.
                float delta = targetOffset - currentOffset;
                if (delta != 0)
                    currentOffset += (delta / 3);

                // With offset 0.5 and width 1080 the canvas shifts left by 1080 px, so offsets 0
                // to 1 span two screen widths.
                float xTransition = -(screenWidth * 2) * currentOffset;
                c.save();
                c.translate(xTransition, 0);

                long ts = System.currentTimeMillis();
                for (Sprite s : sprites) {
                    s.draw(c, ts, p);
                    s.update(xTransition, screenWidth, screenHeight);
                }
                c.restore();
                drawSprites(c, p);
            } else {
                // Defaults differ: one vertical sprite but two of each side sprite.
                bubbleCount = PrefsHelper.getPrefInt(getApplicationContext(), "PREF_BUBBLE", 1);
                int leftCount = PrefsHelper.getPrefInt(getApplicationContext(), "PREF_LEFT_FISH", 2);
                int rightCount = PrefsHelper.getPrefInt(getApplicationContext(), "PREF_RIGHT_FISH", 2);

                setSpriteCount(leftCount, "left_b");
                setSpriteCount(rightCount, "right_b");
                setSpriteCount(bubbleCount, "vert_f");

                float delta = targetOffset - currentOffset;
                if (delta != 0)
                    currentOffset += (delta / 3);

                float xTransition = -(screenWidth * 2) * currentOffset;
                c.save();
                c.translate(xTransition, 0);

                long ts = System.currentTimeMillis();
                for (Sprite s : sprites) {
                    s.draw(c, ts, p);
                    s.update(xTransition, screenWidth, screenHeight);
                }
                c.restore();
            }
        }

        /**
         * Shuffles positions 0 to 8 and takes entries 1 through count, wrapping past the ninth, so
         * sprites spawned in one call get distinct image indices while count is at most 8 and the
         * settings' 9 and 10 reuse images.
         */
        private void spawnSprites(String type, int count) {
            ArrayList numbers = new ArrayList();
            for (int i = 0; i < 9; i++) {
                numbers.add(new Integer(i));
            }
            Collections.shuffle(numbers);
            for (int i = 1; i <= count; i++) {
                int image_id = (int) numbers.get(i % 9);
                if (type.equals("right_b")) {
                    sprites.add(new RightBubble(AppUtils.loadEncryptedBitmap(getApplicationContext(), Config.rightBubbleNames[image_id]), spriteSize, 15, "right_b"));
                } else if (type.equals("left_b")) {
                    sprites.add(new LeftBubble(AppUtils.loadEncryptedBitmap(getApplicationContext(), Config.leftBubbleNames[image_id]), spriteSize, 15, "left_b"));
                } else if (type.equals("vert_f")) {
                    // Without a custom image nothing is added, so setSpriteCount keeps asking for
                    // vertical sprites on later frames.
                    if (customWallpaper != null) {
                        // The side length is random in 150 to screenHeight/3: height 1920 gives
                        // nextInt(491), so 150 to 640; heights under 450 make the bound
                        // non-positive and nextInt throws.
                        int newWidth = 150 + new Random().nextInt((screenHeight / 3 - 150) + 1);
                        sprites.add(new VerticalFish(AppUtils.scaleBitmap(customWallpaper, newWidth, newWidth), spriteSize, 1, "vert_f"));
                    }
                }
            }
        }

        private void drawFrame() {

            if (isPreview()) {
                xOffset = 0.5f;
                yOffset = 0.5f;
            }

            // A changed index drops the image and flags drawSprites to rebuild sprites from the
            // reloaded one.
            if (wallpaperIndex != PrefsHelper.getPrefInt(getApplicationContext(), Config.clockIdKey, 0)) {
                customWallpaper = null;
                System.gc();
                wallpaperChanged = true;
                reloadWallpaper();
            }
            wallpaperIndex = PrefsHelper.getPrefInt(getApplicationContext(), Config.clockIdKey, 0);
            backgroundIndex = PrefsHelper.getPrefInt(getApplicationContext(), Config.bgIdKey, 0);
            final SurfaceHolder holder = getSurfaceHolder();
            Canvas c = null;
            try {
                c = holder.lockCanvas();
                if (c != null) {
                    c.drawColor(Color.BLACK);

                    // background is cleared on visibility changes, so the first frame afterwards
                    // reloads and crops it.
                    if (background == null) {
                        background = loadBackground();
                    }
                    c.drawBitmap(background, 0, 0, null);
                    if (customWallpaper == null) {
                        loadWallpaperImage();
                    }
                    drawSprites(c, paint);
                }
            } finally {
                if (c != null) {
                    try {
                        // unlockCanvasAndPost can throw this when the surface became invalid after
                        // locking; the frame is simply dropped.
                        holder.unlockCanvasAndPost(c);
                    } catch (IllegalArgumentException e) {
                    }
                }
            }

            // Removing first keeps at most one tick pending, since onOffsetsChanged and
            // onSurfaceChanged also call drawFrame directly.
            handler.removeCallbacks(frameTick);
            if (running) {
                handler.postDelayed(frameTick, 16);
            }
        }

        /**
         * Releases the old bitmap, loads the bundled image for backgroundIndex and returns a copy
         * center-cropped to the screen; callers store that result back into background.
         */
        public Bitmap loadBackground() {
            try {
                if (background != null) {
                    background.recycle();
                    background = null;
                    System.gc();
                }
                background = AppUtils.loadEncryptedBitmap(getApplicationContext(), Config.bgImageNames[backgroundIndex]);
            } catch (OutOfMemoryError e) {
                if (background != null) {
                    background.recycle();
                    background = null;
                    System.gc();
                }
                background = AppUtils.loadEncryptedBitmap(getApplicationContext(), Config.bgImageNames[backgroundIndex]);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return AppUtils.centerCropBitmap(background, screenWidth, screenHeight);
        }

        /**
         * Counts existing sprites of the type, then spawns the shortfall or removes the
         * earliest-added extras until the count matches; spawning may add fewer vertical sprites
         * when no custom image is loaded.
         */
        public void setSpriteCount(int count, String type) {
            ArrayList<Sprite> spritesToRemove = new ArrayList<Sprite>();
            for (Sprite s : sprites) {
                if (s.getName().equals(type))
                    spritesToRemove.add(s);
            }
            if (count == spritesToRemove.size())
                return;
            if (count > spritesToRemove.size()) {
                int numberToSpawn = count - spritesToRemove.size();
                spawnSprites(type, numberToSpawn);
            } else if (count < spritesToRemove.size()) {
                while (count != spritesToRemove.size()) {
                    Sprite s = spritesToRemove.remove(0);
                    sprites.remove(s);
                }
            }
        }

        private final Runnable frameTick = new Runnable() {
            public void run() {
                drawFrame();
            }
        };

        @Override
        public void onDestroy() {
            super.onDestroy();
            // Clearing running and the pending tick ends the loop after destruction.
            running = false;
            handler.removeCallbacks(frameTick);
        }

        @Override
        public void onOffsetsChanged(float x, float y, float xs, float ys, int xp, int yp) {
            super.onOffsetsChanged(x, y, xs, ys, xp, yp);
            xOffset = x;
            yOffset = y;
            targetOffset = x;
            // The first offset is adopted directly so the scene does not slide in from zero.
            if (firstOffset) {
                firstOffset = false;
                currentOffset = targetOffset;
            }
            super.onOffsetsChanged(x, y, xs, ys, xp, yp);
            drawFrame();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // Sprites are reset with the translation for the current offset so they fit the new
            // surface before the background is recropped.
            screenWidth = width;
            screenHeight = height;
            float xTransition = -(screenWidth * 2) * currentOffset;
            for (Sprite s : sprites) {
                s.reset(xTransition, screenWidth, screenHeight);
            }
            try {
                if (background != null) {
                    background.recycle();
                    background = null;
                    System.gc();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            background = loadBackground();

            drawFrame();
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Stops the loop because no surface remains to draw on.
            running = false;
            handler.removeCallbacks(frameTick);
        }

        @Override
        public void onTouchEvent(MotionEvent event) {
            super.onTouchEvent(event);
            // Every touch event reloads both the background and the wallpaper image.
            background = loadBackground();
            reloadWallpaper();
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // When shown, bitmaps are cleared so the wallpaper image reloads now and the
            // background on the next frame; when hidden, they are dropped and the loop stops.
            running = visible;
            if (visible) {
                try {
                    imageFile = new File(Config.dialFilePath);
                    background = null;
                    customWallpaper = null;
                    loadWallpaperImage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                handler.post(frameTick);
            } else {
                background = null;
                customWallpaper = null;
                handler.removeCallbacks(frameTick);
            }
        }
    }
}
