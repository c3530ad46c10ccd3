// Stand-in for ValueEventListener: the readable name of b.c.b.h.q, for DatabaseReference reads.
package com.google.firebase.database;

public interface ValueEventListener {
    void onDataChange(DataSnapshot dataSnapshot);

    void onCancelled(DatabaseError databaseError);
}
