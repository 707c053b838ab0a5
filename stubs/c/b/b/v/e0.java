// Stand-in for Firebase Messaging's RemoteMessage under its shrunk name: the message's extras; q
// (getData) is its data payload, every string extra but the ones Firebase reserves.
package c.b.b.v;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class e0 {
    public final Bundle bundle;

    public e0(Bundle bundle) {
        this.bundle = bundle;
    }

    public Map<String, String> q() {
        Map<String, String> data = new HashMap<>();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("message_type") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }
}
