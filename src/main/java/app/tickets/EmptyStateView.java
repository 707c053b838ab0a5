/*
 * Drives one text view that stands in for an empty ticket list. It switches that view between a
 * tap-to-refresh prompt, a hidden loading state and a plain message. The context and retryListener
 * fields must be set before bindView, because bindView reads both and stores the text view that
 * every show method then uses.
 */
package app.tickets;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melnerix.dranorex.R;

public class EmptyStateView {

    public Context context;

    public TextView emptyText;

    public View view;

    public View.OnClickListener retryListener;

    public void bindView(View root) {
        view = root;

        emptyText = view.findViewById(R.id.empty_text);
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(context.getString(R.string.message_tap_to_refresh));
        emptyText.setOnClickListener(retryListener);
    }

    public EmptyStateView(Context context) {
        this.context = context;
    }

    public void showRetry() {
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(context.getString(R.string.message_tap_to_refresh));
        emptyText.setOnClickListener(retryListener);
    }

    public void showLoading() {
        // The refreshing label below is set while the view is hidden, so it is not seen; showRetry
        // and showMessage each replace the text before making the view visible again.
        emptyText.setVisibility(View.GONE);
        emptyText.setText(context.getString(R.string.pull_to_refresh_refreshing_label));
        emptyText.setOnClickListener(null);
    }

    public void showMessage(String message) {
        emptyText.setVisibility(View.VISIBLE);
        emptyText.setText(message);
        emptyText.setOnClickListener(null);
    }
}
