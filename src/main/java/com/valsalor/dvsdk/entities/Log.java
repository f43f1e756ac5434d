package com.valsalor.dvsdk.entities;

import java.io.Serializable;

/**
 * One SDK message as broadcast to the app: its text, its level and the time it was made.
 */
public class Log implements Serializable {

    /**
     * Serializable so a log can travel in the broadcast Intent.
     */
    private final String message;
    private final LogLevel logLevel;
    /**
     * Kept as the string given; it is never parsed.
     */
    private final String date;

    public Log(String message, LogLevel logLevel, String date) {
        this.message = message;
        this.logLevel = logLevel;
        this.date = date;
    }

    public String getMessage() {
        return message;
    }

    public LogLevel getLogLevel() {
        return logLevel;
    }

    public String getDate() {
        return date;
    }
}
