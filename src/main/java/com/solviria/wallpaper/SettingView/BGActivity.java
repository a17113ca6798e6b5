/*
 * Lets the user page through background images in a ViewPager, pick one, and save the chosen page
 * index to preferences, while also showing a banner ad and an interstitial. onCreate builds the
 * views and the pager from saved preferences, then loads the banner and creates the interstitial.
 * Page scroll-state changes and the back action both go through showAdThenAdvance, which counts
 * calls in the shared Config.startCount and shows the interstitial on every sixth one. The fields
 * finishRequested and adFailed are written by the back handler and by the interstitial listener,
 * and they decide whether a missing or failed ad finishes the activity or triggers a reload. Each
 * page is a FullImageFragment that decodes its image by index from the host's imagePaths.
 */
package com.solviria.wallpaper.SettingView;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.solviria.wallpaper.BaseActivity;
import com.solviria.wallpaper.util.AppUtils;
import com.solviria.wallpaper.util.Config;
import com.solviria.wallpaper.util.Logger;
import com.solviria.wallpaper.util.PrefsHelper;
import com.applife.lwp.aqua.bubble.photo.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdView;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.EnumSet;

public class BGActivity extends BaseActivity {
    private ViewPager viewPager;
    private ImageView nextButton,prevButton,doneButton,backButton;
    private AdView bannerAdView;
    private InterstitialAd interstitialAd;
    private ProgressDialog progressDialog;

    /**
     * Page shown first, read from the saved background index in initViews; it is 0 when nothing is
     * saved.
     */
    int startPosition = 0;
    /**
     * Background image names; the array length is the page count, and its indices are the values
     * stored under Config.bgIdKey.
     */
    String[] imagePaths = Config.bgImageNames;
    /**
     * finishRequested is set only by onBackPressed, so the end of the ad flow finishes the
     * activity; adFailed is set by the interstitial onError and cleared when an ad loads, is
     * displayed, logs an impression or is dismissed.
     */
    private Boolean finishRequested=false,adFailed=false;


