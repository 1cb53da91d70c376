// Stand-in for androidx.room.RxRoom of room-rxjava2 (no served version has the
// createFlowable(db, boolean, String[], Callable) that the Room *_Impl classes call), written from those calls.
package androidx.room;

import androidx.annotation.NonNull;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.Maybe;
import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.Set;
import java.util.concurrent.Callable;

public class RxRoom {
  private static final Object CHANGED = new Object();

  /**
   * Runs the query at subscription and again each time one of the tables changes, on the
   * database's query executor (its transaction executor when inTransaction is true). A null
   * result is not emitted.
   */
  public static <T> Flowable<T> createFlowable(final RoomDatabase database, final boolean inTransaction,
      final String[] tableNames, final Callable<T> callable) {
    final Scheduler scheduler = Schedulers.from(
        inTransaction ? database.getTransactionExecutor() : database.getQueryExecutor());
    final Flowable<Object> changes = Flowable.create(emitter -> {
      final InvalidationTracker.Observer observer = new InvalidationTracker.Observer(tableNames) {
        @Override
        public void onInvalidated(@NonNull Set<String> tables) {
          emitter.onNext(CHANGED);
        }
      };
      database.getInvalidationTracker().addObserver(observer);
      emitter.setCancellable(() -> database.getInvalidationTracker().removeObserver(observer));
      emitter.onNext(CHANGED);
    }, BackpressureStrategy.LATEST);
    return changes.subscribeOn(scheduler).unsubscribeOn(scheduler).observeOn(scheduler)
        .concatMapMaybe(changed -> Maybe.fromCallable(callable));
  }
}
