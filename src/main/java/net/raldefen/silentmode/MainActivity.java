/*
 * Main screen with three action-bar tabs (events, VIP and map), each bound to its fragment class
 * and tag by a TabFragmentListener. The selected tab index is saved under SAVED_INDEX in
 * onSaveInstanceState and restored in onCreate after the tabs exist. Creation also offers the
 * rating prompt, refreshes the silent-mode status and starts UpdaterService. The options menu
 * opens settings, troubleshooting or about.
 */
package net.raldefen.silentmode;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.c;
import com.google.android.gms.common.d;

public class MainActivity extends Activity implements c, d{
	private ActionBar actionBar;

	@Override
	public void a(Bundle bundle) {
	}

	@Override
	public void a_() {	
	}

	@Override
	public void a(ConnectionResult result) {	
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppRater.maybeShowRatePrompt(this);
		this.actionBar = getActionBar();

		// Specify that to show tabs
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// The tab labels and icons name each screen, so the bar title is hidden.
		actionBar.setDisplayShowTitleEnabled(false);

		// Create the first tab and add it to the action bar
		ActionBar.Tab tab = actionBar.newTab();
		tab.setText(getString(R.string.event));
		tab.setTabListener(new TabFragmentListener(this, "MeetingsTag", MeetingsFragment.class));
		tab.setIcon(R.drawable.perm_group_calendar);
		actionBar.addTab(tab);

		// Do it again for the second tab
		tab = actionBar.newTab();
		tab.setText(getString(R.string.vip));
		tab.setTabListener(new TabFragmentListener(this, "ContactsTag", ContactsFragment.class));
		tab.setIcon(R.drawable.perm_group_personal_info);

		actionBar.addTab(tab);

		// Do it again for the third tab
		tab = actionBar.newTab();
		tab.setText(getString(R.string.map));
		tab.setTabListener(new TabFragmentListener(this, "MapsTag", MapsFragment.class));
		tab.setIcon(R.drawable.perm_group_location);

		actionBar.addTab(tab);

		// Restored only after all three tabs are added, so the saved index (0 to 2) names an
		// existing tab.
		if (savedInstanceState != null) {
			int lastTab = savedInstanceState.getInt("SAVED_INDEX");
			getActionBar().setSelectedNavigationItem(lastTab);
		}
		
		FreeBusySilentMode.refreshStatus();
		
		// Runs on every creation; UpdaterService builds its scheduler and call listener only once,
		// so a repeated start just re-applies the face-down setting.
		startService(new Intent(this, UpdaterService.class));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Menu items handled here return true; anything else goes to the superclass.
		boolean retval = true;
		Intent i = null;
		switch (item.getItemId()) {
		case R.id.menu_settings:
			i = new Intent(this, SettingsActivity.class);
			startActivity(i);
			break;

		case R.id.menu_troubleshoot:
			i = new Intent(this, TroubleshootActivity.class);
			startActivity(i);
			break;
			
		case R.id.menu_about:
			i = new Intent(this, AboutActivity.class);
			startActivity(i);
			break;
			
		default:
			retval = super.onOptionsItemSelected(item);
			break;
		}
		return retval;
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ActionBar actionBar = getActionBar();
		int selectedIndex = actionBar.getSelectedNavigationIndex();
		// The key must match the one read back in onCreate.
		outState.putInt("SAVED_INDEX", selectedIndex);
	}

}
