/*
 * Holds the troubleshooting activity it was built with and, on each click, gives that activity a
 * send intent for it to open in a chooser.
 */
package net.raldefen.silentmode;

import android.content.Intent;
import android.view.View;

/**
 * Sends the diagnostic report as plain text through the share chooser.
 */
class ReportClickListener implements View.OnClickListener {
	final TroubleshootActivity activity;

	ReportClickListener(TroubleshootActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, activity.getString(R.string.app_name));
		// Built at click time, so the report reflects the state when the button is pressed.
		send.putExtra(Intent.EXTRA_TEXT, activity.buildDiagnosticReport());
		activity.startActivity(Intent.createChooser(send, activity.getString(R.string.report)));
	}
}
