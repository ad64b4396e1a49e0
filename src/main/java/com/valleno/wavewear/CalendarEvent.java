/*
 * Text fields default to empty strings and times to zero, so a new event has no null fields.
 */
package com.valleno.wavewear;

/**
 * One calendar event found or written by a command (fs_calendar_last_found / _written). Times are
 * epoch milliseconds.
 */
public class CalendarEvent {
    public String title = "";
    public String description = "";
    public String eventLocation = "";
    public long beginTime = 0;
    public long endTime = 0;
}
