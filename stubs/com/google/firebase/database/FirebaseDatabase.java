/*
 * Stand-in for Firebase Realtime Database (com.google.firebase:firebase-database), a server that
 * can't be had here: one in-memory tree of nodes (maps) and leaf values for the life of the
 * process. Listeners are called on the main thread, continuing ones again whenever data at,
 * above or under their path changes.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FirebaseDatabase {
    private static final FirebaseDatabase INSTANCE = new FirebaseDatabase();
    private final Map<String, Object> root = new HashMap<>();
    private final List<Object[]> listeners = new ArrayList<>();
    private final Handler mainThread = new Handler(Looper.getMainLooper());

    public static FirebaseDatabase getInstance() {
        return INSTANCE;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, "");
    }

    synchronized Object read(String path) {
        Object node = root;
        for (String key : keys(path)) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return copy(node);
    }

    @SuppressWarnings("unchecked")
    synchronized void write(String path, Object value) {
        String[] keys = keys(path);
        Map<String, Object> node = root;
        for (int i = 0; i < keys.length - 1; i++) {
            Object next = node.get(keys[i]);
            if (!(next instanceof Map)) {
                next = new HashMap<String, Object>();
                node.put(keys[i], next);
            }
            node = (Map<String, Object>) next;
        }
        Object stored = copy(value);
        if (keys.length == 0) {
            root.clear();
            if (stored instanceof Map) root.putAll((Map<String, Object>) stored);
        } else if (stored == null) {
            node.remove(keys[keys.length - 1]);
        } else {
            node.put(keys[keys.length - 1], stored);
        }
        for (Object[] listener : new ArrayList<>(listeners)) {
            String watched = (String) listener[0];
            if ((path + "/").startsWith(watched + "/") || (watched + "/").startsWith(path + "/")) {
                deliver(watched, (ValueEventListener) listener[1]);
            }
        }
    }

    synchronized void listen(String path, ValueEventListener listener) {
        listeners.add(new Object[] {path, listener});
        deliver(path, listener);
    }

    void deliver(String path, ValueEventListener listener) {
        DataSnapshot snapshot = new DataSnapshot(read(path));
        mainThread.post(() -> listener.onDataChange(snapshot));
    }

    private static String[] keys(String path) {
        return path.isEmpty() ? new String[0] : path.split("/");
    }

    /** Nodes become HashMaps (empty ones and null children dropped); leaves are kept as they are. */
    private static Object copy(Object value) {
        if (!(value instanceof Map)) return value;
        HashMap<String, Object> node = new HashMap<>();
        for (Map.Entry<?, ?> child : ((Map<?, ?>) value).entrySet()) {
            Object copied = copy(child.getValue());
            if (copied != null) node.put(String.valueOf(child.getKey()), copied);
        }
        return node.isEmpty() ? null : node;
    }
}
