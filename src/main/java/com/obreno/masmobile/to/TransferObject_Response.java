/*
 * Serves as one envelope for a result. It has a status slot plus one slot each for a login result,
 * a single site, a site list, a zone list, a contact list and an event list. With no declared
 * constructor, every slot starts null and is filled only by its setter, so a reader must handle
 * null for any part that was not set. The list wrappers it holds create their inner lists on
 * demand.
 */
package com.obreno.masmobile.to;

public class TransferObject_Response {

    /**
     * These field names start with a capital letter. The setters assign them without this, which
     * works only because each parameter name differs from its field in case.
     */
    private TransferObject_LoginResponse LoginResponse;
    private TransferObject_ResponseStatus ResponseStatus;
    private TransferObject_FindSitesResponseList FindSitesResponseList;
    private TransferObject_ZoneList ZonesList;
    private TransferObject_FindSitesResponse FindSitesResponse;
    private TransferObject_ContactsList ContactsList;
    private TransferObject_EventDetailsList EventDetailsList;

    public TransferObject_FindSitesResponseList getFindSitesResponseList() {
        return FindSitesResponseList;
    }

    public TransferObject_LoginResponse getLoginResponse() {
        return LoginResponse;
    }

    public void setFindSitesResponseList(TransferObject_FindSitesResponseList findSitesResponseList) {
        FindSitesResponseList = findSitesResponseList;
    }

    public void setLoginResponse(TransferObject_LoginResponse loginResponse) {
        LoginResponse = loginResponse;
    }

    public TransferObject_ResponseStatus getResponseStatus() {
        return ResponseStatus;
    }

    public void setResponseStatus(TransferObject_ResponseStatus responseStatus) {
        ResponseStatus = responseStatus;
    }

    public TransferObject_FindSitesResponse getFindSitesResponse() {
        return FindSitesResponse;
    }

    public void setFindSitesResponse(TransferObject_FindSitesResponse findSitesResponse) {
        FindSitesResponse = findSitesResponse;
    }

    public TransferObject_ZoneList getZonesList() {
        return ZonesList;
    }

    public void setZonesList(TransferObject_ZoneList zonesList) {
        ZonesList = zonesList;
    }

    public TransferObject_ContactsList getContactsList() {
        return ContactsList;
    }

    public void setContactsList(TransferObject_ContactsList contactsList) {
        ContactsList = contactsList;
    }

    public TransferObject_EventDetailsList getEventDetailsList() {
        return EventDetailsList;
    }

    public void setEventDetailsList(TransferObject_EventDetailsList eventDetailsList) {
        EventDetailsList = eventDetailsList;
    }
}
