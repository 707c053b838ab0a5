// Stand-in for Gson's TypeAdapter under its shrunk name: the real TypeAdapter.
package c.b.c;

import com.google.gson.TypeAdapter;

public abstract class u<T> extends TypeAdapter<T> {
}
