/*
 * Shows a swipeable pager of bubble images over a background picked from saved preferences, with
 * arrow buttons, an edit button and Facebook Audience Network ads. onCreate builds the views and
 * pager first, then loadBannerAd, which also creates the interstitial. Every pager scroll-state
 * change goes through showInterstitialAd, which counts calls in the shared static
 * Config.startCount and shows a loaded interstitial on each sixth. Back presses reuse that counter
 * together with the exitOnAdClosed flag, so the activity finishes once the ad closes. An OK result
 * from MyPhotoActivity is passed back to this activity's caller, and then the activity closes.
 */
package com.solviria.wallpaper.SettingView;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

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
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.CacheFlag;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.EnumSet;

public class ClockActivity extends BaseActivity {

    private AdView bannerAd;
    private InterstitialAd interstitialAd;
    private ImageView prevButton;
    private ImageView nextButton, backButton, editButton;
    private ViewPager pager;
    /**
     * Pager index to open on, read from the Config.clockIdKey preference in setupViews and
     * defaulting to 0.
     */
    int startPosition = 0;
    private ProgressDialog loadingDialog;

    /**
     * Shared by all four buttons and dispatched on view id; back goes through onBackPressed so it
     * gets the same interstitial handling as the system back key.
     */
    private View.OnClickListener navClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.img_back:
                    onBackPressed();
                    break;
                case R.id.img_next:

                    // Without a connection only the first items can be browsed
                    try {
                        // Online, next always advances; offline it advances only while the current
                        // index is at most Config.columnCount, so if columnCount were 3, index 3
                        // could still step to 4 but index 4 would show the toast.
                        if (AppUtils.isNetworkAvailable(getActivity())) {
                            pager.setCurrentItem(pager.getCurrentItem() + 1);
                        } else if (pager.getCurrentItem() > Config.columnCount) {
                            AppUtils.showToast(getActivity(), getString(R.string.connection_required_for_more));
                        } else {
                            pager.setCurrentItem(pager.getCurrentItem() + 1);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                case R.id.img_pre:
                    try {
                        pager.setCurrentItem(pager.getCurrentItem() - 1);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case R.id.img_edit:
                    Intent intent = new Intent(getActivity(), MyPhotoActivity.class);
                    // The current page index goes to MyPhotoActivity as the "position" extra, and
                    // 36555 is the request code that onActivityResult checks.
                    intent.putExtra("position", pager.getCurrentItem());
                    startActivityForResult(intent, 36555);
                    break;
            }
        }
    };
    private String tag = ClockActivity.class.getSimpleName();
    /**
     * Set only by onBackPressed; once true, the next failed show attempt or ad dismissal finishes
     * the activity instead of loading another interstitial.
     */
    private Boolean exitOnAdClosed = false;
    /**
     * Set by the interstitial onError callback and cleared on load, display, impression and
     * dismissal; while true, showInterstitialAd and onBackPressed treat the interstitial as
     * unusable.
     */
    private Boolean adFailed = false;

