package net.raldefen.silentmode;

import android.app.Service;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.IBinder;
import android.provider.ContactsContract;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.util.Calendar;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Each start command syncs the proximity listener with the face-down option, and creates the
 * scheduler and call listener only once.
 */
public class UpdaterService extends Service {
	private SensorEventListener sensorListener;
	private CallStateListener phoneListener;
	ScheduledThreadPoolExecutor scheduler;
	
	/**
	 * True only if the first PhoneLookup match for the number is stored as a VIP; findRowId
	 * returns -1 when it is not.
	 */
	final boolean isKnownContact(String number){
		String[] projection={
				ContactsContract.PhoneLookup._ID
				};

	    Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, 
	    		Uri.encode(number));
	    Cursor cursor =getContentResolver().query(uri, projection, null, null, null);
	    boolean isContact = false;
	    if (cursor.moveToFirst()) {
	    	int columnIndex = cursor.getColumnIndex(ContactsContract.PhoneLookup._ID);
	    	String id = cursor.getString(columnIndex);
	    	if(-1L != FreeBusySilentMode.getContactDao().findRowId(Long.parseLong(id))){
	    		isContact = true;
	    	}
	    }	
	    cursor.close();
	    return isContact; 
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (null != scheduler) {
			// shutdownNow interrupts running checks; clearing the field lets a later start build a
			// new scheduler.
			scheduler.shutdownNow();
			scheduler = null;
		}
		if (null != sensorListener) {
			SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
			sensorManager.unregisterListener(sensorListener);
			sensorListener = null;
		}
		if (null != phoneListener) {
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			tm.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
			phoneListener = null;
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		boolean onFaceDown = SettingsStore.getInstance().isOnFaceDown();
		Sensor accelerometer = FreeBusySilentMode.getAccelerometer();
		// The listener exists only with the face-down option on and is removed once it is off, so a
		// service restart applies a changed setting.
		if (accelerometer != null) {
			if (onFaceDown) {
				if (null == sensorListener) {
					this.sensorListener = new ProximitySensorListener(this);
					SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
					// The sampling period is given in microseconds.
					sensorManager.registerListener(sensorListener, accelerometer,
							5000000); // Check the position every 5 seconds

				}
			} else {
				if (null != sensorListener) {
					SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
					sensorManager.unregisterListener(sensorListener, accelerometer);
					sensorListener = null;
				}
			}
		}

		if (scheduler == null) { // Schedule the periodic checks, the calendar sync on the next 5-minute mark
			Calendar next = Calendar.getInstance();
			next.set(Calendar.SECOND, 1);
			// Rounds up to the next 5-minute mark plus one second: 10:07:42 becomes 10:10:01, and
			// 10:10:30 becomes 10:15:01.
			next.add(Calendar.MINUTE, 5 - (next.get(Calendar.MINUTE) % 5));

			long millisFromNow = next.getTimeInMillis()
					- System.currentTimeMillis();
			scheduler = new ScheduledThreadPoolExecutor(3);
			scheduler
					.scheduleAtFixedRate(
							new ResetRunnable(this),
							5L,
							60L,
							TimeUnit.SECONDS);
			scheduler.scheduleAtFixedRate(
					new RefreshRunnable(this),
					5L,
					60L, TimeUnit.SECONDS);
			// The delay is truncated to whole seconds; the 300 s period then keeps later syncs on
			// 5-minute marks.
			scheduler.scheduleAtFixedRate(new SyncRunnable(this), millisFromNow
					/ 1000L,
					300L, TimeUnit.SECONDS);
		}

		if (null == phoneListener) {
			phoneListener = new CallStateListener(this);
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			tm.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
		}

		return super.onStartCommand(intent, flags, startId);
	}
}
