package app.coroutine;

abstract class CoroutineIntrinsics extends CoroutineBase {

    public static Object suspended() {
        return CoroutineSingletons.COROUTINE_SUSPENDED;
    }

}
