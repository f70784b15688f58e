/*
 * Stand-in: Room's RxJava 2 bridge (androidx.room:room-rxjava2, which the registry here does not
 * serve), only the query-as-Single helper that Room's generated DAOs call: the query runs when the Single
 * is subscribed to, and its result or error is what the Single emits.
 */
package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;

public class RxRoom {
    private RxRoom() {
    }

    public static <T> Single<T> createSingle(Callable<? extends T> callable) {
        return Single.fromCallable(callable);
    }
}
