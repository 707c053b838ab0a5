/*
 * Inflates a footer row holding a label and a progress bar, and toggles it between a clickable
 * "load more" prompt and a hidden, unclickable state. clickListener is read only when showLoadMore
 * runs, so it must be assigned before that call to take effect.
 */
package app.tickets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melnerix.dranorex.R;

public class LoadMoreFooter {

    public TextView loadMoreText;

    public View progressBar;

    public View footerView;

    public View.OnClickListener clickListener;

    public LoadMoreFooter(Context context, ViewGroup parent) {
        // The layout is inflated with a null root, so the parent argument plays no part and the
        // layout's own root layout params are not applied.
        footerView = LayoutInflater.from(context).inflate(R.layout.load_more, null);
        loadMoreText = footerView.findViewById(R.id.loadMoreTextView);
        progressBar = footerView.findViewById(R.id.loadMoreProgressBar);
    }

    public void showLoadMore() {
        loadMoreText.setText(R.string.str_load_more);
        progressBar.setVisibility(View.GONE);
        loadMoreText.setVisibility(View.VISIBLE);
        footerView.setOnClickListener(clickListener);
    }

    public void hide() {
        loadMoreText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        footerView.setOnClickListener(null);
    }
}
