/*
 * Wraps one list of contact entries. The getter creates the list empty on first access, so it
 * never returns null and callers can add to it directly.
 */
package com.obreno.masmobile.to;

import java.util.ArrayList;
import java.util.List;

public class TransferObject_ContactsList {
    protected List<TransferObject_Contacts> lstTransferObject_Contacts;

    public List<TransferObject_Contacts> getTransferObject_Contacts() {
        if (lstTransferObject_Contacts == null) {
            lstTransferObject_Contacts = new ArrayList();
        }
        return this.lstTransferObject_Contacts;
    }
}
