// Stand-in for the embedded help library's article screen (its ShowHelp entry): shows the article it
// is given with the app's ArticleFragment, or, opened for help without one, the app's article search
// over the library's articles, read from help-articles.json beside this file, with its search item
// expanded so that the list shows.
package com.melnerix.helpstack.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.google.gson.Gson;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import app.article.host.BaseArticleActivity;
import app.article.ui.ArticleFragment;
import app.article.ui.BaseArticleFragment;
import app.article.ui.SearchFragment;
import app.core.IdRes;
import app.core.LayoutRes;
import app.core.MenuRes;
import app.dranorex.sync.AppUtils;
import app.model.Message;

public class ArticleActivity extends BaseArticleActivity {

    public SearchFragment search;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.hs_activity_article);
        Message item = (Message) getIntent().getSerializableExtra("item");
        BaseArticleFragment fragment;
        if (item != null) {
            ArticleFragment article = new ArticleFragment();
            article.item = item;
            fragment = article;
        } else {
            search = new SearchFragment();
            search.articles = new Gson().fromJson(new InputStreamReader(
                    ArticleActivity.class.getResourceAsStream("help-articles.json"), StandardCharsets.UTF_8), Message[].class);
            fragment = search;
        }
        AppUtils.replaceFragmentView(this, IdRes.container, fragment, "help");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (search != null) {
            getMenuInflater().inflate(MenuRes.hs_search_menu, menu);
            MenuItem item = menu.findItem(IdRes.search);
            search.setupSearchMenu(getSupportActionBar().getThemedContext(), item);
            item.expandActionView();
        }
        return super.onCreateOptionsMenu(menu);
    }
}
