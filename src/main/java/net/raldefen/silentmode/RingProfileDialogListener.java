/*
 * Stores the ring profile picked for one meeting from the meeting list dialog, then reloads the
 * meetings. Silent mode is recomputed only when that meeting is running right now, since a change
 * to a past or future meeting does not affect the current ringer.
 */
package net.raldefen.silentmode;

import android.content.DialogInterface;

import net.raldefen.fbs.model.Appointment;
import net.raldefen.fbs.util.RingModes;

class RingProfileDialogListener implements DialogInterface.OnClickListener {
    private final Long meetingId;

    final SilenceClickListener listener;

    RingProfileDialogListener(SilenceClickListener l, Long mid) {
        listener = l;
        meetingId = mid;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final String ringProfile = RingModes.nameFromMode(which);
        listener.adapter.controller.eventDao.setRingProfile(meetingId, ringProfile);

        dialog.dismiss();

        final Appointment model = listener.adapter.controller.eventDao.getById(meetingId);
        if (model != null) {
            final long now = System.currentTimeMillis();
            // Both bounds are strict, so at exactly the start or the end time no update is
            // triggered.
            if (model.getStart().getTime() < now && model.getEnd().getTime() > now) {
                FreeBusySilentMode.updateSilentMode();
            }
        }
        listener.adapter.controller.reloadMeetings();
    }
}
