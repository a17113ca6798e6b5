/*
 * Tests for ClockActivity, the frame picker, using the click, bitmap and ring helpers from
 * BGActivityTest. The chosen background, taken from the bgIdKey preference, must appear behind the
 * pager, and the pager must start at the page held in clockIdKey. Each page shows its frame at
 * half of Config.bubbleSize. The arrows move one page per click and hide where there is nowhere to
 * go, and Edit starts MyPhotoActivity for a result, which closes this screen only when it is
 * RESULT_OK.
 */
package com.solviria.wallpaper.SettingView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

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
import org.robolectric.shadows.ShadowActivity;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClockActivityTest extends AppTest {

    private ClockActivity open() {
        return Robolectric.buildActivity(ClockActivity.class).setup().get();
    }

    @Test
    public void showsChosenFrameOnChosenBackground() {
        PrefsHelper.putPrefInt(app(), Config.bgIdKey, 3);
        PrefsHelper.putPrefInt(app(), Config.clockIdKey, 1);
        ClockActivity activity = open();
        // The background is read from image_bg's background drawable, not from an image source,
        // and compared at (5, 5) with the decoded asset.
        int background = ((BitmapDrawable) activity.findViewById(R.id.image_bg).getBackground()).getBitmap().getPixel(5, 5);
        assertEquals(AppUtils.loadEncryptedBitmap(app(), Config.bgImageNames[3]).getPixel(5, 5), background);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        // Every page fragment the pager holds is checked against the frame asset at its own
        // "position" argument, so each page must show its own frame, not just the current one.
        for (Fragment page : activity.getSupportFragmentManager().getFragments()) {
            Bitmap frame = BGActivityTest.bitmap(page.getView().findViewById(R.id.image_clock));
            assertEquals(Config.bubbleSize / 2, frame.getWidth());
            assertEquals(BGActivityTest.ring(page.getArguments().getInt("position")), BGActivityTest.ring(frame));
        }
    }

    @Test
    public void nextAndPreviousMoveAndShowOnlyArrowsThatLeadSomewhere() {
        ClockActivity activity = open();
        // On the first page the previous arrow is gone.
        assertEquals(View.GONE, activity.findViewById(R.id.img_pre).getVisibility());
        for (int i = 0; i < 4; i++)
            BGActivityTest.click(activity, R.id.img_next);
        // Four clicks from page 0 reach index 4, where the next arrow is expected to be gone; one
        // step back must show it again.
        assertEquals(4, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.GONE, activity.findViewById(R.id.img_next).getVisibility());
        BGActivityTest.click(activity, R.id.img_pre);
        assertEquals(3, ((ViewPager) activity.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_next).getVisibility());
    }

    @Test
    public void editOpensEditorAtThePageAndItsResultClosesThisScreen() {
        ClockActivity activity = open();
        BGActivityTest.click(activity, R.id.img_next);
        BGActivityTest.click(activity, R.id.img_next);
        BGActivityTest.click(activity, R.id.img_edit);
        ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MyPhotoActivity.class.getName(), editor.intent.getComponent().getClassName());
        // Two next clicks put the pager on index 2, which must be passed to the editor as the
        // "position" extra.
        assertEquals(2, editor.intent.getIntExtra("position", -1));

        // A cancelled edit leaves this screen open; a RESULT_OK result finishes it and hands
        // RESULT_OK on to its own caller.
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK, new Intent());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
