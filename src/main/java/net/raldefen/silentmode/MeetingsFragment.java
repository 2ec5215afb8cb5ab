/*
 * Shows the events that overlap a selected day, with a date title and an event count, in a
 * pull-to-refresh list. onCreateView picks one of two layouts from isCalendarEnabled; only the
 * meetings layout creates the list, adapter, swipe detector and refresh receiver. Pull to refresh
 * goes through RefreshListener and RefreshTask, a local broadcast through RefreshReceiver, and
 * both end in reloadMeetings, as do onResume and the Today menu item. The cursor is closed in
 * onPause and queried again by reloadMeetings in onResume.
 */
package net.raldefen.silentmode;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.format.DateUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import eu.erikw.PullToRefreshListView;

import net.raldefen.fbs.dao.CalendarDao;
import net.raldefen.fbs.dao.EventDao;
import net.raldefen.fbs.model.CalendarInfo;
import net.raldefen.fbs.util.DrawableResolver;

/**
 * Day list of events for selectedDate, with swipe to change day and pull to refresh; when
 * isCalendarEnabled is off it shows only a link to settings.
 */
public class MeetingsFragment extends Fragment {

	/**
	 * Application context, used for date formatting in reloadMeetings.
	 */
	private Context context;
	/**
	 * Epoch milliseconds; reset to now on each view creation and by the Today item.
	 */
	long              selectedDate;
	/**
	 * Read by GestureTouchListener on every list touch; built with a DaySwipeListener for this
	 * fragment.
	 */
	GestureDetector   gestureDetector;
	 TextView          dateTitle;
	 TextView          countView;
	private PullToRefreshListView listView;
	private Cursor                cursor;
	private MeetingCursorAdapter  adapter;
	AlertDialog.Builder     dialogBuilder;
	/**
	 * Five localized profile names in the order auto, silent, vibrate once, vibrate, normal;
	 * filled, like dialogBuilder, only when the calendar is enabled.
	 */
	String []         ringModeNames;
	EventDao eventDao;
	CalendarDao calendarDao;
	private static View       rootView;	
	View.OnTouchListener touchListener;
	/**
	 * Non-null only between registration in onCreateView and onDestroyView.
	 */
	private BroadcastReceiver refreshReceiver = null;
	
	/**
	 * Does nothing unless isCalendarEnabled holds and the list views exist, which they do only
	 * when that layout was inflated; RefreshReceiver and RefreshTask also call this.
	 */
	final void reloadMeetings() {
		if (SettingsStore.getInstance().isCalendarEnabled() && null != listView) {
			// Replaces the cursor field; adapter.changeCursor below hands the new cursor to the
			// list.
			cursor = FreeBusySilentMode.getEventDao().queryOverlapping(selectedDate);
			String dateString = DateUtils.formatDateTime(context,
					selectedDate, DateUtils.FORMAT_SHOW_DATE).toString();
			dateTitle.setText(dateString);
			// A null cursor shows a count of 0.
			int count = 0;
			if (null != cursor) {
				count = cursor.getCount();
			}
			countView.setText(String.valueOf(count));

			adapter.changeCursor(cursor);
			listView.a();
		}
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.calendar_menu, menu);
		MenuItem today = menu.findItem(R.id.menu_today);
		// The Today item's icon is chosen by the day of the month.
		int icon = DrawableResolver.dayOfMonthIcon();
		today.setIcon(icon);
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
						
		super.onCreateView(inflater, container, savedInstanceState);
		setHasOptionsMenu(true);
		context = getActivity().getApplicationContext();
		final Activity activity = getActivity();
		// Each new view starts on the current day, so a previously selected day is not kept when
		// the view is recreated.
		selectedDate = System.currentTimeMillis();
		eventDao = FreeBusySilentMode.getEventDao();
		calendarDao = FreeBusySilentMode.getCalendarDao();
		
		// With the calendar off, only the settings link is inflated and the list, adapter and
		// receiver are not created.
		if(!SettingsStore.getInstance().isCalendarEnabled()) {
			rootView = inflater.inflate(R.layout.no_meeting, container, false);
			TextView textView = (TextView) rootView.findViewById(R.id.no_meeting_status);
			textView.setOnClickListener(new SettingsClickListener(this, activity));
		} else {
			rootView = inflater.inflate(R.layout.meetings, container, false);
			listView = (PullToRefreshListView) rootView.findViewById(R.id.day_view_pull_refresh_list);
			listView.setOnRefreshListener(new RefreshListener(this));
			cursor = FreeBusySilentMode.getEventDao().queryOverlapping(selectedDate);
			adapter = new MeetingCursorAdapter(this, getActivity(), cursor);
			listView.setAdapter(adapter);
			gestureDetector = new GestureDetector(getActivity().getBaseContext(),
					new DaySwipeListener(this));
			touchListener = new GestureTouchListener(this);
			listView.setOnTouchListener(touchListener);
			dateTitle = (TextView) rootView.findViewById(R.id.day_view_title);
			String dateString = DateUtils.formatDateTime(getActivity()
					.getApplicationContext(), selectedDate,
					DateUtils.FORMAT_SHOW_DATE)
					.toString();
			dateTitle.setText(dateString);
			countView = (TextView) rootView.findViewById(R.id.day_view_count);

			ringModeNames = new String[5];
			ringModeNames[0] = getString(R.string.ring_profile_auto);
			ringModeNames[1] = getString(R.string.ring_profile_silent);
			ringModeNames[2] = getString(R.string.ring_profile_vibrate_once);
			ringModeNames[3] = getString(R.string.ring_profile_vibrate);
			ringModeNames[4] = getString(R.string.ring_profile_normal);
			dialogBuilder = new AlertDialog.Builder(getActivity());

			// With no calendar stored, a placeholder named Default with calendar id -1 is saved so
			// the list has one entry.
			if (calendarDao.getAll().size() == 0) {
				CalendarInfo defaultCalendar = new CalendarInfo();
				defaultCalendar.setCalendarId(-1L);
				defaultCalendar.setDisplayName("Default");
				defaultCalendar.setAccountName("Default");
				calendarDao.save(defaultCalendar);
			}
			
			// Local broadcasts with this action reload the day; onDestroyView unregisters the
			// receiver.
			refreshReceiver = new RefreshReceiver(this);
			LocalBroadcastManager.getInstance(getActivity()).registerReceiver(refreshReceiver, new IntentFilter(
					"net.raldefen.fbs.REFRESH_MEETING_VIEW"));						
		}	
		
		return rootView;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		if (R.id.menu_today == item.getItemId()) {
			selectedDate = System.currentTimeMillis();
			reloadMeetings();
		} else if (R.id.menu_add_quick_event == item.getItemId()) {
			startActivity(new Intent(getActivity(), WidgetActivity.class));
		}  else {
			// Returning false leaves other items to the activity, whose menu holds settings,
			// troubleshoot and about.
			retval = false;
		}
		return retval;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Uses the same calendar check as onCreateView; onResume opens a fresh cursor through
		// reloadMeetings.
		if (SettingsStore.getInstance().isCalendarEnabled() && null != cursor) { 
			cursor.close();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// The receiver registered with this view goes with it.
		if (null != refreshReceiver) {
			LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(refreshReceiver);
			refreshReceiver = null;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		reloadMeetings();
	}
}
