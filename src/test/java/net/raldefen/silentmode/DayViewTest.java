/*
 * Drives MainActivity's day view under Robolectric. Each test caches events through Fixture.event,
 * starts the activity, lets the main looper run, and then reads the list rows, the count text and
 * the ringer. setUp fixes the clock at 10:00, so offsets of an hour or a day from now fall clearly
 * on today or tomorrow. Quick events are made from the menu: the recorded intent is replayed into
 * a WidgetActivity, whose dialog is found by its fragment tag after idling. The last test checks
 * TimeWindow's midnight bounds and the event DAO's overlap query directly.
 */
package net.raldefen.silentmode;

import static net.raldefen.silentmode.Fixture.MINUTE;
import static net.raldefen.silentmode.Fixture.audio;
import static net.raldefen.silentmode.Fixture.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Calendar;
import java.util.GregorianCalendar;

import net.raldefen.fbs.model.Appointment;
import net.raldefen.fbs.model.CalendarInfo;
import net.raldefen.fbs.util.TimeWindow;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class DayViewTest {
  /**
   * 24 × 60 minutes, which is 86,400,000 ms.
   */
  private static final long DAY = 24 * 60 * MINUTE;
  private long now;
  private ActivityController<MainActivity> controller;

  @Before
  public void setUp() {
    Fixture.atTenOClock();
    now = Fixture.now();
    // Preferences are committed before any test builds the activity, so it reads them from its
    // first start.
    Fixture.prefs().putBoolean("pref_activate_on_incoming_call", false).commit();
    // Every test begins at the normal ringer, so any silent or vibrate mode seen later was set by
    // the app.
    audio().setRingerMode(AudioManager.RINGER_MODE_NORMAL);
  }

  private MainActivity start() {
    // setup runs create, start and resume; the idle that follows runs the work those steps posted,
    // so the list is filled before it is read.
    controller = Robolectric.buildActivity(MainActivity.class).setup();
    Fixture.idle();
    return controller.get();
  }

  private MeetingsFragment fragment() {
    // Returns null until start has run, and after the events tab is no longer under this tag.
    return (MeetingsFragment) controller.get().getFragmentManager().findFragmentByTag("MeetingsTag");
  }

  private String text(int id) {
    return ((TextView) controller.get().findViewById(id)).getText().toString();
  }

  private View row(int position) {
    ListView list = (ListView) controller.get().findViewById(R.id.day_view_pull_refresh_list);
    // Builds a fresh row from the adapter rather than reading one on screen, so the row exists
    // even if the list was never laid out.
    return list.getAdapter().getView(position, null, list);
  }

  @Test
  public void dayViewListsTheDayAndFlingsToTheNext() {
    CalendarInfo work = new CalendarInfo();
    work.setCalendarId(7);
    work.setColor(0x3366CC);
    FreeBusySilentMode.getCalendarDao().save(work);
    event(1, 7, now + 60 * MINUTE, now + 90 * MINUTE, "AUTO");
    // With now at 10:00, this runs from today's midnight to the next midnight, so it is listed
    // today. Event 3 lies wholly in tomorrow, which leaves a count of 2.
    Appointment allDay = event(2, 7, now - 10 * 60 * MINUTE, now + 14 * 60 * MINUTE, "AUTO");
    allDay.setAllDay(true);
    allDay.setAvailability(2);
    // Saved again because event() had already stored it before the all-day and availability values
    // were set.
    FreeBusySilentMode.getEventDao().save(allDay);
    event(3, 7, now + DAY, now + DAY + 30 * MINUTE, "AUTO");
    start();

    assertEquals("2", text(R.id.day_view_count));
    assertEquals(DateUtils.formatDateTime(controller.get(), now, DateUtils.FORMAT_SHOW_DATE),
        text(R.id.day_view_title));
    // The all-day event comes first, ahead of event 1 at 11:00.
    View first = row(0);
    assertEquals("Event 2", ((TextView) first.findViewById(R.id.list_meeting_row_subject)).getText());
    assertEquals(View.VISIBLE, first.findViewById(R.id.list_meeting_row_all_day_image).getVisibility());
    assertEquals(View.VISIBLE, first.findViewById(R.id.list_meeting_row_tentative_image).getVisibility());
    View second = row(1);
    assertEquals(View.GONE, second.findViewById(R.id.list_meeting_row_all_day_image).getVisibility());
    // The calendar's color 0x3366CC comes back with full alpha added, as 0xFF3366CC.
    assertEquals(0xFF3366CC, ((android.graphics.drawable.ColorDrawable)
        second.findViewById(R.id.list_meeting_row_color).getBackground()).getColor());
    ImageView profile = (ImageView) second.findViewById(R.id.list_meeting_row_silence);
    // Event 1 was cached with AUTO, and its row is expected to show the silent profile icon.
    assertEquals(R.drawable.profile_silent, shadowOf(profile.getDrawable()).getCreatedFromResId());

    // A leftward fling shows the next day.
    View list = controller.get().findViewById(R.id.day_view_pull_refresh_list);
    // The three events share one down time and move from x=400 to x=100 in 40 ms. The list is
    // expected to treat this leftward swipe as a fling to the next day.
    long t = SystemClock.uptimeMillis();
    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 250, 100, 0));
    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 100, 0));
    assertEquals("1", text(R.id.day_view_count));
    assertEquals("Event 3", ((TextView) row(0).findViewById(R.id.list_meeting_row_subject)).getText());

    // The Today item returns the view to the current day and its two events.
    fragment().onOptionsItemSelected(new RoboMenuItem(R.id.menu_today));
    assertEquals("2", text(R.id.day_view_count));
  }

  @Test
  public void withTheCalendarOptionOffTheTabShowsANoticeThatOpensSettings() {
    Fixture.prefs().putBoolean("pref_enable_calendar", false).commit();
    start();
    controller.get().findViewById(R.id.no_meeting_status).performClick();
    Intent next = shadowOf(controller.get()).getNextStartedActivity();
    assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());

    // Back from Settings with the option turned on, the tab resumes and pauses again.
    controller.pause();
    Fixture.prefs().putBoolean("pref_enable_calendar", true).commit();
    // No assertion follows, so this part fails only if resuming with the option now on, or pausing
    // again, throws.
    controller.resume().pause();
  }

  @Test
  public void aDetachedDayViewNoLongerReloads() {
    start();
    MeetingsFragment events = fragment();
    // Selecting tab 1 moves the events fragment off screen; the reference kept in events is the
    // one checked below.
    controller.get().getActionBar().setSelectedNavigationItem(1);
    Fixture.idle();
    event(1, 7, now + 60 * MINUTE, now + 90 * MINUTE, "AUTO");
    FreeBusySilentMode.refreshStatus();
    Fixture.idle();
    // The new event and the refresh do not reach that fragment, so its count view still reads 0.
    assertEquals("0", events.countView.getText().toString());
  }

  @Test
  public void eventProfileIsStoredAndAppliedAtOnce() {
    // Runs from 9:50 to 10:20, so the event is under way when the activity starts.
    event(1, 7, now - 10 * MINUTE, now + 20 * MINUTE, "NORMAL");
    start();
    row(0).findViewById(R.id.list_meeting_row_silence).performClick();
    // Item 1 of the profile dialog is expected to store SILENT, apply it to the ringer at once,
    // and mark the row as user activated.
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

    assertEquals("SILENT", FreeBusySilentMode.getEventDao().getById(1).getRingProfile());
    assertEquals(AudioManager.RINGER_MODE_SILENT, audio().getRingerMode());
    ImageView mark = (ImageView) row(0).findViewById(R.id.list_meeting_user_activated);
    assertEquals(R.drawable.user_activated, shadowOf(mark.getDrawable()).getCreatedFromResId());
  }

  private ActivityController<WidgetActivity> quickEventWidget() {
    fragment().onOptionsItemSelected(new RoboMenuItem(R.id.menu_add_quick_event));
    Intent intent = shadowOf(controller.get()).getNextStartedActivity();
    // Robolectric only records the intent the menu started, so it is replayed here into a
    // WidgetActivity that is built by hand.
    return Robolectric.buildActivity(WidgetActivity.class, intent).setup();
  }

  private static Dialog dialog(Activity widget) {
    // Idling first lets the widget add and show its dialog fragment, which is then found under the
    // tag dialog.
    Fixture.idle();
    return ((DialogFragment) widget.getFragmentManager().findFragmentByTag("dialog")).getDialog();
  }

  private Dialog quickEventDialog() {
    return dialog(quickEventWidget().get());
  }

  @Test
  public void quickEventSilencesForItsDurationAndRemoveEndsIt() {
    start();
    Dialog dialog = quickEventDialog();
    View profileWheel = dialog.findViewById(R.id.wheel_profile);
    // Clicks step each wheel through its choices: two on the profile wheel give VIBRATE, and six
    // on the duration wheel give 30 minutes, as the assertions below expect.
    profileWheel.performClick();
    profileWheel.performClick();
    View durationWheel = dialog.findViewById(R.id.wheel_duration);
    for (int i = 0; i < 6; i++) {
      durationWheel.performClick();
    }
    dialog.findViewById(R.id.widget_dialog_set).performClick();
    Fixture.idle();

    // getCurrent lists the events under way now. The quick event is the only one, and it carries
    // calendar id -1.
    Appointment quick = (Appointment) FreeBusySilentMode.getEventDao().getCurrent().get(0);
    assertEquals(-1, quick.getCalendarId());
    assertEquals("VIBRATE", quick.getRingProfile());
    assertEquals(30 * MINUTE, quick.getEnd().getTime() - quick.getStart().getTime());
    assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio().getRingerMode());
    // Pausing and resuming makes the day view reload, after which it counts the quick event.
    controller.pause().resume();
    assertEquals("1", text(R.id.day_view_count));

    // A second dialog's Remove deletes the running quick event and brings the ringer back to
    // normal.
    quickEventDialog().findViewById(R.id.widget_dialog_remove).performClick();
    Fixture.idle();
    assertTrue(FreeBusySilentMode.getEventDao().getCurrent().isEmpty());
    assertEquals(AudioManager.RINGER_MODE_NORMAL, audio().getRingerMode());
  }

  @Test
  public void cancelLeavesQuickEventsAlone() {
    start();
    Dialog dialog = quickEventDialog();
    dialog.findViewById(R.id.widget_dialog_cancel).performClick();
    Fixture.idle();
    assertTrue(FreeBusySilentMode.getEventDao().getCurrent().isEmpty());
  }

  @Test
  public void aRotatedQuickEventDialogIsShownOnceAndStillCloses() {
    start();
    // recreate rebuilds the activity as on rotation. Exactly one fragment must remain, so the
    // dialog was not added a second time.
    Activity widget = quickEventWidget().recreate().get();
    assertEquals(1, widget.getFragmentManager().getFragments().size());
    dialog(widget).findViewById(R.id.widget_dialog_cancel).performClick();
    Fixture.idle();
    // Cancel still finishes the recreated widget activity.
    assertTrue(widget.isFinishing());
  }

  @Test
  public void theDayWindowRunsFromMidnightToMidnight() {
    Calendar today = Calendar.getInstance();
    today.setTimeInMillis(now);
    int year = today.get(Calendar.YEAR);
    int month = today.get(Calendar.MONTH);
    int day = today.get(Calendar.DAY_OF_MONTH);
    long start = new GregorianCalendar(year, month, day).getTimeInMillis();
    // GregorianCalendar rolls day + 1 over, so end is the next midnight even on the last day of a
    // month.
    long end = new GregorianCalendar(year, month, day + 1).getTimeInMillis();

    assertEquals(start, TimeWindow.getWindowStart(now));
    assertEquals(end, TimeWindow.getWindowEnd(now));
    assertEquals(start, TimeWindow.getWindowStart(start));
    // The window is half-open: end - 1 is still today, while end itself starts the next window.
    assertEquals(start, TimeWindow.getWindowStart(end - 1));
    assertEquals(end, TimeWindow.getWindowStart(end));

    // An event that ends at the day's first instant, or starts at the next day's, is not listed.
    event(1, 7, start - 60 * MINUTE, start, "AUTO");
    event(2, 7, end, end + 60 * MINUTE, "AUTO");
    event(3, 7, end - 60 * MINUTE, end + 60 * MINUTE, "AUTO");
    // Of the three events, only event 3 starts before the next midnight and ends after today's
    // midnight, so the cursor holds one row.
    android.database.Cursor cursor = FreeBusySilentMode.getEventDao().queryOverlapping(now);
    assertEquals(1, cursor.getCount());
    cursor.close();
  }
}
