/*
 * Applies the ring profile picked for a calendar in the account screen's single-choice dialog. The
 * chosen index is mapped to a profile name and stored for the calendar, then the list reloads and
 * silent mode is recomputed.
 */
package net.raldefen.silentmode;

import android.content.DialogInterface;

import net.raldefen.fbs.util.RingModes;

class ProfileDialogListener implements DialogInterface.OnClickListener {
    private final Long calendarId;

    final ProfileRowClickListener clickListener;

    ProfileDialogListener(ProfileRowClickListener c, Long calendarId) {
        clickListener = c;
        this.calendarId = calendarId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final String ringProfile = RingModes.nameFromMode(which);
        clickListener.adapter.activity.calendarDao.setRingProfile(calendarId, ringProfile);

        dialog.dismiss();

        clickListener.adapter.activity.reload();
        FreeBusySilentMode.updateSilentMode();
    }
}
