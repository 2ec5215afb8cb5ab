/*
 * Remove button of the quick-event dialog: it deletes every event under calendar id -1, the id
 * quick events are saved with, then signals the handler and closes the dialog.
 */
package net.raldefen.silentmode;

import android.view.View;

class WidgetRemoveClickListener implements View.OnClickListener {
    final WidgetDialogFragment fragment;

    WidgetRemoveClickListener(WidgetDialogFragment wdf) {
        fragment = wdf;
    }

    @Override
    public void onClick(View view) {
        fragment.repository.deleteByCalendar(-1L);
        fragment.handler.sendEmptyMessage(0);
        fragment.dismiss();
    }
}
