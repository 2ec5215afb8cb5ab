/*
 * Opens SettingsActivity through the fragment; MeetingsFragment attaches this listener to the
 * status text shown when the calendar is disabled.
 */
package net.raldefen.silentmode;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class SettingsClickListener implements View.OnClickListener {
	final MeetingsFragment fragment;
	private final Activity activity;
	SettingsClickListener(MeetingsFragment fragment, Activity activity){
		this.fragment = fragment;
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		Intent i = new Intent(activity, SettingsActivity.class);
		fragment.startActivity(i);												
	}	
}
