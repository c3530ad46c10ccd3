// Stand-in for Firebase's DatabaseReference on the database replacement: child paths, writes
// (setValue, with or without a completion listener) and the queries of Query. Values are stored as
// HashMap, Long, Double, String and Boolean; objects by their bean properties; ServerValue.TIMESTAMP
// becomes the current time; null removes.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class DatabaseReference extends Query {

    public interface CompletionListener {
        void onComplete(DatabaseError databaseError, DatabaseReference databaseReference);
    }

    DatabaseReference(String path) {
        super(path);
    }

    public DatabaseReference child(String childPath) {
        return new DatabaseReference(join(childPath));
    }

    protected String join(String childPath) {
        if (childPath == null)
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        // Only null is refused here. Firebase also throws on the path characters it forbids, such
        // as '.', '#', '$', '[' or ']'.
        return path.isEmpty() ? childPath : path + "/" + childPath;
    }

    public void setValue(Object value) {
        setValue(value, null);
    }

    public void setValue(Object value, final CompletionListener listener) {
        Object stored = normalize(value);
        synchronized (FirebaseDatabase.class) {
            String[] parts = path.split("/");
            Map<String, Object> node = FirebaseDatabase.tree();
            for (int i = 0; i < parts.length - 1; i++) {
                Object next = node.get(parts[i]);
                if (!(next instanceof Map)) {
                    next = new HashMap<String, Object>();
                    node.put(parts[i], next);
                }
                node = (Map<String, Object>) next;
            }
            if (stored == null)
                node.remove(parts[parts.length - 1]);
            else
                node.put(parts[parts.length - 1], stored);
            FirebaseDatabase.save();
        }
        if (listener != null)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // This stub always reports success, whereas Firebase passes an error, for
                    // instance when security rules deny the write.
                    listener.onComplete(null, DatabaseReference.this);
                }
            });
    }

    static Object normalize(Object value) {
        if (value == null || value == org.json.JSONObject.NULL)
            return null;
        if (value instanceof String || value instanceof Boolean || value instanceof Long)
            return value;
        if (value instanceof Double || value instanceof Float) {
            double d = ((Number) value).doubleValue();
            return d == Math.rint(d) && !Double.isInfinite(d) ? (Object) (long) d : (Object) d;
        }
        if (value instanceof Number)
            return ((Number) value).longValue();
        if (value instanceof Map) {
            if (ServerValue.TIMESTAMP.equals(value))
                return System.currentTimeMillis();
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object v = normalize(e.getValue());
                if (v != null)
                    map.put(String.valueOf(e.getKey()), v);
            }
            return map.isEmpty() ? null : map;
        }
        // Only public getters are read here; Firebase's mapper also takes public fields and
        // honours its annotations.
        HashMap<String, Object> bean = new HashMap<>();
        for (Method method : value.getClass().getMethods()) {
            String name = method.getName();
            int prefix = name.startsWith("get") ? 3 : name.startsWith("is") ? 2 : 0;
            if (prefix == 0 || name.length() == prefix || method.getParameterCount() != 0
                    || Modifier.isStatic(method.getModifiers()) || method.getDeclaringClass() == Object.class)
                continue;
            try {
                Object v = normalize(method.invoke(value));
                if (v != null)
                    bean.put(Character.toLowerCase(name.charAt(prefix)) + name.substring(prefix + 1), v);
            } catch (Exception e) {
                throw new IllegalArgumentException("Cannot store " + name + " of " + value, e);
            }
        }
        return bean.isEmpty() ? null : bean;
    }
}
