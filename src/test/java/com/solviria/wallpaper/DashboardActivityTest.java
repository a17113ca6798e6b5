/*
 * Drives the dashboard screen under Robolectric. Each test builds a fresh activity, clicks a view
 * by id or calls a callback directly, drains the main looper, and then checks the next started
 * intent, the latest dialog or toast, or the last permission request. Storage permission is
 * granted and the network taken away only in the tests that call grantStorage or goOffline.
 */
package com.solviria.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.applife.lwp.aqua.bubble.photo.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import pub.devrel.easypermissions.AppSettingsDialogHolderActivity;

public class DashboardActivityTest extends AppTest {

    /**
     * setup runs create, start and resume, so the views exist and their click listeners are set
     * before any click.
     */
    private DashboardActivity open() {
        return Robolectric.buildActivity(DashboardActivity.class).setup().get();
    }

    /**
     * Idling after the click lets work the click posts to the main looper run before the test
     * asserts.
     */
    private static void click(DashboardActivity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /**
     * Presses a button, given by an AlertDialog constant such as BUTTON_POSITIVE, on the most
     * recently shown dialog.
     */
    private static void press(int button) {
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick();
        idle();
    }

    @Test
    public void manifestStartsApplicationThenDashboard() {
        assertTrue(app() instanceof MyApplication);
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(DashboardActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test
    public void startWithoutPermissionAsksForIt() {
        // No grantStorage here, so the Start click must end in a permission request rather than a
        // started screen.
        DashboardActivity activity = open();
        click(activity, R.id.txt_Start);
        assertEquals(1010, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void startWithPermissionOpensWallpaperChooser() {
        // Permission is granted before the activity is built, so it is already in place when Start
        // is clicked.
        grantStorage();
        DashboardActivity activity = open();
        click(activity, R.id.txt_Start);
        Intent intent = nextStarted();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, intent.getAction());
        // The chooser intent must name the wallpaper service as the live wallpaper to preview.
        ComponentName wallpaper = intent.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
        assertEquals(MyWallpaperService.class.getName(), wallpaper.getClassName());
    }

    @Test
    public void permanentlyDeniedPermissionLeadsToAppSettingsDialog() {
        DashboardActivity activity = open();
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};

        // With the rationale flag on, a denial counts as an ordinary refusal and nothing is
        // started.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(permissions[0], true);
        activity.onRequestPermissionsResult(1010, permissions, denied);
        assertNull(nextStarted());

        // With the rationale flag off, the same denial is treated as permanent and the
        // app-settings holder screen is started.
        shadowOf(app().getPackageManager()).setShouldShowRequestPermissionRationale(permissions[0], false);
        activity.onRequestPermissionsResult(1010, permissions, denied);
        Intent intent = nextStarted();
        assertEquals(AppSettingsDialogHolderActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records started intents, so the holder activity is built by hand to see
        // it show its dialog.
        Robolectric.buildActivity(AppSettingsDialogHolderActivity.class, intent).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void settingsOpensSettingScreen() {
        DashboardActivity activity = open();
        click(activity, R.id.txt_setting);
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void rateOkOpensStorePage() {
        DashboardActivity activity = open();
        click(activity, R.id.txt_Rate);
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + app().getPackageName(), nextStarted().getDataString());
    }

    @Test
    public void moreAppsOkOpensDeveloperPage() {
        DashboardActivity activity = open();
        click(activity, R.id.txt_more_app);
        press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(nextStarted().getDataString().startsWith("market://search?q=pub:"));
    }

    @Test
    public void shareWaitsThenOpensChooser() {
        DashboardActivity activity = open();
        // Share first shows a waiting dialog and starts nothing yet.
        click(activity, R.id.txt_share);
        Dialog wait = ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        assertNull(nextStarted());

        // Advancing the main looper by 200 ms lets the delayed step run, which dismisses the
        // dialog and starts the chooser.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertFalse(wait.isShowing());
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text must end with a store link carrying this app's package name.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + app().getPackageName()));
    }

    @Test
    public void disclaimerShowsItsMessage() {
        DashboardActivity activity = open();
        click(activity, R.id.txt_Disclaimer);
        assertEquals(activity.getString(R.string.Disclaimer_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void privacyPolicyOpensOnlineOnly() {
        DashboardActivity activity = open();
        // The network is available by default, so the first click opens the policy screen.
        click(activity, R.id.txt_privacy_policy);
        assertEquals(PrivacyPolicyActivity.class.getName(), nextStarted().getComponent().getClassName());

        // goOffline clears both mobile and wifi network info, so the second click starts nothing
        // and shows the internet-required toast instead.
        goOffline();
        click(activity, R.id.txt_privacy_policy);
        assertNull(nextStarted());
        assertEquals(activity.getString(R.string.Internet_Required), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backAsksBeforeLeaving() {
        DashboardActivity activity = open();
        // Back shows a dialog rather than leaving; its positive button opens the store page and
        // keeps the activity open.
        activity.onBackPressed();
        press(AlertDialog.BUTTON_POSITIVE);
        assertEquals("market://details?id=" + app().getPackageName(), nextStarted().getDataString());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        // The negative button of the same dialog is the one that finishes the activity.
        press(AlertDialog.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void adSlotShowsPromoBannerOffline() {
        View online = open().findViewById(R.id.fl_adplaceholder);
        assertNull(online.getBackground());

        // A second dashboard is built after going offline so its setup runs without a network;
        // only that one gets a background on the ad slot.
        goOffline();
        assertNotNull(open().findViewById(R.id.fl_adplaceholder).getBackground());
    }
}
