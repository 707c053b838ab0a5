/*
 * Binds one adapter to a single raw type in Gson's factory chain, so the adapter is picked only
 * when that type itself is asked for.
 */
package c.b.c.x.x;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public final class TypeFactory implements TypeAdapterFactory {
    
    public final Class rawType;
    
    public final TypeAdapter adapter;

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Matches only the exact raw type by identity; subclasses get null.
        return (type.getRawType() == rawType) ? adapter : null;
    }

    public TypeFactory(Class rawType, TypeAdapter adapter) {
        this.rawType = rawType;
        this.adapter = adapter;
    }

    @Override
    public String toString() {
        // The adapter part of the text comes from the adapter's own toString, so its form depends
        // on that class.
        return "Factory[type=" + rawType.getName()
            + ",adapter=" + adapter + "]";
    }
}
