// Stand-in for the support library's DividerItemDecoration under its obfuscated name.
package android.support.v7.widget;

import android.content.Context;

public class x extends DividerItemDecoration {
    public x(Context context, int orientation) {
        super(context, orientation);
    }
}
