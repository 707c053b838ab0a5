package c.b.c.x.x;

import c.b.c.e_2;
import c.b.c.u;
import c.b.c.v;
import json.reflect.a_2;

public final class q implements v {
    
    public final Class j;
    
    public final Class k;
    
    public final u l;

    @Override
    public <T> u<T> a(e_2 gson, a_2<T> type) {
        Class<? super T> rawType = type.a;
        // Exact identity on either of the two raw types; subclasses of them do not match.
        boolean matches = rawType == j
                || rawType == k;
        return matches ? l : null;
    }

    public q(Class firstType, Class secondType, u adapter) {
        this.j = firstType;
        this.k = secondType;
        this.l = adapter;
    }

    @Override
    public String toString() {
        // Prints the second type first, unlike r, which prints j before k.
        return "Factory[type=" + k.getName()
            + "+" + j.getName()
            + ",adapter=" + l + "]";
    }
}
