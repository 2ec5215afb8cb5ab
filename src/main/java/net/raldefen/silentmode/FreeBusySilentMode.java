/*
 * Keeps every helper and all silencing state in static fields that onCreate sets, so activities,
 * services and tests reach them without a reference to the application. computeRingMode merges
 * running events, nearby zones and face-down into one target ringer mode. updateSilentMode applies
 * that target, saving the user's own mode first and restoring it when nothing asks for silence.
 * scheduleNextUpdate posts the next recomputation on the main looper at the next event boundary.
 */
package net.raldefen.silentmode;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.raldefen.fbs.dao.CalendarDao;
import net.raldefen.fbs.dao.ContactDao;
import net.raldefen.fbs.dao.EventDao;
import net.raldefen.fbs.dao.LocationDao;
import net.raldefen.fbs.model.Appointment;
import net.raldefen.fbs.sync.CalendarSync;
import net.raldefen.fbs.sync.LocationTracker;
import net.raldefen.fbs.util.RingModes;

/**
 * The application: holds the DAOs, the sync and location helpers and the shared silencing state,
 * and computes and applies the ringer mode from running events, nearby zones and face down.
 */
public class FreeBusySilentMode extends Application {
	private static Context context;
	private static EventDao eventDao;
	private static CalendarDao calendarDao;
	private static ContactDao contactDao;
	private static LocationDao locationDao;
	private static CalendarSync calendarSync;
	private static LocationTracker locationTracker;

	/**
	 * A concurrent map: colours may be put and read from any thread without the class lock, and an
	 * unknown id reads as null.
	 */
	private static final Map<Long, Integer> calendarColors = new ConcurrentHashMap<Long, Integer>();
	/**
	 * Volatile: the setters write these without the class lock, so readers on other threads still
	 * see the latest value.
	 */
	private static volatile boolean faceDown;
	private static volatile long nearbyZoneCount;
	private static volatile Integer savedRingerMode;
	private static volatile long savedRingerModeTimestamp;
	private static volatile boolean ringerChanged;
	private static volatile Integer targetRingerMode;
	private static volatile String activeProfile;
	private static volatile String lastCaller;

