/*
 * Opens the ring profile dialog for a meeting from its row's silence button, with the tag's
 * current profile preselected; RingProfileDialogListener handles the choice.
 */
package net.raldefen.silentmode;

import android.view.View;

import net.raldefen.fbs.util.RingModes;

class SilenceClickListener implements View.OnClickListener {
    final MeetingCursorAdapter adapter;

    SilenceClickListener(MeetingCursorAdapter anAdapter) {
        adapter = anAdapter;
    }

    @Override
    public void onClick(View view) {
        MeetingTag tag = (MeetingTag) view.getTag();
        if (tag != null) {
            int dialogIndex = RingModes.modeFromName(tag.ringProfile);
            final Long meetingId = tag.meetingId;

            // Only a meeting that has not yet ended opens the dialog, so a meeting that ended a
            // minute ago ignores the click. endTime must be set, because it is unboxed here.
            if (tag.endTime > System.currentTimeMillis()) {
                adapter.controller.dialogBuilder.setSingleChoiceItems(
                        adapter.controller.ringModeNames, dialogIndex, new RingProfileDialogListener(this, meetingId));
                adapter.controller.dialogBuilder.show();
            }
        }
    }
}
