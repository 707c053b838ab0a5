/*
 * Builds the whole screen in onCreate from the serialized extra alone, with a WebView made in code
 * as the only content view. The up arrow, enabled in setupActionBar, finishes the activity, so the
 * previous screen returns.
 */
package com.melnerix.happyfoxview.newupdate;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import app.dranorex.sync.BaseActivity;
import app.support.model.Article;

/**
 * Shows the knowledge-base article passed as "kbItem": its title as a heading over its contents,
 * with its section as the screen's subtitle.
 */
public class ShowKBArticleDetailActivity extends BaseActivity {
    public Article article;
    public WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The starting intent must carry an Article under this key, since every line below reads
        // from it without checking.
        article = (Article) getIntent().getSerializableExtra("kbItem");
        webView = new WebView(this);
        setContentView(webView);
        String contents = article.getString("contents");
        // The title goes into the markup as given, and a missing contents becomes an empty body.
        // For example, title "Reset" with contents "<p>x</p>" gives an h3 reading "Reset" followed
        // by that paragraph.
        String data = String.format("<!DOCTYPE html><html><head></head><body><h3 class='heading'>%s</h3>%s</body></html>",
                article.getString("title"), contents == null ? "" : contents);
        webView.loadData(data, "text/html", null);
        getSupportActionBar().setTitle(article.getString("title"));
        getSupportActionBar().setSubtitle(article.getString("section_name"));
    }

    @Override
    public void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
