/*
 * Runs a started service whose worker thread posts a reminder notification that opens Splash. The
 * worker wakes every three minutes and posts once more than 48 hours have passed since startTime,
 * cycling through three message texts and giving each notification a new id. onStart resets
 * startTime and creates the worker only once per instance, while onDestroy interrupts it, which
 * ends its loop. isServiceRunning is a static check for a running service by class name.
 */
package com.gallatia.deluxe.push;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import bubble.witchshooter.candy.crush.R;

import com.gallatia.deluxe.gallatia.Splash;

import java.util.List;

public class PushService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Log.e("push_service", "push_service onCreate");

	}

	/**
	 * Shared by all instances; an empty title becomes the default text when the first notification
	 * is built.
	 */
	public static String title = "";

	@Override
	public void onStart(final Intent intent, int startId) {
		super.onStart(intent, startId);
		Log.e("push_service", "push_service start");
		// Each start pushes the next notification back by a full 48 hours.
		startTime = System.currentTimeMillis();
		if (myThread == null) {
			myThread = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						while (true) {
							Thread.sleep(3 * 60 * 1000);
							// 48 hours is 172,800,000 ms, which fits in an int; with a
							// three-minute poll the notification is posted up to three minutes
							// after the deadline.
							if (System.currentTimeMillis() - startTime > 48 * 60 * 60 * 1000) {
								// Resetting before posting keeps notifications 48 hours apart.
								startTime = System.currentTimeMillis();
								NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
								int icon = R.drawable.appbubble;
								if (title == "") {
									title = "Bubble adventure";
								}
								CharSequence tickerText = title;
								long when = System.currentTimeMillis();
								final Notification notification = new Notification(
										icon, tickerText, when);
								notification.defaults = Notification.DEFAULT_ALL;
								notification.flags = Notification.FLAG_AUTO_CANCEL;

								Intent notificationIntent = new Intent(
										getApplicationContext(), Splash.class);
								PendingIntent pendingIntent = PendingIntent
										.getActivity(getApplicationContext(),
												0, notificationIntent, 0);

								notification.setLatestEventInfo(
										getApplicationContext(), title,
										content[index],
										pendingIntent);
								// index cycles 0, 1, 2, 0 over the three content strings.
								index++;
								if (index > 2) {
									index = 0;
								}
								if (notification != null) {
									Log.e("notifacation", "notifacation is ok");
									// Ids 1000, 1001 and so on never repeat within this instance,
									// so earlier notifications stay instead of being replaced.
									mNotificationManager.notify(1000 + nt,
											notification);
									nt++;
								}
							}

						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			});
			myThread.start();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.e("push_service", "push_service destroy");
		if (myThread != null) {
			myThread.interrupt();
		}
	}

	Thread myThread = null;
	/**
	 * Written by onStart on the main thread and read by the worker thread.
	 */
	volatile double startTime = 0;
	int nt = 0;
	String[] content = { "Go back and continue your adventure",
			"Rescue the squirrel and be hero",
			"New levels is unlocked,Go back challenge it" };
	int index = 0;

	/**
	 * Scans up to 500 running services, compares each full class name with className, and returns
	 * false when none matches.
	 */
	public static boolean isServiceRunning(Context mContext, String className) {
		boolean isRunning = false;
		ActivityManager activityManager = (ActivityManager) mContext
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningServiceInfo> serviceList = activityManager
				.getRunningServices(500);

		Log.i("RestartPlayerServiceReceiver", "运行的服务数量" + serviceList.size());
		for (int i = 0; i < serviceList.size(); i++) {
			if (serviceList.get(i).service.getClassName().equals(className)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}
}
