/*
 * Settings screen for the live wallpaper: it reads a clock index, a background index and three
 * counters (bubbles, right fish, left fish) from preferences, shows them, and writes them back as
 * the user taps plus/minus, reset, clock or background entries. onCreate binds the views and
 * attaches one shared click listener, starts the banner load (which also creates and loads the
 * interstitial), then fills the UI from preferences. Ad display is gated by the shared
 * Config.startCount counter, and the adFailed and exitOnAdClosed flags, set by ad callbacks and by
 * back navigation, decide whether a dismissed ad reloads or finishes the activity.
 */
package com.solviria.wallpaper;

import android.Manifest;
import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solviria.wallpaper.SettingView.BGActivity;
import com.solviria.wallpaper.SettingView.ClockActivity;
import com.solviria.wallpaper.util.AppDialogs;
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
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SettingActivity extends BaseActivity implements EasyPermissions.PermissionCallbacks {

    private String tag = SettingActivity.class.getSimpleName();
    private ProgressDialog progressDialog;
    private TextView resetButton;
    private LinearLayout clockLayout, backgroundLayout, rateLayout,moreAppLayout, shareLayout, setWallpaperLayout;
    private ImageView dialImage, bgImage;
    private ImageView leftFishMinusButton, leftFishPlusButton, rightFishMinusButton, rightFishPlusButton, bubbleMinusButton, bubblePlusButton;
    private TextView leftFishText, rightFishText, bubbleText;
    /**
     * Cached copies of the three counters, holding only the last shown value; every tap re-reads
     * the stored preference before changing it, so the preference is what counts.
     */
    private int leftFishCount,rightFishCount,bubbleCount;

    private InterstitialAd interstitialAd;
    private AdView bannerAdView;

    /**
     * adFailed is set true only by the interstitial onError callback and cleared by the success
     * callbacks; while true, showInterstitialAd and onBackPressed will not show an ad.
     * exitOnAdClosed is set only by onBackPressed and makes a dismissed ad, or a show attempt with
     * no ad ready, finish the activity instead of reloading.
     */
    private Boolean adFailed=false, exitOnAdClosed=false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // Must run before refreshSettingsUi, which dereferences the image and text views assigned
        // here.
        bindViews();

        // Also creates and starts loading the interstitial, because loadBannerAd calls
        // initInterstitialAd at its end whether or not the network check passed, unless an earlier
        // step in it throws.
        loadBannerAd();

        refreshSettingsUi();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only logs the codes; the dial image chosen on the clock screen is picked up by the image
        // reload in onResume, not here.
        Logger.logError("requestCode=" + requestCode, "resultCode=" + resultCode);
    }

    /**
     * Asks for write-storage access only when it is not already held, with request code 1010; the
     * outcome arrives through onRequestPermissionsResult, which forwards to EasyPermissions and
     * then to onPermissionsGranted or onPermissionsDenied.
     */
    private void requestStoragePermission() {
        try {
            if (!EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                EasyPermissions.requestPermissions(getActivity(), getString(R.string.permission_write),
                        1010, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removing the keys makes every later read fall back to its default: clock and background
     * index 0, bubbles 1, right and left fish 2, which refreshSettingsUi then displays.
     */
    private void resetSettings() {
        PrefsHelper.removePref(getActivity(), Config.clockIdKey);
        PrefsHelper.removePref(getActivity(), Config.bgIdKey);
        PrefsHelper.removePref(getActivity(), "PREF_BUBBLE");
        PrefsHelper.removePref(getActivity(), "PREF_LEFT_FISH");
        PrefsHelper.removePref(getActivity(), "PREF_RIGHT_FISH");

        refreshSettingsUi();
        AppUtils.showToast(getActivity(), "Setting reset successfully");
        // Setting startCount to 4 means the increment in showInterstitialAd reaches 5, so the call
        // below shows an interstitial if one is loaded.
        Config.startCount = 4;
        showInterstitialAd();
    }

    /**
     * Failures such as no activity handling the intent are caught and only printed.
     */
    private void setLiveWallpaper() {
        try {
            Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
            // The component extra names this app's MyWallpaperService, so the system chooser opens
            // on that wallpaper instead of the general list.
            intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                    new ComponentName(getActivity(), MyWallpaperService.class));
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void bindViews() {
        // Created once here and reused by showInterstitialAd, which replaces this message before
        // each show.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait while loading Ads...");
        resetButton = findViewById(R.id.txt_reset);
        clockLayout = findViewById(R.id.lay_clock);
        backgroundLayout = findViewById(R.id.lay_background);
        dialImage = findViewById(R.id.img_dial);
        bgImage = findViewById(R.id.img_bg);

        rateLayout = findViewById(R.id.txt_Rate);
        shareLayout = findViewById(R.id.txt_share);
        moreAppLayout = findViewById(R.id.txt_moreApp);
        setWallpaperLayout = findViewById(R.id.lin_lay_setWalllpaper);

        //Plus Minus buttons
        bubbleMinusButton = findViewById(R.id.img_bubble_minus);
        bubblePlusButton = findViewById(R.id.img_bubble_plus);
        bubbleText = findViewById(R.id.txt_bubble);
        rightFishMinusButton = findViewById(R.id.img_right_fish_minus);
        rightFishPlusButton = findViewById(R.id.img_right_fish_plus);
        rightFishText = findViewById(R.id.txt_right_fish);
        leftFishMinusButton = findViewById(R.id.img_left_fish_minus);
        leftFishPlusButton = findViewById(R.id.img_left_fish_plus);
        leftFishText = findViewById(R.id.txt_left_fish);

        rateLayout.setOnClickListener(clickListener);
        shareLayout.setOnClickListener(clickListener);
        moreAppLayout.setOnClickListener(clickListener);
        setWallpaperLayout.setOnClickListener(clickListener);
        resetButton.setOnClickListener(clickListener);
        clockLayout.setOnClickListener(clickListener);
        backgroundLayout.setOnClickListener(clickListener);

        bubbleMinusButton.setOnClickListener(clickListener);
        bubblePlusButton.setOnClickListener(clickListener);

        rightFishMinusButton.setOnClickListener(clickListener);
        rightFishPlusButton.setOnClickListener(clickListener);

        leftFishMinusButton.setOnClickListener(clickListener);
        leftFishPlusButton.setOnClickListener(clickListener);
    }

    /**
     * A field initializer, so it already exists when bindViews registers it. Every branch sits in
     * one try, so a failing action is printed rather than crashing the screen.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                switch (v.getId()) {
                    case R.id.lin_lay_setWalllpaper:
                        trackEvent("Bubble Photo: Open Wallpaper");
                        setLiveWallpaper();
                        break;

                    case R.id.txt_reset:
                        trackEvent("Bubble Photo: Reset");
                        resetSettings();
                        // A second call after resetSettings: if the first one showed an ad,
                        // startCount goes from 5 to 6 and nothing more is shown; if no ad was
                        // ready, this again starts a load or finishes.
                        showInterstitialAd();

                        break;
                    case R.id.lay_clock:
                        try {
                            // Opens the clock picker only with write-storage access; otherwise it
                            // asks for it, and the user must tap again after granting because
                            // onPermissionsGranted only logs.
                            if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                Intent intent = new Intent(getActivity(), ClockActivity.class);
                                startActivityForResult(intent, 36554);

                            } else {
                                requestStoragePermission();
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        break;

                    case R.id.lay_background:
                        try {
                            // Like the clock entry, a missing permission is asked for, and the
                            // user taps again after granting it.
                            if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                Intent intent = new Intent(getActivity(), BGActivity.class);
                                startActivity(intent);
                            } else {
                                requestStoragePermission();
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                        break;

                    // +/- controls..
                    case R.id.img_bubble_minus:
                        // Each counter tap re-reads the stored value (default 1 for bubbles, 2 for
                        // fish) rather than using the field, so it stays correct after a reset.
                        // Minus stops at 0 and plus at 10; at a bound nothing is written, only the
                        // text refreshed. Example: stored 0, a minus tap keeps 0 and writes
                        // nothing.
                        bubbleCount = PrefsHelper.getPrefInt(getApplicationContext(), "PREF_BUBBLE", 1);
                        if (bubbleCount <= 0)
                            bubbleCount = 0;
                        else {
                            bubbleCount -= 1;
                            PrefsHelper.putPrefInt(getApplicationContext(), "PREF_BUBBLE", bubbleCount);
                        }
                        bubbleText.setText("" + bubbleCount);
                        break;
                    case R.id.img_bubble_plus:
                        bubbleCount = PrefsHelper.getPrefInt(getApplicationContext(), "PREF_BUBBLE", 1);
                        // Upper bound 10; from the default 1, nine plus taps reach it and further
                        // taps leave it at 10.
                        if (bubbleCount >= 10)
                            bubbleCount = 10;
                        else {
                            bubbleCount += 1;
                            PrefsHelper.putPrefInt(getApplicationContext(), "PREF_BUBBLE", bubbleCount);
                        }
                        bubbleText.setText("" + bubbleCount);
                        // Only plus taps count toward the interstitial; minus taps never call
                        // showInterstitialAd.
                        showInterstitialAd();

                        break;
                    case R.id.img_right_fish_minus:
                        // Same 0..10 clamp as bubbles, but the unset default is 2, matching
                        // refreshSettingsUi.
                        rightFishCount = PrefsHelper.getPrefInt(getApplicationContext(), "PREF_RIGHT_FISH", 2);
                        if (rightFishCount <= 0)
                            rightFishCount = 0;
                        else {
                            rightFishCount -= 1;
                            PrefsHelper.putPrefInt(getApplicationContext(), "PREF_RIGHT_FISH", rightFishCount);
                        }
                        rightFishText.setText("" + rightFishCount);
                        break;
                    case R.id.img_right_fish_plus:
                        rightFishCount = PrefsHelper.getPrefInt(getApplicationContext(), "PREF_RIGHT_FISH", 2);
                        if (rightFishCount >= 10)
                            rightFishCount = 10;
                        else {
                            rightFishCount += 1;
                            PrefsHelper.putPrefInt(getApplicationContext(), "PREF_RIGHT_FISH", rightFishCount);
                        }
                        rightFishText.setText("" + rightFishCount);
                        showInterstitialAd();

                        break;
                    case R.id.img_left_fish_minus:
                        // Same clamp and default of 2 as the right fish, stored under its own key.
                        leftFishCount = PrefsHelper.getPrefInt(getApplicationContext(), "PREF_LEFT_FISH", 2);
                        if (leftFishCount <= 0)
                            leftFishCount = 0;
                        else {
                            leftFishCount -= 1;
                            PrefsHelper.putPrefInt(getApplicationContext(), "PREF_LEFT_FISH", leftFishCount);
                        }
                        leftFishText.setText("" + leftFishCount);
                        break;
                    case R.id.img_left_fish_plus:
                        leftFishCount = PrefsHelper.getPrefInt(getApplicationContext(), "PREF_LEFT_FISH", 2);
                        if (leftFishCount >= 10)
                            leftFishCount = 10;
                        else {
                            leftFishCount += 1;
                            PrefsHelper.putPrefInt(getApplicationContext(), "PREF_LEFT_FISH", leftFishCount);
                        }
                        leftFishText.setText("" + leftFishCount);
                        showInterstitialAd();

                        break;

                    case R.id.txt_share:
                        trackEvent("Bubble Photo: Share");
                        AppUtils.shareAppLink(getActivity());
                        break;
                    case R.id.txt_moreApp:
                        trackEvent("Bubble Photo: MoreApp");
                        // A new AppDialogs is built on each tap; nothing here keeps a reference to
                        // it.
                        AppDialogs appDialogs = new AppDialogs();
                        appDialogs.showMoreAppsDialog(getActivity());
                        break;
                    case R.id.txt_Rate:
                        trackEvent("Bubble Photo: Rate");
                        AppDialogs rateDialogs = new AppDialogs();
                        rateDialogs.showRateDialog(getActivity(), getPackageName());
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The stored clock and background indexes (default 0) are used directly as indexes into
     * Config.bubbleImageNames and Config.bgImageNames, so they must stay within those arrays; this
     * method has no try, so an out-of-range index throws ArrayIndexOutOfBoundsException to its
     * caller.
     */
    private void refreshSettingsUi() {
        dialImage.setImageBitmap(AppUtils.loadEncryptedBitmap(getActivity(), Config.bubbleImageNames[PrefsHelper.getPrefInt(this, Config.clockIdKey, 0)]));
        bgImage.setImageBitmap(AppUtils.loadEncryptedBitmap(getActivity(), Config.bgImageNames[PrefsHelper.getPrefInt(this, Config.bgIdKey, 0)]));

        //set +/- controls state..
        bubbleCount = PrefsHelper.getPrefInt(getApplicationContext(), "PREF_BUBBLE", 1);
        bubbleText.setText("" + bubbleCount);

        rightFishCount = PrefsHelper.getPrefInt(getApplicationContext(), "PREF_RIGHT_FISH", 2);
        rightFishText.setText("" + rightFishCount);

        leftFishCount = PrefsHelper.getPrefInt(getApplicationContext(), "PREF_LEFT_FISH", 2);
        leftFishText.setText("" + leftFishCount);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            dialImage.setImageBitmap(AppUtils.loadEncryptedBitmap(getActivity(), Config.bubbleImageNames[PrefsHelper.getPrefInt(this, Config.clockIdKey, 0)]));
            bgImage.setImageBitmap(AppUtils.loadEncryptedBitmap(getActivity(), Config.bgImageNames[PrefsHelper.getPrefInt(this, Config.bgIdKey, 0)]));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // This forwarding is what dispatches to onPermissionsGranted or onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        Logger.logInfo("EasyPermissions", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        Logger.logInfo("EasyPermissions", "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // After a never-ask-again choice a new request would be refused without a prompt, so the
        // app settings screen is offered instead.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }


    /**
     * Creates a 50-dp-high banner and loads it only when the network is available; otherwise the
     * container is hidden. The banner view is not put into the layout until the load succeeds.
     */
    private void loadBannerAd() {
        try {
            bannerAdView = new AdView(this, getString(R.string.banner_ad_unit_id_1), AdSize.BANNER_HEIGHT_50);
            // Registers the device id from resources as a test device before any load is started.
            AdSettings.addTestDevice(getString(R.string.test_id));

            final LinearLayout adContainer = findViewById(R.id.layout);
            if (AppUtils.isNetworkAvailable(getActivity())) {
                try {
                    AdView.AdViewLoadConfig loadAdConfig = bannerAdView.buildLoadAdConfig()
                            .withAdListener(new AdListener() {
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                    Logger.logError(SettingActivity.this.tag, "onError: " + adError.getErrorMessage());
                                    try {
                                        // Hiding the container on error leaves no empty banner
                                        // space in the layout.
                                        adContainer.setVisibility(View.GONE);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    Logger.logError(SettingActivity.this.tag, "onAdLoaded");
                                    try {
                                        // Clearing first removes any earlier child, so adding
                                        // bannerAdView again does not fail on a view that already
                                        // has a parent.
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
                                        adContainer.addView(SettingActivity.this.bannerAdView);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                    Logger.logError(SettingActivity.this.tag, "onAdClicked");
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                    Logger.logError(SettingActivity.this.tag, "onLoggingImpression");

                                }
                            }).build();
                    bannerAdView.loadAd(loadAdConfig);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                adContainer.setVisibility(View.GONE);
            }

            // Runs after the banner setup in both the online and offline branches.
            initInterstitialAd();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Destroys any previous interstitial before creating a fresh one, so only one instance holds
     * ad resources, then starts loading it.
     */
    private void initInterstitialAd() {
        try {
            if (interstitialAd != null) {
                interstitialAd.destroy();
                interstitialAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        interstitialAd = new InterstitialAd(this, getString(R.string.int_ad_unit_id_1));
        loadInterstitialAd();
    }


    private void loadInterstitialAd() {
        try {
            // Skips a new load while a valid ad is already loaded; a loaded but invalidated ad is
            // loaded again.
            if (!interstitialAd.isAdLoaded() || interstitialAd.isAdInvalidated()) {
                InterstitialAd.InterstitialLoadAdConfig loadAdConfig = interstitialAd.buildLoadAdConfig()
                        .withAdListener(new InterstitialAdListener() {

                            @Override
                            public void onError(Ad ad, AdError adError) {
                                Logger.logError(SettingActivity.this.tag, "Interstitial ad onError." + adError.getErrorMessage());
                                // Set only here; it keeps showInterstitialAd and onBackPressed
                                // from showing until a later success callback clears it.
                                adFailed = true;
                            }

                            @Override
                            public void onAdLoaded(Ad ad) {
                                Logger.logError(SettingActivity.this.tag, "Interstitial ad is loaded and ready to be displayed!");
                                Logger.logError("Int ADVT", "onAdLoaded()");
                                adFailed = false;
                            }

                            @Override
                            public void onAdClicked(Ad ad) {
                                Logger.logError("Int ADVT", "onAdClicked()");
                            }

                            @Override
                            public void onInterstitialDisplayed(Ad ad) {
                                Logger.logError(SettingActivity.this.tag, "Interstitial ad displayed.");
                                try {
                                    // Closes the waiting dialog in case the ad opened before the
                                    // delayed runnable dismissed it.
                                    progressDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                adFailed = false;
                            }

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                Logger.logError(SettingActivity.this.tag, "Interstitial ad dismissed.");
                                adFailed = false;
                                // After a back-triggered display, closing the ad leaves the
                                // screen; otherwise the next ad is preloaded for the next counted
                                // action.
                                if (exitOnAdClosed) {
                                    SettingActivity.this.finish();
                                } else {
                                    SettingActivity.this.loadInterstitialAd();
                                }
                            }

                            @Override
                            public void onLoggingImpression(Ad ad) {
                                Logger.logError("Int ADVT", "onLoggingImpression()");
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
     * An action is counted only when a valid ad is loaded and adFailed is false, so taps with no
     * ad ready do not advance startCount. When no ad is ready, it finishes the activity if back
     * was pressed, otherwise it starts another load.
     */
    private void showInterstitialAd() {
        try {
            if (interstitialAd != null && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() && !adFailed) {
                // the interstitial is shown on every fifth counted action
                Config.startCount++;
                // Example: startCount 9 becomes 10, 10 % 5 == 0, so the dialog shows and the ad
                // follows; at 11 through 14 nothing is shown.
                if (Config.startCount % 5 == 0) {
                    progressDialog.setMessage("Please wait while load Advt...");
                    progressDialog.show();

                    // The Handler is created on the calling main thread, so after 500 ms the
                    // dialog is dismissed and the ad shown on that same thread.
                    new Handler().postDelayed(new Runnable() {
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
                if (exitOnAdClosed) {
                    SettingActivity.this.finish();
                } else {
                    SettingActivity.this.loadInterstitialAd();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Destroys both ad objects before super.onDestroy, each in its own try so a failure in one
     * does not skip the other.
     */
    @Override
    protected void onDestroy() {
        try {
            if (bannerAdView != null)
                bannerAdView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (interstitialAd != null)
                interstitialAd.destroy();

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back shows an ad only when the network is up and a valid ad is loaded; startCount 4
        // forces the next increment to 5 so the ad shows, and exitOnAdClosed makes its dismissal
        // finish the activity. Otherwise the activity finishes at once.
        if (AppUtils.isNetworkAvailable(getActivity()) && interstitialAd.isAdLoaded() && !interstitialAd.isAdInvalidated() && !adFailed) {
            Logger.logError("isFailedLoad", "isFailedLoad=" + adFailed);
            exitOnAdClosed = true;
            Config.startCount = 4;
            showInterstitialAd();
        } else {
            finish();
        }
    }



}
