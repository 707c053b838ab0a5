/*
 * Base adapter for expandable lists. Children are stored in one flat items list, and each Group
 * keeps the header plus the positions of its children in that list. Groups live in a SparseArray
 * keyed by the index passed to addGroup, so group positions follow ascending key order, not
 * insertion order. A group must be added before children can be added to it.
 */
package app.dranorex.sync;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;

public abstract class ExpandableAdapter extends BaseExpandableListAdapter {

    public class Group {
        public int id;
        public Object header;

        public ArrayList<Integer> childIndices = new ArrayList<Integer>();
    }

    /**
     * Flat store for every child of every group; Group.childIndices point into it.
     */
    public ArrayList<Object> items = new ArrayList<Object>();
    public SparseArray<Group> groups = new SparseArray<Group>();

    public final Context context;
    public final LayoutInflater inflater;

    public interface HeaderListener {

    }

    public interface GroupListener {
        void onGroupEvent(int groupPosition, String tag, Object item);
    }

    public interface ChildListener {
        void onChildEvent(int groupPosition, int childPosition, String tag, Object item);
    }

    public ChildListener childListener;

    public GroupListener groupListener;

    public HeaderListener headerListener;

    public ExpandableAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Putting a group under an existing index replaces the old Group, and its child index list
     * with it.
     */
    public void addGroup(int index, Object header) {
        Group group = new Group();
        group.id = index;
        group.header = header;
        groups.put(index, group);
    }

    /**
     * Finds the new child's position with indexOf, which uses equals. If an equal object is
     * already stored, the child points to the earlier entry. addGroup must come first, or
     * groups.get returns null.
     */
    public void addChild(int index, Object object) {
        items.add(object);
        int childIndex = items.indexOf(object);
        Group group = groups.get(index);
        group.childIndices.add(childIndex);
    }

    public void addChildren(int index, ArrayList<?> objects) {
        for (Object object : objects) {
            addChild(index, object);
        }
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // groupPosition is a SparseArray position, so with keys 5 and 2 position 0 is the group
        // added under key 2.
        int index = groups.valueAt(groupPosition).childIndices.get(childPosition);
        return items.get(index);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return groups.valueAt(groupPosition).childIndices.get(childPosition);
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        Group group = groups.valueAt(groupPosition);
        return (group == null) ? 0 : group.childIndices.size();
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.valueAt(groupPosition).header;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public long getGroupId(int position) {
        // Group ids are positions, while child ids are indices into items.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    /**
     * Drops all groups and children; callers still need notifyDataSetChanged to refresh the list.
     */
    public void clear() {
        items.clear();
        groups.clear();
    }
}
