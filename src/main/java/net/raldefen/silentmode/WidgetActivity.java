package net.raldefen.silentmode;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;

/**
 * Exists only to show WidgetDialogFragment; the dialog's handler callback receives this activity.
 */
public class WidgetActivity extends Activity {

	@Override
    protected void onCreate(Bundle savedInstanceState) {    
        super.onCreate(savedInstanceState);
        // After a rotation the dialog comes back on its own; it only needs this activity's handler.
        WidgetDialogFragment d = (WidgetDialogFragment) getFragmentManager().findFragmentByTag("dialog");
        if (null == d) {
            d = new WidgetDialogFragment();
            d.show(getFragmentManager(), "dialog");
        }
        d.setHandler(new Handler(new WidgetFinishCallback(this)));
    }

}
