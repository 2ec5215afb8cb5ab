/*
 * Carries one calendar's settings: its calendarId and a separate id, account, owner and display
 * names, colour, a ringer profile name and a selected flag that decides how CalendarSync treats
 * its events.
 */
package net.raldefen.fbs.model;

public class CalendarInfo {
  /**
   * Key used to fetch, purge and reconcile the calendar's events; PurgeTask leaves the calendar
   * whose value is -1 in place.
   */
  private long calendarId;
  private String accountName;
  private String ringProfile;
  private String displayName;
  private String ownerAccount;
  private String ifbId;
  /**
   * When true, syncCalendar saves queried events and deletes stale ones; when false it deletes the
   * events the query returns.
   */
  private boolean selected;
  private int color;
  private long id;

  public long getId() {
    return id;
  }

  public void setColor(int color) {
    this.color = color;
  }

  public void setId(long id) {
    this.id = id;
  }

  public void setRingProfile(String ringProfile) {
    this.ringProfile = ringProfile;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

  public long getCalendarId() {
    return calendarId;
  }

  public void setCalendarId(long calendarId) {
    this.calendarId = calendarId;
  }

  public void setAccountName(String accountName) {
    this.accountName = accountName;
  }

  public String getRingProfile() {
    return ringProfile;
  }

  public void setDisplayName(String displayName) {
    this.displayName = displayName;
  }

  public String getAccountName() {
    return accountName;
  }

  public void setOwnerAccount(String ownerAccount) {
    this.ownerAccount = ownerAccount;
  }

  public String getDisplayName() {
    return displayName;
  }

  public void setIfbId(String ifbId) {
    this.ifbId = ifbId;
  }

  public String getOwnerAccount() {
    return ownerAccount;
  }

  public boolean isSelected() {
    return selected;
  }

  public int getColor() {
    return color;
  }
}
