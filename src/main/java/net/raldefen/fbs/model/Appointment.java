/*
 * Holds one calendar event as the event DAO and sync code exchange it: ids, subject, organizer,
 * start and end, an all-day flag, an availability code and a ring profile name, each set and read
 * through plain accessors.
 */
package net.raldefen.fbs.model;

import java.util.Date;

public class Appointment {
  /**
   * Key under which CalendarSync saves and deletes the event and matches it against the ids
   * already stored.
   */
  private long id;
  private long calendarId;
  private String subject;
  private String organizer;
  private String ringProfile;
  private Date start;
  private Date end;
  private boolean allDay;
  /**
   * ProfileUpdateTask leaves events whose value is exactly 1 out of a profile change; any other
   * value, including the default 0, receives the new profile.
   */
  private int availability;

  public long getId() {
    return id;
  }

  public void setAvailability(int availability) {
    this.availability = availability;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setSubject(String subject) {
    this.subject = subject;
  }

  public void setStart(Date start) {
    this.start = start;
  }

  public void setAllDay(boolean allDay) {
    this.allDay = allDay;
  }

  public long getCalendarId() {
    return calendarId;
  }

  public void setCalendarId(long calendarId) {
    this.calendarId = calendarId;
  }

  public void setRingProfile(String ringProfile) {
    this.ringProfile = ringProfile;
  }

  public void setEnd(Date end) {
    this.end = end;
  }

  public String getSubject() {
    return subject;
  }

  public void setOrganizer(String organizer) {
    this.organizer = organizer;
  }

  public String getRingProfile() {
    return ringProfile;
  }

  public String getOrganizer() {
    return organizer;
  }

  /**
   * Returns the stored Date itself, as getEnd does, so changing the returned object changes this
   * event.
   */
  public Date getStart() {
    return start;
  }

  public Date getEnd() {
    return end;
  }

  public boolean isAllDay() {
    return allDay;
  }

  public int getAvailability() {
    return availability;
  }

  @Override
  public String toString() {
    // Debug text. ringProfile, calendarId and allDay are left out.
    StringBuilder strBuilder = new StringBuilder();
    strBuilder.append("[id:").append(id);
    strBuilder.append(",subject:").append(subject).append(",start:").append(start).append(",end:").append(end);
    strBuilder.append(",organizer:").append(organizer);
    strBuilder.append(",availability:").append(availability);
    return strBuilder.toString();
  }
}
