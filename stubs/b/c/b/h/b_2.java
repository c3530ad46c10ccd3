// Stand-in for Firebase's DataSnapshot (obfuscated name): a key and a copy of the value read from
// the database replacement (HashMap, Long, Double, String, Boolean or null).
package b.c.b.h;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class b_2 {
    private final String key;
    private final Object value;

    public b_2(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    /** The children, in the order of the value's map. */
    public Iterable<b_2> a() {
        List<b_2> children = new ArrayList<>();
        if (value instanceof Map)
            for (Map.Entry<String, Object> e : ((Map<String, Object>) value).entrySet())
                children.add(new b_2(e.getKey(), e.getValue()));
        return children;
    }

    /** Whether the child path holds a value. */
    public boolean a(String path) {
        Object node = value;
        for (String part : path.split("/"))
            node = node instanceof Map ? ((Map<String, Object>) node).get(part) : null;
        return node != null;
    }

    public long b() {
        return value instanceof Map ? ((Map<?, ?>) value).size() : 0;
    }

    public String c() {
        return key;
    }

    public Object e() {
        return value;
    }
}
