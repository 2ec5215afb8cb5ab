/*
 * Reloads the fragment's day on each broadcast; MeetingsFragment registers it for the local
 * REFRESH_MEETING_VIEW action.
 */
package net.raldefen.silentmode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshReceiver extends BroadcastReceiver {
	final MeetingsFragment fragment;
	RefreshReceiver(MeetingsFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		fragment.reloadMeetings();
	}
}
