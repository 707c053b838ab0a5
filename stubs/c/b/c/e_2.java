// Stand-in for Gson under its shrunk name: hands on to the real com.google.gson.Gson.
package c.b.c;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import c.b.c.x.m;
import json.reflect.a_2;

public class e_2 {
    public final Gson gson;

    public e_2() {
        gson = new Gson();
    }

    /** Gson's full constructor: the excluder, naming and long policies, instance creators, the six
     *  switches (serialize nulls, complex map keys, non-executable prefix, HTML-safe, pretty
     *  printing, special floats) and the type adapter factories, set on a real GsonBuilder. */
    public e_2(m excluder, c_2 naming, Map<Type, InstanceCreator<?>> creators, boolean serializeNulls,
               boolean complexMapKeys, boolean nonExecutable, boolean htmlSafe, boolean pretty,
               boolean specialFloats, t longPolicy, List<v> factories) {
        GsonBuilder builder = new GsonBuilder().setFieldNamingPolicy(naming.policy)
                .setLongSerializationPolicy(longPolicy.policy);
        for (Map.Entry<Type, InstanceCreator<?>> e : creators.entrySet()) builder.registerTypeAdapter(e.getKey(), e.getValue());
        if (serializeNulls) builder.serializeNulls();
        if (complexMapKeys) builder.enableComplexMapKeySerialization();
        if (nonExecutable) builder.generateNonExecutableJson();
        if (!htmlSafe) builder.disableHtmlEscaping();
        if (pretty) builder.setPrettyPrinting();
        if (specialFloats) builder.serializeSpecialFloatingPointValues();
        for (v factory : factories) {
            builder.registerTypeAdapterFactory(new TypeAdapterFactory() {
                @Override
                public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
                    return factory.a(e_2.this, new a_2<T>(type.getType()));
                }
            });
        }
        gson = builder.create();
    }

    public String f(Object value) {
        return gson.toJson(value);
    }

    public <T> T b(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
