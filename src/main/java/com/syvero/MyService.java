package com.syvero;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;
import android.widget.Toast;

import blink.save.eyes.R;

/**
 * Runs the reminder loop. It is started by the notification buttons, and the extra "switch"
 * chooses the action. A sticky restart after the process died brings no intent and resumes blinking.
 */
public class MyService extends Service {
	/**
	 * Both are in milliseconds, written by MainActivity before start and saved in its preferences,
	 * which onCreate reads back after the process died. They are read again each time the loop
	 * reschedules.
	 */
	public static long blinkfor, blinkgap;
	/**
	 * Static so the toggle holds across start requests. onDestroy resets it.
	 */
	public static boolean checkifblinking = false;
	
	public Runnable rblink;
	public Handler blinkhandler;

	@Override
	public IBinder onBind(Intent intent) {

		return null;
	}

	@Override
	public void onCreate() {
		declare();
		SharedPreferences prefs = getSharedPreferences("blink", MODE_PRIVATE);
		blinkgap = prefs.getLong("blinkgap", blinkgap);
		blinkfor = prefs.getLong("blinkfor", blinkfor);
	}

	@Override
	public void onStart(Intent intent, int startId) {

		// Collapses the notification shade after a button tap.
		Intent it = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
		getApplicationContext().sendBroadcast(it);
		
			// "switch" == 1 opens the settings screen, otherwise (or with no intent) blinking is toggled
			if (intent != null && intent.getIntExtra("switch", 0) == 1) {
				Intent intent1 = new Intent(getApplicationContext(), MainActivity.class);
				intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent1.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent1);
				
			} else {
				if(checkifblinking==false){
				
					Notification notification = new NotificationCompat.Builder(
							this).setSmallIcon(R.drawable.ic_launcher).build();	
					RemoteViews rem = new RemoteViews(getPackageName(), R.layout.notify);
					MainActivity.setListeners(rem, getApplicationContext());
					notification.contentView = rem;
					notification.flags = Notification.FLAG_ONGOING_EVENT;
					NotificationManager notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
					notificationManager.notify(1232, notification);
					Toast.makeText(this, "Blinking Started", Toast.LENGTH_SHORT).show();
					// The first reminder comes one full gap after starting.
					blinkhandler.postDelayed(rblink, blinkgap);
					checkifblinking=true;
				}
				else{
				
					Notification notification = new NotificationCompat.Builder(
							this).setSmallIcon(R.drawable.ic_launcher).build();	
					RemoteViews rem = new RemoteViews(getPackageName(), R.layout.pausenotify);
					MainActivity.setListeners(rem, getApplicationContext());
					notification.contentView = rem;
					notification.flags = Notification.FLAG_ONGOING_EVENT;
					NotificationManager notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
					notificationManager.notify(1232, notification);
					// The paused layout is posted first so that a start button stays visible.
					// stopSelf then leads to onDestroy, which ends the loop.
					stopSelf();
				}
				
			}

		
	}

	@Override
	public void onDestroy() {
		Toast.makeText(this, "Blinking Stopped", Toast.LENGTH_SHORT).show();
		checkifblinking=false;
		if (blinkhandler != null) {
			blinkhandler.removeCallbacks(rblink);
		}
		super.onDestroy();
	}

	public void declare() {
		blinkhandler = new Handler();
		rblink = new Runnable() {

			@Override
			public void run() {
				// A failed launch is ignored. The finally block still reschedules, so the loop
				// keeps running.
				try {

					final Intent intent = new Intent(getApplicationContext(), Blink.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);

				} catch (Exception e) {

				} finally {

					// reschedule the next blink reminder
					blinkhandler.postDelayed(rblink, blinkgap);
				}
			}

		};

	}

}
