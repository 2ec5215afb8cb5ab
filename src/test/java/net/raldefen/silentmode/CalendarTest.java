/*
 * Exercises the calendar flow against CalendarProviderStandIn with three calendars. It covers
 * listing and choosing calendars with profiles, the sync window and purging, pull-to-refresh on
 * the day view, and the dialog raised when the calendar option is turned off. Most tests choose
 * calendars through CalendarDao and run SyncRunnable directly instead of going through the UI.
 */
package net.raldefen.silentmode;

import static net.raldefen.silentmode.Fixture.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.provider.CalendarContract;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import net.raldefen.fbs.dao.CalendarDao;
import net.raldefen.fbs.dao.EventDao;
import net.raldefen.fbs.model.CalendarInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;

import eu.erikw.PullToRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
  private static final long DAY = 24 * 60 * 60 * 1000L;
  private CalendarProviderStandIn provider;
  private long now;

  @Before
  public void setUp() {
    Fixture.atTenOClock();
    Fixture.inlineAsyncTasks();
    // EventQuery's window starts from the system time.
    now = System.currentTimeMillis();
    provider = CalendarProviderStandIn.install();
    provider.addCalendar(1, "work@example.org", "Work", 0x3366CC, 700);
    provider.addCalendar(2, "home@example.org", "Home", 0x33CC66, 700);
    // Only two of these three end up stored after a sync, as the count of 2 below checks.
    provider.addCalendar(3, "shared@example.org", "Shared", 0xCC3366, 200);
  }

  private AccountPrefActivity openCalendars() {
    PreferenceFragment settings = (PreferenceFragment) Robolectric.buildActivity(SettingsActivity.class)
        .setup().get().getFragmentManager().findFragmentById(android.R.id.content);
    // The second entry on the settings screen must be the Calendars one; its own intent opens the
    // activity.
    Preference calendars = settings.getPreferenceScreen().getPreference(1);
    assertEquals("Calendars", calendars.getTitle());
    return Robolectric.buildActivity(AccountPrefActivity.class, calendars.getIntent()).setup().get();
  }

  private static ListView list(AccountPrefActivity activity) {
    // The list is the content view's only child, as AccountPrefActivity sets it with
    // setContentView.
    return (ListView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
  }

  private static View row(AccountPrefActivity activity, int position) {
    ListView list = list(activity);
    return list.getAdapter().getView(position, null, list);
  }

  @Test
  public void calendarsAreListedWithColoursAndChosenWithProfiles() {
    AccountPrefActivity activity = openCalendars();
    View work = row(activity, 0);
    assertEquals("Work", ((TextView) work.findViewById(R.id.list_account_row_display_name)).getText());
    assertEquals("Home", ((TextView) row(activity, 1).findViewById(R.id.list_account_row_display_name)).getText());
    // The calendar colour 0x3366CC comes back with full alpha added, as 0xFF3366CC.
    assertEquals(0xFF3366CC,
        ((ColorDrawable) work.findViewById(R.id.list_account_color_holder).getBackground()).getColor());
    // Work is not chosen yet, so its profile button starts disabled.
    assertFalse(work.findViewById(R.id.list_account_row_silence).isEnabled());

    ((CheckBox) work.findViewById(R.id.list_account_row_synched)).performClick();
    // The check box writes the choice to the store at once, with no separate save step.
    CalendarInfo stored = (CalendarInfo) FreeBusySilentMode.getCalendarDao().getAll().get(0);
    assertTrue(stored.isSelected());

    work = row(activity, 0);
    work.findViewById(R.id.list_account_row_silence).performClick();
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    // Dialog item 3 is VIBRATE, following the profile order, and the button then shows the vibrate
    // icon.
    shadowOf(dialog).clickOnItem(3);
    assertEquals("VIBRATE", FreeBusySilentMode.getCalendarDao().getRingProfile(1));
    ImageButton button = (ImageButton) row(activity, 0).findViewById(R.id.list_account_row_silence);
    assertEquals(R.drawable.profile_vibrate, shadowOf(button.getDrawable()).getCreatedFromResId());

    // A row recycled for the unchosen Home calendar leaves Work chosen.
    ListView list = list(activity);
    // Work's row is passed as the convert view for position 1.
    list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
    assertTrue(((CalendarInfo) FreeBusySilentMode.getCalendarDao().getAll().get(0)).isSelected());
  }

  @Test
  public void withNoCalendarProviderTheListIsEmpty() {
    // With no provider registered for the authority, the list gets no calendars.
    ShadowContentResolver.registerProviderInternal(CalendarContract.AUTHORITY, null);
    assertEquals(0, list(openCalendars()).getAdapter().getCount());
  }

  private List<Long> cachedIds(long calendarId) {
    return FreeBusySilentMode.getEventDao().getIdsForCalendar(calendarId);
  }

  /**
   * Calendars are synced first so the stored row exists; setSynched takes the stored id, not the
   * provider's calendar id.
   */
  private void select(long calendarId, boolean selected) {
    FreeBusySilentMode.getCalendarSync().syncCalendars();
    for (CalendarInfo info : (List<CalendarInfo>) FreeBusySilentMode.getCalendarDao().getAll()) {
      if (info.getCalendarId() == calendarId) {
        FreeBusySilentMode.getCalendarDao().setSynched(info.getId(), selected);
      }
    }
  }

  @Test
  public void syncCachesTheWindowOfSelectedCalendarsAndDropsTheRest() {
    // Sync window: instances one day back and 41 days ahead are cached, while those three days
    // back and 43 days ahead are not.
    provider.addInstance(10, 1, "Too old", now - 3 * DAY, now - 3 * DAY + 3600000);
    provider.addInstance(11, 1, "Yesterday", now - DAY, now - DAY + 3600000);
    provider.addInstance(12, 1, "In six weeks", now + 41 * DAY, now + 41 * DAY + 3600000);
    provider.addInstance(13, 1, "Too far", now + 43 * DAY, now + 43 * DAY + 3600000);
    provider.addInstance(20, 2, "Home", now + DAY, now + DAY + 3600000);
    select(1, true);

    // SyncRunnable runs on the test thread, so the cache is complete when run returns.
    new SyncRunnable(null).run();
    assertEquals(new HashSet<Long>(Arrays.asList(11L, 12L)), new HashSet<Long>(cachedIds(1)));
    assertTrue(cachedIds(2).isEmpty());
    assertEquals(2, FreeBusySilentMode.getCalendarDao().getAll().size());

    // An instance gone from the provider is dropped from the cache on the next sync.
    provider.removeInstance(11);
    new SyncRunnable(null).run();
    assertEquals(Arrays.asList(12L), cachedIds(1));

    // Unchoosing a calendar purges all of its cached instances.
    select(1, false);
    new SyncRunnable(null).run();
    assertTrue(cachedIds(1).isEmpty());
  }

  @Test
  public void syncWaitsForTheCalendarOption() {
    provider.addInstance(11, 1, "Yesterday", now - DAY, now - DAY + 3600000);
    select(1, true);
    // With the calendar option off, a sync caches nothing, even for a chosen calendar.
    prefs().putBoolean("pref_enable_calendar", false).commit();
    new SyncRunnable(null).run();
    assertTrue(cachedIds(1).isEmpty());
  }

  @Test
  public void pullToRefreshSyncsAndReloadsTheDayView() {
    provider.addInstance(11, 1, "Stand-up", Fixture.now() + 3600000, Fixture.now() + 7200000);
    select(1, true);
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    Fixture.idle();
    PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.day_view_pull_refresh_list);
    // The day view counts only cached events, and nothing is cached before the pull.
    assertEquals("0", ((TextView) main.findViewById(R.id.day_view_count)).getText());

    long t = SystemClock.uptimeMillis();
    // Down at y 10, moved to 150 and released at 300 over one second: a downward pull long enough
    // to start a refresh.
    list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_MOVE, 100, 150, 0));
    list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 300, 0));
    Fixture.idle();
    assertEquals(Arrays.asList(11L), cachedIds(1));
    assertEquals("1", ((TextView) main.findViewById(R.id.day_view_count)).getText());
  }

  private SettingsFragment settingsWithCachedCalendar() {
    provider.addInstance(11, 1, "Yesterday", now - DAY, now - DAY + 3600000);
    select(1, true);
    // Caches calendar 1's instance so the purge and keep outcomes can be told apart.
    FreeBusySilentMode.getCalendarSync().syncCalendar();
    SettingsFragment settings = (SettingsFragment) Robolectric.buildActivity(SettingsActivity.class)
        .setup().get().getFragmentManager().findFragmentById(android.R.id.content);
    // The settings screen is already open before this commit, so its fragment sees the change and
    // raises the confirmation dialog.
    prefs().putBoolean("pref_enable_calendar", false).commit();
    return settings;
  }

  @Test
  public void turningCalendarsOffAndAnsweringYesPurges() {
    settingsWithCachedCalendar();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Fixture.idle();
    // Yes removes the stored calendars as well as the cached events.
    assertTrue(FreeBusySilentMode.getCalendarDao().getAll().isEmpty());
    assertTrue(cachedIds(1).isEmpty());
  }

  @Test
  public void turningCalendarsOffAndAnsweringNoTurnsThemBackOn() {
    SettingsFragment settings = settingsWithCachedCalendar();
    ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    Fixture.idle();
    // No turns the option back on, both in the store and on the switch, and keeps the cache.
    assertTrue(SettingsStore.getInstance().isCalendarEnabled());
    assertTrue(((SwitchPreference) settings.findPreference("pref_enable_calendar")).isChecked());
    assertEquals(Arrays.asList(11L), cachedIds(1));
  }
}
