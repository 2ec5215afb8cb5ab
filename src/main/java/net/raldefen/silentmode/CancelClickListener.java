/*
 * Cancel button of the quick-event dialog: it sends empty message 0 to the fragment's handler,
 * then dismisses the dialog without saving anything.
 */
package net.raldefen.silentmode;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final WidgetDialogFragment fragment;

    CancelClickListener(WidgetDialogFragment wdf) {
        fragment = wdf;
    }

    @Override
    public void onClick(View view) {
        fragment.handler.sendEmptyMessage(0);
        fragment.dismiss();
    }

}
