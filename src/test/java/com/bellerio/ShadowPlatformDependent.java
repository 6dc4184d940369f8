package com.bellerio;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * rxjava 1.1.0 asks the JVM's system class loader for android.os.Build, whose natives only work
 * inside Robolectric's sandbox, so its platform check fails and takes every scheduler with it.
 * Skipping that check leaves rxjava in its plain-JVM setting.
 */
@Implements(className = "rx.internal.util.PlatformDependent")
public class ShadowPlatformDependent {

    @Implementation
    protected static void __staticInitializer__() {
    }
}
