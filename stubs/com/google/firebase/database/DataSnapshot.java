// Stand-in for DataSnapshot: the readable name of the database replacement's b.c.b.h.b_2.
package com.google.firebase.database;

import b.c.b.h.b_2;

import java.util.ArrayList;
import java.util.List;

public class DataSnapshot extends b_2 {
    public DataSnapshot(String key, Object value) {
        super(key, value);
    }

    public boolean hasChild(String path) {
        return a(path);
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<>();
        for (b_2 child : a())
            children.add(new DataSnapshot(child.c(), child.e()));
        return children;
    }
}
