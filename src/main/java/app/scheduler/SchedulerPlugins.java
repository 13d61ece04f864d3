package app.scheduler;

import java.util.concurrent.Callable;

import reactive.Scheduler;

import exceptions.Exceptions;

import functions.ResponseCallback;

public abstract class SchedulerPlugins {

    private static volatile ResponseCallback scheduleHandler;

    private static volatile ResponseCallback callableHandler;

    static Object applyFunction(ResponseCallback responseCallback, Object object) {
        try {
            return responseCallback.apply(object);
        } catch (Throwable throwable) {
            throw Exceptions.propagate(throwable);
        }
    }

    static Scheduler applyCallable(ResponseCallback responseCallback, Callable<Scheduler> callable) {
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
            ResponseCallback responseCallback = callableHandler;
            return responseCallback == null ? callDirect(scheduler) : applyCallable(responseCallback, scheduler);
        }
    }

    public static Scheduler onSchedule(Scheduler scheduler) {
        if (scheduler == null) {
            throw new NullPointerException("scheduler == null");
        } else {
            ResponseCallback responseCallback = scheduleHandler;
            return responseCallback == null ? scheduler : (Scheduler) applyFunction(responseCallback, scheduler);
        }
    }
}
