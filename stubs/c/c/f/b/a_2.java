// Stand-in for RxAndroid's AndroidSchedulers under the name the app calls: the main thread
// scheduler runs its work on the main Looper, through real RxJava.
package c.c.f.b;

import android.os.Handler;
import android.os.Looper;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class a_2 {
    /** mainThread */
    public static Scheduler a() {
        return Schedulers.from(new Handler(Looper.getMainLooper())::post);
    }
}
