// Stand-in for a map circle's options: centre, radius in metres, a(float) stroke width,
// a(int) stroke colour, b(int) fill colour.
package com.google.android.gms.maps.model;

public class CircleOptions {
  public LatLng center;
  public double radius;
  public float strokeWidth;
  public int strokeColor;
  public int fillColor;

  public CircleOptions center(LatLng center) {
    this.center = center;
    return this;
  }

  public CircleOptions radius(double radius) {
    this.radius = radius;
    return this;
  }

  public CircleOptions a(float width) {
    this.strokeWidth = width;
    return this;
  }

  public CircleOptions a(int color) {
    this.strokeColor = color;
    return this;
  }

  public CircleOptions b(int color) {
    this.fillColor = color;
    return this;
  }
}
