/*
 * Plain data object for a referral record: who invited a user, that user's id, how many were
 * referred, and when it was written.
 */
package com.raltevio.taptobefamous;

import com.google.firebase.firestore.FieldValue;

public class Referral {
    private String invitedby;
    private String userid;
    private Object timestamp;
    private int totReferred;

    /**
     * Firestore needs a public no-argument constructor to build instances when it reads documents.
     */
    public Referral() {

    }

    public Referral(String invitedby, String userid, int totReferred) {
        this.invitedby = invitedby;
        this.userid = userid;
        this.totReferred = totReferred;
        // This sentinel is replaced with the server's time when Firestore writes it, which is why
        // timestamp is typed Object.
        this.timestamp = FieldValue.serverTimestamp();
    }

    public String getInvitedby() {
        return invitedby;
    }

    public void setInvitedby(String invitedby) {
        this.invitedby = invitedby;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public Object getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(Object timestamp) {
        this.timestamp = timestamp;
    }

    public int getTotReferred() {
        return totReferred;
    }

    public void setTotReferred(int totReferred) {
        this.totReferred = totReferred;
    }
}
