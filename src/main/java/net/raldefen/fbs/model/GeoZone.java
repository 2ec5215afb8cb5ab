/*
 * A named circular zone: a centre latitude and longitude in degrees and a radius in metres, which
 * LocationTracker tests against the device location and ZoneCircles draws.
 */
package net.raldefen.fbs.model;

public class GeoZone {
  private long id;
  private String locality;
  /**
   * Also labels the Location built for the distance check.
   */
  private String name;
  private double latitude;
  private double longitude;
  /**
   * The device counts as inside only when its distance is strictly below this, so a radius of 0
   * never matches.
   */
  private long radius;

  public String getName() {
    return name;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getLocality() {
    return locality;
  }

  public void setLocality(String locality) {
    this.locality = locality;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setLongitude(double longitude) {
    this.longitude = longitude;
  }

  public void setRadius(long radius) {
    this.radius = radius;
  }

  public double getLatitude() {
    return latitude;
  }

  public double getLongitude() {
    return longitude;
  }

  public long getRadius() {
    return radius;
  }
}
