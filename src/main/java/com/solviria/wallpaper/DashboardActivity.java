/*
 * Shows the main dashboard: buttons that open the live wallpaper chooser, settings, rate, share
 * and more-apps dialogs, a privacy policy link, and a rectangle ad. onCreate sets the layout, then
 * initViews finds the buttons and routes all six through the one shared clickListener, then loadAd
 * fills the ad container. Starting the wallpaper needs the storage write permission. When that
 * permission is missing, the request goes out through EasyPermissions, and its result comes back
 * through onRequestPermissionsResult to the two permission callbacks.
 */
package com.solviria.wallpaper;

import android.app.ProgressDialog;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solviria.wallpaper.util.AppDialogs;
import com.solviria.wallpaper.util.AppUtils;
import com.solviria.wallpaper.util.Logger;
import com.solviria.wallpaper.util.MessageDialogs;
import com.applife.lwp.aqua.bubble.photo.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class DashboardActivity extends BaseActivity implements
        EasyPermissions.PermissionCallbacks {

    private LinearLayout settingButton;
    private LinearLayout rateButton;
    private LinearLayout startButton;
    private LinearLayout shareButton;
    private ImageView disclaimerButton;
    private ImageView moreAppButton;
    private AdView adView;
    private ProgressDialog progressDialog;
    /**
     * One listener serves all six buttons. It picks the action by comparing the clicked view's
     * identity with the fields assigned in initViews, so those fields must be set before any click
     * arrives.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == startButton) {
                try {
                    // The wallpaper chooser opens only when storage write permission is already
                    // held. Otherwise the permission is requested, and onPermissionsGranted only
                    // logs, so the user has to tap start again after granting.
                    if (EasyPermissions.hasPermissions(getActivity(),
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        // Opens the system live wallpaper preview for MyWallpaperService, which is
                        // named by the component extra.
                        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
                        intent.putExtra(
                                WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT,
                                new ComponentName(getActivity(),
                                        MyWallpaperService.class));
                        startActivity(intent);
                    } else {
                        requestStoragePermission();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (v == disclaimerButton) {
                // This dialogHelper is the MessageDialogs field declared below. Field initializers
                // run in textual order, so it is still null while this listener is built, but it
                // is read only at click time, after construction.
                dialogHelper.showMessageDialog(getActivity(), getString(R.string.Disclaimer), getString(R.string.Disclaimer_msg));
            }
            if (v == settingButton) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);
            }
            if (v == rateButton) {
                trackEvent("Bubble Photo: Rate");
                // A new AppDialogs local, which hides the MessageDialogs field of the same name
                // inside this branch.
                AppDialogs dialogHelper = new AppDialogs();
                dialogHelper.showRateDialog(getActivity(), getPackageName());
            }
            if (v == shareButton) {
                trackEvent("Bubble Photo: Share");
                // The progress dialog stays up for 200 ms. The Handler is created on the main
                // thread during the click, so the runnable dismisses the dialog and starts the
                // share on that thread.
                progressDialog.show();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        AppUtils.shareAppLink(getActivity());
                    }
                }, 200);
            }
            if (v == moreAppButton) {
                trackEvent("Bubble Photo: MoreApp");
                AppDialogs dialogHelper = new AppDialogs();
                dialogHelper.showMoreAppsDialog(getActivity());
            }
        }
    };
    /**
     * Shared by the disclaimer click and onBackPressed.
     */
    private MessageDialogs dialogHelper = new MessageDialogs();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dash_selection);
        initViews();
        // loadAd runs after setContentView because it looks up the ad container in the inflated
        // layout.
        loadAd();
        trackEvent("Bubble Photo: ImageSelection");
    }

    @Override
    protected void onDestroy() {
        try {
            // adView is null when loadAd failed before creating it. The ad is destroyed before the
            // activity's own teardown.
            if (adView != null) {
                adView.destroy();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions then calls onPermissionsGranted or onPermissionsDenied on this activity,
        // since it implements PermissionCallbacks.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, getActivity());
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // If any permission was permanently denied, show a dialog that leads to the app settings.
        Logger.logInfo("EasyPermissions", "onPermissionsDenied:" + requestCode + ":" + perms.size());
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Logger.logInfo("EasyPermissions", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    private void requestStoragePermission() {
        try {
            // The check is repeated so that a call made while the permission is already held sends
            // no request.
            if (!EasyPermissions.hasPermissions(getActivity(),
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // Request code 1010 comes back unchanged in onRequestPermissionsResult and the
                // callbacks, where it is only logged.
                EasyPermissions.requestPermissions(this, getString(R.string.permission_write),
                        1010,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadAd() {
        try {
            // Registers a test device id from resources, so requests from that device receive test
            // ads.
            AdSettings.addTestDevice(getString(R.string.test_id));
            adView = new AdView(this, getString(R.string.ractangle_ad_id), AdSize.RECTANGLE_HEIGHT_250);
            final FrameLayout adContainer = (FrameLayout) findViewById(R.id.fl_adplaceholder);
            // Without a network, no ad request is made and the container shows the promo banner
            // image instead.
            if (AppUtils.isNetworkAvailable(getActivity())) {
                try {
                    // Ad errors are ignored, leaving the container as it was. Only a successful
                    // load swaps the container's children for the ad view.
                    adView.loadAd(adView.buildLoadAdConfig().withAdListener(new AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            try {
                                adContainer.removeAllViews();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                adContainer.addView(adView);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                        }
                    }).build());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                adContainer.setBackgroundResource(R.drawable.promo_banner);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so back does not close the screen here. Any exit is left to the
        // confirm dialog.
        dialogHelper.showConfirmDialog(getActivity(), "Rate", "Would you like to give rate this app before exit?", true);
    }

    private void initViews() {
        // The progress dialog is built before the listeners are set, because the share branch
        // shows it on click.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait...");
        settingButton = (LinearLayout) findViewById(R.id.txt_setting);
        rateButton = (LinearLayout) findViewById(R.id.txt_Rate);
        startButton = (LinearLayout) findViewById(R.id.txt_Start);
        shareButton = (LinearLayout) findViewById(R.id.txt_share);
        disclaimerButton = (ImageView) findViewById(R.id.txt_Disclaimer);
        moreAppButton = (ImageView) findViewById(R.id.txt_more_app);
        settingButton.setOnClickListener(clickListener);
        rateButton.setOnClickListener(clickListener);
        startButton.setOnClickListener(clickListener);
        shareButton.setOnClickListener(clickListener);
        disclaimerButton.setOnClickListener(clickListener);
        moreAppButton.setOnClickListener(clickListener);
        TextView privacyPolicyText = (TextView) findViewById(R.id.txt_privacy_policy);
        privacyPolicyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The privacy policy screen opens only when a network is available. Otherwise a
                // toast shows the Internet_Required string.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    Intent intent = new Intent(getActivity(), PrivacyPolicyActivity.class);
                    startActivity(intent);
                } else {
                    AppUtils.showToast(getActivity(), getString(R.string.Internet_Required));
                }
            }
        });
    }

}
