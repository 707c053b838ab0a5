// Stand-in for androidx MenuItemCompat.OnActionExpandListener under its shrunk name: the real listener.
package b.h.m;

import androidx.core.view.MenuItemCompat;

public interface g extends MenuItemCompat.OnActionExpandListener {
}
