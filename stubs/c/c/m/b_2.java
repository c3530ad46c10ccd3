// Stand-in for RxJava 2's Schedulers under the name the app calls; hands on to real RxJava.
package c.c.m;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

public class b_2 {
    /** io */
    public static Scheduler b() {
        return Schedulers.io();
    }

    /** computation */
    public static Scheduler c() {
        return Schedulers.computation();
    }
}
