/*
 * Pairs a status string with a message string. Both are public fields as well as having getters
 * and setters, so code can bypass the accessors, and nothing limits which status values appear.
 */
package com.obreno.masmobile.to;

public class TransferObject_ResponseStatus {

    public String RESPONSE_STATUS;
    public String RESPONSE_MESSAGE;

    public TransferObject_ResponseStatus(String RESPONSE_STATUS, String RESPONSE_MESSAGE) {
        this.RESPONSE_MESSAGE = RESPONSE_MESSAGE;
        this.RESPONSE_STATUS = RESPONSE_STATUS;
    }

    public String getRESPONSE_MESSAGE() {
        return RESPONSE_MESSAGE;
    }

    public String getRESPONSE_STATUS() {
        return RESPONSE_STATUS;
    }

    public void setRESPONSE_MESSAGE(String RESPONSE_MESSAGE) {
        this.RESPONSE_MESSAGE = RESPONSE_MESSAGE;
    }

    public void setRESPONSE_STATUS(String RESPONSE_STATUS) {
        this.RESPONSE_STATUS = RESPONSE_STATUS;
    }
}
