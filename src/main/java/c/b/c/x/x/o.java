package c.b.c.x.x;

import c.b.c.e_2;
import c.b.c.u;
import c.b.c.v;
import json.reflect.a_2;

public final class o implements v {
    @Override
    @SuppressWarnings({"rawtypes", "unchecked"})
    public <T> u<T> a(e_2 gson, a_2<T> type) {
    Class<Enum> canOne = Enum.class;
        // Accepts any enum type or class of a constant with a body, but never Enum itself;
        // everything else returns null.
        if (canOne.isAssignableFrom(type.a) && type.a != Enum.class) {
            // Enum constants with a body are anonymous subclasses; use the declaring enum
            Class object = !type.a.isEnum()
                ? type.a.getSuperclass()
                : type.a;
            return (u<T>) new n.z(object);
        } else {
            return null;
        }
    }
}
