/*
 * Captures a full generic type, either from an anonymous subclass's type argument or from a given
 * Type, in Gson's canonical form. It keeps the type's raw class and a cached hash. Two tokens are
 * equal when their canonical types are equal, so they can serve as map keys.
 */
package c.b.c.y;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TypeToken<T> {

    public final Class<? super T> rawType;

    public final Type type;

    public final int hashCode;

    /**
     * Reads T from the anonymous subclass's generic superclass; subclassing without a type
     * argument throws.
     */
    public TypeToken() {
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        // Past the check, the superclass carries type arguments and the first one is T. For
        // example, new TypeToken<List<String>>(){} yields List<String> with raw type List.
        ParameterizedType parameterizedType = (ParameterizedType) superClass;
        this.type = $Gson$Types.canonicalize(parameterizedType.getActualTypeArguments()[0]);
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(type);
        // Hash is computed once, since type never changes after construction.
        this.hashCode = type.hashCode();
    }

    public TypeToken(Type type) {
        // Throwing null raises NullPointerException, rejecting a null type.
        if (type == null) throw null;
        // Canonicalizing first lets tokens built from different Type implementations of the same
        // type compare equal and hash alike.
        this.type = $Gson$Types.canonicalize(type);
        this.rawType = (Class<? super T>) $Gson$Types.getRawType(this.type);
        this.hashCode = this.type.hashCode();
    }

    @Override public final boolean equals(Object o) {
        return o instanceof TypeToken
        && $Gson$Types.equals(type, ((TypeToken<?>) o).type);
    }

    @Override public final int hashCode() {
        return this.hashCode;
    }

    @Override public final String toString() {
        return $Gson$Types.typeToString(type);
    }
}
