package com.elnotec.sdk.location;

import android.location.Location;

/**
 * Handed to the LocationManager by the SDK's callers; it gets each fix until it reports finished.
 */
public interface LocationUpdateReceiver {
    String getName();

    void onLocationUpdate(Location location);

    /**
     * Once this returns true, the receiver is to get no more fixes.
     */
    boolean isFinished();
}
