/*
 * Opens the account screen's ring profile dialog for the calendar named in a row's ProfileTag;
 * ProfileDialogListener handles the choice.
 */
package net.raldefen.silentmode;

import android.view.View;

import net.raldefen.fbs.util.RingModes;

class ProfileRowClickListener implements View.OnClickListener {
    final AccountAdapter adapter;

    ProfileRowClickListener(AccountAdapter a) {
        adapter = a;
    }

    @Override
    public void onClick(View view) {
        // Opens the profile dialog with the calendar's current profile preselected. There is no
        // end-time check here.
        final ProfileTag tag = (ProfileTag) view.getTag();
        // A view without a ProfileTag does nothing.
        if (tag != null) {
            final int dialogIndex = RingModes.modeFromName(tag.profile);
            final Long calendarId = tag.calendarId;

            // The shared dialogBuilder is reconfigured on every click, so each dialog gets a fresh
            // listener bound to this row's calendar.
            adapter.activity.dialogBuilder.setSingleChoiceItems(
                    adapter.activity.profileNames, dialogIndex, new ProfileDialogListener(this, calendarId));
            adapter.activity.dialogBuilder.show();
        }
    }
}
