/*
 * Tests the settings screen and the screens reached from the main menu. It covers default values,
 * preferences taking effect as soon as they are committed, the face-down sensor, the
 * troubleshooting and about screens, and the rate prompt. Screens started from the menu are built
 * again from the intent the activity recorded. The rate-prompt tests seed a launch count and a
 * first-launch time in a separate preferences file, then start MainActivity and take the latest
 * dialog only if it is still showing.
 */
package net.raldefen.silentmode;

import static net.raldefen.silentmode.Fixture.MINUTE;
import static net.raldefen.silentmode.Fixture.audio;
import static net.raldefen.silentmode.Fixture.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.media.AudioManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.SwitchPreference;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

@RunWith(RobolectricTestRunner.class)
public class SettingsAndScreensTest {

  @Before
  public void setUp() {
    Fixture.atTenOClock();
    // Each test starts at the normal ringer, so a later silent or vibrate mode came from the app.
    audio().setRingerMode(AudioManager.RINGER_MODE_NORMAL);
  }

  private SettingsFragment openSettings() {
    // The settings fragment is looked up in the activity's content view.
    return (SettingsFragment) Robolectric.buildActivity(SettingsActivity.class).setup().get()
        .getFragmentManager().findFragmentById(android.R.id.content);
  }

  @Test
  public void settingsListEverySettingWithItsDefault() {
    SettingsFragment settings = openSettings();
    assertTrue(((SwitchPreference) settings.findPreference("pref_enable_calendar")).isChecked());
    assertFalse(((SwitchPreference) settings.findPreference("pref_enable_map")).isChecked());
    // Expected defaults: calendar on, map off, profile SILENT and vibrate duration 1.
    assertEquals("SILENT", ((ListPreference) settings.findPreference("pref_ring_profile")).getValue());
    assertEquals("1", ((ListPreference) settings.findPreference("pref_vip_vibrate_duration")).getValue());
    String[] on = {"pref_ignore_all_day", "pref_ignore_tentative", "pref_activate_on_incoming_call"};
    String[] off = {"pref_on_face_down", "pref_on_face_down_on_charging",
        "pref_ignore_app_profile_on_multi_call"};
    for (String key : on) {
      assertTrue(key, ((CheckBoxPreference) settings.findPreference(key)).isChecked());
    }
    for (String key : off) {
      assertFalse(key, ((CheckBoxPreference) settings.findPreference(key)).isChecked());
    }
  }

