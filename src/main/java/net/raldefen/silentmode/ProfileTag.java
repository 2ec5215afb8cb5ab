/*
 * Tag on a profile button holding the calendar id and its current profile.
 */
package net.raldefen.silentmode;

class ProfileTag {
    String profile;
    Long calendarId;
}
