/*
 * Lists knowledge-base articles from the account's API, lets the user narrow them with a search
 * field, and hands the chosen article's title and link back to the caller as the activity result.
 * onCreate builds the pull-to-refresh list and starts a KbArticlesTask, which fetches and parses
 * the article list, writes the raw response to the "kb_articles" cache file and passes the array
 * to showArticles. The adapter keeps the full list and a filtered visible list. filter rebuilds
 * the visible list from the full one on each query change, and getView bolds the matched text in
 * each row. At most one KbArticlesTask is tracked in loadTask, and starting another cancels the
 * earlier one first.
 */
package com.melnerix.happyfoxview.newupdate;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import app.common.text.util.StringUtils;
import app.util.ActivityUtils;
import app.api.Account;
import app.api.HttpRequester;
import app.support.model.Article;
import app.dranorex.data.LoadResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import app.login.SessionStore;
import app.ticket.update.LoadKbArticlesTask;
import app.dranorex.sync.AppUtils;
import app.dranorex.sync.BaseActivity;
import app.dranorex.sync.BaseListAdapter;
import app.dranorex.sync.NetworkTask;
import app.dranorex.sync.SyncManager;

import com.melnerix.dranorex.R;
import com.melnerix.dranorex.pulltorefresh.PullToRefreshListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import org.json.JSONException;

/**
 * Screen that picks a knowledge-base article, either returning it through closeAndSend or opening
 * its detail screen from the row's info button.
 */
public class ShowKBArticleActivity extends BaseActivity {

    public MenuItem searchMenuItem;
    public SearchView searchView;
    public PullToRefreshListView listView;
    public View emptyView;
    public KbArticlesAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is added, so this has to come before
        // setContentView.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        super.onCreate(savedInstanceState);
        updateProgressIndicator();
        setContentView(R.layout.activity_show_kbarticle);

        listView = findViewById(R.id.listView1);

