package com.garrotor.advert;

import android.os.Handler;

/**
 * Helper class which abstracts away handling of a delayed task in which we have control over its repetition
 */
public abstract class VerveHandler {

    /**
     * Flag which indicates if a task is already scheduled to avoid conflicts
     */
    private boolean running;

    private boolean singleShot;
    private int delayMillis;
    private Handler handler;
    private RepeatTask task;
    /**
     * Volatile so stopRepeat called from another thread sees that execute() is in progress and
     * defers the stop instead of cancelling mid-run.
     */
    private volatile boolean executing;
    private volatile boolean stopRequested;

    /**
     * Called to execute a running task
     */
    public abstract void execute();

    /**
     * Cancels all scheduled task
     */
    private void cancelScheduled() {
        // Disabling the task as well as removing it covers a run that is already dequeued: run()
        // checks enabled and does nothing.
        if (task != null) {
            task.cancel();
            if (handler != null) {
                handler.removeCallbacks(task);
            }
            task = null;
        }

        handler = null;
    }

    /**
     * Creates the internal Handler to be used for Thread message queue and the internal Runnable to handle task execution
     */
    private void prepareTask() {
        cancelScheduled();

        // new Handler() binds to the calling thread's Looper, so prepareTask must run on a thread
        // that has one.
        handler = new Handler();
        task = new RepeatTask();
    }

    /**
     * Posts the created Runnable at the Thread's message queue.<br>
     * It also keeps the delay parameter in memory, so will be reused if the task is supposed to be repeated.
     * If state of the Handler is already {@link VerveHandler#running} no posting is made and
     * {@link AdLogger#error(String)} is fired
     */
    public void repeatDelayed(int delayMillis) {
        // A second call while running is ignored and only logged; the new delay is not applied
        // until stopRepeat is called.
        if (!running) {
            running = true;
            this.delayMillis = delayMillis;
            prepareTask();
            postNext();
        } else {
            AdLogger.error("VerveHandler is already running, call stopRepeat first");
        }
    }

    /**
     * Posts the created Runnable at the Threads message queue and passes along the parametrized delay.<br>
     * Also sets the flag that this Runnable should be executed only once
     */
    public void single(int delayMillis) {
        // Set before repeatDelayed; if already running the flag still changes, turning a repeating
        // task into one that stops after its next run.
        singleShot = true;
        repeatDelayed(delayMillis);
    }

    /**
     * Posts this Runnable to Thread's message queue
     */
    private void postNext() {
        if (handler != null && task != null) {
            handler.postDelayed(task, delayMillis);
        }
    }

    /**
     * Called for stopping executing tasks in the Thread's message queue
     */
    public void stopRepeat() {
        // While execute() is running, stopping is only flagged and carried out by RepeatTask once
        // execute() returns.
        if (!executing) {
            running = false;
            singleShot = false;

            cancelScheduled();
        } else {
            stopRequested = true;
        }
    }

    /**
     * Identifies whether a task is currently scheduled
     */
    public boolean isRunning() {
        return running;
    }

    private class RepeatTask implements Runnable {

        private volatile boolean enabled = true;

        @Override
        public void run() {
            if (enabled) {
                executing = true;
                execute();
                executing = false;

                if (stopRequested) {
                    stopRequested = false;
                    stopRepeat();
                } else if (!singleShot) {
                    // A fresh Handler and task are made for each repetition, so the cancelled-flag
                    // of an old task never affects the next one. A task cancelled while it ran
                    // posts no next one.
                    if (enabled) {
                        prepareTask();
                        postNext();
                    }
                } else {
                    stopRepeat();
                }
            }
        }

        public void cancel() {
            enabled = false;
        }
    }

}
