package lifecycle;

/** The points of the app's screens' lifecycle that a subscription can be bound to. */
public final class AppLifecycle {

    private AppLifecycle() {
    }

    /**
     * The same points as an activity's, in the order they are reached.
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
