/*
 * Runs the calendar sync on a background thread and logs any exception, then reloads the
 * fragment's meetings on the UI thread in onPostExecute, so the list is reloaded even when the
 * sync fails.
 */
package net.raldefen.silentmode;

import android.os.AsyncTask;
import android.util.Log;

class RefreshTask extends AsyncTask<Void, Void, Void> {
	final MeetingsFragment fragment;
	RefreshTask(MeetingsFragment fragment){
		this.fragment = fragment;
	}
	
	@Override
	protected Void doInBackground(Void... voids) {
		try {
			FreeBusySilentMode.getCalendarSync().syncCalendar();
		} catch (Exception ex) {
			Log.e("MeetingsFragment",
					"Unable to establish connection", ex);
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		fragment.reloadMeetings();
	}
}
