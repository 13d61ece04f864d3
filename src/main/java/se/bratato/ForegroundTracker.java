/*
 * Counts started and resumed activities and turns the counts into four listener events.
 * activityResumed and activityPaused fire onForeground and onBackground when the resumed count
 * leaves or returns to zero. activityStarted fires onAppLaunch on the first start. When
 * activityStopped brings the started count to zero, it starts a three-second timer thread; on
 * expiry the thread posts onIdle to the main thread and re-arms onAppLaunch.
 */
package se.bratato;

import android.os.Handler;
import android.os.Looper;

/**
 *
 * Monitors when an app is first launched or resumed after a timeout
 * period.
 *
 */
public final class ForegroundTracker {
    interface Listener {
        void onAppLaunch();
        void onForeground();
        void onBackground();
        void onIdle();
    }

    private final Listener listener;

    /**
     * Both counts depend on callers pairing each start or resume with exactly one stop or pause.
     */
    private int resumedCount;
    private int startedCount;

    ForegroundTracker(final Listener listener) {
        this.listener = listener;
    }

    public void activityResumed() {
        // Post-increment means onForeground fires only on the 0 to 1 transition.
        if (resumedCount++ == 0) {
            listener.onForeground();
        }
    }

    public void activityPaused() {
        if (--resumedCount == 0) {
            listener.onBackground();
        }
    }

    public synchronized void activityStarted() {
        startedCount++;
        if (firstStart) {
            firstStart = false;
            listener.onAppLaunch();
        }
    }

    public synchronized void activityStopped() {
        // A pending timer is interrupted before a new one starts, so only the latest stop can lead
        // to onIdle.
        if (--startedCount == 0) {
            if (timerThread != null) {
                timerThread.interrupt();
            }
            timerThread = new Thread(backgroundTimer);
            timerThread.start();
        }
    }

    private Thread timerThread;
    private boolean firstStart = true;
    private final Runnable backgroundTimer = new Runnable() {
        @Override
        public void run() {
            final Handler handler = new Handler(Looper.getMainLooper());
            try {
                Thread.sleep(3 * 1000);
                // Example: the last stop at 0 s and a new start at 2 s leave startedCount at 1
                // when the thread wakes, so no idle event fires and firstStart stays false, with
                // no new onAppLaunch.
                if (startedCount == 0) {
                    handler.post(this::onTimeout);
                }
            } catch (InterruptedException exception) {
                // stop waiting.
            }
        }

        private void onTimeout() {
            // Re-arms firstStart so the next activityStarted reports onAppLaunch.
            firstStart = true;
            listener.onIdle();
        }
    };
}
