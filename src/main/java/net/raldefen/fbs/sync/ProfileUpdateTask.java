/*
 * Writes one ringer profile name onto every current event whose availability is not 1, off the
 * calling thread, then reschedules. Only params[0] is read, so execute needs at least one
 * argument.
 */
package net.raldefen.fbs.sync;

import android.os.AsyncTask;

import java.util.List;

import net.raldefen.silentmode.FreeBusySilentMode;
import net.raldefen.fbs.dao.EventDao;
import net.raldefen.fbs.model.Appointment;

class ProfileUpdateTask extends AsyncTask<String, Void, Void> {
  final CalendarSync   controller;

  ProfileUpdateTask(CalendarSync controller) {
    this.controller = controller;
  }

  @Override
  protected Void doInBackground(String...params) {
    EventDao eventDao = FreeBusySilentMode.getEventDao();

    String profile = params[0];
    for (Appointment appt : (List<Appointment>)eventDao.getCurrent()) {
      if (1 != appt.getAvailability()) {
        eventDao.setRingProfile(appt.getId(), profile);
      }
    }

    FreeBusySilentMode.reschedule();

    return null;
  }
}
