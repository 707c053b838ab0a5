// Stand-in for Gson's LongSerializationPolicy under its shrunk name: each constant names the real policy.
package c.b.c;

import com.google.gson.LongSerializationPolicy;

public enum t {
    DEFAULT(LongSerializationPolicy.DEFAULT);

    public final LongSerializationPolicy policy;

    t(LongSerializationPolicy policy) {
        this.policy = policy;
    }
}