    /**
     * Loads a 50dp banner into the R.id.layout container only when the network is available, then
     * recreates the interstitial either way.
     */
    private void loadBannerAd() {
        try {


            bannerAd = new AdView(this, getString(R.string.banner_ad_unit_id_3), AdSize.BANNER_HEIGHT_50);
            AdSettings.addTestDevice(getString(R.string.test_id));
            // Find the Ad Container

            LinearLayout adContainer = (LinearLayout) findViewById(R.id.layout);

            // Offline, the container is hidden at once and no banner request is made.
            if (AppUtils.isNetworkAvailable(getActivity())) {

                try {
                    AdView.AdViewLoadConfig loadAdConfig = bannerAd.buildLoadAdConfig()
                            .withAdListener(new AdListener() {
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    Logger.logError(tag, "onError: " + adError.getErrorMessage());
                                    // Ad error callback

                                    try {
                                        // A failed banner hides its container so no empty space is
                                        // left in the layout.
                                        adContainer.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    // Ad loaded callback
                                    Logger.logError(tag, "onAdLoaded");
                                    try {
                                        // The container is cleared before the banner is added, so
                                        // repeated load callbacks leave exactly one banner view in
                                        // it.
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
                                        adContainer.addView(bannerAd);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    // Ad clicked callback
                                    Logger.logError(tag, "onAdClicked");
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                    // Ad impression logged callback
                                    Logger.logError(tag, "onLoggingImpression");
                                }
                            })
                            .build();

                    bannerAd.loadAd(loadAdConfig);
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else {
                adContainer.setVisibility(View.GONE);
            }
            // This call sits inside the outer try, after the banner work, and runs whether or not
            // the network is available.
            recreateInterstitialAd();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Destroys any previous interstitial before creating a new one for the same unit, so only one
     * instance and listener are live, then starts loading it.
     */
    private void recreateInterstitialAd() {
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        interstitialAd = new InterstitialAd(ClockActivity.this, getString(R.string.int_ad_unit_id_3));
        loadInterstitialAd();
    }

    /**
     * Hides prev on the first page and next on the last page. With 10 bubble images, index 0 hides
     * prev, indices 1 to 8 show both arrows, and index 9 hides next.
     */
    private void updateArrowVisibility() {
        try {
            if (pager.getCurrentItem() <= 0) {
                prevButton.setVisibility(View.GONE);
                nextButton.setVisibility(View.VISIBLE);
            } else if (pager.getCurrentItem() < Config.bubbleImageNames.length - 1) {
                prevButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.VISIBLE);
            } else {
                prevButton.setVisibility(View.VISIBLE);
                nextButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupViews() {

        // This dialog is reused by showInterstitialAd, which replaces the message set here before
        // showing it.
        loadingDialog = new ProgressDialog(getActivity());
        loadingDialog.setMessage("Please wait while loading Ads...");

        nextButton = (ImageView) findViewById(R.id.img_next);
        prevButton = (ImageView) findViewById(R.id.img_pre);
        editButton = (ImageView) findViewById(R.id.img_edit);
        backButton = (ImageView) findViewById(R.id.img_back);

        nextButton.setOnClickListener(navClickListener);
        prevButton.setOnClickListener(navClickListener);
        editButton.setOnClickListener(navClickListener);

        backButton.setOnClickListener(navClickListener);

        LinearLayout bg = (LinearLayout) findViewById(R.id.image_bg);

        // The saved background id is used directly as an index into Config.bgImageNames, and 0 is
        // used when nothing has been saved.
        int bgId = PrefsHelper.getPrefInt(getActivity(), Config.bgIdKey, 0);
        Bitmap bgBitmap = AppUtils.loadEncryptedBitmap(ClockActivity.this, Config.bgImageNames[bgId]);

        bg.setBackgroundDrawable(new BitmapDrawable(bgBitmap));
        startPosition = PrefsHelper.getPrefInt(getActivity(), Config.clockIdKey, 0);

        FragmentManager manager = getSupportFragmentManager();
        ClockPagerAdapter adapter = new ClockPagerAdapter(manager);
        pager = (ViewPager) findViewById(R.id.viewpager);
        pager.setAdapter(adapter);

        // The starting page is set after the adapter is attached so the index has pages to refer
        // to.
        pager.setCurrentItem(startPosition);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            // ViewPager reports several state changes for one swipe or arrow move (dragging or
            // settling, then idle), so a single page change can advance the ad counter more than
            // once.
            @Override
            public void onPageScrollStateChanged(int state) {
                Logger.logError("position", "=" + state);

                updateArrowVisibility();
                showInterstitialAd();
            }


        });

        // Sets the arrows for the start page, since the listener only fires once the pager
        // actually moves.
        updateArrowVisibility();

    }

    /**
     * If no usable interstitial is ready, this either finishes (when an exit is pending) or
     * requests a load, without counting. Otherwise it increments Config.startCount and shows the
     * ad only when the count is a multiple of 6: counts 1 to 5 do nothing and 6 shows.
     */
    private void showInterstitialAd() {
        try {
            if (interstitialAd == null || !interstitialAd.isAdLoaded() || interstitialAd.isAdInvalidated() || adFailed) {
                if (exitOnAdClosed) {
                    finish();
                } else {
                    loadInterstitialAd();
                }
                return;
            }
            Config.startCount++;


            if (Config.startCount % 6 == 0) {

                loadingDialog.setMessage("Please wait while load Advt...");
                loadingDialog.show();
                // The loading dialog stays up for 500 ms before the ad is shown; the isDestroyed
                // check keeps the callback from touching the dialog or ad after the activity is
                // gone.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isDestroyed())
                            return;
                        loadingDialog.dismiss();
                        interstitialAd.show();
                    }
                }, 500);


            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a new interstitial unless one is already loaded and still valid, so a ready ad is
     * not replaced before it is shown.
     */
    private void loadInterstitialAd() {

        // Conditions to check whether the interstitialAd is fully loaded to be displayed or not
        // Make sure that interstitialAd.loadAd() is not called again before the current interstitialAd is displayed.
        try {
            if (interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated()) {
                return;
            }

            InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                    .withAdListener(new InterstitialAdListener() {
                        @Override
                        public void onInterstitialDisplayed(Ad ad) {
                            // Interstitial ad displayed callback
                            Logger.logError(tag, "Interstitial ad displayed.");
                            try {
                                // The loading dialog is dismissed here too, in case the ad appears
                                // before the delayed runnable in showInterstitialAd dismisses it.
                                loadingDialog.dismiss();
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                            adFailed = false;
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad) {
                            // Interstitial dismissed callback
                            Logger.logError(tag, "Interstitial ad dismissed.");
                            // After dismissal, a pending exit finishes the activity; otherwise the
                            // next interstitial is requested at once.
                            adFailed = false;
                            if (exitOnAdClosed) {
                                finish();
                            } else {

                                loadInterstitialAd();
                            }
                        }

                        @Override
                        public void onError(Ad ad, AdError adError) {
                            // Ad error callback
                            Logger.logError(tag, "Interstitial ad onError." + adError.getErrorMessage());
                            // Only this callback sets the flag to true; the next successful load
                            // clears it again.
                            adFailed = true;
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            // Interstitial ad is loaded and ready to be displayed
                            Logger.logError(tag, "Interstitial ad is loaded and ready to be displayed!");

                            Logger.logError("Int ADVT", "onAdLoaded()");
                            adFailed = false;


                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            // Ad clicked callback
                            Logger.logError("Int ADVT", "onAdClicked()");
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            Logger.logError("Int ADVT", "onLoggingImpression()");
                            // Ad impression logged callback
                            adFailed = false;
                        }
                    })
                    .withCacheFlags(EnumSet.of(CacheFlag.VIDEO))
                    .build();

            // initiate interstitialAd
            interstitialAd.loadAd(loadAdConfig);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        Logger.logError("requestCode=" + requestCode, "resultCode=" + resultCode);

        // Only the edit request with RESULT_OK closes this screen, and its OK result passes
        // through to whoever started this activity; other results leave the pager open.
        if (requestCode == 36555 && resultCode == RESULT_OK) {

            try {
                setResult(RESULT_OK);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * When online with a valid loaded ad, the counter is set to 5 so that showInterstitialAd
     * raises it to 6, which is a multiple of 6, and shows the ad; exitOnAdClosed makes the
     * dismissal callback finish the activity. In every other case the activity finishes at once.
     */
    @Override
    public void onBackPressed() {

        if (AppUtils.isNetworkAvailable(getActivity()) && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() && !adFailed) {

            Logger.logError("isFailedLoad", "isFailedLoad=" + adFailed);
            exitOnAdClosed = true;
            Config.startCount = 5;
            showInterstitialAd();
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clock);

        setupViews();
        loadBannerAd();
    }

    /**
     * Both ad objects are destroyed before super.onDestroy, each in its own try so a failure in
     * one does not skip the other.
     */
    @Override
    protected void onDestroy() {
        try {
            if (bannerAd != null) {
                bannerAd.destroy();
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
     * One page per entry in Config.bubbleImageNames, and each page is a PhotoFragment given its
     * index.
     */
    public class ClockPagerAdapter extends FragmentPagerAdapter {
        public ClockPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }


        @Override
        public int getCount() {
            return Config.bubbleImageNames.length;
        }


        @Override
        public Fragment getItem(int position) {

            // newInstance is called on a throwaway PhotoFragment; the fragment it returns is the
            // one that carries the position argument.
            return new PhotoFragment().newInstance(position);
        }


    }

    /**
     * Displays one bubble image, chosen by the "position" argument, scaled to a size stored in
     * preferences.
     */
    public static class PhotoFragment extends Fragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

            View v = inflater.inflate(R.layout.clock_view, null);
            ImageView imgClock = (ImageView) v.findViewById(R.id.image_clock);
            // The saved size is used for both width and height, so the image is drawn square; when
            // nothing is saved it defaults to half of Config.bubbleSize.
            int textsize = PrefsHelper.getPrefInt(getActivity(), "Bubble Photo: PREF_TextSize", Config.bubbleSize / 2);

            try {

                // Missing arguments, an out-of-range index or a failed load are caught here, and
                // the inflated view is still returned without a bitmap.
                imgClock.setImageBitmap(AppUtils.scaleBitmap(AppUtils.loadEncryptedBitmap(getActivity(), Config.bubbleImageNames[getArguments().getInt("position")]), textsize, textsize));

            } catch (Exception e) {
                e.printStackTrace();
            }


            return v;
        }

        /**
         * The position is stored in the arguments bundle rather than a field, because the
         * framework keeps fragment arguments when it recreates the fragment.
         */
        public PhotoFragment newInstance(int position) {
            PhotoFragment fragment = new PhotoFragment();

            Bundle args = new Bundle();
            args.putInt("position", position);
            fragment.setArguments(args);

            return fragment;
        }
    }


}
