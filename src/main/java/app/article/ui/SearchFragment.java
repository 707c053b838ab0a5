/*
 * Lists Message articles whose subject contains the typed query, ignoring case, inside a view
 * shown only while the search menu item is expanded. setArticles stores the source array, and
 * onCreateView builds the adapter from whatever array is held then. Clicking the search icon, or
 * calling setArticles while the list is visible, copies the array into the adapter and filters
 * with an empty query so every article shows. Each text change refilters, item clicks open the
 * chosen match, and the footer button forwards to OnReportIssueListener. setupSearchMenu's
 * listeners use adapter and rootView, so onCreateView must run before they fire.
 */
package app.article.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import app.core.IdRes;
import app.core.LayoutRes;
import app.core.StringRes;
import app.model.Message;
import app.dranorex.sync.AppUtils;

import java.util.ArrayList;

public class SearchFragment extends BaseArticleFragment {
	public interface OnReportIssueListener {
		void onReportIssue();
	}

	public OnReportIssueListener listener;

	public View rootView;

	public ListView listView;
	public ArticleAdapter adapter;
	public SearchView searchView;

	/**
	 * Source array for the adapter; the adapter keeps its own reference, so replacing this field
	 * alone changes nothing on screen.
	 */
	public Message[] articles;

	public AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// position indexes filteredArticles, the matches currently shown, not the full
			// articles array.
			AppUtils.openArticle(SearchFragment.this, adapter.filteredArticles[position], 1003);
		}
	};
	public View.OnClickListener reportClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			if (SearchFragment.this.listener != null) {
				listener.onReportIssue();
			}
		}
	};

	public class ArticleAdapter extends BaseAdapter implements Filterable {
		public class ViewHolder {
			public TextView textView;
		}

		/**
		 * articles is the unfiltered source; filteredArticles is what getCount and getView read,
		 * and it is set only when a filter result is published.
		 */
		public Message[] articles;
		public Message[] filteredArticles;
		public ArticleFilter filter;

		public class ArticleFilter extends Filter {
			@Override
			public FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				if (constraint != null && constraint.length() != 0) {
					ArrayList<Message> matched = new ArrayList<Message>();
					for (Message article : ArticleAdapter.this.articles) {
						if (article.subject.toUpperCase().contains(constraint.toString().toUpperCase())) {
							matched.add(article);
						}
					}

					Message[] matchedArray = new Message[matched.size()];
					matched.toArray(matchedArray);
					filterResults.values = matchedArray;
					filterResults.count = matched.size();
				} else {
					// A null or empty query returns the source array itself, not a copy, so all
					// articles show.
					filterResults.values = ArticleAdapter.this.articles;
					filterResults.count = ArticleAdapter.this.articles.length;
				}

				return filterResults;
			}

			@Override
			public void publishResults(CharSequence constraint, FilterResults filterResults) {
				// Called on the main thread after performFiltering; the new array becomes what the
				// list reads before it is told to redraw.
				if (filterResults == null) {
					ArticleAdapter.this.notifyDataSetInvalidated();
				} else {
					ArticleAdapter.this.filteredArticles = (Message[]) filterResults.values;
					ArticleAdapter.this.notifyDataSetChanged();
				}
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return this.filteredArticles[position];
		}

		@Override
		public int getCount() {
			return this.filteredArticles == null ? 0 : this.filteredArticles.length;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			// A recycled row already carries its ViewHolder in the tag, so the TextView lookup
			// happens only when a row is first inflated.
			if (convertView == null) {
				convertView = getActivity().getLayoutInflater().inflate(LayoutRes.hs_sectionlist_article, null);
				holder = new ViewHolder();
				holder.textView = convertView.findViewById(IdRes.sectionlisttextview);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			holder.textView.setText(this.filteredArticles[position].subject);

			return convertView;
		}

		@Override
		public Filter getFilter() {
			// Created on first request and reused, so every later filter call goes through the
			// same Filter instance.
			if (this.filter == null) {
				this.filter = new ArticleFilter();
			}

			return this.filter;
		}

		public ArticleAdapter(Message[] articles) { this.articles = articles; }
	}

	public void setupSearchMenu(Context context, MenuItem menuItem) {
		// The item always sits in the action bar, collapsed to an icon that expands into the
		// SearchView.
		menuItem.setShowAsAction(
				MenuItem.SHOW_AS_ACTION_ALWAYS |
						MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		this.searchView = new SearchView(context);
		menuItem.setActionView(this.searchView);
		this.searchView.setSubmitButtonEnabled(false);

		this.searchView.setOnSearchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Re-syncs the adapter with the latest array and filters with an empty query, so
				// opening search lists every article.
				SearchFragment.this.adapter.articles = SearchFragment.this.articles;
				SearchFragment.this.adapter.getFilter().filter("");
				SearchFragment.this.adapter.notifyDataSetChanged();
			}
		});

		this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				SearchFragment.this.adapter.getFilter().filter(query);

				return true;
			}

			@Override
			public boolean onQueryTextChange(String query) {
				SearchFragment.this.adapter.getFilter().filter(query);

				return true;
			}
		});

		MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				// Returning true lets the item expand or collapse; the result list is visible only
				// while expanded.
				setSearchListVisible(true);
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				setSearchListVisible(false);
				return true;
			}
		});

		this.searchView.setQueryHint(this.getString(StringRes.hs_search_hint));
	}

	public void setArticles(Message[] articles) {
		this.articles = articles;
		// While the list is hidden only the field changes; the adapter picks up the new array on
		// the next search click.
		if (this.rootView != null && this.rootView.getVisibility() == View.VISIBLE) {
			this.adapter.articles = this.articles;
			this.adapter.getFilter().filter("");
			this.adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Shows or hides the whole root view: the search list and its footer.
	 */
	public void setSearchListVisible(boolean visible){
		this.rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		this.rootView = inflater.inflate(LayoutRes.hs_fragment_search, container, false);
		setSearchListVisible(false);
		listView = rootView.findViewById(IdRes.searchList);
		// Built from the articles held now, which may still be null; getCount returns 0 until a
		// filter result is published.
		this.adapter = new ArticleAdapter(this.articles);
		View footer = inflater.inflate(LayoutRes.hs_expandable_footer_report_issue, null);
		footer.findViewById(IdRes.button1).setOnClickListener(reportClickListener);

		listView.addFooterView(footer);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(itemClickListener);

		return this.rootView;
	}
}
