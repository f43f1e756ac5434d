package com.valsalor.dvsdk.managers;

import com.valsalor.dvsdk.entities.BootstrapData;

/**
 * Handed to a BootstrapRequest by its caller; hears the parsed bootstrap or why it failed.
 */
public interface BootstrapRequestCallback {

    void bootstrapRequestFinished(BootstrapData bootstrapData);

    /**
     * A failure carries only a message, no bootstrap data.
     */
    void bootstrapRequestFailed(String message);
}
