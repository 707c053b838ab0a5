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

import app.api.JsonRecord;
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

/**
 * Suggestion panel under the ticket search box. It holds an expandable list of suggestions per
 * type and a grid of the filters picked so far, at most one per type.
 */
public class SearchHelperFragment extends BaseFragment {
    /**
     * Maps due-date keys to display labels. Note that "next 7 days" shows as "This week".
     */
    public static final HashMap<String, String> dueDateLabels;
    public TicketGridAdapter gridAdapter;
    public GridView gridView;
    public ExpandableSearchAdapter expandableAdapter;
    public ExpandableListView expandableListView;
    public MenuItem bookmarkMenuItem;
    public TicketListFragment searchController;
    public View rootView;
    /**
     * Chosen filters, at most one per SearchItem.type. Grid positions are indexes into this list.
     */
    public ArrayList<SearchItem> selectedItems = new ArrayList();
    /**
     * Pools that filterSuggestions draws from. An empty pool simply leaves its group out.
     */
    public ArrayList<SearchItem> priorityItems = new ArrayList();
    public ArrayList<SearchItem> assigneeItems = new ArrayList();
    public ArrayList<SearchItem> categoryItems = new ArrayList();
    public ArrayList<SearchItem> statusItems = new ArrayList();
    public ArrayList<SearchItem> dueDateItems = new ArrayList();
    /**
     * Bounds of the query span cut out when a suggestion is picked. Both are -1 until set.
     */
    public int selectionStart = -1;
    public int selectionEnd = -1;
    /**
     * Set from the checkbox state and also flipped by a tap on its row.
     */
    public boolean unrespondedOnly = false;

