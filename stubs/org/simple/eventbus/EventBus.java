/*
 * Stand-in for AndroidEventBus's EventBus (org.simple.eventbus), written from the app's calls:
 * getDefault(), register(Object), unregister(Object), post(Object event, String tag).
 *
 * register scans the object's class and its superclasses (stopping at java.*, javax.* and
 * android.* classes) for @Subscriber methods with exactly one parameter, private ones included.
 * Methods with another number of parameters are skipped with a log line.
 * post(event, tag) picks, at the moment of the call, every registered method whose tag equals
 * the tag and whose parameter type accepts the event (its class, a superclass or an interface;
 * boolean/int/float/double/long/... parameters take the boxed value), and delivers the event to
 * them in registration order through a Handler on the main Looper, also when post is called on
 * the main thread. A method whose object has been unregistered (or collected) before the
 * delivery runs is skipped. Exceptions thrown by a handler are logged, not rethrown. A null
 * event is logged and dropped. Subscribers are held through weak references.
 */
package org.simple.eventbus;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public final class EventBus {

    private static final String TAG = "EventBus";
    private static final EventBus DEFAULT = new EventBus();

    /** Every active subscription, in registration order. Guarded by {@code this}. */
    private final List<Subscription> subscriptions = new ArrayList<Subscription>();

    private EventBus() {
    }

    public static EventBus getDefault() {
        return DEFAULT;
    }

    public void register(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        List<Subscription> found = new ArrayList<Subscription>();
        WeakReference<Object> ref = new WeakReference<Object>(subscriber);
        for (Class<?> c = subscriber.getClass(); c != null && !isFrameworkClass(c); c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Subscriber annotation = m.getAnnotation(Subscriber.class);
                if (annotation == null) {
                    continue;
                }
                Class<?>[] params = m.getParameterTypes();
                if (params.length != 1) {
                    Log.w(TAG, "ignored @Subscriber " + m + ": it must take exactly one parameter");
                    continue;
                }
                m.setAccessible(true);
                found.add(new Subscription(ref, m, box(params[0]), annotation.tag()));
            }
        }
        synchronized (this) {
            for (Subscription s : subscriptions) {
                if (s.subscriber.get() == subscriber) {
                    return; // already registered
                }
            }
            subscriptions.addAll(found);
        }
    }

    public void unregister(Object subscriber) {
        if (subscriber == null) {
            return;
        }
        synchronized (this) {
            for (int i = subscriptions.size() - 1; i >= 0; i--) {
                Subscription s = subscriptions.get(i);
                Object o = s.subscriber.get();
                if (o == subscriber || o == null) {
                    s.active = false;
                    subscriptions.remove(i);
                }
            }
        }
    }

    public void post(final Object event, String tag) {
        if (event == null) {
            Log.w(TAG, "post(null, \"" + tag + "\") ignored");
            return;
        }
        final List<Subscription> targets = new ArrayList<Subscription>();
        synchronized (this) {
            for (Subscription s : subscriptions) {
                if (s.tag.equals(tag) && s.paramType.isInstance(event)) {
                    targets.add(s);
                }
            }
        }
        if (targets.isEmpty()) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (Subscription s : targets) {
                    s.deliver(event);
                }
            }
        });
    }

    private static boolean isFrameworkClass(Class<?> c) {
        String name = c.getName();
        return name.startsWith("java.") || name.startsWith("javax.") || name.startsWith("android.");
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) return type;
        if (type == boolean.class) return Boolean.class;
        if (type == int.class) return Integer.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return type;
    }

    private static final class Subscription {
        final WeakReference<Object> subscriber;
        final Method method;
        final Class<?> paramType;
        final String tag;
        volatile boolean active = true;

        Subscription(WeakReference<Object> subscriber, Method method, Class<?> paramType, String tag) {
            this.subscriber = subscriber;
            this.method = method;
            this.paramType = paramType;
            this.tag = tag;
        }

        void deliver(Object event) {
            Object target = subscriber.get();
            if (!active || target == null) {
                return;
            }
            try {
                method.invoke(target, event);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "@Subscriber " + method + " (tag \"" + tag + "\") threw", e.getCause());
            } catch (IllegalAccessException | IllegalArgumentException e) {
                Log.e(TAG, "cannot call @Subscriber " + method, e);
            }
        }
    }
}
