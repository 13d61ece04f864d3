package lifecycle;

/** The points of an activity's lifecycle that its subscriptions can be bound to. */
public final class ActivityLifecycle {

    private ActivityLifecycle() {
    }

    /**
     * Constants follow the order an activity reaches them, from creation to destruction.
     */
    public enum Event {
        CREATE,
        START,
        RESUME,
        PAUSE,
        STOP,
        DESTROY
    }
}
