/*
 * Does its only work in onTaskRemoved: when the app's task is removed, it logs LEAVED_NO_ACTION
 * with the parameters from setLeavedNoAction, then stops itself.
 */
package il.co.drarozo.bezeq.servises;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import il.co.drarozo.bezeq.fireBase.FireBaseAnalyticsEventsManager;

/**
 * Started by the splash and kept past the app's task (stopWithTask is false in the manifest), so
 * it hears when the user swipes the app away and logs that the user left.
 */
public class OnDestroyService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		// Null means no client can bind, so the service runs only as a started service.
		return null;
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		FireBaseAnalyticsEventsManager fireBaseAnalyticsManager = FireBaseAnalyticsEventsManager.getFireBaseAnalyticsManager(this);
		fireBaseAnalyticsManager.logEvent(FireBaseAnalyticsEventsManager.EventName.LEAVED_NO_ACTION, fireBaseAnalyticsManager.setLeavedNoAction());
		stopSelf();
	}
}
