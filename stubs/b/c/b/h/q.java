// Stand-in for Firebase's ValueEventListener (obfuscated name), called by the database replacement.
package b.c.b.h;

public interface q {
    void onDataChange(b_2 dataSnapshot);

    void onCancelled(c_2 databaseError);
}
