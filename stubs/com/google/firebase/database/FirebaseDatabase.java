/*
 * Stand-in for Firebase Realtime Database, which the registry does not serve and whose servers
 * can't be reached from here. One in-memory JSON tree per process, shared by every reference;
 * listeners hear of each change on the main thread.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * setPersistenceEnabled ignores its argument and never throws, while Firebase throws if it is
 * called after the instance has been used.
 */
public class FirebaseDatabase {

    private static FirebaseDatabase instance;

    /** The whole tree sits under the key "value", so that the root can be set like any node. */
    private final JsonObject root = new JsonObject();
    private final List<Object[]> listeners = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            instance = new FirebaseDatabase();
        }
        return instance;
    }

    /** The tree lives in memory only, so there is nothing to persist. */
    public void setPersistenceEnabled(boolean enabled) {
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    public DatabaseReference getReference(String path) {
        return new DatabaseReference(this, DatabaseReference.join("", path));
    }

    synchronized void write(String path, JsonElement value) {
        JsonObject node = root;
        String[] keys = ("value/" + path).split("/");
        for (int i = 0; i < keys.length - 1; i++) {
            JsonElement next = node.get(keys[i]);
            if (next == null || !next.isJsonObject()) {
                next = new JsonObject();
                node.add(keys[i], next);
            }
            node = next.getAsJsonObject();
        }
        String last = keys[keys.length - 1];
        if (value.isJsonNull()) {
            // Parents left empty stay in the tree as empty objects, so their listeners get an
            // empty object, not the null Firebase gives for a childless node.
            node.remove(last);
        } else {
            node.add(last, value);
        }
        for (Object[] listener : listeners) {
            String listened = (String) listener[0];
            if (listened.isEmpty() || path.equals(listened)
                    || path.startsWith(listened + "/") || listened.startsWith(path + "/")) {
                deliver(listened, (ValueEventListener) listener[1]);
            }
        }
    }

    synchronized void listen(String path, ValueEventListener listener) {
        listeners.add(new Object[]{path, listener});
        deliver(path, listener);
    }

    synchronized void unlisten(String path, ValueEventListener listener) {
        for (int i = 0; i < listeners.size(); i++) {
            if (listeners.get(i)[0].equals(path) && listeners.get(i)[1] == listener) {
                listeners.remove(i);
                return;
            }
        }
    }

    private void deliver(String path, final ValueEventListener listener) {
        JsonElement node = root;
        for (String key : ("value/" + path).split("/")) {
            if (key.isEmpty()) {
                continue;
            }
            node = node != null && node.isJsonObject() ? node.getAsJsonObject().get(key) : null;
        }
        final DataSnapshot snapshot = new DataSnapshot(node == null ? null : node.deepCopy());
        mainThread.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(snapshot);
            }
        });
    }
}
