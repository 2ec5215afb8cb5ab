/*
 * Deletes in the background every stored calendar except one with calendarId -1, along with its
 * events, then refreshes status on the main thread.
 */
package net.raldefen.fbs.sync;

import android.os.AsyncTask;
import android.util.Log;

import java.util.List;

import net.raldefen.silentmode.FreeBusySilentMode;
import net.raldefen.fbs.dao.CalendarDao;
import net.raldefen.fbs.dao.EventDao;
import net.raldefen.fbs.model.CalendarInfo;

class PurgeTask extends AsyncTask<Void, Void, Void> {
  final CalendarSync   controller;

  PurgeTask(CalendarSync controller) {
    this.controller = controller;
  }

  @Override
  protected Void doInBackground(Void...params) {
    CalendarDao calDao = FreeBusySilentMode.getCalendarDao();
    EventDao eventDao = FreeBusySilentMode.getEventDao();

    try {
      for (CalendarInfo calendarInfo : (List<CalendarInfo>) calDao.getAll()) {
        if (-1L != calendarInfo.getCalendarId()) {
          // Events are deleted before their calendar row. An exception ends the loop, leaving
          // later calendars in place and earlier ones deleted.
          eventDao.deleteByCalendar(calendarInfo.getCalendarId());
          calDao.delete(calendarInfo.getCalendarId());
        }
      }
    }
    catch(Exception e) {
      Log.e("FreeBusySilentMode", "Unable to purge calendar data", e);
    }

    return null;
  }

  @Override
  protected void onPostExecute(Void result) {
    super.onPostExecute(result);

    // Runs after the purge even when it stopped on an exception.
    FreeBusySilentMode.refreshStatus();
  }
}
