/*
 * Lets the user set how often blink reminders come and how long each blink lasts, either from five
 * spinner presets or from two seek bars, and stops or arms the background service MyService.
 * Pressing Start while MyService is not running opens a bottom dialog whose Ok button converts the
 * seek bar values to milliseconds, stores them in MyService's static fields and a private
 * preferences file, then posts an ongoing notification with id 1232. The notification's two
 * buttons send MyService intents carrying a "switch" extra of 0 or 1, wired by the public static
 * setListeners. Pressing Stop cancels that same notification id and stops the service.
 */
package com.syvero;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RemoteViews;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import blink.save.eyes.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Settings screen. It picks the reminder interval and blink length. MyService starts only
 * through the notification buttons; the Stop button here stops it.
 */
public class MainActivity extends Activity {
	/**
	 * Reminder interval and blink length bars, both in seconds; the dialog's Ok button reads their
	 * progress.
	 */
	SeekBar blink, vbreak;
	TextView tvblink, tvblinkfor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		AdView adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// This Handler is created on the UI thread, so AppRater.app_launched runs on the UI thread
		// about 2000 ms after creation.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				AppRater.app_launched(MainActivity.this);
			}
		}, 2000);

		blink = (SeekBar) findViewById(R.id.seekblink);
		vbreak = (SeekBar) findViewById(R.id.seekbreak);
		tvblink = (TextView) findViewById(R.id.textblink);
		tvblinkfor = (TextView) findViewById(R.id.textblinkfor);

		Spinner dynamicSpinner = (Spinner) findViewById(R.id.spinner1);
		dynamicSpinner
				.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {

						// Each spinner position sets both bars and both labels: 0 gives 30 s and 2
						// s, 1 gives 10 and 1, 2 gives 20 and 1, 3 gives 10 and 2, 4 gives 20 and
						// 2; any other position changes nothing. Each setProgress call also fires
						// the seek bar listeners below, which write the same label text again.
						if (position == 0) {
							blink.setProgress(30);
							tvblink.setText(" 30 seconds");
							vbreak.setProgress(2);
							tvblinkfor.setText(" 2 seconds");
						}
						if (position == 1) {
							blink.setProgress(10);
							tvblink.setText(" 10 seconds");
							vbreak.setProgress(1);
							tvblinkfor.setText(" 1 seconds");
						}
						if (position == 2) {
							blink.setProgress(20);
							tvblink.setText(" 20 seconds");
							vbreak.setProgress(1);
							tvblinkfor.setText(" 1 seconds");
						}
						if (position == 3) {
							blink.setProgress(10);
							tvblink.setText(" 10 seconds");
							vbreak.setProgress(2);
							tvblinkfor.setText(" 2 seconds");
						}
						if (position == 4) {
							blink.setProgress(20);
							tvblink.setText(" 20 seconds");
							vbreak.setProgress(2);
							tvblinkfor.setText(" 2 seconds");
						}

					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {

					}
				});

		final Button start = (Button) findViewById(R.id.start);

		// The label is chosen once, from the running-services list at creation.
		if (isMyServiceRunning(MyService.class)) {
			start.setText("Stop");
		} else
			start.setText("Start");

		start.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The running check is repeated on every click rather than read from the button
				// label.
				if (isMyServiceRunning(MyService.class) == false) {

					dialog();
				} else {

					NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
					// 1232 is the id notifyme posts under, so this removes the notification whose
					// buttons could start the service again.
					notificationManager.cancel(1232);
					stopService(new Intent(getApplicationContext(),
							MyService.class));
					start.setText("Start");
				}
			}
		});

		Button help = (Button) findViewById(R.id.help);

		help.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				startActivity(new Intent(getApplicationContext(), Help.class));
			}
		});

		blink.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Clamps the interval to at least 10 seconds. The setProgress call re-enters this
				// listener with 10, and the local is reset as well so the label written after it
				// returns also reads 10; a drag to 4, for example, shows " 10 seconds".
				if (progress < 10) {

					seekBar.setProgress(10);
					progress = 10;

				}
				tvblink.setText(" " + progress + " seconds");

			}
		});

		vbreak.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Same clamp for the blink length, with a floor of 1 second.
				if (progress < 1) {
					seekBar.setProgress(1);
					progress = 1;
				}
				tvblinkfor.setText(" " + progress + " seconds");

			}
		});
	}

	public void notifyme() {

		Notification notification = new NotificationCompat.Builder(this)
				.setSmallIcon(R.drawable.ic_launcher).build();

		RemoteViews rem = new RemoteViews(getPackageName(),
				R.layout.pausenotify);
		setListeners(rem, getApplicationContext());
		// The custom RemoteViews layout replaces the default content, FLAG_ONGOING_EVENT keeps the
		// notification from being swiped away, and notifying under id 1232 replaces any earlier
		// notification with that id.
		notification.contentView = rem;
		notification.flags = Notification.FLAG_ONGOING_EVENT;
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.notify(1232, notification);

	}

	public static void setListeners(RemoteViews v, Context cx) {

		Intent it = new Intent(cx, MyService.class);
		it.putExtra("switch", 0);
		// Request codes 1 and 2 differ because the two intents differ only in their extras, which
		// PendingIntent matching ignores; with one shared code the second getService call would
		// return the first PendingIntent, and both buttons would send switch 0.
		PendingIntent toggle = PendingIntent.getService(cx, 1, it, 0);
		v.setOnClickPendingIntent(R.id.stop, toggle);

		Intent it1 = new Intent(cx, MyService.class);
		it1.putExtra("switch", 1);
		PendingIntent settings = PendingIntent.getService(cx, 2, it1, 0);
		v.setOnClickPendingIntent(R.id.configure, settings);

	}

	/**
	 * Walks every service the ActivityManager reports and matches on the fully qualified class
	 * name; returns false when nothing matches, including when the list is empty.
	 */
	private boolean isMyServiceRunning(Class<?> serviceClass) {
		ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager
				.getRunningServices(Integer.MAX_VALUE)) {
			if (serviceClass.getName().equals(service.service.getClassName())) {
				return true;
			}
		}
		return false;
	}

	public void dialog() {

		final Dialog dialog1 = new Dialog(this, R.style.DialogSlideAnim);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog1.setContentView(R.layout.blinkalert);

		dialog1.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams wmlp = dialog1.getWindow().getAttributes();

		// Together with the bottom gravity above, this makes the dialog span the screen width
		// along the bottom edge.
		wmlp.width = WindowManager.LayoutParams.FILL_PARENT;
		dialog1.getWindow().setAttributes(wmlp);

		Button yes = (Button) dialog1.findViewById(R.id.button1);
		yes.setText("Ok");
		TextView dialogtext = (TextView) dialog1.findViewById(R.id.txtalertdialog);
		dialogtext.setText("You can start the blinking from the Notification Panel");

		yes.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// The gap is the interval plus the blink length, in ms; for preset 0 (30 and 2)
				// this gives blinkgap 32000 and blinkfor 2000.
				MyService.blinkgap = blink.getProgress() * 1000
						+ vbreak.getProgress() * 1000;

				MyService.blinkfor = vbreak.getProgress() * 1000;
				// Saved too, so that MyService finds them again in a new process.
				getSharedPreferences("blink", MODE_PRIVATE).edit()
						.putLong("blinkgap", MyService.blinkgap)
						.putLong("blinkfor", MyService.blinkfor).commit();

				// The values above are stored even when this check finds MyService already
				// running; only the notification is skipped then.
				if (isMyServiceRunning(MyService.class) == false) {
					notifyme();
				}
				// The activity closes along with the dialog, so from here the notification is the
				// only control left on screen.
				finish();
				dialog1.dismiss();

			}
		});

		// Touching outside the dialog does not close it, so the Ok button is the way to dismiss it
		// by touch.
		dialog1.setCanceledOnTouchOutside(false);
		dialog1.show();
	}

	@Override
	public void onBackPressed() {
		// Replaces the default back behaviour, which would finish the activity, with a bottom
		// dialog of rate, share, like, more and quit buttons; of these, only quit finishes the
		// activity.
		final Dialog dialog1 = new Dialog(this, R.style.DialogSlideAnim);
		dialog1.requestWindowFeature(Window.FEATURE_NO_TITLE);

		dialog1.setContentView(R.layout.leavealert);

		dialog1.getWindow().setGravity(Gravity.BOTTOM);
		WindowManager.LayoutParams wmlp = dialog1.getWindow().getAttributes();

		wmlp.width = WindowManager.LayoutParams.FILL_PARENT;
		dialog1.getWindow().setAttributes(wmlp);

		ImageButton rate = (ImageButton) dialog1.findViewById(R.id.rate);
		ImageButton share = (ImageButton) dialog1.findViewById(R.id.share);
		ImageButton like = (ImageButton) dialog1.findViewById(R.id.like);
		ImageButton more = (ImageButton) dialog1.findViewById(R.id.more);
		ImageButton quit = (ImageButton) dialog1.findViewById(R.id.quit);

		rate.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=blink.save.eyes")));
			}
		});

		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Sends a plain-text subject and body through the system chooser, so the user
				// picks the app that shares them.
				Intent sharingIntent = new Intent(Intent.ACTION_SEND);
				sharingIntent.setType("text/plain");
				String shareBody = "BLINK App- Save your Eyes in time. Improve Your Vision and Reduce Eye Strain with BLINK. Free download: https://play.google.com/store/apps/details?id=blink.save.eyes";
				sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
						"Acmesoft");
				sharingIntent.putExtra(Intent.EXTRA_TEXT,
						shareBody);
				startActivity(Intent.createChooser(sharingIntent, "Share via"));
			}
		});

		like.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.facebook.com/acmesoft")));
			}
		});

		more.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("market://search?q=pub:\"acmesoft\""));
				startActivity(intent);
			}
		});

		quit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is dismissed before finish so it does not outlive the activity's
				// window.
				dialog1.dismiss();
				finish();
			}
		});

		dialog1.setCanceledOnTouchOutside(false);
		dialog1.show();
	}
}
