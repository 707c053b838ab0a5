/*
 * Base list adapter that keeps a LayoutInflater for the context and an optional item listener for
 * bound, selected and long-pressed items. Subclasses supply the BaseAdapter data methods.
 */
package app.dranorex.sync;

import android.content.Context;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;

public abstract class BaseListAdapter extends BaseAdapter {

    public final LayoutInflater inflater;

    public interface ItemListener {
        void onItemBound(View convertView, int position, Object object);

        void onItemSelected(int position, Object item, boolean selected);

        void onItemLongPressed(int position, Object item);
    }

    public ItemListener listener;

    /**
     * Skips null observers, which the underlying observable rejects with an exception; any other
     * observer is removed as usual.
     */
    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if (observer != null) {
            super.unregisterDataSetObserver(observer);
        }
    }

    public BaseListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }
}
