/*
 * Keeps the last known device location and turns it into a count of GeoZones that contain it,
 * published through setNearbyZoneCount and then refreshStatus. The constructor prepares a
 * LocationClient and a PendingIntent aimed at LocationService. a(Bundle) requests updates every 40
 * seconds through that intent, and updateLocation takes each new fix. toggleTracking follows the
 * map setting.
 */
package net.raldefen.fbs.sync;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.location.LocationClient;
import com.google.android.gms.location.LocationRequest;

import java.util.List;

import net.raldefen.silentmode.FreeBusySilentMode;
import net.raldefen.silentmode.LocationService;
import net.raldefen.silentmode.SettingsStore;
import net.raldefen.fbs.model.GeoZone;

public class LocationTracker implements com.google.android.gms.common.c, com.google.android.gms.common.d {
  private Context         context;
  private Location        lastLocation;
  private LocationClient  locationClient;
  private PendingIntent   pendingIntent;

  public LocationTracker(Context context) {
    this.context = context;
    locationClient = new LocationClient(this.context, this, this);

    Intent intent = new Intent(this.context, LocationService.class);
    // Request code 0 with FLAG_UPDATE_CURRENT means the same intent built again yields a matching
    // PendingIntent, with its extras replaced.
    pendingIntent = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
  }

  public void updateLocation(Location loc) {
    // Replaces lastLocation before recounting, since updateNearbyCount reads the field rather than
    // a parameter.
    lastLocation = loc;
    updateNearbyCount();
  }

  @Override
  public void a(Bundle bundle) {
    if (locationClient.d()) {
      LocationRequest locRequest = LocationRequest.create();
      // Balanced-power priority, 40 second interval
      locRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
      locRequest.setInterval(40 * 1000L);
      // lastLocation is seeded here without recounting zones, so the count waits for
      // updateLocation or toggleTracking.
      lastLocation = locationClient.a();
      locationClient.requestLocationUpdates(locRequest, pendingIntent);
    }
  }

  @Override
  public void a(ConnectionResult result) {

  }

  @Override
  public void a_() {
    locationClient = null;
  }

  public Location getLastLocation() {
    return lastLocation;
  }

  public void updateNearbyCount() {
    // The count stays 0 when the map option is off or no location is known yet. It is
    // published either way.
    long count = 0;

    if (SettingsStore.getInstance().isMapEnabled() && null != lastLocation) {
      List<GeoZone> zones = FreeBusySilentMode.getLocationDao().getAll();
      for (GeoZone zone : zones) {
        Location zoneLoc = new Location(zone.getName());
        zoneLoc.setLatitude(zone.getLatitude());
        zoneLoc.setLongitude(zone.getLongitude());
        zoneLoc.setTime(System.currentTimeMillis());

        // distanceTo gives metres and the test is strict: with a 70 m radius, 69.9 m counts and
        // 70.0 m does not.
        if (lastLocation.distanceTo(zoneLoc) < zone.getRadius()) {
          ++count;
        }
      }
    }

    FreeBusySilentMode.setNearbyZoneCount(count);
    FreeBusySilentMode.refreshStatus();
  }

  public void toggleTracking() {
    SettingsStore settings = SettingsStore.getInstance();

    // With the map option on, the client (made again after a lost connection) either connects
    // or, once connected, the zones are recounted from its location. When disabled, updates stop
    // and the zone count drops to 0.
    if (settings.isMapEnabled()) {
      if (null == locationClient) {
        locationClient = new LocationClient(context, this, this);
      }
      // If e() is true while d() is false, neither branch runs and this call changes nothing.
      if (!locationClient.d() && !locationClient.e()) {
        locationClient.b();
      }
      else if (locationClient.d()) {
        updateLocation(locationClient.a());
      }
    }
    else {
      if (null != locationClient && locationClient.d()) {
        locationClient.removeLocationUpdates(pendingIntent);
        locationClient.c();
      }

      // The count is reset even when no client exists, so the published count is 0 whenever the
      // map option is off.
      FreeBusySilentMode.setNearbyZoneCount(0);
      FreeBusySilentMode.refreshStatus();
    }
  }
}
