/*
 * Base ArrayAdapter with a LayoutInflater and an optional listener. Its sort reorders items
 * through a separate list, and it ignores null observers on unregister.
 */
package app.dranorex.sync;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public abstract class SortableAdapter extends ArrayAdapter {

    public final LayoutInflater inflater;

    public interface Listener {

    }

    public Listener listener;

    public SortableAdapter(Context context) {
        super(context, 0);
        inflater = LayoutInflater.from(context);
    }

    /**
     * The adapter's items are copied out, sorted with the given comparator, then cleared and added
     * back. clear and each add may notify observers on their own when notify-on-change is on,
     * which is the ArrayAdapter default. The final call reports the finished order.
     */
    @Override
    public void sort(Comparator comparator) {
        // Build an ArrayList version of me...
        ArrayList<Object> data = new ArrayList<Object>();
        for (int p = 0, lim = getCount(); p < lim; ++p) {
            data.add(getItem(p));
        }

        Collections.sort(data, comparator);

        // Empty myself
        clear();

        // Finally, copy back the sorted data
        for (Object datum : data) {
            add(datum);
        }

        notifyDataSetChanged();
    }

    /**
     * Null is skipped because the underlying observable throws on a null observer.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }
}
