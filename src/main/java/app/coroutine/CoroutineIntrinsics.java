/*
 * Returns Kotlin's COROUTINE_SUSPENDED marker, which a suspending function returns to signal that
 * it has suspended.
 */
package app.coroutine;

import kotlin.coroutines.intrinsics.CoroutineSingletons;

abstract class CoroutineIntrinsics extends CoroutineBase {

    public static Object suspended() {
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }

}