	private static Handler handler;
	/**
	 * A single instance, so removeCallbacks in scheduleNextUpdate can cancel the one pending post.
	 */
	private static final Runnable scheduledUpdate = new Runnable() {
		@Override
		public void run() {
			updateSilentMode();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		SettingsStore.getInstance().init(this);
		context = getApplicationContext();
		// Fresh shared state for this process.
		handler = new Handler(Looper.getMainLooper());
		// Static fields outlive an Application instance within one class loader; without these
		// resets, a value from an earlier instance would carry over.
		calendarColors.clear();
		faceDown = false;
		nearbyZoneCount = 0;
		savedRingerMode = null;
		savedRingerModeTimestamp = 0;
		ringerChanged = false;
		targetRingerMode = null;
		activeProfile = null;
		lastCaller = null;
		eventDao = new EventDao(context);
		calendarDao = new CalendarDao(context);
		contactDao = new ContactDao(context);
		locationDao = new LocationDao(context);
		calendarSync = new CalendarSync(context);
		locationTracker = new LocationTracker(context);
	}

	public static EventDao getEventDao() {
		return eventDao;
	}

	public static CalendarDao getCalendarDao() {
		return calendarDao;
	}

	public static ContactDao getContactDao() {
		return contactDao;
	}

	public static LocationDao getLocationDao() {
		return locationDao;
	}

	public static CalendarSync getCalendarSync() {
		return calendarSync;
	}

	public static LocationTracker getLocationTracker() {
		return locationTracker;
	}

	public static void setCalendarColor(long calendarId, int color) {
		calendarColors.put(calendarId, color);
	}

	public static Integer getCalendarColor(long calendarId) {
		return calendarColors.get(calendarId);
	}

	/**
	 * ProximitySensorListener reads its z axis. Null without one.
	 */
	public static Sensor getAccelerometer() {
		SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		return sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
	}

	public static boolean isFaceDown() {
		return faceDown;
	}

	public static void setFaceDown(boolean down) {
		faceDown = down;
	}

	public static void setNearbyZoneCount(long count) {
		nearbyZoneCount = count;
	}

	public static long getNearbyZoneCount() {
		return nearbyZoneCount;
	}

	/**
	 * The user's own ringer mode, kept while the app overrides it; null when none is kept.
	 */
	public static void setSavedRingerMode(Integer mode) {
		savedRingerMode = mode;
		// Clearing the mode to null leaves the old timestamp in place; only keeping a mode stamps
		// it.
		if (mode != null) {
			savedRingerModeTimestamp = System.currentTimeMillis();
		}
	}

	public static Integer getSavedRingerMode() {
		return savedRingerMode;
	}

	public static long getSavedRingerModeTimestamp() {
		return savedRingerModeTimestamp;
	}

	public static void setRingerChanged(boolean changed) {
		ringerChanged = changed;
	}

	public static boolean isRingerChanged() {
		return ringerChanged;
	}

	/**
	 * The ringer mode of the last computation, null before the first.
	 */
	public static Integer getTargetRingerMode() {
		return targetRingerMode;
	}

	/**
	 * The profile name the last computation chose, null when nothing asked for one.
	 */
	public static String getActiveProfile() {
		return activeProfile;
	}

	/**
	 * True when this number is the VIP recorded last, so a repeated call may ring through.
	 */
	public static boolean isCallAllowed(String number) {
		// A null number never matches, so a null lastCaller lets no call through.
		return number != null && number.equals(lastCaller);
	}

	public static void setLastCaller(String number) {
		lastCaller = number;
	}

	/**
	 * Keeps the stricter of two profile codes; only SILENT, VIBRATE_ONCE and VIBRATE ask for
	 * anything, and a lower code is stricter.
	 */
	private static int stricter(int current, int mode) {
		// AUTO (0) and NORMAL (4) ask for nothing and never change the result.
		if (mode < 1 || mode > 3) {
			return current;
		}
		// Example: from 0, VIBRATE (3) gives 3; then SILENT (1) gives 1; a later VIBRATE_ONCE (2)
		// keeps 1.
		return (current == 0 || mode < current) ? mode : current;
	}

	private static boolean isCharging() {
		// A null receiver only returns the last sticky battery intent, without registering
		// anything; EXTRA_PLUGGED is 0 when the device runs on battery.
		Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		return battery != null && battery.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0) != 0;
	}

