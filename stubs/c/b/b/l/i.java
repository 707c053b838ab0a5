// Stand-in for the crash reporter (Crashlytics) under its shrunk name: it keeps the custom keys
// that the app sets, in memory; nothing is sent anywhere.
package c.b.b.l;

import java.util.HashMap;
import java.util.Map;

public class i {
    public static final i instance = new i();
    public final Map<String, String> keys = new HashMap<>();

    public static i a() {
        return instance;
    }

    public void b(String key, String value) {
        keys.put(key, value);
    }
}
