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
        WidgetDialogFragment d = new WidgetDialogFragment();
        d.setHandler(new Handler(new WidgetFinishCallback(this)));
        d.show(getFragmentManager(), "dialog");
    }

}
