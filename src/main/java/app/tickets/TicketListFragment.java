/*
 * Displays a paged, pull-to-refresh list of tickets for one category, status and query, seeded
 * from the tbl_cached_tickets rows and written back to that table when destroyed. onCreate reads
 * the arguments or saved state and the cached rows, onCreateView builds the list, footer, adapter
 * and listeners, and onActivityCreated either restores the saved page and items or starts a
 * refresh. TicketRefreshTask replaces the list with page 1 and TicketPageLoadTask appends the next
 * page; both feed applyPagingInfo, whose canLoadMore flag decides whether scrolling or the footer
 * may ask for more. Two broadcast receivers patch the list when a ticket is created or updated
 * elsewhere. The options menu drives search, sorting and a category picker, and prefills a shared
 * search helper fragment from the current query.
 */
package app.tickets;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.MenuItemCompat;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import app.dranorex.sync.BaseListAdapter.ItemListener;
import app.api.TicketSortOrder;
import app.dranorex.data.LoadResult;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import app.dranorex.sync.ActivityHelper;
import app.dranorex.sync.AppUtils;
import app.dranorex.sync.BaseFragment;
import app.dranorex.sync.JsonLoadTask;
import app.dranorex.sync.SyncManager;
import app.login.LoginColumns;
import app.login.LoginDatabase;
import app.login.SessionStore;
import app.menu.StatusMenuItem;
import app.search.SearchHelperFragment;
import app.support.model.Agent;
import app.support.model.Pagination;
import app.support.model.Priority;
import app.support.model.Status;
import app.support.model.TicketDetails;
import app.support.model.TicketForm;
import app.util.ActivityUtils;

import com.melnerix.dranorex.R;
import com.melnerix.dranorex.pulltorefresh.PullToRefreshListView;
import com.melnerix.happyfoxview.SyncInformationService;
import com.melnerix.happyfoxview.landing.LandingActivity;
import com.melnerix.happyfoxview.search.SearchTicketActivity;
import com.melnerix.happyfoxview.search.SearchView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * Shows one page-based ticket list for a category, status and query. It starts from the rows in
 * tbl_cached_tickets, and onDestroy rewrites that table with whatever the list holds.
 */
public class TicketListFragment extends BaseFragment {

	/**
	 * Static, so it is shared by every instance; it holds the checked row of the categories
	 * dialog, where 0 is the prepended "All" entry.
	 */
	private static int selectedCategoryIndex = 0;
	/**
	 * Argument keys used to configure this fragment.
	 */
	public static final String PARAM_CATEGORY_ID = "catId";
	public static final String PARAM_STATUS_ID = "statId";
	public static final String PARAM_QUERY = "query";

	public static final String PARAM_TITLE = "titleText";
	public static final String PARAM_PULL_TEXT = "pulldown_text";
	public static final String PARAM_NO_DATA_FOUND_TEXT = "no_data_found_text";
	public static final String PARAM_TICKET_COUNT_TEXT = "headerMessage";
	/**
	 * A displayType of "myPending" puts the list in pending mode, which forces the
	 * unresponded-first sort and shows the unresponded count as the subtitle.
	 */
	public static final String PARAM_DISPLAY_TYPE = "displayType";

	/**
	 * How many rows before the end the last visible row must reach before the next page is
	 * requested; the scroll listener in onCreateView has a worked example.
	 */
	private static final int LOAD_MORE_THRESHOLD = 3;
	private static final String DISPLAY_TYPE_MY_PENDING = "myPending";

	// Set by parameters
	public String categoryId = null;
	/**
	 * Besides numeric status ids, the code below compares statusId with "_mq", "_all" and
	 * "_pending".
	 */
	public String statusId = null;
	public String query = null;
	private String titleText;

	private String noDataFoundText;
	private String headerMessage;
	public String displayType;
	public SearchView searchView;

	/**
	 * Filled from tbl_cached_tickets in onCreate and copied into the adapter in onCreateView, so
	 * cached rows are shown until the first successful refresh clears and replaces them.
	 */
	private ArrayList<TicketItem> cachedTickets;

	private PullToRefreshListView pullToRefreshList;
	private EmptyStateView emptyState;

	private LoadMoreFooter loadMoreFooter;
	private SearchHelperFragment searchHelper;

	/**
	 * Each field tracks at most one task; cancelTasks cancels an unfinished one before a new fetch
	 * starts.
	 */
	private TicketRefreshTask refreshTask = null;
	private TicketPageLoadTask loadMoreTask = null;
	public TicketListAdapter ticketAdapter = null;
	private TicketSortOrder sortOrder;
	/**
	 * sortOptions and sortLabels are parallel arrays: the index picked from sortLabels in the sort
	 * dialog selects the same index of sortOptions.
	 */
	private TicketSortOrder[] sortOptions = { TicketSortOrder.SORT_BY_RECENTLY_UPDATED, TicketSortOrder.SORT_BY_DUE_DATE, TicketSortOrder.SORT_BY_UNRESPONDED_FIRST };
	private CharSequence[] sortLabels = { "Recently Updated", "Due date", "Unresponded First" };

	/**
	 * The last Pagination received; applyPagingInfo sets it and onSaveInstanceState stores it only
	 * when it is non-null.
	 */
	private Pagination pagingInfo = null;
	/**
	 * One-based number of the last page shown; a successful refresh resets it to 1 and each
	 * successful page load adds one.
	 */
	private int currentPage = 1;
	/**
	 * Cleared when a page load starts and set after a successful refresh; it is saved and restored
	 * with the instance state.
	 */
	private boolean isLoadable;
	/**
	 * Gate for startPageLoad. applyPagingInfo sets it from currentPage versus page_count, and a
	 * failed page load sets it back to true so the footer can retry.
	 */
	private boolean canLoadMore;
	/**
	 * True only in pending mode; besides forcing the sort, it keeps sort choices made in that mode
	 * out of the saved preference.
	 */
	private boolean isMyPendingOnly = false;
	private TicketForm selectedCategory = null;
	private TextView ticketCountView;
	private MenuItem searchMenuItem;

