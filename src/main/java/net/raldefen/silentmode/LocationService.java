/*
 * Does all its work inside one onStartCommand: it forwards the fix carried in the start intent,
 * then stops, and it offers no binding.
 */
package net.raldefen.silentmode;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.IBinder;

/**
 * Started by LocationTracker's PendingIntent with each location update; hands the fix on to the
 * tracker.
 */
public class LocationService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A missing intent or extra yields no fix, and then nothing is forwarded.
		Location location = intent == null ? null
				: (Location) intent.getParcelableExtra(LocationManager.KEY_LOCATION_CHANGED);
		if (location != null) {
			FreeBusySilentMode.getLocationTracker().updateLocation(location);
		}
		// Stops only if no later start is pending; START_NOT_STICKY keeps the system from
		// restarting the service without an intent.
		stopSelf(startId);
		return START_NOT_STICKY;
	}
}
