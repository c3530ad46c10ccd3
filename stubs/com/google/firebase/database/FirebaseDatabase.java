// Stand-in for FirebaseDatabase: the readable name of the database replacement b.c.b.h.g_2.
package com.google.firebase.database;

import b.c.b.h.g_2;

public class FirebaseDatabase extends g_2 {
    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference("");
    }
}
