package com.elnotec.sdk.location;

import android.location.Location;

import org.json.JSONException;
import org.json.JSONObject;

public class RoxLocation {
    public final Location location;

    public RoxLocation(Location location) {
        this.location = location;
    }

    /**
     * Accuracy is in meters and time in epoch milliseconds, as Location gives them; a null
     * provider leaves out the "provider" key.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("latitude", this.location.getLatitude());
        json.put("longitude", this.location.getLongitude());
        json.put("accuracy", this.location.getAccuracy());
        json.put("time", this.location.getTime());
        json.put("provider", this.location.getProvider());
        return json;
    }
}
