// Stand-in for Gson under its shrunk name: hands on to the real com.google.gson.Gson.
package c.b.c;

import com.google.gson.Gson;

public class e_2 {
    public final Gson gson = new Gson();

    public String f(Object value) {
        return gson.toJson(value);
    }

    public <T> T b(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
