// Stand-in for an ad request; built and handed to AdView, which loads nothing.
package com.google.android.gms.ads;

public class AdRequest {
  public static class Builder {
    public AdRequest build() {
      return new AdRequest();
    }
  }
}
