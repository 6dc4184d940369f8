/*
 * On an upstream error, asks resumeFunction for a replacement observable and subscribes the same
 * child to it, so values and completion keep reaching the child. Values and completion before any
 * error pass through unchanged.
 */
package rx.internal.operators;

import rx.Observable;
import rx.Observable$Operator;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.functions.Func1;

public final class OperatorOnErrorFlatMap implements Observable$Operator
{

  final Func1 resumeFunction;

  public OperatorOnErrorFlatMap(Func1 resumeFunction)
  {
    this.resumeFunction = resumeFunction;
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
        child.onCompleted();
      }

      @Override
      public void onError(Throwable e)
      {
        Observable resume;
        try
        {
          resume = (Observable) resumeFunction.call(e);
        }
        catch (Throwable x)
        {
          // If the resume function itself fails, the failure goes to Exceptions.throwOrReport with
          // the child, and no resume happens.
          Exceptions.throwOrReport(x, child);
          return;
        }
        // The child is subscribed directly to the replacement, with no further wrapping, so it
        // receives that stream's values and terminal signal.
        resume.unsafeSubscribe(child);
      }

      @Override
      public void onNext(Object value)
      {
        child.onNext(value);
      }

    };
  }

}
