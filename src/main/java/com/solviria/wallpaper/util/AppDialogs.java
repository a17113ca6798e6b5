/*
 * Shows two fixed-text prompts over an activity. In one, OK opens the publisher's store search
 * through AppUtils.openDeveloperPage. In the other, OK opens the store page of the given package
 * through AppUtils.openInStore. Both wrap the activity in a dialog theme chosen by API level, and
 * CANCEL dismisses.
 */
package com.solviria.wallpaper.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

public class AppDialogs {
	public void showMoreAppsDialog(final Activity activity) {
		try {
			ContextThemeWrapper ctw;
			// Honeycomb and later get the Holo light dialog theme without an action bar; older
			// versions get a plain light theme with no title bar.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				ctw = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			} else {
				ctw = new ContextThemeWrapper(activity, android.R.style.Theme_Light_NoTitleBar);
			}

			// The builder only supplies the themed dialog; the title, message and buttons are set
			// on the created AlertDialog before show.
			AlertDialog dialog = new AlertDialog.Builder( ctw ).create(); 
			dialog.setTitle("More Apps");
			dialog.setMessage("Check out our more apps in play store?");

			dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					AppUtils.openDeveloperPage( activity );
				}
			});  

			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});  

			dialog.show();  
		}
		catch(Exception ex ){
			// Any failure is only printed, so the caller gets neither a dialog nor an exception.
			ex.printStackTrace();
		}
	}

	public void showRateDialog(final Activity activity, final String packageName) {
		try {
			ContextThemeWrapper ctw;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				ctw = new ContextThemeWrapper(activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar);
			} else {
				ctw = new ContextThemeWrapper(activity, android.R.style.Theme_Light_NoTitleBar);
			}

			AlertDialog dialog = new AlertDialog.Builder(ctw).create(); 
			dialog.setTitle("RATE");
			dialog.setMessage("Would you like to give rate this app?");

			dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// packageName and activity are final so the anonymous listener can capture
					// them and use them when OK is pressed.
					AppUtils.openInStore(activity, packageName);
				}
			});  

			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "CANCEL", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});  

			dialog.show();  
		}
		catch(Exception ex ){
			ex.printStackTrace();
		}
	}
}
