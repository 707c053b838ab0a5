// Stand-in for Gson's TypeToken under a shrunk name: the real TypeToken's raw type (a) and type (b).
package json.reflect;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class a_2<T> {
    public final TypeToken<?> token;
    public final Class<? super T> a;
    public final Type b;

    @SuppressWarnings("unchecked")
    public a_2(Type type) {
        token = TypeToken.get(type);
        a = (Class<? super T>) token.getRawType();
        b = token.getType();
    }
}
