package se.bratato.util.lifecycle;

/** The points of an activity's lifecycle that {@code BaseActivity.bindUntil} binds a subscription to. */
public final class LifecycleBinder {

    private LifecycleBinder() {
    }

    /**
     * Listed in lifecycle order, from creation to destruction.
     */
    public enum LifecycleEvent {
        CREATE,
        START,
        RESUME,
        PAUSE,
        STOP,
        DESTROY
    }
}
