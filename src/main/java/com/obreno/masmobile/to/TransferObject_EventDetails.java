/*
 * Holds one event record as plain strings. The constructor fills nine fields, and every field has
 * a getter and setter. Two date fields exist side by side: event_date is set by the constructor
 * and read through getEvent_Date, while eventDate starts null and changes only through
 * setEventDate.
 */
package com.obreno.masmobile.to;

public class TransferObject_EventDetails implements Comparable<TransferObject_EventDetails>{


    protected String event_date;
    /**
     * Separate from event_date. The constructor leaves it null, so getEventDate returns null until
     * setEventDate is called.
     */
    protected String eventDate;
    protected String zone_id;
    protected String zonestate_descr;
    protected String event;
    protected String area;
    protected String comment;
    private String comment_location;
    private String user_name;
    private String user_id;




    /**
     * Arguments arrive with user_id before user_name. Both are String, so swapping them at a call
     * site compiles without warning and fills the wrong fields.
     */
    public TransferObject_EventDetails(String event_date, String zone_id, String zonestate_descr, String event, String area, String comment, String comment_location, String user_id, String user_name) {
        this.event_date = event_date;
        this.zone_id = zone_id;
        this.zonestate_descr = zonestate_descr;
        this.event = event;
        this.area = area;
        this.comment = comment;
        this.comment_location = comment_location;
        this.user_name = user_name;
        this.user_id = user_id;
    }

    public String getComment_location() {
        return comment_location;
    }

    public void setComment_location(String comment_location) {
        this.comment_location = comment_location;
    }

    public String getUser_name() { return user_name; }

    public void setUser_name(String user_name) { this.user_name = user_name; }

    public String getUser_id() { return user_id; }

    public void setUser_id(String user_id) { this.user_id = user_id; }

    /**
     * Returns the constructor-supplied event_date, not eventDate. The two getter names differ only
     * in case and an underscore, so pick the right one deliberately.
     */
    public String getEvent_Date() {
        return event_date;
    }

    public void setEvent_Date(String event_date) {
        this.event_date = event_date;
    }

    public String getEventDate() {
        return eventDate;
    }

    public void setEventDate(String eventDate) {
        this.eventDate = eventDate;
    }

    public String getZoneID() {
        return zone_id;
    }

    public void setZoneID(String zone_id) {
        this.zone_id = zone_id;
    }

    public String getZoneStateDescr() {
        return zonestate_descr;
    }

    public void setZoneStateDescr(String zonestate_descr) {
        this.zonestate_descr = zonestate_descr;
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getArea() { return area; }

    public void setArea(String area) { this.area = area; }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    @Override
    public int compareTo(TransferObject_EventDetails o) {
        return 1 ;
    }
}
