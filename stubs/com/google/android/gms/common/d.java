// Stand-in for the Play services listener told of a failed connection.
package com.google.android.gms.common;

public interface d {
  void a(ConnectionResult result);
}
