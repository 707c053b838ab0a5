// Stand-in for Gson's $Gson$Types under its shrunk name: hands on to the real one.
package c.b.c.x;

import com.google.gson.internal.$Gson$Types;

import java.lang.reflect.Type;

public final class a_2 {
    private a_2() {
    }

    public static Type b(Type type) { return $Gson$Types.canonicalize(type); }
    public static Class<?> e(Type type) { return $Gson$Types.getRawType(type); }
    public static boolean c(Type a, Type b) { return $Gson$Types.equals(a, b); }
    public static String g(Type type) { return $Gson$Types.typeToString(type); }
}
