// Stand-in for a shrunk class of static library helpers: AndroidX MenuItemCompat's
// setOnActionExpandListener (u0).
package a.a.a.a;

import android.view.MenuItem;

import androidx.core.view.MenuItemCompat;

import b.h.m.g;

public class a_2 {

    public static MenuItem u0(MenuItem item, g listener) {
        return MenuItemCompat.setOnActionExpandListener(item, listener);
    }
}
