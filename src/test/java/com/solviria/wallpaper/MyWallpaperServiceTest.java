/*
 * Runs the live wallpaper service's engine under Robolectric through WallpaperHost and checks the
 * drawn scene and the engine's sprite list. Settings are written with PrefsHelper, then the main
 * looper is advanced so the engine draws frames and picks up the change. Sprites are found by
 * reading the engine's private sprites field and grouping them by name: left_b, right_b and
 * vert_f.
 */
package com.solviria.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.PixelFormat;
import android.view.MotionEvent;

import com.solviria.wallpaper.sprite.Sprite;
import com.solviria.wallpaper.util.AppUtils;
import com.solviria.wallpaper.util.Config;
import com.solviria.wallpaper.util.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Native graphics mode does real drawing, so the pixel colours of the rendered scene can be
 * compared with the decoded assets.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyWallpaperServiceTest extends AppTest {

    /**
     * Advances the looper once after wrapping the service so the engine has drawn before any
     * assertion.
     */
    private static WallpaperHost host() throws Exception {
        WallpaperHost host = new WallpaperHost(Robolectric.setupService(MyWallpaperService.class));
        nextFrames();
        return host;
    }

    private static void nextFrames() {
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
    }

    /**
     * The reference colour is the pixel at (5, 5) of the decoded background asset with the given
     * index.
     */
    private static int background(int index) {
        return AppUtils.loadEncryptedBitmap(app(), Config.bgImageNames[index]).getPixel(5, 5);
    }

    /**
     * Copies matching sprites into a new list, so a snapshot taken earlier keeps its own members
     * while the engine later swaps sprites out.
     */
    @SuppressWarnings("unchecked")
    private static List<Sprite> sprites(WallpaperHost host, String name) throws Exception {
        Field field = host.engine.getClass().getDeclaredField("sprites");
        field.setAccessible(true);
        List<Sprite> named = new ArrayList<>();
        for (Sprite sprite : (List<Sprite>) field.get(host.engine)) {
            // Sprite does not override equals, so the later contains checks compare object
            // identity.
            if (sprite.getName().equals(name))
                named.add(sprite);
        }
        return named;
    }

    @Test
    public void drawsChosenBackgroundWithBubblesAndPhotoBubbles() throws Exception {
        PrefsHelper.putPrefInt(app(), Config.bgIdKey, 4);
        WallpaperHost host = host();
        assertTrue(host.shows(background(4), 0.5));
        // No counter preference is stored, so these are the engine's default counts: 2, 2 and 1.
        assertEquals(2, sprites(host, "left_b").size());
        assertEquals(2, sprites(host, "right_b").size());
        assertEquals(1, sprites(host, "vert_f").size());
        // the chosen frame's ring, white for the first, rises as the photo bubble
        assertTrue(host.shows(0xFFFFFFFF, 0.0001));
    }

    @Test
    public void spriteCountsFollowSettingsUpToTen() throws Exception {
        // stored before the engine starts, so its first frame spawns 9 of each in one call
        PrefsHelper.putPrefInt(app(), "PREF_LEFT_FISH", 10);
        PrefsHelper.putPrefInt(app(), "PREF_RIGHT_FISH", 0);
        PrefsHelper.putPrefInt(app(), "PREF_BUBBLE", 9);
        WallpaperHost host = host();
        // Ten left sprites and zero right ones must both be honoured exactly.
        assertEquals(10, sprites(host, "left_b").size());
        assertEquals(0, sprites(host, "right_b").size());
        assertEquals(9, sprites(host, "vert_f").size());
        // Lowering the stored count while the engine runs must shrink the list on the next frames,
        // from 10 to 3.
        PrefsHelper.putPrefInt(app(), "PREF_LEFT_FISH", 3);
        nextFrames();
        assertEquals(3, sprites(host, "left_b").size());
    }

    @Test
    public void changedFrameRebuildsPhotoBubbles() throws Exception {
        PrefsHelper.putPrefInt(app(), "PREF_BUBBLE", 2);
        WallpaperHost host = host();
        List<Sprite> before = sprites(host, "vert_f");
        PrefsHelper.putPrefInt(app(), Config.clockIdKey, 3);
        nextFrames();
        List<Sprite> after = sprites(host, "vert_f");
        assertEquals(2, after.size());
        // The count stays at 2, but neither earlier photo bubble object is still in the list, so
        // both were built again for the new frame.
        assertFalse(after.contains(before.get(0)) || after.contains(before.get(1)));
    }

    @Test
    public void previewEngineLeavesHomeEngineAsItWas() throws Exception {
        MyWallpaperService service = Robolectric.setupService(MyWallpaperService.class);
        // Home and preview engines come from the same service, so the frame change written below
        // can reach both.
        WallpaperHost home = new WallpaperHost(service);
        nextFrames();
        List<Sprite> before = sprites(home, "vert_f");
        // a frame chosen while the home wallpaper is out of sight, then shown in a small preview
        PrefsHelper.putPrefInt(app(), Config.clockIdKey, 3);
        WallpaperHost preview = new WallpaperHost(service);
        // Sizing the preview to 300 by 500 must not resize or redraw the home engine with another
        // background.
        preview.engine.onSurfaceChanged(preview.engine.getSurfaceHolder(), PixelFormat.RGBA_8888, 300, 500);
        nextFrames();
        // The home engine still shows background 0, but its photo bubbles have been rebuilt for
        // the new frame.
        assertTrue(home.shows(background(0), 0.5));
        assertFalse(sprites(home, "vert_f").contains(before.get(0)));
    }

    @Test
    public void launcherOffsetShiftsSceneGradually() throws Exception {
        WallpaperHost host = host();
        host.engine.onOffsetsChanged(0.5f, 0, 0.5f, 0, 540, 0);
        // An x offset of 0.5 puts the three-screen scene at minus one screen width.
        assertEquals(-WallpaperHost.WIDTH, host.translation, 0.01);
        host.engine.onOffsetsChanged(1f, 0, 0.5f, 0, 1080, 0);
        // Moving to offset 1 covers a third of the gap on the first step: from -W toward -2W it
        // lands at -4W/3.
        assertEquals(-2 * WallpaperHost.WIDTH * (0.5f + 0.5f / 3), host.translation, 0.01);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After a second of looper time the easing has reached -2W to within one pixel.
        assertEquals(-2 * WallpaperHost.WIDTH, host.translation, 1);
    }

    @Test
    public void touchReloadsBackgroundAndHiddenStopsTheLoop() throws Exception {
        WallpaperHost host = host();
        // A new background stored while the engine runs is not shown by the next frames alone.
        PrefsHelper.putPrefInt(app(), Config.bgIdKey, 6);
        nextFrames();
        assertTrue(host.shows(background(0), 0.5));
        // A touch makes the engine reload the stored background, and index 6 then appears.
        host.engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        nextFrames();
        assertTrue(host.shows(background(6), 0.5));

        // While hidden, 50 ms of looper time adds no frames; becoming visible again restarts the
        // frame count.
        host.engine.onVisibilityChanged(false);
        int frames = host.frames;
        nextFrames();
        assertEquals(frames, host.frames);
        host.engine.onVisibilityChanged(true);
        nextFrames();
        assertTrue(host.frames > frames);
    }
}
