/*
 * Lets many subscribers share one subscription to a source. The first call subscribes the source
 * into a ReplaySubject, and every call, the first included, then subscribes its caller to that
 * subject, which replays what the source has emitted so far.
 */
package rx.internal.operators;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;

import rx.Observable;
import rx.Observable$OnSubscribe;
import rx.Subscriber;
import rx.subjects.ReplaySubject;
import rx.subjects.Subject;

public final class OnSubscribeCache implements Observable$OnSubscribe
{

  static final AtomicIntegerFieldUpdater<OnSubscribeCache> SRC_SUBSCRIBED_UPDATER
          = AtomicIntegerFieldUpdater.newUpdater(OnSubscribeCache.class, "sourceSubscribed");

  protected final Observable source;
  protected final Subject cache;

  volatile int sourceSubscribed;

  public OnSubscribeCache(Observable source)
  {
    this(source, ReplaySubject.create());
  }

  public OnSubscribeCache(Observable source, int bufferSize)
  {
    this(source, ReplaySubject.create(bufferSize));
  }

  OnSubscribeCache(Observable source, Subject cache)
  {
    this.source = source;
    this.cache = cache;
  }

  @Override
  public void call(Object sub)
  {
    call((Subscriber) sub);
  }

  public void call(Subscriber sub)
  {
    // The compare-and-set lets only the first of several, possibly concurrent, calls subscribe the
    // source.
    if (SRC_SUBSCRIBED_UPDATER.compareAndSet(this, 0, 1))
    {
      source.subscribe(cache);
    }

    // Items the source has already emitted are buffered in the subject and replayed here, so a
    // caller arriving later misses none.
    cache.unsafeSubscribe(sub);
  }

}
