// Stand-in for the support library's AppCompatActivity: a FragmentActivity whose action bar is
// the framework's (the app theme has one), reached through getSupportActionBar().
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

/**
 * Each call wraps the framework action bar in a new object, while the library returns the same
 * action bar instance each time.
 */
public class AppCompatActivity extends FragmentActivity {
    public ActionBar getSupportActionBar() {
        return new ActionBar(getActionBar());
    }
}
