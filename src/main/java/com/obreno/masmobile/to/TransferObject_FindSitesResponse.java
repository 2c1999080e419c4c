/*
 * Carries one site record as eighteen string fields, all filled at once by the constructor and
 * afterwards readable and replaceable through getters and setters. An error message slot,
 * strErrMsg, travels in the same object as the site data. Numbers and dates stay as raw strings,
 * and nothing here parses or validates them.
 */
package com.obreno.masmobile.to;

public class TransferObject_FindSitesResponse {

    protected String csNo;
    protected String siteName;
    protected String siteNo;
    protected String systemNo;
    protected String siteAddr1;
    protected String siteAddr2;
    protected String streetNo;
    protected String streetName;
    protected String cityName;
    protected String stateId;
    protected String phone1;
    protected String zipCode;
    protected String countryName;
    protected String seqno;
    /**
     * Exposed as getErrMsg and setErrMsg rather than under its field name.
     */
    protected String strErrMsg;
    /**
     * Like expire_date and testcat_id, this is kept as an unparsed string. Any numeric or date
     * conversion is up to the code that reads it.
     */
    protected String testcat_secs;

    protected String expire_date;
    protected String testcat_id;


    /**
     * Parameter order differs from field order. After siteName come streetNo, streetName,
     * countryName, cityName, stateId, zipCode and phone1, then systemNo, siteNo, the two address
     * lines, seqno, strErrMsg, expire_date and testcat_id, with testcat_secs last. With eighteen
     * String parameters, a misplaced argument compiles and lands in the wrong field, so check call
     * sites against this list and not against the field declarations.
     */
    public TransferObject_FindSitesResponse(String csNo, String siteName, String streetNo, String streetName, String countryName, String cityName, String stateId, String zipCode, String phone1, String systemNo, String siteNo, String siteAddr1, String siteAddr2, String seqno, String strErrMsg, String expire_date, String testcat_id,String testcat_secs) {
        // The assignments follow neither order. Each one copies a parameter to the field of the
        // same name, so their sequence has no effect.
        this.cityName = cityName;
        this.testcat_secs = testcat_secs;
        this.siteAddr1 = siteAddr1;
        this.expire_date = expire_date;
        this.countryName = countryName;
        this.testcat_id = testcat_id;
        this.csNo = csNo;
        this.phone1 = phone1;
        this.siteName = siteName;
        this.siteNo = siteNo;
        this.stateId = stateId;
        this.streetName = streetName;
        this.streetNo = streetNo;
        this.zipCode = zipCode;
        this.systemNo = systemNo;
        this.seqno = seqno;
        this.strErrMsg = strErrMsg;
        this.siteAddr2 = siteAddr2;
    }

    public String getTestcat_secs() {
        return testcat_secs;
    }

    public void setTestcat_secs(String testcat_secs) {
        this.testcat_secs = testcat_secs;
    }

    public String getTestcat_id() {
        return testcat_id;
    }

    public void setTestcat_id(String testcat_id) {
        this.testcat_id = testcat_id;
    }

    public String getExpire_date() {
        return expire_date;
    }

    public void setExpire_date(String expire_date) {
        this.expire_date = expire_date;
    }

    public String getSiteAddr2() { return siteAddr2; }

    public void setSiteAddr2(String siteAddr2) { this.siteAddr2 = siteAddr2; }

    /**
     * Because the getter is named getErrMsg, JavaBeans-style tooling sees this property as errMsg
     * rather than strErrMsg.
     */
    public String getErrMsg() {
        return strErrMsg;
    }

    public void setErrMsg(String strErrMsg) {
        this.strErrMsg = strErrMsg;
    }

    public String getSeqno() {
        return seqno;
    }

    public void setSeqno(String seqno) {
        this.seqno = seqno;
    }

    public String getCsNo() {
        return csNo;
    }

    public void setCsNo(String csNo) {
        this.csNo = csNo;
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }

    public String getSiteAddr1() {
        return siteAddr1;
    }

    public void setSiteAddr1(String siteAddr1) {
        this.siteAddr1 = siteAddr1;
    }

    public String getStreetNo() {
        return streetNo;
    }

    public void setStreetNo(String streetNo) {
        this.streetNo = streetNo;
    }

    public String getStreetName() {
        return streetName;
    }

    public void setStreetName(String streetName) {
        this.streetName = streetName;
    }

    public String getCountryName() {
        return countryName;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getStateId() {
        return stateId;
    }

    public void setStateId(String stateId) {
        this.stateId = stateId;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getPhone1() {
        return phone1;
    }

    public void setPhone1(String phone1) {
        this.phone1 = phone1;
    }

    public String getSystemNo() {
        return systemNo;
    }

    public void setSystemNo(String systemNo) {
        this.systemNo = systemNo;
    }

    public String getSiteNo() {
        return siteNo;
    }

    public void setSiteNo(String siteNo) {
        this.siteNo = siteNo;
    }
}
