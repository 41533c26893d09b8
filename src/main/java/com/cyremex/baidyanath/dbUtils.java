/*
 * Keeps a single FirebaseDatabase for the app, created on first request with on-disk persistence
 * turned on.
 */
package com.cyremex.baidyanath;

import com.google.firebase.database.FirebaseDatabase;

public class dbUtils {

    private static FirebaseDatabase mDatabase;

    public static FirebaseDatabase getDatabase() {
        if (mDatabase == null) {
            mDatabase = FirebaseDatabase.getInstance();
            // Persistence must be set before the instance is used for anything else, so it is set
            // once, right after creation.
            mDatabase.setPersistenceEnabled(true);
        }
        return mDatabase;
    }

}
