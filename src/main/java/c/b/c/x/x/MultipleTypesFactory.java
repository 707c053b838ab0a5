/*
 * Serves one Gson adapter for exactly two raw types, matched by identity, so subclasses and all
 * other types are declined. Gson then moves on to its next factory.
 */
package c.b.c.x.x;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public final class MultipleTypesFactory implements TypeAdapterFactory {
    
    public final Class baseType;
    
    public final Class subType;
    
    public final TypeAdapter adapter;

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        // Either field matching is enough; if both fields hold the same class, the factory simply
        // covers that one type.
        boolean matches = rawType == baseType
                || rawType == subType;
        return matches ? adapter : null;
    }

    public MultipleTypesFactory(Class baseType, Class subType, TypeAdapter adapter) {
        this.baseType = baseType;
        this.subType = subType;
        this.adapter = adapter;
    }

    @Override
    public String toString() {
        return "Factory[type=" + baseType.getName()
            + "+" + subType.getName()
            + ",adapter=" + adapter + "]";
    }
}
