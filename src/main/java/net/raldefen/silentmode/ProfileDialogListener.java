package net.raldefen.silentmode;

import android.content.DialogInterface;

import net.raldefen.fbs.util.RingModes;

class ProfileDialogListener implements DialogInterface.OnClickListener {
    private final Long meetingId;

    final ProfileRowClickListener clickListener;

    ProfileDialogListener(ProfileRowClickListener c, Long mid) {
        clickListener = c;
        meetingId = mid;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Saves the chosen profile, reloads the list, then re-applies silent mode whether or not
        // the event is running.
        final String ringProfile = RingModes.nameFromMode(which);
        clickListener.adapter.activity.eventRepository.setRingProfile(meetingId, ringProfile);

        dialog.dismiss();

        clickListener.adapter.activity.reload();
        FreeBusySilentMode.updateSilentMode();
    }
}
