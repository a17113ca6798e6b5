/*
 * Tests for MyPhotoActivity, the photo editor that places a photo inside a masked frame. open()
 * starts the editor at position 2 and waits until its frame image has a drawable. The tests then
 * render the frame_clock view into a bitmap and check the photo colour at the centre, transparency
 * in a corner outside the mask, and frame 3's ring colour near the top. The gallery and camera
 * tests go through the storage permission, the choice dialog and the activity result. The save
 * test checks the written file, the stored frame id and the returned result, then shows through
 * WallpaperHost that the live wallpaper draws the saved photo.
 */
package com.solviria.wallpaper.SettingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.applife.lwp.aqua.bubble.photo.R;
import com.solviria.wallpaper.AppTest;
import com.solviria.wallpaper.MyWallpaperService;
import com.solviria.wallpaper.WallpaperHost;
import com.solviria.wallpaper.util.Config;
import com.solviria.wallpaper.util.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyPhotoActivityTest extends AppTest {

    /**
     * The colour expected at the centre of the default photo, and the colour of frame 3's ring at
     * the spot BGActivityTest.ring samples.
     */
    static final int DEFAULT_PHOTO = Color.parseColor("#8D6E63");
    static final int FRAME_3_RING = Color.parseColor("#F06292");

    /**
     * Opens the editor at frame 3 (position 2), as Edit on the frame picker does, and waits for its
     * mask task.
     */
    static MyPhotoActivity open() throws Exception {
        Intent intent = new Intent(app(), MyPhotoActivity.class).putExtra("position", 2);
        MyPhotoActivity activity = Robolectric.buildActivity(MyPhotoActivity.class, intent).setup().get();
        ImageView frame = activity.findViewById(R.id.img_main_frame);
        // Polls for up to 200 rounds of 20 ms, about four seconds. Sleeping gives the mask task
        // time off the main thread, and idle() then runs what it posted back. If no drawable ever
        // appears, the loop simply ends and the later pixel checks fail.
        for (int i = 0; i < 200 && frame.getDrawable() == null; i++) {
            Thread.sleep(20);
            idle();
        }
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return activity;
    }

    /**
     * Createbitmap throws IllegalArgumentException for a zero width or height, so the view must
     * already be laid out; the default-photo test checks the width first for that reason.
     */
    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Checks the photo inside, nothing outside the mask, and the frame's ring on a square picture.
     */
    static void assertPhotoInFrame(Bitmap picture, int photo) {
        // For the 600-wide saved picture the ring is read at (300, 20), and the corner pixel (2,
        // 2) must be fully transparent.
        int size = picture.getWidth();
        assertEquals(size, picture.getHeight());
        assertNear(photo, picture.getPixel(size / 2, size / 2));
        assertEquals(Color.TRANSPARENT, picture.getPixel(2, 2));
        assertNear(FRAME_3_RING, picture.getPixel(size / 2, size * 20 / 600));
    }

    static void assertNear(int expected, int actual) {
        // The distance sums the absolute differences of all four channels and must be under 24;
        // for example 0xFF907063 against 0xFF8D6E63 gives 3 + 2 + 0 + 0 = 5, which passes.
        int distance = Math.abs(Color.red(expected) - Color.red(actual)) + Math.abs(Color.green(expected) - Color.green(actual))
                + Math.abs(Color.blue(expected) - Color.blue(actual)) + Math.abs(Color.alpha(expected) - Color.alpha(actual));
        assertTrue(Integer.toHexString(actual) + " is not near " + Integer.toHexString(expected), distance < 24);
    }

    @Test
    public void showsDefaultPhotoMaskedAndFramed() throws Exception {
        MyPhotoActivity activity = open();
        assertTrue(activity.findViewById(R.id.frame_clock).getWidth() > 0);
        assertPhotoInFrame(draw(activity.findViewById(R.id.frame_clock)), DEFAULT_PHOTO);
    }

    @Test
    public void galleryPhotoReplacesShownPhotoAndIsSavedAsBackground() throws Exception {
        MyPhotoActivity activity = open();
        activity.findViewById(R.id.btn_add).performClick();
        // Without storage permission, the first Add click only requests it, with request code
        // 1010.
        assertEquals(1010, shadowOf(activity).getLastRequestedPermission().requestCode);

        // Once storage is granted, Add opens the choice dialog, and its gallery entry starts a
        // picker for a result with request code 36551.
        grantStorage();
        activity.findViewById(R.id.btn_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_gallery).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(36551, gallery.requestCode);

        // Robolectric's MediaStore reads a picked Uri as a blank picture, so a blank photo replaces
        // the default one.
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        Bitmap shown = draw(activity.findViewById(R.id.frame_clock));
        assertEquals(Color.TRANSPARENT, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // Besides being shown, the picked photo is written to Config.bgFilePath, which must decode
        // to a non-empty picture.
        assertTrue(BitmapFactory.decodeFile(Config.bgFilePath).getWidth() > 0);
    }

    @Test
    public void cameraNeedsACameraAppAndItsPhotoReplacesShownPhoto() throws Exception {
        grantStorage();
        MyPhotoActivity activity = open();
        activity.findViewById(R.id.btn_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_camera).performClick();
        // With no activity that resolves ACTION_IMAGE_CAPTURE, choosing the camera only shows this
        // toast.
        assertEquals("This Application do not have Camera Application", ShadowToast.getTextOfLatestToast());

        // a camera app writes the picture to EXTRA_OUTPUT and returns no "data"
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        // Registering a resolver for the capture intent lets the next camera choice start it, with
        // request code 36552.
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        activity.findViewById(R.id.btn_add).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_camera).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(36552, capture.requestCode);
        Bitmap captured = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        captured.eraseColor(Color.BLUE);
        // The picture is written through the content resolver to the Uri the editor put in
        // EXTRA_OUTPUT, and the result Intent carries no data, so the editor has to read the photo
        // from that Uri.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app().getContentResolver().openOutputStream(output)) {
            captured.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        assertPhotoInFrame(draw(activity.findViewById(R.id.frame_clock)), Color.BLUE);
        // saved as the background photo, which the editor shows next time
        assertPhotoInFrame(draw(open().findViewById(R.id.frame_clock)), Color.BLUE);
    }

    @Test
    public void saveWritesPhotoBubbleStoresFrameAndReturnsOk() throws Exception {
        grantStorage();
        MyPhotoActivity activity = open();
        activity.findViewById(R.id.img_save).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The frame stored is the position the editor was opened with.
        assertEquals(2, (int) PrefsHelper.getPrefInt(app(), Config.clockIdKey, 0));
        Bitmap saved = BitmapFactory.decodeFile(Config.dialFilePath);
        assertEquals(600, saved.getWidth());
        assertPhotoInFrame(saved, DEFAULT_PHOTO);

        // the wallpaper's rising bubbles now carry the saved photo
        WallpaperHost wallpaper = new WallpaperHost(Robolectric.setupService(MyWallpaperService.class));
        ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        assertTrue(wallpaper.shows(DEFAULT_PHOTO, 0.0001));
    }
}
