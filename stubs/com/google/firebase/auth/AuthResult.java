/*
 * Stand-in for Firebase's AuthResult, the result of a successful FirebaseAuth stand-in call.
 */
package com.google.firebase.auth;

public interface AuthResult {
}
