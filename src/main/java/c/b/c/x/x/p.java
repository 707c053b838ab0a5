package c.b.c.x.x;

import c.b.c.e_2;
import c.b.c.u;
import c.b.c.v;
import json.reflect.a_2;

public final class p implements v {
    
    public final Class j;
    
    public final u k;

    @Override
    public <T> u<T> a(e_2 gson, a_2<T> type) {
        // Matches only the exact raw type by identity; subclasses get null.
        return (type.a == j) ? k : null;
    }

    public p(Class rawType, u adapter) {
        this.j = rawType;
        this.k = adapter;
    }

    @Override
    public String toString() {
        return "Factory[type=" + j.getName()
            + ",adapter=" + k + "]";
    }
}
