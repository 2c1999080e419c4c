/*
 * Wraps a list of site records. The getter creates the list empty on first call and returns that
 * same live list afterwards, so additions made through it persist.
 */
package com.obreno.masmobile.to;

import java.util.ArrayList;
import java.util.List;

public class TransferObject_FindSitesResponseList {
    protected List<TransferObject_FindSitesResponse> lstTransferObject_FindSitesResponse;

    public List<TransferObject_FindSitesResponse> getTransferObject_FindSitesResponse() {
        if (lstTransferObject_FindSitesResponse == null) {
            lstTransferObject_FindSitesResponse = new ArrayList();
        }
        return this.lstTransferObject_FindSitesResponse;
    }
}
