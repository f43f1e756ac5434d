package com.garrotor.advert.config;

/**
 * Answer to a {@link ConfigurationRequest}: status -1 error, 0 a new configuration, 1 unchanged.
 */
public class ConfigurationResponse {

    private final int status;
    private final AdConfiguration configuration;
    /**
     * Codes set by ConfigurationRequest: 404 for no configuration, 500 for a body that does not
     * parse, 0 otherwise. The configuration is null whenever the status is -1.
     */
    private final int errorCode;
    private final String errorMessage;

    ConfigurationResponse(int status, AdConfiguration configuration, int errorCode, String errorMessage) {
        this.status = status;
        this.configuration = configuration;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public int getStatus() {
        return status;
    }

    public AdConfiguration getConfiguration() {
        return configuration;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
