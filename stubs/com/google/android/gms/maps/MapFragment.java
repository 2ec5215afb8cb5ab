// Stand-in for the map fragment: a plain empty view, and getMap() gives its map.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class MapFragment extends Fragment {
  private final GoogleMap map = new GoogleMap();

  /**
   * Never null, even before onCreateView; the real getMap() can return null then.
   */
  public GoogleMap getMap() {
    return map;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return new View(getActivity());
  }
}
