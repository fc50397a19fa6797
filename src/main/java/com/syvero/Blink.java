package com.syvero;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

import blink.save.eyes.R;

/**
 * The reminder screen that MyService opens every blinkgap ms. It closes itself after blinkfor ms.
 */
public class Blink extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blink);

		new Handler().postDelayed(new Runnable() {
			public void run() {
				finish();
			}
		}, MyService.blinkfor);
	}
}
