/*
 * Turns every signal from upstream into a Notification item: each value, and then the completion
 * or error, is passed down as onNext, and the child is completed afterwards. Downstream therefore
 * never receives onError. One shared instance comes from instance().
 */
package rx.internal.operators;

import rx.Notification;
import rx.Observable$Operator;
import rx.Subscriber;

public final class OperatorMaterialize implements Observable$Operator
{

  public static OperatorMaterialize instance()
  {
    return OperatorMaterialize$Holder.INSTANCE;
  }

  @Override
  public Object call(Object sub)
  {
    return call((Subscriber) sub);
  }

  public Subscriber call(final Subscriber child)
  {
    return new Subscriber(child)
    {

      @Override
      public void onCompleted()
      {
        child.onNext(Notification.createOnCompleted());
        child.onCompleted();
      }

      @Override
      public void onError(Throwable e)
      {
        // The error becomes an item, and the stream ends with onCompleted.
        child.onNext(Notification.createOnError(e));
        child.onCompleted();
      }

      @Override
      public void onNext(Object value)
      {
        child.onNext(Notification.createOnNext(value));
      }

    };
  }

  OperatorMaterialize()
  {
  }

}
