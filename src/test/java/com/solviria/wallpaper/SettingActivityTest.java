/*
 * Drives the settings screen under Robolectric. Tests store preferences first, build the activity,
 * click views by id and then read the view texts and images back, along with the stored
 * preferences, started intents and Config.startCount. Images are compared with assets decoded by
 * AppUtils.loadEncryptedBitmap, using either one pixel or sameAs.
 */
package com.solviria.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.applife.lwp.aqua.bubble.photo.R;
import com.solviria.wallpaper.SettingView.BGActivity;
import com.solviria.wallpaper.SettingView.ClockActivity;
import com.solviria.wallpaper.util.AppUtils;
import com.solviria.wallpaper.util.Config;
import com.solviria.wallpaper.util.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

public class SettingActivityTest extends AppTest {

    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * Clicks the view the given number of times in a row and idles the looper once after all of
     * them.
     */
    private static void click(SettingActivity activity, int id, int times) {
        for (int i = 0; i < times; i++)
            activity.findViewById(id).performClick();
        idle();
    }

    private static String text(SettingActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Expects the ImageView to hold a BitmapDrawable; any other drawable makes the cast throw.
     */
    private static Bitmap bitmap(SettingActivity activity, int id) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(id)).getDrawable()).getBitmap();
    }

    /**
     * One pixel at (10, 10) is enough to tell the background assets apart in these checks.
     */
    private static int pixel(SettingActivity activity, int id) {
        return bitmap(activity, id).getPixel(10, 10);
    }

    /**
     * Bitmap.sameAs compares size, pixel format and every pixel, so the whole frame image must
     * match.
     */
    private static void assertShowsFrame(SettingActivity activity, int index) {
        assertTrue(AppUtils.loadEncryptedBitmap(app(), Config.bubbleImageNames[index]).sameAs(bitmap(activity, R.id.img_dial)));
    }

    @Test
    public void showsChosenFrameAndBackground() {
        PrefsHelper.putPrefInt(app(), Config.clockIdKey, 2);
        PrefsHelper.putPrefInt(app(), Config.bgIdKey, 4);
        SettingActivity activity = open();
        assertEquals(AppUtils.loadEncryptedBitmap(app(), Config.bgImageNames[4]).getPixel(10, 10), pixel(activity, R.id.img_bg));
        assertShowsFrame(activity, 2);
        // No counter preference is stored, so the counters show their defaults: 1 bubble, 2 right
        // and 2 left.
        assertEquals("1", text(activity, R.id.txt_bubble));
        assertEquals("2", text(activity, R.id.txt_right_fish));
        assertEquals("2", text(activity, R.id.txt_left_fish));
    }

    @Test
    public void countersStayWithinZeroToTen() {
        SettingActivity activity = open();
        // Each row holds a counter's minus button, plus button and text view, in that order,
        // matching keys by index.
        int[][] counters = {
                {R.id.img_bubble_minus, R.id.img_bubble_plus, R.id.txt_bubble},
                {R.id.img_right_fish_minus, R.id.img_right_fish_plus, R.id.txt_right_fish},
                {R.id.img_left_fish_minus, R.id.img_left_fish_plus, R.id.txt_left_fish}};
        String[] keys = {"PREF_BUBBLE", "PREF_RIGHT_FISH", "PREF_LEFT_FISH"};
        for (int k = 0; k < 3; k++) {
            // One plus from the default gives 2 for bubbles (1 plus 1) and 3 for the others (2
            // plus 1).
            click(activity, counters[k][1], 1);
            assertEquals(k == 0 ? 2 : 3, (int) PrefsHelper.getPrefInt(app(), keys[k], -1));
            // Five minus clicks from 2 or 3 would go below zero, but the count stops at 0 in both
            // the text and the stored preference.
            click(activity, counters[k][0], 5);
            assertEquals("0", text(activity, counters[k][2]));
            assertEquals(0, (int) PrefsHelper.getPrefInt(app(), keys[k], -1));
            // Twelve plus clicks from 0 would reach 12, but the count stops at 10.
            click(activity, counters[k][1], 12);
            assertEquals("10", text(activity, counters[k][2]));
            assertEquals(10, (int) PrefsHelper.getPrefInt(app(), keys[k], -1));
        }
    }

    @Test
    public void resetBringsBackTheDefaults() {
        PrefsHelper.putPrefInt(app(), "PREF_BUBBLE", 7);
        PrefsHelper.putPrefInt(app(), "PREF_LEFT_FISH", 0);
        PrefsHelper.putPrefInt(app(), "PREF_RIGHT_FISH", 5);
        PrefsHelper.putPrefInt(app(), Config.clockIdKey, 3);
        PrefsHelper.putPrefInt(app(), Config.bgIdKey, 3);
        SettingActivity activity = open();
        // Reset brings back counts of 1, 2 and 2, frame 0 and background 0.
        click(activity, R.id.txt_reset, 1);
        assertEquals("1", text(activity, R.id.txt_bubble));
        assertEquals("2", text(activity, R.id.txt_left_fish));
        assertEquals("2", text(activity, R.id.txt_right_fish));
        assertShowsFrame(activity, 0);
        assertEquals(AppUtils.loadEncryptedBitmap(app(), Config.bgImageNames[0]).getPixel(10, 10), pixel(activity, R.id.img_bg));
        // Reset removes the background key, so the lookup falls back to -1.
        assertEquals(-1, (int) PrefsHelper.getPrefInt(app(), Config.bgIdKey, -1));
    }

    @Test
    public void pickersAskForStoragePermissionThenOpen() {
        SettingActivity activity = null;
        for (int picker : new int[]{R.id.lay_background, R.id.lay_clock}) {
            // Each picker gets a fresh activity without permission, so each one's click makes its
            // own request.
            activity = open();
            click(activity, picker, 1);
            assertEquals(1010, shadowOf(activity).getLastRequestedPermission().requestCode);
            // the system's request screen is the one screen started
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, nextStarted().getAction());
            // The permission screen is the only start; neither picker screen has opened.
            assertNull(nextStarted());
        }

        grantStorage();
        // With permission granted on the last activity, the frame picker is started for a result
        // with request code 36554.
        click(activity, R.id.lay_clock, 1);
        ShadowActivity.IntentForResult clock = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ClockActivity.class.getName(), clock.intent.getComponent().getClassName());
        assertEquals(36554, clock.requestCode);
        click(activity, R.id.lay_background, 1);
        // The background picker opens through an ordinary start rather than a start for result.
        assertEquals(BGActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void linksOpenChooserStoreAndDeveloperPage() {
        SettingActivity activity = open();
        // The set-wallpaper row must point the live wallpaper chooser at this app's service
        // component.
        click(activity, R.id.lin_lay_setWalllpaper, 1);
        Intent chooser = nextStarted();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
        assertEquals(new ComponentName(app(), MyWallpaperService.class),
                chooser.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));
        click(activity, R.id.txt_share, 1);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        click(activity, R.id.txt_Rate, 1);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("market://details?id=" + app().getPackageName(), nextStarted().getDataString());
        click(activity, R.id.txt_moreApp, 1);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(nextStarted().getDataString().startsWith("market://search"));
    }

    @Test
    public void unloadedInterstitialCountsNothingAndBackLeavesAtOnce() {
        SettingActivity activity = open();
        // Six plus clicks and a reset take Config.startCount from the 1 that AppTest sets to 4.
        click(activity, R.id.img_bubble_plus, 6);
        click(activity, R.id.txt_reset, 1);
        assertEquals(4, Config.startCount);
        click(activity, R.id.img_left_fish_plus, 1);
        // A further click leaves the count at 4, and no dialog has been shown.
        assertEquals(4, Config.startCount);
        assertNull(ShadowAlertDialog.getLatestDialog());

        // With no dialog in the way, back finishes the activity straight away.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}
