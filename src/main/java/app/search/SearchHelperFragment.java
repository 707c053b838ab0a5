/*
 * Builds the search helper panel. onCreateView inflates the layout, hides the fragment, and wires
 * two views: a grid of chosen filter chips backed by selectedItems, and an expandable list of
 * suggestions. filterSuggestions rebuilds the suggestion groups from the typed text and the
 * preloaded assignee, priority, category, status and due-date item lists. Tapping a suggestion
 * does one of two things: it starts a ticket fetch through searchController, or it adds or
 * replaces the chip of the same type and cuts the selectionStart..selectionEnd span out of the
 * search query. searchController must be assigned before any suggestion tap or list scroll,
 * because those handlers use it without a null check.
 */
package app.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.support.model.Agent;
import app.support.model.Priority;
import app.support.model.Status;
import app.support.model.TicketForm;
import app.dranorex.sync.BaseFragment;
import app.dranorex.sync.BaseListAdapter;
import app.dranorex.sync.ExpandableAdapter;
import app.tickets.TicketListFragment;

import com.melnerix.dranorex.R;
import com.melnerix.happyfoxview.search.SavedSearchActivity;
import com.melnerix.happyfoxview.search.SearchView;

import java.util.ArrayList;
import java.util.HashMap;

public class SearchHelperFragment extends BaseFragment {
    /**
     * Maps the lower-case due-date keys to their display labels. The static block fills it when
     * the class loads.
     */
    public static final HashMap<String, String> dueDateLabels;
    public TicketGridAdapter gridAdapter;
    public GridView gridView;
    public ExpandableSearchAdapter expandableAdapter;
    public ExpandableListView expandableListView;
    public MenuItem bookmarkMenuItem;
    /**
     * The ticket list whose searchView supplies the query text and whose TicketFetchTask opens a
     * ticket by number.
     */
    public TicketListFragment searchController;
    public View rootView;
    /**
     * Holds the chips shown by the grid adapter, which reads this list directly. onChildEvent
     * replaces the first entry of the same type rather than adding a second one.
     */
    public ArrayList<SearchItem> selectedItems = new ArrayList();
    /**
     * Source pools for filterSuggestions. Each item's value holds the domain object that is
     * matched by prefix. For assignees it is an Agent, or null for the unassigned entry. For
     * statuses it is a Status, or null for pending. Priorities hold a Priority and categories a
     * TicketForm.
     */
    public ArrayList<SearchItem> priorityItems = new ArrayList();
    public ArrayList<SearchItem> assigneeItems = new ArrayList();
    public ArrayList<SearchItem> categoryItems = new ArrayList();
    public ArrayList<SearchItem> statusItems = new ArrayList();
    public ArrayList<SearchItem> dueDateItems = new ArrayList();
    /**
     * Character span of the query, end inclusive, that onChildEvent removes after a pick. With the
     * query "foo pri", start 4 and end 6, the rebuilt query is "foo ".
     */
    public int selectionStart = -1;
    public int selectionEnd = -1;
    /**
     * Flipped by the checkbox listener and also by a click on the surrounding row. The row click
     * does not touch the checkbox itself.
     */
    public boolean unrespondedOnly = false;

    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            SearchHelperFragment.this.unrespondedOnly = isChecked;
        }
    };
    public CheckBox unrespondedCheckBox;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * One suggestion or chip. type is the suggestion group id (1 Ticket, 2 Contact, 3 Assignee, 4
     * Priority, 5 Category, 6 Status, 7 Due date). It is also used to find an existing chip and to
     * locate a chip's group. label becomes the chip title and text its subtitle.
     */
    public class SearchItem {
        public int type;
        public String text;
        public Object value;
        public String label;

        public SearchItem(int type, String text, Object value, String label) {
            this.type = type;
            this.text = text;
            this.value = value;
            this.label = label;
        }
    }

    /**
     * Renders the group headers and SearchItem rows. Taps on either are forwarded to groupListener
     * or childListener, which onCreateView assigns.
     */
    public class ExpandableSearchAdapter extends ExpandableAdapter {
        public ExpandableSearchAdapter(Context context) {
            super(context);
        }

        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupItemHolder groupItemHolder;
            // Recycled views keep their holder in the tag, so findViewById runs only when a row is
            // first inflated.
            if (convertView == null) {
                groupItemHolder = new GroupItemHolder();
                convertView = this.inflater.inflate(R.layout.item_search_new_expandable_parent, null);
                groupItemHolder.titleView = convertView.findViewById(R.id.textView1);
                groupItemHolder.parentView = convertView.findViewById(R.id.parent);
                groupItemHolder.expanderIcon = convertView.findViewById(R.id.imageView1);
                convertView.setTag(groupItemHolder);
            } else {
                groupItemHolder = (GroupItemHolder) convertView.getTag();
            }
            final String header = (String) this.groups.valueAt(groupPosition).header;
            groupItemHolder.titleView.setText(header);
            // The click listener is rebound on every bind because a recycled view can now stand
            // for a different groupPosition.
            groupItemHolder.parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ExpandableSearchAdapter.this.groupListener != null) {
                        ExpandableSearchAdapter.this.groupListener.onGroupEvent(groupPosition, "", header);
                    }
                }
            });
            // The expander shows the close icon while the group is open and the open icon while it
            // is collapsed.
            if (isExpanded) {
                groupItemHolder.expanderIcon.setImageResource(R.drawable.search_expander_close_holo_light);
            } else {
                groupItemHolder.expanderIcon.setImageResource(R.drawable.search_expander_open_holo_light);
            }
            return convertView;
        }

        @Override
        public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildItemHolder childItemHolder;
            if (convertView == null) {
                childItemHolder = new ChildItemHolder();
                convertView = this.inflater.inflate(R.layout.item_search_new_expandable_child, null);
                childItemHolder.titleView = convertView.findViewById(R.id.textView1);
                childItemHolder.parentView = convertView.findViewById(R.id.parent);
                convertView.setTag(childItemHolder);
            } else {
                childItemHolder = (ChildItemHolder) convertView.getTag();
            }
            final SearchItem searchItem = (SearchItem) getChild(groupPosition, childPosition);
            childItemHolder.titleView.setText(searchItem.text);
            // Passes the tag "parent" and the bound SearchItem, so the handler can read its type
            // and value without looking them up again.
            childItemHolder.parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ExpandableSearchAdapter.this.childListener != null) {
                        ExpandableSearchAdapter.this.childListener.onChildEvent(groupPosition, childPosition, "parent", searchItem);
                    }
                }
            });
            return convertView;
        }

        public class GroupItemHolder {
            public TextView titleView;
            public ImageView expanderIcon;
            public View parentView;

            public GroupItemHolder() {
            }
        }

        public class ChildItemHolder {
            public TextView titleView;
            public View parentView;

            public ChildItemHolder() {
            }
        }
    }

    /**
     * Backed directly by selectedItems, so each change to that list needs notifyDataSetChanged to
     * redraw the grid.
     */
    public class TicketGridAdapter extends BaseListAdapter {
        public TicketGridAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            return SearchHelperFragment.this.selectedItems.size();
        }

        @Override
        public Object getItem(int position) {
            return SearchHelperFragment.this.selectedItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            GridItemHolder gridItemHolder;
            if (convertView == null) {
                gridItemHolder = new GridItemHolder();
                convertView = this.inflater.inflate(R.layout.item_search_new_grid_ticket_search, null);
                gridItemHolder.titleView = convertView.findViewById(R.id.textView1);
                gridItemHolder.subtitleView = convertView.findViewById(R.id.textView2);
                gridItemHolder.iconView = convertView.findViewById(R.id.imageView1);
                gridItemHolder.parentView = convertView.findViewById(R.id.parent);
                convertView.setTag(gridItemHolder);
            } else {
                gridItemHolder = (GridItemHolder) convertView.getTag();
            }
            final SearchItem searchItem = SearchHelperFragment.this.selectedItems.get(position);
            // A null entry shows blank texts, but its click listeners are still bound.
            if (searchItem == null) {
                gridItemHolder.titleView.setText("");
                gridItemHolder.subtitleView.setText("");
            } else {
                gridItemHolder.titleView.setText(searchItem.label);
                gridItemHolder.subtitleView.setText(searchItem.text);
            }
            // A click on the icon reaches onItemBound, which removes the chip at this position.
            // position is captured at bind time, and the notify after a removal rebinds the
            // remaining rows.
            gridItemHolder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TicketGridAdapter.this.listener != null) {
                        TicketGridAdapter.this.listener.onItemBound(view, position, searchItem);
                    }
                }
            });
            // A plain click on the chip body calls onItemLongPressed, which jumps the suggestion
            // list to that chip's group.
            gridItemHolder.parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TicketGridAdapter.this.listener != null) {
                        TicketGridAdapter.this.listener.onItemLongPressed(position, searchItem);
                    }
                }
            });
            return convertView;
        }

        public class GridItemHolder {
            public TextView titleView;
            public TextView subtitleView;
            public View iconView;
            public View parentView;

            public GridItemHolder() {
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns the group id given to ticket-number suggestions in filterSuggestions, which
     * onChildEvent compares against.
     */
    public static int getTicketType() {
        return 1;
    }

    // Returns the value after the given key, either quoted or up to the next space.
    public static String extractQueryValue(String query, String key) {
        // A key that is absent yields null. For the query "status:open priority:high" and the key
        // "status:", start is 7 and end is the space at 11, which returns "open".
        int keyIndex = query.indexOf(key);
        if (keyIndex == -1) {
            return null;
        }
        int start;
        int end;
        String quotedKey = key + "\"";
        // The quoted form is chosen when key plus a quote occurs anywhere in the query. For the
        // query "assignee:\"Jo Do\" x" and the key "assignee:", start is 10 and end is the closing
        // quote at 15, which returns "Jo Do".
        if (query.indexOf(quotedKey) == -1) {
            start = keyIndex + key.length();
            end = query.indexOf(" ", start);
            if (end == -1) {
                end = query.length();
            }
        } else {
            start = keyIndex + (key.length() + 1);
            end = query.indexOf("\"", start);
            // A quoted value without a closing quote returns null instead of running to the end of
            // the query.
            if (end == -1) {
                return null;
            }
        }
        return query.substring(start, end);
    }

    /**
     * Clears the adapter and adds groups in a fixed order: Ticket, Contact, Assignee, Priority,
     * Category, Status, Due date. Ticket and Contact each hold one item echoing the text. The
     * other groups appear only when they have at least one match. Empty text matches every pool
     * item. Any other text is matched as a case-insensitive prefix.
     */
    public void filterSuggestions(String text) {
        int i = 0;
        // Nothing happens until onCreateView has created the adapter.
        if (this.expandableAdapter != null) {
            int groupCount;
            this.expandableAdapter.clear();
            // The Ticket group needs a single token that Integer.parseInt accepts. "123"
            // qualifies. "12 3" and "3000000000", which is beyond the int range, do not.
            if (!(TextUtils.isEmpty(text) || text.contains(" "))) {
                boolean isNumber;
                try {
                    Integer.parseInt(text);
                    isNumber = true;
                } catch (NumberFormatException e) {
                    isNumber = false;
                }
                if (isNumber) {
                    // Group ids equal the SearchItem type, so chips can later find their group
                    // again.
                    this.expandableAdapter.addGroup(1, "Ticket");
                    this.expandableAdapter.addChild(1, new SearchItem(1, text, text, "Ticket"));
                }
            }
            if (!TextUtils.isEmpty(text)) {
                this.expandableAdapter.addGroup(2, "Contact");
                this.expandableAdapter.addChild(2, new SearchItem(2, text, text, "Contact"));
            }
            ArrayList matches = new ArrayList();
            if (TextUtils.isEmpty(text)) {
                matches.addAll(this.assigneeItems);
            } else {
                ArrayList pool = this.assigneeItems;
                ArrayList filtered = new ArrayList();
                String prefix = text.toLowerCase();
                for (int j = 0; j < pool.size(); j++) {
                    Agent agent = (Agent) ((SearchItem) pool.get(j)).value;
                    // The unassigned entry, with a null agent, matches prefixes of "unassignee",
                    // such as "un". Agents match on their name, or on their email when the fields
                    // contain one.
                    if (agent == null ? "unassignee".startsWith(prefix) : agent.getString("name").toLowerCase().startsWith(prefix) || (agent.fields.containsKey("email") && agent.getString("email").toLowerCase().startsWith(prefix))) {
                        filtered.add(pool.get(j));
                    }
                }
                matches.addAll(filtered);
            }
            if (matches.size() > 0) {
                this.expandableAdapter.addGroup(3, "Assignee");
                this.expandableAdapter.addChildren(3, matches);
            }
            matches = new ArrayList();
            if (TextUtils.isEmpty(text)) {
                matches.addAll(this.priorityItems);
            } else {
                ArrayList pool = this.priorityItems;
                ArrayList filtered = new ArrayList();
                String prefix = text.toLowerCase();
                for (int j = 0; j < pool.size(); j++) {
                    // The value must be a non-null Priority here. Unlike assignees and statuses,
                    // this loop has no null case.
                    if (((Priority) ((SearchItem) pool.get(j)).value).getString("name").toLowerCase().startsWith(prefix)) {
                        filtered.add(pool.get(j));
                    }
                }
                matches.addAll(filtered);
            }
            if (matches.size() > 0) {
                this.expandableAdapter.addGroup(4, "Priority");
                this.expandableAdapter.addChildren(4, matches);
            }
            matches = new ArrayList();
            if (TextUtils.isEmpty(text)) {
                matches.addAll(this.categoryItems);
            } else {
                ArrayList pool = this.categoryItems;
                ArrayList filtered = new ArrayList();
                String prefix = text.toLowerCase();
                for (int j = 0; j < pool.size(); j++) {
                    if (((TicketForm) ((SearchItem) pool.get(j)).value).getString("name").toLowerCase().startsWith(prefix)) {
                        filtered.add(pool.get(j));
                    }
                }
                matches.addAll(filtered);
            }
            if (matches.size() > 0) {
                this.expandableAdapter.addGroup(5, "Category");
                this.expandableAdapter.addChildren(5, matches);
            }
            matches = new ArrayList();
            if (TextUtils.isEmpty(text)) {
                matches.addAll(this.statusItems);
            } else {
                ArrayList pool = this.statusItems;
                ArrayList filtered = new ArrayList();
                // From here on text is lower-cased. The due-date filter and the final length check
                // both use this value.
                text = text.toLowerCase();
                for (int j = 0; j < pool.size(); j++) {
                    Status status = (Status) ((SearchItem) pool.get(j)).value;
                    // The null status entry matches prefixes of "pending".
                    if (status == null ? "pending".startsWith(text) : status.getString("name").toLowerCase().startsWith(text)) {
                        filtered.add(pool.get(j));
                    }
                }
                matches.addAll(filtered);
            }
            if (matches.size() > 0) {
                this.expandableAdapter.addGroup(6, "Status");
                this.expandableAdapter.addChildren(6, matches);
            }
            matches = new ArrayList();
            if (TextUtils.isEmpty(text)) {
                matches.addAll(this.dueDateItems);
            } else {
                ArrayList pool = this.dueDateItems;
                ArrayList filtered = new ArrayList();
                text = text.toLowerCase();
                for (int j = 0; j < pool.size(); j++) {
                    // Due dates are matched on the item's visible text, not on a domain object.
                    if (((SearchItem) pool.get(j)).text.toLowerCase().startsWith(text)) {
                        filtered.add(pool.get(j));
                    }
                }
                matches.addAll(filtered);
            }
            if (matches.size() > 0) {
                this.expandableAdapter.addGroup(7, "Due date");
                this.expandableAdapter.addChildren(7, matches);
            }
            // Runs before expanding or collapsing, so the list already holds the new groups.
            this.expandableAdapter.notifyDataSetChanged();
            // Empty text collapses every group, so the full lists start closed. Any typed text
            // expands every group so the matches are visible.
            if (text.length() == 0) {
                groupCount = this.expandableAdapter.getGroupCount();
                while (i < groupCount) {
                    this.expandableListView.collapseGroup(i);
                    i++;
                }
                return;
            }
            groupCount = this.expandableAdapter.getGroupCount();
            while (i < groupCount) {
                this.expandableListView.expandGroup(i);
                i++;
            }
        }
    }

    /**
     * Writes nothing to the bundle, so the chips, the selection span and the unresponded flag are
     * not saved here.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Builds one transaction with a single show or hide op and commits it. Nothing is queued
     * unless isAdded() returns true.
     */
    public void setFragmentShown(boolean shown) {
        FragmentManager fragmentManager = getFragmentManager();
        if (isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // show and hide refuse a fragment that belongs to a different manager from the one
            // the transaction was built on.
            if (shown) {
                transaction.show(this);
            } else {
                transaction.hide(this);
            }
            transaction.commit();
        }
        // Runs whether or not the transaction was committed, so onPrepareOptionsMenu re-evaluates
        // the bookmark's visibility.
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container, no view is created and none of the wiring below runs. The adapters
        // and listeners then stay null.
        if (container == null) {
            return null;
        }
        this.rootView = inflater.inflate(R.layout.fragment_search_helper_new, container, false);
        // The panel starts hidden. The hide is a committed transaction, so it takes effect only
        // after it executes, not right away.
        setFragmentShown(false);
        Log.d("SearchHelperFragment", "Is Visible" + this.rootView.isShown() + "  " + this.rootView.getVisibility() + " 0- Visible, 4-Invisible, 8-Gone");
        this.gridView = this.rootView.findViewById(R.id.grid_search);
        this.gridAdapter = new TicketGridAdapter(getActivity());
        this.gridView.setAdapter(this.gridAdapter);
        // Grid clicks are handled by the listeners bound in TicketGridAdapter.getView, so this
        // item listener does nothing.
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });
        this.rootView.findViewById(R.id.unrespondedFields).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchHelperFragment.this.unrespondedOnly ^= true;
            }
        });
        this.unrespondedCheckBox = this.rootView.findViewById(R.id.unrespondedCheckBox);
        this.unrespondedCheckBox.setOnCheckedChangeListener(this.checkedChangeListener);
        this.expandableListView = this.rootView.findViewById(R.id.defaultList);
        this.expandableAdapter = new ExpandableSearchAdapter(getActivity());
        this.expandableListView.setAdapter(this.expandableAdapter);
        // Tapping a header toggles its group, and expanding is animated.
        this.expandableAdapter.groupListener = new ExpandableAdapter.GroupListener() {
            @Override
            public void onGroupEvent(int groupPosition, String tag, Object item) {
                if (SearchHelperFragment.this.expandableListView.isGroupExpanded(groupPosition)) {
                    SearchHelperFragment.this.expandableListView.collapseGroup(groupPosition);
                } else {
                    SearchHelperFragment.this.expandableListView.expandGroup(groupPosition, true);
                }
            }
        };
        this.expandableAdapter.childListener = new ExpandableAdapter.ChildListener() {
            @Override
            public void onChildEvent(int groupPosition, int childPosition, String tag, Object item) {
                SearchItem searchItem = (SearchItem) item;
                // A ticket-number suggestion fetches that ticket through the ticket list and
                // leaves the chips and the query unchanged.
                if (searchItem.type == SearchHelperFragment.getTicketType()) {
                    TicketListFragment ticketListFragment = SearchHelperFragment.this.searchController;
                    ticketListFragment.new TicketFetchTask(ticketListFragment.getActivity()).execute((String) searchItem.value);
                    return;
                }
                // Finds the first chip of the same type. Replacing it keeps the chip's grid
                // position, and a new type is appended at the end.
                int index = -1;
                for (int i = 0; i < SearchHelperFragment.this.selectedItems.size(); i++) {
                    if (SearchHelperFragment.this.selectedItems.get(i).type == searchItem.type) {
                        index = i;
                        break;
                    }
                }
                if (index == -1) {
                    SearchHelperFragment.this.selectedItems.add(searchItem);
                } else {
                    SearchHelperFragment.this.selectedItems.set(index, searchItem);
                }
                SearchHelperFragment.this.gridAdapter.notifyDataSetChanged();
                String query = SearchHelperFragment.this.searchController.searchView != null ? SearchHelperFragment.this.searchController.searchView.getQuery().toString() : null;
                int length = query.length();
                StringBuilder stringBuilder = new StringBuilder();
                // The query is rebuilt without the span from selectionStart to selectionEnd
                // inclusive. For the query "bar x", start 0 and end 2, nothing is kept before the
                // span and " x" is kept after it.
                if (SearchHelperFragment.this.selectionStart != 0) {
                    stringBuilder.append(query.substring(0, SearchHelperFragment.this.selectionStart));
                }
                if (SearchHelperFragment.this.selectionEnd + 1 < length) {
                    stringBuilder.append(query.substring(SearchHelperFragment.this.selectionEnd + 1, length));
                }
                String newQuery = stringBuilder.toString();
                SearchView searchView = SearchHelperFragment.this.searchController.searchView;
                // Setting the text, then moving the caret to the end and storing userQuery keeps
                // the view and the stored query in step.
                searchView.queryTextView.setText(newQuery);
                if (newQuery != null) {
                    AutoCompleteTextView queryTextView = searchView.queryTextView;
                    queryTextView.setSelection(queryTextView.length());
                    searchView.userQuery = newQuery;
                }
            }
        };
        this.gridAdapter.listener = new BaseListAdapter.ItemListener() {
            @Override
            public void onItemLongPressed(int position, Object item) {
                SearchItem searchItem = (SearchItem) item;
                ExpandableAdapter adapter = SearchHelperFragment.this.expandableAdapter;
                int groupCount = adapter.getGroupCount();
                int groupPosition = -1;
                for (int i = 0; i < groupCount; i++) {
                    if (searchItem.type == adapter.groups.valueAt(i).id) {
                        groupPosition = i;
                        break;
                    }
                }
                if (groupPosition != -1) {
                    if (!SearchHelperFragment.this.expandableListView.isGroupExpanded(groupPosition)) {
                        SearchHelperFragment.this.expandableListView.expandGroup(groupPosition, true);
                    }
                    SearchHelperFragment.this.expandableListView.setSelectedGroup(groupPosition);
                }
            }

            @Override
            public void onItemSelected(int position, Object item, boolean selected) {
            }

            @Override
            public void onItemBound(View view, int position, Object item) {
                // Only the chip's icon, which carries the id imageView1 in the grid layout,
                // removes the chip.
                if (view.getId() == R.id.imageView1) {
                    SearchHelperFragment.this.selectedItems.remove(position);
                    SearchHelperFragment.this.gridAdapter.notifyDataSetChanged();
                }
            }
        };
        this.expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Starts at idle so that the first drag counts as a state change.
            public int lastScrollState = SCROLL_STATE_IDLE;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Focus leaves the search box once, when a drag starts, not on every state report.
                if (this.lastScrollState != scrollState && scrollState == SCROLL_STATE_TOUCH_SCROLL && SearchHelperFragment.this.searchController.searchView.hasFocus()) {
                    SearchHelperFragment.this.searchController.searchView.clearFocus();
                }
                this.lastScrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        // Without this, onCreateOptionsMenu and onPrepareOptionsMenu are not called for this
        // fragment.
        setHasOptionsMenu(true);
        return this.rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fragment_search_new, menu);
        // Kept so that onPrepareOptionsMenu can show or hide the bookmark without searching the
        // menu again.
        this.bookmarkMenuItem = menu.findItem(R.id.bookmark_button);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Returning false for other items lets the activity or other fragments handle them.
        if (menuItem.getItemId() != R.id.bookmark_button) {
            return false;
        }
        Activity activity = getActivity();
        // The activity is started from the host activity with request code 1010, so its result
        // goes to the activity's onActivityResult.
        activity.startActivityForResult(new Intent(activity, SavedSearchActivity.class), 1010);
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (this.bookmarkMenuItem != null) {
            // Shown only while the panel's root is VISIBLE. INVISIBLE or GONE hides the
            // bookmark.
            this.bookmarkMenuItem.setVisible(this.rootView.getVisibility() == View.VISIBLE);
        }
    }

    static {
        // The keys are lower-case due-date terms and the values are the labels shown to the user.
        dueDateLabels = new HashMap();
        dueDateLabels.put("yesterday", "Yesterday");
        dueDateLabels.put("today", "Today");
        dueDateLabels.put("tomorrow", "Tomorrow");
        dueDateLabels.put("next 7 days", "This week");
        dueDateLabels.put("overdue", "Overdue");
    }
}
