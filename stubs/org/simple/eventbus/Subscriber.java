/*
 * Stand-in for AndroidEventBus's @Subscriber (org.simple.eventbus), written from the app's calls.
 * Marks a one-parameter method (any visibility) that EventBus.post(event, tag) delivers to when
 * the tag is equal and the event is an instance of the parameter type. Delivery is always on the
 * main thread (the app never sets a thread mode, so none is offered).
 */
package org.simple.eventbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Subscriber {
    String tag() default "";
}
