// Stand-in for androidx CursorAdapter under its shrunk name: the real CursorAdapter, whose
// changeCursor (b), bindView (d) and newView (g) go by their short names; l is its current cursor.
package b.i.a;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

import androidx.cursoradapter.widget.CursorAdapter;

public abstract class a_2 extends CursorAdapter {
    public Cursor l;

    public a_2(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
        l = mCursor;
    }

    @Override public Cursor swapCursor(Cursor cursor) { Cursor old = super.swapCursor(cursor); l = mCursor; return old; }

    @Override public void changeCursor(Cursor cursor) { b(cursor); }
    public void b(Cursor cursor) { super.changeCursor(cursor); }

    @Override public void bindView(View view, Context context, Cursor cursor) { d(view, context, cursor); }
    public abstract void d(View view, Context context, Cursor cursor);

    @Override public View newView(Context context, Cursor cursor, ViewGroup parent) { return g(context, cursor, parent); }
    public abstract View g(Context context, Cursor cursor, ViewGroup parent);
}
