package com.elnotec.sdk;

/**
 * The beacon scanning engine of the location SDK: tells whether it is running.
 */
public final class ELNOTECEngine {

    /**
     * Volatile, so a change made on one thread is seen at once by readers on other threads.
     */
    private static volatile boolean running;

    private ELNOTECEngine() {
    }

    /**
     * @return true while the engine is started and not yet stopped
     */
    public static boolean isELNOTECEngineRunning() {
        return running;
    }

    /**
     * Marks the engine as started or stopped; called by whoever starts and stops the scanning.
     */
    public static void setRunning(boolean isRunning) {
        running = isRunning;
    }
}
