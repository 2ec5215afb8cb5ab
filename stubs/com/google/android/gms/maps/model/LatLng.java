// Stand-in for a map point: b is the latitude, c the longitude.
package com.google.android.gms.maps.model;

public class LatLng {
  public final double b;
  public final double c;

  public LatLng(double latitude, double longitude) {
    this.b = latitude;
    this.c = longitude;
  }
}
