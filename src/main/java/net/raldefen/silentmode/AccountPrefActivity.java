/*
 * Syncs the device's calendars into CalendarDao's store at creation, then shows the stored rows
 * through AccountAdapter with the list_account_row layout; reload rebuilds the whole adapter from
 * a fresh read of the store.
 */
package net.raldefen.silentmode;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.widget.ListView;

import java.util.List;

import net.raldefen.fbs.dao.CalendarDao;
import net.raldefen.fbs.model.CalendarInfo;

/**
 * Lists the device's calendars: the check box selects one for syncing, the button sets its ring
 * profile.
 */
public class AccountPrefActivity extends Activity {
	AlertDialog.Builder dialogBuilder;
	/**
	 * Profile names in RingModes order; the dialog index is the mode.
	 */
	String[] profileNames;
	CalendarDao calendarDao;
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		calendarDao = FreeBusySilentMode.getCalendarDao();
		profileNames = new String[]{
				getString(R.string.ring_profile_auto),
				getString(R.string.ring_profile_silent),
				getString(R.string.ring_profile_vibrate_once),
				getString(R.string.ring_profile_vibrate),
				getString(R.string.ring_profile_normal)};
		dialogBuilder = new AlertDialog.Builder(this);
		listView = new ListView(this);
		setContentView(listView);

		// Must come before reload, because the list shows only what the store holds and never
		// reads the provider directly.
		FreeBusySilentMode.getCalendarSync().syncCalendars();
		reload();
	}

	/**
	 * Reads the stored calendars into the list again.
	 */
	void reload() {
		// An empty store gives an empty list, as when no calendar provider answers.
		List<CalendarInfo> calendars = calendarDao.getAll();
		listView.setAdapter(new AccountAdapter(this, this, R.layout.list_account_row,
				calendars.toArray(new CalendarInfo[calendars.size()])));
	}
}
