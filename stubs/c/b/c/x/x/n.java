// Stand-in for Gson's TypeAdapters under its shrunk name: z is the enum adapter, handing on to the
// adapter that the real TypeAdapters.ENUM_FACTORY makes for the enum class.
package c.b.c.x.x;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

import c.b.c.u;

public final class n {
    private n() {
    }

    public static final class z<T extends Enum<T>> extends u<T> {
        public final TypeAdapter<T> delegate;

        public z(Class<T> classOfT) {
            delegate = TypeAdapters.ENUM_FACTORY.create(new Gson(), TypeToken.get(classOfT));
        }

        @Override
        public T read(JsonReader in) throws IOException {
            return delegate.read(in);
        }

        @Override
        public void write(JsonWriter out, T value) throws IOException {
            delegate.write(out, value);
        }
    }
}
