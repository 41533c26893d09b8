/*
 * Holds one user's profile as public string fields, set either one by one or all at once through
 * the second constructor.
 */
package com.cyremex.baidyanath;

public class User {

    public String userName;
    public String Password;
    public String photoUrl;
    public String Tel;
    public String mailId;
    public String Gender;
    public String isAdmin;

    // DO NOT REMOVE THIS CONSTRUCTOR.
    public User(){}

    /**
     * Copies each argument to the field of the same name; isAdmin is stored as a String, not a
     * boolean.
     */
    public User(String userName, String Password, String photoUrl, String Tel, String mailId, String Gender, String isAdmin) {
        this.userName = userName;
        this.Password = Password;
        this.photoUrl = photoUrl;
        this.Tel = Tel;
        this.mailId = mailId;
        this.Gender = Gender;
        this.isAdmin = isAdmin;
    }
}