        emptyView = findViewById(R.id.emptyView);
        listView.setEmptyView(emptyView);
        adapter = new KbArticlesAdapter(this);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public final void onRefresh(final PullToRefreshBase<ListView> refreshView) {
                // A manual pull reloads with useCache false, so the task drives the list's own
                // refreshing indicator and ends it with onRefreshComplete.
                loadArticles(false);
            }
        });


        // With a cache file present, LoadKbArticlesTask is started and the network load runs with
        // useCache true, which shows the window progress indicator. On a first run with no cache,
        // the load shows the pull-to-refresh spinner instead.
        if (SyncManager.getInstance(this).getCacheFile(
                "kb_articles").exists()) {
            new LoadKbArticlesTask(this).execute();
            loadArticles(true);
        } else {
            loadArticles(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.show_kbarticle, menu);
        searchMenuItem = menu.findItem(R.id.search);
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setQueryHint("Search Article");
        // The search field is expanded and emptied as soon as the menu is built, and focus is
        // dropped so it does not take input straight away.
        searchMenuItem.expandActionView();
        searchView.setQuery("", false);
        searchView.clearFocus();
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Every keystroke refilters the adapter, so the list always matches the current
                // text.
                adapter.filter(newText);
                return true;
            }
        });


        // Collapsing the search field ends the activity without setting a result. Returning true
        // lets the collapse go ahead.
        MenuItemCompat.setOnActionExpandListener(
                searchMenuItem, new MenuItemCompat.OnActionExpandListener() {

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                        finish();
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionExpand(MenuItem menuItem) {
                        return false;
                    }
                });

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home finishes the screen and then still falls through to the superclass handler.
                finish();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void setupActionBar(ActionBar actionBar) {
        actionBar.setLogo(R.drawable.ic_message);
        actionBar.setIcon(R.drawable.ic_message);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Search Article");

    }


    /**
     * The load currently tracked by this screen, or null when none has been started or the last
     * one was cleared.
     */
    public KbArticlesTask loadTask;

    /**
     * Only a task that is pending or running is cancelled, with interruption allowed. The
     * reference is cleared in every case so loadArticles can replace it.
     */
    public void cancelLoadTask() {
        if (loadTask != null
                && loadTask.getStatus() != AsyncTask.Status.FINISHED) {
            loadTask.cancel(true);
        }
        loadTask = null;
    }

    /**
     * Arrays.sort sorts the caller's array in place by title, ignoring case. Both adapter lists
     * are then refilled from it and filterText is reset to empty, so every article is visible and
     * nothing is bolded until the next query change.
     */
    public void showArticles(Article[] articles) {
        adapter.allArticles.clear();
        adapter.visibleArticles.clear();
        Arrays.sort(articles, adapter.titleComparator);
        for (int i = 0; i < articles.length; i++) {
            adapter.allArticles.add(articles[i]);
            adapter.visibleArticles.add(articles[i]);
        }
        adapter.filterText = "";
        adapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
    }


    /**
     * The earlier load is cancelled before a new one is created, so only the newest task is
     * tracked.
     */
    public void loadArticles(boolean useCache) {
        cancelLoadTask();
        loadTask = new KbArticlesTask(this, useCache);
        loadTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any unfinished load is cancelled when the activity is destroyed.
        cancelLoadTask();
    }

    /**
     * allArticles holds every loaded article in title order. visibleArticles is the subset
     * matching filterText, and getCount, getItem and getView read only that subset.
     */
    public class KbArticlesAdapter extends BaseListAdapter {

        public ArrayList<Article> allArticles = new ArrayList<Article>();
        public ArrayList<Article> visibleArticles = new ArrayList<Article>();

        public String filterText = "";

        public KbArticlesAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            return visibleArticles.size();
        }

        @Override
        public Object getItem(int position) {
            return visibleArticles.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row id is simply its position in the visible list.
            return position;
        }

        public class ArticleViewHolder {
            public TextView headingView;
            public TextView sectionView;
            public View infoButton;
        }

        /**
         * The query is trimmed and lowercased first. An empty query copies every article.
         * Otherwise an article is kept when its title or section name contains the query, or its
         * id starts with it. Example: typing " 12 " becomes "12", which keeps an article with id
         * "123" but not one with id "512", unless its title or section contains "12".
         */
        public void filter(String query) {
            query = query.trim().toLowerCase();

            visibleArticles.clear();

            for (Article article : allArticles) {
                if (query.length() == 0) {
                    visibleArticles.add(article);
                    continue;
                }
                String title = article.getString("title").toLowerCase();
                String articleId = article.getString("id");
                String section = article.getString("section_name").toLowerCase();
                if (title.contains(query) || articleId.startsWith(query)
                        || section.contains(query)) {
                    visibleArticles.add(article);
                }
            }
            // The normalised query is kept so getView bolds matches using the same lowercase text
            // the filter used.
            filterText = query;
            notifyDataSetChanged();
        }


        /**
         * Case-insensitive title order, used by showArticles before the lists are filled.
         */
        public Comparator<Article> titleComparator = new Comparator<Article>() {
            @Override
            public int compare(Article article1, Article article2) {
                return article1.getString("title").compareToIgnoreCase(
                        article2.getString("title"));
            }
        };

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ArticleViewHolder holder;
            View view = convertView;
            // A row is inflated and its views looked up only when there is no recycled view.
            // Otherwise the holder stored in the view's tag is reused.
            if (view == null) {
                holder = new ArticleViewHolder();
                Log.d("TAG FOR ADAPTER", "" + position);

                view = inflater.inflate(R.layout.item_kb_article, null);

                holder.headingView = view
                        .findViewById(R.id.kbHeadingTextView);
                holder.sectionView = view
                        .findViewById(R.id.kbSectionTextView);
                holder.infoButton = view
                        .findViewById(R.id.kbInfoButton);
                view.setTag(holder);

            } else {
                holder = (ArticleViewHolder) view.getTag();
            }
            final Article article = visibleArticles.get(position);

            String title = article.getString("title").trim();

            SpannableString titleSpan = new SpannableString(title);
            SpannableString idSpan = new SpannableString(article.getString("id"));
            SpannableString section = new SpannableString(
                    article.getString("section_name"));

            // In each field, the first occurrence of filterText is bolded, using an index found in
            // the lowercased text. Example: title "Reset Password" with filter "pass" gives from =
            // 6, so characters 6 to 10 ("Pass") are bolded.
            if (filterText != null && filterText.length() > 0) {
                if (title.toLowerCase().contains(filterText)) {
                    int from = title.toLowerCase().indexOf(filterText);
                    titleSpan.setSpan(new StyleSpan(Typeface.BOLD), from, from
                            + filterText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }

                // The id is tested with contains here, so any occurrence in the id is bolded, even
                // in rows that matched through another field.
                if (article.getString("id").toLowerCase().contains(filterText)) {
                    int from = article.getString("id").toLowerCase().indexOf(filterText);
                    idSpan.setSpan(new StyleSpan(Typeface.BOLD), from, from
                            + filterText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }

                if (article.getString("section_name").toLowerCase()
                        .contains(filterText)) {
                    int from = article.getString("section_name").toLowerCase()
                            .indexOf(filterText);
                    section.setSpan(new StyleSpan(Typeface.BOLD), from, from
                            + filterText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
            }

            holder.headingView.setText(titleSpan, TextView.BufferType.SPANNABLE);
            // The second line reads "id - section", and the builder keeps the bold spans from both
            // parts.
            SpannableStringBuilder idAndSection = new SpannableStringBuilder(
                    idSpan);
            idAndSection.append(" - ");
            idAndSection.append(section);
            holder.sectionView.setText(idAndSection, TextView.BufferType.SPANNABLE);

            // Listeners are set again on every bind because recycled rows show different articles.
            // The info button opens the detail screen with the article in the "kbItem" extra.
            holder.infoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ShowKBArticleActivity.this, ShowKBArticleDetailActivity.class);
                    intent.putExtra("kbItem", article);
                    startActivity(intent);
                }
            });

            // Tapping the row itself selects the article and returns it to the caller.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeAndSend(article.getString("title"),article.getString("full_url"));
                }
            });

            return view;
        }
    }

    /**
     * Returns RESULT_OK with the raw link under "url" and an HTML snippet under "text", then
     * closes. Example: title "Setup" and link L give "Setup - <a href='L'>L</a>".
     */
    public void closeAndSend(String title,String fullUrl)
    {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("url", fullUrl);
        returnIntent.putExtra("text",title + " - <a href='"+fullUrl+"'>"+fullUrl+"</a>");
        setResult(Activity.RESULT_OK,returnIntent);
        finish();
    }

    /**
     * useCache only chooses which progress indicator the task starts and stops.
     */
    public class KbArticlesTask extends NetworkTask<Void, Void, Article[]> {

        public boolean useCache;

        public KbArticlesTask(Context context, boolean useCache) {
            super(context);
            this.useCache = useCache;
        }

        @Override
        public Article[] request(Void... params) throws JSONException {

            Account info = SessionStore.getLoginInfo(context);
            String uri = StringUtils.buildUrl(info, new StringBuilder(), "api/1.1/json/", "kb/articles/");
            String response = HttpRequester.get(uri, null, null);
            SyncManager manager = SyncManager.getInstance(context);
            File file = manager.getCacheFile("kb_articles");
            Article[] result = ActivityUtils.parseArticles(response);
            // The response is cached only after it parses, so a bad body leaves the old cache.
            manager.writeFile(file, response);

            error = LoadResult.SUCCESS;

            return result;
        }

        /**
         * The indicator started in onPreExecute is stopped and the empty view is shown again. Then
         * either the list is refreshed or an error dialog reports the LoadResult.
         */
        @Override
        public void onPostExecute(Article[] result) {
            super.onPostExecute(result);
            if (useCache) {
                updateProgressIndicator();
            } else {
                listView.onRefreshComplete();
            }
            emptyView.setVisibility(View.VISIBLE);
            if (error == LoadResult.SUCCESS) {
                showArticles(result);
            } else {
                AppUtils.showErrorDialog(ShowKBArticleActivity.this,
                        error);
            }
        }

        /**
         * The empty view is hidden while loading so the empty message does not show during a
         * fetch.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            if (useCache) {
                updateProgressIndicator();
            } else {
                listView.setRefreshing(true);
            }
            emptyView.setVisibility(View.INVISIBLE);
        }
    }
}
