/*
 * Renders the ticket info rows in an expandable list: group rows show a header string, and child
 * rows show an InfoItem's title and value in two text views. TicketInfoFragment fills groups and
 * children through ExpandableAdapter's addGroup and addChild. Both view methods reuse the recycled
 * convertView when one is passed. They reach its TextViews through the holder stored in the view's
 * tag, so the views are not looked up again.
 */
package app.ticketinfo;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.dranorex.sync.ExpandableAdapter;

import com.melnerix.dranorex.R;

public class TicketInfoAdapter extends ExpandableAdapter {

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                        View convertView, ViewGroup parent) {
        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView =  inflater.inflate(R.layout.item_info_expandable_child, null);
            holder = new ChildViewHolder();
            holder.titleView = convertView
                    .findViewById(R.id.infoChildTextView1);
            holder.valueView = convertView
                    .findViewById(R.id.infoChildTextView2);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // Children are cast to InfoItem, so anything added through addChild for this adapter must
        // be an InfoItem.
        InfoItem info = (InfoItem) getChild(groupPosition, childPosition);
        holder.titleView.setText(info.title);
        holder.valueView.setText(info.value);

        return convertView;
    }

    public TicketInfoAdapter(Context context) {
        super(context);
    }

    public class ChildViewHolder {
        public TextView titleView;
        public TextView valueView;
    }

    public class GroupViewHolder {
        public TextView titleView;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        GroupViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_info_expandable_parent,
                    null);
            holder = new GroupViewHolder();
            holder.titleView = convertView
                    .findViewById(R.id.infoParentTextView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // The header is looked up by the group's position and cast to String; TicketInfoFragment
        // passes titles such as "Ticket info".
        holder.titleView.setText((String) groups.valueAt(groupPosition).header);
        return convertView;
    }

}
