package net.raldefen.fbs.model;

/**
 * Circular area used for nearby-zone counting and map circles.
 */
public class GeoZone {
  private long id;
  private String name;
  /**
   * Only labels the Location built for the distance check.
   */
  private String provider;
  private double latitude;
  private double longitude;
  /**
   * Metres. It is compared with Location.distanceTo and passed to CircleOptions.radius.
   */
  private long radius;

  public String getProvider() {
    return provider;
  }

  public void setLatitude(double latitude) {
    this.latitude = latitude;
  }

  public void setId(long id) {
    this.id = id;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public void setProvider(String provider) {
    this.provider = provider;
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
