package lifecycle;

/**
 * The points of a screen's lifecycle that its subscriptions can be bound to: {@link LifecycleEvent}
 * for activities ({@code BaseActivity.bindUntil}), {@link Stage} for fragments
 * ({@code LifecycleEvent.observe}). A subscription bound to a point ends when the screen reaches it.
 */
public final class Lifecycle {

    private Lifecycle() {
    }

    /**
     * The same constants, in the same order, as ActivityLifecycle.Event.
     */
    public enum LifecycleEvent {
        CREATE,
        START,
        RESUME,
        PAUSE,
        STOP,
        DESTROY
    }

    /**
     * Same as FragmentLifecycle.Event; the attach and view points exist only for fragments.
     */
    public enum Stage {
        ATTACH,
        CREATE,
        CREATE_VIEW,
        START,
        RESUME,
        PAUSE,
        STOP,
        DESTROY_VIEW,
        DESTROY,
        DETACH
    }
}
