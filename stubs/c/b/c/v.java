// Stand-in for Gson's TypeAdapterFactory under its shrunk name: create (a) takes the shrunk Gson and TypeToken.
package c.b.c;

import json.reflect.a_2;

public interface v {
    <T> u<T> a(e_2 gson, a_2<T> type);
}
