package com.syvero;

import android.app.Activity;
import android.os.Bundle;

import blink.save.eyes.R;

/**
 * Explains the presets, the two bars and the notification buttons.
 */
public class Help extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
