// Stand-in for DatabaseError: the readable name of the database replacement's b.c.b.h.c_2.
package com.google.firebase.database;

import b.c.b.h.c_2;

public class DatabaseError extends c_2 {
    public DatabaseError(String message) {
        super(message);
    }
}
