/*
 * Adapts the Action0 to Action9 and ActionN callbacks into the matching Func0 to Func9 and FuncN,
 * and holds one shared no-op action. Each pair of toFunc overloads works the same way: the
 * one-argument form forwards to the two-argument form with a null result, and the returned
 * function runs the action with all its arguments, then returns that fixed result. No state is
 * kept beyond the captured action and result.
 */
package rx.functions;

/**
 * Utility class for the Action interfaces.
 */
public final class Actions {
    private Actions() {
        // Throwing here also stops creation through reflection, not only through the private
        // access.
        throw new IllegalStateException("No instances!");
    }
    /**
     * Created once when the class loads and returned by every empty() call.
     */
    private static final Actions$EmptyAction EMPTY_ACTION = new Actions$EmptyAction();
    /**
     * Returns an empty action which does nothing.
     * <p>
     * This action can be a placeholder for cases where an Action shouldn't do anything.
     * <p>
     * The same single instance is re-used throughout the JVM.
     * @return an empty action which does nothing.
     */
    public static final Actions$EmptyAction empty() {
        return EMPTY_ACTION;
    }
    
    /**
     * The returned function yields null after running the action.
     */
    public static Func0 toFunc(final Action0 action) {
        return toFunc(action, (Void)null);
    }
    /**
     * The same result object is returned on every call; if the action throws, the exception
     * propagates and nothing is returned.
     */
    public static Func0 toFunc(final Action0 action, final Object result) {
        return new Func0() {
            @Override
            public Object call() {
                // The action runs on the calling thread before the result is returned.
                action.call();
                return result;
            }
        };
    }
    public static Func1 toFunc(final Action1 action) {
        return toFunc(action, (Void)null);
    }
    /**
     * The argument passes straight to the action and has no effect on the result.
     */
    public static Func1 toFunc(final Action1 action, final Object result) {
        return new Func1() {
            @Override
            public Object call(Object t1) {
                action.call(t1);
                return result;
            }
        };
    }
    public static Func2 toFunc(final Action2 action) {
        return toFunc(action, (Void)null);
    }
    public static Func2 toFunc(final Action2 action, final Object result) {
        return new Func2() {

            @Override
            public Object call(Object t1, Object t2) {
                action.call(t1, t2);
                return result;
            }
        };
    }
    public static Func3 toFunc(final Action3 action) {
        return toFunc(action, (Void)null);
    }
    /**
     * As with the smaller arities, the arguments keep their order when passed to the action.
     */
    public static Func3 toFunc(final Action3 action, final Object result) {
        return new Func3() {
            @Override
            public Object call(Object t1, Object t2, Object t3) {
                action.call(t1, t2, t3);
                return result;
            }
        };
    }
    public static Func4 toFunc(final Action4 action) {
        return toFunc(action, (Void)null);
    }
    public static Func4 toFunc(final Action4 action, final Object result) {
        return new Func4() {
            @Override
            public Object call(Object t1, Object t2, Object t3, Object t4) {
                action.call(t1, t2, t3, t4);
                return result;
            }
        };
    }
    public static Func5 toFunc(final Action5 action) {
        return toFunc(action, (Void)null);
    }
    public static Func5 toFunc(final Action5 action, final Object result) {
        return new Func5() {
            @Override
            public Object call(Object t1, Object t2, Object t3, Object t4, Object t5) {
                action.call(t1, t2, t3, t4, t5);
                return result;
            }
        };
    }
    public static Func6 toFunc(final Action6 action) {
        return toFunc(action, (Void)null);
    }
    public static Func6 toFunc(final Action6 action, final Object result) {
        return new Func6() {
            @Override
            public Object call(Object t1, Object t2, Object t3, Object t4, Object t5, Object t6) {
                action.call(t1, t2, t3, t4, t5, t6);
                return result;
            }
        };
    }
    public static Func7 toFunc(final Action7 action) {
        return toFunc(action, (Void)null);
    }
    public static Func7 toFunc(final Action7 action, final Object result) {
        return new Func7() {
            @Override
            public Object call(Object t1, Object t2, Object t3, Object t4, Object t5, Object t6, Object t7) {
                action.call(t1, t2, t3, t4, t5, t6, t7);
                return result;
            }
        };
    }
    public static Func8 toFunc(final Action8 action) {
        return toFunc(action, (Void)null);
    }
    public static Func8 toFunc(final Action8 action, final Object result) {
        return new Func8() {
            @Override
            public Object call(Object t1, Object t2, Object t3, Object t4, Object t5, Object t6, Object t7, Object t8) {
                action.call(t1, t2, t3, t4, t5, t6, t7, t8);
                return result;
            }
        };
    }
    public static Func9 toFunc(final Action9 action) {
        return toFunc(action, (Void)null);
    }
    public static Func9 toFunc(final Action9 action, final Object result) {
        return new Func9() {
            @Override
            public Object call(Object t1, Object t2, Object t3, Object t4, Object t5, Object t6, Object t7, Object t8, Object t9) {
                action.call(t1, t2, t3, t4, t5, t6, t7, t8, t9);
                return result;
            }
        };
    }
    public static FuncN toFunc(final ActionN action) {
        return toFunc(action, (Void)null);
    }
    /**
     * The varargs array goes to the action as is, so the action sees the caller's array.
     */
    public static FuncN toFunc(final ActionN action, final Object result) {
        return new FuncN() {
            @Override
            public Object call(Object... args) {
                action.call(args);
                return result;
            }
        };
    }
}
