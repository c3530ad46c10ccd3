// Stand-in for Firebase's DataSnapshot: a key and a copy of the value read from the database
// replacement (HashMap, Long, Double, String, Boolean or null).
package com.google.firebase.database;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private final String key;
    private final Object value;

    public DataSnapshot(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** The children, in the order of the value's map. */
    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        // A plain read holds a HashMap, so children come in no set order here; Firebase gives them
        // sorted by key.
        if (value instanceof Map)
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet())
                children.add(new DataSnapshot(e.getKey(), e.getValue()));
        return children;
    }

    /** Whether the child path holds a value. */
    public boolean hasChild(String path) {
        Object node = value;
        for (String part : path.split("/"))
            node = node instanceof Map ? ((Map<String, Object>) node).get(part) : null;
        return node != null;
    }

    public long getChildrenCount() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }
}
