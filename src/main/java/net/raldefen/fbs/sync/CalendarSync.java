/*
 * Copies the device's calendars into the calendar DAO and reconciles each stored calendar's events
 * with a fresh EventQuery result, then reschedules and refreshes status. syncCalendar only walks
 * calDao.getAll(), so calendars must be stored by syncCalendars before their events can sync.
 * Profile changes and purges run on background tasks that take this object.
 */
package net.raldefen.fbs.sync;

import android.content.Context;
import android.content.Intent;

import java.util.List;

import net.raldefen.silentmode.FreeBusySilentMode;
import net.raldefen.silentmode.UpdaterService;
import net.raldefen.fbs.dao.CalendarDao;
import net.raldefen.fbs.dao.EventDao;
import net.raldefen.fbs.model.Appointment;
import net.raldefen.fbs.model.CalendarInfo;
import net.raldefen.fbs.calendar.CalendarQuery;
import net.raldefen.fbs.calendar.EventQuery;

public class CalendarSync {
  private Context context;

  public CalendarSync(Context context) {
    this.context = context;
  }

  public void startUpdaterService() {
    context.startService(new Intent(context, UpdaterService.class));
  }

  /**
   * Returns at once; the profile is written on a background thread.
   */
  public void applyProfile(String profile) {
    new ProfileUpdateTask(this).execute(profile);
  }

  public void refreshCalendar(boolean refreshOnly) {
    context.startService(new Intent(context, UpdaterService.class));

    // UpdaterService is started in both cases; the purge is added only when refreshOnly is false.
    if (!refreshOnly) {
      new PurgeTask(this).execute();
    }
  }

  /**
   * Stores each of the device's owned calendars; a stored one keeps its selection and profile.
   */
  public void syncCalendars() {
    CalendarDao calDao = FreeBusySilentMode.getCalendarDao();
    for (CalendarInfo calInfo : (List<CalendarInfo>) CalendarQuery.getCalendars(context)) {
      calDao.save(calInfo);
    }
  }

  public void syncCalendar() {
    CalendarDao calDao = FreeBusySilentMode.getCalendarDao();
    EventDao eventDao = FreeBusySilentMode.getEventDao();

    for (CalendarInfo calInfo : (List<CalendarInfo>) calDao.getAll()) {
      List<Long> existingIds = eventDao.getIdsForCalendar(calInfo.getCalendarId());

      if (calInfo.isSelected()) {
        List<Appointment> events = EventQuery.getEventsForCalendar(context, calInfo);
        for (Appointment evt : events) {
          eventDao.save(evt);
          // getId() is a long, which cannot narrow to int, so this resolves to remove(Object) and
          // drops the id by value; the ids left afterwards are those the query did not return.
          existingIds.remove(evt.getId());
        }

        // Remove previously cached items not returned by the query
        for (Long delId : existingIds) {
          eventDao.delete(delId);
        }
      }
      else {
        List<Appointment> events = EventQuery.getEventsForCalendar(context, calInfo);
        for (Appointment evt : events) {
          eventDao.delete(evt.getId());
        }
      }
    }

    FreeBusySilentMode.reschedule();
    FreeBusySilentMode.refreshStatus();
  }

  public void clearCache() {
    FreeBusySilentMode.getEventDao().deleteEnded();
  }
}
