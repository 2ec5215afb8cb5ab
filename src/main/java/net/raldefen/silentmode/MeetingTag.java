/*
 * Per-row data on the silence button, read by SilenceClickListener.
 */
package net.raldefen.silentmode;

class MeetingTag {
    String ringProfile;
    Long meetingId;
    Long endTime;
}
