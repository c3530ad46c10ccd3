// Stand-in for Firebase's DatabaseReference (obfuscated name) on the database replacement: child
// paths (e), writes (a(value), a(value, listener)) and the queries of m. Values are stored as
// HashMap, Long, Double, String and Boolean; objects by their bean properties; n.a becomes the
// current time; null removes.
package b.c.b.h;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

public class e_2 extends m {

    public interface a_2 {
        void onComplete(c_2 databaseError, e_2 databaseReference);
    }

    protected e_2(String path) {
        super(path);
    }

    public e_2 e(String childPath) {
        return new e_2(join(childPath));
    }

    protected String join(String childPath) {
        if (childPath == null)
            throw new NullPointerException("Can't pass null for argument 'pathString' in child()");
        return path.isEmpty() ? childPath : path + "/" + childPath;
    }

    /** The node itself as a query. */
    public m a() {
        return new m(path);
    }

    public void a(Object value) {
        a(value, (a_2) null);
    }

    /** On a reference, the int overload writes the number (the code's counters use it). */
    @Override
    public m a(int value) {
        a((Object) value);
        return this;
    }

    public void a(Object value, final a_2 listener) {
        Object stored = normalize(value);
        synchronized (g_2.class) {
            String[] parts = path.split("/");
            Map<String, Object> node = g_2.tree();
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
            g_2.save();
        }
        if (listener != null)
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(null, e_2.this);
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
            if (n.a.equals(value))
                return System.currentTimeMillis();
            HashMap<String, Object> map = new HashMap<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object v = normalize(e.getValue());
                if (v != null)
                    map.put(String.valueOf(e.getKey()), v);
            }
            return map.isEmpty() ? null : map;
        }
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
