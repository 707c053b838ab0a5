/*
 * Gives Gson an adapter for enums by mapping each requested type to the enum that declares it,
 * then borrowing Gson's stock enum adapter for that class.
 */
package c.b.c.x.x;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;

public final class EnumTypeAdapterFactory implements TypeAdapterFactory {
    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        // Accepts any enum type or class of a constant with a body, but never Enum itself;
        // everything else returns null.
        if (Enum.class.isAssignableFrom(type.getRawType()) && type.getRawType() != Enum.class) {
            // Enum constants with a body are anonymous subclasses; use the declaring enum
            Class enumType = !type.getRawType().isEnum()
                ? type.getRawType().getSuperclass()
                : type.getRawType();
            // Going through the declaring enum means every constant, with or without a body,
            // shares one name mapping. The cast is unchecked because enumType may be the
            // superclass of T rather than T itself.
            return (TypeAdapter<T>) TypeAdapters.ENUM_FACTORY.create(gson, TypeToken.get(enumType));
        } else {
            return null;
        }
    }
}
