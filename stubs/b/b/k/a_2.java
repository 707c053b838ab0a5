// Stand-in for AppCompat's ActionBar under its shrunk name: wraps the real androidx ActionBar.
package b.b.k;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.ActionBar;

public class a_2 {
    public final ActionBar bar;

    /** ActionBar.LayoutParams */
    public static class a_3 extends ActionBar.LayoutParams {
        public a_3(int width, int height, int gravity) {
            super(width, height, gravity);
        }
    }

    public a_2(ActionBar bar) {
        this.bar = bar;
    }

    public Context d() { return bar.getThemedContext(); }
    public CharSequence e() { return bar.getTitle(); }
    public void f() { bar.hide(); }
    public void i(View view, ActionBar.LayoutParams params) { bar.setCustomView(view, params); }
    public void k(boolean up) { bar.setDisplayHomeAsUpEnabled(up); }
    public void l(int options) { bar.setDisplayOptions(options); }
    public void m(boolean showHome) { bar.setDisplayShowHomeEnabled(showHome); }
    public void p(boolean enabled) { bar.setHomeButtonEnabled(enabled); }
    public void q(int resId) { bar.setLogo(resId); }
    public void r(int resId) { bar.setIcon(resId); }
    public void t(CharSequence subtitle) { bar.setSubtitle(subtitle); }
    public void u(int resId) { bar.setTitle(resId); }
    public void v(CharSequence title) { bar.setTitle(title); }
}
