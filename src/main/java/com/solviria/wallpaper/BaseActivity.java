/*
 * Base for the app's activities: getActivity returns the activity itself, trackEvent does nothing,
 * and onCreate requests a title-less window and stores the screen width from AppUtils into the
 * shared Config.bubbleSize, printing any failure.
 */
package com.solviria.wallpaper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import com.solviria.wallpaper.util.AppUtils;
import com.solviria.wallpaper.util.Config;

public class BaseActivity extends FragmentActivity {

    public Activity getActivity() {
        return this;
    }


    public void trackEvent(String category ) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().requestWindowFeature(Window.FEATURE_NO_TITLE);
        new ProgressDialog(getActivity());
        try {
            Config.bubbleSize = AppUtils.getScreenWidth(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
