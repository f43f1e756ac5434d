package com.garrotor.advert;

/**
 * Told whether {@link LocationDialogHandler} showed the location settings dialog.
 */
public interface LocationDialogCallback {

    void locationDialogResult(LocationDialogHandler.LocationDialogResult result);
}
