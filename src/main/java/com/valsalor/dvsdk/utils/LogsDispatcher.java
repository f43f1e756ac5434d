package com.valsalor.dvsdk.utils;

import com.valsalor.dvsdk.entities.LogLevel;

/**
 * Where the SDK's parts send their messages.
 */
public interface LogsDispatcher {

    /**
     * Called for each message with the level it was logged at.
     */
    void dispatchMessage(String message, LogLevel logLevel);
}
