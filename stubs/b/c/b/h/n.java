// Stand-in for Firebase's ServerValue (obfuscated name): the placeholder that the database
// replacement turns into the current time when it is written.
package b.c.b.h;

import java.util.Collections;
import java.util.Map;

public class n {
    public static final Map<String, String> a = Collections.singletonMap(".sv", "timestamp");
}
