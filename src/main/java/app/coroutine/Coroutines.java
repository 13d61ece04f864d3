/*
 * Public, still abstract face of the coroutine helpers, adding nothing to CoroutineIntrinsics.
 */
package app.coroutine;

public abstract class Coroutines extends CoroutineIntrinsics {

}