    public CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean z) {
            SearchHelperFragment.this.unrespondedOnly = z;
        }
    };
    public CheckBox unrespondedCheckBox;

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
    }

    /**
     * type is the suggestion group id (1 Ticket, 2 Contact, 3 Assignee, 4 Priority, 5 Category, 6
     * Status, 7 Due date). text is the child and subtitle line, label is the grid title, and value
     * is the payload (Agent, Priority, TicketForm, Status or the raw string).
     */
    public class SearchItem {
        public int type;
        public String text;
        public Object value;
        public String label;

        public SearchItem(int i, String str, Object obj, String str2) {
            this.type = i;
            this.text = str;
            this.value = obj;
            this.label = str2;
        }
    }

    public class ExpandableSearchAdapter extends ExpandableAdapter {
        public ExpandableSearchAdapter(Context context) {
            super(context);
        }

        /**
         * Views are recycled through the holder kept in the tag. The click listener is rebound on
         * every call, so a reused view reports its current position.
         */
        @Override
        public View getGroupView(final int i, boolean z, View view, ViewGroup viewGroup) {
            GroupItemHolder groupItemHolder;
            if (view == null) {
                groupItemHolder = new GroupItemHolder();
                view = this.inflater.inflate(R.layout.item_search_new_expandable_parent, null);
                groupItemHolder.titleView = (TextView) view.findViewById(R.id.textView1);
                groupItemHolder.parentView = view.findViewById(R.id.parent);
                view.findViewById(R.id.line);
                groupItemHolder.expanderIcon = (ImageView) view.findViewById(R.id.imageView1);
                view.setTag(groupItemHolder);
            } else {
                groupItemHolder = (GroupItemHolder) view.getTag();
            }
            final String str = (String) this.groups.valueAt(i).header;
            groupItemHolder.titleView.setText(str);
            groupItemHolder.parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ExpandableSearchAdapter.this.groupListener != null) {
                        ExpandableSearchAdapter.this.groupListener.onGroupEvent(i, "", str);
                    }
                }
            });
            // An expanded group shows the close icon and a collapsed one the open icon.
            if (z) {
                groupItemHolder.expanderIcon.setImageResource(R.drawable.search_expander_close_holo_light);
            } else {
                groupItemHolder.expanderIcon.setImageResource(R.drawable.search_expander_open_holo_light);
            }
            return view;
        }

        @Override
        public View getChildView(final int i, final int i2, boolean z, View view, ViewGroup viewGroup) {
            ChildItemHolder childItemHolder;
            if (view == null) {
                ChildItemHolder childItemHolder2 = new ChildItemHolder();
                view = this.inflater.inflate(R.layout.item_search_new_expandable_child, null);
                childItemHolder2.titleView = (TextView) view.findViewById(R.id.textView1);
                childItemHolder2.parentView = view.findViewById(R.id.parent);
                view.setTag(childItemHolder2);
                childItemHolder = childItemHolder2;
            } else {
                childItemHolder = (ChildItemHolder) view.getTag();
            }
            final SearchItem searchItem = (SearchItem) getChild(i, i2);
            childItemHolder.titleView.setText(searchItem.text);
            // Forwards the SearchItem itself with the "parent" tag. onChildEvent works from the
            // object, not from the positions.
            childItemHolder.parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ExpandableSearchAdapter.this.childListener != null) {
                        ExpandableSearchAdapter.this.childListener.onChildEvent(i, i2, "parent", searchItem);
                    }
                }
            });
            return view;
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
     * Grid backed directly by selectedItems. Anyone changing that list must call
     * notifyDataSetChanged afterwards.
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
        public Object getItem(int i) {
            return SearchHelperFragment.this.selectedItems.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are positions, so they shift when an earlier item is removed.
            return (long) i;
        }

        @Override
        public View getView(final int i, View view, ViewGroup viewGroup) {
            GridItemHolder gridItemHolder;
            if (view == null) {
                gridItemHolder = new GridItemHolder();
                view = this.inflater.inflate(R.layout.item_search_new_grid_ticket_search, null);
                gridItemHolder.titleView = (TextView) view.findViewById(R.id.textView1);
                gridItemHolder.subtitleView = (TextView) view.findViewById(R.id.textView2);
                gridItemHolder.iconView = view.findViewById(R.id.imageView1);
                gridItemHolder.parentView = view.findViewById(R.id.parent);
                view.setTag(gridItemHolder);
            } else {
                gridItemHolder = (GridItemHolder) view.getTag();
            }
            final SearchItem searchItem = (SearchItem) SearchHelperFragment.this.selectedItems.get(i);
            // A null entry renders as a blank cell.
            if (searchItem == null) {
                gridItemHolder.titleView.setText("");
                gridItemHolder.subtitleView.setText("");
            } else {
                gridItemHolder.titleView.setText(searchItem.label);
                gridItemHolder.subtitleView.setText(searchItem.text);
            }
            // An icon click goes to onItemBound, which removes the entry at this position. A plain
            // click on the row is reported through onItemLongPressed.
            gridItemHolder.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TicketGridAdapter.this.listener != null) {
                        TicketGridAdapter.this.listener.onItemBound(view, i, searchItem);
                    }
                }
            });
            gridItemHolder.parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (TicketGridAdapter.this.listener != null) {
                        TicketGridAdapter.this.listener.onItemLongPressed(i, searchItem);
                    }
                }
            });
            return view;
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
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    /**
     * Matches the SearchItem.type of ticket-number suggestions.
     */
    public static int getTicketType() {
        return 1;
    }

    // Returns the value after the given key, either quoted or up to the next space.
    public static String extractQueryValue(String str, String str2) {
        int indexOf = str.indexOf(str2);
        if (indexOf == -1) {
            return null;
        }
        int indexOf2;
        int indexOf3;
        // A quoted value runs to the next quote; an unquoted one runs to the next space or the
        // end. With key "tag:", "tag:\"a b\" x" gives "a b" (start 5, end 8) and "tag:abc x" gives
        // "abc". An unclosed quote gives null, and matching is case-sensitive.
        String str3 = str2 + "\"";
        if (str.indexOf(str3) == -1) {
            indexOf2 = indexOf + str2.length();
            indexOf3 = str.indexOf(" ", indexOf2);
            if (indexOf3 == -1) {
                indexOf3 = str.length();
            }
        } else {
            indexOf2 = indexOf + (str2.length() + 1);
            indexOf3 = str.indexOf("\"", indexOf2);
            if (indexOf3 == -1) {
                return null;
            }
        }
        return str.substring(indexOf2, indexOf3);
    }

    /**
     * Rebuilds the suggestion groups for the typed text. Groups are added in id order and empty
     * ones are skipped, so a group's position can differ from its id.
     */
    public void filterSuggestions(String str) {
        int i = 0;
        // Does nothing until the adapter is created along with the view.
        if (this.expandableAdapter != null) {
            int groupCount;
            int groupCount2;
            this.expandableAdapter.clear();
            // Ticket group only for a single token that parses as an int, e.g. "123" or "-5". "12
            // 3" and "3000000000", which is past Integer.MAX_VALUE, get no Ticket group.
            if (!(TextUtils.isEmpty(str) || str.contains(" "))) {
                boolean z;
                try {
                    Integer.parseInt(str);
                    z = true;
                } catch (NumberFormatException e) {
                    z = false;
                }
                if (z) {
                    this.expandableAdapter.addGroup(1, "Ticket");
                    this.expandableAdapter.addChild(1, new SearchItem(1, str, str, "Ticket"));
                }
            }
            // Any non-empty text is offered unchanged as a contact search.
            if (!TextUtils.isEmpty(str)) {
                this.expandableAdapter.addGroup(2, "Contact");
                this.expandableAdapter.addChild(2, new SearchItem(2, str, str, "Contact"));
            }
            ArrayList arrayList = new ArrayList();
            // An empty query lists every pool entry. Otherwise entries are kept by
            // case-insensitive prefix.
            if (TextUtils.isEmpty(str)) {
                arrayList.addAll(this.assigneeItems);
            } else {
                ArrayList arrayList2 = this.assigneeItems;
                ArrayList arrayList3 = new ArrayList();
                String toLowerCase = str.toLowerCase();
                for (int i2 = 0; i2 < arrayList2.size(); i2++) {
                    JsonRecord agent = (Agent) ((SearchItem) arrayList2.get(i2)).value;
                    // A null agent is the unassigned entry and matches prefixes of "unassignee",
                    // e.g. "un". Other agents match on name, or on email when the record has that
                    // field.
                    if (agent == null ? "unassignee".startsWith(toLowerCase) : agent.getString("name").toLowerCase().startsWith(toLowerCase) || (agent.fields.containsKey("email") && agent.getString("email").toLowerCase().startsWith(toLowerCase))) {
                        arrayList3.add(arrayList2.get(i2));
                    }
                }
                arrayList.addAll(arrayList3);
            }
            if (arrayList.size() > 0) {
                this.expandableAdapter.addGroup(3, "Assignee");
                this.expandableAdapter.addChildren(3, arrayList);
            }
            ArrayList arrayList4 = new ArrayList();
            if (TextUtils.isEmpty(str)) {
                arrayList4.addAll(this.priorityItems);
            } else {
                ArrayList arrayList5 = this.priorityItems;
                ArrayList arrayList6 = new ArrayList();
                String toLowerCase2 = str.toLowerCase();
                for (int i2 = 0; i2 < arrayList5.size(); i2++) {
                    // Priority items have no null case, unlike assignee and status, so each must
                    // carry a Priority value.
                    if (((Priority) ((SearchItem) arrayList5.get(i2)).value).getString("name").toLowerCase().startsWith(toLowerCase2)) {
                        arrayList6.add(arrayList5.get(i2));
                    }
                }
                arrayList4.addAll(arrayList6);
            }
            if (arrayList4.size() > 0) {
                this.expandableAdapter.addGroup(4, "Priority");
                this.expandableAdapter.addChildren(4, arrayList4);
            }
            arrayList = new ArrayList();
            if (TextUtils.isEmpty(str)) {
                arrayList.addAll(this.categoryItems);
            } else {
                arrayList4 = this.categoryItems;
                ArrayList arrayList7 = new ArrayList();
                String toLowerCase3 = str.toLowerCase();
                for (int i2 = 0; i2 < arrayList4.size(); i2++) {
                    if (((TicketForm) ((SearchItem) arrayList4.get(i2)).value).getString("name").toLowerCase().startsWith(toLowerCase3)) {
                        arrayList7.add(arrayList4.get(i2));
                    }
                }
                arrayList.addAll(arrayList7);
            }
            if (arrayList.size() > 0) {
                this.expandableAdapter.addGroup(5, "Category");
                this.expandableAdapter.addChildren(5, arrayList);
            }
            arrayList4 = new ArrayList();
            if (TextUtils.isEmpty(str)) {
                arrayList4.addAll(this.statusItems);
            } else {
                ArrayList arrayList8 = this.statusItems;
                arrayList = new ArrayList();
                // From here on str is lower-cased. The due-date filter and the final length check
                // both use this value.
                str = str.toLowerCase();
                for (int i2 = 0; i2 < arrayList8.size(); i2++) {
                    JsonRecord status = (Status) ((SearchItem) arrayList8.get(i2)).value;
                    // A null status stands for the pending entry and matches prefixes of
                    // "pending".
                    if (status == null ? "pending".startsWith(str) : status.getString("name").toLowerCase().startsWith(str)) {
                        arrayList.add(arrayList8.get(i2));
                    }
                }
                arrayList4.addAll(arrayList);
            }
            if (arrayList4.size() > 0) {
                this.expandableAdapter.addGroup(6, "Status");
                this.expandableAdapter.addChildren(6, arrayList4);
            }
            arrayList = new ArrayList();
            if (TextUtils.isEmpty(str)) {
                arrayList.addAll(this.dueDateItems);
            } else {
                ArrayList arrayList2 = this.dueDateItems;
                ArrayList arrayList3 = new ArrayList();
                str = str.toLowerCase();
                for (int i2 = 0; i2 < arrayList2.size(); i2++) {
                    // Due dates match on their display text rather than on a record name.
                    if (((SearchItem) arrayList2.get(i2)).text.toLowerCase().startsWith(str)) {
                        arrayList3.add(arrayList2.get(i2));
                    }
                }
                arrayList.addAll(arrayList3);
            }
            if (arrayList.size() > 0) {
                this.expandableAdapter.addGroup(7, "Due date");
                this.expandableAdapter.addChildren(7, arrayList);
            }
            // Notify first, so the list knows the new group count before groups are expanded or
            // collapsed.
            this.expandableAdapter.notifyDataSetChanged();
            // Empty text collapses every group for browsing. Typed text expands them all so
            // matches show at once.
            if (str.length() == 0) {
                groupCount2 = this.expandableAdapter.getGroupCount();
                while (i < groupCount2) {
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

    @Override
    public void onSaveInstanceState(Bundle bundle) {
    }

    /**
     * Builds one transaction with a single show or hide op and commits it. Nothing is queued
     * unless isAdded() returns true.
     */
    public void setFragmentHidden(boolean z) {
        FragmentManager fragmentManager = getFragmentManager();
        if (isAdded()) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            // show and hide refuse a fragment that belongs to a different manager from the one
            // the transaction was built on.
            if (z) {
                transaction.show(this);
            } else {
                transaction.hide(this);
            }
            transaction.commit();
        }
        getActivity().supportInvalidateOptionsMenu();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Without a container no view is built and the fields below stay null, so
        // filterSuggestions does nothing.
        if (viewGroup == null) {
            return null;
        }
        this.rootView = layoutInflater.inflate(R.layout.fragment_search_helper_new, viewGroup, false);
        setFragmentHidden(false);
        Log.d("SearchHelperFragment", "Is Visible" + this.rootView.isShown() + "  " + this.rootView.getVisibility() + " 0- Visible, 4-Invisible, 8-Gone");
        this.gridView = (GridView) this.rootView.findViewById(R.id.grid_search);
        this.gridAdapter = new TicketGridAdapter(getActivity());
        this.gridView.setAdapter(this.gridAdapter);
        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
            }
        });
        this.rootView.findViewById(R.id.unrespondedFields).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flips the flag without touching the checkbox.
                SearchHelperFragment.this.unrespondedOnly ^= true;
            }
        });
        this.unrespondedCheckBox = (CheckBox) this.rootView.findViewById(R.id.unrespondedCheckBox);
        this.unrespondedCheckBox.setOnCheckedChangeListener(this.checkedChangeListener);
        this.expandableListView = (ExpandableListView) this.rootView.findViewById(R.id.defaultList);
        this.expandableAdapter = new ExpandableSearchAdapter(getActivity());
        this.expandableListView.setAdapter(this.expandableAdapter);
        this.expandableAdapter.groupListener = new ExpandableAdapter.GroupListener() {
            @Override
            public void onGroupEvent(int i, String str, Object obj) {
                // Tapping a header toggles it. Expanding is animated, collapsing is not.
                if (SearchHelperFragment.this.expandableListView.isGroupExpanded(i)) {
                    SearchHelperFragment.this.expandableListView.collapseGroup(i);
                } else {
                    SearchHelperFragment.this.expandableListView.expandGroup(i, true);
                }
            }
        };
        this.expandableAdapter.childListener = new ExpandableAdapter.ChildListener() {
            @Override
            public void onChildEvent(int i, int i2, String str, Object obj) {
                SearchItem searchItem = (SearchItem) obj;
                SearchHelperFragment.getTicketType();
                // Ticket-number picks start a lookup with the typed number and are not added to
                // the grid.
                if (searchItem.type == 1) {
                    TicketListFragment ticketListFragment = SearchHelperFragment.this.searchController;
                    ticketListFragment.new TicketFetchTask(ticketListFragment.getActivity()).execute(new String[]{(String) searchItem.value});
                    return;
                }
                int i3 = -1;
                // One filter per type: a pick replaces the earlier one in place so grid order
                // holds, or else it is appended.
                for (int i4 = 0; i4 < SearchHelperFragment.this.selectedItems.size(); i4++) {
                    if (((SearchItem) SearchHelperFragment.this.selectedItems.get(i4)).type == searchItem.type) {
                        i3 = i4;
                        break;
                    }
                }
                if (i3 == -1) {
                    SearchHelperFragment.this.selectedItems.add(searchItem);
                } else {
                    SearchHelperFragment.this.selectedItems.set(i3, searchItem);
                }
                SearchHelperFragment.this.gridAdapter.notifyDataSetChanged();
                // Rebuilds the query from the text outside selectionStart..selectionEnd and puts
                // the cursor at its end. userQuery is kept equal to the shown text.
                String query = SearchHelperFragment.this.searchController.searchView != null ? SearchHelperFragment.this.searchController.searchView.getQuery().toString() : null;
                int length = query.length();
                StringBuilder stringBuilder = new StringBuilder();
                if (SearchHelperFragment.this.selectionStart != 0) {
                    stringBuilder.append(query.substring(0, SearchHelperFragment.this.selectionStart));
                }
                if (SearchHelperFragment.this.selectionEnd + 1 < length) {
                    stringBuilder.append(query.substring(SearchHelperFragment.this.selectionEnd + 1, length));
                }
                String newQuery = stringBuilder.toString();
                SearchView searchView = SearchHelperFragment.this.searchController.searchView;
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
            public void onItemLongPressed(int i, Object obj) {
                SearchItem searchItem = (SearchItem) obj;
                ExpandableAdapter adapter = SearchHelperFragment.this.expandableAdapter;
                int groupCount = adapter.getGroupCount();
                int i2 = -1;
                for (int i3 = 0; i3 < groupCount; i3++) {
                    // Looks the group up by id, because skipped empty groups make positions differ
                    // from SearchItem.type.
                    if (((long) searchItem.type) == adapter.groups.valueAt(i3).id) {
                        i2 = i3;
                        break;
                    }
                }
                if (i2 != -1) {
                    if (!SearchHelperFragment.this.expandableListView.isGroupExpanded(i2)) {
                        SearchHelperFragment.this.expandableListView.expandGroup(i2, true);
                    }
                    SearchHelperFragment.this.expandableListView.setSelectedGroup(i2);
                }
            }

            @Override
            public void onItemSelected(int i, Object obj, boolean z) {
            }

            @Override
            public void onItemBound(View view, int i, Object obj) {
                // Only the remove icon removes, and it removes by the bound row's position.
                if (view.getId() == R.id.imageView1) {
                    SearchHelperFragment.this.selectedItems.remove(i);
                    SearchHelperFragment.this.gridAdapter.notifyDataSetChanged();
                }
            }
        };
        this.expandableListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            public int lastScrollState = 0;

            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
                // State 1 is SCROLL_STATE_TOUCH_SCROLL. Focus leaves the search box once, when a
                // drag starts, not on every state report.
                if (this.lastScrollState != i && i == 1 && SearchHelperFragment.this.searchController.searchView.hasFocus()) {
                    SearchHelperFragment.this.searchController.searchView.clearFocus();
                }
                this.lastScrollState = i;
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i3) {
            }
        });
        setHasOptionsMenu(true);
        return this.rootView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fragment_search_new, menu);
        this.bookmarkMenuItem = menu.findItem(R.id.bookmark_button);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Other items return false so they fall through to other handlers.
        if (menuItem.getItemId() != R.id.bookmark_button) {
            return false;
        }
        Activity activity = getActivity();
        // Request code 1010 identifies the saved-search result.
        activity.startActivityForResult(new Intent(activity, SavedSearchActivity.class), 1010);
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (this.bookmarkMenuItem != null) {
            // Shown only while the panel's root is VISIBLE (0). INVISIBLE or GONE hides the
            // bookmark.
            this.bookmarkMenuItem.setVisible(this.rootView.getVisibility() == 0);
        }
    }

    static {
        HashMap hashMap = new HashMap();
        hashMap.put("yesterday", "Yesterday");
        hashMap.put("today", "Today");
        hashMap.put("tomorrow", "Tomorrow");
        hashMap.put("next 7 days", "This week");
        hashMap.put("overdue", "Overdue");
        dueDateLabels = hashMap;
    }
}
