/*
 * Hands one Gson adapter to either of two raw types fixed at construction. Gson calls create for
 * each type it needs, and a null return tells it to ask its next factory.
 */
package c.b.c.x.x;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public final class BoxedTypeFactory implements TypeAdapterFactory {
    
    public final Class unboxedType;
    
    public final Class boxedType;
    
    public final TypeAdapter adapter;

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        // Exact identity on either of the two raw types; subclasses of them do not match.
        boolean matches = rawType == unboxedType
                || rawType == boxedType;
        // The same adapter instance is returned for both types, so it must read and write values
        // of either. The raw field type means no compiler check ties it to T.
        return matches ? adapter : null;
    }

    public BoxedTypeFactory(Class unboxedType, Class boxedType, TypeAdapter adapter) {
        this.unboxedType = unboxedType;
        this.boxedType = boxedType;
        this.adapter = adapter;
    }

    @Override
    public String toString() {
        // Prints the boxed type first, unlike MultipleTypesFactory, which prints its base type first.
        return "Factory[type=" + boxedType.getName()
            + "+" + unboxedType.getName()
            + ",adapter=" + adapter + "]";
    }
}
