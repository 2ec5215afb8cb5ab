/*
 * Builds its only view in code: a padded text with the app name and the installed version name,
 * which is read from the package manager at creation.
 */
package net.raldefen.silentmode;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the app's name and version.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String version = "";
		try {
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The running package always exists; the version then stays empty.
		}
		TextView text = new TextView(this);
		text.setPadding(16, 16, 16, 16);
		// If the lookup failed, the text is the name followed by a trailing space.
		text.setText(getString(R.string.app_name) + " " + version);
		setContentView(text);
	}
}
