/*
 * Robolectric tests of how FreeBusySilentMode turns running appointments, calendar and default
 * ring profiles, nearby places and a face-down phone into a ringer mode, and how applying that
 * mode saves and restores the user's own mode. setUp pins the clock through Fixture, records that
 * time and starts every test with a normal ringer and incoming-call activation off. running()
 * builds a busy appointment in calendar 7 that brackets now, so it counts as in progress. Each
 * check goes through computeRingMode, or through updateSilentMode and ResetRunnable when the real
 * ringer must change; getActiveProfile is only read after a compute call.
 */
package net.raldefen.silentmode;

import static net.raldefen.silentmode.Fixture.MINUTE;
import static net.raldefen.silentmode.Fixture.audio;
import static net.raldefen.silentmode.Fixture.event;
import static net.raldefen.silentmode.Fixture.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.os.Looper;

import java.time.Duration;

import net.raldefen.fbs.model.CalendarInfo;
import net.raldefen.fbs.model.Appointment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SilencingTest {
  /**
   * Taken after Fixture.atTenOClock(), so every event time in these tests is relative to the same
   * fixed clock.
   */
  private long now;

  @Before
  public void setUp() {
    Fixture.atTenOClock();
    now = Fixture.now();
    // With this option on, updateSilentMode computes a mode but leaves the ringer alone (see
    // activateOnIncomingCallLeavesTheRingerAloneButComputes), so it is off for all other tests;
    // commit() writes before the next compute reads it.
    prefs().putBoolean("pref_activate_on_incoming_call", false).commit();
    audio().setRingerMode(AudioManager.RINGER_MODE_NORMAL);
  }

  private int compute() {
    return FreeBusySilentMode.computeRingMode();
  }

  /**
   * The appointment runs from 10 minutes before now to 10 minutes after, in calendar 7, the id the
   * profile test gives its calendar row. It is returned so a test can change its availability or
   * all-day flag and save it again.
   */
  private Appointment running(long id, String profile) {
    return event(id, 7, now - 10 * MINUTE, now + 10 * MINUTE, profile);
  }

  @Test
  public void runningEventSilencesAndTheUserModeReturnsAtItsEnd() {
    Robolectric.buildActivity(MainActivity.class).setup();
    // ResetRunnable needs a created service, and the activity is set up first, as in a normal
    // start.
    UpdaterService service = Robolectric.buildService(UpdaterService.class).create().get();
    running(1, "AUTO");

    // An AUTO event with no calendar profile and no default set still silences the phone, and the
    // mode found beforehand, NORMAL from setUp, is kept as the saved mode.
    new ResetRunnable(service).run();
    assertEquals(AudioManager.RINGER_MODE_SILENT, audio().getRingerMode());
    assertEquals(Integer.valueOf(AudioManager.RINGER_MODE_NORMAL), FreeBusySilentMode.getSavedRingerMode());
    assertTrue(FreeBusySilentMode.isRingerChanged());

    // The scheduled update fires at the event's end.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
    // Idling 10 minutes lets the update scheduled for the event's end run; afterwards the saved
    // mode is gone and the changed flag is false, so a later event saves the user's mode afresh.
    assertEquals(AudioManager.RINGER_MODE_NORMAL, audio().getRingerMode());
    assertNull(FreeBusySilentMode.getSavedRingerMode());
    assertFalse(FreeBusySilentMode.isRingerChanged());
  }

  @Test
  public void profileComesFromTheEventThenItsCalendarThenTheDefault() {
    CalendarInfo calendar = new CalendarInfo();
    calendar.setCalendarId(7);
    // save returns the row id, which the calendar DAO's setRingProfile takes, while the event
    // DAO's setRingProfile takes the event id.
    long rowId = FreeBusySilentMode.getCalendarDao().save(calendar);
    prefs().putString("pref_ring_profile", "VIBRATE_ONCE").commit();

    // The event's own VIBRATE beats the VIBRATE_ONCE default.
    running(1, "VIBRATE");
    assertEquals(AudioManager.RINGER_MODE_VIBRATE, compute());
    assertEquals("VIBRATE", FreeBusySilentMode.getActiveProfile());

    // AUTO on the event defers to its calendar, which now says VIBRATE.
    FreeBusySilentMode.getEventDao().setRingProfile(1, "AUTO");
    FreeBusySilentMode.getCalendarDao().setRingProfile(rowId, "VIBRATE");
    assertEquals(AudioManager.RINGER_MODE_VIBRATE, compute());

    FreeBusySilentMode.getCalendarDao().setRingProfile(rowId, "AUTO");
    // With event and calendar both AUTO, the VIBRATE_ONCE default is active, and computeRingMode
    // maps it to RINGER_MODE_SILENT.
    assertEquals(AudioManager.RINGER_MODE_SILENT, compute());
    assertEquals("VIBRATE_ONCE", FreeBusySilentMode.getActiveProfile());

    // An explicit NORMAL asks for nothing: the ringer stays normal and no profile is active.
    FreeBusySilentMode.getEventDao().setRingProfile(1, "NORMAL");
    assertEquals(AudioManager.RINGER_MODE_NORMAL, compute());
    assertNull(FreeBusySilentMode.getActiveProfile());
  }

  @Test
  public void freeTentativeAndAllDayEventsAskForNothingAsTheSettingsSay() {
    Appointment event = running(1, "SILENT");
    event.setAvailability(1);
    // The appointment is already stored by running(); changing the object alone is not seen until
    // it is saved again.
    FreeBusySilentMode.getEventDao().save(event);
    assertNull(modeProfile());

    // Availability 1 was ignored with default settings; 2 is ignored only until
    // pref_ignore_tentative is turned off.
    event.setAvailability(2);
    FreeBusySilentMode.getEventDao().save(event);
    assertNull(modeProfile());
    prefs().putBoolean("pref_ignore_tentative", false).commit();
    assertEquals("SILENT", modeProfile());

    // Busy again but all day, which counts only once pref_ignore_all_day is false.
    event.setAvailability(0);
    event.setAllDay(true);
    FreeBusySilentMode.getEventDao().save(event);
    assertNull(modeProfile());
    prefs().putBoolean("pref_ignore_all_day", false).commit();
    assertEquals("SILENT", modeProfile());

    // Turning off the calendar option drops even this counted event.
    prefs().putBoolean("pref_enable_calendar", false).commit();
    assertNull(modeProfile());
  }

  /**
   * compute() comes first because getActiveProfile reports the result of the latest computation.
   */
  private String modeProfile() {
    compute();
    return FreeBusySilentMode.getActiveProfile();
  }

  /**
   * The order shown is SILENT over VIBRATE_ONCE over VIBRATE, whatever the event ids.
   */
  @Test
  public void theStrictestProfileWins() {
    running(1, "VIBRATE");
    running(2, "VIBRATE_ONCE");
    assertEquals("VIBRATE_ONCE", modeProfile());
    running(3, "SILENT");
    assertEquals("SILENT", modeProfile());
  }

  @Test
  public void nearbyPlaceAndFaceDownAskForTheDefaultProfileWhileTheirOptionsAreOn() {
    prefs().putString("pref_ring_profile", "VIBRATE").commit();
    // One nearby zone asks for the default profile only while pref_enable_map is on.
    FreeBusySilentMode.setNearbyZoneCount(1);
    assertNull(modeProfile());
    prefs().putBoolean("pref_enable_map", true).commit();
    assertEquals("VIBRATE", modeProfile());

    prefs().putBoolean("pref_enable_map", false).commit();
    FreeBusySilentMode.setFaceDown(true);
    assertNull(modeProfile());
    prefs().putBoolean("pref_on_face_down", true).commit();
    assertEquals("VIBRATE", modeProfile());

    // While charging, face down counts only with its charging option.
    Fixture.app().sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
        .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
    // The sticky ACTION_BATTERY_CHANGED intent with EXTRA_PLUGGED set to AC makes the phone count
    // as charging, so face down alone no longer counts.
    assertNull(modeProfile());
    prefs().putBoolean("pref_on_face_down_on_charging", true).commit();
    assertEquals("VIBRATE", modeProfile());
  }

  @Test
  public void withNothingAskingTheResultIsTheSavedModeElseTheLiveOne() {
    audio().setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    assertEquals(AudioManager.RINGER_MODE_VIBRATE, compute());
    // A saved mode of NORMAL wins over the live VIBRATE ringer when nothing asks for silence.
    FreeBusySilentMode.setSavedRingerMode(AudioManager.RINGER_MODE_NORMAL);
    assertEquals(AudioManager.RINGER_MODE_NORMAL, compute());

    // Applying it restores the saved mode and forgets it.
    FreeBusySilentMode.updateSilentMode();
    assertEquals(AudioManager.RINGER_MODE_NORMAL, audio().getRingerMode());
    assertNull(FreeBusySilentMode.getSavedRingerMode());
  }

  @Test
  public void aSavedUserModeIsKeptWhileSilencingGoesOn() {
    running(1, "VIBRATE");
    FreeBusySilentMode.updateSilentMode();
    running(2, "SILENT");
    FreeBusySilentMode.updateSilentMode();
    assertEquals(AudioManager.RINGER_MODE_SILENT, audio().getRingerMode());
    assertEquals(Integer.valueOf(AudioManager.RINGER_MODE_NORMAL), FreeBusySilentMode.getSavedRingerMode());
  }

  @Test
  public void activateOnIncomingCallLeavesTheRingerAloneButComputes() {
    prefs().putBoolean("pref_activate_on_incoming_call", true).commit();
    running(1, "SILENT");
    FreeBusySilentMode.updateSilentMode();
    assertEquals(AudioManager.RINGER_MODE_NORMAL, audio().getRingerMode());
    // The target mode is still computed as SILENT although the ringer stays NORMAL.
    assertEquals(Integer.valueOf(AudioManager.RINGER_MODE_SILENT), FreeBusySilentMode.getTargetRingerMode());
  }

  @Test
  public void applyProfileSetsRunningEventsAndClearCacheDropsLongEndedOnes() {
    // Fixture.idle() is called before the checks, so work started by applyProfile has finished
    // when they run.
    Fixture.inlineAsyncTasks();
    running(1, "AUTO");
    Appointment free = running(2, "AUTO");
    free.setAvailability(1);
    FreeBusySilentMode.getEventDao().save(free);
    // Event 3 began three days ago (3 * 24 * 60 minutes) and lasted an hour; it is the only one
    // clearCache removes.
    event(3, 7, now - 3 * 24 * 60 * MINUTE, now - 3 * 24 * 60 * MINUTE + 60 * MINUTE, "AUTO");

    // Only the running busy event 1 takes the VIBRATE profile; free event 2 keeps AUTO, and the
    // ringer follows at once.
    FreeBusySilentMode.getCalendarSync().applyProfile("VIBRATE");
    Fixture.idle();
    assertEquals("VIBRATE", FreeBusySilentMode.getEventDao().getById(1).getRingProfile());
    assertEquals("AUTO", FreeBusySilentMode.getEventDao().getById(2).getRingProfile());
    assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio().getRingerMode());

    FreeBusySilentMode.getCalendarSync().clearCache();
    assertNull(FreeBusySilentMode.getEventDao().getById(3));
    assertEquals("VIBRATE", FreeBusySilentMode.getEventDao().getById(1).getRingProfile());
  }
}
