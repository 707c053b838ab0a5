// Stand-in for Gson's FieldNamingPolicy under its shrunk name: each constant names the real policy.
package c.b.c;

import com.google.gson.FieldNamingPolicy;

public enum c_2 {
    IDENTITY(FieldNamingPolicy.IDENTITY);

    public final FieldNamingPolicy policy;

    c_2(FieldNamingPolicy policy) {
        this.policy = policy;
    }
}
