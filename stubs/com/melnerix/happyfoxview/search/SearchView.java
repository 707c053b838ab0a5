// Stand-in for the app's own copy of AppCompat's SearchView: the real androidx SearchView, with the
// inner query field, the typed query and the focus listener that the app's code reaches into.
package com.melnerix.happyfoxview.search;

import android.content.Context;
import android.view.View;
import android.widget.AutoCompleteTextView;

import app.search.SearchViewFocusListener;

public class SearchView extends androidx.appcompat.widget.SearchView {
    public final AutoCompleteTextView queryTextView;
    public CharSequence userQuery;
    public View.OnFocusChangeListener onQueryTextFocusChangeListener;

    public SearchView(Context context) {
        super(context);
        queryTextView = findViewById(androidx.appcompat.R.id.search_src_text);
        queryTextView.setOnFocusChangeListener(new SearchViewFocusListener(this));
    }

    @Override
    public void setOnQueryTextFocusChangeListener(View.OnFocusChangeListener listener) {
        onQueryTextFocusChangeListener = listener;
    }
}
