/* Stand-in for firebase-database's snapshot (see FirebaseDatabase): a HashMap for a node, the stored value for a leaf, null where nothing is. */
package com.google.firebase.database;

import java.util.Map;

public class DataSnapshot {
    private final Object value;

    DataSnapshot(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public boolean hasChild(String path) {
        return child(path).value != null;
    }

    public DataSnapshot child(String path) {
        Object node = value;
        for (String key : path.split("/")) {
            node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        }
        return new DataSnapshot(node);
    }

    @Override
    public String toString() {
        return "DataSnapshot { value = " + value + " }";
    }
}
