/*
 * Drives MainActivity under Robolectric and checks the preset spinner and the two bars, the
 * Start/Stop button with its dialog and notification, the help and leave screens, and the AppRater
 * prompt. The helpers open an activity and read views back by id. MyService's static values, the
 * notification posted as 1232 and the list of shown dialogs carry state from one step to the next.
 * The rating tests rely on each open() within a test adding one launch to the saved count.
 */
package com.syvero;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Collections;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import blink.save.eyes.R;

import com.google.android.gms.ads.AdView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	Application app = RuntimeEnvironment.getApplication();
	NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * setup() runs the lifecycle through to resume, and idling then runs what the screen posted
	 * during it.
	 */
	static MainActivity open() {
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		return a;
	}

	static String text(MainActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int progress(MainActivity a, int id) {
		return ((SeekBar) a.findViewById(id)).getProgress();
	}

	@Test
	public void opensWithPresetZero() {
		MainActivity a = open();
		assertTrue(a.findViewById(R.id.adView) instanceof AdView);
		assertEquals(5, ((Spinner) a.findViewById(R.id.spinner1)).getCount());
		assertEquals(" 30 seconds", text(a, R.id.textblink));
		assertEquals(" 2 seconds", text(a, R.id.textblinkfor));
		assertEquals("Start", text(a, R.id.start));
	}

	@Test
	public void presetsSetBothBars() {
		MainActivity a = open();
		// Each pair is the gap and blink seconds of the preset at that spinner index. The screen
		// opens on 0, so going from 4 down to 0 makes every selection a change from the current
		// one.
		int[][] presets = { { 30, 2 }, { 10, 1 }, { 20, 1 }, { 10, 2 }, { 20, 2 } };
		for (int i = 4; i >= 0; i--) {
			((Spinner) a.findViewById(R.id.spinner1)).setSelection(i);
			// Selection listeners are posted, so the looper must run before the bars are read.
			ShadowLooper.idleMainLooper();
			assertEquals(presets[i][0], progress(a, R.id.seekblink));
			assertEquals(presets[i][1], progress(a, R.id.seekbreak));
			assertEquals(" " + presets[i][1] + " seconds", text(a, R.id.textblinkfor));
		}
	}

	@Test
	public void barsHoldTheirMinimums() {
		// Values below the bars' minimums are raised, and the labels follow the raised value: 3
		// becomes 10 on the gap bar and 0 becomes 1 on the blink bar.
		MainActivity a = open();
		((SeekBar) a.findViewById(R.id.seekblink)).setProgress(3);
		((SeekBar) a.findViewById(R.id.seekbreak)).setProgress(0);
		assertEquals(10, progress(a, R.id.seekblink));
		assertEquals(" 10 seconds", text(a, R.id.textblink));
		assertEquals(1, progress(a, R.id.seekbreak));
		assertEquals(" 1 seconds", text(a, R.id.textblinkfor));
		((SeekBar) a.findViewById(R.id.seekblink)).setProgress(45);
		assertEquals(" 45 seconds", text(a, R.id.textblink));
	}

	@Test
	public void okSetsTheServiceValuesAndPostsThePausedNotification() {
		MainActivity a = open();
		a.findViewById(R.id.start).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("You can start the blinking from the Notification Panel",
				((TextView) d.findViewById(R.id.txtalertdialog)).getText().toString());
		d.findViewById(R.id.button1).performClick();
		// Preset 0 is 30 s and 2 s. The gap holds both, (30 + 2) × 1000 = 32000 ms, and the blink
		// is 2 × 1000 = 2000 ms.
		assertEquals(32000, MyService.blinkgap);
		assertEquals(2000, MyService.blinkfor);
		assertEquals(R.layout.pausenotify, shadowOf(nm).getNotification(1232).contentView.getLayoutId());
		assertTrue(a.isFinishing());
		assertFalse(d.isShowing());
	}

	@Test
	public void stopWhileRunningCancelsAndStopsTheService() {
		ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
		info.service = new ComponentName(app, MyService.class);
		// The fake running service is set before open() so the screen's check finds it.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setServices(Collections.singletonList(info));
		MainActivity a = open();
		a.notifyme();
		assertEquals("Stop", text(a, R.id.start));
		a.findViewById(R.id.start).performClick();
		assertNull(shadowOf(nm).getNotification(1232));
		assertEquals(MyService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		assertEquals("Start", text(a, R.id.start));
	}

	@Test
	public void helpOpensTheHelpScreen() {
		MainActivity a = open();
		a.findViewById(R.id.help).performClick();
		Intent it = shadowOf(a).getNextStartedActivity();
		assertEquals(Help.class.getName(), it.getComponent().getClassName());
		Help h = Robolectric.buildActivity(Help.class, it).setup().get();
		// The help layout's first child is the text view that shows R.string.help.
		TextView shown = (TextView) ((ViewGroup) shadowOf(h).getContentView()).getChildAt(0);
		assertEquals(h.getString(R.string.help), shown.getText().toString());
	}

	@Test
	public void leaveDialogButtons() {
		MainActivity a = open();
		// Back shows the leave dialog. Every button but quit opens another screen and leaves this
		// one running.
		a.onBackPressed();
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.rate).performClick();
		assertEquals("market://details?id=blink.save.eyes", shadowOf(a).getNextStartedActivity().getDataString());
		d.findViewById(R.id.share).performClick();
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("text/plain", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getType());
		d.findViewById(R.id.like).performClick();
		assertEquals("http://www.facebook.com/acmesoft", shadowOf(a).getNextStartedActivity().getDataString());
		d.findViewById(R.id.more).performClick();
		assertEquals("market://search?q=pub:\"acmesoft\"", shadowOf(a).getNextStartedActivity().getDataString());
		assertFalse(a.isFinishing());
		d.findViewById(R.id.quit).performClick();
		assertTrue(a.isFinishing());
	}

	static AlertDialog launchAndWait() {
		// Comparing the count of shown dialogs before and after tells whether this launch added
		// one. The two-second advance lets work posted within that span run.
		int shown = ShadowDialog.getShownDialogs().size();
		open();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		return ShadowDialog.getShownDialogs().size() > shown ? (AlertDialog) ShadowDialog.getLatestDialog() : null;
	}

	@Test
	public void ratingPromptFromTheFifthLaunchUntilRated() {
		for (int i = 1; i <= 4; i++) {
			assertNull(launchAndWait());
		}
		// Launch 5 prompts, and Later sets no flag, so launch 6 prompts again. There Rate saves
		// the flag that stops the prompt on launch 7.
		launchAndWait().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		launchAndWait().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the click's start of the store page before it is read.
		ShadowLooper.idleMainLooper();
		assertEquals("market://details?id=blink.save.eyes", shadowOf(app).getNextStartedActivity().getDataString());
		assertNull(launchAndWait());
	}

	@Test
	public void noThanksStopsTheRatingPrompt() {
		for (int i = 1; i <= 4; i++) {
			launchAndWait();
		}
		launchAndWait().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertNull(launchAndWait());
	}

	@Test
	public void noRatingPromptOnAScreenClosedWithinTwoSeconds() {
		for (int i = 1; i <= 4; i++) {
			launchAndWait();
		}
		// Launch 5 closes before its prompt can show, yet its count is saved, so launch 6 finds a
		// count of 6 and prompts.
		open().finish();
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(ShadowDialog.getShownDialogs().isEmpty());
		assertNotNull(launchAndWait());
	}
}
