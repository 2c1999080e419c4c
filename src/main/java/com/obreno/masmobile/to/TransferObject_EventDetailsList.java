/*
 * Wraps the event records of one result in a list. The getter creates the list empty on first call
 * and returns the same live list afterwards, so additions through it persist.
 */
package com.obreno.masmobile.to;

import java.util.ArrayList;
import java.util.List;

public class TransferObject_EventDetailsList {
    protected List<TransferObject_EventDetails> lstTransferObject_EventDetailsResponse;

    public List<TransferObject_EventDetails> getTransferObject_EventDetails() {
        if (lstTransferObject_EventDetailsResponse == null) {
            lstTransferObject_EventDetailsResponse = new ArrayList();
        }
        return this.lstTransferObject_EventDetailsResponse;
    }
}
