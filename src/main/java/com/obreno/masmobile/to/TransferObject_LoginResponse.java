/*
 * Holds the result of a login. A sequence number and password are supplied at construction;
 * session details and a set of showTotal display settings are then filled in one by one through
 * setters. Every value is a String, including those that read like flags, and no method here
 * interprets them. Readers must expect null in any field whose setter has not yet run.
 */
package com.obreno.masmobile.to;

public class TransferObject_LoginResponse {

    /**
     * Like every field except loginSeqno and password, this starts null and stays null until its
     * setter is called.
     */
    protected String loginContext;
    protected String loginSeqno;
    protected String secGroup;
    protected String empNo;
    protected String secUser;
    protected String contactNo;
    protected String allowLoginAdmin;
    /**
     * The eleven showTotal fields, from showTotalClct through showTotalServiceJobs, each hold a
     * raw string that this class never parses.
     */
    protected String showTotalClct;
    protected String showTotalOnTest;
    protected String showTotalOOS;
    protected String showTotalSVC;
    protected String showTotalSys;
    protected String showTotalPend;
    protected String showTotalAlarmStat;
    protected String showTotalOCStat;
    protected String showTotalRecurRev;
    protected String showTotal24Alarm;
    protected String showTotalServiceJobs;
    /**
     * Kept only as text. This class never applies it to any date value.
     */
    protected String userDateFormat;
    protected String password;

    /**
     * Only the sequence number and password are taken here. They are stored through setLoginSeqno
     * and setPassword rather than by direct assignment, so a subclass that overrides either setter
     * changes what construction stores. The explicit super() adds nothing beyond what Java does
     * implicitly.
     */
    public TransferObject_LoginResponse(String loginSeqNo, String password){
        super();
        this.setLoginSeqno(loginSeqNo);
        this.setPassword(password);

    }

    public String getShowTotalServiceJobs() {
        return showTotalServiceJobs;
    }

    public void setShowTotalServiceJobs(String showTotalServiceJobs) {
        this.showTotalServiceJobs = showTotalServiceJobs;
    }

    public String getShowTotalOOS() {
        return showTotalOOS;
    }

    public void setShowTotalOOS(String showTotalOOS) {
        this.showTotalOOS = showTotalOOS;
    }

    public String getShowTotal24Alarm() {
        return showTotal24Alarm;
    }

    public void setShowTotal24Alarm(String showTotal24Alarm) {
        this.showTotal24Alarm = showTotal24Alarm;
    }

    public String getShowTotalPend() {
        return showTotalPend;
    }

    public void setShowTotalPend(String showTotalPend) {
        this.showTotalPend = showTotalPend;
    }

    public String getLoginContext() {
        return loginContext;
    }

    public void setLoginContext(String loginContext) {
        this.loginContext = loginContext;
    }

    public String getUserDateFormat() {
        return userDateFormat;
    }

    public void setUserDateFormat(String userDateFormat) {
        this.userDateFormat = userDateFormat;
    }

    public String getContactNo() {
        return contactNo;
    }

    public void setContactNo(String contactNo) {
        this.contactNo = contactNo;
    }

    public String getAllowLoginAdmin() {
        return allowLoginAdmin;
    }

    public void setAllowLoginAdmin(String allowLoginAdmin) {
        this.allowLoginAdmin = allowLoginAdmin;
    }

    public String getShowTotalRecurRev() {
        return showTotalRecurRev;
    }

    public void setShowTotalRecurRev(String showTotalRecurRev) {
        this.showTotalRecurRev = showTotalRecurRev;
    }

    public String getShowTotalSys() {
        return showTotalSys;
    }

    public void setShowTotalSys(String showTotalSys) {
        this.showTotalSys = showTotalSys;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getShowTotalOnTest() {
        return showTotalOnTest;
    }

    public void setShowTotalOnTest(String showTotalOnTest) {
        this.showTotalOnTest = showTotalOnTest;
    }

    public String getShowTotalAlarmStat() {
        return showTotalAlarmStat;
    }

    public void setShowTotalAlarmStat(String showTotalAlarmStat) {
        this.showTotalAlarmStat = showTotalAlarmStat;
    }

    public String getShowTotalSVC() {
        return showTotalSVC;
    }

    public void setShowTotalSVC(String showTotalSVC) {
        this.showTotalSVC = showTotalSVC;
    }

    /**
     * Returns the value passed to the constructor unless setLoginSeqno has replaced it since.
     */
    public String getLoginSeqno() {
        return loginSeqno;
    }

    public void setLoginSeqno(String loginSeqno) {
        this.loginSeqno = loginSeqno;
    }

    public String getSecGroup() {
        return secGroup;
    }

    public void setSecGroup(String secGroup) {
        this.secGroup = secGroup;
    }

    public String getEmpNo() {
        return empNo;
    }

    public void setEmpNo(String empNo) {
        this.empNo = empNo;
    }

    public String getShowTotalClct() {
        return showTotalClct;
    }

    public void setShowTotalClct(String showTotalClct) {
        this.showTotalClct = showTotalClct;
    }

    public String getShowTotalOCStat() {
        return showTotalOCStat;
    }

    public void setShowTotalOCStat(String showTotalOCStat) {
        this.showTotalOCStat = showTotalOCStat;
    }

    public String getSecUser() {
        return secUser;
    }

    public void setSecUser(String secUser) {
        this.secUser = secUser;
    }


}
