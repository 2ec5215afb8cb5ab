package net.raldefen.silentmode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.content.Intent;
import android.os.Looper;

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
    shadowOf(Looper.getMainLooper()).idle();
    ActionBar bar = controller.get().getActionBar();
    assertEquals(3, bar.getTabCount());
    assertEquals("Events", bar.getTabAt(0).getText());
    assertEquals("VIP", bar.getTabAt(1).getText());
    assertEquals("Map", bar.getTabAt(2).getText());
    assertNotNull(controller.get().findViewById(R.id.day_view_pull_refresh_list));

    Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
    assertEquals(UpdaterService.class.getName(), service.getComponent().getClassName());

    // The chosen tab comes back after recreation.
    bar.setSelectedNavigationItem(1);
    controller.recreate();
    assertEquals(1, controller.get().getActionBar().getSelectedNavigationIndex());
  }
}
