package com.valsalor.dvsdk;

/**
 * Console logging mode of the SDK; while no mode is set, nothing is written to the console.
 */
public enum LoggerMode {
    /**
     * The only mode; setting it turns console logging on.
     */
    DEBUG
}
