/*
 * Stand-in for the upload of attribution events to the ad service: keeps the uploaded events.
 */
package com.garrotor.advert.adattribution;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class EventUploadTask extends AsyncTask<Void, Void, Void> {

    static final List<GeofenceEvent> uploaded = Collections.synchronizedList(new ArrayList<GeofenceEvent>());

    private final List<GeofenceEvent> events;

    EventUploadTask(Context context, List<GeofenceEvent> events) {
        this.events = events;
    }

    @Override
    protected Void doInBackground(Void... params) {
        uploaded.addAll(events);
        return null;
    }
}
