/*
 * Handler callback for the widget activity: on any message it recomputes silent mode, finishes the
 * activity, and reports the message as handled.
 */
package net.raldefen.silentmode;

import android.os.Handler;
import android.os.Message;

class WidgetFinishCallback implements Handler.Callback {
    final WidgetActivity activity;

    WidgetFinishCallback(WidgetActivity a) {
        activity = a;
    }

    @Override
    public boolean handleMessage(Message msg) {
        FreeBusySilentMode.updateSilentMode();
        activity.finish();
        return true;
    }
}
