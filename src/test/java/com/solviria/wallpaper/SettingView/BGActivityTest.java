/*
 * Tests for BGActivity, the background picker, built with Robolectric and drawn natively so real
 * pixels can be compared. Each test writes its choices into the preferences before open(), so the
 * activity reads them as it is set up, then drives the activity's ViewPager through clicks and
 * checks the page, the stored preferences and the decoded assets. The click, bitmap and ring
 * helpers are static and package-visible because ClockActivityTest uses the same pager controls
 * and frame checks.
 */
package com.solviria.wallpaper.SettingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.applife.lwp.aqua.bubble.photo.R;
import com.solviria.wallpaper.AppTest;
import com.solviria.wallpaper.util.AppUtils;
import com.solviria.wallpaper.util.Config;
import com.solviria.wallpaper.util.PrefsHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import java.util.concurrent.TimeUnit;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BGActivityTest extends AppTest {

    private BGActivity open() {
        return Robolectric.buildActivity(BGActivity.class).setup().get();
    }

    private static ViewPager pager(BGActivity activity) {
        return activity.findViewById(R.id.viewpager);
    }

    /**
     * After the click, the main looper and the pager's scroll are advanced, so getCurrentItem and
     * view visibility read after this call already reflect the click.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // lets the pager's scroll settle, as the phone's drawing of the next two frames would
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        activity.findViewById(R.id.viewpager).computeScroll();
        activity.findViewById(R.id.viewpager).computeScroll();
        idle();
    }

    /**
     * Throws ClassCastException unless the view is an ImageView whose drawable is a
     * BitmapDrawable.
     */
    static Bitmap bitmap(View view) {
        return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
    }

    /**
     * The colour of a frame's ring, at the top of its middle column, at any scale.
     */
    static int ring(Bitmap frame) {
        // The row scales with the width, and multiplying before dividing keeps it from collapsing:
        // a 600-wide frame is read at (300, 20) and a 300-wide one at (150, 10), whereas 20 / 600
        // first would give row 0.
        return frame.getPixel(frame.getWidth() / 2, frame.getWidth() * 20 / 600);
    }

    static int ring(int index) {
        // Samples the full-size frame asset at the same relative spot, so it can be compared with
        // a frame shown at any scale.
        return ring(AppUtils.loadEncryptedBitmap(app(), Config.bubbleImageNames[index]));
    }

    @Test
    public void showsChosenBackgroundWithChosenFrameOverIt() {
        PrefsHelper.putPrefInt(app(), Config.bgIdKey, 2);
        PrefsHelper.putPrefInt(app(), Config.clockIdKey, 3);
        BGActivity activity = open();
        assertEquals(2, pager(activity).getCurrentItem());
        Bitmap frame = bitmap(activity.findViewById(R.id.image_clock));
        // The frame beside the picker is drawn at half of Config.bubbleSize.
        assertEquals(Config.bubbleSize / 2, frame.getWidth());
        assertEquals(ring(3), ring(frame));
        int expected = AppUtils.loadEncryptedBitmap(app(), Config.bgImageNames[2]).getPixel(5, 5);
        boolean shown = false;
        // The pager keeps pages next to the current one as fragments too, so the loop picks the
        // page whose "position" argument is 2; if none has it, shown stays false and the test
        // fails.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page.getArguments().getInt("position") == 2)
                shown = bitmap(page.getView().findViewById(R.id.img_full_photo)).getPixel(5, 5) == expected;
        }
        assertTrue(shown);
    }

    @Test
    public void doneStoresThePageAsBackground() {
        BGActivity activity = open();
        // setCurrentItem jumps straight to page 7, so no next clicks are needed before Done.
        pager(activity).setCurrentItem(7);
        click(activity, R.id.img_done);
        assertEquals(7, (int) PrefsHelper.getPrefInt(app(), Config.bgIdKey, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nextAndPreviousStopOfflinePastColumnCount() {
        BGActivity activity = open();
        click(activity, R.id.img_next);
        assertEquals(1, pager(activity).getCurrentItem());
        click(activity, R.id.img_pre);
        assertEquals(0, pager(activity).getCurrentItem());

        // The offline check starts from Config.columnCount: one next reaches columnCount + 1, a
        // second next leaves the pager there and shows the connection toast instead.
        goOffline();
        pager(activity).setCurrentItem(Config.columnCount);
        click(activity, R.id.img_next);
        assertEquals(Config.columnCount + 1, pager(activity).getCurrentItem());
        click(activity, R.id.img_next);
        assertEquals(Config.columnCount + 1, pager(activity).getCurrentItem());
        assertEquals(activity.getString(R.string.connection_required_for_more), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unloadedInterstitialCountsNoPageAndBackLeavesAtOnce() {
        BGActivity activity = open();
        // Eight page turns leave Config.startCount at 1, and Back then finishes the activity
        // straight away.
        for (int i = 0; i < 8; i++)
            click(activity, R.id.img_next);
        assertEquals(1, Config.startCount);
        click(activity, R.id.img_back);
        assertTrue(activity.isFinishing());
    }
}
