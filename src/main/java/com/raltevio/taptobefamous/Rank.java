/*
 * Holds one ranking entry as a Firestore-mappable bean: user id, account name, platform, total
 * count, a readable date string, joined keywords and a timestamp, each exposed through a getter
 * and a setter.
 */
package com.raltevio.taptobefamous;

import com.google.firebase.firestore.FieldValue;

public class Rank {

    private String userid;
    private String accountUsername;
    private String accountType;
    private int totalCount;
    /**
     * Declared as Object so it can hold the server-timestamp placeholder before a write and the
     * stored value after a read.
     */
    private Object timestamp;
    private String easyDate;
    private String keywords;

    /**
     * Firestore needs this no-argument constructor to create instances when mapping documents back
     * into Rank.
     */
    public Rank(){

    }

    public Rank(String userid,String accountUsername,String accountType,int totalCount,String easyDate,String keywords){
        this.userid = userid;
        this.accountUsername = accountUsername;
        this.accountType = accountType;
        this.totalCount = totalCount;
        // serverTimestamp() is a placeholder that the Firestore server replaces with its own clock
        // time when the object is written, so entries get server time rather than device time.
        this.timestamp = FieldValue.serverTimestamp();
        this.easyDate = easyDate;
        this.keywords = keywords;

    }


    public String getKeywords() {
        return keywords;
    }

    public void setKeywords(String keywords) {
        this.keywords = keywords;
    }

    public String getEasyDate() {
        return easyDate;
    }

    public void setEasyDate(String easyDate) {
        this.easyDate = easyDate;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getAccountUsername() {
        return accountUsername;
    }

    public String getAccountType() {
        return accountType;
    }

    public int getTotalCount() {
        return totalCount;
    }

    public Object getTimestamp() {
        return timestamp;
    }

    public void setAccountUsername(String accountUsername) {
        this.accountUsername = accountUsername;
    }

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setTotalCount(int totalCount) {
        this.totalCount = totalCount;
    }

    public void setTimestamp(Object timestamp) {
        this.timestamp = timestamp;
    }
}
