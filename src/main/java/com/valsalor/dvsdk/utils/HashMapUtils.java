package com.valsalor.dvsdk.utils;

import com.newrelic.agent.android.instrumentation.JSONObjectInstrumentation;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class HashMapUtils {

    /**
     * Keeps only top-level entries whose value is itself a JSON object; strings, numbers and
     * arrays are dropped.
     */
    public static HashMap<String, Object> convertToHashMap(String json){

        HashMap<String, Object> hashMap = new HashMap<>();

        try {
            JSONObject obj = JSONObjectInstrumentation.init(json);
            Iterator<String> keysIterator = obj.keys();
            while(keysIterator.hasNext()) {
                String key = keysIterator.next();
                Object value = obj.get(key);

                if(value instanceof JSONObject) {
                    hashMap.put(key, value);
                }
            }

        } catch (JSONException e) {
            // On a parse error the entries gathered so far are returned, so invalid JSON yields an
            // empty or partial map rather than null.
            e.printStackTrace();
        }

        return hashMap;
    }

}