  @Test
  public void settingsChangesTakeEffect() {
    openSettings();
    // Services started while the settings opened are cleared, so the next one recorded is the one
    // this change starts.
    shadowOf(Fixture.app()).clearStartedServices();
    prefs().putBoolean("pref_on_face_down", true).commit();
    assertEquals(UpdaterService.class.getName(),
        shadowOf(Fixture.app()).getNextStartedService().getComponent().getClassName());

    LocationManager locations = (LocationManager) Fixture.app().getSystemService(Context.LOCATION_SERVICE);
    prefs().putBoolean("pref_enable_map", true).commit();
    // Turning the map on must register exactly one request with the network provider at once.
    assertEquals(1, shadowOf(locations).getLegacyLocationRequests(LocationManager.NETWORK_PROVIDER).size());

    long now = Fixture.now();
    Fixture.event(1, 7, now - 10 * MINUTE, now + 10 * MINUTE, "AUTO");
    // The event runs from 9:50 to 10:10, so committing this applies the default SILENT profile
    // right away.
    prefs().putBoolean("pref_activate_on_incoming_call", false).commit();
    assertEquals(AudioManager.RINGER_MODE_SILENT, audio().getRingerMode());
    prefs().putString("pref_ring_profile", "VIBRATE").commit();
    // Changing the profile to VIBRATE switches the ringer without any other call.
    assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio().getRingerMode());
  }

  private static SensorEvent accelerometer(Sensor sensor, float z) {
    // Only the z axis is set; the assertions below expect -9.8 to read as face down and 9.8 as
    // face up.
    return SensorEventBuilder.newBuilder(sensor, new float[]{0f, 0f, z}).build();
  }

  @Test
  public void faceDownSilencesWhileItsOptionIsOn() {
    prefs().putBoolean("pref_on_face_down", true)
        .putBoolean("pref_activate_on_incoming_call", false).commit();
    SensorManager sensors = (SensorManager) Fixture.app().getSystemService(Context.SENSOR_SERVICE);
    Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
    shadowOf(sensors).addSensor(accelerometer);
    ServiceController<UpdaterService> service =
        Robolectric.buildService(UpdaterService.class).create().startCommand(0, 1);
    // The start command with the option on registers one accelerometer listener.
    assertEquals(1, shadowOf(sensors).getListeners().size());

    shadowOf(sensors).sendSensorEventToListeners(accelerometer(accelerometer, -9.8f));
    assertTrue(FreeBusySilentMode.isFaceDown());
    assertEquals(AudioManager.RINGER_MODE_SILENT, audio().getRingerMode());
    shadowOf(sensors).sendSensorEventToListeners(accelerometer(accelerometer, 9.8f));
    assertEquals(AudioManager.RINGER_MODE_NORMAL, audio().getRingerMode());

    prefs().putBoolean("pref_on_face_down", false).commit();
    // A new start command after the option is turned off removes the listener.
    service.startCommand(0, 2);
    assertTrue(shadowOf(sensors).getListeners().isEmpty());

    // Stopped while the option is on, the service leaves no sensor listener behind.
    prefs().putBoolean("pref_on_face_down", true).commit();
    service.startCommand(0, 3);
    // destroy must unregister the listener even though the option is on.
    service.destroy();
    assertTrue(shadowOf(sensors).getListeners().isEmpty());
  }

  private Activity fromMenu(int itemId, Class<? extends Activity> expected) {
    MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    main.onOptionsItemSelected(new RoboMenuItem(itemId));
    // The menu item only records the next activity, so the test checks its class and builds it
    // from that intent.
    Intent intent = shadowOf(main).getNextStartedActivity();
    assertEquals(expected.getName(), intent.getComponent().getClassName());
    return Robolectric.buildActivity(expected, intent).setup().get();
  }

  @Test
  public void troubleshootShowsBothModesAndSendsTheReport() {
    // RINGER_MODE_VIBRATE is 1, which is the value the report text must contain.
    FreeBusySilentMode.setSavedRingerMode(AudioManager.RINGER_MODE_VIBRATE);
    Activity troubleshoot = fromMenu(R.id.menu_troubleshoot, TroubleshootActivity.class);
    ViewGroup user = (ViewGroup) troubleshoot.findViewById(R.id.troubleshoot_user_ringer_mode);
    ViewGroup computed = (ViewGroup) troubleshoot.findViewById(R.id.troubleshoot_computed_ringer_mode);
    assertEquals("User ringer mode", ((TextView) user.findViewById(R.id.troubleshoot_row_subject)).getText());
    assertEquals(R.drawable.profile_vibrate, shadowOf(((ImageView) user
        .findViewById(R.id.troubleshoot_row_silence)).getDrawable()).getCreatedFromResId());
    assertEquals(R.drawable.profile_vibrate, shadowOf(((ImageView) computed
        .findViewById(R.id.troubleshoot_row_silence)).getDrawable()).getCreatedFromResId());
    assertEquals("file:///android_asset/www/troubleshoot.html",
        shadowOf((android.webkit.WebView) troubleshoot.findViewById(R.id.troubleshoot_webview)).getLastLoadedUrl());

    troubleshoot.findViewById(R.id.troubleshoot_report).performClick();
    // Report wraps an ACTION_SEND intent in a chooser, and the send intent's text carries the user
    // ring mode.
    Intent chooser = shadowOf(troubleshoot).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    assertEquals(Intent.ACTION_SEND, send.getAction());
    assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("[User Ring Mode: 1]"));
  }

  @Test
  public void aboutShowsTheNameAndVersion() {
    Activity about = fromMenu(R.id.menu_about, AboutActivity.class);
    // The about text is the first child of the content view.
    TextView text = (TextView) ((ViewGroup) about.findViewById(android.R.id.content)).getChildAt(0);
    assertEquals("Silent Mode 1.0", text.getText());
  }

  private SharedPreferences rater() {
    // Mode 0 is MODE_PRIVATE; this file holds the rate prompt's state, apart from the default
    // preferences.
    return Fixture.app().getSharedPreferences("pref_apprater", 0);
  }

  private Dialog launch(long launches, long firstLaunch) {
    rater().edit().putLong("pref_apprater_lunch_count", launches)
        .putLong("pref_apprater_date_launch", firstLaunch).commit();
    Robolectric.buildActivity(MainActivity.class).setup();
    Dialog dialog = ShadowDialog.getLatestDialog();
    // Gives null when no dialog exists or the latest one, possibly left from an earlier launch, is
    // no longer showing.
    return dialog != null && dialog.isShowing() ? dialog : null;
  }

  private Button button(Dialog dialog, int index) {
    ViewGroup content = (ViewGroup) dialog.findViewById(android.R.id.content);
    // Buttons are found by position in the dialog's first LinearLayout. Index 1 is Rate, and
    // indexes 2 and 3 are checked through their effects.
    return (Button) ((LinearLayout) content.getChildAt(0)).getChildAt(index);
  }

  @Test
  public void ratePromptComesAtTheTenthLaunchAfterSevenDays() {
    long now = Fixture.now();
    long eightDaysAgo = now - 8 * 24 * 60 * MINUTE;
    assertNull(launch(8, eightDaysAgo));
    // A stored count of 8, or a count of 9 with a first launch six days back, gives no prompt. A
    // count of 9 with eight days back does.
    assertNull(launch(9, now - 6 * 24 * 60 * MINUTE));

    Dialog dialog = launch(9, eightDaysAgo);
    assertNotNull(dialog);
    button(dialog, 2).performClick();
    // Button 2 resets the first-launch time to the current clock and closes the dialog.
    assertEquals(Fixture.now(), rater().getLong("pref_apprater_date_launch", 0));
    assertFalse(dialog.isShowing());

    dialog = launch(10, eightDaysAgo);
    button(dialog, 3).performClick();
    // Button 3 sets dontshow. After that, even a count of 20 gives no prompt, and the stored count
    // stays at 20.
    assertTrue(rater().getBoolean("pref_apprater_dontshow", false));
    assertNull(launch(20, eightDaysAgo));
    assertEquals(20, rater().getLong("pref_apprater_lunch_count", 0));
  }

  @Test
  public void rateOpensTheStorePage() {
    Dialog dialog = launch(9, Fixture.now() - 8 * 24 * 60 * MINUTE);
    assertEquals("Rate", button(dialog, 1).getText());
    button(dialog, 1).performClick();
    Intent store = shadowOf(Fixture.app()).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, store.getAction());
    // The store intent's data names this app's package.
    assertEquals("market://details?id=net.raldefen.silentmode", store.getDataString());
    assertFalse(dialog.isShowing());
  }
}
