package com.elnotec.sdk.reporting;

import com.elnotec.sdk.location.RoxLocation;
import com.elnotec.system.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SDK's location reporting to its ad server: each report is built as the server
 * would receive it and kept in {@link #sent} instead of being sent.
 */
public class RemoteLocationReporter {
    public static RemoteLocationReporter instance;
    public final List<JSONObject> sent = new ArrayList<>();

    public enum ReportReason {
        REMOTEREQUEST
    }

    public void report(RoxLocation location, ReportReason reason, int attempts) {
        try {
            JSONObject report = new JSONObject();
            report.put("location", location.toJson());
            report.put("reason", reason.name());
            report.put("attempts", attempts);
            this.sent.add(report);
        } catch (JSONException e) {
            Logger.error("Couldn't build location report", e);
        }
    }
}
