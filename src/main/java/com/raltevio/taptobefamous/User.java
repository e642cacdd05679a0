package com.raltevio.taptobefamous;

/**
 * Firestore model of one users/{uid} document. The empty constructor and the getters let
 * Firestore map documents to and from this class.
 */
public class User {

    /**
     * Firestore keys come from the getter names, so renaming a getter renames stored fields such
     * as "accountType" and "accountUsername".
     */
    private String userid;
    private String accountType;
    private String age;
    private String keywords;
    private String accountUsername;

    public User(){

    }

    /**
     * Argument order is id, type, age, keywords, username; age is kept as text, e.g. "20".
     */
    public User(String userid,String accountType,String age,String keywords,String accountUsername){
        this.userid = userid;
        this.accountType = accountType;
        this.age = age;
        this.keywords = keywords;
        this.accountUsername = accountUsername;
    }

    // For "set up later": the profile stays "Not set", so HomeFragment asks for an account.
    public User(String userid,String age){
        this(userid,"Not set",age,"Not set","Not set");
    }

    public String getUserid() {
        return userid;
    }

    public String getAccountType() {
        return accountType;
    }

    public String getAge() {
        return age;
    }

    public String getKeywords() {
        return keywords;
    }

    public String getAccountUsername() {
        return accountUsername;
    }
}
