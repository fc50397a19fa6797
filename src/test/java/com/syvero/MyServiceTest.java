/*
 * Checks MyService the way the user reaches it: MainActivity, set to preset 3, posts the paused
 * notification. Its inflated buttons give the intents that start the service, and a service
 * controller delivers them as start commands. The tests cover toggling blinking, the settings
 * button, the timing of Blink screens, and restoring the saved values after the statics are lost.
 */
package com.syvero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Spinner;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import blink.save.eyes.R;

@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
	Application app = RuntimeEnvironment.getApplication();
	NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void paused() {
		// checkifblinking is static and outlives a test, so each test starts paused.
		MyService.checkifblinking = false;
	}

	/** Taps a button of the notification that is showing and returns the intent it starts MyService with. */
	Intent press(int button) {
		// apply() inflates the notification's remote views into real views so a button's click can
		// fire. The service intent it starts is then taken from the application.
		shadowOf(nm).getNotification(1232).contentView.apply(app, null).findViewById(button).performClick();
		return shadowOf(app).getNextStartedService();
	}

	ServiceController<MyService> tap(int button) {
		// Flags 0 and start id 1; later commands on the same controller pass the next ids.
		return Robolectric.buildService(MyService.class, press(button)).create().startCommand(0, 1);
	}

	int layout() {
		return shadowOf(nm).getNotification(1232).contentView.getLayoutId();
	}

	/** Preset 3 (10 s, 2 s), then Start and Ok, as a user sets it up. */
	void okWithPresetThree() {
		MainActivity a = MainActivityTest.open();
		((Spinner) a.findViewById(R.id.spinner1)).setSelection(3);
		ShadowLooper.idleMainLooper();
		a.findViewById(R.id.start).performClick();
		// Ok leaves blinkgap at (10 + 2) × 1000 = 12000 ms and blinkfor at 2000 ms.
		ShadowDialog.getLatestDialog().findViewById(R.id.button1).performClick();
	}

	@Test
	public void notificationTogglesBlinking() {
		okWithPresetThree();
		// The first tap starts blinking. A second command on the same service pauses it, and the
		// service stops itself.
		ServiceController<MyService> s = tap(R.id.stop);
		assertEquals(R.layout.notify, layout());
		assertEquals("Blinking Started", ShadowToast.getTextOfLatestToast());
		s.startCommand(0, 2);
		assertEquals(R.layout.pausenotify, layout());
		assertTrue(shadowOf(s.get()).isStoppedBySelf());
		s.destroy();
		assertEquals("Blinking Stopped", ShadowToast.getTextOfLatestToast());
		assertFalse(MyService.checkifblinking);
	}

	@Test
	public void settingsButtonOpensMainActivityInANewTask() {
		okWithPresetThree();
		tap(R.id.configure);
		Intent it = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), it.getComponent().getClassName());
		// A service has no task of its own, so starting an activity from it needs
		// FLAG_ACTIVITY_NEW_TASK.
		assertTrue((it.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void blinkScreenOpensEveryGapAndClosesAfterTheBlink() {
		okWithPresetThree();
		ServiceController<MyService> s = tap(R.id.stop);
		// With a 12000 ms gap, nothing starts at 11900 ms and Blink starts at 12000 ms. Blink
		// finishes after blinkfor, 2000 ms, and the next one starts 10000 ms later, 12000 ms after
		// the first.
		ShadowLooper.idleMainLooper(11900, TimeUnit.MILLISECONDS);
		assertNull(shadowOf(app).getNextStartedActivity());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		Intent it = shadowOf(app).getNextStartedActivity();
		assertEquals(Blink.class.getName(), it.getComponent().getClassName());
		Blink b = Robolectric.buildActivity(Blink.class, it).setup().get();
		ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
		assertFalse(b.isFinishing());
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
		assertTrue(b.isFinishing());
		ShadowLooper.idleMainLooper(10000, TimeUnit.MILLISECONDS);
		assertEquals(Blink.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		s.startCommand(0, 2);
		s.destroy();
		// After pausing and destroying, a full minute passes with no Blink started.
		ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
		assertNull(shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void afterProcessDeathBlinkingKeepsTheSavedValues() {
		okWithPresetThree();
		// A new process starts with the statics back at zero.
		MyService.blinkgap = MyService.blinkfor = 0;
		// Called directly: the controller would run a loop at zero delay without end.
		Robolectric.setupService(MyService.class).onStartCommand(press(R.id.stop), 0, 1);
		// The service brings back the gap and blink values that Ok saved, not the zeroed statics.
		assertEquals(12000, MyService.blinkgap);
		assertEquals(2000, MyService.blinkfor);
		// The system restarts the sticky service with no intent.
		MyService.blinkgap = MyService.blinkfor = 0;
		// Cleared so the restart begins from a paused state, as in a fresh process.
		MyService.checkifblinking = false;
		Robolectric.setupService(MyService.class).onStartCommand(null, 0, 1);
		assertEquals(R.layout.notify, layout());
		assertEquals(12000, MyService.blinkgap);
	}
}
