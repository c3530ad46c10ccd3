// Stand-in for the support library's FragmentManager: keeps the fragments shown in one
// FragmentActivity, creates their views into their containers, and forwards resume, pause and
// destroy.
package android.support.v4.app;

import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class FragmentManager {
    final FragmentActivity activity;
    final List<Fragment> added = new ArrayList<>();
    boolean resumed;

    FragmentManager(FragmentActivity activity) {
        this.activity = activity;
    }

    /** Gives a fragment that shows no view in the activity (a dialog's) its activity. */
    public void attach(Fragment fragment) {
        fragment.activity = activity;
    }

    /** Creates the fragment's view into container (when given) and brings it to the activity's state. */
    void add(Fragment fragment, ViewGroup container) {
        fragment.activity = activity;
        fragment.view = fragment.onCreateView(activity.getLayoutInflater(), container, null);
        if (container != null && fragment.view != null) {
            container.addView(fragment.view);
        }
        fragment.onActivityCreated(null);
        added.add(fragment);
        if (resumed) {
            fragment.onResume();
        }
    }

    void remove(Fragment fragment) {
        if (!added.remove(fragment)) {
            return;
        }
        if (resumed) {
            fragment.onPause();
        }
        if (fragment.view != null && fragment.view.getParent() instanceof ViewGroup) {
            ((ViewGroup) fragment.view.getParent()).removeView(fragment.view);
        }
        fragment.view = null;
    }

    void destroy() {
        for (Fragment fragment : new ArrayList<>(added)) {
            fragment.onDestroy();
        }
    }

    void setResumed(boolean resumed) {
        this.resumed = resumed;
        for (Fragment fragment : new ArrayList<>(added)) {
            if (resumed) {
                fragment.onResume();
            } else {
                fragment.onPause();
            }
        }
    }
}
