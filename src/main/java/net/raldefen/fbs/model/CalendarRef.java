/*
 * Pairs a numeric id with a name through plain getters and setters.
 */
package net.raldefen.fbs.model;

public class CalendarRef {
  private long id;
  private String name;

  public long getId() {
    return id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return name;
  }
}
