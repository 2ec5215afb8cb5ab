/*
 * Handles the refuse button of the rate dialog. It stores "pref_apprater_dontshow" as true, which
 * makes maybeShowRatePrompt skip all later counting and prompts, then closes the dialog.
 */
package net.raldefen.silentmode;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;

class RefuseClickListener implements android.view.View.OnClickListener {
    private final SharedPreferences.Editor editor;

    private final Dialog dialog;

    RefuseClickListener(SharedPreferences.Editor editor, Dialog dialog) {
        this.editor = editor;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A null editor skips the write, but the dialog still closes.
        if (editor != null) {
            editor.putBoolean("pref_apprater_dontshow", true);
            editor.commit();
        }
        dialog.dismiss();
    }
}
