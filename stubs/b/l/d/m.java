// Stand-in for androidx Fragment under its shrunk name: the real Fragment, whose lifecycle calls
// are routed to the short-named methods that the app's fragments override.
package b.l.d;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public class m extends Fragment {
    /** The arguments bundle. */
    public Bundle p;
    /** Set by each lifecycle method, as the platform's own check expects. */
    public boolean O;
    /** Its FragmentManager and its host while attached. */
    public c0 B;
    public z C;

    public p k() {
        return (p) getActivity();
    }

    /** getResources */
    public Resources B() { return getResources(); }
    /** getString */
    public String F(int resId) { return getString(resId); }
    /** setHasOptionsMenu */
    public void F0(boolean hasMenu) { setHasOptionsMenu(hasMenu); }
    /** isAdded */
    public boolean H() { return isAdded(); }
    /** isVisible */
    public boolean M() { return isVisible(); }
    /** getFragmentManager */
    public c0 m() { return c0.of(getFragmentManager()); }

    public void D0(Bundle args) {
        p = args;
        setArguments(args);
    }

    public void L0(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
    }

    public void K0(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override public void setUserVisibleHint(boolean isVisibleToUser) { K0(isVisibleToUser); }

    @Override public void onAttach(Context context) { super.onAttach(context); B = c0.of(getFragmentManager()); C = new z(context); Q(context); }
    @Override public void onDetach() { super.onDetach(); B = null; C = null; }
    public void Q(Context context) { O = true; }

    @Override public void onCreate(Bundle saved) { super.onCreate(saved); p = getArguments(); T(saved); }
    public void T(Bundle saved) { O = true; }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saved) { return X(inflater, container, saved); }
    public View X(LayoutInflater inflater, ViewGroup container, Bundle saved) { return null; }

    @Override public void onActivityCreated(Bundle saved) { super.onActivityCreated(saved); N(saved); }
    public void N(Bundle saved) { O = true; }

    @Override public void onActivityResult(int requestCode, int resultCode, Intent data) { O(requestCode, resultCode, data); }
    public void O(int requestCode, int resultCode, Intent data) { }

    @Override public void onStart() { super.onStart(); p0(); }
    public void p0() { O = true; }

    @Override public void onResume() { super.onResume(); n0(); }
    public void n0() { O = true; }

    @Override public void onPause() { super.onPause(); i0(); }
    public void i0() { O = true; }

    @Override public void onDestroyView() { super.onDestroyView(); Z(); }
    public void Z() { O = true; }

    @Override public void onDestroy() { super.onDestroy(); Y(); }
    public void Y() { O = true; }

    @Override public void onSaveInstanceState(Bundle out) { super.onSaveInstanceState(out); o0(out); }
    public void o0(Bundle out) { }

    @Override public void onInflate(Context context, AttributeSet attrs, Bundle saved) { super.onInflate(context, attrs, saved); e0(context, attrs, saved); }
    public void e0(Context context, AttributeSet attrs, Bundle saved) { O = true; }

    @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) { W(menu, inflater); }
    public void W(Menu menu, MenuInflater inflater) { }

    @Override public void onPrepareOptionsMenu(Menu menu) { k0(menu); }
    public void k0(Menu menu) { }

    @Override public boolean onOptionsItemSelected(MenuItem item) { return g0(item); }
    public boolean g0(MenuItem item) { return false; }
}
