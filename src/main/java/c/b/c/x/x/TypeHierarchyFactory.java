/*
 * Lets Gson handle a base type and all of its subtypes through one adapter, which then receives
 * instances of whatever concrete subclass was requested.
 */
package c.b.c.x.x;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public final class TypeHierarchyFactory implements TypeAdapterFactory {
    
    public final Class baseType;
    
    public final TypeAdapter adapter;

    /**
     * isAssignableFrom also accepts the base type itself and, for an interface base, every
     * implementing class. A base of Object would claim every non-primitive type.
     */
    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Any subtype of the base type matches, so one adapter serves the whole hierarchy.
        return baseType.isAssignableFrom(type.getRawType()) ? adapter : null;
    }

    public TypeHierarchyFactory(Class baseType, TypeAdapter adapter) {
        this.baseType = baseType;
        this.adapter = adapter;
    }

    @Override
    public String toString() {
        return "Factory[typeHierarchy=" + baseType.getName()
            + ",adapter=" + adapter + "]";
    }
}
