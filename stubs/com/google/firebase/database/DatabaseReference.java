// Stand-in for DatabaseReference: the readable name of the database replacement's b.c.b.h.e_2.
package com.google.firebase.database;

import b.c.b.h.b_2;
import b.c.b.h.c_2;
import b.c.b.h.e_2;
import b.c.b.h.q;

public class DatabaseReference extends e_2 {

    public interface CompletionListener {
        void onComplete(DatabaseError databaseError, DatabaseReference databaseReference);
    }

    DatabaseReference(String path) {
        super(path);
    }

    public DatabaseReference child(String childPath) {
        return new DatabaseReference(join(childPath));
    }

    public void a(Object value, final CompletionListener listener) {
        a(value, new e_2.a_2() {
            @Override
            public void onComplete(c_2 databaseError, e_2 databaseReference) {
                listener.onComplete(databaseError == null ? null : new DatabaseError(databaseError.b()), DatabaseReference.this);
            }
        });
    }

    public void a(final ValueEventListener listener) {
        a(new q() {
            @Override
            public void onDataChange(b_2 dataSnapshot) {
                listener.onDataChange(new DataSnapshot(dataSnapshot.c(), dataSnapshot.e()));
            }

            @Override
            public void onCancelled(c_2 databaseError) {
                listener.onCancelled(new DatabaseError(databaseError.b()));
            }
        });
    }
}
