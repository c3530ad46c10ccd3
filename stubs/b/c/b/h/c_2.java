// Stand-in for Firebase's DatabaseError (obfuscated name): b() is the message.
package b.c.b.h;

public class c_2 {
    private final String message;

    public c_2(String message) {
        this.message = message;
    }

    public String b() {
        return message;
    }
}
