/*
 * Troubleshooting screen with a bundled help page in a WebView, two rows comparing the user's
 * ringer mode with the mode the app computes, and a report button. onCreate fills the fixed row
 * texts once, while onResume refreshes the user timestamp and both rows' icons each time the
 * screen returns. buildDiagnosticReport gathers device, ringer and feature state into bracketed
 * text lines.
 */
package net.raldefen.silentmode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.raldefen.fbs.util.DrawableResolver;

public class TroubleshootActivity extends Activity {
	Button reportButton;
	WebView webView;
	View userRingerRow;
	View computedRingerRow;

	final String buildDiagnosticReport(){
		// After the opening separator, each field is one line in the form newline, [Label: value].
		StringBuilder report = new StringBuilder("\n\n------------------\n\n");
		Display display = getWindowManager().getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);
		int width = size.x;
		int height = size.y;
		// The audio service gives the live ringer mode, which can differ from the saved user mode
		// reported below.
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		List currentMeetings = FreeBusySilentMode.getEventDao().getCurrent();
		boolean isLocationEnabled = SettingsStore.getInstance().isMapEnabled();
		boolean isCalendarEnabled = SettingsStore.getInstance().isCalendarEnabled();
		report.append("\n[Model: ").append(Build.MODEL).append("]");
		report.append("\n[Product: ").append(Build.PRODUCT).append("]");
		report.append("\n[SDK Version: ").append(Build.VERSION.SDK_INT).append("]");
		// Height is printed first, so a 1080 by 1920 portrait screen reads 1920x1080.
		report.append("\n[Resolution: ").append(height).append("x").append(width).append("]");
		// The live ringer mode as AudioManager's integer constant, for example 2 for
		// RINGER_MODE_NORMAL.
		report.append("\n[Active Ring Mode: ").append(audio.getRingerMode()).append("]");
		report.append("\n[Ring Mode App Activated: ").append(FreeBusySilentMode.isRingerChanged()).append("]");
		report.append("\n[Computed Ring Mode: ").append(FreeBusySilentMode.getTargetRingerMode()).append("]");
		// The saved mode can be null (onResume checks for that); StringBuilder then appends the
		// text null.
		report.append("\n[User Ring Mode: ").append(FreeBusySilentMode.getSavedRingerMode()).append("]");
		report.append("\n[User Ring Mode Timestamp: ").append(FreeBusySilentMode.getSavedRingerModeTimestamp()).append("]");
		report.append("\n[Calendar Enabled: ").append(isCalendarEnabled).append("]");
		// Only the size of the current events list is used.
		report.append("\n[Intersecting Meeting Count: ").append(currentMeetings.size()).append("]");
		report.append("\n[Location Enabled: ").append(isLocationEnabled).append("]");
		report.append("\n[Geo Count: ").append(FreeBusySilentMode.getNearbyZoneCount()).append("]");
		return report.toString();		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.troubleshoot);
		getActionBar().setHomeButtonEnabled(true);
		webView = (WebView)findViewById(R.id.troubleshoot_webview);
		// Loads the page from the app's assets folder.
		webView.loadUrl("file:///android_asset/www/troubleshoot.html");
		// Both rows use the same child ids for subject, description, timestamp and icon, so each
		// lookup is scoped to its row.
		userRingerRow = findViewById(R.id.troubleshoot_user_ringer_mode);
		TextView text = (TextView) userRingerRow.findViewById(R.id.troubleshoot_row_subject);
		text.setText(getString(R.string.user_ringer_mode));
		text = (TextView) userRingerRow.findViewById(R.id.troubleshoot_row_description);
		text.setText(getString(R.string.user_ringer_mode_description));
		String timeStamp = DateUtils.formatDateTime(getApplicationContext(), FreeBusySilentMode.getSavedRingerModeTimestamp(), 
				DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
		text = (TextView) userRingerRow.findViewById(R.id.troubleshoot_timestamp);
		// Also set in onResume, which runs after onCreate and on every return.
		text.setText("Set at: " + timeStamp);
		
		
		computedRingerRow = findViewById(R.id.troubleshoot_computed_ringer_mode);
		text = (TextView) computedRingerRow.findViewById(R.id.troubleshoot_row_subject);
		text.setText(getString(R.string.computed_ringer_mode));
		text = (TextView) computedRingerRow.findViewById(R.id.troubleshoot_row_description);
		text.setText(getString(R.string.computed_ringer_mode_description));
		text = (TextView) computedRingerRow.findViewById(R.id.troubleshoot_timestamp);
		// The computed row has no timestamp, so that view is hidden.
		text.setVisibility(View.GONE);

		reportButton = (Button) findViewById(R.id.troubleshoot_report);
		// The report button's listener receives this activity.
		reportButton.setOnClickListener(new ReportClickListener(this));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = false;
		Intent i = null;
		switch (item.getItemId()) {
	        case android.R.id.home:
	            // CLEAR_TOP brings an existing MainActivity in the task forward and closes the
	            // activities above it, this one included.
	            i = new Intent(this, MainActivity.class);
	            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
	            			Intent.FLAG_ACTIVITY_CLEAR_TOP);
	            startActivity(i);
	            retval = true;
	            break;
			default:
				retval = super.onOptionsItemSelected(item);
				break;
		}
		return retval;
	}

	@Override
	protected void onResume() {
		super.onResume();
		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		String timeStamp = DateUtils.formatDateTime(getApplicationContext(), FreeBusySilentMode.getSavedRingerModeTimestamp(), 
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE);
		// Refreshed here so that a mode recorded while this screen was away is shown on return.
		TextView text = (TextView) userRingerRow.findViewById(R.id.troubleshoot_timestamp);
		text.setText("Set at: " + timeStamp);
		
		// Falls back to the live ringer mode when no user mode has been recorded
		// (getSavedRingerMode() is null).
		int ringMode = FreeBusySilentMode.getSavedRingerMode() == null ? audio.getRingerMode() : FreeBusySilentMode.getSavedRingerMode().intValue();

		ImageView imageView = (ImageView) userRingerRow.findViewById(R.id.troubleshoot_row_silence);
		// Icons are set only where the row has an icon view.
		if(imageView != null) {
			imageView.setImageResource(DrawableResolver.profileIconForRingerMode(ringMode));
		}
		imageView = (ImageView) computedRingerRow.findViewById(R.id.troubleshoot_row_silence);
		if(imageView != null) {
			// Recomputed with computeRingMode() on every resume, while the report reads
			// getTargetRingerMode().
			imageView.setImageResource(DrawableResolver.profileIconForRingerMode(FreeBusySilentMode.computeRingMode()));
		}
	}
}
