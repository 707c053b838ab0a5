package c.b.c.y;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class a_2<T> {

    public final Class<? super T> a;

    public final Type b;

    public final int c_4;

    /**
     * Reads T from the anonymous subclass's generic superclass; subclassing without a type
     * argument throws.
     */
    public a_2() {
        Type superClass = getClass().getGenericSuperclass();
        if (superClass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }
        ParameterizedType parameterizedType = (ParameterizedType) superClass;
        this.b = c.b.c.x.a_2.b(parameterizedType.getActualTypeArguments()[0]);
        this.a = (Class<? super T>) c.b.c.x.a_2.e(b);
        // Hash is computed once, since b never changes after construction.
        this.c_4 = b.hashCode();
    }

    public a_2(Type type) {
        // Throwing null raises NullPointerException, rejecting a null type.
        if (type == null) throw null;
        this.b = c.b.c.x.a_2.b(type);
        this.a = (Class<? super T>) c.b.c.x.a_2.e(this.b);
        this.c_4 = this.b.hashCode();
    }

    @Override public final boolean equals(Object o) {
        return o instanceof a_2
        && c.b.c.x.a_2.c(b, ((a_2<?>) o).b);
    }

    @Override public final int hashCode() {
        return this.c_4;
    }

    @Override public final String toString() {
        return c.b.c.x.a_2.g(b);
    }
}
