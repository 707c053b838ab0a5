/*
 * Forwards focus changes of the query text view to the SearchView's
 * onQueryTextFocusChangeListener, passing the SearchView rather than the inner view as the source.
 * With no listener set, the event is dropped.
 */
package app.search;

import android.view.View;

import com.melnerix.happyfoxview.search.SearchView;

public class SearchViewFocusListener implements View.OnFocusChangeListener {
    public final SearchView searchView;

    public SearchViewFocusListener(SearchView searchView) {
        this.searchView = searchView;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (this.searchView.onQueryTextFocusChangeListener != null) {
            this.searchView.onQueryTextFocusChangeListener.onFocusChange(this.searchView, hasFocus);
        }
    }
}
