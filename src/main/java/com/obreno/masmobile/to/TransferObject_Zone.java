/*
 * Describes one zone as eight strings: zone and event identifiers, descriptions, two flags,
 * comment50 and an alarm group. All eight are set by the constructor, and each has its own getter
 * and setter. The flags are stored as text and never interpreted here.
 */
package com.obreno.masmobile.to;

public class TransferObject_Zone {

    protected String zone_id;
    protected String zonestate_descr;
    protected String event_id;
    protected String event_descr;
    /**
     * alarm_state_flag and restore_reqd_flag stay raw strings. Any check of their values happens
     * in the code that reads them.
     */
    protected String alarm_state_flag;
    protected String restore_reqd_flag;
    protected String comment50;
    protected String alarmGroup;


    /**
     * Parameter order matches field order, with alarmGroup last. All eight are Strings, so swapped
     * arguments compile without warning.
     */
    public TransferObject_Zone(String zone_id, String zonestate_descr, String event_id, String event_descr, String alarm_state_flag, String restore_reqd_flag, String comment50, String alarmGroup){
        this.zone_id = zone_id;
        this.zonestate_descr = zonestate_descr;
        this.event_id = event_id;
        this.event_descr = event_descr;
        this.alarm_state_flag = alarm_state_flag;
        this.restore_reqd_flag = restore_reqd_flag;
        this.comment50 = comment50;
        this.alarmGroup=alarmGroup;

    }

    /**
     * Returns the flag exactly as received, with no conversion to boolean.
     */
    public String getAlarm_state_flag() {
        return alarm_state_flag;
    }

    public String getComment50() {
        return comment50;
    }

    public String getEvent_descr() {
        return event_descr;
    }

    public String getEvent_id() {
        return event_id;
    }

    public String getRestore_reqd_flag() {
        return restore_reqd_flag;
    }

    public String getZone_id() {
        return zone_id;
    }

    public String getZonestate_descr() {
        return zonestate_descr;
    }

    public void setAlarm_state_flag(String alarm_state_flag) {
        this.alarm_state_flag = alarm_state_flag;
    }

    public void setComment50(String comment50) {
        this.comment50 = comment50;
    }

    public void setEvent_descr(String event_descr) {
        this.event_descr = event_descr;
    }

    public void setEvent_id(String event_id) {
        this.event_id = event_id;
    }

    public void setRestore_reqd_flag(String restore_reqd_flag) {
        this.restore_reqd_flag = restore_reqd_flag;
    }

    public void setZone_id(String zone_id) {
        this.zone_id = zone_id;
    }

    public void setZonestate_descr(String zonestate_descr) {
        this.zonestate_descr = zonestate_descr;
    }

    public String getAlarmGroup() {
        return alarmGroup;
    }

    public void setAlarmGroup(String alarmGroup) {
        this.alarmGroup = alarmGroup;
    }
}
