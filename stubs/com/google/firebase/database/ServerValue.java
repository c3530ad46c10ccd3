// Stand-in for ServerValue: TIMESTAMP is b.c.b.h.n.a, written as the current time.
package com.google.firebase.database;

import java.util.Map;

import b.c.b.h.n;

public class ServerValue {
    public static final Map<String, String> TIMESTAMP = n.a;
}
