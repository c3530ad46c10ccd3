// Stand-in for Firebase's Query on the database replacement: orderByChild, startAt, equalTo,
// limitToFirst and a single-value read (addListenerForSingleValueEvent), whose answer is posted to
// the main thread like Firebase's.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Query {
    protected final String path;
    private String orderBy;
    private Double start;
    private String equal;
    private int limit = Integer.MAX_VALUE;

    Query(String path) {
        this.path = path;
    }

    private Query copy() {
        Query query = new Query(path);
        query.orderBy = orderBy;
        query.start = start;
        query.equal = equal;
        query.limit = limit;
        return query;
    }

    public Query orderByChild(String childPath) {
        Query query = copy();
        // A second order call just replaces the first here, where Firebase throws.
        query.orderBy = childPath;
        return query;
    }

    public Query startAt(double startAt) {
        Query query = copy();
        query.start = startAt;
        return query;
    }

    public Query equalTo(String equalTo) {
        Query query = copy();
        // Here equalTo can be combined with startAt and both filters apply; Firebase throws
        // IllegalArgumentException for that mix.
        query.equal = equalTo;
        return query;
    }

    public Query limitToFirst(int limitToFirst) {
        Query query = copy();
        query.limit = limitToFirst;
        return query;
    }

    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // This stub never calls onCancelled, while Firebase does when the read is refused,
                // as by security rules.
                listener.onDataChange(read());
            }
        });
    }

    static Object at(String path) {
        Object node = FirebaseDatabase.tree();
        for (String part : path.split("/"))
            if (!part.isEmpty())
                node = node instanceof Map ? ((Map<String, Object>) node).get(part) : null;
        return node;
    }

    private DataSnapshot read() {
        String key = path.isEmpty() ? null : path.substring(path.lastIndexOf('/') + 1);
        Object node = copyOf(at(path));
        if (orderBy == null || !(node instanceof Map))
            return new DataSnapshot(key, node);
        List<Map.Entry<String, Object>> children = new ArrayList<>(((Map<String, Object>) node).entrySet());
        children.sort((l, r) -> {
            int c = compare(childValue(l.getValue()), childValue(r.getValue()));
            return c != 0 ? c : l.getKey().compareTo(r.getKey());
        });
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> child : children) {
            Object v = childValue(child.getValue());
            // Children lacking the ordered-by value are dropped here even with no filter; Firebase
            // keeps them and sorts them first.
            if (result.size() >= limit || v == null)
                continue;
            if (start != null && compare(v, start) < 0)
                continue;
            if (equal != null && !equal.equals(v))
                continue;
            result.put(child.getKey(), child.getValue());
        }
        return new DataSnapshot(key, result.isEmpty() ? null : result);
    }

    private Object childValue(Object child) {
        for (String part : orderBy.split("/"))
            child = child instanceof Map ? ((Map<String, Object>) child).get(part) : null;
        return child;
    }

    /** Firebase's order: null, false, true, numbers, strings, then objects. */
    private static int compare(Object l, Object r) {
        int c = Integer.compare(rank(l), rank(r));
        if (c != 0)
            return c;
        if (l instanceof Boolean)
            return ((Boolean) l).compareTo((Boolean) r);
        if (l instanceof Number)
            return Double.compare(((Number) l).doubleValue(), ((Number) r).doubleValue());
        if (l instanceof String)
            return ((String) l).compareTo((String) r);
        return 0;
    }

    private static int rank(Object v) {
        if (v == null)
            return 0;
        if (v instanceof Boolean)
            return 1;
        if (v instanceof Number)
            return 2;
        if (v instanceof String)
            return 3;
        return 4;
    }

    static Object copyOf(Object v) {
        if (!(v instanceof Map))
            return v;
        HashMap<String, Object> map = new HashMap<>();
        for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet())
            map.put(e.getKey(), copyOf(e.getValue()));
        return map;
    }
}
