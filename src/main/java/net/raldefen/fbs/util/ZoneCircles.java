/*
 * Builds Google Maps circle options for a GeoZone, centred on its coordinates with its radius in
 * metres and a fixed stroke width and colours; a null zone gives null.
 */
package net.raldefen.fbs.util;

import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;

import net.raldefen.fbs.model.GeoZone;

public class ZoneCircles {
  public static CircleOptions createCircle(GeoZone zone) {
    CircleOptions circle = null;
    if (null != zone) {
      circle = new CircleOptions();
      circle.center(new LatLng(zone.getLatitude(), zone.getLongitude()));
      circle.radius(zone.getRadius());
      circle.strokeWidth(2.0F);
      circle.strokeColor(0x88DD0000);
      circle.fillColor(0x3FFFFFE0);
    }
    return circle;
  }
}
