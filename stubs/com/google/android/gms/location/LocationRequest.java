// Stand-in for the Play services location request: a priority and an update interval.
package com.google.android.gms.location;

public class LocationRequest {
  /** 100 asks for the most accurate fixes; other priorities settle for the network's. */
  int priority = 102;
  long interval = 60 * 60 * 1000L;

  public static LocationRequest a() {
    return new LocationRequest();
  }

  public LocationRequest a(int priority) {
    this.priority = priority;
    return this;
  }

  public LocationRequest a(long interval) {
    this.interval = interval;
    return this;
  }
}
