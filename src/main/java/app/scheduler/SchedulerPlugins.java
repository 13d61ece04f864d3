/*
 * Hook points for choosing RxJava schedulers: each public method null-checks its argument, then
 * returns it as is or passes it through an installed handler function. Both handlers are volatile
 * statics read once into a local, so a concurrent change cannot slip between the null test and the
 * call. Checked exceptions from handlers or callables are rethrown unchecked through
 * Exceptions.propagate.
 */
package app.scheduler;

import java.util.concurrent.Callable;

import io.reactivex.rxjava3.core.Scheduler;

import io.reactivex.rxjava3.exceptions.Exceptions;

import io.reactivex.rxjava3.functions.Function;

public abstract class SchedulerPlugins {

    private static volatile Function scheduleHandler;

    private static volatile Function callableHandler;

    static Object applyFunction(Function responseCallback, Object object) {
        try {
            return responseCallback.apply(object);
        } catch (Throwable throwable) {
            // RuntimeExceptions and Errors pass through unchanged; any other Throwable is wrapped
            // in a RuntimeException.
            throw Exceptions.propagate(throwable);
        }
    }

    static Scheduler applyCallable(Function responseCallback, Callable<Scheduler> callable) {
        Scheduler scheduler = (Scheduler) applyFunction(responseCallback, callable);
        if (scheduler == null) {
            throw new NullPointerException("Scheduler Callable returned null");
        } else {
            return scheduler;
        }
    }

    static Scheduler callDirect(Callable<Scheduler> callable) {
        try {
            Scheduler scheduler = callable.call();
            if (scheduler == null) {
                throw new NullPointerException("Scheduler Callable returned null");
            }
            return scheduler;
        } catch (Throwable throwable) {
            throw Exceptions.propagate(throwable);
        }
    }

    public static Scheduler onScheduleCallable(Callable<Scheduler> scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        } else {
            Function responseCallback = callableHandler;
            // Without a handler the callable itself is invoked; with one, the handler receives the
            // callable and must return a non-null scheduler.
            return responseCallback == null ? callDirect(scheduler) : applyCallable(responseCallback, scheduler);
        }
    }

    public static Scheduler onSchedule(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        } else {
            Function responseCallback = scheduleHandler;
            return responseCallback == null ? scheduler : (Scheduler) applyFunction(responseCallback, scheduler);
        }
    }
}
