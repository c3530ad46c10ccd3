// Stand-in for the MultiDex installer that SolyApplication.attachBaseContext calls as a_2.c(context).
// Under Robolectric (and on any Android 5+ runtime) all classes are already loaded from one class
// path, so there is nothing to install: c(context) is a no-op.
package a.b.b;

import android.content.Context;

public class a_2 {
    public static void c(Context context) {
    }
}
