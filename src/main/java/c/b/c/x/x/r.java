package c.b.c.x.x;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

public final class r implements TypeAdapterFactory {
    
    public final Class firstType;
    
    public final Class secondType;
    
    public final TypeAdapter adapter;

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        Class<? super T> rawType = type.getRawType();
        boolean matches = rawType == firstType
                || rawType == secondType;
        return matches ? adapter : null;
    }

    public r(Class firstType, Class secondType, TypeAdapter adapter) {
        this.firstType = firstType;
        this.secondType = secondType;
        this.adapter = adapter;
    }

    @Override
    public String toString() {
        return "Factory[type=" + firstType.getName()
            + "+" + secondType.getName()
            + ",adapter=" + adapter + "]";
    }
}
