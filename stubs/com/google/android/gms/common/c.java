// Stand-in for the Play services connection callbacks: a(Bundle) once connected, a_() when the
// connection is lost.
package com.google.android.gms.common;

import android.os.Bundle;

public interface c {
  void a(Bundle bundle);

  void a_();
}