    private String logTag = BGActivity.class.getSimpleName();
    /**
     * One listener serves all four toolbar buttons and dispatches on the view id.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_pre:
                    try {
                        // Tapping prev on page 0 asks for index -1, which ViewPager clamps to 0.
                        viewPager.setCurrentItem (viewPager.getCurrentItem() - 1);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.img_next:
                    try {
                        // Online, next always advances; offline, it advances only while the
                        // current index is at most Config.columnCount. For example, with a
                        // columnCount of 3, pages 0 through 4 stay reachable, and tapping next on
                        // index 4 shows a toast instead.
                        if (AppUtils.isNetworkAvailable(getActivity()))
                            viewPager.setCurrentItem (viewPager.getCurrentItem() + 1);
                        else if (viewPager.getCurrentItem() > Config.columnCount)
                            AppUtils.showToast(getActivity(),getString(R.string.connection_required_for_more));
                        else
                            viewPager.setCurrentItem (viewPager.getCurrentItem() + 1);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.img_back:
                    onBackPressed();
                    break;
                case R.id.img_done:
                    // Stores the visible page index as the chosen background, then leaves through
                    // onBackPressed, so the interstitial may still appear before the activity
                    // finishes.
                    PrefsHelper.putPrefInt(getApplicationContext(),Config.bgIdKey,
                            viewPager.getCurrentItem());
                    onBackPressed();
                    break;
            }
        }
    };

    /**
     * Builds a 50dp-high banner. Offline, the container is hidden and no load is attempted. The
     * interstitial is created at the end whether or not the banner loads.
     */
    private void loadBannerAd() {
        try {
            bannerAdView = new com.facebook.ads.AdView(BGActivity.this,
                    getString(R.string.banner_ad_unit_id_2),
                    com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            AdSettings.addTestDevice(getString(R.string.test_id));
            final LinearLayout adContainer = (LinearLayout) findViewById(R.id.layout);

            if (!AppUtils.isNetworkAvailable(getActivity())) {
                adContainer.setVisibility(View.GONE);
            } else {

                try {
                    // On error the container is hidden. On load, existing children are removed,
                    // the container is shown and the banner view is added; each step has its own
                    // guard, so one failure does not stop the others.
                    AdView.AdViewLoadConfig loadAdConfig = bannerAdView.buildLoadAdConfig()
                            .withAdListener(new AdListener() {
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    Logger.debug(logTag, "onError: " + adError.getErrorMessage());
                                    try {
                                        adContainer.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    Logger.debug(logTag, "onAdLoaded");
                                    try {
                                        adContainer.removeAllViews();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        adContainer.setVisibility(View.VISIBLE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    try {
                                        adContainer.addView(bannerAdView);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    Logger.debug(logTag, "onAdClicked");
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                    Logger.debug(logTag, "onLoggingImpression");
                                }
                            })
                            .build();
                    bannerAdView.loadAd(loadAdConfig);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Runs even offline, so interstitialAd is non-null after onCreate unless an earlier
            // step threw; onBackPressed dereferences it without a null check.
            createInterstitialAd();
        } catch (Exception es) {
            es.printStackTrace();
        }
    }

    /**
     * Destroys any previous interstitial before replacing it, then starts loading the new one.
     */
    private void createInterstitialAd() {
        try {
            if (interstitialAd!=null){
                interstitialAd.destroy();
                interstitialAd=null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        interstitialAd = new InterstitialAd(this, getString(R.string.int_ad_unit_id_2));
        loadInterstitialAd();
    }

    private void updateNavButtons()
    {
        try {
            // Hides prev on the first page and next on the last. With a single image, index 0
            // matches the first branch, so next stays visible.
            if (viewPager.getCurrentItem() <=0){
                prevButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
            } else if(viewPager.getCurrentItem() >=(imagePaths.length-1)){
                prevButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
            } else{
                prevButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Reads three preferences: the clock index, the bubble side length (default half of
     * Config.bubbleSize) and the saved background index.
     */
    private void initViews() {
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait while loading Ads...");
        nextButton=(ImageView)findViewById(R.id.img_next);
        prevButton=(ImageView)findViewById(R.id.img_pre);
        doneButton=(ImageView)findViewById(R.id.img_done);
        backButton=(ImageView)findViewById(R.id.img_back);
        doneButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);
        nextButton.setOnClickListener(clickListener);
        prevButton.setOnClickListener(clickListener);

        // set clock
        int bubbleId=PrefsHelper.getPrefInt(getActivity(), Config.clockIdKey,0);
        final ImageView bubbleImage = (ImageView) findViewById(R.id.image_clock);
        int bubbleSide=PrefsHelper.getPrefInt(getActivity(),"Bubble Photo: PREF_TextSize",(Config.bubbleSize/2));

        // The saved clock index selects an entry of Config.bubbleImageNames, and the decoded
        // bitmap is scaled to a square with bubbleSide on each side.
        Bitmap b= AppUtils.loadEncryptedBitmap(
                getActivity(), Config.bubbleImageNames[bubbleId]);
        bubbleImage.setImageBitmap(AppUtils.scaleBitmap(b,bubbleSide,bubbleSide));


        startPosition = PrefsHelper.getPrefInt(getActivity(),Config.bgIdKey,0);
        FragmentManager fragmentManager = getSupportFragmentManager();
        PhotoPagerAdapter pagerAdapter = new PhotoPagerAdapter(fragmentManager);
        viewPager=(ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        // Set after the adapter is attached, so the pager opens on the saved background.
        viewPager.setCurrentItem(startPosition);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Called on every scroll-state change, and one swipe or button move usually passes
                // through several states, so each page move advances the ad counter more than
                // once.
                updateNavButtons();
                showAdThenAdvance();
            }
        });
        // Sets the button visibility for the start page before any scroll happens.
        updateNavButtons();
    }

    /**
     * Shows the interstitial only when it is loaded, still valid and adFailed is false, and only
     * on calls where the incremented Config.startCount is a multiple of 6. Starting from 0, that
     * means the 6th, 12th and so on. When the ad is not ready or has failed, it finishes if a
     * finish was requested and otherwise reloads.
     */
    private void showAdThenAdvance()
    {
        try {
            if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                if (!adFailed) {
                    // every sixth call shows the interstitial
                    if ((++Config.startCount) % 6 == 0) {
                        progressDialog.setMessage("Please wait while load Advt...");
                        progressDialog.show();
                        // The progress dialog shows for 500 ms before the ad; the runnable skips
                        // both the dismissal and the show if the activity was destroyed in the
                        // meantime.
                        final Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (isDestroyed())
                                    return;
                                progressDialog.dismiss();
                                interstitialAd.show();
                            }
                        }, 500);
                    }
                } else {
                    // A failed ad is never shown, so a pending back request ends the activity here
                    // instead of waiting for a dismissal callback.
                    if (finishRequested) {
                        finish();
                    } else
                        loadInterstitialAd();
                }
            }else {
                if (finishRequested) {
                    finish();
                } else
                    loadInterstitialAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Starts a load only when no valid ad is held, so repeated calls while an ad is ready do
     * nothing; the load is asynchronous, and its outcome arrives through the listener below.
     */
    private void loadInterstitialAd() {
        try {
            if (!interstitialAd.isAdLoaded()|| interstitialAd.isAdInvalidated()) {
                InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                        .withAdListener(new InterstitialAdListener() {
                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                Logger.debug(logTag, "Interstitial ad displayed.");
                                try {
                                    progressDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                adFailed = false;
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                Logger.debug(logTag, "Interstitial ad dismissed.");
                                adFailed = false;
                                // A back press that triggered the ad finishes the activity here;
                                // otherwise the next interstitial is preloaded.
                                if (finishRequested) {
                                    finish();
                                } else {
                                    loadInterstitialAd();
                                }
                            }

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                Logger.debug(logTag, "Interstitial ad onError." + adError.getErrorMessage());
                                // The ad stays unready after an error, so later calls to
                                // showAdThenAdvance take the reload-or-finish branch.
                                adFailed = true;

                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                Logger.debug(logTag, "Interstitial ad is loaded and ready to be displayed!");
                                Logger.debug("Int ADVT", "onAdLoaded()");
                                adFailed = false;
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                Logger.debug("Int ADVT", "onAdClicked()");
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                Logger.debug("Int ADVT", "onLoggingImpression()");
                                adFailed = false;
                            }
                        })
                        .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                        .build();

                interstitialAd.loadAd(loadAdConfig);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Goes through the ad only when online and a valid, non-failed interstitial is ready; every
     * other case finishes immediately.
     */
    @Override
    public void onBackPressed() {
        if (AppUtils.isNetworkAvailable(getActivity())) {
            if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                if (!adFailed) {
                    Logger.debug("isFailedLoad", "isFailedLoad=" + adFailed);
                    finishRequested = true;
                    // Presetting the counter to 5 makes the increment in showAdThenAdvance reach
                    // 6, so the ad is shown at once, and finish happens later in
                    // onInterstitialDismissed.
                    Config.startCount = 5;// show interstitial advt
                    showAdThenAdvance();
                } else {
                    finish();
                }
            }
            else {
                finish();
            }
        }  else {
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bg);
        initViews();
        // The interstitial is created here, after initViews has installed the page listener;
        // showAdThenAdvance null-checks it, while onBackPressed assumes it exists.
        loadBannerAd();

    }

    @Override
    protected void onDestroy() {
        // Both ads are released, each in its own guard, before the superclass teardown.
        try {
            if (bannerAdView != null) {
                bannerAdView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }
    /**
     * An inner class, so getCount can read the enclosing activity's imagePaths; it yields one page
     * per image name.
     */
    public class PhotoPagerAdapter extends FragmentPagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return imagePaths.length;
        }

        @Override
        public Fragment getItem(int position) {
            // The instance made here only serves to call createForPosition, which returns a
            // separate fragment carrying the position argument.
            FullImageFragment fullImageFragment = new FullImageFragment();
            return fullImageFragment.createForPosition(position);
        }

    }

    /**
     * Being static with a no-arg constructor, it can be re-instantiated by the fragment manager;
     * its page index travels in the arguments bundle rather than in a field.
     */
    public static class FullImageFragment extends Fragment {

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            // Inflated without a parent, so the layout params on the XML root are not applied.
            View view = inflater.inflate(R.layout.item_full_mage_view, null);
            // The image name comes from the hosting activity's imagePaths, so this cast requires a
            // BGActivity host; the index is the "position" argument set by createForPosition.
            int position = getArguments().getInt("position");

            ((ImageView)view.findViewById(R.id.img_full_photo)).setImageBitmap(
                    AppUtils.loadEncryptedBitmap(
                            getActivity(), ((BGActivity)getActivity()).imagePaths[position]));
            return view;
        }

        /**
         * Returns a new fragment with the position stored in its arguments, which survive fragment
         * recreation.
         */
        public FullImageFragment createForPosition(int position)
        {
            FullImageFragment fullImageFragment = new FullImageFragment();
            Bundle args = new Bundle();
            args.putInt("position", position);
            fullImageFragment.setArguments(args);
            return fullImageFragment;
        }
    }
}
