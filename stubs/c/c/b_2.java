// Stand-in for RxJava 2's Observable under the name the app calls; hands on to real RxJava.
package c.c;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

public class b_2<T> {
    private final Observable<T> observable;

    private b_2(Observable<T> observable) {
        this.observable = observable;
    }

    /** fromCallable */
    public static <T> b_2<T> a(Callable<T> supplier) {
        return new b_2<>(Observable.fromCallable(supplier));
    }

    /** timer */
    public static b_2<Long> a(long delay, TimeUnit unit) {
        return new b_2<>(Observable.timer(delay, unit));
    }

    /** subscribeOn */
    public b_2<T> b(Scheduler scheduler) {
        return new b_2<>(observable.subscribeOn(scheduler));
    }

    /** observeOn */
    public b_2<T> a(Scheduler scheduler) {
        return new b_2<>(observable.observeOn(scheduler));
    }

    /** hide */
    public b_2<T> a() {
        return new b_2<>(observable.hide());
    }

    /** subscribe */
    public Disposable a(Consumer<? super T> onNext) {
        return observable.subscribe(onNext);
    }

    /** subscribe */
    public Disposable a(Consumer<? super T> onNext, Consumer<? super Throwable> onError) {
        return observable.subscribe(onNext, onError);
    }
}
