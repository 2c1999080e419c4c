/*
 * Bundles the inputs for a login: a service address with its own user name and password, plus a
 * separate MAS user name and password. All five are set together by the constructor and can be
 * read or replaced through plain accessors. Nothing here validates, trims or masks them.
 */
package com.obreno.masmobile.to;

public class TransferObject_LoginRequest {

    protected String strServiceURL;
    protected String strServiceUserName;
    protected String strServicePassword;
    protected String strMASUserName;
    protected String strMASPassword;


    /**
     * Argument order is URL, service user, service password, MAS user, MAS password. All are
     * Strings, so a swapped pair compiles unnoticed.
     */
    public TransferObject_LoginRequest(String strServiceURL, String strServiceUserName, String strServicePassword, String strMASUserName, String strMASPassword){
        this.strServiceURL = strServiceURL;
        this.strServiceUserName = strServiceUserName;
        this.strServicePassword = strServicePassword;
        this.strMASUserName = strMASUserName;
        this.strMASPassword = strMASPassword;
    }



    public void setStrMASPassword(String strMASPassword) {
        this.strMASPassword = strMASPassword;
    }

    public void setStrMASUserName(String strMASUserName) {
        this.strMASUserName = strMASUserName;
    }

    public void setStrServicePassword(String strServicePassword) {
        this.strServicePassword = strServicePassword;
    }

    public void setStrServiceURL(String strServiceURL) {
        this.strServiceURL = strServiceURL;
    }

    public void setStrServiceUserName(String strServiceUserName) {
        this.strServiceUserName = strServiceUserName;
    }

    public String getStrMASPassword() {
        return strMASPassword;
    }

    public String getStrMASUserName() {
        return strMASUserName;
    }

    public String getStrServicePassword() {
        return strServicePassword;
    }

    public String getStrServiceURL() {
        return strServiceURL;
    }

    public String getStrServiceUserName() {
        return strServiceUserName;
    }

}
