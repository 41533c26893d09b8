/*
 * Stand-in for Firebase's FirebaseUser: an account of the FirebaseAuth stand-in.
 */
package com.google.firebase.auth;

/**
 * Holds only the uid, while Firebase's FirebaseUser is abstract.
 */
public class FirebaseUser {

    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
