// Stand-in for androidx ContextCompat under its shrunk name: h is startActivity(context, intent, options).
package b.h.f;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;

public class a_2 {

    public static void h(Context context, Intent intent, Bundle options) {
        ContextCompat.startActivity(context, intent, options);
    }
}
