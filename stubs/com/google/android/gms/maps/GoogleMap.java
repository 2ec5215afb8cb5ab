// Stand-in for the map: no tiles are drawn; it keeps the circles, markers, camera and long-press
// listener it is given, and b() clears the circles and markers.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
  public final List<CircleOptions> circles = new ArrayList<CircleOptions>();
  public final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
  public CameraUpdate camera;
  public e longPressListener;
  public boolean myLocationEnabled;

  public void a(CameraUpdate update) {
    camera = update;
  }

  public void a(boolean enabled) {
    myLocationEnabled = enabled;
  }

  public void a(e listener) {
    longPressListener = listener;
  }

  public void b() {
    circles.clear();
    markers.clear();
  }

  /**
   * Returns nothing and draws nothing; the real map returns a Circle here and a Marker from
   * addMarker.
   */
  public void addCircle(CircleOptions circle) {
    circles.add(circle);
  }

  public void addMarker(MarkerOptions marker) {
    markers.add(marker);
  }
}
