/*
 * Activity base that keeps a photo path and a captured image Uri across recreation. It writes them
 * into the saved-state Bundle and reads them back.
 */
package com.solviria.wallpaper.util;

import android.net.Uri;
import android.os.Bundle;

import com.solviria.wallpaper.BaseActivity;

public class PhotoStateActivity extends BaseActivity {
	private String photoPath = null;
	private Uri capturedImageUri = null;
	public Uri getCapturedImageUri() {
		return capturedImageUri;
	}

	public void setCapturedImageUri(Uri uri) {
		this.capturedImageUri = uri;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		// Keys must match those written in onSaveInstanceState. A missing key, as when the field
		// was null at save time, leaves the field at its current value.
		if(savedInstanceState.containsKey("mCurrentPhotoPath"))
			photoPath = savedInstanceState.getString("mCurrentPhotoPath");
		if(savedInstanceState.containsKey("mCapturedImageURI"))
			capturedImageUri = Uri.parse(savedInstanceState.getString("mCapturedImageURI"));

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Null fields are skipped, so restore finds no key and never parses a null string into a
		// Uri.
		if(photoPath != null)
			outState.putString("mCurrentPhotoPath", photoPath);
		if(capturedImageUri != null)
			outState.putString("mCapturedImageURI", capturedImageUri.toString());
		super.onSaveInstanceState(outState);
	}


}
