/*
 * Expandable-list adapter for the side menu. Group rows show each entry's header and absorb
 * clicks, and child rows show a StatusMenuItem's name and report clicks through
 * ChildClickListener. Rows are recycled with holder objects stored as view tags. Two index fields
 * mark one selected child in group 0 and one in group 1.
 */
package app.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dranorex.sync.ExpandableAdapter;

import com.melnerix.dranorex.R;

public class MenuExpandableAdapter extends ExpandableAdapter {
		
	public MenuExpandableAdapter(Context context) {
		super(context);
	}

	/**
	 * Both start at 0, so the first child of groups 0 and 1 shows as selected until changed. Other
	 * groups never show a selection.
	 */
	public int selectedChildOfGroupZero=0,selectedChildOfGroupOne=0;
	
	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder holder;
		final StatusMenuItem child;
		
		// A recycled view already carries its holder in the tag, so findViewById runs only for
		// newly inflated rows.
		if (convertView == null) {
			holder = new ChildViewHolder();
			convertView = inflater.inflate(R.layout.menu_expandable_child, null);
			holder.titleView = convertView.findViewById(R.id.textView1);
			holder.parentView=convertView.findViewById(R.id.parent);
			convertView.setTag(holder);
		} else {
			holder = (ChildViewHolder) convertView.getTag();
		}

		child=(StatusMenuItem) getChild(groupPosition, childPosition);
		holder.titleView.setText(child.getName());
		// A new listener is attached on every bind, because a recycled row may now show a
		// different child.
		holder.parentView.setOnClickListener(new ChildClickListener(this, groupPosition, childPosition, child));
		// && binds tighter than ||. Example: group 1, child 2 with selectedChildOfGroupOne 2 gets
		// the selected background.
		if (groupPosition==0 && selectedChildOfGroupZero==childPosition || groupPosition==1 && selectedChildOfGroupOne==childPosition) {
			holder.parentView.setBackgroundResource(R.drawable.menu_child_selected_bg);		
		} else {
			// Both branches set a background, so a recycled row never keeps a stale highlight.
			holder.parentView.setBackgroundResource(R.drawable.menu_child_bg_color);
		}
		return convertView;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder holder;
		if (convertView == null) {
			holder = new GroupViewHolder();
			convertView = inflater.inflate(R.layout.menu_expandable_parent, null);
			holder.titleView = convertView.findViewById(R.id.textView1);
			holder.parentView=convertView.findViewById(R.id.parent);
			convertView.setTag(holder);
		} else {
			holder = (GroupViewHolder) convertView.getTag();
		}

		// Groups are looked up by position with valueAt, and each header is cast to String.
		holder.titleView.setText((String) groups.valueAt(groupPosition).header);
		holder.parentView.setOnClickListener(new EmptyClickListener(this));
		
		return convertView;
	}

	public class GroupViewHolder {
		public TextView titleView;
		public View parentView;
	}

	public class ChildViewHolder {
		public TextView titleView;
		public View parentView;
	}

}
