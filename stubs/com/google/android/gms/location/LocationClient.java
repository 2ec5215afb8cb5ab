// Stand-in for the Play services location client. It hands on to the platform's LocationManager:
// b() connects and calls back a(Bundle), c() disconnects, d() and e() tell connected and
// connecting, a() gives the last known location, and updates go to the given PendingIntent.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.c;
import com.google.android.gms.common.d;

public class LocationClient {
  private final LocationManager manager;
  private final c callbacks;
  private boolean connected;

  /**
   * failureListener is dropped, so no connection failure is ever reported.
   */
  public LocationClient(Context context, c callbacks, d failureListener) {
    this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    this.callbacks = callbacks;
  }

  /**
   * Connects at once and calls back on the caller's thread with a null Bundle; the real client
   * connects asynchronously.
   */
  public void b() {
    connected = true;
    callbacks.a(null);
  }

  public void c() {
    connected = false;
  }

  public boolean d() {
    return connected;
  }

  /**
   * Always false here.
   */
  public boolean e() {
    return false;
  }

  /** The newest fix any provider knows, or null. */
  public Location a() {
    Location best = null;
    for (String provider : manager.getAllProviders()) {
      Location loc = manager.getLastKnownLocation(provider);
      if (loc != null && (best == null || loc.getTime() > best.getTime())) {
        best = loc;
      }
    }
    return best;
  }

  public void requestLocationUpdates(LocationRequest request, PendingIntent intent) {
    String provider = request.getPriority() == LocationRequest.PRIORITY_HIGH_ACCURACY
        ? LocationManager.GPS_PROVIDER
        : LocationManager.NETWORK_PROVIDER;
    manager.requestLocationUpdates(provider, request.getInterval(), 0f, intent);
  }

  public void removeLocationUpdates(PendingIntent intent) {
    manager.removeUpdates(intent);
  }
}
