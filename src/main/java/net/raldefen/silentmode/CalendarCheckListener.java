/*
 * Handles a calendar checkbox toggle: the calendar id is read from the button's tag, its synched
 * flag is stored through the calendar DAO, and the account list is reloaded.
 */
package net.raldefen.silentmode;

import android.widget.CompoundButton;

class CalendarCheckListener implements CompoundButton.OnCheckedChangeListener {
    final AccountAdapter adapter;

    CalendarCheckListener(AccountAdapter a) {
        adapter = a;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        final Long calId = (Long) buttonView.getTag();
        if (calId != null) {
            FreeBusySilentMode.getCalendarDao().setSynched(calId, isChecked);
            adapter.activity.reload();
        }
    }
}
