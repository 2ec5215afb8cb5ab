/*
 * Robolectric start-up tests. The first checks that the manifest's application is
 * FreeBusySilentMode with its DAOs ready, that MainActivity shows the Events, VIP and Map tabs
 * with the day list, that it starts UpdaterService, and that the chosen tab survives recreation.
 * The second builds a version-1 fbc.db by hand, with a calendar table that has no ring profile
 * column and no location table, and checks that opening it through CalendarDao and LocationDao
 * makes both usable.
 */
package net.raldefen.silentmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import net.raldefen.fbs.dao.CalendarDao;
import net.raldefen.fbs.dao.LocationDao;
import net.raldefen.fbs.model.CalendarInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

  @Test
  public void startShowsThreeTabsAndStartsTheUpdater() {
    assertTrue(RuntimeEnvironment.getApplication() instanceof FreeBusySilentMode);
    assertNotNull(FreeBusySilentMode.getEventDao());

    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
    // Work posted to the main looper during setup runs before the tabs are counted.
    shadowOf(Looper.getMainLooper()).idle();
    ActionBar bar = controller.get().getActionBar();
    assertEquals(3, bar.getTabCount());
    assertEquals("Events", bar.getTabAt(0).getText());
    assertEquals("VIP", bar.getTabAt(1).getText());
    assertEquals("Map", bar.getTabAt(2).getText());
    assertNotNull(controller.get().findViewById(R.id.day_view_pull_refresh_list));

    // The shadow application records startService intents, and the first one must be the
    // updater's.
    Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    assertEquals(UpdaterService.class.getName(), service.getComponent().getClassName());

    // The chosen tab comes back after recreation.
    bar.setSelectedNavigationItem(1);
    // recreate() goes through saving and restoring instance state, which is where the selected tab
    // index must survive.
    controller.recreate();
    assertEquals(1, controller.get().getActionBar().getSelectedNavigationIndex());
  }

  @Test
  public void anInstalledVersionOneDatabaseIsUpgraded() {
    Application app = RuntimeEnvironment.getApplication();
    // Deleted first so that openOrCreateDatabase builds exactly the version-1 schema below and
    // nothing more.
    app.deleteDatabase("fbc.db");
    SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("fbc.db"), null);
    old.execSQL("create table calendar(_id integer primary key autoincrement, calendar_id text,"
        + " name text, display_name text, owner text, synched int default 0, color int, ifb_id text)");
    // Marking the file as version 1 makes the DAOs meet an older version when they open it.
    old.setVersion(1);
    old.close();

    CalendarDao calendars = new CalendarDao(app);
    CalendarInfo work = new CalendarInfo();
    work.setCalendarId(7);
    // The ring profile is set through the row id that save returns but read back by calendar id 7;
    // the read can only work if the version-1 table gained a ring profile column.
    calendars.setRingProfile(calendars.save(work), "VIBRATE");
    assertEquals("VIBRATE", calendars.getRingProfile(7));
    // A location table exists and is empty, though the version-1 file had none.
    assertTrue(new LocationDao(app).getAll().isEmpty());
  }
}
