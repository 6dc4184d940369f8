/*
 * Subscribes each caller to an observable that a selector builds over a freshly multicast source.
 * Each call creates its own OperatorMulticast with a subject from the factory and passes it to
 * resultSelector. The caller is subscribed to the result, and only then is the multicast
 * connected, so no items are emitted before the caller listens.
 */
package rx.internal.operators;

import rx.Observable;
import rx.Observable$OnSubscribe;
import rx.Subscriber;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func0;
import rx.functions.Func1;
import rx.observables.ConnectableObservable;
import rx.observers.SafeSubscriber;

public final class OnSubscribeMulticastSelector implements Observable$OnSubscribe 
{

  final Observable source;
  final Func0 subjectFactory;
  final Func1 resultSelector;

  public OnSubscribeMulticastSelector(Observable source, Func0 subjectFactory, Func1 resultSelector)
  {
    this.source = source;
    this.subjectFactory = subjectFactory;
    this.resultSelector = resultSelector;
  }

  @Override
  public void call(Object sub)
  {
    call((Subscriber) sub);
  }

  public void call(Subscriber child)
  {
    ConnectableObservable op;
    Observable observable;
    try
    {
      op = new OperatorMulticast(source, subjectFactory);
      observable = (Observable) resultSelector.call(op);
    }
    catch (Throwable e)
    {
      // Failures while building the multicast or in the selector go to the child as onError, and
      // the source is never connected.
      child.onError(e);
      return;
    }
    final SafeSubscriber safeSubscriber = new SafeSubscriber(child);
    observable.unsafeSubscribe(safeSubscriber);
    op.connect(new Action1()
    {
      @Override
      public void call(Object t1)
      {
        // The connection's subscription is added to the wrapper, so unsubscribing the child also
        // disconnects the source.
        safeSubscriber.add((Subscription) t1);
      }

    });
  }

}
