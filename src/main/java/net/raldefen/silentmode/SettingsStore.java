/*
 * Gives shared, typed access to the app's default SharedPreferences, with a fixed default for each
 * setting that has no stored value. The preferences sit in a static field that init sets, so init
 * must run with a context before any getter is used. Before that, prefs is null and every getter
 * throws NullPointerException.
 */
package net.raldefen.silentmode;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import net.raldefen.fbs.util.PrefKeys;

/*
** Singleton wrapper around the default SharedPreferences
*/

public class SettingsStore {
	private static SettingsStore instance = null;

    private static SharedPreferences prefs = null;
	
	private SettingsStore() {
	}
	
	/**
	 * synchronized stops two threads from each creating an instance on the first call.
	 */
	public synchronized static SettingsStore getInstance() {
		if (instance == null) {
			instance = new SettingsStore();
		}
		return instance;
	}
	
	public void init(Context context) {
		// Replaces the shared preferences for all callers; the instance itself holds no state.
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}
	
	public boolean isCalendarEnabled() {
		return prefs.getBoolean(PrefKeys.PREF_ENABLE_CALENDAR, true);
	}
	
	public boolean isMapEnabled() {
		// The map defaults to off, so map features stay hidden until the setting is turned on.
		return prefs.getBoolean(PrefKeys.PREF_ENABLE_MAP, false);
	}
	
	public String getRingProfile() {
		// Returns the stored profile name as text, or "SILENT" when nothing is stored.
		return prefs.getString(PrefKeys.PREF_RING_PROFILE, "SILENT");
	}
	
	public boolean isActivateOnIncomingCall() {
		return prefs.getBoolean(PrefKeys.PREF_ACTIVATE_ON_INCOMING_CALL, true);
	}
	
	public boolean isOnFaceDown() {
		return prefs.getBoolean(PrefKeys.PREF_ON_FACE_DOWN, false);
	}
	
	public boolean isOnFaceDownOnCharging() {
		return prefs.getBoolean(PrefKeys.PREF_ON_FACE_DOWN_ON_CHARGING, false);
	}

    public boolean isIgnoreAllDay() {
        return prefs.getBoolean(PrefKeys.PREF_IGNORE_ALL_DAY, true);
    }

    public boolean isIgnoreTentative() {
        return prefs.getBoolean(PrefKeys.PREF_IGNORE_TENTATIVE, true);
    }

    public boolean isIgnoreAppProfileOnMultiCall() {
        return prefs.getBoolean(PrefKeys.PREF_IGNORE_APP_PROFILE_ON_MULTI_CALL, false);
    }

    public String getVipVibrateDuration() {
        return prefs.getString(PrefKeys.PREF_VIP_VIBRATE_DURATION, "1");
    }
}
