package c.b.c.x.x;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public final class q implements TypeAdapterFactory {
    
    public final Class firstType;
    
    public final Class secondType;
    
    public final TypeAdapter adapter;

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        // Exact identity on either of the two raw types; subclasses of them do not match.
        boolean matches = rawType == firstType
                || rawType == secondType;
        return matches ? adapter : null;
    }

    public q(Class firstType, Class secondType, TypeAdapter adapter) {
        this.firstType = firstType;
        this.secondType = secondType;
        this.adapter = adapter;
    }

    @Override
    public String toString() {
        // Prints the second type first, unlike r, which prints firstType before secondType.
        return "Factory[type=" + secondType.getName()
            + "+" + firstType.getName()
            + ",adapter=" + adapter + "]";
    }
}