	@Override
	public void onInflate(Context context, AttributeSet attrs,
			Bundle savedInstanceState) {
		super.onInflate(context, attrs, savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Saved state takes precedence over the arguments. onSaveInstanceState copies them into the
		// saved state, so the same keys are found either way.
		Bundle args = savedInstanceState == null ? getArguments() : savedInstanceState;

		categoryId = args.getString(PARAM_CATEGORY_ID);
		statusId = args.getString(PARAM_STATUS_ID);
		titleText = args.getString(PARAM_TITLE);

		query = args.getString(PARAM_QUERY);
		noDataFoundText = args.getString(PARAM_NO_DATA_FOUND_TEXT);
		headerMessage = args.getString(PARAM_TICKET_COUNT_TEXT);
		displayType = args.getString(PARAM_DISPLAY_TYPE);
		isMyPendingOnly = false;

		// The preference holds an apiName. A missing value, or any value other than the due-date
		// or unresponded-first names, leaves the recently-updated default.
		TicketSortOrder defaultSort = TicketSortOrder.SORT_BY_RECENTLY_UPDATED;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
		String defaultSortPref = pref.getString("p_k_sort_options", null);
		if (defaultSortPref != null) {
			if (defaultSortPref.equals(TicketSortOrder.SORT_BY_DUE_DATE.apiName)) {
				defaultSort = TicketSortOrder.SORT_BY_DUE_DATE;
			} else if (defaultSortPref.equals(TicketSortOrder.SORT_BY_UNRESPONDED_FIRST.apiName)) {
				defaultSort = TicketSortOrder.SORT_BY_UNRESPONDED_FIRST;
			}
		}
		sortOrder = defaultSort;
		// Pending mode overrides the preference without writing to it.
		if (displayType != null && displayType.equals(DISPLAY_TYPE_MY_PENDING)) {
			isMyPendingOnly = true;
			sortOrder = TicketSortOrder.SORT_BY_UNRESPONDED_FIRST;
		}
		
		LoginDatabase database = SyncManager.getInstance(getActivity()).database;
		Cursor cursor = null;
		try {
			// A distinct query grouped by _id gives one row per ticket id, in descending _id
			// order. If the query throws, cursor stays null and the loop below adds nothing, so
			// the list starts empty.
			cursor = database.database.query(true, "tbl_cached_tickets", LoginColumns.ticketColumns, null, null,
					"_id", null, "_id DESC", null);
		} catch (SQLiteException e) {
			// No cached tickets available
		}
		cachedTickets = new ArrayList<TicketItem>();
		while (cursor != null && cursor.moveToNext()) {
			// The columns read here are exactly the ones onDestroy writes.
			String ticketId = cursor
					.getString(cursor.getColumnIndex("_id"));
			String subject = cursor.getString(cursor
					.getColumnIndex("subject"));
			String message = cursor.getString(cursor
					.getColumnIndex("message"));
			String lastUpdated = cursor.getString(cursor
					.getColumnIndex("last_update"));
			String assignedTo = cursor.getString(cursor
					.getColumnIndex("assigned_to"));
			String status = cursor.getString(cursor
					.getColumnIndex("status"));
			String raisedBy = cursor.getString(cursor
					.getColumnIndex("raised_by"));
			int statusColor = cursor.getInt(cursor
					.getColumnIndex("status_color"));
			int resID = cursor.getInt(cursor
					.getColumnIndex("response_drawable"));
			TicketItem ticketItem = new TicketItem(ticketId, subject, message,
					lastUpdated, assignedTo, status, statusColor, raisedBy,
					resID, ticketId);

			cachedTickets.add(ticketItem);
		}
		// The cursor is closed only when the query succeeded, since cursor is null otherwise.
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * Appends each fetched ticket to both rawTickets and items, then shows the empty message only
	 * if the adapter still has no rows. The adapter and emptyState must already exist, so this
	 * runs only after onCreateView. A refresh clears items first, so an empty page 1 shows
	 * noDataFoundText, or the default no-ticket text when that argument is absent.
	 */
	public void appendTickets(TicketDetails[] tickets) {
		for (int i = 0; i < tickets.length; i++) {
			ticketAdapter.rawTickets.add(tickets[i]);
			ticketAdapter.items.add(TicketItem.fromTicket(tickets[i]));
		}

		// The count is checked after appending, so a page with any tickets never shows the empty
		// message.
		if (ticketAdapter.getCount() == 0) {
			if (noDataFoundText == null) {
				emptyState.showMessage(emptyState.context.getString(R.string.message_no_ticket));
			} else {
				emptyState.showMessage(noDataFoundText);
			}
		}

		ticketAdapter.notifyDataSetChanged();
	}

	/**
	 * Starts loading pageNum only while canLoadMore is true. Any running refresh or page load is
	 * cancelled first, so only one fetch writes to the list at a time. Both the footer click and
	 * the scroll listener call it with currentPage + 1.
	 */
	static void startPageLoad(TicketListFragment fragment, int pageNum) {
		if (fragment.canLoadMore) {
			fragment.cancelTasks();
			fragment.loadMoreTask = fragment.new TicketPageLoadTask(fragment.getActivity());
			fragment.loadMoreTask.execute(pageNum);

			fragment.isLoadable = false;
		}
	}

	/**
	 * Listener for events on the items in the list.
	 */
	protected ItemListener adapterListener = new ItemListener() {

		@Override
		public void onItemBound(View view, int position, Object item) {
		}

		@Override
		public void onItemSelected(int position, Object item, boolean selected) {
		}

		// The field is assigned before the null check, so an item without a full ticket sets
		// updatedTicket to null. The detail screen opens only when a ticket is present, titled
		// with the current action bar title.
		@Override
		public void onItemLongPressed(int position, Object item) {
			TicketItem ticketItem = (TicketItem) item;

			TicketDetails ticket = ticketItem.ticket;

			syncManager.updatedTicket = ticket;
			if (ticket != null) {
				ActivityUtils.openTicketDetail(getActivity(), supportActionBar().getTitle().toString());
			}
		}
	};

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		supportActionBar().setTitle(titleText);

		// currentPage must be restored before applyPagingInfo, which compares it with page_count.
		// This relies on ticketAdapter and loadMoreFooter already having been created in onCreateView.
		if (savedInstanceState != null) {
			currentPage = savedInstanceState.getInt("pageNumber");
			canLoadMore = savedInstanceState.getBoolean("bool_canloadmore");
			isLoadable = savedInstanceState.getBoolean("bool_isLoadable");

			// Both keys are required. ticketlist is always saved, but ticket_info only once paging
			// info has arrived, so a list saved before any page loaded is fetched again.
			if (savedInstanceState.containsKey("ticket_info") && savedInstanceState.containsKey("ticketlist")) {
				applyPagingInfo((Pagination) savedInstanceState.getSerializable("ticket_info"));
				try {
					// If the saved value is not an ArrayList, the cast throws and the catch below
					// falls back to a fresh refresh.
					ArrayList<TicketItem> list = (ArrayList<TicketItem>) savedInstanceState.getSerializable("ticketlist");
					ticketAdapter.items.clear();
					ticketAdapter.items.addAll(list);
					ticketAdapter.notifyDataSetChanged();
				} catch (ClassCastException e) {
					refreshTickets();
				}
			} else {
				refreshTickets();
			}
		} else
			refreshTickets();

		// Both receivers are unregistered in onDestroy, so every registration here must stay paired with
		// an unregister there.
		registerAppReceiver(updateReceiver, new IntentFilter("com.melnerix.receiver.updateticket"));

		registerAppReceiver(createReceiver, new IntentFilter("com.melnerix.receiver.createnewticket"));

	}

	/**
	 * From TIRAMISU on, the flag registers the receivers as not exported, so other apps cannot
	 * deliver to them. Earlier releases have no such flag and use the plain overload.
	 */
	private void registerAppReceiver(BroadcastReceiver receiver, IntentFilter filter) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getActivity().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getActivity().registerReceiver(receiver, filter);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// A null container means the fragment is not placed in a view hierarchy, so no view is
		// built.
		if (container == null) {
			return null;
		}

		// The menu built in onCreateOptionsMenu exists only because of this call.
		setHasOptionsMenu(true);

		View view = inflater.inflate(R.layout.fragment_ticket, container, false);
		pullToRefreshList = view
				.findViewById(R.id.ticket_default_listView);

		emptyState = new EmptyStateView(getActivity());
		emptyState.bindView(view.findViewById(R.id.emptyView));

		// Add the footer
		loadMoreFooter = new LoadMoreFooter(getActivity(), null);
		// The footer stays hidden until applyPagingInfo finds a page beyond currentPage.
		loadMoreFooter.hide();
		loadMoreFooter.clickListener=new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The click goes through startPageLoad, which does nothing while canLoadMore is
				// false.
				startPageLoad(TicketListFragment.this, currentPage + 1);
			}
		};

		// The footer and the header below are both added before setAdapter, which older ListView
		// versions require.
		pullToRefreshList.getRefreshableView()
				.addFooterView(loadMoreFooter.footerView);

		pullToRefreshList.setEmptyView(emptyState.view);

		// Add the header in the search screen or if a header message is given.
		if (SearchTicketActivity.class.isInstance(getActivity())||headerMessage != null) {
			View headerView = inflater.inflate(R.layout.header_ticket_view, null);
			// ticketCountView stays null when no header is added, and the refresh task checks for
			// that before writing the count.
			ticketCountView = headerView.findViewById(R.id.textView1);
			pullToRefreshList.getRefreshableView().addHeaderView(headerView);
		}

		// Add an adapter
		TicketListAdapter adapter = new TicketListAdapter(getActivity(),this);
		TicketItem[] cachedArray = null;
		// Cached rows go straight into the adapter's items without rawTickets entries, since only
		// display fields were cached.
		if (cachedTickets.size()>0) {
			cachedArray = cachedTickets.toArray(new TicketItem[cachedTickets.size()]);
			for (int i = 0; i < cachedArray.length; i++) {
				adapter.items.add(cachedArray[i]);
			}
		}
		pullToRefreshList.setAdapter(adapter);
		adapter.listener = adapterListener;
		ticketAdapter = adapter;
		
		// Load the next page when the list is scrolled near its end
		pullToRefreshList.setOnScrollListener(new AbsListView.OnScrollListener() {

			// Remembers whether the previous callback was already near the end. A load then starts
			// only on entering that zone, not on every scroll callback while the list stays there.
			boolean wasNearEnd = false;

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				int lastVisibleItem = firstVisibleItem + visibleItemCount;
				boolean isNearList = false;
				if (visibleItemCount > 0) {
					// totalItemCount counts every ListView row, including the footer and any
					// header. Example: 20 rows with first 12 and count 5 give last 17 against 20 -
					// 1 - 3 = 16, so a load starts; first 8 gives 13 and does not.
					isNearList = lastVisibleItem >= (totalItemCount - 1 - LOAD_MORE_THRESHOLD);
					if (isNearList) {
						if (!wasNearEnd) {
							// Fetch the next page and append it at the end
							startPageLoad(TicketListFragment.this, currentPage + 1);
						}
					}
				}
				wasNearEnd = isNearList;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}
		});

		pullToRefreshList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Pulling hides the empty-state text and drops its click handler, then reloads
				// page 1 with reset false. Unlike refreshTickets, it does not switch the empty
				// state to loading.
				emptyState.emptyText.setVisibility(View.GONE);
				emptyState.emptyText.setOnClickListener(null);
				loadTickets(false);
			}
		});

		// The retry action shown by emptyState after a failed refresh reruns the full refresh.
		emptyState.retryListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshTickets();
			}
		};

		// The helper is looked up by tag, and a new one is added only when none is found.
		searchHelper = (SearchHelperFragment) getActivity().getSupportFragmentManager().findFragmentByTag("SearchHelper");
		if (searchHelper == null) {
			searchHelper = new SearchHelperFragment();
			searchHelper.setArguments(new Bundle());

			FragmentTransaction transaction = getFragmentManager().beginTransaction();
			transaction.add(R.id.fragmentSearchHelperHolder, searchHelper,
					"SearchHelper");
			transaction.commit();
		}
		// A helper kept from an earlier list now serves this one.
		searchHelper.searchController = this;

		return view;
	}

	@Override
	public void onDestroy() {
		// These calls pair with the registrations made in onActivityCreated.
		getActivity().unregisterReceiver(updateReceiver);
		getActivity().unregisterReceiver(createReceiver);

		// Clear list in the database.
		LoginDatabase database = SyncManager.getInstance(getActivity()).database;
		try {
			// The table is emptied and then refilled with the current list, so the next onCreate loads
			// exactly what was on screen.
			database.database.delete("tbl_cached_tickets", null, null);
		} catch (SQLiteException e) {
			// Nothing to clear
		}

		// Store the tickets currently in the list into the database for caching.
		SyncManager syncManager = SyncManager.getInstance(getActivity());
		// Every item currently in the list is written, whether it came from the cache, a fetched
		// page or a broadcast, one row per item, with the columns onCreate reads back.
		TicketItem[] latestTicketsInList = ticketAdapter.items
				.toArray(new TicketItem[0]);
		for (int i = 0; i < latestTicketsInList.length; i++) {
			ContentValues values = new ContentValues();
			values.put("_id", latestTicketsInList[i].ticketId);
			values.put("subject", latestTicketsInList[i].subject);
			values.put("message", latestTicketsInList[i].message);
			values.put("last_update", latestTicketsInList[i].lastUpdated);
			values.put("assigned_to", latestTicketsInList[i].assignedTo);
			values.put("status", latestTicketsInList[i].status);
			values.put("status_color", Integer.valueOf(latestTicketsInList[i].statusColor));
			values.put("raised_by", latestTicketsInList[i].raisedBy);
			values.put("response_drawable", Integer.valueOf(latestTicketsInList[i].iconRes));
			syncManager.database.database.insert("tbl_cached_tickets", null, values);
		}
		super.onDestroy();
	}

	@Override
	public void onDestroyView() {
		// Unfinished tasks are cancelled with the view, because their callbacks update the list,
		// footer and empty state that belong to it.
		cancelTasks();
		super.onDestroyView();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The arguments are copied in so that onCreate finds the same keys whether it reads
		// arguments or saved state.
		outState.putAll(getArguments());
		if (pagingInfo != null) {
			outState.putSerializable("ticket_info", pagingInfo);
		}
		outState.putInt("pageNumber", currentPage);
		outState.putBoolean("bool_canloadmore", canLoadMore);
		outState.putBoolean("bool_isLoadable", isLoadable);

		// The whole item list is saved under "ticketlist" and read back by onActivityCreated.
		outState.putSerializable("ticketlist", ticketAdapter.items);
	}

	@Override
	public void onPause() {
		super.onPause();
		// The category is saved here and reloaded in onResume, so a choice survives leaving and
		// returning.
		AppUtils.saveCategoryOptions(getActivity(), selectedCategory);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloaded on every resume, so a category picked in another list is seen here too.
		selectedCategory = AppUtils.loadCategoryOptions(getActivity());
	}

	/**
	 * Cancels, with interruption allowed, a refresh or page load that has not finished, and nulls
	 * its field. A finished task keeps its reference.
	 */
	private void cancelTasks() {
		if (refreshTask != null
				&& refreshTask.getStatus() != AsyncTask.Status.FINISHED) {
			refreshTask.cancel(true);
			refreshTask = null;
		}
		if (loadMoreTask != null
				&& loadMoreTask.getStatus() != AsyncTask.Status.FINISHED) {
			loadMoreTask.cancel(true);
			loadMoreTask = null;
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@SuppressWarnings("deprecation")
	private void loadTickets(boolean reset) {
		cancelTasks();
		refreshTask = new TicketRefreshTask(getActivity(), reset);
		refreshTask.execute(1);
	}

	/*
	 * The search/filter criteria may have been modified. Reset the page and
	 * fetch again.
	 */
	public void refreshTickets() {
		// Switches the empty state to loading first, so an empty list shows progress instead of
		// stale text while page 1 loads.
		emptyState.showLoading();
		loadTickets(true);
	}

	private BroadcastReceiver createReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			
			// The new ticket goes to the top of the list only when isVisible() is true, but the
			// change notification is sent either way.
			if (isVisible()) {
				// The created ticket arrives as a Serializable under "hf_ticket" and is inserted
				// at index 0 of both rawTickets and items.
				Bundle extras = intent.getExtras();
				TicketDetails newTicket = (TicketDetails) extras
						.getSerializable("hf_ticket");
				TicketItem item = TicketItem.fromTicket(newTicket);
				ticketAdapter.rawTickets.add(0, newTicket);
				ticketAdapter.items.add(0, item);
				ticketAdapter.notifyDataSetChanged();
			}
			ActivityHelper.notifyTicketsChanged(getActivity());	
		}
	};
	/**
	 * Replaces the first item whose ticketId matches the updated ticket, keeping its position; an
	 * id not in the list changes nothing. Items change even while the fragment is hidden, but the
	 * list is redrawn only when it is visible.
	 */
	private BroadcastReceiver updateReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle extras = intent.getExtras();
			TicketItem updatedItem = TicketItem.fromTicket((TicketDetails) extras.getSerializable("hf_ticket"));
			int count = ticketAdapter.items.size();
			for (int i = 0; i < count; i++) {
				if (ticketAdapter.items.get(i).ticketId.equals(updatedItem.ticketId)) {
					ticketAdapter.items.remove(i);
					ticketAdapter.items.add(i, updatedItem);
					break;
				}
			} 
			if (isVisible()) {
				ticketAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Installs a SearchView as the search item's action view and wires the search-open prefill,
	 * query and expand listeners. It also sets the subtitle and the pull label, and shows the
	 * categories item only on the landing screen for a status other than "_mq".
	 */
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		FragmentActivity activity = getActivity();
		activity.getMenuInflater().inflate(R.menu.activity_ticket_list, menu);

		searchMenuItem = menu.findItem(R.id.search);

		searchView = new SearchView(getActivity());
		searchMenuItem.setActionView(searchView);
		searchView.setQueryHint("Search");
		searchView.setSubmitButtonEnabled(true);

		// Opening the search hides sort and refresh. It then rebuilds the helper's picked filters
		// from the query, category and status of the list the helper serves, and refills every
		// option list.
		searchView.setOnSearchClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.findItem(R.id.sort).setVisible(false);
				menu.findItem(R.id.refresh).setVisible(false);

				// Fill the search helper with the filters of the current query
				SearchHelperFragment helper = searchHelper;
				helper.selectedItems.clear();
				String currentQuery = helper.searchController.query;
				// A literal "assignee:None" marks the Unassigned item. Otherwise the extracted
				// value is compared, ignoring case, with each staff member's email, and an unknown
				// address picks nothing.
				if (currentQuery != null && currentQuery.contains("assignee:None")) {
					helper.selectedItems.add(helper.new SearchItem(3, "Unassigned", null, "Assignee"));
				} else {
					Agent assignee = null;
					if (currentQuery != null && currentQuery.contains("assignee:")) {
						String email = SearchHelperFragment.extractQueryValue(currentQuery, "assignee:");
						if (email != null) {
							Agent[] agents = helper.syncManager.getStaffs(true);
							String lowerEmail = email.toLowerCase();
							for (int i = 0; i < agents.length; i++) {
								if (agents[i].getString("email").toLowerCase().equals(lowerEmail)) {
									assignee = agents[i];
									break;
								}
							}
						}
					}
					if (assignee != null) {
						helper.selectedItems.add(helper.new SearchItem(3, assignee.getString("name"), assignee, "Assignee"));
					}
				}

				Priority priority = null;
				if (currentQuery != null && currentQuery.contains("priority:")) {
					// The priority is matched by name, ignoring case, against the synced
					// priorities; no match adds no priority item.
					String priorityName = SearchHelperFragment.extractQueryValue(currentQuery, "priority:");
					if (priorityName != null) {
						Priority[] priorities = helper.syncManager.priorities;
						String lowerName = priorityName.toLowerCase();
						for (int i = 0; i < priorities.length; i++) {
							if (priorities[i].getString("name").toLowerCase().equals(lowerName)) {
								priority = priorities[i];
								break;
							}
						}
					}
				}
				if (priority != null) {
					helper.selectedItems.add(helper.new SearchItem(4, priority.getString("name"), priority, "Priority"));
				}

				String contact = null;
				if (currentQuery != null && currentQuery.contains("contact:")) {
					// The contact is kept as raw text and used as both the label and the value of
					// its item.
					contact = SearchHelperFragment.extractQueryValue(currentQuery, "contact:");
				}
				if (contact != null) {
					helper.selectedItems.add(helper.new SearchItem(2, contact, contact, "Contact"));
				}

				// The category comes from categoryId, not from the query text. A non-numeric id
				// such as "_all" fails to parse and leaves no category picked.
				String currentCategoryId = helper.searchController.categoryId;
				TicketForm category = null;
				if (currentCategoryId != null) {
					try {
						Integer parsedId = Integer.valueOf(currentCategoryId);
						TicketForm[] categories = helper.syncManager.categories;
						for (int i = 0; i < categories.length; i++) {
							if (((Integer) categories[i].fields.get("id")).intValue() == parsedId.intValue()) {
								category = categories[i];
								break;
							}
						}
					} catch (NumberFormatException e) {
						// Not a numeric category
					}
				}
				if (category != null) {
					helper.selectedItems.add(helper.new SearchItem(5, category.getString("name"), category, "Category"));
				}

				String currentStatusId = helper.searchController.statusId;
				// "_all" adds no status filter, and "_pending" adds the Pending item with a null
				// value. Any other id is parsed and matched against the synced statuses.
				if (!currentStatusId.equals("_all")) {
					if (currentStatusId.equals("_pending")) {
						helper.selectedItems.add(helper.new SearchItem(6, "Pending", null, "Status"));
					} else {
						Status status = null;
						if (currentStatusId != null) {
							try {
								Integer parsedId = Integer.valueOf(currentStatusId);
								Status[] statuses = helper.syncManager.statuses;
								for (int i = 0; i < statuses.length; i++) {
									if (((Integer) statuses[i].fields.get("id")).intValue() == parsedId.intValue()) {
										status = statuses[i];
										break;
									}
								}
							} catch (NumberFormatException e) {
								// Not a numeric status
							}
						}
						if (status != null) {
							helper.selectedItems.add(helper.new SearchItem(6, status.getString("name"), status, "Status"));
						}
					}
				}

				String dueDate = null;
				if (currentQuery != null && currentQuery.contains("duedate:")) {
					dueDate = SearchHelperFragment.extractQueryValue(currentQuery, "duedate:");
				}
				if (dueDate != null) {
					// The stored key is shown through dueDateLabels, and the key itself is kept as
					// the item's value for openSearchResults.
					String dueDateLabel = SearchHelperFragment.dueDateLabels.get(dueDate);
					helper.selectedItems.add(helper.new SearchItem(7, dueDateLabel, dueDate, "Due date"));
				}

				boolean unresponded;
				// Only the exact text "unresponded:True" sets the checkbox; any other query clears
				// it.
				if (currentQuery != null && currentQuery.contains("unresponded:True")) {
					unresponded = true;
				} else {
					unresponded = false;
				}
				helper.unrespondedOnly = unresponded;
				helper.unrespondedCheckBox.setChecked(unresponded);

				// Fill the options that can be picked
				helper.priorityItems.clear();
				// Each option list is cleared before refilling, so opening the search repeatedly
				// does not add duplicates.
				Priority[] priorities = helper.syncManager.priorities;
				for (int i = 0; i < priorities.length; i++) {
					helper.priorityItems.add(helper.new SearchItem(4, priorities[i].getString("name"), priorities[i], "Priority"));
				}

				helper.assigneeItems.clear();
				// "Unassigned" always comes first, followed by the agents in Agent.nameComparator
				// order.
				helper.assigneeItems.add(helper.new SearchItem(3, "Unassigned", null, "Assignee"));
				Agent[] agents = helper.syncManager.getStaffs(true);
				Arrays.sort(agents, Agent.nameComparator);
				for (int i = 0; i < agents.length; i++) {
					helper.assigneeItems.add(helper.new SearchItem(3, agents[i].getString("name"), agents[i], "Assignee"));
				}

				helper.categoryItems.clear();
				TicketForm[] categories = helper.syncManager.categories;
				for (int i = 0; i < categories.length; i++) {
					helper.categoryItems.add(helper.new SearchItem(5, categories[i].getString("name"), categories[i], "Category"));
				}

				helper.statusItems.clear();
				// Pending is listed first with a null value, which openSearchResults maps back to
				// "_pending".
				helper.statusItems.add(helper.new SearchItem(6, "Pending", null, "Status"));
				Status[] statuses = helper.syncManager.statuses;
				for (int i = 0; i < statuses.length; i++) {
					helper.statusItems.add(helper.new SearchItem(6, statuses[i].getString("name"), statuses[i], "Status"));
				}

				helper.dueDateItems.clear();
				// The due-date options follow the iteration order of dueDateLabels.
				for (Map.Entry<String, String> entry : SearchHelperFragment.dueDateLabels.entrySet()) {
					helper.dueDateItems.add(helper.new SearchItem(7, entry.getValue(), entry.getKey(), "Due date"));
				}

				// Called with empty text once every list is filled.
				helper.filterSuggestions("");
			}
		});
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

			@Override
			public boolean onQueryTextChange(String newText) {
				// The typed text filters the suggestions, and picking one replaces all of it.
				searchHelper.selectionStart = 0;
				// selectionEnd is the index of the last character: "prio" gives 0 to 3, and empty
				// text gives -1.
				searchHelper.selectionEnd = newText.length() - 1;
				searchHelper.filterSuggestions(newText);
				return true;
			}

			@Override
			public boolean onQueryTextSubmit(String text) {
				openSearchResults(text);
				return true;
			}
		});

		// Expanding and collapsing the search shows and hides the helper through setSearchActive.
		MenuItemCompat.setOnActionExpandListener(searchMenuItem, new MenuItemCompat.OnActionExpandListener() {
			
			@Override
			public boolean onMenuItemActionExpand(MenuItem item) {
				setSearchActive(true);
				return true;
			}

			@Override
			public boolean onMenuItemActionCollapse(MenuItem item) {
				setSearchActive(false);
				return true;
			}
		});
		
		if (displayType != null
				&& displayType.equals(DISPLAY_TYPE_MY_PENDING)) {
			showUnrespondedCount();
			
		} else {
			supportActionBar().setSubtitle(null);
		}

		// Without a saved category the label reads "Category: All". "_mq" lists get an empty label
		// instead.
		String categoryTitle = "All";
		if (selectedCategory != null) {
			categoryTitle = selectedCategory.getString("name");
		}
		if (statusId.equals("_mq")) {
			pullToRefreshList.setLastUpdatedLabel("");
		} else {
			pullToRefreshList.setLastUpdatedLabel("Category: " + categoryTitle);
		}

		if (isMyPendingOnly) {
			// Always show the sort option
			menu.findItem(R.id.sort).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		
		MenuItem categoriesItem = menu.findItem(R.id.categories);
		boolean show = false;
		if (LandingActivity.class.isInstance(activity)) {
			// The categories item appears only on the landing screen and never for a "_mq" status.
			show = !statusId.equals("_mq");
		}
		categoriesItem.setVisible(show);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
	}

	/**
	 * Turns the stored pending count into the action bar subtitle. A negative count clears it, and
	 * 0 and 1 get their own wording; for example, 5 gives "You have 5 unresponded tickets".
	 */
	public void showUnrespondedCount() {
		final String label;
		int count = SessionStore.getPendingTicketCount(getActivity());
		if (count < 0) {
			// Hide the tab count
			label=null;
		} else if (count == 0) {
			label="You have no unresponded tickets";

		} else if (count == 1) {
			label="You have " + count + " unresponded ticket";
		} else {
			label="You have " + count + " unresponded tickets";
		}
		supportActionBar().setSubtitle(label);
	}

	/**
	 * Every branch returns false, so the menu selection is not reported as consumed here; the work
	 * happens through the dialogs and refresh calls.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		AlertDialog.Builder alertBox;
		int currentlySelectedItem;

		if (item.getItemId() == R.id.search) {
			return false;
		} else if (item.getItemId() == R.id.refresh) {
			refreshTickets();
			return false;
		} else if (item.getItemId() == R.id.sort) {

			// The search is collapsed before the sort dialog opens, so the search helper is hidden
			// while sorting.
			if (searchView != null) {
				searchView.clearFocus();
			}
			if (searchMenuItem != null) {
				searchMenuItem.collapseActionView();
			}
			alertBox = new AlertDialog.Builder(getActivity());
			alertBox.setTitle("Sort by");

			// The current sort order is preselected, with row 0 used when it is not one of
			// sortOptions.
			currentlySelectedItem = 0;
			for (int i = 0; i < sortOptions.length; i++) {
				if (sortOrder == sortOptions[i]) {
					currentlySelectedItem = i;
					break;
				}
			}
			alertBox.setSingleChoiceItems(sortLabels, currentlySelectedItem,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// the order has changed now
							sortOrder = sortOptions[which];
							// Pending-mode choices are not persisted, so they never change the
							// default that other lists read in onCreate.
							if (!isMyPendingOnly) {
								SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
								pref.edit().putString("p_k_sort_options", sortOrder.apiName).commit();
							}
							
							// The old items are cleared and redrawn before the refresh, so rows in
							// the previous order are not shown while page 1 loads.
							ticketAdapter.items.clear();
							ticketAdapter.notifyDataSetChanged();
							refreshTickets();

							dialog.cancel();
						}
					});

			alertBox.setCancelable(true);
			alertBox.create().show();

			return false;
		} else if (item.getItemId() == R.id.categories) {
			alertBox = new AlertDialog.Builder(getActivity());
			alertBox.setTitle("Categories");

			TicketForm[] categories = syncManager.categories;
			{
				// "All" is prepended at index 0, so dialog indexes run one ahead of
				// syncManager.categories. With 4 categories the dialog lists 5 entries and entry 1 is
				// categories[0].
				TicketForm[] allItemArray = { StatusMenuItem.createAllItem() };
				TicketForm[] newCategories = new TicketForm[1 + categories.length];
				System.arraycopy(allItemArray, 0, newCategories, 0, 1);
				System.arraycopy(categories, 0, newCategories, 1, categories.length);
				categories = newCategories;
			}

			CharSequence[] categoryNames = new CharSequence[categories.length];

			// The saved category is reloaded so the preselected row matches what was stored, even
			// if another list changed it.
			selectedCategory = AppUtils.loadCategoryOptions(getActivity());
			double selectedId = -1.0;
			if (selectedCategory != null) {
				selectedId = (Double) selectedCategory.fields.get("id");
			} else {
				// With no saved category the dialog preselects row 0, the "All" entry.
				selectedCategoryIndex = 0;
			}

			// The saved category's row is found by id in the combined array. A category stored as
			// categories[1] is found at dialog row 2.
			for (int i = 0; i < categoryNames.length; i++) {
				categoryNames[i] = categories[i].getString("name");
				int entryId = (Integer) categories[i].fields.get("id");
				if (selectedCategory != null && entryId == selectedId) {
					//set the right category with index
					selectedCategoryIndex = i;
				}
			}

			final TicketForm[] finalCategories = categories;
			alertBox.setSingleChoiceItems(categoryNames, selectedCategoryIndex, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// A pick saves the category, updates the pull label unless the status is
					// "_mq", and tells the landing activity, when that is the host, so it can
					// react.
					selectedCategoryIndex = which;
					selectedCategory = finalCategories[which];
					AppUtils.saveCategoryOptions(getActivity(),selectedCategory);
					int id = (Integer) selectedCategory.fields.get("id");
					dialog.cancel();
					String categoryTitle = "All";
					if (!statusId.equals("_mq")) {
						categoryTitle = selectedCategory
								.getString("name");
						pullToRefreshList.setLastUpdatedLabel("Category :"	+ categoryTitle	);
					} else {
						pullToRefreshList.setLastUpdatedLabel("");
					}
					FragmentActivity parentActivity = getActivity();
					if (LandingActivity.class.isInstance(parentActivity)) {
						((LandingActivity) parentActivity).onCategoryChanged();
					}
				}
			});
			alertBox.setCancelable(true);
			alertBox.create().show();

			return false;
		} 
		return false;
	}

	/**
	 * Opens the results of the typed text with the filters picked in the search helper. A category
	 * or status that is not picked searches all of them.
	 */
	public void openSearchResults(String text) {
		StringBuilder searchQuery = new StringBuilder();
		String category = "_all";
		String status = "_all";
		// Types 2 to 7 are contact, assignee, priority, category, status and due date, as built in
		// onCreateOptionsMenu. Category and status go to separate arguments instead of the query,
		// and a later item of those types overwrites an earlier one.
		for (SearchHelperFragment.SearchItem item : searchHelper.selectedItems) {
			if (item.type == 2) {
				appendTerm(searchQuery, "contact:", item.text);
			} else if (item.type == 3) {
				appendTerm(searchQuery, "assignee:", item.value == null ? "None" : ((Agent) item.value).getString("email"));
			} else if (item.type == 4) {
				appendTerm(searchQuery, "priority:", item.text);
			} else if (item.type == 5) {
				category = String.valueOf(((TicketForm) item.value).fields.get("id"));
			} else if (item.type == 6) {
				status = item.value == null ? "_pending" : String.valueOf(((Status) item.value).fields.get("id"));
			} else if (item.type == 7) {
				appendTerm(searchQuery, "duedate:", (String) item.value);
			}
		}
		if (searchHelper.unrespondedOnly) {
			searchQuery.append("unresponded:True ");
		}
		// Example: priority "Very High" with unresponded checked and the text "printer" gives
		// priority:"Very High" unresponded:True printer. trim drops the trailing space when the
		// text is empty.
		searchQuery.append(text);
		ActivityUtils.openSearchResults(getActivity(), searchQuery.toString().trim(), category, status);
	}

	/** Appends key:value, quoting a value with spaces as extractQueryValue reads it back. */
	private static void appendTerm(StringBuilder searchQuery, String key, String value) {
		searchQuery.append(key).append(value.contains(" ") ? "\"" + value + "\"" : value).append(' ');
	}

	/**
	 * Shows or hides the search helper to match the action view's expanded state, and tells the
	 * landing activity, when that is the host, that the search state changed.
	 */
	public void setSearchActive(boolean isExpanded) {
		searchHelper.setFragmentShown(isExpanded);
		
		if (LandingActivity.class.isInstance(getActivity())) {
			((LandingActivity)getActivity()).onSearchStateChanged();
		}
	}

    /**
     * Fetches one further page with the category, status, query and sort the list has when the
     * task is built. While loading, the footer shows a spinner and ignores clicks. Success adds
     * one to currentPage, appends the tickets and reapplies paging. An auth failure shows the
     * error dialog, and any other failure shows a toast and reshows the footer with canLoadMore
     * set, so the user can retry.
     */
    public class TicketPageLoadTask extends TicketPageFetcher {

		public TicketPageLoadTask(Context context) {
			super(context, categoryId, statusId, query, sortOrder);
		}

		@Override
		public void onPostExecute(TicketDetails[] tickets) {
			super.onPostExecute(tickets);
			loadMoreFooter.hide();

			if (error == LoadResult.SUCCESS) {
				currentPage++;
				appendTickets(tickets);
				applyPagingInfo(pageInfo);
			} else if (error == LoadResult.AUTH_FAILURE_ERROR) {
				AppUtils.showErrorDialog(getActivity(), error);
			} else {
				Toast.makeText(context,
						getString(R.string.message_load_more_error), Toast.LENGTH_LONG)
						.show();
				loadMoreFooter.showLoadMore();
				canLoadMore = true;
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			loadMoreFooter.progressBar.setVisibility(View.VISIBLE);
			loadMoreFooter.loadMoreText.setVisibility(View.GONE);
			loadMoreFooter.footerView.setOnClickListener(null);
		}
	}

	/**
	 * Fetches page 1 with the list's current filters and sort and replaces the items with it. The
	 * pull-to-refresh spinner runs while it works. On success it resets currentPage, reapplies
	 * paging, updates the count header and requests the sync-information service; on failure it
	 * shows the retry state and an error dialog.
	 */
	public class TicketRefreshTask extends TicketPageFetcher {

		public TicketRefreshTask(Context context, boolean isReload) {
			super(context, categoryId, statusId, query, sortOrder);
		}

		@Override
		public void onCancelled() {
			super.onCancelled();
			// The spinner is stopped only when no newer refresh holds the field. cancelTasks nulls
			// refreshTask before loadTickets assigns a replacement, so a cancelled task does not
			// end its successor's spinner.
			if (refreshTask == null
					|| refreshTask.getStatus() == AsyncTask.Status.FINISHED) {
				pullToRefreshList.onRefreshComplete();
			}
		}

		@Override
		public void onPostExecute(TicketDetails[] tickets) {
			super.onPostExecute(tickets);
			// Results are applied only while the list view exists.
			if (pullToRefreshList != null) {
				pullToRefreshList.onRefreshComplete();
				if (error == LoadResult.SUCCESS) {
					ticketAdapter.items.clear();
					Log.d("TicketLoad", Arrays.toString(tickets));
					appendTickets(tickets);
					// currentPage is reset before applyPagingInfo, which compares it with
					// page_count. With page_count 3 the footer stays shown until two page loads
					// bring currentPage to 3.
					currentPage = 1;
					applyPagingInfo(pageInfo);
					if (TicketListFragment.this.ticketCountView != null) {
						final String messageText;
						if (headerMessage == null) {
							// Without a header message the header shows the last_index paging
							// field, for example "42 tickets".
							messageText = String.format("%d tickets",
									(Integer) pageInfo.fields.get("last_index"));
						} else {
							messageText = headerMessage;
						}
						ticketCountView.setText(messageText);
					}
					isLoadable = true;
					Intent intent = new Intent(
							"intent.ACTION.SYNC_INFORMATION");
					// The intent is given this app's package, so it resolves only inside the app.
					intent.setPackage(getActivity().getPackageName());
					SyncInformationService.enqueueSync(getActivity(), intent);
					ticketAdapter.notifyDataSetChanged();

				} else {
					// The retry state lets the user rerun refreshTickets from the empty view.
					emptyState.showRetry();
					AppUtils.showErrorDialog(getActivity(), error);
				}
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			pullToRefreshList.setRefreshing(true);
		}
	}

	/**
	 * Stores the paging info and compares currentPage with page_count. With page_count 4,
	 * currentPage 2 shows the footer and allows loading, while currentPage 4 hides it and blocks
	 * startPageLoad. Callers must update currentPage before calling.
	 */
	private void applyPagingInfo(Pagination pagingInfo) {
		this.pagingInfo = pagingInfo;
		if (currentPage < (Integer) pagingInfo.fields.get("page_count")) {
			loadMoreFooter.showLoadMore();
			canLoadMore = true;
		} else {
			loadMoreFooter.hide();
			canLoadMore = false;
		}
	}

	/**
	 * Fetches a single ticket behind a progress dialog, and cancelling the dialog cancels the
	 * task. Success hands the ticket over through syncManager.updatedTicket and opens the detail
	 * screen. Network and timeout errors show the shared error dialog, and any other error shows a
	 * ticket-not-found dialog.
	 */
	public class TicketFetchTask extends JsonLoadTask {

		private ProgressDialog progressDialog;

		public TicketFetchTask (Context context) {
			super(context);
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Fetching ticket");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(true);
			// Touches outside the dialog do not cancel it, so only an explicit cancel, such as the
			// back button, stops the fetch.
			progressDialog.setCanceledOnTouchOutside(false);
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					cancel(true);
				}
			});
		}
		
		@Override
		public void onPreExecute() {
			super.onPreExecute();
			progressDialog.show();
		}

		@Override
		public void onPostExecute(TicketDetails ticket) {
			super.onPostExecute(ticket);

			// The dialog is dismissed before the result is checked, so it closes on every outcome.
			progressDialog.dismiss();
			if (error == LoadResult.SUCCESS) {
				syncManager.updatedTicket = ticket;
				ActivityUtils.openTicketDetail(getActivity(), supportActionBar().getTitle().toString());
			} else if(error == LoadResult.NO_NETWORK_CONNECTION || error == LoadResult.TIMEOUT_ERROR){
				AppUtils.showErrorDialog(getActivity(), error);
			} else {
				AlertDialog.Builder builder = ActivityUtils.createDialogBuilder(getActivity(), context.getResources().getString(R.string.str_ticket_not_found), context.getString(R.string.ticket_not_found_try_again));

				String okText = getActivity().getString(R.string.str_ok);
				builder.setPositiveButton(okText, null);
				builder.show();
			}
		}
	}
}
