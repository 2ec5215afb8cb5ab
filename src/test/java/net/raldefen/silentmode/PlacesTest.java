/*
 * Tests places: saving one with a long press on the map, listing it and changing its radius, and
 * the ringer following fixes that fall inside a saved zone. setUp turns the map option on and the
 * incoming-call option off, resets the ringer, and enables the network provider. Fixes reach the
 * app in one of two ways. They go through the shadow LocationManager, and each must start
 * LocationService, which the test then runs by hand, or they go straight to LocationTracker.
 * RefreshRunnable is run directly so that tracking starts or stops after a preference change.
 */
package net.raldefen.silentmode;

import static net.raldefen.silentmode.Fixture.audio;
import static net.raldefen.silentmode.Fixture.prefs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

import net.raldefen.fbs.model.GeoZone;
import net.raldefen.fbs.sync.LocationTracker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlacesTest {
  /**
   * Every zone is centred here, and fixes are offset from this point in degrees.
   */
  private static final double LAT = 52.52;
  private static final double LNG = 13.40;

  @Before
  public void setUp() {
    Fixture.atTenOClock();
    prefs().putBoolean("pref_enable_map", true)
        .putBoolean("pref_activate_on_incoming_call", false).commit();
    audio().setRingerMode(AudioManager.RINGER_MODE_NORMAL);
    shadowOf(locationManager()).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
  }

  private static LocationManager locationManager() {
    return (LocationManager) Fixture.app().getSystemService(Context.LOCATION_SERVICE);
  }

  private Activity openMapTab() {
    Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    // Index 2 is the map tab.
    main.getActionBar().setSelectedNavigationItem(2);
    Fixture.idle();
    return main;
  }

  private static Location fix(double lat, double lng, long time) {
    Location location = new Location(LocationManager.NETWORK_PROVIDER);
    location.setLatitude(lat);
    location.setLongitude(lng);
    location.setTime(time);
    // Elapsed time in nanoseconds, taken from the same millisecond value: 1000 ms gives
    // 1,000,000,000 ns.
    location.setElapsedRealtimeNanos(time * 1000000L);
    return location;
  }

  private static GeoZone zone(String name, long radius) {
    GeoZone zone = new GeoZone();
    zone.setName(name);
    zone.setLatitude(LAT);
    zone.setLongitude(LNG);
    zone.setRadius(radius);
    // Saved straight to the DAO, without the map or the list.
    FreeBusySilentMode.getLocationDao().save(zone);
    return zone;
  }

  @Test
  public void longPressSavesAPlaceShownOnTheMapAndInTheList() {
    Activity main = openMapTab();
    MapsFragment.googleMap.longPressListener.a(new LatLng(LAT, LNG));
    AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
    ((EditText) shadowOf(dialog).getView()).setText(" Office ");
    // The name was typed with spaces around it and is stored trimmed, as Office.
    dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    Fixture.idle();

    List<GeoZone> zones = FreeBusySilentMode.getLocationDao().getAll();
    assertEquals(1, zones.size());
    assertEquals("Office", zones.get(0).getName());
    // No radius was chosen, so the place gets 70 m, which is also the radius of the circle drawn.
    assertEquals(70, zones.get(0).getRadius());
    assertEquals("Office", MapsFragment.googleMap.markers.get(0).getTitle());
    assertEquals(70.0, MapsFragment.googleMap.circles.get(0).getRadius(), 0.0);

    MapsFragment map = (MapsFragment) main.getFragmentManager().findFragmentByTag("MapsTag");
    // The list takes the map's place under the MapsTag tag, which is why a LocationsFragment is
    // looked up under that tag below.
    map.onOptionsItemSelected(new RoboMenuItem(R.id.menu_location_view));
    Fixture.idle();
    ListView list = (ListView) main.findViewById(R.id.location_list_view);
    View row = list.getAdapter().getView(0, null, list);
    assertEquals("Office", ((TextView) row.findViewById(R.id.location_name)).getText());

    // Back on the map, the saved places are drawn again from the database.
    ((LocationsFragment) main.getFragmentManager().findFragmentByTag("MapsTag"))
        .onOptionsItemSelected(new RoboMenuItem(R.id.menu_map_view));
    Fixture.idle();
    // After switching back, exactly one circle is drawn, and its marker sits at the zone's
    // latitude.
    assertEquals(1, MapsFragment.googleMap.circles.size());
    assertEquals(LAT, MapsFragment.googleMap.markers.get(0).getPosition().latitude, 0.0);
  }

  @Test
  public void withTheLocationOptionOffTheMapTabShowsANoticeThatOpensSettings() {
    prefs().putBoolean("pref_enable_map", false).commit();
    Activity main = openMapTab();
    main.findViewById(R.id.no_map_status).performClick();
    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(SettingsActivity.class.getName(), next.getComponent().getClassName());
  }

  private void deliver(Location location) {
    shadowOf(locationManager()).simulateLocation(location);
    // A delivered fix must start LocationService. Robolectric only records that start, so the
    // service is created and given the intent here.
    Intent started = shadowOf(Fixture.app()).getNextStartedService();
    assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
    Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
  }

  @Test
  public void fixesReachTheTrackerAndAPlaceNearbySilences() {
    zone("Office", 70);
    // With the map option on, this refresh starts the location updates that deliver relies on.
    new RefreshRunnable(null).run();

    // 0.0002° of latitude is about 22 m (0.0002 × 111,195), inside the 70 m zone, so one zone is
    // nearby and the ringer goes silent.
    deliver(fix(LAT + 0.0002, LNG, 1000));
    assertEquals(1, FreeBusySilentMode.getNearbyZoneCount());
    assertEquals(AudioManager.RINGER_MODE_SILENT, audio().getRingerMode());

    // 0.01° is about 1,112 m, outside the zone, so the count falls to 0 and the ringer returns to
    // normal.
    deliver(fix(LAT + 0.01, LNG, 100000));
    assertEquals(0, FreeBusySilentMode.getNearbyZoneCount());
    assertEquals(AudioManager.RINGER_MODE_NORMAL, audio().getRingerMode());
  }

  @Test
  public void zonesCountOnlyWhenTheFixIsStrictlyInsideAndTheOptionIsOn() {
    zone("Office", 100);
    // A zone with radius 0 never counts, since a fix must lie strictly inside.
    zone("Home", 0);
    LocationTracker tracker = FreeBusySilentMode.getLocationTracker();
    Location centre = fix(LAT, LNG, 0);
    tracker.updateLocation(centre);
    assertEquals(1, FreeBusySilentMode.getNearbyZoneCount());

    // About 111,195 m to a degree of latitude.
    tracker.updateLocation(fix(LAT + 99.0 / 111195, LNG, 0));
    // 99 m from the centre is inside the 100 m zone; the 101 m fix below is outside it.
    assertEquals(1, FreeBusySilentMode.getNearbyZoneCount());
    tracker.updateLocation(fix(LAT + 101.0 / 111195, LNG, 0));
    assertEquals(0, FreeBusySilentMode.getNearbyZoneCount());

    prefs().putBoolean("pref_enable_map", false).commit();
    tracker.updateLocation(centre);
    // With the option off, not even the centre counts.
    assertEquals(0, FreeBusySilentMode.getNearbyZoneCount());
  }

  @Test
  public void turningTrackingOffResetsTheCount() {
    zone("Office", 70);
    FreeBusySilentMode.getLocationTracker().updateLocation(fix(LAT, LNG, 0));
    assertEquals(AudioManager.RINGER_MODE_SILENT, audio().getRingerMode());
    prefs().putBoolean("pref_enable_map", false).commit();
    // The refresh that finds the option off resets the count and restores the ringer.
    new RefreshRunnable(null).run();
    assertEquals(0, FreeBusySilentMode.getNearbyZoneCount());
    assertEquals(AudioManager.RINGER_MODE_NORMAL, audio().getRingerMode());
  }

  @Test
  public void trackingOffStopsUpdatesAndALostConnectionIsMadeAgain() {
    zone("Office", 70);
    new RefreshRunnable(null).run();
    prefs().putBoolean("pref_enable_map", false).commit();
    new RefreshRunnable(null).run();
    shadowOf(locationManager()).simulateLocation(fix(LAT, LNG, 1000));
    // Updates were removed, so a fix starts no service.
    assertNull(shadowOf(Fixture.app()).getNextStartedService());

    prefs().putBoolean("pref_enable_map", true).commit();
    new RefreshRunnable(null).run();
    FreeBusySilentMode.getLocationTracker().a_();
    new RefreshRunnable(null).run();
    // After a_ and another refresh with the option on, a fix delivered through the service still
    // counts the zone.
    deliver(fix(LAT, LNG, 2000));
    assertEquals(1, FreeBusySilentMode.getNearbyZoneCount());
  }

  @Test
  public void radiusChoicesSetTheRadiusOrRemoveThePlace() {
    zone("Office", 70);
    Activity main = openMapTab();
    ((MapsFragment) main.getFragmentManager().findFragmentByTag("MapsTag"))
        .onOptionsItemSelected(new RoboMenuItem(R.id.menu_location_view));
    Fixture.idle();
    ListView list = (ListView) main.findViewById(R.id.location_list_view);
    // Choices 0 to 3 set 35, 70, 150 and 0 m, and choice 4 removes the place.
    long[] expected = {35, 70, 150, 0};
    for (int choice = 0; choice < expected.length; choice++) {
      // A fresh row is built each round, so the click acts on the zone as it is now stored.
      list.getAdapter().getView(0, null, list).findViewById(R.id.location_radius).performClick();
      shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
      assertEquals(expected[choice], ((GeoZone) FreeBusySilentMode.getLocationDao().getAll().get(0)).getRadius());
    }
    list.getAdapter().getView(0, null, list).findViewById(R.id.location_radius).performClick();
    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
    assertTrue(FreeBusySilentMode.getLocationDao().getAll().isEmpty());
    assertEquals(0, list.getAdapter().getCount());

    // Leaving the tab closes the list's cursor.
    LocationsFragment places = (LocationsFragment) main.getFragmentManager().findFragmentByTag("MapsTag");
    main.getActionBar().setSelectedNavigationItem(0);
    Fixture.idle();
    // cursor is the fragment's own field, and switching to tab 0 must have closed it.
    assertTrue(places.cursor.isClosed());
  }
}
