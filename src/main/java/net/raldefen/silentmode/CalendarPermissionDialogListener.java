/*
 * Answers the confirmation dialog shown when calendar sync is being switched off. Confirming
 * refreshes calendar sync with the stored enableSync value. Declining writes the calendar
 * preference back to true and re-checks its switch, so the screen matches the stored value.
 */
package net.raldefen.silentmode;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.SwitchPreference;

import net.raldefen.fbs.util.PrefKeys;

class CalendarPermissionDialogListener implements
        DialogInterface.OnClickListener {

    private final boolean enableSync;
    private final SharedPreferences preferences;
    final SettingsFragment fragment;

    CalendarPermissionDialogListener(SettingsFragment fragment, boolean enableSync, SharedPreferences preferences) {
        this.fragment = fragment;
        this.enableSync = enableSync;
        this.preferences = preferences;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                FreeBusySilentMode.getCalendarSync().refreshCalendar(enableSync);
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                // Cancelled: switch the calendar option back on
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean(PrefKeys.PREF_ENABLE_CALENDAR, true);
                edit.apply();

                // The cast requires the PREF_ENABLE_CALENDAR entry to be a SwitchPreference;
                // setChecked(true) keeps the visible switch in step with the value just applied.
                SwitchPreference preference = (SwitchPreference) fragment
                        .findPreference(PrefKeys.PREF_ENABLE_CALENDAR);
                preference.setChecked(true);

                break;
        }
    }
}
