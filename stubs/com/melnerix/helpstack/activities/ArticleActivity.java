// Stand-in for the embedded help library's article screen (its ShowHelp entry): shows the article it
// is given with the app's ArticleFragment, or, opened for help without one, the app's article search
// over the articles it was handed, none here, since the library's article source is not in the app.
package com.melnerix.helpstack.activities;

import android.os.Bundle;

import app.article.host.ArticleActivity2;
import app.article.ui.ArticleFragment;
import app.article.ui.BaseArticleFragment;
import app.article.ui.SearchFragment;
import app.core.IdRes;
import app.core.LayoutRes;
import app.dranorex.sync.AppUtils;
import app.model.Message;

public class ArticleActivity extends ArticleActivity2 {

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
            SearchFragment search = new SearchFragment();
            search.articles = new Message[0];
            fragment = search;
        }
        AppUtils.replaceFragmentView(this, IdRes.container, fragment, "help");
    }
}
