/*
 * Handles the remind button of the rate dialog. It resets the stored first-launch time to now, so
 * with the launch count already at 10 or more, the prompt returns once another seven days have
 * passed.
 */
package net.raldefen.silentmode;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

class RemindClickListener implements android.view.View.OnClickListener {
    private final SharedPreferences.Editor editor;

    private final Dialog dialog;

    RemindClickListener(SharedPreferences.Editor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Invoke this again 7 days later
        editor.putLong("pref_apprater_date_launch", System
                .currentTimeMillis());
        editor.commit();
        dialog.dismiss();
    }
}
