// Stand-in for the support library's ViewCompat: animate(view) on the framework's
// ViewPropertyAnimator.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {
    public static ViewPropertyAnimatorCompat animate(View view) {
        return new ViewPropertyAnimatorCompat(view);
    }
}
