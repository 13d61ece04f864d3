package app.coroutine;

/**
 * Root of the coroutine helper classes (CoroutineIntrinsics, Coroutines), which only hold static members.
 */
abstract class CoroutineBase {
}
