package com.solviria.wallpaper;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;

import com.android.internal.view.BaseSurfaceHolder;

import java.lang.reflect.Field;

/**
 * The host's part that the phone's wallpaper system plays for a live wallpaper, which this machine
 * lacks: it attaches the service's engine (not as a preview), gives it a surface whose canvas
 * draws into {@link #frame}, and shows it.
 */
public class WallpaperHost {
    public static final int WIDTH = 1080, HEIGHT = 1920;

    public final Bitmap frame = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
    public final WallpaperService.Engine engine;
    /**
     * How many frames were drawn, and the horizontal translation of the last one.
     */
    int frames;
    float translation;

    public WallpaperHost(WallpaperService service) throws Exception {
        engine = service.onCreateEngine();
        set("mSurfaceHolder", new BaseSurfaceHolder() {
            @Override
            public Canvas lockCanvas() {
                frames++;
                return new Canvas(frame) {
                    @Override
                    public void translate(float dx, float dy) {
                        translation = dx;
                        super.translate(dx, dy);
                    }
                };
            }

            @Override
            public void unlockCanvasAndPost(Canvas canvas) {
            }

            @Override
            public boolean isCreating() {
                return false;
            }

            @Override
            public void setKeepScreenOn(boolean screenOn) {
            }

            @Override
            public void onUpdateSurface() {
            }

            @Override
            public void onRelayoutContainer() {
            }

            @Override
            public boolean onAllowLockCanvas() {
                return true;
            }
        });
        // The system's attachment, of which the engine reads only whether it is a preview.
        Field unsafe = Class.forName("sun.misc.Unsafe").getDeclaredField("theUnsafe");
        unsafe.setAccessible(true);
        Class<?> attachment = WallpaperService.Engine.class.getDeclaredField("mIWallpaperEngine").getType();
        set("mIWallpaperEngine", ((sun.misc.Unsafe) unsafe.get(null)).allocateInstance(attachment));
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, WIDTH, HEIGHT);
        engine.onVisibilityChanged(true);
    }

    /**
     * Whether at least a share of the frame's pixels, on a grid, lie near the colour.
     */
    public boolean shows(int color, double share) {
        int near = 0, all = 0;
        for (int x = 4; x < WIDTH; x += 8) {
            for (int y = 4; y < HEIGHT; y += 8, all++) {
                int pixel = frame.getPixel(x, y);
                if (Math.abs(Color.red(pixel) - Color.red(color)) + Math.abs(Color.green(pixel) - Color.green(color))
                        + Math.abs(Color.blue(pixel) - Color.blue(color)) < 24)
                    near++;
            }
        }
        return near > 0 && near >= all * share;
    }

    private void set(String name, Object value) throws Exception {
        Field field = WallpaperService.Engine.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(engine, value);
    }
}
