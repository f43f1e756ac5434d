package com.valsalor.dvsdk.entities;

/**
 * Ordered by importance: levels before DEBUG are broadcast to the app's receivers.
 */
public enum LogLevel {
    /**
     * Order matters: a new level goes where its importance puts it.
     */
    ERROR,
    INFO,
    DEBUG
}
