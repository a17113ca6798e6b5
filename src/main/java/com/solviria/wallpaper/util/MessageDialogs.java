/*
 * Builds and shows themed alert dialogs over an activity: a one-button message and a Yes/No prompt
 * whose Yes opens this app's store page. Both use a Holo light dialog theme on Honeycomb and later
 * and a light no-title theme earlier. Both skip a null or blank title. Both print and swallow any
 * exception, so a failure shows no dialog.
 */
package com.solviria.wallpaper.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

public class MessageDialogs {
	
	public void showMessageDialog(Activity activity, String title, String message) {
		try {
			AlertDialog dialog;
			ContextThemeWrapper ctw;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				ctw = new ContextThemeWrapper( activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar );
			} else {
				ctw = new ContextThemeWrapper( activity, android.R.style.Theme_Light_NoTitleBar );
			}
			dialog = new AlertDialog.Builder( ctw ).create(); 

			// A title of only whitespace counts as empty, so the dialog is shown without a title.
			if(title != null && title.trim().length() > 0 )
				dialog.setTitle(title);

			dialog.setMessage(message);

			// The empty listener still adds the button; pressing it closes the dialog.
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});  

			dialog.show();  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void showConfirmDialog(final Activity activity, String title, String message, final Boolean finishOnNo) {
		try {
			AlertDialog dialog;
			ContextThemeWrapper ctw;
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
				ctw = new ContextThemeWrapper( activity, android.R.style.Theme_Holo_Light_Dialog_NoActionBar );
			} else {
				ctw = new ContextThemeWrapper( activity, android.R.style.Theme_Light_NoTitleBar );
			}
			dialog = new AlertDialog.Builder( ctw ).create(); 

			if(title != null && title.trim().length() > 0 )
				dialog.setTitle(title);

			dialog.setMessage(message);

			dialog.setButton(AlertDialog.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// Uses the activity's own package name, so this always points at the running
					// app's store page.
					AppUtils.openInStore(activity, activity.getPackageName());
				}
			});

			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					try {
						// finishOnNo is unboxed here; null throws NullPointerException, which the
						// inner catch absorbs, leaving the activity open.
						if(finishOnNo)
							activity.finish();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});  

			dialog.show();  
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