	/**
	 * Computes the ringer mode from running events, nearby zones and face down, records it as
	 * the target with the chosen profile, and returns it.
	 */
	public static synchronized int computeRingMode() {
		final SettingsStore settings = SettingsStore.getInstance();
		final int defaultMode = RingModes.modeFromName(settings.getRingProfile());
		int mode = 0;

		if (settings.isCalendarEnabled()) {
			// Availability 1 is always skipped, 2 only with the ignore-tentative setting, and
			// all-day events only with the ignore-all-day setting.
			for (Appointment appt : (List<Appointment>) eventDao.getCurrent()) {
				if (1 == appt.getAvailability()
						|| (2 == appt.getAvailability() && settings.isIgnoreTentative())
						|| (appt.isAllDay() && settings.isIgnoreAllDay())) {
					continue;
				}
				// AUTO falls back to the calendar's profile, then to the default one.
				int eventMode = RingModes.modeFromName(appt.getRingProfile());
				// Example: an event on AUTO in a calendar set to VIBRATE gives 3; if the calendar
				// is on AUTO too, defaultMode decides.
				if (0 == eventMode) {
					eventMode = RingModes.modeFromName(calendarDao.getRingProfile(appt.getCalendarId()));
				}
				if (0 == eventMode) {
					eventMode = defaultMode;
				}
				mode = stricter(mode, eventMode);
			}
		}

		// Any number of nearby zones counts once, at the default profile.
		if (settings.isMapEnabled() && nearbyZoneCount > 0) {
			mode = stricter(mode, defaultMode);
		}

		// While the device is charging, face down counts only if the on-charging setting also
		// allows it.
		if (settings.isOnFaceDown() && faceDown && (settings.isOnFaceDownOnCharging() || !isCharging())) {
			mode = stricter(mode, defaultMode);
		}

		int ringerMode;
		// Nothing asks for silence, so the target is the kept user mode, or else the current
		// ringer; applying it changes nothing.
		if (0 == mode) {
			activeProfile = null;
			if (savedRingerMode != null) {
				ringerMode = savedRingerMode;
			} else {
				ringerMode = ((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).getRingerMode();
			}
		} else {
			activeProfile = RingModes.nameFromMode(mode);
			// Only VIBRATE maps to the vibrate ringer; SILENT and VIBRATE_ONCE both silence it.
			ringerMode = (3 == mode) ? AudioManager.RINGER_MODE_VIBRATE : AudioManager.RINGER_MODE_SILENT;
		}
		targetRingerMode = ringerMode;
		return ringerMode;
	}

	/**
	 * Computes, then applies the target now unless it waits for an incoming call.
	 */
	public static synchronized void updateSilentMode() {
		final int target = computeRingMode();
		// With this setting on, only the target is recorded here, and the ringer stays as it is
		// until a call arrives.
		if (SettingsStore.getInstance().isActivateOnIncomingCall()) {
			return;
		}

		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (activeProfile != null) {
			// The mode is kept only once, so a second pass does not record the app's own silent
			// mode as the user's.
			if (savedRingerMode == null) {
				setSavedRingerMode(audio.getRingerMode());
			}
			ringerChanged = true;
			// Written only when different, so repeated passes make no needless ringer changes.
			if (audio.getRingerMode() != target) {
				audio.setRingerMode(target);
			}
		} else if (savedRingerMode != null) {
			audio.setRingerMode(savedRingerMode);
			ringerChanged = false;
			savedRingerMode = null;
		}
	}

	/**
	 * Applies the silencing, then tells the day view to reload. Callable off the main thread.
	 */
	public static void refreshStatus() {
		// Holds the class lock only inside updateSilentMode; the broadcast goes out after the lock
		// is released.
		updateSilentMode();
		LocalBroadcastManager.getInstance(context).sendBroadcast(
				new Intent("net.raldefen.fbs.REFRESH_MEETING_VIEW"));
	}

	/**
	 * Runs updateSilentMode at the next start or end, after now, of today's cached events,
	 * replacing any earlier arrangement.
	 */
	public static void scheduleNextUpdate() {
		final long now = System.currentTimeMillis();
		long next = Long.MAX_VALUE;
		// A null cursor leaves next at Long.MAX_VALUE, so nothing is posted.
		Cursor cursor = eventDao.queryOverlapping(now);
		if (cursor != null) {
			int startIdx = cursor.getColumnIndex("start_time");
			int endIdx = cursor.getColumnIndex("end_time");
			while (cursor.moveToNext()) {
				// Both start and end are candidates. Example at 10:00 with events 9:30–10:30 and
				// 11:00–12:00: 9:30 has passed, so next is 10:30, posted 30 minutes ahead.
				for (long time : new long[]{cursor.getLong(startIdx), cursor.getLong(endIdx)}) {
					if (time > now && time < next) {
						next = time;
					}
				}
			}
			cursor.close();
		}

		// Removed first so that at most one update is ever pending; with no future boundary, none
		// is left.
		handler.removeCallbacks(scheduledUpdate);
		if (next != Long.MAX_VALUE) {
			handler.postDelayed(scheduledUpdate, next - now);
		}
	}

	public static void reschedule() {
		updateSilentMode();
		scheduleNextUpdate();
	}
}
