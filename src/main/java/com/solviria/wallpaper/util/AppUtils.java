/*
 * Static helpers for store links, sharing, screen width, bitmap scaling, connectivity and reading
 * or writing images. Encrypted images take a fixed path: loadEncryptedBitmap reads an asset under
 * working/, gets key bytes from readAesKey (the whole asset named by fontFileName), decrypts with
 * decryptAes and decodes the result. saveBackground and saveDial write under the external storage
 * root in Config.folderName. These match Config.bgFilePath and Config.dialFilePath when that root
 * is /storage/emulated/0. Many methods catch their own failures and return null, false or a
 * default instead of throwing.
 */
package com.solviria.wallpaper.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class AppUtils {

	/**
	 * Public and mutable, so reassigning it changes which asset supplies the key for every later
	 * loadEncryptedBitmap call.
	 */
	public static String fontFileName = "verdana.ttf";
	public static void openInStore(Activity activity, String packageName) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ packageName)));
		} catch (android.content.ActivityNotFoundException anfe) {
			// Reached when no installed app handles the market: URI; a failure opening this web
			// URL is not caught and reaches the caller.
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
		}
	}

	public static Bitmap loadEncryptedBitmap(Context context, String fileName) {
		byte[] bytesFromFile;
		try {
			InputStream fileInputStream = context.getAssets().open("working/" + fileName);
			// The whole asset is read in one read() call sized by available(); an IOException
			// returns null before any decryption is tried.
			bytesFromFile = new byte[fileInputStream.available()];
			fileInputStream.read(bytesFromFile);
			fileInputStream.close();
		} catch(IOException iox) {
			iox.printStackTrace();
			return null;
		}

		try {
			// If readAesKey returned null, aesKey.length throws, and the catch below turns that
			// into a null result. The same catch handles a wrong key or bad padding. Bytes
			// BitmapFactory cannot decode also return null.
			byte[] aesKey = AppUtils.readAesKey( context );
			SecretKey secretKey = new SecretKeySpec( aesKey, 0, aesKey.length, "AES" );
			byte[] decryptedData = AppUtils.decryptAes(secretKey, bytesFromFile);
			Bitmap bmp = BitmapFactory.decodeByteArray(decryptedData, 0, decryptedData.length);
			return bmp;
		} catch(Exception x) {
			x.printStackTrace();
		}
		return null;
	}
	
	public static Boolean dialFileExists() {
		// Checks the fixed Config.dialFilePath, the same file saveDial writes when external
		// storage is /storage/emulated/0.
		File dialFile = new File(Config.dialFilePath);
		return dialFile.exists();
	}

	// open developer page in PlayStore
	public static void openDeveloperPage(Activity activity) {
		try {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:Example+Publisher")));
		} catch (android.content.ActivityNotFoundException anfe) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:Example+Publisher")));
		}
	}

	// share app download link through a chooser
	public static void shareAppLink( Activity activity ) {
		try {
			// The link uses the running app's own package name; a missing share handler is
			// silently ignored.
			String url="https://play.google.com/store/apps/details?id=" + activity.getPackageName();
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Download App:");
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);
			activity.startActivity( Intent.createChooser(shareIntent, "Share App link via:" ) );
		} catch (android.content.ActivityNotFoundException anfe) {
		}
	}

	public static void showToast( Context ctx, String msg ) {
		try {
			Toast.makeText( ctx, msg, Toast.LENGTH_SHORT ).show();
		} catch( Exception ex ) {
			ex.printStackTrace();
		}
	}

	/**
	 * Scales uniformly by the larger ratio, so the result covers the requested size on both axes
	 * but is not trimmed to it. Example: 1000×500 to 600×600 gives ratios 0.6 and 1.2, scale 1.2,
	 * output 1200×600.
	 */
	public static Bitmap centerCropBitmap( Bitmap bitmapSource, int newWidth, int newHeight ) {
		float src_width = bitmapSource.getWidth();
		float src_height = bitmapSource.getHeight();

		float scaleWidth = newWidth / src_width;
		float scaleHeight = newHeight / src_height;
		float scale = Math.max(scaleWidth, scaleHeight);

		int destWidth = (int)(src_width * scale);
		int destHeight = (int)(src_height * scale);

		Bitmap destImage = Bitmap.createBitmap(destWidth, destHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(destImage);
		Matrix matrix = new Matrix();

		// The matrix only scales from the top-left origin, so the drawn source fills destImage.
		matrix.preScale(scale, scale);
		final Paint paint = new Paint();
		paint.setFilterBitmap(true);
		canvas.drawBitmap( bitmapSource, matrix, paint );

		return destImage;
	}

	/**
	 * Rebuilds an AES key spec from the key's encoded bytes and decrypts the whole array in one
	 * doFinal call. It uses the provider's default mode and padding for "AES". Key length must be
	 * a valid AES size or init throws InvalidKeyException.
	 */
	public static byte[] decryptAes(SecretKey secretKey, byte[] fileBytes) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
		byte[] raw = secretKey.getEncoded();
		SecretKeySpec secretKeySpec = new SecretKeySpec(raw, 0, raw.length, "AES");
		// Instantiate the Cipher
		Cipher cipher = Cipher.getInstance("AES");
		cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
		byte[] originalData = cipher.doFinal(fileBytes);
		return originalData;
	}

	public static int getScaledScreenWidth(Activity activity) {
		try {
			int nScreenWidth;
			
			Display display= activity.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			nScreenWidth = size.x;
			
			// Screen width divided by 1.2 and truncated, e.g. 1080 gives 900; 480 is returned if
			// reading the display fails.
			Double width = (double)nScreenWidth / 1.2;
			return width.intValue();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 480;
	}

	/**
	 * Same display read as getScaledScreenWidth without the divisor, with the same 480 fallback.
	 */
	public static int getScreenWidth(Activity activity) {
		try {
			int nScreenWidth;
			Display display= activity.getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			nScreenWidth = size.x;
			
			return nScreenWidth;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 480;
	}

	public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// Each axis is scaled independently to exactly newWidth×newHeight, so aspect ratio is not
		// kept. Example: 300×150 to 600×600 scales x by 2 and y by 4; the final true enables
		// filtering.
		float scaleWidth = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		// CREATE A MATRIX FOR THE MANIPULATION
		Matrix matrix = new Matrix();
		// RESIZE THE BIT MAP
		matrix.postScale(scaleWidth, scaleHeight);
		// "RECREATE" THE NEW BITMAP
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
		return resizedBitmap;
	}

	/* check internet connectivity */
	public static boolean isNetworkAvailable(Context ctx) {
		boolean haveConnectedMobile = false;
		boolean haveConnectedWifi = false;
		try {
			ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);

			if(connectivityManager != null) {
				NetworkInfo netInfoMobile = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo netInfoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

				// Both flags are set together when mobile or Wi-Fi is connected, so the result is
				// true if at least one is. A missing ConnectivityManager or any exception yields
				// false.
				if ((netInfoMobile != null && netInfoMobile.isConnected()) || (netInfoWifi != null && netInfoWifi.isConnected())) {
					haveConnectedMobile = true;
					haveConnectedWifi = true;
				}
			}
		} catch(Exception ex) {
			ex.printStackTrace();
		}
		return haveConnectedMobile | haveConnectedWifi;
	}

	public static byte[] readAesKey(Context context) {
		byte[] bytesFromFile = null;
		try {
			// Returns the full bytes of the fontFileName asset, or null when it cannot be opened
			// or read, without throwing.
			InputStream fileInputStream = context.getAssets().open(fontFileName);
			bytesFromFile = new byte[fileInputStream.available()];
			fileInputStream.read(bytesFromFile);
			fileInputStream.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bytesFromFile;
	}

	public static boolean saveBackground(Context ctx, Bitmap bitmap) {
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		// Creates <external root>/<folderName>/.BG if needed and overwrites MyBG.jpg with a
		// quality-100 JPEG; any exception while creating or writing returns false.
		String extractPath = root + "/" + Config.folderName + "/" + ".BG";
		try {
			File dir = new File(extractPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			File file = new File(extractPath, "MyBG.jpg");
			file.createNewFile();
			FileOutputStream fOut = new FileOutputStream(file);
			
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fOut);

			fOut.flush();
			fOut.close();
			Logger.logError("file.getAbsolutePath()", "" + file.getAbsolutePath());

			return true;
		} catch (Exception e) {
			Logger.logError("saveToExternalStorage()", e.getMessage());
			return false;
		}
	}
	
	// save dial in external storage
	public static boolean saveDial(Context ctx, View view) {
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		// Same directory scheme as saveBackground, under .Dial, writing MyDial.png.
		String extractPath = root + "/" + Config.folderName + "/" + ".Dial";
		try {
			File dir = new File(extractPath);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			File file = new File(extractPath, "MyDial.png");
			file.createNewFile();

			// The cache must be enabled before getDrawingCache, and the bitmap taken before
			// disabling, which discards the cache. A view with no drawable cache can give null,
			// and the resulting exception returns false.
			view.setDrawingCacheEnabled(true);
			Bitmap bitmapOrig = Bitmap.createBitmap(view.getDrawingCache());
			// Always 600×600 regardless of the view's aspect ratio.
			Bitmap bitmapScaled = AppUtils.scaleBitmap(bitmapOrig, 600, 600);
			view.setDrawingCacheEnabled(false);

			FileOutputStream fOut = new FileOutputStream(file);
			bitmapScaled.compress(Bitmap.CompressFormat.PNG, 100, fOut);

			fOut.flush();
			fOut.close();
			Logger.logError("file.getAbsolutePath()", "" + file.getAbsolutePath());

			return true;
		} catch (Exception e) {
			Logger.logError("saveToExternalStorage()", e.getMessage());
			return false;
		}
	}
}
