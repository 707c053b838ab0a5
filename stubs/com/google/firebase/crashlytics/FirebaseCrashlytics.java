// Stand-in for the crash reporter, FirebaseCrashlytics: it keeps the custom keys that the app sets,
// in memory; nothing is sent anywhere.
package com.google.firebase.crashlytics;

import java.util.HashMap;
import java.util.Map;

public class FirebaseCrashlytics {
    public static final FirebaseCrashlytics instance = new FirebaseCrashlytics();
    public final Map<String, String> keys = new HashMap<>();

    public static FirebaseCrashlytics getInstance() {
        return instance;
    }

    public void setCustomKey(String key, String value) {
        keys.put(key, value);
    }
}
