/*
 * Lets the user place their own photo inside a masked, framed bubble chosen by an index from the
 * launching intent, and save the result. onCreate reads that index, finds the views, decodes the
 * current photo and starts LoadMaskTask. That task loads the mask and frame images for the index
 * off the UI thread, then applies them at a square size equal to the scaled screen width. The add
 * button passes a storage-permission check and opens a camera-or-gallery dialog, and
 * onActivityResult shows and stores the returned image. Saving renders clockFrame, records the
 * index in preferences and finishes with RESULT_OK.
 */
package com.solviria.wallpaper.SettingView;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.solviria.wallpaper.util.AppUtils;
import com.solviria.wallpaper.util.Config;
import com.solviria.wallpaper.util.Logger;
import com.solviria.wallpaper.util.PhotoStateActivity;
import com.solviria.wallpaper.util.PrefsHelper;
import com.applife.lwp.aqua.bubble.photo.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class MyPhotoActivity extends PhotoStateActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * The user's photo shown in the masked view: set by loadPhoto at startup, replaced by each
     * camera or gallery result, and read again in LoadMaskTask.onPostExecute.
     */
    private Bitmap photoBitmap;
    private AdView adView;
    /**
     * Mask and frame images are outer fields written by LoadMaskTask.doInBackground and read in
     * its onPostExecute, so they live as long as the activity.
     */
    private Bitmap maskBitmap;
    private Bitmap frameBitmap;
    private ProgressDialog progressDialog;
    private String TAG = "MyPhotoActivity";
    /**
     * Bubble index from the "position" extra, 0 when there are no extras; it selects entries in
     * Config.bubbleImageNames and Config.maskImageNames and is saved under Config.clockIdKey.
     */
    private int position = 0;
    // UI Views
    private TextView addButton;
    private ImageView saveButton;
    private ImageView backButton;
    private FrameLayout clockFrame;
    private ImageView frameImageView;
    private PanZoomViewDraw maskImageView;
    /**
     * Absolute path of the temp file handed to the camera, set by createImageFile and again in
     * openCamera.
     */
    private String currentPhotoPath;
    /**
     * FileProvider content Uri for that file; the camera app writes the picture there.
     */
    Uri photoUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_photo);
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage("Please wait while loading Ads...");
        // getExtras returns null when the activity is started without extras, so position keeps
        // its default of 0.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            position = bundle.getInt("position");
        }
        // initViews loads the photo synchronously before it starts the mask task, so photoBitmap
        // is ready when the task's post-execute step shows it.
        initViews();
        loadBannerAd();
    }


    @Override
    protected void onDestroy() {
        // adView stays null if loadBannerAd threw before assigning it, hence the check before
        // destroy.
        try {
            if (adView != null)
                adView.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Load image and set as bitmap
     *
     * @return Loaded image as bitmap
     */
    private Bitmap loadPhoto() {
        try {
            File imgFile = null;
            if (hasPhotoFile()) {
                imgFile = new File(Config.bgFilePath);
                try {
                    photoBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                } catch (OutOfMemoryError error) {
                    // photoBitmap still holds the earlier image here because the failed decode
                    // never assigned, so recycling it frees memory before the retry.
                    if (photoBitmap != null) {
                        photoBitmap.recycle();
                        photoBitmap = null;
                        System.gc();
                    }
                    photoBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                }
            } else
                photoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.test_user);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return photoBitmap;
    }

    /**
     * Open camera for taking photo
     */
    private void openCamera() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getActivity().getPackageManager()) == null) {
            AppUtils.showToast(getActivity(), "This Application do not have Camera Application");
        } else {
            File photoFile = null;
            try {
                photoFile = createImageFile();
                currentPhotoPath = photoFile.getAbsolutePath();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            // Continue only if the File was successfully created
            if (photoFile != null) {
                photoUri = FileProvider.getUriForFile(getActivity(),
                        getActivity().getApplicationContext().getPackageName() + ".provider", photoFile);

                // A content Uri is not readable or writable by other apps until permission is
                // granted, so every activity that can handle the capture intent is granted read
                // and write access to it.
                List<ResolveInfo> resInfoList = getActivity().getPackageManager().queryIntentActivities(takePictureIntent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    getActivity().grantUriPermission(packageName, photoUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                // The Uri is stored through the base class so the 36552 branch of onActivityResult
                // can read it back with getCapturedImageUri.
                setCapturedImageUri(photoUri);
                setPhotoPath(currentPhotoPath);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, getCapturedImageUri());
                // Extras that a camera app does not read are ignored, so this portrait hint
                // affects only apps that honour it.
                takePictureIntent.putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                startActivityForResult(takePictureIntent,
                        36552);
            }
        }
    }

    /**
     * Check for storage permission and request permission if denied
     */
    private void requestStoragePermission() {
        try {
            if (!EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                EasyPermissions.requestPermissions(getActivity(), getString(R.string.permission_write), 1010, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Checking whether background image exist of not
     *
     * @return return true if image exist
     */
    private Boolean hasPhotoFile() {
        // True only when a file exists at Config.bgFilePath; loadPhoto uses this to choose between
        // that file and the bundled default.
        File imgFile = new File(Config.bgFilePath);
        if (imgFile.exists()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a 50dp-high banner from the resource unit id and registers the test device id. The
     * container is hidden when there is no network, so no empty space is left. When a network is
     * available the ad loads asynchronously: on success the banner replaces the container's
     * children and the container is shown, and on error the container is hidden.
     */
    private void loadBannerAd() {
        try {
            adView = new AdView(this,
                    getString(R.string.banner_ad_unit_id_4),
                    AdSize.BANNER_HEIGHT_50);
            AdSettings.addTestDevice(getString(R.string.test_id));
            final LinearLayout adContainer = (LinearLayout) findViewById(R.id.layout);

            if (AppUtils.isNetworkAvailable(getActivity())) {
                try {
                    // Create an ad's listener.
                    AdView.AdViewLoadConfig loadAdConfig = adView.buildLoadAdConfig().withAdListener(new AdListener() {
                        @Override
                        public void onError(Ad ad, AdError adError) {
                            Logger.logError(TAG, "onError: " + adError.getErrorMessage());
                            try {
                                adContainer.setVisibility(View.GONE);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdLoaded(Ad ad) {
                            Logger.logError(TAG, "onAdLoaded");

                            // Each container operation has its own try block, so a failure in one
                            // still lets the later steps run.
                            try {
                                adContainer.removeAllViews();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            try {
                                adContainer.setVisibility(View.VISIBLE);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                            try {
                                adContainer.addView(adView);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        @Override
                        public void onAdClicked(Ad ad) {
                            Logger.logError(TAG, "onAdClicked");
                        }

                        @Override
                        public void onLoggingImpression(Ad ad) {
                            Logger.logError(TAG, "onLoggingImpression");
                        }
                    }).build();

                    // Load a new ad.
                    adView.loadAd(loadAdConfig);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                adContainer.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Order matters: the views must be found before listeners are attached, and loadPhoto must run
     * before loadMasks so photoBitmap is set when LoadMaskTask applies it.
     */
    private void initViews() {
        // Initialization of UI views
        addButton = (TextView) findViewById(R.id.btn_add);
        saveButton = (ImageView) findViewById(R.id.img_save);
        backButton = (ImageView) findViewById(R.id.img_back);
        clockFrame = (FrameLayout) findViewById(R.id.frame_clock);

        maskImageView = (PanZoomViewDraw) findViewById(R.id.ivMaskImage);
        frameImageView = (ImageView) findViewById(R.id.img_main_frame);

        //Setting listener
        addButton.setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        backButton.setOnClickListener(clickListener);

        loadPhoto();

        loadMasks();
    }

    /**
     * Shows a title-less dialog with camera, gallery and cancel choices. Each choice dismisses the
     * dialog first and then acts only if storage permission is held; otherwise it requests the
     * permission. After a grant the user has to tap again, because onPermissionsGranted only logs.
     */
    private void showImageSourceDialog() {
        try {
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_image_selation);

            LinearLayout openPhoto = (LinearLayout) dialog.findViewById(R.id.txt_camera);
            LinearLayout openGallery = (LinearLayout) dialog.findViewById(R.id.txt_gallery);

            ImageView cancel = (ImageView) dialog.findViewById(R.id.txt_cancel);

            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });

            // Open camera option
            openPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        openCamera();
                    } else
                        requestStoragePermission();
                }
            });

            //Open gallery option
            openGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        openGallery();
                    } else
                        requestStoragePermission();
                }
            });

            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The prefix is "IMG_" plus a yyyyMMdd_HHmmss timestamp plus "_". createTempFile adds a unique
     * part before ".jpg", so two captures in the same second still get distinct files. The file
     * goes in the app-specific Pictures directory under external storage.
     */
    private File createImageFile() throws IOException {
        // Create an image file name
        String imageFileName = "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                storageDir      /* directory */
        );

        currentPhotoPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Keeps its own copy of position and its own progress dialog, which hide the outer fields of
     * the same names. Both images are scaled to S×S, where S is AppUtils.getScaledScreenWidth; for
     * example, if that returns 900, the mask and the frame each become 900×900.
     */
    class LoadMaskTask extends AsyncTask<Void, Void, Void> {

        private ProgressDialog progressDialog;
        private int position = 0;

        LoadMaskTask(int position) {
            this.position = position;
        }
        @Override
        protected void onPreExecute() {
            // The dialog is non-cancelable so the screen stays blocked until onPostExecute has
            // applied the mask and frame and dismissed it.
            progressDialog = new ProgressDialog(getActivity());
            progressDialog.setMessage("Loading...");
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(Void... params) {
            /// Creating original mask and frame bitmap
            try {
                // An index outside Config.bubbleImageNames throws ArrayIndexOutOfBoundsException,
                // which the Exception clause catches. frameBitmap then keeps its earlier value,
                // and the later scaling step fails on it and is caught the same way.
                frameBitmap = AppUtils.loadEncryptedBitmap(getActivity(), Config.bubbleImageNames[position]);
            } catch (OutOfMemoryError error) {
                // frameBitmap still holds any earlier value here, because the failed load never
                // assigned.
                if (frameBitmap != null) {
                    frameBitmap.recycle();
                    frameBitmap = null;
                    System.gc();
                }
                frameBitmap = AppUtils.loadEncryptedBitmap(getActivity(), Config.bubbleImageNames[position]);
            }catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                maskBitmap = AppUtils.loadEncryptedBitmap(getActivity(), Config.maskImageNames[position]);
            } catch (OutOfMemoryError error) {
                if (maskBitmap != null) {
                    maskBitmap.recycle();
                    maskBitmap = null;
                    System.gc();
                }
                maskBitmap = AppUtils.loadEncryptedBitmap(getActivity(), Config.maskImageNames[position]);
            }catch (Exception ex) {
                ex.printStackTrace();
            }
            /// Creating scaled version of original mask and frame bitmap
            try {
                // Filtering is off (false), so the bitmaps are resized by nearest-neighbour
                // sampling rather than smoothed.
                maskBitmap = Bitmap.createScaledBitmap(maskBitmap, AppUtils.getScaledScreenWidth(getActivity()), AppUtils.getScaledScreenWidth(getActivity()), false);
            } catch (OutOfMemoryError error) {
                if (maskBitmap != null) {
                    maskBitmap.recycle();
                    maskBitmap = null;
                    System.gc();
                }
                // On OutOfMemoryError the source is recycled, so this retry loads it again.
                maskBitmap = AppUtils.loadEncryptedBitmap(getActivity(), Config.maskImageNames[position]);
                maskBitmap = Bitmap.createScaledBitmap(maskBitmap, AppUtils.getScaledScreenWidth(getActivity()), AppUtils.getScaledScreenWidth(getActivity()), false);
            }catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, AppUtils.getScaledScreenWidth(getActivity()), AppUtils.getScaledScreenWidth(getActivity()), false);
            } catch (OutOfMemoryError error) {
                if (frameBitmap != null) {
                    frameBitmap.recycle();
                    frameBitmap = null;
                    System.gc();
                }
                frameBitmap = AppUtils.loadEncryptedBitmap(getActivity(), Config.bubbleImageNames[position]);
                frameBitmap = Bitmap.createScaledBitmap(frameBitmap, AppUtils.getScaledScreenWidth(getActivity()), AppUtils.getScaledScreenWidth(getActivity()), false);
            }catch (Exception ex) {
                ex.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the UI thread after doInBackground. The one params object is shared by the
            // masked view and the frame view, so both get the same centred square and the frame
            // lines up over the masked photo.
            try {
                // Sets mask on masked image view
                maskImageView.setMask(maskBitmap);

                // Viewing the image
                int size = AppUtils.getScaledScreenWidth(getActivity());

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, AppUtils.getScaledScreenWidth(getActivity()));

                params.gravity = Gravity.CENTER;
                maskImageView.setLayoutParams(params);
                maskImageView.setImageBitmap(photoBitmap);
                maskImageView.invalidate();

                // Loading frame on framed imageview
                frameImageView.setImageBitmap(frameBitmap);
                frameImageView.setLayoutParams(params);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Outside the try, so the blocking dialog always closes even if applying the images
            // throws.
            progressDialog.dismiss();
        }
    }

    /**
     * Starts a new task for the current position; AsyncTask.execute must be called from the UI
     * thread, as it is from initViews.
     */
    private void loadMasks() {
        new LoadMaskTask(position).execute();
    }

    public void openGallery() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            intent.setType("image/*");

            startActivityForResult(Intent.createChooser(intent, "Select Picture"), 36551);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Dispatches on view id. Add and save both require storage permission and otherwise request
     * it. On save, AppUtils.saveDial renders clockFrame; if that reports success, position is
     * stored under Config.clockIdKey and the activity finishes with RESULT_OK. If it fails, a
     * toast is shown and the screen stays open.
     */
    public View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.btn_add:
                    if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showImageSourceDialog();
                    } else
                        requestStoragePermission();
                    break;
                case R.id.img_save:
                    if (EasyPermissions.hasPermissions(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        if (AppUtils.saveDial(getActivity(), clockFrame)) {
                            AppUtils.showToast(getActivity(), "Your photo created successfully");


                            PrefsHelper.putPrefInt(getApplicationContext(), Config.clockIdKey, position);
                            setResult(RESULT_OK);
                            finish();
                        } else
                            AppUtils.showToast(getActivity(), "Try Again...");
                    } else
                        requestStoragePermission();
                    break;
                case R.id.img_back:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Logger.logInfo("EasyPermissions", "onPermissionsDenied:" + requestCode + ":" + perms.size());

        // The settings dialog appears only when a permission was denied with "don't ask again"; an
        // ordinary denial is just logged.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .build()
                    .show();
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Logger.logInfo("EasyPermissions", "onPermissionsGranted:" + requestCode + ":" + perms.size());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Handing the result to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied for this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, getActivity());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code serves as the log tag and the result code as the message.
        Logger.logError("requestCode=" + requestCode, "resultCode=" + resultCode);

        try {
            switch (requestCode) {
                case 36551:
                    try {

                        // A cancelled pick, a null intent or a missing data Uri each leave the
                        // current photo untouched.
                        if (resultCode == RESULT_OK) {
                            if (data != null) {
                                if (data.getData() != null) {
                                    Bitmap bm = null;

                                    try {
                                        // getBitmap decodes the picked image at full resolution
                                        // with no downsampling.
                                        bm = MediaStore.Images.Media.getBitmap(getApplicationContext().getContentResolver(), data.getData());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        // This break leaves the switch, so when the image cannot
                                        // be read the current photo stays as it is.
                                        break;
                                    }
                                    try {
                                        photoBitmap = bm;

                                        maskImageView.setImageBitmap(photoBitmap);

                                        maskImageView.invalidate();

                                        if (photoBitmap != null)
                                            AppUtils.saveBackground(getActivity(), photoBitmap);
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            }

                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;
                case 36552:

                    try {
                        if (resultCode == RESULT_OK) {
                            // Reads the picture that the camera wrote to the captured Uri
                            // (EXTRA_OUTPUT). If it cannot be read, the exception is caught below
                            // and the photo is left unchanged.
                            Bitmap photo;
                            // Try-with-resources closes the stream. If the file cannot be decoded,
                            // decodeStream returns null, the view is cleared and nothing is saved.
                            try (InputStream in = getContentResolver().openInputStream(getCapturedImageUri())) {
                                photo = BitmapFactory.decodeStream(in);
                            }
                            try {
                                photoBitmap = photo;

                                maskImageView.setImageBitmap(photoBitmap);

                                maskImageView.invalidate();

                                if (photoBitmap != null)
                                    AppUtils.saveBackground(getActivity(), photoBitmap);

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        } else if (resultCode == RESULT_CANCELED) {
                            // Capture cancelled: nothing to do
                        } else {
                            // Any result code other than RESULT_OK or RESULT_CANCELED is treated
                            // as a failed capture and reported with a toast.
                            AppUtils.showToast(getApplicationContext(), getString(R.string.failed_capture_image));
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                    break;


            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
