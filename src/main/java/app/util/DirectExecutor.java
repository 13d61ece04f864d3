package app.util;

import java.util.concurrent.Executor;

// Runs every task synchronously on the calling thread.
final class DirectExecutor implements Executor {
    /**
     * Shared instance. The private constructor prevents any other instance.
     */
    public static final DirectExecutor INSTANCE = new DirectExecutor();

    private DirectExecutor() {
    }

    @Override
    public void execute(Runnable command) {
        // Exceptions thrown by the task propagate directly to the caller of execute.
        command.run();
    }
}
