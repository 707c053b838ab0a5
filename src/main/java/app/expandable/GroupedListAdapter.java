/*
 * Base for an expandable list adapter that keeps groups in a SparseArray keyed by position and all
 * children in one flat items list, with each group holding indices into that list. addGroup must
 * run for a key before addChild uses it. The read methods look groups up by index in key order,
 * while the add methods use the key, so the two agree when keys run 0 to n-1.
 */
package app.expandable;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;

public abstract class GroupedListAdapter extends BaseExpandableListAdapter {

	public final LayoutInflater inflater;
	public ArrayList<Object> items = new ArrayList<Object>();
	public SparseArray<Group> groups = new SparseArray<Group>();
	public GroupListener listener;

	public GroupedListAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void addGroup(int position, Object object) {
		Group group = new Group();
		group.data = object;
		groups.put(position, group);
	}

	public void addChild(int groupPosition, Object object) {
		items.add(object);
		// indexOf finds the first equal element, so a child equal to one added earlier records
		// that earlier index.
		int index = items.indexOf(object);
		groups.get(groupPosition).childIndices.add(index);
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groups.valueAt(groupPosition).data;
	}

	@Override
	public int getGroupCount() {
		return groups.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		Group group = groups.valueAt(groupPosition);
		return group == null ? 0 : group.childIndices.size();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		int index = groups.valueAt(groupPosition).childIndices.get(childPosition);
		return items.get(index);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// The child's index in items serves as its id; add calls never change existing indices,
		// which is why hasStableIds returns true.
		return groups.valueAt(groupPosition).childIndices.get(childPosition);
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	public interface GroupListener {
	}

	// Group data plus the indices of its children in items.
	public class Group {
		public Object data;
		public ArrayList<Integer> childIndices = new ArrayList<Integer>();
	}
}
