/*
 * Shows SettingsFragment as the whole content. Both Back and the action-bar home button start
 * MainActivity with NEW_TASK and CLEAR_TOP instead of finishing, so when MainActivity is below in
 * the task, this activity is cleared from above it.
 */
package net.raldefen.silentmode;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;

public class SettingsActivity extends Activity {

	private void returnToMain() {
		Intent i = new Intent(this, MainActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called, so Back does not simply finish this activity.
		returnToMain();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActionBar().setHomeButtonEnabled(true);
		getFragmentManager().beginTransaction()
				.replace(android.R.id.content, new SettingsFragment()).commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = false;
		switch (item.getItemId()) {
		case android.R.id.home:
			returnToMain();
			retval = true;
			break;
		default:
			retval = super.onOptionsItemSelected(item);
			break;
		}
		return retval;
	}

}
