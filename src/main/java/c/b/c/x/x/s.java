package c.b.c.x.x;

import c.b.c.e_2;
import c.b.c.u;
import c.b.c.v;
import json.reflect.a_2;

public final class s implements v {
    
    public final Class j;
    
    public final u k;

    @Override
    public <T> u<T> a(e_2 gson, a_2<T> type) {
        // Any subtype of the base type matches, so one adapter serves the whole hierarchy.
        return j.isAssignableFrom(type.a) ? k : null;
    }

    public s(Class baseType, u adapter) {
        this.j = baseType;
        this.k = adapter;
    }

    @Override
    public String toString() {
        return "Factory[typeHierarchy=" + j.getName()
            + ",adapter=" + k + "]";
    }
}
