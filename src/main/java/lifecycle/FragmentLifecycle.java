package lifecycle;

/** The points of a fragment's lifecycle that its subscriptions can be bound to. */
public final class FragmentLifecycle {

    private FragmentLifecycle() {
    }

    /**
     * Fragment order, including the attach and view points an activity lacks.
     */
    public enum Event {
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
