/*
 * A click listener for one menu child row. It forwards the click to the adapter's childListener
 * with the group and child positions, the tag "parent" and the child item. Nothing happens when no
 * listener is set.
 */
package app.menu;

import android.view.View;

import app.dranorex.sync.ExpandableAdapter;

public class ChildClickListener implements View.OnClickListener {

	public final MenuExpandableAdapter adapter;
	public final int groupPosition;
	public final int childPosition;
	public final StatusMenuItem child;

	public ChildClickListener(MenuExpandableAdapter adapter, int groupPosition, int childPosition,
			StatusMenuItem child) {
		this.adapter = adapter;
		this.groupPosition = groupPosition;
		this.childPosition = childPosition;
		this.child = child;
	}

	@Override
	public void onClick(View v) {
		// The listener is read at click time, so one set after the row was bound is still used.
		ExpandableAdapter.ChildListener listener = adapter.childListener;
		if (listener != null) {
			listener.onChildEvent(groupPosition, childPosition, "parent", child);
		}
	}
}
