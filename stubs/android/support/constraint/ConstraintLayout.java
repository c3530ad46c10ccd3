// Stand-in for ConstraintLayout: a plain RelativeLayout. It honours RelativeLayout's rules
// (android:layout_below, layout_alignParentBottom, layout_centerInParent, ...), not the
// app:layout_constraint* attributes; layouts that use it position their views with those rules.
package android.support.constraint;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ConstraintLayout extends RelativeLayout {
    public ConstraintLayout(Context context) {
        super(context);
    }

    public ConstraintLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ConstraintLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
