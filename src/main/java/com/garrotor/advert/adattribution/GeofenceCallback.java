package com.garrotor.advert.adattribution;

/**
 * Told how a {@link GeofenceClient} operation ended.
 */
interface GeofenceCallback {

    void onSuccess();

    /**
     * type names the operation that failed; e comes from the task or from the call itself.
     */
    void onFailure(GeofenceClient.ErrorType type, Exception e);
}
