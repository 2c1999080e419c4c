/*
 * Wraps a list of zones. The getter creates the list empty on first call, so callers get the same
 * live list each time and never null.
 */
package com.obreno.masmobile.to;

import java.util.ArrayList;
import java.util.List;

public class TransferObject_ZoneList {

    protected List<TransferObject_Zone> lstTransferObject_Zone;

    public List<TransferObject_Zone> getTransferObject_Zones() {
        if (lstTransferObject_Zone == null) {
            lstTransferObject_Zone = new ArrayList();
        }
        return this.lstTransferObject_Zone;
    }

}
