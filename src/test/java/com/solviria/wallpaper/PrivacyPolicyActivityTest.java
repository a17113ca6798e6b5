/*
 * Opens the privacy policy screen and checks that its WebView last loaded the activity's url field
 * and has JavaScript turned on.
 */
package com.solviria.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.applife.lwp.aqua.bubble.photo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PrivacyPolicyActivityTest extends AppTest {

    @Test
    public void loadsThePolicyPage() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        WebView page = activity.findViewById(R.id.webview);
        // The WebView shadow records the URL passed to it rather than fetching the page.
        assertEquals(activity.url, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
    }
}
