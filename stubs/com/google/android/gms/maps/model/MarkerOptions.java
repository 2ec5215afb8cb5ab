// Stand-in for a map marker's options: position(LatLng) or a(LatLng), and a(String) its title.
package com.google.android.gms.maps.model;

public class MarkerOptions {
  public LatLng position;
  public String title;

  public MarkerOptions position(LatLng position) {
    this.position = position;
    return this;
  }

  public MarkerOptions a(LatLng position) {
    return position(position);
  }

  public MarkerOptions a(String title) {
    this.title = title;
    return this;
  }
}
