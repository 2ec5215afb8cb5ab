/*
 * Shows the preference screen and reacts to preference changes. Turning calendar sync off first
 * asks for confirmation through CalendarPermissionDialogListener, and turning it on refreshes the
 * calendar at once. The location switch toggles tracking, the face-down switch starts the updater
 * service, and any other key recomputes silent mode. The change listener is registered in onCreate
 * and onResume and removed in onPause, so changes made while paused do not reach it.
 */
package net.raldefen.silentmode;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import net.raldefen.fbs.util.PrefKeys;

public class SettingsFragment extends PreferenceFragment implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
        this.preferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        preferences.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        preferences.registerOnSharedPreferenceChangeListener(this);

        // Without Google Play services the location option is unavailable
        if (ConnectionResult.SUCCESS != GooglePlayServicesUtil
                .isGooglePlayServicesAvailable(getActivity().getApplicationContext())) {
            // The location switch is PREF_ENABLE_MAP, a SwitchPreference.
            final SwitchPreference preference = (SwitchPreference) getPreferenceScreen()
                    .findPreference(PrefKeys.PREF_ENABLE_MAP);
            // setChecked(false) also persists the value, so if the switch was on, the listener
            // registered just above may be called with PREF_ENABLE_MAP and toggle tracking.
            preference.setChecked(false);
            preference.setEnabled(false);
        }
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {

        if (PrefKeys.PREF_ENABLE_CALENDAR.equals(key)) {
            // The new state is read from SettingsStore rather than from sharedPreferences, so
            // SettingsStore must already reflect the changed value.
            final boolean enableSync = SettingsStore.getInstance()
                    .isCalendarEnabled();

            if (false == enableSync) {
                // Both buttons share one listener, which tells them apart by its which argument.
                CalendarPermissionDialogListener dl = new CalendarPermissionDialogListener(
                        this, enableSync, sharedPreferences);
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.disable_calendar_warning)
                        .setPositiveButton(R.string.yes, dl)
                        .setNegativeButton(R.string.no, dl).show();
            } else {
                if (enableSync)
                    FreeBusySilentMode.getCalendarSync().refreshCalendar(enableSync);
            }

        } else if (PrefKeys.PREF_ENABLE_MAP.equals(key)) {
            FreeBusySilentMode.getLocationTracker().toggleTracking();
        } else if (PrefKeys.PREF_ON_FACE_DOWN.equals(key)) {
            // A face-down change only starts the updater service; silent mode is not recomputed in
            // this branch.
            FreeBusySilentMode.getCalendarSync().startUpdaterService();
        } else
            FreeBusySilentMode.updateSilentMode();
    }
}
