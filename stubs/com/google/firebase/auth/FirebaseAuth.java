/*
 * Stand-in for Firebase Authentication, which the registry does not serve and whose servers can't
 * be reached from here. Sign-in is not rebuilt: an in-memory table of accounts, by email. A
 * success of either call makes that account the current user; tasks complete on the main thread.
 */
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Accounts live only in memory, so unlike Firebase no user survives a process restart. Failures
 * complete with a plain Exception rather than a FirebaseAuthException subclass.
 * createUserWithEmailAndPassword skips Firebase's six-character minimum password check.
 */
public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    private static FirebaseAuth instance;

    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, FirebaseUser> users = new HashMap<>();
    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        boolean known = password.equals(passwords.get(email));
        return complete(known ? users.get(email) : null, "The password is invalid or the user does not exist.");
    }

    public Task<AuthResult> createUserWithEmailAndPassword(String email, String password) {
        if (users.containsKey(email)) {
            return complete(null, "The email address is already in use by another account.");
        }
        passwords.put(email, password);
        users.put(email, new FirebaseUser(UUID.randomUUID().toString()));
        return complete(users.get(email), null);
    }

    private Task<AuthResult> complete(final FirebaseUser user, final String failure) {
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    source.setException(new Exception(failure));
                } else {
                    currentUser = user;
                    source.setResult(new AuthResult() {
                    });
                }
            }
        });
        return source.getTask();
    }
}
