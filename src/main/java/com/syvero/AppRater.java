package com.syvero;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Counts launches and, from the fifth on, asks the user to rate the app until they rate it or
 * decline.
 */
public class AppRater {
	static final int LAUNCHES_UNTIL_PROMPT = 5;

	public static void app_launched(final Activity cx) {
		final SharedPreferences prefs = cx.getSharedPreferences("apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}
		int launches = prefs.getInt("launch_count", 0) + 1;
		prefs.edit().putInt("launch_count", launches).commit();
		// A screen that has closed can show no dialog; the prompt waits for a later launch.
		if (launches < LAUNCHES_UNTIL_PROMPT || cx.isFinishing()) {
			return;
		}

		new AlertDialog.Builder(cx)
				.setTitle("Rate Blink")
				.setMessage("If you enjoy Blink, please take a moment to rate it. Thanks for your support!")
				.setPositiveButton("Rate", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("dontshowagain", true).commit();
						cx.startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse("market://details?id=blink.save.eyes")));
					}
				})
				.setNeutralButton("Later", null)
				.setNegativeButton("No thanks", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						prefs.edit().putBoolean("dontshowagain", true).commit();
					}
				})
				.show();
	}
}
