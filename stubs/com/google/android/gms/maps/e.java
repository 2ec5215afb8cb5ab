// Stand-in for the maps long-press listener: a(LatLng) gets the pressed point.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public interface e {
  void a(LatLng latLng);
}
