/*
 * Stand-in for Firebase's DatabaseError. The in-memory tree never cancels a listener, so none is
 * made.
 */
package com.google.firebase.database;

/**
 * Empty, unlike Firebase's class with getCode and getMessage.
 */
public class DatabaseError {
}
