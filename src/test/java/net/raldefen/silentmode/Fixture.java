/*
 * Holds the static helpers that the Robolectric tests share: setting and reading the app's clock,
 * reaching the application, its default preferences and AudioManager, running the main looper, and
 * caching events through FreeBusySilentMode's event DAO. Call atTenOClock before building events
 * from now(), because event times are offsets from that clock.
 */
package net.raldefen.silentmode;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import java.util.Calendar;
import java.util.Date;

import net.raldefen.fbs.model.Appointment;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSystem;

/** Shared test set-up: settings, the ringer, cached events and the main looper. */
final class Fixture {
  /**
   * Tests build every other span from this, such as a day as 24 × 60 × MINUTE.
   */
  static final long MINUTE = 60 * 1000L;

  /**
   * Private, so the class is used only through its static methods.
   */
  private Fixture() {
  }

  /**
   * The app's clock: with its package instrumented (robolectric.properties) the app reads
   * Robolectric's clock, which idleFor moves on.
   */
  static long now() {
    return ShadowSystem.currentTimeMillis();
  }

  /** Sets the app's clock to 10:00 today, local time, so that day boundaries are hours away. */
  static void atTenOClock() {
    // Calendar.getInstance uses the default time zone, so the hour is set in local time and the
    // date stays today.
    Calendar day = Calendar.getInstance();
    day.set(Calendar.HOUR_OF_DAY, 10);
    day.set(Calendar.MINUTE, 0);
    day.set(Calendar.SECOND, 0);
    day.set(Calendar.MILLISECOND, 0);
    SystemClock.setCurrentTimeMillis(day.getTimeInMillis());
  }

  static Application app() {
    return RuntimeEnvironment.getApplication();
  }

  static SharedPreferences.Editor prefs() {
    // Each call returns a new editor, and its changes take effect only when the caller commits.
    return PreferenceManager.getDefaultSharedPreferences(app()).edit();
  }

  static AudioManager audio() {
    return (AudioManager) app().getSystemService(Context.AUDIO_SERVICE);
  }

  static void idle() {
    // Runs every task that is due now on the main looper; delayed tasks wait until the clock
    // moves.
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Background tasks run at once, their results on the next idle(). */
  static void inlineAsyncTasks() {
    ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
  }

  /** Caches an event and gives it a ring profile. */
  static Appointment event(long id, long calendarId, long start, long end, String profile) {
    Appointment event = new Appointment();
    event.setId(id);
    event.setCalendarId(calendarId);
    // The day-view tests match this "Event " + id subject.
    event.setSubject("Event " + id);
    event.setStart(new Date(start));
    event.setEnd(new Date(end));
    FreeBusySilentMode.getEventDao().save(event);
    FreeBusySilentMode.getEventDao().setRingProfile(id, profile);
    // A caller that changes the returned event must save it again to store the change.
    return event;
  }
}
